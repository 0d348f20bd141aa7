/*
 * Map zoom helpers for an osmdroid MapView. zoomToSpan measures the currently visible latitude and
 * longitude spans through getBoundingBox. It then steps the zoom level out or in until the
 * requested spans fit.
 */
package com.gf.rruu.utils;

import android.graphics.Rect;

import microsoft.mappoint.TileSystem;

import org.osmdroid.util.BoundingBoxE6;
import org.osmdroid.util.GeoPoint;
import org.osmdroid.views.MapView;
import org.osmdroid.views.util.MyMath;

public class MapControllerUtils {


    public void zoomToSpan(int latSpanE6, int lonSpanE6, int mViewWidth, int mViewHeight, MapView mapView) {

        if (latSpanE6 > 0 && lonSpanE6 > 0) {
            BoundingBoxE6 boundingBox = getBoundingBox(mViewWidth, mViewHeight, mapView);
            final int curZoomLevel = mapView.getZoomLevel();
            final int curLatSpanE6 = boundingBox.getLatitudeSpanE6();
            final int curLonSpanE6 = boundingBox.getLongitudeSpanE6();

            // Each ratio compares the requested span with the visible span; the larger one
            // decides, so both spans end up fitting.
            final float diffNeededLat = (float) latSpanE6 / (float) curLatSpanE6;
            final float diffNeededLon = (float) lonSpanE6 / (float) curLonSpanE6;
            final float diffNeeded = Math.max(diffNeededLat, diffNeededLon);

            // Ratios from 0.5 to 1 leave the zoom unchanged. Above 1 the map zooms out, and below
            // 0.5 it zooms in, by a level count taken from MyMath.getNextSquareNumberAbove.
            if (diffNeeded > 1) {
                mapView.getController().setZoom(curZoomLevel - MyMath.getNextSquareNumberAbove(diffNeeded));
            } else if (diffNeeded < 0.5) {
                // The count is applied to the inverted ratio, less one level, so zooming in does
                // not overshoot the requested span. A ratio of 0.25 passes 4 to the helper.
                mapView.getController().setZoom(curZoomLevel + MyMath.getNextSquareNumberAbove(1 / diffNeeded) - 1);
            }
        }
    }


    public static BoundingBoxE6 getBoundingBox(final int pViewWidth, final int pViewHeight, MapView mapView) {
        int w2 = TileSystem.MapSize(mapView.getZoomLevel()) / 2;
        Rect q = mapView.getScreenRect(null);
        // Shifting by half the world map size turns the screen rectangle into TileSystem pixel
        // coordinates, which start at the map's top-left corner.
        q.offset(w2, w2);
        // Top-right pixel gives the north-east corner; bottom-left gives the south-west corner
        // below.
        GeoPoint ne = TileSystem.PixelXYToLatLong(q.right, q.top, mapView.getZoomLevel(), null);
        GeoPoint sw = TileSystem.PixelXYToLatLong(q.left, q.bottom, mapView.getZoomLevel(), null);
        return new BoundingBoxE6(ne.getLatitudeE6(), ne.getLongitudeE6(), sw.getLatitudeE6(), sw.getLongitudeE6());
    }
}
