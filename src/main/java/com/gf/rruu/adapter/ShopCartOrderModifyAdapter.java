/*
 * Lists the change and refund policies of a shopping-cart order, one row per ChangePolicyBean with
 * its title above its policy text. setDataList pulls the ChangePolicy list out of a
 * ShoppingCartOrderBean, and getView fills recycled rows through a ViewHolder kept in the view
 * tag.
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
import com.gf.rruu.bean.ShoppingCartOrderBean;
import com.gf.rruu.bean.ShoppingCartOrderBean.ChangePolicyBean;

import java.util.List;

/**
 * 购物车订单的退改政策：每个产品一行，标题及其政策说明
 */
public class ShopCartOrderModifyAdapter extends BaseAdapter {

	static class ViewHolder {
		TextView tvTitle;
		TextView tvPolicy;
	}

	private List<ChangePolicyBean> dataList;
	private Context ctx;

	public ShopCartOrderModifyAdapter(Context ctx) {
		this.ctx = ctx;
	}

	/**
	 * The list reference is the bean's own ChangePolicy list, so later changes to it show after
	 * notifyDataSetChanged.
	 */
	public void setDataList(ShoppingCartOrderBean dataBean) {
		// A null order bean, or one whose ChangePolicy is null, leaves the list null, which
		// getCount treats as zero rows.
		this.dataList = dataBean == null ? null : dataBean.ChangePolicy;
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
		ViewHolder holder;
		if (convertView == null) {
			holder = new ViewHolder();
			convertView = LayoutInflater.from(ctx).inflate(R.layout.adapter_shop_cart_order_modify, null);
			holder.tvTitle = (TextView) convertView.findViewById(R.id.tvTitle);
			holder.tvPolicy = (TextView) convertView.findViewById(R.id.tvPolicy);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		ChangePolicyBean bean = dataList.get(position);
		holder.tvTitle.setText(bean.Title);
		holder.tvPolicy.setText(bean.PolicyDetails);
		return convertView;
	}
}
