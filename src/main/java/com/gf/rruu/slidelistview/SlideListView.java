package com.gf.rruu.slidelistview;

import android.content.Context;
import android.database.DataSetObserver;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.ListAdapter;

import com.third.view.pullablelistview.PullableUpAndDownListView;

/**
 * A pull-to-refresh list (inside PullToRefreshLayout, with the load-more footer of
 * PullableUpAndDownListView) whose rows, built by a SlideBaseAdapter, slide sideways on a
 * horizontal drag to show their back views. A row opens when dragged past half of its back view,
 * else it closes again. While a row is open, a touch anywhere but on its back view only closes it;
 * a data change closes it too.
 */
public class SlideListView extends PullableUpAndDownListView {

	public enum SlideMode {
		/** rows show their left back view */
		LEFT,
		/** rows show their right back view */
		RIGHT,
		/** rows show the back view of the side they are dragged to */
		BOTH
	}

	private SlideMode slideMode = SlideMode.RIGHT;
	private boolean canPullDown = true;
	private int touchSlop;

	private SlideItemView touchedItem;
	private SlideItemView openItem;
	private long downTime;
	private float downX, downY;
	private int startOffset;
	private boolean sliding;
	private boolean scrolling;
	/** the gesture that closed an open row does nothing else */
	private boolean closing;

	private ListAdapter observedAdapter;
	private final DataSetObserver closeObserver = new DataSetObserver() {
		@Override
		public void onChanged() {
			closeOpenItem(false);
		}

		@Override
		public void onInvalidated() {
			closeOpenItem(false);
		}
	};

	public SlideListView(Context context) {
		super(context);
		init();
	}

	public SlideListView(Context context, AttributeSet attrs) {
		super(context, attrs);
		init();
	}

	public SlideListView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		init();
	}

	private void init() {
		touchSlop = ViewConfiguration.get(getContext()).getScaledTouchSlop();
	}

	public void setSlideMode(SlideMode slideMode) {
		this.slideMode = slideMode;
	}

	/**
	 * false: the surrounding PullToRefreshLayout does not refresh on a pull down.
	 */
	public void setCanPullDown(boolean canPullDown) {
		this.canPullDown = canPullDown;
	}

	@Override
	public boolean canScrollVertically(int direction) {
		// PullToRefreshLayout pulls down only when the list can't scroll up any further
		if (direction < 0 && !canPullDown) {
			return true;
		}
		return super.canScrollVertically(direction);
	}

	@Override
	public void setAdapter(ListAdapter adapter) {
		if (observedAdapter != null) {
			observedAdapter.unregisterDataSetObserver(closeObserver);
		}
		observedAdapter = adapter;
		if (adapter != null) {
			adapter.registerDataSetObserver(closeObserver);
		}
		super.setAdapter(adapter);
	}

	@Override
	public boolean onInterceptTouchEvent(MotionEvent ev) {
		return handleSlide(ev) || super.onInterceptTouchEvent(ev);
	}

	@Override
	public boolean onTouchEvent(MotionEvent ev) {
		if (handleSlide(ev)) {
			return true;
		}
		return super.onTouchEvent(ev);
	}

	/**
	 * Returns true while a row is being slid or the gesture only closes an open row: the list then
	 * neither scrolls nor clicks.
	 */
	private boolean handleSlide(MotionEvent ev) {
		switch (ev.getActionMasked()) {
		case MotionEvent.ACTION_DOWN:
			if (ev.getDownTime() == downTime) {
				// the same down again: onTouchEvent after onInterceptTouchEvent
				return closing;
			}
			downTime = ev.getDownTime();
			downX = ev.getX();
			downY = ev.getY();
			sliding = false;
			scrolling = false;
			closing = false;
			touchedItem = itemAt((int) ev.getX(), (int) ev.getY());
			if (openItem != null && !(openItem == touchedItem && onBackView(openItem, ev.getX()))) {
				closeOpenItem(true);
				closing = true;
				return true;
			}
			return false;
		case MotionEvent.ACTION_MOVE:
			if (closing) {
				return true;
			}
			float dx = ev.getX() - downX;
			float dy = ev.getY() - downY;
			if (!sliding && !scrolling) {
				if (Math.abs(dy) > touchSlop && Math.abs(dy) >= Math.abs(dx)) {
					scrolling = true;
				} else if (touchedItem != null && Math.abs(dx) > touchSlop && maxOffset(touchedItem) > minOffset(touchedItem)) {
					sliding = true;
					startOffset = touchedItem.getOffset();
					downX = ev.getX();
					dx = 0;
					// the list drops its pressed row and pending click
					MotionEvent cancel = MotionEvent.obtain(ev);
					cancel.setAction(MotionEvent.ACTION_CANCEL);
					super.onTouchEvent(cancel);
					cancel.recycle();
					getParent().requestDisallowInterceptTouchEvent(true);
				}
			}
			if (sliding) {
				int offset = (int) (startOffset + dx);
				touchedItem.setOffset(Math.max(minOffset(touchedItem), Math.min(maxOffset(touchedItem), offset)));
				return true;
			}
			return false;
		case MotionEvent.ACTION_UP:
		case MotionEvent.ACTION_CANCEL:
			if (closing) {
				closing = false;
				return true;
			}
			if (sliding) {
				sliding = false;
				int offset = touchedItem.getOffset();
				int target = 0;
				if (offset < 0 && offset < minOffset(touchedItem) / 2) {
					target = minOffset(touchedItem);
				} else if (offset > 0 && offset > maxOffset(touchedItem) / 2) {
					target = maxOffset(touchedItem);
				}
				touchedItem.slideTo(target);
				openItem = target == 0 ? null : touchedItem;
				return true;
			}
			return false;
		}
		return false;
	}

	private SlideItemView itemAt(int x, int y) {
		int position = pointToPosition(x, y);
		if (position == INVALID_POSITION) {
			return null;
		}
		View child = getChildAt(position - getFirstVisiblePosition());
		return child instanceof SlideItemView ? (SlideItemView) child : null;
	}

	/** whether x (in list coordinates) lies on the back view that the open item shows */
	private boolean onBackView(SlideItemView item, float x) {
		float itemX = x - item.getLeft();
		int offset = item.getOffset();
		return offset < 0 ? itemX >= item.getWidth() + offset : itemX <= offset;
	}

	/** the furthest left the front may go: showing the right back view */
	private int minOffset(SlideItemView item) {
		return slideMode == SlideMode.LEFT ? 0 : -item.getRightBackWidth();
	}

	/** the furthest right the front may go: showing the left back view */
	private int maxOffset(SlideItemView item) {
		return slideMode == SlideMode.RIGHT ? 0 : item.getLeftBackWidth();
	}

	private void closeOpenItem(boolean animate) {
		if (openItem != null) {
			if (animate) {
				openItem.slideTo(0);
			} else {
				openItem.setOffset(0);
			}
			openItem = null;
		}
	}
}
