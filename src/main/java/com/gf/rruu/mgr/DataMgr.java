/*
 * Holds app-wide state as public statics: screen metrics, image display options and flags shared
 * by screens. initScreenParameter must run before dip2px or any of the options are used, because
 * both rest on screenDensity and the options are built only there; before it runs, dip2px(10)
 * returns 0. The instance methods use singletons such as the preference store, LoginMgr and
 * ImageLoader. The static helpers cover network state, analytics events, permissions and input
 * checks.
 */
package com.gf.rruu.mgr;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Build;
import android.util.DisplayMetrics;
import android.util.Log;

import com.gf.rruu.RRUUApplicationLike;
import com.gf.rruu.common.PreferenceHelper;
import com.gf.rruu.utils.StringUtils;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;
import com.nostra13.universalimageloader.core.display.RoundedBitmapDisplayer;
import com.nostra13.universalimageloader.utils.DiskCacheUtils;
import com.tencent.TIMCallBack;
import com.tencent.TIMManager;
import com.tencent.TIMUser;
import com.tendcloud.tenddata.TCAgent;
import com.umeng.analytics.MobclickAgent;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.UUID;

import cn.sharesdk.framework.ShareSDK;

/**
 * 全局数据：屏幕参数、图片显示配置、各界面共用的状态，以及SDK初始化和统计
 */
public class DataMgr {

	private static final String IM_ACCOUNT_TYPE = "YOUR_IM_ACCOUNT_TYPE";
	private static final int IM_SDK_APP_ID = 0;

	private static DataMgr instance;

	/**
	 * Filled in by initScreenParameter and zero until then.
	 */
	public static int screenWidth;
	public static int screenHeight;
	public static float screenDensity;

	public static DisplayImageOptions options;
	public static DisplayImageOptions options_list;
	public static DisplayImageOptions options_round;
	public static DisplayImageOptions options_pro;
	public static DisplayImageOptions options_yunying3;
	public static DisplayImageOptions options_banner;

	public static String versionName = "";
	public static String channel = "";
	/**
	 * 凭证等离线数据的保存目录
	 */
	public static String cacheDataDir = "";

	// 行程
	public static boolean isRefreshTravel = false;
	public static boolean isShowTravel = false;
	public static boolean needScrollToPintForTravelList = false;
	public static String travel_notice_flag = "";
	public static int travel_count = 0;

	// 小能客服
	public static String XiaoNeng_ID = "";
	public static String XiaoNeng_Name = "";
	public static String XiaoNeng_shouqian_ID = "";
	public static String XiaoNeng_shouhou_ID = "";
	public static String XiaoNeng_tousu_ID = "";
	public static List<Object> settinginfolist = new ArrayList<Object>();
	public static String msgcontent = "";
	public static int messagecount = 0;

	/**
	 * 绑定的手机号
	 */
	public static String Bind_Phone = "";

	public static synchronized DataMgr getInstance() {
		if (instance == null) {
			instance = new DataMgr();
		}
		return instance;
	}

	/**
	 * 设备唯一标识：第一次使用时生成并保存在preferences里
	 */
	public String getUUID() {
		// Needs PreferenceHelper to have its preferences already. A missing key reads back as
		// empty and triggers generation, and once an ID is saved the same one is returned on later
		// calls.
		String uuid = (String) PreferenceHelper.getFromSharedPreferences("DeviceID", String.class.getName());
		if (StringUtils.isEmpty(uuid)) {
			uuid = UUID.randomUUID().toString();
			PreferenceHelper.saveToSharedPreferences("DeviceID", uuid);
		}
		return uuid;
	}

	public void initSdk() {
		Context context = RRUUApplicationLike.app.getApplication();
		TIMManager.getInstance().init(context);
		ShareSDK.initSDK(context);
	}

