/*
 * Shows one page of a home video pager as a pull-to-refresh expandable list of content for one
 * area, fetched per area from the network. initData records the page position, area and parent
 * MainVideoView. Page 0 may first show cached content, and initData then requests the first page.
 * Pull-to-refresh reloads the area list first, then either refetches this page's content or asks
 * the parent to rebuild its pager. Load-more is triggered by the adapter and appends each new
 * TapedList page, while viewDestroy, set on detach, makes any pending response return at once.
 */
package com.gf.rruu.view;

import android.content.Context;
import android.os.Parcelable;
import android.util.AttributeSet;
import android.view.View;
import android.widget.AbsListView;
import android.widget.ExpandableListView;

import com.gf.rruu.R;
import com.gf.rruu.adapter.HomeList_V2_Adapter;
import com.gf.rruu.api.BaseApi;
import com.gf.rruu.api.HomeAreaListApi;
import com.gf.rruu.api.HomeData_V2_Api;
import com.gf.rruu.bean.HomeAreaBean;
import com.gf.rruu.bean.HomeData_V2_Bean;
import com.gf.rruu.mgr.DataMgr;
import com.gf.rruu.utils.CacheDataUtils;
import com.gf.rruu.utils.CollectionUtils;
import com.gf.rruu.utils.ToastUtils;
import com.third.view.pullablelistview.PullToRefreshLayout;
import com.third.view.pullablelistview.PullableExpandableListView;

import java.util.ArrayList;
import java.util.List;

public class MainVideoViewItem extends PullToRefreshLayout
{
	private ExpandableListView expandListView;
	/**
	 * Child layout found by id in initView; refresh callbacks and refreshFinish go to it, not to
	 * this view itself.
	 */
	private PullToRefreshLayout pullLayout;
	private HomeList_V2_Adapter adapter;
	/**
	 * Last page merged into dataBean: set to 1 when data is replaced and incremented per appended
	 * page, so a load-more request asks for pageIndex + 1.
	 */
	private int pageIndex = 0;
	private HomeData_V2_Bean dataBean;
	private int viewPagerPosition;
	private HomeAreaBean currentArea;
	/**
	 * Only position 0 uses the cache, and the flag is cleared on the first read so the cache is
	 * shown at most once.
	 */
	private boolean canLoadCache;
	private MainVideoView videoView;
	private boolean viewDestroy = false;
	private String cacheContentDataPath;
	/**
	 * Set from the latest response alone: true when its TapedList is empty, which stops further
	 * load-more requests until a later response has items.
	 */
	private boolean haveLoadAllData = false;
	/**
	 * Set for every content request, not only load-more, so checkLoadMoreData sends nothing while
	 * any request is in flight.
	 */
	private boolean isLoadingMore = false;
	private Context mContext;
	public MainVideoViewItem(Context context)
	{
		super(context);
		mContext = context;
	}
	
	public MainVideoViewItem(Context context, AttributeSet attrs)
	{
		super(context, attrs);
		mContext = context;
	}

	public MainVideoViewItem(Context context, AttributeSet attrs, int defStyle)
	{
		super(context, attrs, defStyle);
		mContext = context;
	}
	
	@Override
	protected void onFinishInflate()
	{
		super.onFinishInflate();
		if(!this.isInEditMode())
			initView();
	}
	
	@Override
	protected void onRestoreInstanceState(Parcelable state)
	{
		super.onRestoreInstanceState(state);
	}
	
	@Override
	protected Parcelable onSaveInstanceState()
	{
		return super.onSaveInstanceState();
	}
	
	@Override
	protected void onDetachedFromWindow()
	{
		// Network callbacks check this flag first, which keeps them from touching the fields
		// nulled below.
		viewDestroy = true;
		pullLayout = null;
		adapter = null;
		expandListView = null;
		dataBean = null;
		currentArea = null;
		cacheContentDataPath = null;
		
		super.onDetachedFromWindow();
	}

