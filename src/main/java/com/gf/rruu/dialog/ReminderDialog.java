/*
 * Centered, cancelable reminder prompt with a message, an optional sub-message and three exits:
 * OK, Cancel and a close icon. Every exit records a click event with both analytics agents,
 * MobclickAgent and TCAgent, using one event key and DataMgr's label map, then dismisses. OK also
 * calls the public okListener first. Text is applied once in initView, and the setters can change
 * labels afterwards.
 */
package com.gf.rruu.dialog;

import android.content.Context;
import android.view.Gravity;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.gf.rruu.R;
import com.gf.rruu.mgr.DataMgr;
import com.gf.rruu.utils.StringUtils;
import com.tendcloud.tenddata.TCAgent;
import com.umeng.analytics.MobclickAgent;

/**
 * 催单提醒弹框
 * */
public class ReminderDialog extends BaseDialog {
    private static int default_width = -2;
    private static int default_height = -2;

    private String name;
    private String content;
    private String subcontent;

    /**
     * Optional and read at click time, so it can be assigned after construction. When it is null,
     * OK still logs its events and dismisses.
     */
    public OKDialogListener okListener;
    private TextView tvTitle;
    private TextView tvContent;
    private TextView tvSubContent;
    private ImageView ivClose;
    private TextView tvCancel;
    private TextView tvOk;
    private Context mContext;

    public ReminderDialog(Context context, String name, String content, String subcontent)
    {
        super(context, default_width, default_height, R.layout.dialog_reminder, R.style.DialogStyle2, Gravity.CENTER);
        // All fields are assigned before initView, which reads content, name and subcontent to
        // fill the views.
        this.mContext = context;
        this.name = name;
        this.content = content;
        this.subcontent = subcontent;
        setCancelable(true);
        initView();
    }

    private void initView()
    {
        tvTitle = (TextView)this.findViewById(R.id.tvTitle);
        tvContent = (TextView)this.findViewById(R.id.tvContent);
        tvSubContent = (TextView)this.findViewById(R.id.tvSubContent);
        ivClose = (ImageView)this.findViewById(R.id.ivClose);
        tvCancel = (TextView)this.findViewById(R.id.tvCancel);
        tvOk = (TextView)this.findViewById(R.id.tvOk);

        tvOk.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if(okListener != null)
                {
                    // Called before the analytics events and dismiss, so the callback runs while
                    // the dialog is still showing.
                    okListener.onOK();
                }

                MobclickAgent.onEvent(mContext, "reminder_dialog_call_click_event", DataMgr.getEventLabelMap());
                TCAgent.onEvent(mContext, "reminder_dialog_call_click_event", "催单弹框拨打旅游热线", DataMgr.getEventLabelMap());

                dismiss();
            }
        });
        tvCancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                MobclickAgent.onEvent(mContext, "reminder_dialog_cancel_click_event", DataMgr.getEventLabelMap());
                TCAgent.onEvent(mContext, "reminder_dialog_cancel_click_event", "催单弹框再等等点击", DataMgr.getEventLabelMap());

                dismiss();
            }
        });
        ivClose.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                MobclickAgent.onEvent(mContext, "reminder_dialog_close_click_event", DataMgr.getEventLabelMap());
                TCAgent.onEvent(mContext, "reminder_dialog_close_click_event", "催单弹框关闭点击", DataMgr.getEventLabelMap());

                dismiss();
            }
        });

        tvContent.setText(content);

        // An empty name keeps the layout's OK label. A later setOkText call replaces whichever
        // text ends up here.
        if (StringUtils.isNotEmpty(name))
        {
            tvOk.setText(name);
        }

        // A missing sub-message hides its view with GONE so it takes no space; otherwise the text
        // is set and the view shown.
        if(StringUtils.isNotEmpty(subcontent))
        {
            tvSubContent.setText(subcontent);
            tvSubContent.setVisibility(View.VISIBLE);
        }
        else
        {
            tvSubContent.setVisibility(View.GONE);
        }
    }

    public void setCancelText(String txt)
    {
        tvCancel.setText(txt);
    }

    /**
     * color is a packed color int passed straight to setTextColor, not a resource id.
     */
    public void setCancelText(String txt, int color)
    {
        tvCancel.setText(txt);
        tvCancel.setTextColor(color);
    }

    public void setOkText(String text)
    {
        tvOk.setText(text);
    }

    @Override
    public void onDetachedFromWindow() {
        super.onDetachedFromWindow();
    }

    /**
     * Implemented by callers to react to the OK tap. It takes no argument because this dialog
     * produces no chosen value.
     */
    public interface OKDialogListener
    {
        public void onOK();
    }
}
