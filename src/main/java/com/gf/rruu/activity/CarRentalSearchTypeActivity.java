/*
 * Lists the car types available for the pickup shop, drop-off shop and times held in the shared
 * CarRentalMgr instance, grouped in an expandable list under a horizontal strip of category tiles.
 * onCreate fills the header, builds the tiles, then sends a first search request and schedules a
 * second request 10 seconds later. Whichever request succeeds first cancels the pending scheduled
 * request and loads the response's groups and vehicles with every group expanded. A failed
 * scheduled request is rescheduled while request_number stays below 3. Tapping a tile narrows both
 * lists to entries whose car_type_name contains the tile's label.
 */
package com.gf.rruu.activity;

import android.annotation.SuppressLint;
import android.os.Bundle;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ExpandableListView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.gf.rruu.R;
import com.gf.rruu.adapter.CarRentalTypeExpandableListAdapter;
import com.gf.rruu.api.BaseApi;
import com.gf.rruu.api.CarRentalSearchTypeApi;
import com.gf.rruu.api.GetVechileInfoListApi;
import com.gf.rruu.bean.CarRentalGroupBean;
import com.gf.rruu.bean.CarRentalSearchTypeBean;
import com.gf.rruu.bean.CarRentalVechileBean;
import com.gf.rruu.dialog.ConfirmDialog;
import com.gf.rruu.mgr.CarRentalMgr;
import com.gf.rruu.mgr.DataMgr;
import com.gf.rruu.utils.StringUtils;
import com.gf.rruu.utils.ToastUtils;
import com.tendcloud.tenddata.TCAgent;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.List;

public class CarRentalSearchTypeActivity extends BaseActivity implements View.OnClickListener {

	private LinearLayout carTypeGallery; 
	private ImageView topNavBarLeftBack;
	private LayoutInflater mInflater;
	/**
	 * Tile images, parallel to mCarTypes: the category tile with view id n uses index n - 1 in
	 * both arrays.
	 */
	private int mImgIds[];
	private String[] mCarTypes;
	private TextView tvPickPlaceName;
	private TextView tvPickTime;
	private TextView tvTotalDay;
	private TextView tvDropPlaceName;
	private TextView tvDropTime;
	
	private ImageView toDrop;
	private ExpandableListView searchCarTypeList;  
	private CarRentalTypeExpandableListAdapter listAdapter; 
	
	private CarRentalSearchTypeBean dataType;
	private View emptyView;
	/**
	 * Runs the scheduled request on the thread that created the activity; onDestroy clears its
	 * pending callbacks.
	 */
	private Handler handler = new Handler();
	
	/**
	 * Counts scheduled requests sent so far and gates rescheduling after a non-200 response.
	 */
	private int request_number;
	
	/**
	 * Set in onDestroy so a late non-200 response does not schedule another request.
	 */
	private boolean destroyed;
	
