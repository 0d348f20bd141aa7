/*
 * Drives an adapter-backed product detail list from a single ProductDetailBean. getCount and
 * getItemViewType map row positions to a fixed order of sections: header, departure dates, review
 * summary, one row per related video, introduction with map, fees, route and booking notes.
 * getView inflates and fills the layout for each section. The bean comes in through setDataList
 * and is read by every row, by the click handlers and by the share flow, and the introduction row
 * also rewrites some of its address fields. Clicks open dialogs, start activities through UIHelper
 * or call the date and tab listeners, and several also log events to Umeng and TalkingData.
 */
package com.gf.rruu.adapter;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.DialogInterface;
import android.content.DialogInterface.OnDismissListener;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Typeface;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Handler;
import android.text.Html;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.TextUtils;
import android.text.style.AbsoluteSizeSpan;
import android.text.style.ForegroundColorSpan;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.webkit.JavascriptInterface;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ImageView.ScaleType;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import cn.sharesdk.framework.Platform;
import cn.sharesdk.framework.PlatformActionListener;
import cn.sharesdk.framework.ShareSDK;
import cn.sharesdk.onekeyshare.OnekeyShare;
import cn.sharesdk.onekeyshare.ShareContentCustomizeCallback;
import cn.sharesdk.sina.weibo.SinaWeibo;

import com.gf.rruu.R;
import com.gf.rruu.activity.CommentListActivity;
import com.gf.rruu.activity.MapActivity;
import com.gf.rruu.activity.VideoDetailActivity_V2;
import com.gf.rruu.activity.ViewBigImageActivity;
import com.gf.rruu.bean.ProductDetailBean;
import com.gf.rruu.common.HtmlParseHelper;
import com.gf.rruu.common.UIHelper;
import com.gf.rruu.dialog.ProductDetailCouponDialog;
import com.gf.rruu.dialog.ProductDetailTagDialog;
import com.gf.rruu.dialog.ProductDetailTextDialog;
import com.gf.rruu.map.CustomMarker;
import com.gf.rruu.map.GoogleChinaTileSource;
import com.gf.rruu.mgr.DataMgr;
import com.gf.rruu.utils.CollectionUtils;
import com.gf.rruu.utils.StringUtils;
import com.gf.rruu.view.CCTabView;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.tendcloud.tenddata.TCAgent;
import com.third.view.allen.DeleteLineTextView;
import com.third.view.banner.CBPageAdapter;
import com.third.view.banner.CBViewHolderCreator;
import com.third.view.banner.ConvenientBanner;
import com.umeng.analytics.MobclickAgent;

import java.io.InputStream;
import java.io.Serializable;
import java.net.URL;
import java.text.DecimalFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.TimeZone;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.osmdroid.api.IMapController;
import org.osmdroid.util.GeoPoint;
import org.osmdroid.views.MapView;
import org.osmdroid.views.overlay.ItemizedIconOverlay;
import org.osmdroid.views.overlay.OverlayItem;

/**
 * 产品详情页适配器
 */
public class ProductDetailAdapter_V6 extends BaseAdapter {
	/**
	 * Created along with the adapter, so the no-argument Handler posts to the looper of the thread
	 * that built it; the share callbacks use it to move toasts and analytics calls onto that
	 * thread.
	 */
	private Handler mHandler = new Handler();
	/**
	 * 类型对应的布局
	 */
	public interface IndexType {
		/**
		 * Row view types returned by getItemViewType and dispatched on in getView; the numbering
		 * matches the first positions when there are no videos.
		 */
		public static final int Top = 0;// 头部
		public static final int Date = 1;// 选择出发日期
		public static final int Comment = 2;// 评论
		public static final int video = 3;// 相关视频
		public static final int Detail = 4;// 产品介绍
		public static final int Fee = 5;// 费用说明
		public static final int Route = 6;// 行程概要
		public static final int PreOrder = 7;// 预订须知
		public static final int Empty = 8;// 预留空布局
	}

	/**
	 * The one model every row, click handler and share call reads; the Detail row also writes
	 * padded values back into its address and location fields.
	 */
	private ProductDetailBean dataBean;// 数据实体对象
	/**
	 * 选择日期后回调
	 * 
	 */
	public interface OutDateListener {
		/**
		 * Receives null when the "choose date" bar is tapped, or the full date string when one of
		 * the date chips is tapped.
		 */
		public void selectDate(String data);
	}
	/**
	 * Replaced with a new CCTabView each time the Detail row is inflated, so it refers to the most
	 * recently built tab strip.
	 */
	public CCTabView tab;
	/**
	 * Optional; the date row checks it for null before each call, so leaving it unset just makes
	 * those taps do nothing.
	 */
	public OutDateListener dateListener;
	/**
	 * Holds the coupon dialog while it is open and is set back to null by its dismiss listener, so
	 * a non-null value means the dialog is showing.
	 */
	public ProductDetailCouponDialog dialog;
	/**
	 * Used for inflating layouts, reading resources and colors, starting activities and logging
	 * analytics events.
	 */
	private Context ctx;
	@Override
	public int getViewTypeCount() {
		// Every value getItemViewType returns must be below this count; the mapping there yields 0
		// to 7.
		return 10;
	}
	/**
	 * Passed to the CCTabView only at the moment the Detail row is first inflated.
	 */
	private CCTabView.CCTabViewListener tabListenr;// 申明监听接口实现类

	public void setTabListenr(
			CCTabView.CCTabViewListener tabListenr) {
		// Must be called before the Detail row is first created, because the listener is copied
		// into the new tab strip only at that moment and is not passed on afterwards.
		this.tabListenr = tabListenr;
	}	
	@Override
	public int getItemViewType(int position) {
		// Positions 0 to 2 are always Top, Date and Comment. With no videos each later position is
		// its own type, so 3 is the video slot and 4 to 7 are Detail to PreOrder. With n videos,
		// positions 3 to 2+n all share type 3 and later positions shift back by n-1. For example,
		// with n=3, position 6 gives 6-2=4 (Detail) and position 9 gives 7 (PreOrder).
		if (position < 3) {
			return position;
		} else {
			if(CollectionUtils.isEmpty(dataBean.video)){
				return position;
			}else{
				if(position < 3+dataBean.video.size()){
					return 3;
				}else{
					return position - (dataBean.video.size()-1);
				}
			}			
		}
	}

	/**
	 * The bean is not set here, so setDataList has to run before getCount or getView is called.
	 */
	public ProductDetailAdapter_V6(Context ctx) {
		this.ctx = ctx;
	}

	/**
	 * Only stores the reference and does not notify observers; the caller decides when the list
	 * should be refreshed.
	 */
	public void setDataList(ProductDetailBean dataBean) {
		this.dataBean = dataBean;
	}

	@Override
	public int getCount() {
		// Eight rows when there are no videos, because the video slot still takes position 3.
		// Otherwise it is seven fixed rows plus one per video, so three videos give 10 rows.
		return CollectionUtils.isEmpty(dataBean.video) ? 8 : 7+dataBean.video.size();
	}

