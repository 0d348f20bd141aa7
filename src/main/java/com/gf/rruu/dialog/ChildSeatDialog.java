/*
 * Edits child-seat counts in a bottom sheet on a separate list built from each bean's copy(),
 * leaving the caller's list alone until OK. OK sets each working bean's t_selected from t_count >
 * 0 and writes both fields back into the caller's list by position, then notifies okListener.
 * Cancel, back or an outside touch discards the working list.
 */
package com.gf.rruu.dialog;

import android.content.Context;
import android.content.DialogInterface;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.widget.Button;
import android.widget.ListView;
import android.widget.TextView;

import com.gf.rruu.R;
import com.gf.rruu.adapter.ChildSeatDialogAdapter;
import com.gf.rruu.bean.TransferOrderConfirmSelectBean;

import java.util.ArrayList;
import java.util.List;

public class ChildSeatDialog extends BaseDialog {
	private static int default_width = LayoutParams.MATCH_PARENT;   
	private static int default_height = LayoutParams.WRAP_CONTENT;
	private ListView listview;
	private TextView tvCancel;
	private Button btnOK;
	public ChildSeatDialogListener okListener;
	/**
	 * The caller's list, updated only by OK when okListener is set; its entries match dataList by
	 * position.
	 */
	private List<TransferOrderConfirmSelectBean> originalData;
	private List<TransferOrderConfirmSelectBean> dataList;
	
	public ChildSeatDialog(Context context, List<TransferOrderConfirmSelectBean> dataList) {
		super(context, default_width, default_height,
				R.layout.dialog_child_seat, R.style.DialogStyle2, Gravity.BOTTOM);
		originalData = dataList;
		this.dataList = new ArrayList<TransferOrderConfirmSelectBean>();
		// Built one-to-one, so both lists have the same length as long as the caller does not
		// resize its list afterward.
		for (TransferOrderConfirmSelectBean bean : dataList) {
			this.dataList.add(bean.copy());
		}
		
		setCancelable(true);
		initView();
	}
	
	private void initView() {
		listview = (ListView) findViewById(R.id.listview);
		tvCancel = (TextView) findViewById(R.id.tvCancel);
		btnOK = (Button) findViewById(R.id.btnOK);
		btnOK.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (okListener!=null) {
					int index = 0;
					for (TransferOrderConfirmSelectBean bean : dataList) {
						// For example, a count of 2 gives selected true and a count of 0 gives
						// false.
						if (bean.t_count>0) {
							bean.t_selected = true;
						}
						else {
							bean.t_selected = false;
						}
						// Without okListener this write-back is skipped, so OK then behaves like
						// Cancel.
						originalData.get(index).t_selected = bean.t_selected;
						originalData.get(index).t_count = bean.t_count;
						index++;
					}
					okListener.onOK();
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
		setOnDismissListener(new OnDismissListener() {
			@Override
			public void onDismiss(DialogInterface dialog) {

			}
		});
		ChildSeatDialogAdapter adapter = new ChildSeatDialogAdapter(context);
		// The adapter edits the working list, not originalData.
		adapter.setDataList(dataList);
		listview.setAdapter(adapter);
	}

	@Override
	public void onDetachedFromWindow() {
		super.onDetachedFromWindow();
	}

	public interface ChildSeatDialogListener {
		public void onOK();
	}
}
