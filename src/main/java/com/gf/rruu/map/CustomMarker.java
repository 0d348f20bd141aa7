/*
 * Adds no behaviour to osmdroid's ItemizedIconOverlay; the items, gesture listener and resource
 * proxy pass straight to it.
 */
package com.gf.rruu.map;

import org.osmdroid.ResourceProxy;
import org.osmdroid.views.overlay.ItemizedIconOverlay;
import org.osmdroid.views.overlay.OverlayItem;

import java.util.List;

/**
 * 地图上的标记层：每个OverlayItem用自己的marker图标，点击和长按交给listener
 */
public class CustomMarker extends ItemizedIconOverlay<OverlayItem> {

	public CustomMarker(List<OverlayItem> items, OnItemGestureListener<OverlayItem> listener, ResourceProxy resourceProxy) {
		super(items, listener, resourceProxy);
	}
}
