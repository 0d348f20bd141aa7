// Stand-in for the app's copied pull-to-refresh widget library: a ExpandableListView inside PullToRefreshLayout, with a load-more footer.
package com.third.view.pullablelistview;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ExpandableListView;

public class PullableExpandableListView extends ExpandableListView {
	/** false: PullToRefreshLayout does not load more on a pull up (the app loads more from its scroll listener) */
	boolean canLoadMore = true;
	private LoadMoreView loadView;

	public PullableExpandableListView(Context context) {
		super(context);
	}

	public PullableExpandableListView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public PullableExpandableListView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}

	public void setCanLoadMore(boolean canLoadMore) {
		this.canLoadMore = canLoadMore;
	}

	public void addLoadView() {
		addFooterView(getLoadView(), null, false);
	}

	public void setLoadViewVisibility(int visibility) {
		getLoadView().llContent.setVisibility(visibility);
	}

	public void setLoadViewBackground(int resId) {
		getLoadView().setBackgroundResource(resId);
	}

	public void setRunningViewVisibility(int visibility) {
		getLoadView().llRunning.setVisibility(visibility);
	}

	public void setFinishedViewVisibility(int visibility) {
		getLoadView().tvFinished.setVisibility(visibility);
	}

	private LoadMoreView getLoadView() {
		if (loadView == null) {
			loadView = new LoadMoreView(getContext());
		}
		return loadView;
	}
}
