// Stand-in for the app's copied pull-to-refresh widget library: a ListView inside PullToRefreshLayout, with a load-more footer.
package com.third.view.pullablelistview;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ListView;

public class PullableUpAndDownListView extends ListView {
	/** false: PullToRefreshLayout does not load more on a pull up (the app loads more from its scroll listener) */
	boolean canLoadMore = true;
	private LoadMoreView loadView;

	public PullableUpAndDownListView(Context context) {
		super(context);
	}

	public PullableUpAndDownListView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public PullableUpAndDownListView(Context context, AttributeSet attrs, int defStyle) {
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