	/**
	 * 屏幕宽高和密度，以及依赖密度的图片显示配置
	 */
	public void initScreenParameter(Context context) {
		DisplayMetrics dm = context.getResources().getDisplayMetrics();
		screenWidth = dm.widthPixels;
		screenHeight = dm.heightPixels;
		screenDensity = dm.density;

		// Every option set caches in memory and on disk, honours EXIF orientation, uses in-sample
		// scaling and decodes as RGB_565. options_round adds rounded corners and options_pro uses
		// ARGB_8888 instead.
		options = baseOptions().build();
		options_list = baseOptions().build();
		// dip2px(4) at density 2 gives 8 px; before screenDensity is set it would give 0.
		options_round = baseOptions().displayer(new RoundedBitmapDisplayer(dip2px(4))).build();
		options_pro = baseOptions().bitmapConfig(Bitmap.Config.ARGB_8888).build();
		options_yunying3 = baseOptions().build();
		options_banner = baseOptions().build();
	}

	/**
	 * resetViewBeforeLoading clears the target view first, so a recycled view does not show an old
	 * image.
	 */
	private static DisplayImageOptions.Builder baseOptions() {
		return new DisplayImageOptions.Builder().cacheInMemory(true).cacheOnDisk(true).considerExifParams(true)
				.imageScaleType(ImageScaleType.IN_SAMPLE_INT).bitmapConfig(Bitmap.Config.RGB_565)
				.resetViewBeforeLoading(true);
	}

	/**
	 * 已登录时用保存的userSig登录腾讯IM；游客在各直播/视频界面用TouristSig登录
	 */
	public void IMlogin() {
		// Logged-out users and users without a saved userSig are skipped. The IM identifier is the
		// numeric user id as a string.
		if (!LoginMgr.shareInstance().getLoginStatus()) {
			return;
		}
		String userSig = (String) PreferenceHelper.getFromSharedPreferences("userSig", String.class.getName());
		if (StringUtils.isEmpty(userSig)) {
			return;
		}
		TIMUser user = new TIMUser();
		user.setAccountType(IM_ACCOUNT_TYPE);
		user.setAppIdAt3rd(String.valueOf(IM_SDK_APP_ID));
		user.setIdentifier(String.valueOf(LoginMgr.shareInstance().getUserId()));
		TIMManager.getInstance().login(IM_SDK_APP_ID, user, userSig, new TIMCallBack() {
			@Override
			public void onSuccess() {
				Log.d("IM", "im login success.");
			}

			@Override
			public void onError(int code, String desc) {
				Log.e("IM", "im login failed. code: " + code + " errmsg: " + desc);
			}
		});
	}

	/**
	 * 坐标是否为"纬度,经度"且在有效范围内
	 */
	public boolean CheckLocationCorrect(String location) {
		if (StringUtils.isEmpty(location)) {
			return false;
		}
		// The character class also holds the bar, so an ASCII comma, a full-width comma or '|'
		// each act as separator. "31.2,121.5" passes, while "91,0" and "1,2,3" fail.
		String[] parts = location.split("[,|，]");
		if (parts.length != 2) {
			return false;
		}
		try {
			double lat = Double.parseDouble(parts[0].trim());
			double lng = Double.parseDouble(parts[1].trim());
			// Both bounds are inclusive, so "90,180" and "-90,-180" pass.
			return Math.abs(lat) <= 90 && Math.abs(lng) <= 180;
		} catch (NumberFormatException e) {
			return false;
		}
	}

	/**
	 * 清除图片缓存（内存和磁盘）
	 */
	public void clearCache() {
		// ImageLoader must be initialised before its caches can be touched, so otherwise nothing
		// happens.
		if (!ImageLoader.getInstance().isInited()) {
			return;
		}
		ImageLoader.getInstance().clearMemoryCache();
		ImageLoader.getInstance().clearDiskCache();
	}

	/**
	 * 图片磁盘缓存的大小，如"356.20KB"、"12.35MB"
	 */
	public String getCacheSize() {
		long size = 0;
		if (ImageLoader.getInstance().isInited()) {
			size = getDirSize(ImageLoader.getInstance().getDiskCache().getDirectory());
		}
		// Below 1 MiB the size is shown in KB: 364749 bytes gives 356.20KB, and 2 MiB gives
		// 2.00MB. Locale.US keeps '.' as the decimal separator on every device.
		if (size < 1024 * 1024) {
			return String.format(Locale.US, "%.2fKB", size / 1024f);
		}
		return String.format(Locale.US, "%.2fMB", size / 1024f / 1024f);
	}

