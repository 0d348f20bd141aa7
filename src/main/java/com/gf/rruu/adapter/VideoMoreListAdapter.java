/*
 * Lists more videos in an expandable list where each group is one video row. A group has a single
 * child only when that video has top_commends, and the child shows them as a horizontal strip.
 * Group rows show the cover, title and viewer count, and tapping the play icon or the row opens
 * the video detail screen with the video's id and title. Row views are reused through holders
 * stored as view tags.
 */
package com.gf.rruu.adapter;

import android.annotation.SuppressLint;
import android.content.Context;
import android.os.Bundle;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseExpandableListAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.gf.rruu.R;
import com.gf.rruu.activity.VideoDetailActivity_V2;
import com.gf.rruu.bean.HomeData_V2_Bean;
import com.gf.rruu.common.UIHelper;
import com.gf.rruu.mgr.DataMgr;
import com.gf.rruu.utils.CollectionUtils;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.List;

/**
 * 更多视频
 * 
 */
public class VideoMoreListAdapter extends BaseExpandableListAdapter
{

	private Context context;
	/**
	 * May be null; getGroupCount then reports 0 and no rows are drawn.
	 */
	private List<HomeData_V2_Bean.HomeData_V2_TapedBean> dataList;

	public VideoMoreListAdapter(Context context,
			List<HomeData_V2_Bean.HomeData_V2_TapedBean> dataList) {
		this.context = context;
		this.dataList = dataList;
	}

	/**
	 * Only swaps the list; the caller must notify the adapter for the view to pick up the change.
	 */
	public void setData(List<HomeData_V2_Bean.HomeData_V2_TapedBean> dataList) {
		this.dataList = dataList;
	}

	/**
	 * Group and child objects are not used by this adapter; both getters return a constant 0.
	 */
	@Override
	public Object getGroup(int groupPosition) {
		return 0;
	}

	@Override
	public Object getChild(int groupPosition, int childPosition) {
		return 0;
	}

	@Override
	public long getGroupId(int groupPosition) {
		return groupPosition;
	}

	@Override
	public long getChildId(int groupPosition, int childPosition) {
		return childPosition;
	}

	@Override
	public boolean hasStableIds() {
		return true;
	}

	@Override
	public int getGroupCount() {
		return dataList == null ? 0 : dataList.size();
	}

	@SuppressLint("InflateParams")
	@Override
	public View getGroupView(int groupPosition, boolean isExpanded,
			View convertView, ViewGroup parent) {
		GroupTapedHolder holder;
		if (convertView == null) {
			holder = new GroupTapedHolder();
			convertView = LayoutInflater.from(context).inflate(
					R.layout.adapter_video_more_list, null);
			holder.ivPicture = (ImageView) convertView
					.findViewById(R.id.ivPicture);
			holder.ivPlayer = (ImageView) convertView
					.findViewById(R.id.ivPlayer);
			holder.spliteLine = (View) convertView.findViewById(R.id.spliteLine);
			holder.tvNumber = (TextView) convertView
					.findViewById(R.id.tvNumber);
			holder.tvTitle = (TextView) convertView.findViewById(R.id.tvTitle);
			holder.rlContainer = (RelativeLayout) convertView.findViewById(R.id.rlContainer);
			// Row height follows screen width: on a 1080 pixel wide screen, 1080 / 1.5238096 is
			// about 708.75, and adding 0.5 before the int cast gives 709 pixels. It is set once,
			// when the row is first inflated.
			int height = (int) (DataMgr.screenWidth/1.5238096f  +  0.5);
			LinearLayout.LayoutParams p = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, height);
			holder.rlContainer.setLayoutParams(p);
			convertView.setTag(holder);
		} else {
			holder = (GroupTapedHolder) convertView.getTag();
		}
		final HomeData_V2_Bean.HomeData_V2_TapedBean bean = dataList.get(groupPosition);
		// Set on every bind because holders are reused: the first row hides its divider and every
		// other row shows it.
		if (groupPosition==0) {
			holder.spliteLine.setVisibility(View.GONE);
		}else {
			holder.spliteLine.setVisibility(View.VISIBLE);
		}
		holder.tvTitle.setText(bean.TapedTitle);
		holder.tvTitle.setMaxWidth(DataMgr.screenWidth-DataMgr.dip2px(50.0f));
		holder.tvNumber.setText(bean.Viewers);
		ImageLoader.getInstance().displayImage(bean.TapedImageUrl,
				holder.ivPicture, DataMgr.options);
		// The play icon and the whole container both open the same detail screen with Video_Code
		// and Video_Title.
		holder.ivPlayer.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				Bundle b = new Bundle();
				b.putString("Video_Code", bean.TapedID);
				b.putString("Video_Title", bean.TapedTitle);
				UIHelper.startActivity(context, VideoDetailActivity_V2.class, b);
			}
		});
		holder.rlContainer.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				Bundle b = new Bundle();
				b.putString("Video_Code", bean.TapedID);
				b.putString("Video_Title", bean.TapedTitle);
				UIHelper.startActivity(context, VideoDetailActivity_V2.class, b);
			}
		});
		return convertView;
	}

	@Override
	public int getChildrenCount(int groupPosition) {
		// Zero or one child: one when the video has top commends, which getChildView shows as a
		// single horizontal strip.
		HomeData_V2_Bean.HomeData_V2_TapedBean bean = dataList.get(groupPosition);
		return CollectionUtils.isNotEmpty(bean.top_commends) ? 1 : 0;
	}

	@SuppressLint("InflateParams")
	@Override
	public View getChildView(int groupPosition, int childPosition,
			boolean isLastChild, View convertView, ViewGroup parent) {
		ChildTapedHolder holder;
		if (convertView == null) {
			holder = new ChildTapedHolder();
			convertView = LayoutInflater.from(context).inflate(
					R.layout.adapter_home_child_taped_v2, null);
			holder.recyleTaped = (RecyclerView) convertView
					.findViewById(R.id.recyleTaped);
			// A one-span GridLayoutManager in horizontal orientation lays the items out as one
			// scrolling row, sized to screen width and 146 dp high.
			GridLayoutManager manager = new GridLayoutManager(context, 1);
			manager.setOrientation(GridLayoutManager.HORIZONTAL);
			holder.recyleTaped.setLayoutManager(manager);
			holder.recyleTaped.setHasFixedSize(true);
			AbsListView.LayoutParams p = new AbsListView.LayoutParams(DataMgr.screenWidth,
					DataMgr.dip2px(146.0f));
			holder.recyleTaped.setLayoutParams(p);
			convertView.setTag(holder);
		} else {
			holder = (ChildTapedHolder) convertView.getTag();
		}
		// A new adapter is made on every bind, so a reused holder always shows this group's
		// top_commends.
		HomeList_V2_Taped_Adapter adapter = new HomeList_V2_Taped_Adapter(
				dataList.get(groupPosition).top_commends);
		holder.recyleTaped.setAdapter(adapter);
		return convertView;
	}

	@Override
	public boolean isChildSelectable(int groupPosition, int childPosition) {
		return true;
	}

	static class GroupTapedHolder {
		ImageView ivPicture;
		ImageView ivPlayer;
		View spliteLine;
		TextView tvNumber;
		TextView tvTitle;
		RelativeLayout rlContainer;
	}

	static class ChildTapedHolder {
		RecyclerView recyleTaped;
	}
}