	/**
	 * 初始化數據
	 */
	public void initData(int viewPagerPosition, HomeAreaBean currentArea, boolean canLoadCache, MainVideoView videoView)
	{
		// Every page builds the same path, but only position 0 reads or writes it.
		cacheContentDataPath = this.getContext().getFilesDir().getParent
				() + "/HomeContentCacheData_V2.data";
		
		this.viewPagerPosition = viewPagerPosition;
		this.currentArea = currentArea;
		this.canLoadCache = canLoadCache;
		this.videoView = videoView;
		
		// If nothing is cached, dataBean stays null and setViewData hands null to the adapter
		// until the request below answers.
		if(viewPagerPosition == 0 && this.canLoadCache)
		{
			this.canLoadCache = false;
			dataBean = (HomeData_V2_Bean) CacheDataUtils.getCacheData(cacheContentDataPath);
			setViewData();
		}
		
		// Type 1 is the initial load; it always fetches page "1" and is the only type whose result
		// is cached.
		getRegionalData(1);
	}

	private void initView()
	{
		// initData and setViewData use these views, so inflation must finish before initData is
		// called.
		pullLayout = (PullToRefreshLayout) findViewById(R.id.refresh_view);
		expandListView = (ExpandableListView) findViewById(R.id.expandListView);
		((PullableExpandableListView)expandListView).setCanLoadMore(false);
		((PullableExpandableListView)expandListView).addLoadView();
		((PullableExpandableListView)expandListView).setFinishedViewVisibility(GONE);
		((PullableExpandableListView)expandListView).setRunningViewVisibility(GONE);
		((PullableExpandableListView)expandListView).setLoadViewBackground(R.color.transparent);
		
		//下拉刷新
		pullLayout.setOnRefreshListener(new OnRefreshListener()
		{
			@Override
			public void onRefresh(PullToRefreshLayout pullToRefreshLayout)
			{
				// The area list is reloaded first (type 2) so the page can check that its area
				// still exists before refetching content.
				getAreaListData(2);
			}
			
			@Override
			public void onLoadMore(PullToRefreshLayout pullToRefreshLayout)
			{
				//expandListview 已做处理,请不要接入到此处
			}
		});
		//监听滚动事件
		expandListView.setOnScrollListener(new AbsListView.OnScrollListener()
		{
			private int mListViewFirstItem = 0;
			private int mScreenY = 0;
			boolean isScrollToUp = false;
			
			@Override
			public void onScrollStateChanged(AbsListView view, int scrollState)
			{
			}
			
			@Override
			public void onScroll(AbsListView absListView, int firstVisibleItem, int visibleItemCount, int totalItemCount)
			{
				//通知外部Listener
				notifyListViewScrolled();
				
			}
		});
	}
	
	private void notifyListViewScrolled()
	{
		if(videoView != null)
			videoView.notifyListViewScrolled();
	}

	private void setViewData()
	{
		// The adapter is created once; later calls only swap its data.
		if(adapter == null)
		{
			adapter = new HomeList_V2_Adapter(getContext(), null);
			expandListView.setAdapter(adapter);
		}
		
		//清空顶部和底部栏
		if(dataBean != null)
		{
			// This mutates the bean itself, so these sections stay null in dataBean for later
			// appends too.
			dataBean.TopTag = null;
			dataBean.ActiveAreaList = null;
			dataBean.ExterTag = null;
		}
		
		adapter.setData(dataBean);
		adapter.notifyDataSetChanged();
		
		//点击分组时不折叠
		expandListView.setOnGroupClickListener(new ExpandableListView.OnGroupClickListener()
		{
			@Override
			public boolean onGroupClick(ExpandableListView parent, View v, int groupPosition, long id)
			{
				return true;
			}
		});
		
		//扩展所有分组
		for (int i = 0; i < adapter.getGroupCount(); i++)
		{
			expandListView.expandGroup(i);
		}
		
		/*垂直列表加载更多监听*/
		adapter.setLoadMoreVideoListener(new HomeList_V2_Adapter.LoadMoreVideoListener()
		{
			@Override
			public void checkLoadMoreData()
			{
				/*-----------------检查是否要加载更多的数据---------------------*/
				if(!haveLoadAllData && !isLoadingMore)
					getRegionalData(3);
			}
		});
	}

