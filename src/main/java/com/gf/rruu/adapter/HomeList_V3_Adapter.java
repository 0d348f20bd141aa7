/*
 * Feeds an expandable list for a home screen from one HomeData_V2_Bean, mapping fixed group
 * positions 0 to 3 to a top image pager, an activity strip, an external link card and a live
 * strip, and each later group to one taped video. getGroupType decides which layout a position
 * gets, and getGroupView and getChildView inflate it once per recycled view, keep its widgets in a
 * holder stored as the view tag, and rebind from the shared homeData on each call. Taped groups
 * may own one child row, a horizontal list of that video's top_commends. Clicks build a Bundle and
 * open a screen through UIHelper.startActivity.
 */
package com.gf.rruu.adapter;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Bitmap;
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
import com.gf.rruu.activity.AppGoodActivity;
import com.gf.rruu.activity.CountDownListActivity_V2;
import com.gf.rruu.activity.LiveBeforeActivity;
import com.gf.rruu.activity.ProductListActivity;
import com.gf.rruu.activity.PublicWebViewActivity;
import com.gf.rruu.activity.VideoDetailActivity_V2;
import com.gf.rruu.activity.VideoMoreListActivity;
import com.gf.rruu.bean.HomeData_V2_Bean;
import com.gf.rruu.common.UIHelper;
import com.gf.rruu.mgr.DataMgr;
import com.gf.rruu.utils.CollectionUtils;
import com.gf.rruu.utils.StringUtils;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.assist.ImageSize;
import com.nostra13.universalimageloader.core.listener.ImageLoadingListener;
import com.third.view.allen.PlayImagePager;
import com.third.view.banner.CBPageAdapter;
import com.third.view.banner.CBViewHolderCreator;
import com.third.view.banner.ConvenientBanner;

import java.util.ArrayList;
import java.util.List;

/**
 * Groups and children are identified purely by position; every view method reads homeData
 * directly, so the data object is the single source of truth for layout and binding.
 */
public class HomeList_V3_Adapter extends BaseExpandableListAdapter {

	/**
	 * Type values must stay in the range 0 to getGroupTypeCount() - 1 so the list can pool
	 * recycled views per type; 0 is never returned, which is why the count is 7 for these six
	 * values.
	 */
	private interface GroupType {
		int TopTag = 1;
		int ActiveArea = 2;
		int ExterTag = 3;
		int Live = 4;
		int Taped = 5;
		int Empty = 6;
	}

	/**
	 * getChildType returns 0 or this value, matching the child type count of 2.
	 */
	private interface ChildrenType {
		int Taped = 1;
	}

	/**
	 * May be null, in which case getGroupCount reports no groups and no view method runs.
	 */
	private HomeData_V2_Bean homeData;
	private Context context;

	public HomeList_V3_Adapter(Context context, HomeData_V2_Bean homeData) {
		this.context = context;
		this.homeData = homeData;
	}

	/**
	 * Only swaps the reference; the caller has to trigger a list refresh for views to rebind.
	 */
	public void setData(HomeData_V2_Bean homeData) {
		this.homeData = homeData;
	}

