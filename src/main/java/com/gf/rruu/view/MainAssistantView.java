/*
 * Shows a customer-service page: a header with a grid of service agents and a call button, above
 * an expandable list of common questions. Inflation builds the header and attaches it to the list.
 * The host must then call setActivity, which runs loadData to request the questions for the
 * destination cached as selected. On a successful response the result is kept in dataBean, and
 * setDataView fills the grid, merging in unread counts saved in preferences, and installs the
 * question adapter. updateKehuImage later changes one agent's unread count in the same dataBean
 * and redraws the grid.
 */
package com.gf.rruu.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ExpandableListView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.gf.rruu.R;
import com.gf.rruu.activity.MainActivity;
import com.gf.rruu.adapter.CommonProblemsExpandAdapter;
import com.gf.rruu.adapter.KefuGridViewAdapter;
import com.gf.rruu.api.BaseApi;
import com.gf.rruu.api.GetKefuQuestionApi;
import com.gf.rruu.bean.DestinationBean_V10;
import com.gf.rruu.bean.KefuQuestionBean;
import com.gf.rruu.common.PreferenceHelper;
import com.gf.rruu.dialog.KefuDialog;
import com.gf.rruu.mgr.DataMgr;
import com.gf.rruu.utils.CacheDataUtils;
import com.gf.rruu.utils.CollectionUtils;
import com.gf.rruu.utils.ToastUtils;

/**
 * 首页的客服聊天页
 */

public class MainAssistantView extends LinearLayout {

    private Context mContext;
    private ExpandableListView expandListView;
    private CommonProblemsExpandAdapter adapter;
    /**
     * The last question data received; setDataView and updateKehuImage both change the counts in
     * its toplist.
     */
    private KefuQuestionBean dataBean;
    /**
     * Host activity set by setActivity; loadData does nothing while it is null and uses it to
     * dismiss the waiting dialog.
     */
    private MainActivity activity;
    private KefuGridViewAdapter kefuGridViewAdapter;
    private DestinationBean_V10.DestinationBournBean selectedDestination;

    public MainAssistantView(Context context) {
        super(context);
        mContext = context;
    }

    public MainAssistantView(Context context, AttributeSet attrs) {
        super(context, attrs);
        mContext = context;
    }

