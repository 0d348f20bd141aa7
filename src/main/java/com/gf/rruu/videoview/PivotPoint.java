package com.gf.rruu.videoview;

/**
 * 枢轴点对应九宫格枢轴点
 */
public enum PivotPoint {
	/**
	 * Declared column by column: left, center, right, each from top to bottom.
	 */
	LEFT_TOP,
	LEFT_CENTER,
	LEFT_BOTTOM,
	/**
	 * CENTER_TOP, 中上
	 */
	CENTER_TOP,
	/**
	 * CENTER, 中心
	 */
	CENTER,
	/**
	 * CENTER_BOTTOM, 中下
	 */
	CENTER_BOTTOM,
	/**
	 * RIGHT_TOP, 右上
	 */
	RIGHT_TOP,
	
	RIGHT_CENTER,
	/**
	 * RIGHT_BOTTOM 右下
	 */
	RIGHT_BOTTOM;
}
