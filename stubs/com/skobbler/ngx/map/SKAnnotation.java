// Stand-in for the Skobbler maps SDK (com.skobbler.ngx.map.SKAnnotation): a marker on the map.
package com.skobbler.ngx.map;

import com.skobbler.ngx.SKCoordinate;

public class SKAnnotation {

    private final int uniqueID;
    private SKCoordinate location;
    private int minimumZoomLevel;
    private SKAnnotationView annotationView;

    public SKAnnotation(int uniqueID) {
        this.uniqueID = uniqueID;
    }

    public int getUniqueID() {
        return uniqueID;
    }

    public void setLocation(SKCoordinate location) {
        this.location = location;
    }

    public void setMininumZoomLevel(int level) {
        minimumZoomLevel = level;
    }

    /**
     * The view is only stored and never shown; the SDK draws it at the annotation's location.
     */
    public void setAnnotationView(SKAnnotationView annotationView) {
        this.annotationView = annotationView;
    }
}
