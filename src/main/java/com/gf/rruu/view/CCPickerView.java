/*
 * Builds a three-row wheel-style picker. A ListView 135dp tall shows the given strings, and
 * translucent white 45dp bands with gray lines cover its top and bottom rows, so only the middle
 * 45dp band reads as the current choice. initPicker must run once with data before getSelectedItem
 * returns anything but an empty string: it pads the list, lays out the overlays, finds the
 * starting row and wires the scroll and click handlers. Those handlers snap rows into the middle
 * band and keep selectedIndex in step. ItemAdapter renders the same padded list that the handlers
 * index into.
 */
package com.gf.rruu.view;

import android.annotation.SuppressLint;
import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.gf.rruu.R;
import com.gf.rruu.mgr.DataMgr;
import com.gf.rruu.utils.CollectionUtils;
import com.gf.rruu.utils.StringUtils;

import java.util.ArrayList;
import java.util.List;

public class CCPickerView extends RelativeLayout 
{
	/**
	 * Padded copy of the caller's items: index 0 and the last index hold empty strings. Every
	 * index used here, selectedIndex included, is therefore one more than the item's place in the
	 * caller's list.
	 */
	private List<String> dataList = new ArrayList<String>();
	/**
	 * Starts at 1, the first real item after the leading padding. It stays there when the text
	 * passed to initPicker is empty or not found.
	 */
	private int selectedIndex = 1;		// 默认选中项
	private String selectedText = "";

	public CCPickerView(Context context) 
	{
		super(context);
	}
	
	public CCPickerView(Context context, AttributeSet attrs) 
	{
		super(context, attrs);
	}
	
	public CCPickerView(Context context, AttributeSet attrs, int defStyle) 
	{
		super(context, attrs, defStyle);
	}
	
	@Override
	protected void onScrollChanged(int l, int t, int oldl, int oldt) 
	{
		super.onScrollChanged(l, t, oldl, oldt);
	}
	
	/**
	 * Does nothing for a null or empty list. Children are added in the order list, top band, top
	 * line, bottom band, bottom line, so the overlays draw over the list.
	 */
	public void initPicker(List<String> list, String text)
	{
		if (!CollectionUtils.isEmpty(list)) 
		{
			selectedText = text;
			dataList.add("");		// 头尾部加两个"", 使选项移动到textView中线
			dataList.addAll(list);
			dataList.add("");
			// 135dp is three 45dp rows: a row above the band, the chosen row, and a row below.
			LayoutParams params = new LayoutParams(DataMgr.screenWidth, DataMgr.dip2px(135));
			final ListView listview = new ListView(getContext());
			listview.setDivider(getContext().getResources().getDrawable(R.drawable.transparent));
			listview.setDividerHeight(DataMgr.dip2px(1));
			listview.setSelector(R.color.transparent);
			listview.setBackgroundColor(getContext().getResources().getColor(R.color.white));
			listview.setVerticalScrollBarEnabled(false);
			listview.setLayoutParams(params);
			addView(listview);						// listView
			
			View topView = new View(getContext());
			topView.setBackgroundColor(0x66ffffff);
			LayoutParams topParams = new LayoutParams(DataMgr.screenWidth, DataMgr.dip2px(45));
			topParams.addRule(RelativeLayout.ALIGN_PARENT_TOP);
			topView.setLayoutParams(topParams);
			addView(topView);						// Top View
			
			View topLine = new View(getContext());		// 灰色线条
			topLine.setBackgroundColor(0xffe8e8e8);
			LayoutParams topLineParams = new LayoutParams(DataMgr.screenWidth, DataMgr.dip2px(1));
			// A 45dp top margin puts this line on the upper edge of the middle band; the bottom
			// line mirrors it with a 45dp bottom margin.
			topLineParams.topMargin = DataMgr.dip2px(45);
			topLine.setLayoutParams(topLineParams);
			addView(topLine);
			
			View bottomView = new View(getContext());
			bottomView.setBackgroundColor(0x66ffffff);
			LayoutParams bottomParams = new LayoutParams(DataMgr.screenWidth, DataMgr.dip2px(45));
			bottomParams.addRule(ALIGN_PARENT_BOTTOM);
			bottomView.setLayoutParams(bottomParams);
			addView(bottomView);					// Bottom View
			
			View bottomLine = new View(getContext());		// 灰色线条
			bottomLine.setBackgroundColor(0xffe8e8e8);
			LayoutParams bottomLineParams = new LayoutParams(DataMgr.screenWidth, DataMgr.dip2px(1));
			bottomLineParams.bottomMargin = DataMgr.dip2px(45);
			bottomLineParams.addRule(ALIGN_PARENT_BOTTOM);
			bottomLine.setLayoutParams(bottomLineParams);
			addView(bottomLine);
			
			// 获取text在list中的位置, 以确定选中项位置
			if (StringUtils.isNotEmpty(text)) 
			{
				// The search runs over the padded list, so a match gives the padded index
				// directly; for duplicate strings the first match wins.
				int index = 0;
				for (String item : dataList)
				{
					if (item.equals(text)) 
					{
						selectedIndex = index;
						break;
					}
					index++;
				}
			}
			
			final int VIEW_HEIGHT = DataMgr.dip2px(45);		// 选项高度
			
			listview.setOnScrollListener(new AbsListView.OnScrollListener() 
			{
				@Override
				public void onScrollStateChanged(AbsListView arg0, int state) 
				{
					// When scrolling stops, the first visible child whose top lies in the band's
					// upper half (VIEW_HEIGHT to 1.5×VIEW_HEIGHT) is snapped into the band. If its
					// top lies in the lower half (1.5× to 2×), the row above it is snapped
					// instead. With VIEW_HEIGHT at 90px, a top of 100 selects that row and a top
					// of 150 selects the one before it. If no child matches, neither the position
					// nor selectedIndex changes.
					if (state == AbsListView.OnScrollListener.SCROLL_STATE_IDLE) 
					{
						int firstPos = listview.getFirstVisiblePosition();
						int lineCount = listview.getChildCount();		// line counts
						for(int i = 0; i < lineCount; i++)
						{
							View view = listview.getChildAt(i);
							if (view != null) 
							{
								int y = view.getTop();
								if (y >= VIEW_HEIGHT && y <= VIEW_HEIGHT * 1.5f) 
								{
									listview.setSelectionFromTop(i + firstPos, VIEW_HEIGHT);
									selectedIndex = i + firstPos;
									break;
								}
								else if (y >= VIEW_HEIGHT * 1.5f && y <= VIEW_HEIGHT * 2 && i > 0) 
								{
									listview.setSelectionFromTop(i + firstPos - 1, VIEW_HEIGHT);
									selectedIndex = i + firstPos - 1;
									break;
								}
							}
						}
					}
				}
				
				@Override
				public void onScroll(AbsListView arg0, int arg1, int arg2, int arg3)
				{
				}
			});
			
			listview.setOnItemClickListener(new AdapterView.OnItemClickListener() 
			{
				@Override
				public void onItemClick(AdapterView<?> parent, View view, int position, long id) 
				{
					// Only taps on the rows directly above or below the selection move it, and the
					// position checks reject the leading and trailing padding rows. Putting
					// position - 1 at the top edge with offset 0 leaves the tapped row just below
					// the top row.
					if (position == selectedIndex - 1 && position > 0) 
					{
						listview.setSelectionFromTop(position - 1, 0);
						selectedIndex = position;
					}
					else if (position == selectedIndex + 1 && position < dataList.size() - 1) 
					{
						listview.setSelectionFromTop(position - 1, 0);
						selectedIndex = position;
					}
				}
			});
			
			ItemAdapter adapter = new ItemAdapter(getContext());
			adapter.setDataList(dataList);
			listview.setAdapter(adapter);
			// An offset of VIEW_HEIGHT places the top of the starting selection on the band's
			// upper edge.
			listview.setSelectionFromTop(selectedIndex, VIEW_HEIGHT);
		}
	}
	
