// Stand-in for the app's copied tag-list widget library: a bordered text showing one tag, orange when checked, grey when not enabled.
package com.third.view.tag;

import android.content.Context;
import android.graphics.drawable.GradientDrawable;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.widget.TextView;

public class TagView extends TextView {

	public TagView(Context context) {
		super(context);
	}

	public TagView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	void bind(Tag tag) {
		setText(tag.getTitle());
		setGravity(Gravity.CENTER);
		setTextSize(TypedValue.COMPLEX_UNIT_SP, 13);
		float density = getResources().getDisplayMetrics().density;
		setPadding((int) (10 * density), (int) (5 * density), (int) (10 * density), (int) (5 * density));
		int color = !tag.isEnable() ? 0xffcccccc : tag.isChecked() ? 0xffff6a00 : 0xff666666;
		setTextColor(color);
		GradientDrawable bg = new GradientDrawable();
		bg.setCornerRadius(3 * density);
		bg.setStroke(Math.max(1, (int) density), tag.isChecked() && tag.isEnable() ? color : 0xffdddddd);
		bg.setColor(0xffffffff);
		setBackground(bg);
	}
}
