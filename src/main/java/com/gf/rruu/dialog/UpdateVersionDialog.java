/*
 * Shows a version prompt in one of two modes chosen by isUpdate. When isUpdate is true, only the
 * forced-update button shows and the dialog cannot be cancelled. When false, the llUpdate row with
 * its cancel and update buttons shows and the dialog is cancelable. Both update buttons call
 * updateListener.updateVersion, and cancel calls cancelListener.cancelVersion. None of these
 * handlers dismisses the dialog, so closing it is left to the listeners or to cancellation.
 */
package com.gf.rruu.dialog;

import android.content.Context;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.gf.rruu.R;

public class UpdateVersionDialog extends BaseDialog 
{
	private static int default_width = LayoutParams.WRAP_CONTENT; 
	private static int default_height = LayoutParams.WRAP_CONTENT;
	private TextView tvTitle;
	private TextView tvSubTitle;
	private TextView tvCancel;
	private TextView tvUpdate;
	private TextView tvForcedUpdate;
	private LinearLayout llUpdate;
	/**
	 * Must be set before initView runs, because initView reads it to choose which buttons are
	 * visible.
	 */
	private boolean isUpdate;
	
	public interface UpdateVersionCancelListener
	{
		public void cancelVersion();
	}
	
	public interface UpdateVersionDialogListener
	{
		public void updateVersion();
	}
	
	public UpdateVersionCancelListener cancelListener;
	public UpdateVersionDialogListener updateListener;
	
	public UpdateVersionDialog(Context context, String subtitle, boolean isUpdate) 
	{
		super(context, default_width, default_height, R.layout.dialog_update_version, R.style.DialogStyle2, Gravity.CENTER);
		// A forced update (isUpdate true) cannot be dismissed with back or an outside touch.
		setCancelable(!isUpdate);
		this.isUpdate = isUpdate;
				
		initView();
		// Called after initView because it uses tvSubTitle, which initView looks up.
		setSubTitleText(subtitle);
	}
	
	private void initView()
	{
		llUpdate = (LinearLayout)findViewById(R.id.llUpdate);
		tvTitle = (TextView)findViewById(R.id.tvTitle);
		tvSubTitle = (TextView)findViewById(R.id.tvSubTitle);
		tvCancel = (TextView)findViewById(R.id.tvCancel);
		tvUpdate = (TextView)findViewById(R.id.tvUpdate);
		tvForcedUpdate = (TextView)findViewById(R.id.tvForcedUpdate);
		
		tvCancel.setOnClickListener(new View.OnClickListener()
		{
			@Override
			public void onClick(View v)
			{
				if (cancelListener != null)
				{
					cancelListener.cancelVersion();
				}
			}
		});
		tvUpdate.setOnClickListener(new View.OnClickListener() 
		{
			@Override
			public void onClick(View v)
			{
				if (updateListener != null)
				{
					updateListener.updateVersion();
				}
			}
		});
		tvForcedUpdate.setOnClickListener(new View.OnClickListener() 
		{

			@Override
			public void onClick(View v)
			{
				if (updateListener != null)
				{
					updateListener.updateVersion();
				}
			}
		});
		
		if (isUpdate)
		{
			llUpdate.setVisibility(View.GONE);
			tvForcedUpdate.setVisibility(View.VISIBLE);
		}
		else
		{
			llUpdate.setVisibility(View.VISIBLE);
			tvForcedUpdate.setVisibility(View.GONE);
		}
	}
	
	public void setSubTitleText(String text)
	{
		// The subtitle is made visible on every call, so even an empty string leaves the view
		// showing.
		tvSubTitle.setVisibility(View.VISIBLE);
		tvSubTitle.setText(text);
	}
	
	@Override
	public void onDetachedFromWindow() 
	{
		super.onDetachedFromWindow();
	}
	
}
