/*
 * Supplies the rows of a product detail list: a header with title, prices, promotions, labels, a
 * flash-sale countdown and up to two reviews; an optional run of related-video rows; a detail row
 * with editor text, HTML body, a four-tab strip, a map and an address list; and rows that render
 * fee, itinerary and booking-notice HTML. getCount and getItemViewType map each list position to
 * one of the IndexType values, and getView builds the matching layout from the shared
 * ProductDetailBean given to setDataList. Most row types bind their content only when their view
 * is first inflated and return a reused view unchanged, while video rows rebind on every call. The
 * header's share button leads to showShare, which uses shareText to turn the bean's HTML into
 * plain share text. The detail row keeps its CCTabView in the tab field so setTabIndex can switch
 * it later.
 */
package com.gf.rruu.adapter;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Paint.Align;
import android.graphics.Paint.Style;
import android.graphics.Typeface;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.text.Html;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.style.ForegroundColorSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.webkit.JavascriptInterface;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ImageView.ScaleType;
import android.widget.LinearLayout;
import android.widget.LinearLayout.LayoutParams;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import cn.sharesdk.framework.Platform;
import cn.sharesdk.framework.Platform.ShareParams;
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
import com.gf.rruu.dialog.ProductInfoDialog;
import com.gf.rruu.map.CustomMarker;
import com.gf.rruu.map.GoogleChinaTileSource;
import com.gf.rruu.mgr.DataMgr;
import com.gf.rruu.shape.ViewShape;
import com.gf.rruu.utils.CollectionUtils;
import com.gf.rruu.utils.StringUtils;
import com.gf.rruu.view.CCTabView;
import com.gf.rruu.view.MyGridView;
import com.gf.rruu.view.RoundImageView;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.tendcloud.tenddata.TCAgent;
import com.umeng.analytics.MobclickAgent;

import java.io.Serializable;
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

public class ProductDetailAdapter_V10 extends BaseAdapter {
	public OutDateListener dateListener;
	/**
	 * Product data for every row; getCount, getItemViewType and getView dereference it without
	 * null checks, so setDataList must be given a non-null bean before the list asks for rows.
	 */
	private ProductDetailBean dataBean;
	private Context ctx;
	/**
	 * Created on the thread that constructs the adapter and bound to that thread's looper; the
	 * share callbacks post through it so their toasts and analytics events run there.
	 */
	private Handler mHandler = new Handler();
	
	public ProductDetailAdapter_V10(Context ctx){
		this.ctx = ctx;
	}
	
	public void setDataList(ProductDetailBean dataBean){
		// Keeps the caller's object itself, so later changes made here, such as the address
		// padding in the detail row, land in that same bean.
		this.dataBean = dataBean;
		if(dataBean != null){
			// With the video list cleared, getCount returns 7 and getItemViewType maps each
			// position to its own type, unless video is filled in again later.
			dataBean.video = null;
		}
	}
	
	/**
	 * Set when the detail row is first inflated and null before that, which is why setTabIndex
	 * checks it.
	 */
	public CCTabView tab;
	
	private CCTabView.CCTabViewListener tabListenr;
	
	/**
	 * The stored listener is handed to the tab view only when the detail row builds it, so it
	 * should be set before that row is first shown.
	 */
	public void setTabListenr(CCTabView.CCTabViewListener tabListenr){
		this.tabListenr = tabListenr;
	}
	
	public void setTabIndex(int index){
		if(tab != null){
			tab.setTabIndex(index);
		}
	}
	
	/**
	 * The coupon dialog currently open, or null once it has been dismissed; public so the owner
	 * can check or close it.
	 */
	public ProductDetailCouponDialog dialog;
	
	@Override
	public int getCount() {
		// With n related videos the list has positions 0–2, then n video rows from position 3,
		// then three more rows, giving n + 6; without videos it is the fixed seven rows 0–6.
		if(CollectionUtils.isNotEmpty(dataBean.video)){
			return dataBean.video.size() + 6;
		}else{
			return 7;
		}
		
	}

	@Override
	public Object getItem(int position) {
		// Rows are not backed by item objects; callers get null and read dataBean instead.
		return null;
	}

	@Override
	public long getItemId(int position) {
		// The position doubles as the stable row id.
		return position;
	}

	@Override
	public int getViewTypeCount() {
		// Must exceed every value getItemViewType returns; the mapping yields at most 6, so 9
		// leaves headroom.
		return 9;
	}

	@Override
	public int getItemViewType(int position) {
		// Positions 0–2 map to their own index. Example with two videos: positions 3 and 4 both
		// become 3, and positions 5, 6 and 7 become 4, 5 and 6 after subtracting (2 − 1).
		if(position >= 3){
			if(CollectionUtils.isNotEmpty(dataBean.video)){
				if(position < dataBean.video.size() + 3){
					position = 3;
				}else{
					position = position - (dataBean.video.size() - 1);
				}
			}
		}
		
		return position;
	}

