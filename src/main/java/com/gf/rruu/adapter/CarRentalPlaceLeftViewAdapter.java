/*
 * Adapter for a one-column list of place type names with one highlighted row. getView checks each
 * position against selectedIndex, which starts at 0. setSelectedIndex changes it, and the colours
 * follow on the list's next redraw.
 */
package com.gf.rruu.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.gf.rruu.R;
import com.gf.rruu.bean.CarRentalPlaceDataBean;

import java.util.List;

/**
 * Left column of the rental place page: one row per place type. The selected row is drawn white with red text, the rest grey.
 */
public class CarRentalPlaceLeftViewAdapter extends BaseAdapter {
    private Context mContext;
    private List<CarRentalPlaceDataBean> dataList;
    private int selectedIndex = 0;

    public CarRentalPlaceLeftViewAdapter(Context context) {
        this.mContext = context;
    }

    /**
     * Replaces the list reference only; the rows change once the caller calls
     * notifyDataSetChanged.
     */
    public void setDataList(List<CarRentalPlaceDataBean> dataList) {
        this.dataList = dataList;
    }

    public int getSelectedIndex() {
        return selectedIndex;
    }

    /**
     * A value outside 0..count-1, such as -1, means no row is drawn highlighted.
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
        viewHolder.tvName.setText(dataList.get(position).type_name);
        // Background and text colour are set in both branches, so a reused row drops any highlight
        // left from its previous position.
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
