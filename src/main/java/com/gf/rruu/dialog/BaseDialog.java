package com.gf.rruu.dialog;

import android.app.Dialog;
import android.content.Context;
import android.view.Window;
import android.view.WindowManager;

/**
 * Base of the app's dialogs: the given layout in the given style, sized and placed on the screen
 * by width, height (dp, or a LayoutParams constant) and gravity.
 */
public class BaseDialog extends Dialog {

	protected Context context;

	public BaseDialog(Context context, int width, int height, int layout, int style, int gravity) {
		super(context, style);
		this.context = context;
		setContentView(layout);
		Window window = getWindow();
		WindowManager.LayoutParams params = window.getAttributes();
		float density = context.getResources().getDisplayMetrics().density;
		params.width = width > 0 ? (int) (width * density) : width;
		params.height = height > 0 ? (int) (height * density) : height;
		params.gravity = gravity;
		window.setAttributes(params);
	}
}
