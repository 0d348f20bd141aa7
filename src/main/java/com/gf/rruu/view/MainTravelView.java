/*
 * Shows the signed-in user's trip list as an always-expanded expandable list inside a
 * pull-to-refresh layout, and falls back to a per-user cache file when the device is offline or
 * the request fails. Call setActivity after inflation, because it starts the first fetch, and that
 * fetch uses both the activity and the views found in initView. fetchData calls MyTravelListApi;
 * on success it stores the result in dataBean, renders it through setData and writes the cache. On
 * failure, getCacheData loads the cache and also renders through setData. setData picks which of
 * three containers is shown: the list, the empty-trip view or the no-network view. Global DataMgr
 * flags decide when becoming visible triggers a refetch, and a successful load clears them.
 */
package com.gf.rruu.view;

import android.content.Context;
import android.content.Intent;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.ExpandableListView;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.gf.rruu.R;
import com.gf.rruu.activity.HistoryTravelActivity;
import com.gf.rruu.activity.MainActivity;
import com.gf.rruu.adapter.MainTravelListAdapter;
import com.gf.rruu.api.BaseApi;
import com.gf.rruu.api.MyTravelListApi;
import com.gf.rruu.bean.MyTravelBean;
import com.gf.rruu.bean.TravelTitleBean;
import com.gf.rruu.common.Cast;
import com.gf.rruu.common.UIHelper;
import com.gf.rruu.mgr.DataMgr;
import com.gf.rruu.mgr.LoginMgr;
import com.gf.rruu.utils.CacheDataUtils;
import com.gf.rruu.utils.CollectionUtils;
import com.gf.rruu.utils.DateUtils;
import com.gf.rruu.utils.ToastUtils;
import com.third.view.expandablelistview.PinnedHeaderExpandableListView;
import com.third.view.pullablelistview.PullToRefreshLayout;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public class MainTravelView extends LinearLayout {
	private MainActivity activity;
	private PullToRefreshLayout refreshLayout;
	private LinearLayout llNoNetworkContainer, llNoTravelContainer;
	private ImageView ivNoNetwork, ivNoTravel;
	private Button btnHistoryTravel, btnRefresh;
	private LinearLayout llHeaderView;
	private PinnedHeaderExpandableListView expandListView;
	private MainTravelListAdapter listAdapter;
	private List<TravelTitleBean> travelTitleList;
	private MyTravelBean dataBean;
	private boolean viewRemoved = false;
	/** 本地缓存文件 */
	private String cacheDataPath;

	public MainTravelView(Context context) {
		super(context);
	}

	public MainTravelView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public MainTravelView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}

	@Override
	protected void onFinishInflate() {
		super.onFinishInflate();

		if (!isInEditMode()) {
			initView();
		}
	}

	@Override
	protected void onVisibilityChanged(View changedView, int visibility) {
		super.onVisibilityChanged(changedView, visibility);

		if (visibility == View.VISIBLE) {
			// Refetch without a waiting dialog (type 2) when the tab is flagged for refresh, trips
			// or notices are pending, or the last loaded data had no entries.
			if (DataMgr.isRefreshTravel || DataMgr.travel_count > 0 || DataMgr.travel_notice_flag.equals("1")
					|| (dataBean != null && CollectionUtils.getSize(dataBean.play_new) == 0)) {
				fetchData(2);
			}
		}
	}

	@SuppressWarnings("unchecked")
	private <T> T findView(int resId) {
		return (T) Cast.cast(findViewById(resId));
	}

	public void setActivity(MainActivity ac) {
		activity = ac;

		// Asks setData to jump to the first upcoming trip in the first data it renders; setData
		// clears the flag afterwards.
		DataMgr.needScrollToPintForTravelList = true;
		// 1：首次加载，显示等待框
		fetchData(1);
	}

	private void initView() {
		expandListView = findView(R.id.expandListView);
		llNoTravelContainer = findView(R.id.llNoTravelContainer);
		llNoNetworkContainer = findView(R.id.llNoNetworkContainer);
		ivNoTravel = findView(R.id.ivNoTravel);
		ivNoNetwork = findView(R.id.ivNoNetwork);
		btnHistoryTravel = findView(R.id.btnHistoryTravel);
		btnRefresh = findView(R.id.btnRefresh);
		refreshLayout = findView(R.id.refresh_view);
		llHeaderView = findView(R.id.llHeaderView);

		btnHistoryTravel.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				UIHelper.startActivity(getContext(), HistoryTravelActivity.class);
			}
		});
		btnRefresh.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				// Does the same as pull-to-refresh: fetch without a dialog, then broadcast that
				// the floating ball should be hidden.
				fetchData(2);
    			// 隐藏悬浮球
    			DataMgr.isShowTravel = false;
    			Intent in = new Intent();
    			in.setAction("com.gf.rruu.travel.broadcast");
    			in.putExtra("isShowTravel", DataMgr.isShowTravel);
    			getContext().sendBroadcast(in);
			}
		});
		refreshLayout.setOnRefreshListener(new PullToRefreshLayout.OnRefreshListener() {
			@Override
			public void onRefresh(PullToRefreshLayout pullToRefreshLayout) {
				fetchData(2);
    			// 隐藏悬浮球
    			DataMgr.isShowTravel = false;
    			Intent in = new Intent();
    			in.setAction("com.gf.rruu.travel.broadcast");
    			in.putExtra("isShowTravel", DataMgr.isShowTravel);
    			getContext().sendBroadcast(in);
			}

			@Override
			public void onLoadMore(PullToRefreshLayout pullToRefreshLayout) {
			}
		});

		// The image height keeps a 640:220 ratio to the screen width, rounded to the nearest
		// pixel; a width of 1080 gives 1080*220/640 = 371.25, and adding 0.5 and truncating gives
		// 371.
		int _height = (int) (DataMgr.screenWidth * 220 / 640f + 0.5);
		LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(DataMgr.screenWidth, _height);
		layoutParams.topMargin = DataMgr.dip2px(100);
		ivNoTravel.setLayoutParams(layoutParams);
		ivNoNetwork.setLayoutParams(layoutParams);

		// The footer is added before setAdapter, which older Android ListView versions require.
		View footer = LayoutInflater.from(getContext()).inflate(R.layout.view_main_travel_list_footer, null, false);
		expandListView.addFooterView(footer);

		listAdapter = new MainTravelListAdapter(getContext());
		expandListView.setAdapter(listAdapter);

		llHeaderView.setVisibility(View.GONE);
		llHeaderView.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				UIHelper.startActivity(getContext(), HistoryTravelActivity.class);
			}
		});

		refreshLayout.setVisibility(View.VISIBLE);
		llNoTravelContainer.setVisibility(View.GONE);
		llNoNetworkContainer.setVisibility(View.GONE);
	}

	/**
	 * Returns false only when the entry at postion has the same play_date as the previous entry
	 * but a different city_name, so (d1,A),(d1,B) gives false at position 1. It returns true at
	 * position 0, past the end of the list and for an empty list. It reads dataBean without a null
	 * check.
	 */
	private boolean getShowHeaderViewState(int postion) {
		if (CollectionUtils.isNotEmpty(dataBean.play_new)) {
			if (postion < CollectionUtils.getSize(dataBean.play_new)) {
				if (postion > 0) {
					MyTravelBean.MyTravelPlayNewBean bean = dataBean.play_new.get(postion);
					MyTravelBean.MyTravelPlayNewBean previousBean = dataBean.play_new.get(postion - 1);

					if (previousBean.play_date.equals(bean.play_date)) {
						if (!previousBean.city_name.equals(bean.city_name)) {
							return false;
						}
					}
				}
			}
		}

		return true;
	}

	/**
	 * Returns the title of the first range whose inclusive from..to covers postion, or "" when no
	 * range matches or the list has not been built.
	 */
	private String getTravelTitle(int postion) {
		if (travelTitleList != null) {
			for (int i = 0; i < travelTitleList.size(); i++) {
				if (postion >= travelTitleList.get(i).from && postion <= travelTitleList.get(i).to) {
					return travelTitleList.get(i).title;
				}
			}
		}
		return "";
	}

	/**
	 * Splits play_new into date ranges. The LinkedHashMap keeps each date in the order it first
	 * appears, but its value is overwritten with the last index that holds that date. Each range
	 * therefore starts just after the previous range and ends at that last index, which assumes
	 * entries of one date sit next to each other. For dates [d1,d1,d2] the map is {d1:1, d2:2},
	 * which gives the ranges 0..1 and 2..2.
	 */
	private void getTravelTitleList() {
		travelTitleList = new ArrayList<TravelTitleBean>();

		if (CollectionUtils.getSize(dataBean.play_new) > 0) {
			Map<String, Integer> map = new LinkedHashMap<String, Integer>();
			for (int i = 0; i < dataBean.play_new.size(); i++) {
				MyTravelBean.MyTravelPlayNewBean bean = dataBean.play_new.get(i);
				map.put(bean.play_date, i);
			}

			int i = 0;
			Iterator<Map.Entry<String, Integer>> iterator = map.entrySet().iterator();
			while (iterator.hasNext()) {
				Map.Entry<String, Integer> entry = iterator.next();

				int from = 0;
				if (i == 0) {
					from = 0;
				} else {
					from = travelTitleList.get(i - 1).to + 1;
				}
				int to = Integer.parseInt(entry.getValue().toString());

				MyTravelBean.MyTravelPlayNewBean bean = dataBean.play_new.get(from);
				String title = null;
				// A range with more than one entry takes its city from the first entry and gets
				// the "等城市" marker.
				if (to > from) {
					title = bean.city_name + "等城市" + "  " + bean.play_date + "  " + bean.play_week;
				} else {
					title = bean.city_name + "  " + bean.play_date + "  " + bean.play_week;
				}

				TravelTitleBean travelTitle = new TravelTitleBean();
				travelTitle.title = title;
				travelTitle.from = from;
				travelTitle.to = to;
				travelTitleList.add(travelTitle);

				i++;
			}
		}
	}

	private void setData() {
		if (dataBean != null) {
			// 得到标题栏数据
			getTravelTitleList();

			// The adapter and the list view both receive the same list.
			listAdapter.setDataList(dataBean.play_new);

			expandListView.setDataList(dataBean.play_new);
			// Returning true consumes group clicks, so together with the expandGroup loop below
			// every group stays open.
			expandListView.setOnGroupClickListener(new ExpandableListView.OnGroupClickListener() {
				@Override
				public boolean onGroupClick(ExpandableListView parent, View v, int groupPosition, long id) {
					// 不允许ListView折叠
					return true;
				}
			});
			expandListView.setOnHeaderUpdateListener(new PinnedHeaderExpandableListView.OnHeaderUpdateListener() {
				@Override
				public View getPinnedHeader() {
					return null;
				}

				@Override
				public void updatePinnedHeader(View header, int groupPosition) {
				}
			});
			for (int i = 0; i < listAdapter.getGroupCount(); i++) {
				expandListView.expandGroup(i);
			}
			listAdapter.notifyDataSetChanged();

			// Selects the first entry whose play_old is "0" and whose date_time, parsed as a long,
			// is not earlier than today's midnight. Today's midnight comes from formatting now as
			// yyyy-MM-dd and parsing it back. This runs only for lists with more than one entry,
			// and the flag is cleared either way, so it happens once.
			if (DataMgr.needScrollToPintForTravelList) {
				if (CollectionUtils.getSize(dataBean.play_new) > 1) {
					int index = 0;
					for (MyTravelBean.MyTravelPlayNewBean bean : dataBean.play_new) {
						if (bean.play_old != null && bean.play_old.equals("0")) {
							if (bean.date_time != null) {
								long time = Long.parseLong(bean.date_time);
								long now = DateUtils
										.convertToTimestamp(DateUtils.convertToDate2(System.currentTimeMillis(), "yyyy-MM-dd"), "yyyy-MM-dd");
								if (time >= now) {
									expandListView.setSelectedGroup(index);
									break;
								}
							}
						}
						index++;
					}
				}
				DataMgr.needScrollToPintForTravelList = false;
			}

			if (CollectionUtils.getSize(dataBean.play_new) > 0) {
				refreshLayout.setVisibility(View.VISIBLE);
				llNoTravelContainer.setVisibility(View.GONE);
				llNoNetworkContainer.setVisibility(View.GONE);
			} else {
				refreshLayout.setVisibility(View.GONE);
				llNoTravelContainer.setVisibility(View.VISIBLE);
				llNoNetworkContainer.setVisibility(View.GONE);
			}
		} else {
			refreshLayout.setVisibility(View.GONE);
			llNoTravelContainer.setVisibility(View.GONE);
			llNoNetworkContainer.setVisibility(View.VISIBLE);
		}
	}

	/**
	 * A getDataType of 1 shows the waiting dialog and 2 does not. When offline, no request is
	 * sent: the refresh is ended as failed and the cache is shown at once.
	 */
	private void fetchData(final int getDataType) {
		if (!DataMgr.isNetworkAvailable(getContext())) {
			// 1：刷新失败
			refreshLayout.refreshFinish(1);
			getCacheData();
			return;
		}

		if (getDataType == 1) {
			activity.showWaitingDialog(activity);
		}
		MyTravelListApi api = new MyTravelListApi();
		api.apiListener = new BaseApi.APIListener() {
			@Override
			public void onApiResponse(BaseApi api) {
				// The response can arrive after the view is detached, and this guard keeps the
				// callback from touching the activity or the views at that point.
				if (!viewRemoved) {
					activity.dismissWaitingDialog();

					// 0：刷新成功；1：刷新失败
					int status = 1;
					if (api.responseCode == 200) {
						if (api.contentCode == 0) {
							status = 0;

							dataBean = (MyTravelBean) api.responseData;
							setData();

							if (dataBean != null) {
								// The user id is part of the file name, so each account keeps its
								// own cache in the parent directory of the app's files directory.
								cacheDataPath = getContext().getFilesDir().getParent() + "/"
										+ String.format("MyTravelListData_%d.data", LoginMgr.shareInstance().getUserId());
								CacheDataUtils.saveCacheData(cacheDataPath, dataBean); // 缓存数据到本地
							}

							/** 刷新旅行提示 */
							DataMgr.travel_notice_flag = "0";
							DataMgr.travel_count = 0;
							/** 刷新旅行tab，tab刷新标识 */
							DataMgr.isRefreshTravel = false;
						} else {
							status = 1;

							ToastUtils.show(activity, api.contentMesage);

							getCacheData();
						}
					} else {
						status = 1;

						ToastUtils.show(activity, api.responseMessage);

						getCacheData();
					}

					// Status 0 ends the refresh as successful and 1 as failed.
					refreshLayout.refreshFinish(status);
				}
			}
		};
		api.sendRequest();
	}

	@Override
	protected void onDetachedFromWindow() {
		super.onDetachedFromWindow();

		viewRemoved = true;
	}

	/**
	 * Reads from the same path the fetch writes to. If nothing can be loaded, dataBean may end up
	 * null, and setData then shows the no-network view.
	 */
	private void getCacheData() {
		cacheDataPath = getContext().getFilesDir().getParent() + "/"
				+ String.format("MyTravelListData_%d.data", LoginMgr.shareInstance().getUserId());
		dataBean = (MyTravelBean) CacheDataUtils.getCacheData(cacheDataPath);
		setData();
	}
}
