/*
 * Runs the screen where the user picks a travel destination. Categories come from
 * GetDestinationApi_V10, or from the cached model when offline. They fill a left list, and each
 * one shows in the right grid through an adapter chosen by its bourn_type. Typing in the search
 * box replaces both panes with suggestions from DestinationSearchApi_V10. Any chosen item is saved
 * under "Selected_Destination_Model_V10", and the screen then either opens MainActivity or returns
 * the item to its caller. When the server sends no sea_bourn, a reverse lookup of the device
 * location builds one from the city name.
 */
package com.gf.rruu.activity;

import android.app.Activity;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.location.Location;
import android.os.Build;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.xiaoneng.uiapi.Ntalker;

import com.gf.rruu.R;
import com.gf.rruu.adapter.DestinationCountryAdapter;
import com.gf.rruu.adapter.DestinationLeftAdapter;
import com.gf.rruu.adapter.DestinationRecommendAdapter;
import com.gf.rruu.adapter.DestinationSearchHintAdapter;
import com.gf.rruu.adapter.DestinationStateAdapter;
import com.gf.rruu.annotation.ViewBinder;
import com.gf.rruu.annotation.ViewFinder;
import com.gf.rruu.api.BaseApi;
import com.gf.rruu.api.DestinationSearchApi_V10;
import com.gf.rruu.api.GetDestinationApi_V10;
import com.gf.rruu.api.GetLocationNameApi;
import com.gf.rruu.bean.DestinationBean_V10;
import com.gf.rruu.bean.DestinationSearchBean;
import com.gf.rruu.common.Consts;
import com.gf.rruu.common.UIHelper;
import com.gf.rruu.log.MyLog;
import com.gf.rruu.mgr.DataMgr;
import com.gf.rruu.mgr.LocationMgr;
import com.gf.rruu.shape.ViewShape;
import com.gf.rruu.utils.CacheDataUtils;
import com.gf.rruu.utils.CollectionUtils;
import com.gf.rruu.utils.StringUtils;
import com.gf.rruu.utils.ToastUtils;
import com.gf.rruu.utils.WidgetUtils;
import com.third.grant.PermissionsManager;
import com.third.grant.PermissionsResultAction;
import com.tonicartos.widget.stickygridheaders.StickyGridHeadersGridView;

import java.util.ArrayList;
import java.util.List;

/**
 * 目的地页.
 */
public class DestinationActivity_V10 extends BaseActivity {

	@ViewBinder
	RelativeLayout rlSearchContainer;
	@ViewBinder
	ImageView ivClearInputText;
	@ViewBinder
	EditText etSearch;
	@ViewBinder
	Button btnCancel;
	@ViewBinder
	LinearLayout llKefuContainer;
	@ViewBinder
	LinearLayout llDestinationContainer;
	@ViewBinder
	ListView hintListView;//搜索联想词
	@ViewBinder
	ListView leftListView;
	@ViewBinder
	StickyGridHeadersGridView rightGridView;
	
	/**
	 * Read from the "isFirstShow" extra, false by default; it hides the cancel button, picks the
	 * analytics keys and decides whether a pick opens MainActivity or returns a result.
	 */
	private boolean isFirstShow;//是否是首次进入
	
	/**
	 * Set from a successful fetch or the offline cache; changeDestination reads it without a null
	 * check, which holds because the left list only has rows after setData has run on a non-null
	 * model.
	 */
	private DestinationBean_V10 dataBean;
	private DestinationLeftAdapter leftAdapter;
	
	/**
	 * Shared backing list of the suggestion adapter; it is cleared and refilled in place, and
	 * suggestion clicks index into it by row position.
	 */
	private List<DestinationSearchBean> searchData;
	private DestinationSearchHintAdapter searchHintAdapter;
	
