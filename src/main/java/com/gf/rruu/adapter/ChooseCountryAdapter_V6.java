/*
 * Shows continents as group rows, each with a single child row holding a tag list of that
 * continent's countries. Tapping a country tag saves its country and continent IDs and names, plus
 * AppCountryID, into shared preferences and then finishes the hosting Activity. When
 * needShowCloseButton is false, it also marks the first load as done and starts MainActivity
 * before finishing. The haveChooseCountry flag is shared by every child row, so only the first tap
 * in the whole adapter takes effect. The context must be an Activity, because the click handler
 * casts it in order to finish it.
 */
package com.gf.rruu.adapter;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;
import android.widget.TextView;

import com.gf.rruu.R;
import com.gf.rruu.activity.MainActivity;
import com.gf.rruu.bean.ChooseContinentBean_V6;
import com.gf.rruu.bean.ChooseContinentBean_V6.ChooseContinentCountryBean_V6;
import com.gf.rruu.common.PreferenceHelper;
import com.gf.rruu.common.UIHelper;
import com.gf.rruu.utils.CollectionUtils;
import com.third.view.tag.ChooseCountryTagListView;
import com.third.view.tag.Tag;
import com.third.view.tag.TagView;

import java.util.ArrayList;
import java.util.List;

/**
 * 选择国家页面的adapter
 */
public class ChooseCountryAdapter_V6 extends BaseExpandableListAdapter {
	
	private Context context;
	private List<ChooseContinentBean_V6> dataList;
	
	/**
	 * When false, picking a country also starts MainActivity and stores "First_Load_App_V6" as
	 * "false"; when true, picking a country only finishes the screen.
	 */
	private boolean needShowCloseButton;
	
	/**
	 * 一次仅仅能选择一个国家
	 */
	private boolean haveChooseCountry = false;
	
	public ChooseCountryAdapter_V6(Context context,	List<ChooseContinentBean_V6> dataList, boolean needShowCloseButton) {
		super();
		this.context = context;
		this.dataList = dataList;
		this.needShowCloseButton = needShowCloseButton;
	}
	
	/**
	 * Does not call notifyDataSetChanged, so the caller has to refresh the list after replacing
	 * the data.
	 */
	public void setData(List<ChooseContinentBean_V6> dataList) {
		this.dataList = dataList;
	}


	@Override
	public Object getGroup(int groupPosition) {
		// Returns 0 rather than a bean; rows read their data from dataList by groupPosition.
		return 0;
	}

	@Override
	public int getGroupCount() {
		return CollectionUtils.getSize(dataList);
	}

	@Override
	public long getGroupId(int groupPosition) {
		return groupPosition;
	}

	@SuppressLint("InflateParams")
	@Override
	public View getGroupView(int groupPosition, boolean isExpanded, View convertView,ViewGroup parent) {
		GroupHolder holder;
		if (convertView == null) {
			holder = new GroupHolder();
			
			convertView = LayoutInflater.from(context).inflate(R.layout.adapter_choose_country_group_v6, null);
			holder.tvTitle = (TextView) convertView.findViewById(R.id.tvTitle);
			
			convertView.setTag(holder);
		} else {
			holder = (GroupHolder) convertView.getTag();
		}
		
		final ChooseContinentBean_V6 bean = dataList.get(groupPosition);
		holder.tvTitle.setText(bean.ContinentName);
		
		return convertView;
	}

	@Override
	public int getChildrenCount(int groupPosition) {
		// Fixed at 1 because the whole country list of a continent goes into one tag view. A
		// continent with no countries still gets one row, and that row is empty.
		return 1;
	}

	@Override
	public Object getChild(int groupPosition, int childPosition) {
		return 0;
	}

	@Override
	public long getChildId(int groupPosition, int childPosition) {
		return childPosition;
	}

	@SuppressLint("InflateParams")
	@Override
	public View getChildView(int groupPosition, int childPosition,boolean isLastChild, View convertView, ViewGroup parent) {
		ChildHolder holder;
		if (convertView == null) {
			holder = new ChildHolder();
			
			convertView = LayoutInflater.from(context).inflate(R.layout.adapter_choose_country_child_v6, null);
			holder.tagCountry = (ChooseCountryTagListView) convertView.findViewById(R.id.tagCountry);
			
			convertView.setTag(holder);
		} else {
			holder = (ChildHolder) convertView.getTag();
		}
		
		// Clears the tags left by a recycled view. When the new continent has no countries,
		// setTags is skipped, so this removal is what empties the row.
		holder.tagCountry.removeAllViews();
		
		final List<ChooseContinentCountryBean_V6> countryList = dataList.get(groupPosition).Countries;
		if (CollectionUtils.getSize(countryList) > 0) {
			List<Tag> mTags = new ArrayList<Tag>();
			for (int i = 0; i < countryList.size(); i++) {
				Tag tag = new Tag();
				// The id is the index within this continent only, so ids repeat across continents.
				// The click handler reads the bean attached through setData, not the id.
				tag.setId(i);
				// The checked state comes from the bean's t_selected flag.
				tag.setChecked(countryList.get(i).t_selected);
				tag.setTitle(countryList.get(i).CountriesName);
				tag.setData(countryList.get(i));
				
				mTags.add(tag);
			}
			
			holder.tagCountry.setTags(mTags);
			
			holder.tagCountry.setOnTagClickListener(new ChooseCountryTagListView.OnTagClickListener() {
				
				@Override
				public void onTagClick(TagView tagView, Tag tag) {
					// The flag is never reset in this class, so after the first tap every later
					// tap is ignored. This stops a second tap before finish takes effect from
					// saving again or starting MainActivity twice.
					if (!haveChooseCountry) {
						haveChooseCountry = true;
						
						ChooseContinentCountryBean_V6 bean = (ChooseContinentCountryBean_V6) tag.getData();
						String countryId = bean.CountriesID;
						String countryName = bean.CountriesName;
						String continentId = bean.ContinentID;
						String continentName = bean.ContinentName;
						String AppCountryID = bean.AppCountryID;
						
						// Each value is stored as its own string entry under a fixed key.
						PreferenceHelper.saveToSharedPreferences("Selected_Country_ID", countryId);
						PreferenceHelper.saveToSharedPreferences("Selected_Country_Name", countryName);
						PreferenceHelper.saveToSharedPreferences("Selected_Continent_ID", continentId);
						PreferenceHelper.saveToSharedPreferences("Selected_Continent_Name", continentName);
						
						PreferenceHelper.saveToSharedPreferences("Selected_App_Country_ID", AppCountryID);
						
						if (!needShowCloseButton) {
							//启动首页：第一次进入app
							PreferenceHelper.saveToSharedPreferences("First_Load_App_V6", "false");
							UIHelper.startActivity(context, MainActivity.class);
						}
						((Activity)context).finish();
					}
					
				}
			});
			
		}
		
		return convertView;
	}
	
	@Override
	public boolean hasStableIds() {
		// Ids are plain positions: groupPosition for groups and childPosition for children, which
		// is always 0.
		return true;
	}

	@Override
	public boolean isChildSelectable(int groupPosition, int childPosition) {
		return true;
	}
	
	static class GroupHolder {
		TextView tvTitle;
	}

	static class ChildHolder {
		ChooseCountryTagListView tagCountry;
	}
}
