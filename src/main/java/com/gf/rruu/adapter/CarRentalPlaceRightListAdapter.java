/*
 * Lists the places of one type, reusing the transfer-airport child row layout with its two text
 * views. setDataList swaps the list. getView binds the Chinese name to the first line and builds
 * the second line from the English name and the shop code.
 */
package com.gf.rruu.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.gf.rruu.R;
import com.gf.rruu.bean.CarRentalPlanListDataBean;

import java.util.List;

/**
 * Places of the selected type: Chinese name, then English name with its code.
 */
public class CarRentalPlaceRightListAdapter extends BaseAdapter {
    private Context mContext;
    private List<CarRentalPlanListDataBean> dataList;

    public CarRentalPlaceRightListAdapter(Context context, List<CarRentalPlanListDataBean> dataList) {
        this.mContext = context;
        this.dataList = dataList;
    }

    public void setDataList(List<CarRentalPlanListDataBean> dataList) {
        this.dataList = dataList;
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
        public TextView tvNameCN;
        public TextView tvNameEN;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder viewHolder = null;
        // The two text views are looked up once when a row is inflated and then kept in its tag.
        if (convertView == null) {
            viewHolder = new ViewHolder();
            convertView = LayoutInflater.from(mContext).inflate(R.layout.adapter_transfer_airport_right_child, parent, false);
            viewHolder.tvNameCN = (TextView) convertView.findViewById(R.id.tvNameCN);
            viewHolder.tvNameEN = (TextView) convertView.findViewById(R.id.tvNameEN);
            convertView.setTag(viewHolder);
        } else {
            viewHolder = (ViewHolder) convertView.getTag();
        }
        CarRentalPlanListDataBean bean = dataList.get(position);
        viewHolder.tvNameCN.setText(bean.shop_name_cn);
        // Two spaces, then the code in brackets, e.g. shop_name_en "Airport" and shop_code "AP1"
        // give "Airport  (AP1)".
        viewHolder.tvNameEN.setText(bean.shop_name_en + "  (" + bean.shop_code + ")");
        return convertView;
    }

}
