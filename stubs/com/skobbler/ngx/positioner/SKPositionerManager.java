// Stand-in for the Skobbler maps SDK (com.skobbler.ngx.positioner.SKPositionerManager): keeps the last reported position.
package com.skobbler.ngx.positioner;

public class SKPositionerManager {

    private static final SKPositionerManager instance = new SKPositionerManager();

    private SKPosition lastPosition;

    public static SKPositionerManager getInstance() {
        return instance;
    }

    public void reportNewGPSPosition(SKPosition position) {
        lastPosition = position;
    }
}
