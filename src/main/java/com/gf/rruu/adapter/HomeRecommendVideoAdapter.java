/*
 * Shows recommended videos as cover-and-title cells and opens the video detail screen itself on
 * tap. The cover comes from the bean's Url field through the shared ImageLoader, using the same
 * cell layout as the seasonal-picks grid.
 */
package com.gf.rruu.adapter;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.gf.rruu.R;
import com.gf.rruu.activity.VideoDetailActivity_V2;
import com.gf.rruu.bean.HomeRecommendVideoBean;
import com.gf.rruu.common.UIHelper;
import com.gf.rruu.mgr.DataMgr;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.List;

/**
 * 首页推荐视频的格子：封面和标题，点击打开视频详情
 */
public class HomeRecommendVideoAdapter extends BaseAdapter {

	private Context context;
	private List<HomeRecommendVideoBean> dataList;

	public HomeRecommendVideoAdapter(Context context) {
		this.context = context;
	}

	public void setDataList(List<HomeRecommendVideoBean> dataList) {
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
		}
		final HomeRecommendVideoBean bean = dataList.get(position);
		ImageView ivPicture = (ImageView) convertView.findViewById(R.id.ivPicture);
		TextView tvTitle = (TextView) convertView.findViewById(R.id.tvTitle);
		ImageLoader.getInstance().displayImage(bean.Url, ivPicture, DataMgr.options_list);
		tvTitle.setText(bean.Title);
		// A new listener is set on each bind and captures that bind's bean, so a recycled cell
		// opens the video it currently shows. Because the whole cell takes the click, an
		// item-click listener on the grid would not see these taps.
		convertView.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Passes the bean's Code and Title under the keys Video_Code and Video_Title to
				// VideoDetailActivity_V2 via UIHelper.
				Bundle b = new Bundle();
				b.putString("Video_Code", bean.Code);
				b.putString("Video_Title", bean.Title);
				UIHelper.startActivity(context, VideoDetailActivity_V2.class, b);
			}
		});
		return convertView;
	}
}
