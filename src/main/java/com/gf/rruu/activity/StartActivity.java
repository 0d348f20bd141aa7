/*
 * Splash screen that starts app-wide services, reads cached start-page data and then sends the
 * user to the right screen. A launch carrying a URI optionally opens the main screen or the
 * destination picker beneath it, hands the URI to MLink's router and finishes. Otherwise, once
 * MLink's check callback reports failure, it either waits up to six seconds for launch-ad data or
 * opens the animation screen after one second. Meanwhile initMap picks a storage directory,
 * publishes it to the application and copies map resources on background threads. This happens on
 * first install or after a version upgrade; checkForUpdate must set the update flag before initMap
 * decides which of those paths to take.
 */
package com.gf.rruu.activity;

import android.app.Activity;
import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.os.Environment;
import android.os.Handler;
import android.os.Process;
import android.os.StatFs;
import android.util.Log;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;

import com.gf.rruu.R;
import com.gf.rruu.RRUUApplicationLike;
import com.gf.rruu.api.BaseApi;
import com.gf.rruu.api.CheckUpdateFlagApi;
import com.gf.rruu.api.GetClientUserInfoApi;
import com.gf.rruu.api.LaunchAdsApi_V6;
import com.gf.rruu.api.StartPageApi;
import com.gf.rruu.bean.CheckUpdateFlagBean;
import com.gf.rruu.bean.DestinationBean_V10;
import com.gf.rruu.bean.LaunchAdsBean;
import com.gf.rruu.bean.StartPageBean;
import com.gf.rruu.bean.UserInfoBean;
import com.gf.rruu.common.PreferenceHelper;
import com.gf.rruu.common.UIHelper;
import com.gf.rruu.common.URLHelper;
import com.gf.rruu.mgr.DataMgr;
import com.gf.rruu.mgr.LoginMgr;
import com.gf.rruu.utils.CacheDataUtils;
import com.gf.rruu.utils.CollectionUtils;
import com.gf.rruu.utils.MapUtils;
import com.gf.rruu.utils.StringUtils;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.assist.ImageSize;
import com.nostra13.universalimageloader.core.listener.ImageLoadingListener;
import com.skobbler.ngx.SKPrepareMapTextureListener;
import com.skobbler.ngx.SKPrepareMapTextureThread;
import com.skobbler.ngx.map.SKMapSurfaceView;
import com.skobbler.ngx.util.SKLogging;
import com.skobbler.ngx.versioning.SKMapUpdateListener;
import com.skobbler.ngx.versioning.SKVersioningManager;
import com.zxinsight.MLink;
import com.zxinsight.mlink.MLinkCallback;
import com.zxinsight.mlink.MLinkIntentBuilder;
import com.zxinsight.mlink.YYBCallback;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.ObjectInputStream;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

/**
 * Implements the map SDK listeners so that the texture-preparation thread can call
 * onMapTexturesPrepared and the versioning manager can report map versions back to this activity.
 */
public class StartActivity extends Activity implements SKPrepareMapTextureListener, SKMapUpdateListener {

    private ImageView ivStartPage;
    private Context mContext;
    private boolean debugKitEnabled;
    /**
     * Byte units for the free-space threshold in chooseStoragePath: 50 * MEGA is 52,428,800 bytes.
     */
    public static final long KILO = 1024;
    public static final long MEGA = KILO * KILO;
    /**
     * Static and written only by onNewVersionDetected, so it stays 0 until the versioning manager
     * reports a version.
     */
    public static int newMapVersionDetected = 0;
    private static final String TAG = "SplashActivity";
    private boolean update = false;
    /**
     * Static and filled by initMap as the chosen storage path plus "/SKMaps/". If no storage path
     * is found, it keeps its previous value, which is empty on a fresh process.
     */
    public static String mapResourcesDirPath="";
    /**
     * Set by initData and then reused by saveInfo, so initData must run before any start-page list
     * is saved.
     */
    private static String filePath = "";
    private List<StartPageBean> dataList;
    /**
     * Written by the fetchAdsData callback and read by gotoWhere. A null bean or an empty Picture
     * routes to MainActivity instead of the ad screen.
     */
    private LaunchAdsBean adsBean;
    private Handler mHandler = new Handler();
    /**
     * Whichever of onTick or onFinish navigates first sets this to null, and both check it first,
     * so gotoWhere runs at most once per timer.
     */
    private ThisCountDownTimer timer;
    /**
     * Becomes true once the ad request has settled in any way, whether by an error, by having no
     * picture, or by the image load ending. onTick polls it to leave the splash early.
     */
    private boolean haveLoadAds = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The fullscreen flag is set before setContentView so the splash layout is laid out
        // without the status bar.
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
        mContext = this;
        setContentView(R.layout.activity_start);
        ivStartPage = (ImageView) findViewById(R.id.ivStartPage);
        ivStartPage.setImageResource(R.drawable.start_page);
        URLHelper.initData();
        // Reads the cached start-page list and also sets filePath, which saveInfo depends on
        // later.
        initData(this);
        register(getApplicationContext());
        DataMgr.getInstance().initSdk();
        PreferenceHelper.getSharedPreferences(getApplicationContext());
        DataMgr.getInstance().initScreenParameter(this);
        DataMgr.getInstance().IMlogin();
        // Sends the stored user id together with the saved device id. The reply either fills the
        // logged-in user or stores a temporary id.
        getCilentUserInfo();