	private static long getDirSize(File dir) {
		long size = 0;
		// Recursion adds up nested directories. A null directory or a listing that returns null
		// counts as 0.
		File[] files = dir == null ? null : dir.listFiles();
		if (files != null) {
			for (File f : files) {
				size += f.isDirectory() ? getDirSize(f) : f.length();
			}
		}
		return size;
	}

	public static int dip2px(float dpValue) {
		// Adding 0.5 rounds to the nearest pixel: 5 dp at density 1.5 is 7.5, which gives 8 px.
		return (int) (dpValue * screenDensity + 0.5f);
	}

	/**
	 * 友盟和TalkingData事件的参数：用户id，以及label（如产品名）
	 */
	public static Map<String, String> getEventLabelMap() {
		return getEventLabelMap(null);
	}

	public static Map<String, String> getEventLabelMap(String label) {
		Map<String, String> map = new HashMap<String, String>();
		// userid is always present, and label is added only when it is not empty.
		map.put("userid", String.valueOf(LoginMgr.shareInstance().getUserId()));
		if (StringUtils.isNotEmpty(label)) {
			map.put("label", label);
		}
		return map;
	}

	/**
	 * 同时记录友盟和TalkingData事件，eventName为TalkingData的中文事件名
	 */
	public static void recordData(String eventId, String eventName) {
		recordData(eventId, eventName, null);
	}

	public static void recordData(String eventId, String eventName, String label) {
		Context context = RRUUApplicationLike.app.getApplication();
		// Both SDKs get the same event id and an equal parameter map, each built by its own call;
		// only TalkingData also gets eventName.
		MobclickAgent.onEvent(context, eventId, getEventLabelMap(label));
		TCAgent.onEvent(context, eventId, eventName, getEventLabelMap(label));
	}

	public static boolean isNetworkAvailable(Context context) {
		ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
		// A missing ConnectivityManager and no active network both count as offline.
		NetworkInfo info = cm == null ? null : cm.getActiveNetworkInfo();
		return info != null && info.isConnected();
	}

	/**
	 * 网络类型：0无网络，1 WIFI等，2移动网络
	 */
	public static int getNetWorkType(Context context) {
		ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo info = cm == null ? null : cm.getActiveNetworkInfo();
		if (info == null || !info.isConnected()) {
			return 0;
		}
		// Only TYPE_MOBILE maps to 2; any other connected type, such as Wi-Fi or Ethernet, gives
		// 1.
		return info.getType() == ConnectivityManager.TYPE_MOBILE ? 2 : 1;
	}

	/**
	 * 地图要把瓦片缓存到外部存储，没有权限时向用户申请
	 */
	public static void setPermissionWriteExternalStorage(Context context) {
		// Runtime permissions exist from API 23, so below that level, or for a non-Activity
		// context, nothing is requested. The answer arrives in the Activity's
		// onRequestPermissionsResult with request code 1.
		if (Build.VERSION.SDK_INT >= 23 && context instanceof Activity
				&& context.checkSelfPermission(Manifest.permission.WRITE_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED) {
			((Activity) context).requestPermissions(new String[] { Manifest.permission.WRITE_EXTERNAL_STORAGE }, 1);
		}
	}

	/**
	 * 图片是否已在磁盘缓存中
	 */
	public static boolean checkImageOnDisk(String url) {
		if (StringUtils.isEmpty(url) || !ImageLoader.getInstance().isInited()) {
			return false;
		}
		// findInCache returns the cached file for the URL, and the file's existence is checked as
		// well.
		File file = DiskCacheUtils.findInCache(url, ImageLoader.getInstance().getDiskCache());
		return file != null && file.exists();
	}

	public static boolean isEmail(String email) {
		return email != null && email.matches("^[A-Za-z0-9._%+-]+@[A-Za-z0-9.-]+\\.[A-Za-z]{2,}$");
	}
}
