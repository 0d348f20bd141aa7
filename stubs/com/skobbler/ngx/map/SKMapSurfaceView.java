// Stand-in for the Skobbler maps SDK (com.skobbler.ngx.map.SKMapSurfaceView): a plain grey view that keeps its zoom, centre and annotations; no map is drawn.
package com.skobbler.ngx.map;

import android.content.Context;
import android.graphics.Color;
import android.view.View;

import com.skobbler.ngx.SKCoordinate;

import java.util.ArrayList;
import java.util.List;

public class SKMapSurfaceView extends View {

    public static boolean preserveGLContext = true;

    private final SKMapSettings mapSettings = new SKMapSettings();
    private final List<SKAnnotation> annotations = new ArrayList<>();
    private float zoom;
    private SKCoordinate center;

    public SKMapSurfaceView(Context context) {
        super(context);
        setBackgroundColor(Color.LTGRAY);
    }

    public SKMapSettings getMapSettings() {
        return mapSettings;
    }

    public void setZoom(float zoom) {
        this.zoom = zoom;
    }

    public void centerMapOnPosition(SKCoordinate coordinate) {
        center = coordinate;
    }

    /**
     * Only the zoom is kept and duration is ignored; the SDK call moves the map to the current
     * position, animating over that duration.
     */
    public void centerMapOnCurrentPositionSmooth(float zoom, int duration) {
        this.zoom = zoom;
    }

    public void addAnnotation(SKAnnotation annotation, int animation) {
        annotations.add(annotation);
    }

    public void deleteAllAnnotationsAndCustomPOIs() {
        annotations.clear();
    }

    public void clearAllOverlays() {
    }
}
