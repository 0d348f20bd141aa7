/*
 * Reads the app's versionName from the package manager and passes NameNotFoundException on to the
 * caller.
 */
package com.gf.rruu.common;

import android.content.Context;
import android.content.pm.PackageManager;

/**
 * 设备和应用的标识信息
 */
public class OpenUDID {

	/**
	 * 应用的版本名（manifest里的versionName）
	 */
	public static String getVersionName(Context context) throws PackageManager.NameNotFoundException {
		return context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionName;
	}
}
