/*
 * A home-screen layout that loads the home feed for the selected destination, shows it in a
 * pull-to-refresh expandable list, and falls back to a per-destination file cache when offline.
 * The host activity must call setActivity after inflation: it creates the adapter and starts the
 * first load, and setData needs that adapter. fetchData replaces homeData wholesale and calls
 * setData. That rebinds the adapter, the product tab strip and the scroll listeners.
 * getIndexProlist appends pages to the current tab's product list. Both paths share the pageIndex,
 * indexTab and prolistType state.
 */
package com.gf.rruu.view;

import android.content.Context;
import android.content.Intent;
import android.graphics.PixelFormat;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.os.Bundle;
import android.util.AttributeSet;
import android.util.Log;
import android.view.View;
import android.widget.AbsListView;
import android.widget.EditText;
import android.widget.ExpandableListView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.gf.rruu.R;
import com.gf.rruu.activity.DestinationActivity_V10;
import com.gf.rruu.activity.LoginActivity;
import com.gf.rruu.activity.MainActivity;
import com.gf.rruu.activity.SearchActivity;
import com.gf.rruu.activity.ShopCarListActivity;
import com.gf.rruu.adapter.HomeViewAdapter_V10;
import com.gf.rruu.api.BaseApi;
import com.gf.rruu.api.GetIndexProlistApi_V10;
import com.gf.rruu.api.GetShopCarCountApi;
import com.gf.rruu.api.HomeDataApi_V10;
import com.gf.rruu.bean.DestinationBean_V10;
import com.gf.rruu.bean.MainHomeBean_V10;
import com.gf.rruu.common.Consts;
import com.gf.rruu.common.PreferenceHelper;
import com.gf.rruu.common.UIHelper;
import com.gf.rruu.dialog.ConfirmDialog;
import com.gf.rruu.mgr.DataMgr;
import com.gf.rruu.mgr.LoginMgr;
import com.gf.rruu.shape.ViewShape;
import com.gf.rruu.utils.CacheDataUtils;
import com.gf.rruu.utils.CollectionUtils;
import com.gf.rruu.utils.StringUtils;
import com.tendcloud.tenddata.TCAgent;
import com.third.view.banner.ConvenientBanner;
import com.third.view.pullablelistview.PullToRefreshLayout;
import com.third.view.pullablelistview.PullableExpandableListView;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.List;

public class MainHomeView_V10 extends LinearLayout {
    private Context mContext;

    /**
     * isFetchingData is set before a home request and cleared in its callback, so
     * onVisibilityChanged does not start a second initial load; isLoadingMore does the same for
     * the adapter's load-more trigger.
     */
    private boolean isFetchingData = false;
    private boolean isLoadingMore = false;

    private MainActivity activity;
    private HomeViewAdapter_V10 adapter;

    private TextView tvSelectedCountry;
    private ExpandableListView expandListView;
    private PullToRefreshLayout refreshLayout;
    private EditText etSearch;
    private ImageView ivGotoTop;
    private ImageView ivChooseCountry;

    private ProTabView tab;
    private LinearLayout llTabContainer;
    private RelativeLayout rlSearchContainer;
    private LinearLayout llTopAreaContainer;

    /**
     * Country name and IDs read from shared preferences; onViewVisible compares fresh values
     * against these to decide whether to reload.
     */
    private String selectedCountryName;
    private String selectedCountryID;
    private String selectedAppCountryID;
    private DestinationBean_V10.DestinationBournBean selectedDestination;

    /**
     * File used to save and restore homeData; it becomes destination-specific once a destination
     * with a non-empty bourn_id is known.
     */
    private String cacheContentDataPath;
    private MainHomeBean_V10 homeData;

    private MainHomeBean_V10.MainHomeProAdvBean_V10 proAdvBean;

    /**
     * Product type sent with each load-more request; it stays empty until a tab change supplies
     * one.
     */
    private String prolistType ="";
    /**
     * Last page already held for the current tab; setData, a tab change and an offline restore
     * reset it to 1, and getIndexProlist requests pageIndex + 1.
     */
    private int pageIndex = 1;

