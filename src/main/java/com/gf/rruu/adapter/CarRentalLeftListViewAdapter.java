/*
 * Adapter for a one-column name list with one highlighted row. getView compares selectedIndex,
 * which starts at 0, with each position. Callers change it through setSelectedIndex, and the
 * colours update when the list next redraws.
 */
package com.gf.rruu.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.gf.rruu.R;
import com.gf.rruu.bean.CarRentalDataBean;

import java.util.List;

/**
 * Left column of the rental city page: one row per city group. The selected row is drawn white with red text, the rest grey.
 */
public class CarRentalLeftListViewAdapter extends BaseAdapter {
    private Context mContext;
    private List<CarRentalDataBean> dataList;
    private int selectedIndex = 0;

    public CarRentalLeftListViewAdapter(Context context) {
        this.mContext = context;
    }

    /**
     * Swaps the list only; a later notifyDataSetChanged is what redraws the rows.
     */
    public void setDataList(List<CarRentalDataBean> dataList) {
        this.dataList = dataList;
    }

    public int getSelectedIndex() {
        return selectedIndex;
    }

    /**
     * Any value outside 0..count-1, e.g. -1, leaves every row grey.
     */
    public void setSelectedIndex(int selectedIndex) {
        this.selectedIndex = selectedIndex;
    }

    @Override
    public int getCount() {
        return dataList == null ? 0 : dataList.size();
    }

    @Override
    public Object getItem(int position) {
        return null;
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    private class ViewHolder {
        public TextView tvName;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder viewHolder = null;
        if (convertView == null) {
            viewHolder = new ViewHolder();
            convertView = LayoutInflater.from(mContext).inflate(R.layout.adapter_car_rental_left, parent, false);
            viewHolder.tvName = (TextView) convertView.findViewById(R.id.tvName);
            convertView.setTag(viewHolder);
        } else {
            viewHolder = (ViewHolder) convertView.getTag();
        }
        viewHolder.tvName.setText(dataList.get(position).name);
        // Both branches set the background and the text colour, so a recycled row never keeps the
        // highlight of the row it showed before.
        if (position == selectedIndex) {
            convertView.setBackgroundColor(mContext.getResources().getColor(R.color.white));
            viewHolder.tvName.setTextColor(mContext.getResources().getColor(R.color.red_fc665e));
        } else {
            convertView.setBackgroundColor(mContext.getResources().getColor(R.color.common_bg_gray));
            viewHolder.tvName.setTextColor(mContext.getResources().getColor(R.color.black_666666));
        }
        return convertView;
    }

}
