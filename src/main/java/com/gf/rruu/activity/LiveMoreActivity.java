/*
 * Shows a paged, pull-to-refresh list of live videos for the list type given by the launching
 * Intent. When an item is tapped, it replaces itself with LiveBeforeActivity. onCreate picks the
 * type and title, initView wires the list and pull gestures, and getData(1) starts the first
 * request. Each getData call builds a LiveMoreApi request whose listener replaces or extends
 * dataList, moves pageindex, and calls setDataView to sync the adapter and the empty-state text.
 */
package com.gf.rruu.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import com.gf.rruu.R;
import com.gf.rruu.adapter.LiveMoreItemAdapter;
import com.gf.rruu.api.BaseApi;
import com.gf.rruu.api.LiveMoreApi;
import com.gf.rruu.bean.MoreLiveBean;
import com.gf.rruu.common.UIHelper;
import com.gf.rruu.utils.CollectionUtils;
import com.gf.rruu.utils.ToastUtils;
import com.third.view.pullablelistview.PullToRefreshLayout;

import java.util.ArrayList;
import java.util.List;

/**
 * 直播更多列表页
 * 
 */
public class LiveMoreActivity extends BaseActivity {

	// data
	private List<MoreLiveBean> dataList; // 视频数据

	/**
	 * Passed as the first request argument. It is "2" when the Intent carries none, which also
	 * selects the live_before title.
	 */
	private String MoreType; // 列表类型
	/**
	 * Page last merged into dataList. It is 1 after the first load or a refresh and is raised only
	 * by a non-empty load-more.
	 */
	private int pageindex = 1; // 页码

	// views
	private ListView listview;
	private PullToRefreshLayout pullLayout;
	private LiveMoreItemAdapter liveMoreAdapter; // 视频适配器
	private TextView tvNoData;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_live_more);

		if (getIntent() != null && getIntent().getExtras() != null)
			MoreType = getIntent().getExtras().getString("MoreType", "2");
		else
			MoreType = "2";

		if (MoreType.equals("2")) {
			initTopBar(getResources().getString(R.string.live_before));
		} else {
			initTopBar(getResources().getString(R.string.live_more_video));
		}

		initView();
		getData(1);

	}

	/**
	 * 初始化视图
	 */
	private void initView() {

		tvNoData = (TextView) findView(R.id.tvNoData);
		pullLayout = (PullToRefreshLayout) findView(R.id.pullLayout);
		listview = (ListView) findView(R.id.listview);

		// Created before getData(1) so the handlers can clear or append to it directly.
		dataList = new ArrayList<MoreLiveBean>();
		liveMoreAdapter = new LiveMoreItemAdapter(LiveMoreActivity.this);
		listview.setAdapter(liveMoreAdapter);

		// 设置点击事件
		listview.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> arg0, View arg1, int arg2, long arg3) {

				if (CollectionUtils.isNotEmpty(dataList)) {
					Bundle b = new Bundle();
					b.putString("Video_Code", dataList.get(arg2).RoomCode);
					b.putString("Video_Title", dataList.get(arg2).LiveTitle);
					UIHelper.startActivity(mContext, LiveBeforeActivity.class, b);
					// Closing this page after starting the next one means Back skips the list and
					// returns to the screen that opened it.
					finish();
				}

			}
		});

		// 刷新事件
		pullLayout.setOnRefreshListener(new PullToRefreshLayout.OnRefreshListener() {

			// 下拉刷新
			@Override
			public void onRefresh(PullToRefreshLayout pullToRefreshLayout) {

				getData(2);
			}

			// 加载更多
			@Override
			public void onLoadMore(PullToRefreshLayout pullToRefreshLayout) {

				getData(3);

			}
		});

	}

	/**
	 * 更新Data视图
	 */
	private void setDataView() {

		// Empty data after a refresh shows tvNoData in place of the list.
		if (CollectionUtils.isNotEmpty(dataList)) {
			listview.setVisibility(View.VISIBLE);
			tvNoData.setVisibility(View.GONE);
		} else {
			listview.setVisibility(View.GONE);
			tvNoData.setVisibility(View.VISIBLE);
		}

		liveMoreAdapter.setDataList(dataList);
		liveMoreAdapter.notifyDataSetChanged();

	}

	/**
	 * 获取数据
	 * 
	 * @param getDataType 1 首次加载, 2 下拉刷新, 3 加载更多
	 */
	private void getData(final int getDataType) {

		// Only the first load shows the waiting dialog, but every response dismisses it
		// regardless.
		if (getDataType == 1) {
			showWaitingDialog(mContext);
		}

		final LiveMoreApi iaMoreApi = new LiveMoreApi();
		iaMoreApi.apiListener = new BaseApi.APIListener() {

			@Override
			public void onApiResponse(BaseApi api) {

				dismissWaitingDialog();
				// Reported to the pull layout: 0 on success, 1 on an HTTP or content error (a
				// toast is shown and the data kept), 2 for an empty load-more page.
				int pullLayoutStatus = 0;
				if (api.responseCode == 200) {
					if (api.contentCode == 0) {

						@SuppressWarnings("unchecked")
						List<MoreLiveBean> list = (List<MoreLiveBean>) api.responseData;

						// 加载更多
						if (3 == getDataType) {

							if (CollectionUtils.isNotEmpty(list)) {
								boolean wasEmpty = CollectionUtils.isEmpty(dataList);
								dataList.addAll(list);
								setDataView();
								// Example: pageindex 3 means load-more requested page 4, and on a
								// non-empty result pageindex becomes 4. When dataList was empty,
								// page 1 was requested and pageindex stays 1.
								pageindex = wasEmpty ? 1 : pageindex + 1;
								pullLayoutStatus = 0;
							} else {
								pullLayoutStatus = 2;// 全部加载完毕
							}

						} else {
							// 下拉刷新
							dataList.clear();
							// Refresh and first load drop the old rows even when the response list
							// is null or empty.
							if (CollectionUtils.isNotEmpty(list))
								dataList.addAll(list);
							setDataView();
							pageindex = 1;
							pullLayoutStatus = 0;
						}

					} else {
						ToastUtils.show(mContext, api.contentMesage);
						pullLayoutStatus = 1;
					}
				} else {
					ToastUtils.show(mContext, api.responseMessage);
					pullLayoutStatus = 1;
				}

				// Type 1 leaves the pull layout alone, since no gesture is waiting.
				if (getDataType == 2) {
					// 下拉刷新
					pullLayout.refreshFinish(pullLayoutStatus);
				} else if (getDataType == 3) {
					// 加载更多
					pullLayout.loadmoreFinish(pullLayoutStatus);
				}

			}
		};

		// Only load-more asks for a page beyond 1.
		int pager = 1;
		if (getDataType == 3) {
			if (CollectionUtils.isEmpty(dataList)) {
				pager = 1;
			} else {
				pager = pageindex + 1;
			}
		}
		iaMoreApi.sendRequest(MoreType, String.valueOf(pager));

	}

}
