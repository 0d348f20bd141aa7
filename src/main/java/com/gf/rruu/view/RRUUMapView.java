/*
 * Extends the osmdroid MapView with a zoom-to-fit helper and a listener that runs once, on the
 * first size change where both width and height differ.
 */
package com.gf.rruu.view;

import android.content.Context;
import android.util.AttributeSet;

import org.osmdroid.util.BoundingBoxE6;
import org.osmdroid.util.GeoPoint;
import org.osmdroid.views.MapView;

public class RRUUMapView extends MapView {

	public interface RRUUMapViewListener {
		public void doAction();
	}

	public RRUUMapViewListener listener;

	public RRUUMapView(final Context context, final AttributeSet attrs) {
		super(context, attrs);
	}

	@Override
	public void onDetach() {
		super.onDetach();
		this.setUseDataConnection(false);
		this.getTileProvider().detach();
	}

	public void initLevelAndCenter(BoundingBoxE6 boundBox, int width, int height) {

		int level = 0;
		// Finds the smallest i at which the view size scaled by 2^i reaches the E6 span; e.g.
		// width 1000 against a longitude span of 5,000,000 stops at i=13 (8,192,000), giving zoom
		// max-13.
		for (int i = 1; i <= getMaxZoomLevel(); i++) {
			double sp = Math.pow(2, i);
			level = i;
			if (width * sp >= boundBox.getLongitudeSpanE6() || height * sp >= boundBox.getLatitudeSpanE6()) {
				break;
			}
		}

		getController().setZoom(getMaxZoomLevel() - level);
		// E6 values are microdegrees, so dividing by 1e6 gives degrees.
		getController().setCenter(new GeoPoint(boundBox.getCenter().getLatitudeE6() / 1e6, boundBox.getCenter().getLongitudeE6() / 1e6));
	}

	@Override
	protected void onSizeChanged(int w, int h, int oldw, int oldh) {
		super.onSizeChanged(w, h, oldw, oldh);
		if (listener != null && w != oldw && h != oldh) {
			listener.doAction();
			// Cleared so doAction runs only once.
			listener = null;
		}
	}

	@Override
	protected void onAttachedToWindow() {
		super.onAttachedToWindow();
	}

	@Override
	protected void onFinishInflate() {
		super.onFinishInflate();
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		super.onMeasure(widthMeasureSpec, heightMeasureSpec);
	}
}