    public MainAssistantView(Context context, AttributeSet attrs, int defStyle) {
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

    /**
     * Must be called after inflation, because the response path uses the list found in initView;
     * each call sends a new request.
     */
    public void setActivity(final MainActivity ac) {
        activity = ac;
        loadData();
    }


    @Override
    protected void onVisibilityChanged(View changedView, int visibility) {
        super.onVisibilityChanged(changedView, visibility);
        if (visibility == View.VISIBLE) {
            if (DataMgr.isNetworkAvailable(mContext)) {
            }
        }else{

        }
    }

    /** 初始化视图 */
    private void initView() {
        expandListView = (ExpandableListView) this.findViewById(R.id.expandListView);
        //添加顶部分view
        View topView = LayoutInflater.from(getContext()).inflate(R.layout.adapter_kefu_top, null, false);
        MyGridView gvKefu = (MyGridView) topView.findViewById(R.id.gvKefu);
        TextView tvCall = (TextView) topView.findViewById(R.id.tvCall);
        LinearLayout llQuestion = (LinearLayout) topView.findViewById(R.id.llQuestion);
        View lineQuestion = (View) topView.findViewById(R.id.lineQuestion);

        kefuGridViewAdapter = new KefuGridViewAdapter(getContext());
        gvKefu.setAdapter(kefuGridViewAdapter);

        tvCall.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                // Each tap builds a new dialog and logs a click event through DataMgr.
                KefuDialog kefuDialog = new KefuDialog(getContext());
                kefuDialog.show();
                //客服页－立即致电 点击
                DataMgr.recordData("kefu_lijizhidian_click", "客服页－立即致电");
            }
        });

        // The header is attached here, before setDataView ever sets an adapter on the list.
        expandListView.addHeaderView(topView);

    }


    //根据数据设置View
    private void setDataView() {
        if (dataBean != null) {
              /* 顶部 */
            if (kefuGridViewAdapter != null && CollectionUtils.isNotEmpty(dataBean.toplist)) {
                // Unread counts stored in shared preferences replace the counts the server sent
                // for the first three grid entries.
                int shouqian = (Integer) PreferenceHelper.getFromSharedPreferences("ShouqianCount", Integer.class.getName());
                int shouhou = (Integer)PreferenceHelper.getFromSharedPreferences("ShouhouCount",Integer.class.getName());
                int tousu = (Integer)PreferenceHelper.getFromSharedPreferences("TousuCount",Integer.class.getName());
                // The size checks map stored counts by position: with two entries only the first
                // two counts apply, and any entry after the third keeps its server count.
                if(dataBean.toplist.size()>0){
                    dataBean.toplist.get(0).count = shouqian;
                }
                if(dataBean.toplist.size()>1){
                    dataBean.toplist.get(1).count = shouhou;
                }
                if(dataBean.toplist.size()>2){
                    dataBean.toplist.get(2).count = tousu;
                }

                kefuGridViewAdapter.setDataList(dataBean.toplist);
                kefuGridViewAdapter.notifyDataSetChanged();
            }

            /* 常见问题 */
            adapter = new CommonProblemsExpandAdapter(getContext(), dataBean);
            expandListView.setAdapter(adapter);
            expandListView.setOnGroupClickListener(new ExpandableListView.OnGroupClickListener() {
                @Override
                public boolean onGroupClick(ExpandableListView parent, View v, int groupPosition, long id) {
                    // Positions at or past the adapter's group count are ignored, but the click is
                    // still consumed.
                    if (groupPosition < adapter.getGroupCount()) {
                        boolean isExpanded = expandListView.isGroupExpanded(groupPosition);
                        ImageView ivArrow = (ImageView) v.findViewById(R.id.ivArrow);
                        // The group is toggled by hand and the arrow image is swapped so the icon
                        // matches the new state.
                        if (isExpanded) {
                            expandListView.collapseGroup(groupPosition);
                            ivArrow.setImageResource(R.drawable.ty_xiangxia);
                        } else {
                            expandListView.expandGroup(groupPosition, false);
                            ivArrow.setImageResource(R.drawable.ty_xiangshang);
                        }
                    }
                    // Returning true marks the click as handled, so the list's default toggle does
                    // not run and undo the one above.
                    return true;
                }
            });

        }
    }

    //加载列表
    private void loadData() {
        if(activity==null||this.getContext()==null){
            return;
        }

        GetKefuQuestionApi api = new GetKefuQuestionApi();
        api.apiListener = new BaseApi.APIListener() {
            @Override
            public void onApiResponse(BaseApi restApiCommand) {
                // Dismissed before branching, so the dialog closes on success, on a server error
                // code and on an HTTP failure alike.
                activity.dismissWaitingDialog();
                if (api.responseCode == 200) {
                    if (api.contentCode == 0) {
                        dataBean = (KefuQuestionBean) api.responseData;
                        // A null body leaves the previous view as it was and shows no message.
                        if (dataBean != null) {
                            setDataView();
                        }
                    } else {
                        ToastUtils.show(getContext(), api.contentMesage);
                    }
                } else {
                    ToastUtils.show(MainAssistantView.this.getContext(), api.responseMessage);
                }
            }
        };

        // The destination chosen elsewhere is read from the in-memory cache by key; its bourn_id
        // is the only request parameter.
        selectedDestination = (DestinationBean_V10.DestinationBournBean)CacheDataUtils.getCacheByKey("Selected_Destination_Model_V10");//选择的目的地
        api.sendRequest(selectedDestination.bourn_id);

    }


    /**
     * 更新某个客服人员未读消息
     *
     * @param msgCount 未读消息数
     * @param settingid 所哪个客服人员
     */
    public void updateKehuImage(int msgCount, String settingid) {
        // Nothing happens before the first successful load, because dataBean is still null.
        if (dataBean != null && CollectionUtils.isNotEmpty(dataBean.toplist)) {
            // Every entry whose Xn_Kefu_Id equals settingid is updated, and the grid is refreshed
            // after each match; for example, msgCount 3 with the second agent's id sets
            // toplist.get(1).count to 3 and redraws.
            for(int i=0;i<dataBean.toplist.size();i++){
                if(dataBean.toplist.get(i).Xn_Kefu_Id.equals(settingid)){
                    dataBean.toplist.get(i).count = msgCount;
                    if (kefuGridViewAdapter != null && CollectionUtils.isNotEmpty(dataBean.toplist)) {
                        kefuGridViewAdapter.setDataList(dataBean.toplist);
                        kefuGridViewAdapter.notifyDataSetChanged();
                    }
                }
            }

        }
    }
}
