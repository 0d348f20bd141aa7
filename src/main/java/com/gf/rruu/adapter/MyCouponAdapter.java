/*
 * Binds coupon beans to rows of one layout, reusing recycled rows through a ViewHolder kept as the
 * view's tag. Each bind sets the amount, description and validity period, picks the discount text,
 * size and unit visibility from dis_rate, and picks the row background from dis_type.
 */
package com.gf.rruu.adapter;

import android.annotation.SuppressLint;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.gf.rruu.R;
import com.gf.rruu.bean.MyCouponBean;

import java.util.List;

public class MyCouponAdapter extends BaseAdapter {

    private Context ctx;
    private List<MyCouponBean> dataList;

    public MyCouponAdapter(Context ctx) {
        super();
        this.ctx = ctx;
    }

    /**
     * Kept by reference and doesn't notify observers, so the caller must call notifyDataSetChanged
     * after setting it.
     */
    public void setDataList(List<MyCouponBean> data) {
        this.dataList = data;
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
    
    @SuppressLint("InflateParams") @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
		ViewHolder holder = new ViewHolder();
		
		if (convertView == null) {
			convertView = LayoutInflater.from(ctx).inflate(R.layout.adapter_my_coupon, null);
			// init holder
			holder.tvDate = (TextView) convertView.findViewById(R.id.tvDate);
			holder.tvName = (TextView) convertView.findViewById(R.id.tvName);
			holder.tvPrice = (TextView) convertView.findViewById(R.id.tvPrice);
			holder.tvDes = (TextView) convertView.findViewById(R.id.tvDes);
			holder.tvDiscount = (TextView) convertView.findViewById(R.id.tvDiscount);
			holder.tvDiscountUnit = (TextView) convertView.findViewById(R.id.tvDiscountUnit);
			holder.rlContainer = (RelativeLayout) convertView.findViewById(R.id.rlContainer);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		
		// Populate data
		MyCouponBean bean = dataList.get(position);
        holder.tvPrice.setText("\u00a5"+bean.dis_money);
        holder.tvDes.setText(bean.dis_memo);
        holder.tvDate.setText("使用时间："+bean.start_time+" ~ "+bean.end_time);
        
        try {
        	// dis_rate is parsed as a float. "0" or "0.0" counts as zero and shows a fixed
        	// no-limit label without the unit, while a value like "8.5" is shown as written, with
        	// the unit.
        	if(Float.parseFloat(bean.dis_rate) == 0) {
        		holder.tvDiscount.setText("不限");
        		holder.tvDiscountUnit.setVisibility(View.GONE);
        		// Text size and unit visibility are set in every branch because a recycled row
        		// keeps whatever the previous coupon set.
        		holder.tvDiscount.setTextSize(30);
        	} else {
        		holder.tvDiscount.setText(bean.dis_rate);
        		holder.tvDiscount.setTextSize(40);
        		holder.tvDiscountUnit.setVisibility(View.VISIBLE);
        	}
        } catch (NumberFormatException e) {
        	e.printStackTrace();
        	holder.tvDiscount.setText(bean.dis_rate);
    		holder.tvDiscount.setTextSize(40);
    		holder.tvDiscountUnit.setVisibility(View.VISIBLE);
		}
        // dis_type "0" selects the first background and any other value selects the second; the
        // value must not be null.
        if (bean.dis_type.equals("0")) {
        	holder.rlContainer.setBackgroundResource(R.drawable.youhuijuan_bj);
        } else {
        	holder.rlContainer.setBackgroundResource(R.drawable.youhuijuan_bj_2);
        }
		return convertView;
    }

    static class ViewHolder {
        TextView tvDate;
        TextView tvName;
        TextView tvPrice;
        TextView tvDes;
        TextView tvDiscount;
        TextView tvDiscountUnit;
        RelativeLayout rlContainer;
    }
}
