/*
 * Shows the country-choice dialog grid: one icon-and-name cell for each recommended country, then
 * one extra cell labelled 更多国家. Items are told apart by position alone. getItem returns null, so
 * positions must be mapped back to the host's own list.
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
 * 选择国家弹框的格子：推荐的国家，最后多一格“更多国家”
 */
public class MainBookingChooseCountryDialogAdapter extends BaseAdapter {

	private Context context;
	private List<CountryHomeDataBean.CountryHomeDataCountryBean> dataList;

	public MainBookingChooseCountryDialogAdapter(Context context) {
		this.context = context;
	}

	public void setDataList(List<CountryHomeDataBean.CountryHomeDataCountryBean> dataList) {
		this.dataList = dataList;
	}

	@Override
	public int getCount() {
		// The +1 is the more-countries cell. With a null or empty list, the grid still shows that
		// one cell.
		return (dataList == null ? 0 : dataList.size()) + 1;
	}

	@Override
	public Object getItem(int position) {
		return null;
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
		ImageView ivIcon = (ImageView) convertView.findViewById(R.id.ivIcon);
		TextView tvTitle = (TextView) convertView.findViewById(R.id.tvTitle);
		// Positions past the list are the extra cell. Its icon is cleared because the view may be
		// a recycled country cell.
		if (dataList != null && position < dataList.size()) {
			CountryHomeDataBean.CountryHomeDataCountryBean bean = dataList.get(position);
			ImageLoader.getInstance().displayImage(bean.Image_Url, ivIcon, DataMgr.options_list);
			tvTitle.setText(bean.Name);
		} else {
			ivIcon.setImageDrawable(null);
			tvTitle.setText("更多国家");
		}
		return convertView;
	}
}
