/*
 * Feeds a sticky-header grid that shows only the hot_city list, with cells sized from three
 * quarters of the screen width. Every position of a non-empty list gets header id 0, so the grid
 * shows one header, titled from cityName. getHeaderView fills only that header.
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

public class CarRentalListDistAdapter extends BaseAdapter implements StickyGridHeadersSimpleAdapter {
    private int totalCount;
    private LayoutInflater mInflater;
    private Context mContext;
    private List<CityBean> hot_city;
    private int itemWidth;
    private int itemHeight;
    private String cityName;

    public CarRentalListDistAdapter(Context context, List<CityBean> hot_city, String cityName) {
        this.hot_city = hot_city;
        this.cityName = cityName;
        mContext = context;
        mInflater = LayoutInflater.from(context);
        // For example, screenWidth 1080 and density 3 give (810 - 78) / 2 + 0.5 = 366.5, which
        // truncates to a width of 366.
        itemWidth = (int) ((DataMgr.screenWidth * 0.75 - 26 * DataMgr.screenDensity) / 2 + 0.5);
        itemHeight = (int) (45 * DataMgr.screenDensity + 0.5);
        // The count is fixed here; a null or empty hot_city gives 0 cells.
        totalCount = 0;
        if (hot_city != null) {
            totalCount += hot_city.size();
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
            AbsListView.LayoutParams p = new AbsListView.LayoutParams(itemWidth, itemHeight);
            convertView.setLayoutParams(p);
            convertView.setTag(holder);
        } else {
            holder = (CityHolder) convertView.getTag();
        }
        // Position indexes hot_city directly. "more" entries are highlighted, and the colour is
        // reset on every bind because cells are recycled.
        if (CollectionUtils.isNotEmpty(hot_city)) {
            holder.tvName.setText(hot_city.get(position).city_name_cn);
            if (hot_city.get(position).city_name_en.equals("more")) {
                holder.tvName.setTextColor(mContext.getResources().getColor(R.color.red_fc665e));
            } else {
                holder.tvName.setTextColor(mContext.getResources().getColor(R.color.black_666666));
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
        if (getHeaderId(position) == 0) {
            // The suffix is appended only if cityName does not already contain it, so the title
            // never repeats it. cityName must not be null here.
            if (cityName.contains("城市")) {
                holder.tvTitle.setText(cityName);
            } else {
                holder.tvTitle.setText(cityName + "城市");
            }
            holder.tvTitle.setVisibility(View.VISIBLE);
            holder.tvTitle2.setVisibility(View.GONE);
            holder.llTopContainer.setVisibility(View.VISIBLE);
        }
        return convertView;
    }

    @Override
    public long getHeaderId(int position) {
        // Every hot-city position gets id 0. Id 1 arises only when the list is empty, and then
        // getCount is 0.
        return (CollectionUtils.isNotEmpty(hot_city) && position < hot_city.size() ? 0 : 1);
    }

    static class HeaderViewHolder {
        TextView tvTitle;
        TextView tvTitle2;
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
