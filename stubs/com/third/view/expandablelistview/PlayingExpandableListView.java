// Stand-in for the app's copied pinned-header list widget (variant for the travel-play screen): a pinned-header ExpandableListView whose header tap can be turned off.
package com.third.view.expandablelistview;

import android.content.Context;
import android.util.AttributeSet;

public class PlayingExpandableListView extends PinnedHeaderExpandableListView {

	public PlayingExpandableListView(Context context) {
		super(context);
	}

	public PlayingExpandableListView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public PlayingExpandableListView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}

	public void setOnGroupClickListener(OnGroupClickListener onGroupClickListener, boolean isHeaderGroupClickable) {
		setOnGroupClickListener(onGroupClickListener);
		headerGroupClickable = isHeaderGroupClickable;
	}
}