	/**
	 * Taken once in initView and refreshed only by refreshDestinationData; it feeds both the
	 * destination request's point and the city-name lookup.
	 */
	private Location mostRecentLocation;
	private String currentLocationName;//当前所在城市
	
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_destination_v10);
		
		// Fills the @ViewBinder fields; it must run before initView, which uses every one of them.
		ViewFinder.find(this);
		
		initView();
		
		// Offline, the model saved by an earlier successful fetch is shown; if none was ever
		// cached, both panes stay empty.
		if (DataMgr.isNetworkAvailable(mContext)) {
			fetchDestinationData(1);
		} else {
			dataBean = (DestinationBean_V10) CacheDataUtils.getCacheByKey("Destination_Model_V10");
			if (dataBean != null) {
				setData();
			}
		}
		
		// Both permission callbacks are empty, so the result of the request changes nothing on
		// this screen.
		boolean hasPermiss = PermissionsManager.getInstance().hasPermission(mContext, android.Manifest.permission.WRITE_EXTERNAL_STORAGE);
		if (!hasPermiss) {
			PermissionsManager.getInstance().requestPermissionsIfNecessaryForResult((Activity) mContext, 
					new String[]{android.Manifest.permission.WRITE_EXTERNAL_STORAGE}, new PermissionsResultAction() {
				@Override
				public void onGranted() {
				}
				@Override
				public void onDenied(String permission) {
				}
			});
		}
	}
	
	private void initView() {
		if (getIntent() != null && getIntent().getExtras() != null) {
			isFirstShow = getIntent().getExtras().getBoolean("isFirstShow", false);
		}
		
		if (isFirstShow) {
			btnCancel.setVisibility(View.INVISIBLE);
		}
		
		// Rounded grey search background with a 2dp radius; setBackground only exists from API 16,
		// so older devices use setBackgroundDrawable.
		Drawable d = ViewShape.getRoundRectShapeDrawable(getResources().getColor(R.color.gray_eeeeee), DataMgr.dip2px(2));
		if (Build.VERSION.SDK_INT >= 16) {
			rlSearchContainer.setBackground(d);
		} else {
			rlSearchContainer.setBackgroundDrawable(d);
		}
		
		rlSearchContainer.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				WidgetUtils.showSoftInput(mContext, etSearch);
			}
		});
		
		ivClearInputText.setVisibility(View.INVISIBLE);
		etSearch.addTextChangedListener(new TextWatcher() {
			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {
			}
			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {
			}
			@Override
			public void afterTextChanged(Editable s) {
				// Non-blank text swaps the category panes for the suggestion list and queries on
				// every edit with showToast false, so an empty result stays silent while typing.
				if (s.toString().trim().length() > 0) {
					hintListView.setVisibility(View.VISIBLE);
					llDestinationContainer.setVisibility(View.GONE);
					llKefuContainer.setVisibility(View.GONE);
					fetchSearchData(s.toString().trim(), false);
					ivClearInputText.setVisibility(View.VISIBLE);
				} else {
					hintListView.setVisibility(View.GONE);
					llDestinationContainer.setVisibility(View.VISIBLE);
					llKefuContainer.setVisibility(View.VISIBLE);
					// searchData and searchHintAdapter are created further down in initView, which
					// is fine because this listener only fires on later text edits.
					searchData.clear();
					searchHintAdapter.setDataList(searchData, "");
					searchHintAdapter.notifyDataSetChanged();
					ivClearInputText.setVisibility(View.INVISIBLE);
				}
			}
		});
		etSearch.setOnEditorActionListener(new TextView.OnEditorActionListener() {
			@Override
			public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
				// The keyboard action repeats the search with showToast true, so an empty result
				// shows a toast; returning true consumes the action.
				WidgetUtils.hideSoftInput(mContext, etSearch);
				if (etSearch.getText().toString().trim().length() > 0) {
					fetchSearchData(etSearch.getText().toString().trim(), true);
				}
				return true;
			}
		});
		etSearch.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				etSearch.setFocusable(true);
				etSearch.requestFocus();
				WidgetUtils.showSoftInput(mContext, etSearch);
				if(!isFirstShow){
					DataMgr.recordData("destination_search_click", "目的地选择页客服按钮点击");
				} else {
					DataMgr.recordData("destination_first_search_click", "首次进入－目的地选择页搜索点击");
				}
			}
		});
		
		leftAdapter = new DestinationLeftAdapter(mContext);
		leftListView.setAdapter(leftAdapter);
		leftListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				// Tapping the category that is already selected returns early, so its grid adapter
				// is not rebuilt.
				if (position == leftAdapter.getSelectedIndex()) {
					return;
				}
				leftAdapter.setSelectedIndex(position);
				leftAdapter.notifyDataSetChanged();
				
				changeDestination(position);
			}
		});
		
		rightGridView.setAreHeadersSticky(false);
		
		searchData = new ArrayList<>();
		searchHintAdapter = new DestinationSearchHintAdapter(mContext);
		hintListView.setAdapter(searchHintAdapter);
		hintListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				WidgetUtils.hideSoftInput(mContext, etSearch);
				
				// Only the id and name are copied into a new bean, and isSearch true makes the
				// pick go into the search history.
				DestinationSearchBean search = searchData.get(position);
				DestinationBean_V10.DestinationBournBean bean = new DestinationBean_V10.DestinationBournBean();
				bean.bourn_id = search.bourn_id;
				bean.bourn_name = search.bourn_name;
				onClickDestinationItem(bean, true);
			}
		});
		
		mostRecentLocation = LocationMgr.getInstance(mContext).getLocation();
	}
	
	public void onClearInputTextClick(View v) {
		etSearch.setText("");
		ivClearInputText.setVisibility(View.INVISIBLE);
	}

	/**
	 * 客服按钮容器点击
	 */
	public void onKefuContainerClick(View v) {
		
	}
	
	/**
	 * 客服点击
	 */
	public void onKefuClick(View v) {
		// Falls back to Consts.settingidbefore until a model with Xn_Kefu_Id is loaded; a non-zero
		// return from startChat is only logged.
		String kefu_id = Consts.settingidbefore;
		if (dataBean != null) {
			kefu_id = dataBean.Xn_Kefu_Id;
		}
		int intentVal = Ntalker.getInstance().startChat(mContext.getApplicationContext(), kefu_id, kefu_id,null,null,null,ChatCustomActivity.class);
        if(intentVal!=0){
            MyLog.e("startChat", "打开聊窗失败，错误码:"+intentVal);
        }
		if(!isFirstShow){
			DataMgr.recordData("destination_kefu_click", "目的地选择页客服按钮点击");
		} else {
			DataMgr.recordData("destination_first_kefu_click", "首次进入－目的地选择页客服按钮点击");
		}
	}
	
	/**
	 * 刷新目的地
	 */
	public void refreshDestinationData() {
		// A fix of exactly 0.0, 0.0 counts as no location, so LocationMgr is asked again before
		// the city-name lookup.
		if (mostRecentLocation == null
				|| (mostRecentLocation.getLatitude() == 0.0 && mostRecentLocation.getLongitude() == 0.0)) {
			
			mostRecentLocation = LocationMgr.getInstance(mContext).getLocation();
		}
		
		if (mostRecentLocation != null) {
			fetchLocationName();
		}
	}
	
	/**
	 * 目的地点击回调
	 */
	public void onClickDestinationItem(DestinationBean_V10.DestinationBournBean bean, boolean isSearch) {
		// Beans without an id are ignored, and that includes the GPS-built sea_bourn, whose
		// bourn_id fetchLocationName sets to null.
		if (bean == null || bean.bourn_id == null) {
			return;
		}
		if (isSearch) {//如果是搜索出来的，需要记录搜索历史
			// The new pick goes first, then the older history without any entry that has the same
			// id. For example, an old list [B, A, C] plus a pick of A gives [A, B, C]. The break
			// right after remove ends the for-each loop before the changed list's iterator is used
			// again.
			List<DestinationBean_V10.DestinationBournBean> list = new ArrayList<>();
			list.add(bean);
			List<DestinationBean_V10.DestinationBournBean> oldList = (List<DestinationBean_V10.DestinationBournBean>) CacheDataUtils.getCacheByKey("Destination_Search_History_V10");
			if (CollectionUtils.isNotEmpty(oldList)) {
				for (DestinationBean_V10.DestinationBournBean temp:oldList) {
					if (temp.bourn_id.equals(bean.bourn_id)) {
						oldList.remove(temp);
						break;
					}
				}
				if (oldList.size() > 0) {
					list.addAll(oldList);
				}
			}
			CacheDataUtils.saveCacheByKey("Destination_Search_History_V10", list);
		}
		
		// This saved bean's id is sent as the id argument the next time fetchDestinationData runs.
		CacheDataUtils.saveCacheByKey("Selected_Destination_Model_V10", bean);
		// On first launch the pick opens MainActivity; otherwise the bean goes back to the caller
		// under "data" with RESULT_OK.
		if (isFirstShow) {
			UIHelper.startActivity(mContext, MainActivity.class);
			finish();
		} else {
			Intent intent = new Intent();
			Bundle b = new Bundle();
			b.putSerializable("data", bean);
			intent.putExtras(b);
			setResult(RESULT_OK, intent);
			finish();
		}
	}
	
	/**
	 * 切换目的地
	 */
	private void changeDestination(int index) {
		// Out-of-range indexes are skipped, and types other than "1" (recommended), "2" (country)
		// and "3" (region) leave the grid and chat bar as they are; the 110dp bottom padding goes
		// with the visible chat container, 20dp without it.
		if (CollectionUtils.isNotEmpty(dataBean.bournlist) && index < dataBean.bournlist.size()) {
			String type = dataBean.bournlist.get(index).bourn_type;
			if (type.equals("1")) {//推荐
				showRecommend(index);
				
				llKefuContainer.setVisibility(View.VISIBLE);
				rightGridView.setPadding(rightGridView.getPaddingLeft(), rightGridView.getPaddingTop(), rightGridView.getPaddingRight(), DataMgr.dip2px(110));
			} else if (type.equals("2")) {//国家
				showCountry(index);
				
				llKefuContainer.setVisibility(View.GONE);
				rightGridView.setPadding(rightGridView.getPaddingLeft(), rightGridView.getPaddingTop(), rightGridView.getPaddingRight(), DataMgr.dip2px(20));
			} else if (type.equals("3")) {//地区
				showState(index);
				
				llKefuContainer.setVisibility(View.GONE);
				rightGridView.setPadding(rightGridView.getPaddingLeft(), rightGridView.getPaddingTop(), rightGridView.getPaddingRight(), DataMgr.dip2px(20));
			}
		}
	}

	/**
	 * gridview显示推荐列表样式
	 */
	private void showRecommend(int index) {
		DestinationBean_V10.DestinationBournListBean bean = dataBean.bournlist.get(index);
		// Only the recommended view also gets sea_bourn, the located or server-given entry.
		DestinationRecommendAdapter adapter = new DestinationRecommendAdapter(mContext, bean, dataBean.sea_bourn);
		// The negation of isFirstShow is what each of the three adapters receives through its
		// isFirstShow method.
		adapter.isFirstShow(!isFirstShow);
		rightGridView.setAdapter(adapter);
	}
	
	/**
	 * gridview显示国家列表样式
	 */
	private void showCountry(int index) {
		DestinationBean_V10.DestinationBournListBean bean = dataBean.bournlist.get(index);
		DestinationCountryAdapter adapter = new DestinationCountryAdapter(mContext, bean);
		adapter.isFirstShow(!isFirstShow);
		rightGridView.setAdapter(adapter);
	}
	
	/**
	 * gridview显示地区列表样式
	 */
	private void showState(int index) {
		DestinationBean_V10.DestinationBournListBean bean = dataBean.bournlist.get(index);
		// The region adapter is given only the category's zou_list, not the whole category bean.
		DestinationStateAdapter adapter = new DestinationStateAdapter(mContext, bean.zou_list);
		adapter.isFirstShow(!isFirstShow);
		rightGridView.setAdapter(adapter);
	}
	
	public void btnCancelClick(View view) {
		finish();
	}
	
	/**
	 * 设置数据
	 */
	private void setData() {
		// Redraws the left list and shows category 0 on the right; the left adapter's selected
		// index is not reset here.
		if (dataBean == null) {
			return;
		}
		leftAdapter.setDataList(dataBean.bournlist);
		leftAdapter.notifyDataSetChanged();
		
		changeDestination(0);
	}
	
	/**
	 * 获取目的地信息
	 */
	private void fetchDestinationData(final int getDataType) {
		
		// Only type 1 shows and later dismisses the waiting dialog; with type 4 and a loaded
		// model, only sea_bourn is merged from the response instead of replacing the whole model.
		if (getDataType == 1) {
			showWaitingDialog(mContext);
		}
		
		GetDestinationApi_V10 api = new GetDestinationApi_V10();
		api.apiListener = new BaseApi.APIListener() {
			@Override
			public void onApiResponse(BaseApi api) {
				if (getDataType == 1) {
					dismissWaitingDialog();
				}
				
				if (api.responseCode == 200) {
					if (api.contentCode == 0) {
						DestinationBean_V10 bean = (DestinationBean_V10) api.responseData;
						if (getDataType == 4 
								&& dataBean != null 
								&& bean != null){//单独获取定位数据
							dataBean.sea_bourn = bean.sea_bourn;
						} else {
							dataBean = bean;
						}
						
						// A model without sea_bourn starts a reverse lookup; its callback fills
						// sea_bourn in later, after this response has already been cached and
						// drawn.
						if (dataBean != null && dataBean.sea_bourn == null) {
							fetchLocationName();
						} 
						
						if (dataBean != null) {
							// The cached copy is what onCreate shows when there is no network.
							CacheDataUtils.saveCacheByKey("Destination_Model_V10", dataBean);
							
							setData();
						}
					} else {
						ToastUtils.show(mContext, api.contentMesage);
					}
				} else {
					ToastUtils.show(mContext, api.responseMessage);
				}
			}
		};
		// The point is "latitude,longitude", for example 31.2 and 121.5 give "31.2,121.5"; it
		// stays "" when there is no location, as does id when nothing was picked before.
		String point = "";
		if (mostRecentLocation != null) {
			point = String.valueOf(mostRecentLocation.getLatitude()) + "," + String.valueOf(mostRecentLocation.getLongitude());
		}
		String id = "";
		DestinationBean_V10.DestinationBournBean model = (DestinationBean_V10.DestinationBournBean) CacheDataUtils.getCacheByKey("Selected_Destination_Model_V10");
		if (model != null) {
			id = model.bourn_id;
		}
		api.sendRequest(point, id);
	}
	
	/**
	 * 获取搜索数据
	 */
	private void fetchSearchData(final String key, final boolean showToast) {
		DestinationSearchApi_V10 api = new DestinationSearchApi_V10();
		api.apiListener = new BaseApi.APIListener() {
			@Override
			public void onApiResponse(BaseApi api) {
				if (api.responseCode == 200) {
					if (api.contentCode == 0) {
						// The list is cleared only on a successful response, so a failed request
						// leaves the previous suggestions showing beside the toast.
						searchData.clear();
						List<DestinationSearchBean> list = (List<DestinationSearchBean>) api.responseData;
						
						if (CollectionUtils.getSize(list) > 0) {
							searchData.addAll(list);
						} else if(showToast){
							ToastUtils.show(mContext, "暂无搜索结果");
						}
						// The typed key is passed to the adapter together with the results.
						searchHintAdapter.setDataList(searchData, key);
						searchHintAdapter.notifyDataSetChanged();
					} else {
						ToastUtils.show(mContext, api.contentMesage);
					}
				} else {
					ToastUtils.show(mContext, api.responseMessage);
				}
			}
		};
		api.sendRequest(key);
	}
	
	
	/**
	 * 获取定位数据
	 */
	private void fetchLocationName() {
		// Checked again because this is also called from the destination-fetch callback, which
		// does not test the location itself.
		if (mostRecentLocation != null) {
			GetLocationNameApi api = new GetLocationNameApi();
			api.apiListener = new BaseApi.APIListener() {
				@Override
				public void onApiResponse(BaseApi api) {
					if (api.responseCode == 200) {
						if (api.contentCode == 0) {
							currentLocationName = (String) api.responseData;
							// Runs only if sea_bourn is still missing and the name is non-empty.
							// It builds a name-only entry, stores the name in gps_city_name, and
							// reselects and redraws category 0 so the recommended grid picks it
							// up. Any failed lookup is dropped silently.
							if (dataBean != null 
									&& dataBean.sea_bourn == null 
									&& StringUtils.isNotEmpty(currentLocationName)) {
								
								dataBean.gps_city_name = currentLocationName;
								dataBean.sea_bourn = new DestinationBean_V10.DestinationBournBean();
								dataBean.sea_bourn.bourn_name = dataBean.gps_city_name;
								dataBean.sea_bourn.bourn_id = null;
								
								leftAdapter.setSelectedIndex(0);
								leftAdapter.notifyDataSetChanged();
								
								changeDestination(0);
							}
						}
					}
				}
			};
			api.sendRequest(mostRecentLocation.getLatitude(), mostRecentLocation.getLongitude());
		}
	}
	
}
