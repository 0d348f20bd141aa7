// Stand-in for the Skobbler maps SDK (com.skobbler.ngx.versioning.SKVersioningManager): keeps the listener; no version server is asked.
package com.skobbler.ngx.versioning;

public class SKVersioningManager {

    private static final SKVersioningManager instance = new SKVersioningManager();

    private SKMapUpdateListener mapUpdateListener;

    public static SKVersioningManager getInstance() {
        return instance;
    }

    public void setMapUpdateListener(SKMapUpdateListener listener) {
        mapUpdateListener = listener;
    }
}
