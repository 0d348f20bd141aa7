/*
 * Starts activities by class with optional extras and adapts to whether the context is an
 * Activity.
 */
package com.gf.rruu.common;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

public class UIHelper {

	public static void startActivity(Context context, Class<?> cls) {
		startActivity(context, cls, null);
	}

	/**
	 * bundle作为extras传给新界面；context不是Activity时加FLAG_ACTIVITY_NEW_TASK
	 */
	public static void startActivity(Context context, Class<?> cls, Bundle bundle) {
		Intent intent = new Intent(context, cls);
		if (bundle != null) {
			intent.putExtras(bundle);
		}
		if (!(context instanceof Activity)) {
			// Android requires FLAG_ACTIVITY_NEW_TASK to start an activity from a non-Activity
			// context such as the application.
			intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		}
		context.startActivity(intent);
	}

	/**
	 * context不是Activity时无法接收结果，按普通方式打开
	 */
	public static void startActivityForResult(Context context, Class<?> cls, Bundle bundle, int requestCode) {
		if (context instanceof Activity) {
			Intent intent = new Intent(context, cls);
			if (bundle != null) {
				intent.putExtras(bundle);
			}
			((Activity) context).startActivityForResult(intent, requestCode);
		} else {
			// A non-Activity context cannot receive onActivityResult, so the screen opens without
			// requestCode and no result comes back.
			startActivity(context, cls, bundle);
		}
	}
}
