/*
 * Shows travel-fund records, one row per TravelFundBean, with title, order number, time, a sign
 * and a whole-number amount. The caller supplies the list through setFundList. Rows are recycled
 * through a ViewHolder kept in the view's tag, as in the other list adapters.
 */
package com.gf.rruu.adapter;

import android.annotation.SuppressLint;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.gf.rruu.R;
import com.gf.rruu.bean.TravelFundBean;
import com.gf.rruu.utils.StringUtils;

import java.util.List;

public class MyTravelFundAdapter extends BaseAdapter {

	private List<TravelFundBean> fundList;
	private Context ctx;
	
	public MyTravelFundAdapter(Context ctx){
		this.ctx = ctx;
	}
	
	public void setFundList(List<TravelFundBean> fundList){
		this.fundList = fundList;
	}
	
	@Override
	public int getCount() {
		// A null list reports zero rows, so getView is not called before setFundList.
		return fundList == null ? 0 : fundList.size();
	}

	@Override
	public Object getItem(int position) {
		return null;
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@SuppressLint("InflateParams")
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder = new ViewHolder();
		if(convertView == null){
			convertView = LayoutInflater.from(ctx).inflate(R.layout.adapter_my_travel_fund, null);
			holder.tvDate = (TextView) convertView.findViewById(R.id.tvDate);
			holder.tvName = (TextView) convertView.findViewById(R.id.tvName);
			holder.tvPrice = (TextView) convertView.findViewById(R.id.tvPrice);
			holder.tvPriceStatistical = (TextView) convertView.findViewById(R.id.tvPriceStatistical);
			holder.tvOrderNumber = (TextView) convertView.findViewById(R.id.tvOrderNumber);
			convertView.setTag(holder);
		}else{
			holder = (ViewHolder) convertView.getTag();
		}
		TravelFundBean bean = fundList.get(position);
		holder.tvName.setText(bean.title);
		holder.tvOrderNumber.setText("(订单号:"+bean.order_id+")");
		holder.tvDate.setText(bean.time);
		String[] array;
		String money = "";
		// The sign is cleared first so that a recycled row does not keep the previous row's sign
		// when money is empty.
		holder.tvPriceStatistical.setText("");
		if(StringUtils.isNotEmpty(bean.money)){
			// type_id "1" gets "- " and any other value gets "+ ". When money is empty the sign is
			// cleared and the price is blank.
			if(bean.type_id.equals("1"))
				holder.tvPriceStatistical.setText("- ");
			else
				holder.tvPriceStatistical.setText("+ ");
			// Only the part before the first dot is kept: "12.50" becomes "12", and "12" stays as
			// is. The split drops trailing empty parts, so "12." gives one element and is shown
			// unchanged as "12.". A value like ".5" gives an empty first part and shows blank.
			array = bean.money.split("\\.");
			if(array != null && array.length > 1)
				money +=  array[0];
			else
				money +=  bean.money;
		}
		holder.tvPrice.setText(money);
		return convertView;
	}

	static class ViewHolder{
		TextView tvName;
		TextView tvDate;
		TextView tvPriceStatistical;
		TextView tvPrice;
		TextView tvOrderNumber;
	}
}