	/**
	 * getGroup and getChild return a constant because views never ask the list for items; they
	 * index homeData themselves.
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
		// Ids are just positions, so a changed TapedList order yields the same ids for different
		// videos.
		return true;
	}

	@Override
	public int getGroupCount() {
		if (homeData == null) {
			return 0;
		}
		// four fixed groups, followed by one group per taped video
		int count = 4;
		// With TapedList of 3 entries this gives 4 + 3 = 7 groups; an empty or null list keeps it
		// at 4.
		if (CollectionUtils.isNotEmpty(homeData.TapedList)) {
			count += homeData.TapedList.size();
		}
		return count;
	}

	@Override
	public int getGroupType(int groupPosition) {
		// A fixed slot whose data is missing still occupies its position and falls through to
		// Empty, so group positions for taped videos always start at 4.
		if (groupPosition == 0) {
			if (CollectionUtils.isNotEmpty(homeData.TopTag)) {
				return GroupType.TopTag;
			}
		} else if (groupPosition == 1) {
			if (CollectionUtils.isNotEmpty(homeData.ActiveAreaList)) {
				return GroupType.ActiveArea;
			}
		} else if (groupPosition == 2) {
			if (homeData.ExterTag != null && StringUtils.isNotEmpty(homeData.ExterTag.ExterUrl)) {
				return GroupType.ExterTag;
			}
		} else if (groupPosition == 3) {
			if (CollectionUtils.isNotEmpty(homeData.LiveList)) {
				return GroupType.Live;
			}
		} else {
			if (groupPosition >= 4 && CollectionUtils.isNotEmpty(homeData.TapedList)) {
				return GroupType.Taped;
			}
		}

		return GroupType.Empty;
	}

	@Override
	public int getGroupTypeCount() {
		return 7;
	}

	@SuppressLint("InflateParams")
	@Override
	public View getGroupView(int groupPosition, boolean isExpanded, View convertView, ViewGroup parent) {
		// Each branch below reuses convertView only for the same type, since the list recycles
		// views per group type.
		int type = getGroupType(groupPosition);
		if (type == GroupType.TopTag) {
			// The pager, its size and its click listener are set up only when the view is first
			// inflated; later binds go through the else branch.
			if (convertView == null) {
				GroupTopTagHolder holder = new GroupTopTagHolder();
				convertView = LayoutInflater.from(context).inflate(R.layout.adapter_home_group_toptag_v3, null);
				holder.playImagePager = (PlayImagePager) convertView.findViewById(R.id.play_image_pager);
				convertView.setTag(holder);

				// Height follows screen width; for a width of 1080 it is 1080 / 2.1333334 =
				// 506.25, plus 0.5 rounds to 506.
				int height = (int) (((float) DataMgr.screenWidth) / 2.1333334F + 0.5);
				LinearLayout.LayoutParams param = new LinearLayout.LayoutParams(DataMgr.screenWidth, height);
				holder.playImagePager.setLayoutParams(param);

				List<HomeData_V2_Bean.HomeData_V2_TopTagBean> list = homeData.TopTag;
				if (CollectionUtils.isNotEmpty(list)) {
					List<String> images = new ArrayList<String>();
					for (HomeData_V2_Bean.HomeData_V2_TopTagBean bean : list) {
						images.add(bean.Imageurl);
					}
					holder.playImagePager.initData(images);
					holder.pages = list;
					// The listener reads homeData.TopTag at click time rather than the list
					// captured here, so after setData it indexes the current list.
					holder.playImagePager.setItemClickedListener(new PlayImagePager.ItemClickedListener() {
						@Override
						public void itemClicked(int index) {
							HomeData_V2_Bean.HomeData_V2_TopTagBean data = homeData.TopTag.get(index);
							// RequestType picks the destination screen and which extras it
							// receives; a value outside "1" to "7" does nothing.
							if (data.RequestType.equals("1")) {
								Bundle bundle = new Bundle();
								bundle.putString("Video_Code", data.Code);
								bundle.putString("Video_Title", data.Explanation);
								UIHelper.startActivity(context, LiveBeforeActivity.class, bundle);
							} else if (data.RequestType.equals("2")) {
								Bundle bundle = new Bundle();
								bundle.putString("Video_Code", data.Code);
								bundle.putString("Video_Title", data.Explanation);
								UIHelper.startActivity(context, VideoDetailActivity_V2.class, bundle);
							} else if (data.RequestType.equals("3")) {
								Bundle bundle = new Bundle();
								bundle.putString("Video_ID_List", data.Code);
								UIHelper.startActivity(context, VideoMoreListActivity.class, bundle);
							} else if (data.RequestType.equals("4")) {
								Bundle bundle = new Bundle();
								bundle.putString("Good_IDs", data.Code);
								bundle.putString("Top_Title", data.Explanation);
								UIHelper.startActivity(context, ProductListActivity.class, bundle);
							} else if (data.RequestType.equals("5")) {
								Bundle bundle = new Bundle();
								bundle.putString("title", data.Explanation);
								bundle.putString("url", data.H5Url);
								UIHelper.startActivity(context, PublicWebViewActivity.class, bundle);
							} else if (data.RequestType.equals("6")) {
								UIHelper.startActivity(context, CountDownListActivity_V2.class);
							} else if (data.RequestType.equals("7")) {
								UIHelper.startActivity(context, AppGoodActivity.class);
							}
						}
					});
				}
			} else {
				GroupTopTagHolder holder = (GroupTopTagHolder) convertView.getTag();
				// Compares by reference: the pager is re-initialised only when a different list
				// object has been set, not when the same list's contents changed.
				if (holder.pages != homeData.TopTag) {
					holder.pages = homeData.TopTag;
					List<String> images = new ArrayList<String>();
					for (HomeData_V2_Bean.HomeData_V2_TopTagBean bean : homeData.TopTag) {
						images.add(bean.Imageurl);
					}
					holder.playImagePager.initData(images);
				}
			}
		} else if (type == GroupType.ActiveArea) {
			GroupActiveAreaHolder holder;
			if (convertView == null) {
				holder = new GroupActiveAreaHolder();
				convertView = LayoutInflater.from(context).inflate(R.layout.adapter_home_group_active_area_v2, null);
				holder.recyleActiveArea = (RecyclerView) convertView.findViewById(R.id.recyleActiveArea);
				GridLayoutManager manager = new GridLayoutManager(context, 1);
				manager.setOrientation(GridLayoutManager.HORIZONTAL);
				holder.recyleActiveArea.setLayoutManager(manager);
				holder.recyleActiveArea.setHasFixedSize(true);
				// 设置高度
				AbsListView.LayoutParams p = new AbsListView.LayoutParams(DataMgr.screenWidth, DataMgr.dip2px(100));
				holder.recyleActiveArea.setLayoutParams(p);
				convertView.setTag(holder);
			} else {
				holder = (GroupActiveAreaHolder) convertView.getTag();
			}

			// A fresh adapter is built on every bind, so the strip always reflects the current
			// ActiveAreaList.
			HomeList_V2_Active_Adapter adapter = new HomeList_V2_Active_Adapter(homeData.ActiveAreaList);
			holder.recyleActiveArea.setAdapter(adapter);
		} else if (type == GroupType.ExterTag) {
			GroupExterTagHolder holder;
			if (convertView == null) {
				holder = new GroupExterTagHolder();
				convertView = LayoutInflater.from(context).inflate(R.layout.adapter_home_group_extertag_v2, null);
				holder.tvContent = (TextView) convertView.findViewById(R.id.tvContent);
				holder.tvTitle = (TextView) convertView.findViewById(R.id.tvTitle);
				convertView.setTag(holder);
			} else {
				holder = (GroupExterTagHolder) convertView.getTag();
			}
			// Only reached when ExterTag is non-null with a non-empty ExterUrl, as checked in
			// getGroupType.
			final HomeData_V2_Bean.HomeData_V2_ExterTagBean bean = homeData.ExterTag;
			holder.tvTitle.setText(bean.Title);
			holder.tvContent.setText(bean.Content);
			// The listener is replaced on each bind so the captured bean is the current ExterTag,
			// not the one from when the view was inflated.
			convertView.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					Bundle bundle = new Bundle();
					bundle.putString("title", bean.Title);
					bundle.putString("url", bean.ExterUrl);
					UIHelper.startActivity(context, PublicWebViewActivity.class, bundle);
				}
			});
		} else if (type == GroupType.Live) {
			if (convertView == null) {
				GroupLiveHolder holder = new GroupLiveHolder();
				convertView = LayoutInflater.from(context).inflate(R.layout.adapter_home_group_live_v3, null);
				holder.recyleLive = (RecyclerView) convertView.findViewById(R.id.recyleLive);
				GridLayoutManager manager = new GridLayoutManager(context, 1);
				manager.setOrientation(GridLayoutManager.HORIZONTAL);
				holder.recyleLive.setLayoutManager(manager);
				holder.recyleLive.setHasFixedSize(true);
				// 设置高度
				LinearLayout.LayoutParams p = new LinearLayout.LayoutParams(DataMgr.screenWidth, DataMgr.dip2px(282));
				holder.recyleLive.setLayoutParams(p);

				// Unlike the activity strip, the live adapter is created once per view and later
				// binds only swap its data list and refresh it.
				HomeList_V2_Live_Adapter adapter = new HomeList_V2_Live_Adapter(homeData.LiveList);
				holder.recyleLive.setAdapter(adapter);
				convertView.setTag(holder);
			} else {
				GroupLiveHolder holder = (GroupLiveHolder) convertView.getTag();
				HomeList_V2_Live_Adapter adapter = (HomeList_V2_Live_Adapter) holder.recyleLive.getAdapter();
				adapter.setDataList(homeData.LiveList);
				adapter.notifyDataSetChanged();
			}
		} else if (type == GroupType.Taped) {
			final GroupTapedHolder holder;
			if (convertView == null) {
				holder = new GroupTapedHolder();
				convertView = LayoutInflater.from(context).inflate(R.layout.adapter_home_group_taped_v2, null);
				holder.ivPicture = (ImageView) convertView.findViewById(R.id.ivPicture);
				holder.ivPlayer = (ImageView) convertView.findViewById(R.id.ivPlayer);
				holder.spliteLine = convertView.findViewById(R.id.spliteLine);
				holder.tvNumber = (TextView) convertView.findViewById(R.id.tvNumber);
				holder.tvTitle = (TextView) convertView.findViewById(R.id.tvTitle);
				holder.tvTopTitle = (TextView) convertView.findViewById(R.id.tvTopTitle);
				holder.rlContainer = (RelativeLayout) convertView.findViewById(R.id.rlContainer);
				// -1 is MATCH_PARENT for width; height for a 1080 width is 1080 / 1.5238096 =
				// 708.75, plus 0.5 gives 709.
				int height = (int) (((float) DataMgr.screenWidth) / 1.5238096F + 0.5);
				LinearLayout.LayoutParams p = new LinearLayout.LayoutParams(-1, height);
				holder.rlContainer.setLayoutParams(p);
				convertView.setTag(holder);
			} else {
				holder = (GroupTapedHolder) convertView.getTag();
			}

			// Group 4 maps to the first taped video, group 5 to the second, and so on.
			int index = groupPosition - 4;
			final HomeData_V2_Bean.HomeData_V2_TapedBean bean = homeData.TapedList.get(index);
			// Only the first taped video shows the section title; the others show a separator line
			// instead.
			if (index == 0) {
				holder.spliteLine.setVisibility(View.GONE);
				holder.tvTopTitle.setVisibility(View.VISIBLE);
			} else {
				holder.spliteLine.setVisibility(View.VISIBLE);
				holder.tvTopTitle.setVisibility(View.GONE);
			}
			holder.tvTitle.setText(bean.TapedTitle);
			holder.tvNumber.setText(bean.Viewers + "人观看");
			// Decode target size; for a 1080 width the height is 1080 / 1.6 = 675, plus 0.5 still
			// casts to 675.
			int height = (int) (((float) DataMgr.screenWidth) / 1.6F + 0.5);
			// Tags the image view with the bean it is bound to, so a load that finishes after the
			// view was recycled for another video can be detected.
			holder.ivPicture.setTag(R.id.ivPicture, bean);
			// Cleared first so a recycled view does not show the previous video's picture while
			// the new one loads.
			holder.ivPicture.setImageDrawable(null);
			ImageLoader.getInstance().loadImage(bean.TapedImageUrl, new ImageSize(DataMgr.screenWidth, height), DataMgr.options,
					new ImageLoadingListener() {
						@Override
						public void onLoadingStarted(String imageUri, View view) {
						}

						@Override
						public void onLoadingFailed(String imageUri, View view, FailReason failReason) {
						}

						@Override
						public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
							// Sets the bitmap only if the view is still bound to this bean;
							// otherwise the result belongs to an older binding and is dropped.
							if (holder.ivPicture.getTag(R.id.ivPicture) == bean) {
								holder.ivPicture.setImageBitmap(loadedImage);
							}
						}

						@Override
						public void onLoadingCancelled(String imageUri, View view) {
						}
					});

			// The play icon and the picture both open the same detail screen for this video's
			// TapedID.
			holder.ivPlayer.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					Bundle bundle = new Bundle();
					bundle.putString("Video_Code", bean.TapedID);
					bundle.putString("Video_Title", bean.TapedTitle);
					UIHelper.startActivity(context, VideoDetailActivity_V2.class, bundle);
				}
			});
			holder.ivPicture.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					Bundle bundle = new Bundle();
					bundle.putString("Video_Code", bean.TapedID);
					bundle.putString("Video_Title", bean.TapedTitle);
					UIHelper.startActivity(context, VideoDetailActivity_V2.class, bundle);
				}
			});

		} else {
			// Empty slots get a new blank View each time; convertView is not reused for this type.
			convertView = new View(context);
		}

		return convertView;
	}

	@Override
	public int getChildType(int groupPosition, int childPosition) {
		// Child rows exist only under taped groups, so any position from 4 up is typed as a taped
		// child.
		if (groupPosition >= 4) {
			return ChildrenType.Taped;
		} else {
			return 0;
		}
	}

	@Override
	public int getChildTypeCount() {
		return 2;
	}

	@Override
	public int getChildrenCount(int groupPosition) {
		if (groupPosition >= 4) {
			// Reduces to groupPosition - 4, the same index getGroupView uses; group 6 reads
			// TapedList entry 2.
			int index = groupPosition - 5 + 1;
			HomeData_V2_Bean.HomeData_V2_TapedBean bean = homeData.TapedList.get(index);
			// A taped group has at most one child, the whole recommendation strip, and none when
			// top_commends is empty.
			if (CollectionUtils.isNotEmpty(bean.top_commends)) {
				return 1;
			} else {
				return 0;
			}
		}

		return 0;
	}

	@SuppressLint("InflateParams")
	@Override
	public View getChildView(int groupPosition, int childPosition, boolean isLastChild, View convertView, ViewGroup parent) {
		int type = getChildType(groupPosition, childPosition);
		if (type == ChildrenType.Taped) {
			ChildTapedHolder holder;
			if (convertView == null) {
				holder = new ChildTapedHolder();
				convertView = LayoutInflater.from(context).inflate(R.layout.adapter_home_child_taped_v2, null);
				holder.recyleTaped = (RecyclerView) convertView.findViewById(R.id.recyleTaped);
				GridLayoutManager manager = new GridLayoutManager(context, 1);
				manager.setOrientation(GridLayoutManager.HORIZONTAL);
				holder.recyleTaped.setLayoutManager(manager);
				holder.recyleTaped.setHasFixedSize(true);

				// Starts with no data; the list is set on every bind below, for new and recycled
				// views alike.
				HomeList_V2_Taped_Adapter adapter = new HomeList_V2_Taped_Adapter(null);
				holder.recyleTaped.setAdapter(adapter);

				// 设置高度
				AbsListView.LayoutParams p = new AbsListView.LayoutParams(DataMgr.screenWidth, DataMgr.dip2px(145));
				holder.recyleTaped.setLayoutParams(p);
				convertView.setTag(holder);
			} else {
				holder = (ChildTapedHolder) convertView.getTag();
			}

			HomeList_V2_Taped_Adapter adapter = (HomeList_V2_Taped_Adapter) holder.recyleTaped.getAdapter();
			// Child rows only exist for groups from 4 up, so groupPosition - 4 is a valid
			// TapedList index here.
			adapter.setDataList(homeData.TapedList.get(groupPosition - 4).top_commends);
			adapter.notifyDataSetChanged();
			// Resets the horizontal scroll, since a recycled row would otherwise keep the offset
			// of the video it showed before.
			holder.recyleTaped.getLayoutManager().scrollToPosition(0);
		} else {
			convertView = new View(context);
		}
		return convertView;
	}

	@Override
	public boolean isChildSelectable(int groupPosition, int childPosition) {
		return true;
	}

	/**
	 * Builds an auto-turning banner over TopTag, changing page every 5000 ms, with two indicator
	 * drawables and a depth transition, sized by the same width formula as the top pager; it
	 * returns at once when TopTag is empty.
	 */
	private void setRecommendBanner(ConvenientBanner banner) {
		if (CollectionUtils.isEmpty(homeData.TopTag))
			return;

		banner.startTurning(5000);
		banner.setPages(new CBViewHolderCreator<RecommendNannerHolder>() {

			@Override
			public RecommendNannerHolder createHolder() {
				return new RecommendNannerHolder();
			}
		}, homeData.TopTag).setPageIndicator(new int[] { R.drawable.yuanbai, R.drawable.yuanhong }).setPageTransformer(
				ConvenientBanner.Transformer.DepthPageTransformer);

		int height = (int) (((float) DataMgr.screenWidth) / 2.1333334F + 0.5);
		LinearLayout.LayoutParams param = new LinearLayout.LayoutParams(DataMgr.screenWidth, height);
		banner.setLayoutParams(param);
	}