    /**
     * Index into homeData.pro_adv of the selected product tab, shared by the adapter's tab
     * callback, the ProTabView listener, the load-more trigger and getIndexProlist.
     */
    private int indexTab = 0;

    /**
     * Request code used when opening DestinationActivity_V10; onRequestResult reads the chosen
     * destination from the returned intent.
     */
    public static final int Request_Destination_Code = 888;

    /**
     * The constructors only store the context; views are looked up in onFinishInflate.
     */
    public MainHomeView_V10(Context context) {
        super(context);
        this.mContext = context;
    }

	public MainHomeView_V10(Context context, AttributeSet attrs) {
		super(context, attrs);
		this.mContext = context;
	}

	public MainHomeView_V10(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		this.mContext = context;
	}

	/**
	 * XML 解析完成后读取所选目的地并初始化视图.
	 */
	@Override
	protected void onFinishInflate() {
		super.onFinishInflate();
		
	    // Default cache path shared by all destinations, under the parent of the app's files
	    // directory.
	    cacheContentDataPath = getContext().getFilesDir().getParent() + "/HomeContentCacheData_V10.data";
	    
		if (!isInEditMode()) {//编辑模式下不加载数据
		    this.selectedCountryName = (String) PreferenceHelper.getFromSharedPreferences("Selected_Country_Name", String.class.getName());
		    this.selectedCountryID = (String) PreferenceHelper.getFromSharedPreferences("Selected_Country_ID", String.class.getName());
            this.selectedAppCountryID = (String) PreferenceHelper.getFromSharedPreferences("Selected_App_Country_ID", String.class.getName());
            this.selectedDestination = (DestinationBean_V10.DestinationBournBean) CacheDataUtils.getCacheByKey("Selected_Destination_Model_V10");

            // Switch to a per-destination file, e.g. bourn_id "12" gives
            // ".../12_HomeContentCacheData_V10.data", so each destination keeps its own cached
            // feed.
            if(selectedDestination!=null&& StringUtils.isNotEmpty(selectedDestination.bourn_id)) {
                cacheContentDataPath = getContext().getFilesDir().getParent() + "/"+selectedDestination.bourn_id+"_HomeContentCacheData_V10.data";
            }

			initView();
            DataMgr.recordData("home_view_event","首页浏览");
		}
	}
	
	/**
	 * Must run after inflation because it uses views found in initView; the adapter built here is
	 * the one setData binds.
	 */
	public void setActivity(MainActivity ac) {
		this.activity = ac;

		activity.getWindow().setFormat(PixelFormat.TRANSLUCENT);
		
		adapter = new HomeViewAdapter_V10(activity);

        // Online, an initial load (type 1) runs without finishing a pull-to-refresh; offline, the
        // destination is re-read so the cache path matches it before restoring.
        if (DataMgr.isNetworkAvailable(mContext)) {
			fetchData(1);
		}else{
            this.selectedDestination = (DestinationBean_V10.DestinationBournBean) CacheDataUtils.getCacheByKey("Selected_Destination_Model_V10");

            if(selectedDestination!=null&& StringUtils.isNotEmpty(selectedDestination.bourn_id)) {
                cacheContentDataPath = getContext().getFilesDir().getParent() + "/"+selectedDestination.bourn_id+"_HomeContentCacheData_V10.data";
            }
			homeData = (MainHomeBean_V10) CacheDataUtils.getCacheData(cacheContentDataPath);
			if (homeData != null) {
				setData();
                pageIndex =1;
			}else {
                // With no network and no cached feed, the user is only told to pull to refresh; no
                // request is queued.
                ConfirmDialog dialog = new ConfirmDialog(mContext, "貌似您的网络已断开，请下拉刷新重试");
                dialog.show();
			}
		}
	}
	
