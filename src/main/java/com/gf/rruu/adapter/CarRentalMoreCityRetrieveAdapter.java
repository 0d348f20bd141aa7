/*
 * Lists sort characters for a city index, one text cell per CarRentalSortChar. The cell is red
 * when the entry's isSelect flag is set and grey otherwise. The flag is read on every bind, so
 * changing isSelect and calling notifyDataSetChanged recolours the cells.
 */
package com.gf.rruu.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.gf.rruu.R;
import com.gf.rruu.bean.CarRentalSortChar;
import com.gf.rruu.utils.CollectionUtils;

import java.util.List;

public class CarRentalMoreCityRetrieveAdapter extends BaseAdapter {
    private Context mContext;
    private List<CarRentalSortChar> sortchar;

    public CarRentalMoreCityRetrieveAdapter(Context context, List<CarRentalSortChar> sortchar) {
        this.mContext = context;
        this.sortchar = sortchar;
    }

    @Override
    public int getCount() {
        // A null or empty list gives zero rows, so getView is never asked for an index into it.
        return CollectionUtils.isNotEmpty(sortchar) ? sortchar.size() : 0;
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
        public TextView tvChar;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder viewHolder = null;
        if (convertView == null) {
            viewHolder = new ViewHolder();
            convertView = LayoutInflater.from(mContext).inflate(R.layout.adapter_car_rental_more_city_retrieve, parent, false);
            viewHolder.tvChar = (TextView) convertView.findViewById(R.id.tvChar);
            convertView.setTag(viewHolder);
        } else {
            viewHolder = (ViewHolder) convertView.getTag();
        }
        viewHolder.tvChar.setText(sortchar.get(position).sortchar);
        // Both colours are set explicitly because a recycled cell keeps the colour from its
        // previous position.
        if (sortchar.get(position).isSelect) {
            viewHolder.tvChar.setTextColor(mContext.getResources().getColor(R.color.red_fc665e));
        } else {
            viewHolder.tvChar.setTextColor(mContext.getResources().getColor(R.color.black_666666));
        }
        return convertView;
    }

}
