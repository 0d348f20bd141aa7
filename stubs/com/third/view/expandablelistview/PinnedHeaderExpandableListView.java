// Stand-in for the app's copied pinned-header list widget: an ExpandableListView that keeps a header for the first visible group drawn at its top.
package com.third.view.expandablelistview;

import android.content.Context;
import android.graphics.Canvas;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.AbsListView;
import android.widget.ExpandableListView;

import com.gf.rruu.bean.MyTravelBean;

import java.util.List;

public class PinnedHeaderExpandableListView extends ExpandableListView {

	public interface OnHeaderUpdateListener {
		/** the header view, or null for none */
		View getPinnedHeader();

		void updatePinnedHeader(View headerView, int firstVisibleGroupPos);
	}

	private OnHeaderUpdateListener headerUpdateListener;
	private OnScrollListener scrollListener;
	private View headerView;
	private int headerGroup = -1;
	private boolean touchInHeader;
	/** whether a tap on the pinned header counts as a click on its group */
	protected boolean headerGroupClickable = true;
	protected List<MyTravelBean.MyTravelPlayNewBean> dataList;

	public PinnedHeaderExpandableListView(Context context) {
		super(context);
		init();
	}

	public PinnedHeaderExpandableListView(Context context, AttributeSet attrs) {
		super(context, attrs);
		init();
	}

	public PinnedHeaderExpandableListView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		init();
	}

	private void init() {
		super.setOnScrollListener(new OnScrollListener() {
			@Override
			public void onScrollStateChanged(AbsListView view, int scrollState) {
				if (scrollListener != null) {
					scrollListener.onScrollStateChanged(view, scrollState);
				}
			}

			@Override
			public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
				updateHeader();
				if (scrollListener != null) {
					scrollListener.onScroll(view, firstVisibleItem, visibleItemCount, totalItemCount);
				}
			}
		});
	}

	@Override
	public void setOnScrollListener(OnScrollListener l) {
		scrollListener = l;
	}

	public void setDataList(List<MyTravelBean.MyTravelPlayNewBean> dataList) {
		this.dataList = dataList;
	}

	public void setOnHeaderUpdateListener(OnHeaderUpdateListener listener) {
		headerUpdateListener = listener;
		headerView = listener == null ? null : listener.getPinnedHeader();
		headerGroup = -1;
		updateHeader();
	}

	private void updateHeader() {
		if (headerView == null || getChildCount() == 0) {
			return;
		}
		int group = getPackedPositionGroup(getExpandableListPosition(getFirstVisiblePosition()));
		if (group >= 0 && group != headerGroup) {
			headerGroup = group;
			headerUpdateListener.updatePinnedHeader(headerView, group);
			headerView.measure(MeasureSpec.makeMeasureSpec(getWidth(), MeasureSpec.EXACTLY),
					MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED));
			headerView.layout(0, 0, headerView.getMeasuredWidth(), headerView.getMeasuredHeight());
			invalidate();
		}
	}

	private boolean headerShown() {
		return headerView != null && headerGroup >= 0;
	}

	@Override
	protected void dispatchDraw(Canvas canvas) {
		super.dispatchDraw(canvas);
		if (headerShown()) {
			headerView.draw(canvas);
		}
	}

	/** Touches on the pinned header don't reach the rows under it; a tap clicks its group if allowed. */
	@Override
	public boolean dispatchTouchEvent(MotionEvent ev) {
		if (ev.getActionMasked() == MotionEvent.ACTION_DOWN) {
			touchInHeader = headerShown() && ev.getY() < headerView.getHeight();
		}
		if (!touchInHeader) {
			return super.dispatchTouchEvent(ev);
		}
		if (ev.getActionMasked() == MotionEvent.ACTION_UP && headerGroupClickable) {
			int flat = getFlatListPosition(getPackedPositionForGroup(headerGroup));
			performItemClick(getChildAt(flat - getFirstVisiblePosition()), flat, getItemIdAtPosition(flat));
		}
		return true;
	}
}
