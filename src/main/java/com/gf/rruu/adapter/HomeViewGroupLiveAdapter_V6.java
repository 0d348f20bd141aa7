/*
 * Feeds a RecyclerView with live-stream cards from a list of MainHomeLiveBean_V6, ending in a tile
 * that opens the full live list. getItemCount sets the shape of the row from the list size.
 * getItemViewType maps each position to one of three view types using that count,
 * onCreateViewHolder inflates a layout per type, and onBindViewHolder recomputes the same type to
 * fill the holder. A list of exactly one entry gets its own centred layout with no closing tile,
 * and an empty list shows nothing. Card and tile sizes scale from DataMgr.screenWidth against a
 * 640-wide design.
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
import com.gf.rruu.activity.LiveActivity;
import com.gf.rruu.activity.LiveBeforeActivity;
import com.gf.rruu.bean.MainHomeBean_V6;
import com.gf.rruu.common.UIHelper;
import com.gf.rruu.mgr.DataMgr;
import com.gf.rruu.utils.CollectionUtils;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.tendcloud.tenddata.TCAgent;
import com.umeng.analytics.MobclickAgent;

import java.util.List;

/**
 * Home-直播适配器
 */
public class HomeViewGroupLiveAdapter_V6 extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

	// 最多显示数量
	private final int Max_Count = 5;

	/**
	 * Supplied by the first constructor or by setDataList; the no-argument constructor leaves it
	 * unset until setDataList is called.
	 */
	private List<MainHomeBean_V6.MainHomeLiveBean_V6> dataList;

	public HomeViewGroupLiveAdapter_V6(List<MainHomeBean_V6.MainHomeLiveBean_V6> dataList) {
		this.dataList = dataList;
	}

	public HomeViewGroupLiveAdapter_V6() {

	}

	/**
	 * Swaps the list reference only; nothing in this method notifies the RecyclerView of the
	 * change.
	 */
	public void setDataList(List<MainHomeBean_V6.MainHomeLiveBean_V6> dataList) {
		this.dataList = dataList;
	}

	/**
	 * Returns 2 when the adapter shows a single card, 1 for positions inside the list and 0 for
	 * the trailing tile. With three entries getItemCount is 4, so positions 0 to 2 give 1 and
	 * position 3 gives 0; with one entry the count is 1 and position 0 gives 2.
	 */
	@Override
	public int getItemViewType(int position) {

		// 单个直播
		if (getItemCount() == 1)
			return 2;

		if (position < dataList.size()) {
			return 1;
		}

		return 0;
	}

	/**
	 * Type 2 inflates the centred single-card layout, type 1 the regular card layout, and anything
	 * else the more tile; types 1 and 2 both wrap their view in ItemViewHolder, so the bind code
	 * reaches the same fields.
	 */
	@Override
	public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {

		// 单个直播
		if (viewType == 2) {

			final View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.home_view_group_live_item2_v6, parent, false);

			/** View处理 **/
			final ItemViewHolder holder = new ItemViewHolder(view);

			return holder;
		}

		if (viewType == 1) {

			final View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.home_view_group_live_item_v6, parent, false);

			/** View处理 **/
			final ItemViewHolder holder = new ItemViewHolder(view);

			return holder;
		}

		final View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.home_view_group_live_more_v6, parent, false);

		/** View处理 **/
		final MoreViewHolder holder = new MoreViewHolder(view);

		return holder;
	}

	@Override
	public void onBindViewHolder(RecyclerView.ViewHolder _holder, int position) {

		// Recomputed by the same rule that chose the layout, so the cast below matches the holder
		// created for this position.
		int viewType = getItemViewType(position);

		if (viewType == 1) {

			final ItemViewHolder holder = (ItemViewHolder) _holder;

			final MainHomeBean_V6.MainHomeLiveBean_V6 bean = dataList.get(position);

			holder.tvViewNumber.setText(bean.Viewers + "人参与");
			holder.tvLiveStatus.setVisibility(View.GONE);
			holder.tvDesc.setText(bean.Description);

			// The title is built as each label wrapped in # marks, followed by LiveTitle: labels a
			// and b with title T give #a##b#T, and with no labels only the title shows.
			StringBuffer sb = new StringBuffer();
			if (CollectionUtils.isNotEmpty(bean.Lable)) {

				for (String str : bean.Lable) {
					sb.append("#");
					sb.append(str);
					sb.append("#");
				}

			}

			sb.append(bean.LiveTitle);
			holder.tvTitle.setText(sb.toString());

			int dip10 = DataMgr.dip2px(10.0f);

			// The first card gets padding on both sides and later ones only on the right, so the
			// row starts with one gap and neighbouring cards are separated by a single gap.
			if (position == 0) {
				holder.llContainer.setPadding(dip10, 0, dip10, 0);
			} else {
				holder.llContainer.setPadding(0, 0, dip10, 0);
			}

			/******** 设置Item宽高 ********/
			LinearLayout.LayoutParams p = (LinearLayout.LayoutParams) holder.rlImageContainer.getLayoutParams();

			// The card image is 520 by 340 units of a 640-wide screen; at a screenWidth of 720
			// that is 585 by 382 pixels, because the int cast truncates 382.5.
			p.width = (int) (DataMgr.screenWidth / 640.0f * 520);
			p.height = (int) (DataMgr.screenWidth / 640.0f * 340);

			holder.rlImageContainer.setLayoutParams(p);

			ImageLoader.getInstance().displayImage(bean.LiveImageUrl, holder.ivPicture, DataMgr.options_round);

			// Set on every bind because recycled holders are rebound to other beans; it captures
			// this bean, logs the click with Umeng and TalkingData labelled by title, then opens
			// LiveBeforeActivity with the room code and title.
			holder.ivPicture.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View arg0) {

					MobclickAgent.onEvent(arg0.getContext(), "v6_home_live_item_click_event", DataMgr.getEventLabelMap(bean.LiveTitle));

					TCAgent.onEvent(arg0.getContext(), "v6_home_live_item_click_event", "首页单个直播项点击", DataMgr.getEventLabelMap(bean.LiveTitle));

					// 跳转
					Bundle b = new Bundle();
					b.putString("Video_Code", bean.RoomCode);
					b.putString("Video_Title", bean.LiveTitle);
					UIHelper.startActivity(arg0.getContext(), LiveBeforeActivity.class, b);

				}

			});

		} else if (viewType == 2) {

			final ItemViewHolder holder = (ItemViewHolder) _holder;

			final MainHomeBean_V6.MainHomeLiveBean_V6 bean = dataList.get(position);

			holder.tvViewNumber.setText(bean.Viewers + "人参与");
			holder.tvLiveStatus.setVisibility(View.GONE);
			holder.tvDesc.setText(bean.Description);

			// 设置图片
			ImageLoader.getInstance().displayImage(bean.LiveImageUrl, holder.ivPicture, DataMgr.options_round);

			// 设置标题
			StringBuffer sb = new StringBuffer();
			if (CollectionUtils.isNotEmpty(bean.Lable)) {

				for (String str : bean.Lable) {
					sb.append("#");
					sb.append(str);
					sb.append("#");
				}

			}

			sb.append(bean.LiveTitle);
			holder.tvTitle.setText(sb.toString());

			// Side padding centres the single card: at a screenWidth of 720 the card is 585 wide,
			// so each side gets (720 - 585) / 2 = 67 pixels.
			int width = (DataMgr.screenWidth - ((int) (DataMgr.screenWidth / 640.0f * 520))) / 2;
			holder.llContainer.setPadding(width, 0, width, 0);

			// 设置宽度
			LinearLayout.LayoutParams p = (LinearLayout.LayoutParams) holder.rlImageContainer.getLayoutParams();

			p.width = (int) (DataMgr.screenWidth / 640.0f * 520);
			p.height = (int) (DataMgr.screenWidth / 640.0f * 340);

			holder.rlImageContainer.setLayoutParams(p);

			// Opens the same LiveBeforeActivity as a regular card, but logs only the Umeng event,
			// without a title label and without TalkingData.
			holder.ivPicture.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View arg0) {

					// 跳转
					Bundle b = new Bundle();
					b.putString("Video_Code", bean.RoomCode);
					b.putString("Video_Title", bean.LiveTitle);
					UIHelper.startActivity(arg0.getContext(), LiveBeforeActivity.class, b);

					MobclickAgent.onEvent(arg0.getContext(), "v6_home_live_item_click_event");

				}

			});

		} else {

			final MoreViewHolder holder = (MoreViewHolder) _holder;

			/******** 设置Item宽高 ********/
			RelativeLayout.LayoutParams p = (RelativeLayout.LayoutParams) holder.rlContainer.getLayoutParams();

			// The tile takes the cards' scaled height so it lines up with them, for example 382
			// pixels at a screenWidth of 720; its width stays as the layout defines it.
			p.height = (int) (DataMgr.screenWidth / 640.0f * 340);
			holder.rlContainer.setLayoutParams(p);

			holder.container.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View view) {

					MobclickAgent.onEvent(view.getContext(), "v6_home_live_more_click_event");

					// 跳转到直播列表
					Bundle b = new Bundle();
					b.putString("MoreType", "1");

					UIHelper.startActivity(view.getContext(), LiveActivity.class, b);

				}

			});

		}

	}

	/**
	 * Returns 0 for an empty list and 1 for a single entry, which shows the centred card alone.
	 * Otherwise it returns size + 1 to append the more tile, so four entries give 5 positions.
	 */
	@Override
	public int getItemCount() {
		// +1：多出一个用来显示更多

		int size = CollectionUtils.getSize(dataList);

		return size != 1 ? (size > 1 ? size + 1 : 0) : 1;
	}

	/** 正常Item，包含图片、标题、描述 **/
	public static class ItemViewHolder extends RecyclerView.ViewHolder {

		public TextView tvTitle;
		public TextView tvLiveStatus;
		public TextView tvViewNumber;
		public TextView tvDesc;

		/**
		 * llContainer receives the per-position padding and rlImageContainer the scaled card size
		 * during binding.
		 */
		public LinearLayout llContainer;
		public RelativeLayout rlImageContainer;
		// 直播图片
		public ImageView ivPicture;

		public ImageView ivEyes;

		/**
		 * Looks up each child once per holder so binding only sets values; a layout lacking one of
		 * these ids leaves that field null.
		 */
		public ItemViewHolder(View view) {

			super(view);

			tvTitle = (TextView) view.findViewById(R.id.tvTitle);
			tvLiveStatus = (TextView) view.findViewById(R.id.tvLiveStatus);
			tvViewNumber = (TextView) view.findViewById(R.id.tvViewNumber);
			llContainer = (LinearLayout) view.findViewById(R.id.llContainer);
			ivPicture = (ImageView) view.findViewById(R.id.ivPicture);
			ivEyes = (ImageView) view.findViewById(R.id.ivEyes);
			tvDesc = (TextView) view.findViewById(R.id.tvDesc);
			rlImageContainer = (RelativeLayout) view.findViewById(R.id.rlImageContainer);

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
