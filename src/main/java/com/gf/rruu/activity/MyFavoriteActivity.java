/*
 * Shows the logged-in user's favorited products in a slide list, loaded page by page from
 * MyFavoriteApi. requestData takes a type: 1 is the first load with a waiting dialog, 2 is a
 * pull-down refresh, and 3 fetches the next page when scrolling reaches the last row. The scroll
 * listener and the response callback share pager, haveLoadAllData, isLoadingMore and refreshGen,
 * so a page that arrives after a reload is thrown away. Deleting through the adapter's callback
 * calls MyFavoriteSetApi and removes the item locally only after a "success" reply. Tapping a row
 * opens ProductDetailActivity.
 */
package com.gf.rruu.activity;

import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.ImageView;

import cn.xiaoneng.uiapi.Ntalker;

import com.gf.rruu.R;
import com.gf.rruu.adapter.MyFavoriteAdapter;
import com.gf.rruu.api.BaseApi;
import com.gf.rruu.api.MyFavoriteApi;
import com.gf.rruu.api.MyFavoriteSetApi;
import com.gf.rruu.bean.ProductBean;
import com.gf.rruu.common.UIHelper;
import com.gf.rruu.log.MyLog;
import com.gf.rruu.mgr.DataMgr;
import com.gf.rruu.mgr.LoginMgr;
import com.gf.rruu.slidelistview.SlideListView;
import com.gf.rruu.utils.CollectionUtils;
import com.gf.rruu.utils.StringUtils;
import com.gf.rruu.utils.ToastUtils;
import com.tendcloud.tenddata.TCAgent;
import com.third.view.pullablelistview.PullToRefreshLayout;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.List;

//我的收藏
public class MyFavoriteActivity extends BaseActivity{
	private ImageView ivZaixiankefuBtn;
	private List<ProductBean> favoriteList;
	private SlideListView listview;
	private MyFavoriteAdapter adapter;
	private PullToRefreshLayout pullLayout;
	
