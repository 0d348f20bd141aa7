/*
 * Shows the points of interest for the destination cached under "Selected_Destination_Model_V10".
 * They appear either on an online tile map with bitmap markers or as a tabbed list, and the screen
 * flips between the two with a 3D rotation. Data comes from PlayPoiApi, or from the last saved
 * response when there is no network; setData builds markers, tabs and list once, while setDataSort
 * only refreshes the list after a sort change. The ivOffline button drives the offline download:
 * its tag holds a drawable id that stands for the current state, and offLineClick branches on it
 * to download the map, chain the POI zip through poiZipDownload, pause or resume, or offer the
 * offline map screen. Progress for both files is merged into one percentage in mProgress.
 * dispatchTouchEvent records whether the last touch was a tap, and marker taps check that flag.
 */
package com.gf.rruu.activity;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.location.Location;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.DecelerateInterpolator;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.gf.rruu.R;
import com.gf.rruu.adapter.PoiMapListAdapter;
import com.gf.rruu.annotation.ViewBinder;
import com.gf.rruu.annotation.ViewFinder;
import com.gf.rruu.api.BaseApi;
import com.gf.rruu.api.BaseFileApi;
import com.gf.rruu.api.DownloadMapApi;
import com.gf.rruu.api.PlayPoiApi;
import com.gf.rruu.bean.DestinationBean_V10;
import com.gf.rruu.bean.PlayPoiBean;
import com.gf.rruu.common.BitmapHelper;
import com.gf.rruu.common.PreferenceHelper;
import com.gf.rruu.common.Rotate3D;
import com.gf.rruu.common.UIHelper;
import com.gf.rruu.common.ZipExtractorTask;
import com.gf.rruu.dialog.DeleteDialog;
import com.gf.rruu.dialog.PoiMapDialog;
import com.gf.rruu.map.CurrentLocationOverlay;
import com.gf.rruu.map.CustomMarker;
import com.gf.rruu.map.GoogleChinaTileSource;
import com.gf.rruu.mgr.DataMgr;
import com.gf.rruu.mgr.LocationMgr;
import com.gf.rruu.utils.CacheDataUtils;
import com.gf.rruu.utils.CollectionUtils;
import com.gf.rruu.utils.FileUtils;
import com.gf.rruu.utils.MapUtils;
import com.gf.rruu.utils.StringUtils;
import com.gf.rruu.utils.ToastUtils;
import com.gf.rruu.view.ProTabView;
import com.gf.rruu.view.RRUUMapView;
import com.skobbler.ngx.SKMapsInitSettings;
import com.skobbler.ngx.packages.SKPackageManager;
import com.third.grant.PermissionsManager;
import com.third.grant.PermissionsResultAction;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import org.osmdroid.api.IMapController;
import org.osmdroid.events.MapListener;
import org.osmdroid.events.ScrollEvent;
import org.osmdroid.events.ZoomEvent;
import org.osmdroid.util.BoundingBoxE6;
import org.osmdroid.util.GeoPoint;
import org.osmdroid.views.overlay.ItemizedIconOverlay;
import org.osmdroid.views.overlay.OverlayItem;

/**
 * The MapListener callbacks both return false. onClick dispatches by view id for every view given
 * this listener in initView except ivLocation, which has its own listener.
 */
