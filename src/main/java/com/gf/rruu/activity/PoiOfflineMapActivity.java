/*
 * Shows a destination's points of interest in two ways: as markers on an SK map view and as a
 * tabbed list, flipping between them with a two-stage 3D rotation. It also downloads, extracts,
 * updates and deletes the destination's offline map archive and POI zip. Data comes from
 * PlayPoiApi when online, or from a per-destination cache file otherwise. setData turns that data
 * into the flat poilist, the map markers, the tabs and the offline button state. The map view
 * exists only after onSurfaceCreated, which starts the main data load. The offline button's
 * behaviour depends on the drawable id in its tag and on the isMapKgx, isMapPoiKgx, isDownloading
 * and isPause flags, which the click handlers and download callbacks share.
 */
package com.gf.rruu.activity;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.location.Location;
import android.os.Build;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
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
import com.gf.rruu.api.BaseApi.APIListener;
import com.gf.rruu.api.BaseFileApi;
import com.gf.rruu.api.BaseFileApi.FileAPIListener;
import com.gf.rruu.api.DownloadMapApi;
import com.gf.rruu.api.PlayPoiApi;
import com.gf.rruu.bean.DestinationBean_V10.DestinationBournBean;
import com.gf.rruu.bean.PlayPoiBean;
import com.gf.rruu.bean.PlayPoiBean.PoiBean;
import com.gf.rruu.common.PreferenceHelper;
import com.gf.rruu.common.Rotate3D;
import com.gf.rruu.common.UIHelper;
import com.gf.rruu.common.ZipExtractorTask;
import com.gf.rruu.common.ZipExtractorTask.UpZipListener;
import com.gf.rruu.dialog.DeleteDialog;
import com.gf.rruu.dialog.DeleteDialog.DeleteDialogListener;
import com.gf.rruu.dialog.PoiMapDialog;
import com.gf.rruu.mgr.DataMgr;
import com.gf.rruu.mgr.LocationMgr;
import com.gf.rruu.shape.ViewShape;
import com.gf.rruu.utils.CacheDataUtils;
import com.gf.rruu.utils.CollectionUtils;
import com.gf.rruu.utils.FileUtils;
import com.gf.rruu.utils.MapUtils;
import com.gf.rruu.utils.StringUtils;
import com.gf.rruu.utils.ToastUtils;
import com.gf.rruu.view.ProTabView;
import com.gf.rruu.view.ProTabView.ProTabViewListener;
import com.skobbler.ngx.SKCoordinate;
import com.skobbler.ngx.SKMapsInitSettings;
import com.skobbler.ngx.map.SKAnimationSettings;
import com.skobbler.ngx.map.SKAnnotation;
import com.skobbler.ngx.map.SKAnnotationView;
import com.skobbler.ngx.map.SKCoordinateRegion;
import com.skobbler.ngx.map.SKMapCustomPOI;
import com.skobbler.ngx.map.SKMapPOI;
import com.skobbler.ngx.map.SKMapSurfaceListener;
import com.skobbler.ngx.map.SKMapSurfaceView;
import com.skobbler.ngx.map.SKMapViewHolder;
import com.skobbler.ngx.map.SKPOICluster;
import com.skobbler.ngx.map.SKScreenPoint;
import com.skobbler.ngx.packages.SKPackageManager;
import com.skobbler.ngx.positioner.SKCurrentPositionListener;
import com.skobbler.ngx.positioner.SKCurrentPositionProvider;
import com.skobbler.ngx.positioner.SKPosition;
import com.skobbler.ngx.positioner.SKPositionerManager;
import com.third.grant.PermissionsManager;
import com.third.grant.PermissionsResultAction;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

/**
 * 周边必玩的地图页
 * 
 */
public class PoiOfflineMapActivity extends BaseActivity implements SKMapSurfaceListener, SKCurrentPositionListener, OnClickListener {
	@ViewBinder
	RelativeLayout rlMap;
	@ViewBinder
	RelativeLayout rlMapList;
	@ViewBinder
	ImageView ivLeftBack;
	@ViewBinder
	ImageView ivRightImg;
	@ViewBinder
	ListView listMap;
	@ViewBinder
	ProgressBar pbCrosswise;
	@ViewBinder
	TextView tvSortRecommend;
	@ViewBinder
	TextView tvSortDistance;
	@ViewBinder
	TextView tvTitle;
	@ViewBinder
	LinearLayout ll_container;
	@ViewBinder
	LinearLayout llTopAreaContainer;
	@ViewBinder
	FrameLayout flContainer;
	@ViewBinder
	LinearLayout llBottomBar;
	/**
	 * These four buttons sit inside the map layout and are found by id in initView rather than
	 * bound by ViewFinder.
	 */
	private ImageView ivBack;
	private ImageView ivList;
	private ImageView ivOffline;
	private ImageView ivLocation;

	/**
	 * Shows only the POIs of the currently selected tab group, not the flattened poilist.
	 */
	private PoiMapListAdapter adapter;
	/**
	 * Holds every POI from every group, in group order. A POI's position in this list is the
	 * unique id of its map annotation, and onAnnotationSelected uses that id to find it again.
	 */
	public List<PoiBean> poilist;
	private DestinationBournBean selectedDestination;
	private DownloadMapApi downloadMapApi;
	/**
	 * Equals 1 while the map side is showing and 0 while the list side is showing. The two flip
	 * buttons toggle it to choose the rotation direction.
	 */
	private int index = 1;
	/**
	 * Selected tab group. It is kept across setData calls, so a reload keeps the user's tab.
	 */
	private int indexTab = 0;
	/**
	 * Gate for the offline button. Clicks are ignored until setData has run, and also while a map
	 * archive from the ztz branch is being extracted.
	 */
	private boolean isOfflineClick = false;
	/**
	 * True when the activity was opened in list mode. onSurfaceCreated resets it to false once the
	 * map surface exists.
	 */
	private boolean isMapList = false;
	/**
	 * Pause state of the active download. It is toggled by repeated offline-button clicks while
	 * isDownloading is true.
	 */
	private boolean isPause = false;
	private boolean isDownloading = false;
	/**
	 * Download or partial-file progress as a whole percentage from 0 to 100. Setting it to 100
	 * marks a finished download.
	 */
	private int mProgress = 0;
	/**
	 * These three paths are filled in onCreate with the destination id, so each destination has
	 * separate cache files.
	 */
	private String cacheContentDataPath = "";
	private String cacheMapVersionPath = "";
	private String cachePoizipVersionPath = "";
	/**
	 * Directory that downloaded archives are written to and extracted into.
	 */
	private String FilePath;
	/**
	 * Sort code sent to the API: "0" for the recommended order and "1" for distance.
	 */
	private String sort = "0";
	/**
	 * Set when a previously saved map version differs from the server's map version.
	 */
	private boolean isMapKgx = false;
	/**
	 * Set when only the POI zip version changed, so the update dialog downloads the zip instead of
	 * the map.
	 */
	private boolean isMapPoiKgx = false;

	/**
	 * Latest position from the position provider. It is forwarded to the map once the surface
	 * exists.
	 */
	private SKPosition currentPosition;
	private Location mostRecentLocation;
	private SKCurrentPositionProvider currentPositionProvider;
	private SKMapSurfaceView skmapView;
	private SKMapViewHolder skmapViewGroup;

