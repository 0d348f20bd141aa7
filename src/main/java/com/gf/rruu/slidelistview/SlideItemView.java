package com.gf.rruu.slidelistview;

import android.content.Context;
import android.view.View;
import android.widget.FrameLayout;

/**
 * A row of a SlideListView (built by SlideBaseAdapter.createConvertView): back views under a
 * front view that is moved sideways by offset pixels (negative shows the right back view).
 */
class SlideItemView extends FrameLayout {

	View frontView;
	View leftBackView;
	View rightBackView;
	private int offset;

	SlideItemView(Context context) {
		super(context);
	}

	int getOffset() {
		return offset;
	}

	void setOffset(int offset) {
		this.offset = offset;
		frontView.animate().cancel();
		frontView.setTranslationX(offset);
	}

	/** Moves the front to offset with a short animation. */
	void slideTo(int offset) {
		this.offset = offset;
		frontView.animate().translationX(offset).setDuration(150);
	}

	int getLeftBackWidth() {
		return leftBackView == null ? 0 : leftBackView.getWidth();
	}

	int getRightBackWidth() {
		return rightBackView == null ? 0 : rightBackView.getWidth();
	}
}
