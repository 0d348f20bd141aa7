// Stand-in for the app's copied runtime-permission library (Grant): the callback told whether the asked permissions were granted.
package com.third.grant;

public abstract class PermissionsResultAction {

	public abstract void onGranted();

	/** called with the first permission that was not granted */
	public abstract void onDenied(String permission);
}
