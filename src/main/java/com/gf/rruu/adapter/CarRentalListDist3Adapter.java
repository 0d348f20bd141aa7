/*
 * Feeds a sticky-header grid of city names, with each position mapped first onto the hot_city list
 * and then onto city_list. getHeaderId turns a position into a section id: 0 for any hot city,
 * otherwise the city's own section plus 1. getHeaderView uses that id to decide which title views
 * appear. Cell size and item count are both fixed in the constructor, so later changes to either
 * list do not change getCount.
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
import com.gf.rruu.utils.StringUtils;
import com.tonicartos.widget.stickygridheaders.StickyGridHeadersSimpleAdapter;

import java.util.List;

public class CarRentalListDist3Adapter extends BaseAdapter implements StickyGridHeadersSimpleAdapter {
    private List<CityBean> city_list;
    private int totalCount;
    private LayoutInflater mInflater;
    private Context mContext;
    private List<CityBean> hot_city;
    private int itemWidth;
    private int itemHeight;
    private String cityName;
    private boolean isSearch;

    public CarRentalListDist3Adapter(Context context, List<CityBean> hot_city, List<CityBean> city_list, String cityName, float weight, boolean isSearch) {
        this.city_list = city_list;
        this.hot_city = hot_city;
        this.cityName = cityName;
        this.isSearch = isSearch;
        this.mContext = context;
        mInflater = LayoutInflater.from(context);
        // Half of the weighted screen width, minus a fixed density-scaled margin, rounded by
        // adding 0.5 before truncating. For example, screenWidth 1080, weight 0.75 and density 3
        // give (810 - 78) / 2 + 0.5 = 366.5, so the width is 366.
        itemWidth = (int) ((DataMgr.screenWidth * weight - 26 * DataMgr.screenDensity) / 2 + 0.5);
        // Fixed 45dp row height, for example 45 * 3 + 0.5 = 135.5, which truncates to 135 pixels.
        itemHeight = (int) (45 * DataMgr.screenDensity + 0.5);
        // A null list counts as zero, and the sum is taken once here, so getCount reflects the
        // list sizes at construction only.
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
        // No data object is exposed, so callers must look a city up by position in the lists they
        // passed in.
        return null;
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        CityHolder holder = null;
        // A cell is inflated and sized once, and its holder is kept in the tag; recycled cells
        // skip both steps.
        if (convertView == null) {
            holder = new CityHolder();
            convertView = mInflater.inflate(R.layout.adapter_dist_city_gridview2, parent, false);
            holder.tvName = (TextView) convertView.findViewById(R.id.tvName);
            AbsListView.LayoutParams p = new AbsListView.LayoutParams(itemWidth, itemHeight);
            convertView.setLayoutParams(p);
            convertView.setTag(holder);
        } else {
            holder = (CityHolder) convertView.getTag();
        }
        // With hot cities present, positions below hot_city.size() are hot cities and the rest are
        // shifted into city_list. For example, 4 hot cities and position 6 read city_list.get(2).
        // Without hot cities, positions index city_list directly.
        if (CollectionUtils.isNotEmpty(hot_city)) {
            if (position < hot_city.size()) {
                holder.tvName.setText(hot_city.get(position).city_name_cn);
                // Entries whose English name is "more" get the highlight colour, and all others
                // get the normal colour. Both branches set a colour because a recycled cell keeps
                // whatever colour it last had.
                if (hot_city.get(position).city_name_en.equals("more")) {
                    holder.tvName.setTextColor(mContext.getResources().getColor(R.color.red_fc665e));
                } else {
                    holder.tvName.setTextColor(mContext.getResources().getColor(R.color.black_666666));
                }
            } else {
            	// In search mode the country name is appended in parentheses, and the text colour
            	// is left as the cell already has it.
            	if (isSearch) {
					holder.tvName.setText(city_list.get(position - hot_city.size()).city_name_cn + " (" + city_list.get(position - hot_city.size()).country_name + ")");
				}else{
					holder.tvName.setText(city_list.get(position - hot_city.size()).city_name_cn);
	                if (city_list.get(position - hot_city.size()).city_name_en.equals("more")) {
	                    holder.tvName.setTextColor(mContext.getResources().getColor(R.color.red_fc665e));
	                } else {
	                    holder.tvName.setTextColor(mContext.getResources().getColor(R.color.black_666666));
	                }
				}
            }
        } else {
        	if (isSearch) {
        		holder.tvName.setText(city_list.get(position).city_name_cn + " (" + city_list.get(position).country_name + ")");
			}else{
				holder.tvName.setText(city_list.get(position).city_name_cn);
		        if (city_list.get(position).city_name_en.equals("more")) {
		            holder.tvName.setTextColor(mContext.getResources().getColor(R.color.red_fc665e));
		        } else {
		            holder.tvName.setTextColor(mContext.getResources().getColor(R.color.black_666666));
		        }
			}
        }
        return convertView;
    }

    @Override
    public View getHeaderView(int position, View convertView, ViewGroup parent) {
        HeaderViewHolder holder = null;
        if (convertView == null) {
            holder = new HeaderViewHolder();
            convertView = mInflater.inflate(R.layout.pop_product_list_dist_group_header2, parent, false);
            holder.tvTitle = (TextView) convertView.findViewById(R.id.tvTitle);
            holder.tvTitle2 = (TextView) convertView.findViewById(R.id.tvTitle2);
            holder.llTopContainer = (LinearLayout) convertView.findViewById(R.id.llTopContainer);
            convertView.setTag(holder);
        } else {
            holder = (HeaderViewHolder) convertView.getTag();
        }
        // Header 0 is the hot-city block. With an empty cityName the letter and the top container
        // are hidden; otherwise the city name plus a fixed suffix is shown.
        if (getHeaderId(position) == 0) {
            if (StringUtils.isEmpty(cityName)) {
                holder.tvTitle2.setVisibility(View.GONE);
                holder.llTopContainer.setVisibility(View.GONE);
            } else {
                holder.tvTitle.setText(cityName + "热门城市");
                holder.tvTitle.setVisibility(View.VISIBLE);
                holder.tvTitle2.setVisibility(View.GONE);
                holder.llTopContainer.setVisibility(View.VISIBLE);
            }
        } else {
            // Uses the same position-to-city mapping as getView, so the header matches the first
            // cell of its section.
            CityBean mCityBean = null;
            if (CollectionUtils.isNotEmpty(hot_city)) {
                mCityBean = city_list.get(position - hot_city.size());
            } else {
                mCityBean = city_list.get(position);
            }
            if (mCityBean == null) {
                holder.tvTitle2.setVisibility(View.GONE);
                holder.llTopContainer.setVisibility(View.GONE);
            } else {
                // tvTitle2 carries the section letter from the city entry.
                holder.tvTitle2.setText(mCityBean.city_char);
                // Id 1 is section 0, the first lettered section. It alone repeats the city title
                // above its letter when cityName is set; later sections show only the letter.
                if (getHeaderId(position) == 1) {
                    if (StringUtils.isEmpty(cityName)) {
                        holder.tvTitle2.setVisibility(View.VISIBLE);
                        holder.llTopContainer.setVisibility(View.GONE);
                    } else {
                        holder.tvTitle.setText(cityName + "城市");
                        holder.tvTitle.setVisibility(View.VISIBLE);
                        holder.tvTitle2.setVisibility(View.VISIBLE);
                        holder.llTopContainer.setVisibility(View.VISIBLE);
                    }
                } else {
                    holder.tvTitle.setVisibility(View.GONE);
                    holder.tvTitle2.setVisibility(View.VISIBLE);
                    holder.llTopContainer.setVisibility(View.GONE);
                }
            }
        }
        return convertView;
    }

    @Override
    public long getHeaderId(int position) {
        if (CollectionUtils.isNotEmpty(hot_city)) {
            // Adding 1 keeps id 0 free for the hot-city block. For example, with 4 hot cities,
            // position 5 reads city_list.get(1), and a section of 2 there gives id 3.
            return (position < hot_city.size() ? 0 : city_list.get(position - hot_city.size()).section + 1);
        } else {
            return city_list.get(position).section + 1;
        }
    }

    static class HeaderViewHolder {
        TextView tvTitle;  //Hot Cities
        TextView tvTitle2; //A/B/C
        LinearLayout llTopContainer;
    }

    static class CityHolder {
        TextView tvName;
    }

    static class ViewPointHolder {
        ImageView ivPicture;
        TextView tvTitle;
    }
}
