/*
 * Builds a dialog of tappable text rows anchored to the bottom of the screen. builder must be
 * called first, because it creates the dialog and the row container that every other method uses.
 * addSheetItem then appends rows in order, and show displays the dialog. Tapping a row calls its
 * listener with the row's 1-based position and then dismisses the dialog. The cancel button
 * dismisses it without a callback.
 */
package com.gf.rruu.dialog;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.gf.rruu.R;
import com.gf.rruu.mgr.DataMgr;

/**
 * 底部弹出的选项列表：builder() 之后逐项 addSheetItem，再 show()；点选项或“取消”都会关闭
 */
public class ActionSheetDialog {

	private Context context;
	private Dialog dialog;
	private LinearLayout llContent;

	public ActionSheetDialog(Context context) {
		this.context = context;
	}

	public ActionSheetDialog builder() {
		dialog = new Dialog(context, R.style.DialogStyle2);
		dialog.setContentView(R.layout.dialog_action_sheet);
		llContent = (LinearLayout) dialog.findViewById(R.id.llContent);
		dialog.findViewById(R.id.tvCancel).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				dialog.dismiss();
			}
		});
		Window window = dialog.getWindow();
		WindowManager.LayoutParams params = window.getAttributes();
		// Full width and wrap-content height with BOTTOM gravity pin the sheet to the lower edge
		// of the screen.
		params.width = ViewGroup.LayoutParams.MATCH_PARENT;
		params.height = ViewGroup.LayoutParams.WRAP_CONTENT;
		params.gravity = Gravity.BOTTOM;
		window.setAttributes(params);
		return this;
	}

	public ActionSheetDialog setCancelable(boolean cancel) {
		dialog.setCancelable(cancel);
		return this;
	}

	public ActionSheetDialog setCanceledOnTouchOutside(boolean cancel) {
		dialog.setCanceledOnTouchOutside(cancel);
		return this;
	}

	/**
	 * 添加一项；which 为该项的序号，从 1 开始
	 */
	public ActionSheetDialog addSheetItem(String title, SheetItemColor color, final OnSheetItemClickListener listener) {
		// The position comes from the rows already present, so the third item added reports 3.
		final int which = llContent.getChildCount() + 1;
		TextView tvItem = new TextView(context);
		tvItem.setText(title);
		tvItem.setTextSize(18);
		tvItem.setGravity(Gravity.CENTER);
		tvItem.setTextColor(Color.parseColor(color.getName()));
		tvItem.setBackgroundColor(Color.WHITE);
		LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, DataMgr.dip2px(50));
		// Rows after the first sit 1 px lower, leaving a one-pixel gap between rows.
		params.topMargin = which > 1 ? 1 : 0;
		tvItem.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (listener != null) {
					// The listener runs before dismiss, so the dialog is still open while it runs.
					listener.onClick(which);
				}
				dialog.dismiss();
			}
		});
		llContent.addView(tvItem, params);
		return this;
	}

	public void show() {
		dialog.show();
	}

	public interface OnSheetItemClickListener {
		void onClick(int which);
	}

	public enum SheetItemColor {
		/**
		 * The hex string is parsed by Color.parseColor when each row is added.
		 */
		Blue("#037BFF");

		private String name;

		SheetItemColor(String name) {
			this.name = name;
		}

		public String getName() {
			return name;
		}
	}
}