	/**
	 * The counter is bumped only after the request has been sent, so the callback compares against
	 * the count that includes it.
	 */
	private Runnable runnable = new Runnable() {
		
		@Override
		public void run() {
			getVechileInfoList();
			request_number++;
		}
	};
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		setContentView(R.layout.activity_car_rental_search_type);
		mInflater = LayoutInflater.from(this);
		request_number = 0;
		initView();
		// Both places must be set because getData and getVechileInfoList read their shop_id;
		// without them neither request is sent and no waiting dialog appears.
		if (CarRentalMgr.shareInstance().pickCarRentalPlace != null && CarRentalMgr.shareInstance().dropCarRentalPlace != null) {
			getData();
			// The dialog is dismissed only by a response callback, on success or on a final error.
			showWaitingDialog(mContext);
			getDataDelayed();
		}
		MobclickAgent.onEvent(this,"car_rental_cartype_list_view",DataMgr.getEventLabelMap());
		TCAgent.onEvent(this, "car_rental_cartype_list_view", "租车车型列表页",DataMgr.getEventLabelMap());
	}
	
	private void initView(){
		
		// Gives the adapter its starting lists before any response replaces dataType.
		dataType = new CarRentalSearchTypeBean();
		
		tempGroups = new ArrayList<CarRentalGroupBean>();
		tempVechiles = new ArrayList<CarRentalVechileBean>();
		
		topNavBarLeftBack = (ImageView) findView(R.id.topNavBarLeftBack);
		
		tvPickPlaceName = (TextView) findView(R.id.tvPickPlaceName);
		tvPickTime = (TextView) findView(R.id.tvPickTime);
		tvTotalDay = (TextView) findView(R.id.tvTotalDay);
		tvDropPlaceName = (TextView) findView(R.id.tvDropPlaceName);
		tvDropTime = (TextView) findView(R.id.tvDropTime);
		
		// The header is filled only when both shop names and both times are non-empty; otherwise
		// the user is asked to leave and choose again.
		if(CarRentalMgr.shareInstance().pickCarRentalPlace != null && StringUtils.isNotEmpty(CarRentalMgr.shareInstance().pickCarRentalPlace.shop_name_cn)
				&& CarRentalMgr.shareInstance().dropCarRentalPlace != null && StringUtils.isNotEmpty(CarRentalMgr.shareInstance().dropCarRentalPlace.shop_name_cn) 
				&& StringUtils.isNotEmpty(CarRentalMgr.shareInstance().pickDataTime) && StringUtils.isNotEmpty(CarRentalMgr.shareInstance().dropDataTime)){
			
			tvPickPlaceName.setText(CarRentalMgr.shareInstance().pickCarRentalPlace.shop_name_cn);
			tvDropPlaceName.setText(CarRentalMgr.shareInstance().dropCarRentalPlace.shop_name_cn);
			tvPickTime.setText(CarRentalMgr.shareInstance().pickDataTime); 
			tvDropTime.setText(CarRentalMgr.shareInstance().dropDataTime);
			if (!CarRentalMgr.shareInstance().pickDataTime.isEmpty() && !CarRentalMgr.shareInstance().dropDataTime.isEmpty()) {
				// Shows the day count between the two time strings as reported by getGapDay.
				tvTotalDay.setText("共" + CarRentalMgr.shareInstance().getGapDay(CarRentalMgr.shareInstance().pickDataTime, CarRentalMgr.shareInstance().dropDataTime) + "天");
			}else {
				tvTotalDay.setText("共7天"); 
			}
			
		}else {
			ToastUtils.show(mContext, "数据异常，请退出重新选择");
		}
		
		
		carTypeGallery = (LinearLayout) findView(R.id.carTypeGallery);
		searchCarTypeList = (ExpandableListView) findView(R.id.searchCarList);
		emptyView = findViewById(R.id.empty);
		
		topNavBarLeftBack.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				
				finish();
			}
		});
		
		
		
		
		// 在水平获取中添加试图  
        View allview = mInflater.inflate(R.layout.activity_car_type_all_item, carTypeGallery, false);  
        // Id 0 marks the all-types tile; category tiles get ids 1 to 10 and are added in order, so
        // each view id equals its child index in carTypeGallery, which changeCarType relies on.
        allview.setId(0);
        allview.setOnClickListener(this);
        carTypeGallery.addView(allview);
        
        mImgIds = new int[]{R.drawable.zuche_fenlei_1,R.drawable.zuche_fenlei_2,
        					R.drawable.zuche_fenlei_3,R.drawable.zuche_fenlei_4,
        					R.drawable.zuche_fenlei_5,R.drawable.zuche_fenlei_6,
        					R.drawable.zuche_fenlei_7,R.drawable.zuche_fenlei_8,
        					R.drawable.zuche_fenlei_9,R.drawable.zuche_fenlei_10};
        

        mCarTypes = new String[]{"微型轿车","小型轿车","紧凑型轿车","中大型轿车","高级轿车","SUV","MPV","轿跑","跑车","皮卡"};
        
        for (int i = 0; i < mImgIds.length; i++) {  
        	
            View view = mInflater.inflate(R.layout.activity_car_type_gallery_item, carTypeGallery, false);
            
            View coverView = (View) view.findViewById(R.id.coverView);
            // A visible cover marks a tile as not selected; changeCarType hides it on the chosen
            // tile.
            coverView.setVisibility(View.VISIBLE);
            
            ImageView img = (ImageView) view.findViewById(R.id.imgCarType);  
            img.setImageResource(mImgIds[i]);  
            TextView txt = (TextView) view.findViewById(R.id.tvCarType);
            txt.setText(mCarTypes[i]); 
            view.setId(i+1);
            view.setOnClickListener(this);
            carTypeGallery.addView(view); 
        }
        
        listAdapter = new CarRentalTypeExpandableListAdapter(mContext, dataType.groups, dataType.vechiles); 
        searchCarTypeList.setAdapter(listAdapter);
        searchCarTypeList.setOnChildClickListener(new ExpandableListView.OnChildClickListener() {
			
			@Override
			public boolean onChildClick(ExpandableListView parent, View v,
					int groupPosition, int childPosition, long id) {
				
				// Returning false leaves child clicks to the list's default handling.
				return false;
			}
		});
	}
	
	/**
	 * Filter buffers reused by every search: cleared at the start of searchAction and then
	 * possibly handed to the adapter.
	 */
	public List<CarRentalGroupBean> tempGroups;
	public List<CarRentalVechileBean> tempVechiles;
	
	/**
	 * Builds filtered copies of groups and vehicles by substring match, e.g. "SUV" keeps every
	 * entry whose car_type_name contains "SUV". The all-types label bypasses the filter and
	 * restores the full lists. Empty text, or a null dataType, leaves the adapter unchanged.
	 */
	@SuppressLint("DefaultLocale")
	private synchronized void  searchAction(String text){
		
		tempGroups.clear();
		tempVechiles.clear();
		if (text.length() > 0 && dataType != null) {
			if (dataType.groups != null) {
				for (CarRentalGroupBean bean : dataType.groups) {
					if (bean.car_type_name.contains(text)) {
						tempGroups.add(bean);
					}
				}
			}
			
			if (dataType.vechiles != null) {
				for (CarRentalVechileBean bean : dataType.vechiles) {
					if (bean.car_type_name.contains(text)) {
						tempVechiles.add(bean);
					}
				}
			}
			
			if (text.equals("全部车型")) {
				listAdapter.setDataList(dataType.groups, dataType.vechiles);
			}else {
				listAdapter.setDataList(tempGroups, tempVechiles);
			}
			
			// Invalidation rebuilds the rows, since the adapter may now hold different list
			// objects.
			listAdapter.notifyDataSetInvalidated();
	       
			//展开所有分组
			for (int i = 0; i < listAdapter.getGroupCount(); i++) {
				searchCarTypeList.expandGroup(i);
			}   
			
			// Consuming group clicks keeps every group expanded; tapping a header does nothing.
			searchCarTypeList.setOnGroupClickListener(new ExpandableListView.OnGroupClickListener() {//点击不需要展开
				
				@Override
				public boolean onGroupClick(ExpandableListView parent, View v,
						int groupPosition, long id) {
					return true;
				}
			});
		}

	}
	
	
	private void getDataDelayed(){
		// 10 seconds gives the first request time to answer before the second one is sent.
		handler.postDelayed(runnable, 10 * 1000);
	}
	
	private void getVechileInfoList(){
		
		GetVechileInfoListApi api = new GetVechileInfoListApi();
		api.apiListener = new BaseApi.APIListener() {
			
			@Override
			public void onApiResponse(BaseApi api) {
				// Success needs HTTP 200 and contentCode 0; only then is the pending scheduled
				// request cancelled.
				if (api.responseCode == 200) {
					if (api.contentCode == 0) {
						
						handler.removeCallbacks(runnable);
						dismissWaitingDialog();
						// The empty view is attached only now, so it cannot show while the first
						// load is still running.
						searchCarTypeList.setEmptyView(emptyView);
						
						dataType = (CarRentalSearchTypeBean) api.responseData;
						if (dataType != null) {
							
								listAdapter.setDataList(dataType.groups, dataType.vechiles);
								listAdapter.notifyDataSetChanged();
						       
								//展开所有分组
								for (int i = 0; i < listAdapter.getGroupCount(); i++) {
									searchCarTypeList.expandGroup(i);
								}   
								
								searchCarTypeList.setOnGroupClickListener(new ExpandableListView.OnGroupClickListener() {//点击不需要展开
									
									@Override
									public boolean onGroupClick(ExpandableListView parent, View v,
											int groupPosition, long id) {
										return true;
									}
								});
						}
						
					}else {
						dismissWaitingDialog();
						if (!isFinishing()) {
							ConfirmDialog dialog = new ConfirmDialog(mContext, api.contentMesage);
							dialog.show();
							dialog.okListener = new ConfirmDialog.ConfirmDialogListener() {
								
								@Override
								public void onOK() {
									finish();
								}
							};
						}
					}
					
				}else if(request_number < 3) {
					if (destroyed) {
						return;
					}
					getDataDelayed();
				}else {
					request_number = 0;
					dismissWaitingDialog();
					if (!isFinishing()) {
						ConfirmDialog dialog = new ConfirmDialog(mContext, api.responseMessage);
						dialog.show();
						dialog.okListener = new ConfirmDialog.ConfirmDialogListener() {
							
							@Override
							public void onOK() {
								finish();
							}
						};
					}
				}
			}
		};
		
		// Same parameters as getData, all read from the shared CarRentalMgr at send time.
		api.sendRequest(CarRentalMgr.shareInstance().pickCarRentalPlace.shop_id, CarRentalMgr.shareInstance().dropCarRentalPlace.shop_id, CarRentalMgr.shareInstance().pickDataTime, CarRentalMgr.shareInstance().dropDataTime);
		
	}
	
	
	/**
	 * First request, sent immediately. A non-200 response is ignored here, leaving the scheduled
	 * request from getDataDelayed to try instead.
	 */
	private void getData(){
		
        CarRentalSearchTypeApi api = new CarRentalSearchTypeApi();
        api.apiListener = new BaseApi.APIListener() {
			
			@Override
			public void onApiResponse(BaseApi api) {
				if (api.responseCode == 200) {
					
					if (api.contentCode == 0) {
						dismissWaitingDialog();
						// Cancelling here stops the second request once this one has filled the
						// list.
						handler.removeCallbacks(runnable);
						
						searchCarTypeList.setEmptyView(emptyView);
						
						dataType = (CarRentalSearchTypeBean) api.responseData;
						
						if (dataType != null) {
								listAdapter.setDataList(dataType.groups, dataType.vechiles);
								listAdapter.notifyDataSetChanged();
						       
								//展开所有分组
								for (int i = 0; i < listAdapter.getGroupCount(); i++) {
									searchCarTypeList.expandGroup(i);
								}   
								
								searchCarTypeList.setOnGroupClickListener(new ExpandableListView.OnGroupClickListener() {//点击不需要展开
									
									@Override
									public boolean onGroupClick(ExpandableListView parent, View v,
											int groupPosition, long id) {
										return true;
									}
								});
						}
						
					}else {
						
						// A content error only shows a toast; the scheduled request is not
						// cancelled, so it still runs and may show the closing dialog.
						dismissWaitingDialog();
						ToastUtils.show(mContext, api.contentMesage);
					}
				}
			}
		};
		api.sendRequest(CarRentalMgr.shareInstance().pickCarRentalPlace.shop_id, CarRentalMgr.shareInstance().dropCarRentalPlace.shop_id, CarRentalMgr.shareInstance().pickDataTime, CarRentalMgr.shareInstance().dropDataTime);
	}
	
	/**
	 * Restyles the strip for the tapped tile and filters the list. Id 0 underlines the all-types
	 * tile in red and shows everything; any other id greys that tile out. Every category tile is
	 * then reset to its unselected look before the chosen one is highlighted.
	 */
	public void changeCarType(int id) {  
        

        if (id == 0) {

            TextView tvCarType = (TextView) carTypeGallery.getChildAt(0).findViewById(R.id.tvCarType);
            tvCarType.setTextColor(getResources().getColor(R.color.black_333333));
            carTypeGallery.getChildAt(0).findViewById(R.id.imgLin).setBackgroundColor(getResources().getColor(R.color.red));
            searchAction("全部车型");
        }else {
        	
            TextView tvCarType = (TextView) carTypeGallery.getChildAt(0).findViewById(R.id.tvCarType);
            tvCarType.setTextColor(getResources().getColor(R.color.black_333333));
            carTypeGallery.getChildAt(0).findViewById(R.id.imgLin).setBackgroundColor(getResources().getColor(R.color.common_bg_gray));
        }
        
        for (int i = 1; i < carTypeGallery.getChildCount(); i++) {
        	
        		View coverView = (View) carTypeGallery.getChildAt(i).findViewById(R.id.coverView);
        		coverView.setVisibility(View.VISIBLE);   
            carTypeGallery.getChildAt(i).findViewById(R.id.imgLin).setBackgroundColor(getResources().getColor(R.color.common_bg_gray));
            TextView tvCarType = (TextView) carTypeGallery.getChildAt(i).findViewById(R.id.tvCarType);
            tvCarType.setTextColor(getResources().getColor(R.color.black_333333));
            ImageView carType = (ImageView) carTypeGallery.getChildAt(i).findViewById(R.id.imgCarType);
            // Restores each tile's own image from mImgIds, child i using index i - 1.
            carType.setImageResource(mImgIds[i - 1]);
        }
        
        // For example, id 3 addresses child 3, takes image index 2 and filters by mCarTypes[2].
        if (id > 0) {
        	carTypeGallery.getChildAt(id).findViewById(R.id.coverView).setVisibility(View.GONE);
        	TextView tvCarType = (TextView) carTypeGallery.getChildAt(id).findViewById(R.id.tvCarType);
            tvCarType.setTextColor(getResources().getColor(R.color.black_333333));
            carTypeGallery.getChildAt(id).findViewById(R.id.imgLin).setBackgroundColor(getResources().getColor(R.color.red));
            
            ImageView carType = (ImageView) carTypeGallery.getChildAt(id).findViewById(R.id.imgCarType);
            carType.setImageResource(mImgIds[id - 1]);
            
            searchAction(mCarTypes[id - 1]);
		}
        
    }  
	
	@Override
	public void onClick(View v) {
		// The view id is the tile index assigned in initView, so it passes straight through as the
		// selection.
		final int id = v.getId();
		changeCarType(id);
	}
	
	@Override
	protected void onResume() {
		super.onResume();
		// Once the shared manager marks an order confirmed, coming back to this screen closes it.
		if (CarRentalMgr.shareInstance().isOrderComfirm) {
			finish();
		}
	}
	
	@Override
	protected void onDestroy() {
		super.onDestroy();
		
		// The flag blocks rescheduling from responses that arrive after destruction, and the
		// pending request is dropped.
		destroyed = true;
		handler.removeCallbacks(runnable);
	}
	
}