	@SuppressLint("InflateParams")
	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		// Each branch below inflates its layout only when convertView is null; except for video
		// rows, a reused view keeps whatever it was bound with the first time.
		int type = getItemViewType(position);
		if (type == IndexType.Top) {
			if(convertView == null){
				TopHolder holder = new TopHolder();
				// Inflating with the parent but attachToRoot false gives the row layout params
				// from the list without adding it.
				convertView = LayoutInflater.from(ctx).inflate(R.layout.adapter_product_detail_top_v10, parent, false);
				holder.tvTitle = (TextView) convertView.findViewById(R.id.tvTitle);
				
				holder.tvPrice = (TextView) convertView.findViewById(R.id.tvPrice);
				holder.tvOldPrice = (TextView) convertView.findViewById(R.id.tvOldPrice);
				holder.tvOldPriceTitle = (TextView) convertView.findViewById(R.id.tvOldPriceTitle);
				
				holder.tvType = (TextView) convertView.findViewById(R.id.tvType);
				holder.tvLanguage = (TextView) convertView.findViewById(R.id.tvLanguage);
				holder.tvNumber = (TextView) convertView.findViewById(R.id.tvNumber);
				
				
				holder.llCouponContainer = (LinearLayout) convertView.findViewById(R.id.llCouponContainer);
				holder.llFundContainer = (LinearLayout) convertView.findViewById(R.id.llFundContainer);
				holder.llReturnContainer = (LinearLayout) convertView.findViewById(R.id.llReturnContainer);
				holder.llReduceContainer = (LinearLayout) convertView.findViewById(R.id.llReduceContainer);
				holder.llZhuanXiang = (LinearLayout) convertView.findViewById(R.id.llZhuanXiang);

				
				holder.llTagContainer = (RelativeLayout) convertView.findViewById(R.id.llTagContainer);
				holder.llSecondConfirme = (LinearLayout) convertView.findViewById(R.id.llSecondConfirme);
				holder.ivSecondConfirme = (ImageView) convertView.findViewById(R.id.ivSecondConfirme);
				holder.tvSecondConfirme = (TextView) convertView.findViewById(R.id.tvSecondConfirme);
				holder.tvSecondTitle = (TextView) convertView.findViewById(R.id.tvSecondTitle);
				
				
				holder.ivContentArrow = (ImageView) convertView.findViewById(R.id.ivContentArrow);
				holder.ivArrow = (ImageView) convertView.findViewById(R.id.ivArrow);
				holder.llPriceInfo = (LinearLayout) convertView.findViewById(R.id.llPriceInfo);
				holder.tvShowInfo = (TextView) convertView.findViewById(R.id.tvShowInfo);
				holder.tvSaleNum = (TextView) convertView.findViewById(R.id.tvSaleNum);
				holder.fundSpliteLine = convertView.findViewById(R.id.fundSpliteLine);
				holder.returnSpliteLine = convertView.findViewById(R.id.returnSpliteLine);
				holder.reduceSpliteLine = convertView.findViewById(R.id.reduceSpliteLine);
				holder.zxSpliteLine = convertView.findViewById(R.id.zxSpliteLine);
				holder.tagSpliteLine = convertView.findViewById(R.id.tagSpliteLine);
				holder.spliteLine = convertView.findViewById(R.id.spliteLine);
				
				
				holder.tvTotalCoupon = (TextView) convertView.findViewById(R.id.tvTotalCoupon);
				holder.tvFundValue = (TextView) convertView.findViewById(R.id.tvFundValue);
				holder.tvReturnValue = (TextView) convertView.findViewById(R.id.tvReturnValue);
				holder.tvReduceValue = (TextView) convertView.findViewById(R.id.tvReduceValue);
				holder.tvZXValue = (TextView) convertView.findViewById(R.id.tvZXValue);
				
				
				holder.llContainer = (LinearLayout) convertView.findViewById(R.id.llContainer);
				holder.llContainer1 = (LinearLayout) convertView.findViewById(R.id.llContainer1);
				holder.llContent = (LinearLayout) convertView.findViewById(R.id.llContent);
				holder.llContent1 = (LinearLayout) convertView.findViewById(R.id.llContent1);
				
				holder.tvProductPrice = (TextView) convertView.findViewById(R.id.tvProductPrice);
				holder.tvKillPrice = (TextView) convertView.findViewById(R.id.tvKillPrice);
				holder.llKillTime = (LinearLayout) convertView.findViewById(R.id.llKillTime);
				holder.tvKillTime = (TextView) convertView.findViewById(R.id.tvKillTime);
				holder.tvHour = (TextView) convertView.findViewById(R.id.tvHour);
				holder.tvMinute = (TextView) convertView.findViewById(R.id.tvMinute);
				holder.tvSecond = (TextView) convertView.findViewById(R.id.tvSecond);
				holder.llShare = (LinearLayout)convertView.findViewById(R.id.llShare);
				
				holder.tvTitle.setText(dataBean.Title);
				// A non-empty flash-sale price takes precedence over the current price; the
				// countdown block further down may overwrite this again with Now_Price.
				if(StringUtils.isNotEmpty(dataBean.Sekill_Price)){
					holder.tvPrice.setText(dataBean.Sekill_Price);
				}else{
					holder.tvPrice.setText(dataBean.Now_Price);
				}
				try {
					// Compares the shown price with the original price as floats: 199 against 299
					// shows the old price, its title and the price-info button, while an equal or
					// higher price hides all three. If either string is not a number the
					// visibilities stay as the layout defines them.
					if(Float.parseFloat(holder.tvPrice.getText().toString())>=Float.parseFloat(dataBean.Org_Price)){
						holder.tvOldPrice.setVisibility(View.GONE);
						holder.tvOldPriceTitle.setVisibility(View.GONE);
						holder.llPriceInfo.setVisibility(View.GONE);
					}else{
						holder.tvOldPrice.setVisibility(View.VISIBLE);
						holder.tvOldPriceTitle.setVisibility(View.VISIBLE);
						holder.llPriceInfo.setVisibility(View.VISIBLE);
					}
				} catch (NumberFormatException e) {
					e.printStackTrace();
				}
				holder.tvOldPrice.setText("¥"+dataBean.Org_Price);
				// White fill with a 0.5 dp red outline and 2 dp corners, converted to pixels by
				// DataMgr.dip2px.
				Drawable d = ViewShape.getRoundRectShapeDrawable(Color.WHITE, 0xFFFF3939, DataMgr.dip2px(0.5f), DataMgr.dip2px(2));
				// setBackground exists only from API 16; older releases fall back to
				// setBackgroundDrawable.
				if(Build.VERSION.SDK_INT >=  Build.VERSION_CODES.JELLY_BEAN){
					holder.tvShowInfo.setBackground(d);
				}else{
					holder.tvShowInfo.setBackgroundDrawable(d);
				}
				holder.tvShowInfo.setOnClickListener(new OnClickListener() {
					
					@Override
					public void onClick(View view) {
						
						ProductInfoDialog dialog = new ProductInfoDialog(ctx);
						// The dialog shows the local currency and price with the RMB original
						// price in parentheses, then the current price and the supplier link.
						dialog.setOldPriceText(dataBean.local_unit + " "+ dataBean.local_price + " ( ¥" + dataBean.Org_Price + " )");
						dialog.setNewPriceText("¥" + dataBean.Now_Price);
						dialog.setWebSiteText(dataBean.sup_url);
						
						dialog.show();
						// Logs the tap through DataMgr under an event key and a Chinese label.
						DataMgr.recordData("product_detail_old_price_button_click", "详情页－当地价详情按钮点击");
					}
				});
				// Each info line is set only when its field is non-empty; otherwise the layout's
				// own text stays.
				if(StringUtils.isNotEmpty(dataBean.salenum)){
					holder.tvSaleNum.setText("已售" + dataBean.salenum + "件");
				}
				if(StringUtils.isNotEmpty(dataBean.PreOrderName)){
					holder.tvType.setText("类型：" + dataBean.PreOrderName);
				}
				if(StringUtils.isNotEmpty(dataBean.Language)){
					holder.tvLanguage.setText("语言：" + dataBean.Language);
				}
				if(StringUtils.isNotEmpty(dataBean.TravelID)){
					holder.tvNumber.setText("产品编号：" + dataBean.TravelID);
				}
				
				// CollectionUtils.getSize treats a null coupon list as zero, which hides the
				// coupon entry and its divider.
				int coupon_count = CollectionUtils.getSize(dataBean.coupons);
				if(coupon_count == 0){
					holder.llCouponContainer.setVisibility(View.GONE);
					holder.fundSpliteLine.setVisibility(View.GONE);
				}else{
					holder.llCouponContainer.setVisibility(View.VISIBLE);
					holder.fundSpliteLine.setVisibility(View.VISIBLE);
				}
				// The coupon total label is cleared in every case.
				holder.tvTotalCoupon.setText("");
				
				try {
					// A fund cap above zero shows the fund line and its text; zero, a negative
					// value, null or a non-numeric string end in the else or catch branch, which
					// hide it.
					if(Float.parseFloat(dataBean.Use_Fund) > 0){
						holder.llFundContainer.setVisibility(View.VISIBLE);
						holder.returnSpliteLine.setVisibility(View.GONE);
						holder.zxSpliteLine.setVisibility(View.VISIBLE);
						holder.tvFundValue.setText("本产品可使用旅游基金，最高可减¥"+dataBean.Use_Fund);
					}else{
						holder.llFundContainer.setVisibility(View.GONE);
						holder.returnSpliteLine.setVisibility(View.GONE);
					}
				} catch (Exception e) {
					holder.llFundContainer.setVisibility(View.GONE);
					holder.returnSpliteLine.setVisibility(View.GONE);
				}
				
				
				
				try {
					// The cashback line stays hidden in every branch; a positive Get_Fund only
					// fills its text.
					if(Float.parseFloat(dataBean.Get_Fund) > 0){
						holder.llReturnContainer.setVisibility(View.GONE);
						holder.reduceSpliteLine.setVisibility(View.GONE);
						holder.tvReturnValue.setText("出行后立写立返，最高返现¥"+dataBean.Get_Fund);
					}else{
						holder.llReturnContainer.setVisibility(View.GONE);
						holder.reduceSpliteLine.setVisibility(View.GONE);
					}
				} catch (Exception e) {
					holder.llReturnContainer.setVisibility(View.GONE);
					holder.reduceSpliteLine.setVisibility(View.GONE);
				}
				
				
				
				// The bargain line is hidden whether or not Wx_Kj_Short is set. When it is empty,
				// the first visible divider among reduce, return and fund, checked in that order,
				// is hidden as well.
				if(StringUtils.isNotEmpty(dataBean.Wx_Kj_Short)){
					holder.llReduceContainer.setVisibility(View.GONE);
					holder.tvReduceValue.setText(dataBean.Wx_Kj_Short);
				}else{
					holder.llReduceContainer.setVisibility(View.GONE);
					if(holder.reduceSpliteLine.getVisibility() == View.VISIBLE){
						holder.reduceSpliteLine.setVisibility(View.GONE);
					}else if(holder.returnSpliteLine.getVisibility() == View.VISIBLE){
						holder.returnSpliteLine.setVisibility(View.GONE);
					}else if(holder.fundSpliteLine.getVisibility() == View.VISIBLE){
						holder.fundSpliteLine.setVisibility(View.GONE);
					}
				}
				
				// A non-empty app_price shows the app-exclusive line together with the tag divider
				// above it.
				if(StringUtils.isNotEmpty(dataBean.app_price)){
					holder.tagSpliteLine.setVisibility(View.VISIBLE);
					holder.llZhuanXiang.setVisibility(View.VISIBLE);
					holder.tvZXValue.setText("本产品在APP下单比官网最多便宜¥"+dataBean.app_price);
				}else{
					holder.tagSpliteLine.setVisibility(View.GONE);
					holder.llZhuanXiang.setVisibility(View.GONE);
				}
				
				if(CollectionUtils.isNotEmpty(dataBean.RecomLabels)){
					holder.llTagContainer.setVisibility(View.VISIBLE);
				}else{
					holder.llTagContainer.setVisibility(View.GONE);
				}
				
				// Clears both label rows before they are filled.
				holder.llContainer.removeAllViews();
				holder.llContainer1.removeAllViews();
				
				
				int count;
				// Labels are laid out in two rows of up to three: indices 0–2 go to the first row,
				// 3–5 to the second, and any beyond six are left out here. RecomLabels is
				// dereferenced directly, so it must be non-null.
				if(dataBean.RecomLabels.size() > 3){
					count = 3;
				}else{
					count = dataBean.RecomLabels.size();
				}
				for(int i=0;i<count;i++){
					LayoutInflater inflater = LayoutInflater.from(ctx);  
		            View item = inflater.inflate(R.layout.item_product_detail_tag, null); 
		            TextView tvName = (TextView) item.findViewById(R.id.tvName);
		            tvName.setText(dataBean.RecomLabels.get(i).RecomLabelTitle);
					holder.llContainer.addView(item);
				}
				
				// count ends as min(size, 6); with five labels the second loop adds indices 3 and
				// 4 and count is 5.
				if(dataBean.RecomLabels.size() > 6){
					count = 6;
				}else{
					count = dataBean.RecomLabels.size();
				}
				for(int i=3;i<count;i++){
					LayoutInflater inflater = LayoutInflater.from(ctx);  
					View item = inflater.inflate(R.layout.item_product_detail_tag, null); 
					TextView tvName = (TextView) item.findViewById(R.id.tvName);
					tvName.setText(dataBean.RecomLabels.get(i).RecomLabelTitle);
					holder.llContainer1.addView(item);
				}
				
				// More than three labels shows the second row and moves the arrow from
				// ivContentArrow to ivArrow; three or fewer hides the second row and does the
				// reverse.
				if(count > 3){
					holder.llContent1.setVisibility(View.VISIBLE);
					holder.ivContentArrow.setVisibility(View.INVISIBLE);
					holder.ivArrow.setVisibility(View.VISIBLE);
				}else{
					holder.llContent1.setVisibility(View.GONE);
					holder.ivContentArrow.setVisibility(View.VISIBLE);
					holder.ivArrow.setVisibility(View.GONE);
				}
				
				// The confirmation line needs both lefttype and righttxt. lefttype "0" titles it
				// as second confirmation and "1" as immediate confirmation; any other value keeps
				// the layout's title.
				if(dataBean.middes != null){
					if(StringUtils.isNotEmpty(dataBean.middes.lefttype) && StringUtils.isNotEmpty(dataBean.middes.righttxt)){
						holder.llSecondConfirme.setVisibility(View.VISIBLE);
						
						if(dataBean.middes.lefttype.equals("0")){
							holder.tvSecondTitle.setText("二次确认");
						}else if(dataBean.middes.lefttype.equals("1")){
							holder.tvSecondTitle.setText("立即确认");
						}
						holder.tvSecondConfirme.setText(dataBean.middes.righttxt);
					}else{
						holder.llSecondConfirme.setVisibility(View.GONE);
					}
				}else{
					holder.llSecondConfirme.setVisibility(View.GONE);
				}
				
				
				// The flash-sale block appears only when both start and end times are present;
				// otherwise it is hidden and the price falls back to Now_Price.
				if(StringUtils.isNotEmpty(dataBean.StartTime) && StringUtils.isNotEmpty(dataBean.EndTime)){
					holder.llKillTime.setVisibility(View.VISIBLE);
					holder.tvKillPrice.setVisibility(View.VISIBLE);
					
					if(StringUtils.isNotEmpty(dataBean.Now_Price)){
						holder.tvProductPrice.setText("¥"+dataBean.Now_Price);
					}
					
					try {
						
						String endTime = dataBean.EndTime;
						String startTime = dataBean.StartTime;
						
						// Both times are parsed as yyyy-MM-dd HH:mm:ss in Asia/Shanghai regardless
						// of the device zone, so their difference to the current instant does not
						// depend on where the phone is.
						SimpleDateFormat df = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
						TimeZone timeZoneChina = TimeZone.getTimeZone("Asia/Shanghai");
						df.setTimeZone(timeZoneChina);
						
						Date now = new Date();
						Date date = df.parse(endTime);
						Date sdate;
						
						sdate = df.parse(startTime);
						long l = date.getTime()-now.getTime();
						long sl = sdate.getTime()-now.getTime();
						// Before the sale starts the countdown targets the start time and shows
						// the start label; once started it counts down to the end time with the
						// end label.
						if(sl > 0){
							l = sl;
							holder.tvKillTime.setText(ctx.getResources().getString(R.string.limit_kill_start_product));
						}else{
							holder.tvKillTime.setText(ctx.getResources().getString(R.string.limit_kill_end_product));
						}
						
						// The remaining milliseconds split into days, hours, minutes and seconds,
						// and only the hours left after whole days are shown. For example
						// 90,061,000 ms is 1 day, 1 h, 1 min and 1 s and displays 01:01:01.
						if(l > 0){
							long day=l/(24*60*60*1000);
							long hour=(l/(60*60*1000)-day*24);
							long min=((l/(60*1000))-day*24*60-hour*60);
							long s=(l/1000-day*24*60*60-hour*60*60-min*60);
							
							holder.tvHour.setText(String.format("%02d", hour));
							holder.tvMinute.setText(String.format("%02d", min));
							holder.tvSecond.setText(String.format("%02d", s));
						}else{
							holder.tvHour.setText(String.valueOf(0));
							holder.tvMinute.setText(String.valueOf(0));
							holder.tvSecond.setText(String.valueOf(0));
							holder.tvPrice.setText(dataBean.Now_Price);
							holder.llKillTime.setVisibility(View.GONE);
							holder.tvKillPrice.setVisibility(View.GONE);
						}
					} catch (Exception e) {
						// A parse error is only logged; the countdown views stay visible with the
						// layout's default text.
						e.printStackTrace();
					}
				}else {
					holder.llKillTime.setVisibility(View.GONE);
					holder.tvKillPrice.setVisibility(View.GONE);
					holder.tvPrice.setText(dataBean.Now_Price);
				}
				
				holder.llCouponContainer.setOnClickListener(new OnClickListener() {
					@Override
					public void onClick(View view) {
						// Dialog height grows with the coupon count, capped at four entries: 70
						// per coupon, 5 per gap and 100 for the fixed parts. Two coupons give 140
						// + 5 + 100 = 245; four or more give 280 + 15 + 100 = 395.
						int height;
						int count = CollectionUtils.getSize(dataBean.coupons);
						int max_show = 4;
						if(count < max_show){
							height = (int)(count * 70 + (count - 1) * 5 + (30 + 40 + 20 + 10));
						}else{
							height = (int)(max_show * 70 + (max_show - 1) * 5 + (30 + 40 + 20 + 10));
						}
						dialog = new ProductDetailCouponDialog(ctx, dataBean.coupons, height);
						dialog.show();
						// The dismiss listener clears the shared dialog field, so it does not keep
						// pointing at a closed dialog.
						dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
							
							@Override
							public void onDismiss(DialogInterface dialogInterface) {
								dialog = null;
								
							}
						});
						
						DataMgr.recordData("product_detail_coupon_click", "详情页－头部信息区域－代金券模块点击");
					}
				});
				
