/*
 * Adds no behaviour to osmdroid's MyLocationOverlay; it only passes the context and map view on to
 * it.
 */
package com.gf.rruu.map;

import android.content.Context;

import org.osmdroid.views.MapView;
import org.osmdroid.views.overlay.MyLocationOverlay;

/**
 * 地图上的当前位置层：osmdroid的MyLocationOverlay，调用方打开指南针、跟随和定位
 */
public class CurrentLocationOverlay extends MyLocationOverlay {

	public CurrentLocationOverlay(Context context, MapView mapView) {
		super(context, mapView);
	}
}
