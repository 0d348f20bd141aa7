/*
 * Lists the user's past trips in an ExpandableListView with every group expanded, loading pages
 * from HistoryTravelApi. fetchData takes a mode: 1 for the first load from onCreate, 2 for
 * pull-to-refresh, and 3 for the next page, which the adapter requests through checkLoadMoreData.
 * Each successful response either replaces dataList or appends to it. setData then hands the list
 * to the adapter, or shows a dialog that closes the screen when the list is empty. pageIndex,
 * haveLoadAllData, isLoadingMore and refreshGen are shared across these calls to pick the next
 * page, stop further loads and drop pages requested before a reload.
 */
package com.gf.rruu.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.ExpandableListView;

import com.gf.rruu.R;
import com.gf.rruu.adapter.HistoryTravelAdapter;
import com.gf.rruu.api.BaseApi;
import com.gf.rruu.api.HistoryTravelApi;
import com.gf.rruu.bean.HistoryTravelBean;
import com.gf.rruu.common.LoadMoreDataInterface;
import com.gf.rruu.dialog.ConfirmDialog;
import com.gf.rruu.utils.CollectionUtils;
import com.gf.rruu.utils.ToastUtils;
import com.third.view.pullablelistview.PullToRefreshLayout;
import com.third.view.pullablelistview.PullableExpandableListView;

import java.util.ArrayList;
import java.util.List;

/**
 * 历史行程列表页
 */
public class HistoryTravelActivity extends BaseActivity {

    private ExpandableListView expandListView;
    private PullToRefreshLayout refreshLayout;
    private HistoryTravelAdapter listAdapter; //列表适配器

    /**
     * Number of pages held in dataList. The next load-more asks for pageIndex + 1, and a reload
     * resets it to 1.
     */
    private int pageIndex = 1; //当前已加载页数
    /**
     * Set in onDestroy, so API responses arriving after the screen is gone skip all view and list
     * updates.
     */
    private boolean viewDestroy = false;
    private boolean haveLoadAllData = false; //是否已经加载完全部的