public class PoiOnLineMapActivity extends BaseActivity implements MapListener,
		View.OnClickListener {

	/**
	 * The annotated fields are read in initView right after ViewFinder.find(this) in onCreate, so
	 * that call must come before any code that touches them.
	 */
	@ViewBinder
	RelativeLayout rlMapList, rlMap;
	@ViewBinder
	ImageView ivRightImg, ivLeftBack;
	@ViewBinder
	ListView listMap;
	@ViewBinder
	FrameLayout flContainer;
	@ViewBinder
	LinearLayout llTopAreaContainer,llBottomBar;
	@ViewBinder
	ProgressBar pbCrosswise;
	@ViewBinder
	TextView tvTitle,tvSortRecommend,tvSortDistance;
	private IMapController mMapController;
	private RRUUMapView mMapView;
	private CurrentLocationOverlay mylocationLayer;
	/**
	 * ivOffline's tag holds the id of the drawable it shows (xz, ztz, ylx, jyz or kgx).
	 * offLineClick reads it back as the download state, so image and tag are always set together.
	 */
	private ImageView ivBack, ivList, ivOffline,ivOfflinebg,ivLocation;
	private ProTabView tab;
	private Location mostRecentLocation;
	/**
	 * index is 1 while the map face shows and 0 while the list face shows. indexTab is the
	 * selected tab, which is also the position of the group in playPoiBean.poilist that the list
	 * adapter shows.
	 */
	private int index = 1, indexTab = 0;
	private DestinationBean_V10.DestinationBournBean selectedDestination;
	private PoiMapListAdapter adapter;
	/**
	 * A flat list of the POIs from every group. setData appends to it and nothing here clears it.
	 */
	public List<PlayPoiBean.PoiBean> poilist;
	/**
	 * Holds every marker bitmap made in setData so onDestroy can recycle them.
	 */
	private List<Bitmap> bitmapList;
	/**
	 * Holds the active file download. Each start path in offLineClick requires it to be null, so a
	 * second download can't start while one exists; poiZipDownload replaces it with the zip
	 * download.
	 */
	private DownloadMapApi downloadMapApi;
	private PlayPoiBean playPoiBean;
	/**
	 * isOfflineClick gates offLineClick: it becomes true at the end of setData and is false during
	 * extraction. isDownloading and isPause drive the pause toggle. isPoiClick is set by
	 * dispatchTouchEvent.
	 */
	private boolean isOfflineClick = false, isMapList = false, isPause = false,
			isDownloading = false,isPoiClick;
	/**
	 * Combined download percent, 0 to 100, over the map plus the zip. Progress callbacks only ever
	 * raise it, and the value 100 selects the "switch to offline map" dialog.
	 */
	private int mProgress = 0;
	/**
	 * The three cache paths are built per bourn_id in onCreate. FilePath is the download
	 * directory, where both archives and their extracted folders live.
	 */
	private String cacheContentDataPath = "", cacheMapVersionPath = "", FilePath,
			cachePoizipVersionPath = "";
	/**
	 * mapSize and zipSize come from the response strings. currentMapSize and currentZipSize are
	 * the sizes already on disk, read in setData.
	 */
	private long zipSize,currentZipSize,mapSize,currentMapSize;
	/**
	 * "0" asks for recommended order and "1" for distance order; the value goes to the API as its
	 * sort argument.
	 */
	private String sort="0";

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// 初始化MapSDK引擎
		MapUtils.initializeLibrary(this);
		super.onCreate(savedInstanceState);
		getWindow().setFlags(
				WindowManager.LayoutParams.FLAG_FULLSCREEN,
				WindowManager.LayoutParams.FLAG_FULLSCREEN);
		setContentView(R.layout.activity_poi_online_map);
		// This must run before initView, which uses bound fields such as listMap, llBottomBar and
		// tvTitle.
		ViewFinder.find(this);
		initTopBar(getString(R.string.map));
		DataMgr.setPermissionWriteExternalStorage(mContext);
		initView();
		if (getIntent() != null && getIntent().getExtras() != null) {
			// With the IsMapList extra set to true, the screen opens on the list face instead of
			// the map.
			isMapList = getIntent().getExtras().getBoolean("IsMapList", false);
		}
		if (!DataMgr.isNetworkAvailable(mContext)) {
			// This only warns the user; loading goes on below from the cached response.
			ToastUtils.show(mContext, "网络异常，稍后重试", true);
		}
		// The cached destination must be present, because its bourn_id is read at once to build
		// the three per-destination cache paths.
		selectedDestination = (DestinationBean_V10.DestinationBournBean) CacheDataUtils.getCacheByKey("Selected_Destination_Model_V10");
		// For example, bourn_id "12" gives <parent of files dir>/PoiMapCacheData_V10_12.data.
		cacheContentDataPath = this.getFilesDir().getParent()+"/PoiMapCacheData_V10_"+selectedDestination.bourn_id+".data";
		cacheMapVersionPath = this.getFilesDir().getParent()+"/PoiMapVersionData_V10_"+selectedDestination.bourn_id+".data";
		cachePoizipVersionPath = this.getFilesDir().getParent()+"/PoiZipVersionData_V10_"+selectedDestination.bourn_id+".data";
		poilist = new ArrayList<>();
		bitmapList = new ArrayList<>();
		FilePath = FileUtils.getDiskFilesDir(mContext).getPath();
		if (isMapList) {
			// index is set to 0 so the first ivList or ivRightImg tap rotates back to the map,
			// matching the face now visible.
			index = 0;
			rlMap.setVisibility(View.GONE);
			rlMapList.setVisibility(View.VISIBLE);
		}
		// The dialog is dismissed by setData, or by the 10-second timer below if setData never
		// runs.
		showWaitingDialog(mContext);
		if (DataMgr.isNetworkAvailable(mContext)) {
			// Online, getData("0") runs setData and saves the response for later offline starts.
			getData("0");
		} else {
			// Offline, the last saved response is used. If none was ever saved, the screen stays
			// empty and only the timer removes the dialog.
			playPoiBean = (PlayPoiBean) CacheDataUtils.getCacheData(cacheContentDataPath);
			if(playPoiBean!=null){
				setData();
			}
		}
		// This is a fallback so the waiting dialog stays at most 10 seconds when the request fails
		// or the cache is empty.
		mHandler.postDelayed(new Runnable() {

			@Override
			public void run() {
				dismissWaitingDialog();
			}
		}, 10000);

	}

	/**
	 * 获取文件 Size
	 * @param file
	 */
	private long getFileSize(String FilePath,String file) {
		// Returns 0 when FilePath/file is missing, empty or unreadable, and otherwise its size
		// from FileUtils. setData uses it to find how much of each download is already on disk.
		long cSize = 0;
		File f = new File(FilePath, file);
		if (f.exists()) {
			try {
				if (FileUtils.getFileSize(f) > 0) {
					cSize =  FileUtils.getFileSize(f);
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
		}

		return cSize;
	}

	/**
	 * Binds the views that have no annotation, sets up the map view, and wires the click
	 * listeners. It runs before any data arrives.
	 */
	private void initView() {
		ivBack = (ImageView) findViewById(R.id.ivBack);
		ivList = (ImageView) findViewById(R.id.ivList);
		ivOffline = (ImageView) findViewById(R.id.ivOffline);
		ivOfflinebg = (ImageView) findViewById(R.id.ivOfflinebg);
		mMapView = (RRUUMapView) findViewById(R.id.mapView);
		ivLocation = (ImageView) findViewById(R.id.ivLocation);
		// The start tag is xz, so offLineClick takes its last branch, the download prompt, until
		// setData sets another state.
		ivOffline.setTag(Integer.valueOf(R.drawable.xz));
		adapter = new PoiMapListAdapter(mContext);
		listMap.setAdapter(adapter);
		mostRecentLocation = LocationMgr.getInstance(mContext).getLocation(false);
		// A location of exactly (0,0) counts as no fix and hides the sort bar. setData and
		// setDataSort may later change this from has_distancesort.
		if (mostRecentLocation != null&&(mostRecentLocation.getLatitude()!=0||mostRecentLocation.getLongitude()!=0)) {
			llBottomBar.setVisibility(View.VISIBLE);
		}else{
			llBottomBar.setVisibility(View.GONE);
		}
		View view = LayoutInflater.from(mContext).inflate(
				R.layout.listmap_footer_view_layout, null);
		listMap.addFooterView(view);
		tvTitle.setText(getResources().getString(R.string.main_home_play_poi));
		mMapView.setBuiltInZoomControls(false);
		mMapView.setMultiTouchControls(true);
		mMapView.setMapListener(this);
		mMapView.setKeepScreenOn(true);
		mMapView.setUseDataConnection(true);
		// Tiles are fetched online from this source, since data connection use was switched on
		// above.
		mMapView.setTileSource(new GoogleChinaTileSource());
		// Zoom can't go below 3. The start zoom of 15 holds until setData fits the POIs or applies
		// map_gradeonline.
		mMapView.setMinZoomLevel(3);
		mMapController = mMapView.getController();
		mMapController.setZoom(15);
		ivBack.setOnClickListener(this);
		ivList.setOnClickListener(this);
		ivOffline.setOnClickListener(this);
		ivRightImg.setOnClickListener(this);
		ivLeftBack.setOnClickListener(this);
		tvSortRecommend.setOnClickListener(this);
		tvSortDistance.setOnClickListener(this);
		// The location button checks permission and a real fix, then asks for permission if needed
		// and turns on the location overlay.
		ivLocation.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {

				boolean hasPermiss = PermissionsManager.getInstance()
						.hasPermission((Activity) mContext, "android.permission.ACCESS_FINE_LOCATION");
				mostRecentLocation = LocationMgr.getInstance(mContext).getLocation(false);
				if (mostRecentLocation == null || (mostRecentLocation.getLatitude() == 0 && mostRecentLocation.getLongitude() == 0)) {
					// A missing or (0,0) fix counts like a missing permission, so the settings
					// hint toast shows even when permission is already granted.
					hasPermiss = false;
				}
				if (!hasPermiss) {
					ToastUtils.show(mContext,"请打开应用的位置权限（设置->应用->任游->权限）");
				}
				// The location overlay is added the first time the permission is granted and enabled again afterwards.
				PermissionsManager.getInstance().requestPermissionsIfNecessaryForResult((Activity) mContext,
						new String[] {"android.permission.ACCESS_FINE_LOCATION"}, new PermissionsResultAction() {
							@Override
							public void onGranted() {
								if (mylocationLayer == null) {
									mylocationLayer = new CurrentLocationOverlay(PoiOnLineMapActivity.this, mMapView);
									mMapView.getOverlays().add(mylocationLayer);
								}
								// Compass, follow and location updates are enabled on every grant,
								// including when the layer already exists.
								mylocationLayer.enableCompass();
								mylocationLayer.enableFollowLocation();
								mylocationLayer.enableMyLocation();
							}

							@Override
							public void onDenied(String permission) {

							}
						});
			}
		});
	}
	/**
	 * Refetches POIs with the given sort. On success it only refreshes the list and sort bar
	 * through setDataSort, and unlike getData it never rebuilds markers or writes the cache.
	 */
	private void getUpdateData(final String sort){
		PlayPoiApi api = new PlayPoiApi();
		api.apiListener=new BaseApi.APIListener() {
			@Override
			public void onApiResponse(BaseApi api) {
				// Success needs both HTTP 200 and content code 0; any other result shows the
				// server's message in a toast for 2000 ms.
				if (api.responseCode == 200) {
					if (api.contentCode == 0) {
						playPoiBean = (PlayPoiBean) api.responseData;
						if (playPoiBean != null) {
							setDataSort();
						}
					} else {
						ToastUtils.show(mContext, api.contentMesage, 2000);
					}
				} else {
					ToastUtils.show(mContext, api.responseMessage, 2000);
				}
			}
		};
		// point is "lat,lng", or empty when there is no location, so the request is still sent
		// without one.
		String point = "";
		if (LocationMgr.getInstance(mContext).getLocation(false) != null) {
			point = String.valueOf(LocationMgr.getInstance(mContext).getLocation().getLatitude()) + ","
					+ String.valueOf(LocationMgr.getInstance(mContext).getLocation().getLongitude());
		}
		String id = "";
		if (selectedDestination != null) {
			id = selectedDestination.bourn_id;
		}
		api.sendRequest(id, "", point, sort);
	}
	/**
	 * Fetches POIs for the selected destination. Sort "0", the only value onCreate passes, goes
	 * through setData and saves the response; any other sort only refreshes the list.
	 */
	private void getData(final String sort) {
		PlayPoiApi api = new PlayPoiApi();
		api.apiListener = new BaseApi.APIListener() {
			@Override
			public void onApiResponse(BaseApi api) {
				if (api.responseCode == 200) {
					if (api.contentCode == 0) {
						playPoiBean = (PlayPoiBean) api.responseData;
						if (playPoiBean != null) {
							if(sort.equals("0")){
								setData();
								// The response is saved after setData, so the offline start path
								// in onCreate reuses exactly what was last shown.
								CacheDataUtils.saveCacheData(cacheContentDataPath, playPoiBean);
							}else{
								setDataSort();
							}
						}
					} else {
						ToastUtils.show(mContext, api.contentMesage, 2000);
					}
				} else {
					ToastUtils.show(mContext, api.responseMessage, 2000);
				}
			}
		};
		String point = "";
		if (LocationMgr.getInstance(mContext).getLocation(false) != null) {
			point = String.valueOf(LocationMgr.getInstance(mContext)
					.getLocation().getLatitude())
					+ ","
					+ String.valueOf(LocationMgr.getInstance(mContext)
					.getLocation().getLongitude());
		}
		String id = "";
		if (selectedDestination != null) {
			id = selectedDestination.bourn_id;
		}
		api.sendRequest(id, "", point, sort);
	}


	/**
	 * Builds the whole screen from playPoiBean, including markers, map extent, offline state, tabs
	 * and list. It appends to poilist, and each marker index maps to its POI through markerPois.
	 */
	private void setData() {
		dismissWaitingDialog();
		// 是否显示距离
		if(StringUtils.isNotEmpty(playPoiBean.has_distancesort)){
			if(playPoiBean.has_distancesort.equals("1")){
				llBottomBar.setVisibility(View.VISIBLE);
			}else{
				llBottomBar.setVisibility(View.GONE);
			}
		}
		if (CollectionUtils.isNotEmpty(playPoiBean.poilist)) {
			// Flattens the groups and copies each group's poi_type onto its POIs, because the
			// marker icon choice below works on the flat list.
			for (int j = 0; j < playPoiBean.poilist.size(); j++) {
				if (CollectionUtils.isNotEmpty(playPoiBean.poilist.get(j).poi)) {
					for (int i = 0; i < playPoiBean.poilist.get(j).poi.size(); i++) {
						playPoiBean.poilist.get(j).poi.get(i).poi_type = playPoiBean.poilist.get(j).poi_type;
						poilist.add(playPoiBean.poilist.get(j).poi.get(i));
					}
				}
			}
		}
		// The offline button appears only when the response gives both a map size and a map URL.
		if(playPoiBean.map!=null&&StringUtils.isNotEmpty(playPoiBean.map.mapsize)&&StringUtils.isNotEmpty(playPoiBean.map.mapurl)) {
			ivOfflinebg.setVisibility(View.VISIBLE);
			ivOffline.setVisibility(View.VISIBLE);
			String file = FileUtils.getFileFullName(playPoiBean.map.mapurl);
			// The file name comes from the URL, and its size on disk shows how much of the map was
			// already downloaded.
			currentMapSize = getFileSize(FilePath, file);
			mapSize = Long.parseLong(playPoiBean.map.mapsize);
			// The first map version seen is stored; once a version is cached, it is left as is
			// here.
			if(StringUtils.isNotEmpty(playPoiBean.map.mapversion)) {
				String mapVersion = (String) CacheDataUtils.getCacheData(cacheMapVersionPath);
				if(StringUtils.isNotEmpty(mapVersion)) {
					if(!mapVersion.equals(playPoiBean.map.mapversion)) {
					}
				} else{
					CacheDataUtils.saveCacheData(cacheMapVersionPath, playPoiBean.map.mapversion);
				}
			}
		}else{
			ivOfflinebg.setVisibility(View.GONE);
			ivOffline.setVisibility(View.GONE);
		}
		if(playPoiBean.poizip!=null&&StringUtils.isNotEmpty(playPoiBean.poizip.zipversion)) {
			String zipVersion = (String) CacheDataUtils.getCacheData(cachePoizipVersionPath);
			// The zip version is stored only when none is cached yet.
			if(!StringUtils.isNotEmpty(zipVersion)) {
				CacheDataUtils.saveCacheData(cachePoizipVersionPath,playPoiBean.poizip.zipversion);
			}
			String file = FileUtils.getFileFullName(playPoiBean.poizip.zipurl);
			currentZipSize = getFileSize(FilePath,file);
			zipSize = Long.parseLong(playPoiBean.poizip.zipsize);
			// The zip archive is deleted after extraction. So when the zip is absent but the map
			// is fully on disk and the extracted zip folder exists, the zip counts as complete.
			if (currentZipSize == 0 && currentMapSize > 0 && currentMapSize >= mapSize
					&& new File(FilePath, FileUtils.getFileName(file)).exists()) {
				currentZipSize = zipSize;
			}
			// The zip size is saved in preferences under the zip file name.
			PreferenceHelper.saveToSharedPreferences(file, zipSize);
		}

		if(currentMapSize>0||currentZipSize>0) {
			// For example, map 80 of 100 on disk and zip 0 of 20 gives 100*80/120 = 66, so the bar
			// shows 66 and the button takes the ztz state. A full 120 of 120 gives 100 and the ylx
			// state.
			mProgress = (int)(100.0f*(currentMapSize+ currentZipSize)/(mapSize+zipSize));
			if(mProgress <100){
				pbCrosswise.setVisibility(View.VISIBLE);
				pbCrosswise.setProgress(mProgress);
				ivOffline.setImageResource(R.drawable.ztz);
				ivOffline.setTag(Integer.valueOf(R.drawable.ztz));
			} else{
				ivOffline.setImageResource(R.drawable.ylx);
				ivOffline.setTag(Integer.valueOf(R.drawable.ylx));
			}
		}
		// Only from this point does offLineClick react to taps.
		isOfflineClick = true;
		if (CollectionUtils.isNotEmpty(poilist)) {
			// With 10 or fewer POIs the map zooms to fit them all. Otherwise it centers on
			// bourn_point at the server's map_gradeonline zoom, which must parse as an integer.
			if (poilist.size() < 11) {
				ArrayList<GeoPoint> locList = new ArrayList<GeoPoint>();
				for (int i = 0; i < poilist.size(); i++) {
					PlayPoiBean.PoiBean bean = poilist.get(i);
					double[] l = StringUtils
							.changeCoordinateString(bean.poi_location);
					// changeCoordinateString yields latitude first, then longitude, in the order
					// GeoPoint takes them.
					GeoPoint point = new GeoPoint(l[0], l[1]);
					locList.add(point);
				}
				BoundingBoxE6 bound=BoundingBoxE6.fromGeoPoints(locList);
				mMapView.zoomToBoundingBox(bound);
			} else {
				double[] loc = StringUtils
						.changeCoordinateString(playPoiBean.bourn_point);
				GeoPoint startPoint = new GeoPoint(loc[0], loc[1]);
				mMapController.setCenter(startPoint);
				int zoom = Integer.valueOf(playPoiBean.map_gradeonline);
				mMapController.setZoom(zoom);
			}
			BitmapHelper bitmapHelper = new BitmapHelper();
			List<OverlayItem> items = new ArrayList<OverlayItem>();
			// markerPois is filled in step with items, and only for POIs whose point and bitmap
			// both succeed. So overlay item i is always POI i here, even when a bad POI is
			// skipped.
			final List<PlayPoiBean.PoiBean> markerPois = new ArrayList<PlayPoiBean.PoiBean>();
			for (int i = 0; i < poilist.size(); i++) {
				PlayPoiBean.PoiBean bean = poilist.get(i);
				String poiloc = bean.poi_location;
				double[] poiloc2 = StringUtils.changeCoordinateString(poiloc);
				// A failure for one POI, such as a bad coordinate or a null type, skips just that
				// marker.
				try {
					GeoPoint point = new GeoPoint(poiloc2[0], poiloc2[1]);
					Bitmap bitmap;
					// Types "1", "3", "2" and "4" each have two icons, and poi_must "1" picks the
					// "4" variant. Any other type gets the default jingdian3 icon.
					if (bean.poi_type.equals("1")) {//景点
						if(bean.poi_must.equals("1")){
							bitmap = bitmapHelper.LayoutToBitmap(
									LayoutInflater.from(mContext), R.layout.map_jingdian2_item, R.drawable.jingdian4,
									bean.poi_title_cn);
						}else{
							bitmap = bitmapHelper.LayoutToBitmap(
									LayoutInflater.from(mContext), R.layout.map_jingdian2_item, R.drawable.jingdian3,
									bean.poi_title_cn);
						}
					} else if (bean.poi_type.equals("3")) {//活动
						if(bean.poi_must.equals("1")){
							bitmap = bitmapHelper.LayoutToBitmap(
									LayoutInflater.from(mContext), R.layout.map_jingdian2_item, R.drawable.huodong4,
									bean.poi_title_cn);
						}else{
							bitmap = bitmapHelper.LayoutToBitmap(
									LayoutInflater.from(mContext), R.layout.map_jingdian2_item, R.drawable.huodong3,
									bean.poi_title_cn);
						}
					} else if (bean.poi_type.equals("2")) {//美食
						if(bean.poi_must.equals("1")){
							bitmap = bitmapHelper.LayoutToBitmap(
									LayoutInflater.from(mContext), R.layout.map_jingdian2_item, R.drawable.meishi4,
									bean.poi_title_cn);
						}else{
							bitmap = bitmapHelper.LayoutToBitmap(
									LayoutInflater.from(mContext), R.layout.map_jingdian2_item, R.drawable.meishi3,
									bean.poi_title_cn);
						}
					} else if (bean.poi_type.equals("4")) {//购物
						if(bean.poi_must.equals("1")){
							bitmap = bitmapHelper.LayoutToBitmap(
									LayoutInflater.from(mContext), R.layout.map_jingdian2_item, R.drawable.gouwu4,
									bean.poi_title_cn);
						}else{
							bitmap = bitmapHelper.LayoutToBitmap(
									LayoutInflater.from(mContext), R.layout.map_jingdian2_item, R.drawable.gouwu3,
									bean.poi_title_cn);
						}
					} else {
						bitmap = bitmapHelper.LayoutToBitmap(
								LayoutInflater.from(mContext), R.layout.map_jingdian2_item, R.drawable.jingdian3,
								bean.poi_title_cn);
					}
					// Title and snippet stay empty, since the marker bitmap already carries
					// poi_title_cn.
					OverlayItem item = new OverlayItem("", "", point);
					item.setMarker(new BitmapDrawable(bitmap));
					items.add(item);
					markerPois.add(bean);
					bitmapList.add(bitmap);

				} catch (Exception e) {
					e.printStackTrace();
				}

			}
			CustomMarker marker = new CustomMarker(
					items, new ItemizedIconOverlay.OnItemGestureListener<OverlayItem>() {
				@Override
				public boolean onItemSingleTapUp(int index, OverlayItem item) {
					// Taps pass only when the last touch was a click rather than a map drag. The
					// index bound keeps markerPois.get from throwing when the overlay holds more
					// items than markerPois.
					if (isPoiClick&&CollectionUtils.isNotEmpty(markerPois)&&index< markerPois.size()) {

						PlayPoiBean.PoiBean bean = markerPois.get(index);
						// Splits on an ASCII comma, '|' or a full-width comma. Only a value with
						// exactly two parts opens the dialog, and a parse failure is caught and
						// printed.
						String loc[] = bean.poi_location.split("[,|，]");
						if (loc != null && loc.length == 2) {
							try {
								double latitude = Double.valueOf(loc[0]);
								double longitude = Double.valueOf(loc[1]);

								PoiMapDialog dialog = new PoiMapDialog(
										mContext, bean.poi_id, latitude,
										longitude);
								dialog.setData(bean);
								dialog.show();
								DataMgr.recordData("playpoi_map_poi_click", "周边必玩－地图POI点击", bean.poi_title_cn);

							} catch (Throwable tr) {
								tr.printStackTrace();
							}

						}

					}

					// The tap is always reported as handled, even when it was a drag or the index
					// is out of range.
					return true;
				}

				@Override
				public boolean onItemLongPress(int index, OverlayItem item) {
					// Long presses are not handled, so they pass on to the map.
					return false;
				}
			}, mMapView.getResourceProxy()
			);

			mMapView.getOverlays().add(marker);
			mMapView.invalidate();
		}
		// Builds one tab per group, titled by poi_typename. The tab view is added to
		// llTopAreaContainer on each call of setData.
		tab = new ProTabView(mContext);
		List<String> titles = new ArrayList<String>();
		for (int i = 0; playPoiBean.poilist != null && i < playPoiBean.poilist.size(); i++) {
			titles.add(playPoiBean.poilist.get(i).poi_typename);
		}
		tab.setTextSize(14);
		tab.initView(titles);
		tab.setProTabViewListener(new ProTabView.ProTabViewListener() {
			@Override
			public void tabIndexChanged(int index) {
				indexTab = index;
				tab.setTabIndex(indexTab);
				// The list shows only the selected group's POIs, not the flat poilist used for
				// markers.
				adapter.setDataList(playPoiBean.poilist.get(indexTab).poi);
				adapter.notifyDataSetChanged();
			}
		});
		llTopAreaContainer.addView(tab);
		if (CollectionUtils.isNotEmpty(playPoiBean.poilist)) {
			// Starts on indexTab, which is 0 unless a tab was picked earlier.
			tab.setTabIndex(indexTab);
			adapter.setDataList(playPoiBean.poilist.get(indexTab).poi);
			adapter.notifyDataSetChanged();
		}
	}
	/**
	 * Shows the current tab's group from the new response and updates the sort bar from
	 * has_distancesort. The map, the markers and poilist are left as they are.
	 */
	private void setDataSort() {
		if(playPoiBean!=null&&CollectionUtils.isNotEmpty(playPoiBean.poilist)){
			adapter.setDataList(playPoiBean.poilist.get(indexTab).poi);
			adapter.notifyDataSetChanged();
		}
		// 是否显示距离
		if(playPoiBean!=null&&StringUtils.isNotEmpty(playPoiBean.has_distancesort)){
			if(playPoiBean.has_distancesort.equals("1")){
				llBottomBar.setVisibility(View.VISIBLE);
			}else{
				llBottomBar.setVisibility(View.GONE);
			}
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.ivBack:
			finish();
			break;
		case R.id.ivList:
			// ivList flips the faces and also refetches the list with the current sort, while
			// ivRightImg below only flips.
			if (index == 1) {
				// Tag 1 makes SwapViews show the list, and tag 0 shows the map, so the tag always
				// names the face that ends up visible.
				applyRotation(1, 0, 90);
				index = 0;
			} else {
				applyRotation(0, 0, -90);
				index = 1;
			}
			getUpdateData(sort);
			DataMgr.recordData("playpoi_map_list_click", "周边必玩－地图列表按钮点击");
			break;
		case R.id.ivOffline:
			offLineClick();
			DataMgr.recordData("playpoi_map_offline_click", "周边必玩－离线地图点击");
			break;
		case R.id.ivLeftBack:
			finish();
			break;
		case R.id.ivRightImg:
			if (index == 1) {
				applyRotation(1, 0, 90);
				index = 0;
			} else {
				applyRotation(0, 0, -90);
				index = 1;
			}
			DataMgr.recordData("playpoi_map_button_click", "周边必玩－列表地图按钮点击");
			break;
		case R.id.tvSortRecommend:
			// The chosen order is highlighted in red and kept in sort, so later ivList taps
			// refetch with it.
			sort = "0";
			tvSortRecommend.setTextColor(getResources().getColor(R.color.red_fc665e));
			tvSortDistance.setTextColor(getResources().getColor(R.color.black_111111));
			getUpdateData("0");
			DataMgr.recordData("playpoi_map_sortrecommend_click", "周边必玩－列表－推荐排序点击");
			break;
		case R.id.tvSortDistance:
			sort ="1";
			tvSortRecommend.setTextColor(getResources().getColor(R.color.black_111111));
			tvSortDistance.setTextColor(getResources().getColor(R.color.red_fc665e));
			getUpdateData("1");
			DataMgr.recordData("playpoi_map_sortdistance_click", "周边必玩－列表－距离排序点击");
			break;
		}
	}

	/**
	 * Does nothing until setData has run, and nothing while an archive is being extracted. It
	 * branches on ivOffline's tag: kgx prompts for an update, ztz continues or finishes a paused
	 * or partial download, and every other tag goes to the last branch. Within each branch the
	 * first matching case wins.
	 */
	private void offLineClick() {
		if (isOfflineClick) {
			// 有更新
			if (((int) ivOffline.getTag()) == R.drawable.kgx) {
				if(!isFinishing()) {
					DeleteDialog dialog = new DeleteDialog(mContext, "Hi,"
							+ selectedDestination.bourn_name + "的离线地图可以更新了");
					dialog.setCancelText("取消");
					dialog.setOkText("立即更新");
					dialog.show();
					dialog.okListener = new DeleteDialog.DeleteDialogListener() {
						@Override
						public void onOK() {
							// 底层下载
							if (downloadMapApi == null&&StringUtils.isNotEmpty(playPoiBean.map.mapurl)) {
								ivOffline.setImageResource(R.drawable.xz);
								ivOffline.setTag(Integer.valueOf(R.drawable.xz));
								downloadMapApi = new DownloadMapApi();
								downloadMapApi.sendRequest(playPoiBean.map.mapurl, FilePath);
								downloadMapApi.apiListener = new BaseFileApi.FileAPIListener() {
									@Override
									public void onFileSize(long size) {
									}
									@Override
									public void onFileProgress(int percent) {
										isDownloading = true;
										pbCrosswise.setVisibility(View.VISIBLE);
										// This listener takes progress from onFileProgress, and
										// the check only lets the bar move forward.
										if (percent >= mProgress) {
											mProgress = percent;
											pbCrosswise.setProgress(percent);
										}
									}

									@Override
									public void onApiResponse(
											BaseFileApi api) {
										isDownloading = false;
										isPause = false;
										mProgress = 100;
										// This local zipSize hides the field, so 0 is what gets
										// saved under the map URL key.
										long zipSize = 0;
										PreferenceHelper.saveToSharedPreferences(playPoiBean.map.mapurl, zipSize);
										SKMapsInitSettings initMapSettings = new SKMapsInitSettings();
										initMapSettings.setPreinstalledMapsPath(FilePath);
										String file = FileUtils.getFileFullName(playPoiBean.map.mapurl);
										final String FileName = FileUtils.getFileName(file);
										ZipExtractorTask zipExtractorTask = new ZipExtractorTask(FilePath + "/" + file, FilePath + "/" + FileName, mContext, true, new ZipExtractorTask.UpZipListener() {
											@Override
											public void upZiping() {
												// While extracting, the button shows jyz and
												// isOfflineClick blocks further taps until
												// upZipSuccess.
												isOfflineClick = false;
												ivOffline.setImageResource(R.drawable.jyz);
												ivOffline.setTag(Integer.valueOf(R.drawable.jyz));
											}

											@Override
											public void upZipSuccess() {
												pbCrosswise.setVisibility(View.GONE);
												ivOffline.setImageResource(R.drawable.ylx);
												ivOffline.setTag(Integer.valueOf(R.drawable.ylx));
												SKMapsInitSettings initMapSettings = new SKMapsInitSettings();
												initMapSettings.setPreinstalledMapsPath(FilePath);
												// The extracted folder is registered as an offline
												// package, and a return of 1 is treated as success.
												int i = SKPackageManager.getInstance().addOfflinePackage(FilePath + "/" + FileName, FileName);
												if (1==i){
													CacheDataUtils.saveCacheData(cacheMapVersionPath,playPoiBean.map.mapversion);
												}
												isOfflineClick = true;
											}
										});
										zipExtractorTask.execute();
									}

								};
							}
						}
					};
				}
			// 点击暂停按钮
			} else if (((int) ivOffline.getTag()) == R.drawable.ztz) {
				// 底层下载
				if(!isFinishing()&&currentMapSize < mapSize && downloadMapApi == null&&StringUtils.isNotEmpty(playPoiBean.map.mapsize)&&StringUtils.isNotEmpty(playPoiBean.map.mapurl)) {
					ivOffline.setImageResource(R.drawable.xz);
					ivOffline.setTag(Integer.valueOf(R.drawable.xz));
					downloadMapApi = new DownloadMapApi();
					downloadMapApi.sendRequest(playPoiBean.map.mapurl,FilePath);
					downloadMapApi.apiListener = new BaseFileApi.FileAPIListener() {
						@Override
						public void onFileSize(long size) {
							isDownloading = true;
							pbCrosswise.setVisibility(View.VISIBLE);
							// Map progress is counted against both files, so 40 of map 80 plus zip
							// 20 gives 40 percent.
							int percent = (int) (100.0f * size / (mapSize + zipSize));
							if (percent >= mProgress) {
								mProgress = percent;
								pbCrosswise.setProgress(mProgress);
							}
						}
						@Override
						public void onFileProgress(int percent) {
						}

						@Override
						public void onApiResponse(BaseFileApi api) {
							long zipSize = 0;
							PreferenceHelper.saveToSharedPreferences(playPoiBean.map.mapurl,zipSize);
							SKMapsInitSettings initMapSettings = new SKMapsInitSettings();
							initMapSettings.setPreinstalledMapsPath(FilePath);
							// The zip download starts before the map is extracted, and it replaces
							// downloadMapApi, so later pause taps act on the zip download.
							poiZipDownload();
							String file = FileUtils.getFileFullName(playPoiBean.map.mapurl);
							final String FileName = FileUtils.getFileName(file);
							ZipExtractorTask zipExtractorTask = new ZipExtractorTask(FilePath + "/" + file , FilePath + "/" + FileName, mContext, true, new ZipExtractorTask.UpZipListener() {
								@Override
								public void upZiping() {
								}

								@Override
								public void upZipSuccess() {
									SKMapsInitSettings initMapSettings = new SKMapsInitSettings();
									initMapSettings.setPreinstalledMapsPath(FilePath);
									SKPackageManager.getInstance().addOfflinePackage(FilePath + "/" + FileName, FileName);
								}
							});
							zipExtractorTask.execute();
						}
					};
				}else if(!isFinishing()&&currentZipSize < zipSize && downloadMapApi == null&&playPoiBean.poizip!=null&&StringUtils.isNotEmpty(playPoiBean.poizip.zipurl)) {
					ivOffline.setImageResource(R.drawable.xz);
					ivOffline.setTag(Integer.valueOf(R.drawable.xz));
					downloadMapApi = new DownloadMapApi();
					downloadMapApi.sendRequest(playPoiBean.poizip.zipurl,FilePath);
					downloadMapApi.apiListener = new BaseFileApi.FileAPIListener() {
						@Override
						public void onFileSize(long size) {
							isDownloading = true;
							pbCrosswise.setVisibility(View.VISIBLE);
							// The whole map counts as done, so 10 of a 20 zip after an 80 map
							// gives 100*90/100 = 90.
							int percent = (int) (100.0f * (mapSize + size) / (mapSize + zipSize));
							if (percent >= mProgress) {
								mProgress = percent;
								pbCrosswise.setProgress(mProgress);
							}
						}
						@Override
						public void onFileProgress(int percent) {
						}

						@Override
						public void onApiResponse(BaseFileApi api) {
							isDownloading = false;
							isPause = false;
							mProgress = 100;
							long zipSize = 0;
							PreferenceHelper.saveToSharedPreferences(playPoiBean.poizip.zipurl,zipSize);
							String file = FileUtils.getFileFullName(playPoiBean.poizip.zipurl);
							final String FileName = FileUtils.getFileName(file);
							ZipExtractorTask zipExtractorTask = new ZipExtractorTask(FilePath + "/" + file , FilePath + "/" + FileName, mContext, true, new ZipExtractorTask.UpZipListener() {
								@Override
								public void upZiping() {
									isOfflineClick = false;
									ivOffline.setImageResource(R.drawable.jyz);
									ivOffline.setTag(Integer.valueOf(R.drawable.jyz));
								}

								@Override
								public void upZipSuccess() {
									pbCrosswise.setVisibility(View.GONE);
									ivOffline.setImageResource(R.drawable.ylx);
									ivOffline.setTag(Integer.valueOf(R.drawable.ylx));
									isOfflineClick = true;
									String file = FileUtils.getFileFullName(playPoiBean.poizip.zipurl);
									// The zip archive is deleted after extraction. setData then
									// relies on the extracted folder to treat the zip as complete.
									FileUtils.delFile(FilePath + "/" + file);
									if(!isFinishing()) {
										DeleteDialog dialog = new DeleteDialog(mContext, "离线地图下载完成，现在切换？");
										dialog.setCancelText("下次再说");
										dialog.setOkText("立即切换");
										dialog.show();
										dialog.okListener = new DeleteDialog.DeleteDialogListener() {
											@Override
											public void onOK() {
												UIHelper.startActivity(mContext, PoiOfflineMapActivity.class);
												DataMgr.recordData("playpoi_map_goto_offlinemap_click", "周边必玩－离线地图完成弹框－立即切换点击");
												// Switching to the offline map screen closes this
												// one.
												finish();
											}
										};
										dialog.cancelListener = new DeleteDialog.DeleteDialogCancelListener() {
											@Override
											public void onCancel() {
												DataMgr.recordData("playpoi_map_goto_cancel_click", "周边必玩－离线地图完成弹框－下次再说点击");
											}
										};
									}
								}
							});
							zipExtractorTask.execute();
						}

					};
				} else if (isDownloading && mProgress < 100) {
					if (isPause) {
						isPause = false;
						downloadMapApi.setPause(isPause);
						ivOffline.setImageResource(R.drawable.xz);
						ivOffline.setTag(Integer.valueOf(R.drawable.xz));
					} else {
						isPause = true;
						downloadMapApi.setPause(isPause);
						ivOffline.setImageResource(R.drawable.ztz);
						ivOffline.setTag(Integer.valueOf(R.drawable.ztz));
					}

				}else if(mProgress==100){
					if(!isFinishing()) {
						DeleteDialog dialog = new DeleteDialog(mContext, "离线地图下载完成，现在切换？");
						dialog.setCancelText("下次再说");
						dialog.setOkText("立即切换");
						dialog.show();
						dialog.okListener = new DeleteDialog.DeleteDialogListener() {
							@Override
							public void onOK() {
								UIHelper.startActivity(mContext, PoiOfflineMapActivity.class);
								DataMgr.recordData("playpoi_map_goto_offlinemap_click", "周边必玩－离线地图完成弹框－立即切换点击");
								finish();
							}
						};
						dialog.cancelListener = new DeleteDialog.DeleteDialogCancelListener() {
							@Override
							public void onCancel() {
								DataMgr.recordData("playpoi_map_goto_cancel_click", "周边必玩－离线地图完成弹框－下次再说点击");
							}
						};
					}
				}
				// 没有数据，没有下载
			} else {
				// With nothing downloading, this shows a prompt with the total size in M, using
				// integer division by 1000 twice: 85,000,000 plus 15,000,000 gives 100M.
				if(!isFinishing()&& downloadMapApi == null&&StringUtils.isNotEmpty(playPoiBean.map.mapsize)&&StringUtils.isNotEmpty(playPoiBean.map.mapurl)) {
					long size = Long.parseLong(playPoiBean.map.mapsize);
					if(playPoiBean.poizip!=null&&StringUtils.isNotEmpty(playPoiBean.poizip.zipsize)) {
						size = size + Long.parseLong(playPoiBean.poizip.zipsize);
					}
					DeleteDialog dialog = new DeleteDialog(mContext, "下载"
							+ selectedDestination.bourn_name + "的离线地图（"+(size / 1000/ 1000)+"M),境外使用0流量");
					dialog.setCancelText("取消");
					dialog.setOkText("立即下载");
					dialog.show();
					dialog.cancelListener = new DeleteDialog.DeleteDialogCancelListener() {
						@Override
						public void onCancel() {
							DataMgr.recordData("playpoi_map_download_cancel_click", "周边必玩－离线地图下载弹框－取消点击");
						}
					};
					dialog.okListener = new DeleteDialog.DeleteDialogListener() {
						@Override
						public void onOK() {
							DataMgr.recordData("playpoi_map_download_click", "周边必玩－离线地图下载弹框－立即下载点击");
							// The checks are repeated at OK time. When the map is already complete
							// on disk, only the zip is downloaded.
							if (downloadMapApi == null&&StringUtils.isNotEmpty(playPoiBean.map.mapurl)&&mProgress<100) {
								if(currentMapSize < mapSize ) {
									ivOffline.setImageResource(R.drawable.xz);
									ivOffline.setTag(Integer.valueOf(R.drawable.xz));
									downloadMapApi = new DownloadMapApi();
									downloadMapApi.sendRequest(playPoiBean.map.mapurl, FilePath);
									downloadMapApi.apiListener = new BaseFileApi.FileAPIListener() {
										@Override
										public void onFileSize(long size) {
											isDownloading = true;
											pbCrosswise.setVisibility(View.VISIBLE);
											// For a fresh download the same combined percent
											// applies: 30 of map 80 plus zip 20 gives 30.
											int percent = (int) (100.0f * size / (mapSize + zipSize));
											if (percent >= mProgress) {
												mProgress = percent;
												pbCrosswise.setProgress(mProgress);
											}
										}
										@Override
										public void onFileProgress(int percent) {
										}

										@Override
										public void onApiResponse(BaseFileApi api) {
											long zipSize = 0;
											PreferenceHelper.saveToSharedPreferences(playPoiBean.map.mapurl,zipSize);
											SKMapsInitSettings initMapSettings = new SKMapsInitSettings();
											initMapSettings.setPreinstalledMapsPath(FilePath);
											// After the map finishes, the zip download is chained
											// and the map archive is extracted and registered.
											poiZipDownload();
											String file = FileUtils.getFileFullName(playPoiBean.map.mapurl);
											final String FileName = FileUtils.getFileName(file);
											ZipExtractorTask zipExtractorTask = new ZipExtractorTask(FilePath + "/" + file , FilePath + "/" + FileName, mContext, true, new ZipExtractorTask.UpZipListener() {
												@Override
												public void upZiping() {
												}

												@Override
												public void upZipSuccess() {
													SKMapsInitSettings initMapSettings = new SKMapsInitSettings();
													initMapSettings.setPreinstalledMapsPath(FilePath);
													SKPackageManager.getInstance().addOfflinePackage(FilePath + "/" + FileName, FileName);
												}
											});
											zipExtractorTask.execute();
										}

									};
								}else{
									poiZipDownload();
								}
							}
						}
					};
				} else if (isDownloading && mProgress < 100) {
					if (isPause) {
						isPause = false;
						downloadMapApi.setPause(isPause);
						ivOffline.setImageResource(R.drawable.xz);
						ivOffline.setTag(Integer.valueOf(R.drawable.xz));
					} else {
						isPause = true;
						downloadMapApi.setPause(isPause);
						ivOffline.setImageResource(R.drawable.ztz);
						ivOffline.setTag(Integer.valueOf(R.drawable.ztz));
					}
				} else if (mProgress == 100 && !isFinishing()) {
					DeleteDialog dialog = new DeleteDialog(mContext, "离线地图下载完成，现在切换？");
					dialog.setCancelText("下次再说");
					dialog.setOkText("立即切换");
					dialog.show();
					dialog.okListener = new DeleteDialog.DeleteDialogListener() {
						@Override
						public void onOK() {
							UIHelper.startActivity(mContext, PoiOfflineMapActivity.class);
							DataMgr.recordData("playpoi_map_goto_offlinemap_click", "周边必玩－离线地图完成弹框－立即切换点击");
							finish();
						}
					};
					dialog.cancelListener = new DeleteDialog.DeleteDialogCancelListener() {
						@Override
						public void onCancel() {
							DataMgr.recordData("playpoi_map_goto_cancel_click", "周边必玩－离线地图完成弹框－下次再说点击");
						}
					};
				}
			}
		}
	}

	/**
	 * Downloads and extracts the POI zip, then offers to switch to the offline map. When poizip or
	 * its URL is missing, the map alone completes the download.
	 */
	private void poiZipDownload() {
		if(playPoiBean.poizip!=null&&StringUtils.isNotEmpty(playPoiBean.poizip.zipurl)) {
			// A new download object replaces the map one, so pause, resume and cancel in onDestroy
			// all act on the zip download.
			downloadMapApi = new DownloadMapApi();
			downloadMapApi.sendRequest(playPoiBean.poizip.zipurl, FilePath);
			downloadMapApi.apiListener = new BaseFileApi.FileAPIListener() {
				@Override
				public void onFileSize(long size) {
					isDownloading = true;
					pbCrosswise.setVisibility(View.VISIBLE);
					// The map is counted as complete, so the bar continues from where the map
					// download left it.
					int percent = (int) (100.0f * (mapSize + size) / (mapSize + zipSize));
					if (percent >= mProgress) {
						mProgress = percent;
						pbCrosswise.setProgress(mProgress);
					}
				}
				@Override
				public void onFileProgress(int percent) {
				}

				@Override
				public void onApiResponse(BaseFileApi api) {
					isDownloading = false;
					isPause = false;
					mProgress = 100;
					long zipSize = 0;
					PreferenceHelper.saveToSharedPreferences(playPoiBean.poizip.zipurl,zipSize);
					String file = FileUtils.getFileFullName(playPoiBean.poizip.zipurl);
					final String FileName = FileUtils.getFileName(file);
					ZipExtractorTask zipExtractorTask = new ZipExtractorTask(FilePath + "/" + file , FilePath + "/" + FileName, mContext, true, new ZipExtractorTask.UpZipListener() {
						@Override
						public void upZiping() {
							// The button shows jyz and blocks taps until extraction succeeds.
							isOfflineClick = false;
							ivOffline.setImageResource(R.drawable.jyz);
							ivOffline.setTag(Integer.valueOf(R.drawable.jyz));
						}

						@Override
						public void upZipSuccess() {
							pbCrosswise.setVisibility(View.GONE);
							ivOffline.setImageResource(R.drawable.ylx);
							ivOffline.setTag(Integer.valueOf(R.drawable.ylx));
							isOfflineClick = true;
							String file = FileUtils.getFileFullName(playPoiBean.poizip.zipurl);
							// The archive is deleted once extracted. setData later counts the zip
							// as complete by the extracted folder.
							FileUtils.delFile(FilePath + "/" + file);
							if(!isFinishing()) {
								DeleteDialog dialog = new DeleteDialog(mContext, "离线地图下载完成，现在切换？");
								dialog.setCancelText("下次再说");
								dialog.setOkText("立即切换");
								dialog.show();
								dialog.okListener = new DeleteDialog.DeleteDialogListener() {
									@Override
									public void onOK() {
										UIHelper.startActivity(mContext, PoiOfflineMapActivity.class);
										DataMgr.recordData("playpoi_map_goto_offlinemap_click", "周边必玩－离线地图完成弹框－立即切换点击");
										finish();
									}
								};
								dialog.cancelListener = new DeleteDialog.DeleteDialogCancelListener() {
									@Override
									public void onCancel() {
										DataMgr.recordData("playpoi_map_goto_cancel_click", "周边必玩－离线地图完成弹框－下次再说点击");
									}
								};
							}
						}
					});
					zipExtractorTask.execute();
				}
			};
		} else {
			// With no zip, the map alone finishes the download. The button goes straight to ylx,
			// without the switch dialog.
			isDownloading = false;
			isPause = false;
			mProgress = 100;
			pbCrosswise.setVisibility(View.GONE);
			ivOffline.setImageResource(R.drawable.ylx);
			ivOffline.setTag(Integer.valueOf(R.drawable.ylx));
		}
	}

	@Override
	protected void setTranslucentStatus(boolean on) {
		super.setTranslucentStatus(on);
	}

	@Override
	public boolean onScroll(ScrollEvent event) {
		// Returning false leaves scrolling and zooming to the map's own handling.
		return false;
	}

	@Override
	public boolean onZoom(ZoomEvent event) {
		return false;
	}

	/**
	 * Turns flContainer from start to end degrees about its center for 200 ms with deceleration.
	 * When that ends, DisplayNextView finishes the flip to the face named by tag.
	 */
	private void applyRotation(int tag, float start, float end) {
		// Find the center of the container
		final float centerX = flContainer.getWidth() / 2.0f;
		final float centerY = flContainer.getHeight() / 2.0f;
		final float depthZ = 500.0f;
		// Create a new 3D rotation
		final Rotate3D rotation = new Rotate3D(start, end, centerX, centerY,
				depthZ, true);
		rotation.setDuration(200);
		rotation.setInterpolator(new DecelerateInterpolator());
		rotation.setAnimationListener(new DisplayNextView(tag));
		flContainer.startAnimation(rotation);
	}

	/**
	 * Carries the tag from applyRotation so the second half of the flip knows which face to show.
	 */
	private final class DisplayNextView implements
			Animation.AnimationListener {
		private final int tag;

		private DisplayNextView(int tag) {
			this.tag = tag;
		}

		@Override
		public void onAnimationStart(Animation animation) {
		}

		@Override
		public void onAnimationEnd(Animation animation) {
			// adjustVisiable runs at once. The posted SwapViews runs afterward on the UI thread
			// and sets the final visibilities explicitly by tag.
			flContainer.post(new SwapViews(tag));
			adjustVisiable();
		}

		@Override
		public void onAnimationRepeat(Animation animation) {
		}
	}

	/**
	 * Tag 0 shows the map rotating from 90 to 0 degrees, and tag 1 shows the list rotating from
	 * -90 to 0, which completes the turn started in applyRotation.
	 */
	private final class SwapViews implements Runnable {
		private final int tag;

		public SwapViews(int position) {
			this.tag = position;
		}

		@Override
		public void run() {
			if (tag == 0) {
				showView(rlMap, rlMapList, 90, 0);
			} else if (tag == 1) {
				showView(rlMapList, rlMap, -90, 0);
			}
		}
	}

	/**
	 * Shows one face, hides the other, and rotates the container back to endDegree around the
	 * shown face's center.
	 */
	private void showView(RelativeLayout showView, RelativeLayout hiddenView,
			int startDegree, int endDegree) {
		float centerX = showView.getWidth() / 2.0f;
		float centerY = showView.getHeight() / 2.0f;
		final float depthZ = 500.0f;
		// A face that has not been laid out reports 0 size. measure(0, 0) passes UNSPECIFIED
		// specs, so it yields the face's natural size for the rotation center.
		if (centerX == 0 || centerY == 0) {
			showView.measure(0, 0);
			centerX = showView.getMeasuredWidth() / 2.0f;
			centerY = showView.getMeasuredHeight() / 2.0f;
		}
		hiddenView.setVisibility(View.GONE);
		showView.setVisibility(View.VISIBLE);
		final Rotate3D rotation = new Rotate3D(startDegree, endDegree, centerX,
				centerY, depthZ, false);
		rotation.setDuration(200);
		rotation.setInterpolator(new DecelerateInterpolator());
		flContainer.startAnimation(rotation);
	}

	/**
	 * This method toggles the view visibility after the animation.
	 */
	private void adjustVisiable() {
		// Each face is flipped on its own, so exactly one stays visible only if exactly one was
		// visible before.
		if (rlMap.getVisibility() == View.VISIBLE)
			rlMap.setVisibility(View.GONE);
		else
			rlMap.setVisibility(View.VISIBLE);
		if (rlMapList.getVisibility() == View.VISIBLE)
			rlMapList.setVisibility(View.GONE);
		else
			rlMapList.setVisibility(View.VISIBLE);

	}

	@Override
	protected void onResume() {
		super.onResume();
	}

	@Override
	protected void onPause() {
		super.onPause();
	}

	@Override
	protected void onDestroy() {
		// Marker bitmaps are recycled before super.onDestroy and before the overlays are cleared
		// below.
		if (CollectionUtils.isNotEmpty(bitmapList)) {
			for (int i = 0; i < bitmapList.size(); i++) {
				if (bitmapList.get(i) != null) {
					bitmapList.get(i).recycle();
				}
			}
		}
		super.onDestroy();
		if (downloadMapApi != null) {
			// The active download is paused and then cancelled, so its callbacks stop touching
			// this screen's views.
			downloadMapApi.setPause(true);
			downloadMapApi.setCancel();
		}
		if (mylocationLayer != null) {
			mylocationLayer.disableMyLocation();
			mylocationLayer.disableCompass();
		}
		mMapView.getOverlays().clear();
	}

	/**
	 * This is 5 dp converted to pixels, the largest move per axis that still counts as a tap.
	 */
	private static final int CLICK_ACTION_THRESHHOLD = DataMgr.dip2px(5);
	private float startX;
	private float startY;
	/**
	 * The activity sees every touch before its child views, including the map. On ACTION_UP,
	 * isPoiClick is set before super dispatches the event, so the marker tap listener reads this
	 * gesture's value.
	 */
	@Override
	public boolean dispatchTouchEvent(MotionEvent event) {
		if (event.getAction() == MotionEvent.ACTION_DOWN) {
			startX = event.getX();
			startY = event.getY();
		} else if (event.getAction() == MotionEvent.ACTION_MOVE) {
			Log.e("event", "ACTION_MOVE");
		} else if (event.getAction() == MotionEvent.ACTION_UP) {
			Log.e("event", "ACTION_UP");
			float endX = event.getX();
			float endY = event.getY();
			if (isAClick(startX, endX, startY, endY)) {
				isPoiClick = true;
			}else{
				isPoiClick = false;

			}
		}

		boolean flag = super.dispatchTouchEvent(event);
		return flag;
	}
	/**
	 * Returns true only when both axes moved at most the threshold. With a 10 px threshold, moving
	 * 8 px across and 3 px down is a tap, while 12 px across is a drag.
	 */
	private boolean isAClick(float startX, float endX, float startY, float endY) {
		float differenceX = Math.abs(startX - endX);
		float differenceY = Math.abs(startY - endY);
		if (differenceX > CLICK_ACTION_THRESHHOLD
				|| differenceY > CLICK_ACTION_THRESHHOLD)//不是有效点击，即是拖动该地图了
		{
			return false;
		}
		return true;
	}

}
