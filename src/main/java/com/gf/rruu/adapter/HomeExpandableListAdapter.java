/*
 * Feeds an ExpandableListView with a fixed home page of eight groups, each drawn from one shared
 * HomeDataBean: a recommendation banner, a menu, an advertisement, a count-down offer, recommended
 * videos, two choice grids, an app discount list and a help grid. getGroupType maps each position
 * to a layout kind, and getGroupView or getChildView inflates that layout once, keeps its views in
 * a holder set as the view's tag, and rebinds fields on every call. Only the app discount group
 * (one child per item) and the help group (one child) have children. Clicks log an analytics event
 * and start another activity with a Bundle. The owner calls updateGroupCountDownView repeatedly to
 * refresh the visible count-down; once the end time passes, it clears the offer and redraws.
 */
package com.gf.rruu.adapter;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseExpandableListAdapter;
import android.widget.ExpandableListView;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.gf.rruu.R;
import com.gf.rruu.activity.AppGoodActivity;
import com.gf.rruu.activity.CarRentalWebViewActivity;
import com.gf.rruu.activity.CountDownListActivity_V2;
import com.gf.rruu.activity.DangJiWanFaActivity;
import com.gf.rruu.activity.LiveActivity;
import com.gf.rruu.activity.LiveBeforeActivity;
import com.gf.rruu.activity.MainActivity;
import com.gf.rruu.activity.ProductDetailActivity;
import com.gf.rruu.activity.ProductListActivity;
import com.gf.rruu.activity.PublicWebViewActivity;
import com.gf.rruu.activity.TransferActivity;
import com.gf.rruu.activity.VideoDetailActivity_V2;
import com.gf.rruu.activity.VideoMoreListActivity;
import com.gf.rruu.bean.HomeAdvertisingBean;
import com.gf.rruu.bean.HomeCountDownBean;
import com.gf.rruu.bean.HomeDataBean;
import com.gf.rruu.bean.HomeGoodAppBean;
import com.gf.rruu.bean.HomeTopRecommendBean;
import com.gf.rruu.common.UIHelper;
import com.gf.rruu.common.URLHelper;
import com.gf.rruu.mgr.DataMgr;
import com.gf.rruu.mgr.LoginMgr;
import com.gf.rruu.utils.CollectionUtils;
import com.gf.rruu.utils.StringUtils;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.assist.ImageSize;
import com.nostra13.universalimageloader.core.listener.ImageLoadingListener;
import com.third.view.allen.DeleteLineTextView;
import com.third.view.banner.CBPageAdapter;
import com.third.view.banner.CBViewHolderCreator;
import com.third.view.banner.ConvenientBanner;
import com.umeng.analytics.MobclickAgent;

import java.text.SimpleDateFormat;
import java.util.Date;

@SuppressLint("SimpleDateFormat")
public class HomeExpandableListAdapter extends BaseExpandableListAdapter {
	/**
	 * Used for inflating layouts, starting activities and analytics events; the video "more" click
	 * also casts it to MainActivity, so it must be one.
	 */
	private Context context;
	/**
	 * Read by every bind and click handler at the time it runs, so handlers always see the current
	 * data rather than a copy. Most branches dereference it without a null check, so it must be
	 * non-null before the list draws.
	 */
	private HomeDataBean homeData;
	/**
	 * Set by the owner; the app discount header's refresh click calls it only when it is non-null.
	 */
	public RefreshAppDiscountListener refreshListener;
	
	public HomeExpandableListAdapter(Context context, HomeDataBean _homeData){
		this.context = context;
		this.homeData = _homeData;
	}
	
	/**
	 * Only swaps the reference; the caller must still call notifyDataSetChanged for the list to
	 * redraw with the new data.
	 */
	public void setData(HomeDataBean _homeData){
		this.homeData = _homeData;
	}
	
	/**
	 * Returns a constant instead of a group object, because every view reads homeData directly.
	 */
	@Override
	public Object getGroup(int groupPosition) {
		return 0;
	}

	/**
	 * Always eight groups, positions 0 to 7; getGroupType gives each one its layout, and hidden
	 * sections are drawn as empty views rather than removed.
	 */
	@Override
	public int getGroupCount() {
		return 8;
	}

	@Override
	public long getGroupId(int groupPosition) {
		return groupPosition;
	}

