/*
 * Feeds a RecyclerView with ranked recommendation cards from a list of MainHomeRecommendBean_V6,
 * followed by a more tile that opens MustPlayActivity. getItemCount always adds one position for
 * the tile. getItemViewType marks positions inside the list as cards (0) and the position past its
 * end as the tile (1), and onCreateViewHolder and onBindViewHolder both branch on that type. Card
 * and tile sizes scale from DataMgr.screenWidth against a 640-wide design, and a tap on a card
 * image opens POIDetailActivity for that bean's code.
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
import com.gf.rruu.activity.MustPlayActivity;
import com.gf.rruu.activity.POIDetailActivity;
import com.gf.rruu.bean.MainHomeBean_V6;
import com.gf.rruu.common.UIHelper;
import com.gf.rruu.mgr.DataMgr;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.tendcloud.tenddata.TCAgent;
import com.umeng.analytics.MobclickAgent;

import java.util.List;

/**
 * Home-必游推荐适配器
 */
public class HomeViewGroupRecommendAdapter_V6 extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

	// 最多显示数量
	private final int Max_Count = 5;

	/**
	 * Set by the first constructor or setDataList; getItemCount and getItemViewType read its size,
	 * so it has to be set before the adapter is used.
	 */
	private List<MainHomeBean_V6.MainHomeRecommendBean_V6> dataList;

	public HomeViewGroupRecommendAdapter_V6(List<MainHomeBean_V6.MainHomeRecommendBean_V6> dataList) {
		this.dataList = dataList;
	}

	public HomeViewGroupRecommendAdapter_V6() {

	}

	/**
	 * Replaces the reference only; nothing here notifies the RecyclerView.
	 */
	public void setDataList(List<MainHomeBean_V6.MainHomeRecommendBean_V6> dataList) {
		this.dataList = dataList;
	}

	@Override
	public int getItemViewType(int position) {

		// With three entries the count is 4: positions 0 to 2 return 0, and position 3, equal to
		// the size, returns 1 for the tile. An empty list yields only the tile.
		return position < dataList.size() ? 0 : 1;

	}

	@Override
	public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {

		if (viewType == 0) {

			final View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.home_view_group_recommend_item_v6, parent, false);

			/** View处理 **/
			final ItemViewHolder holder = new ItemViewHolder(view);

			return holder;
		}

		final View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.home_view_group_recommend_more_v6, parent, false);

		/** View处理 **/
		final MoreViewHolder holder = new MoreViewHolder(view);

		return holder;
	}

	@Override
	public void onBindViewHolder(RecyclerView.ViewHolder _holder, int position) {

		int viewType = getItemViewType(position);

		if (viewType == 0) {

			final MainHomeBean_V6.MainHomeRecommendBean_V6 bean = dataList.get(position);

			final ItemViewHolder holder = (ItemViewHolder) _holder;

			holder.tvDesc.setText(bean.Description);
			holder.tvTitle.setText(bean.Title);
			// The rank label is one-based: position 0 shows Top1 and position 4 shows Top5.
			holder.tvOrder.setText("Top" + (position + 1));

			ImageLoader.getInstance().displayImage(bean.PicUrl, holder.ivPicture, DataMgr.options_round);

			// Padding goes on both sides of the first card and only on the right afterwards,
			// giving a single gap between neighbouring cards.
			int dip10 = DataMgr.dip2px(10.0f);

			if (position == 0) {
				holder.llContainer.setPadding(dip10, 0, dip10, 0);
			} else {
				holder.llContainer.setPadding(0, 0, dip10, 0);
			}

			/******** 设置Item宽高 ********/
			LinearLayout.LayoutParams p = (LinearLayout.LayoutParams) holder.rlContainer.getLayoutParams();

			// 动态设置Item宽高
			p.width = (int) (DataMgr.screenWidth / 640.0f * 520);
			// 520 by 340 units of a 640-wide screen, which is 585 by 382 pixels at a screenWidth
			// of 720.
			p.height = (int) (DataMgr.screenWidth / 640.0f * 340);

			holder.rlContainer.setLayoutParams(p);

			LinearLayout.LayoutParams p1 = (LinearLayout.LayoutParams) holder.tvTitle.getLayoutParams();

			// Title and description are narrower than the card by DataMgr.dip2px(10.0f), so their
			// text stays inside the card width computed above.
			p1.width = (int) (DataMgr.screenWidth / 640.0f * 520) - DataMgr.dip2px(10.0f);

			holder.tvTitle.setLayoutParams(p1);

			LinearLayout.LayoutParams p2 = (LinearLayout.LayoutParams) holder.tvDesc.getLayoutParams();

			p2.width = (int) (DataMgr.screenWidth / 640.0f * 520) - DataMgr.dip2px(10.0f);

			holder.tvDesc.setLayoutParams(p2);

			// Rebound each time the holder is reused. It logs the click with Umeng and TalkingData
			// labelled by title, then opens POIDetailActivity with POI_ID set to the bean's Code.
			holder.ivPicture.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View arg0) {

					MobclickAgent.onEvent(arg0.getContext(), "v6_home_biyou_item_click_event", DataMgr.getEventLabelMap(bean.Title));

					TCAgent.onEvent(arg0.getContext(), "v6_home_biyou_item_click_event", "首页单个必游项点击", DataMgr.getEventLabelMap(bean.Title));

					// 跳转
					Bundle b = new Bundle();
					b.putString("POI_ID", bean.Code);

					UIHelper.startActivity(arg0.getContext(), POIDetailActivity.class, b);

				}

			});

		} else {

			final MoreViewHolder holder = (MoreViewHolder) _holder;

			/******** 设置Item宽高 ********/
			RelativeLayout.LayoutParams p = (RelativeLayout.LayoutParams) holder.rlContainer.getLayoutParams();

			// Matches the cards' scaled height so the tile lines up with them, for example 382
			// pixels at a screenWidth of 720.
			p.height = (int) (DataMgr.screenWidth / 640.0f * 340);
			holder.rlContainer.setLayoutParams(p);

			// Logs Umeng and TalkingData events without a title label and opens MustPlayActivity
			// with no extras.
			holder.container.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View view) {

					MobclickAgent.onEvent(view.getContext(), "v6_home_biyou_more_click_event", DataMgr.getEventLabelMap());

					TCAgent.onEvent(view.getContext(), "v6_home_biyou_more_click_event", "首页必游点击", DataMgr.getEventLabelMap());

					// 跳转到必游列表
					UIHelper.startActivity(view.getContext(), MustPlayActivity.class);

				}

			});

		}

	}

	/**
	 * Never below 1, because the more tile is shown even when the list is empty.
	 */
	@Override
	public int getItemCount() {
		// +1：多出一个用来显示更多
		return dataList.size() + 1;
	}

	/** 正常Item，包含图片、标题、描述 **/
	public static class ItemViewHolder extends RecyclerView.ViewHolder {

		public TextView tvTitle;
		public TextView tvDesc;
		public TextView tvOrder;
		public LinearLayout llContainer;
		public RelativeLayout rlContainer;
		// 图片
		public ImageView ivPicture;

		/**
		 * Looks up each child once per holder so binding only sets text, images, sizes and
		 * listeners.
		 */
		public ItemViewHolder(View view) {

			super(view);

			tvTitle = (TextView) view.findViewById(R.id.tvTitle);
			llContainer = (LinearLayout) view.findViewById(R.id.llContainer);
			ivPicture = (ImageView) view.findViewById(R.id.ivPicture);
			tvDesc = (TextView) view.findViewById(R.id.tvDesc);
			tvOrder = (TextView) view.findViewById(R.id.tvOrder);
			rlContainer = (RelativeLayout) view.findViewById(R.id.rlContainer);

		}
	}

	/** 显示更多的Item **/
	public static class MoreViewHolder extends RecyclerView.ViewHolder {

		public View container;
		public RelativeLayout rlContainer;

		/**
		 * container is the inflated root, so the whole tile takes the click listener set in
		 * onBindViewHolder.
		 */
		public MoreViewHolder(View view) {

			super(view);

			container = view;
			rlContainer = (RelativeLayout) view.findViewById(R.id.rlContainer);

		}
	}
}