	/**
	 * Last API response or cached response. Every rendering and download path reads it, so it must
	 * be non-null before the offline button is used.
	 */
	private PlayPoiBean playPoiBean;

	/**
	 * Current tab strip. It is replaced on each setData so only one is ever attached.
	 */
	private ProTabView tab;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// Initialize the library since we will be using it
		MapUtils.initializeLibrary(this);

		// The library is set up before setContentView, whose layout contains the SKMapViewHolder
		// that initView looks up.
		super.onCreate(savedInstanceState);

		getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);

		setContentView(R.layout.activity_poi_offline_map);
		// Fills the @ViewBinder fields. This must run before initView, which uses listMap,
		// llBottomBar and the other bound views.
		ViewFinder.find(this);
		initTopBar(getString(R.string.map));
		initView();

		// A missing IsMapList extra defaults to the map side.
		if (getIntent() != null && getIntent().getExtras() != null) {
			isMapList = getIntent().getExtras().getBoolean("IsMapList", false);
		}

		// Starting without network lets the offline button pass its isOfflineClick gate right
		// away; setData sets the flag again later.
		if (!DataMgr.isNetworkAvailable(mContext)) {
			isOfflineClick = true;
		}

		// 获取必玩信息
		selectedDestination = (DestinationBournBean) CacheDataUtils.getCacheByKey("Selected_Destination_Model_V10");
		// Each file name includes bourn_id, so POI data, map version and zip version are stored
		// per destination. The cached destination must be present, because bourn_id is read
		// without a null check.
		cacheContentDataPath = getFilesDir().getParent() + "/PoiMapCacheData_V10_" + selectedDestination.bourn_id + ".data";
		cacheMapVersionPath = getFilesDir().getParent() + "/PoiMapVersionData_V10_" + selectedDestination.bourn_id + ".data";
		cachePoizipVersionPath = getFilesDir().getParent() + "/PoiZipVersionData_V10_" + selectedDestination.bourn_id + ".data";
		poilist = new ArrayList<PoiBean>();

		FilePath = FileUtils.getDiskFilesDir(mContext).getPath();

		// In list mode the list side is shown at once (index 0) and data is fetched or read from
		// cache here. In map mode the load waits for onSurfaceCreated.
		if (isMapList) {
			index = 0;
			rlMap.setVisibility(View.GONE);
			rlMapList.setVisibility(View.VISIBLE);
			if (DataMgr.isNetworkAvailable(mContext)) {
				getData("0");
			} else {
				// With no network and no cache file, nothing is rendered and the list stays empty.
				playPoiBean = (PlayPoiBean) CacheDataUtils.getCacheData(cacheContentDataPath);
				if (playPoiBean != null) {
					setData();
				}
			}
		} else {
			// The map surface loads asynchronously. The waiting dialog is always removed by a
			// delayed runnable after 12 s, whether or not data has arrived.
			showWaitingDialog(mContext, false);
			mHandler.postDelayed(new Runnable() {

				@Override
				public void run() {
					dismissWaitingDialog();
				}
			}, 12 * 1000);
		}

	}

	/**
	 * Returns the file's length in bytes, or 0 when the file is missing, empty, or the size lookup
	 * throws. Callers treat 0 as "nothing downloaded yet".
	 */
	private long getFileSize(String pathName, String fileName) {

		long size = 0;

		File file = new File(pathName, fileName);
		if (file.exists()) {
			try {
				if (FileUtils.getFileSize(file) > 0) {
					size = FileUtils.getFileSize(file);
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
		}

		return size;

	}

	private void initView() {
		// Updates use GPS and/or network only if the device has those modules, and they arrive in
		// onCurrentPositionUpdate.
		currentPositionProvider = new SKCurrentPositionProvider(this);
		currentPositionProvider.setCurrentPositionListener(this);
		currentPositionProvider.requestLocationUpdates(MapUtils.hasGpsModule(this), MapUtils.hasNetworkModule(this), false);
		skmapViewGroup = (SKMapViewHolder) findViewById(R.id.skmapViewGroup);
		// Registers this activity for surface callbacks, including onSurfaceCreated, which is
		// where skmapView first becomes non-null.
		skmapViewGroup.setMapSurfaceListener(this);

		ivBack = (ImageView) findViewById(R.id.ivBack);
		ivList = (ImageView) findViewById(R.id.ivList);
		ivOffline = (ImageView) findViewById(R.id.ivOffline);
		ivLocation = (ImageView) findViewById(R.id.ivLocation);

		adapter = new PoiMapListAdapter(mContext);
		listMap.setAdapter(adapter);

		// 判断是否有坐标信息
		mostRecentLocation = LocationMgr.getInstance(mContext).getLocation(false);
		// The sort bar starts visible only with a stored location that is not exactly 0,0; a fix
		// at 0,0 counts as no location. setData may later override this from has_distancesort.
		if (mostRecentLocation != null && (mostRecentLocation.getLatitude() != 0 || mostRecentLocation.getLongitude() != 0)) {
			llBottomBar.setVisibility(View.VISIBLE);
		} else {
			llBottomBar.setVisibility(View.GONE);
		}

		View view = LayoutInflater.from(mContext).inflate(R.layout.listmap_footer_view_layout, null);
		listMap.addFooterView(view);

		tvTitle.setText(getResources().getString(R.string.main_home_play_poi));

		ivBack.setOnClickListener(this);
		ivList.setOnClickListener(this);
		ivOffline.setOnClickListener(this);
		ivRightImg.setOnClickListener(this);
		ivLeftBack.setOnClickListener(this);
		tvSortRecommend.setOnClickListener(this);
		tvSortDistance.setOnClickListener(this);

		ivLocation.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				// Tap handler that re-centres the map on the user.
				boolean hasPermiss = PermissionsManager.getInstance().hasPermission((Activity) mContext, Manifest.permission.ACCESS_FINE_LOCATION);

				mostRecentLocation = LocationMgr.getInstance(mContext).getLocation(false);
				// 判断是否有坐标信息
				if (mostRecentLocation == null || (mostRecentLocation.getLatitude() == 0 && mostRecentLocation.getLongitude() == 0)) {
					// A missing fix or a 0,0 fix is treated like a missing permission, so the user
					// still gets the settings toast.
					hasPermiss = false;
				}
				if (!hasPermiss) {
					ToastUtils.show(mContext, "请打开应用的位置权限（设置->应用->任游->权限）");
				}

				// onGranted centres smoothly at zoom 17 over 500 ms, but only when both the map
				// surface and a position update exist. A denial does nothing beyond the earlier
				// toast.
				PermissionsManager.getInstance().requestPermissionsIfNecessaryForResult((Activity) mContext, new String[] { Manifest.permission.ACCESS_FINE_LOCATION },
						new PermissionsResultAction() {
							@Override
							public void onGranted() {
								if (skmapView != null && currentPosition != null) {
									skmapView.centerMapOnCurrentPositionSmooth(17, 500);
								}
							}

							@Override
							public void onDenied(String permission) {
							}
						});
			}
		});
	}

	/**
	 * Adds one marker with a custom inflated view. uniqueId must be the POI's index in poilist,
	 * and SKCoordinate takes longitude first. When the map surface does not exist yet, the marker
	 * is built and then dropped.
	 */
	private void addSkmapPoint(int uniqueId, double aLongitude, double aLatitude, int drawable_id, String title) {
		SKAnnotation annotationFromView = new SKAnnotation(uniqueId);
		annotationFromView.setLocation(new SKCoordinate(aLongitude, aLatitude));

		// 设置最小地图放大比例map zoom
		annotationFromView.setMininumZoomLevel(5);

		SKAnnotationView annotationView = new SKAnnotationView();
		final LayoutInflater factory = (LayoutInflater) PoiOfflineMapActivity.this.getSystemService(Context.LAYOUT_INFLATER_SERVICE);

		// The inflated item view shows the category icon and the title. The same title also goes
		// into tvEmpty.
		LinearLayout customView = (LinearLayout) factory.inflate(R.layout.map_other_item, null, false);
		ImageView ivItem = (ImageView) customView.findViewById(R.id.ivItem);
		TextView tvTitle = (TextView) customView.findViewById(R.id.tvTitle);
		ivItem.setImageResource(drawable_id);
		tvTitle.setText(title);
		TextView tvEmpty = (TextView) customView.findViewById(R.id.tvEmpty);
		tvEmpty.setText(title);

		Drawable background = ViewShape.getRoundRectShapeDrawable(Color.WHITE, 0xFFDDDDDD, DataMgr.dip2px(0.5f), DataMgr.dip2px(10.5f));
		// setBackground exists only from API 16 (JELLY_BEAN), so older devices fall back to the
		// deprecated setBackgroundDrawable.
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
			tvTitle.setBackground(background);
		} else {
			tvTitle.setBackgroundDrawable(background);
		}

		annotationView.setView(customView);
		annotationFromView.setAnnotationView(annotationView);

		if (skmapView != null) {
			// Markers are added without animation, which avoids an animation for each of many POIs
			// in one setData pass.
			skmapView.addAnnotation(annotationFromView, SKAnimationSettings.ANIMATION_NONE);
		}
	}

	/**
	 * Sends the same request as getData, but a success only refreshes the list through
	 * setDataSort. It never redraws markers or tabs and never writes the cache. The sort buttons
	 * and the list flip button use it.
	 */
	private void getUpdateData(final String sort) {
		PlayPoiApi api = new PlayPoiApi();
		api.apiListener = new APIListener() {

			@Override
			public void onApiResponse(BaseApi api) {
				// A transport failure toasts responseMessage. An HTTP 200 with a non-zero
				// contentCode toasts contentMesage instead. Both toasts last 2 s.
				if (api.responseCode == 200) {
					if (api.contentCode == 0) {
						playPoiBean = (PlayPoiBean) api.responseData;
						if (playPoiBean != null) {
							setDataSort();
						}
					} else {
						ToastUtils.show(mContext, api.contentMesage, 2 * 1000);
					}
				} else {
					ToastUtils.show(mContext, api.responseMessage, 2 * 1000);
				}
			}
		};

		// Position is sent as "latitude,longitude", for example "48.85,2.35", or as an empty
		// string when no location is stored.
		String point = "";
		if (LocationMgr.getInstance(mContext).getLocation(false) != null) {
			point = String.valueOf(LocationMgr.getInstance(mContext).getLocation().getLatitude()) + "," + String.valueOf(LocationMgr.getInstance(mContext).getLocation().getLongitude());
		}
		String id = "";
		if (selectedDestination != null) {
			id = selectedDestination.bourn_id;
		}
		// The destination id is empty when no destination was cached, and the second argument is
		// always empty.
		api.sendRequest(id, "", point, sort);
	}

	/**
	 * Loads POI data. With sort "0" it performs a full render through setData and saves the
	 * response to cacheContentDataPath for later offline launches. Any other sort only refreshes
	 * the list.
	 */
	private void getData(final String sort) {
		PlayPoiApi api = new PlayPoiApi();
		api.apiListener = new APIListener() {

			@Override
			public void onApiResponse(BaseApi api) {
				if (api.responseCode == 200) {
					if (api.contentCode == 0) {
						playPoiBean = (PlayPoiBean) api.responseData;
						if (playPoiBean != null) {
							// The `sort` parameter is final, so this callback checks the value the
							// request was sent with, not the field's current value.
							if (sort.equals("0")) {
								setData();
								CacheDataUtils.saveCacheData(cacheContentDataPath, playPoiBean);
							} else {
								setDataSort();
							}
						}
					} else {
						ToastUtils.show(mContext, api.contentMesage, 2 * 1000);
					}
				} else {
					ToastUtils.show(mContext, api.responseMessage, 2 * 1000);
				}
			}
		};

		String point = "";
		if (LocationMgr.getInstance(mContext).getLocation(false) != null) {
			point = String.valueOf(LocationMgr.getInstance(mContext).getLocation().getLatitude()) + "," + String.valueOf(LocationMgr.getInstance(mContext).getLocation().getLongitude());
		}
		String id = "";
		if (selectedDestination != null) {
			id = selectedDestination.bourn_id;
		}
		api.sendRequest(id, "", point, sort);
	}

	private void setData() {
		if (!isMapList) {
			// The container is hidden only on the map side. In list mode it stays visible.
			ll_container.setVisibility(View.GONE);
		}
		skmapViewGroup.setVisibility(View.VISIBLE);

		// "1" shows the distance sort bar and any other non-empty value hides it. An empty value
		// keeps the visibility set earlier.
		if (StringUtils.isNotEmpty(playPoiBean.has_distancesort)) {
			if (playPoiBean.has_distancesort.equals("1")) {
				llBottomBar.setVisibility(View.VISIBLE);
			} else {
				llBottomBar.setVisibility(View.GONE);
			}
		}

		// Each POI is given its group's poi_type because the marker icon is chosen per item.
		// poilist is rebuilt here on each call.
		poilist.clear();
		// Groups with empty poi lists add nothing. Items are appended in group order and then item
		// order, and that order fixes each marker's annotation id.
		if (CollectionUtils.isNotEmpty(playPoiBean.poilist)) {
			for (int j = 0; j < playPoiBean.poilist.size(); j++) {
				if (CollectionUtils.isNotEmpty(playPoiBean.poilist.get(j).poi)) {
					for (int i = 0; i < playPoiBean.poilist.get(j).poi.size(); i++) {
						playPoiBean.poilist.get(j).poi.get(i).poi_type = playPoiBean.poilist.get(j).poi_type;
						poilist.add(playPoiBean.poilist.get(j).poi.get(i));
					}
				}
			}
		}

		// Progress of a partial map archive. For example, 3,000,000 bytes of a 12,000,000-byte
		// mapsize gives 25, so the bar shows 25 and the tag becomes ztz. A full file gives ylx. A
		// missing file leaves the tag set in onSurfaceCreated. mapsize must parse as a long.
		if (playPoiBean.map != null && StringUtils.isNotEmpty(playPoiBean.map.mapsize)) {
			String fullName = FileUtils.getFileFullName(playPoiBean.map.mapurl);
			long size = getFileSize(FilePath, fullName);
			long totalSize = Long.parseLong(playPoiBean.map.mapsize);// 获得文件总大小B
			if (size > 0) {
				mProgress = (int) (size * 100.0f / totalSize);
				if (mProgress < 100) {
					pbCrosswise.setVisibility(View.VISIBLE);
					pbCrosswise.setProgress(mProgress);
					ivOffline.setImageResource(R.drawable.ztz);
					ivOffline.setTag(R.drawable.ztz);
				} else {
					skmapViewGroup.setVisibility(View.VISIBLE);
					ivOffline.setImageResource(R.drawable.ylx);
					ivOffline.setTag(R.drawable.ylx);
				}
			}

			// An update is flagged only if a version was saved before and it differs. The version
			// is saved only after an install succeeds, so a first download never shows kgx here.
			if (StringUtils.isNotEmpty(playPoiBean.map.mapversion)) {

				String mapVersion = (String) CacheDataUtils.getCacheData(cacheMapVersionPath);
				if (StringUtils.isNotEmpty(mapVersion) && !mapVersion.equals(playPoiBean.map.mapversion)) {
					isMapKgx = true;
					ivOffline.setImageResource(R.drawable.kgx);
					ivOffline.setTag(R.drawable.kgx);
				}
			}
		}

		if (playPoiBean.poizip != null && StringUtils.isNotEmpty(playPoiBean.poizip.zipversion)) {

			String poizipVersion = (String) CacheDataUtils.getCacheData(cachePoizipVersionPath);
			if (StringUtils.isNotEmpty(poizipVersion) && !poizipVersion.equals(playPoiBean.poizip.zipversion)) {

				// When the map also needs an update, the new POI zip is fetched at once in the
				// background without asking. Its listener is attached after sendRequest, and on
				// completion the zip is extracted, the archive deleted and the zip version saved.
				if (isMapKgx) {
					DownloadMapApi poiZipApi = new DownloadMapApi();
					poiZipApi.sendRequest(playPoiBean.poizip.zipurl, FilePath);
					poiZipApi.apiListener = new FileAPIListener() {

						@Override
						public void onApiResponse(BaseFileApi api) {
							String fullName = FileUtils.getFileFullName(playPoiBean.poizip.zipurl);
							String fileName = FileUtils.getFileName(fullName);
							ZipExtractorTask zipExtractorTask = new ZipExtractorTask(FilePath + "/" + fullName, FilePath + "/" + fileName, mContext, true, new UpZipListener() {

								@Override
								public void upZipSuccess() {
									String fullName = FileUtils.getFileFullName(playPoiBean.poizip.zipurl);
									FileUtils.delFile(FilePath + "/" + fullName);
									CacheDataUtils.saveCacheData(cachePoizipVersionPath, playPoiBean.poizip.zipversion);
								}

								@Override
								public void upZiping() {
								}
							});
							zipExtractorTask.execute();
						}

						@Override
						public void onFileSize(long fileSize) {
						}

						@Override
						public void onFileProgress(int progress) {

						}
					};

				} else {
					// Only the POI data changed, so the offline button's update dialog will fetch
					// the zip. The icon follows the partial zip size by the same percentage rule
					// as the map, and defaults to kgx.
					isMapPoiKgx = true;

					String fullName = FileUtils.getFileFullName(playPoiBean.poizip.zipurl);
					long size = getFileSize(FilePath, fullName);
					long totalSize = Long.parseLong(playPoiBean.poizip.zipsize);// 获得文件总大小B
					if (size > 0) {
						mProgress = (int) (size * 100.0f / totalSize);
						if (mProgress < 100) {
							pbCrosswise.setVisibility(View.VISIBLE);
							pbCrosswise.setProgress(mProgress);
							ivOffline.setImageResource(R.drawable.ztz);
							ivOffline.setTag(R.drawable.ztz);
						} else {
							skmapViewGroup.setVisibility(View.VISIBLE);
							ivOffline.setImageResource(R.drawable.kgx);
							ivOffline.setTag(R.drawable.kgx);
						}
					} else {
						skmapViewGroup.setVisibility(View.VISIBLE);
						ivOffline.setImageResource(R.drawable.kgx);
						ivOffline.setTag(R.drawable.kgx);
					}
				}
			}
		}

		// Unlocks the offline button now that playPoiBean and the tags are set.
		isOfflineClick = true;

		// Map centring, markers and tabs happen only when at least one POI exists.
		if (CollectionUtils.isNotEmpty(poilist)) {
			// 地图定位到目的地
			if (skmapView != null) {
				// loc[0] is latitude and loc[1] is longitude, swapped into SKCoordinate's
				// longitude-first order. The zoom from map_gradeofline replaces the default 13
				// from onSurfaceCreated and must be an integer string.
				double[] loc = StringUtils.changeCoordinateString(playPoiBean.bourn_point);
				skmapView.centerMapOnPosition(new SKCoordinate(loc[1], loc[0]));
				int zoom = Integer.valueOf(playPoiBean.map_gradeofline);
				skmapView.setZoom(zoom);
			}

			// 显示POI标签
			if (CollectionUtils.isNotEmpty(poilist)) {
				for (int i = 0; i < poilist.size(); i++) {
					String poiloc = poilist.get(i).poi_location;
					// Splits on an ASCII comma, '|' or a full-width comma. For example,
					// "35.68,139.76" gives latitude 35.68 and longitude 139.76. Strings with any
					// other part count are skipped.
					String[] loc_item = poiloc.split("[,|，]");
					if (loc_item != null && loc_item.length == 2) {
						try {
							double latitude = Double.valueOf(loc_item[0]);
							double longitude = Double.valueOf(loc_item[1]);
							// Out-of-range coordinates are skipped, but the loop index still
							// advances, so the ids of later markers still match poilist.
							if (Math.abs(latitude) <= 90 && Math.abs(longitude) <= 180) {
								// 1景点 2美食 3活动 4购物
								if (poilist.get(i).poi_type.equals("1")) {
									// poi_must "1" selects the icon ending in 4 and anything else
									// the one ending in 3. Types outside "1" to "4" get no marker.
									if (poilist.get(i).poi_must.equals("1")) {
										addSkmapPoint(i, longitude, latitude, R.drawable.jingdian4, poilist.get(i).poi_title_cn);
									} else {
										addSkmapPoint(i, longitude, latitude, R.drawable.jingdian3, poilist.get(i).poi_title_cn);
									}
								} else if (poilist.get(i).poi_type.equals("2")) {
									if (poilist.get(i).poi_must.equals("1")) {
										addSkmapPoint(i, longitude, latitude, R.drawable.meishi4, poilist.get(i).poi_title_cn);
									} else {
										addSkmapPoint(i, longitude, latitude, R.drawable.meishi3, poilist.get(i).poi_title_cn);
									}
								} else if (poilist.get(i).poi_type.equals("3")) {
									if (poilist.get(i).poi_must.equals("1")) {
										addSkmapPoint(i, longitude, latitude, R.drawable.huodong4, poilist.get(i).poi_title_cn);
									} else {
										addSkmapPoint(i, longitude, latitude, R.drawable.huodong3, poilist.get(i).poi_title_cn);
									}
								} else if (poilist.get(i).poi_type.equals("4")) {
									if (poilist.get(i).poi_must.equals("1")) {
										addSkmapPoint(i, longitude, latitude, R.drawable.gouwu4, poilist.get(i).poi_title_cn);
									} else {
										addSkmapPoint(i, longitude, latitude, R.drawable.gouwu3, poilist.get(i).poi_title_cn);
									}
								}
							}
						} catch (Throwable e) {
							e.printStackTrace();
						}
					}
				}
			}

			// Removes the previous tab strip so repeated setData calls do not stack several
			// strips.
			if (tab != null) {
				llTopAreaContainer.removeView(tab);
			}
			tab = new ProTabView(mContext);
			List<String> titles = new ArrayList<String>();
			// Tab i corresponds to group i of playPoiBean.poilist, not to the flattened poilist.
			for (int i = 0; i < playPoiBean.poilist.size(); i++) {
				titles.add(playPoiBean.poilist.get(i).poi_typename);
			}
			tab.setTextSize(14);
			tab.initView(titles);
			tab.setProTabViewListener(new ProTabViewListener() {
				@Override
				public void tabIndexChanged(int index) {
					indexTab = index;
					tab.setTabIndex(indexTab);
					adapter.setDataList(playPoiBean.poilist.get(indexTab).poi);
					adapter.notifyDataSetChanged();
				}
			});
			llTopAreaContainer.addView(tab);
			tab.setTabIndex(indexTab);

			adapter.setDataList(playPoiBean.poilist.get(indexTab).poi);
			adapter.notifyDataSetChanged();
		}
	}

	/**
	 * Refreshes only the list for the current tab and the sort bar visibility. Markers, tabs and
	 * download state stay untouched.
	 */
	private void setDataSort() {
		if (playPoiBean != null && CollectionUtils.isNotEmpty(playPoiBean.poilist)) {
			adapter.setDataList(playPoiBean.poilist.get(indexTab).poi);
			adapter.notifyDataSetChanged();
		}

		if (playPoiBean != null && StringUtils.isNotEmpty(playPoiBean.has_distancesort)) {
			if (playPoiBean.has_distancesort.equals("1")) {
				llBottomBar.setVisibility(View.VISIBLE);
			} else {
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
		case R.id.ivLeftBack:
			finish();
			break;
		// From the map (index 1) it rotates to the list with tag 1. Otherwise it rotates back to
		// the map with tag 0. Either way the list data is re-requested with the current sort.
		case R.id.ivList:
			if (index == 1) {
				applyRotation(1, 0, 90);
				index = 0;
			} else {
				applyRotation(0, 0, -90);
				index = 1;
			}
			getUpdateData(sort);
			DataMgr.recordData("playpoi_map_list_click", "周边必玩－地图列表按钮点击");
			break;
		// Same flip as ivList, without a reload. isMapList stays true until onSurfaceCreated, so
		// the waiting dialog appears only while the map surface has not been created.
		case R.id.ivRightImg:
			if (index == 1) {
				applyRotation(1, 0, 90);
				index = 0;
			} else {
				applyRotation(0, 0, -90);
				index = 1;
			}
			DataMgr.recordData("playpoi_map_button_click", "周边必玩－列表地图按钮点击");
			if (isMapList) {
				showWaitingDialog(mContext, false);
				mHandler.postDelayed(new Runnable() {

					@Override
					public void run() {
						dismissWaitingDialog();
					}
				}, 12 * 1000);
			}

			break;
		case R.id.ivOffline:
			// Every offline-button action needs network, even pausing and deleting.
			if (!DataMgr.isNetworkAvailable(mContext)) {
				ToastUtils.show(mContext, "网络异常，稍后重试", true);
				return;
			}

			if (!isOfflineClick) {
				return;
			}

			// The drawable id in the tag is the button's state. kgx offers an update or toggles
			// pause. ztz starts a download or toggles pause. Any other tag offers deletion.
			if ((Integer) ivOffline.getTag() == R.drawable.kgx) {

				// The update dialog appears only when no download object exists. Once one exists,
				// clicks go to the pause toggle below.
				if (!this.isFinishing() && downloadMapApi == null) {
					DeleteDialog dialog = new DeleteDialog(mContext, "Hi," + selectedDestination.bourn_name + "的离线地图可以更新了");
					dialog.setCancelText("取消");
					dialog.setOkText("立即更新");
					dialog.show();
					dialog.okListener = new DeleteDialogListener() {

						@Override
						public void onOK() {
							// A pending POI-only change downloads the zip; otherwise the whole map
							// archive is downloaded.
							if (isMapPoiKgx) {
								if (downloadMapApi == null && StringUtils.isNotEmpty(playPoiBean.poizip.zipurl)) {
									mProgress = 0;
									ivOffline.setImageResource(R.drawable.kgx);
									ivOffline.setTag(R.drawable.kgx);

									downloadMapApi = new DownloadMapApi();
									downloadMapApi.sendRequest(playPoiBean.poizip.zipurl, FilePath);
									downloadMapApi.apiListener = new FileAPIListener() {

										@Override
										public void onFileSize(long fileSize) {
										}

										@Override
										public void onFileProgress(int progress) {
											isDownloading = true;
											pbCrosswise.setVisibility(View.VISIBLE);
											// Progress only moves forward. A report of 40 after 55
											// is ignored, so the bar never jumps back.
											if (progress >= mProgress) {
												mProgress = progress;
												pbCrosswise.setProgress(progress);
											}
										}

										@Override
										public void onApiResponse(BaseFileApi api) {
											isDownloading = false;
											isPause = false;
											mProgress = 100;
											long count = 0L;
											// Resets the preference stored under the archive URL
											// to 0 once the download finishes.
											PreferenceHelper.saveToSharedPreferences(playPoiBean.poizip.zipurl, count);

											String fullName = FileUtils.getFileFullName(playPoiBean.poizip.zipurl);
											String fileName = FileUtils.getFileName(fullName);

											ZipExtractorTask zipExtractorTask = new ZipExtractorTask(FilePath + "/" + fullName, FilePath + "/" + fileName, mContext, true,
													new UpZipListener() {

														@Override
														public void upZipSuccess() {
															pbCrosswise.setVisibility(View.GONE);
															ivOffline.setImageResource(R.drawable.ylx);
															ivOffline.setTag(R.drawable.ylx);

															String fullName = FileUtils.getFileFullName(playPoiBean.poizip.zipurl);
															FileUtils.delFile(FilePath + "/" + fullName);
															// The zip version is saved only after extraction
															// succeeds, so an interrupted update is offered
															// again on the next load.
															CacheDataUtils.saveCacheData(cachePoizipVersionPath, playPoiBean.poizip.zipversion);
														}

														@Override
														public void upZiping() {
															ivOffline.setImageResource(R.drawable.jyz);
															ivOffline.setTag(R.drawable.jyz);
														}
													});
											zipExtractorTask.execute();
										}
									};
								}
							} else {
								if (downloadMapApi == null && StringUtils.isNotEmpty(playPoiBean.map.mapurl)) {
									mProgress = 0;
									ivOffline.setImageResource(R.drawable.kgx);
									ivOffline.setTag(R.drawable.kgx);

									downloadMapApi = new DownloadMapApi();
									downloadMapApi.sendRequest(playPoiBean.map.mapurl, FilePath);
									downloadMapApi.apiListener = new FileAPIListener() {

										@Override
										public void onFileSize(long fileSize) {
										}

										@Override
										public void onFileProgress(int progress) {
											isDownloading = true;
											pbCrosswise.setVisibility(View.VISIBLE);
											if (progress >= mProgress) {
												mProgress = progress;
												pbCrosswise.setProgress(progress);
											}
										}

										@Override
										public void onApiResponse(BaseFileApi api) {
											isDownloading = false;
											isPause = false;
											mProgress = 100;
											long count = 0L;
											PreferenceHelper.saveToSharedPreferences(playPoiBean.map.mapurl, count);

											SKMapsInitSettings initMapSettings = new SKMapsInitSettings();
											initMapSettings.setPreinstalledMapsPath(FilePath);

											String fullName = FileUtils.getFileFullName(playPoiBean.map.mapurl);
											final String fileName = FileUtils.getFileName(fullName);

											ZipExtractorTask zipExtractorTask = new ZipExtractorTask(FilePath + "/" + fullName, FilePath + "/" + fileName, mContext, true,
													new UpZipListener() {

														@Override
														public void upZipSuccess() {
															pbCrosswise.setVisibility(View.GONE);
															ivOffline.setImageResource(R.drawable.ylx);
															ivOffline.setTag(R.drawable.ylx);

															// The extracted folder is registered as an offline
															// package. The map version is saved only when the
															// call returns 1. This branch, unlike the zip
															// branch, keeps the archive file.
															int result = SKPackageManager.getInstance().addOfflinePackage(FilePath + "/" + fileName, fileName);
															if (1 == result) {
																CacheDataUtils.saveCacheData(cacheMapVersionPath, playPoiBean.map.mapversion);
															}
														}

														@Override
														public void upZiping() {
															ivOffline.setImageResource(R.drawable.jyz);
															ivOffline.setTag(R.drawable.jyz);
														}
													});
											zipExtractorTask.execute();
										}
									};
								}
							}
						}

					};
				} else {
					// A download object already exists. Clicking pauses or resumes it while it is
					// under 100%: resuming shows kgx and pausing shows ztz, so the next click
					// lands in the matching branch.
					if (isDownloading && mProgress < 100) {
						if (isPause) {
							isPause = false;
							downloadMapApi.setPause(isPause);
							ivOffline.setImageResource(R.drawable.kgx);
							ivOffline.setTag(R.drawable.kgx);
						} else {
							isPause = true;
							downloadMapApi.setPause(isPause);
							ivOffline.setImageResource(R.drawable.ztz);
							ivOffline.setTag(R.drawable.ztz);
						}
					}
				}
			} else if ((Integer) ivOffline.getTag() == R.drawable.ztz) {
				// Starts a map archive download when none exists, the map has a URL and no
				// POI-only change is pending.
				if (downloadMapApi == null && StringUtils.isNotEmpty(playPoiBean.map.mapurl) && !isMapPoiKgx) {
					ivOffline.setImageResource(R.drawable.kgx);
					ivOffline.setTag(R.drawable.kgx);

					downloadMapApi = new DownloadMapApi();
					downloadMapApi.sendRequest(playPoiBean.map.mapurl, FilePath);
					downloadMapApi.apiListener = new FileAPIListener() {

						@Override
						public void onFileSize(long fileSize) {
						}

						@Override
						public void onFileProgress(int progress) {
							isDownloading = true;
							pbCrosswise.setVisibility(View.VISIBLE);
							if (progress >= mProgress) {
								mProgress = progress;
								pbCrosswise.setProgress(progress);
							}
						}

						@Override
						public void onApiResponse(BaseFileApi api) {
							isDownloading = false;
							isPause = false;
							mProgress = 100;

							SKMapsInitSettings initMapSettings = new SKMapsInitSettings();
							initMapSettings.setPreinstalledMapsPath(FilePath);

							String fullName = FileUtils.getFileFullName(playPoiBean.map.mapurl);
							final String fileName = FileUtils.getFileName(fullName);

							ZipExtractorTask zipExtractorTask = new ZipExtractorTask(FilePath + "/" + fullName, FilePath + "/" + fileName, mContext, true, new UpZipListener() {

								@Override
								public void upZipSuccess() {
									pbCrosswise.setVisibility(View.GONE);
									ivOffline.setImageResource(R.drawable.ylx);
									ivOffline.setTag(R.drawable.ylx);

									int result = SKPackageManager.getInstance().addOfflinePackage(FilePath + "/" + fileName, fileName);
									// The button is re-enabled after install. upZiping disables it
									// while extraction runs.
									isOfflineClick = true;
									if (1 == result) {
										CacheDataUtils.saveCacheData(cacheMapVersionPath, playPoiBean.map.mapversion);
									}
								}

								@Override
								public void upZiping() {
									isOfflineClick = false;
									ivOffline.setImageResource(R.drawable.jyz);
									ivOffline.setTag(R.drawable.jyz);
								}
							});
							zipExtractorTask.execute();
						}
					};
				} else if (downloadMapApi == null && StringUtils.isNotEmpty(playPoiBean.poizip.zipurl) && isMapPoiKgx) {
					ivOffline.setImageResource(R.drawable.kgx);
					ivOffline.setTag(R.drawable.kgx);

					downloadMapApi = new DownloadMapApi();
					downloadMapApi.sendRequest(playPoiBean.poizip.zipurl, FilePath);
					downloadMapApi.apiListener = new FileAPIListener() {

						@Override
						public void onFileSize(long fileSize) {
						}

						@Override
						public void onFileProgress(int progress) {
							isDownloading = true;
							pbCrosswise.setVisibility(View.VISIBLE);
							if (progress >= mProgress) {
								mProgress = progress;
								pbCrosswise.setProgress(progress);
							}
						}

						@Override
						public void onApiResponse(BaseFileApi api) {
							isDownloading = false;
							isPause = false;
							mProgress = 100;
							long count = 0L;
							PreferenceHelper.saveToSharedPreferences(playPoiBean.poizip.zipurl, count);

							String fullName = FileUtils.getFileFullName(playPoiBean.poizip.zipurl);
							String fileName = FileUtils.getFileName(fullName);

							ZipExtractorTask zipExtractorTask = new ZipExtractorTask(FilePath + "/" + fullName, FilePath + "/" + fileName, mContext, true, new UpZipListener() {

								@Override
								public void upZipSuccess() {
									pbCrosswise.setVisibility(View.GONE);
									ivOffline.setImageResource(R.drawable.ylx);
									ivOffline.setTag(R.drawable.ylx);

									String fullName = FileUtils.getFileFullName(playPoiBean.poizip.zipurl);
									FileUtils.delFile(FilePath + "/" + fullName);
									CacheDataUtils.saveCacheData(cachePoizipVersionPath, playPoiBean.poizip.zipversion);
								}

								@Override
								public void upZiping() {
									ivOffline.setImageResource(R.drawable.jyz);
									ivOffline.setTag(R.drawable.jyz);
								}
							});
							zipExtractorTask.execute();
						}
					};
				} else {
					// Same pause and resume toggle as in the kgx branch.
					if (isDownloading && mProgress < 100) {
						if (isPause) {
							isPause = false;
							downloadMapApi.setPause(isPause);
							ivOffline.setImageResource(R.drawable.kgx);
							ivOffline.setTag(R.drawable.kgx);
						} else {
							isPause = true;
							downloadMapApi.setPause(isPause);
							ivOffline.setImageResource(R.drawable.ztz);
							ivOffline.setTag(R.drawable.ztz);
						}

					}
				}
			} else {

				// Any other tag, such as ylx, offers deletion. Confirming deletes the map archive
				// file, clears its preference entry and replaces this screen with
				// PoiOnLineMapActivity.
				if (!this.isFinishing()) {
					DeleteDialog dialog = new DeleteDialog(mContext, "是否要删除离线地图");
					dialog.setCancelText("取消");
					dialog.setOkText("确认");
					dialog.show();
					dialog.okListener = new DeleteDialogListener() {

						@Override
						public void onOK() {
							DataMgr.recordData("playpoi_map_delete_click", "周边必玩－离线地图删除点击");
							String fullName = FileUtils.getFileFullName(playPoiBean.map.mapurl);
							FileUtils.delFile(FilePath + "/" + fullName);
							PreferenceHelper.removeFromSharedPreference(playPoiBean.map.mapurl);

							UIHelper.startActivity(mContext, PoiOnLineMapActivity.class);
							finish();

						}
					};
				}

			}

			// Recorded for every click that gets past the network and isOfflineClick checks.
			DataMgr.recordData("playpoi_map_offline_click", "周边必玩－离线地图点击");

			break;
		// Highlights the chosen sort label and re-requests the list in that order. Markers are not
		// affected.
		case R.id.tvSortRecommend:
			sort = "0";
			tvSortRecommend.setTextColor(getResources().getColor(R.color.red_fc665e));
			tvSortDistance.setTextColor(getResources().getColor(R.color.black_111111));
			getUpdateData(sort);
			DataMgr.recordData("playpoi_map_sortrecommend_click", "周边必玩－列表－推荐排序点击");
			break;
		case R.id.tvSortDistance:
			sort = "1";
			tvSortRecommend.setTextColor(getResources().getColor(R.color.black_111111));
			tvSortDistance.setTextColor(getResources().getColor(R.color.red_fc665e));
			getUpdateData(sort);
			DataMgr.recordData("playpoi_map_sortdistance_click", "周边必玩－列表－距离排序点击");
			break;
		default:
			break;
		}
	}

	// 更改状态栏背景
	@Override
	protected void setTranslucentStatus(boolean on) {
		// Only defers to BaseActivity.
		super.setTranslucentStatus(on);
	}

	/**
	 * Setup a new 3D rotation on the container veiw.
	 * 
	 * @param tag 0 to show the map, 1 to show the list
	 * @param start the start angle at which the rotation must begin
	 * @param end the end angle of the rotation
	 */
	private void applyRotation(int tag, float start, float end) {
		// Find the center of the container
		final float centerX = flContainer.getWidth() / 2.0f;
		// The rotation pivots on the centre of the container that holds both the map and list
		// layouts.
		final float centerY = flContainer.getHeight() / 2.0f;

		// Create a new 3D rotation with the supplied parameter
		// The animation listener is used to trigger the next animation
		final Rotate3D rotation = new Rotate3D(start, end, centerX, centerY, 500.0f, true);
		// First half of the flip: 200 ms from start to ±90 degrees with deceleration. At 90
		// degrees the container is edge-on, and DisplayNextView swaps the children.
		rotation.setDuration(200);
		rotation.setInterpolator(new DecelerateInterpolator());
		rotation.setAnimationListener(new DisplayNextView(tag));

		flContainer.startAnimation(rotation);
	}

	/**
	 * This class listens for the end of the first half of the animation. It
	 * then posts a new action that effectively swaps the views when the
	 * container is rotated 90 degrees and thus invisible.
	 */
	private final class DisplayNextView implements Animation.AnimationListener {
		/**
		 * 0 means the map ends up shown and 1 means the list ends up shown.
		 */
		private final int	tag;

		private DisplayNextView(int tag) {
			this.tag = tag;
		}

		public void onAnimationStart(Animation animation) {

		}

		/**
		 * adjustVisiable flips both layouts immediately. The posted SwapViews runs afterwards and
		 * sets the final visibilities explicitly, so it decides which side remains.
		 */
		public void onAnimationEnd(Animation animation) {
			flContainer.post(new SwapViews(tag));
			// 动画结束后处理其它状态
			adjustVisiable();
		}

		public void onAnimationRepeat(Animation animation) {
		}
	}

	/**
	 * Inverts the visibility of each layout independently. Starting with one shown and the other
	 * gone, they swap.
	 */
	private void adjustVisiable() {
		if (rlMap.getVisibility() == View.VISIBLE) {
			rlMap.setVisibility(View.GONE);
		} else {
			rlMap.setVisibility(View.VISIBLE);
		}

		if (rlMapList.getVisibility() == View.VISIBLE) {
			rlMapList.setVisibility(View.GONE);
		} else {
			rlMapList.setVisibility(View.VISIBLE);
		}
	}

	/**
	 * This class is responsible for swapping the views and starting the second
	 * half of the animation.
	 */
	private final class SwapViews implements Runnable {
		/**
		 * Any tag other than 0 or 1 does nothing.
		 */
		private final int	tag;

		public SwapViews(int position) {
			tag = position;
		}

		public void run() {
			if (tag == 0) {
				showView(rlMap, rlMapList, 90, 0);
			} else if (tag == 1) {
				showView(rlMapList, rlMap, -90, 0);
			}
		}
	}

	/**
	 * Second half of the flip: hides one layout, shows the other and rotates the container from
	 * ±90 back to 0 degrees.
	 */
	private void showView(RelativeLayout showView, RelativeLayout hiddenView, int startDegree, int endDegree) {

		float centerX = showView.getWidth() / 2.0f;
		float centerY = showView.getHeight() / 2.0f;
		float centerZ = 500.0f;

		// A layout that was GONE can report 0 size before layout, so it is measured unconstrained
		// to get a usable pivot.
		if (centerX == 0 || centerY == 0) {
			showView.measure(0, 0);
			centerX = showView.getMeasuredWidth() / 2.0f;
			centerY = showView.getMeasuredHeight() / 2.0f;
		}

		hiddenView.setVisibility(View.GONE);
		showView.setVisibility(View.VISIBLE);

		// Create a new 3D rotation with the supplied parameter
		final Rotate3D rotation;
		rotation = new Rotate3D(startDegree, endDegree, centerX, centerY, centerZ, false);
		rotation.setDuration(200);
		rotation.setInterpolator(new DecelerateInterpolator());

		flContainer.startAnimation(rotation);
	}

	/**
	 * Enables rotating, zooming, panning, anchored zoom and inertia for all three gestures. It
	 * needs skmapView to be set first.
	 */
	private void applySettingsOnMapView() {
		skmapView.getMapSettings().setMapRotationEnabled(true);
		skmapView.getMapSettings().setMapZoomingEnabled(true);
		skmapView.getMapSettings().setMapPanningEnabled(true);
		skmapView.getMapSettings().setZoomWithAnchorEnabled(true);
		skmapView.getMapSettings().setInertiaRotatingEnabled(true);
		skmapView.getMapSettings().setInertiaZoomingEnabled(true);
		skmapView.getMapSettings().setInertiaPanningEnabled(true);
	}

	@Override
	public void onSurfaceCreated(SKMapViewHolder skMapViewHolder) {
		// The map view exists only from this point on. Earlier calls to addSkmapPoint and the
		// centring in setData were skipped.
		skmapView = skMapViewHolder.getMapSurfaceView();

		applySettingsOnMapView();
		// Forwards any position received before the surface existed.
		if (currentPosition != null) {
			SKPositionerManager.getInstance().reportNewGPSPosition(currentPosition);
		}

		skmapView.setZoom(13);
		// Default tag so the offline button always has a state. setData replaces it when a partial
		// file or a version change is found.
		ivOffline.setImageResource(R.drawable.ylx);
		ivOffline.setTag(R.drawable.ylx);

		isMapList = false;
		// Main data load for map mode. It also runs in list mode, redrawing markers now that the
		// map exists.
		if (DataMgr.isNetworkAvailable(mContext)) {
			getData("0");
		} else {
			playPoiBean = (PlayPoiBean) CacheDataUtils.getCacheData(cacheContentDataPath);
			if (playPoiBean != null) {
				setData();
			}
		}

	}

	/**
	 * This and the later callbacks below, except onAnnotationSelected, only log under the
	 * "poioffline" tag.
	 */
	@Override
	public void onActionPan() {
		Log.e("poioffline", "poioff-onActionPan");
	}

	@Override
	public void onActionZoom() {
		Log.e("poioffline", "poioff-onActionZoom");
	}

	@Override
	public void onMapRegionChanged(SKCoordinateRegion skCoordinateRegion) {
		Log.e("poioffline", "poioff-onMapRegionChanged");
	}

	@Override
	public void onMapRegionChangeStarted(SKCoordinateRegion skCoordinateRegion) {
		Log.e("poioffline", "poioff-onMapRegionChangeStarted");
	}

	@Override
	public void onMapRegionChangeEnded(SKCoordinateRegion skCoordinateRegion) {
		Log.e("poioffline", "poioff-onMapRegionChangeEnded");
	}

	@Override
	public void onDoubleTap(SKScreenPoint skScreenPoint) {
		Log.e("poioffline", "poioff-onDoubleTap");
	}

	@Override
	public void onSingleTap(SKScreenPoint skScreenPoint) {
		Log.e("poioffline", "poioff-onSingleTap");
	}

	@Override
	public void onRotateMap() {
		Log.e("poioffline", "poioff-onRotateMap");
	}

	@Override
	public void onLongPress(SKScreenPoint skScreenPoint) {
		Log.e("poioffline", "poioff-onLongPress");
	}

	@Override
	public void onInternetConnectionNeeded() {
		Log.e("poioffline", "poioff-onInternetConnectionNeeded");
	}

	@Override
	public void onMapActionDown(SKScreenPoint skScreenPoint) {
		Log.e("poioffline", "poioff-onMapActionDown");
	}

	@Override
	public void onMapActionUp(SKScreenPoint skScreenPoint) {
		Log.e("poioffline", "poioff-onMapActionUp");
	}

	@Override
	public void onPOIClusterSelected(SKPOICluster skpoiCluster) {
		Log.e("poioffline", "poioff-onPOIClusterSelected");
	}

	@Override
	public void onMapPOISelected(SKMapPOI skMapPOI) {
		Log.e("poioffline", "poioff-onMapPOISelected");
	}

	@Override
	public void onAnnotationSelected(SKAnnotation skAnnotation) {
		// The annotation id is the POI's index in poilist, so ids outside the current list are
		// ignored.
		if (CollectionUtils.isNotEmpty(poilist) && skAnnotation.getUniqueID() >= 0 && skAnnotation.getUniqueID() < poilist.size()) {
			PoiBean bean = poilist.get(skAnnotation.getUniqueID());
			// Uses the same "latitude,longitude" parsing as marker creation. A malformed value
			// means no dialog opens.
			String[] loc_item = bean.poi_location.split("[,|，]");
			if (loc_item != null && loc_item.length == 2) {
				try {
					double latitude = Double.valueOf(loc_item[0]);
					double longitude = Double.valueOf(loc_item[1]);
					// Opens the detail dialog for the tapped POI and records the tap together with
					// its title.
					PoiMapDialog dialog = new PoiMapDialog(mContext, bean.poi_id, latitude, longitude);
					dialog.setData(bean);
					dialog.show();
					DataMgr.recordData("playpoi_map_poi_click", "周边必玩－地图POI点击", bean.poi_title_cn);
				} catch (Throwable e) {
					e.printStackTrace();
				}
			}

		}

	}

	@Override
	public void onCustomPOISelected(SKMapCustomPOI skMapCustomPOI) {
		Log.e("poioffline", "poioff-onCustomPOISelected");
	}

	@Override
	public void onCompassSelected() {
		Log.e("poioffline", "poioff-onCompassSelected");
	}

	@Override
	public void onCurrentPositionSelected() {
		Log.e("poioffline", "poioff-onCurrentPositionSelected");
	}

	@Override
	public void onObjectSelected(int objectId) {
		Log.e("poioffline", "poioff-onObjectSelected");
	}

	@Override
	public void onInternationalisationCalled(int result) {
		Log.e("poioffline", "poioff-onInternationalisationCalled");
	}

	@Override
	public void onBoundingBoxImageRendered(int id) {
		Log.e("poioffline", "poioff-onBoundingBoxImageRendered");
	}

	@Override
	public void onGLInitializationError(String message) {
		Log.e("poioffline", "poioff-onGLInitializationError");
	}

	@Override
	public void onScreenshotReady(Bitmap bitmap) {
		Log.e("poioffline", "poioff-onScreenshotReady");
	}

	@Override
	public void onCurrentPositionUpdate(SKPosition currentPosition) {
		// Keeps the latest fix for onSurfaceCreated and onGranted, and forwards it so the map's
		// current-position marker follows.
		this.currentPosition = currentPosition;
		SKPositionerManager.getInstance().reportNewGPSPosition(this.currentPosition);
	}

	@Override
	protected void onResume() {
		super.onResume();
		// The map holder must receive the resume so it can restart rendering.
		skmapViewGroup.onResume();
	}

	@Override
	protected void onPause() {
		super.onPause();
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();

		// Stops location updates, pauses and cancels any running download, then clears annotations
		// and the map holder's views.
		currentPositionProvider.stopLocationUpdates();

		if (downloadMapApi != null) {
			downloadMapApi.setPause(true);
			downloadMapApi.setCancel();
		}

		if (skmapView != null) {
			skmapView.clearAllOverlays();
			skmapView.deleteAllAnnotationsAndCustomPOIs();
		}

		if (skmapViewGroup != null) {
			skmapViewGroup.removeAllViews();
		}
	}
}
