// Stand-in for the app's copied tag-list widget library: a TagListView variant that only shows tags.
package com.third.view.tag;

import android.content.Context;
import android.util.AttributeSet;

public class POIDetailFoodTagListView extends TagListView {

	public POIDetailFoodTagListView(Context context) {
		super(context);
	}

	public POIDetailFoodTagListView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}
}
