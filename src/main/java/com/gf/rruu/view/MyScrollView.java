/*
 * A ScrollView that reports its vertical position to a listener, but only after it has moved more
 * than GAP (50 px) from the last report. Touch events are checked directly, and after the finger
 * lifts a Handler keeps sampling to follow a fling.
 */
package com.gf.rruu.view;

import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.ScrollView;

public class MyScrollView extends  ScrollView {  
	private Context mContext;

	public interface OnScrollViewListener {
		void onScroll(int scrollY);
	}

	private OnScrollViewListener onScrollListener;
	public MyScrollView(Context context) {
		this(context, null);
		this.mContext = context;
	}

	public MyScrollView(Context context, AttributeSet attrs) {
		this(context, attrs, 0);
		this.mContext = context;
	}

	public MyScrollView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		this.mContext = context;
	}

	public void setOnScrollViewListener(OnScrollViewListener onScrollListener) {
		this.onScrollListener = onScrollListener;
	}

	@Override
	public boolean onTouchEvent(MotionEvent ev) {
		// Checked on every touch event; e.g. lastScrollY 0 and scrollY 80 reports 80 and stores
		// it.
		if (onScrollListener != null && Math.abs(lastScrollY - this.getScrollY()) > GAP) {
			lastScrollY = this.getScrollY();
			onScrollListener.onScroll(this.getScrollY());
		}
		switch (ev.getAction()) {
		case MotionEvent.ACTION_UP:
			// Starts sampling 50 ms after the finger lifts, while a fling may still be moving the
			// view.
			handler.sendMessageDelayed(handler.obtainMessage(), 50);
			break;
		}
		return super.onTouchEvent(ev);
	}


	/**
	 * Shared by the touch path and the Handler, so a report from either raises the threshold for
	 * both.
	 */
	private  int lastScrollY;
	private  final int GAP=50;
	// 抬手后继续跟踪惯性滚动，直到位置不再明显变化
	private Handler handler = new Handler() {

		public void handleMessage(Message msg) {
			int scrollY = MyScrollView.this.getScrollY();

			if(lastScrollY != scrollY)
			{	
				// Polling repeats only while each 50 ms step moves more than GAP; e.g. last 100,
				// now 130 reports nothing and stops.
				if(Math.abs(lastScrollY - scrollY) > GAP)
				{
					if (onScrollListener != null) {
						onScrollListener.onScroll(scrollY);
					}
					lastScrollY = scrollY;
					handler.sendMessageDelayed(handler.obtainMessage(), GAP);
				}
			}
			
			if (onScrollListener != null && Math.abs(lastScrollY - scrollY) > GAP )
			{
				onScrollListener.onScroll(scrollY);
			}

		};

	};
	

}
