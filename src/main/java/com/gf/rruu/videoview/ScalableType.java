package com.gf.rruu.videoview;

/**
 * 视频画面在ScalableVideoView里的铺放方式
 */
public enum ScalableType {
	/**
	 * 拉伸铺满整个view
	 */
	FIT_XY
}
