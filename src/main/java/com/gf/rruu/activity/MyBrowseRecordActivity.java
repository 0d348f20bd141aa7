/*
 * Shows the signed-in user's browse history as a paged list with swipe-to-delete. requestData has
 * three modes. A first load shows a waiting dialog, a pull-down refresh replaces the list and
 * resets the page counter, and a load-more started by the scroll listener appends the next page.
 * The scroll listener and the response callbacks share pagerIndex, haveLoadAllData, isLoadingMore
 * and requestSeq. Together they keep one load-more in flight, stop paging after an empty page and
 * drop stale pages. Tapping a row opens its product details, and the adapter's delete callback
 * removes a row once the server confirms.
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
import com.gf.rruu.adapter.MyBrowseRecordAdapter;
import com.gf.rruu.api.BaseApi;
import com.gf.rruu.api.MyBrowseRecordApi_V2;
import com.gf.rruu.api.MyBrowseRecordDeleteApi;
import com.gf.rruu.bean.ProductBean;
import com.gf.rruu.common.UIHelper;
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

public class MyBrowseRecordActivity extends BaseActivity {
	private MyBrowseRecordAdapter adapter;
	private List<ProductBean> recordList;
	private SlideListView listview;
	private PullToRefreshLayout pullLayout;
	private ImageView ivZaixiankefuBtn;
	/**
	 * Last page merged into recordList. It is set back to 1 by a first load or refresh, and a
	 * load-more asks for pagerIndex + 1.
	 */
	private int pagerIndex = 1;
	/**
	 * Set when a load-more answer comes back empty. The scroll listener then starts no more pages
	 * until a first load or refresh clears it.
	 */
	private boolean haveLoadAllData = false;
	/**
	 * Set when any request is sent and cleared when its answer is handled. While it is set,
	 * scrolling starts no further load-more.
	 */
	private boolean isLoadingMore = false;
	/**
	 * Bumped by each first load or refresh; a load-more answer sent before it is dropped.
	 */
	private int requestSeq = 0;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_my_browse_record);
		initTopBar(getString(R.string.main_my_browse_record));
		initView();
		// 1: first load, 2: pull down refresh, 3: load more
		requestData(1);

		MobclickAgent.onEvent(MyBrowseRecordActivity.this, "my_browse_record_view", DataMgr.getEventLabelMap());
		TCAgent.onEvent(MyBrowseRecordActivity.this, "my_browse_record_view", "我的浏览记录页面", DataMgr.getEventLabelMap());
	}

	private void initView() {
		recordList = new ArrayList<>(); 
		listview = (SlideListView) findView(R.id.listview);
		adapter = new MyBrowseRecordAdapter(MyBrowseRecordActivity.this);
		listview.setAdapter(adapter);
		listview.setSlideMode(SlideListView.SlideMode.RIGHT);
		pullLayout = (PullToRefreshLayout) findView(R.id.pullLayout);
		ivZaixiankefuBtn = (ImageView) findView(R.id.ivZaixiankefuBtn);

		// Paging is driven by the scroll listener below, not by the list's own load-more. So only
		// pull-down is enabled, and the footer stays hidden until a load-more shows it.
		listview.setCanLoadMore(false);
		listview.setCanPullDown(true);
		listview.addLoadView();
		listview.setFinishedViewVisibility(View.GONE);
		listview.setRunningViewVisibility(View.GONE);
		listview.setLoadViewBackground(R.color.transparent);

		ivZaixiankefuBtn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				MobclickAgent.onEvent(mContext, "pop_zaixiankefu_btn_click_event", DataMgr.getEventLabelMap());
				TCAgent.onEvent(mContext, "pop_zaixiankefu_btn_click_event", "悬浮咨询客服按钮点击", DataMgr.getEventLabelMap());

				// The chat window opens only when a chat account id is set. A nonzero return from
				// startChat is only logged.
				if (StringUtils.isNotEmpty(DataMgr.XiaoNeng_ID)) {
					int chatbegins = Ntalker.getInstance().startChat(mContext.getApplicationContext(), DataMgr.XiaoNeng_ID, DataMgr.XiaoNeng_Name, null, null, null, ChatCustomActivity.class);
					if (chatbegins != 0) {
						Log.e("startChat", "打开聊窗失败，错误码:" + chatbegins);
					}
				}
			}
		});

		adapter.listener = new MyBrowseRecordAdapter.MyBrowseRecordAdapterListener() {
			@Override
			public void onDelete(int index) {
				deleteRecord(index);
			}
		};

		listview.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> arg0, View arg1, int arg2, long arg3) {
				// The tap position indexes recordList directly, so this relies on the adapter
				// showing recordList rows in the same order.
				ProductBean bean = recordList.get(arg2);
				Bundle b = new Bundle();
				b.putString("Travel_ID", bean.TravelID);
				b.putString("Top_Title", bean.Title);
				UIHelper.startActivity(mContext, ProductDetailActivity.class, b);
			}
		});

		pullLayout.setOnRefreshListener(new PullToRefreshLayout.OnRefreshListener() {
			@Override
			public void onRefresh(PullToRefreshLayout pullToRefreshLayout) {
				// Resets the footer background, which a load-more sets to gray.
				listview.setLoadViewBackground(R.color.transparent);
				requestData(2);
			}

			@Override
			public void onLoadMore(PullToRefreshLayout pullToRefreshLayout) {
			}

		});

		listview.setOnScrollListener(new AbsListView.OnScrollListener() {
			@Override
			public void onScrollStateChanged(AbsListView view, int scrollState) {
			}

			@Override
			public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
				// These guards run on every scroll event. Without isLoadingMore, each event at the
				// bottom would send another request.
				if (isLoadingMore || haveLoadAllData) {
					return;
				}

				if (listview == null) {
					return;
				}

				// Fires when the last row is visible. For example, with 20 records it fires when
				// position 19 comes into view.
				if (listview.getLastVisiblePosition() == CollectionUtils.getSize(recordList) - 1) {
					requestData(3);
				}
			}
		});
	}

	/**
	 * index is read once at send time; the row found there is the one removed when the server
	 * answers "success".
	 */
	private void deleteRecord(final int index) {
		// The bean, not the index, is removed on success. So if the list shifts while the request
		// runs, the same record is still the one removed.
		final ProductBean bean = recordList.get(index);
		showWaitingDialog(mContext);
		MyBrowseRecordDeleteApi api = new MyBrowseRecordDeleteApi();
		api.apiListener = new BaseApi.APIListener() {
			@Override
			public void onApiResponse(BaseApi api) {
				dismissWaitingDialog();
				if(api.responseCode == 200) {
					if(api.contentCode == 0) {
						String r = (String) api.responseData;
						// Only the exact answer "success" removes the row. Any other string leaves
						// the list unchanged and shows a failure toast.
						if(r.equals("success")) {
							recordList.remove(bean);
							adapter.setDataList(recordList);
							adapter.notifyDataSetChanged();
						} else {
							ToastUtils.show(mContext, "删除失败");
						}
					} else {
						ToastUtils.show(mContext,api.contentMesage);
					}
				} else {
					ToastUtils.show(mContext,api.responseMessage);
				}
			}
		};
		api.sendRequest(LoginMgr.shareInstance().getUserId() + "",  bean.TravelID);
	}

	/**
	 * getDataType 1 and 2 request page 1 and replace the list; 3 requests the next page and
	 * appends it. The callback reports refresh results to pullLayout as 0 for success and 1 for
	 * failure.
	 */
	private void requestData(final int getDataType) {
		if(getDataType == 1) {
			showWaitingDialog(mContext);
		} else if (getDataType == 3) {
			listview.setLoadViewBackground(R.color.gray_f8f8f8);
			listview.setFinishedViewVisibility(View.GONE);
			listview.setRunningViewVisibility(View.VISIBLE);
		}

		isLoadingMore = true;
		// Only first loads and refreshes advance requestSeq. A load-more sent before one of them
		// carries an older seq, so its answer is discarded.
		if (getDataType != 3) {
			requestSeq++;
		}
		final int seq = requestSeq;

		MyBrowseRecordApi_V2 api = new MyBrowseRecordApi_V2();
		api.apiListener = new BaseApi.APIListener() {
			@Override
			public void onApiResponse(BaseApi api) {
				// The dialog is dismissed before the stale check, so even a dropped answer clears
				// it.
				dismissWaitingDialog();
				if (getDataType == 3 && seq != requestSeq) {
					return;
				}
				// result: 0 is success, 1 is a request or server error, 2 is an empty next page.
				int result = 1;

				if (listview != null) {
					listview.setFinishedViewVisibility(View.GONE);
					listview.setRunningViewVisibility(View.GONE);
				}

				if (api.responseCode == 200) {
					if (api.contentCode == 0) {
						result = 0;
						if (getDataType == 3) {
							List<ProductBean> productList = (List<ProductBean>) api.responseData;
							if (CollectionUtils.isNotEmpty(productList)) {
								recordList.addAll(productList);
								adapter.setDataList(recordList);
								adapter.notifyDataSetChanged();
								// Advances only when the page had rows. For example, after a
								// refresh pagerIndex is 1, so load-more asks for page 2; if rows
								// come back, pagerIndex becomes 2.
								pagerIndex = pagerIndex + 1;
								haveLoadAllData = false;
							} else {
								// An empty page marks the end. The footer switches to its finished
								// view and scrolling requests no more pages.
								result = 2;
								haveLoadAllData = true;
								listview.setFinishedViewVisibility(View.VISIBLE);
								listview.setRunningViewVisibility(View.GONE);
							}
						} else {
							List<ProductBean> productList = (List<ProductBean>) api.responseData;
							// First load and refresh clear the list even when the answer is empty,
							// so an emptied history shows no old rows.
							recordList.clear();
							if (CollectionUtils.isNotEmpty(productList)) {
								recordList.addAll(productList);
							}
							adapter.setDataList(recordList);
							adapter.notifyDataSetChanged();
							pagerIndex = 1;
							haveLoadAllData = false;
						}
					} else {
						ToastUtils.show(mContext,api.contentMesage);
					}
				} else {
					ToastUtils.show(mContext,api.responseMessage);
				}

				// Only a pull-down refresh started the pull layout's spinner, so only that mode
				// tells it to finish.
				if (getDataType == 2) {
					pullLayout.refreshFinish(result);
				}

				// Cleared on every answer that was not dropped, success or not. So a failed
				// load-more can be tried again by scrolling.
				isLoadingMore = false;
			}
		};
		int pager = 1;
		if(getDataType == 3) {
			pager = pagerIndex + 1;
		}
		api.sendRequest(LoginMgr.shareInstance().getUserId() + "",  pager + "");
	}
}
