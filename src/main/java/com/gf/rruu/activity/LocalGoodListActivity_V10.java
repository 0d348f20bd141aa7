/*
 * Shows a paged list of local-play products for a destination read from the cache, with category
 * tabs on top and sort, time and filter controls on a bottom bar. onCreate binds the views,
 * initView reads the request parameters and wires the listeners, and fetchData sends the request.
 * Each trigger (first load, pull refresh, scroll to end, tab change, bottom condition) sets
 * currentRequestType, adjusts reqBean in place and then calls fetchData. The response handler
 * branches on that type to replace or append the product list, and setData rebuilds the tabs, the
 * bottom bar and the adapter from dataBean. latestRequestSeq drops replies to superseded requests,
 * and initFinished keeps tab and scroll triggers idle until the first load has succeeded.
 */
package com.gf.rruu.activity;

import android.content.DialogInterface;
import android.os.Bundle;
import android.support.design.widget.TabLayout;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.gf.rruu.R;
import com.gf.rruu.adapter.LocalGoodListAdapter_V10;
import com.gf.rruu.annotation.ViewBinder;
import com.gf.rruu.annotation.ViewFinder;
import com.gf.rruu.api.BaseApi;
import com.gf.rruu.api.LocalGoodListApi_V10;
import com.gf.rruu.bean.DestinationBean_V10;
import com.gf.rruu.bean.LocalGoodListBean_V10;
import com.gf.rruu.bean.LocalGoodRequestBean;
import com.gf.rruu.bean.ProductBean;
import com.gf.rruu.common.UIHelper;
import com.gf.rruu.dialog.LocalGoodListFilterDialog;
import com.gf.rruu.dialog.LocalGoodListSortDialog;
import com.gf.rruu.dialog.LocalGoodListTimeDialog;
import com.gf.rruu.mgr.DataMgr;
import com.gf.rruu.utils.CacheDataUtils;
import com.gf.rruu.utils.CollectionUtils;
import com.gf.rruu.utils.StringUtils;
import com.gf.rruu.utils.ToastUtils;
import com.third.view.pullablelistview.PullToRefreshLayout;
import com.third.view.pullablelistview.PullableUpAndDownListView;

import java.util.ArrayList;

/**
 * 当地玩乐
 */
public class LocalGoodListActivity_V10 extends BaseActivity {
    /**
     * The value stored in currentRequestType picks the loading indicator that fetchData shows and
     * the branch that onApiResponse takes. Because every assignment is followed by fetchData, the
     * handler of the newest request always sees that request's type.
     */
    private interface RequestDataType {
        int First_Load = 1;//第一次加载
        int Refresh = 2;//下拉刷新
        int LoadMore = 3;//上拉加载更多
        int Change_Top_Tab = 4;//顶部tab
        int Change_Bottom_Condition = 5;//底部条件切换
    }

    private String topTitle;
    /**
     * Request parameters, changed in place by every trigger. pageindex is reset to 1 for new
     * result sets and advanced after each successful reply.
     */
    private LocalGoodRequestBean reqBean;
    /**
     * Destination loaded from the cache. Its bourn_id is always written into reqBean, overriding
     * any value the intent supplied.
     */
    private DestinationBean_V10.DestinationBournBean selected_Destination_Model_V10;
    private int currentRequestType;
    /**
     * Holds the first-load reply. Later replies replace only some of its lists, so toptype stays
     * from the first load.
     */
    private LocalGoodListBean_V10 dataBean;
    @ViewBinder
    PullToRefreshLayout pullLayout;
    @ViewBinder
    PullableUpAndDownListView listview;
    /**
     * Footer shown when a page after the first returns fewer than 20 products.
     */
    private LinearLayout llFooterViewContainer;
    @ViewBinder
    TextView empty;
    private LocalGoodListAdapter_V10 listAdapter;
    @ViewBinder
    RelativeLayout rlTopTabContainer;
    @ViewBinder
    TabLayout topTab;
    @ViewBinder
    LinearLayout llBottomContainer;
    @ViewBinder
    LinearLayout llBottomBar;
    @ViewBinder
    ImageView ivSearchIcon;
    /**
     * These four keep the last confirmed choices of the bottom dialogs. They are cleared on a tab
     * change, and the filter dialog's dismiss handler uses them to restore the t_selected flags.
     */
    private LocalGoodListBean_V10.SortBean selectedSortBean;
    private LocalGoodListBean_V10.ByTimesBean selectedByTimeBean;
    private LocalGoodListBean_V10.PreOrderBean selectedPreOrderBean;
    private LocalGoodListBean_V10.ConfirmBean selectedConfirmBean;

