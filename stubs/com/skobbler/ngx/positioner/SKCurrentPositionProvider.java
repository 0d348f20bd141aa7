// Stand-in for the Skobbler maps SDK (com.skobbler.ngx.positioner.SKCurrentPositionProvider): requests no location and reports none.
package com.skobbler.ngx.positioner;

import android.content.Context;

public class SKCurrentPositionProvider {

    public SKCurrentPositionProvider(Context context) {
    }

    public void setCurrentPositionListener(SKCurrentPositionListener listener) {
    }

    public void requestLocationUpdates(boolean useGps, boolean useNetwork, boolean useWifi) {
    }

    public void stopLocationUpdates() {
    }
}
