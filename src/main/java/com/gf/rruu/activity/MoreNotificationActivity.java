/*
 * Shows and changes whether push messages reach the user, with two paths split on Android 4.4
 * (KITKAT). On 4.4 and later, the state shown is read from the system notification setting each
 * time the screen starts, and tapping the switch only logs an analytics event and opens the system
 * settings. Below 4.4, the state lives in the "MessageNotificationSwitch" preference: onCreate
 * loads it through setSwitchStatus, and a tap flips it, saves it and stops or resumes JPush. Each
 * tap reports an open or close event to both MobclickAgent and TCAgent.
 */
package com.gf.rruu.activity;

import android.os.Build;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import cn.jpush.android.api.JPushInterface;

import com.gf.rruu.R;
import com.gf.rruu.common.PreferenceHelper;
import com.gf.rruu.mgr.DataMgr;
import com.gf.rruu.utils.NotificationsUtils;
import com.tendcloud.tenddata.TCAgent;
import com.umeng.analytics.MobclickAgent;

/**
 * 消息通知设置
 */
public class MoreNotificationActivity extends BaseActivity {

    private TextView tvStatus;
    private ImageView ivSwitch;
    /**
     * Switch state for the pre-KITKAT path only; setSwitchStatus loads it from the preference and
     * each tap flips it.
     */
    private boolean isOn;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_more_notification);
        initTopBar(getString(R.string.more_msg_notification));

        initView();
        // Below KITKAT the stored preference is the only source, so it is read once here; on newer
        // versions onStart fills the view instead.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.KITKAT) {
            setSwitchStatus();
        }
    }

    @Override
    protected void onStart() {
        super.onStart();
        // Done in onStart rather than onCreate so the label refreshes when the user comes back
        // from the system settings screen that the switch opens.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            boolean isNotification = NotificationsUtils.isNotificationEnabled(mContext);
            if (isNotification) {
                tvStatus.setText("已开启");
                ivSwitch.setImageResource(R.drawable.ty_kaiguan_2);
            } else {
                tvStatus.setText("已关闭");
                ivSwitch.setImageResource(R.drawable.ty_kaiguan_1);
            }
        }

    }

    private void initView() {
        tvStatus = (TextView) findView(R.id.tvStatus);
        ivSwitch = (ImageView) findView(R.id.ivSwitch);
        ivSwitch.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
                    boolean isNotification = NotificationsUtils.isNotificationEnabled(mContext);
                    // The event names the change the user is about to make: if notifications are
                    // on now, the tap counts as a close.
                    if (isNotification) {
                        MobclickAgent.onEvent(mContext, "msg_notification_close_click_event", DataMgr.getEventLabelMap());
                        TCAgent.onEvent(mContext, "msg_notification_close_click_event", "关闭消息通知提醒", DataMgr.getEventLabelMap());
                    } else {
                        MobclickAgent.onEvent(mContext, "msg_notification_open_click_event", DataMgr.getEventLabelMap());
                        TCAgent.onEvent(mContext, "msg_notification_open_click_event", "打开消息通知提醒", DataMgr.getEventLabelMap());
                    }
                    // On this path the switch does not change anything itself; onStart picks up
                    // the new state when the user returns.
                    NotificationsUtils.gotoSetting(mContext);
                } else {
                    // Flips the in-memory value, which setSwitchStatus loaded in onCreate.
                    isOn = !isOn;
                    // Saved before setSwitchStatus because that method re-reads the preference; in
                    // the other order the view would show the old value.
                    PreferenceHelper.saveToSharedPreferences("MessageNotificationSwitch", isOn);
                    setSwitchStatus();

                    if (isOn) {
                        MobclickAgent.onEvent(mContext, "msg_notification_open_click_event", DataMgr.getEventLabelMap());
                        TCAgent.onEvent(mContext, "msg_notification_open_click_event", "打开消息通知提醒", DataMgr.getEventLabelMap());
                        // Resuming or stopping the JPush service is what makes the saved switch
                        // take effect for incoming pushes.
                        JPushInterface.resumePush(getApplicationContext());
                    } else {
                        MobclickAgent.onEvent(mContext, "msg_notification_close_click_event", DataMgr.getEventLabelMap());
                        TCAgent.onEvent(mContext, "msg_notification_close_click_event", "关闭消息通知提醒", DataMgr.getEventLabelMap());
                        JPushInterface.stopPush(getApplicationContext());
                    }
                }
            }
        });
    }

    /**
     * 设置开关状态
     */
    private void setSwitchStatus() {
        // Also overwrites isOn, so after each call the field matches what is stored.
        isOn = (Boolean) PreferenceHelper.getFromSharedPreferences("MessageNotificationSwitch", Boolean.class.getName());
        if (isOn) {
            tvStatus.setText("已开启");
            ivSwitch.setImageResource(R.drawable.ty_kaiguan_2);
        } else {
            tvStatus.setText("已关闭");
            ivSwitch.setImageResource(R.drawable.ty_kaiguan_1);
        }

    }

}
