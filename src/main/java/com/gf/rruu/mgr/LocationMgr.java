/*
 * A process-wide location source: getInstance returns one shared object and stores the caller's
 * context on it. getLocation returns the cached location if there is one. Otherwise it checks
 * fine-location permission (requesting it if missing) and that a provider is enabled, registers
 * itself for GPS updates and reads the last GPS fix. It falls back to the network provider when
 * there is no fix or the fix sits at (0,0). The listener callbacks keep the cache current: new
 * fixes replace it, and a disabled or temporarily unavailable provider clears it so the next
 * getLocation queries again.
 */
package com.gf.rruu.mgr;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.location.Criteria;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.location.LocationProvider;
import android.os.Bundle;

import com.gf.rruu.log.MyLog;
import com.gf.rruu.utils.ToastUtils;
import com.third.grant.PermissionsManager;
import com.third.grant.PermissionsResultAction;

public class LocationMgr implements LocationListener {

	private static LocationMgr mLocationMgr = null;
	private LocationManager locationManager;
	private String provider;
	/**
	 * 60000 ms, so at least one minute between update callbacks.
	 */
	private final long MIN_TIME_BW_UPDATES = 1000 * 60 * 1;
	private final long MIN_DISTANCE_CHANGE_FOR_UPDATES = 100; // meters

	private final String TAG = "----Location----";

	/**
	 * Cache shared by both getLocation overloads and the listener callbacks; while it is non-null,
	 * getLocation returns it without querying.
	 */
	private Location mostRecentLocation = null;

	private LocationMgr() {

	}

	private Context mContext;

	/**
	 * Each call stores its context, so toasts and permission requests go to the current screen. It
	 * must be an Activity wherever the permission request can run.
	 */
	public static LocationMgr getInstance(Context context) {
		if (mLocationMgr == null) {
			mLocationMgr = new LocationMgr();
		}
		mLocationMgr.mContext = context;
		return mLocationMgr;
	}

