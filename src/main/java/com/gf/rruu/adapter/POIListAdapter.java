/*
 * Binds POIListBean items to rows showing a title, a description, the first picture, a five-star
 * score, a certification mark and a pre-order label. getView inflates the row once, adds five star
 * ImageViews to the rating container and caches all the views in a holder. Each bind then rewrites
 * every one of these views, so recycled rows carry nothing over.
 */
package com.gf.rruu.adapter;

import android.annotation.SuppressLint;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.gf.rruu.R;
import com.gf.rruu.bean.POIListBean;
import com.gf.rruu.mgr.DataMgr;
import com.gf.rruu.utils.CollectionUtils;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.List;

public class POIListAdapter extends BaseAdapter {
	private Context ctx;
	private List<POIListBean> dataList;
	
	public POIListAdapter(Context ctx) {
		this.ctx = ctx;

	}

	public void setDataList(List<POIListBean> dataList) {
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
		ViewHolder holder = new ViewHolder();
		if (convertView == null) {
			convertView = LayoutInflater.from(ctx).inflate(R.layout.adapter_poi_list, null);
			holder.ivPicture = (ImageView) convertView.findViewById(R.id.ivPicture);
			holder.ivMark = (ImageView) convertView.findViewById(R.id.ivMark);
			holder.llRatingBar = (LinearLayout) convertView.findViewById(R.id.llRatingBar);
			holder.tvTitle = (TextView) convertView.findViewById(R.id.tvTitle);
			holder.tvPreOrder = (TextView) convertView.findViewById(R.id.tvPreOrder);
			holder.tvDes = (TextView) convertView.findViewById(R.id.tvDes);
			// add ratingBar - start
			for (int i = 0; i < 5; i++) {
				ImageView iv = new ImageView(ctx);
				iv.setScaleType(ImageView.ScaleType.CENTER_INSIDE);
				LinearLayout.LayoutParams p = new LinearLayout.LayoutParams((int) (11 * DataMgr.screenDensity + 0.5), (int) (11 * DataMgr.screenDensity + 0.5));
				iv.setLayoutParams(p);
				holder.llRatingBar.addView(iv);
			}
			//-- add ratingBar - end
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder)convertView.getTag();
		}
		
		POIListBean bean = dataList.get(position);
		holder.tvTitle.setText(bean.poi_title_cn);
		holder.tvDes.setText(bean.poi_desc);
		
		if (CollectionUtils.isNotEmpty(bean.poi_images)) {
			ImageLoader.getInstance().displayImage(bean.poi_images.get(0), holder.ivPicture, DataMgr.options);
		} else {
			// A null URI still goes through the loader, so it replaces this row's previous request
			// and DataMgr.options decides what a row without images shows.
			ImageLoader.getInstance().displayImage(null, holder.ivPicture, DataMgr.options);
		}
		
		// 评分设置
		if (Float.valueOf(bean.poi_score) > 0) {
			holder.llRatingBar.setVisibility(View.VISIBLE);
			for (int i = 1; i <= 5; i++) {
				ImageView iv = (ImageView)holder.llRatingBar.getChildAt(i-1);
				// Star i gets ty_xingxing1 when the score is above i - 0.5, ty_xingxing3 when the
				// score is only above i - 1, and ty_xingxing2 otherwise. For 3.5, stars 1 to 3 get
				// the first, star 4 gets ty_xingxing3 (3.5 is not above 3.5) and star 5 gets
				// ty_xingxing2.
				if (i - 0.5 < Float.valueOf(bean.poi_score)) {
					iv.setImageResource(R.drawable.ty_xingxing1);
				} else if (i - 1 < Float.valueOf(bean.poi_score)){
					iv.setImageResource(R.drawable.ty_xingxing3);
				} else {
					iv.setImageResource(R.drawable.ty_xingxing2);
				}
			}
		} else {
			holder.llRatingBar.setVisibility(View.INVISIBLE);
		}
		
		// 认证标识
		if (bean.poi_mark.equals("1")) {
			holder.ivMark.setVisibility(View.VISIBLE);
		} else {
			holder.ivMark.setVisibility(View.GONE);
		}
		
		// 预订标识
		if (bean.poi_order.equals("1")) {
			holder.tvPreOrder.setVisibility(View.VISIBLE);
		} else {
			holder.tvPreOrder.setVisibility(View.GONE);
		}
		return convertView;
	}

	static class ViewHolder {
		ImageView ivPicture;
		ImageView ivMark;
		LinearLayout llRatingBar;
		TextView tvTitle;
		TextView tvPreOrder;
		TextView tvDes;
	}
}
