/*
 * Shows a point-of-interest detail screen. It reads a POI id from the intent extras and requests
 * the detail through POIDetailApi. On success it fills an ExpandableListView with every group
 * expanded and builds a floating three-tab bar for basic info, reviews and related products. A
 * scroll listener links the list to the screen's chrome: it fades the top bar in as the first rows
 * scroll away, and it shows the floating tabs and moves their selection as later rows reach the
 * top. Picking a tab jumps the list to group 1, 2 or 3, then re-selects that tab 150 ms later on a
 * shared static Handler.
 */
package com.gf.rruu.activity;

import android.os.Bundle;
import android.os.Handler;
import android.os.SystemClock;
import android.text.SpannableStringBuilder;
import android.util.SparseArray;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;
import android.widget.AbsListView;
import android.widget.ExpandableListView;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.gf.rruu.R;
import com.gf.rruu.adapter.POIDetailExpandAdapter;
import com.gf.rruu.api.BaseApi;
import com.gf.rruu.api.POIDetailApi;
import com.gf.rruu.bean.POIDetailBean;
import com.gf.rruu.common.UIHelper;
import com.gf.rruu.mgr.DataMgr;
import com.gf.rruu.utils.DensityUtil;
import com.gf.rruu.utils.ToastUtils;
import com.gf.rruu.view.CCTabView;
import com.tendcloud.tenddata.TCAgent;
import com.third.view.banner.ConvenientBanner;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.List;

public class POIDetailActivity extends BaseActivity {

	private ExpandableListView expandListView;
	private POIDetailBean detailBean;
	private POIDetailExpandAdapter adapter;
	private LinearLayout llWriteComment;
	private ImageView ivBackBtn;
	private LinearLayout llTopbar;
	private String poi_id;
	private CCTabView tab;
	private LinearLayout llTabContainer;
	private LinearLayout llBottomBar;
	private View tabLine;
	/**
	 * Static, so one Handler, bound to the looper of the thread that loads the class, serves every
	 * instance; the delayed tab re-selects are posted here and onDestroy removes every pending
	 * callback on it.
	 */
	private static Handler mHandler = new Handler();

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		getWindow().setFlags(
				WindowManager.LayoutParams.FLAG_FULLSCREEN,
				WindowManager.LayoutParams.FLAG_FULLSCREEN);
		setContentView(R.layout.activity_poi_detail);

