/*
 * Feeds an ExpandableListView home screen from one MainHomeBean_V6, laid out as nine fixed group
 * slots. getGroupType turns each slot into a view type only when that slot's data is present;
 * otherwise the slot gets the Empty type. getGroupView and getChildView inflate a layout per type
 * and cache its widgets in a holder stored as the view tag. Only the Operation and Personal slots
 * have children. Most taps pass through gotoAction, which logs events to both MobclickAgent and
 * TCAgent and then starts an activity. The spike countdown reads homeData.Spikes, which
 * checkSpikeTime and setSpikeTime may clear; updateSpikeView refreshes the countdown on each call
 * from outside.
 */
package com.gf.rruu.adapter;

import android.annotation.SuppressLint;
import android.content.ContentResolver;
import android.content.Context;
import android.graphics.Paint;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseExpandableListAdapter;
import android.widget.ExpandableListView;
import android.widget.FrameLayout;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.VideoView;

import com.gf.rruu.R;
import com.gf.rruu.activity.CarRentalWebViewActivity;
import com.gf.rruu.activity.LimitKillActivity;
import com.gf.rruu.activity.LiveActivity;
import com.gf.rruu.activity.MainActivity;
import com.gf.rruu.activity.MustPlayActivity;
import com.gf.rruu.activity.ProductDetailActivity;
import com.gf.rruu.activity.ProductListActivity;
import com.gf.rruu.activity.PublicWebViewActivity;
import com.gf.rruu.activity.TransferActivity;
import com.gf.rruu.bean.MainHomeBean_V6;
import com.gf.rruu.common.PreferenceHelper;
import com.gf.rruu.common.UIHelper;
import com.gf.rruu.mgr.DataMgr;
import com.gf.rruu.utils.CollectionUtils;
import com.gf.rruu.utils.DateUtils;
import com.gf.rruu.utils.StringUtils;
import com.gf.rruu.videoview.ScalableType;
import com.gf.rruu.videoview.ScalableVideoView;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.tendcloud.tenddata.TCAgent;
import com.third.view.banner.CBPageAdapter;
import com.third.view.banner.CBViewHolderCreator;
import com.third.view.banner.ConvenientBanner;
import com.umeng.analytics.MobclickAgent;

import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;

/**
 * 首页列表Adapter
 * 
 */
public class HomeViewAdapter_V6 extends BaseExpandableListAdapter {
	
	/**
	 * View-type ids that getGroupType returns. They run from 0 to 9, and getGroupTypeCount reports
	 * 11, so every id stays below the type count the list framework requires.
	 */
	private interface GroupType
	{
		int Empty = 0; //空
		int Ads = 1; //广告
		int Category = 2; //分类
		int Operation = 3; //运营
		int Spike = 4; //秒杀
		int Live = 5; //直播
		int Video = 6; //视频
		int Recommend_Top_10 = 7; //必游
		int Ads_2 = 8; //广告2
		int Personal = 9; //个性化推荐
		
	}
	
	/**
	 * View-type ids that getChildType returns, from 0 to 6, all below the 8 reported by
	 * getChildTypeCount. Styles 4 and 5 are also passed to HomeViewGroupOperationAdapter as its
	 * layout style.
	 */
	private interface ChildType
	{
		int Empty = 0;
		int Operation_Style_1 = 1;
		int Operation_Style_2 = 2;
		int Operation_Style_3 = 3;
		int Operation_Style_4 = 4;
		int Operation_Style_5 = 5;
		int Personal = 6; //个性化推荐
	}
	
	/**
	 * Fixed position of each section in the list, 0 to 8, matching getGroupCount's 9. Operation
	 * (2) has no branch in getGroupType, so its header is an empty view and its content comes only
	 * from the child rows.
	 */
	private interface GroupIndex
	{
		int Ads = 0; //广告
		int Category = 1; //分类
		int Operation = 2; //运营
		int Spike = 3; //秒杀
		int Live = 4; //直播
		int Video = 5; //视频
		int Recommend_Top_10 = 6; //必游
		int Ads_2 = 7; //广告2
		int Personal = 8; //个性化推荐
	}
	
	
	/**
	 * Widgets of the top banner group, kept as the group view's tag so a recycled view can be
	 * recognised.
	 */
	static class GroupAdsHolder {//广告区
		ConvenientBanner adsBanner;
	}
	
	static class GroupCategoryHolder {//分类
		GridView gvCategory;
	}
	
	/**
	 * Widgets of the spike group. updateSpikeView finds the visible spike row by testing view tags
	 * for this class, so the tag set in getGroupView must stay an instance of it.
	 */
	static class GroupSpikeHolder {//秒杀
		ImageView ivPicture;
		ImageView ivEndCover;
		TextView tvSpikeStatus;
		TextView tvHour;
		TextView tvMinute;
		TextView tvSecond;
		TextView tvTitle;
		TextView tvSpikePrice;
		TextView tvOldPrice;
		TextView tvLimitCount;
		LinearLayout llSpikeMore;
	}
	
	/**
	 * Widgets of the live group. Everything in it is built once when the view is first inflated.
	 */
	static class GroupLiveHolder {//直播
		LinearLayout llTimeLineContainer;
		ImageView ivMore;
		ViewPager viewpager;
		RelativeLayout rlContentContainer;
		FrameLayout flCover;
	}
	
	/**
	 * Widgets of the video group: a horizontal RecyclerView and a "more" button.
	 */
	static class GroupVideoHolder {//视频
		RecyclerView recyclerLive;
		ImageView ivMore;
	}
	
	/**
	 * Widgets of the top-10 recommendation group, which has the same shape as the video holder.
	 */
	static class GroupRecommendHolder {//必游
		RecyclerView recyclerLive;
		ImageView ivMore;
	}
	
	/**
	 * Widgets of the second banner group. setAdsBanner fills it from SendAdSlots instead of
	 * AdSlots.
	 */
	static class GroupAds2Holder {//广告2
		ConvenientBanner adsBanner;
	}

	
	
	
	
	//增值运营
	static class ChildOperationStyle1Holder {
		
		/**
		 * Single full-width picture for operation style 1, which needs exactly one detail entry.
		 */
		ImageView ivPicture;
	}
	/**
	 * Two side-by-side pictures for operation style 2, bound to details 0 and 1.
	 */
	static class ChildOperationStyle2Holder {
		
		ImageView ivPicture1;
		ImageView ivPicture2;
	}
	/**
	 * Style 3 shows one tall picture on the left and three on the right. llRightContainer is sized
	 * so the two sides share the available width.
	 */
	static class ChildOperationStyle3Holder {
		
		ImageView ivPicture1;
		ImageView ivPicture2;
		ImageView ivPicture3;
		ImageView ivPicture4;
		/**
		 * Container of pictures 2 to 4; getChildView gives it the width left after picture 1 and
		 * the same height.
		 */
		LinearLayout llRightContainer;
	}
	
	/**
	 * Style 4 is a grid of four details over a background image. The grid's adapter is created
	 * once per inflated view.
	 */
	static class ChildOperationStyle4Holder {
		
		GridView gvContent;
		ImageView ivBG;
	}
	/**
	 * Style 5 is a grid of eight details over a background image, laid out as four columns.
	 */
	static class ChildOperationStyle5Holder {
		
		GridView gvContent;
		ImageView ivBG;
	}
	
	//个性化推荐
	static class ChildPersonalHolder {
		
		/**
		 * Fields ending in 1 belong to the left recommendation of a row and fields ending in 2 to
		 * the right one. Each Personal child row shows two consecutive PerRecom entries.
		 */
		LinearLayout llContainer1;
		TextView tvPrice1;
		TextView tvScore1;
		TextView tvTitle1;
		ImageView ivMark1;
		RelativeLayout rlImageContainer1;
		ImageView ivPicture1;
		ImageView ivVideo1;
		LinearLayout llContainer2;
		TextView tvPrice2;
		TextView tvScore2;
		TextView tvTitle2;
		ImageView ivMark2;
		RelativeLayout rlImageContainer2;
		ImageView ivPicture2;
		ImageView ivVideo2;
	}	
	
	/**
	 * Callback that getChildView invokes with the row position each time a Personal row is bound.
	 */
	public interface PersonalDataScrollListener {
		void onScroll(int position);
	}
	
	/**
	 * Shared data for every section. checkSpikeTime and setSpikeTime may replace Spikes with null,
	 * which makes the spike slot render as Empty.
	 */
	private MainHomeBean_V6 homeData;
	private Context context;
	public VideoView _videoView;
	/**
	 * Optional listener; while it is null, binding a Personal row notifies nobody.
	 */
	public PersonalDataScrollListener scrollListewner;
	
	/**
	 * Created on the thread that constructs the adapter; used to clear the live video's
	 * placeholder background 500 ms after playback starts.
	 */
	private Handler mHandler = new Handler();
	/**
	 * Parses Spikes.StartingTime and Spikes.EndTime; both strings must match this pattern, or
	 * checkSpikeTime and setSpikeTime catch the ParseException and skip their update.
	 */
	private SimpleDateFormat df = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
	
	/**
	 * Runs checkSpikeTime at once so a spike whose end time has already passed is dropped before
	 * the first layout.
	 */
	public HomeViewAdapter_V6(Context context, MainHomeBean_V6 homeData) {
		this.context = context;
		this.homeData = homeData;
		checkSpikeTime();
	}
	
	/**
	 * Replaces the data and drops an expired spike. It does not call notifyDataSetChanged, so the
	 * caller must refresh the list itself.
	 */
	public void setData(MainHomeBean_V6 homeData){
		this.homeData = homeData;
		checkSpikeTime();
	}
	
	/**
	 * Views read homeData directly by position, so neither getGroup nor getChild is used to reach
	 * the data.
	 */
	@Override
	public Object getGroup(int groupPosition) {
		return 0;
	}

	@Override
	public Object getChild(int groupPosition, int childPosition) {
		return 0;
	}

	/**
	 * Ids equal positions. Because the slot layout is fixed, hasStableIds can report true.
	 */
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

	/**
	 * Always nine slots, whatever data arrives; a slot without data renders as a blank view
	 * instead of vanishing.
	 */
	@Override
	public int getGroupCount() {
		return 9;
	}

