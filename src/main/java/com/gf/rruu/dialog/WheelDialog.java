/*
 * Shows a bottom-aligned, cancelable dialog that displays the given strings in a non-cyclic
 * WheelView through a CJCWheelAdapter, with three rows visible at a time.
 */
package com.gf.rruu.dialog;

import android.content.Context;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.widget.TextView;

import com.gf.rruu.R;
import com.third.wheel.CJCWheelAdapter;
import com.third.wheel.WheelView;

import java.util.List;

public class WheelDialog extends BaseDialog 
{
	private static int default_width = LayoutParams.MATCH_PARENT; 
	private static int default_height = LayoutParams.WRAP_CONTENT;
	/**
	 * Kept by reference; the wheel adapter is built on this same list.
	 */
	private List<String> dataList;
	
	public interface ProductOrderConfirmWheelDialogListener 
	{
		void onOK(String item);
	}
	
	public ProductOrderConfirmWheelDialogListener listener;
	
	public WheelDialog(Context context, List<String> dataList) 
	{
		super(context, default_width, default_height, R.layout.dialog_product_order_confirm_wheel, R.style.DialogStyle2, Gravity.BOTTOM);
		
		// Must be assigned before initView, which builds the adapter from this list.
		this.dataList = dataList;
		
		setCancelable(true);		
		initView();
	}
	
	private void initView()
	{
		TextView tvOK = (TextView)findViewById(R.id.tvOK);
		WheelView wheel = (WheelView)findViewById(R.id.wheel);
		
		wheel.setCyclic(false);
		wheel.setVisibleItems(3);
		// TEXT_SIZE is a public field written directly on this WheelView instance before the
		// adapter is attached.
		wheel.TEXT_SIZE = 45;
		CJCWheelAdapter adapter = new CJCWheelAdapter(dataList);
		wheel.setAdapter(adapter);
		
		tvOK.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
			}
		});
	}
	
}
