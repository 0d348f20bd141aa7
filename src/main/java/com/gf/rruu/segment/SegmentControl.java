/*
 * Builds a horizontal row of equal-width text segments from the layout's text attribute and
 * highlights the segment at currentIndex. Each segment's click handler calls setCurrentIndex and
 * then notifies the listener. updateView recolours every child, so the colours shown follow
 * currentIndex.
 */
package com.gf.rruu.segment;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.gf.rruu.R;

/**
 * 分段选择控件。各段文字取自布局里的android:text，用“|”分开，如 android:text="华氏度|摄氏度"
 */
public class SegmentControl extends LinearLayout {

	public interface OnSegmentControlClickListener {
		void onSegmentControlClick(int index);
	}

	/**
	 * Starts at 0, so the first segment is highlighted before any click. setCurrentIndex does not
	 * check the range, and an index with no segment leaves every segment unselected.
	 */
	private int currentIndex = 0;
	private OnSegmentControlClickListener listener;

	public SegmentControl(Context context) {
		this(context, null);
	}

	public SegmentControl(Context context, AttributeSet attrs) {
		super(context, attrs);
		setOrientation(HORIZONTAL);
		TypedArray a = context.obtainStyledAttributes(attrs, new int[] { android.R.attr.text });
		CharSequence text = a.getText(0);
		a.recycle();
		if (text != null) {
			// Splits on a literal '|', escaped because split takes a regex; "A|B" gives segments 0
			// and 1.
			String[] items = text.toString().split("\\|");
			for (int i = 0; i < items.length; i++) {
				addSegment(items[i], i);
			}
		}
		updateView();
	}

	private void addSegment(String text, final int index) {
		TextView tv = new TextView(getContext());
		tv.setText(text);
		tv.setGravity(Gravity.CENTER);
		tv.setTextSize(14);
		tv.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Clicking the segment that is already selected does nothing, so the listener
				// hears only real changes; calling setCurrentIndex from code never notifies it.
				if (index != currentIndex) {
					setCurrentIndex(index);
					if (listener != null) {
						listener.onSegmentControlClick(index);
					}
				}
			}
		});
		addView(tv, new LayoutParams(0, LayoutParams.MATCH_PARENT, 1));
	}

	public void setCurrentIndex(int index) {
		currentIndex = index;
		updateView();
	}

	public void setOnSegmentControlClickListener(OnSegmentControlClickListener listener) {
		this.listener = listener;
	}

	private void updateView() {
		for (int i = 0; i < getChildCount(); i++) {
			TextView tv = (TextView) getChildAt(i);
			boolean selected = i == currentIndex;
			tv.setSelected(selected);
			tv.setBackgroundColor(getResources().getColor(selected ? R.color.orange_red : R.color.white));
			tv.setTextColor(getResources().getColor(selected ? R.color.white : R.color.orange_red));
		}
	}
}