				holder.llFundContainer.setOnClickListener(new OnClickListener() {
					@Override
					public void onClick(View view) {
						String title = "旅游基金";
						// Fixed explanatory text about travel funds; no bean data is used.
						String content = "在您购买任游产品时，凡有“基金”标识的产品都可使用旅游基金进行抵扣，而您可以通过注册、下载并评价APP、参加任游送基金类活动等方式多种方式获得旅游基金。";
						ProductDetailTextDialog dialog = new ProductDetailTextDialog(ctx, title, content);
						dialog.show();
						DataMgr.recordData("product_detail_fund_click", "详情页－头部信息区域－基金模块点击");
					}
				});
				
				holder.llZhuanXiang.setOnClickListener(new OnClickListener() {
					@Override
					public void onClick(View view) {
						String title = "APP专享";
						// Repeats the same app_price sentence that the header line shows.
						String content="本产品在APP下单比官网最多便宜¥"+dataBean.app_price;
						ProductDetailTextDialog dialog = new ProductDetailTextDialog(ctx, title, content);
						dialog.show();
					}
				});
				
				holder.llReturnContainer.setOnClickListener(new OnClickListener() {
					@Override
					public void onClick(View view) {
						String title = "游记返现";
						// Inserts Get_Fund into the cashback explanation as the maximum amount.
						String content = "参与任游游记活动，在蚂蜂窝or穷游游记中写一段你在任游预订的一个或多个游玩项目的经历体验，立写立返，奖金可叠加，最高可返"+dataBean.Get_Fund+"元现金。";
						ProductDetailTextDialog dialog = new ProductDetailTextDialog(ctx, title, content);
						dialog.show();
					}
				});
				
				holder.llReduceContainer.setOnClickListener(new OnClickListener() {
					@Override
					public void onClick(View view) {
						String title = "微信砍价";
						// The long bargain text is shown as is, while the header uses the short
						// form.
						String content = dataBean.Wx_Kj_Long;
						ProductDetailTextDialog dialog = new ProductDetailTextDialog(ctx, title, content);
						dialog.show();
					}
				});
				
				holder.llTagContainer.setOnClickListener(new OnClickListener() {
					
					@Override
					public void onClick(View view) {
						// The tag dialog gets the whole label list, not only the six laid out in
						// the header.
						ProductDetailTagDialog dialog = new ProductDetailTagDialog(ctx, dataBean.RecomLabels);
						dialog.show();
						DataMgr.recordData("product_detail_service_click", "详情页－头部信息区域－服务模块点击");
					}
				});
				
				holder.llShare.setOnClickListener(new OnClickListener() {
					
					@Override
					public void onClick(View v) {
						// Share taps are recorded in both analytics services every time; the share
						// sheet opens only if the product has a share URL.
						MobclickAgent.onEvent(ctx.getApplicationContext(), "product_share_click_event", DataMgr.getEventLabelMap());
						TCAgent.onEvent(ctx.getApplicationContext(), "product_share_click_event", "商品分享点击", DataMgr.getEventLabelMap());
						if (dataBean != null && StringUtils.isNotEmpty(dataBean.PartakeUrl)) {
							showShare();
						}
					}
				});
				
				holder.llProductComment = (LinearLayout) convertView.findViewById(R.id.llProductComment);
				
				holder.llComment = (LinearLayout) convertView.findViewById(R.id.llComment);
				holder.llComment1 = (LinearLayout) convertView.findViewById(R.id.llComment1);
				holder.llRatingBar = (LinearLayout) convertView.findViewById(R.id.llRatingBar);
				holder.ivCommentHead = (RoundImageView) convertView.findViewById(R.id.ivCommentHead);
				holder.tvCommentData = (TextView) convertView.findViewById(R.id.tvCommentData);
				holder.tvCommentDate = (TextView) convertView.findViewById(R.id.tvCommentDate);
				holder.tvCommentName = (TextView) convertView.findViewById(R.id.tvCommentName);
				holder.gvComment = (MyGridView) convertView.findViewById(R.id.gvComment);
				
				holder.llRatingBar1 = (LinearLayout) convertView.findViewById(R.id.llRatingBar1);
				holder.ivCommentHead1 = (RoundImageView) convertView.findViewById(R.id.ivCommentHead1);
				holder.tvCommentData1 = (TextView) convertView.findViewById(R.id.tvCommentData1);
				holder.tvCommentDate1 = (TextView) convertView.findViewById(R.id.tvCommentDate1);
				holder.tvCommentName1 = (TextView) convertView.findViewById(R.id.tvCommentName1);
				holder.gvComment1 = (MyGridView) convertView.findViewById(R.id.gvComment1);
				
