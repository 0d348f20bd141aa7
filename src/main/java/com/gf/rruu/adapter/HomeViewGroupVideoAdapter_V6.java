/*
 * Feeds a RecyclerView with video cards from a list of MainHomeVideoBean_V6: nothing for an empty
 * list, one full-width card for a single entry, otherwise the cards plus a closing more tile.
 * getItemCount sets that count, getItemViewType derives types 2, 1 and 0 from it,
 * onCreateViewHolder picks a layout per type, and onBindViewHolder fills it. Card taps open
 * VideoDetailActivity_V2. The tile instead switches MainActivity to its video tab, using the
 * activity given to the constructor or else the tile's own context.
 */
package com.gf.rruu.adapter;

import android.os.Bundle;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.gf.rruu.R;
import com.gf.rruu.activity.MainActivity;
import com.gf.rruu.activity.VideoDetailActivity_V2;
import com.gf.rruu.bean.MainHomeBean_V6;
import com.gf.rruu.common.UIHelper;
import com.gf.rruu.mgr.DataMgr;
import com.gf.rruu.utils.CollectionUtils;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.tendcloud.tenddata.TCAgent;
import com.umeng.analytics.MobclickAgent;

import java.util.List;

/**
 * Home-视频适配器
 */
public class HomeViewGroupVideoAdapter_V6 extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

	// 最多显示数量
	private final int Max_Count = 5;

	private List<MainHomeBean_V6.MainHomeVideoBean_V6> dataList;

	/**
	 * Null when the no-argument constructor is used; the more tile then looks for a MainActivity
	 * in the view's context instead.
	 */
	private MainActivity activity;

	public HomeViewGroupVideoAdapter_V6(List<MainHomeBean_V6.MainHomeVideoBean_V6> dataList, MainActivity activity) {
		this.dataList = dataList;
		this.activity = activity;
	}

	public HomeViewGroupVideoAdapter_V6() {

	}

	/**
	 * Replaces the reference only; nothing here notifies the RecyclerView.
	 */
	public void setDataList(List<MainHomeBean_V6.MainHomeVideoBean_V6> dataList) {
		this.dataList = dataList;
	}

	/**
	 * Type 2 when only one card exists, 1 for list positions and 0 for the tile past the end. With
	 * two entries, positions 0 and 1 give 1 and position 2 gives 0.
	 */
	@Override
	public int getItemViewType(int position) {

		// 单个视频
		if (getItemCount() == 1)
			return 2;

		if (position < dataList.size()) {
			return 1;
		}

		return 0;
	}

	/**
	 * Types 1 and 2 both use ItemViewHolder over different layouts; any other type gets the more
	 * tile.
	 */
	@Override
	public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {

		// 单个视频
		if (viewType == 2) {

			final View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.home_view_group_video_item2_v6, parent, false);

			/** View处理 **/
			final ItemViewHolder holder = new ItemViewHolder(view);

			return holder;
		}

		if (viewType == 1) {

			final View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.home_view_group_video_item_v6, parent, false);

			/** View处理 **/
			final ItemViewHolder holder = new ItemViewHolder(view);

			return holder;
		}

		final View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.home_view_group_video_more_v6, parent, false);

		/** View处理 **/
		final MoreViewHolder holder = new MoreViewHolder(view);

		return holder;
	}

	@Override
	public void onBindViewHolder(RecyclerView.ViewHolder _holder, int position) {

		// Recomputed by the same rule that chose the layout, so the casts in each branch match the
		// holder created for this position.
		int viewType = getItemViewType(position);

		if (viewType == 1) {

			/******** 可点击 ********/
			final ItemViewHolder holder = (ItemViewHolder) _holder;

			final MainHomeBean_V6.MainHomeVideoBean_V6 bean = dataList.get(position);

			// Viewers is joined to a text suffix, so 120 viewers shows as 120人观看.
			holder.tvViewNumber.setText(bean.Viewers + "人观看");
			holder.tvTitle.setText(bean.Title);

			ImageLoader.getInstance().displayImage(bean.PicUrl, holder.ivPicture, DataMgr.options_round);

			// Both-side padding on the first card and right-only padding afterwards leave a single
			// gap between neighbouring cards.
			int dip10 = DataMgr.dip2px(10.0f);

			// 动态设置间距
			if (position == 0) {
				holder.llContainer.setPadding(dip10, 0, dip10, 0);
			} else {
				holder.llContainer.setPadding(0, 0, dip10, 0);
			}

			/******** 设置Item宽高 ********/
			LinearLayout.LayoutParams p = (LinearLayout.LayoutParams) holder.rlContainer.getLayoutParams();

			// 动态设置Item宽高
			p.width = (int) (DataMgr.screenWidth / 640.0f * 520);
			p.height = (int) (DataMgr.screenWidth / 640.0f * 340);

			// Applies the 520 by 340 design size, which is 585 by 382 pixels at a screenWidth of
			// 720.
			holder.rlContainer.setLayoutParams(p);

			// Logs the click with Umeng and TalkingData, then opens VideoDetailActivity_V2 with
			// the bean's ViodeCode as Video_Code and its title.
			holder.ivPicture.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View arg0) {

					MobclickAgent.onEvent(arg0.getContext(), "v6_home_video_item_click_event", DataMgr.getEventLabelMap(bean.Title));

					TCAgent.onEvent(arg0.getContext(), "v6_home_video_item_click_event", "首页视频点击", DataMgr.getEventLabelMap(bean.Title));

					// 跳转
					Bundle b = new Bundle();
					b.putString("Video_Code", bean.ViodeCode);
					b.putString("Video_Title", bean.Title);
					UIHelper.startActivity(arg0.getContext(), VideoDetailActivity_V2.class, b);

				}

			});

		} else if (viewType == 2) {

			final ItemViewHolder holder = (ItemViewHolder) _holder;

			final MainHomeBean_V6.MainHomeVideoBean_V6 bean = dataList.get(position);

			// 单个
			holder.tvViewNumber.setText(bean.Viewers + "人观看");
			holder.tvTitle.setText(bean.Title);

			// 设置图片
			ImageLoader.getInstance().displayImage(bean.PicUrl, holder.ivPicture, DataMgr.options);

			// 按照【宽:高 = 1.5311005】固定宽高比例计算图片高度，+0.5四舍五入
			int heightSingle = (int) ((float) DataMgr.screenWidth / 1.5311005f + 0.5);

			// 设置图片视图宽度高度
			LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(DataMgr.screenWidth, heightSingle);

			// The single card spans the full screen width. At a screenWidth of 720 the height is
			// (int)(470.25 + 0.5) = 470. Its image loads with DataMgr.options rather than the
			// rounded options used by regular cards.
			holder.llContainer.setLayoutParams(lp);

			// Same event name and target as a regular card; only the TalkingData description
			// differs.
			holder.ivPicture.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View arg0) {

					MobclickAgent.onEvent(arg0.getContext(), "v6_home_video_item_click_event", DataMgr.getEventLabelMap(bean.Title));

					TCAgent.onEvent(arg0.getContext(), "v6_home_video_item_click_event", "首页单个视频项点击", DataMgr.getEventLabelMap(bean.Title));

					// 跳转
					Bundle b = new Bundle();
					b.putString("Video_Code", bean.ViodeCode);
					b.putString("Video_Title", bean.Title);
					UIHelper.startActivity(arg0.getContext(), VideoDetailActivity_V2.class, b);

				}

			});

		} else {

			final MoreViewHolder holder = (MoreViewHolder) _holder;

			/******** 设置Item宽高 ********/
			RelativeLayout.LayoutParams p = (RelativeLayout.LayoutParams) holder.rlContainer.getLayoutParams();

			// 动态设置Item高度
			p.height = (int) (DataMgr.screenWidth / 640.0f * 340);

			// The tile height matches the cards' scaled height, so it lines up with them.
			holder.rlContainer.setLayoutParams(p);

			holder.container.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View view) {

					// Unlike the other adapters, "more" stays in this activity and switches to the
					// video tab through the activity given to the constructor, else the view's own.
					MobclickAgent.onEvent(view.getContext(), "v6_home_video_more_click_event", DataMgr.getEventLabelMap());

					TCAgent.onEvent(view.getContext(), "v6_home_video_more_click_event", "首页视频更多点击", DataMgr.getEventLabelMap());

					// 切换到视频Tab
					MainActivity target = activity != null ? activity : (view.getContext() instanceof MainActivity ? (MainActivity) view.getContext() : null);
					// When neither the constructor's activity nor the view's context is a
					// MainActivity, the tap only logs its events.
					if (target != null) {
						target.showVideoTab();
					}

				}

			});

		}

	}

	/**
	 * Returns 0 for an empty list and 1 for a single entry with no tile; otherwise it returns size
	 * + 1, so two entries give 3 positions.
	 */
	@Override
	public int getItemCount() {
		// +1：多出一个用来显示更多
		int size = CollectionUtils.getSize(dataList);

		return size != 1 ? (size > 1 ? size + 1 : 0) : 1;
	}

	/** 正常Item，包含图片、标题 **/
	public static class ItemViewHolder extends RecyclerView.ViewHolder {

		public TextView tvTitle;
		public TextView tvViewNumber;
		public LinearLayout llContainer;
		public RelativeLayout rlContainer;
		// 视频图片
		public ImageView ivPicture;

		/**
		 * Looks up each child once per holder; a layout lacking one of these ids leaves that field
		 * null.
		 */
		public ItemViewHolder(View view) {

			super(view);

			tvTitle = (TextView) view.findViewById(R.id.tvTitle);
			tvViewNumber = (TextView) view.findViewById(R.id.tvViewNumber);
			llContainer = (LinearLayout) view.findViewById(R.id.llContainer);
			ivPicture = (ImageView) view.findViewById(R.id.ivPicture);
			rlContainer = (RelativeLayout) view.findViewById(R.id.rlContainer);

		}
	}

	/** 显示更多的Item **/
	public static class MoreViewHolder extends RecyclerView.ViewHolder {

		public View container;
		public RelativeLayout rlContainer;

		/**
		 * container is the inflated root, so a tap anywhere on the tile reaches the listener set
		 * in onBindViewHolder.
		 */
		public MoreViewHolder(View view) {

			super(view);

			container = view;
			rlContainer = (RelativeLayout) view.findViewById(R.id.rlContainer);

		}
	}
}
