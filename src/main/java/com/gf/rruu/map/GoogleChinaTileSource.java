/*
 * Supplies osmdroid with 256-pixel PNG map tiles from Google's China tile servers at zoom levels 1
 * to 19.
 */
package com.gf.rruu.map;

import org.osmdroid.ResourceProxy;
import org.osmdroid.tileprovider.MapTile;
import org.osmdroid.tileprovider.tilesource.OnlineTileSourceBase;

/**
 * osmdroid的瓦片源：谷歌中国地图（中文标注），缩放级别1到19
 */
public class GoogleChinaTileSource extends OnlineTileSourceBase {

	public GoogleChinaTileSource() {
		super("GoogleChina", ResourceProxy.string.unknown, 1, 19, 256, ".png",
				"http://mt0.google.cn/vt/lyrs=m&hl=zh-CN&gl=cn",
				"http://mt1.google.cn/vt/lyrs=m&hl=zh-CN&gl=cn",
				"http://mt2.google.cn/vt/lyrs=m&hl=zh-CN&gl=cn",
				"http://mt3.google.cn/vt/lyrs=m&hl=zh-CN&gl=cn");
	}

	@Override
	public String getTileURLString(MapTile tile) {
		// The tile coordinates are appended as query parameters to one of the four base URLs: tile
		// x 3, y 5 at zoom 4 adds &x=3&y=5&z=4.
		return getBaseUrl() + "&x=" + tile.getX() + "&y=" + tile.getY() + "&z=" + tile.getZoomLevel();
	}
}
