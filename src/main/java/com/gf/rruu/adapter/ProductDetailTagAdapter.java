/*
 * Lists the service labels of a product detail, one row per RecomLabelsBean with the label title
 * and, when it adds something, a description line. Data comes in through the constructor or
 * setNewData, and rows are recycled through a ViewHolder kept in the view tag.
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
import com.gf.rruu.bean.ProductDetailBean.RecomLabelsBean;
import com.gf.rruu.utils.StringUtils;

import java.util.List;

/**
 * 产品详情服务标签说明列表：标签名及其说明
 */
public class ProductDetailTagAdapter extends BaseAdapter {

	static class ViewHolder {
		TextView tvName;
		TextView tvDesc;
	}

	private List<RecomLabelsBean> dataList;
	private Context ctx;

	public ProductDetailTagAdapter(Context ctx, List<RecomLabelsBean> dataList) {
		this.ctx = ctx;
		this.dataList = dataList;
	}

	/**
	 * Replaces the reference only; the caller has to call notifyDataSetChanged to redraw.
	 */
	public void setNewData(List<RecomLabelsBean> dataList) {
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
		ViewHolder holder;
		if (convertView == null) {
			holder = new ViewHolder();
			convertView = LayoutInflater.from(ctx).inflate(R.layout.adapter_product_detail_tag, null);
			holder.tvName = (TextView) convertView.findViewById(R.id.tvName);
			holder.tvDesc = (TextView) convertView.findViewById(R.id.tvDesc);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}

		RecomLabelsBean bean = dataList.get(position);
		holder.tvName.setText(bean.RecomLabelTitle);
		// 有另外的说明文字时才显示说明
		if (StringUtils.isNotEmpty(bean.Title) && !bean.Title.equals(bean.RecomLabelTitle)) {
			holder.tvDesc.setVisibility(View.VISIBLE);
			holder.tvDesc.setText(bean.Title);
		} else {
			holder.tvDesc.setVisibility(View.GONE);
		}
		return convertView;
	}
}
