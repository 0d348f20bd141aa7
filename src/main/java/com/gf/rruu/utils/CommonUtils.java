/*
 * Throttles clicks with one shared static timestamp.
 */
package com.gf.rruu.utils;

public class CommonUtils {

	private static long lastClickTime;

	/**
	 * 防止重复点击：距上次点击不到500毫秒时返回true
	 */
	public static boolean isFastDoubleClick() {
		long time = System.currentTimeMillis();
		if (time - lastClickTime < 500) {
			return true;
		}
		// Only accepted clicks update the time, so rejected taps do not extend the window: clicks
		// at 0, 300 and 600 ms give false, true, false.
		lastClickTime = time;
		return false;
	}
}
