/*
 * Shows a city grid with a picture, the Chinese name and a second line. getView loads city_pic
 * through the shared ImageLoader with DataMgr.options_list and takes the second line from getDesc,
 * which returns city_name_en here. DistCityGridViewAdapter3 overrides only getDesc, so both grids
 * share this layout and binding.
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
import com.gf.rruu.bean.DistinationCityBean;
import com.gf.rruu.mgr.DataMgr;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.List;

/**
 * 国家的城市列表格子：城市图片、中文名和英文名
 */
public class DistCityGridViewAdapter2 extends BaseAdapter {

	private Context context;
	private List<DistinationCityBean> dataList;

	public DistCityGridViewAdapter2(Context context) {
		this.context = context;
	}

	public void setDataList(List<DistinationCityBean> dataList) {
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
			convertView = LayoutInflater.from(context).inflate(R.layout.adapter_dist_city_picture, parent, false);
		}
		DistinationCityBean bean = dataList.get(position);
		ImageView ivPicture = (ImageView) convertView.findViewById(R.id.ivPicture);
		TextView tvName = (TextView) convertView.findViewById(R.id.tvName);
		TextView tvDesc = (TextView) convertView.findViewById(R.id.tvDesc);
		// Runs on every bind, including recycled cells, so each cell is pointed at its current
		// city's picture.
		ImageLoader.getInstance().displayImage(bean.city_pic, ivPicture, DataMgr.options_list);
		tvName.setText(bean.city_name_cn);
		tvDesc.setText(getDesc(bean));
		return convertView;
	}

	/**
	 * 格子第二行的文字
	 */
	protected String getDesc(DistinationCityBean bean) {
		// Override point for the second line. A null field shows as empty text in the TextView.
		return bean.city_name_en;
	}
}
