/*
 * Shows the detail screen for one play itinerary: onCreate reads the PLAY_ID extra, initView wires
 * the map button, the customer-service icon and a broadcast receiver, and fetchData requests the
 * itinerary. A successful response stores dataBean and calls setData. setData builds the
 * expandable day list with every group expanded and adds a pinned day header. dataBean stays null
 * until then, so the map button, chat button and analytics calls all check for a missing bean.
 * onDestroy releases the adapter and the receiver that setData and initView created.
 */
package com.gf.rruu.activity;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ExpandableListView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.xiaoneng.uiapi.Ntalker;

import com.gf.rruu.R;
import com.gf.rruu.adapter.PlayingAdapter;
import com.gf.rruu.annotation.ViewBinder;
import com.gf.rruu.annotation.ViewFinder;
import com.gf.rruu.api.BaseApi;
import com.gf.rruu.api.GetPlayingApi;
import com.gf.rruu.bean.PlayingBean;
import com.gf.rruu.common.Consts;
import com.gf.rruu.common.PreferenceHelper;
import com.gf.rruu.common.UIHelper;
import com.gf.rruu.log.MyLog;
import com.gf.rruu.mgr.DataMgr;
import com.gf.rruu.utils.CollectionUtils;
import com.gf.rruu.utils.ToastUtils;
import com.third.view.expandablelistview.PlayingExpandableListView;

/**
 * 玩法详情
 */
public class PlayingActivity extends BaseActivity {

