/*
 * Shows a country-specific booking home list, filled from a serialized cache file and then from
 * GetCountryHomeDataApi, with pull-to-refresh, a search entry and country selection.
 * onFinishInflate restores the stored country ID and name from preferences and wires the views.
 * setActivity must come next: it stores the activity used by every click and toast, then starts
 * getCacheData, which shows cached data and requests fresh data. Each successful response replaces
 * dataBean, rebuilds the adapter, copies car rental URLs into CarRentalMgr and rewrites the cache.
 * The selected country is shared through preferences with the chooser activity, and ViewOnResume
 * reloads when the stored ID has changed.
 */
package com.gf.rruu.view;

import android.content.Context;
import android.os.Bundle;
import android.util.AttributeSet;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.gf.rruu.R;
import com.gf.rruu.activity.AppGoodActivity;
import com.gf.rruu.activity.BookingChooseCountryActivity;
import com.gf.rruu.activity.CarRentalWebViewActivity;
import com.gf.rruu.activity.CountDownListActivity;
import com.gf.rruu.activity.LiveBeforeActivity;
import com.gf.rruu.activity.MainActivity;
import com.gf.rruu.activity.POIDetailActivity;
import com.gf.rruu.activity.ProductListActivity;
import com.gf.rruu.activity.PublicWebViewActivity;
import com.gf.rruu.activity.SearchActivity;
import com.gf.rruu.activity.TransferActivity;
import com.gf.rruu.activity.VideoDetailActivity_V2;
import com.gf.rruu.activity.VideoMoreListActivity;
import com.gf.rruu.adapter.MainBookingAdapter;
import com.gf.rruu.api.BaseApi;
import com.gf.rruu.api.GetCountryHomeDataApi;
import com.gf.rruu.bean.CountryHomeDataBean;
import com.gf.rruu.bean.IndexPath;
import com.gf.rruu.common.PreferenceHelper;
import com.gf.rruu.common.UIHelper;
import com.gf.rruu.dialog.MainBookingChooseCountryDialog;
import com.gf.rruu.mgr.CarRentalMgr;
import com.gf.rruu.utils.CacheDataUtils;
import com.gf.rruu.utils.StringUtils;
import com.gf.rruu.utils.ToastUtils;
import com.third.view.pullablelistview.PullToRefreshLayout;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.Serializable;
import java.util.List;

public class MainBookingView  extends LinearLayout {

	/**
	 * Null until setActivity runs, so clicks and toasts need that call first.
	 */
	private MainActivity activity;
	private ListView listview;
	private MainBookingAdapter adapter;
	private EditText etSearch;
	private ImageView ivChooseCountry;
	private TextView tvSelectedCountry;
	private PullToRefreshLayout pullLayout;
	
	/**
	 * Latest home data from the cache file or the API, and null until one of them succeeds; only
	 * the country-chooser clicks check it for null.
	 */
	private CountryHomeDataBean dataBean;
	/**
	 * Persisted under the key "Selected_Country_ID" and sent as the request parameter in loadData.
	 */
	private String selectedCountryID;
	private String selectedCountryName;
	
	public MainBookingView(Context context) {
		super(context);
	}

