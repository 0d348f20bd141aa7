/*
 * Shows the message center: a customer-service row fed by intent extras and a broadcast, plus
 * order-status and travel-notice rows built from a server message list. onCreate reads the
 * starting service count and text, registers the broadcast receiver that onDestroy unregisters,
 * and logs a view event to two analytics services. Each onStart clears the unread flags, rebinds
 * the views through initView and starts getMessageData. That request's callback may show a
 * one-time notification-permission dialog and then calls setDataView, which splits
 * MessageMgr.dataList by msg_type, previews the first entry of each part and shows a red dot when
 * any entry is unread.
 */
package com.gf.rruu.activity;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Build;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.xiaoneng.uiapi.Ntalker;

import com.gf.rruu.R;
import com.gf.rruu.api.BaseApi;
import com.gf.rruu.api.MyMessageApi;
import com.gf.rruu.bean.MyMessageBean;
import com.gf.rruu.common.Consts;
import com.gf.rruu.common.PreferenceHelper;
import com.gf.rruu.common.UIHelper;
import com.gf.rruu.dialog.NotificationDialog;
import com.gf.rruu.mgr.DataMgr;
import com.gf.rruu.mgr.LoginMgr;
import com.gf.rruu.mgr.MessageMgr;
import com.gf.rruu.utils.NotificationsUtils;
import com.gf.rruu.utils.StringUtils;
import com.gf.rruu.utils.ToastUtils;
import com.tendcloud.tenddata.TCAgent;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.List;

