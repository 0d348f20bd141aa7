// Stand-in for the app's copied tag-list widget library: a TagListView variant with its own click-listener type.
package com.third.view.tag;

import android.content.Context;
import android.util.AttributeSet;

public class ChooseCountryTagListView extends TagListView {

	public interface OnTagClickListener {
		void onTagClick(TagView tagView, Tag tag);
	}

	public ChooseCountryTagListView(Context context) {
		super(context);
	}

	public ChooseCountryTagListView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public void setOnTagClickListener(final OnTagClickListener listener) {
		super.setOnTagClickListener(new TagListView.OnTagClickListener() {
			@Override
			public void onTagClick(TagView tagView, Tag tag) {
				listener.onTagClick(tagView, tag);
			}
		});
	}
}