	/**
	 * Maps a slot position to a view type by checking that the slot's data exists. For example,
	 * position 0 with an empty AdSlots list falls through to Empty (0). Positions without a
	 * branch, such as Operation, also end at Empty.
	 */
	@Override
	public int getGroupType(int groupPosition) {
		if(groupPosition == GroupIndex.Ads)
		{
			if(CollectionUtils.isNotEmpty(homeData.AdSlots))
			{
				return GroupType.Ads;
			}
		}
		else if(groupPosition == GroupIndex.Category)
		{
			if(homeData.Categorys != null && CollectionUtils.isNotEmpty(homeData.Categorys.CategoryDetails))
			{
				return GroupType.Category;
			}
		}
		else if(groupPosition == GroupIndex.Spike)
		{
			// The spike section needs both time strings, because setSpikeTime parses both of them.
			if(homeData.Spikes != null && StringUtils.isNotEmpty(homeData.Spikes.StartingTime) && StringUtils.isNotEmpty(homeData.Spikes.EndTime))
			{
				return GroupType.Spike;
			}
		}
		else if(groupPosition == GroupIndex.Live)
		{
			if(CollectionUtils.isNotEmpty(homeData.ChannelNos))
			{
				return GroupType.Live;
			}
		}
		else if(groupPosition == GroupIndex.Video)
		{
			if(CollectionUtils.isNotEmpty(homeData.Videos))
			{
				return GroupType.Video;
			}
		}
		else if(groupPosition == GroupIndex.Recommend_Top_10)
		{
			if(CollectionUtils.isNotEmpty(homeData.MustTravel))
			{
				return GroupType.Recommend_Top_10;
			}
		}
		else if(groupPosition == GroupIndex.Personal)
		{
			if(CollectionUtils.isNotEmpty(homeData.PerRecom))
			{
				return GroupType.Personal;
			}
		}
		else if(groupPosition == GroupIndex.Ads_2)
		{
			if(CollectionUtils.isNotEmpty(homeData.SendAdSlots))
			{
				return GroupType.Ads_2;
			}
		}
		
		return GroupType.Empty;
	}

	@Override
	public int getGroupTypeCount() {
		return 11;
	}

	/**
	 * Builds or rebinds the header view for a slot. The list hands back a convertView of the same
	 * type, so each branch can cast the tag to its own holder. Ads, Ads_2 and Live set up their
	 * content only when the view is first inflated; Category, Spike, Video and Recommend rebind on
	 * every call.
	 */
	@SuppressLint("InflateParams")
	@Override
	public View getGroupView(int groupPosition, boolean isExpanded, View convertView,
                             ViewGroup parent) {
		int type = getGroupType(groupPosition);
		if(type == GroupType.Ads)
		{
			if(convertView == null)
			{
				GroupAdsHolder holder = new GroupAdsHolder();
				convertView = LayoutInflater.from(context).inflate(R.layout.home_view_group_ads_v6, null);
				holder.adsBanner = (ConvenientBanner)convertView.findViewById(R.id.adsBanner);
				
				convertView.setTag(holder);
				// The banner's pages and auto-turning are set only here on first inflation, so a
				// recycled banner keeps the list it was given then.
				setAdsBanner(holder.adsBanner, GroupType.Ads);
			}
			else
			{
				GroupAdsHolder holder = (GroupAdsHolder)convertView.getTag();
			}
		}
		else if(type == GroupType.Category)
		{
			GroupCategoryHolder holder;
			if(convertView == null)
			{
				holder = new GroupCategoryHolder();
				convertView = LayoutInflater.from(context).inflate(R.layout.home_view_group_category_v6, null);
				holder.gvCategory = (GridView)convertView.findViewById(R.id.gvCategory);
				// The grid adapter is created once per inflated view; the lines below feed it the
				// current CategoryDetails on every bind.
				HomeViewGroupCategoryAdapter_V6 adapter = new HomeViewGroupCategoryAdapter_V6(context);
				holder.gvCategory.setAdapter(adapter);
				convertView.setTag(holder);
			}
			else
			{
				holder = (GroupCategoryHolder)convertView.getTag();
			}
			HomeViewGroupCategoryAdapter_V6 adapter = (HomeViewGroupCategoryAdapter_V6)holder.gvCategory.getAdapter();
			adapter.setDataList(homeData.Categorys.CategoryDetails);
			adapter.notifyDataSetChanged();
			
			// A new listener replaces the old one on each bind. A tap logs a category-specific
			// event here, and gotoAction then logs its own generic event, so each tap records two
			// events.
			holder.gvCategory.setOnItemClickListener(new AdapterView.OnItemClickListener() 
			{
				@Override
				public void onItemClick(AdapterView<?> adapterView, View view, int position,
						long id) {
					MainHomeBean_V6.MainHomeCategoryBean_V6.MainHomeCategoryDetailBean_V6 bean = homeData.Categorys.CategoryDetails.get(position);
					String type = bean.PicType;
					// PicType must be non-null because equals is called on it; the codes match the
					// same branches gotoAction uses.
					if(type.equals("2"))//产品详情
					{
						MobclickAgent.onEvent(context, "v6_home_category_product_detail_click_event", DataMgr.getEventLabelMap());
						TCAgent.onEvent(context, "v6_home_category_product_detail_click_event", "首页品类产品详情点击", DataMgr.getEventLabelMap());
					}
					else if(type.equals("3"))//HMTL
					{
						MobclickAgent.onEvent(context, "v6_home_category_html_click_event", DataMgr.getEventLabelMap());
						TCAgent.onEvent(context, "v6_home_category_html_click_event", "首页品类html点击", DataMgr.getEventLabelMap());
					}
					else if(type.equals("0"))//产品ID
					{
						MobclickAgent.onEvent(context, "v6_home_category_product_id_click_event", DataMgr.getEventLabelMap());
						TCAgent.onEvent(context, "v6_home_category_product_id_click_event", "首页品类产品串点击", DataMgr.getEventLabelMap());
					}
					else if(type.equals("1") || type.equals("8") || type.equals("5") || type.equals("7") || type.equals("19") || type.equals("20"))//品类
					{
						// Only the analytics event differs between these category codes; the
						// navigation for all of them happens in gotoAction.
						if(type.equals("1"))//当地玩乐
						{
							MobclickAgent.onEvent(context, "v6_home_category_local_play_click_event", DataMgr.getEventLabelMap());
							TCAgent.onEvent(context, "v6_home_category_local_play_click_event", "首页品类当地玩乐点击", DataMgr.getEventLabelMap());
						}
						else if(type.equals("8"))//美食
						{
							MobclickAgent.onEvent(context, "v6_home_category_food_click_event", DataMgr.getEventLabelMap());
							TCAgent.onEvent(context, "v6_home_category_food_click_event", "首页品类美食点击", DataMgr.getEventLabelMap());
						}
						else if(type.equals("5"))//交通票券
						{
							MobclickAgent.onEvent(context, "v6_home_category_traffic_click_event", DataMgr.getEventLabelMap());
							TCAgent.onEvent(context, "v6_home_category_traffic_click_event", "首页品类交通票券点击", DataMgr.getEventLabelMap());
						}
						else if(type.equals("19"))//WIFI电话卡
						{
							MobclickAgent.onEvent(context, "v6_home_category_wifi_click_event", DataMgr.getEventLabelMap());
							TCAgent.onEvent(context, "v6_home_category_wifi_click_event", "首页品类WIFI电话卡点击", DataMgr.getEventLabelMap());
						}
						else if(type.equals("20"))//保险
						{
							MobclickAgent.onEvent(context, "v6_home_category_insurance_click_event", DataMgr.getEventLabelMap());
							TCAgent.onEvent(context, "v6_home_category_insurance_click_event", "首页品类保险点击", DataMgr.getEventLabelMap());
						}
						else if(type.equals("7"))//出行必备
						{
							MobclickAgent.onEvent(context, "v6_home_category_travel_click_event", DataMgr.getEventLabelMap());
							TCAgent.onEvent(context, "v6_home_category_travel_click_event", "首页品类出行必备点击", DataMgr.getEventLabelMap());
						}					
					}
					else if(type.equals("400"))//接送机
					{
						MobclickAgent.onEvent(context, "v6_home_category_transfer_click_event", DataMgr.getEventLabelMap());
						TCAgent.onEvent(context, "v6_home_category_transfer_click_event", "首页品类接送机点击", DataMgr.getEventLabelMap());
					}
					else if(type.equals("300"))//租车
					{
						MobclickAgent.onEvent(context, "v6_home_category_retail_click_event", DataMgr.getEventLabelMap());
						TCAgent.onEvent(context, "v6_home_category_retail_click_event", "首页品类租车点击", DataMgr.getEventLabelMap());
					}
					// Passes Code as the content gotoAction interprets: a product id, a URL or a
					// product type, depending on PicType.
					gotoAction(bean.PicType, bean.Code, bean.Title);
				}
				
			});
		}
		else if(type == GroupType.Spike)
		{
			GroupSpikeHolder holder;
			if(convertView == null)
			{
				holder = new GroupSpikeHolder();
				convertView = LayoutInflater.from(context).inflate(R.layout.home_view_group_spike_v6, null);
				
				holder.ivPicture = (ImageView)convertView.findViewById(R.id.ivPicture);
				holder.ivEndCover = (ImageView)convertView.findViewById(R.id.ivEndCover);
				holder.tvSpikeStatus = (TextView)convertView.findViewById(R.id.tvSpikeStatus);
				holder.tvHour = (TextView)convertView.findViewById(R.id.tvHour);
				holder.tvMinute = (TextView)convertView.findViewById(R.id.tvMinute);
				holder.tvSecond = (TextView)convertView.findViewById(R.id.tvSecond);
				holder.tvTitle = (TextView)convertView.findViewById(R.id.tvTitle);
				holder.tvSpikePrice = (TextView)convertView.findViewById(R.id.tvSpikePrice);
				holder.tvOldPrice = (TextView)convertView.findViewById(R.id.tvOldPrice);
				holder.tvLimitCount = (TextView)convertView.findViewById(R.id.tvLimitCount);
				holder.llSpikeMore = (LinearLayout)convertView.findViewById(R.id.llSpikeMore);
				
				convertView.setTag(holder);
			}
			else
			{
				holder = (GroupSpikeHolder)convertView.getTag();
			}
			
			// Non-null here, because getGroupType only returns Spike when Spikes and both of its
			// time strings are present.
			MainHomeBean_V6.MainHomeSpikeBean_V6 bean = homeData.Spikes;
			ImageLoader.getInstance().displayImage(bean.PicUrl,holder.ivPicture,DataMgr.options_round);
			
			holder.tvTitle.setText(bean.Title);
			holder.tvSpikePrice.setText(bean.SpikePrice);
			holder.tvOldPrice.setText("¥" + bean.OriginalPrice);
			// ORs in the strike-through flag so the paint's other flags survive; the old price is
			// shown crossed out.
			holder.tvOldPrice.getPaint().setFlags(holder.tvOldPrice.getPaint().getFlags() | Paint.STRIKE_THRU_TEXT_FLAG);  
			holder.tvLimitCount.setText("限量" + bean.Quantity + "份");
			
			// IsComplete "1" lays the sold-out cover over the picture; any other value hides it,
			// which also resets a recycled view.
			if(bean.IsComplete.equals("1"))
			{
				holder.ivEndCover.setVisibility(View.VISIBLE);
			}
			else
			{
				holder.ivEndCover.setVisibility(View.GONE);
			}
			
			convertView.setOnClickListener(new View.OnClickListener() 
			{
				@Override
				public void onClick(View v) {
					MobclickAgent.onEvent(context, "v6_home_limit_kill_click_event", DataMgr.getEventLabelMap());
					TCAgent.onEvent(context, "v6_home_limit_kill_click_event", "首页秒杀点击", DataMgr.getEventLabelMap());
					UIHelper.startActivity(context, LimitKillActivity.class);
				}
				
			});
			
			holder.llSpikeMore.setOnClickListener(new View.OnClickListener() 
			{
				@Override
				public void onClick(View v) {
					MobclickAgent.onEvent(context, "v6_home_limit_kill_more_click_event", DataMgr.getEventLabelMap());
					TCAgent.onEvent(context, "v6_home_limit_kill_more_click_event", "首页秒杀更多点击", DataMgr.getEventLabelMap());
					UIHelper.startActivity(context, LimitKillActivity.class);
				}
				
			});
			
			// Fills the countdown immediately; later ticks come from updateSpikeView, which finds
			// this holder through the view tag.
			setSpikeTime(holder);
			
		}
		else if(type == GroupType.Live)
		{
			GroupLiveHolder holder;
			if(convertView == null)
			{
				holder = new GroupLiveHolder();
				convertView = LayoutInflater.from(context).inflate(R.layout.home_view_group_live_v6, null);
				holder.llTimeLineContainer = (LinearLayout)convertView.findViewById(R.id.llTimeLineContainer);
				holder.ivMore = (ImageView)convertView.findViewById(R.id.ivMore);
				holder.viewpager = (ViewPager)convertView.findViewById(R.id.viewpager);
				holder.rlContentContainer = (RelativeLayout)convertView.findViewById(R.id.rlContentContainer);
				holder.flCover = (FrameLayout)convertView.findViewById(R.id.flCover);
				// Pager item width is the screen minus 20dp, with height at a 600:392 ratio.
				// Example: a 1080 px screen with 20dp = 60 px gives 1020, and 1020 / 600 × 392 =
				// 666.4, truncated to 666.
				int item_width = (int) (DataMgr.screenWidth - (DataMgr.dip2px(20)));
				int item_height = (int) ((item_width/(600f))*(392f));
				LinearLayout.LayoutParams pagerLayoutParams = new LinearLayout.LayoutParams(
						DataMgr.screenWidth, item_height);
				holder.viewpager.setLayoutParams(pagerLayoutParams);
				// The content block is the pager height plus 195dp. Continuing the example at
				// density 3: 585 + 666 = 1251 px, which is also the video's height.
				int group_height = DataMgr.dip2px(195) + item_height;
				LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(
						DataMgr.screenWidth, group_height);
				holder.rlContentContainer.setLayoutParams(layoutParams);
				
				//视频
				final VideoView video = (VideoView)convertView.findViewById(R.id.video_view);
				// The standard VideoView covers the whole content block and shows home_live_bg
				// until playback clears it.
				RelativeLayout.LayoutParams videoLayoutParams = new RelativeLayout.LayoutParams(
						DataMgr.screenWidth, group_height);
				video.setLayoutParams(videoLayoutParams);
				video.setBackgroundResource(R.drawable.home_live_bg);
				// android.resource URI of raw start_video_1; the completion listener reloads it to
				// restart playback.
				final String uri = ContentResolver.SCHEME_ANDROID_RESOURCE  
						+ "://"  
						+ context.getPackageName()
						+ "/"  
						+ R.raw.start_video_1;
				holder.flCover.setVisibility(View.VISIBLE);
				// On API 17 and later a muted, looping ScalableVideoView plays start_video_2
				// stretched with FIT_XY. It is added at index 0 so it sits behind the block's
				// other children, and it starts once prepared. An IOException from setup is
				// swallowed, leaving flCover as the visible backdrop.
				if (Build.VERSION.SDK_INT >= 17) {//4.2以上系统兼容
					video.setVisibility(View.GONE);
					final ScalableVideoView videoView = new ScalableVideoView(context);
					holder.rlContentContainer.addView(videoView, 0);
					try {
						videoView.setCover(holder.flCover);
						videoView.setRawData(R.raw.start_video_2);
						videoView.setVolume(0, 0);
						videoView.setLooping(true);
						videoView.setScalableType(ScalableType.FIT_XY);
						videoView.prepare(new MediaPlayer.OnPreparedListener() {
							
							@Override
							public void onPrepared(MediaPlayer mp) {
								videoView.start();
							}
						});

					} catch (IOException e) {
						
					}
				}
				else {
					// Below API 17 no video plays; the hidden VideoView leaves the cover and
					// background showing.
					video.setVisibility(View.GONE);
				}
				
				
				// On completion the resource is reloaded and restarted, so playback repeats even
				// where looping alone would not.
				video.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {  
					  
		            @Override  
		            public void onCompletion(MediaPlayer mediaPlayer) {  
		            	video.setVideoURI(Uri.parse(uri));           
		                video.start();  
		            }  
		        });  
				
				// Starts and loops the player. After 500 ms the placeholder background becomes
				// transparent so the first frames show through.
				video.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
					
					@Override
					public void onPrepared(MediaPlayer mp)
					{
						mp.start();  
                        mp.setLooping(true); 
                        mHandler.postDelayed(new Runnable() {
							
							@Override
							public void run() {
								video.setBackgroundResource(R.drawable.transparent);
							}
						}, 500);
					}
					
				});
				
