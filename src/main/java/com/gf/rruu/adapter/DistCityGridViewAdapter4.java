/*
 * Binds cities grouped by initial letter (DistinationCityGroupSubBean) into the same
 * picture-and-two-names cell layout used by DistCityGridViewAdapter2. Unlike that adapter,
 * city_pic here is a list, and only its first entry is shown. Both names are bound directly from
 * city_name_cn and city_name_en on every bind.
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
import com.gf.rruu.bean.DistinationCityGroupSubBean;
import com.gf.rruu.mgr.DataMgr;
import com.gf.rruu.utils.CollectionUtils;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.List;

/**
 * 州/地区里按首字母分组的城市格子：城市图片、中文名和英文名
 */
public class DistCityGridViewAdapter4 extends BaseAdapter {

	private Context context;
	private List<DistinationCityGroupSubBean> dataList;

	public DistCityGridViewAdapter4(Context context) {
		this.context = context;
	}

	public void setDataList(List<DistinationCityGroupSubBean> dataList) {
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
		DistinationCityGroupSubBean bean = dataList.get(position);
		ImageView ivPicture = (ImageView) convertView.findViewById(R.id.ivPicture);
		TextView tvName = (TextView) convertView.findViewById(R.id.tvName);
		TextView tvDesc = (TextView) convertView.findViewById(R.id.tvDesc);
		// When there is no picture, any load still pending for this recycled ImageView is
		// cancelled and the image is cleared. Otherwise the cell could keep, or later receive, the
		// previous city's picture.
		if (CollectionUtils.isNotEmpty(bean.city_pic)) {
			ImageLoader.getInstance().displayImage(bean.city_pic.get(0), ivPicture, DataMgr.options_list);
		} else {
			ImageLoader.getInstance().cancelDisplayTask(ivPicture);
			ivPicture.setImageDrawable(null);
		}
		tvName.setText(bean.city_name_cn);
		tvDesc.setText(bean.city_name_en);
		return convertView;
	}
}
