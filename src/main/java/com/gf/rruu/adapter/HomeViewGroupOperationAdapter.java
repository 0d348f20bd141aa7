/*
 * Fills the home operation grid with picture-and-title cells whose pixel size is fixed once in the
 * constructor from DataMgr.screenWidth and DataMgr.screenDensity. Those two values must be set
 * before the adapter is created, and the size does not follow later changes to them. Each new cell
 * gets that size as AbsListView layout params; binds then set only the title and picture.
 */
package com.gf.rruu.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.gf.rruu.R;
import com.gf.rruu.bean.MainHomeBean_V6;
import com.gf.rruu.mgr.DataMgr;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.List;

/**
 * 首页运营位的格子：style 4 为两列的横图（宽高比 7:4），style 5 为四列的方图
 */
public class HomeViewGroupOperationAdapter extends BaseAdapter {

	private Context context;
	private List<MainHomeBean_V6.MainHomeOperationBean_V6.MainHomeOperationDetailBean_V6> dataList;
	private int itemWidth;
	private int itemHeight;

	public HomeViewGroupOperationAdapter(Context context, int style) {
		this.context = context;
		// Any style other than 5 takes the two-column branch. Example at screenWidth 1080 and
		// density 3: style 5 gives (1080 - 132) / 4 = 237 for both sides. Otherwise the width is
		// (1080 - 114) / 2 = 483 and the height is 483 × 0.5714286 = 276. The + 0.5 rounds to the
		// nearest value before the int cast.
		if (style == 5) {
			itemWidth = (int) ((DataMgr.screenWidth - 44.0f * DataMgr.screenDensity) / 4.0f + 0.5);
			itemHeight = itemWidth;
		} else {
			itemWidth = (int) ((DataMgr.screenWidth - 38.0f * DataMgr.screenDensity) / 2.0f + 0.5);
			itemHeight = (int) (itemWidth * 0.5714286f + 0.5);
		}
	}

	public void setDataList(List<MainHomeBean_V6.MainHomeOperationBean_V6.MainHomeOperationDetailBean_V6> dataList) {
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
		ViewHolder holder;
		if (convertView == null) {
			holder = new ViewHolder();
			convertView = LayoutInflater.from(context).inflate(R.layout.home_view_group_operation_item, parent, false);
			// Set only on first inflate; recycled cells keep it, which holds because the size is
			// the same for every cell of this adapter.
			convertView.setLayoutParams(new AbsListView.LayoutParams(itemWidth, itemHeight));
			holder.ivPicture = (ImageView) convertView.findViewById(R.id.ivPicture);
			holder.tvTitle = (TextView) convertView.findViewById(R.id.tvTitle);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		MainHomeBean_V6.MainHomeOperationBean_V6.MainHomeOperationDetailBean_V6 bean = dataList.get(position);
		holder.tvTitle.setText(bean.Title);
		ImageLoader.getInstance().displayImage(bean.PicUrl, holder.ivPicture, DataMgr.options_list);
		return convertView;
	}

	static class ViewHolder {
		ImageView ivPicture;
		TextView tvTitle;
	}
}
