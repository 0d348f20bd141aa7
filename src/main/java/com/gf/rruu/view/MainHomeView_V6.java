/*
 * Runs the home screen: a search bar, a country selector, a chat icon, a shopping-cart badge and
 * an expandable list that HomeViewAdapter_V6 fills from a MainHomeBean_V6. onFinishInflate reads
 * the saved country and wires the views, and setActivity must then be called to load data from the
 * network or from a local cache file. fetchData replaces homeData, rebuilds the adapter through
 * setData and rewrites the cache. Scrolling near the end of the personal recommendations makes
 * fetchPersonalPageData append further pages to the same homeData. While the view is visible, a
 * one-second timer refreshes the spike row and the banners turn; hiding or detaching the view
 * stops the timer.
 */
package com.gf.rruu.view;

import android.content.Context;
import android.content.Intent;
import android.graphics.PixelFormat;
import android.os.Bundle;
import android.os.Handler;
import android.util.AttributeSet;
import android.util.Log;
import android.view.View;
import android.widget.EditText;
import android.widget.ExpandableListView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.xiaoneng.uiapi.Ntalker;

import com.gf.rruu.R;
import com.gf.rruu.activity.ChatCustomActivity;
import com.gf.rruu.activity.DestinationActivity_V10;
import com.gf.rruu.activity.LoginActivity;
import com.gf.rruu.activity.MainActivity;
import com.gf.rruu.activity.SearchActivity;
import com.gf.rruu.activity.ShopCarListActivity;
import com.gf.rruu.adapter.HomeViewAdapter_V6;
import com.gf.rruu.api.BaseApi;
import com.gf.rruu.api.GetShopCarCountApi;
import com.gf.rruu.api.HomeDataApi_V6;
import com.gf.rruu.api.HomePersonalPageApi_V6;
import com.gf.rruu.bean.MainHomeBean_V6;
import com.gf.rruu.common.Consts;
import com.gf.rruu.common.PreferenceHelper;
import com.gf.rruu.common.UIHelper;
import com.gf.rruu.mgr.CarRentalMgr;
import com.gf.rruu.mgr.DataMgr;
import com.gf.rruu.mgr.LoginMgr;
import com.gf.rruu.utils.CacheDataUtils;
import com.gf.rruu.utils.CollectionUtils;
import com.tendcloud.tenddata.TCAgent;
import com.third.view.banner.ConvenientBanner;
import com.third.view.pullablelistview.PullToRefreshLayout;
import com.third.view.pullablelistview.PullableExpandableListView;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

public class MainHomeView_V6 extends LinearLayout{
    /**
     * Assigned only in setActivity; the click handlers and the adapter built in setData receive
     * it, so setActivity has to run before those are used.
     */
    private MainActivity activity;
    private Context mContext;
    /**
     * Created on the constructing thread, so its posts run on that thread's Looper; timer ticks
     * and the delayed video-background change reach the views through it.
     */
    private Handler mHandler = new Handler();

    private TextView tvSelectedCountry;  //显示国家
    private ExpandableListView expandListView;
    private PullToRefreshLayout refreshLayout;
    private EditText etSearch;
    private ImageView ivKefu;  //客服图标
    private ImageView ivGotoTop;  // 直接到顶部
    private ImageView ivChooseCountry;
    private RelativeLayout rlSearchContainer;

    private MainHomeBean_V6 homeData;
    private HomeViewAdapter_V6 adapter;

    /**
     * Half the number of personal recommendation items at the last setData; for example, 10 items
     * give 5. Scroll rows beyond it show the go-to-top button.
     */
    private int personalFirstRows = 0;

    /**
     * Set in onFinishInflate; homeData is written here after every successful fetch and read back
     * by setActivity when there is no network.
     */
    private String cacheContentDataPath; //本地存储数据的文件路径
    private String selectedCountryName;  //国家的名字
    private String selectedCountryID;  //被选中的国家的ID，
    /**
     * Sent with both the home request and the personal-page request, but onViewVisible does not
     * compare it when deciding to refetch.
     */
    private String selectedAppCountryID; //被选中的国家的APP的ID

