/*
 * Shows a loading dialog whose image background is an AnimationDrawable, started in each
 * constructor and stopped when the dialog leaves the window. The one-argument constructor is
 * always cancelable; the other takes the cancelable flag from its caller.
 */
package com.gf.rruu.dialog;

import android.content.Context;
import android.graphics.drawable.AnimationDrawable;
import android.view.Gravity;
import android.view.ViewGroup.LayoutParams;
import android.widget.ImageView;

import com.gf.rruu.R;

public class WaitingDialog extends BaseDialog
{
	private static int default_width = LayoutParams.MATCH_PARENT; 
	private static int default_height = LayoutParams.WRAP_CONTENT;
	private ImageView ivLoading;
	
	public WaitingDialog(Context context) 
	{
		super(context, default_width, default_height, R.layout.dialog_loading_view, R.style.Loading_View, Gravity.CENTER);
		setCancelable(true);
		ivLoading = (ImageView)findViewById(R.id.ivLoading);
		// The cast requires the ivLoading background in dialog_loading_view to be an
		// AnimationDrawable; any other drawable throws ClassCastException here.
		AnimationDrawable anim = (AnimationDrawable)ivLoading.getBackground();
		anim.start();
	}
	
	public WaitingDialog(Context context, boolean isCancel)
	{
		super(context, default_width, default_height, R.layout.dialog_loading_view, R.style.Loading_View, Gravity.CENTER);
		setCancelable(isCancel);
		ivLoading = (ImageView)findViewById(R.id.ivLoading);
		AnimationDrawable anim = (AnimationDrawable)ivLoading.getBackground();
		anim.start();
	}
	
	@Override
	public void onDetachedFromWindow() 
	{
		super.onDetachedFromWindow();
		// Stopping the animation on detach keeps the frame animation from running after the
		// dialog's window is gone.
		if (ivLoading != null)
		{
			AnimationDrawable anim = (AnimationDrawable)ivLoading.getBackground();
			anim.stop();
		}
	}
	
}