				// Returning true marks the error as handled, so the player does not go on to its
				// default error handling; the view is simply hidden.
				video.setOnErrorListener(new MediaPlayer.OnErrorListener() {
					
					@Override
					public boolean onError(MediaPlayer mp, int what, int extra) {
						video.setVisibility(View.GONE);
						return true;
					}
				});
				
				// The list is captured once, so the pager and timeline keep the ChannelNos present
				// at inflation time.
				final List<MainHomeBean_V6.MainHomeLiveBean_V6> list = homeData.ChannelNos;
				HomeViewLiveItemAdapter adapter = new HomeViewLiveItemAdapter(context, list);
				holder.viewpager.setAdapter(adapter);
				// Keeps the timeline in step with swipes. It relies on timeline child i matching
				// list entry i, which holds because the loop below adds one item per entry in list
				// order.
				holder.viewpager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
					
					@Override
					public void onPageSelected(int index) {
						for(int i = 0;i<list.size();i++)
						{
							MainHomeBean_V6.MainHomeLiveBean_V6 bean = list.get(i);
							View item = holder.llTimeLineContainer.getChildAt(i);
							View circleMark = item.findViewById(R.id.circleMark);
							TextView tvTimeLineTitle = (TextView)item.findViewById(R.id.tvTimeLineTitle);
							if(i == index)
							{
								// t_selected is stored on the bean so that the label code below
								// can append the start time only to the selected entry.
								bean.t_selected = true;
								circleMark.setBackgroundResource(R.drawable.zhiboyuan1);
								tvTimeLineTitle.setTextColor(context.getResources().getColor(R.color.white));
								tvTimeLineTitle.getPaint().setFakeBoldText(true);
							}
							else
							{
								bean.t_selected = false;
								circleMark.setBackgroundResource(R.drawable.zhiboyuan2);
								tvTimeLineTitle.setTextColor(context.getResources().getColor(R.color.white));
								tvTimeLineTitle.getPaint().setFakeBoldText(false);
							}
							
							// Compares yyyy-MM-dd strings to label the entry's start day as today,
							// tomorrow or the day after. The next two days come from adding
							// 86,400,000 ms and 172,800,000 ms to now; both products fit in an
							// int.
							String today = DateUtils.convertDateToString(new Date(), "yyyy-MM-dd");
							String _StartTimeDate = DateUtils.convertDateToString(DateUtils.convertStringToDate(bean.StartTime, "yyyy-MM-dd HH:mm"), "yyyy-MM-dd");
							if(today.equals(_StartTimeDate))
							{
								tvTimeLineTitle.setText("今天");
							}
							else if(DateUtils.convertDateToString(new Date((System.currentTimeMillis() + (24 * 60 * 60 * 1000))), "yyyy-MM-dd").equals(_StartTimeDate))
							{
								tvTimeLineTitle.setText("明天");
							}
							else if(DateUtils.convertDateToString(new Date((System.currentTimeMillis() + (24 * 60 * 60 * 1000 * 2))), "yyyy-MM-dd").equals(_StartTimeDate))
							{
								tvTimeLineTitle.setText("后天");
							}
							else
							{
								// Days beyond the day after tomorrow show as month and day, parsed
								// from StartTime with the date-only pattern.
								String timeStr = DateUtils.convertDateToString(DateUtils.convertStringToDate(bean.StartTime, "yyyy-MM-dd"), "MM月dd日");
								tvTimeLineTitle.setText(timeStr);
							}
							// The selected entry gets " HH:mm" appended to its day label. When
							// StatusType is "1", the whole label is replaced by Status instead.
							if(bean.t_selected)
							{
								String timeStr = DateUtils.convertDateToString(DateUtils.convertStringToDate(bean.StartTime, "yyyy-MM-dd HH:mm"), "HH:mm");
								tvTimeLineTitle.setText(tvTimeLineTitle.getText() + " " + timeStr);
								if(bean.StatusType.equals("1"))
								{
									tvTimeLineTitle.setText(bean.Status);
								}
							}
						}
					}
					
					@Override
					public void onPageScrolled(int arg0, float arg1, int arg2) {
						
					}
					
