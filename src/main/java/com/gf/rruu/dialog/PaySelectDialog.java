/*
 * Shows a two-option payment picker and reports the chosen option to a listener. Tapping a row
 * sets paymentType to "0" or "1" and swaps the select/unselect icons. Tapping OK passes the
 * current paymentType to okListener, if one is set, and then dismisses. Cancel only dismisses, so
 * the listener hears nothing.
 */
package com.gf.rruu.dialog;

import android.content.Context;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.gf.rruu.R;

/**
 * 支付选择界面
 */
public class PaySelectDialog extends BaseDialog {
	private static int default_width = LayoutParams.WRAP_CONTENT;
	private static int default_height = LayoutParams.WRAP_CONTENT;

	/**
	 * Set by the caller after construction. It is read only when OK is tapped, so it can be
	 * assigned at any time before that.
	 */
	public PaySelectDialogListener okListener;
	
	private LinearLayout zhifubaoPay,wxPay;
	private ImageView zhiPaySelect,wxPaySelect;
	private TextView tvCancel,tvOk;
	/**
	 * Starts as "0", so OK with no row tapped reports the first option.
	 */
	private String paymentType = "0";
	
	public PaySelectDialog(Context context) {
		super(context, default_width, default_height, R.layout.dialog_pay_select,
				R.style.DialogStyle2, Gravity.CENTER);
		this.setCancelable(true);
		// Runs after the BaseDialog constructor has applied the layout, so every findViewById call
		// in initView can find its view.
		initView();
	}

	private void initView() {
		zhifubaoPay = (LinearLayout) findViewById(R.id.zhifubaoPay);
		wxPay = (LinearLayout) findViewById(R.id.wxPay);
		zhiPaySelect = (ImageView) findViewById(R.id.zhiPaySelect);
		wxPaySelect = (ImageView) findViewById(R.id.wxPaySelect);
		tvCancel = (TextView) findViewById(R.id.tvCancel);
		tvOk = (TextView) findViewById(R.id.tvOk);
		zhifubaoPay.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// The value is set first and the icons second. Only the string is reported; the
				// icons are just visual state.
				paymentType = "0";
				zhiPaySelect.setImageResource(R.drawable.select);
				wxPaySelect.setImageResource(R.drawable.unselect);
			}
		});
		wxPay.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				paymentType = "1";
				zhiPaySelect.setImageResource(R.drawable.unselect);
				wxPaySelect.setImageResource(R.drawable.select);
			}
		});
		tvOk.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// A null listener is allowed. The dialog still closes without reporting a choice.
				if(okListener != null){
					okListener.onOK(paymentType);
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

	@Override
	public void onDetachedFromWindow() {
		super.onDetachedFromWindow();
	}

	public interface PaySelectDialogListener {
		void onOK(String paytype);
	}
}