	/**
	 * 获取区域列表数据
	 * @param getDataType
	 */
	private void getAreaListData(final int getDataType)
	{
		// Refresh results are reported back through videoView; only the unchanged-list branch goes
		// on to fetch content.
		HomeAreaListApi api = new HomeAreaListApi();
		api.apiListener = new BaseApi.APIListener()
		{

			@Override
			public void onApiResponse(BaseApi api)
			{
				if(viewDestroy)
					return;
				
				if(api.responseCode == 200)
				{
					if(api.contentCode == 0)
					{
						//记录加载之前的区域pushid
						String area_code = currentArea.PushID;
						int oldSize = videoView.getHomeAreaSize();
						
						List<HomeAreaBean> areaList = (List<HomeAreaBean>) api.responseData;
						videoView.setAreaList(areaList);
						
						//判断位置
						if (CollectionUtils.isNotEmpty(areaList))
						{
							// After the loop i is the index of the match; e.g. PushID "b" in [a,
							// b, c] leaves i = 1.
							boolean find = false;
							int i = 0;
							for (HomeAreaBean s : areaList)
							{
								if(s.PushID.equals(area_code))
								{
									find = true;
									break;
								}
									
								i++;
							}
							
							// Missing area or a different list size makes the parent rebuild its
							// pages, and no content request is sent from here.
							if(!find)
							{
								//加载到新的数据列表中，该区域找不到了
								videoView.resetViewPager();
								
								videoView.setTopAreaView();
								
								return;
							}else if(oldSize == areaList.size())
							{
								//区域域没有变化
								getRegionalData(getDataType);
								
								videoView.setAreaListSelectedIndex(i);
								videoView.setTopAreaView();
							}else
							{
								//区域域有变化，新加载的数据数量和上次的不一样
								videoView.resetViewPager(i);
								
								videoView.setTopAreaView();
							}
						}else
						{
							//加载到空的数据列表中
							videoView.resetViewPager();
							
							videoView.setTopAreaView();
						}
						
					}else
					{
						ToastUtils.show(getContext(), api.contentMesage);
						
						// No content request follows a failure here, so the refresh is finished
						// directly with code 5.
						if(2 == getDataType)
							pullLayout.refreshFinish(5);
					}
				}else
				{
					ToastUtils.show(getContext(), api.responseMessage);
					
					if(2 == getDataType)
						pullLayout.refreshFinish(5);
				}
				
			}
		};
		
		api.sendRequest();
	}

