/*
 * Runs the app's startup work when Tinker forwards onCreate. It first publishes this instance in
 * the static app field, then sets up logging, shared preferences, URLs, the image loader, version
 * and channel info, the offline data directory, screen parameters and SDKs, in that order. Results
 * meant for the whole app land in static fields of DataMgr (versionName, channel, cacheDataDir),
 * where other code reads them. AppPrefs wraps one private SharedPreferences file, and the map path
 * setters only store strings on this instance.
 */
package com.gf.rruu;

import android.app.Application;
import android.content.Context;
import android.content.SharedPreferences;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;

import com.gf.rruu.common.PreferenceHelper;
import com.gf.rruu.common.URLHelper;
import com.gf.rruu.log.LogHelper;
import com.gf.rruu.mgr.DataMgr;
import com.nostra13.universalimageloader.cache.disc.naming.Md5FileNameGenerator;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.nostra13.universalimageloader.core.assist.QueueProcessingType;
import com.tencent.tinker.loader.app.ApplicationLike;

import java.io.File;

/**
 * 应用的真正入口，由RRUUApp（TinkerApplication）创建并转发生命周期
 */
public class RRUUApplicationLike extends ApplicationLike {

	/**
	 * Set at the start of onCreate, so it is null until the application has been created; other
	 * code reaches getAppPrefs through it.
	 */
	public static RRUUApplicationLike app;

	private AppPrefs appPrefs;
	private String mapResourcesDirPath;
	private String mapCreatorFilePath;

	public RRUUApplicationLike(Application application) {
		super(application);
	}

	@Override
	public void onCreate() {
		super.onCreate();
		// Assigned before the init calls, so code run by any of them can already read app.
		app = this;
		Application context = getApplication();

		LogHelper.init(context);
		PreferenceHelper.getSharedPreferences(context);
		appPrefs = new AppPrefs(context);
		URLHelper.initData();
		initImageLoader(context);
		initAppInfo(context);
		DataMgr.getInstance().initScreenParameter(context);
		DataMgr.getInstance().initSdk();
	}

	private void initImageLoader(Context context) {
		// Background loads run two steps below normal thread priority, and memory keeps one size
		// per image. Disk files are named by the MD5 of the image URI and capped at 50 MB
		// (52,428,800 bytes), and LIFO loads the most recently requested image first.
		ImageLoaderConfiguration config = new ImageLoaderConfiguration.Builder(context)
				.threadPriority(Thread.NORM_PRIORITY - 2)
				.denyCacheImageMultipleSizesInMemory()
				.diskCacheFileNameGenerator(new Md5FileNameGenerator())
				.diskCacheSize(50 * 1024 * 1024)
				.tasksProcessingOrder(QueueProcessingType.LIFO)
				.build();
		// 同一进程里应用被再次创建时（如测试），换成新的配置
		if (ImageLoader.getInstance().isInited()) {
			ImageLoader.getInstance().destroy();
		}
		ImageLoader.getInstance().init(config);
	}

	/**
	 * 版本名、渠道（manifest里的UMENG_CHANNEL）和离线数据目录
	 */
	private void initAppInfo(Context context) {
		try {
			String name = context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionName;
			// A null versionName or a missing UMENG_CHANNEL entry leaves whatever DataMgr already
			// holds.
			if (name != null) {
				DataMgr.versionName = name;
			}
			ApplicationInfo info = context.getPackageManager().getApplicationInfo(context.getPackageName(), PackageManager.GET_META_DATA);
			if (info.metaData != null && info.metaData.getString("UMENG_CHANNEL") != null) {
				DataMgr.channel = info.metaData.getString("UMENG_CHANNEL");
			}
		} catch (PackageManager.NameNotFoundException e) {
			e.printStackTrace();
		}
		// Runs even after a failed package lookup; mkdirs returns false when the directory already
		// exists, which is ignored, so cacheDataDir is always set to filesDir plus /CacheData.
		File dir = new File(context.getFilesDir(), "CacheData");
		dir.mkdirs();
		DataMgr.cacheDataDir = dir.getPath();
	}

	public AppPrefs getAppPrefs() {
		return appPrefs;
	}

	/**
	 * 离线地图资源目录
	 */
	public void setMapResourcesDirPath(String mapResourcesDirPath) {
		this.mapResourcesDirPath = mapResourcesDirPath;
	}

	public void setMapCreatorFilePath(String mapCreatorFilePath) {
		this.mapCreatorFilePath = mapCreatorFilePath;
	}

	/**
	 * 地图相关的设置（地图资源路径、资源对应的应用版本）
	 */
	public static class AppPrefs {

		/**
		 * Backed by the private file named AppPrefs; writes use apply, so reads see them at once
		 * while the disk write happens later.
		 */
		private final SharedPreferences prefs;

		public AppPrefs(Context context) {
			prefs = context.getSharedPreferences("AppPrefs", Context.MODE_PRIVATE);
		}

		public void saveStringPreference(String key, String value) {
			prefs.edit().putString(key, value).apply();
		}

		/**
		 * Returns 0 for a key never written, so callers can't tell an unset value from a stored 0.
		 */
		public int getIntPreference(String key) {
			return prefs.getInt(key, 0);
		}

		/**
		 * Stored under the key currentVersionCode, which getIntPreference can read back.
		 */
		public void setCurrentVersionCode(int versionCode) {
			prefs.edit().putInt("currentVersionCode", versionCode).apply();
		}
	}
}
