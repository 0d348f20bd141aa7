/*
 * Binds a list of CouponBean records into list rows. The caller hands over the list with
 * setDataList, and getCount reports its size. getView inflates a row, or reuses a recycled one,
 * and keeps the row's child views in a ViewHolder stored as the row's tag. It then fills those
 * views from the bean at that position: dis_type picks the background and logo, and type_id picks
 * how the amount and its limit line are worded.
 */
package com.gf.rruu.adapter;

import android.annotation.SuppressLint;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.gf.rruu.R;
import com.gf.rruu.bean.CouponBean;
import com.gf.rruu.utils.StringUtils;

import java.util.List;

public class MyCouponAdapter_V2 extends BaseAdapter {

	private List<CouponBean> dataList;
	private Context ctx;
	
	public MyCouponAdapter_V2(Context ctx){
		this.ctx = ctx;
	}
	
	/**
	 * The list is kept by reference, not copied. This method does not call notifyDataSetChanged,
	 * so the caller must call it for a shown list to refresh.
	 */
	public void setDataList(List<CouponBean> dataList){
		this.dataList = dataList;
	}
	
	@Override
	public int getCount() {
		// A null list yields zero rows, so getView is never asked for a position before a list is
		// set.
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

	@SuppressLint("InflateParams")
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder = new ViewHolder();
		// Only a freshly inflated row looks up its children. A recycled row gets its holder back
		// from the tag set below.
		if(convertView == null){
			convertView = LayoutInflater.from(ctx).inflate(R.layout.adapter_my_coupon_v2, null);
			holder.tvDate = (TextView) convertView.findViewById(R.id.tvDate);
			holder.tvName = (TextView) convertView.findViewById(R.id.tvName);
			holder.tvMoney = (TextView) convertView.findViewById(R.id.tvMoney);
			holder.tvLimit = (TextView) convertView.findViewById(R.id.tvLimit);
			holder.tvDesc = (TextView) convertView.findViewById(R.id.tvDesc);
			holder.ivLogo = (ImageView) convertView.findViewById(R.id.ivLogo);
			holder.llContainer = (LinearLayout) convertView.findViewById(R.id.llContainer);
			convertView.setTag(holder);
		}else{
			holder = (ViewHolder) convertView.getTag();
		}
		CouponBean bean = dataList.get(position);
		holder.tvDesc.setText("【" + bean.dis_memo + "】");
		holder.tvName.setText(bean.dis_name);
		// Each time must have at least ten characters, and only its first ten are kept and joined
		// with " ~ ". For example, a yyyy-MM-dd HH:mm:ss value keeps only its yyyy-MM-dd part.
		if(StringUtils.getLength(bean.start_time) >= 10 && StringUtils.getLength(bean.end_time) >= 10){
			holder.tvDate.setText(bean.start_time.substring(0, 10) + " ~ " + bean.end_time.substring(0, 10));
		}else{
			holder.tvDate.setText("");
		}
		// dis_type "0" gets one background and logo pair, while "1" and "2" share the other pair.
		// Any other value sets nothing here, so the row keeps whatever it showed before.
		if(bean.dis_type.equals("0")){
			holder.llContainer.setBackgroundResource(R.drawable.youhuilan);
			holder.ivLogo.setImageResource(R.drawable.product_detail_renyoulan);
		}else if(bean.dis_type.equals("1")){
			holder.llContainer.setBackgroundResource(R.drawable.youhuihui);
			holder.ivLogo.setImageResource(R.drawable.product_detail_renyouhui);
		}else if(bean.dis_type.equals("2")){
			holder.llContainer.setBackgroundResource(R.drawable.youhuihui);
			holder.ivLogo.setImageResource(R.drawable.product_detail_renyouhui);
		}
		// type_id "0" shows dis_rate followed by 折. Its limit line appears only when dis_money,
		// after removeMoneyPoint, parses through getInt to more than zero. Type "1" shows the
		// amount with the 抵用 label, and type "2" builds the limit line from max_money.
		if(bean.type_id.equals("0")){//折扣
			if(bean.dis_money != null && StringUtils.getInt(StringUtils.removeMoneyPoint(bean.dis_money)) > 0)
				holder.tvLimit.setText("最高抵扣¥" + StringUtils.removeMoneyPoint(bean.dis_money));
			else
				holder.tvLimit.setText("");
			holder.tvMoney.setText(bean.dis_rate+"折");
		}else if(bean.type_id.equals("1")){//无限抵用 按金额
			holder.tvLimit.setText("抵用");
			holder.tvMoney.setText("¥" + StringUtils.removeMoneyPoint(bean.dis_money));
		}else if(bean.type_id.equals("2")){
			holder.tvLimit.setText("满¥" + StringUtils.removeMoneyPoint(bean.max_money) + "可用");
			holder.tvMoney.setText("¥" + StringUtils.removeMoneyPoint(bean.dis_money));
		}
		return convertView;
	}
	
	/**
	 * Holds the child views found once per inflated row, so rebinding a recycled row needs no
	 * findViewById calls.
	 */
	static class ViewHolder{
		TextView tvDate;
		TextView tvName;
		TextView tvMoney;
		TextView tvLimit;
		TextView tvDesc;
		ImageView ivLogo;
		LinearLayout llContainer;
	}

}
