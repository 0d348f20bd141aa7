/*
 * Shows a non-cancelable dialog with up to three NumberPickers. A picker's row appears only when
 * the list given to setData holds a bean whose norm_name matches that row's string. On OK, each
 * picker's value is written back into the matching bean's t_buy_count and the listener is
 * notified. The constructor binds the views through initView, so setData must be called after
 * construction. The list is held by reference, so the caller's own beans carry the new counts when
 * onOK fires.
 */
package com.gf.rruu.dialog;

import android.content.Context;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.widget.LinearLayout;
import android.widget.NumberPicker;
import android.widget.TextView;

import com.gf.rruu.R;
import com.gf.rruu.bean.TransferDistSuitSubCategoryBean;

import java.util.List;

public class TransferSuitDialog extends BaseDialog
{
	private static int default_width = LayoutParams.MATCH_PARENT; 
	private static int default_height = LayoutParams.WRAP_CONTENT;
	private NumberPicker pickerPersion, pickerChild, pickerBaby;
	private LinearLayout llPersion, llChild, llBaby;
	/**
	 * Set by setData and kept by reference; the OK handler mutates these same bean objects.
	 */
	private List<TransferDistSuitSubCategoryBean> dataList;
	
	public interface SuitOKListener 
	{
		public void onOK();
	}
	
	public SuitOKListener listener;
	
	public TransferSuitDialog(Context context) 
	{
		super(context, default_width, default_height, R.layout.dialog_transfer_suit, R.style.DialogStyle2, Gravity.CENTER);
		setCancelable(false);
				
		initView();
	}
	
	public void setData(List<TransferDistSuitSubCategoryBean> dataList)
	{
		this.dataList = dataList;
		// All three rows start hidden, so a row shows only if some bean matches its string; a list
		// with none of the three names leaves only the buttons visible.
		llPersion.setVisibility(View.GONE);
		llChild.setVisibility(View.GONE);
		llBaby.setVisibility(View.GONE);		
		for (TransferDistSuitSubCategoryBean bean : dataList)
		{
			if (bean.norm_name.equals("成人"))
			{
				llPersion.setVisibility(View.VISIBLE);
				// This picker's range starts at 1 while the other two start at 0, so a count of at
				// least one is always reported for this category; every range tops out at 10.
				pickerPersion.setMinValue(1);
				pickerPersion.setMaxValue(10);
			}
			else if (bean.norm_name.equals("儿童"))
			{
				llChild.setVisibility(View.VISIBLE);
				pickerChild.setMinValue(0);
				pickerChild.setMaxValue(10);
			}
			else if (bean.norm_name.equals("婴儿"))
			{
				llBaby.setVisibility(View.VISIBLE);
				pickerBaby.setMinValue(0);
				pickerBaby.setMaxValue(10);
			}
		}
	}
	
	private void initView()
	{
		TextView tvOK = (TextView)findViewById(R.id.tvOK);
		tvOK.setOnClickListener(new View.OnClickListener() 
		{
			@Override
			public void onClick(View v)
			{
				// Counts are written back only when a listener is set; without one the beans stay
				// unchanged and the dialog just closes.
				if (listener != null)
				{
					for (TransferDistSuitSubCategoryBean bean : dataList)
					{
						if (bean.norm_name.equals("成人"))
						{
							bean.t_buy_count = pickerPersion.getValue();
						}
						else if (bean.norm_name.equals("儿童"))
						{
							bean.t_buy_count = pickerChild.getValue();
						}
						else if (bean.norm_name.equals("婴儿"))
						{
							bean.t_buy_count = pickerBaby.getValue();
						}
					}
					listener.onOK();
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
		pickerPersion = (NumberPicker)findViewById(R.id.pickerPersion);
		pickerChild = (NumberPicker)findViewById(R.id.pickerChild);
		pickerBaby = (NumberPicker)findViewById(R.id.pickerBaby);
		llPersion = (LinearLayout)findViewById(R.id.llPersion);
		llChild = (LinearLayout)findViewById(R.id.llChild);
		llBaby = (LinearLayout)findViewById(R.id.llBaby);
	}
	
}