    private List<HistoryTravelBean> dataList;
    /**
     * True while a request of any mode is in flight, so checkLoadMoreData can't start a page
     * request in the meantime.
     */
    private boolean isLoadingMore = false;
    /**
     * Each first load or refresh raises this value. A load-more response carrying an older value
     * belongs to a list that has since been reloaded.
     */
    private int refreshGen = 0; //首次加载和下拉刷新的次数

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_history_travel);
        initTopBar("历史行程");
        initView();
        fetchData(1);
    }

    //初始化视图
    private void initView() {
        expandListView = (ExpandableListView) findView(R.id.expandListView);
        refreshLayout = (PullToRefreshLayout) findView(R.id.refresh_view);

        //下拉刷新上拉加载设置
        ((PullableExpandableListView) expandListView).setCanLoadMore(false);
        ((PullableExpandableListView) expandListView).addLoadView();
        ((PullableExpandableListView) expandListView).setFinishedViewVisibility(View.GONE);
        ((PullableExpandableListView) expandListView).setRunningViewVisibility(View.GONE);
        ((PullableExpandableListView) expandListView).setLoadViewBackground(R.color.transparent);

        // onLoadMore is left empty; further pages come from the adapter's checkLoadMoreData
        // callback instead.
        refreshLayout.setOnRefreshListener(new PullToRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh(PullToRefreshLayout pullToRefreshLayout) {
                fetchData(2);
            }

            @Override
            public void onLoadMore(PullToRefreshLayout pullToRefreshLayout) {
            }
        });

        //分组列表设置
        listAdapter = new HistoryTravelAdapter(mContext);
        expandListView.setAdapter(listAdapter);
        listAdapter.setListener(new LoadMoreDataInterface() {
            @Override
            public void checkLoadMoreData() {
                // Skips the request once an empty page has marked the end of the data, or while
                // another request is still pending.
                if (!haveLoadAllData && !isLoadingMore) {
                    fetchData(3);
                }
            }
        });

        dataList = new ArrayList<>();
    }

    //设置数据
    private void setData() {
        // An empty result shows a dialog instead of an empty list, and its OK button closes the
        // activity.
        if (CollectionUtils.getSize(dataList) == 0) {
            final ConfirmDialog dialog = new ConfirmDialog(mContext, "暂无历史行程");
            dialog.show();
            dialog.okListener = new ConfirmDialog.ConfirmDialogListener() {
                @Override
                public void onOK() {
                    finish();
                }
            };
        } else {
            listAdapter.setDataList(dataList);
            // Consuming group clicks keeps the expanded groups from collapsing. This block runs on
            // every successful response, so groups added by a new page are expanded too.
            expandListView.setOnGroupClickListener(new ExpandableListView.OnGroupClickListener() {
                @Override
                public boolean onGroupClick(ExpandableListView parent, View v, int groupPosition, long id) {
                    return true;
                }
            });
            for (int i = 0; i < listAdapter.getGroupCount(); i++) {
                expandListView.expandGroup(i);
            }
            listAdapter.notifyDataSetChanged();
        }
    }

    //从网络获取数据
    private void fetchData(final int getDataType) {
        // Mode 3 shows the running footer view while the page loads, and the response hides it
        // again.
        if (getDataType == 3) {
            ((PullableExpandableListView) expandListView).setFinishedViewVisibility(View.GONE);
            ((PullableExpandableListView) expandListView).setRunningViewVisibility(View.VISIBLE);
            ((PullableExpandableListView) expandListView).setLoadViewBackground(R.color.transparent);
        }
        isLoadingMore = true;
        // Example: after the first load refreshGen is 1. A load-more sent then captures requestGen
        // 1. If a pull-to-refresh raises refreshGen to 2 before that page returns, the page is
        // dropped.
        if (getDataType != 3) {
            refreshGen++;
        }
        final int requestGen = refreshGen;

        HistoryTravelApi api = new HistoryTravelApi();
        api.apiListener = new BaseApi.APIListener() {
            @Override
            public void onApiResponse(BaseApi api) {
                if (!viewDestroy) {
                    if (getDataType == 3) {
                        ((PullableExpandableListView) expandListView).setFinishedViewVisibility(View.GONE);
                        ((PullableExpandableListView) expandListView).setRunningViewVisibility(View.GONE);
                    }
                    // idleState is passed to refreshFinish only in mode 2; modes 1 and 3 don't
                    // pass it on.
                    int idleState = 0; //0=成功；1=失败；2=已无更多数据
                    if (api.responseCode == 200) {
                        if (api.contentCode == 0) {
                            List<HistoryTravelBean> list = (List<HistoryTravelBean>) api.responseData;
                            if (getDataType == 3) { //加载更多数据
                                if (requestGen != refreshGen) {
                                    // The list was reloaded after this page was requested, so it is dropped.
                                } else if (CollectionUtils.isNotEmpty(list)) {
                                    dataList.addAll(list);
                                    pageIndex++;
                                    haveLoadAllData = false;
                                } else {
                                    // An empty page ends paging. haveLoadAllData blocks further
                                    // load-more calls until a reload resets it, and the finished
                                    // footer view is shown.
                                    haveLoadAllData = true;
                                    idleState = 2;
                                    ((PullableExpandableListView) expandListView).setFinishedViewVisibility(View.VISIBLE);
                                    ((PullableExpandableListView) expandListView).setRunningViewVisibility(View.GONE);
                                }
                            } else {
                                // Modes 1 and 2 replace the whole list with page 1, so pageIndex
                                // and haveLoadAllData start over.
                                dataList.clear();
                                if (CollectionUtils.isNotEmpty(list)) {
                                    dataList.addAll(list);
                                }
                                pageIndex = 1;
                                haveLoadAllData = false;
                            }
                            // Runs on every successful response, including a dropped stale page,
                            // so the current list is re-rendered or the empty dialog is shown.
                            setData();
                        } else {
                            // On failure haveLoadAllData is left unchanged, so the same page can
                            // be requested again on the next checkLoadMoreData.
                            ToastUtils.show(mContext, api.contentMesage);
                            idleState = 1;
                        }
                    } else {
                        ToastUtils.show(mContext, api.responseMessage);
                        idleState = 1;
                    }

                    if (2 == getDataType) {
                        refreshLayout.refreshFinish(idleState);
                    }
                    // Reset only while the screen is alive; after onDestroy no further request is
                    // started.
                    isLoadingMore = false;
                }
            }
        };

        // Example: with pageIndex 2, mode 3 sends page 3 and a non-empty reply raises pageIndex to
        // 3. Modes 1 and 2 always send page 1.
        int page = 1;
        if (getDataType == 3) { //加载更多
            page = pageIndex + 1;
        }
        api.sendRequest(page);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        viewDestroy = true;
    }

}
