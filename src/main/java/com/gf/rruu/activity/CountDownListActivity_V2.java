/*
 * Shows time-limited deals as a row of tabs over a ViewPager, one ListView page per deal group.
 * fetchData loads the groups into dataList, and setData marks the first group selected, sets the
 * pager adapter and draws the tabs. Each bean's selected flag is the shared state: the pager
 * listener and the tab clicks both switch it, and setTopView redraws the tabs from it. While the
 * activity is resumed, a Timer ticks each second onto the main thread, where updateViewForSecond
 * rewrites the countdowns of the visible rows on the current page and removes expired items.
 */
package com.gf.rruu.activity;

import android.annotation.SuppressLint;
import android.graphics.Rect;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.HorizontalScrollView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.gf.rruu.R;
import com.gf.rruu.adapter.CountDownListAdapter;
import com.gf.rruu.api.BaseApi;
import com.gf.rruu.api.CountDownListApi;
import com.gf.rruu.bean.CountDownListBean;
import com.gf.rruu.bean.HomeCountDownBean;
import com.gf.rruu.common.UIHelper;
import com.gf.rruu.mgr.DataMgr;
import com.gf.rruu.utils.CollectionUtils;
import com.gf.rruu.utils.ToastUtils;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.TimeZone;
import java.util.Timer;
import java.util.TimerTask;

/**
 * 限时特惠列表页
 * 
 */
public class CountDownListActivity_V2 extends BaseActivity {
	private ViewPager viewpager;
	/**
	 * Created in onResume and cancelled and nulled in onPause, so a ticker exists only while the
	 * screen is in the foreground.
	 */
	private Timer mTimer;
	private TimerTask mTimerTask;
	/**
	 * Bound to the thread that builds the activity, the main thread, so ticks posted through it
	 * may touch views.
	 */
	private Handler mHandler = new Handler();

