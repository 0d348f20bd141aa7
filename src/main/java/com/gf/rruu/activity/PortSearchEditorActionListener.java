/*
 * Handles only the keyboard's search action for the given CarRentalPortSearchActivity: it filters
 * the cities by keyword, refreshes the adapter, hides the keyboard and consumes the event.
 */
package com.gf.rruu.activity;

import android.view.KeyEvent;
import android.view.inputmethod.EditorInfo;
import android.widget.TextView;

import com.gf.rruu.utils.WidgetUtils;

/**
 * 租车城市搜索页：按下键盘的搜索键时按关键字过滤城市并刷新列表
 */
public class PortSearchEditorActionListener implements TextView.OnEditorActionListener {

	private CarRentalPortSearchActivity activity;

	public PortSearchEditorActionListener(CarRentalPortSearchActivity activity) {
		this.activity = activity;
	}

	@Override
	public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
		if (actionId == EditorInfo.IME_ACTION_SEARCH) {
			activity.filterCities();
			activity.adapter.notifyDataSetChanged();
			WidgetUtils.hideSoftInput(activity, v);
			return true;
		}
		// Other actions return false, so the text view's default handling still runs.
		return false;
	}
}
