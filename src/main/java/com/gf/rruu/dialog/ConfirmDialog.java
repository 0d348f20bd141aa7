/*
 * Shows a title with a single button in a centered dialog that is not cancelable, so only that
 * button closes it. The button notifies okListener if one is set, then dismisses. setOkText
 * relabels the button; it works on any instance, because the constructor always runs initView
 * first.
 */
package com.gf.rruu.dialog;

import android.content.Context;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.widget.TextView;

import com.gf.rruu.R;

public class ConfirmDialog extends BaseDialog {
	private static int default_width = LayoutParams.WRAP_CONTENT;   
	private static int default_height = LayoutParams.WRAP_CONTENT;
	private TextView tvTitle;
	private TextView tvOk;
	private String title;
	public ConfirmDialogListener okListener;

	public ConfirmDialog(Context context, String title) {
		super(context, default_width, default_height,
				R.layout.dialog_confirm, R.style.DialogStyle2, Gravity.CENTER);
		// Must be set before initView, which copies it into tvTitle.
		this.title = title;
		setCancelable(false);
		initView();
	}
	
	private void initView() {
		tvTitle = (TextView) findViewById(R.id.tvTitle);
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
		
		tvTitle.setText(title);
	}
	
	/**
	 * tvOk exists only after initView, which the constructor runs, so this is valid on any
	 * constructed instance.
	 */
	public void setOkText(String text) {
		tvOk.setText(text);
	}
	
	@Override
	public void onDetachedFromWindow() {
		super.onDetachedFromWindow();
	}
	
	public interface ConfirmDialogListener {
		public void onOK();
	}
}
