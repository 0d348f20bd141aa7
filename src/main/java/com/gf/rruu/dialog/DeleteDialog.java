/*
 * Asks a two-button question in a centered, cancelable dialog. The title is always set; a subtitle
 * appears only through setSubTitleText, which the second constructor calls. OK calls okListener
 * and Cancel calls cancelListener, each only if set, then the dialog dismisses. A back press or
 * outside touch closes it without calling either listener.
 */
package com.gf.rruu.dialog;

import android.content.Context;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.widget.TextView;

import com.gf.rruu.R;

public class DeleteDialog extends BaseDialog {
	private static int default_width = LayoutParams.WRAP_CONTENT;   
	private static int default_height = LayoutParams.WRAP_CONTENT;
	private TextView tvTitle;
	/**
	 * Made visible only by setSubTitleText.
	 */
	private TextView tvSubTitle;
	private TextView tvCancel;
	private TextView tvOk;
	private String title;
	public DeleteDialogListener okListener;
	public DeleteDialogCancelListener cancelListener;

	public DeleteDialog(Context context, String title) {
		super(context, default_width, default_height,
				R.layout.dialog_delete, R.style.DialogStyle2, Gravity.CENTER);
		this.title = title;
		setCancelable(true);
		initView();
	}
	
	/**
	 * 带副标题的
	 * @param context
	 * @param title
	 * @param subtitle
	 */
	public DeleteDialog(Context context, String title, String subtitle) {
		super(context, default_width, default_height,
				R.layout.dialog_delete, R.style.DialogStyle2, Gravity.CENTER);
		// The title is stored before initView because initView writes it to tvTitle.
		this.title = title;
		setCancelable(true);
		initView();
		// Must follow initView, which looks up tvSubTitle.
		setSubTitleText(subtitle);
	}
	
	private void initView() {
		tvTitle = (TextView) findViewById(R.id.tvTitle);
		tvSubTitle = (TextView) findViewById(R.id.tvSubTitle);
		tvCancel = (TextView) findViewById(R.id.tvCancel);
		tvOk = (TextView) findViewById(R.id.tvOk);
		tvOk.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (okListener != null) {
					okListener.onOK();
				}
				dismiss();
			}
		});
		tvCancel.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (cancelListener != null) {
					cancelListener.onCancel();
				}
				dismiss();
			}
		});
		
		tvTitle.setText(title);
	}
	
	/**
	 * 设置副标题
	 * @param text
	 */
	public void setSubTitleText(String text) {
		// Visibility is set on every call, so passing an empty text still shows the subtitle row.
		tvSubTitle.setVisibility(View.VISIBLE);
		tvSubTitle.setText(text);
	}
	
	public void setCancelText(String text) {
		tvCancel.setText(text);
	}
	
	/**
	 * color is a color value passed straight to setTextColor, not a resource id.
	 */
	public void setCancelText(String text, int color) {
		tvCancel.setText(text);
		tvCancel.setTextColor(color);
	}
	
	public void setOkText(String text) {
		tvOk.setText(text);
	}
	
	/**
	 * Same as the cancel variant: color is a color value, not a resource id.
	 */
	public void setOkText(String text, int color) {
		tvOk.setText(text);
		tvOk.setTextColor(color);
	}
	
	@Override
	public void onDetachedFromWindow() {
		super.onDetachedFromWindow();
	}
	
	public interface DeleteDialogListener {
		public void onOK();
	}
	
	/**
	 * A separate interface so a caller can listen for Cancel without handling OK.
	 */
	public interface DeleteDialogCancelListener {
		public void onCancel();
	}
}
