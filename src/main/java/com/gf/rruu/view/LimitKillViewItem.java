/*
 * Shows one pager page as a pull-to-refresh list of products. After inflation, initView wires the
 * list to its adapter and a refresh listener. The host then calls initData with a page index and
 * the full list of sale sessions, and the page shows only the session at that index. A pull-down
 * runs updateData, which requests fresh sessions for the current user and selected country and
 * shows the same index again. Detaching marks the view destroyed and drops its references, so late
 * responses are ignored.
 */
package com.gf.rruu.view;

import android.content.Context;
import android.os.Parcelable;
import android.util.AttributeSet;
import android.widget.ListView;

import com.gf.rruu.R;
import com.gf.rruu.adapter.LimitKillListAdapter;
import com.gf.rruu.api.BaseApi;
import com.gf.rruu.api.LimitKillApi;
import com.gf.rruu.bean.LimitKillListBean;
import com.gf.rruu.common.PreferenceHelper;
import com.gf.rruu.mgr.LoginMgr;
import com.gf.rruu.utils.ToastUtils;
import com.third.view.pullablelistview.PullToRefreshLayout;

import java.util.List;

/**
 * 限时抢购的单个页面
 */

public class LimitKillViewItem extends PullToRefreshLayout {

    private Context mContext;
    private LimitKillListAdapter adapter;
    private ListView listview;
    private PullToRefreshLayout pullLayout;
    /**
     * Index into dataBeanList of the session this page shows; it is set by initData, reused on
     * each refresh, and must stay below the list's size.
     */
    private int viewPagerPosition;
    private List<LimitKillListBean> dataBeanList;

    private int pageIndex = 0;//列表加载到第几页了（从0开始）
    /**
     * Set once the view detaches; the response callback checks it before touching the fields that
     * detaching nulls.
     */
    private boolean viewDestroy = false;
    private boolean haveLoadAllData = false;//是否已经把所有数据加载完了

    public LimitKillViewItem(Context context) {
        super(context);
        mContext = context;
    }

    public LimitKillViewItem(Context context, AttributeSet attrs) {
        super(context, attrs);
        mContext = context;
    }

    public LimitKillViewItem(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        mContext = context;
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        if (!isInEditMode()) {
            initView();
        }
    }
    @Override
    protected void onRestoreInstanceState(Parcelable state) {
        super.onRestoreInstanceState(state);
    }

    @Override
    protected Parcelable onSaveInstanceState() {
        return super.onSaveInstanceState();
    }


    @Override
    protected void onDetachedFromWindow() {
        // Flagged before the fields are cleared, so a response still in flight returns early
        // instead of reaching null references.
        viewDestroy = true;
        pullLayout = null;
        adapter = null;
        listview = null;
        dataBeanList=null;
        super.onDetachedFromWindow();
    }

    /**
     * Needs onFinishInflate to have run, since the adapter is created there; for example, position
     * 1 shows the Products, StartTime and EndTime of the second bean in the list.
     */
    public void initData(int  viewPagerPosition,List<LimitKillListBean> dataBeanList){
        this.viewPagerPosition = viewPagerPosition;
        this.dataBeanList = dataBeanList;
        adapter.setDataList(dataBeanList.get(viewPagerPosition).Products,dataBeanList.get(viewPagerPosition).StartTime,dataBeanList.get(viewPagerPosition).EndTime);
        adapter.notifyDataSetChanged();
    }

    /** 初始化视图 */
    private void initView() {
        pullLayout = (PullToRefreshLayout)this.findViewById(R.id.refresh_view);
        this.listview = (ListView) this.findViewById(R.id.listview);
        adapter = new LimitKillListAdapter(mContext);
        listview.setAdapter(adapter);
        // Only the pull-down refresh triggers a reload here, through updateData.
        pullLayout.setOnRefreshListener(new PullToRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh(PullToRefreshLayout pullToRefreshLayout) {
                updateData();
            }

            @Override
            public void onLoadMore(PullToRefreshLayout pullToRefreshLayout) {
            }
        });

    }

    private void updateData() {
        // A new request object is made per refresh, and the listener reads its results from this
        // same instance rather than from the callback argument.
        final LimitKillApi api = new LimitKillApi();
        api.apiListener = new BaseApi.APIListener() {
            @Override
            public void onApiResponse(BaseApi restApiCommand) {
                // While the page is attached, every branch ends with refreshFinish(0). This releases
                // the pull indicator on success, on a server-side error code and on an HTTP failure alike.
                if (viewDestroy) return;
                if (api.responseCode == 200) {
                    if(api.contentCode == 0) {
                        // The whole list is replaced, yet only the entry at viewPagerPosition
                        // reaches the adapter, so this page keeps showing the same session.
                        dataBeanList = (List<LimitKillListBean>)api.responseData;
                        // An empty body skips rendering, but the pull indicator is still released
                        // below.
                        if(dataBeanList!=null&&adapter!=null) {
                            adapter.setDataList(dataBeanList.get(viewPagerPosition).Products,dataBeanList.get(viewPagerPosition).StartTime,dataBeanList.get(viewPagerPosition).EndTime);
                            adapter.notifyDataSetChanged();
                        }
                        pullLayout.refreshFinish(0);
                    } else {
                        ToastUtils.show(mContext, api.contentMesage);
                        pullLayout.refreshFinish(0);
                    }
                } else {
                    ToastUtils.show(mContext, api.responseMessage);
                    pullLayout.refreshFinish(0);
                }
            }
        };

        // The country filter is read from shared preferences under the selected-country key, as a
        // String.
        String selectedCountryID = (String) PreferenceHelper.getFromSharedPreferences("Selected_App_Country_ID",String.class.getName());
        // The user id is turned into a String by appending an empty string, then sent with the
        // country.
        api.sendRequest(LoginMgr.shareInstance().getUserId()+"",selectedCountryID);
    }
}
