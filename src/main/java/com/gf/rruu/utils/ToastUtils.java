/*
 * Shows a short toast, optionally centred, or picks long or short from a duration in milliseconds;
 * a null context or an empty message shows nothing.
 */
package com.gf.rruu.utils;

import android.content.Context;
import android.view.Gravity;
import android.widget.Toast;

public class ToastUtils {

	public static void show(Context context, String msg) {
		show(context, msg, false);
	}

	/**
	 * isCenter为true时在屏幕中间显示
	 */
	public static void show(Context context, String msg, boolean isCenter) {
		if (context == null || StringUtils.isEmpty(msg)) {
			return;
		}
		Toast toast = Toast.makeText(context, msg, Toast.LENGTH_SHORT);
		if (isCenter) {
			toast.setGravity(Gravity.CENTER, 0, 0);
		}
		toast.show();
	}

	/**
	 * duration为毫秒，超过2000毫秒时长显示
	 */
	public static void show(Context context, String msg, int duration) {
		if (context == null || StringUtils.isEmpty(msg)) {
			return;
		}
		// Only the two system lengths exist: 2000 gives a short toast, 2001 a long one.
		Toast.makeText(context, msg, duration > 2000 ? Toast.LENGTH_LONG : Toast.LENGTH_SHORT).show();
	}
}
