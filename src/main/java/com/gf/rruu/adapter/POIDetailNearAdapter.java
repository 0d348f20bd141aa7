/*
 * Fills a grid of nearby points of interest, each cell half the screen width minus a margin, at a
 * 3:2 width-to-height ratio. The constructor computes the cell size once from the DataMgr screen
 * metrics. getView inflates a cell, applies that size, caches its children in a holder, and binds
 * the titles and the first image. A cover overlay is shown only after the image has loaded.
 */
package com.gf.rruu.adapter;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Bitmap;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.gf.rruu.R;
import com.gf.rruu.bean.POIDetailBean;
import com.gf.rruu.mgr.DataMgr;
import com.gf.rruu.utils.CollectionUtils;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.listener.ImageLoadingListener;

import java.util.List;

public class POIDetailNearAdapter extends BaseAdapter {
	private Context ctx;
	private int itemWidth;
	private int itemHeight;
	private List<POIDetailBean.POIDetailNearBean> dataList;
	
	public POIDetailNearAdapter(Context ctx) {
		this.ctx = ctx;
		// Example: a 1080 px screen at density 3 gives (1080 - 114) / 2 = 483 px wide and 483 /
		// 1.5 = 322 px high. Adding 0.5 before the int cast rounds rather than truncates.
		itemWidth = (int) ((DataMgr.screenWidth - 38 * DataMgr.screenDensity) / 2 + 0.5);
		itemHeight = (int) (itemWidth / 1.5f + 0.5);
	}

	public void setDataList(List<POIDetailBean.POIDetailNearBean> dataList) {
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

	@SuppressLint("InflateParams")
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder = null;
		if (convertView == null) {
			holder = new ViewHolder();
			convertView = LayoutInflater.from(ctx).inflate(R.layout.adapter_poi_detail_near_item, null);
			holder.ivPicture = (ImageView) convertView.findViewById(R.id.ivPicture);
			holder.tvNameEN = (TextView) convertView.findViewById(R.id.tvNameEN);
			holder.tvNameCN = (TextView) convertView.findViewById(R.id.tvNameCN);
			holder.tvDiatance = (TextView) convertView.findViewById(R.id.tvDiatance);
			holder.coverView = convertView.findViewById(R.id.coverView);
			// The size is applied only when inflating; recycled cells keep the one they already
			// have.
			AbsListView.LayoutParams p = new AbsListView.LayoutParams(itemWidth, itemHeight);
			convertView.setLayoutParams(p);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder)convertView.getTag();
		}
		
		// A final copy, so the loading listener can reach this cell's cover view.
		final ViewHolder viewHolder = holder;
		
		POIDetailBean.POIDetailNearBean bean = dataList.get(position);
		holder.tvNameCN.setText(bean.poi_title);
		holder.tvNameEN.setText(bean.poi_title_en);
		// The cover starts hidden on every bind, recycled cells included, and onLoadingComplete
		// shows it again.
		holder.coverView.setVisibility(View.GONE);
		// Only the first image is shown; with no images the picture view is cleared.
		if (CollectionUtils.isNotEmpty(bean.poi_images)) {
			ImageLoader.getInstance().displayImage(bean.poi_images.get(0), holder.ivPicture, DataMgr.options, new ImageLoadingListener() {
				
				@Override
				public void onLoadingStarted(String imageUri, View view) {
					
				}
				
				@Override
				public void onLoadingFailed(String imageUri, View view, FailReason failReason) {
					
				}
				
				@Override
				public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
					viewHolder.coverView.setVisibility(View.VISIBLE);
				}
				
				@Override
				public void onLoadingCancelled(String imageUri, View view) {
					
				}
			});
		} else {
			// Cancelling first stops an earlier request for this recycled view from filling it
			// after it has been cleared.
			ImageLoader.getInstance().cancelDisplayTask(holder.ivPicture);
			holder.ivPicture.setImageDrawable(null);
		}
		// The distance text is always blank.
		holder.tvDiatance.setText("");
		return convertView;
	}

	static class ViewHolder {
		ImageView ivPicture;
		TextView tvNameEN;
		TextView tvNameCN;
		TextView tvDiatance;
		View coverView;
	}
}
