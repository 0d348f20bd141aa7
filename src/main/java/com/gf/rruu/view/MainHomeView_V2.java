/*
 * Builds the home screen: a top bar with a search entry and a horizontal row of area tabs, above a
 * pull-to-refresh expandable list showing content for the selected area. onFinishInflate sets the
 * cache file paths and binds the views, and setActivity must be called next: it shows the cached
 * area list and content, then requests a fresh area list. That response keeps the previous
 * selection and calls getRegionalData, which fetches a page of content, replaces or appends it,
 * and saves it to the cache. The scroll direction slides the top bar out or in, and the content
 * container is moved and resized to match.
 */
package com.gf.rruu.view;

import android.animation.Animator;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Rect;
import android.os.Bundle;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AbsListView;
import android.widget.EditText;
import android.widget.ExpandableListView;
import android.widget.HorizontalScrollView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.gf.rruu.R;
import com.gf.rruu.activity.MainActivity;
import com.gf.rruu.activity.SearchActivity;
import com.gf.rruu.adapter.HomeList_V2_Adapter;
import com.gf.rruu.api.BaseApi;
import com.gf.rruu.api.HomeAreaListApi;
import com.gf.rruu.api.HomeData_V2_Api;
import com.gf.rruu.bean.HomeAreaBean;
import com.gf.rruu.bean.HomeData_V2_Bean;
import com.gf.rruu.common.UIHelper;
import com.gf.rruu.log.MyLog;
import com.gf.rruu.mgr.DataMgr;
import com.gf.rruu.utils.CacheDataUtils;
import com.gf.rruu.utils.CollectionUtils;
import com.gf.rruu.utils.DensityUtil;
import com.gf.rruu.utils.ToastUtils;
import com.third.view.pullablelistview.PullToRefreshLayout;

import java.util.ArrayList;
import java.util.List;

/**
 * A custom LinearLayout whose children come from its inflated layout. All network callbacks write
 * straight into the fields below and rebuild the views.
 */
public class MainHomeView_V2 extends LinearLayout {

	/**
	 * Null until setActivity runs. It is used as the context for inflating tabs, showing toasts
	 * and starting the search screen, and addlayoutChangedListener reads its bottomBar.
	 */
	private MainActivity activity;

	private LinearLayout llSearchContainer;
	private LinearLayout llTopAreaContainer;
	private EditText etSearch;
	private ExpandableListView expandListView; // 首页数据展示控件
	private PullToRefreshLayout pullLayout; // 下拉刷新控件
	private LinearLayout llTopBar;
	private LinearLayout llContentContainer;

	// 请求接口需要的数据
	private List<HomeAreaBean> areaList; // 区域列表
	/**
	 * Content of the selected area. It is null until a cache read or the first successful
	 * response. Load more appends to its TapedList, while a refresh replaces it.
	 */
	private HomeData_V2_Bean dataBean;

	private HomeList_V2_Adapter adapter;
	/**
	 * Last page shown. Load more requests pageIndex + 1 and increments only when that page has
	 * items. A first load or refresh resets it to 1.
	 */
	private int pageIndex = 1;

	/**
	 * Both paths are built in onFinishInflate under the parent of the app's files directory.
	 */
	private String cacheAreaDataPath; // 缓存的区域数据的路径
	private String cacheContentDataPath; // 缓存的内容数据的路径

	/**
	 * isTopBarHide is true while the bar is slid up. isLayoutAnimation is true while the content
	 * container animation runs, and it blocks further toggles.
	 */
	private boolean isTopBarHide = false;
	private boolean isLayoutAnimation = false;

	public MainHomeView_V2(Context context) {
		super(context);
	}

