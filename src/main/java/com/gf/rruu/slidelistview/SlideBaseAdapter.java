package com.gf.rruu.slidelistview;

import android.content.Context;
import android.graphics.Color;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.FrameLayout;

/**
 * Adapter of a SlideListView. Its rows come from createConvertView: the front view lies over the
 * back views, and SlideListView moves the front aside to show the back view of that side (for
 * example a delete button on the right). A back view id of 0 means that side has none.
 */
public abstract class SlideBaseAdapter extends BaseAdapter {

	private Context context;

	public SlideBaseAdapter(Context context) {
		this.context = context;
	}

	public abstract int getFrontViewId(int position);

	public abstract int getLeftBackViewId(int position);

	public abstract int getRightBackViewId(int position);

	/**
	 * Builds the row for position; the views of all three layouts can be found in it by id.
	 */
	protected View createConvertView(int position) {
		SlideItemView item = new SlideItemView(context);
		LayoutInflater inflater = LayoutInflater.from(context);
		if (getLeftBackViewId(position) != 0) {
			item.leftBackView = inflater.inflate(getLeftBackViewId(position), item, false);
			item.addView(item.leftBackView, backParams(Gravity.LEFT));
		}
		if (getRightBackViewId(position) != 0) {
			item.rightBackView = inflater.inflate(getRightBackViewId(position), item, false);
			item.addView(item.rightBackView, backParams(Gravity.RIGHT));
		}
		item.frontView = inflater.inflate(getFrontViewId(position), item, false);
		// the front hides the back views while the row is closed
		if (item.frontView.getBackground() == null) {
			item.frontView.setBackgroundColor(Color.WHITE);
		}
		item.addView(item.frontView, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
				ViewGroup.LayoutParams.WRAP_CONTENT));
		return item;
	}

	private static FrameLayout.LayoutParams backParams(int gravity) {
		return new FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.MATCH_PARENT,
				gravity);
	}
}
