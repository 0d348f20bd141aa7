/*
 * Lets the user drag a container vertically by changing its translationY between 0 and
 * MAX_TRANSLATION_DISTANCE, and snaps it to the nearer end when the finger lifts. The range checks
 * treat that dimension as lying below 0. dispatchTouchEvent sees every event first, moves the view
 * when the gesture is mostly vertical and reports each new offset to the listener. canPullDown and
 * canPullUp block further movement once an end is reached, and outside code can reset them through
 * their setters.
 */
package com.gf.rruu.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.LinearLayout;

import com.gf.rruu.R;
import com.gf.rruu.mgr.DataMgr;

public class MainVideoContentContainer extends LinearLayout {
	private boolean canPullDown = true;
	private boolean canPullUp = true;
	private boolean isTranslationAction = false; // 是否向上、向下移动
	/**
	 * downX/downY mark where the gesture started and are used to test its direction; lastX/lastY
	 * hold the previous event's position and give the per-step delta.
	 */
	private float downX, downY, lastX, lastY;
	public MainVideoContentContainerContainerListener listener;

	private final float MAX_TRANSLATION_DISTANCE = getResources().getDimensionPixelSize(R.dimen.main_video_translation_view_max_y);

	public MainVideoContentContainer(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	@Override
	public boolean dispatchTouchEvent(MotionEvent motionEvent) {
		if (motionEvent.getAction() == MotionEvent.ACTION_DOWN) { // ACTION_DOWN
			lastY = motionEvent.getRawY();
			lastX = motionEvent.getRawX();

			downX = motionEvent.getRawX();
			downY = motionEvent.getRawY();

			isTranslationAction = false;
		} else if (motionEvent.getAction() == MotionEvent.ACTION_MOVE) { // ACTION_MOVE
			float nowY = motionEvent.getRawY();
			float nowX = motionEvent.getRawX();

			float distance = nowY - lastY;
			lastY = nowY;

			lastX = nowX;
			// A step counts only if it moves more than 1dp and the whole gesture is more vertical
			// than horizontal and more than 5dp from its start.
			if (Math.abs(distance) > DataMgr.dip2px(1) && Math.abs(nowY - downY) > Math.abs(nowX - downX)
					&& Math.abs(nowY - downY) > DataMgr.dip2px(5)) { // 垂直移动
				// A downward finger move brings the view toward 0 and clamps it there. From -50, a
				// step of 20 gives -30, while a step of 80 gives 0 and turns canPullDown off.
				if (canPullDown && distance > 0 && getTranslationY() < 0) { // 从最大距离往下滑
					float y = Math.min(getTranslationY() + distance, 0);
					setTranslationY(y);

					isTranslationAction = true;

					if (listener != null) {
						listener.onTranslation(y);
					}

					if (getTranslationY() == 0) {
						canPullDown = false;
					}
					if (getTranslationY() > MAX_TRANSLATION_DISTANCE) {
						canPullUp = true;
					}
				} else if (canPullUp && distance < 0 && getTranslationY() > MAX_TRANSLATION_DISTANCE) { // 从最顶往上移动
					float y = Math.max(getTranslationY() + distance, MAX_TRANSLATION_DISTANCE);
					setTranslationY(y);

					isTranslationAction = true;

					if (listener != null) {
						listener.onTranslation(y);
					}

					if (getTranslationY() == MAX_TRANSLATION_DISTANCE) {
						canPullUp = false;
					}
					if (getTranslationY() < 0) {
						canPullDown = true;
					}
				}
			}
		} else if (motionEvent.getAction() == MotionEvent.ACTION_UP) { // ActionUp：保留移动标识
		} else { // others
			// Other actions, such as a second pointer going down, reset the drag flag.
			isTranslationAction = false;
		}

		if (motionEvent.getAction() == MotionEvent.ACTION_UP || motionEvent.getAction() == MotionEvent.ACTION_CANCEL
				|| motionEvent.getAction() == MotionEvent.ACTION_POINTER_UP) {
			// Snaps to the nearer end. With a limit of -400, a release at -150 goes to 0 and one
			// at -300 goes to -400. A view already resting at either end is left where it is.
			if (getTranslationY() > MAX_TRANSLATION_DISTANCE / 2 && getTranslationY() < 0) {
				setNormalStatus();
				if (listener != null) {
					listener.onTranslation(0);
				}
			} else if (getTranslationY() <= MAX_TRANSLATION_DISTANCE / 2 && getTranslationY() > MAX_TRANSLATION_DISTANCE) {
				setMaxTranslationStatus();
				if (listener != null) {
					listener.onTranslation(MAX_TRANSLATION_DISTANCE);
				}
			}
		}

		// An ACTION_UP that ends a drag is not passed on to children, so the drag does not become
		// a click; all other events are dispatched normally. Returning true keeps the whole
		// gesture coming to this view.
		if (motionEvent.getAction() == MotionEvent.ACTION_UP && isTranslationAction) {
			isTranslationAction = false;
		} else {
			super.dispatchTouchEvent(motionEvent);
		}

		return true;
	}

	public void setCanPullDown(boolean canPullDown) {
		this.canPullDown = canPullDown;
	}

	public void setCanPullUp(boolean canPullUp) {
		this.canPullUp = canPullUp;
	}

	public void setNormalStatus() {
		setTranslationY(0);
	}

	public void setMaxTranslationStatus() {
		setTranslationY(MAX_TRANSLATION_DISTANCE);
	}

	public void setTranslationAction(boolean translationAction) {
		isTranslationAction = translationAction;
	}

	public interface MainVideoContentContainerContainerListener {
		void onTranslation(float transalationY);
	}
}
