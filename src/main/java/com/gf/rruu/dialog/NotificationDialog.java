/*
 * Shows a centred prompt asking the user to turn on notifications, with open, not-now and close
 * controls. Each tap sends an event to both Umeng and TalkingData with labels from DataMgr, then
 * dismisses. Only the open control also calls openListener, which the caller assigns after
 * construction.
 */
package com.gf.rruu.dialog;

import android.content.Context;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.gf.rruu.R;
import com.gf.rruu.mgr.DataMgr;
import com.tendcloud.tenddata.TCAgent;
import com.umeng.analytics.MobclickAgent;

public class NotificationDialog extends BaseDialog {
	private static int default_width = ViewGroup.LayoutParams.WRAP_CONTENT;
	private static int default_height = ViewGroup.LayoutParams.WRAP_CONTENT;

	private ImageView ivClose;
	private TextView tvCancel;
	private TextView tvOpenNotice;
	private Context mContext;
	/**
	 * A public field the caller may leave null; the open handler checks for null before calling
	 * it.
	 */
	public OpenNoticeListener openListener;
	
	public NotificationDialog(Context context) {
		super(context, default_width, default_height, R.layout.dialog_notification,
				R.style.DialogStyle2, Gravity.CENTER);
		this.mContext =context;
		// Back press and outside touches do not close the prompt, so one of the three controls
		// must be used.
		this.setCancelable(false);
		initView();
	}
	
	private void initView() {
		tvCancel = (TextView)findViewById(R.id.tvCancel);
		tvOpenNotice = (TextView)findViewById(R.id.tvOpenNotice);
		ivClose =(ImageView)findViewById(R.id.ivClose);
		
		tvOpenNotice.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				MobclickAgent.onEvent(mContext,"notification_dialog_open_click_event", DataMgr.getEventLabelMap());
				// The event id matches the Umeng call; TalkingData also gets a readable label.
				TCAgent.onEvent(mContext, "notification_dialog_open_click_event","通知弹框开启点击", DataMgr.getEventLabelMap());
				if(openListener!=null){
					// The listener runs before dismiss, while the dialog is still showing.
					openListener.onOpen();
				}
				dismiss();
			}
		});
		tvCancel.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				MobclickAgent.onEvent(mContext,"notification_dialog_cancel_click_event", DataMgr.getEventLabelMap());
				TCAgent.onEvent(mContext, "notification_dialog_cancel_click_event","通知弹框暂不点击", DataMgr.getEventLabelMap());
				dismiss();
			}
		});

		ivClose.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				MobclickAgent.onEvent(mContext,"notification_dialog_close_click_event", DataMgr.getEventLabelMap());
				TCAgent.onEvent(mContext, "notification_dialog_close_click_event","通知弹框关闭点击", DataMgr.getEventLabelMap());
				dismiss();
			}
		});
	}
	
	@Override  
    public void onDetachedFromWindow() {
	    super.onDetachedFromWindow();
    }

	public interface OpenNoticeListener{
		void onOpen();
	}
}
