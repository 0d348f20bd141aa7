/*
 * Shows search results as two-line rows, Chinese name above English name, using the
 * transfer-airport child layout. The list is fixed at construction and no setter exists, so new
 * results need a new adapter.
 */
package com.gf.rruu.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.gf.rruu.R;
import com.gf.rruu.bean.CityBean;

import java.util.List;

/**
 * Cities found by the rental city search: Chinese name over English name.
 */
public class CitySearchAdapter extends BaseAdapter {
    private Context mContext;
    private List<CityBean> cityList;

    public CitySearchAdapter(Context context, List<CityBean> cityList) {
        this.mContext = context;
        this.cityList = cityList;
    }

    @Override
    public int getCount() {
        return cityList == null ? 0 : cityList.size();
    }

    @Override
    public Object getItem(int position) {
        // Always null; a click handler has to look the city up in its own list by position.
        return null;
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    private class ViewHolder {
        public TextView tvNameCN;
        public TextView tvNameEN;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder viewHolder = null;
        // Views are looked up once when a row is inflated and kept in the tag; later binds only
        // set the two texts.
        if (convertView == null) {
            viewHolder = new ViewHolder();
            convertView = LayoutInflater.from(mContext).inflate(R.layout.adapter_transfer_airport_right_child, parent, false);
            viewHolder.tvNameCN = (TextView) convertView.findViewById(R.id.tvNameCN);
            viewHolder.tvNameEN = (TextView) convertView.findViewById(R.id.tvNameEN);
            convertView.setTag(viewHolder);
        } else {
            viewHolder = (ViewHolder) convertView.getTag();
        }
        CityBean city = cityList.get(position);
        viewHolder.tvNameCN.setText(city.city_name_cn);
        viewHolder.tvNameEN.setText(city.city_name_en);
        return convertView;
    }

}
