/*
 * Builds the scrolling product-detail page as a list adapter over one ProductDetailBean, which
 * must be set with setDataList before the list asks for rows. getCount and getItemViewType map
 * each list position to a fixed section (header, comment summary, dates, one row per video, detail
 * with map, fees, route, booking notes), and getView inflates and binds that section's layout.
 * Section content is bound only when a row is first inflated; a recycled convertView is returned
 * with what it already shows. Clicks leave the adapter through dateListener, tabListenr (handed to
 * the tab strip built in the detail row) and activities started with UIHelper.startActivity.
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
import android.graphics.Typeface;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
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
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.gf.rruu.R;
import com.gf.rruu.activity.CommentListActivity;
import com.gf.rruu.activity.MapActivity;
import com.gf.rruu.activity.VideoDetailActivity_V2;
import com.gf.rruu.activity.ViewBigImageActivity;
import com.gf.rruu.bean.CouponBean;
import com.gf.rruu.bean.ProductDetailBean;
import com.gf.rruu.common.HtmlParseHelper;
import com.gf.rruu.common.UIHelper;
import com.gf.rruu.dialog.ProductDetailCouponDialog;
import com.gf.rruu.dialog.ProductDetailTextDialog;
import com.gf.rruu.map.CustomMarker;
import com.gf.rruu.map.GoogleChinaTileSource;
import com.gf.rruu.mgr.DataMgr;
import com.gf.rruu.utils.CollectionUtils;
import com.gf.rruu.utils.StringUtils;
import com.gf.rruu.view.CCTabView;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.third.view.allen.DeleteLineTextView;
import com.third.view.banner.CBPageAdapter;
import com.third.view.banner.CBViewHolderCreator;
import com.third.view.banner.ConvenientBanner;
import com.third.view.tag.ProductDetailTagListView;
import com.third.view.tag.Tag;

import java.io.InputStream;
import java.io.Serializable;
import java.net.URL;
import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.osmdroid.api.IMapController;
import org.osmdroid.util.GeoPoint;
import org.osmdroid.views.MapView;
import org.osmdroid.views.overlay.ItemizedIconOverlay;
import org.osmdroid.views.overlay.OverlayItem;

/**
 * The adapter keeps the context and bean for its lifetime, and publishes the tab strip and the
 * open coupon dialog as public fields so the hosting screen can reach them.
 */
@SuppressLint("JavascriptInterface")
public class ProductDetailAdapter_V2 extends BaseAdapter {
	
	/**
	 * Used for inflation, resources, dialogs and starting activities from click handlers.
	 */
	private Context ctx;
	/**
	 * Read by every row, so getCount and getView fail with a NullPointerException if this is still
	 * null.
	 */
	private ProductDetailBean dataBean; 
	/**
	 * Null until the detail row is inflated; each inflation of that row replaces it with a new tab
	 * strip.
	 */
	public CCTabView tab;
	/**
	 * Receives a chosen departure date: the full date string when a date label is tapped, or null
	 * from the general "choose date" row.
	 */
	public interface OutDateListener{
		public void selectDate(String date);
	}
	public OutDateListener dateListener;
	/**
	 * Stored here and attached to the tab strip when the detail row is created, so it must be set
	 * before that row is first shown to take effect.
	 */
	private CCTabView.CCTabViewListener tabListenr;
	/**
	 * Set while the coupon dialog is showing and reset to null by its dismiss listener, so a
	 * non-null value means a dialog is open.
	 */
	public ProductDetailCouponDialog dialog;
	public ProductDetailAdapter_V2(Context ctx){
		this.ctx = ctx;
	}

	/**
	 * Only replaces the bean; the list is not told to refresh here.
	 */
	public void setDataList(ProductDetailBean dataList) {
		this.dataBean = dataList;
	}
	
	public void setTabListenr(CCTabView.CCTabViewListener listener){
		this.tabListenr = listener;
	}

	/**
	 * Without videos there are eight rows, one per IndexType value from Top to PreOrder; with n
	 * videos the single video slot grows to n rows, giving 7 + n (for example 3 videos give 10
	 * rows).
	 */
	@Override
	public int getCount() {
		if(CollectionUtils.isNotEmpty(dataBean.video)){
			return 7+ dataBean.video.size();
		}else{
			return 8;
		}
	}

	@Override
	public Object getItem(int position) {
		return null;
	}

	@Override
	public long getItemId(int position) {
		return position;
	}
	
	/**
	 * Reports more types than getItemViewType produces, which the framework accepts as long as
	 * every returned type is below this count.
	 */
	@Override
	public int getViewTypeCount() {
		return 10;
	}
	
	/**
	 * Positions before the video slot map to themselves. With videos, positions inside the video
	 * run collapse to IndexType.video and later positions shift back by size - 1. Example with 3
	 * videos: positions 3, 4, 5 give type 3, position 6 gives 6 - 2 = 4 (Detail) and position 9
	 * gives 7 (PreOrder).
	 */
	@Override
	public int getItemViewType(int position) {
		if(position>=IndexType.video  && CollectionUtils.isNotEmpty(dataBean.video)){
			if(position<(IndexType.video+dataBean.video.size())){
				position = IndexType.video;
			}else{
				// Shifting by size - 1 rather than size keeps the single video type slot in the
				// numbering.
				position = position - (dataBean.video.size()-1);
			}
		}
		return position;
	}

