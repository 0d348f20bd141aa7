/*
 * Feeds a sticky-header grid of recommended cities: getView fills one fixed-size cell per CityBean
 * with its Chinese name, and getHeaderView together with getHeaderId puts every item under a
 * single header. Cell width and height are computed once in the constructor from DataMgr's screen
 * metrics and applied to each newly inflated cell.
 */
package com.gf.rruu.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.gf.rruu.R;
import com.gf.rruu.bean.CityBean;
import com.gf.rruu.mgr.DataMgr;
import com.tonicartos.widget.stickygridheaders.StickyGridHeadersSimpleAdapter;

import java.util.List;

/**
 * 目的地弹窗右侧：推荐城市（一个分组）
 */
public class PopProductListDistAdapter extends BaseAdapter implements StickyGridHeadersSimpleAdapter {

	static class CityHolder {
		TextView tvName;
	}

	static class HeaderViewHolder {
		TextView tvTitle;
	}

	private LayoutInflater mInflater;
	private List<CityBean> city_list;
	private int itemWidth;
	private int itemHeight;

	public PopProductListDistAdapter(Context context, List<CityBean> city_list) {
		this.city_list = city_list;
		mInflater = LayoutInflater.from(context);
		// 与 PopProductListDist3Adapter 相同的格子大小
		itemWidth = (int) ((DataMgr.screenWidth * 0.75 - 26 * DataMgr.screenDensity) / 2 + 0.5);
		itemHeight = (int) (45 * DataMgr.screenDensity + 0.5);
	}

	@Override
	public int getCount() {
		return city_list == null ? 0 : city_list.size();
	}

	@Override
	public Object getItem(int position) {
		return city_list.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		CityHolder holder;
		if (convertView == null) {
			holder = new CityHolder();
			convertView = mInflater.inflate(R.layout.adapter_dist_city_gridview2, parent, false);
			holder.tvName = (TextView) convertView.findViewById(R.id.tvName);
			// Set only on new cells, so a recycled cell keeps the size it got here.
			convertView.setLayoutParams(new AbsListView.LayoutParams(itemWidth, itemHeight));
			convertView.setTag(holder);
		} else {
			holder = (CityHolder) convertView.getTag();
		}
		holder.tvName.setText(city_list.get(position).city_name_cn);
		return convertView;
	}

	@Override
	public View getHeaderView(int position, View convertView, ViewGroup parent) {
		HeaderViewHolder holder;
		if (convertView == null) {
			holder = new HeaderViewHolder();
			convertView = mInflater.inflate(R.layout.pop_product_list_dist_group_header, parent, false);
			holder.tvTitle = (TextView) convertView.findViewById(R.id.tvTitle);
			convertView.setTag(holder);
		} else {
			holder = (HeaderViewHolder) convertView.getTag();
		}
		holder.tvTitle.setText("推荐目的地");
		return convertView;
	}

	@Override
	public long getHeaderId(int position) {
		return 0;
	}
}
