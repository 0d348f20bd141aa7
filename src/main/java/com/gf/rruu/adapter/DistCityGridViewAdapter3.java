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
 * 值得推荐的目的地格子：城市图片、名字和描述
 */
public class DistCityGridViewAdapter3 extends BaseAdapter {

	private Context context;
	private List<DistinationCityBean> dataList;

	public DistCityGridViewAdapter3(Context context) {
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
		ImageLoader.getInstance().displayImage(bean.city_pic, ivPicture, DataMgr.options_list);
		tvName.setText(bean.city_name_cn);
		tvDesc.setText(bean.city_desc);
		return convertView;
	}
}