	/**
	 * 初始化视图
	 */
	private void initView() {
        tvSelectedCountry = (TextView) findViewById(R.id.tvSelectedCountry);
        expandListView = (ExpandableListView) findViewById(R.id.expandListView);
        refreshLayout = (PullToRefreshLayout) findViewById(R.id.refresh_view);
        etSearch = (EditText) findViewById(R.id.etSearch);
        ivGotoTop = (ImageView) findViewById(R.id.ivGotoTop);
        ivChooseCountry = (ImageView) findViewById(R.id.ivChooseCountry);
        rlSearchContainer = (RelativeLayout) findViewById(R.id.rlSearchContainer);
        llTabContainer = (LinearLayout) findViewById(R.id.llTabContainer);
        llTopAreaContainer = (LinearLayout) findViewById(R.id.llTopAreaContainer);

        // Rounded-rectangle background with a 4dp corner radius for the search box.
        Drawable d = ViewShape.getRoundRectShapeDrawable(-1118482, DataMgr.dip2px(4f));
        // setBackground exists from API 16; older devices use the deprecated
        // setBackgroundDrawable.
        if (Build.VERSION.SDK_INT >= 16) {
        	rlSearchContainer.setBackground(d);
		}else{
        	rlSearchContainer.setBackgroundDrawable(d);
		}

		// Names longer than 4 characters are cut to their first 4 plus "...", e.g. a 6-character
		// name shows 4 characters and an ellipsis; no destination shows an empty label.
		if(selectedDestination!=null) {
			if (selectedDestination.bourn_name.length() > 4) {
				tvSelectedCountry.setText(selectedDestination.bourn_name.substring(0, 4) + "...");
			} else {
				tvSelectedCountry.setText(selectedDestination.bourn_name);
			}
		}else {
			tvSelectedCountry.setText("");
		}
        // Both the label and the arrow open the destination picker for a result; only the label
        // click is recorded as an event.
        tvSelectedCountry.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View view) {
				UIHelper.startActivityForResult(activity, DestinationActivity_V10.class, null, Request_Destination_Code);
				DataMgr.recordData("home_destination_click","首页－切换目的地点击（点击左上角区域）");
			}
		});
		ivChooseCountry.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				UIHelper.startActivityForResult(activity, DestinationActivity_V10.class, null, Request_Destination_Code);
			}
		});

        ((PullableExpandableListView)expandListView).setCanLoadMore(false);
        ((PullableExpandableListView)expandListView).addLoadView();
		((PullableExpandableListView)expandListView).setFinishedViewVisibility(View.GONE);
		((PullableExpandableListView)expandListView).setRunningViewVisibility(View.GONE);

        // Pull-down reloads with type 2, so the callback calls refreshFinish to close the refresh
        // header.
        refreshLayout.setOnRefreshListener(new PullToRefreshLayout.OnRefreshListener() {
			@Override
			public void onRefresh(PullToRefreshLayout pullToRefreshLayout) {
				fetchData(2);
			}

			@Override
			public void onLoadMore(PullToRefreshLayout pullToRefreshLayout) {

			}
		});

        // The search area and the edit text both open SearchActivity with Search_Type 1 instead of
        // taking input here.
        rlSearchContainer.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View arg0) {
                DataMgr.recordData("home_search_click_event","首页搜索框点击");

                Bundle b = new Bundle();
                b.putInt("Search_Type",1);
                UIHelper.startActivity(activity, SearchActivity.class, b);
            }
        });
		etSearch.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View arg0) {
				DataMgr.recordData("home_search_click_event","首页搜索框点击");

				Bundle b = new Bundle();
				b.putInt("Search_Type",1);
				UIHelper.startActivity(activity, SearchActivity.class, b);
			}
		});

        // Jumping to group 0 returns to the top; the button is hidden again here and after each
        // successful reload.
        ivGotoTop.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View view) {
				expandListView.setSelectedGroup(0);
				ivGotoTop.setVisibility(View.GONE);
			}
		});
		ivGotoTop.setVisibility(View.GONE);

        // Cart views are looked up here and start hidden via a count of 0 until getShopCarCount
        // returns.
        rlShopCarContainer = (RelativeLayout) findViewById(R.id.rlShopCarContainer);
        tvShopCarCount = (TextView) findViewById(R.id.tvShopCarCount);
        ivShopCarMore99 = (ImageView) findViewById(R.id.ivShopCarMore99);

        updateShopCarCount(0);

        rlShopCarContainer.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // Logged-in users go to the cart with the current customer-service ID; others are
                // sent to login with Login_for_type 1.
                if (LoginMgr.shareInstance().getLoginStatus()) {
                    Bundle b = new Bundle();
                    b.putInt("kFromTypeToShopCar", 1);
                    b.putString("kKefuID", DataMgr.XiaoNeng_ID);
                    UIHelper.startActivity(mContext, ShopCarListActivity.class, b);
                }
                else {
                    Bundle b = new Bundle();
                    b.putInt("Login_for_type", 1);
                    UIHelper.startActivity(mContext, LoginActivity.class, b);
                }

                MobclickAgent.onEvent(activity, "home_show_shop_car_click", DataMgr.getEventLabelMap());
                TCAgent.onEvent(activity, "home_show_shop_car_click", "首页购物车入口点击", DataMgr.getEventLabelMap());
            }
        });
	}

    /**
     * Handles the destination picker result: a Serializable bean under "data" becomes the
     * selection, its cache path is set, and the feed is reloaded online or restored from that
     * destination's cache offline.
     */
    public void onRequestResult(Intent intent) {
        if (intent != null) {
            if (intent.getExtras() != null) {
                DestinationBean_V10.DestinationBournBean bean = (DestinationBean_V10.DestinationBournBean) intent.getExtras().getSerializable("data");
                if (bean != null) {
                    this.selectedDestination = bean;
                    // The path is built from bourn_id without the non-empty check used elsewhere.
                    cacheContentDataPath = getContext().getFilesDir().getParent() + "/"+selectedDestination.bourn_id+"_HomeContentCacheData_V10.data";
                    if (DataMgr.isNetworkAvailable(mContext)) {
                        // Type 2 calls refreshFinish on the refresh layout even though no pull
                        // gesture started this load.
                        fetchData(2);
                    } else {
                        homeData = (MainHomeBean_V10) CacheDataUtils.getCacheData(cacheContentDataPath);
                        if (homeData != null) {
                            setData();
                            pageIndex = 1;
                        } else {
                            ConfirmDialog dialog = new ConfirmDialog(mContext, "貌似您的网络已断开，请下拉刷新重试");
                            dialog.show();
                        }
                    }

                    // Same 4-character truncation as initView; after the checks above,
                    // selectedDestination here is the non-null bean.
                    if(selectedDestination!=null) {
                        if (selectedDestination.bourn_name.length() > 4) {
                            tvSelectedCountry.setText(selectedDestination.bourn_name.substring(0, 4) + "...");
                        } else {
                            tvSelectedCountry.setText(selectedDestination.bourn_name);
                        }
                    }else {
                        tvSelectedCountry.setText("");
                    }
                }
            }
        }
    }

	/**
	 * 所选国家变化时更新显示并刷新数据.
	 */
	public void onViewVisible() {
	    String _selectedCountryName = (String) PreferenceHelper.getFromSharedPreferences("Selected_Country_Name", String.class.getName());
	    String _selectedCountryID = (String) PreferenceHelper.getFromSharedPreferences("Selected_Country_ID", String.class.getName());
        String _selectedAppCountryID = (String) PreferenceHelper.getFromSharedPreferences("Selected_App_Country_ID", String.class.getName());

        // Reload only when the stored country name or ID differs from the cached copy; the
        // app-country ID alone does not trigger a reload.
        if ((! _selectedCountryName.equals(selectedCountryName)) ||
            (! _selectedCountryID.equals(selectedCountryID))) {
            selectedCountryName = _selectedCountryName;
            selectedCountryID = _selectedCountryID;
            selectedAppCountryID = _selectedAppCountryID;

            if (selectedCountryName.length() > 4) {
                tvSelectedCountry.setText(selectedCountryName.substring(0, 4) + "...");
            } else {
                tvSelectedCountry.setText(selectedCountryName);
            }
            fetchData(2);
        }
	}
	public void onViewInVisible() {
	}

	/**
	 * getDataType: 1 is an initial or background load, 2 is a pull-to-refresh. Without a
	 * selectedDestination an empty bourn_id is sent.
	 */
	private void fetchData(final int getDataType) {
        // The destination sent is whatever selectedDestination holds at call time, so callers set
        // it first.
        isFetchingData = true;
        
        HomeDataApi_V10 api = new HomeDataApi_V10();
        api.apiListener = new BaseApi.APIListener() {
			@Override
			public void onApiResponse(BaseApi api) {
				// status stays 1 unless the HTTP code is 200 and the content code is 0; it is the
				// value passed to refreshFinish.
				int status = 1;
                if (api.responseCode == 200) {
                    if (api.contentCode == 0) {
						status = 0;
                    	homeData = (MainHomeBean_V10) api.responseData;
                    	if (homeData != null) {
		                    setData();
		                    pageIndex =1;
						    ivGotoTop.setVisibility(View.GONE);

		                    // After a successful load the selection is replaced by the copy cached
		                    // under Selected_Destination_Model_V10, which may be null; the cache
		                    // path changes only if that copy has a non-empty bourn_id.
		                    selectedDestination = (DestinationBean_V10.DestinationBournBean) CacheDataUtils.getCacheByKey("Selected_Destination_Model_V10");

                            if(selectedDestination!=null&& StringUtils.isNotEmpty(selectedDestination.bourn_id)) {
                                cacheContentDataPath = getContext().getFilesDir().getParent() + "/"+selectedDestination.bourn_id+"_HomeContentCacheData_V10.data";
                            }
						    
		                    // The fresh feed overwrites the cache file so an offline start can
		                    // restore it.
		                    CacheDataUtils.saveCacheData(cacheContentDataPath, homeData);
		                    //有行程时广播显示行程提醒
							if(DataMgr.travel_count>0||DataMgr.travel_notice_flag.equals("1")){
								DataMgr.isShowTravel = true;
								Intent intent = new Intent();
								intent.setAction("com.gf.rruu.travel.broadcast");
								intent.putExtra("isShowTravel", DataMgr.isShowTravel);
								mContext.sendBroadcast(intent);
							}
                    	}
                    }
                }
                
                // Only pull-to-refresh loads (type 2) close the refresh header; initial loads
                // leave it alone.
                if (getDataType == 2) {
                	refreshLayout.refreshFinish(status);
                }
                
				isFetchingData = false;
			}
        };
        // The user ID is turned into a string by concatenation.
        api.sendRequest(LoginMgr.shareInstance().getUserId() + "", selectedDestination != null ? selectedDestination.bourn_id : "");
	}

    /**
     * Loads the next page of products for the current tab and appends it to
     * homeData.pro_adv.get(indexTab).prolist; it needs homeData to be non-null and indexTab to be
     * in range.
     */
    private void getIndexProlist(final int getDataType){
        ((PullableExpandableListView)expandListView).setFinishedViewVisibility(View.GONE);
        ((PullableExpandableListView)expandListView).setRunningViewVisibility(View.VISIBLE);

        // Set before sending so the adapter's scroll trigger skips repeat calls until any response
        // arrives.
        isLoadingMore = true;
        GetIndexProlistApi_V10 api = new GetIndexProlistApi_V10();
        api.apiListener = new BaseApi.APIListener() {
            @Override
            public void onApiResponse(BaseApi api) {
                ((PullableExpandableListView)expandListView).setFinishedViewVisibility(View.GONE);
                ((PullableExpandableListView)expandListView).setRunningViewVisibility(View.GONE);

                if(api.responseCode ==200){
                    if(api.contentCode == 0){
                      proAdvBean = (MainHomeBean_V10.MainHomeProAdvBean_V10)api.responseData;
                    if(proAdvBean!=null){
                       // A non-empty page is appended item by item and the adapter is notified; an
                       // empty or null page shows the list's "finished" footer.
                       if(proAdvBean.prolist.size()>0){
                       for (int i = 0; i < proAdvBean.prolist.size(); i++) {
                          homeData.pro_adv.get(indexTab).prolist.add(proAdvBean.prolist.get(i));
                       }
                       if(adapter != null){
                           adapter.notifyDataSetChanged();
                       }
                       }else{


                           ((PullableExpandableListView)expandListView).setFinishedViewVisibility(View.VISIBLE);
                           ((PullableExpandableListView)expandListView).setRunningViewVisibility(View.GONE);

                       }
                    } else {
                        ((PullableExpandableListView)expandListView).setFinishedViewVisibility(View.VISIBLE);
                        ((PullableExpandableListView)expandListView).setRunningViewVisibility(View.GONE);
                    }
                    // pageIndex advances on every content code 0, including empty pages, e.g.
                    // after a reset to 1 the first request asks for page 2 and the next for page
                    // 3.
                    pageIndex ++;
                    }
                }
              isLoadingMore = false;
            }
        };
        // The request page is one past pageIndex; the current tab's sort value goes with it.
        int page = pageIndex+1;
        api.sendRequest(prolistType,selectedDestination != null ? selectedDestination.bourn_id : "",page+"",homeData.pro_adv.get(indexTab).sort);
    }
	
	/**
	 * Rebinds the adapter, listeners, customer-service IDs and tab strip from homeData; it runs on
	 * every successful or cached load, so each listener and the tab view are replaced rather than
	 * stacked.
	 */
	private void setData() {
	    adapter.setData(homeData);
	    
	    expandListView.setAdapter(adapter);
        adapter.notifyDataSetChanged();
	    
	    // A tab change inside the list resets paging and loads that tab's products from page 2
	    // with the given type.
	    adapter.setTabViewListener(new HomeViewAdapter_V10.TabViewListener() {
	        @Override
	        public void tabIndexChanged(int index,String type) {
	        	indexTab = index;
	        	pageIndex = 1;
				prolistType = type;
				getIndexProlist(1);
	        }
        });

		// Load-more trigger: count is the current tab's product count minus 2, e.g. 10 products
		// give 8, so reaching row 8 loads more; with 2 or fewer products any scroll event triggers
		// a load while none is running.
		adapter.scrollLister = new HomeViewAdapter_V10.DataScrollListener() {
			@Override
			public void onScroll(int row) {
				if(homeData!=null&& CollectionUtils.isNotEmpty(homeData.pro_adv)){
					int count = CollectionUtils.getSize(homeData.pro_adv.get(indexTab).prolist)-2;
					if(!isLoadingMore&&(count<=0||row==count)){
						getIndexProlist(3);
                        DataMgr.recordData("home_recommend_load_more_event","首页上拉加载更多");
					}
				}
			}
		};

		// Returning true consumes group clicks, so the groups expanded below cannot be collapsed.
		expandListView.setOnGroupClickListener(new ExpandableListView.OnGroupClickListener() {
			@Override
			public boolean onGroupClick(ExpandableListView parent, View v, int groupPosition, long id) {
				return true;
			}
		});

		for(int i=0; i < adapter.getGroupCount(); i++){
			expandListView.expandGroup(i);
		}

		// The customer-service ID used by the cart entry comes from the feed, or from
		// Consts.settingidbefore when homeData is null.
		if(homeData != null) {
            DataMgr.XiaoNeng_ID = homeData.CustomerID;
		} else {
            DataMgr.XiaoNeng_ID = Consts.settingidbefore;
		}

		// All_Xn_Kefu_Ids holds up to three IDs in order: pre-sale, after-sale and complaint.
		if (CollectionUtils.isNotEmpty(homeData.All_Xn_Kefu_Ids)) {
            if (homeData.All_Xn_Kefu_Ids.size() > 0) {
                int shouqianCount = (int) PreferenceHelper.getFromSharedPreferences("ShouqianCount", Integer.class.getName());
                int shouhouCount = (int) PreferenceHelper.getFromSharedPreferences("ShouhouCount", Integer.class.getName());
                int tousuCount = (int) PreferenceHelper.getFromSharedPreferences("TousuCount", Integer.class.getName());

                String shouqianID = (String) PreferenceHelper.getFromSharedPreferences("XiaoNeng_shouqian_ID", String.class.getName());
                // When the pre-sale ID changes, its unread count is reset to 0, MessageCount
                // becomes the after-sale plus complaint counts, and the activity is told to redraw
                // with the new ID.
                if (!shouqianID.equals(homeData.All_Xn_Kefu_Ids.get(0).toString())) {
                    PreferenceHelper.saveToSharedPreferences("ShouqianCount", 0);
                    PreferenceHelper.saveToSharedPreferences("MessageCount", shouhouCount + tousuCount);
                    activity.updateView(shouhouCount + tousuCount, 0, homeData.All_Xn_Kefu_Ids.get(0).toString());
                }
                DataMgr.XiaoNeng_shouqian_ID = homeData.All_Xn_Kefu_Ids.get(0).toString();

                PreferenceHelper.saveToSharedPreferences("XiaoNeng_shouqian_ID", DataMgr.XiaoNeng_shouqian_ID);
            }

            if (homeData.All_Xn_Kefu_Ids.size() > 1) {
                DataMgr.XiaoNeng_shouhou_ID = homeData.All_Xn_Kefu_Ids.get(1);
            }

            if (homeData.All_Xn_Kefu_Ids.size() > 2) {
                DataMgr.XiaoNeng_tousu_ID = homeData.All_Xn_Kefu_Ids.get(2);
            }
		}
		
		// Remove the previous tab strip before adding a new one so repeated setData calls leave
		// exactly one in the container.
		if (tab != null) {
			llTopAreaContainer.removeView(tab);
		}
		tab = new ProTabView(getContext());
		List<String> titles = new ArrayList<>();
		// One tab title per pro_adv entry, in list order; with no entries the strip is built from
		// an empty list.
		if (homeData != null && CollectionUtils.isNotEmpty(homeData.pro_adv)) {
			for (int i = 0; i < homeData.pro_adv.size(); i++) {
				titles.add(homeData.pro_adv.get(i).typeName);
			}
		}
		tab.setTextSize(14);
		tab.initView(titles);
		tab.setProTabViewListener(new ProTabView.ProTabViewListener() {
			@Override
			public void tabIndexChanged(int index) {
                // The top tab strip resets paging, loads that tab with its ptype, jumps the list
                // to group 8 and tells the adapter the new index so both tab views agree.
                indexTab = index;
				pageIndex = 1;
				prolistType = homeData.pro_adv.get(index).ptype;
				getIndexProlist(1);
				expandListView.setSelectedGroup(8);
				adapter.setIndexTab(indexTab);
				adapter.notifyDataSetChanged();
			}
		});
		llTopAreaContainer.addView(tab);



		// scrollFlag is true only while the user drags or the list flings, so programmatic scrolls
		// such as setSelectedGroup do not run the checks below.
		expandListView.setOnScrollListener(new AbsListView.OnScrollListener() {
			@Override
			public void onScrollStateChanged(AbsListView absListView, int scrollState) {
				if (scrollState == SCROLL_STATE_TOUCH_SCROLL) {//手指拖动
					scrollFlag = true;
				} else if (scrollState == SCROLL_STATE_FLING) {//列表惯性滑动
					scrollFlag = true;
				} else {//列表停止滚动
					scrollFlag = false;
				}
			}
			@Override
			public void onScroll(AbsListView absListView, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
				if (scrollFlag) {
					if (firstVisibleItem > lastVisibleItemPosition) {
						Log.e("dc", "上滑");

						// Scrolling up syncs the tab strip to indexTab only when the first visible
						// item lies strictly between play_adv size + 8 and + 10, e.g. size 3
						// allows only item 12; the tab container is hidden in every branch.
						if(homeData!=null&& CollectionUtils.isNotEmpty(homeData.play_adv)
								&& firstVisibleItem > homeData.play_adv.size()+8&&firstVisibleItem<homeData.play_adv.size()+10){
							llTabContainer.setVisibility(View.GONE);
							tab.setTabIndex(indexTab);

						}else {
							llTabContainer.setVisibility(View.GONE);
						}
					}
					if (firstVisibleItem < lastVisibleItemPosition) {
						Log.e("dc", "下滑");

						// Scrolling down syncs the tab strip for any first visible item above
						// play_adv size + 8, e.g. above 11 for size 3.
						if(homeData!=null&& CollectionUtils.isNotEmpty(homeData.play_adv)
								&& firstVisibleItem > homeData.play_adv.size()+8){
							llTabContainer.setVisibility(View.GONE);
							tab.setTabIndex(indexTab);
						}else {
							llTabContainer.setVisibility(View.GONE);
						}
					}
					// Remembering the last first-visible position lets the next callback tell the
					// scroll direction.
					if (firstVisibleItem != lastVisibleItemPosition) {
						lastVisibleItemPosition = firstVisibleItem;
					}
				}
			}
		});
	}
	/**
	 * Written only by the list scroll listener set in setData.
	 */
	private boolean scrollFlag = false;
	private int lastVisibleItemPosition;


    private RelativeLayout rlShopCarContainer;
    private TextView tvShopCarCount;
    private ImageView ivShopCarMore99;

    /**
     * 1 to 99 shows the number, e.g. 5 shows "5"; 100 or more shows the "99+" image instead; 0 or
     * below hides both.
     */
    private void updateShopCarCount(int count) {
        if (count > 0 && count < 100) {
            tvShopCarCount.setText(String.valueOf(count));
            tvShopCarCount.setVisibility(View.VISIBLE);
            ivShopCarMore99.setVisibility(View.GONE);
        }
        else if (count >= 100) {
            tvShopCarCount.setVisibility(View.GONE);
            ivShopCarMore99.setVisibility(View.VISIBLE);
        }
        else {
            tvShopCarCount.setVisibility(View.GONE);
            ivShopCarMore99.setVisibility(View.GONE);
        }
    }

    /**
     * Requests the cart count each time the view becomes visible; non-success responses leave the
     * badge unchanged.
     */
    private void getShopCarCount() {
        GetShopCarCountApi api = new GetShopCarCountApi();
        api.apiListener = new BaseApi.APIListener() {
            @Override
            public void onApiResponse(BaseApi api) {
                if (api.responseCode == 200) {
                    if (api.contentCode == 0) {
                        // The response data is cast straight to int, so it must be an Integer.
                        int count = (int) api.responseData;
                        updateShopCarCount(count);
                    }
                }
            }
        };
        api.sendRequest();
    }

    /**
     * 当此view的可见性改变时调用：可见时加载数据、启动轮播并刷新购物车数量，不可见时停止轮播.
     */
	@Override
	protected void onVisibilityChanged(View changedView, int visibility) {
		super.onVisibilityChanged(changedView, visibility);

        if(visibility == View.VISIBLE){
            // An initial load starts only when no load is running, no feed is held and the network
            // is up.
            if (!isFetchingData && homeData == null) {
                if(DataMgr.isNetworkAvailable(mContext)) {
                    fetchData(1);
                }
            }

            // Child views are indexed from the first visible position, so list position i is child
            // i - firstPosition; each visible banner starts turning every 5000 ms, and the same
            // loop below stops them when hidden.
            int firstPosition = expandListView.getFirstVisiblePosition();
            for (int i = firstPosition; i < expandListView.getLastVisiblePosition() + 1; i++) {
                View child = expandListView.getChildAt(i - firstPosition);
                if (child == null) continue;
                ConvenientBanner imageBanner = (ConvenientBanner) child.findViewById(R.id.adsBanner);
                if (imageBanner != null) imageBanner.startTurning(5000L);
            }

            getShopCarCount();
        } else {
            int firstPosition = expandListView.getFirstVisiblePosition();
            for (int i = firstPosition; i < expandListView.getLastVisiblePosition() + 1; i++) {
                View child = expandListView.getChildAt(i - firstPosition);
                if (child == null) continue;
                ConvenientBanner  imageBanner = (ConvenientBanner)child.findViewById(R.id.adsBanner);
                if (imageBanner != null) imageBanner.stopTurning();
            }
        }
	}

}