	// 数据列表
	private List<CountDownListBean> dataList;
	/**
	 * Holds one inflated tab per group in dataList order, so a child's index equals its page
	 * index.
	 */
	private LinearLayout llTopContainer;
	private HorizontalScrollView hScrollView;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_count_down_list_v2);
		initTopBar("限时特惠");
		initView();
		fetchData();
	}

	private void initView() {
		llTopContainer = (LinearLayout) findView(R.id.llTopContainer);
		hScrollView = (HorizontalScrollView) findView(R.id.hScrollView);
		viewpager = (ViewPager) findView(R.id.viewpager);

		viewpager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {

			@Override
			public void onPageSelected(int arg0) {
				// Clears the previous selection and keeps its index. If the newly shown page is
				// already selected, nothing is redrawn. For example, moving from page 1 to page 2
				// unselects bean 1, sets oldPosition to 1 and selects bean 2.
				boolean needUpdateUI = true;
				// Stays 0 when no bean was selected.
				int oldPosition = 0;
				for (int i = 0; i < dataList.size(); i++) {
					CountDownListBean bean = dataList.get(i);
					if (bean.selected) {
						if (arg0 == i) {
							needUpdateUI = false;
							break;
						}

						bean.selected = false;
						oldPosition = i;
					}
				}
				if (needUpdateUI) {
					dataList.get(arg0).selected = true;

					// Scrolling is measured on the previously selected tab. If its visible rect
					// ends within 100dp of the right screen edge, the strip scrolls forward one
					// tab width. If it starts within 100dp of the left edge, it scrolls back one
					// width.
					View v = llTopContainer.getChildAt(oldPosition);
					if (v != null) {
						Rect rect = new Rect();
						v.getGlobalVisibleRect(rect);

						if (rect.right > DataMgr.screenWidth
								- DataMgr.dip2px(100)) {
							hScrollView.smoothScrollBy(rect.width(), 0);
						} else if (rect.left < DataMgr.dip2px(100)) {
							hScrollView.smoothScrollBy(-rect.width(), 0);
						}
					}

					setTopView();
				}
			}

			@Override
			public void onPageScrolled(int arg0, float arg1, int arg2) {
			}

			@Override
			public void onPageScrollStateChanged(int arg0) {

			}
		});
	}

	/**
	 * A null or empty list leaves the pager without an adapter and the tab row empty.
	 */
	private void setData() {
		if (CollectionUtils.isNotEmpty(dataList)) {
			dataList.get(0).selected = true;

			MyViewPagerAdapter adapter = new MyViewPagerAdapter();
			viewpager.setAdapter(adapter);

			setTopView();
		}
	}

	@SuppressLint("InflateParams")
	private void setTopView() {
		// Rebuilds every tab on each selection change, so the highlight comes only from the
		// selected flags.
		llTopContainer.removeAllViews();

		for (int index = 0; index < dataList.size(); index++) {
			CountDownListBean bean = dataList.get(index);
			View v = LayoutInflater.from(mContext).inflate(
					R.layout.item_count_down_top, null);
			RelativeLayout rlTop = (RelativeLayout) v.findViewById(R.id.rlTop);
			RelativeLayout.LayoutParams vp = (RelativeLayout.LayoutParams) rlTop
					.getLayoutParams();
			// Up to four tabs split the screen width equally; five or more each take a fifth, so
			// the strip must scroll. For example, a 1080px screen gives 360px per tab with 3 tabs
			// and 216px per tab with 6.
			if (dataList.size() > 4) {
				vp.width = DataMgr.screenWidth / 5;
			} else {
				vp.width = DataMgr.screenWidth / dataList.size();
			}

			rlTop.setLayoutParams(vp);

			TextView tvName = (TextView) v.findViewById(R.id.tvName);
			View bottomLine = v.findViewById(R.id.bottomLine);
			tvName.setText(bean.hots_name);

			if (bean.selected) {
				bottomLine.setVisibility(View.VISIBLE);
				tvName.setTextColor(getResources().getColor(R.color.red_fc665e));
			} else {
				bottomLine.setVisibility(View.INVISIBLE);
				tvName.setTextColor(getResources().getColor(R.color.gray_999999));
			}

			// Captures this tab's index for its click listener.
			final int myIndex = index;
			v.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View arg0) {
					// Same selection swap as onPageSelected, but the scroll is measured on the
					// clicked tab itself.
					boolean needUpdateUI = true;
					for (int i = 0; i < dataList.size(); i++) {
						CountDownListBean bean = dataList.get(i);
						if (bean.selected) {
							if (myIndex == i) {
								needUpdateUI = false;
								break;
							}

							bean.selected = false;
						}
					}
					if (needUpdateUI) {
						dataList.get(myIndex).selected = true;

						Rect rect = new Rect();
						arg0.getGlobalVisibleRect(rect);

						if (rect.right > DataMgr.screenWidth
								- DataMgr.dip2px(100)) {
							hScrollView.smoothScrollBy(rect.width(), 0);
						} else if (rect.left < DataMgr.dip2px(100)) {
							hScrollView.smoothScrollBy(-rect.width(), 0);
						}

						setTopView();

						// Switches the page without animation. If the pager then reports the page
						// change, onPageSelected finds this bean already selected and returns
						// without redrawing.
						viewpager.setCurrentItem(myIndex, false);
					}
				}
			});

			llTopContainer.addView(v);
		}
	}

	@Override
	protected void onResume() {
		super.onResume();

		// The task runs on the Timer's own thread, so it only posts the real work to the
		// main-thread handler.
		mTimerTask = new TimerTask() {
			@Override
			public void run() {
				mHandler.post(new Runnable() {
					@Override
					public void run() {
						updateViewForSecond();
					}
				});
			}
		};

		mTimer = new Timer();
		// The first tick runs at once, then one every 1000 ms.
		mTimer.schedule(mTimerTask, 0, 1000);
	}

	@Override
	protected void onPause() {
		super.onPause();

		// A cancelled Timer cannot be scheduled again, which is why onResume always creates a new
		// Timer and task.
		mTimerTask.cancel();
		mTimerTask = null;

		mTimer.cancel();
		mTimer = null;
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
	}

	@SuppressLint("SimpleDateFormat")
	private synchronized void updateViewForSecond() {
		if (viewpager != null) {
			int index = viewpager.getCurrentItem();
			int count = viewpager.getChildCount();
			ListView listview = null;
			for (int i = 0; i < count; i++) {
				View v = viewpager.getChildAt(i);
				if (v != null && v.getTag().equals(index)) {
					listview = (ListView) v;
				}
			}
			if (listview != null) {
				// Only visible rows are updated; the child view for list position i is at i minus
				// the first visible position.
				int firstVisiblePosition = listview.getFirstVisiblePosition();
				int lastVisiblePosition = listview.getLastVisiblePosition();

				List<HomeCountDownBean> list = dataList.get(
						viewpager.getCurrentItem()).list;
				if (CollectionUtils.isNotEmpty(list)) {

					List<HomeCountDownBean> deleteList = new ArrayList<HomeCountDownBean>();

					for (int i = 0; i < list.size(); i++) {
						if (i >= firstVisiblePosition
								&& i <= lastVisiblePosition) {
							View view = listview.getChildAt(i
									- firstVisiblePosition);
							if (view != null
									&& view.getTag() instanceof CountDownListAdapter.ViewHolder) {
								CountDownListAdapter.ViewHolder holder = (CountDownListAdapter.ViewHolder) view
										.getTag();
								try {
									// EndTime is parsed as minute-precision text in Asia/Shanghai
									// time, whatever the device's zone. If parsing fails, the
									// stack trace is printed and that row keeps its old text.
									SimpleDateFormat df = new SimpleDateFormat(
											"yyyy-MM-dd HH:mm");
									TimeZone timeZoneChina = TimeZone
											.getTimeZone("Asia/Shanghai");
									df.setTimeZone(timeZoneChina);

									Date now = new Date();
									Date date = df
											.parse(list.get(i).EndTime);
									long l = date.getTime() - now.getTime();
									if (l > 0) {
										// Splits the remaining milliseconds into days, hours,
										// minutes and seconds. For example, l = 90,061,000 gives
										// day 1, hour 1, min 1 and s 1.
										long day = l / (24 * 60 * 60 * 1000);
										long hour = (l / (60 * 60 * 1000) - day * 24);
										long min = ((l / (60 * 1000)) - day
												* 24 * 60 - hour * 60);
										long s = (l / 1000 - day * 24 * 60 * 60
												- hour * 60 * 60 - min * 60);
										holder.tvDay.setText(String.valueOf(day));
										holder.tvHour
												.setText(String.valueOf(hour));
										holder.tvMinute
												.setText(String.valueOf(min));
										holder.tvSecond
												.setText(String.valueOf(s));
									} else {
										holder.tvDay.setText(String.valueOf(0));
										holder.tvHour
												.setText(String.valueOf(0));
										holder.tvMinute
												.setText(String.valueOf(0));
										holder.tvSecond
												.setText(String.valueOf(0));

										// Expired items show zeros and are collected here, then
										// removed after the loop so the list is not changed while
										// it is being indexed.
										deleteList.add(list.get(i));
									}
								} catch (Exception e) {
									e.printStackTrace();
								}
							}
						}
					}

					if (deleteList.size() > 0) {
						for (HomeCountDownBean bean : deleteList) {
							if (list.contains(bean)) {
								list.remove(bean);
							}
						}

						if (listview != null) {
							// reset adapter
							CountDownListAdapter adapter = (CountDownListAdapter) listview
									.getAdapter();
							// Hands the shortened list back to the page's adapter and refreshes it
							// so expired rows disappear.
							adapter.setDataList(list);
							adapter.notifyDataSetChanged();
						}

						deleteList.clear();
					}
				}
			}
		}
	}

	private void fetchData() {
		// Only HTTP 200 with content code 0 fills dataList and builds the views; any other result
		// shows the matching server message as a toast.
		showWaitingDialog(mContext);

		CountDownListApi api = new CountDownListApi();
		api.apiListener = new BaseApi.APIListener() {

			@SuppressWarnings("unchecked")
			@Override
			public void onApiResponse(BaseApi api) {
				dismissWaitingDialog();

				if (api.responseCode == 200) {
					if (api.contentCode == 0) {
						dataList = (List<CountDownListBean>) api.responseData;

						if (dataList != null) {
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

		api.sendRequest();
	}

	/**
	 * Each page is a ListView created on demand for the group at that position.
	 */
	private class MyViewPagerAdapter extends PagerAdapter {
		@Override
		public void destroyItem(ViewGroup container, int position, Object object) {
			container.removeView((View) object);
		}

		@Override
		public Object instantiateItem(ViewGroup container, final int position) {
			ListView listview = new ListView(mContext);
			listview.setBackgroundResource(R.color.white);
			listview.setDividerHeight(0);
			ViewGroup.LayoutParams params = new ViewGroup.LayoutParams(
					ViewGroup.LayoutParams.MATCH_PARENT,
					ViewGroup.LayoutParams.MATCH_PARENT);
			listview.setLayoutParams(params);
			// The position tag is how updateViewForSecond finds the current page's ListView.
			listview.setTag(position);

			container.addView(listview);

			CountDownListAdapter adapter = new CountDownListAdapter(mContext);
			adapter.setDataList(dataList.get(position).list);
			listview.setAdapter(adapter);

			listview.setOnItemClickListener(new AdapterView.OnItemClickListener() {

				@Override
				public void onItemClick(AdapterView<?> arg0, View arg1,
						int position, long arg3) {
					// The row position given here indexes into the current page's group.
					List<HomeCountDownBean> list = dataList.get(
							viewpager.getCurrentItem()).list;
					if (CollectionUtils.isNotEmpty(list)) {
						HomeCountDownBean bean = list.get(position);

						Bundle b = new Bundle();
						b.putString("Travel_ID", bean.TravelID);
						b.putString("Top_Title", bean.Title);
						UIHelper.startActivity(mContext,
								ProductDetailActivity.class, b);
					}
				}
			});
			return listview;
		}

		@Override
		public int getCount() {
			return dataList == null ? 0 : dataList.size();
		}

		@Override
		public boolean isViewFromObject(View arg0, Object arg1) {
			// The page object is the ListView itself, so identity is enough.
			return arg0 == arg1;
		}
	}
}