				holder.tvMoreComment = (TextView) convertView.findViewById(R.id.tvMoreComment);
				
				
				holder.llRelatedVideo = (LinearLayout) convertView.findViewById(R.id.llRelatedVideo);
				//初始化点评信息
				if(dataBean != null){
					// The review section is filled only for a non-empty comment list; when the
					// list is empty or null, llProductComment is hidden further down.
					if(dataBean.comments != null){
						if(CollectionUtils.isNotEmpty(dataBean.comments)){
							// Five star views are added before scoring because the star loop reads
							// them back by child index. Each is 11 dp rounded to pixels, e.g.
							// density 2.0 gives 11 × 2 + 0.5 = 22.5, truncated to 22 px.
							for(int i=0;i<5;i++){
								ImageView iv = new ImageView(ctx);
								iv.setScaleType(ScaleType.CENTER_INSIDE);
								LayoutParams p = new LayoutParams((int)(11*DataMgr.screenDensity+0.5), (int)(11*DataMgr.screenDensity+0.5));
								iv.setLayoutParams(p);
								holder.llRatingBar.addView(iv);
							}
							
							if(dataBean.comments.size() > 0){
								ImageLoader.getInstance().displayImage(dataBean.comments.get(0).UserFace, holder.ivCommentHead, DataMgr.options);
								holder.tvCommentDate.setText(dataBean.comments.get(0).AddTime);
								holder.tvCommentName.setText(dataBean.comments.get(0).UserName);
								holder.tvCommentData.setText(dataBean.comments.get(0).Comment.text);
								
								String score = dataBean.comments.get(0).Score.point;
								// A score above zero draws five stars: star i is full when i − 0.5
								// < score, half when i − 1 < score, and empty otherwise, so 3.5
								// gives three full, one half and one empty. Zero or less hides the
								// bar but keeps its space. The score must parse as a float or
								// Float.valueOf throws.
								if(Float.valueOf(score) > 0){
									holder.llRatingBar.setVisibility(View.VISIBLE);
									for(int i=1;i<=5;i++){
										ImageView iv = (ImageView)holder.llRatingBar.getChildAt(i-1);
										if(i-0.5 < Float.valueOf(score)){
											iv.setImageResource(R.drawable.ty_xingxing1);
										}else if(i-1 < Float.valueOf(score)){
											iv.setImageResource(R.drawable.ty_xingxing3);
										}else{
											iv.setImageResource(R.drawable.ty_xingxing2);
										}
									}
								}else{
									holder.llRatingBar.setVisibility(View.INVISIBLE);
								}
								
								// At most the first four pictures appear in the grid.
								if(CollectionUtils.isNotEmpty(dataBean.comments.get(0).Comment.pics)){
									holder.gvComment.setVisibility(View.VISIBLE);
									List<String> pics = new ArrayList<String>();
									if(dataBean.comments.get(0).Comment.pics.size() > 4){
										for(int i=0;i<4;i++){
											pics.add(dataBean.comments.get(0).Comment.pics.get(i));
										}
									}else{
										for(int i=0;i<dataBean.comments.get(0).Comment.pics.size();i++){
											pics.add(dataBean.comments.get(0).Comment.pics.get(i));
										}
									}
									CarRentalInfoCommentImageGridViewAdapter gridViewAdapter = new CarRentalInfoCommentImageGridViewAdapter(ctx, pics);
									holder.gvComment.setAdapter(gridViewAdapter);
									
									holder.gvComment.setOnItemClickListener(new OnItemClickListener() {
										
										@Override
										public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
											Bundle b = new Bundle();
											b.putString("title", dataBean.comments.get(0).Comment.text);
											b.putInt("index", position);
											// The viewer receives the full picture list; grid
											// positions 0–3 are the same indices in it, so the
											// tapped picture opens.
											b.putSerializable("data", (Serializable) dataBean.comments.get(0).Comment.pics);
											UIHelper.startActivity(ctx, ViewBigImageActivity.class, b);
										}
									});
								}else{
									holder.gvComment.setVisibility(View.GONE);
								}
								
								
								// Tapping the review opens the full review list for this product,
								// with TravelID as target_id and type_id "1".
								holder.llComment.setOnClickListener(new OnClickListener() {
									@Override
									public void onClick(View view) {
										MobclickAgent.onEvent(ctx, "product_detail_comment_click_event", DataMgr.getEventLabelMap());
										TCAgent.onEvent(ctx, "product_detail_comment_click_event", "商品详情评价的点击", DataMgr.getEventLabelMap());
										Bundle bundle = new Bundle();
										bundle.putString("target_id", dataBean.TravelID);
										bundle.putString("type_id", "1");
										UIHelper.startActivity(ctx, CommentListActivity.class, bundle);
									}
								});
							}
							
							// The second review and its divider appear only when there are at
							// least two reviews; the stars, pictures and click handling for index
							// 1 follow the same rules as for the first.
							if(dataBean.comments.size() > 1){
								holder.spliteLine.setVisibility(View.VISIBLE);
								holder.llComment1.setVisibility(View.VISIBLE);
								
								for(int i=0;i<5;i++){
									ImageView iv = new ImageView(ctx);
									iv.setScaleType(ScaleType.CENTER_INSIDE);
									LayoutParams p = new LayoutParams((int)(11*DataMgr.screenDensity+0.5), (int)(11*DataMgr.screenDensity+0.5));
									iv.setLayoutParams(p);
									holder.llRatingBar1.addView(iv);
								}
								
								ImageLoader.getInstance().displayImage(dataBean.comments.get(1).UserFace, holder.ivCommentHead1, DataMgr.options);
								holder.tvCommentDate1.setText(dataBean.comments.get(1).AddTime);
								holder.tvCommentName1.setText(dataBean.comments.get(1).UserName);
								holder.tvCommentData1.setText(dataBean.comments.get(1).Comment.text);
								
								String score = dataBean.comments.get(1).Score.point;
								if(Float.valueOf(score) > 0){
									holder.llRatingBar1.setVisibility(View.VISIBLE);
									for(int i=1;i<=5;i++){
										ImageView iv = (ImageView)holder.llRatingBar1.getChildAt(i-1);
										if(i-0.5 < Float.valueOf(score)){
											iv.setImageResource(R.drawable.ty_xingxing1);
										}else if(i-1 < Float.valueOf(score)){
											iv.setImageResource(R.drawable.ty_xingxing3);
										}else{
											iv.setImageResource(R.drawable.ty_xingxing2);
										}
									}
								}else{
									holder.llRatingBar1.setVisibility(View.INVISIBLE);
								}
								
								if(CollectionUtils.isNotEmpty(dataBean.comments.get(1).Comment.pics)){
									holder.gvComment1.setVisibility(View.VISIBLE);
									List<String> pics = new ArrayList<String>();
									if(dataBean.comments.get(1).Comment.pics.size() > 4){
										for(int i=0;i<4;i++){
											pics.add(dataBean.comments.get(1).Comment.pics.get(i));
										}
									}else{
										for(int i=0;i<dataBean.comments.get(1).Comment.pics.size();i++){
											pics.add(dataBean.comments.get(1).Comment.pics.get(i));
										}
									}
									CarRentalInfoCommentImageGridViewAdapter gridViewAdapter = new CarRentalInfoCommentImageGridViewAdapter(ctx, pics);
									holder.gvComment1.setAdapter(gridViewAdapter);
									
									holder.gvComment1.setOnItemClickListener(new OnItemClickListener() {
										
										@Override
										public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
											Bundle b = new Bundle();
											b.putString("title", dataBean.comments.get(1).Comment.text);
											b.putInt("index", position);
											b.putSerializable("data", (Serializable) dataBean.comments.get(1).Comment.pics);
											UIHelper.startActivity(ctx, ViewBigImageActivity.class, b);
										}
									});
								}else{
									holder.gvComment1.setVisibility(View.GONE);
								}
								
								holder.llComment1.setOnClickListener(new OnClickListener() {
									@Override
									public void onClick(View view) {
										MobclickAgent.onEvent(ctx, "product_detail_comment_click_event", DataMgr.getEventLabelMap());
										TCAgent.onEvent(ctx, "product_detail_comment_click_event", "商品详情评价的点击", DataMgr.getEventLabelMap());
										Bundle bundle = new Bundle();
										bundle.putString("target_id", dataBean.TravelID);
										bundle.putString("type_id", "1");
										UIHelper.startActivity(ctx, CommentListActivity.class, bundle);
									}
								});
							}else{
								holder.spliteLine.setVisibility(View.GONE);
								holder.llComment1.setVisibility(View.GONE);
							}
							
							// comments_num is the total reported by the bean and can be larger
							// than the two reviews shown.
							holder.tvMoreComment.setText("查看全部(" + dataBean.comments_num + ")");
							holder.tvMoreComment.setOnClickListener(new OnClickListener() {
								
								@Override
								public void onClick(View view) {
									DataMgr.recordData("product_detail_all_comment_click", "详情页－评价查看全部点击");
									Bundle bundle = new Bundle();
									bundle.putString("target_id", dataBean.TravelID);
									bundle.putString("type_id", "1");
									UIHelper.startActivity(ctx, CommentListActivity.class, bundle);
								}
							});
						}
					}
				}
				
				// The related-video heading follows the video list, which setDataList clears.
				if(CollectionUtils.isNotEmpty(dataBean.video)){
					holder.llRelatedVideo.setVisibility(View.VISIBLE);
				}else{
					holder.llRelatedVideo.setVisibility(View.GONE);
				}
				
				if(CollectionUtils.isNotEmpty(dataBean.comments)){
					holder.llProductComment.setVisibility(View.VISIBLE);
				}else{
					holder.llProductComment.setVisibility(View.GONE);
				}
				
				convertView.setTag(holder);
			}else{
				TopHolder holder = (TopHolder) convertView.getTag();
			}
		}
		
		else 
			if(type == IndexType.video){
				// Built only when the bean holds videos, otherwise a blank View is returned;
				// unlike the other rows, the content here is rebound on every call, recycled views
				// included.
				if(CollectionUtils.isNotEmpty(dataBean.video)){
					VideoHolder holder;
					if(convertView == null){
						holder = new VideoHolder();
						convertView = LayoutInflater.from(ctx).inflate(R.layout.adapter_product_detail_video_more, null);
						holder.ivPicture = (ImageView) convertView.findViewById(R.id.ivPicture);
						holder.tvTitle = (TextView) convertView.findViewById(R.id.tvTitle);
						holder.tvAddNum = (TextView) convertView.findViewById(R.id.tvAddNum);
						holder.llLivePlay = (LinearLayout) convertView.findViewById(R.id.llLivePlay);
						holder.viewBg =convertView.findViewById(R.id.viewBg);
						holder.viewline = convertView.findViewById(R.id.viewline);
						
						holder.viewlinefull = convertView.findViewById(R.id.viewlinefull);
						holder.viewlinetop = convertView.findViewById(R.id.viewlinetop);
						holder.viewlinebottom = convertView.findViewById(R.id.viewlinebottom);
						convertView.setTag(holder);
					}else{
						holder = (VideoHolder) convertView.getTag();
					}
					
					// The first video row, at position 3, gets the full-width and top separators;
					// viewline is hidden on every video row.
					if(3 == position){
						holder.viewlinefull.setVisibility(View.VISIBLE);
						holder.viewlinetop.setVisibility(View.VISIBLE);
						holder.viewline.setVisibility(View.GONE);
					}else{
						holder.viewlinefull.setVisibility(View.GONE);
						holder.viewlinetop.setVisibility(View.GONE);
						holder.viewline.setVisibility(View.GONE);
					}
					
					// The last video, index n − 1 at position n + 2, shows the bottom separator
					// and background.
					if(dataBean.video.size() - 1 == position-3){
						holder.viewlinebottom.setVisibility(View.VISIBLE);
						holder.viewBg.setVisibility(View.VISIBLE);
					}else{
						holder.viewlinebottom.setVisibility(View.GONE);
						holder.viewBg.setVisibility(View.GONE);
					}
					
					
					
					// Video rows start at position 3, so position − 3 is the index into the video
					// list.
					final ProductDetailBean.VideoBean bean = dataBean.video.get(position - 3);
					if(StringUtils.isNotEmpty(bean.v_pic)){
						ImageLoader.getInstance().displayImage(bean.v_pic, holder.ivPicture, DataMgr.options);
					}else{
						// Without a picture URL any pending load is cancelled before the image is
						// cleared, so a late image from the recycled row's previous video cannot
						// appear.
						ImageLoader.getInstance().cancelDisplayTask(holder.ivPicture);
						holder.ivPicture.setImageDrawable(null);
					}
					
					// Tags are joined in front of the name, each wrapped in # unless it already
					// contains one, and only that tag prefix is coloured. Tags "food" and "#city#"
					// with name "Tour" give "#food##city#Tour" with the first eleven characters
					// coloured.
					if(CollectionUtils.isNotEmpty(bean.v_tag) && StringUtils.isNotEmpty(bean.v_name)){
						String str = "";
						for(String s:bean.v_tag){
							if(s.contains("#")){
								str += s;
							}else{
								str += "#" + s + "#";
							}
						}
						
						SpannableStringBuilder builder = new SpannableStringBuilder(str + bean.v_name);
						ForegroundColorSpan fColor = new ForegroundColorSpan(ctx.getResources().getColor(R.color.black_222222));
						builder.setSpan(fColor, 0, str.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
						
						holder.tvTitle.setText(builder);
					}else if(StringUtils.isNotEmpty(bean.v_name)){
						holder.tvTitle.setText(bean.v_name);
					}else{
						holder.tvTitle.setText("");
					}
					if(StringUtils.isNotEmpty(bean.v_watch)){
						try {
							float watchNum = Float.parseFloat(bean.v_watch);
							// Counts above 10,000 are shown in thousands with one decimal, e.g.
							// 12345 becomes "12.3K"; smaller counts, and strings that do not
							// parse, are shown as given.
							if(watchNum > 10000){
								DecimalFormat decimalFormat=new DecimalFormat(".0");
								String res=decimalFormat.format(watchNum/1000);
								holder.tvAddNum.setText(res + "K人观看");
							}else{
								holder.tvAddNum.setText(bean.v_watch + "人观看");
							}
						} catch (NumberFormatException e) {
							e.printStackTrace();
							holder.tvAddNum.setText(bean.v_watch + "人观看");
						}
						
					}else{
						holder.tvAddNum.setText("");
					}
					
					// A new listener on each bind captures this call's position, so a recycled
					// view opens the video it now shows.
					convertView.setOnClickListener(new OnClickListener() {
						
						@Override
						public void onClick(View v) {
							MobclickAgent.onEvent(ctx, "product_detail_goto_video_click_event", DataMgr.getEventLabelMap(dataBean.video.get(position - 3).v_name));
							TCAgent.onEvent(ctx, "product_detail_goto_video_click_event", "商品详情点击进入视频详情", DataMgr.getEventLabelMap(dataBean.video.get(position - 3).v_name));
							Bundle b = new Bundle();
							b.putString("Video_Code", dataBean.video.get(position - 3).v_id);
							b.putString("Video_Title", dataBean.video.get(position - 3).v_name);
							UIHelper.startActivity(ctx, VideoDetailActivity_V2.class, b);
						}
					});
				}else{
					convertView = new View(ctx);
				}
		} else if (type == IndexType.Detail) {
			if(convertView == null){
				DetailHolder holder = new DetailHolder();
				convertView = LayoutInflater.from(ctx).inflate(R.layout.adapter_product_detail_introduce, parent, false);
				holder.tvRecommendWord = (TextView) convertView.findViewById(R.id.tvRecommendWord);
				holder.tvRecommendWordTitle = (TextView) convertView.findViewById(R.id.tvRecommendWordTitle);
				
				holder.tvTrafficMemo = (TextView) convertView.findViewById(R.id.tvTrafficMemo);
				holder.llTrafficMemoTitleContainer = (LinearLayout) convertView.findViewById(R.id.llTrafficMemoTitleContainer);
				
				holder.llTabContainer = (LinearLayout) convertView.findViewById(R.id.llTabContainer);
				
				holder.llAddressContainer = (LinearLayout) convertView.findViewById(R.id.llAddressContainer);
				
				holder.mapView = (MapView) convertView.findViewById(R.id.mapView);
				//开启读写权限
				DataMgr.setPermissionWriteExternalStorage(ctx);
				
				// EditorWord, TravelBody and TrafficMemo are trimmed directly and must be
				// non-null; blank editor text or traffic memo hides both its title and its body.
				if(StringUtils.isNotEmpty(dataBean.EditorWord.trim())){
					holder.tvRecommendWord.setText(dataBean.EditorWord.trim());
					holder.tvRecommendWord.setVisibility(View.VISIBLE);
					holder.tvRecommendWordTitle.setVisibility(View.VISIBLE);
				}else{
					holder.tvRecommendWord.setVisibility(View.GONE);
					holder.tvRecommendWordTitle.setVisibility(View.GONE);
				}
				
				LinearLayout llProductDesContainer = (LinearLayout) convertView.findViewById(R.id.llProductDesContainer);
				// HtmlParseHelper turns the product HTML into views inside the description
				// container.
				new HtmlParseHelper(llProductDesContainer, dataBean.TravelBody.trim()).showHtmlContent();
				
				if(StringUtils.isNotEmpty(dataBean.TrafficMemo.trim())){
					holder.tvTrafficMemo.setText(dataBean.TrafficMemo.trim());
					holder.tvTrafficMemo.setVisibility(View.VISIBLE);
					holder.llTrafficMemoTitleContainer.setVisibility(View.VISIBLE);
				}else{
					holder.tvTrafficMemo.setVisibility(View.GONE);
					holder.llTrafficMemoTitleContainer.setVisibility(View.GONE);
				}
				
				
				//Tab
				
				List<String> titles = new ArrayList<String>();
				// Tab captions: product details, fee description, itinerary summary and booking
				// notice.
				titles.add("产品详情");
				titles.add("费用说明");
				titles.add("行程概要");
				titles.add("预订须知");
					
				// The tab view is created once per inflation of this row and kept in the tab field
				// so setTabIndex can switch it from outside.
				tab = new CCTabView(ctx);
				tab.setTextSize(15);
				tab.initView(titles);
				holder.llTabContainer.addView(tab);
				// Whatever tabListenr holds at this moment is passed to the new tab view.
				tab.setCCTabViewListener(tabListenr);
				
				String[] arrayAddress = null;
				String[] arrayCN = null;
				String[] arrayEN = null;
				String[] arrayLocation = null;
				String[] arrayJhAddress = null;
				String[] arrayJhCN = null;
				String[] arrayJhLocation = null;
				
				// Empty address, Chinese hint and English hint fields are replaced by a single
				// space in the bean itself, giving one blank entry each; the map click handlers
				// later send these modified fields.
				if(StringUtils.isNotEmpty(dataBean.Address)){
					arrayAddress = dataBean.Address.split(";");
				}else{
					dataBean.Address = " ";
					arrayAddress = new String[]{" "};
				}
				
				if(StringUtils.isNotEmpty(dataBean.Location_Hint)){
					arrayCN = dataBean.Location_Hint.split(";");
				}else{
					dataBean.Location_Hint = " ";
					arrayCN = new String[]{" "};
				}
				
				if(StringUtils.isNotEmpty(dataBean.Location_Hint_En)){
					arrayEN = dataBean.Location_Hint_En.split(";");
				}else{
					dataBean.Location_Hint_En = " ";
					arrayEN = new String[]{" "};
				}
				// Location drives the attraction points below: without it arrayLocation stays null
				// and no attraction point is listed.
				if(StringUtils.isNotEmpty(dataBean.Location)){
					arrayLocation = dataBean.Location.split(";");
				}
				
				// Each text list shorter than the location list is padded in the bean with " ;"
				// per missing entry, after a separator is added if the string does not already end
				// in one. Address "X" with three locations becomes "X; ; ;", which splits into
				// "X", " ", " ". Each slot holds a space because split drops trailing empty
				// strings, which would undo plain ";" padding.
				if(arrayLocation != null){
					if(arrayAddress.length < arrayLocation.length){
						if(!dataBean.Address.substring(dataBean.Address.length()-1, dataBean.Address.length()).equals(";")){
							dataBean.Address += ";";
						}
						for(int i = 0;i< arrayLocation.length - arrayAddress.length;i++){
							dataBean.Address += " ;";
						}
						
						arrayAddress = dataBean.Address.split(";");
					}
					
					if(arrayCN.length < arrayLocation.length){
						if(!dataBean.Location_Hint.substring(dataBean.Location_Hint.length()-1, dataBean.Location_Hint.length()).equals(";")){
							dataBean.Location_Hint += ";";
						}
						for(int i = 0;i< arrayLocation.length - arrayCN.length;i++){
							dataBean.Location_Hint += " ;";
						}
						
						arrayCN = dataBean.Location_Hint.split(";");
					}
					
					if(arrayEN.length < arrayLocation.length){
						if(!dataBean.Location_Hint_En.substring(dataBean.Location_Hint_En.length()-1, dataBean.Location_Hint_En.length()).equals(";")){
							dataBean.Location_Hint_En += ";";
						}
						for(int i = 0;i< arrayLocation.length - arrayEN.length;i++){
							dataBean.Location_Hint_En += " ;";
						}
						
						arrayEN = dataBean.Location_Hint_En.split(";");
					}
				}
				
				// Assembly-point fields get the same blank defaults and padding, without an
				// English hint.
				if(StringUtils.isNotEmpty(dataBean.Jh_Address)){
					arrayJhAddress = dataBean.Jh_Address.split(";");
				}else{
					dataBean.Jh_Address = " ";
					arrayJhAddress = new String[]{" "};
				}
				
				if(StringUtils.isNotEmpty(dataBean.Jh_Location_Hint)){
					arrayJhCN = dataBean.Jh_Location_Hint.split(";");
				}else{
					dataBean.Jh_Location_Hint = " ";
					arrayJhCN = new String[]{" "};
				}
				
				if(StringUtils.isNotEmpty(dataBean.Jh_Location)){
					arrayJhLocation = dataBean.Jh_Location.split(";");
				}
				
				if(arrayJhLocation != null){
					if(arrayJhAddress.length < arrayJhLocation.length){
						if(!dataBean.Jh_Address.substring(dataBean.Jh_Address.length()-1, dataBean.Jh_Address.length()).equals(";")){
							dataBean.Jh_Address += ";";
						}
						for(int i = 0;i< arrayJhLocation.length - arrayJhAddress.length;i++){
							dataBean.Jh_Address += " ;";
						}
						
						arrayJhAddress = dataBean.Jh_Address.split(";");
					}
					
					if(arrayJhCN.length < arrayJhLocation.length){
						if(!dataBean.Jh_Location_Hint.substring(dataBean.Jh_Location_Hint.length()-1, dataBean.Jh_Location_Hint.length()).equals(";")){
							dataBean.Jh_Location_Hint += ";";
						}
						for(int i = 0;i< arrayJhLocation.length - arrayJhCN.length;i++){
							dataBean.Jh_Location_Hint += " ;";
						}
						
						arrayJhCN = dataBean.Jh_Location_Hint.split(";");
					}
				}
				
				// list collects one map per accepted point, attraction points with type "0" first
				// and assembly points with type "1" after, each in source order.
				List<Map<String,String>> list = new ArrayList<Map<String,String>>();
				if(arrayAddress != null && arrayCN != null && arrayLocation != null){
					
					// After the padding above both lengths are at least the location count, so
					// whenever locations exist this check passes and indices up to count − 1 are
					// valid in every array, arrayEN included.
					if(arrayAddress.length >= arrayLocation.length && arrayCN.length >= arrayLocation.length){
						int count = arrayLocation.length;
						for(int i = 0;i < count ;i++){
							Map<String,String> map = new HashMap<String,String>();
							map.put("name_cn", arrayCN[i]);
							map.put("name_en",  arrayEN[i]);
							map.put("address", arrayAddress[i]);
							map.put("location", arrayLocation[i]);
							map.put("type", "0");
							// The character class splits on an ASCII comma, a full-width comma or
							// a literal |; only exactly two parts, latitude then longitude, are
							// accepted.
							String[] loc = arrayLocation[i].split("[,|，]");
							
							if(loc != null){
								if(loc.length == 2){
									double aLatitude;
									double aLongitude;
									try {
										aLatitude = Double.valueOf(loc[0]);
										aLongitude = Double.valueOf(loc[1]);
									} catch (Exception e) {
										// An unparsable number becomes 200, which the range check
										// right below rejects, so the entry is skipped.
										aLatitude = 200;
										aLongitude = 200;
									}
									
									//经度-180~180 纬度-90～90
									if(Math.abs(aLatitude)>90 || Math.abs(aLongitude)>180){
										// A skipped point leaves list but stays in the padded
										// arrays, so the letters given later follow list order,
										// not the original index.
										continue;
									}
									
									list.add(map);
								}
							}
						}
					}
				}
				
				// Same pairing for assembly points, with an empty English name and type "1";
				// malformed or out-of-range coordinates are skipped the same way.
				if(arrayJhAddress != null && arrayJhCN != null && arrayJhLocation != null){
					if(arrayJhAddress.length >= arrayJhLocation.length && arrayJhCN.length >= arrayJhLocation.length){
						int count = arrayJhLocation.length;
						for(int i = 0;i < count;i++){
							Map<String,String> map = new HashMap<String,String>();
							map.put("name_cn", arrayJhCN[i]);
							map.put("name_en",  "");
							map.put("address", arrayJhAddress[i]);
							map.put("location", arrayJhLocation[i]);
							map.put("type", "1");
							String[] loc = arrayJhLocation[i].split("[,|，]");
							if(loc != null){
								if(loc.length == 2){
									double aLatitude;
									double aLongitude;
									try {
										aLatitude = Double.valueOf(loc[0]);
										aLongitude = Double.valueOf(loc[1]);
									} catch (Exception e) {
										aLatitude = 200;
										aLongitude = 200;
									}
									
									//经度-180~180 纬度-90～90
									if(Math.abs(aLatitude)>90 || Math.abs(aLongitude)>180){
										continue;
									}
									list.add(map);
								}
							}
						}
					}
				}
				
				// Tiles are fetched over the network from GoogleChinaTileSource; zoom 16 is used
				// for a single point and lowered to 8 when there are several.
				holder.mapView.setUseDataConnection(true);
				holder.mapView.setTileSource(new GoogleChinaTileSource());
				IMapController mMapController = holder.mapView.getController();
				mMapController.setZoom(16);
				// No marker is built when no point passed the checks.
				if(list.size() > 0){
					holder.mapView.setVisibility(View.GONE);
					String location = list.get(0).get("location");
					double latitude ;
					double longitude;
					// The first point is parsed again from its location string; a malformed value
					// falls back to 0,0.
					String[] _loc = location.split("[,|，]");
					if(_loc != null){
						if(_loc.length == 2){
							try {
								latitude = Double.valueOf(_loc[0]);
								longitude = Double.valueOf(_loc[1]);
							} catch (Exception e) {
								latitude = 0;
								longitude = 0;
							}
						}else{
							latitude = 0;
							longitude = 0;
						}
					}else{
						latitude = 0;
						longitude = 0;
					}
					// GeoPoint takes latitude first, matching the order parsed from the location
					// string.
					GeoPoint startPoint = new GeoPoint(latitude, longitude);
					mMapController.setCenter(startPoint);
					// Marker A uses the first-point drawable; later points use the second drawable
					// labelled B, C and so on by adding i to 'A', matching the letters of the
					// address list below.
					Drawable drawable = writeOnDrawable(R.drawable.ditu_dizhi, "A");
					ArrayList<OverlayItem> items = new ArrayList<OverlayItem>(); 
					// Items carry no title or snippet; only position and marker drawable matter.
					OverlayItem item = new OverlayItem("", "", startPoint); 
					item.setMarker(drawable);
					items.add(item) ;
					
					if(list.size() > 1){
						mMapController.setZoom(8);
						for(int i =1 ;i < list.size();i++){
							double latitude1;
							double longitude1;
							
							String location1 = list.get(i).get("location");
							String[] loc = location1.split("[,|，]");
							if(loc != null){
								if(loc.length == 2){
									try {
										latitude1 = Double.valueOf(loc[0]);
										longitude1 = Double.valueOf(loc[1]);
									} catch (Exception e) {
										// A parse failure ends the loop, so no markers after that
										// point are added.
										break;
									}
								}else{
									latitude1 = 0;
									longitude1 = 0;
								}
								
							}else{
								latitude1 = 0;
								longitude1 =0;
							}
							
							GeoPoint point = new GeoPoint(latitude1, longitude1);
							Drawable drawable1 = writeOnDrawable(R.drawable.ditu_dizhi_2, String.valueOf((char)('A' + i)));
							OverlayItem item1 = new OverlayItem("", "", point); 
							item1.setMarker(drawable1);
							items.add(item1) ;
						}
					}
					
					// Both gesture callbacks return false, so the overlay does not consume taps or
					// long presses.
					CustomMarker marker = new CustomMarker(items, 
					 new ItemizedIconOverlay.OnItemGestureListener<OverlayItem>(){  
						  
		                //定义单击事件
		                @Override  
		                public boolean onItemSingleTapUp(int arg0, OverlayItem arg1) {  
		                	
		                    return false;  
		                }

		                //定义长按事件  
		                @Override  
		                public boolean onItemLongPress(int arg0, OverlayItem arg1) {  
		                    return false;  
		                }  
		            },  
		            holder.mapView.getResourceProxy());  
					
					// The overlay is added and the view invalidated so the markers are drawn.
					holder.mapView.getOverlays().add(marker);
					holder.mapView.invalidate();
					
					// Opening the map page sends the semicolon-joined name, address and location
					// strings, with assembly points appended after attractions when Jh_Location is
					// set, plus the first small image and showChar.
					holder.mapView.setOnClickListener(new OnClickListener() {
						@Override
						public void onClick(View v) {
							String imageSmall = "";
							if(CollectionUtils.isNotEmpty(dataBean.ViewImage_small)){
								imageSmall = dataBean.ViewImage_small.get(0);
							}
							MobclickAgent.onEvent(ctx, "product_detail_map_click_event", DataMgr.getEventLabelMap());
							TCAgent.onEvent(ctx, "product_detail_map_click_event", "商品详情地图的点击", DataMgr.getEventLabelMap());
							Bundle b = new Bundle();
							b.putString("image_small", imageSmall);
							if(StringUtils.isNotEmpty(dataBean.Jh_Location))
							{
								b.putString("name_cn", dataBean.Location_Hint + ";" + dataBean.Jh_Location_Hint);
								b.putString("address", dataBean.Address + ";" + dataBean.Jh_Address);
							    b.putString("location", dataBean.Location + ";" + dataBean.Jh_Location);
							}else{
								b.putString("name_cn", dataBean.Location_Hint);
								b.putString("address", dataBean.Address);
							    b.putString("location", dataBean.Location);
							}
						    b.putBoolean("showChar", true);
							UIHelper.startActivity(ctx, MapActivity.class, b);
						}
					});
				}else{
					holder.mapView.setVisibility(View.GONE);
				}
				
				//地址初始化
				if(CollectionUtils.isNotEmpty(list)){
					// 65 is 'A'; each address entry gets the next letter, and index − 65 is stored
					// as its zero-based position in list.
					int index = 65;
					for(final Map<String,String> map:list){
						// Each address entry inflates its own item view, appended to
						// llAddressContainer in list order.
						View view = LayoutInflater.from(ctx).inflate(R.layout.item_product_detail_address_point, null);
						LinearLayout llAddressContent = (LinearLayout) view.findViewById(R.id.llAddressContent);
						TextView tvAddressIndex = (TextView) view.findViewById(R.id.tvAddressIndex);
						TextView tvAddressType = (TextView) view.findViewById(R.id.tvAddressType);
						TextView tvAddressInfo = (TextView) view.findViewById(R.id.tvAddressInfo);
						
						tvAddressIndex.setText(String.valueOf((char)index));
						// Type "0" is labelled as an attraction address and type "1" as an
						// assembly address.
						if(map.get("type").equals("0")){
							tvAddressType.setText("景点地址");
						}else{
							tvAddressType.setText("集合地址");
						}
						
						StringBuffer sb = new StringBuffer();
						// The English name line is added only when present; assembly points always
						// have an empty one.
						if(StringUtils.isNotEmpty(map.get("name_en"))){
							sb.append("英文名：" + map.get("name_en") + "\n");
						}
						sb.append("中文名：" + map.get("name_cn") + "\n");
						sb.append("地址：" + map.get("address"));
						tvAddressInfo.setText(sb.toString());
						
						llAddressContent.setTag(index - 65);
						llAddressContent.setOnClickListener(new OnClickListener() {
							@Override
							public void onClick(View view) {
								// Attraction and assembly taps record different event keys, both
								// labelled with the product title.
								String imageSmall = "";
								if(CollectionUtils.isNotEmpty(dataBean.ViewImage_small)){
									imageSmall = dataBean.ViewImage_small.get(0);
								}
								
								if(map.get("type").equals("0")){
									MobclickAgent.onEvent(ctx, "product_detail_jingdian_addr_click_event", DataMgr.getEventLabelMap(dataBean.Title));
									TCAgent.onEvent(ctx, "product_detail_jingdian_addr_click_event", "产品详情景点地址的点击", DataMgr.getEventLabelMap(dataBean.Title));
								}else{
									MobclickAgent.onEvent(ctx, "product_detail_jihe_addr_click_event", DataMgr.getEventLabelMap(dataBean.Title));
									TCAgent.onEvent(ctx, "product_detail_jihe_addr_click_event", "产品详情集合地址的点击", DataMgr.getEventLabelMap(dataBean.Title));
								}
								
								Bundle b = new Bundle();
								b.putString("image_small", imageSmall);
								if(StringUtils.isNotEmpty(dataBean.Jh_Location))
								{
									b.putString("name_cn", dataBean.Location_Hint + ";" + dataBean.Jh_Location_Hint);
									b.putString("address", dataBean.Address + ";" + dataBean.Jh_Address);
									b.putString("location", dataBean.Location + ";" + dataBean.Jh_Location);
								}else{
									b.putString("name_cn", dataBean.Location_Hint);
									b.putString("address", dataBean.Address);
								    b.putString("location", dataBean.Location);
								}
							    b.putBoolean("showChar", true);
							    // The stored zero-based index tells the map page which entry was
							    // tapped.
							    b.putInt("index", (Integer)llAddressContent.getTag());
								UIHelper.startActivity(ctx, MapActivity.class, b);
							}
						});
						holder.llAddressContainer.addView(view);
						index++;
					}
				}
				
				convertView.setTag(holder);
			}else{
				DetailHolder holder = (DetailHolder) convertView.getTag();
			}
		} else if (type == IndexType.Fee) {
			if(convertView == null){
				FeeHolder holder = new FeeHolder();
				convertView = LayoutInflater.from(ctx).inflate(R.layout.adapter_product_detail_fee, parent, false);
				
				LinearLayout llFeeIncludeContainer = (LinearLayout) convertView.findViewById(R.id.llFeeIncludeContainer);
				// Fee-included and fee-excluded HTML are trimmed, so both fields must be non-null,
				// and rendered once into their containers; the holder carries no views, so a
				// reused view keeps its first rendering.
				new HtmlParseHelper(llFeeIncludeContainer, dataBean.FeeInclude.trim()).showHtmlContent();
				LinearLayout llFeeExcludeContainer = (LinearLayout) convertView.findViewById(R.id.llFeeExcludeContainer);
				new HtmlParseHelper(llFeeExcludeContainer, dataBean.FeeNotInclude.trim()).showHtmlContent();
				
				convertView.setTag(holder);
			}else{
				FeeHolder holder = (FeeHolder) convertView.getTag();
			}
		} else if (type == IndexType.Route) {
			if(convertView == null){
				RouteHolder holder = new RouteHolder();
				convertView = LayoutInflater.from(ctx).inflate(R.layout.adapter_product_detail_route, parent, false);

				LinearLayout llRouteContainer = (LinearLayout) convertView.findViewById(R.id.llRouteContainer);
				// The itinerary HTML is rendered once into the route container, the same way as
				// the fee row.
				new HtmlParseHelper(llRouteContainer, dataBean.TravelRoute.trim()).showHtmlContent();
				
				convertView.setTag(holder);
			}else{
				RouteHolder holder = (RouteHolder) convertView.getTag();
			}	
		}

		//预订须知
		else if (type == IndexType.PreOrder) {
			if(convertView == null){
				PreOrderHolder holder = new PreOrderHolder();
				convertView = LayoutInflater.from(ctx).inflate(R.layout.adapter_product_detail_preorder, parent, false);
				holder.tvReturnPolicy = (TextView) convertView.findViewById(R.id.tvReturnPolicy);

				LinearLayout llReminderContainer = (LinearLayout) convertView.findViewById(R.id.llReminderContainer);
				
				// Booking-notice HTML is rendered into the reminder container, and the refund
				// policy is set as plain text.
				new HtmlParseHelper(llReminderContainer, dataBean.TravelHint.trim()).showHtmlContent();
				
				holder.tvReturnPolicy.setText(dataBean.RefundText);
				
				convertView.setTag(holder);
			}else{
				PreOrderHolder holder = (PreOrderHolder) convertView.getTag();
			}
		} else {
			// Any remaining type, Empty included, becomes a blank placeholder view.
			if(convertView == null){
				GroupEmptyHolder holder = new GroupEmptyHolder();
				convertView = new View(ctx);
				convertView.setTag(holder);
			}
		}
		
		return convertView;
	}
	
	/**
	 * Draws text onto a copy of a drawable resource for use as a map marker. The decoded bitmap is
	 * copied as a mutable ARGB_8888 bitmap because a Canvas can only draw into a mutable one. The
	 * text is white bold sans-serif at 26 px, centred horizontally; the y coordinate is the
	 * baseline, so the glyphs sit just above the vertical middle.
	 */
	public BitmapDrawable writeOnDrawable(int drawableId, String text){
		Bitmap bm = BitmapFactory.decodeResource(ctx.getResources(), drawableId).copy(Bitmap.Config.ARGB_8888, true);
		Paint paint = new Paint();
		Typeface font = Typeface.create(Typeface.SANS_SERIF, Typeface.BOLD);
		paint.setTypeface(font);
		paint.setStyle(Style.FILL);
		paint.setColor(Color.WHITE);
		paint.setTextAlign(Align.CENTER);
		paint.setTextSize(26);
		Canvas canvas = new Canvas(bm);
		canvas.drawText(text, bm.getWidth()/2, bm.getHeight()/2, paint);
		// Passing the resources gives the drawable the display's target density.
		return new BitmapDrawable(ctx.getResources(), bm);
	}

	static class DateHolder {
		LinearLayout llShooseDate, llDateContainer;
	}

	/**
	 * View references for the detail row, stored as the row's tag.
	 */
	static class DetailHolder {
		TextView  tvProductDes, tvTrafficMemo, tvRecommendWord, tvRecommendWordTitle;
		MapView mapView;
		LinearLayout llTrafficMemoTitleContainer, llTabContainer, llAddressContainer;
	}

	static class FeeHolder {
		TextView tvFeeInclude, tvFeeExclude;
	}

	static class PreOrderHolder {
		TextView tvReminder, tvReturnPolicy;
	}

	static class RouteHolder {
		TextView tvRoute;
	}

	static class GroupEmptyHolder {
	}

	/**
	 * Views of one video row, stored as the tag so recycled rows skip the lookups.
	 */
	static class VideoHolder {
		ImageView ivPicture;
		TextView tvTitle,tvAddNum;
		LinearLayout llLivePlay;
		View viewline,viewBg;
		View viewlinefull,viewlinetop,viewlinebottom;
	}

	/**
	 * Values returned by getItemViewType and tested in getView; positions 0, 1 and 2 always yield
	 * Top, video and Detail.
	 */
	public interface IndexType {
		// 页面类型索引
		int Top = 0;// 上面内容
		int video = 1;

		int Detail = 2;

		int Fee = 3;// 费用说明

		int Route = 4;// 行程概要

		int PreOrder = 5;// 预定须知

		int Empty = 6;// 空行

	}

	/**
	 * Header-row views, looked up once when the row is inflated and stored as its tag.
	 */
	public static class TopHolder {
		public LinearLayout llKillTime;
		public TextView tvKillTime,tvProductPrice,tvKillPrice;
		public TextView tvHour,tvMinute,tvSecond;
		
		public TextView tvLanguage, tvNumber, tvType;

		public TextView tvTitle, tvPrice, tvOldPrice, tvOldPriceTitle;
		TextView tvTotalCoupon, tvFundValue, tvReturnValue, tvReduceValue, tvZXValue;
		TextView tvSaleNum;
		TextView tvShowInfo;
		LinearLayout llCouponContainer, llFundContainer,llReturnContainer, llReduceContainer,llZhuanXiang;
		LinearLayout llPriceInfo;
		RelativeLayout llTagContainer;
		LinearLayout llSecondConfirme;
		ImageView ivSecondConfirme;
		TextView tvSecondConfirme,tvSecondTitle;
		
		ImageView ivContentArrow,ivArrow;
		
		LinearLayout llContent,llContent1,llContainer,llContainer1;
		
		LinearLayout llProductComment, llComment, llComment1, llRatingBar, llRatingBar1, llRelatedVideo;
		RoundImageView ivCommentHead, ivCommentHead1;
		TextView tvCommentData, tvCommentData1;
		TextView tvCommentName, tvCommentName1;
		TextView tvCommentDate, tvCommentDate1;
		MyGridView gvComment, gvComment1;
		TextView tvMoreComment;
		
		View fundSpliteLine,returnSpliteLine,reduceSpliteLine,zxSpliteLine,tagSpliteLine,spliteLine;
		
		LinearLayout llShare;
	}

	/**
	 * Callback carrying a selected date's name; the public dateListener field holds an
	 * implementation.
	 */
	public static interface OutDateListener {
		void selectDate(String lunarName);
	}
	
	public class ViewWebViewImage{
		@JavascriptInterface
	    public void callback(String url) {
			MobclickAgent.onEvent(ctx, "product_detail_big_image_click_event", DataMgr.getEventLabelMap());
			TCAgent.onEvent(ctx, "product_detail_big_image_click_event", "商品详情商品大图的点击", DataMgr.getEventLabelMap());
			List<String> imageList = new ArrayList<String>();
			imageList.add(url);
			Bundle b = new Bundle();
			b.putSerializable("data", (Serializable) imageList);
			b.putString("title", "");
			b.putInt("index", 0);
			UIHelper.startActivity(ctx, ViewBigImageActivity.class, b);
	    }
	}
	
	

	
	/**
	 * Configures and shows the one-key share sheet for the product. Default title, link and text
	 * come from the bean, with HTML stripped by Html.fromHtml; the customise callback then
	 * rewrites the text per platform, and the action listener reports results through mHandler.
	 */
	private void showShare() {
		ShareSDK.initSDK(ctx);
		OnekeyShare oks = new OnekeyShare();
		// Authorisation goes through the SDK's web flow instead of an installed client's single
		// sign-on.
		oks.disableSSOWhenAuthorize();
		oks.setTitle(dataBean.Title);
		oks.setTitleUrl(dataBean.PartakeUrl);
		// The editor text is preferred and the product body is the fallback.
		if (StringUtils.isNotEmpty(dataBean.EditorWord)) {
			oks.setText(Html.fromHtml(dataBean.EditorWord).toString());
		} else {
			oks.setText(Html.fromHtml(dataBean.TravelBody).toString());
		}
		// Without a share image a fixed default image URL is used; the Weibo branch below repeats
		// the same choice.
		if (StringUtils.isNotEmpty(dataBean.Share_Image_Url)) {
			oks.setImageUrl(dataBean.Share_Image_Url);
		} else {
			oks.setImageUrl("http://www.travel.example/content/images/appshare.png");
		}
		oks.setUrl(dataBean.PartakeUrl);
		oks.setSite(dataBean.Title);
		oks.setSiteUrl(dataBean.PartakeUrl);
		oks.setComment(dataBean.Title);

		oks.setShareContentCustomizeCallback(new ShareContentCustomizeCallback() {

			@Override
			public void onShare(Platform platform, ShareParams paramsToShare) {

				// Weibo gets the link followed by the title, cut to 140 characters plus "..." (a
				// 150-character text becomes 143), and the separate URL field is cleared.
				if (SinaWeibo.NAME.equals(platform.getName())) {
					String content = dataBean.PartakeUrl + " " + dataBean.Title;
					if (content.length() > 140) {
						content = content.substring(0, 140) + "...";
					}
					paramsToShare.setText(content);
					paramsToShare.setUrl(null);
					if (StringUtils.isNotEmpty(dataBean.Share_Image_Url)) {
						paramsToShare.setImageUrl(dataBean.Share_Image_Url);
					} else {
						paramsToShare.setImageUrl("http://www.travel.example/content/images/appshare.png");

					}

				} else {
					// Other platforms get the HTML text without image tags, cut to 45 characters
					// plus "..."; QZone and WechatMoments receive no text at all.
					String content;
					if (StringUtils.isNotEmpty(dataBean.EditorWord)) {
						content = shareText(dataBean.EditorWord);
					} else {
						content = shareText(dataBean.TravelBody);
					}
					if (content.length() > 45) {
						content = content.substring(0, 45) + "...";
					}
					if (!platform.getName().equals("QZone") && !platform.getName().equals("WechatMoments")) {
						paramsToShare.setText(content);
					} else {
						paramsToShare.setText(null);
					}
				}
			}
		});

		oks.setCallback(new PlatformActionListener() {

			@Override
			public void onError(Platform platform, int errorCode, Throwable t) {
				// A Weibo error removes the stored account, so the next Weibo share has to
				// authorise again.
				if (SinaWeibo.NAME.equals(platform.getName())) {
					platform.removeAccount(true);
				}

				// The error event runs on the handler's thread; its label joins the platform name,
				// the error code and the throwable.
				mHandler.post(new Runnable() {

					@Override
					public void run() {
						String error = platform.getName() + errorCode + " error=" + t.toString();
						MobclickAgent.onEvent(ctx.getApplicationContext(), "product_share_error_event", DataMgr.getEventLabelMap(error));
						TCAgent.onEvent(ctx, "product_share_error_event", "商品分享失败", DataMgr.getEventLabelMap(error));
					}
				});
			}

			@Override
			public void onComplete(Platform platform, int code, HashMap<String, Object> data) {
				// A success toast appears only for Weibo, QZone and WechatMoments, while the
				// completion event below is recorded for every platform.
				if (SinaWeibo.NAME.equals(platform.getName()) || (platform.getName().equals("QZone") || (platform.getName().equals("WechatMoments")))) {
					mHandler.post(new Runnable() {

						@Override
						public void run() {
							Toast.makeText(ctx, "分享成功", Toast.LENGTH_SHORT).show();
						}
					});
				}

				mHandler.post(new Runnable() {

					@Override
					public void run() {
						MobclickAgent.onEvent(ctx.getApplicationContext(), "product_share_complete_event", DataMgr.getEventLabelMap());
						TCAgent.onEvent(ctx, "product_share_complete_event", "商品分享成功", DataMgr.getEventLabelMap());
					}
				});
			}

			// Cancelling does nothing.
			@Override
			public void onCancel(Platform arg0, int arg1) {
			}
		});
		oks.show(ctx);
	}

	/**
	 * Returns the plain text of an HTML fragment with every img tag removed. Tags are found with a
	 * lazy pattern that ends at />, ></img> or the first >; each is replaced by a marker, the text
	 * is split on it and the pieces are joined again, and Html.fromHtml strips the remaining
	 * markup and decodes entities. "Hi<img src="p.png"/>there" yields "Hithere".
	 */
	private String shareText(String text) {
		String content = "";

		List<String> textList = new ArrayList<String>();
		List<String> imageList = new ArrayList<String>();

		List<String> imgTagList = new ArrayList<String>();

		// 定义需要的正则表达式
		Pattern pattern = Pattern.compile("<(img|IMG)(.*?)(/>|></img>|>)");
		// Greedy within a single tag: it runs from src=" to the last quote in that tag.
		Pattern pattern2 = Pattern.compile("src=\".*\"");

		Matcher matcher = pattern.matcher(text);
		while (matcher.find()) {
			String imgTag = matcher.group();
			Matcher matcher2 = pattern2.matcher(imgTag);

			if (matcher2.find()) {
				String src = matcher2.group();
				if (StringUtils.isNotEmpty(src)) {
					// Skips the five characters of src=" and stops at the next quote, so
					// src="a.jpg" alt="x" gives a.jpg.
					int index = src.indexOf("\"", 5);
					String url = src.substring(5, index);

					imageList.add(url);
				}
			}
			imgTagList.add(imgTag);
		}

		String source = text;

		if (imgTagList.size() > 0) {
			for (String string : imgTagList) {
				// String.replace swaps every literal occurrence, so repeated identical tags are
				// all replaced on the first pass.
				source = source.replace(string, "<@>");
			}
			// split drops trailing empty pieces, which does not change the joined result.
			String[] array = source.split("<@>");

			textList.addAll(Arrays.asList(array));
		} else {
			textList.add(source);
		}

		for (int i = 0; i < textList.size(); i++) {
			content += textList.get(i).toString();
		}

		return Html.fromHtml(content).toString();
	}

}
