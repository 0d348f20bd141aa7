/*
 * Asks NotificationManagerCompat whether the user allows this app's notifications, and opens this
 * package's system details page so they can be switched on.
 */
package com.gf.rruu.utils;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.provider.Settings;
import android.support.v4.app.NotificationManagerCompat;

/**
 * 通知权限：是否打开了本应用的通知，以及打开本应用的设置页
 */
public class NotificationsUtils {

	public static boolean isNotificationEnabled(Context context) {
		return NotificationManagerCompat.from(context).areNotificationsEnabled();
	}

	public static void gotoSetting(Context context) {
		Intent intent = new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
		intent.setData(Uri.fromParts("package", context.getPackageName(), null));
		// Lets a context that is not an Activity start the settings page.
		intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		context.startActivity(intent);
	}
}