	/**
	 * Each branch returns either the section's inflated layout or a bare View when the section has
	 * no data; the view's type is fixed by getItemViewType, so a recycled view always comes from
	 * the same branch.
	 */
	@SuppressLint("InflateParams")
	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		
		// The original position stays in use by the video branch to pick which video it shows.
		int type = getItemViewType(position);
		if(type == IndexType.Top){
			// All header binding happens only on first inflation.
			if (convertView == null) {
				final TopHolder _holder = new TopHolder();
				convertView = LayoutInflater.from(ctx).inflate(R.layout.adapter_product_detail_top_v2, parent, false);
				
				_holder.imageBanner = (ConvenientBanner) convertView.findViewById(R.id.imageBanner);
				_holder.tvPageIndex = (TextView) convertView.findViewById(R.id.tvPageIndex);
				_holder.rlImageContainer = (RelativeLayout) convertView.findViewById(R.id.rlImageContainer);
				
				_holder.tvProductNumber = (TextView) convertView.findViewById(R.id.tvProductNumber);
				_holder.tvTitle = (TextView) convertView.findViewById(R.id.tvTitle);
				_holder.ProductTag = (ProductDetailTagListView) convertView.findViewById(R.id.ProductTag);
				_holder.tvPrice = (TextView) convertView.findViewById(R.id.tvPrice);
				_holder.tvOldPrice = (TextView) convertView.findViewById(R.id.tvOldPrice);
				_holder.tvCity = (TextView) convertView.findViewById(R.id.tvCity);
				_holder.tvType = (TextView) convertView.findViewById(R.id.tvType);
				_holder.tvLanguage = (TextView) convertView.findViewById(R.id.tvLanguage);
				
				_holder.llCouponContainer = (LinearLayout) convertView.findViewById(R.id.llCouponContainer);
				_holder.llFundContainer = (LinearLayout) convertView.findViewById(R.id.llFundContainer);
				_holder.llReturnContainer = (LinearLayout) convertView.findViewById(R.id.llReturnContainer);
				_holder.llReduceContainer = (LinearLayout) convertView.findViewById(R.id.llReduceContainer);
				_holder.fundSpliteLine = convertView.findViewById(R.id.fundSpliteLine);
				_holder.returnSpliteLine = convertView.findViewById(R.id.returnSpliteLine);
				_holder.reduceSpliteLine = convertView.findViewById(R.id.reduceSpliteLine);
				_holder.tvCoupon1 = (TextView) convertView.findViewById(R.id.tvCoupon1);
				_holder.tvCoupon2 = (TextView) convertView.findViewById(R.id.tvCoupon2);
				_holder.tvHaveMore = (TextView) convertView.findViewById(R.id.tvHaveMore);
				_holder.tvTotalCoupon = (TextView) convertView.findViewById(R.id.tvTotalCoupon);
				_holder.tvFundValue = (TextView) convertView.findViewById(R.id.tvFundValue);
				_holder.tvReturnValue = (TextView) convertView.findViewById(R.id.tvReturnValue);
				_holder.tvReduceValue = (TextView) convertView.findViewById(R.id.tvReduceValue);
				_holder.tvCheapMoney = (TextView) convertView.findViewById(R.id.tvCheapMoney);
				_holder.ivMobile = (ImageView) convertView.findViewById(R.id.ivMobile);
				
				// The banner reports zero-based page indices, so the counter shows index + 1 over
				// the total, e.g. page index 2 of 5 images shows "3/5".
				_holder.imageBanner.pageListener = new ConvenientBanner.PageChangedListener(){
					@Override
					public void onChanged(int index){
						_holder.tvPageIndex.setText((index+1)+"/"+dataBean.ViewImage_small.size());
					}
				};
				// Initial text before the banner reports any change; it reads "1/0" when there are
				// no images.
				_holder.tvPageIndex.setText(1+"/"+CollectionUtils.getSize(dataBean.ViewImage_small));
				// Pages are only set up when the bean has small images.
				setImageBanner(_holder.imageBanner);
				_holder.tvProductNumber.setText(dataBean.TravelID);
				_holder.tvTitle.setText(dataBean.Title);
				// Tag ids follow insertion order, so the tags get ids 0 and 1 when both apply.
				List<Tag> mTags = new ArrayList<Tag>();
				if(StringUtils.isNotEmpty(dataBean.IsBigSale)){
					Tag tag = new Tag();
					tag.setId(mTags.size());
					tag.setChecked(true);
					tag.setTitle(dataBean.IsBigSale);
					mTags.add(tag);
				}
				// The confirm tag is added only for the exact value "1".
				if(StringUtils.isNotEmpty(dataBean.IsConfirm) && dataBean.IsConfirm.equals("1")){
					Tag tag = new Tag();
					tag.setId(mTags.size());
					tag.setChecked(true);
					tag.setTitle("立即出票");
					mTags.add(tag);
				}
				
				if(mTags.size()>0){
					_holder.ProductTag.setTags(mTags);
					_holder.ProductTag.setVisibility(View.VISIBLE);
				}else{
					_holder.ProductTag.setVisibility(View.GONE);
				}
				
				_holder.tvPrice.setText("¥"+dataBean.Now_Price);
				
				// The struck-through original price is shown only when the current price is lower;
				// if either price does not parse, the old-price view keeps its layout-defined
				// visibility and line state.
				try{
					float nowPrice = Float.parseFloat(dataBean.Now_Price);
					float orgPrice = Float.parseFloat(dataBean.Org_Price);
					if(nowPrice>=orgPrice){
						((DeleteLineTextView)_holder.tvOldPrice).setShowDeleteLine(false);
						_holder.tvOldPrice.setVisibility(View.INVISIBLE);
					}else{
						((DeleteLineTextView)_holder.tvOldPrice).setShowDeleteLine(true);
						_holder.tvOldPrice.setVisibility(View.VISIBLE);
					}
				}catch(NumberFormatException e){
					e.printStackTrace();
				}
				// The text is set whether or not the view is visible.
				_holder.tvOldPrice.setText("¥"+dataBean.Org_Price);
				
				if(StringUtils.isNotEmpty(dataBean.CityName)){
					_holder.tvCity.setText("城市："+dataBean.CityName);
				}
				if(StringUtils.isNotEmpty(dataBean.PreOrderName)){
					_holder.tvType.setText("类型："+dataBean.PreOrderName);
				}
				if(StringUtils.isNotEmpty(dataBean.Language)){
					_holder.tvLanguage.setText("语言："+dataBean.Language);
				}
				// A positive app-only saving shows the text and the phone icon together; zero,
				// negative or unparsable values hide both.
				try{
					float appPrice = Float.parseFloat(dataBean.App_Price);
					if(appPrice>0){
						_holder.tvCheapMoney.setVisibility(View.VISIBLE);
						_holder.ivMobile.setVisibility(View.VISIBLE);
						_holder.tvCheapMoney.setText("比pc端便宜¥"+dataBean.App_Price);
					}else{
						_holder.tvCheapMoney.setVisibility(View.GONE);
						_holder.ivMobile.setVisibility(View.GONE);
					}
				}catch(Exception e){
					_holder.tvCheapMoney.setVisibility(View.GONE);
					_holder.ivMobile.setVisibility(View.GONE);
				}
				
				//处理优惠券
				int coupon_count = CollectionUtils.getSize(dataBean.coupons);
				// Each divider line is shown together with the block above it: fundSpliteLine with
				// coupons, returnSpliteLine with the fund row and reduceSpliteLine with the
				// cash-back row.
				if(coupon_count == 0){
					_holder.llCouponContainer.setVisibility(View.GONE);
					_holder.fundSpliteLine.setVisibility(View.GONE);
				}else{
					_holder.llCouponContainer.setVisibility(View.VISIBLE);
					_holder.fundSpliteLine.setVisibility(View.VISIBLE);
				}
				
				// Only the first two coupons are rendered inline; type_id "0" builds a rate text
				// (with a cap when dis_money is not zero), "1" a voucher amount and "2" a
				// minimum-spend threshold, while other type_ids leave the text as inflated.
				if(coupon_count>0){
					CouponBean bean = dataBean.coupons.get(0);
					// type_id must be non-null here, or equals throws.
					if(bean.type_id.equals("0")){
						//type_id = 0：折扣
						String temp = StringUtils.removeMoneyPoint(bean.dis_money);
						if(temp.equals("0")){
							_holder.tvCoupon1.setText(bean.dis_rate+"折");
						}else{
							String text = bean.dis_rate + "折最高减¥"+temp;
							_holder.tvCoupon1.setText(text);
						}
					}else if(bean.type_id.equals("1")){
						//type_id = 1：抵用券
						String text = "¥"+ StringUtils.removeMoneyPoint(bean.dis_money) +"抵用券";
						_holder.tvCoupon1.setText(text);
					}else if(bean.type_id.equals("2")){
						//type_id = 2：满额可用
						String text = "满¥"+ StringUtils.removeMoneyPoint(bean.max_money) ;
						_holder.tvCoupon1.setText(text + "可用");
					}
				}
				// With exactly one coupon the second text view is hidden; with none the whole
				// container is already gone.
				if(coupon_count>1){
					CouponBean bean = dataBean.coupons.get(1);
					if(bean.type_id.equals("0")){
						//type_id = 0：折扣
						String temp = StringUtils.removeMoneyPoint(bean.dis_money);
						if(temp.equals("0")){
							_holder.tvCoupon2.setText(bean.dis_rate+"折");
						}else{
							String text = bean.dis_rate + "折最高减¥"+temp;
							_holder.tvCoupon2.setText(text);
						}
					}else if(bean.type_id.equals("1")){
						//type_id = 1：抵用券
						String text = "¥"+ StringUtils.removeMoneyPoint(bean.dis_money) +"抵用券";
						_holder.tvCoupon2.setText(text);
					}else if(bean.type_id.equals("2")){
						//type_id = 2：满额可用
						String text = "满¥"+ StringUtils.removeMoneyPoint(bean.max_money) ;
						_holder.tvCoupon2.setText(text + "可用");
					}
				}else{
					_holder.tvCoupon2.setVisibility(View.GONE);
				}
				// More than two coupons shows the "more" marker, and the total is always written
				// even when the container is hidden.
				if(coupon_count>2){
					_holder.tvHaveMore.setVisibility(View.VISIBLE);
				}else{
					_holder.tvHaveMore.setVisibility(View.GONE);
				}
				_holder.tvTotalCoupon.setText("共"+ coupon_count +"张");
				
				//基金
				try{
					// Same show/hide rule as the app price: only a parsed value above zero shows
					// the fund row and the divider below it.
					float use_fund = Float.parseFloat(dataBean.Use_Fund);
					if(use_fund>0){
						_holder.llFundContainer.setVisibility(View.VISIBLE);
						_holder.returnSpliteLine.setVisibility(View.VISIBLE);
						_holder.tvFundValue.setText("本产品可使用旅游基金，最高可减¥"+ dataBean.Use_Fund);
					}else{
						_holder.llFundContainer.setVisibility(View.GONE);
						_holder.returnSpliteLine.setVisibility(View.GONE);
					}
				}catch(Exception e){
					_holder.llFundContainer.setVisibility(View.GONE);
					_holder.returnSpliteLine.setVisibility(View.GONE);
				}

				//返现
				try{
					// Controls the cash-back row and reduceSpliteLine the same way the fund block
					// controls its own.
					float use_fund = Float.parseFloat(dataBean.Get_Fund);
					if(use_fund>0){
						_holder.llReturnContainer.setVisibility(View.VISIBLE);
						_holder.reduceSpliteLine.setVisibility(View.VISIBLE);
						_holder.tvReturnValue.setText("出行后立写立返，最高返现¥"+ dataBean.Get_Fund);
					}else{
						_holder.llReturnContainer.setVisibility(View.GONE);
						_holder.reduceSpliteLine.setVisibility(View.GONE);
					}
				}catch(Exception e){
					_holder.llReturnContainer.setVisibility(View.GONE);
					_holder.reduceSpliteLine.setVisibility(View.GONE);
				}

				// The bargain row has no divider of its own, so when it is hidden the lowest
				// divider still visible is removed to avoid a trailing line. Example: coupons and
				// fund present, no cash-back, no bargain text: reduceSpliteLine is already gone,
				// so returnSpliteLine is hidden and only fundSpliteLine stays.
				if(StringUtils.isNotEmpty(dataBean.Wx_Kj_Short)){
					_holder.llReduceContainer.setVisibility(View.VISIBLE);
					_holder.tvReduceValue.setText(dataBean.Wx_Kj_Short);
				}else{
					_holder.llReduceContainer.setVisibility(View.GONE);
					if(_holder.reduceSpliteLine.getVisibility() == View.VISIBLE){
						_holder.reduceSpliteLine.setVisibility(View.GONE);
					}else if(_holder.returnSpliteLine.getVisibility() == View.VISIBLE){
						_holder.returnSpliteLine.setVisibility(View.GONE);
					}else if(_holder.fundSpliteLine.getVisibility() == View.VISIBLE){
						_holder.fundSpliteLine.setVisibility(View.GONE);
					}
				}
				// The dialog height is computed from the coupon count before creating the dialog.
				_holder.llCouponContainer.setOnClickListener(new OnClickListener() {
					@Override
					public void onClick(View v) {
						int count = CollectionUtils.getSize(dataBean.coupons);
						int title_height = 100;
						int item_height = 70;
						int max_show = 4;
						int max_height = 295;
						
						// Fewer than four coupons size the list to fit, 70 per item plus 5 between
						// items; four or more cap it at 295. Examples: 2 coupons give 2*70 + 5 +
						// 100 = 245, 3 give 210 + 10 + 100 = 320, and 6 give 295 + 100 = 395.
						int height = (count<max_show ? (count*item_height + (count-1)*5 ) : max_height ) + title_height ;
						
						dialog = new ProductDetailCouponDialog(ctx, dataBean.coupons, height);
						dialog.show();
						// The lambda parameter shadows the field, so the outer instance is named
						// explicitly to clear the field on dismiss.
						dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
							@Override
							public void onDismiss(DialogInterface dialog) {
								ProductDetailAdapter_V2.this.dialog = null;
							}
						});
					}
				});
				