	@Override
	public Object getItem(int position) {
		// Rows are built straight from dataBean, so no per-row item object is exposed.
		return null;
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	@SuppressLint("InflateParams")
	public View getView(int position, View convertView, ViewGroup parent) {
		// Every branch except the video one reads dataBean only when convertView is null and
		// stores a holder as its tag. A recycled view of the same type is returned as it was, so
		// rows show the data that was present when they were first inflated.
		int type = getItemViewType(position);
		if (type == IndexType.Top) {
			// 头部分布
			if (convertView == null) {
				// The header row is filled completely at inflation: the banner, title, prices,
				// promotion strips, labels, flash-sale countdown and click handlers.
				TopHolder _holder = new TopHolder();
				convertView = LayoutInflater.from(ctx).inflate(
						R.layout.adapter_product_detail_top_v6, parent, false);	
				_holder.imageBanner = (ConvenientBanner) convertView
								.findViewById(R.id.imageBanner);
				_holder.tvPageIndex = (TextView) convertView
						.findViewById(R.id.tvPageIndex);
				_holder.rlImageContainer = (RelativeLayout) convertView
						.findViewById(R.id.rlImageContainer);
				_holder.tvProductNumber = (TextView) convertView
						.findViewById(R.id.tvProductNumber);
				_holder.tvTitle = (TextView) convertView
						.findViewById(R.id.tvTitle);
				_holder.tvPrice = (TextView) convertView
						.findViewById(R.id.tvPrice);
				_holder.tvOldPrice = (TextView) convertView
						.findViewById(R.id.tvOldPrice);
				_holder.tvOldPriceTitle = (TextView) convertView
						.findViewById(R.id.tvOldPriceTitle);
				_holder.tvType = (TextView) convertView
						.findViewById(R.id.tvType);
				_holder.tvLanguage = (TextView) convertView
						.findViewById(R.id.tvLanguage);
				_holder.llCouponContainer = (LinearLayout) convertView
						.findViewById(R.id.llCouponContainer);
				_holder.llFundContainer = (LinearLayout) convertView
						.findViewById(R.id.llFundContainer);
				_holder.llReturnContainer = (LinearLayout) convertView
						.findViewById(R.id.llReturnContainer);
				_holder.llReduceContainer = (LinearLayout) convertView
						.findViewById(R.id.llReduceContainer);
				_holder.llTagContainer = (LinearLayout) convertView
						.findViewById(R.id.llTagContainer);
				_holder.fundSpliteLine = convertView
						.findViewById(R.id.fundSpliteLine);
				_holder.returnSpliteLine = convertView
						.findViewById(R.id.returnSpliteLine);
				_holder.reduceSpliteLine = convertView
						.findViewById(R.id.reduceSpliteLine);
				_holder.tagSpliteLine = convertView
						.findViewById(R.id.tagSpliteLine);
				_holder.tvTotalCoupon = (TextView) convertView
						.findViewById(R.id.tvTotalCoupon);
				_holder.tvFundValue = (TextView) convertView
						.findViewById(R.id.tvFundValue);
				_holder.tvReturnValue = (TextView) convertView
						.findViewById(R.id.tvReturnValue);
				_holder.tvReduceValue = (TextView) convertView
						.findViewById(R.id.tvReduceValue);
				_holder.llContainer = (LinearLayout) convertView
						.findViewById(R.id.llContainer);
				_holder.tvProductPrice = (TextView) convertView
						.findViewById(R.id.tvProductPrice);
				_holder.tvKillPrice = (TextView) convertView
						.findViewById(R.id.tvKillPrice);
				_holder.llKillTime = (LinearLayout) convertView
						.findViewById(R.id.llKillTime);
				_holder.tvKillTime = (TextView) convertView
						.findViewById(R.id.tvKillTime);
				_holder.tvHour = (TextView) convertView
						.findViewById(R.id.tvHour);
				_holder.tvMinute = (TextView) convertView
						.findViewById(R.id.tvMinute);
				_holder.tvSecond = (TextView) convertView
						.findViewById(R.id.tvSecond);
				_holder.llShare = (LinearLayout) convertView.findViewById(R.id.llShare);				
				/**
				 * 图片轮播
				 */
				final TopHolder holder = _holder;
				// Keeps the "current/total" indicator in step with the banner by converting the
				// 0-based page index to 1-based, so the third page of five shows "3/5".
				holder.imageBanner.pageListener = new ConvenientBanner.PageChangedListener() {
							@Override
							public void onChanged(int index) {
								holder.tvPageIndex.setText(index + 1 + "/"
										+ dataBean.ViewImage_small.size());
							}
						};
				// Calls size() on ViewImage_small, so the header expects that list to be non-null
				// even when it is empty.
				holder.tvPageIndex.setText(1 + "/"
						+ dataBean.ViewImage_small.size());// 第几页/共几页
				setImageBanner(holder.imageBanner);
				// 编号
				holder.tvProductNumber.setText(dataBean.TravelID);

				// 产品标题
				holder.tvTitle.setText(dataBean.Title);

				// 价格
				if (StringUtils.isNotEmpty(dataBean.Sekill_Price)) {
					holder.tvPrice.setText(dataBean.Sekill_Price);
				} else {
					holder.tvPrice.setText(dataBean.Now_Price);
				}

				// The cast requires the layout's tvOldPrice to be a DeleteLineTextView. If either
				// price fails to parse, the visibility from the layout is left unchanged.
				try {
					// 现在的价格大于等于原价，则不显示原价
					if (Float.parseFloat(dataBean.Now_Price) >= Float
							.parseFloat(dataBean.Org_Price)) {
						((DeleteLineTextView) holder.tvOldPrice)
								.setShowDeleteLine(false);
						holder.tvOldPrice.setVisibility(View.GONE);
						holder.tvOldPriceTitle.setVisibility(View.GONE);
					} else {
						((DeleteLineTextView) holder.tvOldPrice)
								.setShowDeleteLine(true);
						holder.tvOldPrice.setVisibility(View.VISIBLE);
						holder.tvOldPriceTitle.setVisibility(View.VISIBLE);
					}
				} catch (NumberFormatException e) {
					e.printStackTrace();
				}
				// The original price text is written even when the view is hidden, so it is
				// correct if the view is made visible later.
				holder.tvOldPrice.setText("\u00a5" + dataBean.Org_Price);

				// 类型
				if (StringUtils.isNotEmpty(dataBean.PreOrderName)) {
					holder.tvType.setText("类型：" + dataBean.PreOrderName);
				}

				// 语言
				if (StringUtils.isNotEmpty(dataBean.Language)) {
					holder.tvLanguage.setText("语言：" + dataBean.Language);
				}

				// 优惠券
				final int coupon_count = CollectionUtils
						.getSize(dataBean.coupons);

				if (coupon_count == 0) {
					holder.llCouponContainer.setVisibility(View.GONE);
					holder.fundSpliteLine.setVisibility(View.GONE);
				} else {
					holder.llCouponContainer.setVisibility(View.VISIBLE);
					holder.fundSpliteLine.setVisibility(View.VISIBLE);
				}
				holder.tvTotalCoupon.setText("");

				// 旅游基金
				try {
					if ((Float.parseFloat(dataBean.Use_Fund)) > 0) {
						holder.llFundContainer.setVisibility(View.VISIBLE);
						holder.returnSpliteLine.setVisibility(View.VISIBLE);
						holder.tvFundValue.setText("本产品可使用旅游基金，最高可减\u00a5"
								+ dataBean.Use_Fund);
					} else {
						holder.llFundContainer.setVisibility(View.GONE);
						holder.returnSpliteLine.setVisibility(View.GONE);
					}
				} catch (Exception e) {
					holder.llFundContainer.setVisibility(View.GONE);
					holder.returnSpliteLine.setVisibility(View.GONE);
				}

				// 立写立返
				try {
					if (Float.parseFloat(dataBean.Get_Fund) > 0) {
						holder.llReturnContainer.setVisibility(View.GONE);
						holder.reduceSpliteLine.setVisibility(View.GONE);
						holder.tvReturnValue.setText("出行后立写立返，最高返现\u00a5"
								+ dataBean.Get_Fund);
					} else {
						holder.llReturnContainer.setVisibility(View.GONE);
						holder.reduceSpliteLine.setVisibility(View.GONE);
					}
				} catch (Exception e) {
					holder.llReturnContainer.setVisibility(View.GONE);
					holder.reduceSpliteLine.setVisibility(View.GONE);
				}

				// 微信砍价
				if (StringUtils.isNotEmpty(dataBean.Wx_Kj_Short)) {
					holder.llReduceContainer.setVisibility(View.GONE);
					holder.tvReduceValue.setText(dataBean.Wx_Kj_Short);
				} else {

					holder.llReduceContainer.setVisibility(View.GONE);
					if (holder.reduceSpliteLine.getVisibility() == View.VISIBLE) {
						holder.reduceSpliteLine.setVisibility(View.GONE);
					} else if (holder.returnSpliteLine.getVisibility() == View.VISIBLE) {
						holder.returnSpliteLine.setVisibility(View.GONE);
					} else if (holder.fundSpliteLine.getVisibility() == View.VISIBLE) {
						holder.fundSpliteLine.setVisibility(View.GONE);
					}
				}

				// 推荐标签
				if (CollectionUtils.isNotEmpty(dataBean.RecomLabels)) {
					holder.tagSpliteLine.setVisibility(View.GONE);
				} else {
					holder.tagSpliteLine.setVisibility(View.GONE);
				}

				// The label strip is shown only when RecomLabels has entries; its chips are added
				// just below.
				if (CollectionUtils.isNotEmpty(dataBean.RecomLabels)) {
					holder.llTagContainer.setVisibility(View.VISIBLE);
				} else {
					holder.llTagContainer.setVisibility(View.GONE);
				}

				// 标签
				holder.llContainer.removeAllViews();
				int count;
				// Shows at most three labels, so five labels give three chips. size() is called
				// directly, so RecomLabels must be non-null here.
				if (dataBean.RecomLabels.size() > 3) {
					count = 3;
				} else {
					count = dataBean.RecomLabels.size();
				}
				for (int i = 0; i < count; i++) {
					LayoutInflater inflater = LayoutInflater.from(ctx);
					View item = inflater.inflate(
							R.layout.item_product_detail_tag, null);
					TextView tvName = (TextView) item.findViewById(R.id.tvName);
					tvName.setText(dataBean.RecomLabels.get(i).RecomLabelTitle);

					holder.llContainer.addView(item);
				}				
				// The flash-sale block is used only when both a start and an end time exist;
				// otherwise the else branch falls back to the plain Now_Price display.
				if (StringUtils.isNotEmpty(dataBean.StartTime)
						&& StringUtils.isNotEmpty(dataBean.EndTime)) {
					holder.llKillTime.setVisibility(View.VISIBLE);
					holder.tvKillPrice.setVisibility(View.VISIBLE);
					if (StringUtils.isNotEmpty(dataBean.Now_Price)) {
						holder.tvProductPrice.setText("\u00a5" + dataBean.Now_Price);
					}
					try {
						String iso1 = dataBean.EndTime;
						String iso2 = dataBean.StartTime;
						long l = 0;
						long sl = 0;
						// Both times are parsed as "yyyy-MM-dd HH:mm:ss" in Asia/Shanghai whatever
						// the device zone is, then compared with the current instant. A parse
						// failure is caught below and leaves the block visible with its layout
						// defaults.
						SimpleDateFormat df = new SimpleDateFormat(
								"yyyy-MM-dd HH:mm:ss");
						TimeZone timeZoneChina = TimeZone
								.getTimeZone("Asia/Shanghai");
						df.setTimeZone(timeZoneChina);
						Date date1 = new Date();
						Date date = df.parse(iso1);
						Date sdate = df.parse(iso2);
						// l is the number of milliseconds until the end and sl the number until
						// the start; either is negative once that moment has passed.
						l = date.getTime() - date1.getTime(); // 结束时间
						sl = sdate.getTime() - date1.getTime(); // 开始时间
						// Before the sale starts, the countdown targets the start time and uses
						// the "starts" string. Once it has started, the countdown targets the end
						// time.
						if (sl > 0) {
							l = sl;
							holder.tvKillTime
									.setText(ctx.getResources()
											.getString(
													R.string.limit_kill_start_product));
						} else {
							holder.tvKillTime
									.setText(ctx.getResources()
											.getString(
													R.string.limit_kill_end_product));
						}

						// Splits the remaining milliseconds into parts. For example, 90,061,000 ms
						// gives day=1, hour=1, min=1, s=1, shown as 01:01:01. Whole days are not
						// displayed, so hour stays below 24.
						if (l > 0) {
							final long day = l / (24 * 60 * 60 * 1000);
							final long hour = (l / (60 * 60 * 1000) - day * 24);
							final long min = ((l / (60 * 1000)) - day * 24 * 60 - hour * 60);
							final long s = (l / 1000 - day * 24 * 60 * 60 - hour
									* 60 * 60 - min * 60);
							holder.tvHour.setText(String.format("%02d", hour));
							holder.tvMinute.setText(String.format("%02d", min));
							holder.tvSecond.setText(String.format("%02d", s));
						} else {
							holder.tvHour.setText(String.valueOf(0));
							holder.tvMinute.setText(String.valueOf(0));
							holder.tvSecond.setText(String.valueOf(0));
							holder.tvPrice.setText(dataBean.Now_Price);
							holder.llKillTime.setVisibility(View.GONE);
							holder.tvKillPrice.setVisibility(View.GONE);
						}
					} catch (Exception e) {
						e.printStackTrace();
					}
				} else {
					holder.llKillTime.setVisibility(View.GONE);
					holder.tvKillPrice.setVisibility(View.GONE);
					holder.tvPrice.setText(dataBean.Now_Price);
				}

				// The dialog height grows by 70 per coupon plus 5 per gap plus 100, capped at four
				// coupons. Two coupons give 2*70+5+100=245, and any count of four or more gives
				// 395.
				holder.llCouponContainer.setOnClickListener(new OnClickListener() {

					@Override
					public void onClick(View view) {
						int height;
						int count = CollectionUtils
								.getSize(dataBean.coupons);
						int max_show = 4;
						if (count < max_show) {
							height = (count * 70) + (count - 1) * 5
									+ 100;
						} else {
							height = (max_show * 70 + 3 * 5)
									+ 100;
						}
						// Stored in the shared dialog field rather than a local so other code can
						// see whether the coupon dialog is open.
						dialog = new ProductDetailCouponDialog(
								ctx, dataBean.coupons, height);
						dialog.show();
						dialog.setOnDismissListener(new OnDismissListener() {

							@Override
							public void onDismiss(DialogInterface arg0) {
								dialog = null;
							}
						});
					}
				});
				// Shows a fixed explanatory text; nothing from dataBean is used except in the
				// return-cash dialog below, which inserts Get_Fund.
				holder.llFundContainer.setOnClickListener(new OnClickListener() {

					@Override
					public void onClick(View view) {
						String title = "旅游基金";
						String content = "在您购买悦途产品时，凡有“基金”标识的产品都可使用旅游基金进行抵扣，而您可以通过注册、下载并评价APP、参加悦途送基金类活动等方式多种方式获得旅游基金。";
						ProductDetailTextDialog dialog = new ProductDetailTextDialog(
								ctx, title, content);
						dialog.show();
					}
				});
				holder.llReturnContainer
						.setOnClickListener(new OnClickListener() {

							@Override
							public void onClick(View view) {
								String title = "游记返现";
								String content = "参与悦途游记活动，在蚂蜂窝or穷游游记中写一段你在悦途预订的一个或多个游玩项目的经历体验，立写立返，奖金可叠加，最高可返"
										+ dataBean.Get_Fund + "元现金。";
								ProductDetailTextDialog dialog = new ProductDetailTextDialog(
										ctx, title, content);
								dialog.show();
							}
						});
				holder.llReduceContainer
						.setOnClickListener(new OnClickListener() {

							@Override
							public void onClick(View view) {
								String title = "微信砍价";
								String content = dataBean.Wx_Kj_Long;
								ProductDetailTextDialog dialog = new ProductDetailTextDialog(
										ctx, title, content);
								dialog.show();
							}
						});
				// Passes the full RecomLabels list, so the dialog can show more than the three
				// chips in the header.
				holder.llTagContainer.setOnClickListener(new OnClickListener() {

					@Override
					public void onClick(View view) {
						ProductDetailTagDialog dialog = new ProductDetailTagDialog(
								ctx, dataBean.RecomLabels);
						dialog.show();
					}
				});


				// The image area is screen width by width/1.8, rounded. A 1080-pixel-wide screen
				// gives 600.
				int height = (int) (DataMgr.screenWidth / 1.8f + 0.5);
				
				LinearLayout.LayoutParams param = new LinearLayout.LayoutParams(
						DataMgr.screenWidth, height);
				holder.rlImageContainer.setLayoutParams(param);
				// The tap is logged to both analytics services first; the share sheet opens only
				// when the product has a PartakeUrl to link to.
				holder.llShare.setOnClickListener(new OnClickListener() {

					@Override
					public void onClick(View arg0) {
						MobclickAgent.onEvent(
								ctx.getApplicationContext(),
								"product_share_click_event",
								DataMgr.getEventLabelMap());
						TCAgent.onEvent(
								ctx.getApplicationContext(),
								"product_share_click_event",
								"商品分享点击",
								DataMgr.getEventLabelMap());
						if (dataBean != null
								&& StringUtils
										.isNotEmpty(dataBean.PartakeUrl)) {
							showShare();
						}
					}
				});

				// The holder is stored only after the first build, so later calls with a recycled
				// view just read it back.
				convertView.setTag(_holder);
				
			}
			
			else {
				// The recycled header is returned unchanged, with no fields re-read from dataBean.
				TopHolder holder = (TopHolder) convertView.getTag();
			}
		} else if (type == IndexType.Comment) {
			
			// 评论
			if (CollectionUtils.isNotEmpty(dataBean.comments)) {
				if (convertView == null) {
					CommentHolder _holder = new CommentHolder();
					convertView = LayoutInflater.from(ctx).inflate(
							R.layout.adapter_product_detail_comment, parent,
							false);
					_holder.llRatingBar = (LinearLayout)convertView.findViewById(R.id.llRatingBar);
					_holder.tvComment = (TextView) convertView
							.findViewById(R.id.tvComment);
					_holder.tvMoreComment = (TextView) convertView
							.findViewById(R.id.tvMoreComment);
					_holder.tvScore = (TextView) convertView
							.findViewById(R.id.tvScore);
					_holder.tvUserName = (TextView) convertView
							.findViewById(R.id.tvUserName);
					_holder.ivUserHead = (ImageView) convertView
							.findViewById(R.id.ivUserHead);
					_holder.llShowAllComment = (LinearLayout) convertView
							.findViewById(R.id.llShowAllComment);
					_holder.llRelatedVideo = (LinearLayout) convertView
							.findViewById(R.id.llRelatedVideo);
					
					// An unparsable score leaves 0, which hides the star row but still keeps its
					// space (INVISIBLE rather than GONE).
					float current_point = 0;
					try {
						current_point = Float.valueOf(dataBean.DaoDaoPoint.point);
					} catch (NumberFormatException e) {
						e.printStackTrace();
					}
					if (current_point > 0) {
						_holder.llRatingBar.setVisibility(View.VISIBLE);
						
						// Each star is compared with the score: full drawable if i+0.5 < score,
						// ty_xingxing3 if only i < score, otherwise ty_xingxing2. For 3.3, stars 0
						// to 2 are full, star 3 uses ty_xingxing3 (3.5 is not below 3.3, but 3
						// is), and star 4 uses ty_xingxing2.
						for (int i = 0; i < 5; i++) {
							ImageView iv = new ImageView(ctx);							
							iv.setScaleType(ScaleType.CENTER_INSIDE);
							// An 11 dp square converted to pixels with rounding, e.g. 11*3.0+0.5
							// gives 33 px.
							LinearLayout.LayoutParams p = new LinearLayout.LayoutParams((int) (11 * DataMgr.screenDensity + 0.5), (int) (11 * DataMgr.screenDensity + 0.5));
							
							iv.setLayoutParams(p);
							_holder.llRatingBar.addView(iv);
							
							if (i + 0.5 < Float.valueOf(dataBean.DaoDaoPoint.point)) {
								iv.setImageResource(R.drawable.ty_xingxing1);
							} else if (i < Float.valueOf(dataBean.DaoDaoPoint.point)) {
								iv.setImageResource(R.drawable.ty_xingxing3);
							} else {
								iv.setImageResource(R.drawable.ty_xingxing2);
							}
						}
					} else {
						_holder.llRatingBar.setVisibility(View.INVISIBLE);
					}

					_holder.tvMoreComment.setText("更多评价("
							+ dataBean.comments_num + ")");

					// Builds "score分" and, above 3.0, appends a level word. For example 4.2 gives
					// "4.2分   很棒". Bounds are exclusive below and inclusive above, so exactly 4.5
					// is 很棒, and 3.0 or less gets no word.
					StringBuffer sb = new StringBuffer();
					float score =0;
					try {
						score = Float
								.parseFloat(dataBean.DaoDaoPoint.point);
					} catch (NumberFormatException e) {
						e.printStackTrace();
					}
					sb.append(score + "分");
					String level = "";
					if (score > 4.5) {
						level = "超赞";
					} else if (score > 4.0 && score <= 4.5) {
						level = "很棒";
					} else if (score > 3.5 && score <= 4.0) {
						level = "好";
					} else if (score > 3.0 && score <= 3.5) {
						level = "不错";
					}
					if (StringUtils.isNotEmpty(level)) {
						sb.append("   " + level);
						SpannableStringBuilder builder = new SpannableStringBuilder(
								sb.toString());
						// ForegroundColorSpan 为文字前景色，BackgroundColorSpan为文字背景色
						ForegroundColorSpan fColor = new ForegroundColorSpan(
								ctx.getResources().getColor(
										R.color.black_222222));
						// The level word is found inside the built string and only that range gets
						// the dark color and a 13 dp size (the true flag means dip units).
						int index = sb.toString().indexOf(level);
						builder.setSpan(fColor, index, index + level.length(),
								Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
						AbsoluteSizeSpan textSize = new AbsoluteSizeSpan(13,
								true);
						builder.setSpan(textSize, index, index + level.length(),
								Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
						_holder.tvScore.setText(builder);
					} else {
						_holder.tvScore.setText(sb.toString());
					}

					// 评论
					if (CollectionUtils.isNotEmpty(dataBean.comments)) {
						// Only the first comment is previewed; the avatar is loaded only when a
						// face URL exists, so an empty one leaves the layout's default image.
						if (StringUtils.isNotEmpty(dataBean.comments.get(0).UserFace)) {
							ImageLoader.getInstance().displayImage(
									dataBean.comments.get(0).UserFace,
									_holder.ivUserHead,
									DataMgr.options);
						}
						_holder.tvUserName.setText(dataBean.comments.get(0).UserName);
						_holder.tvComment.setText(dataBean.comments.get(0).Comment.text);
					} else {
						_holder.tvUserName.setVisibility(View.INVISIBLE);
						_holder.tvComment.setVisibility(View.INVISIBLE);
					}

					// Tapping anywhere on the row and tapping "show all" both open the comment
					// list with this product's TravelID and type "1".
					convertView.setOnClickListener(new OnClickListener() {

						@Override
						public void onClick(View arg0) {
							MobclickAgent.onEvent(ctx,
									"product_detail_comment_click_event",
									DataMgr.getEventLabelMap());
							TCAgent.onEvent(
									ctx,
									"product_detail_comment_click_event",
									"商品详情评价的点击",
									DataMgr.getEventLabelMap());
							Bundle bundle = new Bundle();
							bundle.putString("target_id", dataBean.TravelID);
							bundle.putString("type_id", "1");
							UIHelper.startActivity(ctx,
									CommentListActivity.class, bundle);
						}
					});

					_holder.llShowAllComment
							.setOnClickListener(new OnClickListener() {

								// 点击显示更多评论
								@Override
								public void onClick(View arg0) {
									MobclickAgent.onEvent(ctx,
											"product_detail_more_comment_click_event",
											DataMgr.getEventLabelMap());
									TCAgent.onEvent(
											ctx,
											"product_detail_more_comment_click_event",
											"商品详情更多评价的点击",
											DataMgr.getEventLabelMap());
									Bundle bundle = new Bundle();
									bundle.putString("target_id",
											dataBean.TravelID);
									bundle.putString("type_id", "1");
									UIHelper.startActivity(ctx,
											CommentListActivity.class, bundle);
								}
							});

					// The "related videos" heading sits in this row and is shown only when there
					// are videos to follow it.
					if (CollectionUtils.isNotEmpty(dataBean.video)) {
						_holder.llRelatedVideo.setVisibility(View.VISIBLE);
					} else {
						_holder.llRelatedVideo.setVisibility(View.GONE);
					}

					convertView.setTag(_holder);
				}else{
					CommentHolder holder = (CommentHolder) convertView.getTag();
				}
			} else {
				convertView = new View(ctx); 
			}
		} else if (type == IndexType.Date) {// 出发日期
			// Rows whose PreOrderID is "20" get a bare View instead of the date picker. equals()
			// is called on PreOrderID, so it must be non-null.
			if(!dataBean.PreOrderID.equals("20")) {
				if (convertView == null) {
					DateHolder _holder = new DateHolder();
					convertView = LayoutInflater.from(ctx).inflate(
							R.layout.adapter_product_detail_date, parent, false);
					_holder.llDateContainer = (LinearLayout) convertView
							.findViewById(R.id.llDateContainer);
					_holder.llShooseDate = (LinearLayout) convertView
							.findViewById(R.id.llShooseDate);

					_holder.llShooseDate.setOnClickListener(new OnClickListener() {

						@Override
						public void onClick(View arg0) {
							if (dateListener != null) {
								dateListener.selectDate(null);
							}
						}
					});
					// At most five date chips are shown, followed by a "..." marker; with no
					// dates, only the choose-date bar appears.
					if (CollectionUtils.isNotEmpty(dataBean.Travel_Dates)) {
						int count;
						if (dataBean.Travel_Dates.size() > 5) {
							count = 5;
						} else {
							count = dataBean.Travel_Dates.size();
						}
						for (int i = 0; i < count; i++) {
							final String s = dataBean.Travel_Dates.get(i);
							// Drops the first five characters for the chip label and keeps the
							// full string as the tag and callback value. Strings shorter than five
							// characters would throw.
							String shortDate = s.substring(5);
	
							TextView tv = new TextView(ctx);
							tv.setText(shortDate);
							tv.setTextColor(ctx.getResources().getColor(
									R.color.common_text_gray));
							tv.setTextSize(14);// dimen
							tv.setBackgroundResource(R.drawable.lib_tag_normal);
							// 10 dp horizontal and 4 dp vertical padding, converted with
							// DataMgr.dip2px.
							tv.setPadding(
									DataMgr.dip2px(10.0f),
									DataMgr.dip2px(4.0f),
									DataMgr.dip2px(10.0f),
									DataMgr.dip2px(4.0f));
							tv.setTag(s);
							LinearLayout.LayoutParams p = new LinearLayout.LayoutParams(
									LinearLayout.LayoutParams.WRAP_CONTENT,
									LinearLayout.LayoutParams.WRAP_CONTENT);
							p.gravity = Gravity.CENTER;
							// Every chip after the first gets an 8 dp left gap.
							if (i != 0) {
								p.leftMargin = (int) (8 * DataMgr.screenDensity);
							}
							tv.setLayoutParams(p);
							_holder.llDateContainer.addView(tv);
	
							tv.setOnClickListener(new OnClickListener() {
								@Override
								public void onClick(View arg0) {
									if (dateListener != null) {
										dateListener.selectDate(s);
									}
								}
							});
						}
						// 日期列表末尾显示"..."
						TextView tv = new TextView(ctx);
						// Added after the chips, at 18 sp, single-line, to show that more dates
						// exist than the row displays.
						tv.setText("...");
						tv.setTextColor(ctx.getResources().getColor(
								R.color.common_text_gray));
						tv.setTextSize(18);
						 tv.setSingleLine();
						 tv.setEllipsize(TextUtils.TruncateAt.END);
						LinearLayout.LayoutParams p = new LinearLayout.LayoutParams(
								LinearLayout.LayoutParams.WRAP_CONTENT,
								LinearLayout.LayoutParams.WRAP_CONTENT);
						p.leftMargin = (int) (5 * DataMgr.screenDensity);
						tv.setLayoutParams(p);
						_holder.llDateContainer.addView(tv);
					}
					convertView.setTag(_holder);
				} else {
					DateHolder holder = (DateHolder) convertView.getTag();
				}
			}else{
				convertView = new View(ctx); 
			}
		} else if (type == IndexType.video) {
			// 相关视频
			if (CollectionUtils.isNotEmpty(dataBean.video)) {
				// Unlike the other branches, video rows are re-bound on every call, because
				// several positions share this type and recycled views must show the right video.
				VideoHolder _holder;
				if (convertView == null) {
					_holder = new VideoHolder();
					convertView = LayoutInflater.from(ctx).inflate(
							R.layout.adapter_product_detail_video_more, null);					
					_holder.ivPicture = (ImageView) convertView
							.findViewById(R.id.ivPicture);
					_holder.tvTitle = (TextView) convertView
							.findViewById(R.id.tvTitle);
					_holder.tvAddNum = (TextView) convertView
							.findViewById(R.id.tvAddNum);
					_holder.llLivePlay = (LinearLayout) convertView
							.findViewById(R.id.llLivePlay);
					_holder.viewBg = convertView
							.findViewById(R.id.viewBg);		
					_holder.viewline = convertView
							.findViewById(R.id.viewline);
					_holder.viewlinefull = convertView.findViewById(R.id.viewlinefull);
					_holder.viewlinetop = convertView.findViewById(R.id.viewlinetop);
					_holder.viewlinebottom = convertView.findViewById(R.id.viewlinebottom);
					convertView.setTag(_holder);
				} else {
					_holder = (VideoHolder) convertView.getTag();
				}
				// Position 3 is the first video, so only it shows the top and full-width separator
				// lines.
				if(3 == position){
					_holder.viewlinefull.setVisibility(View.VISIBLE);
					_holder.viewlinetop.setVisibility(View.VISIBLE);
					_holder.viewline.setVisibility(View.GONE);
				}else{
					_holder.viewlinefull.setVisibility(View.GONE);
					_holder.viewlinetop.setVisibility(View.GONE);
					_holder.viewline.setVisibility(View.GONE);
				}
				
				// True for the last video: with three videos, position 5 gives 5-3 = 2 = size-1,
				// so only that row shows the bottom line and background.
				if(dataBean.video.size()-1==position-3){
					_holder.viewlinebottom.setVisibility(View.VISIBLE);
					_holder.viewBg.setVisibility(View.VISIBLE);
				}else{
					_holder.viewlinebottom.setVisibility(View.GONE);
					_holder.viewBg.setVisibility(View.GONE);
				}

				// Video rows start at position 3, so position-3 is the index into dataBean.video.
				ProductDetailBean.VideoBean bean = dataBean.video.get(position-3);

				// 视频图片
				if (StringUtils.isNotEmpty(bean.v_pic)) {
					ImageLoader.getInstance().displayImage(
							bean.v_pic, _holder.ivPicture,
							DataMgr.options);
				}

				// 视频标题
				if (CollectionUtils.isNotEmpty(bean.v_tag) && StringUtils.isNotEmpty(bean.v_name)) {
					String str = "";
					for (String s : bean.v_tag) {
						
						if (s.contains("#")) {
							str += s;
						} else {
							str += "#" + s + "#";
						}
					}
					SpannableStringBuilder builder = new SpannableStringBuilder(
							str+bean.v_name);
					ForegroundColorSpan fColor = new ForegroundColorSpan(
							ctx.getResources().getColor(
									R.color.black_222222));
					builder.setSpan(fColor, 0, str.length(),Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
					_holder.tvTitle.setText(builder);
				} else if (StringUtils.isNotEmpty(bean.v_name)) {
					_holder.tvTitle.setText(bean.v_name);
				}

				// 观看人数
				if (StringUtils.isNotEmpty(bean.v_watch)) {
					try {
						float watchNum = Float.parseFloat(bean.v_watch);
						if (watchNum > 10000) {
							DecimalFormat decimalFormat = new DecimalFormat(".0");
							String res = decimalFormat.format(watchNum / 1000);
							_holder.tvAddNum.setText(res + "K人观看");
						} else {
							_holder.tvAddNum.setText(bean.v_watch + "人观看");
						}
					} catch (NumberFormatException e) {
						e.printStackTrace();
						_holder.tvAddNum.setText(bean.v_watch + "人观看");
					}
				}
				
				// The position captured here picks the video, so the tap opens the detail screen
				// for the row that was bound at this call.
				convertView.setOnClickListener(new OnClickListener() {
					@Override
					public void onClick(View v) {
						// 跳转
						MobclickAgent.onEvent(
								ctx,
								"product_detail_goto_video_click_event",
								DataMgr.getEventLabelMap(dataBean.video.get(position-3).v_name));
						TCAgent.onEvent(
								ctx,
								"product_detail_goto_video_click_event",
								"商品详情点击进入视频详情",
								DataMgr.getEventLabelMap(dataBean.video.get(position-3).v_name));
						Bundle b = new Bundle();
						b.putString("Video_Code", dataBean.video.get(position-3).v_id);
						b.putString("Video_Title", dataBean.video.get(position-3).v_name);
						UIHelper.startActivity(ctx,
								VideoDetailActivity_V2.class, b);
					}
				});
			} else {
				convertView = new View(ctx);
			}
		} else if (type == IndexType.Detail) {// 产品介绍
			// The introduction row is built once: editor text, HTML body, traffic note, tab strip,
			// map and address list. All of it comes from dataBean.
			if (convertView == null) {
				DetailHolder _holder = new DetailHolder();
				convertView = LayoutInflater.from(ctx).inflate(
						R.layout.adapter_product_detail_introduce, parent,
						false);
				_holder.tvRecommendWord = (TextView) convertView
						.findViewById(R.id.tvRecommendWord);
				_holder.tvRecommendWordTitle = (TextView) convertView
						.findViewById(R.id.tvRecommendWordTitle);
				_holder.tvTrafficMemo = (TextView) convertView
						.findViewById(R.id.tvTrafficMemo);
				_holder.llTrafficMemoTitleContainer = (LinearLayout) convertView
						.findViewById(R.id.llTrafficMemoTitleContainer);
				_holder.llTabContainer = (LinearLayout) convertView
						.findViewById(R.id.llTabContainer);
				_holder.llAddressContainer = (LinearLayout) convertView
						.findViewById(R.id.llAddressContainer);
				_holder.mapView = (MapView) convertView
						.findViewById(R.id.mapView);
				DataMgr.setPermissionWriteExternalStorage(ctx);

				
				// trim() is called on EditorWord, TravelBody and TrafficMemo, so these fields must
				// be non-null.
				if (StringUtils.isNotEmpty(dataBean.EditorWord.trim())) {
					_holder.tvRecommendWord.setText(dataBean.EditorWord.trim());
					_holder.tvRecommendWord.setVisibility(View.VISIBLE);
					_holder.tvRecommendWordTitle.setVisibility(View.VISIBLE);
				} else {
					_holder.tvRecommendWord.setVisibility(View.GONE);
					_holder.tvRecommendWordTitle.setVisibility(View.GONE);
				}

				// HtmlParseHelper turns the TravelBody markup into child views inside the given
				// container.
				LinearLayout llProductDesContainer = (LinearLayout) convertView.findViewById(R.id.llProductDesContainer);
				HtmlParseHelper helper = new HtmlParseHelper(llProductDesContainer, dataBean.TravelBody.trim());
				helper.showHtmlContent();
				
				
				if (StringUtils.isNotEmpty(dataBean.TrafficMemo.trim())) {
					_holder.tvTrafficMemo.setText(dataBean.TrafficMemo
							.trim());
					_holder.tvTrafficMemo.setVisibility(View.VISIBLE);
					_holder.llTrafficMemoTitleContainer
							.setVisibility(View.VISIBLE);
				} else {
					_holder.tvTrafficMemo.setVisibility(View.GONE);
					_holder.llTrafficMemoTitleContainer.setVisibility(View.GONE);
				}

				// tab切换
				List<String> titles = new ArrayList<String>();
				titles.add("产品详情");
				titles.add("费用说明");
				titles.add("行程概要");
				titles.add("预订须知");

				// A new tab strip is made for this row and published through the tab field so the
				// hosting screen can reach it.
				tab = new CCTabView(ctx);
				tab.setTextSize(16);
				tab.initView( titles);
				_holder.llTabContainer.addView(tab);
				tab.setCCTabViewListener(tabListenr);// tab点击监听
				// google maps
				List<Map<String, String>> list = new ArrayList<Map<String, String>>();
				String[] arrayLocation = null;
				String[] arrayJhLocation = null;
				String[] arrayAddress;
				String[] arrayCN;
				String[] arrayEN;
				String[] arrayJhAddress ;
				String[] arrayJhCN;
				// Empty text fields are replaced by a single space in the bean itself, both here
				// and for the meeting-point fields. The padding below relies on this, because
				// split would drop trailing empty strings but keeps " ".
				if (StringUtils.isNotEmpty(dataBean.Address)) {
					arrayAddress = dataBean.Address.split(";");
				} else {
					dataBean.Address = " ";
					arrayAddress = new String[1];
					arrayAddress[0] = " ";
				}
				if (StringUtils.isNotEmpty(dataBean.Location_Hint)) {
					arrayCN = dataBean.Location_Hint.split(";");
				} else {
					dataBean.Location_Hint = " ";
					arrayCN = new String[1];
					arrayCN[0] = " ";
				}
				if (StringUtils.isNotEmpty(dataBean.Location_Hint_En)) {
					arrayEN = dataBean.Location_Hint_En.split(";");
				} else {
					dataBean.Location_Hint_En = " ";
					arrayEN = new String[1];
					arrayEN[0] = " ";
				}
				if (StringUtils.isNotEmpty(dataBean.Location)) {
					arrayLocation = dataBean.Location.split(";");
				}
				// Pads the address list to match the number of locations. With Location "p1;p2;p3"
				// and Address "x", the address becomes "x;" and then "x; ; ;", which splits into
				// ["x"," "," "]. The name lists below are padded the same way.
				if (arrayLocation!=null && arrayAddress.length < arrayLocation.length) {
					if (!dataBean.Address.substring(dataBean.Address.length() - 1, dataBean.Address.length()).equals(";")) {
						dataBean.Address +=  ";";
					}
					for (int i = 0; i < arrayLocation.length - arrayAddress.length; i++) {
						dataBean.Address +=  " ;";
					}
					arrayAddress = dataBean.Address.split(";");
				}
				if (arrayLocation!=null && arrayCN.length < arrayLocation.length) {
					if (!dataBean.Location_Hint.substring(dataBean.Location_Hint.length() - 1,dataBean.Location_Hint.length()).equals(";")) {
						dataBean.Location_Hint +=  ";";
					}
					for (int i = 0; i < arrayLocation.length - arrayCN.length; i++) {
						dataBean.Location_Hint +=  " ;";
					}
					arrayCN = dataBean.Location_Hint.split(";");
				}
				if (arrayLocation!=null && arrayEN.length < arrayLocation.length) {
					if (!dataBean.Location_Hint_En.substring(dataBean.Location_Hint_En.length() - 1,dataBean.Location_Hint_En.length()).equals(";")) {
						dataBean.Location_Hint_En +=  ";";
					}
					for (int i = 0; i < arrayLocation.length - arrayEN.length; i++) {
						dataBean.Location_Hint_En +=  " ;";
					}
					arrayEN = dataBean.Location_Hint_En.split(";");
				}
				// Meeting-point fields go through the same defaulting and padding as the sight
				// fields, without an English name.
				if (StringUtils.isNotEmpty(dataBean.Jh_Address)) {
					arrayJhAddress = dataBean.Jh_Address.split(";");
				} else {
					dataBean.Jh_Address = " ";
					arrayJhAddress = new String[1];
					arrayJhAddress[0] = " ";
				}
				if (StringUtils.isNotEmpty(dataBean.Jh_Location_Hint)) {
					arrayJhCN = dataBean.Jh_Location_Hint.split(";");
				} else {
					dataBean.Jh_Location_Hint = " ";
					arrayJhCN = new String[1];
					arrayJhCN[0] = " ";
				}
				if (StringUtils.isNotEmpty(dataBean.Jh_Location)) {
					arrayJhLocation = dataBean.Jh_Location.split(";");
				}
				if (arrayJhLocation!=null && arrayJhAddress.length < arrayJhLocation.length) {
					if (!dataBean.Jh_Address.substring(dataBean.Jh_Address.length() - 1, dataBean.Jh_Address.length()).equals(";")) {
						dataBean.Jh_Address +=  ";";
					}
					for (int i = 0; i < arrayJhLocation.length - arrayJhAddress.length; i++) {
						dataBean.Jh_Address +=  " ;";
					}
					arrayJhAddress = dataBean.Jh_Address.split(";");
				}
				if (arrayJhLocation!=null && arrayJhCN.length < arrayJhLocation.length) {
					if (!dataBean.Jh_Location_Hint.substring(dataBean.Jh_Location_Hint.length() - 1,dataBean.Jh_Location_Hint.length()).equals(";")) {
						dataBean.Jh_Location_Hint +=  ";";
					}
					for (int i = 0; i < arrayJhLocation.length - arrayJhCN.length; i++) {
						dataBean.Jh_Location_Hint +=  " ;";
					}
					arrayJhCN = dataBean.Jh_Location_Hint.split(";");
				}
				
				// A point is kept only when its location splits into exactly two numbers within
				// latitude ±90 and longitude ±180. The 200 defaults fail that check, so an
				// unparsable pair is dropped.
				if (arrayAddress!=null && arrayCN!=null && arrayLocation!=null && arrayAddress.length >=arrayLocation.length && arrayCN.length >=arrayLocation.length) {
					int count = arrayLocation.length;
					for (int i = 0; i < count; i++) {
						Map<String, String> map = new HashMap<String, String>();
						map.put("name_cn",arrayCN[i]);
						map.put("name_en",arrayEN[i]);
						map.put("address",arrayAddress[i]);
						map.put("location",arrayLocation[i]);
						map.put("type","0");
						// The character class splits on ASCII comma, full-width comma and a
						// literal '|', so "31.2，121.4" and "31.2,121.4" both give two parts.
						String[] loc = arrayLocation[i].split("[,|，]");
						if (loc != null && loc.length == 2) {
							double aLat=200;
							double aLong=200;
							try {
								aLat = Double.valueOf(loc[0]);
								aLong = Double.valueOf(loc[1]);
							} catch (Exception e) {
							}
							if (Math.abs(aLat)<=90 && Math.abs(aLong)<=180) {
								list.add(map);
							}
						}
					}
				}
				// Meeting points are added after all sight points, so they take the later marker
				// letters and rows.
				if (arrayJhAddress!=null && arrayJhCN!=null && arrayJhLocation!=null && arrayJhAddress.length >=arrayJhLocation.length && arrayJhCN.length >=arrayJhLocation.length) {
					int count = arrayJhLocation.length;
					for (int i = 0; i < count; i++) {
						Map<String, String> map = new HashMap<String, String>();
						map.put("name_cn",arrayJhCN[i]);
						map.put("name_en","");
						map.put("address",arrayJhAddress[i]);
						map.put("location",arrayJhLocation[i]);
						map.put("type","1");
						String[] loc = arrayJhLocation[i].split("[,|，]");
						if (loc != null && loc.length == 2) {
							double aLat=200;
							double aLong=200;
							try {
								aLat = Double.valueOf(loc[0]);
								aLong = Double.valueOf(loc[1]);
							} catch (Exception e) {
							}
							if (Math.abs(aLat)<=90 && Math.abs(aLong)<=180) {
								list.add(map);
							}
						}
					}
				}
				// Tiles come from GoogleChinaTileSource over the network, at a default zoom of 16
				// for a single point.
				_holder.mapView.setUseDataConnection(true);// 准许联网
				_holder.mapView.setTileSource(new GoogleChinaTileSource());
		        IMapController mMapController = _holder.mapView.getController();
		        mMapController.setZoom(16);
				// With no valid points the map is hidden and no markers or click handler are set
				// up.
				if (list.size() > 0) {
					_holder.mapView.setVisibility(View.VISIBLE);
			        // 定位到起点
			        String location = list.get(0).get("location");
			        // Entries in the list have already passed the range check, so this parse
			        // succeeds and centers the map on the first point.
			        String[] startLoc = location.split("[,|，]");
			        double aLatitude = 0;
			        double aLongitude = 0;
			        if (startLoc != null && startLoc.length == 2) {
			        	try {
			        		aLatitude = Double.valueOf(startLoc[0]);
				        	aLongitude = Double.valueOf(startLoc[1]);
						} catch (Exception e) {
							aLatitude = 0;
						}			        	
					}
			        GeoPoint startPoint = new GeoPoint(aLatitude, aLongitude);
			        mMapController.setCenter(startPoint);

			        // 起点的图标
			        Drawable drawable = writeOnDrawable(R.drawable.ditu_dizhi, "A");
			        // The first point is marked with the ditu_dizhi drawable labelled "A"; the
			        // others use ditu_dizhi_2.
			        ArrayList<OverlayItem> items = new ArrayList<OverlayItem>();
			        OverlayItem item = new OverlayItem("", "", startPoint);
			        item.setMarker(drawable);
			        items.add(item);

			        // 其他途径点的位置
			        if (list.size()>1) {
			        	// With several points the view zooms out to level 8 so that more than one
			        	// marker can fit.
			        	mMapController.setZoom(8);//地图缩放级别
			        	for (int i = 1; i < list.size() ; i++) {
			        		String pointLocation = list.get(i).get("location");
			        		double latitude;
			        		double longitude;
			        		String[] loc = pointLocation.split("[,|，]");
			        		if (loc != null && loc.length == 2) {
			        			try {
			        				latitude = Double.valueOf(loc[0]);
			        				longitude = Double.valueOf(loc[1]);
								} catch (Exception e) {
									// A parse failure stops adding further markers, but entries
									// reaching here were already checked, so all of them get
									// markers.
									break;
								}			        			
			        		} else {
			        			latitude = 0;
			        			longitude = 0;
			        		}
			        		GeoPoint point = new GeoPoint(latitude, longitude);

			        		// Letters follow list order: 65+i gives 'B' for i=1, 'C' for i=2,
			        		// matching the letters in the address rows below.
			        		Drawable pointDrawable = writeOnDrawable(R.drawable.ditu_dizhi_2, String.valueOf((char)(65 + i)));
			        		OverlayItem pointItem = new OverlayItem("", "", point);
			        		pointItem.setMarker(pointDrawable);
			        		items.add(pointItem);
						}			        
					}
			        
					// Both gesture callbacks return false, so marker taps are not consumed and are
					// not handled here.
					CustomMarker marker = new CustomMarker(items, new ItemizedIconOverlay.OnItemGestureListener<OverlayItem>() {
						@Override
						public boolean onItemLongPress(int index, OverlayItem item) {
							return false;
						}

						@Override
						public boolean onItemSingleTapUp(int index, OverlayItem item) {
							return false;
						}
					}, _holder.mapView.getResourceProxy());
					_holder.mapView.getOverlays().add(marker);// icon上地址
					_holder.mapView.invalidate();

					// A tap opens the full map screen with the first small image and the whole
					// semicolon-joined name, address and location strings. The meeting-point
					// strings are appended after the sight strings when present, matching the list
					// order.
					_holder.mapView.setOnClickListener(new OnClickListener() {
						@Override
						public void onClick(View v) {
							String imageSmall = "";
							if (CollectionUtils.isNotEmpty(dataBean.ViewImage_small)) {
								imageSmall = dataBean.ViewImage_small.get(0);
							}
							MobclickAgent.onEvent(
									ctx,
									"product_detail_map_click_event",
									DataMgr.getEventLabelMap());
							TCAgent.onEvent(
									ctx,
									"product_detail_map_click_event",
									"商品详情地图的点击",
									DataMgr.getEventLabelMap());
							Bundle b = new Bundle();
							b.putString("image_small", imageSmall);
							if (StringUtils.isNotEmpty(dataBean.Jh_Location)) {
								b.putString("name_cn", dataBean.Location_Hint+";"+dataBean.Jh_Location_Hint);
								b.putString("address", dataBean.Address+";"+dataBean.Jh_Address);
								b.putString("location", dataBean.Location+";"+dataBean.Jh_Location);
							} else {
								b.putString("name_cn", dataBean.Location_Hint);
								b.putString("address", dataBean.Address);
								b.putString("location", dataBean.Location);
							}
							b.putBoolean("showChar", true);
							UIHelper.startActivity(ctx,MapActivity.class, b);
						}
					});
				} else {
					_holder.mapView.setVisibility(View.GONE);
				}
				// Each valid point gets a row labelled with the same letter as its marker,
				// starting at 'A' (65).
				if (CollectionUtils.isNotEmpty(list)) {
					int index = 65;
					for (final Map<String, String> map : list) {
						View view = LayoutInflater.from(ctx).inflate(R.layout.item_product_detail_address_point, null);
						final LinearLayout llAddressContent = (LinearLayout) view.findViewById(R.id.llAddressContent);
						TextView tvAddressIndex = (TextView) view.findViewById(R.id.tvAddressIndex);
						TextView tvAddressType = (TextView) view.findViewById(R.id.tvAddressType);
						TextView tvAddressInfo = (TextView) view.findViewById(R.id.tvAddressInfo);
						tvAddressIndex.setText(String.valueOf((char)index));
						if (map.get("type").equals("0")) {
							tvAddressType.setText("景点地址");
						} else {
							tvAddressType.setText("集合地址");
						}
						StringBuffer sb = new StringBuffer();
						if (StringUtils.isNotEmpty(map.get("name_en"))) {
							sb.append("英文名：" + map.get("name_en") + "\n");
						}
						sb.append("中文名：" + map.get("name_cn") + "\n");
						sb.append("地址：" + map.get("address"));
						tvAddressInfo.setText(sb.toString());
						// The tag stores the 0-based point index ('A' is 0), which is sent as
						// "index" so the map screen can select that point.
						llAddressContent.setTag(index-65);
						llAddressContent.setOnClickListener(new OnClickListener() {

							@Override
							public void onClick(View arg0) {
								String imageSmall = "";
								if (CollectionUtils.isNotEmpty(dataBean.ViewImage_small)) {
									imageSmall = dataBean.ViewImage_small.get(0);
								}
								MobclickAgent.onEvent(
										ctx,
										"product_detail_map_click_event",
										DataMgr.getEventLabelMap());
								TCAgent.onEvent(
										ctx,
										"product_detail_map_click_event",
										"商品详情地图的点击",
										DataMgr.getEventLabelMap());
								Bundle b = new Bundle();
								b.putString("image_small", imageSmall);
								if (StringUtils.isNotEmpty(dataBean.Jh_Location)) {
									b.putString("name_cn", dataBean.Location_Hint+";"+dataBean.Jh_Location_Hint);
									b.putString("address", dataBean.Address+";"+dataBean.Jh_Address);
									b.putString("location", dataBean.Location+";"+dataBean.Jh_Location);
								} else {
									b.putString("name_cn", dataBean.Location_Hint);
									b.putString("address", dataBean.Address);
									b.putString("location", dataBean.Location);
								}
								b.putBoolean("showChar", true);
								int index = (Integer) llAddressContent.getTag();
								b.putInt("index", index);
								UIHelper.startActivity(ctx,MapActivity.class, b);
							}
						});
						_holder.llAddressContainer.addView(view);
						index++;
					}
				}
				
				convertView.setTag(_holder);
			} else {
				DetailHolder holder = (DetailHolder) convertView.getTag();
			}
		} else if (type == IndexType.Fee) { // 费用说明
			// Fee text is built once from FeeInclude and FeeNotInclude, both of which are trimmed
			// and so must be non-null.
			if (convertView == null) {
				FeeHolder _holder = new FeeHolder();
				convertView = LayoutInflater.from(ctx).inflate(
						R.layout.adapter_product_detail_fee, parent, false);

				// 费用包含
				LinearLayout llFeeIncludeContainer = (LinearLayout) convertView.findViewById(R.id.llFeeIncludeContainer);
				HtmlParseHelper helper = new HtmlParseHelper(llFeeIncludeContainer, dataBean.FeeInclude.trim());
				helper.showHtmlContent();
				
				// 费用不包含
				LinearLayout llFeeExcludeContainer = (LinearLayout) convertView.findViewById(R.id.llFeeExcludeContainer);
				HtmlParseHelper helper2 = new HtmlParseHelper(llFeeExcludeContainer, dataBean.FeeNotInclude.trim());
				helper2.showHtmlContent();
				
				convertView.setTag(_holder);
			} else {
				FeeHolder holder = (FeeHolder) convertView.getTag();
			}
		} else if (type == IndexType.Route) {// 行程概要
			// The route row renders TravelRoute as HTML into its container only when first
			// inflated.
			if (convertView == null) {
				RouteHolder _holder = new RouteHolder();
				convertView = LayoutInflater.from(ctx).inflate(
						R.layout.adapter_product_detail_route, parent, false);
				
				LinearLayout llRouteContainer = (LinearLayout) convertView.findViewById(R.id.llRouteContainer);
				HtmlParseHelper helper = new HtmlParseHelper(llRouteContainer, dataBean.TravelRoute.trim());
				helper.showHtmlContent();

				convertView.setTag(_holder);
			} else {
				RouteHolder holder = (RouteHolder) convertView.getTag();
			}
		} else if (type == IndexType.PreOrder) {// 预订须知
			// Booking notes combine the HTML tips from TravelHint with the plain refund text.
			if (convertView == null) {
				PreOrderHolder _holder = new PreOrderHolder();
				convertView = LayoutInflater.from(ctx).inflate(
						R.layout.adapter_product_detail_preorder, parent, false);
				_holder.tvReturnPolicy = (TextView) convertView
						.findViewById(R.id.tvReturnPolicy);

				 // 温馨提示
				 LinearLayout llReminderContainer = (LinearLayout) convertView.findViewById(R.id.llReminderContainer);
				 HtmlParseHelper helper = new HtmlParseHelper(llReminderContainer, dataBean.TravelHint.trim());
				 helper.showHtmlContent();

				// 退款政策
				 _holder.tvReturnPolicy.setText( dataBean.RefundText);

				convertView.setTag(_holder);
			} else {
				PreOrderHolder holder = (PreOrderHolder) convertView.getTag();
			}
		}  else {// 预留位置，没有内容占位
			// Any other type gets an empty placeholder View with an empty holder as its tag.
			if (convertView == null) {
				GroupEmptyHolder _holder = new GroupEmptyHolder();
				convertView = new View(ctx);
				convertView.setTag(_holder);
			} else {
				GroupEmptyHolder holder = (GroupEmptyHolder) convertView.getTag();
			}
		}
		return convertView;
	}

	/**
	 * Draws a short label onto a copy of a drawable resource, producing the lettered map markers.
	 */
	public BitmapDrawable writeOnDrawable(int drawableId, String text) {

		// decodeResource returns an immutable bitmap, so it is copied into a mutable ARGB_8888
		// bitmap that a Canvas can draw on.
		Bitmap bm = BitmapFactory.decodeResource(ctx.getResources(),
				drawableId).copy(Bitmap.Config.ARGB_8888, true);
        Paint paint = new Paint();
        Typeface font = Typeface.create(Typeface.SANS_SERIF, Typeface.BOLD);
        paint.setTypeface(font);
        paint.setStyle(Paint.Style.FILL);
        paint.setColor(Color.WHITE);
        paint.setTextAlign(Paint.Align.CENTER);
        // The size is in pixels, not dp, so the label's size relative to the marker depends on the
        // resource's decoded size.
        paint.setTextSize(26); // 文字大小
        // The text is centered horizontally, and its baseline sits at the vertical midpoint, so
        // the glyphs appear just above the center.
        Canvas canvas = new Canvas(bm);
        // 文字位置
        canvas.drawText(text, bm.getWidth() / 2, bm.getHeight() / 2, paint);
        return new BitmapDrawable(ctx.getResources(), bm);
    }

	/**
	 * Caches the header views found at inflation; the click listeners built there capture this
	 * holder.
	 */
	public static class TopHolder {
		public LinearLayout llKillTime;
		public TextView tvProductNumber;
		ConvenientBanner imageBanner;
		LinearLayout llShare;
		public TextView tvLanguage;
		public TextView tvTitle;
		TextView tvTotalCoupon;
		TextView tvReduceValue;
		public TextView tvType;
		LinearLayout llCouponContainer;
		RelativeLayout rlImageContainer;
		public TextView tvPrice;
		public TextView tvOldPrice;
		public TextView tvOldPriceTitle;
		TextView tvFundValue;
		TextView tvReturnValue;
		LinearLayout llContainer;
		LinearLayout llFundContainer;// 基金
		LinearLayout llReturnContainer;// 返现
		LinearLayout llReduceContainer;// 砍价
		LinearLayout llTagContainer;// 标签
		View reduceSpliteLine;
		View returnSpliteLine;
		View fundSpliteLine;
		View tagSpliteLine;
		public TextView tvPageIndex;
		public TextView tvProductPrice;
		public TextView tvKillPrice;
		public TextView tvKillTime;
		public TextView tvHour;
		public TextView tvMinute;
		public TextView tvSecond;
	}
		
	
	
	/**
	 * 相关视频
	 * 
	 */
	static class VideoHolder {
		ImageView ivPicture;
		TextView tvTitle;
		TextView tvAddNum;
		LinearLayout llLivePlay;
		/**
		 * The separator and background views are toggled per position to mark the first and last
		 * video rows.
		 */
		View viewline;
		View viewlinefull;
		View viewlinetop;
		View viewlinebottom;
		View viewBg;

	}

	/**
	 * 产品详情
	 * 
	 */
	static class DetailHolder {
		/**
		 * Cached at inflation; the row's HTML sections are added to containers looked up directly
		 * rather than through this holder.
		 */
		TextView tvRecommendWordTitle;
		TextView tvRecommendWord;
		TextView tvProductDes;
		TextView tvTrafficMemo;
		LinearLayout llTrafficMemoTitleContainer;
		LinearLayout llTabContainer;
		LinearLayout llAddressContainer;
		MapView mapView;
	}

	/**
	 * 费用说明
	 * 
	 */
	static class FeeHolder {
		TextView tvFeeInclude;
		TextView tvFeeExclude;

	}

	/**
	 * 行程概要
	 * 
	 */
	static class RouteHolder {
		TextView tvRoute;
	}

	/**
	 * 预订须知
	 * 
	 */
	static class PreOrderHolder {
		TextView tvReminder;
		TextView tvReturnPolicy;
	}

	/**
	 * Filled once when the review row is inflated; rating stars are added as child views of
	 * llRatingBar.
	 */
	static class CommentHolder {
		LinearLayout llRatingBar;
		TextView tvScore;
		TextView tvComment;
		ImageView ivUserHead;
		TextView tvUserName;
		TextView tvMoreComment;
		LinearLayout llShowAllComment;
		LinearLayout llRelatedVideo;
	}

	/**
	 * 出发日期相关
	 * 
	 */
	static class DateHolder {
		/**
		 * llDateContainer receives the generated date chips and the trailing "..." marker.
		 */
		LinearLayout llShooseDate;
		LinearLayout llDateContainer;
	}

	/**
	 * 空预留出来的group
	 * 
	 */
	static class GroupEmptyHolder {

	}

	/**
	 * 解析图片
	 */
	static class HtmlImageGetter implements Html.ImageGetter {
		/**
		 * Downloads the image synchronously on the calling thread and sizes it to its intrinsic
		 * dimensions. Any failure, including a stream that does not decode, ends in the catch
		 * block and returns null after closing the stream.
		 */
		@Override
		public Drawable getDrawable(String source) {
			Drawable drawable = null;
			URL url;
			InputStream is = null;
			try {
				url = new URL(source);
				is = url.openStream();
				drawable = Drawable.createFromStream(is, "src"); // 获取网路图片
				drawable.setBounds(0, 0, drawable.getIntrinsicWidth(),
						drawable.getIntrinsicHeight());
				is.close();
			} catch (Exception e) {
				if (is != null) {
					try {
						is.close();
					} catch (Exception ignored) {
					}
				}
				return null;
			}
			return drawable;
		}

	};
	/**
	 * 分享
	 */
	private void showShare() {
		// Builds and shows the share sheet for the current product. Every text, link and image
		// comes from dataBean, with a fixed fallback image when none is set.
		ShareSDK.initSDK(ctx);
		OnekeyShare oks = new OnekeyShare();
		// 分享渠道关闭SSO授权
		oks.disableSSOWhenAuthorize();
		// Title, title link, page link, site and comment all use the product's Title and
		// PartakeUrl.
		oks.setTitle(dataBean.Title);// 标题
		oks.setTitleUrl(dataBean.PartakeUrl);// 标题链接即详情页的链接
		// The default share text is the editor word, or the full travel body if that is empty,
		// reduced to plain text by Html.fromHtml.
		if (StringUtils.isNotEmpty(dataBean.EditorWord)) {
			oks.setText(Html.fromHtml(dataBean.EditorWord).toString());
 			} else {
			oks.setText(Html.fromHtml(dataBean.TravelBody).toString());
 			}	
		if (StringUtils.isNotEmpty(dataBean.Share_Image_Url)) {
			oks.setImageUrl(dataBean.Share_Image_Url);
 			} else {
			oks.setImageUrl("http://www.shareapp.example/content/images/appshare.png");
 			}
		oks.setUrl(dataBean.PartakeUrl);// url是标题的链接
		oks.setSite(dataBean.Title);// site是分享此内容的网站名称，仅在微信好友使用
		oks.setSiteUrl(dataBean.PartakeUrl);// siteurl是分享此内容的网站地址，仅在微信朋友圈使用
		oks.setComment(dataBean.Title);// 分享的评论
		// Lets each platform override the defaults just before sending.
		oks.setShareContentCustomizeCallback(new ShareContentCustomizeCallback() {
			@Override
			public void onShare(Platform platform,
					Platform.ShareParams paramsToShare) {
				// 新浪微博单独设置分享内容
				if (SinaWeibo.NAME.equals(platform.getName())) {
					// Sina Weibo gets "url title" capped at 140 characters plus "...", with no
					// separate link, so the URL travels inside the text.
					String content = dataBean.PartakeUrl
							+ " "
							+ (dataBean.Title);
					if (content.length() > 140)// 限制在140字内
						content = content.substring(0, 140) + "...";
					paramsToShare.setText(content);
					paramsToShare.setUrl(null);
					if (StringUtils.isNotEmpty(dataBean.Share_Image_Url)) {

						paramsToShare.setImageUrl(dataBean.Share_Image_Url);
 			 			} else {

						paramsToShare.setImageUrl("http://www.shareapp.example/content/images/appshare.png");
 			 			}

				} else {

					// Other platforms get the editor word or travel body with image tags removed,
					// cut to 45 characters plus "...".
					String content;
					if (StringUtils.isNotEmpty(dataBean.EditorWord)) {

						content = shareText(dataBean.EditorWord);
 			 			} else {
						content = shareText(dataBean.TravelBody);
 			 			}
					if (content.length() > 45)// 限制在45字内

						content = content.substring(0, 45) + "...";

					// QZone and WechatMoments get no text at all, only the defaults for title,
					// link and image.
					if (platform.getName().equals("QZone")
							|| platform.getName().equals(
									"WechatMoments")) {
						paramsToShare.setText(null);
					} else {
						paramsToShare.setText(content);

					}

				}
			}
		});
		// 设置控件的回调。分享成功后进行回调，我在这里弹出Toast
		oks.setCallback(new PlatformActionListener() {
			// ShareSDK callbacks may come from another thread, so the logging is posted to
			// mHandler.
			@Override
			public void onError(Platform platform, int arg1,
					Throwable t) {
				if (SinaWeibo.NAME.equals(platform
						.getName())) {
					// On a failed Sina Weibo share, removeAccount(true) is called on that platform
					// before the failure is logged.
					platform.removeAccount(true); 
				}
				// The logged label combines the platform name, the action code and the throwable
				// text.
				mHandler.post(new Runnable() {
					@Override
					public void run() {
						String error = platform.getName()
								+ arg1
								+ " error="
								+ t.toString();
						MobclickAgent.onEvent(
								ctx.getApplicationContext(),
								"product_share_error_event",
								DataMgr.getEventLabelMap(error));
						TCAgent.onEvent(
								ctx,
								"product_share_error_event",
								"商品分享失败",
								DataMgr.getEventLabelMap(error));
					}
				});
			}

			@Override
			public void onComplete(Platform platform, int arg1,
					HashMap<String, Object> arg2) {
				// A "分享成功" toast is shown only for Sina Weibo, QZone and WechatMoments; every
				// completed share is still logged below.
				if (SinaWeibo.NAME.equals(platform
						.getName())
						|| platform.getName().equals(
								"QZone")
						|| platform.getName()
								.equals("WechatMoments")) {
					mHandler.post(new Runnable() {

						@Override
						public void run() {
							// A duration of 0 is the value of Toast.LENGTH_SHORT.
							Toast.makeText(ctx,
									"分享成功", 0).show();
						}
					});

				}

				mHandler.post(new Runnable() {
					@Override
					public void run() {
						MobclickAgent.onEvent(
								ctx.getApplicationContext(),
								"product_share_complete_event",
								DataMgr.getEventLabelMap());
						TCAgent.onEvent(
								ctx,
								"product_share_complete_event",
								"商品分享成功",
								DataMgr.getEventLabelMap());
					}
				});
			}

			// Cancellation is neither logged nor shown.
			@Override
			public void onCancel(Platform arg0, int arg1) {
			}
		});
		// 启动分享GUI
		oks.show(ctx);
	}

	/**
	 * 分享图文的时候把图片标签去掉，只保留文字
	 * 
	 * @param text
	 */
	private String shareText(String text) {
		// Removes img tags from HTML text and then strips the remaining markup. For example,
		// "a<img src=\"u\"/>b" becomes "ab".
		Pattern pattern_image;//
		Pattern pattern_image_src;//
		Matcher matcher_image;
		Matcher matcher_image_src;
		String content = "";
		List<String> textList = new ArrayList<String>();
		List<String> imageList = new ArrayList<String>();
		List<String> imgTagList = new ArrayList<String>();
		// The lazy body ends each match at the first "/>", "></img>" or ">", so each match covers
		// one img tag.
		pattern_image = Pattern
				.compile("<(img|IMG)(.*?)(/>|></img>|>)");

		// This pattern is greedy and runs to the last quote in the tag; the substring below cuts
		// it back to the first closing quote.
		pattern_image_src = Pattern.compile("src=\".*\"");

		matcher_image = pattern_image.matcher(text);
		while (matcher_image.find()) {
			String imgTag = matcher_image.group();
			matcher_image_src = pattern_image_src.matcher(imgTag);
			if (matcher_image_src.find()) {
				String src = matcher_image_src.group();
				if (StringUtils.isNotEmpty(src)) {
					// For `src="a.png" alt="x"`, the search starts after the five characters
					// `src="` and finds the quote at 10, giving "a.png".
					int index = src.indexOf("\"", 5);
					String url = src.substring(5, index);

					imageList.add(url);
				}

			}
			imgTagList.add(imgTag);
		}
		String source = text;

		// Each tag is replaced by a "<@>" marker and the text is split on it, so the concatenated
		// pieces contain everything except the tags.
		if (imgTagList.size() > 0) {
			for (String string : imgTagList) {
				source = source.replace(string, "<@>");

			}
			String[] array = source.split("<@>");
			textList.addAll(Arrays.asList(array));
		} else {
			textList.add(source);
		}

		for (int i = 0; i < textList.size(); i++) {
			content += textList.get(i).toString();
		}

		// Html.fromHtml converts the remaining markup and entities to plain text.
		return Html.fromHtml(content).toString();
	}

	/**
	 * 设置顶部图片轮播
	 * 
	 * @param banner
	 */
	private void setImageBanner(ConvenientBanner banner) {
		// Does nothing without images, so an empty image list leaves the banner as the layout
		// defines it.
		if (!CollectionUtils.isEmpty(dataBean.ViewImage_small)) {
	
			banner.setPages(
					new CBViewHolderCreator<ImageBannerHolder>() {
						@Override
						public ImageBannerHolder createHolder() {
							return new ImageBannerHolder();
						}
					}, dataBean.ViewImage_small)
					.setPageTransformer(ConvenientBanner.Transformer.DepthPageTransformer)
					.setPageIndicator(new int[] { R.drawable.lunbo1_v6, R.drawable.lunbo2_v6 });
			// Uses the same width/1.8 height as the image container, e.g. 600 px on a
			// 1080-pixel-wide screen.
			int height = (int) (DataMgr.screenWidth / 1.8f + 0.5);
			RelativeLayout.LayoutParams param = new RelativeLayout.LayoutParams(
					DataMgr.screenWidth, height);
			banner.setLayoutParams(param);
			// Pages turn every 5000 ms.
			banner.startTurning(5000);
		}
	
	}

	/**
	 * An inner (non-static) class so its click handler can read ctx and dataBean from the adapter.
	 */
	public class ImageBannerHolder implements CBPageAdapter.Holder<String> {
		private ImageView imageView;
		@Override
		public View createView(Context context) {
			// FIT_XY stretches each image to the banner's full width/1.8 area.
			imageView = new ImageView(context);
			imageView.setScaleType(ScaleType.FIT_XY);
			return imageView;
		}

		@Override
		public void UpdateUI(Context context, final int position, String data) {
			// The banner calls this for each page; position is the page index and data is that
			// page's small image URL.
			ImageLoader.getInstance().displayImage(data, imageView,
					DataMgr.options);

			// Opens the large-image viewer at the same index, passing the big-image and
			// description lists so the viewer can page through them.
			imageView.setOnClickListener(new OnClickListener() {

				@Override
				public void onClick(View view) {
					MobclickAgent.onEvent(
							ctx,
							"product_detail_big_image_click_event",
							DataMgr.getEventLabelMap());
					TCAgent.onEvent(
							ctx,
							"product_detail_big_image_click_event",
							"商品详情商品大图的点击",
							DataMgr.getEventLabelMap());
					Bundle b = new Bundle();
					b.putString("title", dataBean.Title);
					b.putInt("index", position);
					b.putSerializable("data", (Serializable) dataBean.ViewImage_big);
					b.putSerializable("image_desc", (Serializable) dataBean.ViewImage_desc);
					UIHelper.startActivity(ctx, ViewBigImageActivity.class, b);
				}
			});
		}
	}
	
	
	  public class ViewWebViewImage{
		  
	       /**
	        * Opens the image viewer with just the tapped URL, at index 0, with an empty title and
	        * no descriptions.
	        */
	       @JavascriptInterface  
	       public  void callback(String url){  
                  MobclickAgent.onEvent(
			ctx,
			"product_detail_big_image_click_event",
			DataMgr.getEventLabelMap());
                  TCAgent.onEvent(
			ctx,
			"product_detail_big_image_click_event",
			"商品详情商品大图的点击",
			DataMgr.getEventLabelMap());
                  List<String> imageList = new ArrayList<String>();
                  imageList.add(url);
                 Bundle b = new Bundle();
                 b.putString("title", "");
                 b.putInt("index", 0);
                 b.putSerializable("data", (Serializable) imageList);
                 UIHelper.startActivity(ctx, ViewBigImageActivity.class, b);

	       }

	  }
}
