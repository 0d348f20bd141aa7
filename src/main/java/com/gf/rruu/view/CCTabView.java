/*
 * Lays out a horizontal row of equal-width tabs, each inflated from cc_tab_item with a title and
 * an underline indicator, and highlights one of them. initView or initViewForSpannable builds the
 * tabs and marks tab 0. A click goes through onTabClicked, which recolors every tab and notifies
 * the listener, while setTabIndex recolors without notifying. The four colors are read from
 * resources in the constructor. The setters take effect only at the next build or recolor, so call
 * them before initView to change the first paint. updateTitle replaces the text in existing tabs
 * without rebuilding them.
 */
package com.gf.rruu.view;

import android.annotation.SuppressLint;
import android.content.Context;
import android.text.SpannableStringBuilder;
import android.text.TextPaint;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.gf.rruu.R;
import com.gf.rruu.log.MyLog;
import com.gf.rruu.mgr.DataMgr;
import com.gf.rruu.utils.CollectionUtils;

import java.util.List;

public class CCTabView extends LinearLayout
{
	private Context mContext;
	private CCTabViewListener listener;
	
	private int titleColor;
	private int selectedTitleColor;
	private int indicatorColor;
	private int selectedIndicatorColor;
	/**
	 * Read only by initView, which passes it to TextView.setTextSize and so treats it as sp;
	 * initViewForSpannable keeps the layout's size.
	 */
	private int textSize = 15;
	/**
	 * Index of the highlighted tab. It starts at 0 to match the tab that both init methods color
	 * as selected.
	 */
	private int currentIndex = 0;
	
	public interface CCTabViewListener
	{
		/**
		 * 点击切换tab时调用
		 */
		public void tabIndexChanged(int index);
	}

	public CCTabView(Context context)
	{
		super(context);
		mContext = context;
		
		titleColor = getResources().getColor(R.color.black_222222);
		selectedTitleColor = getResources().getColor(R.color.orange_red);
		indicatorColor = getResources().getColor(R.color.transparent);
		selectedIndicatorColor = getResources().getColor(R.color.orange_red);
	}
	
	@SuppressLint("InflateParams")
	public void initView(List<String> titleList)
	{
		if (!CollectionUtils.isEmpty(titleList)) 
		{
			setOrientation(LinearLayout.HORIZONTAL);
			// Integer division splits the screen width, e.g. 1080px over 4 titles gives 270px
			// each. The weight of 1 on each item lets the layout share out any leftover space.
			int width = (DataMgr.screenWidth - DataMgr.dip2px(0)) / titleList.size();
			for (int i = 0; i < titleList.size(); i++) 
			{
				View view = LayoutInflater.from(mContext).inflate(R.layout.cc_tab_item, null);
				final LayoutParams params = new LayoutParams(width, LayoutParams.MATCH_PARENT, 1);
				view.setLayoutParams(params);
				addView(view);							// 将TabItem添加到TabGroup中
				TextView tvTitle = (TextView) view.findViewById(R.id.tvTitle);
				View indicator = (View) view.findViewById(R.id.indicator);
				tvTitle.setText(titleList.get(i));		// title
				tvTitle.setTextSize(textSize);
				// 设置tab item的title色和下划线颜色
				if (i == 0) 
				{
					indicator.setBackgroundColor(selectedIndicatorColor);
					tvTitle.setTextColor(selectedTitleColor);
				}
				else
				{
					indicator.setBackgroundColor(indicatorColor);
					tvTitle.setTextColor(titleColor);
				}
				// 设置下划线宽度
				TextPaint paint = tvTitle.getPaint();
				// Measures the title with the paint after textSize has been applied. The underline
				// is set to that width plus 2px and 2dp tall, centered under the title.
				float width_ = paint.measureText(titleList.get(i));
				final LayoutParams p = new LayoutParams((int) width_ + 2, DataMgr.dip2px(2));
				p.gravity = Gravity.CENTER_HORIZONTAL;
				indicator.setLayoutParams(p);
				
				// Copied to a final local so that each click listener keeps its own tab index.
				final int index = i;
				view.setOnClickListener(new OnClickListener() 
				{
					@Override
					public void onClick(View v) 
					{
						onTabClicked(index);
					}
				});
			}
		}
	}
	
