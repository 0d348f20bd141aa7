/*
 * Fills the home category menu grid with an icon (PicUrl) and a title for each
 * MainHomeCategoryDetailBean_V6. getView inflates a cell only when none is offered and keeps its
 * two views in a ViewHolder tag. On every bind it sets the title and asks ImageLoader to load the
 * icon with DataMgr.options_list.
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
import com.gf.rruu.bean.MainHomeBean_V6;
import com.gf.rruu.mgr.DataMgr;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.List;

/**
 * 首页品类菜单的格子：图标和名称；点击由所在的GridView处理
 */
public class HomeViewGroupCategoryAdapter_V6 extends BaseAdapter {

	private Context context;
	private List<MainHomeBean_V6.MainHomeCategoryBean_V6.MainHomeCategoryDetailBean_V6> dataList;

	public HomeViewGroupCategoryAdapter_V6(Context context) {
		this.context = context;
	}

	public void setDataList(List<MainHomeBean_V6.MainHomeCategoryBean_V6.MainHomeCategoryDetailBean_V6> dataList) {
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
		// The tag is always a ViewHolder because only this branch sets it, so the cast in the else
		// branch holds for cells this adapter created.
		if (convertView == null) {
			holder = new ViewHolder();
			convertView = LayoutInflater.from(context).inflate(R.layout.home_view_group_category_item_v6, parent, false);
			holder.ivIcon = (ImageView) convertView.findViewById(R.id.ivIcon);
			holder.tvTitle = (TextView) convertView.findViewById(R.id.tvTitle);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		MainHomeBean_V6.MainHomeCategoryBean_V6.MainHomeCategoryDetailBean_V6 bean = dataList.get(position);
		holder.tvTitle.setText(bean.Title);
		// Called on every bind so a recycled cell is re-pointed at its current icon.
		ImageLoader.getInstance().displayImage(bean.PicUrl, holder.ivIcon, DataMgr.options_list);
		return convertView;
	}

	static class ViewHolder {
		ImageView ivIcon;
		TextView tvTitle;
	}
}
