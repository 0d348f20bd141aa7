package com.gf.rruu.activity;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.TextView;

import com.gf.rruu.R;
import com.gf.rruu.dialog.WaitingDialog;

import java.util.ArrayList;
import java.util.List;

/**
 * Base of the app's screens: keeps the list of open screens, the top navigation bar of the layouts
 * that include top_nav_bar, and the waiting dialog.
 */
public class BaseActivity extends Activity {

	/**
	 * Every screen that is created and not yet destroyed, oldest first.
	 */
	public static List<Activity> activityList = new ArrayList<Activity>();

	protected Context mContext;
	protected Context context;
	protected TextView topNavBarTitle;
	protected Handler mHandler = new Handler();
	private WaitingDialog waitingDialog;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		mContext = this;
		context = this;
		activityList.add(this);
	}

	@Override
	protected void onDestroy() {
		dismissWaitingDialog();
		activityList.remove(this);
		super.onDestroy();
	}

	@SuppressWarnings("unchecked")
	public <T extends View> T findView(int id) {
		return (T) findViewById(id);
	}

	/**
	 * Shows the title; the back arrow calls topNavBarBackClicked, then closes the screen.
	 */
	protected void initTopBar(String title) {
		topNavBarTitle = findView(R.id.topNavBarTitle);
		if (topNavBarTitle != null) {
			topNavBarTitle.setText(title);
		}
		View back = findView(R.id.topNavBarLeftBack);
		if (back != null) {
			back.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					topNavBarBackClicked();
					finish();
				}
			});
		}
	}

	/**
	 * Title plus a text button on the right, which calls topNavBarRightClicked.
	 */
	protected void initTopBar(String title, String rightText) {
		initTopBar(title);
		TextView tvRight = findView(R.id.topNavBarRightText);
		if (tvRight != null) {
			tvRight.setText(rightText);
			initRightButton(tvRight);
		}
	}

	/**
	 * Title plus an image button on the right, which calls topNavBarRightClicked.
	 */
	protected void initTopBar(String title, int rightImageId) {
		initTopBar(title);
		ImageView ivRight = findView(R.id.topNavBarRightImg);
		if (ivRight != null) {
			ivRight.setImageResource(rightImageId);
			initRightButton(ivRight);
		}
	}

	private void initRightButton(View view) {
		view.setVisibility(View.VISIBLE);
		view.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				topNavBarRightClicked();
			}
		});
	}

	protected void setTopBarTitle(String title) {
		if (topNavBarTitle != null) {
			topNavBarTitle.setText(title);
		}
	}

	protected void setTitleText(String title) {
		initTopBar(title);
	}

	protected void topNavBarBackClicked() {
	}

	protected void topNavBarRightClicked() {
	}

	protected void setTranslucentStatus(boolean on) {
		Window win = getWindow();
		WindowManager.LayoutParams winParams = win.getAttributes();
		if (on) {
			winParams.flags |= WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS;
		} else {
			winParams.flags &= ~WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS;
		}
		win.setAttributes(winParams);
	}

	public void showWaitingDialog(Context context) {
		showWaitingDialog(context, true);
	}

	public void showWaitingDialog(Context context, boolean isCancel) {
		if (waitingDialog == null || !waitingDialog.isShowing()) {
			waitingDialog = new WaitingDialog(context, isCancel);
			waitingDialog.show();
		}
	}

	public void dismissWaitingDialog() {
		if (waitingDialog != null && waitingDialog.isShowing()) {
			waitingDialog.dismiss();
		}
		waitingDialog = null;
	}
}
