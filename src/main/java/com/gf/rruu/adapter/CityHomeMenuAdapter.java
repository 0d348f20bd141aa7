/*
 * Feeds the city home menu cells. Each cell shows the bean's menu_name and loads menu_icon through
 * ImageLoader with the shared DataMgr options. The list comes only from setDataList, so until it
 * is set the adapter reports zero items.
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
import com.gf.rruu.bean.CityHomeMenuBean;
import com.gf.rruu.mgr.DataMgr;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.List;

/**
 * 城市主页 菜单（图标 + 名称）
 */
public class CityHomeMenuAdapter extends BaseAdapter {

	static class ViewHolder {
		ImageView ivIcon;
		TextView tvName;
	}

	private Context ctx;
	private List<CityHomeMenuBean> dataList;

	public CityHomeMenuAdapter(Context ctx) {
		this.ctx = ctx;
	}

	/**
	 * Swaps the reference only; the grid shows the new items after notifyDataSetChanged.
	 */
	public void setDataList(List<CityHomeMenuBean> dataList) {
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
			convertView = LayoutInflater.from(ctx).inflate(R.layout.adapter_city_home_menu_item, parent, false);
			holder = new ViewHolder();
			holder.ivIcon = (ImageView) convertView.findViewById(R.id.ivIcon);
			holder.tvName = (TextView) convertView.findViewById(R.id.tvName);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		CityHomeMenuBean bean = dataList.get(position);
		holder.tvName.setText(bean.menu_name);
		// The icon is requested on every bind, so a recycled cell is pointed at the current row's
		// icon.
		ImageLoader.getInstance().displayImage(bean.menu_icon, holder.ivIcon, DataMgr.options);
		return convertView;
	}
}
