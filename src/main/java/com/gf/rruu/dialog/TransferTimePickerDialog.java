/*
 * Wraps a DatePickerController in a non-cancelable dialog. The constructor stores the selected,
 * minimum and maximum date-time strings, and initView passes them to the controller and adds its
 * content view to the llTimePicker container. OK hands the controller's current selection string
 * to the listener before dismissing, while Cancel dismisses without a callback.
 */
package com.gf.rruu.dialog;

import android.content.Context;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.gf.rruu.R;
import com.third.wheel.DatePickerController;

public class TransferTimePickerDialog extends BaseDialog
{
	private static int default_width = LayoutParams.MATCH_PARENT; 
	private static int default_height = LayoutParams.WRAP_CONTENT;
	private LinearLayout llTimePicker;
	private DatePickerController controller;
	/**
	 * These three strings must be assigned before initView, which runs at the end of the
	 * constructor and passes them straight to the controller.
	 */
	private String selectedDateTime;
	private String minDateTime;
	private String maxDateTime;
	
	public interface OKListener 
	{
		public void onOK(String dateTime);
	}
	
	public OKListener listener;
	
	public TransferTimePickerDialog(Context context, String selectedDateTime, String minDateTime, String maxDateTime) 
	{
		super(context, default_width, default_height, R.layout.dialog_transfer_time_picker, R.style.DialogStyle2, Gravity.CENTER);
		setCancelable(false);
		
		this.selectedDateTime = selectedDateTime;
		this.minDateTime = minDateTime;
		this.maxDateTime = maxDateTime;
				
		initView();
	}
	
	private void initView()
	{
		TextView tvOK = (TextView)findViewById(R.id.tvOK);
		tvOK.setOnClickListener(new View.OnClickListener() 
		{
			@Override
			public void onClick(View v)
			{
				if (listener != null)
				{
					listener.onOK(controller.getCurrentSelectedDateTime());
				}
				dismiss();
			}
		});
		TextView tvCancel = (TextView)findViewById(R.id.tvCancel);
		tvCancel.setOnClickListener(new View.OnClickListener() 
		{
			@Override
			public void onClick(View v)
			{
				dismiss();
			}
		});
		
		llTimePicker = (LinearLayout)findViewById(R.id.llTimePicker);
		controller = new DatePickerController(getContext(), selectedDateTime, minDateTime, maxDateTime);
		View view = controller.getContentView();
		// The controller's view is given full width and its own height, so it fills the container
		// horizontally.
		LinearLayout.LayoutParams p = new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT,
				LayoutParams.WRAP_CONTENT);
		view.setLayoutParams(p);
		llTimePicker.addView(view);
	}
}
