/*
 * Fills the booking home category grid with an icon (CatImage) and a name (CatName) for each
 * CountryHomeDataClassifyBean, reusing the home category cell layout. Cells are recycled without a
 * holder, so both views are looked up again on every bind, and the image loader is re-pointed at
 * the current icon.
 */
package com.gf.rruu.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.gf.rruu.R;
import com.gf.rruu.bean.CountryHomeDataBean;
import com.gf.rruu.mgr.DataMgr;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.List;

/**
 * 预订首页的分类菜单格子：分类图标和名称；点击由所在的GridView处理
 */
public class MainBookingMenuAdapter extends BaseAdapter {

	private Context context;
	private List<CountryHomeDataBean.CountryHomeDataClassifyBean> dataList;

	public MainBookingMenuAdapter(Context context) {
		this.context = context;
	}

	public void setDataList(List<CountryHomeDataBean.CountryHomeDataClassifyBean> dataList) {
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
		if (convertView == null) {
			convertView = LayoutInflater.from(context).inflate(R.layout.home_view_group_category_item_v6, parent, false);
		}
		// Throws if the list is null while the grid asks for a position; getCount reports 0 in
		// that case, so no position should be requested.
		CountryHomeDataBean.CountryHomeDataClassifyBean bean = dataList.get(position);
		ImageView ivIcon = (ImageView) convertView.findViewById(R.id.ivIcon);
		TextView tvTitle = (TextView) convertView.findViewById(R.id.tvTitle);
		ImageLoader.getInstance().displayImage(bean.CatImage, ivIcon, DataMgr.options_list);
		tvTitle.setText(bean.CatName);
		return convertView;
	}
}
