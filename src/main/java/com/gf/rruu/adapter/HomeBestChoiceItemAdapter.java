/*
 * Fills the seasonal-picks grid with HomeCurrentBean pictures and titles, in wide or tall form
 * chosen by the constructor's type. The picture height is fixed only when a cell is first
 * inflated, and recycled cells keep it. This holds because type never changes for one adapter
 * instance.
 */
package com.gf.rruu.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.gf.rruu.R;
import com.gf.rruu.bean.HomeCurrentBean;
import com.gf.rruu.mgr.DataMgr;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.List;

/**
 * 当季玩法的格子：type 0 为横版（宽图），1 为竖版（高图），都显示图片和标题
 */
public class HomeBestChoiceItemAdapter extends BaseAdapter {

	private Context context;
	private int type;
	private List<HomeCurrentBean> dataList;

	public HomeBestChoiceItemAdapter(Context context, int type) {
		this.context = context;
		this.type = type;
	}

	public void setDataList(List<HomeCurrentBean> dataList) {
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
			convertView = LayoutInflater.from(context).inflate(R.layout.item_home_best_choice, parent, false);
			ImageView ivPicture = (ImageView) convertView.findViewById(R.id.ivPicture);
			// type 0 gives 90dp. Any other value, not only 1, gives 150dp. The width always fills
			// the cell.
			int height = DataMgr.dip2px(type == 0 ? 90 : 150);
			ivPicture.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, height));
		}
		HomeCurrentBean bean = dataList.get(position);
		ImageView ivPicture = (ImageView) convertView.findViewById(R.id.ivPicture);
		TextView tvTitle = (TextView) convertView.findViewById(R.id.tvTitle);
		ImageLoader.getInstance().displayImage(bean.Picture, ivPicture, DataMgr.options_list);
		tvTitle.setText(bean.Title);
		return convertView;
	}
}
