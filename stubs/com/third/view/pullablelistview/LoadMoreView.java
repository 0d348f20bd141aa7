// Stand-in for the app's copied pull-to-refresh widget library: the load-more footer that its pullable lists add.
package com.third.view.pullablelistview;

import android.content.Context;
import android.graphics.Color;
import android.view.Gravity;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

/** A running part (spinner + "正在加载...") and a finished part ("已经全部加载完毕") in llContent, which is what
 * gets hidden (a list gives a hidden footer its full height, so the footer itself stays visible). */
class LoadMoreView extends LinearLayout {
	final LinearLayout llContent;
	final LinearLayout llRunning;
	final TextView tvFinished;

	LoadMoreView(Context context) {
		super(context);
		llContent = new LinearLayout(context);
		llContent.setOrientation(VERTICAL);
		llContent.setGravity(Gravity.CENTER);
		int pad = (int) (10 * getResources().getDisplayMetrics().density);
		llContent.setPadding(0, pad, 0, pad);
		addView(llContent, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));

		llRunning = new LinearLayout(context);
		llRunning.setGravity(Gravity.CENTER);
		ProgressBar pbLoading = new ProgressBar(context);
		llRunning.addView(pbLoading, new LayoutParams(pad * 2, pad * 2));
		llRunning.addView(hint(context, "正在加载..."));
		llContent.addView(llRunning);

		tvFinished = hint(context, "已经全部加载完毕");
		llContent.addView(tvFinished);
	}

	private static TextView hint(Context context, String text) {
		TextView tv = new TextView(context);
		tv.setText(text);
		tv.setTextColor(Color.GRAY);
		tv.setPadding(20, 0, 20, 0);
		return tv;
	}
}
