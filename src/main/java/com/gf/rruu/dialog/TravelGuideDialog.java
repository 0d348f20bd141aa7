/*
 * Shows a full-screen, cancelable overlay with two images placed by computed left margins. Tapping
 * the llTravelGuide container or the guide image saves "Is_Have_Travel" as "0" and dismisses the
 * dialog. Only the guide image first calls gotoTravel on guideListener. The margins come from
 * DataMgr's dip2px and screenWidth, so those values must be ready before construction.
 */
package com.gf.rruu.dialog;

import android.content.Context;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.gf.rruu.R;
import com.gf.rruu.common.PreferenceHelper;
import com.gf.rruu.mgr.DataMgr;

public class TravelGuideDialog extends BaseDialog {
	private static int default_width = LayoutParams.MATCH_PARENT; 
	private static int default_height = LayoutParams.MATCH_PARENT;
	private Context mContext;
	private LinearLayout llTravelGuide;
	private ImageView ivTravelGuide;
	private ImageView ivTravelWelcome;
	
	public interface TravelGuideDialogListener {
		public void gotoTravel();
	}
	
	public TravelGuideDialogListener guideListener;
	
	public TravelGuideDialog(Context context) {
		super(context, default_width, default_height, R.layout.dialog_travel_guide, R.style.DialogStyle2, Gravity.CENTER);
		setCancelable(true);
		mContext = context;
		initView();
	}
	
	private void initView() {
		llTravelGuide = (LinearLayout)findViewById(R.id.llTravelGuide);
		ivTravelGuide = (ImageView)findViewById(R.id.ivTravelGuide);
		ivTravelWelcome = (ImageView)findViewById(R.id.ivTravelWelcome);
		
		// The welcome image gets a left inset of 40 dp, converted to pixels by dip2px.
		int left = DataMgr.dip2px(40);
		LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
		lp.setMargins(left, 0, 0, 0);
		ivTravelWelcome.setLayoutParams(lp);
		
		// The guide image sits a quarter of the screen width plus 20 dp from the left; on a 1080
		// px wide screen that is 270 px plus the pixel value of 20 dp.
		int leftGuide = (DataMgr.screenWidth / 4) + DataMgr.dip2px(20);
		LinearLayout.LayoutParams lpGuide = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
		lpGuide.setMargins(leftGuide, 0, 0, 0);
		ivTravelGuide.setLayoutParams(lpGuide);
		
		llTravelGuide.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				PreferenceHelper.saveToSharedPreferences("Is_Have_Travel", "0");
				dismiss();
			}
		});
		
		ivTravelGuide.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				// The listener runs before the preference write and dismiss, so it is called while
				// the dialog is still showing.
				if (guideListener != null) {
					guideListener.gotoTravel();
				}
				PreferenceHelper.saveToSharedPreferences("Is_Have_Travel", "0");
				dismiss();
			}
		});
	}
	
	@Override
	public void onDetachedFromWindow() {
		super.onDetachedFromWindow();
	}
}
