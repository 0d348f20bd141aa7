// Stand-in for the app's copied runtime-permission library (Grant): checks permissions, asks the Activity for missing ones and reports the outcome.
package com.third.grant;

import android.app.Activity;
import android.content.Context;
import android.content.pm.PackageManager;
import android.os.Handler;
import android.os.Looper;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;

public class PermissionsManager {
	private static final int REQUEST_CODE = 1;
	private static final PermissionsManager instance = new PermissionsManager();

	public static PermissionsManager getInstance() {
		return instance;
	}

	public boolean hasPermission(Context context, String permission) {
		return ContextCompat.checkSelfPermission(context, permission) == PackageManager.PERMISSION_GRANTED;
	}

	/**
	 * Calls onGranted() at once if all are granted; otherwise asks the Activity for them. The app's
	 * activities don't forward onRequestPermissionsResult, so the outcome is read back by checking
	 * again once the request has been handed over.
	 */
	public void requestPermissionsIfNecessaryForResult(final Activity activity, final String[] permissions,
			final PermissionsResultAction action) {
		if (firstMissing(activity, permissions) == null) {
			action.onGranted();
			return;
		}
		ActivityCompat.requestPermissions(activity, permissions, REQUEST_CODE);
		new Handler(Looper.getMainLooper()).post(new Runnable() {
			@Override
			public void run() {
				String missing = firstMissing(activity, permissions);
				if (missing == null) {
					action.onGranted();
				} else {
					action.onDenied(missing);
				}
			}
		});
	}

	private String firstMissing(Context context, String[] permissions) {
		for (String permission : permissions) {
			if (!hasPermission(context, permission)) {
				return permission;
			}
		}
		return null;
	}
}
