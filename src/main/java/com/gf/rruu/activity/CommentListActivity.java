/*
 * Shows a paged list of comments for the item given by the target_id and type_id extras, plus an
 * overall score with a rating word above it. fetchData is the single entry point for three modes:
 * first load, pull-down refresh and pull-up load more. Its API callback either replaces or appends
 * to dataList and pushes the result into the adapter. The page field tracks the last loaded page,
 * so each load-more request asks for the page after it. Each outcome is reported back to the
 * PullToRefreshLayout so its indicator can close.
 */
package com.gf.rruu.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.gf.rruu.R;
import com.gf.rruu.adapter.CommentListAdapter;
import com.gf.rruu.api.BaseApi;
import com.gf.rruu.api.CommentListApi;
import com.gf.rruu.bean.CommentBean;
import com.gf.rruu.bean.CommentListBean;
import com.gf.rruu.utils.CollectionUtils;
import com.gf.rruu.utils.StringUtils;
import com.gf.rruu.utils.ToastUtils;
import com.third.view.pullablelistview.PullToRefreshLayout;

import java.util.ArrayList;
import java.util.List;

/**
 * 评价列表
 */
public class CommentListActivity extends BaseActivity {
	
	private String target_id;
	private String type_id;
	
	private ListView listview;
	private PullToRefreshLayout pullLayout;
	
	private CommentListAdapter adapter;
	private List<CommentBean> dataList;
	private int page;
	
	private LinearLayout llScore;
	private TextView tvScore;
	private TextView tvScoreText;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_comment_list);
		// With no intent or no extras, both ids become empty strings, so the request is still
		// sent, with empty values rather than nulls.
		if (getIntent() == null || getIntent().getExtras() == null) {
			target_id = "";
			type_id = "";
		}else {
			target_id = getIntent().getExtras().getString("target_id","");
			type_id = getIntent().getExtras().getString("type_id","");
		}
		page = 1;
		initTopBar("评价列表");
		initView();
		fetchData(1);
	}

	private void initView() {
		listview = (ListView) findView(R.id.listview);
		pullLayout = (PullToRefreshLayout) findView(R.id.refresh_view);
		llScore = (LinearLayout) findView(R.id.llScore);
		tvScore = (TextView) findView(R.id.tvScore);
		tvScoreText =  (TextView) findView(R.id.tvScoreText);
		
		dataList = new ArrayList<CommentBean>();
		adapter = new CommentListAdapter(mContext);
		listview.setAdapter(adapter);
		
		// Pull-down reloads page 1 and replaces the list (mode 2); pull-up asks for the next page
		// and appends to the list (mode 3).
		pullLayout.setOnRefreshListener(new PullToRefreshLayout.OnRefreshListener() {

			@Override
			public void onRefresh(PullToRefreshLayout pullToRefreshLayout) {
				fetchData(2);
			}

			@Override
			public void onLoadMore(PullToRefreshLayout pullToRefreshLayout) {
				fetchData(3);
			}
		});
	}

	/**
	 * @param getDataType 1 第一次进入  2 下拉刷新  3 上拉加载更多
	 */
	private void fetchData(final int getDataType) {
		// Only the first entry shows the blocking dialog; refresh and load more rely on the pull
		// layout's own indicator.
		if (getDataType == 1) {
			showWaitingDialog(mContext);
		}
		CommentListApi api = new CommentListApi();
		api.apiListener = new BaseApi.APIListener() {
			@Override
			public void onApiResponse(BaseApi api) {
				// Status handed to the pull layout: 0 means success, 1 means a request or content
				// error, 2 means load more returned no comments.
				int resultExecuteStatus = 0;
				dismissWaitingDialog();
				if (api.responseCode == 200) {
					if (api.contentCode == 0) {
						CommentListBean bean = (CommentListBean)api.responseData;
						
						// 评论得分以及文字
						if (bean != null && bean.Score!=null) {
							if (StringUtils.isNotEmpty(bean.Score.point)) {
								llScore.setVisibility(View.VISIBLE);
								// 分数
								tvScore.setText(bean.Score.point+"分");
								// 评论得分
								float fScore = 0;
								// A point that fails to parse leaves fScore at 0, which matches no
								// band below.
								try {
									fScore = Float.parseFloat(bean.Score.point);
								} catch (NumberFormatException e) {
									e.printStackTrace();
								}
								// Bands: above 4.5, above 4.0, above 3.5 and above 3.0. For
								// example "4.3" gives 很棒, while 3.0 or lower gives no word, and
								// tvScoreText keeps whatever it showed before.
								String scoreText = "";
								if (fScore > 4.5) {
									scoreText = "超赞";
								}else if (fScore > 4.0f && fScore <= 4.5) {
									scoreText = "很棒";
								}else if (fScore > 3.5 && fScore <= 4.0f) {
									scoreText = "好";
								}else if (fScore > 3.0f && fScore <= 3.5) {
									scoreText = "不错";
								}
								if (StringUtils.isNotEmpty(scoreText)) {
									tvScoreText.setText(scoreText);
								}
							}
						}
						// Page advances only when comments actually arrived, so an empty page
						// leaves the next request at the same index.
						if (3 == getDataType) {
							if (bean == null || !CollectionUtils.isNotEmpty(bean.comments)) {
								resultExecuteStatus = 2;
							}else {
								dataList.addAll(bean.comments);
								adapter.setDataList(dataList);
								adapter.notifyDataSetChanged();
								page++;
							}
						}else {
							// First load and refresh replace the list entirely and reset page to
							// 1, even when the response carries no comments.
							dataList.clear();
							if (bean != null && CollectionUtils.isNotEmpty(bean.comments)) {
								dataList.addAll(bean.comments);
							}
							adapter.setDataList(dataList);
							adapter.notifyDataSetChanged();
							page = 1;
						}
					}else {
						//列表最外层code不为0直接展示msg给用户
						ToastUtils.show(mContext, api.contentMesage);
						resultExecuteStatus = 1;
					}
				}else {
					ToastUtils.show(mContext, api.responseMessage);
					resultExecuteStatus = 1;
				}
				// Only modes 2 and 3 have a pull indicator to close; mode 1 already dismissed its
				// dialog at the top of the callback.
				if (getDataType == 2) {
					pullLayout.refreshFinish(resultExecuteStatus);
				}else if (getDataType == 3) {
					pullLayout.loadmoreFinish(resultExecuteStatus);
				}
			}
		};
		// For example, after pages 1 and 2 have loaded, page is 2, so load more requests "3"; an
		// empty list forces page 1 instead.
		int pageIndex = 1;
		if (3 == getDataType) {
			if (CollectionUtils.isEmpty(dataList)) {
				pageIndex = 1;
			}else {
				pageIndex = page + 1;
			}
		}
		api.sendRequest(target_id, type_id, pageIndex+"");
	}

}