    /**
     * Loaded itinerary; null until fetchData's callback succeeds, and shared by the click
     * handlers, the header listener and the map screen.
     */
    private PlayingBean dataBean;
    @ViewBinder
    PlayingExpandableListView expandListView;
    @ViewBinder
    ImageView ivKefu;
    @ViewBinder
    ImageView ivMap;
    private PlayingAdapter adapter;
    /**
     * Id sent with the request; empty string when the launching intent carries no extras.
     */
    private String play_id;
    /**
     * Kept in a field so initView can register it and onDestroy can unregister the same instance.
     */
    private BroadcastReceiver receiver;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_playing);
        ViewFinder.find(this);
        if (getIntent() != null && getIntent().getExtras() != null) {
            play_id = getIntent().getExtras().getString("PLAY_ID", "");
        } else {
            play_id = "";
        }
        initView();
        fetchData();
    }

    private void initView() {
        initTopBar("");
        ivMap.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Bundle b = new Bundle();
                // dataBean may still be null if the request has not completed, in which case the
                // map screen receives a null extra.
                b.putSerializable("data", dataBean);
                UIHelper.startActivity(mContext, PlayingMapActivity.class, b);
                if (dataBean != null) {
                    DataMgr.recordData("playing_top_right_map_click", "玩法－右上角地图按钮点击", dataBean.play_title);
                }
            }
        });
        // A stored count of zero shows the kf2 icon and any other value shows the kf icon; the
        // receiver below applies the same rule to live updates.
        int count = (Integer) PreferenceHelper.getFromSharedPreferences("ShouqianCount", Integer.class.getName());
        if (count == 0) {
            ivKefu.setImageResource(R.drawable.kf2);
        } else {
            ivKefu.setImageResource(R.drawable.kf);
        }
        receiver = new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                // The extra defaults to 0, so a matching broadcast without a message count shows
                // kf2.
                if (intent != null && intent.getAction().equals("com.gf.rruu.kefu.broadcast")) {
                    int count = intent.getExtras().getInt("messagecount", 0);
                    if (count == 0) {
                        ivKefu.setImageResource(R.drawable.kf2);
                    } else {
                        ivKefu.setImageResource(R.drawable.kf);
                    }
                }
            }
        };
        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction("com.gf.rruu.kefu.broadcast");
        registerReceiver(receiver, intentFilter);
    }

    public void onKefuClick(View v) {
        // Uses Consts.settingidbefore while dataBean is not loaded; once it is loaded, the bean's
        // xiaoneng_kefuid is passed as both ids to startChat.
        String kefu_id = Consts.settingidbefore;
        if (dataBean != null) {
            kefu_id = dataBean.xiaoneng_kefuid;
        }
        int startChat = Ntalker.getInstance().startChat(mContext.getApplicationContext(), kefu_id, kefu_id, null, null, null, ChatCustomActivity.class);
        // A nonzero result from startChat is only logged with its code; the user sees no message.
        if (startChat != 0) {
            MyLog.e("startChat", "打开聊窗失败，错误码:" + startChat);
        }
        if (dataBean != null) {
            DataMgr.recordData("playing_kefu_click", "玩法－客服按钮点击", dataBean.play_title);
        }
    }

    private void setData() {
        if (dataBean != null) {
            setTopBarTitle(dataBean.play_title);
            adapter = new PlayingAdapter(mContext, dataBean);
            expandListView.setAdapter(adapter);
            // Group clicks are consumed so groups stay expanded
            expandListView.setOnGroupClickListener(new ExpandableListView.OnGroupClickListener() {
                @Override
                public boolean onGroupClick(ExpandableListView parent, View v, int groupPosition, long id) {
                    return true;
                }
            }, false);
            // Expanding every group up front, together with the consuming click listener above,
            // keeps all days visible.
            for (int i = 0; i < adapter.getGroupCount(); i++) {
                expandListView.expandGroup(i);
            }
            // Set the pinned header
            expandListView.setOnHeaderUpdateListener(new PlayingExpandableListView.OnHeaderUpdateListener() {
                @Override
                public View getPinnedHeader() {
                    View topFloat = LayoutInflater.from(mContext).inflate(R.layout.adapter_playing_day_title, null);
                    LinearLayout.LayoutParams p = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
                    topFloat.setLayoutParams(p);
                    return topFloat;
                }

                @Override
                public void updatePinnedHeader(View headerView, int firstVisibleGroupPos) {
                    // Groups before index FixGroupCount are not days, so group g maps to
                    // play_daylist[g - 4]; e.g. with 3 days, groups 4 to 6 show days 0 to 2.
                    final int FixGroupCount = 4;
                    TextView tvTitle = (TextView) headerView.findViewById(R.id.tvTitle);
                    // Below the first day group, or with no days, the header is made transparent
                    // and its title hidden; past the last day neither branch runs and the header
                    // keeps its last state.
                    if (dataBean != null && !CollectionUtils.isEmpty(dataBean.play_daylist) && firstVisibleGroupPos >= FixGroupCount) {
                        if (firstVisibleGroupPos >= FixGroupCount && firstVisibleGroupPos < CollectionUtils.getSize(dataBean.play_daylist) + FixGroupCount) {
                            tvTitle.setVisibility(View.VISIBLE);
                            tvTitle.setAlpha(1.0f);
                            headerView.setAlpha(1.0f);
                            PlayingBean.PlayDayListBean bean = dataBean.play_daylist.get(firstVisibleGroupPos - FixGroupCount);
                            // Joins the two day labels with a space and trims, so an empty right
                            // label leaves no trailing space.
                            tvTitle.setText((bean.daynameleft + " " + bean.daynameright).trim());

                            View topLinkLine = headerView.findViewById(R.id.topLinkLine);
                            // The connector line above the title is hidden only for the first day
                            // group.
                            if (firstVisibleGroupPos == FixGroupCount) {
                                topLinkLine.setVisibility(View.INVISIBLE);
                            } else {
                                topLinkLine.setVisibility(View.VISIBLE);
                            }
                        }
                    } else {
                        tvTitle.setVisibility(View.GONE);
                        tvTitle.setText("");
                        tvTitle.setAlpha(0.0f);
                        headerView.setAlpha(0.0f);
                    }
                }
            });
        }
    }

    private void fetchData() {
        GetPlayingApi api = new GetPlayingApi();
        api.apiListener = new BaseApi.APIListener() {
            @Override
            public void onApiResponse(BaseApi api) {
                // responseCode is the transport status and contentCode the server's own result;
                // both must pass before dataBean is replaced, otherwise the matching message is
                // toasted.
                if (api.responseCode == 200) {
                    if (api.contentCode == 0) {
                        dataBean = (PlayingBean) api.responseData;
                        setData();
                    } else {
                        ToastUtils.show(mContext, api.contentMesage);
                    }
                } else {
                    ToastUtils.show(mContext, api.responseMessage);
                }
            }
        };
        api.sendRequest(play_id);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // adapter exists only if setData ran with a loaded bean.
        if (adapter != null) {
            adapter.releaseResource();
        }
        if (receiver != null) {
            unregisterReceiver(receiver);
        }
    }
}