        if (getIntent().getData() != null) {
			// An activity is started underneath only when this splash is the root of its task. A
			// link opened while the app is already running therefore does not stack another main
			// screen. A cached destination selects MainActivity; without one, the destination
			// picker opens with isFirstShow set.
			if(this.isTaskRoot()){
				DestinationBean_V10.DestinationBournBean Selected_Destination_Model_V10 = (DestinationBean_V10.DestinationBournBean) CacheDataUtils.getCacheByKey("Selected_Destination_Model_V10");
				if(Selected_Destination_Model_V10!=null){
					UIHelper.startActivity(this,MainActivity.class);
				}else{
					Bundle b = new Bundle();
					b.putBoolean("isFirstShow", true);
					UIHelper.startActivity(this,DestinationActivity_V10.class,b);
				}
			}
			// Routing is requested after any base screen has been started, and the splash finishes
			// in every case of this branch.
			MLink.getInstance(this).router(this,getIntent().getData());
            finish();
        }
        else {
            // Only onFailed is handled here. If the splash is not the task root it simply
            // finishes. Otherwise a cached destination starts the ad fetch plus the timer, and no
            // cached destination opens StartAnimationActivity after a 1000 ms delay.
            MLink.getInstance(this).checkYYB(this, new YYBCallback() {
                @Override
                public void onFailed(Context context) {
						if (!StartActivity.this.isTaskRoot()) {
							finish();
						}else{

							DestinationBean_V10.DestinationBournBean Selected_Destination_Model_V10 = (DestinationBean_V10.DestinationBournBean) CacheDataUtils.getCacheByKey("Selected_Destination_Model_V10");
							if(Selected_Destination_Model_V10!=null){
								fetchAdsData(Selected_Destination_Model_V10.bourn_id);
								// The timer runs 6000 ms and ticks every 1000 ms. For example, if
								// the ad reply arrives at 2.5 s and its image finishes at 3.2 s,
								// the next tick sees haveLoadAds and navigates at about 4 s. If
								// nothing settles, onFinish navigates at 6 s with whatever adsBean
								// holds.
								timer = new ThisCountDownTimer(6000, 1000);
								timer.start();
							}else{
								mHandler.postDelayed(new Runnable() {
									@Override
									public void run() {
										UIHelper.startActivity(mContext, StartAnimationActivity.class);
										finish();
									}
								},1000);
							}
						}

                }
            });

            // Map setup starts immediately rather than waiting for the MLink callback.
            initMap();
        }
    }

    @Override
    protected void onDestroy() {
        // Cancelling here stops a pending tick or finish from calling gotoWhere after the activity
        // is destroyed.
        if (null != timer) {
            timer.cancel();
            timer = null;
        }
        super.onDestroy();
    }

    /**
     * Shows the ad screen only when an ad bean with a non-empty Picture arrived, passing it under
     * the key "data". The splash finishes on either route.
     */
    private void gotoWhere() {
        if (adsBean != null && StringUtils.isNotEmpty(adsBean.Picture)) {
            Bundle b = new Bundle();
            b.putSerializable("data",adsBean);
            UIHelper.startActivity(StartActivity.this, LaunchAdsActivity_V6.class,b);
        } else {
            UIHelper.startActivity(mContext, MainActivity.class);
        }
        finish();
    }

    /**
     * Every outcome ends with haveLoadAds set to true: a non-200 response, a non-zero content
     * code, a missing picture, or the image loader reporting failure, completion or cancellation.
     * Only the success path with a picture waits for the loader callback before setting the flag.
     */
    private void fetchAdsData(String id) {
        LaunchAdsApi_V6 api = new LaunchAdsApi_V6();
        api.apiListener = new BaseApi.APIListener() {
            @Override
            public void onApiResponse(BaseApi api) {
                if (api.responseCode == 200) {
                    if (api.contentCode == 0) {
                        adsBean = (LaunchAdsBean) api.responseData;
                        if (adsBean != null && StringUtils.isNotEmpty(adsBean.Picture)) {
                            // The image is requested at full screen width by height, using the
                            // shared display options from DataMgr.
                            ImageSize imageSize = new ImageSize(DataMgr.screenWidth, DataMgr.screenHeight);
                            ImageLoader.getInstance().loadImage(adsBean.Picture, imageSize, DataMgr.options, new ImageLoadingListener() {
                                @Override
                                public void onLoadingStarted(String imageUri, View view) {

                                }

                                @Override
                                public void onLoadingFailed(String imageUri, View view, FailReason failReason) {
                                    haveLoadAds = true;
                                }

                                @Override
                                public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
                                    haveLoadAds = true;
                                }

                                @Override
                                public void onLoadingCancelled(String imageUri, View view) {
                                    haveLoadAds = true;
                                }
                            });
                        } else {
                            haveLoadAds = true;
                        }
                    } else {
                        haveLoadAds = true;
                    }
                } else {
                    haveLoadAds = true;
                }
            }
        };
        api.sendRequest(id);
    }

    /**
     * Static registration of two MLink callbacks: a default callback whose body does nothing, and
     * one for the app scheme that builds an intent from the link parameters.
     */
    private static void register(Context context) {
        MLink.getInstance(context).registerDefault(new MLinkCallback() {
            @Override
            public void execute(Map<String, String> paramsMap, Uri originalUri, Context context) {
            }
        });

        //注册app的scheme
        MLink.getInstance(context).register("rruuvedio", new MLinkCallback() {
            @Override
            public void execute(Map paramMap, Uri originalUri, Context context) {
                // Only parameter keys are collected, then matched in a fixed priority: Video_Code,
                // then rruu_url, then tid or skid, then vc. Parameters holding both tid and vc
                // therefore go to ProductDetailActivity. An empty map or a set with none of these
                // keys builds no intent.
                if(paramMap.size() > 0){
                    ArrayList<String> arrKey = new ArrayList<>();
                    Iterator it = paramMap.entrySet().iterator();
                    while (it.hasNext()){
                        Map.Entry entry = (Map.Entry) it.next();
                        Object key = entry.getKey();
                        entry.getValue();
                        arrKey.add(key.toString());
                    }
                    if(arrKey.contains("Video_Code")){
                        MLinkIntentBuilder.buildIntent(paramMap,context, LiveBeforeActivity.class);
                    }else if(arrKey.contains("rruu_url")){
                        MLinkIntentBuilder.buildIntent(paramMap,context,PublicWebViewActivity.class);
                    }else if(arrKey.contains("tid") || arrKey.contains("skid")){
                        MLinkIntentBuilder.buildIntent(paramMap,context,ProductDetailActivity.class);
                    }else if(arrKey.contains("vc")){
                        MLinkIntentBuilder.buildIntent(paramMap,context,VideoDetailActivity_V2.class);
                    }
                }

            }
        });
    }

    /**
     * Compares each of six category flags from the server with the value stored under its own
     * preference key. The matching handler runs only when the stored value is empty or differs, so
     * stored "3" against server "4" calls the handler with "4". The shuttle flag is compared
     * against the Check_Update_Flag_Transfer key.
     */
    private void checkUpdateFlag() {
        CheckUpdateFlagApi api = new CheckUpdateFlagApi();
        api.apiListener = new BaseApi.APIListener() {
            @Override
            public void onApiResponse(BaseApi api) {
                if (api.responseCode == 200 && api.contentCode == 0) {
                    CheckUpdateFlagBean bean = (CheckUpdateFlagBean) api.responseData;
                    if (StringUtils.isNotEmpty(bean.local)) {
                        String localPlay = (String) PreferenceHelper.getFromSharedPreferences("Check_Update_Flag_Local", String.class.getName());
                        if (StringUtils.isEmpty(localPlay) || !localPlay.equals(bean.local)) {
                            getLocalPlaySelect(bean.local);
                        }
                    }

                    if (StringUtils.isNotEmpty(bean.delicacy)) {
                        String categoryId = (String) PreferenceHelper.getFromSharedPreferences("Check_Update_Flag_Delicacy", String.class.getName());
                        if (StringUtils.isEmpty(categoryId) || !categoryId.equals(bean.delicacy)) {
                            getDelicacySelect(bean.delicacy);
                        }
                    }

                    if (StringUtils.isNotEmpty(bean.traffic)) {
                        String categoryId = (String) PreferenceHelper.getFromSharedPreferences("Check_Update_Flag_Traffic", String.class.getName());
                        if (StringUtils.isEmpty(categoryId) || !categoryId.equals(bean.traffic)) {
                            getTrafficSelect(bean.traffic);
                        }
                    }

                    if (StringUtils.isNotEmpty(bean.tourism)) {
                        String categoryId = (String) PreferenceHelper.getFromSharedPreferences("Check_Update_Flag_Tourism", String.class.getName());
                        if (StringUtils.isEmpty(categoryId) || !categoryId.equals(bean.tourism)) {
                            getTourismSelect(bean.tourism);
                        }
                    }

                    if (StringUtils.isNotEmpty(bean.shuttle)) {
                        String categoryId = (String) PreferenceHelper.getFromSharedPreferences("Check_Update_Flag_Transfer", String.class.getName());
                        if (StringUtils.isEmpty(categoryId) || !categoryId.equals(bean.shuttle)) {
                            getTransferSelect(bean.shuttle);
                        }
                    }

                    if (StringUtils.isNotEmpty(bean.rental)) {
                        String categoryId = (String) PreferenceHelper.getFromSharedPreferences("Check_Update_Flag_Rental", String.class.getName());
                        if (StringUtils.isEmpty(categoryId) || !categoryId.equals(bean.rental)) {
                            getRentalSelect(bean.rental);
                        }
                    }
                }
            }
        };
        api.sendRequest();
    }

    private void getLocalPlaySelect(String localPlay) {
    }

    private void getDelicacySelect(String categoryId) {
    }

    private void getTrafficSelect(String categoryId) {
    }

    private void getTourismSelect(String categoryId) {
    }

    private void getTransferSelect(String categoryId) {
    }

    private void getRentalSelect(String categoryId) {
    }

    /**
     * The user id is read once and captured as final, so the callback branches on the id that was
     * actually sent.
     */
    private void getCilentUserInfo() {
        String q_devid = (String) PreferenceHelper.getFromSharedPreferences("DeviceID_Before_V6", String.class.getName());
        GetClientUserInfoApi api = new GetClientUserInfoApi();
        final int u_id = LoginMgr.shareInstance().getUserId();
        api.apiListener = new BaseApi.APIListener() {
            @Override
            public void onApiResponse(BaseApi api) {
                if (api.responseCode == 200 && api.contentCode == 0) {
                    UserInfoBean bean = (UserInfoBean) api.responseData;
                    if (bean != null) {
                        // A positive id means a logged-in user, whose full info is stored.
                        // Otherwise only the returned ru_userid is kept as a temporary id.
                        if (u_id > 0) {
                            LoginMgr.shareInstance().setUserInfo(bean);
                        } else {
                            LoginMgr.shareInstance().saveTempUserId(bean.ru_userid);
                        }
                        // A flag_op of exactly "1" deletes the saved device id, so later requests
                        // no longer read it from preferences.
                        if (StringUtils.isNotEmpty(bean.flag_op) && bean.flag_op.equals("1")) {
                            PreferenceHelper.removeFromSharedPreference("DeviceID_Before_V6");
                        }
                    }
                }
            }
        };

        api.sendRequest(String.valueOf(u_id), q_devid);
    }

    /**
     * On a successful non-empty reply the list is first written to filePath, and then every
     * Picture is preloaded with no listener. No preload result is observed.
     */
    private void getStartImage() {
        StartPageApi api = new StartPageApi();
        api.apiListener = new BaseApi.APIListener() {
            @Override
            public void onApiResponse(BaseApi api) {
                if (api.responseCode == 200 && api.contentCode == 0) {
                    List<StartPageBean> list = (List<StartPageBean>) api.responseData;
                    if (CollectionUtils.isNotEmpty(list)) {
                        saveInfo(list);
                        for (StartPageBean s : list) {
                            ImageLoader.getInstance().loadImage(s.Picture, DataMgr.options, null);
                        }
                    }
                }
            }
        };
        api.sendRequest();
    }

    /**
     * Relies on initData having set filePath beforehand.
     */
    public void saveInfo(List<StartPageBean> list) {
        CacheDataUtils.saveCacheData(filePath, list);
    }

    @SuppressWarnings({"unchecked"})
    public void initData(Context ctx) {
        // The file sits in the parent of the app's files directory: a files dir of <appdir>/files
        // gives <appdir>/StartPageInfo.data.
        filePath = getApplication().getFilesDir().getParent() + "/StartPageInfo.data";
        File file = new File(filePath);
        if (file.exists()) {
            FileInputStream fis = null;
            try {
                fis = new FileInputStream(filePath);
                // The length check skips an empty file, which ObjectInputStream could not read a
                // header from. Any other failure, such as corrupt or incompatible data, is printed
                // and leaves dataList null.
                int len = fis.available();
                if (len > 0) {
                    ObjectInputStream in = new ObjectInputStream(fis);
                    dataList = (List<StartPageBean>) in.readObject();
                }
            } catch (Exception e) {
                e.printStackTrace();
            } finally {
                try {
                    if (fis != null)
                        fis.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
    }

    /**
     * Enables SDK logging and reads the manifest metadata flag provideMultipleMapSupport.
     */
    private void initMap() {
        SKLogging.enableLogs(true);

        boolean multipleMapSupport = false;

        try {
            ApplicationInfo app = getPackageManager().getApplicationInfo(getPackageName(), PackageManager.GET_META_DATA);
            Bundle bundle = app.metaData;
            multipleMapSupport = bundle.getBoolean("provideMultipleMapSupport");
        } catch (final PackageManager.NameNotFoundException e) {
            // When the package lookup fails, multipleMapSupport stays false and the single-map
            // defaults are kept.
            debugKitEnabled = false;
            e.printStackTrace();
        }

        // With multiple-map support, the GL context is not preserved and MapUtils is told to allow
        // several map views.
        if (multipleMapSupport) {
            SKMapSurfaceView.preserveGLContext = false;
            MapUtils.isMultipleMapSupportEnabled = true;
        }

        String pathToExternalMemory = chooseStoragePath(this);
        if (pathToExternalMemory != null) {
            // A null storage path leaves mapResourcesDirPath unchanged. The path is saved to
            // preferences and the application before checkForUpdate runs, because checkForUpdate
            // deletes and rebuilds this same directory.
            mapResourcesDirPath = pathToExternalMemory + "/SKMaps/";
        }
        RRUUApplicationLike.app.getAppPrefs().saveStringPreference("mapResourcesPath", mapResourcesDirPath);
        RRUUApplicationLike.app.setMapResourcesDirPath(mapResourcesDirPath);
        checkForUpdate();
        File mapResources = new File(mapResourcesDirPath);
        // There are three cases. On an upgrade, checkForUpdate has already started preparation, so
        // nothing happens here. On a first run with no directory, the textures are unzipped and
        // the assets copied. When the directory exists and there is no upgrade, the map creator
        // path is set, the library initialised and goToMap called.
        if (!update && !mapResources.exists()) {
            // start maps texture preparation
            new SKPrepareMapTextureThread(this, mapResourcesDirPath, "SKMaps.zip", this).start();
            copyOtherResources();
            prepareMapCreatorFile();
        } else {
            if (!update) {
                // maps already copied
                RRUUApplicationLike app= RRUUApplicationLike.app;
                // Builds the same path that prepareMapCreatorFile sets: "/x/SKMaps/" becomes
                // "/x/SKMaps/MapCreator/mapcreatorFile.json".
                app.setMapCreatorFilePath("" + mapResourcesDirPath + "MapCreator/mapcreatorFile.json");
                prepareMapCreatorFile();
                MapUtils.initializeLibrary(this);
                SKVersioningManager.getInstance().setMapUpdateListener(this);
                goToMap();
            }
        }
    }

    @Override
    public void onMapTexturesPrepared(boolean success) {
        SKVersioningManager.getInstance().setMapUpdateListener(this);
        if (MapUtils.initializeLibrary(this)) {
            goToMap();
        }
    }

    private void goToMap() {
    }

    /**
     * Copies on a plain background thread so the splash is not blocked. An IOException during the
     * GPXTracks copy skips the images copy.
     */
    private void copyOtherResources() {
        new Thread() {
            public void run() {
                try {
                    File folder = new File(mapResourcesDirPath + "GPXTracks");
                    if (!folder.exists()) {
                        folder.mkdirs();
                    }
                    MapUtils.copyAssetsToFolder(getAssets(), "GPXTracks", mapResourcesDirPath + "GPXTracks");

                    folder = new File(mapResourcesDirPath + "images");
                    if (!folder.exists()) {
                        folder.mkdirs();
                    }
                    MapUtils.copyAssetsToFolder(getAssets(), "images", mapResourcesDirPath + "images");
                } catch (IOException e) {
                    e.printStackTrace();
                }

            }
        }.start();
    }

    /**
     * Runs at background thread priority. The map creator path is set before its file is copied,
     * and "" + File uses the path without a trailing slash, so no double slash appears.
     */
    private void prepareMapCreatorFile() {
        final RRUUApplicationLike app= RRUUApplicationLike.app;
        Thread prepareGPXFileThrhead = new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    Process.setThreadPriority(Process.THREAD_PRIORITY_BACKGROUND);
                    File mapcreatorFile = new File(mapResourcesDirPath + "MapCreator");
                    if (!mapcreatorFile.exists()) {
                        mapcreatorFile.mkdirs();
                    }
                    app.setMapCreatorFilePath("" + mapcreatorFile + "/mapcreatorFile.json");
                    MapUtils.copyAsset(getAssets(), "MapCreator", "" + mapcreatorFile, "mapcreatorFile.json");

                    File logFile = new File(mapResourcesDirPath + "logFile");
                    if (!logFile.exists()) {
                        logFile.mkdirs();
                    }
                    // The log asset goes into its own logFile folder under the map resources
                    // directory.
                    MapUtils.copyAsset(getAssets(), "logFile", "" + logFile, "Seattle.log");
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        });
        prepareGPXFileThrhead.start();
    }

    @Override
    public void onMapVersionSet(int version) {
    }

    @Override
    public void onNewVersionDetected(final int version) {
        Log.e("", "new version " + version);
        newMapVersionDetected = version;
    }

    @Override
    public void onNoNewVersionDetected() {
    }

    @Override
    public void onVersionFileDownloadTimeout() {

    }

    /**
     * Internal storage is chosen when its data partition has at least 50 MiB free, and external
     * storage is checked only when internal falls short. For example, 30 MiB internal and 200 MiB
     * external returns the external dir. With 30 and 40 MiB, the code logs and falls back to the
     * files dir, then the external dir, then null.
     */
    public static String chooseStoragePath(Context context) {
        String pathToInternalStorage = null;
        String pathToExternalMemory = null;

        if (getAvailableMemorySize(Environment.getDataDirectory().getPath()) >= 50 * MEGA) {
            if (context != null && context.getFilesDir() != null) {
                pathToInternalStorage = context.getFilesDir().getPath();
                return pathToInternalStorage;
            }
        } else {
            if (context != null && context.getExternalFilesDir(null) != null) {
                if (getAvailableMemorySize(context.getExternalFilesDir(null).toString()) >= 50 * MEGA) {
                    pathToExternalMemory = context.getExternalFilesDir(null).toString();
                    return pathToExternalMemory;
                }
            }
        }
        // no storage with enough available memory
        SKLogging.writeLog(TAG, "There is not enough memory on any storage, but return internal memory", 0);

        if (context != null && context.getFilesDir() != null) {
            pathToInternalStorage = context.getFilesDir().getPath();
            return pathToInternalStorage;
        }
        if (context != null && context.getExternalFilesDir(null) != null) {
            pathToExternalMemory = context.getExternalFilesDir(null).toString();
            return pathToExternalMemory;
        }
        return null;
    }

    /**
     * A stored code of 0 marks a first launch: the current code is saved and update stays false.
     * Only a stored code lower than the current one is an upgrade, so stored 41 against current 42
     * deletes the old maps and prepares them again. Equal or higher stored codes do nothing.
     */
    public void checkForUpdate() {
        RRUUApplicationLike applicationContext = RRUUApplicationLike.app;
        int versionCode = applicationContext.getAppPrefs().getIntPreference("currentVersionCode");
        int applicationCurrentVersion = getVersionCode();
        if (versionCode == 0) {
            // keep the current application version as first launch
            applicationContext.getAppPrefs().setCurrentVersionCode(applicationCurrentVersion);
        }
        if (versionCode > 0) {
            if (versionCode < applicationCurrentVersion) {
                update = true;
                applicationContext.getAppPrefs().setCurrentVersionCode(applicationCurrentVersion);
                // delete old maps
                MapUtils.deleteFileOrDirectory(new File(mapResourcesDirPath));
                // start maps texture preparation
                new SKPrepareMapTextureThread(this, mapResourcesDirPath, "SKMaps.zip", this).start();
                copyOtherResources();
                prepareMapCreatorFile();
            }
        }
    }

    /**
     * Returns 0 when StatFs cannot be built for the path, and chooseStoragePath then treats that
     * storage as too small.
     */
    public static long getAvailableMemorySize(String path) {
        StatFs stat = null;
        long availableSize = 0;

        try {
            stat = new StatFs(path);
        } catch (IllegalArgumentException ex) {
            SKLogging.writeLog(TAG, "Exception when creating StatF ; message = " + ex, 0);
        }

        if (stat != null) {
            Method getAvailableBytes = null;
            try {
                // getAvailableBytes is looked up by reflection; when it is absent or fails, the
                // block-based calculation is used instead.
                getAvailableBytes = stat.getClass().getMethod("getAvailableBytes");
            } catch (NoSuchMethodException e) {
                SKLogging.writeLog(TAG, "Exception at getAvailableMemorySize method = " + e.getMessage(), 0);
            }

            if (getAvailableBytes != null) {
                try {
                    SKLogging.writeLog(TAG, "Using new API for getAvailableMemorySize method !!!", 0);
                    availableSize = (long) getAvailableBytes.invoke(stat);
                } catch (IllegalAccessException | InvocationTargetException exc) {
                    // The cast to long comes before the multiply, so 3,000,000 blocks × 4096 bytes
                    // gives 12,288,000,000 instead of overflowing int.
                    availableSize = ((long) stat.getAvailableBlocks()) * stat.getBlockSize();
                }
            } else {
                availableSize = ((long) stat.getAvailableBlocks()) * stat.getBlockSize();
            }
        }
        return availableSize;
    }

    /**
     * Returns 0 if the package lookup fails. Against a positive stored code, checkForUpdate then
     * sees no upgrade.
     */
    public int getVersionCode() {
        int versionCode = 0;

        try {
            PackageInfo pInfo = getPackageManager().getPackageInfo(getPackageName(), 0);
            versionCode = pInfo.versionCode;
        } catch (PackageManager.NameNotFoundException e) {
        }

        return versionCode;
    }

    /**
     * Inner timer that shares the outer timer field and haveLoadAds. Each path clears timer before
     * calling gotoWhere, and onTick also cancels it, so onFinish cannot navigate a second time.
     */
    private class ThisCountDownTimer extends CountDownTimer {

        public ThisCountDownTimer(long millisInFuture, long countDownInterval) {
            super(millisInFuture, countDownInterval);
        }

        @Override
        public void onFinish() {
            if (timer != null) {
                timer = null;
                gotoWhere();
            }
        }

        @Override
        public void onTick(long millisUntilFinished) {
            // Checked once a second, so the splash leaves at the first tick after the ad request
            // settles rather than waiting the full six seconds.
            if (haveLoadAds) {
                if (timer != null) {
                    timer.cancel();
                    timer = null;
                    gotoWhere();
                }
            }
        }
    }
}