	/**
	 * Number of the last page merged into favoriteList; a full load resets it to 1 and only a
	 * non-empty next page raises it, so the next page request asks for pager + 1.
	 */
	private int pager = 1;
	private boolean haveLoadAllData = false;	//标志 是否已加载完全部数据
	private boolean isLoadingMore = false;		//标志 是否正在请求   请求时改为true  请求完设置为false
	/**
	 * Types 1 and 2 increment this, and a type-3 request captures it; for example, a page
	 * requested at gen 1 whose response arrives after a pull refresh raised it to 2 sees 1 != 2
	 * and is discarded.
	 */
	private int refreshGen = 0;	//首次加载和下拉刷新的次数
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_my_favorite);
		initTopBar(getString(R.string.main_my_favorite));
		initView();
		requestData(1);
		
		MobclickAgent.onEvent(this, "my_favorite_view", DataMgr.getEventLabelMap());
		TCAgent.onEvent(this,"my_favorite_view" ,"我的收藏页面",DataMgr.getEventLabelMap());
	}
	
	private void initView() {
		favoriteList = new ArrayList<ProductBean>();
		
		listview = (SlideListView) findView(R.id.listview);
		adapter = new MyFavoriteAdapter(this);
		listview.setAdapter(adapter);
		listview.setSlideMode(SlideListView.SlideMode.RIGHT);
		listview.setCanPullDown(true);
		
		pullLayout = (PullToRefreshLayout) findView(R.id.pullLayout);
		ivZaixiankefuBtn = (ImageView) findView(R.id.ivZaixiankefuBtn);
		
		// Load-more is off on the list itself, and the footer is added with both its views hidden
		// until a type-3 request shows the running view.
		listview.setCanLoadMore(false);
		listview.addLoadView();
		listview.setFinishedViewVisibility(View.GONE);
		listview.setRunningViewVisibility(View.GONE);
		listview.setLoadViewBackground(R.color.transparent);
		
		ivZaixiankefuBtn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				MobclickAgent.onEvent(mContext, "pop_zaixiankefu_btn_click_event", DataMgr.getEventLabelMap());
				TCAgent.onEvent(mContext, "pop_zaixiankefu_btn_click_event","悬浮咨询客服按钮点击",DataMgr.getEventLabelMap());
				// Chat starts only when an id is set, and a non-zero return from startChat is
				// logged as the error code.
				if (StringUtils.isNotEmpty(DataMgr.XiaoNeng_ID)) {
					int start = Ntalker.getInstance().startChat(mContext.getApplicationContext(), DataMgr.XiaoNeng_ID, DataMgr.XiaoNeng_Name, null, null, null, ChatCustomActivity.class);
					if(0 != start){  
					     Log.e("startChat", "打开聊窗失败，错误码:" + start);  
					}
				}
			}
		});
		
		adapter.listener = new MyFavoriteAdapter.MyFavoriteAdapterListener() {
			@Override
			public void onDelete(int index) {
				MyLog.i("index: " + index);
				// The adapter index is used directly on favoriteList, because the adapter is
				// handed this same list through setDataList.
				deleteFavorite(favoriteList.get(index));
			}
		};
		
		listview.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> arg0, View arg1, int arg2,
					long arg3) {
				MobclickAgent.onEvent(mContext, "my_favorite_to_product_detail_click_event", DataMgr.getEventLabelMap());
				TCAgent.onEvent(mContext, "my_favorite_to_product_detail_click_event","我的收藏到商品详情的点击",DataMgr.getEventLabelMap());
				ProductBean bean = favoriteList.get(arg2);
				
				Bundle b = new Bundle();
				b.putString("Travel_ID", bean.TravelID);
				b.putString("Top_Title", bean.Title);
				UIHelper.startActivity(mContext, ProductDetailActivity.class, b);
			}
		});
		
		pullLayout.setOnRefreshListener(new PullToRefreshLayout.OnRefreshListener() {
			public void onRefresh(PullToRefreshLayout pullToRefreshLayout) {
				listview.setLoadViewBackground(R.color.transparent);
				requestData(2);
			}
			// Left empty because paging is driven by the scroll listener instead of the pull
			// layout.
			public void onLoadMore(PullToRefreshLayout pullToRefreshLayout) {
				
			}
		});
		
		listview.setOnScrollListener(new AbsListView.OnScrollListener() {
			@Override
			public void onScrollStateChanged(AbsListView view, int scrollState) {
			}
			@Override
			public void onScroll(AbsListView view, int firstVisibleItem,
					int visibleItemCount, int totalItemCount) {
				// onScroll fires many times per scroll, so isLoadingMore blocks duplicate requests
				// and haveLoadAllData stops them after an empty page; with 10 items, a last
				// visible position of 9 triggers a request.
				if(!isLoadingMore && !haveLoadAllData && listview != null)
					if(listview.getLastVisiblePosition() == CollectionUtils.getSize(favoriteList) -1)
						requestData(3);
			}
		});
	}
	
	private void deleteFavorite(final ProductBean bean) {
		showWaitingDialog(mContext);
		
		MyFavoriteSetApi api = new MyFavoriteSetApi();
		api.apiListener = new BaseApi.APIListener() {
			@Override
			public void onApiResponse(BaseApi api) {
				dismissWaitingDialog();
				if(api.responseCode == 200) {
					if(api.contentCode == 0) {
						// Only the exact reply "success" removes the item; any other content with
						// code 0 changes nothing and shows no message.
						if(api.responseData != null && api.responseData.equals("success")) {
							favoriteList.remove(bean);
							
							adapter.setDataList(favoriteList);
							adapter.notifyDataSetChanged();
							
							// Deleting the last item swaps the list for the empty view.
							if(CollectionUtils.isEmpty(favoriteList)) {
								findViewById(R.id.empty).setVisibility(View.VISIBLE);
								pullLayout.setVisibility(View.GONE);
							}
						}
					} else
						ToastUtils.show(mContext, api.contentMesage);
				} else
					ToastUtils.show(mContext, api.responseMessage);
			}
		};
		api.sendRequest(String.valueOf(LoginMgr.shareInstance().getUserId()), bean.TravelID, "0");
	}
	
	/**
	 * getDataType: 1 first load, 2 pull refresh, 3 next page; each response path below branches on
	 * it.
	 */
	private void requestData(final int getDataType) {
		if(getDataType == 1)
			showWaitingDialog(mContext);
		else if(getDataType == 3) {
			listview.setLoadViewBackground(R.color.gray_f8f8f8);
			listview.setFinishedViewVisibility(View.GONE);
			listview.setRunningViewVisibility(View.VISIBLE);
		}
		// Set before sending, so scroll events during the request cannot start another page.
		isLoadingMore = true;
		// Only full reloads start a new generation, which lets pending page responses detect they
		// are stale.
		if(getDataType != 3) {
			refreshGen++;
		}
		final int requestGen = refreshGen;
		MyFavoriteApi api = new MyFavoriteApi();
		api.apiListener = new BaseApi.APIListener() {
			@SuppressWarnings("unchecked")
			@Override
			public void onApiResponse(BaseApi api) {
				if(listview != null) {
					listview.setFinishedViewVisibility(View.GONE);
					listview.setRunningViewVisibility(View.GONE);
				}
				dismissWaitingDialog();
				// status is later passed to refreshFinish, so a pull refresh that fails or hits
				// the end reports that.
				int status = 1; // 0 成功,1 失败,2 全部数据加载完成
				if(api.responseCode == 200) {
					if(api.contentCode == 0) {
						List<ProductBean> list = (List<ProductBean>) api.responseData;
						status = 0;
						if(getDataType == 3) {
							if(requestGen != refreshGen) {
								// The list was reloaded after this page was requested, so it is dropped.
							} else if(CollectionUtils.isNotEmpty(list)) {
								favoriteList.addAll(list);
								
								adapter.setDataList(favoriteList);
								adapter.notifyDataSetChanged();
								
								pager++;
								haveLoadAllData = false;
							} else {
								// An empty next page means the end: the finished footer shows and
								// haveLoadAllData stops further scroll requests.
								status = 2;
								listview.setFinishedViewVisibility(View.VISIBLE);
								listview.setRunningViewVisibility(View.GONE);
								
								haveLoadAllData = true;		//已经加载完毕，没有数据了
							}
						} else {
							// A full load replaces the contents, and a null or empty result leaves
							// the list empty, which shows the empty view below.
							favoriteList.clear();
							if(CollectionUtils.isNotEmpty(list)) {
								favoriteList.addAll(list);
							}
							
							adapter.setDataList(favoriteList);
							adapter.notifyDataSetChanged();
							
							pager = 1;
							
							haveLoadAllData = false;	//可以继续往下加载
						}
						
						if(CollectionUtils.isEmpty(favoriteList)) {
							View v = findViewById(R.id.empty);
							v.setVisibility(View.VISIBLE);
							pullLayout.setVisibility(View.GONE);
						} else {
							View v = findViewById(R.id.empty);
							v.setVisibility(View.GONE);
							pullLayout.setVisibility(View.VISIBLE);
						}
					} else {
						status = 1;
						ToastUtils.show(mContext, api.contentMesage);
					}
				} else {
					status = 1;
					ToastUtils.show(mContext, api.responseMessage);
				}
				// Only a pull refresh opened the layout's header, so only it must be closed here.
				if(getDataType == 2)
					pullLayout.refreshFinish(status);
				
				// Cleared on every response, including failures and dropped pages, so scrolling
				// can request again.
				isLoadingMore = false;
			}
		};
		// Page numbers: type 3 asks for pager + 1 (page 2 right after a first load), and other
		// types always ask for page 1.
		api.sendRequest(String.valueOf(LoginMgr.shareInstance().getUserId()), (getDataType == 3 ? (pager + 1) : 1) + "");
	}
}