	@SuppressLint("InflateParams")
	public void initViewForSpannable(List<SpannableStringBuilder> titleList)
	{
		if (!CollectionUtils.isEmpty(titleList)) 
		{
			setOrientation(LinearLayout.HORIZONTAL);
			for (int i = 0; i < titleList.size(); i++) 
			{
				View view = LayoutInflater.from(mContext).inflate(R.layout.cc_tab_item, null);
				// Width 0 with weight 1 gives every tab an equal share of the row. The indicator
				// keeps whatever size cc_tab_item gives it.
				final LayoutParams params = new LayoutParams(0, LayoutParams.MATCH_PARENT, 1);
				view.setLayoutParams(params);
				addView(view);							// 将TabItem添加到TabGroup中
				TextView tvTitle = (TextView) view.findViewById(R.id.tvTitle);
				View indicator = (View) view.findViewById(R.id.indicator);
				tvTitle.setText(titleList.get(i));	// title
				// 设置tab item的title色和下划线颜色
				if (i == 0) 
				{
					indicator.setBackgroundColor(selectedIndicatorColor);
					tvTitle.setTextColor(selectedTitleColor);
				}
				else
				{
					indicator.setBackgroundColor(indicatorColor);
					tvTitle.setTextColor(titleColor);
				}
				final int index = i;
				view.setOnClickListener(new OnClickListener() 
				{
					@Override
					public void onClick(View v) 
					{
						onTabClicked(index);
					}
				});
			}
		}
	}
	
	/**
	 * Tapping the tab that is already selected does nothing and does not reach the listener.
	 * Otherwise every child is recolored, which assumes each child is a cc_tab_item view.
	 */
	private void onTabClicked(int index)
	{
		MyLog.i("tab index: "+index);
		if (currentIndex != index) 
		{
			currentIndex = index;
			int count = getChildCount();
			for(int i = 0; i < count; i++)
			{
				final View view = getChildAt(i);
				TextView tvTitle = (TextView) view.findViewById(R.id.tvTitle);
				View indicator = (View) view.findViewById(R.id.indicator);
				// 设置tab item的title色和下划线颜色
				if (i == index) 
				{
					indicator.setBackgroundColor(selectedIndicatorColor);
					tvTitle.setTextColor(selectedTitleColor);
				}
				else
				{
					indicator.setBackgroundColor(indicatorColor);
					tvTitle.setTextColor(titleColor);
				}
			}
			
			if (listener != null) 
			{
				listener.tabIndexChanged(index);
			}
		}
	}
	
	public int getTabIndex()
	{
		return currentIndex;
	}
	
	/**
	 * Does the same recoloring as a click but never calls the listener. The index is not
	 * range-checked: a value outside the children leaves every tab unhighlighted, while
	 * currentIndex still takes that value.
	 */
	public void setTabIndex(int index)
	{
		if (currentIndex != index) 
		{
			currentIndex = index;
			int count = getChildCount();
			for(int i = 0; i < count; i++)
			{
				final View view = getChildAt(i);
				TextView tvTitle = (TextView) view.findViewById(R.id.tvTitle);
				View indicator = (View) view.findViewById(R.id.indicator);
				// 设置tab item的title色和下划线颜色
				if (i == index) 
				{
					indicator.setBackgroundColor(selectedIndicatorColor);
					tvTitle.setTextColor(selectedTitleColor);
				}
				else
				{
					indicator.setBackgroundColor(indicatorColor);
					tvTitle.setTextColor(titleColor);
				}
			}
		}
	}
	
	/**
	 * Applies only when the new list has exactly one title per existing tab; otherwise nothing
	 * changes. The indicator widths measured by initView are not updated.
	 */
	public void updateTitle(List<String> titleList)
	{
		int count = getChildCount();
		if (CollectionUtils.isNotEmpty(titleList) && titleList.size() == count) 
		{
			for(int i = 0; i < count; i++)
			{
				View view = getChildAt(i);
				TextView tvTitle = (TextView) view.findViewById(R.id.tvTitle);
				tvTitle.setText(titleList.get(i));			// title
			}
		}
	}
	
	/**
	 * The listener fires only on clicks, not on setTabIndex.
	 */
	public void setCCTabViewListener(CCTabViewListener l)
	{
		listener = l;
	}
	
	public void setTitleColor(int color)
	{
		titleColor = color;
	}
	
	public void setSelectedTitleColor(int color)
	{
		selectedTitleColor = color;
	}
	
	public void setIndicatorColor(int color)
	{
		indicatorColor = color;
	}
	
	public void setSelectedIndicatorColor(int color)
	{
		selectedIndicatorColor = color;
	}
	
	public void setTextSize(int size)
	{
		textSize = size;
	}

}
