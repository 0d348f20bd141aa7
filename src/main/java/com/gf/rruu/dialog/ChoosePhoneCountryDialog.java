/*
 * Shows a wheel of strings in a bottom sheet, starting at initIndex. OK passes the wheel's current
 * position to the listener and closes; Cancel only closes. The caller maps the index back to its
 * own list.
 */
package com.gf.rruu.dialog;

import android.content.Context;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.widget.TextView;

import com.gf.rruu.R;
import com.gf.rruu.mgr.DataMgr;
import com.third.wheel.CJCWheelAdapter;
import com.third.wheel.WheelView;

import java.util.List;

public class ChoosePhoneCountryDialog extends BaseDialog {
	private static int default_width = LayoutParams.MATCH_PARENT;   
	private static int default_height = LayoutParams.WRAP_CONTENT;
	private List<String> dataList;
	/**
	 * The constructor always overwrites the default 0.
	 */
	private int initIndex = 0;
	public ChoosePhoneCountryDialogListener listener;

	public ChoosePhoneCountryDialog(Context context, List<String> dataList, int initIndex) {
		super(context, default_width, default_height,
				R.layout.dialog_choose_phone_country, R.style.DialogStyle2, Gravity.BOTTOM);
		this.dataList = dataList;
		this.initIndex = initIndex;
		setCancelable(true);
		initView();
	}

	private void initView() {
		TextView tvOK = (TextView) findViewById(R.id.tvOK);
		TextView tvCancel = (TextView) findViewById(R.id.tvCancel);
		final WheelView wheel = (WheelView) findViewById(R.id.wheel);
		// The wheel is not cyclic, so scrolling stops at the first and last entries. It shows five
		// rows, and text size is 16 dp converted to pixels.
		wheel.setCyclic(false);
		wheel.setVisibleItems(5);
		wheel.TEXT_SIZE = DataMgr.dip2px(16);
		wheel.setAdapter(new CJCWheelAdapter(dataList));
		// The position is used as given, with no range check.
		wheel.setCurrentItem(initIndex);
		tvOK.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (listener != null) {
					// The position in dataList, counted from 0.
					listener.onOK(wheel.getCurrentItem());
				}
				dismiss();
			}
		});
		tvCancel.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				dismiss();
			}
		});
	}

	public interface ChoosePhoneCountryDialogListener {
		void onOK(int index);
	}
}