    /**
     * Set once a reply has fewer than 20 products or an empty load-more page. It stops the scroll
     * listener from asking for more.
     */
    private boolean haveLoadAllData = false;
    /**
     * True from each send until a matching reply is handled. It prevents the scroll listener from
     * starting a second load while one is running.
     */
    private boolean isLoadingMore = false;
    /**
     * Incremented for each request. A reply is handled only if its captured number still equals
     * this value.
     */
    private int latestRequestSeq = 0;
    /**
     * Becomes true only after the first-load reply has been handled. Until then, tab selection and
     * scrolling do not fetch.
     */
    private boolean initFinished = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_local_good_list_v10);
        ViewFinder.find(this);
        initView();
        fetchData();
    }

    /**
     * Builds the request from the intent extras and the cache, hides the content until the first
     * reply arrives, and registers the tab, refresh, scroll, click and search listeners.
     */
    private void initView() {
        if (getIntent() != null && getIntent().getExtras() != null) {
            reqBean = (LocalGoodRequestBean) getIntent().getExtras().getSerializable("Product_List_Request_Parameter");
            topTitle = getIntent().getExtras().getString("Top_Title");
        }
        selected_Destination_Model_V10 = (DestinationBean_V10.DestinationBournBean) CacheDataUtils.getCacheByKey("Selected_Destination_Model_V10");
        // With no request in the intent, a new request with bigtype "1" is used.
        if (reqBean == null) {
            reqBean = new LocalGoodRequestBean();
            reqBean.bigtype = "1";
        }
        reqBean.bourn_id = selected_Destination_Model_V10.bourn_id;


        if (StringUtils.isEmpty(topTitle)) {
            topTitle = "当地玩乐";
        }
        initTopBar(topTitle);
        currentRequestType = RequestDataType.First_Load;//初始化都是第一次加载
        dataBean = new LocalGoodListBean_V10();
        // The tabs, the bottom bar and the list stay hidden until setData and the end of the
        // response handler decide what is visible.
        rlTopTabContainer.setVisibility(View.GONE);
        llBottomContainer.setVisibility(View.GONE);
        pullLayout.setVisibility(View.GONE);
        // Tab appearance is driven by the custom view built in setData: the selected tab shows its
        // indicator line and red text, and unselected tabs hide the line and use black text.
        topTab.addOnTabSelectedListener(new TabLayout.OnTabSelectedListener() {
            @Override
            public void onTabSelected(TabLayout.Tab tab) {

                View item = tab.getCustomView();
                View indicatorLine = item.findViewById(R.id.indicatorLine);
                indicatorLine.setVisibility(View.VISIBLE);
                TextView tvName = (TextView) item.findViewById(R.id.tvName);
                tvName.setTextColor(getResources().getColor(R.color.red_ff3839));
                // When setData adds the first tab during First_Load, TabLayout selects it and this
                // callback fires. initFinished is still false at that point, so no second request
                // starts.
                if (initFinished) {
                    currentRequestType = RequestDataType.Change_Top_Tab;
                    reqBean.pageindex = 1;
                    // Tabs are built one per toptype entry in the same order, so the tab position
                    // indexes toptype directly.
                    reqBean.booktype = dataBean.toptype.get(tab.getPosition()).ptypeid;
                    // A new category gets new bottom-bar options, so the sort, time and confirm
                    // conditions go back to "0" and the remembered choices are cleared.
                    reqBean.sort = "0";
                    reqBean.buttime = "0";
                    reqBean.isconfirm = "0";
                    selectedSortBean = null;
                    selectedByTimeBean = null;
                    selectedPreOrderBean = null;
                    selectedConfirmBean = null;
                    fetchData();
                    DataMgr.recordData("local_good_list_top_category_click", "列表页－顶部品类点击");
                }
            }

            @Override
            public void onTabUnselected(TabLayout.Tab tab) {
                View item = tab.getCustomView();
                View indicatorLine = item.findViewById(R.id.indicatorLine);
                indicatorLine.setVisibility(View.INVISIBLE);
                TextView tvName = (TextView) item.findViewById(R.id.tvName);
                tvName.setTextColor(getResources().getColor(R.color.black_111111));
            }

            @Override
            public void onTabReselected(TabLayout.Tab tab) {
            }
        });
        // A refresh restarts at page 1. Load more keeps pageindex, which the last successful reply
        // has already advanced to the next page.
        pullLayout.setOnRefreshListener(new PullToRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh(PullToRefreshLayout pullToRefreshLayout) {
                currentRequestType = RequestDataType.Refresh;
                reqBean.pageindex = 1;
                fetchData();
            }

            @Override
            public void onLoadMore(PullToRefreshLayout pullToRefreshLayout) {
                currentRequestType = RequestDataType.LoadMore;
                fetchData();
            }
        });
        // The footer is as wide as the screen and 0.3375 times as tall. For example, a width of
        // 1080 px gives 1080 × 0.3375 = 364.5, which becomes 364 px after the int cast.
        View v = LayoutInflater.from(mContext).inflate(R.layout.view_local_good_list_brand, null);
        llFooterViewContainer = (LinearLayout) v.findViewById(R.id.llFooterViewContainer);
        llFooterViewContainer.setVisibility(View.GONE);
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(DataMgr.screenWidth, (int) (DataMgr.screenWidth * 0.3375F));
        llFooterViewContainer.setLayoutParams(params);
        listview.addFooterView(v);
        v.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {


            }
        });
        // Load more is started by the scroll listener below. The list's own load view is only used
        // as a running or finished indicator.
        listview.setCanLoadMore(false);
        listview.addLoadView();
        listview.setFinishedViewVisibility(View.GONE);
        listview.setRunningViewVisibility(View.GONE);
        listview.setLoadViewBackground(R.color.transparent);
        // The adapter starts with no data. setData or a reply supplies the list.
        listAdapter = new LocalGoodListAdapter_V10(mContext, null);
        listview.setAdapter(listAdapter);
        listview.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int position, long id) {
                // Footer and load-view rows sit after the products, so their positions are at or
                // beyond the size of prolist. This check ignores clicks on them.
                if (position >= 0 && position < CollectionUtils.getSize(dataBean.prolist)) {
                    ProductBean product = dataBean.prolist.get(position);
                    Bundle bundle = new Bundle();
                    bundle.putString("Travel_ID", product.TravelID);
                    bundle.putString("Top_Title", product.Title);
                    UIHelper.startActivity(mContext, ProductDetailActivity.class, bundle);
                }
            }
        });
        listview.setOnScrollListener(new AbsListView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(AbsListView absListView, int scrollState) {

            }

            @Override
            public void onScroll(AbsListView absListView, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
                // Loads the next page when the last product becomes visible. For example, with 20
                // products, a last visible position of 19 starts LoadMore. The guards stop this
                // before the first load, during a running request and after the last page.
                if (initFinished && !isLoadingMore && !haveLoadAllData && listview != null && dataBean != null) {
                    if (listview.getLastVisiblePosition() == CollectionUtils.getSize(dataBean.prolist) - 1) {
                        currentRequestType = RequestDataType.LoadMore;
                        fetchData();
                    }
                }
            }
        });
        // Opens the search screen with Search_Type 1.
        ivSearchIcon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Bundle bundle = new Bundle();
                bundle.putInt("Search_Type", 1);
                UIHelper.startActivity(mContext, SearchActivity.class, bundle);
            }
        });

    }

    /**
     * Puts dataBean on screen according to currentRequestType. Tabs are rebuilt only on
     * First_Load, and the bottom bar on First_Load and Change_Top_Tab. The adapter is given
     * prolist on every call.
     */
    private void setData() {
        if (dataBean != null) {
            if (currentRequestType == RequestDataType.First_Load) {
                // Clears existing tabs so that a repeated first load does not duplicate them.
                topTab.removeAllTabs();
                if (CollectionUtils.isNotEmpty(dataBean.toptype)) {
                    rlTopTabContainer.setVisibility(View.VISIBLE);
                    for (LocalGoodListBean_V10.TopTypeBean b : dataBean.toptype) {
                        View tabView = LayoutInflater.from(mContext).inflate(R.layout.view_local_good_list_top_item, null);
                        TextView tvName = (TextView) tabView.findViewById(R.id.tvName);
                        View indicatorLine = tabView.findViewById(R.id.indicatorLine);
                        tvName.setText(b.typeName);
                        indicatorLine.setVisibility(View.INVISIBLE);
                        TabLayout.Tab tab = topTab.newTab().setCustomView(tabView);
                        topTab.addTab(tab);
                    }
                }
            }
            // The bottom bar is rebuilt from scratch. Each control is added only when its option
            // list is non-empty, and a divider goes only between controls.
            if (currentRequestType == RequestDataType.First_Load || currentRequestType == RequestDataType.Change_Top_Tab) {
                llBottomBar.removeAllViews();
                TextView tvSort;
                // The flag is assigned once and captured by the click listener. Inside this block
                // the type test always holds, so an empty product list alone makes the control
                // grey and inactive.
                boolean isSortClick;
                if (CollectionUtils.isNotEmpty(dataBean.sort)) {
                    tvSort = createBottomBarTV();
                    tvSort.setText("排序");
                    if (CollectionUtils.isEmpty(dataBean.prolist) && (currentRequestType == RequestDataType.Change_Top_Tab ||currentRequestType == RequestDataType.First_Load)) {
                        isSortClick = false;
                        tvSort.setTextColor(getResources().getColor(R.color.gary_dddddd));
                    } else {
                        isSortClick = true;
                        tvSort.setTextColor(getResources().getColor(R.color.black_111111));
                    }
                    llBottomBar.addView(tvSort);
                    tvSort.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            if (isSortClick) {
                                // Choosing a sort shows its name in red, restarts at page 1 and
                                // reloads with the sort value.
                                LocalGoodListSortDialog d = new LocalGoodListSortDialog(mContext, dataBean.sort);
                                d.show();
                                d.listener = new LocalGoodListSortDialog.LocalGoodListSortDialogListener() {
                                    @Override
                                    public void onFinish(LocalGoodListBean_V10.SortBean sortBean) {
                                        selectedSortBean = sortBean;
                                        tvSort.setText(sortBean.name);
                                        tvSort.setTextColor(getResources().getColor(R.color.red_ff3839));
                                        currentRequestType = RequestDataType.Change_Bottom_Condition;
                                        reqBean.pageindex = 1;
                                        reqBean.sort = selectedSortBean.value;
                                        fetchData();
                                    }
                                };
                            }
                        }
                    });
                }
                if (CollectionUtils.isNotEmpty(dataBean.bytimes)) {
                    // A divider is added only if a control is already present, so none appears
                    // before the first control.
                    if (llBottomBar.getChildCount() > 0) {
                        View dv = createDiverLine();
                        llBottomBar.addView(dv);
                    }
                    TextView tvPrice = createBottomBarTV();
                    tvPrice.setText("可用时间");
                    boolean isTimeClick;
                    if (CollectionUtils.isEmpty(dataBean.prolist) && (currentRequestType == RequestDataType.Change_Top_Tab || currentRequestType == RequestDataType.First_Load)) {
                        isTimeClick = false;
                        tvPrice.setTextColor(getResources().getColor(R.color.gary_dddddd));
                    } else {
                        isTimeClick = true;
                        tvPrice.setTextColor(getResources().getColor(R.color.black_111111));
                    }
                    llBottomBar.addView(tvPrice);
                    tvPrice.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            if (isTimeClick) {
                                // The time dialog works like the sort dialog, except that the
                                // chosen tid goes into buttime.
                                LocalGoodListTimeDialog d = new LocalGoodListTimeDialog(mContext, dataBean.bytimes);
                                d.show();
                                d.listener = new LocalGoodListTimeDialog.LocalGoodListTimeDialogListener() {
                                    @Override
                                    public void onFinish(LocalGoodListBean_V10.ByTimesBean byTimesBean) {
                                        selectedByTimeBean = byTimesBean;
                                        tvPrice.setText(byTimesBean.name);
                                        tvPrice.setTextColor(getResources().getColor(R.color.red_ff3839));
                                        currentRequestType = RequestDataType.Change_Bottom_Condition;
                                        reqBean.pageindex = 1;
                                        reqBean.buttime = selectedByTimeBean.tid;
                                        fetchData();
                                        DataMgr.recordData("local_good_list_sort_time_click", "列表页－底部筛选框可用时间点击");
                                    }
                                };
                            }
                        }
                    });
                }
                // One filter control covers both the preorder and confirm options. It appears if
                // either list has entries.
                if (CollectionUtils.isNotEmpty(dataBean.preorder) || CollectionUtils.isNotEmpty(dataBean.confirm)) {
                    if (llBottomBar.getChildCount() > 0) {
                        View dv = createDiverLine();
                        llBottomBar.addView(dv);
                    }
                    TextView tvFilter = createBottomBarTV();
                    tvFilter.setText("筛选");
                    boolean isFilterClick;
                    if (CollectionUtils.isEmpty(dataBean.prolist) && (currentRequestType == RequestDataType.Change_Top_Tab || currentRequestType == RequestDataType.First_Load)) {
                        isFilterClick = false;
                        tvFilter.setTextColor(getResources().getColor(R.color.gary_dddddd));
                    } else {
                        isFilterClick = true;
                        tvFilter.setTextColor(getResources().getColor(R.color.black_111111));
                    }
                    llBottomBar.addView(tvFilter);
                    tvFilter.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            if (isFilterClick) {
                                // The filter dialog receives the whole dataBean, so it reads the
                                // same preorder and confirm lists that the dismiss handler resets.
                                LocalGoodListFilterDialog d = new LocalGoodListFilterDialog(mContext, dataBean);
                                d.show();
                                d.listener = new LocalGoodListFilterDialog.LocalGoodListFilterDialogListener() {
                                    @Override
                                    public void onFinish(LocalGoodListBean_V10.PreOrderBean preOrderBean, LocalGoodListBean_V10.ConfirmBean confirmBean) {
                                        selectedPreOrderBean = preOrderBean;
                                        selectedConfirmBean = confirmBean;
                                        // The label turns red while either filter is active and
                                        // returns to black when both are cleared.
                                        if (selectedConfirmBean == null && selectedPreOrderBean == null) {
                                            tvFilter.setTextColor(getResources().getColor(R.color.black_111111));
                                        } else {
                                            tvFilter.setTextColor(getResources().getColor(R.color.red_ff3839));
                                        }
                                        currentRequestType = RequestDataType.Change_Bottom_Condition;
                                        reqBean.pageindex = 1;
                                        // The preorder choice and the top tab share
                                        // reqBean.booktype. A chosen PreordID wins. Otherwise the
                                        // selected tab's ptypeid is used, and "0" if there are no
                                        // tabs or the position is out of range.
                                        if (selectedPreOrderBean != null) {
                                            reqBean.booktype = selectedPreOrderBean.PreordID;
                                        } else {
                                            if (topTab.getTabCount() > 0) {
                                                int position = topTab.getSelectedTabPosition();
                                                if (dataBean != null && CollectionUtils.isNotEmpty(dataBean.toptype) && position >=0 && position < dataBean.toptype.size()) {
                                                    reqBean.booktype = dataBean.toptype.get(position).ptypeid;
                                                } else {
                                                    reqBean.booktype = "0";
                                                }
                                            } else {
                                                reqBean.booktype = "0";
                                            }
                                        }
                                        // Confirm uses its own field, isconfirm, and falls back to
                                        // "0" when nothing is chosen.
                                        if (selectedConfirmBean != null) {
                                            reqBean.isconfirm = selectedConfirmBean.value;
                                        } else {
                                            reqBean.isconfirm = "0";
                                        }
                                        fetchData();
                                    }
                                };
                                // On every dismiss, the t_selected flags in dataBean's preorder
                                // and confirm lists are reset to match the remembered selections,
                                // matched by PreordID or value. The next dialog therefore opens
                                // showing the committed state.
                                d.setOnDismissListener(new DialogInterface.OnDismissListener() {
                                    @Override
                                    public void onDismiss(DialogInterface dialog) {
                                        if (selectedPreOrderBean != null) {
                                            if (CollectionUtils.isNotEmpty(dataBean.preorder)) {
                                                for (LocalGoodListBean_V10.PreOrderBean b : dataBean.preorder) {
                                                    if (selectedPreOrderBean.PreordID.equals(b.PreordID)) {
                                                        b.t_selected = true;
                                                    } else {
                                                        b.t_selected = false;
                                                    }
                                                }
                                            }
                                        } else {
                                            if (CollectionUtils.isNotEmpty(dataBean.preorder)) {
                                                for (LocalGoodListBean_V10.PreOrderBean b : dataBean.preorder) {
                                                    b.t_selected = false;
                                                }
                                            }
                                        }
                                        if (selectedConfirmBean != null) {
                                            if (CollectionUtils.isNotEmpty(dataBean.confirm)) {
                                                for (LocalGoodListBean_V10.ConfirmBean b : dataBean.confirm) {
                                                    if (selectedConfirmBean.value.equals(b.value)) {
                                                        b.t_selected = true;
                                                    } else {
                                                        b.t_selected = false;
                                                    }
                                                }
                                            }
                                        } else {
                                            if (CollectionUtils.isNotEmpty(dataBean.confirm)) {
                                                for (LocalGoodListBean_V10.ConfirmBean b : dataBean.confirm) {
                                                    b.t_selected = false;
                                                }
                                            }
                                        }
                                    }
                                });
                            }
                        }
                    });
                }
                // If no option list produced a control, the whole bottom area stays hidden.
                if (llBottomBar.getChildCount() > 0) {
                    llBottomContainer.setVisibility(View.VISIBLE);
                } else {
                    llBottomContainer.setVisibility(View.GONE);
                }
            }
            // The adapter is given prolist and refreshed on every path through setData.
            listAdapter.setData(dataBean.prolist);
            listAdapter.notifyDataSetChanged();
        }
    }


    /**
     * Each control gets width 0 and weight 1, so the controls share the bar equally. For example,
     * three controls get one third each, minus the 0.5 dp dividers. Text is single-line with end
     * ellipsis.
     */
    private TextView createBottomBarTV() {
        TextView tv = new TextView(mContext);
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.MATCH_PARENT, 1);
        tv.setLayoutParams(params);
        tv.setTextColor(getResources().getColor(R.color.black_111111));
        tv.setTextSize(13);
        tv.setLines(1);
        tv.setEllipsize(TextUtils.TruncateAt.END);
        tv.setGravity(Gravity.CENTER);
        int p = DataMgr.dip2px(5);
        tv.setPadding(p, 0, p, 0);
        return tv;
    }

    /**
     * A vertical divider 0.5 dp wide spanning the bar's height.
     */
    private View createDiverLine() {
        View v = new View(mContext);
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(DataMgr.dip2px(0.5F), LinearLayout.LayoutParams.MATCH_PARENT);
        v.setBackgroundColor(getResources().getColor(R.color.white_e5e5e5));
        v.setLayoutParams(params);
        return v;
    }

    /**
     * Shows the indicator for the request type. Refresh adds nothing here, LoadMore shows the
     * list's running view, and every other type shows a modal waiting dialog. It then sends
     * reqBean with a handler bound to this request's sequence number.
     */
    private void fetchData() {
        if (currentRequestType == RequestDataType.Refresh || currentRequestType == RequestDataType.LoadMore) {
            if (currentRequestType == RequestDataType.LoadMore) {
                listview.setLoadViewBackground(R.color.gray_f8f8f8);
                listview.setFinishedViewVisibility(View.GONE);
                listview.setRunningViewVisibility(View.VISIBLE);
                listview.setLoadViewVisibility(View.VISIBLE);
            }

        } else {
            showWaitingDialog(mContext);
            listview.setLoadViewBackground(R.color.transparent);
        }
        // Set for every type, not only LoadMore, so scrolling cannot start a load while any
        // request is in flight.
        isLoadingMore = true;
        final int requestSeq = ++latestRequestSeq;
        LocalGoodListApi_V10 api = new LocalGoodListApi_V10();
        api.apiListener = new BaseApi.APIListener() {
            @Override
            public void onApiResponse(BaseApi api) {
                // A superseded reply returns here without dismissing the dialog or clearing
                // isLoadingMore. The newest request's reply does both.
                if (requestSeq != latestRequestSeq) {
                    return;
                }
                dismissWaitingDialog();
                if (listview != null) {
                    listview.setFinishedViewVisibility(View.GONE);
                    listview.setRunningViewVisibility(View.GONE);
                    // Passed to refreshFinish or loadmoreFinish: 0 on success, 1 when either the
                    // HTTP code or the content code fails.
                    int resultResult = 0;
                    if (api.responseCode == 200) {
                        if (api.contentCode == 0) {
                            LocalGoodListBean_V10 bean = (LocalGoodListBean_V10) api.responseData;
                            // The first load replaces dataBean completely and builds the tabs and
                            // bar. initFinished is set only after setData, so the tab selection
                            // fired during setData does not fetch.
                            if (currentRequestType == RequestDataType.First_Load) {
                                dataBean = bean;
                                haveLoadAllData = false;
                                setData();
                                initFinished = true;
                            } else if (currentRequestType == RequestDataType.Refresh) {
                                dataBean.prolist = bean.prolist;
                                listAdapter.setData(dataBean.prolist);
                                listAdapter.notifyDataSetChanged();
                                haveLoadAllData = false;
                            } else if (currentRequestType == RequestDataType.LoadMore) {
                                if (dataBean.prolist == null) {
                                    dataBean.prolist = new ArrayList<ProductBean>();
                                }

                                if (CollectionUtils.isNotEmpty(bean.prolist)) {
                                    dataBean.prolist.addAll(bean.prolist);
                                    listAdapter.setData(dataBean.prolist);
                                    listAdapter.notifyDataSetChanged();
                                    haveLoadAllData = false;
                                } else {
                                    listview.setFinishedViewVisibility(View.VISIBLE);
                                    listview.setRunningViewVisibility(View.GONE);
                                    haveLoadAllData = true;
                                }
                            } else if (currentRequestType == RequestDataType.Change_Top_Tab) {
                                dataBean.prolist = bean.prolist;
                                dataBean.sort = bean.sort;
                                dataBean.bytimes = bean.bytimes;
                                dataBean.preorder = bean.preorder;
                                dataBean.confirm = bean.confirm;
                                listAdapter = new LocalGoodListAdapter_V10(mContext, null);
                                listview.setAdapter(listAdapter);
                                haveLoadAllData = false;
                                setData();
                            } else if (currentRequestType == RequestDataType.Change_Bottom_Condition) {
                                dataBean.prolist = bean.prolist;
                                listAdapter = new LocalGoodListAdapter_V10(mContext, dataBean.prolist);
                                listview.setAdapter(listAdapter);
                                haveLoadAllData = false;
                            }

                            // Pages hold 20 items, and pageindex is still the page just fetched at
                            // this point. For example, page 3 returning 7 items shows the brand
                            // footer and hides the load view, while page 1 returning 7 items shows
                            // the finished view instead. Either case marks all data loaded.
                            if (reqBean.pageindex > 1 && bean != null && CollectionUtils.getSize(bean.prolist) < 20) {
                                llFooterViewContainer.setVisibility(View.VISIBLE);
                                listview.setLoadViewVisibility(View.GONE);
                                haveLoadAllData = true;
                            } else {
                                llFooterViewContainer.setVisibility(View.GONE);
                                listview.setLoadViewVisibility(View.VISIBLE);
                                if (bean != null && CollectionUtils.getSize(bean.prolist) < 20) {
                                    haveLoadAllData = true;
                                    listview.setFinishedViewVisibility(View.VISIBLE);
                                    listview.setRunningViewVisibility(View.GONE);
                                }
                            }
                            // Advanced only on success, so a failed load more requests the same
                            // page again.
                            reqBean.pageindex++;
                            resultResult = 0;
                        } else {
                            ToastUtils.show(mContext, api.contentMesage);
                            resultResult = 1;
                        }
                    } else {
                        ToastUtils.show(mContext, api.responseMessage);
                        resultResult = 1;
                    }
                    // Only pull-driven requests need the pull layout told that they finished.
                    if (currentRequestType == RequestDataType.Refresh) {
                        pullLayout.refreshFinish(resultResult);
                    } else if (currentRequestType == RequestDataType.LoadMore) {
                        pullLayout.loadmoreFinish(resultResult);
                    }
                    isLoadingMore = false;

                    // Whatever the request type, the list shows when products exist, and the empty
                    // view replaces it otherwise.
                    if (CollectionUtils.isNotEmpty(dataBean.prolist)) {
                        pullLayout.setVisibility(View.VISIBLE);
                        empty.setVisibility(View.GONE);
                    } else {
                        pullLayout.setVisibility(View.GONE);
                        empty.setVisibility(View.VISIBLE);
                    }
                }

            }
        };
        // The reply is handled by the listener above, which checks the sequence number first.
        api.sendRequest(reqBean);
    }

}
