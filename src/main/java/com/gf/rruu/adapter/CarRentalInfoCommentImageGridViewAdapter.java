/*
 * Image grid for one comment. Each cell is a bare ImageView, created once and then reused, into
 * which ImageLoader loads the URL at that position. getItem returns null, so the data lives only
 * in dataList.
 */
package com.gf.rruu.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.ImageView;

import com.gf.rruu.mgr.DataMgr;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.List;

/**
 * 评论里的图片九宫格：每格一张正方形缩略图
 */
public class CarRentalInfoCommentImageGridViewAdapter extends BaseAdapter {

	private Context ctx;
	private List<String> dataList;

	public CarRentalInfoCommentImageGridViewAdapter(Context ctx, List<String> dataList) {
		this.ctx = ctx;
		this.dataList = dataList;
	}

	@Override
	public int getCount() {
		return dataList == null ? 0 : dataList.size();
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
		ImageView ivPicture;
		if (convertView == null) {
			ivPicture = new ImageView(ctx);
			ivPicture.setScaleType(ImageView.ScaleType.CENTER_CROP);
			// Height is fixed at 75dp converted to pixels, and width follows the grid column.
			// CENTER_CROP fills the cell and cuts off whatever overflows.
			ivPicture.setLayoutParams(new AbsListView.LayoutParams(AbsListView.LayoutParams.MATCH_PARENT, DataMgr.dip2px(75)));
			convertView = ivPicture;
		} else {
			ivPicture = (ImageView) convertView;
		}
		ImageLoader.getInstance().displayImage(dataList.get(position), ivPicture, DataMgr.options);
		return convertView;
	}
}
