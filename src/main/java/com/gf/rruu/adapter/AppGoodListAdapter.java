/*
 * Fills the App-exclusive product rows. getView reuses rows through ViewHolder and writes the
 * title and prices. It decides whether the original price shows, sets the sale badge from
 * IsBigSale, and hides the divider under the last row. Tapping a row opens ProductDetailActivity
 * for that product.
 */
package com.gf.rruu.adapter;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.gf.rruu.R;
import com.gf.rruu.activity.ProductDetailActivity;
import com.gf.rruu.bean.HomeGoodAppBean;
import com.gf.rruu.common.UIHelper;
import com.gf.rruu.mgr.DataMgr;
import com.gf.rruu.utils.StringUtils;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.third.view.allen.DeleteLineTextView;

import java.util.List;

/**
 * App专享 商品列表
 */
public class AppGoodListAdapter extends BaseAdapter {

	/**
	 * Holds the row's views so a recycled row skips the findViewById lookups.
	 */
	static class ViewHolder {
		ImageView ivPicture;
		ImageView ivMark;
		TextView tvTitle;
		TextView tvPrice;
		DeleteLineTextView tvOldPrice;
		View bottomLine;
	}

	private Context ctx;
	private List<HomeGoodAppBean> dataList;

	public AppGoodListAdapter(Context ctx, List<HomeGoodAppBean> dataList) {
		this.ctx = ctx;
		this.dataList = dataList;
	}

	/**
	 * Only swaps the list reference; the rows change after the caller calls notifyDataSetChanged.
	 */
	public void setData(List<HomeGoodAppBean> dataList) {
		this.dataList = dataList;
	}

	@Override
	public int getCount() {
		return dataList == null ? 0 : dataList.size();
	}

	@Override
	public Object getItem(int position) {
		return dataList.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder;
		if (convertView == null) {
			convertView = LayoutInflater.from(ctx).inflate(R.layout.adapter_app_good_list, parent, false);
			holder = new ViewHolder();
			holder.ivPicture = (ImageView) convertView.findViewById(R.id.ivPicture);
			holder.ivMark = (ImageView) convertView.findViewById(R.id.ivMark);
			holder.tvTitle = (TextView) convertView.findViewById(R.id.tvTitle);
			holder.tvPrice = (TextView) convertView.findViewById(R.id.tvPrice);
			holder.tvOldPrice = (DeleteLineTextView) convertView.findViewById(R.id.tvOldPrice);
			holder.bottomLine = convertView.findViewById(R.id.bottomLine);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}

		final HomeGoodAppBean bean = dataList.get(position);
		holder.tvTitle.setText(bean.Title);
		holder.tvPrice.setText("¥" + bean.NowPrice);
		holder.tvOldPrice.setText("¥" + bean.OrgPrice);
		// Both prices are parsed as floats. NowPrice "99" with OrgPrice "129" shows the
		// struck-through price, while "129" against "99", or equal values, hide it. A null or
		// non-numeric price throws and also hides it. INVISIBLE keeps the space the price takes.
		try {
			// 原价不高于现价时不显示
			if (Float.parseFloat(bean.NowPrice) >= Float.parseFloat(bean.OrgPrice)) {
				holder.tvOldPrice.setVisibility(View.INVISIBLE);
			} else {
				holder.tvOldPrice.setVisibility(View.VISIBLE);
			}
		} catch (Exception e) {
			holder.tvOldPrice.setVisibility(View.INVISIBLE);
		}
		if (StringUtils.isNotEmpty(bean.ViewImage)) {
			ImageLoader.getInstance().displayImage(bean.ViewImage, holder.ivPicture, DataMgr.options);
		}
		// Visibility is set in every branch, so a recycled row does not keep the previous row's
		// badge.
		if ("热卖".equals(bean.IsBigSale)) {
			holder.ivMark.setImageResource(R.drawable.remai_v6);
			holder.ivMark.setVisibility(View.VISIBLE);
		} else if ("特价".equals(bean.IsBigSale)) {
			holder.ivMark.setImageResource(R.drawable.tajia_v6);
			holder.ivMark.setVisibility(View.VISIBLE);
		} else {
			holder.ivMark.setVisibility(View.GONE);
		}
		// The divider is gone only under the final row, e.g. row index 4 of 5.
		holder.bottomLine.setVisibility(position == dataList.size() - 1 ? View.GONE : View.VISIBLE);

		// The listener is replaced on every bind, so a recycled row opens the product it now
		// shows; bean is final so the anonymous class can read it.
		convertView.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Bundle b = new Bundle();
				b.putString("Travel_ID", bean.TravelID);
				b.putString("Top_Title", bean.Title);
				UIHelper.startActivity(ctx, ProductDetailActivity.class, b);
			}
		});
		return convertView;
	}
}