    private RelativeLayout rlShopCarContainer;  //购物车容器
    private TextView tvShopCarCount;  //首页购物车计数
    private ImageView ivShopCarMore99;

    //定时器变量
    private TimerTask mTimerTask;
    private Timer mTimer;

    //以下为个人页面动态加载部分，记录变量
    private boolean isFetchingData = false;
    /**
     * True while a personal-page request is outstanding; the scroll listener checks it so a
     * repeated row report does not send duplicate requests.
     */
    private boolean isLoadingMore = false;
    /**
     * Last personal page already shown; reset to 1 whenever homeData is replaced, and the next
     * request asks for pageIndex+1.
     */
    private int pageIndex = 1;

    public MainHomeView_V6(Context context){
        super(context);
        mContext = context;
    }
    public MainHomeView_V6(Context context, AttributeSet attrs){
        super(context, attrs);
        mContext = context;
    }

    public MainHomeView_V6(Context context, AttributeSet attrs, int defStyle){
        super(context, attrs, defStyle);
        mContext = context;
    }

    @Override
    protected void onFinishInflate(){
        super.onFinishInflate();
        // Computed before the edit-mode return, so the path exists even in the layout preview.
        cacheContentDataPath = getContext().getFilesDir().getParent() + "/HomeContentCacheData_V6.data";

        // In the layout editor the preferences, the view wiring and the analytics below are
        // skipped.
        if(isInEditMode())
            return;

        // initView calls length() on the name, so a string has to be stored under this key.
        selectedCountryName = (String)PreferenceHelper.getFromSharedPreferences("Selected_Country_Name", String.class.getName());
        selectedCountryID = (String)PreferenceHelper.getFromSharedPreferences("Selected_Country_ID", String.class.getName());
        selectedAppCountryID = (String)PreferenceHelper.getFromSharedPreferences("Selected_App_Country_ID", String.class.getName());
        initView();
        // Logs one view event to each analytics service per inflation.
        MobclickAgent.onEvent(mContext, "v6_home_view_event", DataMgr.getEventLabelMap());
        TCAgent.onEvent(mContext, "v6_home_view_event", "首页浏览", DataMgr.getEventLabelMap());
    }

    /**
     * Sets the window to a translucent pixel format, then loads data. With no network and no cache
     * the list stays empty until onVisibilityChanged sees the network return while homeData is
     * still null.
     */
    public void setActivity(MainActivity ac){
        activity = ac;
        activity.getWindow().setFormat(PixelFormat.TRANSLUCENT);
        if(DataMgr.isNetworkAvailable(mContext)){ //有网络连接的情况下
            fetchData(GET_INIT_DATA);
        }else{  //无网络连接的情况下
            homeData = (MainHomeBean_V6)CacheDataUtils.getCacheData(cacheContentDataPath);
            if(homeData != null){
                setData();
                saveCarRentalInfo();
                pageIndex = 1;
            }
        }
    }

