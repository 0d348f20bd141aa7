// Stand-in for the Skobbler maps SDK (com.skobbler.ngx.SKCoordinate): a longitude/latitude pair.
package com.skobbler.ngx;

public class SKCoordinate {

    private final double longitude;
    private final double latitude;

    public SKCoordinate(double longitude, double latitude) {
        this.longitude = longitude;
        this.latitude = latitude;
    }
}
