/*
 * Moves itself vertically with the finger by intercepting touches in dispatchTouchEvent, and
 * reports each new offset to the listener. The Y translation is clamped to 0 when pulled down and
 * to MAX_TRANSLATION_DISTANCE when pulled up. The final ACTION_UP of a drag is withheld from
 * children so it does not act as a tap on them; all other events pass through.
 */
package com.gf.rruu.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.LinearLayout;

import com.gf.rruu.R;
import com.gf.rruu.mgr.DataMgr;

/**
 * 视频详情页的bottom滑动区域
 */
public class VideoDetailBottomContainer extends LinearLayout {

	public interface VideoDetailBottomContainerListener {
		public void onTranslation(float y);
	}

	private float lastX;
	private float lastY;
	private float downX;
	private float downY;
	public VideoDetailBottomContainerListener listener;

	private boolean canPullDown = false;
	private boolean canPullUp = true;
	private boolean isTranslationAction = false;
	/**
	 * Read in a field initializer, which runs after the super constructor, so resources are
	 * available here.
	 */
	private final float MAX_TRANSLATION_DISTANCE = getResources().getDimensionPixelSize(R.dimen.video_detail_translation_view_max_y);

	public VideoDetailBottomContainer(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	@Override
	public boolean dispatchTouchEvent(MotionEvent ev) {

		if (ev.getAction() == MotionEvent.ACTION_DOWN) {
			lastY = ev.getRawY();
			lastX = ev.getRawX();
			downX = ev.getRawX();
			downY = ev.getRawY();
			isTranslationAction = false;

		} else if (ev.getAction() == MotionEvent.ACTION_MOVE) {

			float currentY = ev.getRawY();
			float currentX = ev.getRawX();
			// The per-event deltas drive the translation, while the offsets from the down position
			// decide whether the gesture counts as vertical.
			float moveDistanceY = currentY - lastY;
			float moveDistanceX = currentX - lastX;
			lastY = currentY;
			lastX = currentX;

			// 滑动一定距离才生效,方便区分左右滑动
			if (Math.abs(currentY - downY) > Math.abs(currentX - downX) && Math.abs(currentY - downY) > DataMgr.dip2px(5)) {

				if (canPullDown && moveDistanceY > 0 && getTranslationY() < 0) {
					// E.g. at -100, a 30px drag gives -70, and a 150px drag is clamped to 0.
					float translationY = Math.min(getTranslationY() + moveDistanceY, 0);
					setTranslationY((int) translationY);
					isTranslationAction = true;

					if (listener != null) {
						listener.onTranslation(translationY);
					}

				} else if (canPullUp && moveDistanceY < 0 && getTranslationY() > MAX_TRANSLATION_DISTANCE) {
					float translationY = Math.max(getTranslationY() + moveDistanceY, MAX_TRANSLATION_DISTANCE);
					setTranslationY(translationY);
					isTranslationAction = true;

					if (listener != null) {
						listener.onTranslation(translationY);
					}
				}
			}
		} else if (ev.getAction() != MotionEvent.ACTION_UP) {
			// Any other action, such as cancel, clears the drag flag.
			isTranslationAction = false;
		}

		if (ev.getAction() == MotionEvent.ACTION_UP && isTranslationAction) {
			isTranslationAction = false;
		} else {
			super.dispatchTouchEvent(ev);
		}

		// Always returns true, so this view keeps receiving the rest of each gesture.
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
}
