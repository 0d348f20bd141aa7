// Stand-in for the app's copied tag-list widget library: a TagListView variant that only shows tags.
package com.third.view.tag;

import android.content.Context;
import android.util.AttributeSet;

public class ProductDetailTagListView extends TagListView {

	public ProductDetailTagListView(Context context) {
		super(context);
	}

	public ProductDetailTagListView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}
}
