/*
 * Shows the chosen local image paths as thumbnails with a delete button, plus one trailing add
 * cell while fewer than PublicWay.num images are chosen. Taps are not acted on here; they go to
 * the public listener as onDelete(position) or onAdd(). The adapter itself never changes the list.
 * getItem returns null, so the paths are reachable only through the list the host passed in.
 */
package com.gf.rruu.adapter;

import android.annotation.SuppressLint;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.gf.rruu.R;
import com.gf.rruu.common.BitmapHelper;
import com.gf.rruu.mgr.DataMgr;
import com.gf.rruu.photo.PublicWay;

import java.util.List;

/**
 * 评价/反馈里已选的图片（本地路径），每张可删除；未满 PublicWay.num 张时最后一格为“添加”
 */
public class FeedbackGridViewAdapter extends BaseAdapter {

	static class ViewHolder {
		ImageView ivPicture;
		TextView tvDelete;
	}

	private Context ctx;
	private List<String> dataList;

	/**
	 * May stay null; both click handlers check it and then do nothing.
	 */
	public FeedbackGridViewAdapterListener listener;

	public FeedbackGridViewAdapter(Context ctx) {
		this.ctx = ctx;
	}

	public void setDataList(List<String> dataList) {
		this.dataList = dataList;
	}

	private int getImageCount() {
		return dataList == null ? 0 : dataList.size();
	}

	@Override
	public int getCount() {
		// Example: with 3 images and a limit above 3, the grid has 4 cells and position 3 is the
		// add cell. Once the count reaches the limit, the add cell disappears.
		int count = getImageCount();
		return count < PublicWay.num ? count + 1 : count;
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
	public View getView(final int position, View convertView, ViewGroup parent) {
		ViewHolder holder;
		if (convertView == null) {
			holder = new ViewHolder();
			convertView = LayoutInflater.from(ctx).inflate(R.layout.item_feedback_grid, null);
			holder.ivPicture = (ImageView) convertView.findViewById(R.id.ivPicture);
			holder.tvDelete = (TextView) convertView.findViewById(R.id.tvDelete);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}

		if (position < getImageCount()) {
			// Asks BitmapHelper for a 75dp-square decode of the path, synchronously during each
			// bind.
			int size = DataMgr.dip2px(75);
			holder.ivPicture.setScaleType(ImageView.ScaleType.CENTER_CROP);
			holder.ivPicture.setImageBitmap(BitmapHelper.decodeBitmap(dataList.get(position), size, size));
			holder.tvDelete.setVisibility(View.VISIBLE);
			// A new listener is created on each bind so the index sent to onDelete matches the
			// cell's current position.
			holder.tvDelete.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					if (listener != null) {
						listener.onDelete(position);
					}
				}
			});
			// Clears the add handler that a recycled add cell may still carry, so tapping a
			// thumbnail does nothing.
			holder.ivPicture.setOnClickListener(null);
		} else {
			holder.ivPicture.setScaleType(ImageView.ScaleType.CENTER_INSIDE);
			holder.ivPicture.setImageResource(R.drawable.ty_add);
			holder.tvDelete.setVisibility(View.GONE);
			holder.ivPicture.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					if (listener != null) {
						listener.onAdd();
					}
				}
			});
		}
		return convertView;
	}

	public interface FeedbackGridViewAdapterListener {
		void onDelete(int index);

		void onAdd();
	}
}
