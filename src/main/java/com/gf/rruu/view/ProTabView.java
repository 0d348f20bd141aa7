/*
 * Builds a horizontal row of equal-width tabs and keeps one tab highlighted. Each tab is inflated
 * from one item layout that holds a title TextView and an indicator View. initView or
 * initViewForSpannable creates the tabs with the first one selected, which matches the starting
 * currentIndex of 0. A click goes through onTabClicked, which restyles every tab and notifies the
 * listener; setTabIndex restyles without notifying. The color and text-size setters only change
 * fields that are read when tabs are built or restyled, so they must be called before initView to
 * affect the initial look.
 */
package com.gf.rruu.view;

import android.annotation.SuppressLint;
import android.content.Context;
import android.text.SpannableStringBuilder;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.gf.rruu.R;
import com.gf.rruu.log.MyLog;
import com.gf.rruu.utils.CollectionUtils;

import java.util.List;

public class ProTabView extends LinearLayout {

	public interface ProTabViewListener {
		public void tabIndexChanged(int index);
	}

	private Context mContext;
	private ProTabViewListener listener;
	private int titleColor;
	private int selectedTitleColor;
	private int indicatorColor;
	private int selectedIndicatorColor;
	/**
	 * Passed to TextView.setTextSize, so the value is in scaled pixels; only initView applies it.
	 */
	private int textSize = 14;
	/**
	 * Index of the highlighted tab; starting at 0 matches the first tab being styled as selected
	 * when the tabs are built.
	 */
	private int currentIndex = 0;

	public ProTabView(Context context) {
		super(context);
		mContext = context;
		titleColor = getResources().getColor(R.color.black_111111);
		selectedTitleColor = getResources().getColor(R.color.orange_red);
		indicatorColor = getResources().getColor(R.color.transparent);
		selectedIndicatorColor = getResources().getColor(R.color.orange_red);
	}

	@SuppressLint("InflateParams")
	public void initView(List<String> titleList) {

		// A null or empty list adds no tabs and leaves the orientation unset.
		if (CollectionUtils.isEmpty(titleList)) {
			return;
		}

		setOrientation(LinearLayout.HORIZONTAL);

		for (int i = 0; i < titleList.size(); i++) {
			View itemView = LayoutInflater.from(mContext).inflate(R.layout.pro_tab_item, null);
			// Zero width with weight 1 splits the row equally, e.g. three tabs in a 300px row get
			// 100px each.
			LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(0, LayoutParams.MATCH_PARENT, 1.0f);
			itemView.setLayoutParams(params);
			addView(itemView);

			TextView tvTitle = (TextView) itemView.findViewById(R.id.tvTitle);
			View indicator = itemView.findViewById(R.id.indicator);
			tvTitle.setText(titleList.get(i));
			tvTitle.setTextSize(textSize);
			if (i == 0) {
				indicator.setBackgroundColor(selectedIndicatorColor);
				tvTitle.setTextColor(selectedTitleColor);
			} else {
				indicator.setBackgroundColor(indicatorColor);
				tvTitle.setTextColor(titleColor);
			}

			// Copied into a final local so each click listener keeps its own position.
			final int index = i;
			itemView.setOnClickListener(new OnClickListener() {

				@Override
				public void onClick(View v) {
					onTabClicked(index);
				}

			});
		}
	}

	/**
	 * 注意tabTitle的字体设计不能大小
	 * 
	 * @param titleArray
	 */
	@SuppressLint("InflateParams")
	public void initViewForSpannable(List<SpannableStringBuilder> titleArray) {

		if (CollectionUtils.isEmpty(titleArray)) {
			return;
		}

		setOrientation(LinearLayout.HORIZONTAL);

		for (int i = 0; i < titleArray.size(); i++) {
			View itemView = LayoutInflater.from(mContext).inflate(R.layout.pro_tab_item, null);
			LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(0, LayoutParams.MATCH_PARENT, 1.0f);
			itemView.setLayoutParams(params);
			addView(itemView);

			TextView tvTitle = (TextView) itemView.findViewById(R.id.tvTitle);
			View indicator = itemView.findViewById(R.id.indicator);
			// No setTextSize call here, so sizes come from the item layout and any spans in the
			// text.
			tvTitle.setText(titleArray.get(i));
			if (i == 0) {
				indicator.setBackgroundColor(selectedIndicatorColor);
				tvTitle.setTextColor(selectedTitleColor);
			} else {
				indicator.setBackgroundColor(indicatorColor);
				tvTitle.setTextColor(titleColor);
			}

			final int index = i;
			itemView.setOnClickListener(new OnClickListener() {

				@Override
				public void onClick(View v) {
					onTabClicked(index);
				}

			});
		}
	}

	private void onTabClicked(int index) {
		MyLog.i("tab index: " + index);

		// Clicking the tab that is already selected does nothing and does not notify the listener.
		if (currentIndex != index) {
			currentIndex = index;

			int childCount = getChildCount();
			// Every child is restyled, so every child must be a tab item added by the init
			// methods, with both tvTitle and indicator.
			for (int i = 0; i < childCount; i++) {
				View child = getChildAt(i);
				TextView tvTitle = (TextView) child.findViewById(R.id.tvTitle);
				View indicator = child.findViewById(R.id.indicator);

				if (i == index) {
					indicator.setBackgroundColor(selectedIndicatorColor);
					tvTitle.setTextColor(selectedTitleColor);
				} else {
					indicator.setBackgroundColor(indicatorColor);
					tvTitle.setTextColor(titleColor);
				}
			}

			if (listener != null) {
				listener.tabIndexChanged(index);
			}
		}
	}

	public void setTabIndex(int index) {
		// Same restyling as a click but without the listener callback; an index outside the child
		// range is still stored and leaves every tab unselected.
		if (currentIndex != index) {
			currentIndex = index;

			int childCount = getChildCount();
			for (int i = 0; i < childCount; i++) {
				View child = getChildAt(i);
				TextView tvTitle = (TextView) child.findViewById(R.id.tvTitle);
				View indicator = child.findViewById(R.id.indicator);

				if (i == index) {
					indicator.setBackgroundColor(selectedIndicatorColor);
					tvTitle.setTextColor(selectedTitleColor);
				} else {
					indicator.setBackgroundColor(indicatorColor);
					tvTitle.setTextColor(titleColor);
				}
			}
		}
	}

	public void updateTitle(List<String> titleList) {
		int childCount = getChildCount();
		// Titles are replaced only when the list has exactly one entry per tab; the selection and
		// colors stay unchanged.
		if (CollectionUtils.isEmpty(titleList) || titleList.size() != childCount) {
			return;
		}

		for (int i = 0; i < childCount; i++) {
			View child = getChildAt(i);
			TextView tvTitle = (TextView) child.findViewById(R.id.tvTitle);
			tvTitle.setText(titleList.get(i));
		}
	}

	public void setProTabViewListener(ProTabViewListener listener) {
		this.listener = listener;
	}

	public void setTitleColor(int titleColor) {
		this.titleColor = titleColor;
	}

	public void setSelectedTitleColor(int selectedTitleColor) {
		this.selectedTitleColor = selectedTitleColor;
	}

	public void setIndicatorColor(int indicatorColor) {
		this.indicatorColor = indicatorColor;
	}

	public void setSelectedIndicatorColor(int selectedIndicatorColor) {
		this.selectedIndicatorColor = selectedIndicatorColor;
	}

	public void setTextSize(int textSize) {
		this.textSize = textSize;
	}

}
