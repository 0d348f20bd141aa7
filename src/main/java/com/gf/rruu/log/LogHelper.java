/*
 * Holds a global debug flag that init sets from the app's debuggable manifest flag; it stays false
 * until init runs or if the check throws.
 */
package com.gf.rruu.log;

import android.content.Context;
import android.content.pm.ApplicationInfo;

public class LogHelper {
	public static boolean APP_DBG = false;
	public static void init(Context context) {
		APP_DBG = isApkDebugable(context);
	}

	public static boolean isApkDebugable(Context context) {
		boolean res = false;
		try {
			ApplicationInfo info = context.getApplicationInfo();
			res = (info.flags & ApplicationInfo.FLAG_DEBUGGABLE) != 0;
		} catch (Exception e) {
			e.printStackTrace();
		}
		return res;
	}
}