	/**
	 * The banner calls createView once per page view to inflate it and keep the image view, then
	 * UpdateUI to load that page's image.
	 */
	public class RecommendNannerHolder implements CBPageAdapter.Holder<HomeData_V2_Bean.HomeData_V2_TopTagBean> {
		private ImageView imageView;

		@SuppressLint("InflateParams")
		@Override
		public View createView(Context context) {
			View v = LayoutInflater.from(context).inflate(R.layout.item_home_top_tag_v2, null);
			imageView = (ImageView) v.findViewById(R.id.ivPicture);
			// FIT_XY stretches the image to the banner's width-based height, so its proportions
			// are not preserved.
			imageView.setScaleType(ImageView.ScaleType.FIT_XY);
			return v;
		}

		@Override
		public void UpdateUI(Context context, int position, final HomeData_V2_Bean.HomeData_V2_TopTagBean data) {
			ImageLoader.getInstance().displayImage(data.Imageurl, imageView, DataMgr.options);
			imageView.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
				}
			});
		}
	}

	// GroupView
	static class GroupTopTagHolder {
		PlayImagePager playImagePager;
		/**
		 * The TopTag list last given to the pager, kept only for the reference check that skips
		 * re-initialising an unchanged pager.
		 */
		List<HomeData_V2_Bean.HomeData_V2_TopTagBean> pages;
	}

	static class GroupActiveAreaHolder {
		/**
		 * Gets a new adapter on every bind of the activity group.
		 */
		RecyclerView recyleActiveArea;
	}

	static class GroupExterTagHolder {
		TextView tvTitle;
		TextView tvContent;
	}

	static class GroupLiveHolder {
		/**
		 * Keeps its adapter across binds; only the data list is replaced.
		 */
		RecyclerView recyleLive;
	}

	/**
	 * Widgets of one taped video group, including the container resized to a width-based height at
	 * inflation.
	 */
	static class GroupTapedHolder {
		ImageView ivPicture;
		ImageView ivPlayer;
		TextView tvTitle;
		TextView tvNumber;
		View spliteLine;
		TextView tvTopTitle;
		RelativeLayout rlContainer;
	}

	// ChildView
	static class ChildTapedHolder {
		/**
		 * Holds the horizontal recommendation list whose adapter is reused and refilled for each
		 * taped group.
		 */
		RecyclerView recyleTaped;
	}

}