					@Override
					public void onPageScrollStateChanged(int arg0) {
						
					}
				});
				
				// Builds one timeline item per live entry. The first one starts selected to match
				// the pager's initial page 0.
				for(int i = 0;i<list.size();i++)
				{
					final int index = i;
					MainHomeBean_V6.MainHomeLiveBean_V6 bean = list.get(i);
					View item = LayoutInflater.from(context).inflate(R.layout.home_view_group_live_timeline_v6, null);
					View circleMark = item.findViewById(R.id.circleMark);
					TextView tvTimeLineTitle = (TextView)item.findViewById(R.id.tvTimeLineTitle);
					if(i == 0)//第一张
					{
						circleMark.setBackgroundResource(R.drawable.zhiboyuan1);
						bean.t_selected = true;
						tvTimeLineTitle.setTextColor(context.getResources().getColor(R.color.white));
						tvTimeLineTitle.getPaint().setFakeBoldText(true);
					}
					else
					{
						circleMark.setBackgroundResource(R.drawable.zhiboyuan2);
						bean.t_selected = false;
						tvTimeLineTitle.setTextColor(context.getResources().getColor(R.color.white));
						tvTimeLineTitle.getPaint().setFakeBoldText(false);
					}
					
					
					String today = DateUtils.convertDateToString(new Date(), "yyyy-MM-dd");
					String _StartTimeDate = DateUtils.convertDateToString(DateUtils.convertStringToDate(bean.StartTime, "yyyy-MM-dd HH:mm"), "yyyy-MM-dd");
					if(today.equals(_StartTimeDate))
					{
						tvTimeLineTitle.setText("今天");
					}
					else if(DateUtils.convertDateToString(new Date((System.currentTimeMillis() + (24 * 60 * 60 * 1000))), "yyyy-MM-dd").equals(_StartTimeDate))
					{
						tvTimeLineTitle.setText("明天");
					}
					else if(DateUtils.convertDateToString(new Date((System.currentTimeMillis() + (24 * 60 * 60 * 1000 * 2))), "yyyy-MM-dd").equals(_StartTimeDate))
					{
						tvTimeLineTitle.setText("后天");
					}
					else
					{
						String timeStr = DateUtils.convertDateToString(DateUtils.convertStringToDate(bean.StartTime, "yyyy-MM-dd"), "MM月dd日");
						tvTimeLineTitle.setText(timeStr);
					}
					if(i == 0)
					{
						String timeStr = DateUtils.convertDateToString(DateUtils.convertStringToDate(bean.StartTime, "yyyy-MM-dd HH:mm"), "HH:mm");
						tvTimeLineTitle.setText(tvTimeLineTitle.getText() + " " + timeStr);
						if(bean.StatusType.equals("1"))
						{
							tvTimeLineTitle.setText(bean.Status);
						}
					}
					// Zero width with weight 1 splits the row equally; for example, four entries
					// each take a quarter of the container.
					LinearLayout.LayoutParams param = new LinearLayout.LayoutParams( 0, LinearLayout.LayoutParams.MATCH_PARENT, 1.0f);  
					item.setLayoutParams(param);
					holder.llTimeLineContainer.addView(item);
					// A tap restyles every item the same way as a swipe and jumps the pager to the
					// tapped page with no animation. When the page changes, onPageSelected then
					// runs the same restyling again.
					item.setOnClickListener(new View.OnClickListener() 
					{
						@Override
						public void onClick(View v) {
							MobclickAgent.onEvent(context, "v6_home_live_timeline_click_event", DataMgr.getEventLabelMap());
							TCAgent.onEvent(context, "v6_home_live_timeline_click_event", "首页直播时间轴点击", DataMgr.getEventLabelMap());
							for(int i = 0;i<list.size();i++)
							{
								MainHomeBean_V6.MainHomeLiveBean_V6 bean = list.get(i);
								View item = holder.llTimeLineContainer.getChildAt(i);
								View circleMark = item.findViewById(R.id.circleMark);
								TextView tvTimeLineTitle = (TextView)item.findViewById(R.id.tvTimeLineTitle);
								if(i == index)
								{
									bean.t_selected = true;
									circleMark.setBackgroundResource(R.drawable.zhiboyuan1);
									tvTimeLineTitle.setTextColor(context.getResources().getColor(R.color.white));
									tvTimeLineTitle.getPaint().setFakeBoldText(true);
									holder.viewpager.setCurrentItem(i, false);
								}
								else
								{
									bean.t_selected = false;
									circleMark.setBackgroundResource(R.drawable.zhiboyuan2);
									tvTimeLineTitle.setTextColor(context.getResources().getColor(R.color.white));
									tvTimeLineTitle.getPaint().setFakeBoldText(false);
								}
								
								
								String today = DateUtils.convertDateToString(new Date(), "yyyy-MM-dd");
								String _StartTimeDate = DateUtils.convertDateToString(DateUtils.convertStringToDate(bean.StartTime, "yyyy-MM-dd HH:mm"), "yyyy-MM-dd");
								if(today.equals(_StartTimeDate))
								{
									tvTimeLineTitle.setText("今天");
								}
								else if(DateUtils.convertDateToString(new Date((System.currentTimeMillis() + (24 * 60 * 60 * 1000))), "yyyy-MM-dd").equals(_StartTimeDate))
								{
									tvTimeLineTitle.setText("明天");
								}
								else if(DateUtils.convertDateToString(new Date((System.currentTimeMillis() + (24 * 60 * 60 * 1000 * 2))), "yyyy-MM-dd").equals(_StartTimeDate))
								{
									tvTimeLineTitle.setText("后天");
								}
								else
								{
									String timeStr = DateUtils.convertDateToString(DateUtils.convertStringToDate(bean.StartTime, "yyyy-MM-dd"), "MM月dd日");
									tvTimeLineTitle.setText(timeStr);
								}
								if(bean.t_selected)
								{
									String timeStr = DateUtils.convertDateToString(DateUtils.convertStringToDate(bean.StartTime, "yyyy-MM-dd HH:mm"), "HH:mm");
									tvTimeLineTitle.setText(tvTimeLineTitle.getText() + " " + timeStr);
									if(bean.StatusType.equals("1"))
									{
										tvTimeLineTitle.setText(bean.Status);
									}
								}
							}
						}
					});
				}
				
				// Opens LiveActivity with MoreType "1".
				holder.ivMore.setOnClickListener(new View.OnClickListener() 
				{
					@Override
					public void onClick(View v) {
						MobclickAgent.onEvent(context, "v6_home_live_more_click_event", DataMgr.getEventLabelMap());
						TCAgent.onEvent(context, "v6_home_live_more_click_event", "首页直播更多点击", DataMgr.getEventLabelMap());
						Bundle b = new Bundle();
						b.putString("MoreType", "1");
						UIHelper.startActivity(context, LiveActivity.class,b);
					}
					
				});
				
				
				convertView.setTag(holder);
			}
			else
			{
				holder = (GroupLiveHolder)convertView.getTag();
			}

			holder.ivMore.setVisibility(View.VISIBLE);
		}
		else if(type == GroupType.Video)
		{
			GroupVideoHolder holder;
			if(convertView == null)
			{
				holder = new GroupVideoHolder();
				convertView = LayoutInflater.from(context).inflate(R.layout.home_view_group_video_v6, null);
				holder.recyclerLive = (RecyclerView)convertView.findViewById(R.id.recyclerLive);
				holder.ivMore = (ImageView)convertView.findViewById(R.id.ivMore);
				// A one-span grid oriented horizontally acts as a single horizontally scrolling
				// row.
				GridLayoutManager manager_live = new GridLayoutManager(context, 1);
				manager_live.setOrientation(GridLayoutManager.HORIZONTAL);
				holder.recyclerLive.setLayoutManager(manager_live);
				holder.recyclerLive.setHasFixedSize(true);
				holder.ivMore.setOnClickListener(new View.OnClickListener() 
				{
					@Override
					public void onClick(View v) {
						MobclickAgent.onEvent(context, "v6_home_video_more_click_event", DataMgr.getEventLabelMap());
						TCAgent.onEvent(context, "v6_home_video_more_click_event", "首页视频更多点击", DataMgr.getEventLabelMap());
						MainActivity activity = (MainActivity)context;
						activity.showVideoTab();
					}
					
				});
				
				convertView.setTag(holder);
			}
			else
			{
				holder = (GroupVideoHolder)convertView.getTag();
			}
			// The context must be a MainActivity, because both this cast and the more button's
			// showVideoTab call depend on it. A new adapter is set whenever the Videos list
			// differs from the one this view was last bound to.
			if(holder.recyclerLive.getTag() != homeData.Videos)
			{
				holder.recyclerLive.setTag(homeData.Videos);
				// The cast requires the context to be a MainActivity; a different context fails
				// here with ClassCastException.
				HomeViewGroupVideoAdapter_V6 adapter = new HomeViewGroupVideoAdapter_V6(homeData.Videos, (MainActivity)context);
				holder.recyclerLive.setAdapter(adapter);
			}
			
			// A single video gets a taller 640:418 frame and no "more" button. Example: 1080 /
			// (640 / 418) = 705.4, plus 0.5, truncated to 705.
			if(CollectionUtils.getSize(homeData.Videos) == 1)
			{
				int item_width = DataMgr.screenWidth;
				int item_height = (int) ((item_width/(640f/418f)) + 0.5);
				LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(
						DataMgr.screenWidth, item_height);
				layoutParams.bottomMargin = DataMgr.dip2px(20);
				holder.recyclerLive.setLayoutParams(layoutParams);
				holder.ivMore.setVisibility(View.GONE);
			}
			else
			{
				// Several videos use a 640:340 frame and show the "more" button. Example: 1080 /
				// 640 × 340 = 573.75, truncated to 573.
				int item_width = DataMgr.screenWidth;
				int item_height = (int) ((item_width/(640f))*(340f));
				LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(
						DataMgr.screenWidth, item_height);
				layoutParams.bottomMargin = DataMgr.dip2px(20);
				holder.recyclerLive.setLayoutParams(layoutParams);
				holder.ivMore.setVisibility(View.VISIBLE);
			}
		}
		else if(type == GroupType.Recommend_Top_10)
		{
			GroupRecommendHolder holder;
			if(convertView == null)
			{
				holder = new GroupRecommendHolder();
				convertView = LayoutInflater.from(context).inflate(R.layout.home_view_group_recommend_v6, null);
				holder.recyclerLive = (RecyclerView)convertView.findViewById(R.id.recyclerLive);
				holder.ivMore = (ImageView)convertView.findViewById(R.id.ivMore);
				GridLayoutManager manager_live = new GridLayoutManager(context, 1);
				manager_live.setOrientation(GridLayoutManager.HORIZONTAL);
				holder.recyclerLive.setLayoutManager(manager_live);
				holder.recyclerLive.setHasFixedSize(true);
				// Height is the 640:340 image frame plus 73dp for the text below it, set once at
				// inflation. Example at density 3: 573 + 219 = 792 px.
				int item_width = DataMgr.screenWidth;
				int item_height = (int) ((item_width/(640f))*(340f));
				LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(
						DataMgr.screenWidth, item_height + DataMgr.dip2px(73));
				layoutParams.bottomMargin = DataMgr.dip2px(20);
				holder.recyclerLive.setLayoutParams(layoutParams);
				holder.ivMore.setOnClickListener(new View.OnClickListener() 
				{
					@Override
					public void onClick(View v) {
						MobclickAgent.onEvent(context, "v6_home_biyou_more_click_event", DataMgr.getEventLabelMap());
						TCAgent.onEvent(context, "v6_home_biyou_more_click_event", "首页必游更多点击", DataMgr.getEventLabelMap());
						// Opens MustPlayActivity without extras.
						UIHelper.startActivity(context, MustPlayActivity.class);
					}
					
				});
				
				convertView.setTag(holder);
			}
			else
			{
				holder = (GroupRecommendHolder)convertView.getTag();
			}
			// A new adapter is set whenever MustTravel differs from the list last bound here.
			if(holder.recyclerLive.getTag() != homeData.MustTravel)
			{
				holder.recyclerLive.setTag(homeData.MustTravel);
				HomeViewGroupRecommendAdapter_V6 adapter = new HomeViewGroupRecommendAdapter_V6(homeData.MustTravel);
				holder.recyclerLive.setAdapter(adapter);
			}
		}
		else if(type == GroupType.Ads_2)
		{
			if(convertView == null)
			{
				GroupAds2Holder holder = new GroupAds2Holder();
				convertView = LayoutInflater.from(context).inflate(R.layout.home_view_group_ads2_v6, null);
				holder.adsBanner = (ConvenientBanner)convertView.findViewById(R.id.adsBanner);
				
				convertView.setTag(holder);
				setAdsBanner(holder.adsBanner, GroupType.Ads_2);
			}
			else
			{
				GroupAds2Holder holder = (GroupAds2Holder)convertView.getTag();
			}
		}
		else if(type == GroupType.Personal)
		{
			// The personal header is a static layout with nothing to bind; its entries come
			// through getChildView.
			if(convertView == null)
			{
				convertView = LayoutInflater.from(context).inflate(R.layout.home_view_group_personal_v6, null);
			}
			
		}
		else if(type == GroupType.Empty)
		{
			// A fresh zero-content View for each call; the passed convertView is not reused here.
			convertView = new View(context);
		}
		return convertView;
	}

	/**
	 * An operation row's type needs both the Style code and the exact detail count. For example,
	 * Style "3" with only three details gives Empty, so getChildView never reads a missing fourth
	 * entry. childPosition must be within Operations.
	 */
	@Override
	public int getChildType(int groupPosition, int childPosition) {
		
		if(groupPosition == GroupIndex.Operation)//运营
		{
			MainHomeBean_V6.MainHomeOperationBean_V6 bean = homeData.Operations.get(childPosition);
			if(bean.Style.equals("1") && CollectionUtils.getSize(bean.OperationDetails) == 1)
			{
				return ChildType.Operation_Style_1;
			}
			else if(bean.Style.equals("2") && CollectionUtils.getSize(bean.OperationDetails) == 2)
			{
				return ChildType.Operation_Style_2;
			}
			else if(bean.Style.equals("3") && CollectionUtils.getSize(bean.OperationDetails) == 4)
			{
				return ChildType.Operation_Style_3;
			}
			else if(bean.Style.equals("4") && CollectionUtils.getSize(bean.OperationDetails) == 4)
			{
				return ChildType.Operation_Style_4;
			}
			else if(bean.Style.equals("5") && CollectionUtils.getSize(bean.OperationDetails) == 8)
			{
				return ChildType.Operation_Style_5;
			}
		}else if(groupPosition == GroupIndex.Personal)
		{
			// Every Personal row has the same type; getChildView handles the odd last row itself.
			return ChildType.Personal;
		}
		return ChildType.Empty;
	}

	@Override
	public int getChildTypeCount() {
		return 8;
	}

	/**
	 * The Personal slot has one row per pair of PerRecom entries, rounded up: five entries give 3
	 * rows, the last with only a left item. Slots other than Operation and Personal have no
	 * children, and null data gives 0.
	 */
	@Override
	public int getChildrenCount(int groupPosition) {
		if(homeData != null)
		{
			if(groupPosition == GroupIndex.Operation)
			{
				return CollectionUtils.getSize(homeData.Operations);
			}
			else if(groupPosition == GroupIndex.Personal)
			{
				int size = CollectionUtils.getSize(homeData.PerRecom);
				if (size % 2 == 0) {
					return size/2;
				}
				else {
					return size/2 + 1;
				}
			}
		}
		return 0;
	}

	/**
	 * Builds or rebinds a child row. Each branch inflates its layout once, fixes sizes from the
	 * screen width, then binds images and listeners for the current position on every call.
	 */
	@SuppressLint("InflateParams")
	@Override
	public View getChildView(int groupPosition, int childPosition,
                             boolean isLastChild, View convertView, ViewGroup parent) {
		int type = getChildType(groupPosition, childPosition);
		if (type == ChildType.Operation_Style_1) {
			ChildOperationStyle1Holder holder;
			if (convertView == null) {
				convertView = LayoutInflater.from(context).inflate(R.layout.home_view_child_operation_style_1, parent, false);
				holder = new ChildOperationStyle1Holder();
				holder.ivPicture = (ImageView)convertView.findViewById(R.id.ivPicture);
				
				// Style 1 is the screen minus 20dp wide, with height at 0.26666668 of that width.
				// Example: 1020 × 0.26666668 = 272 px, with a 10dp margin on every side.
				int item_width = (int) (DataMgr.screenWidth - DataMgr.dip2px(20));
				LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(
						item_width,
						(int)(((float)item_width)*0.26666668f));
				int dp10 = DataMgr.dip2px(10);
				layoutParams.setMargins(dp10, dp10, dp10, dp10);
				
				holder.ivPicture.setLayoutParams(layoutParams);
				
				convertView.setTag(holder);
			}
			else {
				holder = (ChildOperationStyle1Holder)convertView.getTag();
			}
			// Fetched on each bind; the click listener captures this list, so it acts on the
			// detail shown in this row.
			final List<MainHomeBean_V6.MainHomeOperationBean_V6.MainHomeOperationDetailBean_V6> list = homeData.Operations.get(childPosition).OperationDetails;
			ImageLoader.getInstance().displayImage(list.get(0).PicUrl,holder.ivPicture,DataMgr.options);
			holder.ivPicture.setOnClickListener(new View.OnClickListener() 
			{
				@Override
				public void onClick(View v) {
					MainHomeBean_V6.MainHomeOperationBean_V6.MainHomeOperationDetailBean_V6 bean = list.get(0);
					// The detail's Title becomes the event label, then gotoAction navigates
					// according to PicType.
					MobclickAgent.onEvent(context, "v6_home_operation_style_1_click_event", DataMgr.getEventLabelMap(bean.Title));
					TCAgent.onEvent(context, "v6_home_operation_style_1_click_event", "首页运营style1点击", DataMgr.getEventLabelMap(bean.Title));
					gotoAction(bean.PicType, bean.Code, bean.Title);
				}
				
			});
		}
		else if (type == ChildType.Operation_Style_2) {
			ChildOperationStyle2Holder holder;
			if (convertView == null) {
				convertView = LayoutInflater.from(context).inflate(R.layout.home_view_child_operation_style_2, parent, false);
				holder = new ChildOperationStyle2Holder();
				holder.ivPicture1 = (ImageView)convertView.findViewById(R.id.ivPicture1);
				holder.ivPicture2 = (ImageView)convertView.findViewById(R.id.ivPicture2);
				
				// Two pictures share the screen minus 28dp, with an 8dp left margin on the second.
				// Example: (1080 − 84) / 2 = 498 px wide, and 498 × 0.5479452 = 272.9, truncated
				// to 272.
				int item_width = (DataMgr.screenWidth - DataMgr.dip2px(28)) / 2;
				LinearLayout.LayoutParams layoutParams1 = new LinearLayout.LayoutParams(
						item_width,
						(int)(((float)item_width)*0.5479452f));
				holder.ivPicture1.setLayoutParams(layoutParams1);
				LinearLayout.LayoutParams layoutParams2 = new LinearLayout.LayoutParams(
						item_width,
						(int)(((float)item_width)*0.5479452f));
				int dp8 = DataMgr.dip2px(8);
				layoutParams2.setMargins(dp8, 0, 0, 0);
				holder.ivPicture2.setLayoutParams(layoutParams2);
				
				convertView.setTag(holder);
			}
			else {
				holder = (ChildOperationStyle2Holder)convertView.getTag();
			}
			
			final List<MainHomeBean_V6.MainHomeOperationBean_V6.MainHomeOperationDetailBean_V6> list = homeData.Operations.get(childPosition).OperationDetails;
			ImageLoader.getInstance().displayImage(list.get(0).PicUrl,holder.ivPicture1,DataMgr.options);
			ImageLoader.getInstance().displayImage(list.get(1).PicUrl,holder.ivPicture2,DataMgr.options);
			holder.ivPicture1.setOnClickListener(new View.OnClickListener() 
			{
				@Override
				public void onClick(View v) {
					MainHomeBean_V6.MainHomeOperationBean_V6.MainHomeOperationDetailBean_V6 bean = list.get(0);
					MobclickAgent.onEvent(context, "v6_home_operation_style_2_click_event", DataMgr.getEventLabelMap(bean.Title));
					TCAgent.onEvent(context, "v6_home_operation_style_2_click_event", "首页运营style2点击", DataMgr.getEventLabelMap(bean.Title));
					gotoAction(bean.PicType, bean.Code, bean.Title);
				}
				
			});
			holder.ivPicture2.setOnClickListener(new View.OnClickListener() 
			{
				@Override
				public void onClick(View v) {
					MainHomeBean_V6.MainHomeOperationBean_V6.MainHomeOperationDetailBean_V6 bean = list.get(1);
					MobclickAgent.onEvent(context, "v6_home_operation_style_2_click_event", DataMgr.getEventLabelMap(bean.Title));
					TCAgent.onEvent(context, "v6_home_operation_style_2_click_event", "首页运营style2点击", DataMgr.getEventLabelMap(bean.Title));
					gotoAction(bean.PicType, bean.Code, bean.Title);
				}
				
			});
		}
		else if (type == ChildType.Operation_Style_3) {
			ChildOperationStyle3Holder holder;
			if (convertView == null) {
				convertView = LayoutInflater.from(context).inflate(R.layout.home_view_child_operation_style_3, parent, false);
				holder = new ChildOperationStyle3Holder();
				holder.ivPicture1 = (ImageView)convertView.findViewById(R.id.ivPicture1);
				holder.ivPicture2 = (ImageView)convertView.findViewById(R.id.ivPicture2);
				holder.ivPicture3 = (ImageView)convertView.findViewById(R.id.ivPicture3);
				holder.ivPicture4 = (ImageView)convertView.findViewById(R.id.ivPicture4);
				holder.llRightContainer = (LinearLayout)convertView.findViewById(R.id.llRightContainer);
				
				// The left picture takes 0.3458904 of the width left after 28dp, and the same
				// height is used on both sides. Example: 996 × 0.3458904 = 344 px wide, 344 ×
				// 1.6831683 = 578 px tall, leaving 996 − 344 = 652 px for the right container.
				int pic_1_width = (int) ((DataMgr.screenWidth - DataMgr.dip2px(28)) * 0.3458904f);
				int item_height = (int) ((float)pic_1_width * 1.6831683f);
				LinearLayout.LayoutParams layoutParams1 = new LinearLayout.LayoutParams(
						pic_1_width,
						item_height);
				holder.ivPicture1.setLayoutParams(layoutParams1);
				int right_width = (DataMgr.screenWidth - DataMgr.dip2px(28)) - pic_1_width;
				LinearLayout.LayoutParams layoutParams2 = new LinearLayout.LayoutParams(
						right_width,
						item_height);
				int dp8 = DataMgr.dip2px(8);
				layoutParams2.setMargins(dp8, 0, 0, 0);
				holder.llRightContainer.setLayoutParams(layoutParams2);
				
				convertView.setTag(holder);
			}
			else {
				holder = (ChildOperationStyle3Holder)convertView.getTag();
			}
			
			final List<MainHomeBean_V6.MainHomeOperationBean_V6.MainHomeOperationDetailBean_V6> list = homeData.Operations.get(childPosition).OperationDetails;
			ImageLoader.getInstance().displayImage(list.get(0).PicUrl,holder.ivPicture1,DataMgr.options);
			ImageLoader.getInstance().displayImage(list.get(1).PicUrl,holder.ivPicture2,DataMgr.options);
			ImageLoader.getInstance().displayImage(list.get(2).PicUrl,holder.ivPicture3,DataMgr.options);
			ImageLoader.getInstance().displayImage(list.get(3).PicUrl,holder.ivPicture4,DataMgr.options);
			holder.ivPicture1.setOnClickListener(new View.OnClickListener() 
			{
				@Override
				public void onClick(View v) {
					MainHomeBean_V6.MainHomeOperationBean_V6.MainHomeOperationDetailBean_V6 bean = list.get(0);
					MobclickAgent.onEvent(context, "v6_home_operation_style_3_click_event", DataMgr.getEventLabelMap(bean.Title));
					TCAgent.onEvent(context, "v6_home_operation_style_3_click_event", "首页运营style3点击", DataMgr.getEventLabelMap(bean.Title));
					gotoAction(bean.PicType, bean.Code, bean.Title);
				}
			});
			holder.ivPicture2.setOnClickListener(new View.OnClickListener() 
			{
				@Override
				public void onClick(View v) {
					MainHomeBean_V6.MainHomeOperationBean_V6.MainHomeOperationDetailBean_V6 bean = list.get(1);
					MobclickAgent.onEvent(context, "v6_home_operation_style_3_click_event", DataMgr.getEventLabelMap(bean.Title));
					TCAgent.onEvent(context, "v6_home_operation_style_3_click_event", "首页运营style3点击", DataMgr.getEventLabelMap(bean.Title));
					gotoAction(bean.PicType, bean.Code, bean.Title);
				}
			});
			holder.ivPicture3.setOnClickListener(new View.OnClickListener() 
			{
				@Override
				public void onClick(View v) {
					MainHomeBean_V6.MainHomeOperationBean_V6.MainHomeOperationDetailBean_V6 bean = list.get(2);
					MobclickAgent.onEvent(context, "v6_home_operation_style_3_click_event", DataMgr.getEventLabelMap(bean.Title));
					TCAgent.onEvent(context, "v6_home_operation_style_3_click_event", "首页运营style3点击", DataMgr.getEventLabelMap(bean.Title));
					gotoAction(bean.PicType, bean.Code, bean.Title);
				}
			});
			holder.ivPicture4.setOnClickListener(new View.OnClickListener() 
			{
				@Override
				public void onClick(View v) {
					MainHomeBean_V6.MainHomeOperationBean_V6.MainHomeOperationDetailBean_V6 bean = list.get(3);
					MobclickAgent.onEvent(context, "v6_home_operation_style_3_click_event", DataMgr.getEventLabelMap(bean.Title));
					TCAgent.onEvent(context, "v6_home_operation_style_3_click_event", "首页运营style3点击", DataMgr.getEventLabelMap(bean.Title));
					gotoAction(bean.PicType, bean.Code, bean.Title);
				}
			});
		}
		else if (type == ChildType.Operation_Style_4) {
			ChildOperationStyle4Holder holder;
			if (convertView == null) {
				convertView = LayoutInflater.from(context).inflate(R.layout.home_view_child_operation_style_4, parent, false);
				holder = new ChildOperationStyle4Holder();
				holder.gvContent = (GridView)convertView.findViewById(R.id.gvContent);
				holder.ivBG = (ImageView)convertView.findViewById(R.id.ivBG);
				// The grid adapter gets the style id so it can lay out its cells for this style;
				// the data is rebound below on each call.
				HomeViewGroupOperationAdapter adapter = new HomeViewGroupOperationAdapter(context, ChildType.Operation_Style_4);
				holder.gvContent.setAdapter(adapter);
				
				// Grid cell side is half of the screen minus 28dp, scaled by 0.5479452, with
				// rounding at each step. Example at density 3: 498, then 273 px. The background
				// then spans two rows plus 84dp, e.g. 252 + 546 = 798 px.
				int item_width = (int) (0.5f + ((DataMgr.screenWidth - (DataMgr.screenDensity * 28)) / 2));
				item_width = (int) (0.5f + (item_width * 0.5479452f));
				int item_height = item_width;
				RelativeLayout.LayoutParams rlparam = new RelativeLayout.LayoutParams(DataMgr.screenWidth,
						DataMgr.dip2px(84) + (item_height*2));
				holder.ivBG.setLayoutParams(rlparam);
				
				convertView.setTag(holder);
			}
			else {
				holder = (ChildOperationStyle4Holder)convertView.getTag();
			}
			final List<MainHomeBean_V6.MainHomeOperationBean_V6.MainHomeOperationDetailBean_V6> list = homeData.Operations.get(childPosition).OperationDetails;
			HomeViewGroupOperationAdapter adapter = (HomeViewGroupOperationAdapter)holder.gvContent.getAdapter();
			adapter.setDataList(list);
			adapter.notifyDataSetChanged();
			// The listener maps the grid position straight into the captured detail list, so the
			// grid must show the details in list order.
			holder.gvContent.setOnItemClickListener(new AdapterView.OnItemClickListener() 
			{
				@Override
				public void onItemClick(AdapterView<?> adapterView, View view, int position,
                                        long id) {
					MainHomeBean_V6.MainHomeOperationBean_V6.MainHomeOperationDetailBean_V6 bean = list.get(position);
					MobclickAgent.onEvent(context, "v6_home_operation_style_4_click_event", DataMgr.getEventLabelMap(bean.Title));
					TCAgent.onEvent(context, "v6_home_operation_style_4_click_event", "首页运营style4点击", DataMgr.getEventLabelMap(bean.Title));
					gotoAction(bean.PicType, bean.Code, bean.Title);
				}
				
			});
			// Loaded after the grid is bound; the background comes from the operation itself, not
			// from one of its details.
			ImageLoader.getInstance().displayImage(homeData.Operations.get(childPosition).BackgroundImage,holder.ivBG,DataMgr.options);
		}
		else if (type == ChildType.Operation_Style_5) {
			ChildOperationStyle5Holder holder;
			if (convertView == null) {
				convertView = LayoutInflater.from(context).inflate(R.layout.home_view_child_operation_style_5, parent, false);
				holder = new ChildOperationStyle5Holder();
				holder.gvContent = (GridView)convertView.findViewById(R.id.gvContent);
				holder.ivBG = (ImageView)convertView.findViewById(R.id.ivBG);
				HomeViewGroupOperationAdapter adapter = new HomeViewGroupOperationAdapter(context, ChildType.Operation_Style_5);
				holder.gvContent.setAdapter(adapter);
				
				// Four columns share the screen minus 44dp. Example at density 3: (1080 − 132) / 4
				// = 237 px per side, so the background is 252 + 474 = 726 px tall.
				int item_width = (int) (0.5f + ((DataMgr.screenWidth - (DataMgr.screenDensity * 44)) / 4));
				int item_height = item_width;
				RelativeLayout.LayoutParams rlparam = new RelativeLayout.LayoutParams(DataMgr.screenWidth,
						DataMgr.dip2px(84) + (item_height*2));
				holder.ivBG.setLayoutParams(rlparam);
				
				convertView.setTag(holder);
			}
			else {
				holder = (ChildOperationStyle5Holder)convertView.getTag();
			}
			
			final List<MainHomeBean_V6.MainHomeOperationBean_V6.MainHomeOperationDetailBean_V6> list = homeData.Operations.get(childPosition).OperationDetails;
			HomeViewGroupOperationAdapter adapter = (HomeViewGroupOperationAdapter)holder.gvContent.getAdapter();
			adapter.setDataList(list);
			adapter.notifyDataSetChanged();
			holder.gvContent.setOnItemClickListener(new AdapterView.OnItemClickListener() 
			{
				@Override
				public void onItemClick(AdapterView<?> adapterView, View view, int position,
                                        long id) {
					MainHomeBean_V6.MainHomeOperationBean_V6.MainHomeOperationDetailBean_V6 bean = list.get(position);
					MobclickAgent.onEvent(context, "v6_home_operation_style_5_click_event", DataMgr.getEventLabelMap(bean.Title));
					TCAgent.onEvent(context, "v6_home_operation_style_5_click_event", "首页运营style5点击", DataMgr.getEventLabelMap(bean.Title));
					gotoAction(bean.PicType, bean.Code, bean.Title);
				}
				
			});
			ImageLoader.getInstance().displayImage(homeData.Operations.get(childPosition).BackgroundImage,holder.ivBG,DataMgr.options);
		}
		else if (type == ChildType.Personal) {
			ChildPersonalHolder holder;
			if (convertView == null)
			{
				convertView = LayoutInflater.from(context).inflate(R.layout.home_view_child_personal_item_v6, parent, false);
				holder = new ChildPersonalHolder();
				holder.tvPrice1 = (TextView)convertView.findViewById(R.id.tvPrice1);
				holder.tvScore1 = (TextView)convertView.findViewById(R.id.tvScore1);
				holder.tvTitle1 = (TextView)convertView.findViewById(R.id.tvTitle1);
				holder.ivMark1 = (ImageView)convertView.findViewById(R.id.ivMark1);
				holder.ivPicture1 = (ImageView)convertView.findViewById(R.id.ivPicture1);
				holder.rlImageContainer1 = (RelativeLayout)convertView.findViewById(R.id.rlImageContainer1);
				holder.llContainer1 = (LinearLayout)convertView.findViewById(R.id.llContainer1);
				holder.tvPrice2 = (TextView)convertView.findViewById(R.id.tvPrice2);
				holder.tvScore2 = (TextView)convertView.findViewById(R.id.tvScore2);
				holder.tvTitle2 = (TextView)convertView.findViewById(R.id.tvTitle2);
				holder.ivMark2 = (ImageView)convertView.findViewById(R.id.ivMark2);
				holder.ivPicture2 = (ImageView)convertView.findViewById(R.id.ivPicture2);
				holder.rlImageContainer2 = (RelativeLayout)convertView.findViewById(R.id.rlImageContainer2);
				holder.llContainer2 = (LinearLayout)convertView.findViewById(R.id.llContainer2);
				holder.ivVideo1 = (ImageView)convertView.findViewById(R.id.ivVideo1);
				holder.ivVideo2 = (ImageView)convertView.findViewById(R.id.ivVideo2);
				
				// Two cards share the screen minus 30dp; the image area is 0.70547944 as tall as
				// it is wide. Example: (1080 − 90) / 2 = 495 px wide, 349 px tall.
				int item_width = (int) (DataMgr.screenWidth - DataMgr.dip2px(30)) / 2;
				int item_height = (int) ((float)item_width * 0.70547944f);
				LinearLayout.LayoutParams layoutParams1 = new LinearLayout.LayoutParams(
						item_width,
						item_height);
				holder.rlImageContainer1.setLayoutParams(layoutParams1);
				LinearLayout.LayoutParams layoutParams2 = new LinearLayout.LayoutParams(
						item_width,
						item_height);
				holder.rlImageContainer2.setLayoutParams(layoutParams2);
				
				convertView.setTag(holder);
			}
			else
			{
				holder = (ChildPersonalHolder)convertView.getTag();
			}
			// Row n shows entries 2n and 2n+1; for example, row 2 shows entries 4 and 5.
			int index = childPosition * 2;
			final MainHomeBean_V6.MainHomePerRecomBean_V6 bean1 = homeData.PerRecom.get(index);
			holder.tvTitle1.setText(bean1.Title);
			holder.tvScore1.setText(bean1.Rating + "分");
			// Keeps only the part before the first dot: "199.00" shows "199", a price with no dot
			// shows unchanged, and an empty one clears the label.
			if (StringUtils.isNotEmpty(bean1.NowPrice)) {
				String[] array = bean1.NowPrice.split("\\.");
				if (array != null && array.length > 1) {
					holder.tvPrice1.setText(array[0]);
				}
				else {
					holder.tvPrice1.setText(bean1.NowPrice);
				}
			}
			else {
				holder.tvPrice1.setText("");
			}
			
			// PicType "0" and "1" select two different corner badges; any other value hides the
			// badge, which also clears a recycled row.
			if(bean1.PicType.equals("0")){//0:热卖
			
				holder.ivMark1.setVisibility(View.VISIBLE);
				holder.ivMark1.setImageResource(R.drawable.remaiyuanjiao);
			}
			else if(bean1.PicType.equals("1"))//1:特价
			{
				holder.ivMark1.setVisibility(View.VISIBLE);
				holder.ivMark1.setImageResource(R.drawable.tajiayuanjiao);
			}
			else
			{
				holder.ivMark1.setVisibility(View.GONE);
			}
			
			// The tag remembers the URL last loaded into this view, so a recycled row reloads only
			// when the URL changes and an unchanged picture does not reload.
			if (holder.ivPicture1.getTag() == null || !holder.ivPicture1.getTag().equals(bean1.PicUrl)) {
				holder.ivPicture1.setTag(bean1.PicUrl);
				ImageLoader.getInstance().displayImage(bean1.PicUrl, holder.ivPicture1, DataMgr.options_round);
			}
			
			holder.llContainer1.setOnClickListener(new View.OnClickListener() 
			{
				@Override
				public void onClick(View v) {
					MobclickAgent.onEvent(context, "v6_home_recommend_item_click_event", DataMgr.getEventLabelMap(bean1.Title));
					TCAgent.onEvent(context, "v6_home_recommend_item_click_event", "首页推荐商品点击", DataMgr.getEventLabelMap(bean1.Title));
					Bundle b = new Bundle();
					b.putString("Travel_ID", bean1.Code);
					b.putString("Top_Title", bean1.Title);
					UIHelper.startActivity(context, ProductDetailActivity.class,b);
				}
			});
			
			// IsHaveVideo 1 shows the video marker; any other value hides it.
			if(bean1.IsHaveVideo == 1)//1:有视频
			{
				holder.ivVideo1.setVisibility(View.VISIBLE);
			}
			else
			{
				holder.ivVideo1.setVisibility(View.GONE);
			}
			
			// The right slot exists only when the pair is complete. INVISIBLE rather than GONE
			// keeps its space, so a lone left card keeps its half width.
			int index2 = childPosition * 2 + 1;
			if (index2 < CollectionUtils.getSize(homeData.PerRecom)) {
				holder.llContainer2.setVisibility(View.VISIBLE);
				final MainHomeBean_V6.MainHomePerRecomBean_V6 bean2 = homeData.PerRecom.get(index2);
				// Unlike the left card, the right title has the Description appended after a
				// space.
				holder.tvTitle2.setText(bean2.Title +" " + bean2.Description);
				holder.tvScore2.setText(bean2.Rating + "分");
				if (StringUtils.isNotEmpty(bean2.NowPrice)) {
					String[] array = bean2.NowPrice.split("\\.");
					if (array != null && array.length > 1) {
						holder.tvPrice2.setText(array[0]);
					}
					else {
						holder.tvPrice2.setText(bean2.NowPrice);
					}
				}
				else {
					holder.tvPrice2.setText("");
				}
				
				if(bean2.PicType.equals("0")){//0:热卖
				
					holder.ivMark2.setVisibility(View.VISIBLE);
					holder.ivMark2.setImageResource(R.drawable.remaiyuanjiao);
				}
				else if(bean2.PicType.equals("1"))//1:特价
				{
					holder.ivMark2.setVisibility(View.VISIBLE);
					holder.ivMark2.setImageResource(R.drawable.tajiayuanjiao);
				}
				else
				{
					holder.ivMark2.setVisibility(View.GONE);
				}
				
				if (holder.ivPicture2.getTag() == null || !holder.ivPicture2.getTag().equals(bean2.PicUrl)) {
					holder.ivPicture2.setTag(bean2.PicUrl);
					ImageLoader.getInstance().displayImage(bean2.PicUrl, holder.ivPicture2,DataMgr.options_round);
				}
				
				holder.llContainer2.setOnClickListener(new View.OnClickListener() 
				{
					@Override
					public void onClick(View v) {
						MobclickAgent.onEvent(context, "v6_home_recommend_item_click_event", DataMgr.getEventLabelMap());
						TCAgent.onEvent(context, "v6_home_recommend_item_click_event", "首页推荐商品点击", DataMgr.getEventLabelMap());
						Bundle b = new Bundle();
						b.putString("Travel_ID", bean2.Code);
						b.putString("Top_Title", bean2.Title);
						UIHelper.startActivity(context, ProductDetailActivity.class,b);
					}
				});
								
				if(bean2.IsHaveVideo == 1)//1:有视频
				{
					holder.ivVideo2.setVisibility(View.VISIBLE);
				}
				else
				{
					holder.ivVideo2.setVisibility(View.GONE);
				}
			}
			else {
				holder.llContainer2.setVisibility(View.INVISIBLE);
			}
			
			// Called on every Personal bind with the row just bound, which lets the owner follow
			// how far the recommendations have been scrolled.
			if(scrollListewner != null)
			{
				scrollListewner.onScroll(childPosition);
			}
		}
		else if (type == ChildType.Empty) {
			convertView = new View(context);
		}
		return convertView;
	}
	

	/**
	 * Returning true lets child rows receive list clicks and selection.
	 */
	@Override
	public boolean isChildSelectable(int groupPosition, int childPosition) {
		return true;
	}
	
	
	/**
	 * Sets up a banner from AdSlots for the Ads type and from SendAdSlots for any other type. Both
	 * use the same two indicator drawables and depth transition. The height is 16:9 of the screen
	 * width, e.g. 1080 / 1.7778 + 0.5 gives 608. Pages turn every 5000 ms.
	 */
	private void setAdsBanner(ConvenientBanner adsBanner,int type)
	{
		if(type == GroupType.Ads)
		{
			adsBanner.setPages(
					new CBViewHolderCreator<AdsBannerHolder>() {
						@Override
						public AdsBannerHolder createHolder() {
							return new AdsBannerHolder();
						}
					}, homeData.AdSlots)
					.setPageIndicator(
							new int[] {
									R.drawable.lunbo1_v6,
									R.drawable.lunbo2_v6})
					.setPageTransformer(
							ConvenientBanner.Transformer.DepthPageTransformer);
		}
		else
		{
			adsBanner.setPages(
					new CBViewHolderCreator<AdsBanner2Holder>() {
						@Override
						public AdsBanner2Holder createHolder() {
							return new AdsBanner2Holder();
						}
					}, homeData.SendAdSlots)
					.setPageIndicator(
							new int[] {
									R.drawable.lunbo1_v6,
									R.drawable.lunbo2_v6})
					.setPageTransformer(
							ConvenientBanner.Transformer.DepthPageTransformer);
		}
		
		int item_height = (int) ((DataMgr.screenWidth / (16f / 9f)) + 0.5);
		LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(
				DataMgr.screenWidth, item_height);
		adsBanner.setLayoutParams(layoutParams);
		adsBanner.startTurning(5000);
	}
	
	/**
	 * Page holder for the top banner. As an inner class it can reach gotoAction; createView makes
	 * one stretched ImageView, and UpdateUI rebinds it for each page.
	 */
	public class AdsBannerHolder implements CBPageAdapter.Holder<MainHomeBean_V6.MainHomeAdsBean_V6> {
		private ImageView imageView;

		@Override
		public View createView(Context context) {
			imageView = new ImageView(context);
			imageView.setScaleType(ImageView.ScaleType.FIT_XY);
			return imageView;
		}

		@Override
		public void UpdateUI(final Context context, final int position,
                             final MainHomeBean_V6.MainHomeAdsBean_V6 data) {
			ImageLoader.getInstance().displayImage(data.PicUrl, imageView,
					DataMgr.options);
			imageView.setOnClickListener(new View.OnClickListener() 
			{
				@Override
				public void onClick(View v) {
					MobclickAgent.onEvent(context, "v6_home_banner_1_click_event", DataMgr.getEventLabelMap(data.Title));
					TCAgent.onEvent(context, "v6_home_banner_1_click_event", "首页广告1点击", DataMgr.getEventLabelMap(data.Title));
					// The "ads" subtype makes gotoAction send a product-ID link as Recommend_ID
					// instead of Good_IDs.
					gotoAction(data.PicType, data.Code, data.Title, "ads");
				}
				
			});
		}
	}
	
	/**
	 * Page holder for the second banner; it works like AdsBannerHolder but binds
	 * MainHomeAds2Bean_V6 and logs a separate event.
	 */
	public class AdsBanner2Holder implements CBPageAdapter.Holder<MainHomeBean_V6.MainHomeAds2Bean_V6> {
		private ImageView imageView;

		@Override
		public View createView(Context context) {
			imageView = new ImageView(context);
			imageView.setScaleType(ImageView.ScaleType.FIT_XY);
			return imageView;
		}

		@Override
		public void UpdateUI(final Context context, final int position,
                             final MainHomeBean_V6.MainHomeAds2Bean_V6 data) {
			ImageLoader.getInstance().displayImage(data.PicUrl, imageView,
					DataMgr.options);
			imageView.setOnClickListener(new View.OnClickListener() 
			{
				@Override
				public void onClick(View v) {
					MobclickAgent.onEvent(context, "v6_home_banner_2_click_event", DataMgr.getEventLabelMap(data.Title));
					TCAgent.onEvent(context, "v6_home_banner_2_click_event", "首页广告2点击", DataMgr.getEventLabelMap(data.Title));
					gotoAction(data.PicType, data.Code, data.Title, "ads");
				}
				
			});
		}
	}
	
	/**
	 * Entry point for non-banner taps; the empty subtype routes product-ID links to Good_IDs.
	 */
	private void gotoAction(String type,String content,String title)
	{
		gotoAction(type, content, title, "");
	}
	
	/**
	 * Dispatches on the link type code: "2" product detail, "3" web page, "0" product list, a set
	 * of category codes to a filtered list, "400" transfer and "300" car rental. An unknown code
	 * does nothing. type and subtype must be non-null because equals is called on them.
	 */
	private void gotoAction(String type,String content,String title,String subtype)
	{
		if(type.equals("2"))//产品详情
		{
			MobclickAgent.onEvent(context, "v6_home_product_detail_click_event", DataMgr.getEventLabelMap());
			TCAgent.onEvent(context, "v6_home_product_detail_click_event", "首页产品详情点击", DataMgr.getEventLabelMap());
			Bundle b = new Bundle();
			b.putString("Travel_ID", content);
			b.putString("Top_Title", title);
			UIHelper.startActivity(context, ProductDetailActivity.class,b);
		}
		else if(type.equals("3"))//HMTL
		{
			MobclickAgent.onEvent(context, "v6_home_html_click_event", DataMgr.getEventLabelMap());
			TCAgent.onEvent(context, "v6_home_html_click_event", "首页html点击", DataMgr.getEventLabelMap());
			Bundle b = new Bundle();
			b.putString("title", title);
			b.putString("url", content);
			UIHelper.startActivity(context, PublicWebViewActivity.class, b);
		}
		else if(type.equals("0"))//产品ID
		{
			MobclickAgent.onEvent(context, "v6_home_product_id_click_event", DataMgr.getEventLabelMap());
			TCAgent.onEvent(context, "v6_home_product_id_click_event", "首页产品串点击", DataMgr.getEventLabelMap());
			Bundle b = new Bundle();
			// Banner links carry a recommendation id, while other links carry a product id string;
			// ProductListActivity tells them apart by key.
			if(subtype.equals("ads"))
			{
				b.putString("Recommend_ID", content);
			}
			else
			{
				b.putString("Good_IDs", content);
			}
			b.putString("Top_Title", title);
			UIHelper.startActivity(context, ProductListActivity.class,b);
		}
		else if(type.equals("1") || type.equals("8") || type.equals("5") || type.equals("7") || type.equals("19") || type.equals("20"))//品类
		{
			// This chain only selects the analytics event; the navigation for all six category
			// codes is shared below.
			if(type.equals("1"))//当地玩乐
			{
				MobclickAgent.onEvent(context, "v6_home_local_play_click_event", DataMgr.getEventLabelMap());
				TCAgent.onEvent(context, "v6_home_local_play_click_event", "首页当地玩乐点击", DataMgr.getEventLabelMap());
			}
			else if(type.equals("8"))//美食
			{
				MobclickAgent.onEvent(context, "v6_home_food_click_event", DataMgr.getEventLabelMap());
				TCAgent.onEvent(context, "v6_home_food_click_event", "首页美食点击", DataMgr.getEventLabelMap());
			}
			else if(type.equals("5"))//交通票券
			{
				MobclickAgent.onEvent(context, "v6_home_traffic_click_event", DataMgr.getEventLabelMap());
				TCAgent.onEvent(context, "v6_home_traffic_click_event", "首页交通票券点击", DataMgr.getEventLabelMap());
			}
			else if(type.equals("19"))//WIFI电话卡
			{
				MobclickAgent.onEvent(context, "v6_home_wifi_click_event", DataMgr.getEventLabelMap());
				TCAgent.onEvent(context, "v6_home_wifi_click_event", "首页WIFI电话卡点击", DataMgr.getEventLabelMap());
			}
			else if(type.equals("20"))//保险
			{
				MobclickAgent.onEvent(context, "v6_home_insurance_click_event", DataMgr.getEventLabelMap());
				TCAgent.onEvent(context, "v6_home_insurance_click_event", "首页保险点击", DataMgr.getEventLabelMap());
			}
			else if(type.equals("7"))//出行必备
			{
				MobclickAgent.onEvent(context, "v6_home_travel_click_event", DataMgr.getEventLabelMap());
				TCAgent.onEvent(context, "v6_home_travel_click_event", "首页出行必备点击", DataMgr.getEventLabelMap());
			}
			
			// The product list is filtered by the country last stored in preferences under these
			// keys.
			String selectedCountryID = (String) PreferenceHelper.getFromSharedPreferences("Selected_Country_ID",String.class.getName());
			String selectedCountryName = (String) PreferenceHelper.getFromSharedPreferences("Selected_Country_Name",String.class.getName());
			Bundle b = new Bundle();
			// For codes "19" and "20" the product type is fixed at "7" and content becomes
			// Book_Type; for the others, content is the product type and Book_Type is "0".
			if(type.equals("19") || type.equals("20"))//wifi 保险
			{
				b.putString("Product_Type", "7");
				b.putString("Book_Type", content);
			}
			else
			{
				b.putString("Product_Type", content);
				b.putString("Book_Type", "0");
			}
			b.putString("Country_ID", selectedCountryID);
			b.putString("Country_Name", selectedCountryName);
			UIHelper.startActivity(context, ProductListActivity.class, b);
		}
		else if(type.equals("400"))//接送机
		{
			MobclickAgent.onEvent(context, "v6_home_transfer_click_event", DataMgr.getEventLabelMap());
			TCAgent.onEvent(context, "v6_home_transfer_click_event", "首页接送机点击", DataMgr.getEventLabelMap());
			// Transfer and car rental open their screens directly, without using content or title.
			UIHelper.startActivity(context, TransferActivity.class);
		}
		else if(type.equals("300"))//租车
		{
			MobclickAgent.onEvent(context, "v6_home_retail_click_event", DataMgr.getEventLabelMap());
			TCAgent.onEvent(context, "v6_home_retail_click_event", "首页租车点击", DataMgr.getEventLabelMap());
			UIHelper.startActivity(context, CarRentalWebViewActivity.class);
		}
	}
	
	/**
	 * Refreshes the countdown of the visible spike row, if there is one. It returns early when
	 * there is no spike or its Code is "" or "0". It scans the list's on-screen children and
	 * updates the first whose tag is a GroupSpikeHolder, so an off-screen spike row costs nothing.
	 * Code must be non-null.
	 */
	@SuppressLint("SimpleDateFormat")
	public synchronized void updateSpikeView(ExpandableListView expandListView)
	{
		if(homeData == null || homeData.Spikes == null || homeData.Spikes.Code.equals("") || homeData.Spikes.Code.equals("0"))
		{
			return;
		}
		// getChildCount covers only the rows currently attached, so only a visible spike row is
		// refreshed.
		int count = expandListView.getChildCount();
		if(count > 0)
		{
			for(int i = 0;i<count;i++)
			{
				View view = expandListView.getChildAt(i);
				if(view != null)
				{
					if(view.getTag() instanceof GroupSpikeHolder)
					{
						GroupSpikeHolder holder = (GroupSpikeHolder)view.getTag();
						setSpikeTime(holder);
						break;
					}
				}
			}
		}
	}
	
	/**
	 * Drops the spike once both its start and end lie in the past, so getGroupType returns Empty
	 * for it. A spike that has not started, or is still running, is kept. A null Spikes or
	 * unparsable time raises an exception that is caught and printed, leaving the data unchanged.
	 */
	private void checkSpikeTime()
	{
		try
		{
			Date now = new Date();
			Date startDate = df.parse(homeData.Spikes.StartingTime);
			long remaining = startDate.getTime() - now.getTime();
			if(remaining<=0)
			{
				Date endDate = df.parse(homeData.Spikes.EndTime);
				long remainingToEnd = endDate.getTime() - now.getTime();
				if(remainingToEnd<=0)
				{
					homeData.Spikes = null;
				}
			}
		}catch(Exception e)
		{
			e.printStackTrace();
		}
	}
	
	/**
	 * Before the start it counts down to StartingTime; after that it counts down to EndTime.
	 * Example: 3,725,000 ms left gives hour 1, min 62 − 60 = 2, s 3725 − 3600 − 120 = 5, shown as
	 * "01", "02", "05". Hours are not wrapped at 24, so 30 hours shows "30".
	 */
	private void setSpikeTime(GroupSpikeHolder holder)
	{
		try
		{
			Date now = new Date();
			
			Date startDate = df.parse(homeData.Spikes.StartingTime);
			long remaining = startDate.getTime() - now.getTime();
			if(remaining>0)
			{
				long hour = remaining/(60*60*1000);
				long min = (remaining/(60*1000)) - (60 * hour);
				long s = (remaining/1000) - (60*60*hour) - (60*min);
				holder.tvHour.setText(String.format("%02d", hour));
				holder.tvMinute.setText(String.format("%02d", min));
				holder.tvSecond.setText(String.format("%02d", s));
				holder.tvSpikeStatus.setText("距离开始");
			}
			else
			{
				// The status switches to the end countdown as soon as the start time is reached,
				// before the end time is checked.
				holder.tvSpikeStatus.setText("距离结束");
				Date endDate = df.parse(homeData.Spikes.EndTime);
				long remainingToEnd = endDate.getTime() - now.getTime();
				if(remainingToEnd>0)
				{
					long hour = remainingToEnd/(60*60*1000);
					long min = (remainingToEnd/(60*1000)) - (60 * hour);
					long s = (remainingToEnd/1000) - (60*60*hour) - (60*min);
					holder.tvHour.setText(String.format("%02d", hour));
					holder.tvMinute.setText(String.format("%02d", min));
					holder.tvSecond.setText(String.format("%02d", s));
				}
				else
				{
					// At expiry the digits read "0" without padding, and Spikes is cleared.
					// notifyDataSetChanged makes the list rebuild, so the spike slot turns Empty
					// on the next pass.
					holder.tvHour.setText(String.valueOf(0));
					holder.tvMinute.setText(String.valueOf(0));
					holder.tvSecond.setText(String.valueOf(0));
					homeData.Spikes = null;
					notifyDataSetChanged();
				}
			}
			
		}catch(Exception e)
		{
			e.printStackTrace();
		}
	}
}
