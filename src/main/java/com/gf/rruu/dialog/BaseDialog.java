package com.gf.rruu.dialog;

import android.app.Dialog;
import android.content.Context;
import android.view.Window;
import android.view.WindowManager;

/**
 * Base of the app's dialogs: the given layout in the given style, sized and placed on the screen
 * by width, height (pixels or a LayoutParams constant) and gravity.
 */
public class BaseDialog extends Dialog {

	protected Context context;

	public BaseDialog(Context context, int width, int height, int layout, int style, int gravity) {
		super(context, style);
		this.context = context;
		setContentView(layout);
		Window window = getWindow();
		WindowManager.LayoutParams params = window.getAttributes();
		params.width = width;
		params.height = height;
		params.gravity = gravity;
		window.setAttributes(params);
	}
}