		// 获取传递过来的参数
		if (getIntent() != null && getIntent().getExtras() != null) {
			// A missing key yields an empty id, and the request in getData is still sent with it.
			poi_id = getIntent().getExtras().getString("POI_ID", "");
		} else {
			poi_id = "";
		}
		initTopBar("景点详情");
		initView();
		getData();
		MobclickAgent.onEvent(mContext, "poi_detail_event", DataMgr.getEventLabelMap());
		TCAgent.onEvent(mContext, "poi_detail_event", "景点详情页", DataMgr.getEventLabelMap());
	}

	private void initView() {
		expandListView = (ExpandableListView) findView(R.id.expandListView);
		llWriteComment = (LinearLayout) findView(R.id.llWriteComment);
		ivBackBtn = (ImageView) findView(R.id.ivBackBtn);
		llTopbar = (LinearLayout) findView(R.id.llTopbar);
		llBottomBar = (LinearLayout) findView(R.id.llBottomBar);
		tabLine = (View) findView(R.id.tabLine);

		// The top bar starts fully transparent; onScroll raises its alpha as the list moves.
		llTopbar.setAlpha(0);

		// Registering a listener makes the bar clickable, so taps on it are consumed instead of
		// reaching the list drawn beneath it.
		llTopbar.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
			}
		});
		ivBackBtn.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				finish();
			}
		});

		llWriteComment.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// Before a successful response detailBean is null, so taps do nothing; llBottomBar
				// below opens the same screen with the same extras but logs no event.
				if (detailBean != null) {
					MobclickAgent.onEvent(mContext,"poi_detail_write_comment_click_event");
					Bundle b = new Bundle();
					b.putString("typeid", "2");
					b.putString("orderid", "0");
					b.putString("travelid", detailBean.poi_id);
					UIHelper.startActivity(mContext,
							ProductCommentActivity.class, b);
				}

			}
		});

		llBottomBar.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (detailBean != null) {
					Bundle b = new Bundle();
					b.putString("typeid", "2");
					b.putString("orderid", "0");
					b.putString("travelid", detailBean.poi_id);
					UIHelper.startActivity(mContext,
							ProductCommentActivity.class, b);
				}
			}
		});

		// 根据滑动位置控制标题栏透明度和Tab的显示与切换
		expandListView.setOnScrollListener(new AbsListView.OnScrollListener() {

			// 获取滑动位置和item高度相关的类
			private class ItemRecod {
				int height = 0;
				int top = 0;
			}

			// Maps each list position that has been first visible to the height and top last
			// measured for its view; positions never seen at the top have no entry.
			private SparseArray<ItemRecod> recordSp = new SparseArray<ItemRecod>(0);
			private int mCurrentfirstVisibleItem = 0;
			private int curScrollY = 0;
			private int lastScrollY = 0;
			private boolean mIsScrollToUp = true;	//控制向上滑动
			private boolean mIsClickTo = false;		//是否是点击到指定view的flag

			// 获取ListView滑动的距离
			private int getScrollY() {
				int height = 0;

				for (int i = 0; i < mCurrentfirstVisibleItem; i++) {
					ItemRecod itemRecod = recordSp.get(i);
					if (itemRecod != null) {
						height += itemRecod.height;
					}
				}

				ItemRecod itemRecod = recordSp.get(mCurrentfirstVisibleItem);
				if (null == itemRecod) {
					itemRecod = new ItemRecod();
				}
				return height - itemRecod.top;
			}

			@Override
			public void onScrollStateChanged(AbsListView view, int scrollState) {
			}

			@Override
			public void onScroll(AbsListView view, int firstVisibleItem,
					int visibleItemCount, int totalItemCount) {
				/*
				 * 控制顶部标题栏的背景色随滑动而变化
				 */
				if (expandListView.getChildAt(0) != null && expandListView.getChildAt(1) != null
						&& firstVisibleItem == 1) {
					ConvenientBanner imageBanner = (ConvenientBanner) expandListView
							.getChildAt(0).findViewById(R.id.imageBanner);
					// Alpha is the first child's scrolled-off distance divided by 160 dp in
					// pixels. At density 2 that is 320 px, so a top of -160 gives 0.5. Past 320 px
					// the bar is opaque and the banner stops turning; below it the banner turns
					// every 5000 ms.
					int bannerTop = Math.abs(expandListView.getChildAt(0).getTop());
					float alpha = (float) bannerTop
							/ (float) (DataMgr.screenDensity * 160);
					if (alpha > 1) {
						llTopbar.setAlpha(1);
						if (imageBanner != null) {
							imageBanner.stopTurning();
						}
					} else {
						llTopbar.setAlpha(alpha);
						if (imageBanner != null) {
							imageBanner.startTurning(5000);
						}
					}
				} else if (firstVisibleItem == 0) {
					llTopbar.setAlpha(0);
				}

				// Once the list is beyond position 1 the bar stays fully opaque whatever the
				// branches above set.
				if (firstVisibleItem > 1) {
					llTopbar.setAlpha(1);
				}

				/*
				 * 控制顶部Tab的显示与定位
				 */
				if (detailBean != null) {
					// The tab logic needs both detailBean and the tab field, which initSectionBar
					// creates right after setData.
					int pos = 0;
					if (adapter != null) {
						// The loop body runs once, so pos is group 0's child count plus one. With
						// every group expanded, that is the flat position of group 1's header.
						// Example: two children in group 0 give pos 3.
						for (int i = 0; i < 1; i++) {
							pos += adapter.getChildrenCount(i) + 1;
						}
						//以下代码获取滑动到的View以及View的位置
						mCurrentfirstVisibleItem = firstVisibleItem;
	                    View firstView = expandListView.getChildAt(0);
	                    if (null != firstView) {
	                        ItemRecod itemRecord = recordSp.get(firstVisibleItem);
	                        if (null == itemRecord) {
	                            itemRecord = new ItemRecod();
	                        }
	                        // The first visible view's size and top are recorded before getScrollY
	                        // runs, so the current row counts in the estimate.
	                        itemRecord.height = firstView.getHeight();
	                        itemRecord.top = firstView.getTop();
	                        recordSp.append(firstVisibleItem, itemRecord);
	                        curScrollY = getScrollY();
	                    }
					}
					// Offsets that change by less than 10 px are ignored, so jitter cannot flip
					// the direction. lastScrollY only moves when the threshold is passed. A
					// growing offset means the content is moving up.
					if (Math.abs(curScrollY - lastScrollY) >= 10) {
						if(curScrollY >= lastScrollY){
							mIsScrollToUp = true;
						}else{
							mIsScrollToUp = false;
						}
						
                        if (curScrollY != lastScrollY) {
                            lastScrollY = curScrollY;
                        }
                        
                        //点击tab滚动到指定view时，不影响TabView的切换
                        if(mIsClickTo){
                        	mIsScrollToUp = true;
                        	mIsClickTo = false;
                        }
						
						if (firstVisibleItem == 1
								&& expandListView.getChildAt(1) != null) {
							int top = expandListView.getChildAt(1).getTop();
							// The floating tab bar appears once the second visible child is within
							// 50 dp of the top. Otherwise it hides, and the adapter's own tab is
							// reset to index 0.
							if (top <= DataMgr.dip2px(50)) {
								llTabContainer.setVisibility(View.VISIBLE);
								tabLine.setVisibility(View.GONE);
							} else {
								llTabContainer.setVisibility(View.GONE);
								tabLine.setVisibility(View.GONE);
								if (adapter != null && adapter.tab != null) {
									adapter.tab.setTabIndex(0);
								}
							}
						} else if (firstVisibleItem == 0 || firstVisibleItem == 1) {
							llTabContainer.setVisibility(View.GONE);
							tabLine.setVisibility(View.GONE);
							if (adapter != null && adapter.tab != null) {
								adapter.tab.setTabIndex(0);
							}
						}
						
						
						// While the offset grows, the row at pos, pos+1 or pos+2 being first with
						// its bottom within 95, 85 or 85 dp of the top selects tab 0, 1 or 2.
						// While it shrinks, the rows checked are one position further, pos+1 to
						// pos+3, and the bottom is compared without Math.abs.
						if(mIsScrollToUp){
							if (expandListView.getChildAt(0) != null
									&& firstVisibleItem == pos) {
								int top = Math.abs(expandListView.getChildAt(0).getBottom());
								if (top <= DensityUtil.dip2px(mContext, 95)) {
									tab.setTabIndex(0);
								}
							} else if (expandListView.getChildAt(0) != null
									&& firstVisibleItem == pos + 1) {
								int top = Math.abs(expandListView.getChildAt(0).getBottom());
								if (top <= DensityUtil.dip2px(mContext, 85)) {
									tab.setTabIndex(1);
								}
							} else if (expandListView.getChildAt(0) != null
									&& firstVisibleItem == pos + 2) {
								int top = Math.abs(expandListView.getChildAt(0).getBottom());
								if (top <= DensityUtil.dip2px(mContext, 85)) {
									tab.setTabIndex(2);
								}
							}
						}else{
							if(!mIsClickTo){
								if (expandListView.getChildAt(0) != null
										&& firstVisibleItem == pos + 1) {
									int top = expandListView.getChildAt(0).getBottom();
									if (top <= DensityUtil.dip2px(mContext, 95)) {
										tab.setTabIndex(0);
									}
								} else if (expandListView.getChildAt(0) != null
										&& firstVisibleItem == pos + 2) {
									int top = expandListView.getChildAt(0).getBottom();
									if (top <= DensityUtil.dip2px(mContext, 85)) {
										tab.setTabIndex(1);
									}
								} else if (expandListView.getChildAt(0) != null
										&& firstVisibleItem == pos + 3) {
									int top = expandListView.getChildAt(0).getBottom();
									if (top <= DensityUtil.dip2px(mContext, 85)) {
										tab.setTabIndex(2);
									}
								}
							}
						}
					}
				}
			}
		});
	}

	/**
	 * Must run only with a non-null detailBean. Group clicks return true, so groups cannot be
	 * collapsed by a tap. Expanding every group keeps the flat positions that onScroll relies on.
	 */
	private void setData() {
		adapter = new POIDetailExpandAdapter(mContext, detailBean);
		adapter.tabListenr = tabListener;
		expandListView.setAdapter(adapter);
		expandListView
				.setOnGroupClickListener(new ExpandableListView.OnGroupClickListener() {
					@Override
					public boolean onGroupClick(ExpandableListView parent,
							View v, int groupPosition, long id) {
						return true;
					}
				});
		for (int i = 0; i < adapter.getGroupCount(); i++) {
			expandListView.expandGroup(i);
		}

		setTopBarTitle(detailBean.poi_title_cn);
	}

	/**
	 * Passed to the adapter. Tab index i selects group i+1, then setScrollY with a negative value
	 * shifts the content by 47 or 82 dp; at density 3, -47 dp is -141 px. The tab is set again
	 * after 150 ms so it ends on the chosen index even if onScroll changed it during the jump.
	 */
	private CCTabView.CCTabViewListener tabListener = new CCTabView.CCTabViewListener() {

		@Override
		public void tabIndexChanged(int index) {
			if (index == 0) {
				//当滑动到指定GroupView时，手动调整ScrollY;
				expandListView.setSelectedGroup(1);
				expandListView.setScrollY((int) (-47 * DataMgr.screenDensity));
				mHandler.postDelayed(new Runnable() {
					public void run() {
						tab.setTabIndex(0);
					}
				}, 150);
			} else if (index == 1) {
				expandListView.setSelectedGroup(2);
				expandListView.setScrollY((int) (-82 * DataMgr.screenDensity));
				// For the later sections the floating tab bar is forced visible, since the list is
				// about to be past the point where onScroll would show it.
				llTabContainer.setVisibility(View.VISIBLE);
				tabLine.setVisibility(View.GONE);
				mHandler.postDelayed(new Runnable() {
					public void run() {
						tab.setTabIndex(1);
					}
				}, 150);
			} else if (index == 2) {

				expandListView.setSelectedGroup(3);
				expandListView.setScrollY((int) (-82 * DataMgr.screenDensity));
				llTabContainer.setVisibility(View.VISIBLE);
				tabLine.setVisibility(View.GONE);
				mHandler.postDelayed(new Runnable() {
					public void run() {
						tab.setTabIndex(2);
					}
				}, 150);
			}
		}
	};

	private void getData() {

		showWaitingDialog(mContext);
		POIDetailApi api = new POIDetailApi();
		api.apiListener = new BaseApi.APIListener() {

			@Override
			public void onApiResponse(BaseApi fromApi) {
				dismissWaitingDialog();
				// Success needs both HTTP code 200 and content code 0; each failure level toasts
				// its own message. A null bean on success leaves the list empty.
				if (fromApi.responseCode == 200) {
					if (fromApi.contentCode == 0) {
						detailBean = (POIDetailBean) fromApi.responseData;

						if (detailBean != null) {
							// setData must come before initSectionBar: the adapter has to exist
							// first, and both the tab and llTabContainer stay null until
							// initSectionBar runs.
							setData();
							initSectionBar();
						}
					} else {
						ToastUtils.show(mContext, fromApi.contentMesage);
					}
				} else {
					ToastUtils.show(mContext, fromApi.responseMessage);
				}
			}
		};
		api.sendRequest(poi_id);
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		/*
		 * 在activity finish后停止循环
		 */
		mHandler.removeCallbacksAndMessages(null);
		// The banner is stopped only if it is found inside the first visible child at this moment.
		if (expandListView.getChildAt(0) != null) {
			ConvenientBanner imageBanner = (ConvenientBanner) expandListView
					.getChildAt(0).findViewById(R.id.imageBanner);
			if (imageBanner != null) {
				imageBanner.stopTurning();
			}
		}
	}
	
	@Override
	protected void onPause() {
		super.onPause();
	}
	@Override
	protected void onResume() {
		super.onResume();
	}

	/**
	 * Builds three tab titles and appends a count when the matching list is non-empty; for
	 * example, three comments give "用户评价 (3)". A null list counts as zero.
	 */
	private void initSectionBar() {
		String title;
		llTabContainer = (LinearLayout) findView(R.id.llTabContainer);
		List<SpannableStringBuilder> titles = new ArrayList<SpannableStringBuilder>();

		// 基本信息
		title = "基本信息";
		SpannableStringBuilder basic = new SpannableStringBuilder(title);
		titles.add(basic);

		// 用户评价
		int size = 0;
		if (detailBean.comments != null) {
			size = detailBean.comments.size();
		}
		if (size > 0) {
			title = "用户评价 (" + size + ")";
		} else {
			title = "用户评价";
		}
		SpannableStringBuilder evaluation = new SpannableStringBuilder(title);
		titles.add(evaluation);

		// 相关产品
		size = 0;
		if (detailBean.poi_about != null) {
			size = detailBean.poi_about.size();
		}
		if (size > 0) {
			title = "相关产品 (" + size + ")";
		} else {
			title = "相关产品";
		}
		SpannableStringBuilder product = new SpannableStringBuilder(title);
		titles.add(product);
		tab = new CCTabView(mContext);
		tab.setTextSize(16);
		tab.initViewForSpannable(titles);
		llTabContainer.addView(tab);
		tab.setCCTabViewListener(new CCTabView.CCTabViewListener() {

			@Override
			public void tabIndexChanged(int index) {
				if (index == 0) {
					expandListView.setSelectedGroup(1);
					expandListView
							.setScrollY((int) (-47 * DataMgr.screenDensity));

					mHandler.postDelayed(new Runnable() {
						public void run() {
							tab.setTabIndex(0);
						}
					}, 150);

				} else if (index == 1) {
					// For tabs 1 and 2 the scroll offset is applied inside the delayed runnable,
					// 150 ms after the group is selected, while tab 0 applies it at once.
					expandListView.setSelectedGroup(2);
					mHandler.postDelayed(new Runnable() {
						public void run() {
							expandListView.setScrollY((int) (-82 * DataMgr.screenDensity));
							tab.setTabIndex(1);
						}
					}, 150);

				} else if (index == 2) {
					expandListView.setSelectedGroup(3);
					mHandler.postDelayed(new Runnable() {
						public void run() {
							expandListView.setScrollY((int) (-82 * DataMgr.screenDensity));
							tab.setTabIndex(2);
						}
					}, 150);
				}
			}
		});
	}

	

	private void viewScrollLocation(final int y) {
		final long downTime = SystemClock.currentThreadTimeMillis();
		runOnUiThread(new Runnable() {
			
			@Override
			public void run() {
				MotionEvent downEvent = MotionEvent.obtain(downTime, downTime,
						MotionEvent.ACTION_DOWN, 100, 100 * DataMgr.screenDensity, 0);
				expandListView.dispatchTouchEvent(downEvent);
				MotionEvent moveEvent = MotionEvent.obtain(downTime, downTime,
						MotionEvent.ACTION_MOVE, 100, y + 100 * DataMgr.screenDensity, 0);
				expandListView.dispatchTouchEvent(moveEvent);
				MotionEvent upEvent = MotionEvent.obtain(downTime, downTime,
						MotionEvent.ACTION_UP, 100, y + 100 * DataMgr.screenDensity, 0);
				expandListView.dispatchTouchEvent(upEvent);
			}
		});
	}
}