				_holder.llFundContainer.setOnClickListener(new OnClickListener() {
					@Override
					public void onClick(View v) {
						String title = "旅游基金";
						String content = "在您购买任游产品时，凡有“基金”标识的产品都可使用旅游基金进行抵扣，而您可以通过注册、下载并评价APP、参加任游送基金类活动等方式多种方式获得旅游基金。";
						ProductDetailTextDialog dialog = new ProductDetailTextDialog(ctx, title, content);
						dialog.show();
					}
				});
				// The message embeds Get_Fund as read at click time.
				_holder.llReturnContainer.setOnClickListener(new OnClickListener() {
					@Override
					public void onClick(View v) {
						String title = "游记返现";
						String content = "参与任游游记活动，在蚂蜂窝or穷游游记中写一段你在任游预订的一个或多个游玩项目的经历体验，立写立返，奖金可叠加，最高可返"+dataBean.Get_Fund+"元现金。";
						ProductDetailTextDialog dialog = new ProductDetailTextDialog(ctx, title, content);
						dialog.show();
					}
				});
				// Shows the long bargain text; the short text was used for the row itself.
				_holder.llReduceContainer.setOnClickListener(new OnClickListener() {
					@Override
					public void onClick(View v) {
						String title = "微信砍价";
						String content = dataBean.Wx_Kj_Long;
						ProductDetailTextDialog dialog = new ProductDetailTextDialog(ctx, title, content);
						dialog.show();
					}
				});
				// The image area uses a 1.8:1 width-to-height ratio, rounded to nearest; a
				// 1080-pixel-wide screen gives 1080/1.8 + 0.5 = 600.5, truncated to 600.
				int screenWidth = DataMgr.screenWidth;
				int height = (int) (screenWidth/1.8f+0.5);
				LinearLayout.LayoutParams param = new LinearLayout.LayoutParams(screenWidth, height);
				_holder.rlImageContainer.setLayoutParams(param);
				// The holder is stored so a recycled header can be recognised, though nothing in
				// it is rebound later.
				convertView.setTag(_holder);
			}
			else {
				// A recycled header is returned unchanged.
				final TopHolder _holder = (TopHolder) convertView.getTag();
			}
		}
		else if(type == IndexType.Comment){
			// Without comments the row is a bare View, which then becomes the convertView offered
			// for this type.
			if(CollectionUtils.isNotEmpty(dataBean.comments)){
				if (convertView == null) {
					final CommentHolder _holder = new CommentHolder();
					convertView = LayoutInflater.from(ctx).inflate(R.layout.adapter_product_detail_comment, parent, false);
					
					_holder.llRatingBar = (LinearLayout) convertView.findViewById(R.id.llRatingBar);
					_holder.tvComment = (TextView) convertView.findViewById(R.id.tvComment);
					_holder.tvMoreComment = (TextView) convertView.findViewById(R.id.tvMoreComment);
					_holder.tvScore = (TextView) convertView.findViewById(R.id.tvScore);
					_holder.tvUserName = (TextView) convertView.findViewById(R.id.tvUserName);
					_holder.ivUserHead = (ImageView) convertView.findViewById(R.id.ivUserHead);
					_holder.llShowAllComment = (LinearLayout) convertView.findViewById(R.id.llShowAllComment);
					
					// A point that is not numeric counts as 0, like the score parse further down.
					if(parsePoint(dataBean.DaoDaoPoint.point)>0){
						_holder.llRatingBar.setVisibility(View.VISIBLE);
						// Five star images are built; each is 11 dp, converted with the screen
						// density and rounded. Star i is full when i + 0.5 is below the point,
						// uses ty_xingxing3 when only i is below it, and ty_xingxing2 otherwise.
						// Example for 3.3: stars 0 to 2 are full, star 3 uses ty_xingxing3 (3.5 is
						// not below 3.3, 3 is), star 4 uses ty_xingxing2.
						for (int i = 0; i < 5; i++) {
							ImageView iv = new ImageView(ctx);
							LinearLayout.LayoutParams p = new LinearLayout.LayoutParams((int) (11 * DataMgr.screenDensity + 0.5), (int) (11* DataMgr.screenDensity + 0.5));
							iv.setScaleType(ImageView.ScaleType.CENTER_INSIDE);
							iv.setLayoutParams(p);
							_holder.llRatingBar.addView(iv);
							// This parse cannot fail here because parsePoint has already returned
							// a positive number for the same string.
							if (i + 0.5 < Float.valueOf(dataBean.DaoDaoPoint.point)) {
								iv.setImageResource(R.drawable.ty_xingxing1);
							}else {
								if (i < Float.valueOf(dataBean.DaoDaoPoint.point)) {
									iv.setImageResource(R.drawable.ty_xingxing3);
								} else {
									iv.setImageResource(R.drawable.ty_xingxing2);
								}
							}
						}
					}else{
						_holder.llRatingBar.setVisibility(View.INVISIBLE);
					}
					_holder.tvMoreComment.setText("更多评价("+dataBean.comments_num+")");
					
					StringBuffer sb = new StringBuffer();
					// An unparsable point leaves the score at 0, which shows "0.0分" with no level
					// word.
					float score = 0;
					try{
						score= Float.parseFloat(dataBean.DaoDaoPoint.point);
					}catch(NumberFormatException e){
						e.printStackTrace();
					}
					sb.append(score+"分");
					String level = "";
					// Levels step every half point with upper bounds inclusive: 4.6 gives 超赞,
					// exactly 4.5 gives 很棒, and 3.0 or below gives no level.
					if(score>4.5){
						level = "超赞";
					}else if(score>4.0 && score<=4.5){
						level = "很棒";
					}else if(score>3.5 && score<=4.0){
						level = "好";
					}else if(score>3.0 && score<=3.5){
						level = "不错";
					}
					if(StringUtils.isNotEmpty(level)){
						sb.append("   "+level);
						SpannableStringBuilder builder = new SpannableStringBuilder(sb.toString()); 
				        ForegroundColorSpan fColor = new ForegroundColorSpan(ctx.getResources().getColor(R.color.gray_999999));
						// The level word is greyed and set to 12 dp; its start is found with
						// indexOf in the text, e.g. "4.6分   超赞" puts it at index 7.
						int index = sb.toString().indexOf(level);
				        builder.setSpan(fColor,  index , index + level.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
				        AbsoluteSizeSpan textSize = new AbsoluteSizeSpan(12,true);
				        builder.setSpan(textSize,  index , index + level.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
				        _holder.tvScore.setText(builder);
					}else{
						_holder.tvScore.setText(sb.toString());
					}
					
					if(CollectionUtils.isNotEmpty(dataBean.comments)){
						ImageLoader.getInstance().displayImage(dataBean.comments.get(0).UserFace, _holder.ivUserHead, DataMgr.options);
						_holder.tvUserName.setText(dataBean.comments.get(0).UserName);
						_holder.tvComment.setText(dataBean.comments.get(0).Comment.text);
					}else{
						_holder.tvUserName.setVisibility(View.INVISIBLE);
						_holder.tvComment.setVisibility(View.INVISIBLE);
					}
					
					// Tapping anywhere in the comment summary opens the full list for this
					// product, with type_id "1".
					convertView.setOnClickListener(new OnClickListener() {
						@Override
						public void onClick(View arg0) {
							Bundle bundle = new Bundle();
							bundle.putString("target_id", dataBean.TravelID);
							bundle.putString("type_id", "1");
							UIHelper.startActivity(ctx, CommentListActivity.class, bundle);
						}
					});
					convertView.setTag(_holder);
				}
				else {
					final CommentHolder _holder = (CommentHolder) convertView.getTag();
				}
			}else{
				convertView = new View(ctx);
			}
		}
		else if(type == IndexType.Date){
			// PreOrderID must be non-null; products whose PreOrderID is "20" get a bare View
			// instead of the date row.
			if(!dataBean.PreOrderID.equals("20")){
				if (convertView == null) {
					final DateHolder _holder = new DateHolder();
					convertView = LayoutInflater.from(ctx).inflate(R.layout.adapter_product_detail_date, parent, false);
					
					_holder.llDateContainer = (LinearLayout) convertView.findViewById(R.id.llDateContainer);
					_holder.llShooseDate = (LinearLayout) convertView.findViewById(R.id.llShooseDate);
					_holder.llRelatedVideo = (LinearLayout) convertView.findViewById(R.id.llRelatedVideo);
					
					// The general entry passes null so the listener can open date selection
					// without a preset date.
					_holder.llShooseDate.setOnClickListener(new OnClickListener() {
						@Override
						public void onClick(View arg0) {
							if(dateListener!=null){
								dateListener.selectDate(null);
							}
						}
					});
					
					// At most five dates are shown as tappable labels, followed by a "..." label
					// that has no click handler.
					if(CollectionUtils.isNotEmpty(dataBean.Travel_Dates)){
						int count = 0;
						if(dataBean.Travel_Dates.size()>5){
							count = 5;
						}else{
							count = dataBean.Travel_Dates.size();
						}
						for(int i=0;i<count;i++){
							final String s = dataBean.Travel_Dates.get(i);
							// Drops the first five characters, so a date in yyyy-MM-dd form shows
							// as MM-dd; each string must be at least five characters long or
							// substring throws.
							String shortDate = s.substring(5);
							TextView tv = new TextView(ctx);
							tv.setText(shortDate);
							tv.setTextColor(ctx.getResources().getColor(R.color.common_text_gray));
							tv.setTextSize(14);
							tv.setBackgroundResource(R.drawable.lib_tag_normal);
							tv.setPadding(DataMgr.dip2px(10), DataMgr.dip2px(4), DataMgr.dip2px(10), DataMgr.dip2px(4));
							tv.setTag(s);
							LinearLayout.LayoutParams p = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
							p.gravity = Gravity.CENTER;
							// Only labels after the first get an 8 dp left margin, so the row
							// starts flush.
							if(i!=0){
								p.leftMargin = (int) (8 *DataMgr.screenDensity);
							}
							tv.setLayoutParams(p);
							_holder.llDateContainer.addView(tv);
							
							tv.setOnClickListener(new OnClickListener() {
								@Override
								public void onClick(View arg0) {
									if(dateListener!=null){
										dateListener.selectDate(s);
									}
								}
							});
						}
						TextView tv = new TextView(ctx);
						tv.setText("...");
						tv.setTextColor(ctx.getResources().getColor(R.color.common_text_gray));
						tv.setTextSize(18);
						tv.setSingleLine();
						tv.setEllipsize(TextUtils.TruncateAt.END);
						LinearLayout.LayoutParams p = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
						p.leftMargin = (int) (5*DataMgr.screenDensity);
						
						tv.setLayoutParams(p);
						_holder.llDateContainer.addView(tv);
					}
					// The "related video" heading in this row appears only when the video rows
					// below it exist.
					if(CollectionUtils.isNotEmpty(dataBean.video)){
						_holder.llRelatedVideo.setVisibility(View.VISIBLE);
					}else{
						_holder.llRelatedVideo.setVisibility(View.GONE);
					}
					
					convertView.setTag(_holder);
				}
				else {
					final DateHolder _holder = (DateHolder) convertView.getTag();
				}
			}else{
				convertView = new View(ctx);
			}
		}
		else if(type == IndexType.video){
			
			// Unlike the other sections, video rows rebind on every call because several positions
			// share this type and recycled views show different videos.
			if(CollectionUtils.isNotEmpty(dataBean.video)){
				VideoHolder holder;
				if(convertView == null){
					holder = new VideoHolder();
					// Inflated without a parent, so the root layout parameters from the XML are
					// not applied.
					convertView = LayoutInflater.from(ctx).inflate(R.layout.adapter_product_detail_video_more, null);
					holder.ivPicture = (ImageView) convertView.findViewById(R.id.ivPicture);
					holder.tvTitle = (TextView) convertView.findViewById(R.id.tvTitle);
					holder.tvAddNum = (TextView) convertView.findViewById(R.id.tvAddNum);
					holder.llLivePlay = (LinearLayout) convertView.findViewById(R.id.llLivePlay);
					holder.viewBg = convertView.findViewById(R.id.viewBg);
					holder.viewline = convertView.findViewById(R.id.viewline);
					holder.viewlinefull = convertView.findViewById(R.id.viewlinefull);
					convertView.setTag(holder);
				}else{
					holder = (VideoHolder) convertView.getTag();
				}
				// The first video row shows the full-width line and the rest show the short line.
				if(IndexType.video  == position){
					holder.viewlinefull.setVisibility(View.VISIBLE);
					holder.viewline.setVisibility(View.GONE);
				}else{
					holder.viewlinefull.setVisibility(View.GONE);
					holder.viewline.setVisibility(View.VISIBLE);
				}
				// The extra background view appears only under the last video, e.g. with 3 videos
				// starting at position 3 it shows at position 5.
				if((dataBean.video.size()-1) ==(position-IndexType.video)){
					holder.viewBg.setVisibility(View.VISIBLE);
				}else{
					holder.viewBg.setVisibility(View.GONE);
				}
				// position - IndexType.video is the zero-based video index, in range because
				// getItemViewType only returns this type for the video run.
				ProductDetailBean.VideoBean bean = dataBean.video.get(position-IndexType.video);
				if(StringUtils.isNotEmpty(bean.v_pic))
					ImageLoader.getInstance().displayImage(bean.v_pic, holder.ivPicture, DataMgr.options);
				
				// Each tag is wrapped in # unless it already contains one, then the tags are
				// prefixed to the name and coloured. Example: tags "a" and "#b#" with name "N"
				// give "#a##b#N" with the first six characters coloured.
				if(CollectionUtils.isNotEmpty(bean.v_tag) && StringUtils.isNotEmpty(bean.v_name)){
					String str = "";
					for(String s:bean.v_tag){
						if(s.contains("#")){
							str = str + s;
						}else{
							str = str + "#" + s + "#";
						}
					}
					SpannableStringBuilder builder = new SpannableStringBuilder(str+bean.v_name); 
			        ForegroundColorSpan fColor = new ForegroundColorSpan(ctx.getResources().getColor(R.color.black_222222));
			        builder.setSpan(fColor,  0 , str.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
					holder.tvTitle.setText(builder);
				}else if(StringUtils.isNotEmpty(bean.v_name)){
					holder.tvTitle.setText(bean.v_name);
				}
				// The count is left untouched when v_watch is empty, so a recycled row keeps the
				// previous video's count.
				if(StringUtils.isNotEmpty(bean.v_watch)){
					try{
						float watchNum = Float.parseFloat(bean.v_watch);
						// Counts above 10000 are shown in thousands with one decimal, e.g. 12345
						// becomes 12.345 and displays as "12.3K人观看"; unparsable text is shown as
						// given.
						if(watchNum>10000){
							DecimalFormat decimalFormat=new DecimalFormat(".0");
							String res = decimalFormat.format(watchNum/1000);
							holder.tvAddNum.setText(res + "K人观看");
						}else{
							holder.tvAddNum.setText(bean.v_watch + "人观看");
						}
					}catch(NumberFormatException e){
						e.printStackTrace();
						holder.tvAddNum.setText(bean.v_watch + "人观看");
					}
				}
				convertView.setOnClickListener(new OnClickListener() {
					
					@Override
					public void onClick(View v) {
						Bundle b = new Bundle();
						// The video is looked up again at click time with the position captured
						// when the listener was set.
						b.putString("Video_Code", dataBean.video.get(position-IndexType.video).v_id);
						b.putString("Video_Title", dataBean.video.get(position-IndexType.video).v_name);
						UIHelper.startActivity(ctx, VideoDetailActivity_V2.class,b);
					}
				});
			}else{
				convertView = new View(ctx);
			}
		}
		
		else if(type == IndexType.Detail){
			if (convertView == null) {
				final DetailHolder _holder = new DetailHolder();
				convertView = LayoutInflater.from(ctx).inflate(R.layout.adapter_product_detail_introduce, parent, false);
				
				_holder.tvRecommendWord = (TextView) convertView.findViewById(R.id.tvRecommendWord);
				_holder.tvRecommendWordTitle = (TextView) convertView.findViewById(R.id.tvRecommendWordTitle);
				_holder.tvTrafficMemo = (TextView) convertView.findViewById(R.id.tvTrafficMemo);
				_holder.llTrafficMemoTitleContainer = (LinearLayout) convertView.findViewById(R.id.llTrafficMemoTitleContainer);
				_holder.llTabContainer = (LinearLayout) convertView.findViewById(R.id.llTabContainer);
				_holder.llAddressContainer = (LinearLayout) convertView.findViewById(R.id.llAddressContainer);
				_holder.mapView = (MapView)convertView.findViewById(R.id.mapView);

				DataMgr.setPermissionWriteExternalStorage(ctx);

				// EditorWord, TravelBody and TrafficMemo must be non-null because they are trimmed
				// before any check.
				if(StringUtils.isNotEmpty(dataBean.EditorWord.trim())){
					_holder.tvRecommendWord.setText(dataBean.EditorWord.trim());
					_holder.tvRecommendWord.setVisibility(View.VISIBLE);
					_holder.tvRecommendWordTitle.setVisibility(View.VISIBLE);
				}else{
					_holder.tvRecommendWord.setVisibility(View.GONE);
					_holder.tvRecommendWordTitle.setVisibility(View.GONE);
				}
				LinearLayout llProductDesContainer = (LinearLayout) convertView.findViewById(R.id.llProductDesContainer);
				
				// HtmlParseHelper fills the container from the trimmed product body.
				HtmlParseHelper parseHelper = new HtmlParseHelper(llProductDesContainer, dataBean.TravelBody.trim());
				parseHelper.showHtmlContent();
				
				if(StringUtils.isNotEmpty(dataBean.TrafficMemo.trim())){
					_holder.tvTrafficMemo.setText(dataBean.TrafficMemo.trim());
					_holder.tvTrafficMemo.setVisibility(View.VISIBLE);
					_holder.llTrafficMemoTitleContainer.setVisibility(View.VISIBLE);
				}else{
					_holder.tvTrafficMemo.setVisibility(View.GONE);
					_holder.llTrafficMemoTitleContainer.setVisibility(View.GONE);
				}
				

				// The four tab titles follow the order of the Detail, Fee, Route and PreOrder
				// sections below.
				List<String> titles = new ArrayList<String>();
				titles.add("产品详情");
				titles.add("费用说明");
				titles.add("行程概要");
				titles.add("预订须知");
			
				// Each time this row is inflated, the new tab strip replaces the public tab field
				// and gets the listener stored on this adapter.
				tab = new CCTabView(ctx);
				tab.initView(titles);
				_holder.llTabContainer.addView(tab);
				tab.setCCTabViewListener(tabListenr);
				List<Map<String,String>> list = new ArrayList<Map<String,String>>();
				String arrayAddress[] = null;
				String arrayCN[] = null;
				String arrayEN[] = null;
				String arrayLocation[];
				// Address, Chinese hint, English hint and coordinates are parallel lists separated
				// by semicolons.
				if(StringUtils.isNotEmpty(dataBean.Address)){
					arrayAddress = dataBean.Address.split(";");
				}
				if(StringUtils.isNotEmpty(dataBean.Location_Hint)){
					arrayCN = dataBean.Location_Hint.split(";");
				}
				if(StringUtils.isNotEmpty(dataBean.Location_Hint_En)){
					arrayEN = dataBean.Location_Hint_En.split(";");
				}
				// Without coordinates, every point falls back to the string "0", which does not
				// split into a pair and so is placed at 0,0.
				if(StringUtils.isNotEmpty(dataBean.Location)){
					arrayLocation = dataBean.Location.split(";");
				}else{
					String[] locationStrings = new String[]{"0","0"};
					arrayLocation = locationStrings;
				}
				// Points are built only when the three name lists are all present and of equal
				// length; any mismatch leaves the list empty and hides the map.
				if(arrayAddress!=null&&arrayCN!=null&&arrayEN!=null&&arrayAddress.length==arrayCN.length&&arrayCN.length==arrayEN.length){
					for(int i=0,count = arrayAddress.length;i<count;i++){
						Map<String,String> map = new HashMap<String, String>();
						map.put("name_cn", arrayCN[i]);
						map.put("name_en", arrayEN[i]);
						map.put("address", arrayAddress[i]);
						// Coordinates may be shorter than the names; missing entries become "0".
						map.put("location", i<arrayLocation.length ? arrayLocation[i] : "0");
						map.put("type", "0");
						list.add(map);
					}
				}
				// Tiles are fetched over the network from the Google China tile source.
				_holder.mapView.setUseDataConnection(true);
				_holder.mapView.setTileSource(new GoogleChinaTileSource());
				IMapController mMapController = _holder.mapView.getController();
	        	// Zoom 16 suits a single point; it drops to 8 below when more than one point
	        	// exists.
	        	mMapController.setZoom(16);
				if(list.size()>0){
					_holder.mapView.setVisibility(View.VISIBLE);
					String location = list.get(0).get("location");
					// Latitude and longitude may be separated by an ASCII comma, a full-width
					// comma or a vertical bar, since the character class matches all three.
					String[] _loc = location.split("[,|，]");
					double aLatitude = 0;
					double aLongitude = 0;
					// Anything other than exactly two parts leaves the first point at 0,0.
					if(_loc!=null&&_loc.length==2){
						
						try{
							aLatitude = Double.valueOf(_loc[0]);
							aLongitude = Double.valueOf(_loc[1]);
						}catch(Exception e){
							// If the longitude fails to parse after the latitude succeeded, the
							// latitude is reset to 0 so the point falls back to 0,0.
							aLatitude = 0;
						}
					}
					GeoPoint startPoint = new GeoPoint(aLatitude, aLongitude);
					mMapController.setCenter(startPoint);
					// The first marker is labelled "A" on the ditu_dizhi image; the map is centred
					// on it.
					Drawable drawable = writeOnDrawable(R.drawable.ditu_dizhi,"A");
					ArrayList<OverlayItem> items = new ArrayList<OverlayItem>();
					 // 在第一个位置上放置一个Marker
		            OverlayItem item = new OverlayItem("","", startPoint);
		            item.setMarker(drawable);
		            items.add(item);
		            
					if(list.size()>1){
						mMapController.setZoom(8);
						double aLatitude2 = 0;
						double aLongitude2 = 0;
						// Later markers use letters from the character code i + 65, so i = 1 gives
						// "B" and i = 2 gives "C", matching the address list below.
						for(int i = 1;i<list.size();i++){
							String location2 = list.get(i).get("location");
							String[] _loc2 = location2.split("[,|，]");
							if(_loc2!=null&&_loc2.length==2){
								try{
									aLatitude2 = Double.valueOf(_loc2[0]);
									aLongitude2 = Double.valueOf(_loc2[1]);
								}catch(Exception e){
									// A point that fails to parse stops the loop, so neither it
									// nor any later point gets a marker.
									break;
								}
							}else{
								aLatitude2 = 0;
								aLongitude2 = 0;
							}
							GeoPoint point = new GeoPoint(aLatitude2, aLongitude2);
							Drawable drawable1 = writeOnDrawable(R.drawable.ditu_dizhi_2,String.valueOf((char)(i+65)));
							OverlayItem item1 = new OverlayItem("","", point);
							item1.setMarker(drawable1);
							items.add(item1);
						}
					}
					// Both gesture callbacks return false, leaving taps to other handlers.
					CustomMarker marker = new CustomMarker(items, new ItemizedIconOverlay.OnItemGestureListener<OverlayItem>() {
						@Override
						public boolean onItemSingleTapUp(final int index, final OverlayItem item) {
							
							return false;
						}
						@Override
						public boolean onItemLongPress(final int index, final OverlayItem item) {
							return false;
						}
					}, _holder.mapView.getResourceProxy());
					_holder.mapView.getOverlays().add(marker);
					_holder.mapView.invalidate();
					// Tapping the map opens the full map screen with the raw semicolon-separated
					// strings and the first small image, or an empty string when there are none.
					_holder.mapView.setOnClickListener(new OnClickListener() {
						
						@Override
						public void onClick(View v) {
							String imageSmall = "";
							if(CollectionUtils.isNotEmpty(dataBean.ViewImage_small)){
								imageSmall = dataBean.ViewImage_small.get(0);
							}
							Bundle b = new Bundle();
							b.putString("image_small", imageSmall);
							b.putString("name_cn", dataBean.Location_Hint);
							b.putString("address", dataBean.Address);
							b.putString("location", dataBean.Location);
							b.putBoolean("showChar", true);
							UIHelper.startActivity(ctx, MapActivity.class,b);
						}
					});
					
				}else{
					_holder.mapView.setVisibility(View.GONE);
				}
				
				// One address row is added per point with the same letters as the markers,
				// starting at 65 for "A".
				if(CollectionUtils.isNotEmpty(list)){
					 int index = 65;
					 for(Map<String,String> map:list){
						 View view = LayoutInflater.from(ctx).inflate(R.layout.item_product_detail_address_point, null);
						 TextView tvAddressIndex = (TextView) view.findViewById(R.id.tvAddressIndex);
						 TextView tvAddressType = (TextView) view.findViewById(R.id.tvAddressType);
						 TextView tvAddressInfo = (TextView) view.findViewById(R.id.tvAddressInfo);
						 tvAddressIndex.setText(String.valueOf((char)index));
						 // Every entry built above has type "0", so these rows read as sight
						 // addresses.
						 if(map.get("type").equals("0")){
							 tvAddressType.setText("景点地址");
						 }else{
							 tvAddressType.setText("集合地址");
						 }
						 StringBuffer sb = new StringBuffer();
						 sb.append("英文名：" + map.get("name_en") + "\n");
						 sb.append("中文名：" + map.get("name_cn") + "\n");
						 sb.append("地址：" + map.get("address"));
						 tvAddressInfo.setText(sb.toString());
						 _holder.llAddressContainer.addView(view);
						 index++;
					 }
				 }
				convertView.setTag(_holder);
			}
			else {
				final DetailHolder _holder = (DetailHolder) convertView.getTag();
			}
		}else if(type == IndexType.Fee){
			// FeeInclude and FeeNotInclude must be non-null because they are trimmed before
			// rendering.
			if (convertView == null) {
				final FeeHolder _holder = new FeeHolder();
				convertView = LayoutInflater.from(ctx).inflate(R.layout.adapter_product_detail_fee, parent, false);
				
				LinearLayout llFeeIncludeContainer = (LinearLayout) convertView.findViewById(R.id.llFeeIncludeContainer);
				HtmlParseHelper parseHelper = new HtmlParseHelper(llFeeIncludeContainer, dataBean.FeeInclude.trim());
				parseHelper.showHtmlContent();
				
				LinearLayout llFeeExcludeContainer = (LinearLayout) convertView.findViewById(R.id.llFeeExcludeContainer);
				parseHelper = new HtmlParseHelper(llFeeExcludeContainer, dataBean.FeeNotInclude.trim());
				parseHelper.showHtmlContent();
				
				convertView.setTag(_holder);
			}
			else {
				final FeeHolder _holder = (FeeHolder) convertView.getTag();
			}
		}else if(type == IndexType.Route){
			// TravelRoute is rendered once when the route row is first inflated.
			if (convertView == null) {
				final RouteHolder _holder = new RouteHolder();
				convertView = LayoutInflater.from(ctx).inflate(R.layout.adapter_product_detail_route, parent, false);
				LinearLayout llRouteContainer = (LinearLayout) convertView.findViewById(R.id.llRouteContainer);
				HtmlParseHelper parseHelper = new HtmlParseHelper(llRouteContainer, dataBean.TravelRoute.trim());
				parseHelper.showHtmlContent();
				
				convertView.setTag(_holder);
			}
			else {
				final RouteHolder _holder = (RouteHolder) convertView.getTag();
			}
		}else if(type == IndexType.PreOrder){
			// TravelHint is trimmed and must be non-null; RefundText is set as plain text.
			if (convertView == null) {
				final PreOrderHolder _holder = new PreOrderHolder();
				convertView = LayoutInflater.from(ctx).inflate(R.layout.adapter_product_detail_preorder, parent, false);
				_holder.tvReturnPolicy = (TextView) convertView.findViewById(R.id.tvReturnPolicy);
				LinearLayout llReminderContainer = (LinearLayout) convertView.findViewById(R.id.llReminderContainer);
				HtmlParseHelper parseHelper = new HtmlParseHelper(llReminderContainer, dataBean.TravelHint.trim());
				parseHelper.showHtmlContent();
				_holder.tvReturnPolicy.setText(dataBean.RefundText);
				convertView.setTag(_holder);
			}
			else {
				final PreOrderHolder _holder = (PreOrderHolder) convertView.getTag();
			}
		}else{
			// Any other type gets a bare View with an empty holder so recycled views still carry a
			// tag.
			if (convertView == null) {
				final GroupEmptyHolder _holder = new GroupEmptyHolder();
				convertView =  new View(ctx);
				convertView.setTag(_holder);
			}
			else {
				final GroupEmptyHolder _holder = (GroupEmptyHolder) convertView.getTag();
			}
		}
		return convertView;
	}
	
	/**
	 * Section numbers used as view types; their order is the row order before the video run
	 * expands.
	 */
	public interface IndexType{
		public static final int Top = 0;
		public static final int Comment = 1;
		public static final int Date = 2;
		public static final int video = 3;
		public static final int Detail = 4;
		public static final int Fee = 5;
		public static final int Route = 6;
		public static final int PreOrder = 7;
		public static final int Empty = 8;
	}
	
	/**
	 * Returns 0 for text that is not a number, so callers can treat it like a missing score; a
	 * null string is not a NumberFormatException and is not caught here.
	 */
	private float parsePoint(String point){
		try{
			return Float.parseFloat(point);
		}catch(NumberFormatException e){
			return 0;
		}
	}
	
	/**
	 * Decoded resources are immutable, so a mutable ARGB_8888 copy is made before drawing on it.
	 */
	public BitmapDrawable writeOnDrawable(int drawableId, String text){
        Bitmap bm = BitmapFactory.decodeResource(ctx.getResources(), drawableId).copy(Bitmap.Config.ARGB_8888, true);
        Paint paint = new Paint();
        Typeface font = Typeface.create(Typeface.SANS_SERIF, Typeface.BOLD);
        paint.setTypeface(font);
        paint.setStyle(Paint.Style.FILL);
        paint.setColor(Color.WHITE);
		paint.setTextAlign(Paint.Align.CENTER);
		// The size is in pixels, so the label does not scale with screen density.
		paint.setTextSize(26);
        Canvas canvas = new Canvas(bm);
        // Text is centred horizontally, but the y value is the baseline, so the glyphs sit just
        // above the vertical middle of the marker.
        canvas.drawText(text, bm.getWidth()/2, bm.getHeight()/2, paint);
        return new BitmapDrawable(ctx.getResources(), bm);
    }
	
	/**
	 * Only runs when there are small images; otherwise the banner stays empty and does not
	 * auto-turn.
	 */
	private void setImageBanner(ConvenientBanner banner) {
		if(!CollectionUtils.isEmpty(dataBean.ViewImage_small)){
			banner.setPages(
					new CBViewHolderCreator<ImageBannerHolder>() {
						@Override
						public ImageBannerHolder createHolder() {
							ImageBannerHolder holder = new ImageBannerHolder();
							return holder;
						}
					}, dataBean.ViewImage_small).
				    setPageTransformer(ConvenientBanner.Transformer.DepthPageTransformer).
				    setPageIndicator(new int[]{R.drawable.lunbo1_v6, R.drawable.lunbo2_v6});
			
			// Same 1.8:1 sizing as the header container, so the banner fills it exactly.
			int screenWidth = DataMgr.screenWidth;
			int height = (int) (screenWidth/1.8f+0.5);
			RelativeLayout.LayoutParams param = new RelativeLayout.LayoutParams(screenWidth, height);
			banner.setLayoutParams(param);
			// Pages turn automatically every 5000 ms.
			banner.startTurning(5000);
		}
	}
	
	//itembanner
	public class ImageBannerHolder implements CBPageAdapter.Holder<String> {
		/**
		 * Created in createView and reused by every UpdateUI call on this holder.
		 */
		private ImageView imageView;
		@Override
		public View createView(Context context) {
			imageView = new ImageView(context);
			imageView.setScaleType(ImageView.ScaleType.FIT_XY);
			return imageView;
		}
	
		/**
		 * Loads the page's image URL and opens the large-image viewer at the same page index, with
		 * the big images and their descriptions.
		 */
		@Override
		public void UpdateUI(Context context, final int position, String data) {
			ImageLoader.getInstance().displayImage(data, imageView, DataMgr.options);
			imageView.setOnClickListener(new OnClickListener() {
				 
				@Override
				public void onClick(View view) {
					Bundle b = new Bundle();
					b.putString("title", dataBean.Title);
					b.putInt("index", position);
					b.putSerializable("data", (Serializable)dataBean.ViewImage_big);
					b.putSerializable("image_desc", (Serializable)dataBean.ViewImage_desc);
					UIHelper.startActivity(ctx, ViewBigImageActivity.class,b);
				}
			});
		}
	}
	
	/**
	 * View holders for each section; each is stored as the row's tag so a recycled view can be
	 * cast back to the holder for its type.
	 */
	static class CommentHolder{
		TextView tvScore;
		TextView tvComment;
		TextView tvUserName;
		ImageView ivUserHead;
		LinearLayout llRatingBar;
		LinearLayout llShowAllComment;
		TextView tvMoreComment;
	}
	
	static class DateHolder{
		LinearLayout llDateContainer;
		LinearLayout llShooseDate;
		LinearLayout llRelatedVideo;
	}
	
	static class VideoHolder{
		ImageView ivPicture;
		TextView tvTitle;
		TextView tvAddNum;
		LinearLayout llLivePlay;
		View viewBg;
		View viewline;
		View viewlinefull;
	}
	
	static class DetailHolder{
		TextView tvRecommendWord;
		TextView tvRecommendWordTitle;
		TextView tvTrafficMemo;
		TextView tvProductDes;
		LinearLayout llTrafficMemoTitleContainer;
		LinearLayout llTabContainer;
		LinearLayout llAddressContainer;
		MapView mapView;
	}
	
	static class FeeHolder{
		TextView tvFeeInclude;
		TextView tvFeeExclude;
	}
	
	static class RouteHolder{
		TextView tvRoute;
	}
	
	static class PreOrderHolder{
		TextView tvReturnPolicy;
		TextView tvReminder;
	}
	
	static class GroupEmptyHolder{
	}

	/**
	 * Public so other classes can refer to the header's holder type.
	 */
	public static class TopHolder{
		ConvenientBanner imageBanner;
		TextView tvPageIndex;
		RelativeLayout rlImageContainer;
		TextView tvProductNumber;
		TextView tvTitle;
		ProductDetailTagListView ProductTag;
		TextView tvPrice;
		TextView tvOldPrice;
		TextView tvCity;
		TextView tvType;
		TextView tvLanguage;
		ImageView ivMobile;
		
		TextView tvCoupon1;
		TextView tvCoupon2;
		TextView tvHaveMore;
		TextView tvTotalCoupon;
		TextView tvFundValue;
		TextView tvReturnValue;
		TextView tvReduceValue;
		TextView tvCheapMoney;
		LinearLayout llCouponContainer;
		LinearLayout llFundContainer;
		LinearLayout llReturnContainer;
		LinearLayout llReduceContainer;
		View fundSpliteLine;
		View returnSpliteLine;
		View reduceSpliteLine;
	}
	
    /**
     * Exposes callback to page scripts as a JavaScript interface; it opens the large-image viewer
     * with just the given URL at index 0 and an empty title.
     */
    public class ViewWebViewImage {
        @JavascriptInterface
        public void callback(String url) {
            List<String> imageList = new ArrayList<String>();
            imageList.add(url);
            Bundle b = new Bundle();
            b.putSerializable("data", (Serializable) imageList);
            b.putString("title", "");
            b.putInt("index", 0);
            UIHelper.startActivity(ctx, ViewBigImageActivity.class,b);
        }
    }
    
    /**
     * Loads an HTML image by opening the URL directly, so it blocks the calling thread until the
     * download finishes.
     */
    static class HtmlImageGetter implements Html.ImageGetter {  
        public Drawable getDrawable(String source) { 
        	Drawable drawable = null;  
        	URL url;  
        	InputStream is = null;
            try {  
	            url = new URL(source);  
	            is = url.openStream();  
	            drawable = Drawable.createFromStream(is, "src");  
	            // Bounds are the image's intrinsic size; without bounds the drawable would not be
	            // sized when drawn.
	            drawable.setBounds(0, 0, drawable.getIntrinsicWidth(),  
	            drawable.getIntrinsicHeight());  
	            is.close();  
            } catch (Exception e) {  
	          // On any failure the stream is closed if it was opened and null is returned, leaving
	          // the image out of the HTML.
	          if (is != null) {
	              try { is.close(); } catch (Exception ignored) { }
	          }
	          return null;  
            }  
            return drawable;  
        }
    }
}