	public MainHomeView_V2(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public MainHomeView_V2(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}

	@Override
	protected void onFinishInflate() {
		super.onFinishInflate();
		// Design tools set edit mode, so file paths and view lookups are skipped in the layout
		// preview.
		if (!isInEditMode()) {
			this.cacheAreaDataPath = getContext().getFilesDir().getParent() + "/HomeAreaCacheData_V2.data";
			this.cacheContentDataPath = getContext().getFilesDir().getParent() + "/HomeContentCacheData_V2.data";
			initView();
		}
	}

	/**
	 * 设置Activity
	 */
	public void setActivity(MainActivity activity) {
		// Must run after inflation, because the cache paths and views it relies on are set in
		// onFinishInflate.
		this.activity = activity;
		getAreaCacheData();
		addlayoutChangedListener();
	}

	/**
	 * 初始化控件
	 */
	private void initView() {
		this.llSearchContainer = (LinearLayout) findViewById(R.id.llSearchContainer);
		this.llTopAreaContainer = (LinearLayout) findViewById(R.id.llTopAreaContainer);
		this.etSearch = (EditText) findViewById(R.id.etSearch);
		this.expandListView = (ExpandableListView) findViewById(R.id.expandListView);
		this.pullLayout = (PullToRefreshLayout) findViewById(R.id.refresh_view);
		this.llTopBar = (LinearLayout) findViewById(R.id.llTopBar);
		this.llContentContainer = (LinearLayout) findViewById(R.id.llContentContainer);
		this.hScrollView = (HorizontalScrollView) findViewById(R.id.hScrollView);

		// 点击进入搜索界面
		this.llSearchContainer.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				Bundle b = new Bundle();
				b.putInt("Search_Type", 1);
				UIHelper.startActivity(MainHomeView_V2.this.activity, SearchActivity.class, b);
			}
		});

		// 点击进入搜索界面
		this.etSearch.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				Bundle b = new Bundle();
				b.putInt("Search_Type", 1);
				UIHelper.startActivity(MainHomeView_V2.this.activity, SearchActivity.class, b);
			}
		});

		// 加载界面
		this.pullLayout.setOnRefreshListener(new PullToRefreshLayout.OnRefreshListener() {

			@Override
			public void onRefresh(PullToRefreshLayout pullToRefreshLayout) {
				// Pulling down shows the bar again and reloads the area list with type 2, which
				// then reloads page 1 of the content. Pulling up hides the bar and requests the
				// next page with type 3.
				setTopBarStatus(false);
				getAreaListData(2); // 下拉刷新
			}

			@Override
			public void onLoadMore(PullToRefreshLayout pullToRefreshLayout) {
				setTopBarStatus(true);
				getRegionalData(3); // 上拉加载
			}
		});

		// Infers the scroll direction. When the first visible position changes, the old and new
		// indexes are compared. Otherwise the screen y of the first child is compared: for
		// example, y going from 300 to 280 means scrolling up.
		this.expandListView.setOnScrollListener(new AbsListView.OnScrollListener() {
			private int mListViewFirstItem = 0;
			private int mScreenY = 0; // listView滚动的前一条目的位置
			boolean isScrollToUp = false; // 是否向上滑动

			@Override
			public void onScrollStateChanged(AbsListView view, int scrollState) {
				// The bar is toggled only when scrolling stops, so a fling causes one animation
				// instead of many.
				if (SCROLL_STATE_IDLE == scrollState) { // 停止了滚动
					if (this.isScrollToUp) { // 判断是否向上滑动
						MyLog.e("--->", "向上滑动");
						setTopBarStatus(true);
					} else {
						MyLog.e("--->", "向下滑动");
						setTopBarStatus(false);
					}
				}
			}

			@Override
			public void onScroll(AbsListView absListView, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
				if (MainHomeView_V2.this.expandListView.getChildCount() > 0) {
					View childAt = MainHomeView_V2.this.expandListView.getChildAt(0);// 获取第一个条目
					int[] location = new int[2];
					childAt.getLocationOnScreen(location);
					if (firstVisibleItem != this.mListViewFirstItem) {
						if (firstVisibleItem > this.mListViewFirstItem) {
							this.isScrollToUp = true;
						} else {
							this.isScrollToUp = false;
						}
						this.mListViewFirstItem = firstVisibleItem;
						this.mScreenY = location[1];
					} else {
						// An unchanged y keeps the previous direction.
						if (this.mScreenY > location[1]) { // y值变小了，向上滚动
							this.isScrollToUp = true;
						} else if (this.mScreenY < location[1]) {
							this.isScrollToUp = false;
						}
						this.mScreenY = location[1];
					}
				}
			}

		});
	}

	/**
	 * 监听主界面的变化
	 */
	private void addlayoutChangedListener() {
		// When the bottom bar's bottom edge moves by a nonzero amount under 60dp, the content
		// container's height changes by the same offset. For example, a bottom edge moving from
		// 1800 to 1760 gives an offset of -40, so the container shrinks by 40px. Moves of 60dp or
		// more are ignored.
		this.activity.bottomBar.addOnLayoutChangeListener(new OnLayoutChangeListener() {

			@Override
			public void onLayoutChange(View v, int left, int top, int right, int bottom, int oldLeft, int oldTop, int oldRight, int oldBottom) {
				if (Math.abs(bottom - oldBottom) > 0 && Math.abs(bottom - oldBottom) < DensityUtil.dip2px(MainHomeView_V2.this.activity, 60)) {
					int offset = bottom - oldBottom;
					int height = MainHomeView_V2.this.llContentContainer.getHeight() + offset;
					android.widget.LinearLayout.LayoutParams p = new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, height);
					MainHomeView_V2.this.llContentContainer.setLayoutParams(p);
				}
			}
		});
	}

	/**
	 * 设置TopBar状态，伸展还是收缩
	 */
	private void setTopBarStatus(boolean state) {
		// A true state hides the bar and a false state shows it. The call does nothing while the
		// content animation runs, or when the bar is already in the requested state.
		if (!this.isLayoutAnimation) { // 正在执行动画中，不执行
			if (!(this.isTopBarHide == state)) { // 已经收缩保持收缩，已经伸展保持伸展
				this.isTopBarHide = state;
				long animation_time = 300;// 动画执行的时间
				ObjectAnimator alphaAnim;
				ObjectAnimator translanAnim;
				ObjectAnimator contentTransAnim;
				if (state) { // 收缩
					// Alpha animates from 1 to 1, so the bar stays opaque and only its y changes,
					// sliding from 0 to minus its own height.
					alphaAnim = ObjectAnimator.ofFloat(this.llTopBar, "alpha", 1, 1);
					alphaAnim.setDuration(animation_time);
					translanAnim = ObjectAnimator.ofFloat(this.llTopBar, "y", 0, (-(this.llTopBar.getHeight())));
					translanAnim.setDuration(animation_time);

					AnimatorSet set = new AnimatorSet();
					set.play(alphaAnim).with(translanAnim);
					set.start();

				} else { // 伸展
					alphaAnim = ObjectAnimator.ofFloat(this.llTopBar, "alpha", 1, 1);

					alphaAnim.setDuration(animation_time);
					translanAnim = ObjectAnimator.ofFloat(this.llTopBar, "y", (-(this.llTopBar.getHeight())), 0);
					translanAnim.setDuration(animation_time);

					AnimatorSet set = new AnimatorSet();
					set.play(alphaAnim).with(translanAnim);
					set.start();
				}
				if (state) { // 当TopBar收缩时
					// On hiding, the content slides from its current y to 0. At the start of the
					// slide its height grows by the bar's height so that it fills the freed space:
					// with a 120px bar, a 1000px container becomes 1120px.
					contentTransAnim = ObjectAnimator.ofFloat(this.llContentContainer, "y", this.llContentContainer.getY(), 0);
					contentTransAnim.setDuration(animation_time);
					contentTransAnim.addListener(new Animator.AnimatorListener() {

						@Override
						public void onAnimationStart(Animator animation) {
							MainHomeView_V2.this.isLayoutAnimation = true;
							// 动画开始时重置高度
							android.widget.LinearLayout.LayoutParams p = new LinearLayout.LayoutParams(DataMgr.screenWidth, MainHomeView_V2.this.llContentContainer.getHeight() + MainHomeView_V2.this.llTopBar.getHeight());
							MainHomeView_V2.this.llContentContainer.setLayoutParams(p);
						}

						@Override
						public void onAnimationRepeat(Animator animation) {
						}

						@Override
						public void onAnimationEnd(Animator animation) {
							MainHomeView_V2.this.isLayoutAnimation = false;
						}

						@Override
						public void onAnimationCancel(Animator animation) {
							MainHomeView_V2.this.isLayoutAnimation = false;
						}
					});
					contentTransAnim.start();
				} else {
					// On showing, the content slides from 0 down to the bar's height. It shrinks
					// by the bar's height only at the end, so no gap shows during the slide.
					// isLayoutAnimation is set only in onAnimationStart.
					contentTransAnim = ObjectAnimator.ofFloat(this.llContentContainer, "y", 0, this.llTopBar.getHeight());
					contentTransAnim.setDuration(animation_time);
					contentTransAnim.addListener(new Animator.AnimatorListener() {

						@Override
						public void onAnimationStart(Animator animation) {
							MainHomeView_V2.this.isLayoutAnimation = true;
						}

						@Override
						public void onAnimationRepeat(Animator animation) {
						}

						@Override
						public void onAnimationEnd(Animator animation) {
							android.widget.LinearLayout.LayoutParams p = new LinearLayout.LayoutParams(DataMgr.screenWidth, MainHomeView_V2.this.llContentContainer.getHeight() - MainHomeView_V2.this.llTopBar.getHeight());
							MainHomeView_V2.this.llContentContainer.setLayoutParams(p);
							MainHomeView_V2.this.isLayoutAnimation = false;
						}

						@Override
						public void onAnimationCancel(Animator animation) {
							MainHomeView_V2.this.isLayoutAnimation = false;
						}
					});
					contentTransAnim.start();
				}
			}
		}
	}

	/**
	 * Assigned in initView; it scrolls the row of area tabs.
	 */
	private HorizontalScrollView hScrollView;

	/**
	 * 显示区域列表,手动实现RadioGroup
	 */
	@SuppressLint("InflateParams")
	private void setTopAreaView() {
		// Rebuilds every tab from areaList on each call. The selected tab gets a visible
		// underline, orange-red text and 15sp; the others get gray 13sp text and a hidden
		// underline.
		this.llTopAreaContainer.removeAllViews();
		if (!CollectionUtils.isEmpty(this.areaList)) {
			for (int i = 0; i < this.areaList.size(); i++) {
				final HomeAreaBean bean = this.areaList.get(i);
				View item = LayoutInflater.from(this.activity).inflate(R.layout.item_home_top_area, null);
				final TextView tvName = (TextView) item.findViewById(R.id.tvName);
				View bottomLine = item.findViewById(R.id.bottomLine);
				tvName.setText(bean.AreaName);
				if (bean.t_selected) {
					bottomLine.setVisibility(View.VISIBLE);
					tvName.setTextColor(this.activity.getResources().getColor(R.color.orange_red));
					tvName.setTextSize(15);
				} else {
					bottomLine.setVisibility(View.INVISIBLE);
					tvName.setTextColor(this.activity.getResources().getColor(R.color.common_text_gray));
					tvName.setTextSize(13);
				}

				// The text is measured after setTextSize, so the underline width matches the
				// chosen size. The width is rounded to the nearest pixel, for example 47.6 becomes
				// 48.
				float ftWidth = tvName.getPaint().measureText(bean.AreaName);
				int itWidth = (int) (ftWidth + 0.5);
				RelativeLayout.LayoutParams p = new RelativeLayout.LayoutParams(itWidth, DataMgr.dip2px(2));
				p.addRule(RelativeLayout.RIGHT_OF);
				p.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
				bottomLine.setLayoutParams(p);

				final int index = i;
				item.setOnClickListener(new OnClickListener() {

					@Override
					public void onClick(View arg0) {
						// 取消其他选择
						boolean needUpdateUI = true;
						// Clears the other selections. If the first selected tab reached is the
						// clicked one, the loop stops and nothing changes, so tapping the current
						// tab neither refetches nor rebuilds.
						for (int i = 0; i < MainHomeView_V2.this.areaList.size(); i++) {
							HomeAreaBean bean = MainHomeView_V2.this.areaList.get(i);
							if (bean.t_selected) {
								if (index == i) {
									needUpdateUI = false;
									break;
								} else {
									bean.t_selected = false;
								}
							}
						}

						if (needUpdateUI) { // 需要更新UI
							// 设置当前条目为选中状态
							MainHomeView_V2.this.areaList.get(index).t_selected = true;

							Rect rect = new Rect();
							// 获取控件绝对位置
							arg0.getGlobalVisibleRect(rect);
							MyLog.i("rect： " + rect.toString());
							// When the tapped tab's right edge is within 100dp of the screen's
							// right edge, the row scrolls left by one tab width. When its left
							// edge is within 100dp of the left, it scrolls right by one tab width.
							if (rect.right > DataMgr.screenWidth - DataMgr.dip2px(100)) { // 向左滑动
								MainHomeView_V2.this.hScrollView.smoothScrollBy(rect.width(), 0);
							} else if (rect.left < DataMgr.dip2px(100)) {
								MainHomeView_V2.this.hScrollView.smoothScrollBy(-rect.width(), 0);
							}

							// 刷新UI
							setTopAreaView();
							// Loads page 1 of the newly selected area and saves the list so the
							// selection survives a restart.
							getRegionalData(1);
							CacheDataUtils.saveCacheData(MainHomeView_V2.this.cacheAreaDataPath, MainHomeView_V2.this.areaList);
						}
					}
				});

				this.llTopAreaContainer.addView(item);

			}
		}
	}

	/**
	 * 得到地区列表数据
	 */
	private void getAreaListData(final int getDataType) {
		// The PushID of the selected area is remembered before the list is replaced, so the
		// selection carries over to the new list. If that ID is gone or nothing was selected, the
		// first area is chosen. On an error, a toast is shown, and the refresh animation ends with
		// status 5 only for type 2.
		HomeAreaListApi api = new HomeAreaListApi();
		api.apiListener = new BaseApi.APIListener() {
			@Override
			public void onApiResponse(BaseApi api) {
				if (api.responseCode == 200) {
					if (api.contentCode == 0) {
						String area_code = null;
						if (CollectionUtils.isNotEmpty(MainHomeView_V2.this.areaList)) {
							for (HomeAreaBean bean : MainHomeView_V2.this.areaList) {
								if (bean.t_selected) {
									area_code = bean.PushID;
									break;
								}
							}
						}
						MainHomeView_V2.this.areaList = (List<HomeAreaBean>) api.responseData;
						if (CollectionUtils.isNotEmpty(MainHomeView_V2.this.areaList)) {
							if (area_code != null) {
								boolean find = false;
								for (HomeAreaBean bean : MainHomeView_V2.this.areaList) {
									if (bean.PushID.equals(area_code)) {
										bean.t_selected = true;
										find = true;
										break;
									}
								}
								if (!find) {
									MainHomeView_V2.this.areaList.get(0).t_selected = true;
								}
							} else {
								MainHomeView_V2.this.areaList.get(0).t_selected = true;
							}
						}

						// An empty response still reaches getRegionalData, which then ends a pull
						// refresh with status 0.
						getRegionalData(getDataType);
						setTopAreaView();
						CacheDataUtils.saveCacheData(MainHomeView_V2.this.cacheAreaDataPath, MainHomeView_V2.this.areaList);
					} else {
						ToastUtils.show(MainHomeView_V2.this.activity, api.contentMesage);
						if (2 == getDataType) { // 检测到是下拉刷新，结束刷新动画
							MainHomeView_V2.this.pullLayout.refreshFinish(5);
						}
					}
				} else {
					ToastUtils.show(MainHomeView_V2.this.activity, api.responseMessage);
					if (2 == getDataType) { // 检测到是下拉刷新，结束刷新动画
						MainHomeView_V2.this.pullLayout.refreshFinish(5);
					}
				}
			}
		};
		api.sendRequest();
	}

	/**
	 * 设置 数据展示控件的数据
	 */
	private void setViewData() {
		// The adapter is created lazily, so setting it to null beforehand forces a new adapter to
		// be attached and resets the list.
		if (this.adapter == null) {
			this.adapter = new HomeList_V2_Adapter(this.activity, null);
			this.expandListView.setAdapter(this.adapter);
		}
		this.adapter.setData(this.dataBean);
		this.adapter.notifyDataSetChanged();
		// Returning true consumes group clicks, so groups cannot be collapsed. Every group is then
		// expanded after each data change.
		this.expandListView.setOnGroupClickListener(new ExpandableListView.OnGroupClickListener() {

			@Override
			public boolean onGroupClick(ExpandableListView parent, View v, int groupPosition, long id) {
				return true;
			}
		});
		for (int i = 0; i < this.adapter.getGroupCount(); i++) {
			this.expandListView.expandGroup(i);
		}
	}

	/**
	 * 得到接口数据
	 * 
	 * @param getDataType
	 *            1 首次加载，2 下拉刷新，3 上拉加载
	 */
	private void getRegionalData(final int getDataType) {
		// A request is sent only when some area is selected. Otherwise only a pull refresh is
		// ended, with status 0.
		if (CollectionUtils.isNotEmpty(this.areaList)) {
			HomeAreaBean selectedArea = null;
			for (HomeAreaBean bean : this.areaList) {
				if (bean.t_selected) {
					selectedArea = bean;
					break;
				}
			}
			if (selectedArea != null) {
				HomeData_V2_Api api = new HomeData_V2_Api();
				api.apiListener = new BaseApi.APIListener() {
					@Override
					public void onApiResponse(BaseApi api) {
						// 0 is success, 2 means no more data, and 5 is set on a failed response.
						// The value goes to refreshFinish or loadmoreFinish depending on the type.
						int pullStatus = 0;
						if (api.responseCode == 200) {
							if (api.contentCode == 0) {
								HomeData_V2_Bean homeData = (HomeData_V2_Bean) api.responseData;
								// When there is no data yet, the response is shown directly. The
								// adapter is rebuilt unless the request was a load more.
								if (MainHomeView_V2.this.dataBean == null) { // 第一次获取到数据，直接显示
									MainHomeView_V2.this.dataBean = homeData;
									// 如果不是上啦刷新，重置adapter
									if (getDataType != 3) {
										MainHomeView_V2.this.adapter = null;
									}
									setViewData();
									MainHomeView_V2.this.pageIndex = 1;

								} else {
									// A load more that returns an empty page leaves pageIndex
									// unchanged and reports status 2.
									if (getDataType == 3) { // 是上拉刷新请求的数据，追加集合
										if (CollectionUtils.isNotEmpty(homeData.TapedList)) {
											if (MainHomeView_V2.this.dataBean.TapedList == null) {
												MainHomeView_V2.this.dataBean.TapedList = new ArrayList<>();
											}
											MainHomeView_V2.this.dataBean.TapedList.addAll(homeData.TapedList);
											setViewData();
											MainHomeView_V2.this.pageIndex += 1;
										} else {
											pullStatus = 2; // 没有更多数据
										}
									} else { // 刷新数据，覆盖原有集合
										MainHomeView_V2.this.adapter = null;
										MainHomeView_V2.this.dataBean = homeData;
										setViewData();
										MainHomeView_V2.this.pageIndex = 1;
									}
								}
								// Saved after every successful response, including an empty load
								// more, which leaves the data unchanged.
								CacheDataUtils.saveCacheData(MainHomeView_V2.this.cacheContentDataPath, MainHomeView_V2.this.dataBean);

							} else {
								ToastUtils.show(MainHomeView_V2.this.activity, api.contentMesage);
								pullStatus = 5;
							}
						} else {
							ToastUtils.show(MainHomeView_V2.this.activity, api.responseMessage);
							pullStatus = 5;
						}
						if (2 == getDataType) { // 检测到是下拉刷新，结束刷新动画
							MainHomeView_V2.this.pullLayout.refreshFinish(pullStatus);
						} else if (3 == getDataType) { // 检测到是上拉加载，结束加载动画
							MainHomeView_V2.this.pullLayout.loadmoreFinish(pullStatus);
						}
					}

				};
				// Page 1 for a first load or refresh. A load more with pageIndex 3 requests page
				// 4, and pageIndex becomes 4 only if items came back.
				int pager = 1;
				// 如果是上拉加载
				if (getDataType == 3) {
					pager = this.pageIndex + 1;
				}
				api.sendRequest(selectedArea.Code, String.valueOf(pager), selectedArea.VersionNo, selectedArea.PushID);
			} else {
				if (2 == getDataType) { // 检测到是下拉刷新，结束刷新动画
					this.pullLayout.refreshFinish(0);
				}
			}
		} else {
			if (2 == getDataType) { // 检测到是下拉刷新，结束刷新动画
				this.pullLayout.refreshFinish(0);
			}
		}
	}

	/**
	 * 得到区域缓存数据
	 */
	private void getAreaCacheData() {
		// The cached tabs are shown at once. When a cached list exists, the cached content is
		// shown too and a type 2 reload follows, which ends the pull animation afterwards. Without
		// a cache, a type 1 load runs.
		List<HomeAreaBean> list = (List<HomeAreaBean>) CacheDataUtils.getCacheData(this.cacheAreaDataPath);
		this.areaList = list;
		setTopAreaView();
		if (list != null) { // 有缓存数据
			getContentCacheData();
			getAreaListData(2);
		} else {
			getAreaListData(1);
		}
	}

	/**
	 * 得到内容缓存
	 */
	private void getContentCacheData() {
		// The bean is null when no content is cached, and setViewData passes it on as is.
		HomeData_V2_Bean bean = (HomeData_V2_Bean) CacheDataUtils.getCacheData(this.cacheContentDataPath);
		this.dataBean = bean;
		setViewData();
	}

}
