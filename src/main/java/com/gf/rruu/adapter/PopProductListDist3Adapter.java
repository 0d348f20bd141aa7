/*
 * Feeds a sticky-header grid with city names, hot cities first and then the full city list, as one
 * flat run of positions. getHeaderId gives every hot-city position header id 0 and every other
 * position its bean's section plus 1. getHeaderView uses that id to choose which title, letter and
 * top container to show. Cell size comes from DataMgr screen width and density once in the
 * constructor. totalCount is also summed there, so it does not follow later size changes in the
 * two lists.
 */
package com.gf.rruu.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.gf.rruu.R;
import com.gf.rruu.bean.CityBean;
import com.gf.rruu.mgr.DataMgr;
import com.gf.rruu.utils.CollectionUtils;
import com.tonicartos.widget.stickygridheaders.StickyGridHeadersSimpleAdapter;

import java.util.List;

public class PopProductListDist3Adapter extends BaseAdapter implements
		StickyGridHeadersSimpleAdapter {

	static class ViewPointHolder {
		TextView tvTitle;
		ImageView ivPicture;
	}

	static class HeaderViewHolder {
		TextView tvTitle;
		TextView tvTitle2;
		LinearLayout llTopContainer;
	}

	static class CityHolder {
		TextView tvName;
	}

	private int itemHeight;
	private int itemWidth;
	private LayoutInflater mInflater;
	private List<CityBean> city_list;
	private String cityName;
	private List<CityBean> hot_city;
	private int totalCount;

	public PopProductListDist3Adapter(Context context, List<CityBean> hot_city,
			List<CityBean> city_list, String cityName) {
		this.city_list = city_list;
		this.hot_city = hot_city;
		this.cityName = cityName;
		mInflater = LayoutInflater.from(context);
		// Half of 75% of the screen width, less 26 density units, rounded to the nearest pixel.
		// Example: width 1080 and density 3 give (810 - 78) / 2 + 0.5 = 366.5, so the width is
		// 366.
		itemWidth = (int) ((DataMgr.screenWidth * 0.75 - 26 * DataMgr.screenDensity) / 2 + 0.5);
		// 45 density units rounded; density 3 gives 135.5, so the height is 135.
		itemHeight = (int) (45 * DataMgr.screenDensity + 0.5);

		// A null list adds nothing, so two null lists give zero rows.
		totalCount = 0;
		if (hot_city != null) {
			totalCount += hot_city.size();
		}
		if (city_list != null) {
			totalCount += city_list.size();
		}
	}

	@Override
	public int getCount() {
		return totalCount;
	}

	@Override
	public Object getItem(int position) {
		return null;
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		CityHolder holder = null;
		if (convertView == null) {
			holder = new CityHolder();
			convertView = mInflater.inflate(R.layout.adapter_dist_city_gridview2, parent, false);
			holder.tvName = (TextView) convertView.findViewById(R.id.tvName);
			AbsListView.LayoutParams p = new AbsListView.LayoutParams(
					itemWidth, itemHeight);
			convertView.setLayoutParams(p);
			convertView.setTag(holder);
		} else {
			holder = (CityHolder) convertView.getTag();
		}

		// Positions below hot_city.size() index hot_city, and later ones are shifted into
		// city_list. Example: 5 hot cities and position 7 read city_list.get(2). With no hot
		// cities, the position indexes city_list directly.
		if (CollectionUtils.isNotEmpty(hot_city)) {
			if (position < hot_city.size()) {
				holder.tvName.setText(hot_city.get(position).city_name_cn);
			} else {
				holder.tvName.setText(city_list.get(position - hot_city.size()).city_name_cn);
			}
		} else {
			holder.tvName.setText(city_list.get(position).city_name_cn);
		}

		return convertView;
	}

	@Override
	public View getHeaderView(int position, View convertView, ViewGroup parent) {
		HeaderViewHolder holder = null;
		if (convertView == null) {
			holder = new HeaderViewHolder();
			convertView = mInflater.inflate(
					R.layout.pop_product_list_dist_group_header2, parent, false);
			holder.tvTitle = (TextView) convertView
					.findViewById(R.id.tvTitle);
			holder.tvTitle2 = (TextView) convertView
					.findViewById(R.id.tvTitle2);
			holder.llTopContainer = (LinearLayout) convertView
					.findViewById(R.id.llTopContainer);
			convertView.setTag(holder);
		} else {
			holder = (HeaderViewHolder) convertView.getTag();
		}

		// Id 0 is the hot-city group. Id 1 is the first city-list section, which gets the title
		// plus its letter. Every later section shows only its letter, with the title and top
		// container hidden.
		if (getHeaderId(position) == 0) {
			holder.tvTitle.setText(cityName + "热门城市");
			holder.tvTitle.setVisibility(View.VISIBLE);
			holder.tvTitle2.setVisibility(View.GONE);
			holder.llTopContainer.setVisibility(View.VISIBLE);
		} else {
			CityBean mCityBean = null;
			if (CollectionUtils.isNotEmpty(hot_city)) {
				// Same position shift as getView, so the header letter matches the cell below it.
				mCityBean = city_list.get(position - hot_city.size());
			} else {
				mCityBean = city_list.get(position);
			}
			// A null bean hides the letter and container and returns early, leaving tvTitle as the
			// reused view had it.
			if(mCityBean==null){
				holder.tvTitle2.setVisibility(View.GONE);
				holder.llTopContainer.setVisibility(View.GONE);
				return convertView;
			}
			holder.tvTitle2.setText(mCityBean.city_char);

			if (getHeaderId(position) == 1) {
				holder.tvTitle.setText(cityName + "城市");
				holder.tvTitle.setVisibility(View.VISIBLE);
				holder.tvTitle2.setVisibility(View.VISIBLE);
				holder.llTopContainer.setVisibility(View.VISIBLE);
			} else {
				holder.tvTitle.setVisibility(View.GONE);
				holder.tvTitle2.setVisibility(View.VISIBLE);
				holder.llTopContainer.setVisibility(View.GONE);
			}
		}

		return convertView;
	}

	@Override
	public long getHeaderId(int position) {
		// Sections are shifted by one so that city-list section 0 becomes id 1 and never merges
		// with the hot-city group's id 0.
		if (CollectionUtils.isNotEmpty(hot_city)) {
			if (position < hot_city.size()) {
				return 0;
			} else {
				return city_list.get(position - hot_city.size()).section + 1;
			}
		} else {
			return city_list.get(position).section + 1;
		}
	}

}
