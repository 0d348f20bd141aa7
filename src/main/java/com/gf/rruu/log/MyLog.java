/*
 * Logs under the tag RRUU unless a tag is given. Info lines depend on LogHelper.APP_DBG, error
 * lines always print, and a null message prints as "null".
 */
package com.gf.rruu.log;

import android.util.Log;

/**
 * i只在可调试的包里输出（LogHelper.APP_DBG），e总是输出
 */
public class MyLog {

	private static final String TAG = "RRUU";

	public static void i(String msg) {
		i(TAG, msg);
	}

	public static void i(String tag, String msg) {
		if (LogHelper.APP_DBG) {
			Log.i(tag, String.valueOf(msg));
		}
	}

	public static void e(String msg) {
		e(TAG, msg);
	}

	public static void e(String tag, String msg) {
		Log.e(tag, String.valueOf(msg));
	}
}