	/**
	 * Chooses a layout by group type and reuses convertView's tagged holder when one is passed.
	 * This relies on the list handing back only views of the same type, which getGroupTypeCount
	 * makes possible.
	 */
	@Override
	public View getGroupView(int groupPosition, boolean isExpanded,
			View convertView, ViewGroup parent) {
		View returnView;
		
		int type = getGroupType(groupPosition);
		
		if(type == GroupType.Recommend){
			GroupRecommendHolder commendHolder;
			if(null == convertView){
				commendHolder = new GroupRecommendHolder();
				convertView = LayoutInflater.from(context).inflate(R.layout.item_home_expand_recommend, null);
				commendHolder.recommendBanner = (ConvenientBanner) convertView.findViewById(R.id.recommendBanner);
				
				convertView.setTag(commendHolder);
			}else {
				commendHolder = (GroupRecommendHolder) convertView.getTag();
			}
			
			// Banner pages, indicator, size and auto-turning are set again whenever the
			// recommendation list differs from the one the banner was last built with.
			if(commendHolder.pages != homeData.top_commends){
				commendHolder.pages = homeData.top_commends;
				setRecommendBanner(commendHolder.recommendBanner);
			}
			
			returnView = convertView;
		}else if(type == GroupType.Menu){
			GroupMenuHolder menuHolder;
			if(null == convertView){
				menuHolder = new GroupMenuHolder();
				convertView = LayoutInflater.from(context).inflate(R.layout.item_home_expand_menu, null);
				menuHolder.llMenuPlay = (LinearLayout) convertView.findViewById(R.id.llMenuPlay);
				menuHolder.llMenuFood = (LinearLayout) convertView.findViewById(R.id.llMenuFood);
				menuHolder.llMenuTransfer = (LinearLayout) convertView.findViewById(R.id.llMenuTransfer);
				menuHolder.llMenuCarRental = (LinearLayout) convertView.findViewById(R.id.llMenuCarRental);
				menuHolder.llMenuCommunicate = (LinearLayout) convertView.findViewById(R.id.llMenuCommunicate);
				menuHolder.llMenuWifi = (LinearLayout) convertView.findViewById(R.id.llMenuWifi);
				menuHolder.llMenuInsurance = (LinearLayout) convertView.findViewById(R.id.llMenuInsurance);
				menuHolder.llMenuTravel = (LinearLayout) convertView.findViewById(R.id.llMenuTravel);
				
				menuHolder.llMenuPlay.setOnClickListener(new MenuItemClick(MenuIndex.Play));
				menuHolder.llMenuFood.setOnClickListener(new MenuItemClick(MenuIndex.Food));
				menuHolder.llMenuTransfer.setOnClickListener(new MenuItemClick(MenuIndex.Transfer));
				menuHolder.llMenuCarRental.setOnClickListener(new MenuItemClick(MenuIndex.CarRental));
				menuHolder.llMenuCommunicate.setOnClickListener(new MenuItemClick(MenuIndex.Communicate));
				menuHolder.llMenuWifi.setOnClickListener(new MenuItemClick(MenuIndex.WIFI));
				menuHolder.llMenuInsurance.setOnClickListener(new MenuItemClick(MenuIndex.Insurance));
				menuHolder.llMenuTravel.setOnClickListener(new MenuItemClick(MenuIndex.Travel));
				
				convertView.setTag(menuHolder);
			}else {
				menuHolder = (GroupMenuHolder) convertView.getTag();
			}
			
			returnView = convertView;
		}else if(type == GroupType.CountDown){
			GroupCountDownHolder countDownHolder;
			// Also builds fresh when the recycled view has no count-down holder tag, because a
			// hidden count-down is returned as a plain View without one. With no offer, or a
			// TravelID of "0", it returns an empty View and binds nothing.
			if(null == convertView || !(convertView.getTag() instanceof GroupCountDownHolder)
					|| null == homeData.count_down || homeData.count_down.TravelID.equals("0")){
				countDownHolder = new GroupCountDownHolder();
				if(null == homeData.count_down || homeData.count_down.TravelID.equals("0")){
					return new View(context);
				}else{
					convertView = LayoutInflater.from(context).inflate(R.layout.item_home_expand_countdown, null);
					
					countDownHolder.ivPicture = (ImageView) convertView.findViewById(R.id.ivPicture);
					countDownHolder.tvBuyCount = (TextView) convertView.findViewById(R.id.tvBuyCount);
					countDownHolder.tvOldPrice = (TextView) convertView.findViewById(R.id.tvOldPrice);
					countDownHolder.tvPrice = (TextView) convertView.findViewById(R.id.tvPrice);
					countDownHolder.tvTitle = (TextView) convertView.findViewById(R.id.tvTitle);
					countDownHolder.tvCountDownMore = (TextView) convertView.findViewById(R.id.tvCountDownMore);
					countDownHolder.llContainer = (LinearLayout) convertView.findViewById(R.id.llContainer);
					countDownHolder.tvDay = (TextView) convertView.findViewById(R.id.tvDay);
					countDownHolder.tvHour = (TextView) convertView.findViewById(R.id.tvHour);
					countDownHolder.tvMinute = (TextView) convertView.findViewById(R.id.tvMinute);
					countDownHolder.tvSecond = (TextView) convertView.findViewById(R.id.tvSecond);
					countDownHolder.ivMark = (ImageView) convertView.findViewById(R.id.ivMark);
					
					convertView.setTag(countDownHolder);
				}
			}else {
				countDownHolder = (GroupCountDownHolder) convertView.getTag();
			}
			
			// Captured as final so the image callback below reads this same bean when it
			// completes.
			final HomeCountDownBean bean = homeData.count_down;
			countDownHolder.tvTitle.setText(bean.Title);
			countDownHolder.tvPrice.setText("¥"+bean.Now_Price);
			try {
				// If the current price is not lower, for example 99 against 99, the old price is
				// hidden and not struck through. INVISIBLE keeps its space in the layout.
				if(Float.parseFloat(bean.Now_Price) >= Float.parseFloat(bean.Org_Price)){
					((DeleteLineTextView)countDownHolder.tvOldPrice).setShowDeleteLine(false);
					countDownHolder.tvOldPrice.setVisibility(View.INVISIBLE);
				}else{
					((DeleteLineTextView)countDownHolder.tvOldPrice).setShowDeleteLine(true);
					countDownHolder.tvOldPrice.setVisibility(View.VISIBLE);
				}
			} catch (NumberFormatException e) {
				e.printStackTrace();
			}
			countDownHolder.tvOldPrice.setText("¥"+bean.Org_Price);
			countDownHolder.tvBuyCount.setText(bean.BuyCount+"人已购买");
			
			// When DataMgr.checkImageOnDisk reports false, the recycled view's previous image is
			// cleared so it does not show while the new one loads.
			boolean exist = DataMgr.checkImageOnDisk(bean.ViewImage);
			if(!exist){
				countDownHolder.ivPicture.setImageBitmap(null);
			}
			// The URL tag marks which image this view currently wants; the callback compares
			// against it.
			countDownHolder.ivPicture.setTag(bean.ViewImage);
			
			ImageLoader.getInstance().loadImage(bean.ViewImage,
					DataMgr.options, new ImageLoadingListener() {
						
						@Override
						public void onLoadingStarted(String imageUri, View view) {}
						
						@Override
						public void onLoadingFailed(String imageUri, View view,
								FailReason failReason) {}
						
						@Override
						public void onLoadingComplete(String imageUri, View view,
								Bitmap loadedImage) {
							// A recycled view may have been rebound to another URL while loading,
							// so a late result is only applied when the tag still matches.
							if(null != loadedImage && bean.ViewImage.equals(countDownHolder.ivPicture.getTag())) {
								countDownHolder.ivPicture.setImageBitmap(loadedImage);
							}
						}
						
						@Override
						public void onLoadingCancelled(String imageUri, View view) {}
					});
			
			// Only these two exact labels show a mark image, each with its own drawable; any other
			// value hides the mark.
			if(bean.IsBigSale.equals("热卖")){
				countDownHolder.ivMark.setImageResource(R.drawable.remai_v6);
				countDownHolder.ivMark.setVisibility(View.VISIBLE);
			}else if(bean.IsBigSale.equals("特价")){
				countDownHolder.ivMark.setImageResource(R.drawable.tajia_v6);
				countDownHolder.ivMark.setVisibility(View.VISIBLE);
			}else{
				countDownHolder.ivMark.setVisibility(View.GONE);
			}
			
			// Both the "more" text and the whole row open the same count-down list and log the
			// same event. They are set on every bind, replacing earlier listeners.
			countDownHolder.tvCountDownMore.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					MobclickAgent.onEvent(context, "home_countdown_more_click_event");
					UIHelper.startActivity(context, CountDownListActivity_V2.class);
				}
			});
			
			convertView.setOnClickListener(new OnClickListener() {
				
				@Override
				public void onClick(View v) {
					MobclickAgent.onEvent(context, "home_countdown_more_click_event");
					UIHelper.startActivity(context, CountDownListActivity_V2.class);
				}
			});
			
			returnView = convertView;
		}else if(type == GroupType.BestChoice){
			GroupBestChoiceHolder bestChoiceHolder;
			if(null == convertView){
				bestChoiceHolder = new GroupBestChoiceHolder();
				convertView = LayoutInflater.from(context).inflate(R.layout.item_home_expand_best, null);
				bestChoiceHolder.gvBestChoiceHor = (GridView) convertView.findViewById(R.id.gvBestChoiceHor);
				bestChoiceHolder.gvBestChoiceVer = (GridView) convertView.findViewById(R.id.gvBestChoiceVer);
				
				convertView.setTag(bestChoiceHolder);
				
				// The two grids get adapters created with 0 and 1 once per inflated view; later
				// binds reuse them through getAdapter.
				HomeBestChoiceItemAdapter adapter = new HomeBestChoiceItemAdapter(context, 0);
				bestChoiceHolder.gvBestChoiceHor.setAdapter(adapter);
				
				adapter = new HomeBestChoiceItemAdapter(context, 1);
				bestChoiceHolder.gvBestChoiceVer.setAdapter(adapter);
			}else {
				bestChoiceHolder = (GroupBestChoiceHolder) convertView.getTag();
			}
			
			// The lists are pushed into the existing adapters on every bind, so a new homeData
			// shows without reinflating.
			HomeBestChoiceItemAdapter adapter = (HomeBestChoiceItemAdapter) bestChoiceHolder.gvBestChoiceHor.getAdapter();
			adapter.setDataList(homeData.current_hor);
			adapter.notifyDataSetChanged();
			
			adapter= (HomeBestChoiceItemAdapter) bestChoiceHolder.gvBestChoiceVer.getAdapter();
			adapter.setDataList(homeData.current_ver);
			adapter.notifyDataSetChanged();
			
			// The handler reads homeData at click time, so position indexes the list current then.
			// The URL is DangjiWanFaUrl followed by "?uid=" with the user id and "&id=" with the
			// item ID, and it goes with the item's title.
			bestChoiceHolder.gvBestChoiceHor.setOnItemClickListener(new GridView.OnItemClickListener() {
				@Override
				public void onItemClick(AdapterView<?> adapterView, View itemView, int position, long id) {
					MobclickAgent.onEvent(context, "home_bestchoice_click_event");
					String url = URLHelper.DangjiWanFaUrl+"?uid="+LoginMgr.shareInstance().getUserId()+
							"&id="+homeData.current_hor.get(position).ID;
					Bundle b = new Bundle();
					b.putString("title", homeData.current_hor.get(position).Title);
					b.putString("url", url);
					UIHelper.startActivity(context, DangJiWanFaActivity.class, b);
				}
			});
			
			bestChoiceHolder.gvBestChoiceVer.setOnItemClickListener(new GridView.OnItemClickListener() {
				@Override
				public void onItemClick(AdapterView<?> adapterView, View itemView, int position, long id) {
					MobclickAgent.onEvent(context, "home_bestchoice_click_event");
					String url = URLHelper.DangjiWanFaUrl+"?uid="+LoginMgr.shareInstance().getUserId()+
							"&id="+homeData.current_ver.get(position).ID;
					Bundle b = new Bundle();
					b.putString("title", homeData.current_ver.get(position).Title);
					b.putString("url", url);
					UIHelper.startActivity(context, DangJiWanFaActivity.class, b);
				}
			});
			
			returnView = convertView;
		}else if(type == GroupType.AppDiscount){
			GroupAppDiscountHolder appDiscountHolder;
			if(null == convertView){
				appDiscountHolder = new GroupAppDiscountHolder();
				convertView = LayoutInflater.from(context).inflate(R.layout.item_home_expand_app_discount_head, null);
				appDiscountHolder.llRefreshAppDiscount = (LinearLayout) convertView.findViewById(R.id.llRefreshAppDiscount);
				
				convertView.setTag(appDiscountHolder);
				
				// Attached once at inflation, since it only forwards to refreshListener and keeps
				// no per-bind data.
				appDiscountHolder.llRefreshAppDiscount.setOnClickListener(new OnClickListener() {
					@Override
					public void onClick(View v) {
						MobclickAgent.onEvent(context, "home_appdiscount_refresh_click_event");
						if(null != refreshListener){
							refreshListener.onRefresh();
						}
					}
				});
			}else {
				appDiscountHolder = (GroupAppDiscountHolder) convertView.getTag();
			}
			
			returnView = convertView;
		}else if(type == GroupType.HelpInfo){
			// The help header has nothing to bind, so a recycled view is returned as is.
			if(null == convertView){
				returnView = LayoutInflater.from(context).inflate(R.layout.item_home_expand_help_head, null);
			}else {
				returnView = convertView;
			}
		}else if(type == GroupType.Advertising){
			GroupAdvertisingHolder advertisingHolder;
			if(null == convertView){
				advertisingHolder = new GroupAdvertisingHolder();
				convertView = LayoutInflater.from(context).inflate(R.layout.item_home_expand_advertising, null);
				advertisingHolder.ivPicture = (ImageView) convertView.findViewById(R.id.ivPicture);
				
				// The picture is given the screen width less twenty dip, with ten dip margins on
				// every side. Its height is that width times 0.26666668f, so a width of 1000 px
				// gives a height of 266 px after the int cast.
				int margin = DataMgr.dip2px(10);
				LinearLayout.LayoutParams param = new LinearLayout.LayoutParams(DataMgr.screenWidth-DataMgr.dip2px(20), 
						(int)((DataMgr.screenWidth-DataMgr.dip2px(20))*0.26666668f));
				param.setMargins(margin, margin, margin, margin);
				advertisingHolder.ivPicture.setLayoutParams(param);
				
				convertView.setTag(advertisingHolder);
			}else {
				advertisingHolder = (GroupAdvertisingHolder) convertView.getTag();
			}
			
			final HomeAdvertisingBean bean = homeData.Advertising;
			// The same target size is passed to the loader so the decoded bitmap fits the laid-out
			// picture.
			ImageSize imgSize = new ImageSize(DataMgr.screenWidth-DataMgr.dip2px(20), (int)((DataMgr.screenWidth-DataMgr.dip2px(20))*0.26666668f));
			// There is no URL tag check here, so the image is set whenever any load finishes with
			// a non-null bitmap.
			ImageLoader.getInstance().loadImage(bean.Imageurl, imgSize, DataMgr.options, new ImageLoadingListener() {
				
				@Override
				public void onLoadingStarted(String imageUri, View view) {}
				
				@Override
				public void onLoadingFailed(String imageUri, View view,
						FailReason failReason) {}
				
				@Override
				public void onLoadingComplete(String imageUri, View view,
						Bitmap loadedImage) {
					if(null != loadedImage){
						advertisingHolder.ivPicture.setImageBitmap(loadedImage);
					}
				}
				
				@Override
				public void onLoadingCancelled(String imageUri, View view) {}
			});
			
			// bean is final and is read when clicked, so the click opens the advertisement bound
			// by this call.
			advertisingHolder.ivPicture.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View view) {
					MobclickAgent.onEvent(context, "live_banner_click_event");
					// Chooses the destination by RequestType: "1" and "2" pass Video_Code and
					// Video_Title to two video screens, "3" passes Code as Video_ID_List, and "4"
					// passes it as Good_IDs with a title. "5" opens H5Url in a web view, "6" to
					// "8" open screens without a Code, and any other value only logs the event.
					if(bean.RequestType.equals("1")){
						Bundle b = new Bundle();
						b.putString("Video_Code", bean.Code);
						b.putString("Video_Title", bean.Explanation);
						UIHelper.startActivity(context, LiveBeforeActivity.class, b);
					}else if(bean.RequestType.equals("2")){
						Bundle b = new Bundle();
						b.putString("Video_Code", bean.Code);
						b.putString("Video_Title", bean.Explanation);
						UIHelper.startActivity(context, VideoDetailActivity_V2.class, b);
					}else if(bean.RequestType.equals("3")){
						Bundle b = new Bundle();
						b.putString("Video_ID_List", bean.Code);
						UIHelper.startActivity(context, VideoMoreListActivity.class, b);
					}else if(bean.RequestType.equals("4")){
						Bundle b = new Bundle();
						b.putString("Good_IDs", bean.Code);
						b.putString("Top_Title", bean.Explanation);
						UIHelper.startActivity(context, ProductListActivity.class, b);
					}else if(bean.RequestType.equals("5")){
						Bundle b = new Bundle();
						b.putString("title", bean.Explanation);
						b.putString("url", bean.H5Url);
						UIHelper.startActivity(context, PublicWebViewActivity.class, b);
					}else if(bean.RequestType.equals("6")){
						UIHelper.startActivity(context, CountDownListActivity_V2.class);
					}else if(bean.RequestType.equals("7")){
						UIHelper.startActivity(context, AppGoodActivity.class);
					}else if(bean.RequestType.equals("8")){
						Bundle b = new Bundle();
						b.putString("MoreType", "1");
						UIHelper.startActivity(context, LiveActivity.class, b);
					}
				}
			});
			
			returnView = convertView;
		}else if(type == GroupType.Video){
			GroupVideoHolder videoHolder;
			if(null == convertView){
				videoHolder = new GroupVideoHolder();
				convertView = LayoutInflater.from(context).inflate(R.layout.item_home_expand_video, null);
				videoHolder.tvMore = (TextView) convertView.findViewById(R.id.tvMore);
				videoHolder.gvVideo = (GridView) convertView.findViewById(R.id.gvVideo);
				
				videoHolder.tvMore.setOnClickListener(new OnClickListener() {
					@Override
					public void onClick(View view) {
						MobclickAgent.onEvent(context, "home_video_more_click_event");
						// Precondition: context is a MainActivity; the cast throws
						// ClassCastException otherwise.
						MainActivity activity = (MainActivity) context;
						activity.showVideoTab();
					}
				});
				
				HomeRecommendVideoAdapter adapter = new HomeRecommendVideoAdapter(context);
				videoHolder.gvVideo.setAdapter(adapter);
				
				convertView.setTag(videoHolder);
			}else {
				videoHolder = (GroupVideoHolder) convertView.getTag();
			}
			
			// The adapter is made once per inflated view and gets the current VideoRecomList on
			// every bind.
			HomeRecommendVideoAdapter adapter = (HomeRecommendVideoAdapter) videoHolder.gvVideo.getAdapter();
			adapter.setDataList(homeData.VideoRecomList);
			adapter.notifyDataSetChanged();
			
			returnView = convertView;
		}else {
			// Covers GroupType.Empty, the advertisement slot without a Code and the video slot
			// without videos, as a blank View.
			returnView = new View(context);
		}
		
		return returnView;
	}

	@Override
	public Object getChild(int groupPosition, int childPosition) {
		return 0;
	}

	/**
	 * Child ids are just child positions, as group ids are group positions.
	 */
	@Override
	public long getChildId(int groupPosition, int childPosition) {
		return childPosition;
	}

	/**
	 * Only groups 6 and 7 have children; getChildrenCount returns 0 for the rest, so other types
	 * are never requested.
	 */
	@Override
	public View getChildView(int groupPosition, int childPosition,
			boolean isLastChild, View convertView, ViewGroup parent) {
		
		int type = getChildType(groupPosition, childPosition);
		
		if(type == ChildrenType.AppDiscount){
			final ChildAppDiscountHolder holder;
			if(null == convertView){
				holder = new ChildAppDiscountHolder();
				convertView = LayoutInflater.from(context).inflate(R.layout.item_home_expand_app_discount_sub, null);
				holder.ivPicture = (ImageView) convertView.findViewById(R.id.ivPicture);
				holder.tvTitle = (TextView) convertView.findViewById(R.id.tvTitle);
				holder.tvPrice = (TextView) convertView.findViewById(R.id.tvPrice);
				holder.tvOldPrice = (TextView) convertView.findViewById(R.id.tvOldPrice);
				holder.lastLine = convertView.findViewById(R.id.lastLine);
				holder.ivMark = (ImageView) convertView.findViewById(R.id.ivMark);
				
				convertView.setTag(holder);
			}else {
				holder = (ChildAppDiscountHolder) convertView.getTag();
			}
			
			// childPosition is below good_app_random.size(), because getChildrenCount returns that
			// size for group 6.
			final HomeGoodAppBean bean = homeData.good_app_random.get(childPosition);
			holder.tvTitle.setText(bean.Title);
			holder.tvPrice.setText("¥"+bean.NowPrice);
			// If the current price is not lower than the original, the old price is hidden and not
			// struck through. If either price cannot be parsed, the view keeps its state from the
			// last bind.
			try {
				if(Float.parseFloat(bean.NowPrice) >= Float.parseFloat(bean.OrgPrice)){
					((DeleteLineTextView)holder.tvOldPrice).setShowDeleteLine(false);
					holder.tvOldPrice.setVisibility(View.INVISIBLE);
				}else{
					((DeleteLineTextView)holder.tvOldPrice).setShowDeleteLine(true);
					holder.tvOldPrice.setVisibility(View.VISIBLE);
				}
			} catch (NumberFormatException e) {
				e.printStackTrace();
			}
			holder.tvOldPrice.setText("¥"+bean.OrgPrice);
			
			// Clears the previous picture of a recycled row only when DataMgr.checkImageOnDisk
			// reports false, then tags the view with the URL.
			boolean exist = DataMgr.checkImageOnDisk(bean.ViewImage);
			if(!exist){
				holder.ivPicture.setImageBitmap(null);
			}
			holder.ivPicture.setTag(bean.ViewImage);
			
			ImageLoader.getInstance().loadImage(bean.ViewImage,
					DataMgr.options, new ImageLoadingListener() {
						
						@Override
						public void onLoadingStarted(String imageUri, View view) {}
						
						@Override
						public void onLoadingFailed(String imageUri, View view,
								FailReason failReason) {}
						
						@Override
						public void onLoadingComplete(String imageUri, View view,
								Bitmap loadedImage) {
							// Applies the bitmap only if the row is still tagged with this bean's
							// URL, so a reused row never shows another item's picture.
							if(null != loadedImage && bean.ViewImage.equals(holder.ivPicture.getTag())) {
								holder.ivPicture.setImageBitmap(loadedImage);
							}
						}
						
						@Override
						public void onLoadingCancelled(String imageUri, View view) {}
					});
			
			// Hides the divider only on the last child. For three items, children 0 and 1 show it
			// and child 2 does not.
			if(childPosition == homeData.good_app_random.size()-1){
				holder.lastLine.setVisibility(View.GONE);
			}else{
				holder.lastLine.setVisibility(View.VISIBLE);
			}
			
			// Same two labels and drawables as the count-down group; other values hide the mark.
			if(bean.IsBigSale.equals("热卖")){
				holder.ivMark.setImageResource(R.drawable.remai_v6);
				holder.ivMark.setVisibility(View.VISIBLE);
			}else if(bean.IsBigSale.equals("特价")){
				holder.ivMark.setImageResource(R.drawable.tajia_v6);
				holder.ivMark.setVisibility(View.VISIBLE);
			}else{
				holder.ivMark.setVisibility(View.GONE);
			}
			
			// Set on every bind so the captured bean matches the row's current item; it opens the
			// product by TravelID with its title.
			convertView.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					MobclickAgent.onEvent(context, "home_appdiscount_product_click_event");
					
					Bundle b = new Bundle();
					b.putString("Travel_ID", bean.TravelID);
					b.putString("Top_Title", bean.Title);
					UIHelper.startActivity(context, ProductDetailActivity.class, b);
				}
			});
		}else if(type == ChildrenType.HelpInfo){
			ChildHelpHolder helpHolder;
			if(null == convertView){
				helpHolder = new ChildHelpHolder();
				convertView = LayoutInflater.from(context).inflate(R.layout.item_home_expand_help_sub, null);
				helpHolder.gvContent = (GridView) convertView.findViewById(R.id.gvContent);
				
				convertView.setTag(helpHolder);
			}else {
				helpHolder = (ChildHelpHolder) convertView.getTag();
			}
			
			// A new help adapter and click listener are set on every bind, including for recycled
			// views.
			HomeHelpItemAdapter adapter = new HomeHelpItemAdapter(context);
			helpHolder.gvContent.setAdapter(adapter);
			helpHolder.gvContent.setOnItemClickListener(new GridView.OnItemClickListener() {
				@Override
				public void onItemClick(AdapterView<?> adapterView, View itemView, int index, long id) {
					// Grid index 0 to 3 selects one of four URLs from homeData and a fixed title.
					// Any other index starts the web view with an empty title and URL.
					String url = "";
					String title = "";
					if(index == 0){
						url = homeData.zhinan_url;
						title = "出行指南";
					}else if(index == 1){
						url = homeData.yuding_url;
						title = "预定流程";
					}else if(index==2){
						url = homeData.xichen_url;
						title = "行程常见问题";
					}else if(index==3){
						url = homeData.tuigai_url;
						title = "退改政策";
					}
					Bundle bundle = new Bundle();
					bundle.putString("title", title);
					bundle.putString("url", url);
					UIHelper.startActivity(context, PublicWebViewActivity.class, bundle);
				}
			});
		}
		
		return convertView;
	}

	/**
	 * Group 6 has one child per app discount item, or none when the list is null. Group 7 always
	 * has one child holding the help grid, and every other group has none.
	 */
	@Override
	public int getChildrenCount(int groupPosition) {
		int count = 0;
		if(groupPosition == 6){
			if(null != homeData.good_app_random){
				count = homeData.good_app_random.size();
			}
		}else if(groupPosition == 7){
			count = 1;
		}
		return count;
	}
	
	/**
	 * Returns 9, so type values 0 (Empty) to 8 (HelpInfo) each get their own recycling pool.
	 */
	@Override
	public int getGroupTypeCount() {
		return GroupType.HelpInfo+1;
	}
	
	/**
	 * Returns 3 to cover 0, the type given to groups without children, as well as the two real
	 * child types.
	 */
	@Override
	public int getChildTypeCount() {
		return ChildrenType.HelpInfo+1;
	}
	
	/**
	 * The position to type mapping is fixed except for two slots that fall back to Empty when
	 * their data is missing.
	 */
	@Override
	public int getGroupType(int groupPosition) {
		int type;
		if(groupPosition == 0){
			type = GroupType.Recommend;
		}else if(groupPosition == 1){
			type = GroupType.Menu;
		}else if(groupPosition == 2){
			// The advertisement shows only when it exists and its Code is not empty; otherwise
			// slot 2 is a blank view.
			if(null != homeData &&
					null != homeData.Advertising &&
					StringUtils.isNotEmpty(homeData.Advertising.Code)){
				type = GroupType.Advertising;
			}else{
				type = GroupType.Empty;
			}
		}else if(groupPosition == 3){
			type = GroupType.CountDown;
		}else if(groupPosition == 4){
			// CollectionUtils.getSize decides whether slot 4 shows videos; when it returns 0, an
			// Empty view is used.
			if(CollectionUtils.getSize(homeData.VideoRecomList) > 0){
				type = GroupType.Video;
			}else{
				type = GroupType.Empty;
			}
		}else if(groupPosition == 5){
			type = GroupType.BestChoice;
		}else if(groupPosition == 6){
			type = GroupType.AppDiscount;
		}else if(groupPosition == 7){
			type = GroupType.HelpInfo;
		}else {
			type = GroupType.Empty;
		}
		return type;
	}
	
	/**
	 * Groups 6 and 7 get their child types; others get 0, which no branch of getChildView handles.
	 */
	@Override
	public int getChildType(int groupPosition, int childPosition) {
		int type;
		if(groupPosition == 6){
			type = ChildrenType.AppDiscount;
		}else if(groupPosition == 7){
			type = ChildrenType.HelpInfo;
		}else{
			type = 0;
		}
		return type;
	}
	
	/**
	 * Ids are positions and the group count is fixed at 8, so an id always names the same section.
	 */
	@Override
	public boolean hasStableIds() {
		return true;
	}
	
	@Override
	public boolean isChildSelectable(int groupPosition, int childPosition) {
		return true;
	}
	
	/**
	 * Does nothing when top_commends is empty, though the holder has already recorded the list, so
	 * the banner keeps its last pages.
	 */
	private void setRecommendBanner(ConvenientBanner banner){
		// Sets pages with a holder factory, an indicator and a transformer, then the size, then
		// starts turning. The banner is reconfigured only from getGroupView when the list
		// reference changes.
		if(!CollectionUtils.isEmpty(homeData.top_commends)){
			banner.setPages(new CBViewHolderCreator<RecommendNannerHolder>() {
				@Override
				public RecommendNannerHolder createHolder() {
					return new RecommendNannerHolder();
				}
			},homeData.top_commends)
					//设置指示器
					.setPageIndicator(new int[]{R.drawable.lunbo1_v6, R.drawable.lunbo2_v6})
					//设置翻页的效果
					.setPageTransformer(ConvenientBanner.Transformer.DepthPageTransformer);
			
			// Height is half the screen width rounded: 1080 gives 540, 1081 gives 541 because
			// 540.5 plus 0.5 is truncated to 541.
			int height = (int) ((float)DataMgr.screenWidth / 2 + .5);
			LinearLayout.LayoutParams param = new LinearLayout.LayoutParams(DataMgr.screenWidth, height);
			banner.setLayoutParams(param);
			
			// Called after each reconfiguration with 5000 as the turning value.
			banner.startTurning(5000);
		}
	}
	
	/**
	 * One holder per banner page; createView builds its ImageView and UpdateUI binds one
	 * recommendation to it.
	 */
	public class RecommendNannerHolder implements CBPageAdapter.Holder<HomeTopRecommendBean>{
		private ImageView imageView;

		/**
		 * FIT_XY stretches the picture to fill the page, whose size the banner's layout params
		 * fix.
		 */
		@Override
		public View createView(Context context) {
			imageView = new ImageView(context);
			imageView.setScaleType(ImageView.ScaleType.FIT_XY);
			return imageView;
		}

		/**
		 * Loads the picture into this page and sets a click that chooses the destination by
		 * ProductType.
		 */
		@Override
		public void UpdateUI(final Context context, final int position, final HomeTopRecommendBean data) {
			ImageLoader.getInstance().displayImage(data.Picture, imageView, DataMgr.options);
			imageView.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View view) {
					MobclickAgent.onEvent(context, "home_banner_click_event");
					// "2" treats Content as a Travel_ID for the product screen, "3" treats Content
					// as a URL for the web view, and "1" and "0" both open the product list by ID.
					// Any other type only logs the event.
					if(data.ProductType.equals("2")){
						Bundle b = new Bundle();
						b.putString("Travel_ID", data.Content);
						b.putString("Top_Title", data.Title);
						UIHelper.startActivity(context, ProductDetailActivity.class, b);
					}else if(data.ProductType.equals("3")){
						Bundle b = new Bundle();
						b.putString("title", data.Title);
						b.putString("url", data.Content);
						UIHelper.startActivity(context, PublicWebViewActivity.class, b);
					}else if(data.ProductType.equals("1")){
						Bundle b = new Bundle();
						b.putString("Recommend_ID", data.ID);
						b.putString("Top_Title", data.Title);
						UIHelper.startActivity(context, ProductListActivity.class, b);
					}else if(data.ProductType.equals("0")){
						Bundle b = new Bundle();
						b.putString("Recommend_ID", data.ID);
						b.putString("Top_Title", data.Title);
						UIHelper.startActivity(context, ProductListActivity.class, b);
					}
				}
			});
		}
	}
	
	/**
	 * One instance per menu button, made once at inflation, holding that button's MenuIndex.
	 */
	private class MenuItemClick implements OnClickListener{
		private int index;
		public MenuItemClick(int _index){
			this.index = _index;
		}
		
		@Override
		public void onClick(View v) {
			// Each button logs its own event. Most open the product list with a Product_Type
			// string, two also pass a Book_Type, and two open dedicated screens.
			if(index == MenuIndex.Play){
				MobclickAgent.onEvent(context, "home_group_play_button_event");
				Bundle b = new Bundle();
				b.putString("Product_Type", "1");
				UIHelper.startActivity(context, ProductListActivity.class, b);
			}else if(index == MenuIndex.Food){
				MobclickAgent.onEvent(context, "home_group_food_button_event");
				Bundle b = new Bundle();
				b.putString("Product_Type", "8");
				UIHelper.startActivity(context, ProductListActivity.class, b);
			}else if(index == MenuIndex.Transfer){
				MobclickAgent.onEvent(context, "home_group_transfer_button_event");
				UIHelper.startActivity(context, TransferActivity.class);
			}else if(index == MenuIndex.CarRental){
				MobclickAgent.onEvent(context, "home_group_carrental_button_event");
				UIHelper.startActivity(context, CarRentalWebViewActivity.class);
			}else if(index == MenuIndex.Communicate){
				MobclickAgent.onEvent(context, "home_group_communicate_button_event");
				Bundle b = new Bundle();
				b.putString("Product_Type", "5");
				UIHelper.startActivity(context, ProductListActivity.class, b);
			}else if(index == MenuIndex.WIFI){
				MobclickAgent.onEvent(context, "home_group_wifi_button_event");
				Bundle b = new Bundle();
				b.putString("Product_Type", "7");
				b.putString("Book_Type", "19");
				UIHelper.startActivity(context, ProductListActivity.class, b);
			}else if(index == MenuIndex.Insurance){
				MobclickAgent.onEvent(context, "home_group_insurance_button_event");
				Bundle b = new Bundle();
				b.putString("Product_Type", "7");
				b.putString("Book_Type", "20");
				UIHelper.startActivity(context, ProductListActivity.class, b);
			}else if(index == MenuIndex.Travel){
				MobclickAgent.onEvent(context, "home_group_travel_button_event");
				Bundle b = new Bundle();
				b.putString("Product_Type", "7");
				UIHelper.startActivity(context, ProductListActivity.class, b);
			}
		}
		
	}
	
	/**
	 * Values double as recycling type ids and must stay within 0 to HelpInfo, since
	 * getGroupTypeCount returns HelpInfo+1.
	 */
	private interface GroupType{
		int Empty = 0;
		int Recommend = 1;
		int Menu = 2;
		int Advertising = 3;
		int CountDown = 4;
		int Video = 5;
		int BestChoice = 6;
		int AppDiscount = 7;
		int HelpInfo = 8;
	}
	
	/**
	 * Starts at 1, so 0 stays free for groups without children; getChildTypeCount returns
	 * HelpInfo+1.
	 */
	private interface ChildrenType{
		int AppDiscount = 1;
		int HelpInfo = 2;
	}
	
	/**
	 * Each value is passed to one MenuItemClick and matched in its onClick.
	 */
	private interface MenuIndex{
		int Play = 0;
		int Food = 1;
		int Transfer = 2;
		int CarRental = 3;
		int Communicate = 4;
		int WIFI = 5;
		int Insurance = 6;
		int Travel = 7;
	}
	
	/**
	 * Holds the banner and the list it was last given.
	 */
	static class GroupRecommendHolder{
		ConvenientBanner recommendBanner;
		/**
		 * Compared by reference, so a new list object with the same items still rebuilds the
		 * banner, while changes inside the same list do not.
		 */
		Object pages;
	}
	
	static class GroupMenuHolder{
		LinearLayout llMenuPlay,
				llMenuFood,
				llMenuTransfer,
				llMenuCarRental,
				llMenuCommunicate,
				llMenuWifi,
				llMenuInsurance,
				llMenuTravel;
	}
	
	/**
	 * Besides the bound fields, the day, hour, minute and second texts are written only by
	 * updateGroupCountDownView, which finds this holder by its type.
	 */
	static class GroupCountDownHolder{
		ImageView ivPicture, ivMark;
		TextView tvBuyCount,
				tvOldPrice,
				tvPrice,
				tvTitle,
				tvCountDownMore,
				tvDay, tvHour, tvMinute, tvSecond;
		LinearLayout llContainer;
	}
	
	static class GroupBestChoiceHolder{
		GridView gvBestChoiceHor, gvBestChoiceVer;
	}
	
	static class GroupAppDiscountHolder{
		LinearLayout llRefreshAppDiscount;
	}
	
	/**
	 * lastLine is the divider hidden on the final child.
	 */
	static class ChildAppDiscountHolder{
		ImageView ivPicture, ivMark;
		TextView tvTitle,
				tvOldPrice,
				tvPrice;
		View lastLine;
	}
	
	static class ChildHelpHolder{
		GridView gvContent;
	}
	
	static class GroupAdvertisingHolder{
		ImageView ivPicture;
	}
	
	static class GroupVideoHolder{
		TextView tvMore;
		GridView gvVideo;
	}
	
	/**
	 * Lets the owner reload the app discount items when the header's refresh area is tapped.
	 */
	public interface RefreshAppDiscountListener{
		void onRefresh();
	}
	
	/**
	 * Updates the first visible child whose tag is a GroupCountDownHolder, then returns; if the
	 * count-down row is scrolled out of view nothing changes. synchronized keeps two calls from
	 * running at once on this adapter.
	 */
	public synchronized void updateGroupCountDownView(ExpandableListView expandListView){
		// With no offer, or a TravelID of "0", the group is drawn as an empty view, so there is
		// nothing to update.
		if(null == homeData.count_down || homeData.count_down.TravelID.equals("0")){
			//隐藏
			return;
		}
		
		// getChildCount counts only the rows currently laid out on screen, not all groups.
		int count = expandListView.getChildCount();
		if(count > 0){
			for (int i = 0; i < count; i++) {
				View view = expandListView.getChildAt(i);
				if(null != view && view.getTag() instanceof GroupCountDownHolder){
					GroupCountDownHolder holder = (GroupCountDownHolder) view.getTag();
					
					try {
						// EndTime must match "yyyy-MM-dd HH:mm"; a parse failure lands in the
						// catch, and the texts keep their old values.
						SimpleDateFormat df=new SimpleDateFormat("yyyy-MM-dd HH:mm");
						Date date1 = new Date();
						Date date2 = df.parse(homeData.count_down.EndTime);
						// Milliseconds left until the end time, compared with the current time.
						long diff =  date2.getTime() - date1.getTime();
						
						if(diff > 0){
							// Splits diff into whole units, each line taking away the larger
							// units. For 90061000 ms: days 1, hours 25-24=1, minutes
							// 1501-1440-60=1, seconds 90061-86400-3600-60=1.
							long days = diff / (1000 * 60 * 60 * 24);
							long hours = (diff / (1000 * 60 * 60)) - (days * 24);
							long minutes = (diff / (1000 * 60)) - (days * 24 * 60) - (hours * 60);
							long seconds = (diff / 1000) - (days * 24 * 60 * 60) - (hours * 60 * 60) - (minutes * 60);
							
							holder.tvDay.setText(String.valueOf(days));
							holder.tvHour.setText(String.valueOf(hours));
							holder.tvMinute.setText(String.valueOf(minutes));
							holder.tvSecond.setText(String.valueOf(seconds));
						}else{
							holder.tvDay.setText(String.valueOf(0));
							holder.tvHour.setText(String.valueOf(0));
							holder.tvMinute.setText(String.valueOf(0));
							holder.tvSecond.setText(String.valueOf(0));
							//清除掉已过期的限时抢购数据
							homeData.count_down = null;
							notifyDataSetChanged();
						}
					} catch (Exception e) {
						e.printStackTrace();
					}
					// Stops after the first matching row, whether the update worked or failed.
					return;
				}
			}
		}
	}
}
