// Stand-in for the app's copied strike-through text widget: a TextView whose text is struck through (an old price).
package com.third.view.allen;

import android.content.Context;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.widget.TextView;

public class DeleteLineTextView extends TextView {

	public DeleteLineTextView(Context context) {
		this(context, null);
	}

	public DeleteLineTextView(Context context, AttributeSet attrs) {
		super(context, attrs);
		setShowDeleteLine(true);
	}

	public void setShowDeleteLine(boolean show) {
		int flags = getPaintFlags();
		setPaintFlags(show ? flags | Paint.STRIKE_THRU_TEXT_FLAG : flags & ~Paint.STRIKE_THRU_TEXT_FLAG);
	}
}