	public MainBookingView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public MainBookingView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}
	
	@Override
	protected void onFinishInflate() {
		super.onFinishInflate();
		
		// In a layout preview, preferences and view lookups are skipped.
		if (isInEditMode()) {
			return;
		}
		
		// Read before initView so the label shows the stored country name straight away.
		selectedCountryID = (String) PreferenceHelper.getFromSharedPreferences("Selected_Country_ID", String.class.getName());
		selectedCountryName = (String) PreferenceHelper.getFromSharedPreferences("Selected_Country_Name", String.class.getName());
		
		initView();
	}
	
	/**
	 * Calling this again rereads the cache and sends a new request.
	 */
	public void setActivity(MainActivity ac) {
		activity = ac;
		getCacheData();
	}
	

	private void initView() {
		listview = (ListView) findViewById(R.id.listview);
		ivChooseCountry = (ImageView) findViewById(R.id.ivChooseCountry);
		tvSelectedCountry = (TextView) findViewById(R.id.tvSelectedCountry);
		pullLayout = (PullToRefreshLayout) findViewById(R.id.refresh_view);
		etSearch = (EditText) findViewById(R.id.etSearch);
		ivChooseCountry.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// CList only exists after data has loaded, so a tap before that is ignored.
				if (dataBean != null) {
					Bundle b = new Bundle();
					b.putSerializable("data", (Serializable) dataBean.CList);
					b.putString("Selected_Country_ID", selectedCountryID);
					UIHelper.startActivity(activity, BookingChooseCountryActivity.class, b);
				}
			}
		});
		tvSelectedCountry.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (dataBean != null) {
					Bundle b = new Bundle();
					b.putSerializable("data", (Serializable) dataBean.CList);
					b.putString("Selected_Country_ID", selectedCountryID);
					UIHelper.startActivity(activity, BookingChooseCountryActivity.class, b);
				}
			}
		});
		if (StringUtils.isNotEmpty(selectedCountryName)) {
			tvSelectedCountry.setText(selectedCountryName);
		}
		
		pullLayout.setOnRefreshListener(new PullToRefreshLayout.OnRefreshListener() {
			@Override
			public void onRefresh(PullToRefreshLayout pullToRefreshLayout) {
				// Type 2 makes loadData end the pull gesture when the response arrives.
				loadData(2);
			}
			@Override
			public void onLoadMore(PullToRefreshLayout pullToRefreshLayout) {
			}
		});
		
		etSearch.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				Bundle b = new Bundle();
				b.putInt("Search_Type", 1);
				UIHelper.startActivity(activity, SearchActivity.class, b);
			}
		});
	}
	
	private void setData() {
		if (adapter == null) {
			adapter = new MainBookingAdapter(activity, null);
			listview.setAdapter(adapter);
			adapter.itemClickedListener = new MainBookingAdapter.MainBookingItemClickedListener() {
				@Override
				public void onClicked(IndexPath indexPath) {
					// Section 0 holds classify entries, 1 adverts and 2 POIs, and indexPath.index
					// points into the matching list of dataBean, read at click time.
					if (indexPath.section == 0) {
						CountryHomeDataBean.CountryHomeDataClassifyBean bean = dataBean.Classifys.get(indexPath.index);
						// CatID "-1" opens car rental and "-2" opens transfer; any other ID opens
						// the product list with its category, small ID and the current country.
						if (bean.CatID.equals("-1")) {
							UIHelper.startActivity(activity, CarRentalWebViewActivity.class);
						}
						else if (bean.CatID.equals("-2")) {
							UIHelper.startActivity(activity, TransferActivity.class);
						}
						else {
							Bundle b = new Bundle();
							b.putString("Product_Type", bean.CatID);
							b.putString("Book_Type", bean.SmallID);
							b.putString("Country_ID", selectedCountryID);
							b.putString("Country_Name", selectedCountryName);
							UIHelper.startActivity(activity, ProductListActivity.class, b);
						}
					}
					else if (indexPath.section == 1) {
						List<CountryHomeDataBean.CountryHomeDataAdvertBean> list = dataBean.advert;
						CountryHomeDataBean.CountryHomeDataAdvertBean bean = list.get(indexPath.index);
						// adv_type picks the target screen, and adv_link is reused as a video
						// code, video ID list, good IDs or URL depending on that type; unmatched
						// types do nothing.
						if (bean.adv_type.equals("1")) {
							Bundle b = new Bundle();
							b.putString("Video_Code", bean.adv_link);
							b.putString("Video_Title", bean.adv_name);
							UIHelper.startActivity(activity, LiveBeforeActivity.class, b);
						}
						else if (bean.adv_type.equals("2")) {
							Bundle b = new Bundle();
							b.putString("Video_Code", bean.adv_link);
							b.putString("Video_Title", bean.adv_name);
							UIHelper.startActivity(activity, VideoDetailActivity_V2.class, b);
						}
						else if (bean.adv_type.equals("3")) {
							Bundle b = new Bundle();
							b.putString("Video_ID_List", bean.adv_link);
							UIHelper.startActivity(activity, VideoMoreListActivity.class, b);
						}
						else if (bean.adv_type.equals("4")) {
							Bundle b = new Bundle();
							b.putString("Good_IDs", bean.adv_link);
							b.putString("Top_Title", bean.adv_name);
							UIHelper.startActivity(activity, ProductListActivity.class, b);
						}
						else if (bean.adv_type.equals("5")) {
							Bundle b = new Bundle();
							b.putString("title", bean.adv_name);
							b.putString("url", bean.adv_link);
							UIHelper.startActivity(activity, PublicWebViewActivity.class, b);
						}
						else if(bean.adv_type.equals("6")){
							UIHelper.startActivity(activity, CountDownListActivity.class);
						}else if(bean.adv_type.equals("7")){
							UIHelper.startActivity(activity, AppGoodActivity.class);
						}
					}
					else if (indexPath.section == 2) {
						CountryHomeDataBean.CountryHomeDataPOIBean bean = dataBean.pois.get(indexPath.index);
						Bundle b = new Bundle();
						b.putString("POI_ID", bean.ID);
						UIHelper.startActivity(activity, POIDetailActivity.class, b);
					}
				}
			};
		}
		adapter.setData(dataBean);
		adapter.notifyDataSetChanged();
		
		if (StringUtils.isNotEmpty(selectedCountryName)) {
			tvSelectedCountry.setText(selectedCountryName);
		}
		
		// With no stored country, the country returned by the server is adopted and saved; if a
		// country list came back, a dialog lets the user pick another one.
		if (StringUtils.isEmpty(selectedCountryID) || StringUtils.isEmpty(selectedCountryName)) {
			selectedCountryID = dataBean.Country_ID;
			selectedCountryName = dataBean.Country_Name;
			tvSelectedCountry.setText(selectedCountryName);
			PreferenceHelper.saveToSharedPreferences("Selected_Country_ID", selectedCountryID);
			PreferenceHelper.saveToSharedPreferences("Selected_Country_Name", selectedCountryName);
			if (dataBean.Countrys != null) {
				MainBookingChooseCountryDialog dialog = new MainBookingChooseCountryDialog(activity, dataBean.Countrys);
				dialog.show();
				dialog.listener = new MainBookingChooseCountryDialog.MainBookingChooseCountryDialogListener() {
					@Override
					public void callback(CountryHomeDataBean.CountryHomeDataCountryBean bean) {
						// Picking a country saves it and reloads with type 4; a null result opens
						// the full chooser activity instead.
						if (bean != null) {
							selectedCountryID = bean.P_ID;
							selectedCountryName = bean.Name;
							PreferenceHelper.saveToSharedPreferences("Selected_Country_ID", selectedCountryID);
							PreferenceHelper.saveToSharedPreferences("Selected_Country_Name", selectedCountryName);
							
							loadData(4);
						}
						else {
							Bundle b = new Bundle();
							b.putSerializable("data", (Serializable) dataBean.CList);
							b.putString("Selected_Country_ID", selectedCountryID);
							UIHelper.startActivity(activity, BookingChooseCountryActivity.class, b);
						}
					}
				};
			}
		}
	}
	
	private void saveCarRentalInfo() {
		// The CarRentalMgr singleton holds these four URLs, so car rental screens use whatever was
		// loaded last.
		CarRentalMgr.shareInstance().carRentalProcessUrl = dataBean.rental_flow;
		CarRentalMgr.shareInstance().carRentalDataUrl = dataBean.rental_must;
		CarRentalMgr.shareInstance().carRentalInsuranceUrl = dataBean.rental_safe;
		CarRentalMgr.shareInstance().carRentalmodelsUrl = dataBean.rental_group;
	}
	
	/**
	 * Meant to be called when the host resumes. The chooser activity writes its choice to
	 * preferences, so a differing stored ID means a new country. Both IDs must be non-empty; for
	 * example, stored "12" against field "7" sets the field to "12", rereads the name and calls
	 * loadData(4).
	 */
	public void ViewOnResume() {
		String cID = (String) PreferenceHelper.getFromSharedPreferences("Selected_Country_ID", String.class.getName());
		if (StringUtils.isNotEmpty(cID) && StringUtils.isNotEmpty(selectedCountryID) && !cID.equals(selectedCountryID)) {
			selectedCountryID = cID;
			selectedCountryName = (String) PreferenceHelper.getFromSharedPreferences("Selected_Country_Name", String.class.getName());
			loadData(4);
		}
	}
	
	/**
	 * getDataType is 1 for a first load without cache, 2 for pull-to-refresh or a load after a
	 * cache hit, and 4 for a country change. Only type 2 ends the pull gesture, with status 0 on
	 * success and 1 on failure.
	 */
	private void loadData(final int getDataType) {
		GetCountryHomeDataApi api = new GetCountryHomeDataApi();
		api.apiListener = new BaseApi.APIListener() {
			@Override
			public void onApiResponse(BaseApi api) {
				int pullStatus = 0;
				if (api.responseCode == 200) {
					if (api.contentCode == 0) {
						dataBean = (CountryHomeDataBean) api.responseData;
						if (dataBean != null) {
							// Clearing the adapter makes setData build a new one and attach it to
							// the list.
							adapter = null;
							setData();
							saveCarRentalInfo();
							saveCacheData();
						}
					} else {
						// A server-side error code keeps the old data on screen and shows the
						// server message.
						pullStatus = 1;
						ToastUtils.show(activity, api.contentMesage);
					}
				} else {
					pullStatus = 1;
					ToastUtils.show(activity, api.responseMessage);
				}
				if(2 == getDataType){
					pullLayout.refreshFinish(pullStatus);
				}
			}
		};
		api.sendRequest(selectedCountryID);
	}
	
	private String cacheDataPath;
	private void getCacheData() {
		// The file lives in the parent of the files directory, that is, the app's data directory.
		cacheDataPath = activity.getFilesDir().getParent() + "/MainBookingDataCache.data";
		boolean haveCacheData = false;
		File file = new File(cacheDataPath);
		if (file.exists()) {
			FileInputStream fis = null;
			try {
				fis = new FileInputStream(cacheDataPath);
				// A zero-length file skips deserialization and counts as no cache.
				int length = fis.available();
				if (length > 0) {
					ObjectInputStream out = new ObjectInputStream(fis);
					dataBean = (CountryHomeDataBean) out.readObject();
					setData();
					haveCacheData = true;
				}
			} catch (Exception e) {
				e.printStackTrace();
			} finally {
				if (fis != null) {
					try {
						fis.close();
					} catch (IOException e) {
						e.printStackTrace();
					}
				}
			}
		}
		
		// Cached data is already on screen, so fresh data is requested with type 2.
		if (haveCacheData) {
			loadData(2);
		}
		else {
			loadData(1);
		}
	}
	
	private void saveCacheData() {
		// cacheDataPath is set only in getCacheData, so saving depends on setActivity having run
		// first.
		CacheDataUtils.saveCacheData(cacheDataPath, dataBean);
	}
}
