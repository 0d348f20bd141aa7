/*
 * Renders CouponBean entries for the coupon dialog on the product detail screen. dis_type chooses
 * the right-hand action icon, the left background and the logo. type_id chooses how the amount and
 * its condition are worded. Dates are cut to their first ten characters. setNewData swaps the list
 * without refreshing, so the caller notifies the adapter afterwards.
 */
package com.gf.rruu.adapter;

import android.annotation.SuppressLint;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.gf.rruu.R;
import com.gf.rruu.bean.CouponBean;
import com.gf.rruu.utils.StringUtils;

import java.util.List;

public class ProductDetailCouponAdapter extends BaseAdapter {

	static class ViewHolder {
		TextView tvMoney;
		TextView tvLimit;
		TextView tvName;
		TextView tvDate;
		ImageView ivRight;
		RelativeLayout rlLeftContainer;
		ImageView ivLogo;
	}

	private List<CouponBean> dataList;
	private Context ctx;

	public ProductDetailCouponAdapter(Context ctx, List<CouponBean> dataList) {
		this.ctx = ctx;
		this.dataList = dataList;
	}

	public void setNewData(List<CouponBean> dataList) {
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

	@SuppressLint("InflateParams")
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {

		// A reused view brings its holder through the tag, so the lookups run once per inflated
		// row.
		ViewHolder holder = null;
		if (convertView == null) {
			holder = new ViewHolder();
			convertView = LayoutInflater.from(ctx).inflate(
					R.layout.adapter_product_detail_coupon_dialog, null);

			holder.ivRight = (ImageView) convertView.findViewById(R.id.ivRight);
			holder.ivLogo = (ImageView) convertView.findViewById(R.id.ivLogo);
			holder.tvName = (TextView) convertView.findViewById(R.id.tvName);
			holder.tvMoney = (TextView) convertView.findViewById(R.id.tvMoney);
			holder.tvLimit = (TextView) convertView.findViewById(R.id.tvLimit);
			holder.tvDate = (TextView) convertView.findViewById(R.id.tvDate);
			holder.rlLeftContainer = (RelativeLayout) convertView
					.findViewById(R.id.rlLeftContainer);

			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}

		CouponBean dataBean = dataList.get(position);

		// 按 dis_type 设置右侧图标、左侧背景和标志
		if (dataBean.dis_type.equals("0")) {
			holder.ivRight
					.setImageResource(R.drawable.product_detail_lingqu);
			holder.rlLeftContainer.setBackgroundResource(R.drawable.product_detail_lan);
			holder.ivLogo.setImageResource(R.drawable.product_detail_renyoulan);
		} else if (dataBean.dis_type.equals("1")) {
			holder.ivRight
					.setImageResource(R.drawable.product_detail_yijinlingqu);
			holder.rlLeftContainer.setBackgroundResource(R.drawable.product_detail_lan);
			holder.ivLogo.setImageResource(R.drawable.product_detail_renyoulan);
		} else if (dataBean.dis_type.equals("2")) {
			holder.ivRight.setImageResource(R.drawable.product_detail_qiang);
			holder.rlLeftContainer.setBackgroundResource(R.drawable.product_detail_hui);
			holder.ivLogo.setImageResource(R.drawable.product_detail_renyouhui);
		}

		// A dis_type outside "0" to "2" skips the branch above, so such a row keeps the icons and
		// backgrounds from whatever coupon the view last showed.
		holder.tvName.setText(dataBean.dis_name);
		// Both times need at least ten characters. A longer timestamp is cut to its first ten, so
		// only the leading part joins the range with " ~ ". If either is shorter, the date text is
		// cleared.
		if (StringUtils.getLength(dataBean.start_time) >= 10
				&& StringUtils.getLength(dataBean.end_time) >= 10) {
			holder.tvDate.setText(dataBean.start_time.substring(0, 10) + " ~ "
					+ dataBean.end_time.substring(0, 10));
		} else {
			holder.tvDate.setText("");
		}

		// type 0:折 1:是抵用券 2:满减
		if (dataBean.type_id.equals("0")) {
			// A null dis_money, or one that parses to zero or less after removeMoneyPoint, leaves
			// the cap text empty. Otherwise it reads 最高抵扣¥ followed by the amount.
			if (dataBean.dis_money == null
					|| StringUtils.getInt(StringUtils
							.removeMoneyPoint(dataBean.dis_money)) <= 0) {
				holder.tvLimit.setText("");
			} else {
				holder.tvLimit.setText("最高抵扣¥"
						+ StringUtils.removeMoneyPoint(dataBean.dis_money));
			}

			holder.tvMoney.setText(dataBean.dis_rate + "折");
		} else if (dataBean.type_id.equals("1")) {
			// Vouchers show a fixed 抵用 label, with dis_money as the amount.
			holder.tvLimit.setText("抵用");
			holder.tvMoney.setText("¥"
					+ StringUtils.removeMoneyPoint(dataBean.dis_money));
		} else if (dataBean.type_id.equals("2")) {
			// Threshold coupons show max_money as the spend needed and dis_money as the amount
			// off. A type_id outside "0" to "2" leaves both texts from the reused row.
			holder.tvLimit.setText("满¥"
					+ StringUtils.removeMoneyPoint(dataBean.max_money) + "可用");
			holder.tvMoney.setText("¥"
					+ StringUtils.removeMoneyPoint(dataBean.dis_money));
		}

		return convertView;
	}

}