	public Location getLocation(boolean isTosat) {

		// Providers are queried only when nothing is cached.
		if (mostRecentLocation == null) {
			try {
				locationManager = (LocationManager) mContext.getSystemService(Context.LOCATION_SERVICE); // 获取系统服务LOCATION_SERVICE
				Criteria criteria = new Criteria();
				criteria.setAccuracy(Criteria.ACCURACY_FINE);// Criteria.ACCURACY_FINE 高精度
				criteria.setAltitudeRequired(false);// 设置基础查询是否需要海拔信息
				criteria.setBearingRequired(false);// 设置基础查询是否需要方位信息
				criteria.setCostAllowed(true);// 设置基础查询是否允许产生费用
				criteria.setPowerRequirement(Criteria.POWER_LOW);// 设置基础查询的能耗的范围
				// When permission is missing, checkLocationPermission starts a request and returns
				// false, so this call yields null and the grant callback retries. isOpenService
				// shows its own toast when both providers are off.
				if (checkLocationPermission() &&isOpenService()) {
					provider = LocationManager.GPS_PROVIDER;
					// Updates are registered before the last fix is read, so fixes that arrive
					// later reach onLocationChanged and fill the cache.
					locationManager.requestLocationUpdates(provider, MIN_TIME_BW_UPDATES, MIN_DISTANCE_CHANGE_FOR_UPDATES, this);
					mostRecentLocation = locationManager.getLastKnownLocation(provider);
					// Initialize the location fields
					if (mostRecentLocation == null || (mostRecentLocation.getLatitude() == 0 && mostRecentLocation.getLongitude() == 0)) {
						provider = LocationManager.NETWORK_PROVIDER;
						locationManager.requestLocationUpdates(provider, MIN_TIME_BW_UPDATES, MIN_DISTANCE_CHANGE_FOR_UPDATES, this);
						mostRecentLocation = locationManager.getLastKnownLocation(provider);
						if (mostRecentLocation != null)
							MyLog.i(TAG, "Lat: " + mostRecentLocation.getLatitude() + "  Long:" + mostRecentLocation.getLongitude());
					}
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
		// The toast appears only when the caller asks for it.
		if (mostRecentLocation == null) {
			if(isTosat)
			ToastUtils.show(mContext, "请检查定位权限是否打开");
		}
		return mostRecentLocation;
	}
	/**
	 * Same lookup as getLocation(boolean), except it always shows the toast when no location is
	 * found; the permission-grant callback uses this form.
	 */
	public Location getLocation() {

		if (mostRecentLocation == null) {
			try {
				locationManager = (LocationManager) mContext.getSystemService(Context.LOCATION_SERVICE); // 获取系统服务LOCATION_SERVICE
				Criteria criteria = new Criteria();
				criteria.setAccuracy(Criteria.ACCURACY_FINE);// Criteria.ACCURACY_FINE 高精度
				criteria.setAltitudeRequired(false);// 设置基础查询是否需要海拔信息
				criteria.setBearingRequired(false);// 设置基础查询是否需要方位信息
				criteria.setCostAllowed(true);// 设置基础查询是否允许产生费用
				criteria.setPowerRequirement(Criteria.POWER_LOW);// 设置基础查询的能耗的范围
				if (checkLocationPermission() &&isOpenService()) {
					provider = LocationManager.GPS_PROVIDER;
					locationManager.requestLocationUpdates(provider, MIN_TIME_BW_UPDATES, MIN_DISTANCE_CHANGE_FOR_UPDATES, this);
					mostRecentLocation = locationManager.getLastKnownLocation(provider);
					// Initialize the location fields
					if (mostRecentLocation == null || (mostRecentLocation.getLatitude() == 0 && mostRecentLocation.getLongitude() == 0)) {
						provider = LocationManager.NETWORK_PROVIDER;
						locationManager.requestLocationUpdates(provider, MIN_TIME_BW_UPDATES, MIN_DISTANCE_CHANGE_FOR_UPDATES, this);
						mostRecentLocation = locationManager.getLastKnownLocation(provider);
						if (mostRecentLocation != null)
							MyLog.i(TAG, "Lat: " + mostRecentLocation.getLatitude() + "  Long:" + mostRecentLocation.getLongitude());
					}
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
		if (mostRecentLocation == null) {
			ToastUtils.show(mContext, "请检查定位权限是否打开");
		}
		return mostRecentLocation;
	}

	/**
	 * Each update from any registered provider replaces the cache.
	 */
	public void onLocationChanged(Location location) {
		mostRecentLocation = location;
		if (mostRecentLocation != null)
			MyLog.i(TAG, "Lat: " + mostRecentLocation.getLatitude() + "  Long:" + mostRecentLocation.getLongitude());
	}

	/**
	 * Disabling any provider clears the cache, even if the fix came from the other provider.
	 */
	public void onProviderDisabled(String provider) {
		mostRecentLocation = null;
	}

	public void onProviderEnabled(String provider) {

	}

	/**
	 * Only TEMPORARILY_UNAVAILABLE clears the cache; other statuses keep it.
	 */
	public void onStatusChanged(String provider, int status, Bundle extras) {
		if (status == LocationProvider.TEMPORARILY_UNAVAILABLE) {
			mostRecentLocation = null;
		}
	}

	/**
	 * Returns the permission state at the time of the call. When permission is missing, the stored
	 * context is cast to Activity for the request; on grant, getLocation runs again and its result
	 * lands only in the cache.
	 */
	private boolean checkLocationPermission() {
		boolean hasPermiss = PermissionsManager.getInstance().hasPermission(mContext, Manifest.permission.ACCESS_FINE_LOCATION);
		if (!hasPermiss) {
			PermissionsManager.getInstance().requestPermissionsIfNecessaryForResult((Activity) mContext, new String[] { Manifest.permission.ACCESS_FINE_LOCATION }, new PermissionsResultAction() {

				@Override
				public void onGranted() {
					getLocation();
				}

				@Override
				public void onDenied(String permission) {

				}
			});
		}
		return hasPermiss;
	}

	/**
	 * True when GPS or network is enabled; only when both are off does it toast and return false.
	 */
	public boolean isOpenService() {
		LocationManager alm = (LocationManager) mContext.getSystemService(Context.LOCATION_SERVICE);
		boolean isGPS = alm.isProviderEnabled(LocationManager.GPS_PROVIDER);
		boolean isNetwork = alm.isProviderEnabled(LocationManager.NETWORK_PROVIDER);
		if (!isGPS && !isNetwork) {
			MyLog.i("---------------location service disable---------------");
			ToastUtils.show(mContext, "您的定位服务未打开");
			return false;
		} else {
			MyLog.i("---------------location service enable---------------");
		}
		return true;
	}
}