    /**
     * 初始化各种视图
     */
    private void initView(){
        // 搜索部分开始
        tvSelectedCountry = (TextView)findViewById(R.id.tvSelectedCountry);
        expandListView = (ExpandableListView)findViewById(R.id.expandListView);

        refreshLayout = (PullToRefreshLayout)findViewById(R.id.refresh_view);
        etSearch = (EditText)findViewById(R.id.etSearch);
        ivKefu = (ImageView)findViewById(R.id.ivKefu); //客服图片
        ivGotoTop = (ImageView)findViewById(R.id.ivGotoTop);
        ivChooseCountry = (ImageView)findViewById(R.id.ivChooseCountry);
        rlSearchContainer = (RelativeLayout)findViewById(R.id.rlSearchContainer);

        //初始化标题
        if(selectedCountryName.length() > 4) {
            tvSelectedCountry.setText(selectedCountryName.substring(0, 4) + "...");
        }else{
            tvSelectedCountry.setText(selectedCountryName);
        }
        tvSelectedCountry.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                UIHelper.startActivity(activity, DestinationActivity_V10.class);
            }
        });

        //选择国家
        ivChooseCountry.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                UIHelper.startActivity(activity, DestinationActivity_V10.class);
            }
        });

        ((PullableExpandableListView)expandListView).setCanLoadMore(false);
        ((PullableExpandableListView)expandListView).addLoadView();

        ((PullableExpandableListView)expandListView).setFinishedViewVisibility(View.GONE);
        ((PullableExpandableListView)expandListView).setRunningViewVisibility(View.GONE);

        refreshLayout.setOnRefreshListener(new PullToRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh(PullToRefreshLayout pullToRefreshLayout) {
                // Only REFRESH_LIST makes the response call refreshFinish. The video placeholder
                // background set here is cleared on failure, and on success setData builds a new
                // adapter.
                fetchData(REFRESH_LIST);
                if(adapter != null && adapter._videoView != null){
                    adapter._videoView.setBackgroundResource(R.drawable.home_live_bg);
                }
            }

            @Override
            public void onLoadMore(PullToRefreshLayout pullToRefreshLayout) {
               //暂时不需要这样的功能
            }
        });

        // The container and the search field below run the same code, so tapping either opens
        // SearchActivity with Search_Type 1 and logs the same event.
        rlSearchContainer.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View arg0) {
                MobclickAgent.onEvent(activity, "v6_home_search_click_event", DataMgr.getEventLabelMap());
                TCAgent.onEvent(activity, "v6_home_search_click_event", "首页搜索框点击", DataMgr.getEventLabelMap());
                Bundle b = new Bundle();
                b.putInt("Search_Type", 1);  //功能首页点击进去
                UIHelper.startActivity(activity, SearchActivity.class, b);
            }
        });

        etSearch.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View arg0) {
                MobclickAgent.onEvent(activity, "v6_home_search_click_event", DataMgr.getEventLabelMap());
                TCAgent.onEvent(activity, "v6_home_search_click_event", "首页搜索框点击", DataMgr.getEventLabelMap());
                Bundle b = new Bundle();
                b.putInt("Search_Type", 1);  //功能首页点击进去
                UIHelper.startActivity(activity, SearchActivity.class, b);
            }
        });

        ivKefu.setOnClickListener(new OnClickListener(){
            @Override
            public void onClick(View view){
                MobclickAgent.onEvent(activity, "v6_home_kefu_click_event", DataMgr.getEventLabelMap());
                TCAgent.onEvent(activity, "v6_home_kefu_click_event", "首页客服点击", DataMgr.getEventLabelMap());
                // The chat id falls back to Consts.settingidbefore until homeData exists, then
                // uses its CustomerID; a nonzero error code is only logged.
                String xiaoneng_id = Consts.settingidbefore;
                if(homeData != null){
                    xiaoneng_id = homeData.CustomerID;
                }
                int errorCode =  Ntalker.getInstance().startChat(getContext().getApplicationContext(), xiaoneng_id, xiaoneng_id, null, null, null, ChatCustomActivity.class);
                if (errorCode != 0) {
                    Log.e("startChat", "打开聊窗失败，错误码:" + errorCode);

                }
            }
        });
        ivGotoTop.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                // Jumps to the first group and hides the button; the scroll listener shows it
                // again once the row passes personalFirstRows.
                expandListView.setSelectedGroup(0);
                ivGotoTop.setVisibility(View.GONE);
            }
        });
        ivGotoTop.setVisibility(View.GONE);

        rlShopCarContainer = (RelativeLayout)findViewById(R.id.rlShopCarContainer);
        tvShopCarCount = (TextView)findViewById(R.id.tvShopCarCount);
        ivShopCarMore99 = (ImageView)findViewById(R.id.ivShopCarMore99);
        // Zero hides both badges until getShopCarCount reports a count.
        updateShopCarCount(0);

        rlShopCarContainer.setOnClickListener(new OnClickListener(){
            @Override
            public void onClick(View v) {
                // A logged-in user opens the cart with DataMgr.XiaoNeng_ID, which setData sets;
                // otherwise the login screen opens with Login_for_type 1.
                if(LoginMgr.shareInstance().getLoginStatus()) {
                    Bundle b = new Bundle();
                    b.putInt("kFromTypeToShopCar", 1);
                    b.putString("kKefuID", DataMgr.XiaoNeng_ID);
                    UIHelper.startActivity(mContext, ShopCarListActivity.class, b);
                }else {
                    Bundle b = new Bundle();
                    b.putInt("Login_for_type", 1);  //功能首页点击进去
                    UIHelper.startActivity(mContext, LoginActivity.class, b);
                }
                MobclickAgent.onEvent(activity, "home_show_shop_car_click", DataMgr.getEventLabelMap());
                TCAgent.onEvent(activity, "home_show_shop_car_click", "首页购物车入口点击", DataMgr.getEventLabelMap());
            }
        });
    }

    /**
     * Called when the home page is shown again. It rereads the saved country and refetches only if
     * the name or the ID changed, then clears the video background to transparent after 300 ms.
     */
    public void onViewVisible(){
        String _selectedCountryName = (String) PreferenceHelper.getFromSharedPreferences("Selected_Country_Name", String.class.getName());
        String _selectedCountryID = (String)PreferenceHelper.getFromSharedPreferences("Selected_Country_ID", String.class.getName());
        String _selectedAppCountryID = (String)PreferenceHelper.getFromSharedPreferences("Selected_App_Country_ID", String.class.getName());

        // Unchanged country: nothing to update.
        if(_selectedCountryName.equals(selectedCountryName) && _selectedCountryID.equals(selectedCountryID)){

        }else{
            selectedCountryName = _selectedCountryName;
            selectedCountryID = _selectedCountryID;
            selectedAppCountryID = _selectedAppCountryID;
            if(selectedCountryName.length() > 4) {
                tvSelectedCountry.setText(selectedCountryName.substring(0, 4) + "...");
            }else{
                tvSelectedCountry.setText(selectedCountryName);
            }
            fetchData(REFRESH_LIST);
        }

        if(adapter != null && adapter._videoView != null){
            mHandler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    // Checked again because setData may replace the adapter during the 300 ms
                    // delay.
                    if(adapter != null && adapter._videoView != null){
                        adapter._videoView.setBackgroundResource(R.drawable.transparent);
                    }
                }
            },300);
        }
    }

    /**
     * Puts the live placeholder background back on the video view while the page is hidden.
     */
    public void onViewInVisible(){
        if(adapter != null && adapter._videoView != null){
            adapter._videoView.setBackgroundResource(R.drawable.home_live_bg);
        }
    }

    /**
     * Request types: GET_INIT_DATA and REFRESH_LIST are passed to fetchData, where only
     * REFRESH_LIST finishes the pull-to-refresh spinner; GET_NEXT_DATA is passed to
     * fetchPersonalPageData.
     */
    private static final int GET_INIT_DATA = 1;  //需要重新获取数据，界面要清空
    private static final int REFRESH_LIST = 2;   //刷新下拉  呈现在第一页
    private static final int GET_NEXT_DATA = 3;  //往下拉  第一次刷新完成，之后的每次刷新呈现在最后一页最后一条数据

    /**
     * Requests the whole home page for the selected country and user. On success it rebuilds the
     * list, saves the car-rental URLs and writes the cache.
     */
    private void fetchData(int getDataType){
        isFetchingData = true;
        HomeDataApi_V6 api = new HomeDataApi_V6();
        api.apiListener = new BaseApi.APIListener(){
            @Override
            public void onApiResponse(BaseApi api){

                // 1 means failure and 0 success; the value is passed to refreshFinish.
                int resultType = 1; //失败
                if(api.responseCode == 200 && api.contentCode == 0){
                    // On a success code homeData is replaced only when data comes back. Otherwise
                    // the old data and adapter stay on screen.
                    MainHomeBean_V6 newData = (MainHomeBean_V6)api.responseData;
                    if(newData != null) {
                        homeData = newData;
                        setData();
                        saveCarRentalInfo();  //保存租车服务的参数
                        // The new data's recommendations are page 1, so later loads start from
                        // page 2.
                        pageIndex = 1;
                        ivGotoTop.setVisibility(View.GONE);

                        // Saving after each success lets setActivity restore this data offline.
                        CacheDataUtils.saveCacheData(cacheContentDataPath, homeData);

                        //显示旅行计划条目
                        if(DataMgr.travel_count > 0 || DataMgr.travel_notice_flag.equals("1")) {
                            DataMgr.isShowTravel = true;
                            Intent intent = new Intent();
                            intent.setAction("com.gf.rruu.travel.broadcast");
                            intent.putExtra("isShowTravel", DataMgr.isShowTravel);
                            mContext.sendBroadcast(intent);
                        }
                    }
                    resultType = 0;
                }
                // Only pull-to-refresh has a spinner that must be finished, whatever the result.
                if(getDataType == REFRESH_LIST){
                    refreshLayout.refreshFinish(resultType);
                }

                isFetchingData = false;
                // On failure the video background set to the placeholder in onRefresh goes back to
                // transparent.
                if(resultType != 0){
                    // 数据获取失败
                    if(adapter != null && adapter._videoView != null){
                        adapter._videoView.setBackgroundResource(R.drawable.transparent);
                    }
                }
            }
        };
        api.sendRequest(selectedCountryID, ""+LoginMgr.shareInstance().getUserId(), selectedAppCountryID);
    }

    private void setData(){
        // A new adapter is built on every call, so the list's scroll position and adapter state
        // start over.
        adapter = new HomeViewAdapter_V6(activity, homeData);
        expandListView.setAdapter(adapter);

        //无反应
        expandListView.setOnGroupClickListener(new ExpandableListView.OnGroupClickListener(){
            @Override
            public boolean onGroupClick(ExpandableListView parent, View v, int groupPosition, long id) {
                return true;
            }
        });

        //全部展开
        for(int i=0; i<adapter.getGroupCount(); i++){
            expandListView.expandGroup(i);
        }

        // With no recommendations, personalFirstRows keeps its previous value.
        if(homeData != null && CollectionUtils.getSize(homeData.PerRecom) > 0){
            personalFirstRows = CollectionUtils.getSize(homeData.PerRecom)/2;//一共有多少个大行数，这里是所有数量除以2，
        }

        adapter.scrollListewner = new HomeViewAdapter_V6.PersonalDataScrollListener() {
            @Override
            public void onScroll(int row) {
                //处理功能  如果下拉大于personalFirstRows，则显示图标
                if(row > personalFirstRows){
                    ivGotoTop.setVisibility(View.VISIBLE);
                }else{
                    ivGotoTop.setVisibility(View.GONE);
                }

                // The last row that can trigger loading; for example, 10 items give (10-2)/2 = 4,
                // and 3 items give 0, so a short list loads on any scroll.
                int maxRow = (CollectionUtils.getSize(homeData.PerRecom) - 2)/2;

                if(!isLoadingMore){  //正在加载更多，不然这里算一次就加载一次，一次pageIndex
                    // Loads when the reported row equals maxRow exactly, or on any row when the
                    // list has fewer than four items.
                    if(maxRow <= 0 || row == maxRow){ //maxRow =0 或者 最后一行，加载更多值
                        fetchPersonalPageData(GET_NEXT_DATA);
                        MobclickAgent.onEvent(activity, "v6_home_recommend_load_more_event", DataMgr.getEventLabelMap());
                        TCAgent.onEvent(activity, "v6_home_recommend_load_more_event", "首页推荐上拉加载更多", DataMgr.getEventLabelMap());
                    }
                }
            }
        };

        if(homeData != null){
            // Stored globally because the cart click passes this id to the cart screen.
            DataMgr.XiaoNeng_ID = homeData.CustomerID;
        }else {
            DataMgr.XiaoNeng_ID = Consts.settingidbefore;
        }
    }

    /**
     * 更新购物车数据
     * @param count
     */
    private void updateShopCarCount(int count){
        // Five shows "5", 100 or more shows the 99+ image, and zero or a negative count hides
        // both.
        if(count > 0 && count < 100){
            tvShopCarCount.setText(String.valueOf(count));
            tvShopCarCount.setVisibility(View.VISIBLE);
            ivShopCarMore99.setVisibility(View.GONE);
        }else if(count >= 100){
            tvShopCarCount.setVisibility(View.GONE);
            ivShopCarMore99.setVisibility(View.VISIBLE);
        }else{
            tvShopCarCount.setVisibility(View.GONE);
            ivShopCarMore99.setVisibility(View.GONE);
        }
    }

    //获取购物车数量
    private void getShopCarCount(){
        // Only a success updates the badge; a failure leaves the previous count shown.
        GetShopCarCountApi api = new GetShopCarCountApi();
        api.apiListener = new BaseApi.APIListener(){
            @Override
            public void onApiResponse(BaseApi api){
                if(api.responseCode == 200 && api.contentCode == 0){
                    int count = (Integer)api.responseData;
                    updateShopCarCount(count);
                }
            }
        };
        api.sendRequest();
    }

    @Override
    protected void onVisibilityChanged(View changedView, int visibility) {
        super.onVisibilityChanged(changedView, visibility);
        // Visible: restart the spike timer, retry a missing initial fetch, restart the banners and
        // refresh the cart count. Otherwise all of these stop.
        if(visibility == View.VISIBLE){
            //开启一个定时器，每一秒发送给主线程一条消息，刷新界面
            if(mTimer != null)
            {
                // Cancelling first keeps at most one timer per view when visibility changes
                // repeatedly.
                mTimer.cancel();
                mTimer = null;
            }
            mTimerTask = new TimerTask(){
                @Override
                public void run(){
                    // TimerTask runs on the Timer's own thread, so the update is posted to
                    // mHandler to touch views on the thread that owns them.
                    mHandler.post(new Runnable(){
                        @Override
                        public void run(){
                            if(homeData != null){
                                // When Spikes is null or its Code is empty or "0", the timer
                                // cancels itself; while homeData is null, each tick does nothing.
                                if(homeData.Spikes != null && !homeData.Spikes.Code.equals("") && !homeData.Spikes.Code.equals("0")){
                                    if(expandListView.getExpandableListAdapter() != null){
                                        HomeViewAdapter_V6 adp = ((HomeViewAdapter_V6) expandListView.getExpandableListAdapter());
                                        adp.updateSpikeView(expandListView);
                                    }
                                }else{
                                    if(mTimerTask != null)
                                    {
                                        mTimerTask.cancel();
                                        mTimerTask = null;
                                    }
                                    if(mTimer != null)
                                    {
                                        mTimer.cancel();
                                        mTimer = null;
                                    }
                                }
                            }
                        }
                    });
                }
            };
            mTimer = new Timer();
            // First tick immediately, then every 1000 ms.
            mTimer.schedule(mTimerTask, 0, 1000);

            // Retries the initial load when the view is shown with no data, no request in flight
            // and the network available.
            if(!isFetchingData && homeData == null && DataMgr.isNetworkAvailable(mContext)){
                fetchData(GET_INIT_DATA);
            }

            // Only rows currently attached to the list are searched, so a banner scrolled out of
            // view is not restarted here.
            for(int i=0; i<expandListView.getChildCount(); i++){
                if(expandListView.getChildAt(i) != null){
                    ConvenientBanner imageBanner = (ConvenientBanner)expandListView.getChildAt(i).findViewById(R.id.adsBanner);
                    if(imageBanner != null){
                        imageBanner.startTurning(5000);
                    }
                }
            }

            // The cart count is requested again each time the view becomes visible.
            getShopCarCount();
        }else{
            if(mTimerTask != null)
            {
                mTimerTask.cancel();
                mTimerTask = null;
            }
            if(mTimer != null)
            {
                mTimer.cancel();
                mTimer = null;
            }

            for(int i=0; i<expandListView.getChildCount(); i++){
                if(expandListView.getChildAt(i) != null){
                    ConvenientBanner imageBanner = (ConvenientBanner)expandListView.getChildAt(i).findViewById(R.id.adsBanner);
                    if(imageBanner != null){
                        imageBanner.stopTurning();
                    }
                }
            }
        }
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        // Detaching stops the timer, since the view may be removed without a visibility change.
        if(mTimerTask != null)
        {
            mTimerTask.cancel();
            mTimerTask = null;
        }
        if(mTimer != null)
        {
            mTimer.cancel();
            mTimer = null;
        }
    }

    private void saveCarRentalInfo(){
        // Copies the rental URLs into the CarRentalMgr singleton; homeData has to be non-null, and
        // both callers check it first.
        CarRentalMgr.shareInstance().carRentalProcessUrl = homeData.rental_flow;
        CarRentalMgr.shareInstance().carRentalDataUrl = homeData.rental_must;
        CarRentalMgr.shareInstance().carRentalInsuranceUrl = homeData.rental_safe;
        CarRentalMgr.shareInstance().carRentalmodelsUrl = homeData.rental_group;
    }

    //以下是动态加载
    private void fetchPersonalPageData(int getDataType){
        //1.状态更新
        ((PullableExpandableListView)expandListView).setFinishedViewVisibility(View.GONE);
        ((PullableExpandableListView)expandListView).setRunningViewVisibility(View.VISIBLE);

        //2.发送请求
        HomePersonalPageApi_V6 api = new HomePersonalPageApi_V6();
        isLoadingMore = true;
        api.apiListener = new BaseApi.APIListener(){
            @Override
            public void onApiResponse(BaseApi api){
                ((PullableExpandableListView)expandListView).setFinishedViewVisibility(View.GONE);
                ((PullableExpandableListView)expandListView).setRunningViewVisibility(View.GONE);

                if(api.responseCode == 200 && api.contentCode == 0){
                    if(homeData != null){

                        // A page can arrive after a home response with no recommendations, so the
                        // list is created before appending.
                        if(homeData.PerRecom == null){
                            homeData.PerRecom = new ArrayList<MainHomeBean_V6.MainHomePerRecomBean_V6>();
                        }

                        List<MainHomeBean_V6.MainHomePerRecomBean_V6> list = (List<MainHomeBean_V6.MainHomePerRecomBean_V6>)api.responseData;
                        if(list != null){
                            homeData.PerRecom.addAll(list);

                            if(adapter != null){
                                adapter.notifyDataSetChanged();
                            }
                            // Advances only when a page arrives; for example, pageIndex 1 requests
                            // page 2 and becomes 2, while a failed request retries the same page
                            // next time.
                            pageIndex++;
                        }else{
                            //没有更多数据的状态
                            ((PullableExpandableListView)expandListView).setFinishedViewVisibility(View.VISIBLE);
                            ((PullableExpandableListView)expandListView).setRunningViewVisibility(View.GONE);
                        }
                    }
                }
                // Cleared on every response, success or not, so the next scroll to maxRow can
                // trigger another request.
                isLoadingMore = false;
            }
        };
        int page = pageIndex+1;
        api.sendRequest(""+page, ""+LoginMgr.shareInstance().getUserId(), selectedAppCountryID);
    }

    public void updateKehuImage(int msgCount, String settingid){
        // The alternate icon appears only when the unread count is positive and settingid matches
        // the loaded CustomerID; in every other case, including no data yet, the default icon is
        // set.
        if(homeData != null && homeData.CustomerID != null && msgCount > 0 && settingid.equals(homeData.CustomerID)){
            ivKefu.setImageResource(R.drawable.kefu2_v6);
        }else {
            ivKefu.setImageResource(R.drawable.kefu_v6);
        }
    }
}
