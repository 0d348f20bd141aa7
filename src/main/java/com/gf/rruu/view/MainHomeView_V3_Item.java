/*
 * Shows one region's home content as a page of a view pager, in a pull-to-refresh expandable list
 * whose groups are all expanded. initData stores the pager position, area, cache flag and parent
 * home view, shows cached content for position 0 if allowed, then fetches page 1 through
 * getRegionalData. A pull-down first reloads the area list in getAreaListData, which either
 * re-fetches this page's content or asks the parent to rebuild the pager. Reaching the list end
 * triggers the adapter's load-more callback, which requests the next page. onFinishInflate must
 * run before initData, because setViewData uses the list found in initView.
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
import com.gf.rruu.utils.CacheDataUtils;
import com.gf.rruu.utils.CollectionUtils;
import com.gf.rruu.utils.ToastUtils;
import com.third.view.pullablelistview.PullToRefreshLayout;
import com.third.view.pullablelistview.PullableExpandableListView;

import java.util.ArrayList;
import java.util.List;

public class MainHomeView_V3_Item extends PullToRefreshLayout {
	/**
	 * Set on detach; every network callback checks it first and returns, so late responses never
	 * touch the cleared fields.
	 */
	private boolean viewDestroy = false;
	private PullToRefreshLayout pullLayout;
	private ExpandableListView expandListView;
	private HomeList_V2_Adapter adapter;
	private int viewPagerPosition;// 从0开始
	/**
	 * Becomes true once a response has a missing or empty TapedList, which stops further load-more
	 * requests until a response has items again.
	 */
	private boolean haveLoadAllData = false;// 是否加载完所有数据（根据HomeData_V2_Api的TapedList判断）
	/**
	 * Last page loaded: reset to 1 after a first load or refresh, and incremented after each
	 * non-empty load-more. The next load-more asks for pageIndex + 1.
	 */
	private int pageIndex = 0;
	/**
	 * Set when a load-more request is sent and cleared when its response arrives, so repeated
	 * checkLoadMoreData calls send only one request at a time.
	 */
	private boolean loadingMore = false;// 是否正在加载更多
	private boolean canLoadCache;// 是否可以加载缓存数据
	private String cacheContentDataPath;// 缓存文件路径
	private HomeData_V2_Bean dataBean;
	private MainHomeView_V3 homeView;
	private HomeAreaBean currentArea;

	public MainHomeView_V3_Item(Context context, AttributeSet attrs,
			int defStyle) {
		super(context, attrs, defStyle);
	}

	public MainHomeView_V3_Item(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public MainHomeView_V3_Item(Context context) {
		super(context);
	}

	@Override
	protected void onFinishInflate() {
		super.onFinishInflate();
		// In the layout editor preview, child lookup and listener setup are skipped.
		if (!isInEditMode()) {
			initView();
		}
	}

	@Override
	protected Parcelable onSaveInstanceState() {
		return super.onSaveInstanceState();
	}

	@Override
	protected void onRestoreInstanceState(Parcelable state) {
		super.onRestoreInstanceState(state);
	}

	/**
	 * Drops references to the parent view, adapter and data; pending callbacks see viewDestroy and
	 * return.
	 */
	@Override
	protected void onDetachedFromWindow() {
		viewDestroy = true;
		pullLayout = null;
		adapter = null;
		expandListView = null;
		dataBean = null;
		homeView = null;
		currentArea = null;
		cacheContentDataPath = null;

		super.onDetachedFromWindow();
	}

	/**
	 * 如果这个TabItem，缓存有数据且可以显示，position==0&&canLoadCache,指定显示哪个Item
	 * 
	 */
	public void initData(int viewPagerPosition, HomeAreaBean currentArea,
			boolean canLoadCache, MainHomeView_V3 homeView) {
		// The same file is read for the cached first page and written after its first successful
		// load.
		cacheContentDataPath = getContext().getFilesDir().getParent()
				+ "/HomeContentCacheData_V2.data";
		this.viewPagerPosition = viewPagerPosition;
		this.currentArea = currentArea;
		this.canLoadCache = canLoadCache;
		this.homeView = homeView;

		// The flag is cleared once used, so cached data is shown at most once. The
		// getRegionalData(1) call below still runs, and its response replaces the cached bean
		// because dataBean is no longer null.
		if (viewPagerPosition == 0 && this.canLoadCache) {
			this.canLoadCache = false;
			dataBean = (HomeData_V2_Bean) CacheDataUtils
					.getCacheData(cacheContentDataPath);
			setViewData();
		}

		getRegionalData(1);
	}

	private void initView() {
		pullLayout = (PullToRefreshLayout) findViewById(R.id.refresh_view);
		expandListView = (ExpandableListView) findViewById(R.id.expandListView);

		((PullableExpandableListView) expandListView).setCanLoadMore(false);

		pullLayout.setOnRefreshListener(new OnRefreshListener() {
			@Override
			public void onRefresh(PullToRefreshLayout pullToRefreshLayout) {
				// Type 2 sends the parent the same top-bar state as a downward scroll.
				scrollDirectionChanged(2);
				// 去获取区域数据
				getAreaListData(2);
			}

			@Override
			public void onLoadMore(PullToRefreshLayout pullToRefreshLayout) {

			}

		});

		// Direction comes from the first visible index when it changes, otherwise from the top
		// child's screen y. Example: the index stays 3 and y goes from 400 to 350, so content
		// moved up and isScrollToUp becomes true.
		expandListView.setOnScrollListener(new AbsListView.OnScrollListener() {
			private int mListViewFirstItem = 0;
			private int mScreenY = 0;
			boolean isScrollToUp = false;

			public void onScrollStateChanged(AbsListView view, int scrollState) {
				// The parent is told only when scrolling stops, not on every scroll frame.
				if (scrollState == AbsListView.OnScrollListener.SCROLL_STATE_IDLE) {
					if (isScrollToUp) {
						scrollDirectionChanged(1);
					} else {
						scrollDirectionChanged(2);
					}
				}
			}

			@Override
			public void onScroll(AbsListView absListView, int firstVisibleItem,
					int visibleItemCount, int totalItemCount) {
				if (expandListView.getChildCount() > 0) {
					View childAt = expandListView.getChildAt(0);
					int[] location = new int[2];
					childAt.getLocationOnScreen(location);
					// A new first item also resets the y baseline to the new top child.
					if (firstVisibleItem != mListViewFirstItem) {
						if (firstVisibleItem > mListViewFirstItem) {
							isScrollToUp = true;
						} else {
							isScrollToUp = false;
						}
						mListViewFirstItem = firstVisibleItem;
						mScreenY = location[1];
					} else {
						// Equal y leaves the last direction unchanged.
						if (mScreenY > location[1]) {
							isScrollToUp = true;
						} else if (mScreenY < location[1]) {
							isScrollToUp = false;
						}
						mScreenY = location[1];
					}
				}
			}
		});
	}

	/**
	 * 滑屏方向改变（1、向上滑动；其他，向下滑动）
	 * 
	 * @param type
	 */
	private void scrollDirectionChanged(int type) {
		if (homeView != null) {
			if (type == 1) {
				homeView.setTopBarStatus(true);
			} else {
				homeView.setTopBarStatus(false);
			}
		}
	}

	/**
	 * A new adapter is built only when adapter is null; callers clear it to force a fresh adapter
	 * for replaced data. Group clicks return true, so groups cannot be collapsed.
	 */
	private void setViewData() {
		if (adapter == null) {
			adapter = new HomeList_V2_Adapter(getContext(), null);
			expandListView.setAdapter(adapter);
		}
		adapter.setData(dataBean);
		adapter.notifyDataSetChanged();

		expandListView
				.setOnGroupClickListener(new ExpandableListView.OnGroupClickListener() {
					@Override
					public boolean onGroupClick(ExpandableListView parent,
							View v, int groupPosition, long id) {
						return true;
					}
				});

		// Groups are expanded again after every data change so new groups show their children.
		for (int i = 0; i < adapter.getGroupCount(); i++) {
			expandListView.expandGroup(i);
		}

		adapter.setLoadMoreVideoListener(new HomeList_V2_Adapter.LoadMoreVideoListener() {
			@Override
			public void checkLoadMoreData() {
				if (!haveLoadAllData && !loadingMore) {// 没加载完所有数据
					getRegionalData(3);
				}
			}
		});
	}

	private void getAreaListData(int getDataType) {
		HomeAreaListApi api = new HomeAreaListApi();
		api.apiListener = new BaseApi.APIListener() {
			@Override
			public void onApiResponse(BaseApi api) {
				if (viewDestroy) {
					return;
				}

				if (api.responseCode == 200) {
					if (api.contentCode == 0) {
						// 当前区域ID
						String area_code = currentArea.PushID;
						// The old count is read before setAreaList replaces the list, so the two
						// counts can be compared.
						int oldSize = homeView.getHomeAreaSize();
						List<HomeAreaBean> areaList = (List<HomeAreaBean>) api.responseData;

						homeView.setAreaList(areaList);
						// 重新设置TopView区域
						if (CollectionUtils.isNotEmpty(areaList)) {
							// 获取当前区域ID在哪个位置
							int selectedIndex = 0;
							// selectedIndex counts the areas before the match. Example: areas A,
							// B, C with the current area B gives 1.
							boolean find = false;
							for (HomeAreaBean bean : areaList) {
								if (bean.PushID.equals(area_code)) {
									find = true;
									break;
								}

								selectedIndex++;
							}

							if (!find) {
								// 新的区域列表中没有当前区域，重新设置ViewPager
								homeView.resetViewPager();
								homeView.setTopAreaView();
								return;
							}

							// Only this branch passes getDataType on, so for a pull refresh the
							// layout is finished by getRegionalData's response.
							if (oldSize == areaList.size()) {
								getRegionalData(getDataType);
								homeView.setAreaListSelectedIndex(selectedIndex);
								// 区域数量不变，不需要重新设置ViewPager
								homeView.setTopAreaView();
								return;
							}

							// 重新设置城市区域
							homeView.resetViewPager(selectedIndex);
							// 同时设置ViewPager当前选择区域状态
							homeView.setTopAreaView();

						} else {
							homeView.resetViewPager();
							// 同时设置ViewPager当前选择区域状态
							homeView.setTopAreaView();
						}

					} else {
						ToastUtils.show(getContext(), api.contentMesage);
						// Code 5 ends the pull refresh as failed.
						if (2 == getDataType) {
							// 刷新结束（失败）
							pullLayout.refreshFinish(5);
						}
					}
				} else {
					ToastUtils.show(getContext(), api.responseMessage);
					if (2 == getDataType) {
						// 刷新结束（失败）
						pullLayout.refreshFinish(5);
					}
				}
			}
		};
		api.sendRequest();
	}

	/**
	 * 1首次加载 2下拉刷新 3上拉加载更多
	 * 
	 * @param getDataType
	 */
	private void getRegionalData(final int getDataType) {
		// The area is looked up from the parent by pager position. If it is null, no request is
		// sent and a refresh finishes with code 0.
		HomeAreaBean bean = homeView.getCurrentArea(viewPagerPosition);
		if (bean != null) {
			HomeData_V2_Api api = new HomeData_V2_Api();
			api.apiListener = new BaseApi.APIListener() {
				@Override
				public void onApiResponse(BaseApi api) {
					if (viewDestroy) {
						return;
					}

					// Cleared before the result is checked, so a failed response does not block
					// later load-more requests.
					if (getDataType == 3) {
						loadingMore = false;
					}

					// 0成功 2没有更多数据 5失败
					int refreshCode = 0;
					if (api.responseCode == 200) {
						if (api.contentCode == 0) {
							HomeData_V2_Bean mBean = (HomeData_V2_Bean) api.responseData;

							if (mBean != null
									&& CollectionUtils.getSize(mBean.TapedList) > 0) {
								// 判断是否加载完所有数据
								haveLoadAllData = false;
							} else {
								haveLoadAllData = true;
							}

							// With no earlier data, any response type shows the data and sets the
							// page to 1.
							if (dataBean == null) {
								dataBean = mBean;
								if (getDataType != 3) {
									// 如果不是加载更多
									adapter = null;
								}
								setViewData();
								pageIndex = 1;
							} else {
								// 加载更多
								if (getDataType == 3) {
									// Example: pageIndex 1 requests page 2; its items are appended
									// and pageIndex becomes 2.
									if (mBean != null
											&& CollectionUtils.isNotEmpty(mBean.TapedList)) {
										if (dataBean.TapedList == null) {
											dataBean.TapedList = new ArrayList<>();
										}
										dataBean.TapedList
												.addAll(mBean.TapedList);

										setViewData();
										pageIndex++;
									} else {
										refreshCode = 2;
									}
								} else {// 下拉刷新
									// 不管版本号如何改变直接显示最新数据
									adapter = null;
									// A refresh replaces the data wholesale rather than merging
									// it.
									dataBean = mBean;
									setViewData();
									pageIndex = 1;
								}
							}

							// 如果是Item1，缓存最新数据
							if (viewPagerPosition == 0 && getDataType == 1
									&& mBean != null) {
								// Only the first load of position 0 is cached; appended or
								// refreshed data is not saved.
								CacheDataUtils.saveCacheData(
										cacheContentDataPath, mBean);
							}
						} else {
							ToastUtils.show(getContext(), api.contentMesage);
							refreshCode = 5;
						}
					} else {
						ToastUtils.show(getContext(), api.responseMessage);
						refreshCode = 5;
					}

					// Only pull refreshes report a result to the layout: 0 success, 2 no more
					// data, 5 failure.
					if (2 == getDataType) {
						// 刷新结束
						pullLayout.refreshFinish(refreshCode);
					}
				}
			};
			// Page 1 is used for first loads and refreshes; only load-more asks for the next page
			// and sets loadingMore.
			int pager = 1;
			if (getDataType == 3) {
				pager = pageIndex + 1;
				loadingMore = true;
			}
			api.sendRequest(bean.Code, String.valueOf(pager), bean.VersionNo,
					bean.PushID);
		} else {
			if (2 == getDataType) {
				// 刷新结束
				pullLayout.refreshFinish(0);
			}
		}
	}

	/**
	 * Performs the same one-time cache load as in initData.
	 */
	private void loadCacheData() {
		if (viewPagerPosition == 0 && canLoadCache) {
			canLoadCache = false;
			dataBean = (HomeData_V2_Bean) CacheDataUtils
					.getCacheData(cacheContentDataPath);
			setViewData();
		}
	}
}