	/**
	 * Returns the padded entry at selectedIndex. Before initPicker fills the list the index is out
	 * of range, so the result is an empty string.
	 */
	public String getSelectedItem()
	{
		return selectedIndex >= 0 && selectedIndex < dataList.size() ? dataList.get(selectedIndex) : "";
	}
	
	/**
	 * Renders each string into picker_view_item's tvName. It holds the same list object passed to
	 * setDataList, so the adapter and the outer handlers index identical padded entries. Its own
	 * selectedIndex is separate from the picker's and is not read by getView.
	 */
	private static class ItemAdapter extends BaseAdapter
	{
		private List<String> dataList;
		private int selectedIndex = 0;		// 选中项 
		private Context ctx;
		
		public ItemAdapter(Context ctx)
		{
			this.ctx = ctx;
		}

		public void setDataList(List<String> dataList) 
		{
			this.dataList = dataList;
		}
		
		public int getSelectedIndex() 
		{
			return selectedIndex;
		}
		
		public void setSelectedIndex(int selectedIndex) 
		{
			this.selectedIndex = selectedIndex;
		}

		@Override
		public int getCount() 
		{
			return dataList == null ? 0 : dataList.size();
		}

		@Override
		public Object getItem(int position) 
		{
			return null;
		}

		@Override
		public long getItemId(int position) 
		{
			return position;
		}

		@SuppressLint("InflateParams") 
		@Override
		public View getView(int position, View convertView, ViewGroup parent)
		{
			ViewHolder holder = new ViewHolder();
			// A freshly inflated row stores its ViewHolder as a tag, so a recycled row reuses the
			// TextView it already looked up.
			if (convertView == null) 
			{
				convertView = LayoutInflater.from(ctx).inflate(R.layout.picker_view_item, null);
				holder.tvName = (TextView) convertView.findViewById(R.id.tvName);
				convertView.setTag(holder);
			}
			else
			{
				holder = (ViewHolder) convertView.getTag();
			}
			
			holder.tvName.setText(dataList.get(position));
			
			return convertView;
		}
		
		static class ViewHolder
		{
			TextView tvName;
		}
		
	}

}