public class MessageCenterActivity extends BaseActivity implements View.OnClickListener {
    private LinearLayout llmessageOrderState;//订单状态
    private LinearLayout llmessageTravel,llmessagekefu;
    private TextView tvOrderMessage, tvOrderTime;//订单状态
    private TextView tvTravelMessage, tvTravelTime;//出行通知
    private TextView tvKefuMessage,tvCount,tvzhuangtai,tvChuxing;
    /**
     * Shared singleton taken in onCreate; getMessageData stores the server list in its dataList,
     * and setDataView rebuilds its order and travel lists from that list.
     */
    private MessageMgr mgr;
    private KefuBroadcastReciver kefuBroadcast;
    /**
     * Latest customer-service preview text and unread count. They come first from the launching
     * intent and are later replaced by the broadcast receiver, and the count is also zeroed after
     * a chat opens successfully; initView reads both on every onStart.
     */
    private String msgcontent = "";
    private int messagecount = 0;
    private ImageView ivkefu;
    /**
     * Unread flags for the two rows. setDataView only ever sets them to true, so onStart must
     * reset them, or a dot would stay visible after all entries were read.
     */
    private boolean isZhuangtai= false;//订单状态
    private boolean isChuxing = false;//出行通知
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_message_center);
        initTopBar(getString(R.string.messasge_center));

        //初始化消息中心管理
        mgr = MessageMgr.shareInstance();
        //获取传值
        if(getIntent()!=null&&getIntent().getExtras()!=null){
            // Missing extras default to empty text and a count of 0, which initView renders as a
            // hidden badge and the "暂无消息" placeholder.
            msgcontent = getIntent().getExtras().getString("msgcontent","");
            messagecount = getIntent().getExtras().getInt("messagecount",0);
        }
        else{
            msgcontent = "";
            messagecount = 0;
        }

        //注册客服消息广播
        IntentFilter filter = new IntentFilter();
        // The receiver is registered here and released only in onDestroy, so it can update the
        // service row at any time between those two calls, including between onStart calls.
        filter.addAction("com.gf.rruu.kefu.broadcast");
        kefuBroadcast = new KefuBroadcastReciver();
        registerReceiver(kefuBroadcast, filter);

        //友盟统计
        MobclickAgent.onEvent(this, "my_message_center_view", DataMgr.getEventLabelMap());
        //TalkingData统计
        TCAgent.onEvent(this,"my_message_center_view","我的消息中心", DataMgr.getEventLabelMap());
    }

    @Override
    protected void onStart() {
        super.onStart();

        isZhuangtai = false;
        isChuxing = false;

        initView();
        getMessageData();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        unregisterReceiver(kefuBroadcast);
    }

    /**
     * 初始化控件
     */
    private void initView(){
        // Called from onStart, so the lookups and click listeners are redone on each start;
        // mgr.resetData also runs each time, before the new request fills the list again.
        ivkefu = (ImageView) findView(R.id.ivkefu);
        tvCount = (TextView) findView(R.id.tvCount);
        tvzhuangtai = (TextView) findView(R.id.tvzhuangtai);
        tvChuxing = (TextView) findView(R.id.tvChuxing);
        tvKefuMessage = (TextView) findView(R.id.tvKefuMessage);
        tvOrderMessage = (TextView) findView(R.id.tvOrderMessage);
        tvTravelMessage = (TextView) findView(R.id.tvTravelMessage);
        tvOrderTime = (TextView) findView(R.id.tvOrderTime);
        tvTravelTime = (TextView) findView(R.id.tvTravelTime);
        llmessagekefu = (LinearLayout) findView(R.id.llmessagekefu);
        llmessageOrderState = (LinearLayout) findView(R.id.llmessageOrderState);
        llmessageTravel = (LinearLayout) findView(R.id.llmessageTravel);

        llmessageOrderState.setOnClickListener(this);
        llmessagekefu.setOnClickListener(this);
        llmessageTravel.setOnClickListener(this);

        //重置消息数据
        mgr.resetData();

        if(messagecount>0) {
            tvCount.setVisibility(View.VISIBLE);
            tvKefuMessage.setText(msgcontent);
        }
        else{
            tvCount.setVisibility(View.GONE);
            tvKefuMessage.setText("暂无消息");
        }
    }

    /**
     * 加载数据
     */
    private void setDataView(){
        // Does nothing when the response held no list. Otherwise fresh lists replace the manager's
        // previous order and travel lists on every call.
        if(mgr.dataList!=null) {

            //分类数据 订单状态和出行通知
            mgr.dataOrderList = new ArrayList<>();
            mgr.dataTravelList = new ArrayList<>();

            //先循环加入 订单通知和状态消息
            for (MyMessageBean bean : mgr.dataList) {
                // Two separate passes keep each list in server order. Entries whose msg_type is
                // neither "2" nor "3" go into neither list and never appear on this screen.
                if (bean.msg_type.equals("2"))
                    mgr.dataOrderList.add(bean);
            }
            //再循环加入出行通知
            for (MyMessageBean bean : mgr.dataList) {
                if (bean.msg_type.equals("3"))
                    mgr.dataTravelList.add(bean);
            }

            //加载数据
            if (mgr.dataOrderList.size() > 0) {
                // The row previews the entry at index 0. An empty list shows "暂无消息" and no
                // time.
                tvOrderMessage.setText(mgr.dataOrderList.get(0).content);
                tvOrderTime.setText(mgr.dataOrderList.get(0).msg_time);
            } else {
                tvOrderMessage.setText("暂无消息");
                tvOrderTime.setText("");
            }
            if (mgr.dataTravelList.size() > 0) {
                tvTravelMessage.setText(mgr.dataTravelList.get(0).content);
                tvTravelTime.setText(mgr.dataTravelList.get(0).msg_time);
            } else {
                tvTravelMessage.setText("暂无消息");
                tvTravelTime.setText("");
            }

            //显示红点
            for(MyMessageBean dataOrder :mgr.dataOrderList){
                if(dataOrder.msg_read.equals("0"))
                    isZhuangtai = true;
            }
            if(isZhuangtai)
                tvzhuangtai.setVisibility(View.VISIBLE);
            else
                tvzhuangtai.setVisibility(View.GONE);

            for(MyMessageBean dataTravel :mgr.dataTravelList){
                if(dataTravel.msg_read.equals("0"))
                    isChuxing = true;
            }
            if(isChuxing)
                tvChuxing.setVisibility(View.VISIBLE);
            else
                tvChuxing.setVisibility(View.GONE);

        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.llmessageOrderState://订单状态
                MobclickAgent.onEvent(MessageCenterActivity.this,"my_message_center_order_state_click_event",DataMgr.getEventLabelMap());
                TCAgent.onEvent(MessageCenterActivity.this,"my_message_center_order_state_click_event","我的消息中心订单状态通知点击",DataMgr.getEventLabelMap());

                Bundle bundle2 = new Bundle();
                bundle2.putString("type", "2");
                UIHelper.startActivity(mContext, MessageActivity.class, bundle2);
                break;
            case R.id.llmessageTravel://出行通知
                MobclickAgent.onEvent(MessageCenterActivity.this,"my_message_center_order_travel_click_event",DataMgr.getEventLabelMap());
                TCAgent.onEvent(MessageCenterActivity.this,"my_message_center_order_travel_click_event","我的消息中心订单出行通知点击",DataMgr.getEventLabelMap());

                Bundle bundle3 = new Bundle();
                bundle3.putString("type", "3");
                UIHelper.startActivity(mContext, MessageActivity.class, bundle3);
                break;
            case R.id.llmessagekefu://客服
                MobclickAgent.onEvent(MessageCenterActivity.this,"my_message_center_kefu_click_event",DataMgr.getEventLabelMap());
                TCAgent.onEvent(MessageCenterActivity.this,"my_message_center_kefu_click_event","我的消息中心客服点击",DataMgr.getEventLabelMap());

                // The chat target starts from the Consts defaults, and each DataMgr value
                // overrides its default separately, only when it is non-empty. So an ID from
                // DataMgr can be paired with the default group name.
                String xiaoneng_id = Consts.settingidbefore;
                String xiaoneng_name = Consts.groupNamebefore;
                if(StringUtils.isNotEmpty(DataMgr.XiaoNeng_ID))
                    xiaoneng_id = DataMgr.XiaoNeng_ID;
                if(StringUtils.isNotEmpty(DataMgr.XiaoNeng_Name))
                    xiaoneng_name = DataMgr.XiaoNeng_Name;

                //启动小能SDK界面
                int code = Ntalker.getInstance().startChat(MessageCenterActivity.this.mContext.getApplicationContext(),
                        xiaoneng_id, xiaoneng_name, null, null, null, ChatCustomActivity.class);
                // Only a return code of 0 is treated as success, and only then is the pending
                // count cleared. The badge itself is hidden by initView on the next onStart, not
                // here.
                if (code != 0) {
                    Log.e("startChat", "打开聊窗失败，错误码:" + code);
                } else {
                    messagecount = 0;
                }
                break;
        }
    }

    /**
     * 获取后台消息列表数据
     */
    private void getMessageData(){
        // The waiting dialog stays up until the callback dismisses it first thing, so it closes on
        // success and on every error toast alike.
        showWaitingDialog(mContext);

        //获取数据
        MyMessageApi api = new MyMessageApi();
        api.apiListener = new BaseApi.APIListener() {
            @SuppressWarnings("unchecked")
            @Override
            public void onApiResponse(BaseApi api) {
                dismissWaitingDialog();

                // The list is used only when the HTTP code is 200 and the content code is 0.
                // Otherwise the content message or the response message is shown as a toast, and
                // the order and travel rows keep whatever they showed before.
                if (api.responseCode == 200) {
                    if (api.contentCode == 0) {
                        mgr.dataList = (List<MyMessageBean>) api.responseData;
                        if (mgr.dataList != null) {

                            //只弹出一次，对消息通知进行提醒
                            String noticeSet = (String) PreferenceHelper.getFromSharedPreferences("Is_Notification",String.class.getName());

                            // The prompt is considered only while the preference is empty, the
                            // activity is not finishing and the API level is at least KITKAT.
                            if(!isFinishing()&&StringUtils.isEmpty(noticeSet) && Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT){
                                //如果没有开启系统级别的通知权限，则去开启
                                boolean isNotification = NotificationsUtils.isNotificationEnabled(mContext);
                                // The preference is saved before the dialog is shown, so the
                                // prompt does not come back even if the user closes the dialog
                                // without opening settings.
                                if(!isNotification){
                                    //对话框
                                    PreferenceHelper.saveToSharedPreferences("Is_Notification", "1");
                                    NotificationDialog dialog = new NotificationDialog(mContext);
                                    dialog.show();
                                    dialog.openListener = new NotificationDialog.OpenNoticeListener() {
                                        @Override
                                        public void onOpen() {
                                            NotificationsUtils.gotoSetting(mContext);
                                        }
                                    };
                                }
                            }

                            //分类数据
                            setDataView();
                        }

                    }
                    else {
                        ToastUtils.show(mContext, api.contentMesage);
                    }
                }
                else {
                    ToastUtils.show(mContext, api.responseMessage);
                }
            }
        };
        api.sendRequest("" + LoginMgr.shareInstance().getUserId(), "0");
    }

    //注册广播
    private class KefuBroadcastReciver extends BroadcastReceiver {
        /**
         * 收到消息后做的操作
         */
        @Override
        public void onReceive(Context context, Intent intent) {

            if (intent.getAction().equals("com.gf.rruu.kefu.broadcast")) {

                // Both values are kept in the fields as well as shown, so initView shows the same
                // state after the next onStart.
                msgcontent = intent.getStringExtra("msgcontent");
                messagecount = intent.getIntExtra("messagecount", 0);

                if(messagecount>0){
                    tvCount.setVisibility(View.VISIBLE);
                    tvKefuMessage.setText(msgcontent);
                }
                else{
                    tvCount.setVisibility(View.GONE);
                    tvKefuMessage.setText("暂无消息");
                }
            }
        }
    }

}