	/**
	 * 获取指定区域的数据
	 */
	private void getRegionalData(final int getDataType)
	{
		//获取当前位置的区域信息
		final HomeAreaBean selectedArea = videoView.getCurrentArea(viewPagerPosition);
		
		if(selectedArea != null)
		{
			/*--------------------------显示加载更多的UI----------------------*/
			if(getDataType == 3)
			{
				((PullableExpandableListView)expandListView).setFinishedViewVisibility(GONE);
				((PullableExpandableListView)expandListView).setRunningViewVisibility(VISIBLE);
				((PullableExpandableListView)expandListView).setLoadViewBackground(R.color.gray_f8f8f8);
			}
			
			isLoadingMore = true;
			
			HomeData_V2_Api api = new HomeData_V2_Api();
			api.apiListener = new BaseApi.APIListener()
			{
				
				@Override
				public void onApiResponse(BaseApi api)
				{
					if(viewDestroy)
						return;
					
					/*--------------------------取消加载更多的UI----------------------*/
					if(getDataType == 3)
					{
						((PullableExpandableListView)expandListView).setFinishedViewVisibility(GONE);
						((PullableExpandableListView)expandListView).setRunningViewVisibility(GONE);
					}
					
					int resultCode = 0;
					if(api.responseCode == 200)
					{
						if(api.contentCode == 0)
						{
							HomeData_V2_Bean bean_ = (HomeData_V2_Bean) api.responseData;
							
							//是否已经加载完全部的数据
							if(bean_ != null && CollectionUtils.getSize(bean_.TapedList) > 0)
								haveLoadAllData = false;
							else
								haveLoadAllData = true;
							
							// With no data yet any response replaces it; otherwise type 3 appends
							// and types 1 and 2 replace.
							if(dataBean == null)
							{
								dataBean = bean_;
								
								//加载数据显示到UI界面
								setViewData();
								
								pageIndex = 1;
							}else
							{
								if(getDataType == 3)
								{
									// E.g. pageIndex 1 sends page "2"; if it returns items they
									// are appended and pageIndex becomes 2, so the next request
									// asks for "3".
									if(bean_ != null && CollectionUtils.isNotEmpty(bean_.TapedList))
									{
										if(dataBean.TapedList == null)
											dataBean.TapedList = new ArrayList<>();
										
										dataBean.TapedList.addAll(bean_.TapedList);
										
										//加载数据显示到UI界面
										setViewData();
										
										pageIndex++;
									}else
									{
										// An empty page keeps pageIndex unchanged and shows the
										// finished footer.
										resultCode = 2;
										
										((PullableExpandableListView)expandListView).setFinishedViewVisibility(VISIBLE);
										((PullableExpandableListView)expandListView).setRunningViewVisibility(GONE);
									}
								}else
								{
									dataBean = bean_;
									
									//加载数据显示到UI界面
									setViewData();
									
									pageIndex = 1;
								}
							}
							
							//如果是第一个内容页,则记录缓存数据
							if(viewPagerPosition == 0 && 1 == getDataType && bean_ != null)
							{
								//记录缓存
								CacheDataUtils.saveCacheData(cacheContentDataPath, bean_);
							}
							
						}else
						{
							resultCode = 5;
							ToastUtils.show(getContext(), api.contentMesage);
						}
						
					}else
					{
						resultCode = 5;
						ToastUtils.show(getContext(), api.responseMessage);
					}
					
					// Only pull-to-refresh reports a result: 0 on success, 2 when a page came back
					// empty, 5 on failure.
					if(2 == getDataType)
						pullLayout.refreshFinish(resultCode);
					
					// Cleared after every outcome, success or failure, so load-more can run again.
					isLoadingMore = false;
				}
			};
			
			// The page number is sent as a string: pageIndex + 1 for load-more, "1" otherwise.
			api.sendRequest(selectedArea.Code, String.valueOf(getDataType == 3 ? pageIndex + 1 : 1), 
					selectedArea.VersionNo, selectedArea.PushID);
		}else
		{
			// With no area at this position nothing is requested, and a pending refresh is
			// finished with 0.
			if(2 == getDataType)
				pullLayout.refreshFinish(0);
		}
	}

	/**
	 * 加载对应的缓存数据
	 */
	private void loadCacheData()
	{
		// initData clears canLoadCache when it reads the cache, so a call after that reads
		// nothing.
		if(viewPagerPosition == 0 && canLoadCache)
		{
			canLoadCache = false;
			dataBean = (HomeData_V2_Bean) CacheDataUtils.getCacheData(cacheContentDataPath);
			setViewData();
		}
	}

	@Override
	protected void onVisibilityChanged(View changedView, int visibility)
	{
		super.onVisibilityChanged(changedView, visibility);
		
		//可见且还没有数据时重新请求数据
		if(visibility == View.VISIBLE && dataBean == null && DataMgr.isNetworkAvailable(mContext))
			getRegionalData(1);
	}
	
}
