// Stand-in for the app's copied wheel-picker library: shows the visible items around the chosen one (highlighted); a drag, fling or tap changes it.
package com.third.wheel;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;

public class WheelView extends View {
	/** text size in px */
	public int TEXT_SIZE = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, 16, getResources().getDisplayMetrics());
	private CJCWheelAdapter adapter;
	private boolean cyclic;
	private int visibleItems = 5;
	private int currentItem;
	/** how far the items are dragged down, in px */
	private float dragOffset;
	private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
	private final GestureDetector detector = new GestureDetector(getContext(), new GestureDetector.SimpleOnGestureListener() {
		@Override
		public boolean onDown(MotionEvent e) {
			return true;
		}

		@Override
		public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX, float distanceY) {
			dragOffset -= distanceY;
			if (!cyclic) { // not past the first or last item
				dragOffset = Math.max((currentItem - itemsCount() + 1) * itemHeight(), Math.min(currentItem * itemHeight(), dragOffset));
			}
			invalidate();
			return true;
		}

		@Override
		public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY) {
			settle((int) (velocityY / (itemHeight() * 10)));
			return true;
		}

		@Override
		public boolean onSingleTapUp(MotionEvent e) {
			setCurrentItem(currentItem + Math.round((e.getY() - getHeight() / 2f) / itemHeight()));
			return true;
		}
	});

	public WheelView(Context context) {
		super(context);
	}

	public WheelView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public WheelView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}

	public void setAdapter(CJCWheelAdapter adapter) {
		this.adapter = adapter;
		setCurrentItem(currentItem);
		requestLayout();
	}

	public void setCyclic(boolean cyclic) {
		this.cyclic = cyclic;
		invalidate();
	}

	public void setVisibleItems(int count) {
		visibleItems = count;
		requestLayout();
	}

	public void setCurrentItem(int index) {
		int count = itemsCount();
		if (count > 0) {
			currentItem = cyclic ? (index % count + count) % count : Math.max(0, Math.min(count - 1, index));
		} else {
			currentItem = 0;
		}
		dragOffset = 0;
		invalidate();
	}

	public int getCurrentItem() {
		return currentItem;
	}

	private int itemsCount() {
		return adapter == null ? 0 : adapter.getItemsCount();
	}

	private int itemHeight() {
		return TEXT_SIZE * 2;
	}

	/** ends a drag on the nearest item, moved by extra items more (a fling) */
	private void settle(int extra) {
		setCurrentItem(currentItem - Math.round(dragOffset / itemHeight()) - extra);
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		paint.setTextSize(TEXT_SIZE);
		float width = 0;
		for (int i = 0; i < itemsCount(); i++) {
			width = Math.max(width, paint.measureText(adapter.getItem(i)));
		}
		setMeasuredDimension(resolveSize((int) width + TEXT_SIZE * 2, widthMeasureSpec),
				resolveSize(visibleItems * itemHeight() + getPaddingTop() + getPaddingBottom(), heightMeasureSpec));
	}

	@Override
	protected void onDraw(Canvas canvas) {
		int count = itemsCount();
		int h = itemHeight();
		float centerY = getHeight() / 2f;
		paint.setTextSize(TEXT_SIZE);
		paint.setTextAlign(Paint.Align.CENTER);
		paint.setColor(Color.LTGRAY);
		canvas.drawLine(0, centerY - h / 2f, getWidth(), centerY - h / 2f, paint);
		canvas.drawLine(0, centerY + h / 2f, getWidth(), centerY + h / 2f, paint);
		int shift = Math.round(dragOffset / h);
		for (int i = -visibleItems / 2 - 1; i <= visibleItems / 2 + 1; i++) {
			int index = currentItem - shift + i;
			if (cyclic && count > 0) {
				index = (index % count + count) % count;
			}
			if (index < 0 || index >= count) {
				continue;
			}
			float y = centerY + i * h + (dragOffset - shift * h);
			boolean chosen = i == 0;
			paint.setColor(chosen ? Color.BLACK : Color.GRAY);
			paint.setFakeBoldText(chosen);
			canvas.drawText(adapter.getItem(index), getWidth() / 2f, y - (paint.ascent() + paint.descent()) / 2, paint);
		}
		paint.setFakeBoldText(false);
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		if (event.getActionMasked() == MotionEvent.ACTION_DOWN) {
			getParent().requestDisallowInterceptTouchEvent(true);
		}
		detector.onTouchEvent(event);
		int action = event.getActionMasked();
		if ((action == MotionEvent.ACTION_UP || action == MotionEvent.ACTION_CANCEL) && dragOffset != 0) {
			settle(0);
		}
		return true;
	}
}
