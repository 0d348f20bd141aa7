/*
 * Turns one PlayingBean into a two-level expandable list. The first four groups are fixed headers:
 * a cover image with tags, a special-feature text, an about block with a POI map, and a detail
 * title. Each later group is one day, and that day's children are introduce, product, POI or link
 * rows. View types come from the group position and from each day entry's dtype string. Each type
 * inflates its layout once, binds a holder through ViewFinder, and rebinds on reuse. Marker
 * bitmaps made for the map are kept in bitmapList until releaseResource recycles them. Expanded
 * text state is stored on each PlayDayBean, so it survives view recycling.
 */
package com.gf.rruu.adapter;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.Point;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.View.OnTouchListener;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.LinearLayout.LayoutParams;
import android.widget.TextView;

import com.gf.rruu.R;
import com.gf.rruu.activity.POIDetailActivity_V10;
import com.gf.rruu.activity.PlayingMapActivity;
import com.gf.rruu.activity.ProductDetailActivity;
import com.gf.rruu.activity.PublicWebViewActivity;
import com.gf.rruu.annotation.ViewBinder;
import com.gf.rruu.annotation.ViewFinder;
import com.gf.rruu.bean.PlayingBean;
import com.gf.rruu.bean.PlayingBean.PlayDayBean;
import com.gf.rruu.bean.PlayingBean.PlayDayListBean;
import com.gf.rruu.bean.PlayingBean.PlayPOIBean;
import com.gf.rruu.bean.PlayingBean.PlayingAboutBean;
import com.gf.rruu.common.BitmapHelper;
import com.gf.rruu.common.UIHelper;
import com.gf.rruu.map.CustomMarker;
import com.gf.rruu.map.GoogleChinaTileSource;
import com.gf.rruu.mgr.DataMgr;
import com.gf.rruu.shape.ViewShape;
import com.gf.rruu.utils.CollectionUtils;
import com.gf.rruu.utils.StringUtils;
import com.gf.rruu.utils.TextViewUtils;
import com.gf.rruu.view.RRUUMapView;
import com.gf.rruu.view.RRUUMapView.RRUUMapViewListener;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.third.view.tag.POIDetailFoodTagListView;
import com.third.view.tag.Tag;

import java.util.ArrayList;
import java.util.List;

import org.osmdroid.ResourceProxy;
import org.osmdroid.util.BoundingBoxE6;
import org.osmdroid.util.GeoPoint;
import org.osmdroid.views.MapView;
import org.osmdroid.views.MapView.Projection;
import org.osmdroid.views.overlay.ItemizedIconOverlay.OnItemGestureListener;
import org.osmdroid.views.overlay.Overlay;
import org.osmdroid.views.overlay.OverlayItem;

public class PlayingAdapter extends BaseExpandableListAdapter{
	private Context context;

	private BitmapHelper bitmapHelper;
	/**
	 * Every marker bitmap created while building the about-map overlay is added here and never
	 * removed; releaseResource is the only place these bitmaps are recycled.
	 */
	private List<Bitmap> bitmapList;

	private PlayingBean dataBean;
	/**
	 * Number of header groups placed before the day groups; a day group's index into play_daylist
	 * is groupPosition minus this, so group 5 maps to day index 1. getGroupType and getGroupView
	 * use the literal 4 for the same boundary, so both must agree with this value.
	 */
	private final int FixGroupCount=4; //玩法固定的组数
	/**
	 * Screen width minus 30dp, the text width handed to TextViewUtils.checkIfCanShowAll when
	 * deciding if content fits in four lines; on a 1080px screen where dip2px(30) is 90 this is
	 * 990.
	 */
	private int contentWidthForTextView;

	public PlayingAdapter(Context context,PlayingBean dataBean){
		this.context = context;
		this.dataBean=dataBean;
		bitmapHelper=new BitmapHelper();
		bitmapList=new ArrayList<Bitmap>();
		contentWidthForTextView=DataMgr.screenWidth-DataMgr.dip2px(30);
	}

	/**
	 * Rows read their data straight from dataBean by position, so getGroup and getChild are not
	 * used to carry data.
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
	 * Group and child ids are simply their positions.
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
	 * View-type values returned by getGroupType; each must stay below getGroupTypeCount for the
	 * list's recycling to accept it.
	 */
	private interface GroupType{
		int Empty=0;
		int Top=1;
		int Special=2;
		int About=3;
		int Detail=4;
		int Days=5;
	}

	/**
	 * Positions 0 to 3 are the fixed headers and every position from 4 upward is a day group; only
	 * a negative position would keep Empty.
	 */
	@Override
	public int getGroupType(int groupPosition) {
		int type=GroupType.Empty;
		if(groupPosition==0){
			type=GroupType.Top;
		}
		else if(groupPosition==1){
			type=GroupType.Special;
		}
		else if(groupPosition==2){
			type=GroupType.About;
		}
		else if(groupPosition==3){
			type=GroupType.Detail;
		}
		else if(groupPosition>=4){
			type=GroupType.Days;
		}
		return type;
	}
	/**
	 * Seven type slots cover all six GroupType values from 0 to 5.
	 */
	@Override
	public int getGroupTypeCount() {
		return 7;
	}
	/**
	 * Day groups plus the four headers; for example a three-day plan gives 7 groups.
	 */
	@Override
	public int getGroupCount() {
		return CollectionUtils.getSize(dataBean.play_daylist)+FixGroupCount;
	}

	@SuppressLint("InflateParams")
	@Override
	public View getGroupView(int groupPosition, boolean isExpanded,
			View convertView, ViewGroup parent) {
		// Each branch below follows the same pattern: inflate and bind a holder when convertView
		// is null, otherwise reuse the holder stored in the view's tag, then fill in the data.
		int type=getGroupType(groupPosition);
		if(type==GroupType.Top){
			GroupTopHolder holder=null;
			if(convertView==null){
				holder=new GroupTopHolder();
				convertView=LayoutInflater.from(context).inflate(R.layout.adapter_playing_top, null);
				ViewFinder.find(convertView, holder);
				// Cover height keeps a 640:308 ratio to screen width; a 1080px screen gives
				// (int)(1080*308/640f+0.5) = (int)520.25 = 520.
				int height=(int) (DataMgr.screenWidth*308/640f+0.5);
				LayoutParams p=new LayoutParams(DataMgr.screenWidth,height);
				p.bottomMargin=DataMgr.dip2px(10);
				holder.ivPicture.setLayoutParams(p);
				convertView.setTag(holder);
			}else{
				holder=(GroupTopHolder) convertView.getTag();
			}
			ImageLoader.getInstance().displayImage(dataBean.play_img, holder.ivPicture, DataMgr.options);
			// The participant line is hidden when play_gonum is null or exactly "0".
			if(dataBean.play_gonum!=null&&!dataBean.play_gonum.equals("0")){
				holder.tvPlayNumber.setText("已有"+dataBean.play_gonum+"人体验了此玩法");
				holder.tvPlayNumber.setVisibility(View.VISIBLE);
			}else{
				holder.tvPlayNumber.setVisibility(View.GONE);
			}
			// The tag list is cleared first so that a recycled header does not keep old tags when
			// play_lable is empty.
			holder.tagContainer.removeAllViews();
			if(CollectionUtils.isNotEmpty(dataBean.play_lable)){
				List<Tag> mTags = new ArrayList<Tag>();
				// Each tag uses its index in play_lable as its id and starts unchecked.
				for (int i = 0; i < dataBean.play_lable.size(); i++) {
					Tag tag = new Tag();
					tag.setId(i);
					tag.setChecked(false);
					tag.setTitle(dataBean.play_lable.get(i));
					mTags.add(tag);
				}
				holder.tagContainer.setTags(mTags);
			}
		}else if(type==GroupType.Special){
			GroupSpecialHolder holder=null;
			if(convertView==null){
				holder=new GroupSpecialHolder();
				convertView=LayoutInflater.from(context).inflate(R.layout.adapter_playing_special, null);
				ViewFinder.find(convertView, holder);
				convertView.setTag(holder);
			}else{
				holder=(GroupSpecialHolder) convertView.getTag();
			}
			holder.tvContent.setText(dataBean.play_special);

		}else if(type==GroupType.About){
			// The about block is filled only when it is first inflated; on reuse the stored view
			// is returned unchanged. Its items, counts and map therefore reflect the data as it
			// was at first inflation.
			if(convertView==null){
				final GroupAboutHolder holder=new GroupAboutHolder();
				convertView=LayoutInflater.from(context).inflate(R.layout.adapter_playing_about, null);
				ViewFinder.find(convertView, holder);

				// Each about entry becomes a title/value row, with a 15dp top margin on every row
				// except the first.
				holder.llContentContainer.removeAllViews();
				if(CollectionUtils.isNotEmpty(dataBean.play_about)){
					for(int i=0;i<dataBean.play_about.size();i++){
						View item=LayoutInflater.from(context).inflate(R.layout.adapter_playing_about_item, null);
						PlayingAboutBean bean=dataBean.play_about.get(i);
						TextView tvName=(TextView) item.findViewById(R.id.tvName);
						TextView tvValue=(TextView) item.findViewById(R.id.tvValue);
						tvName.setText(bean.title);
						tvValue.setText(bean.contxt);
						LayoutParams p=new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
						if(i!=0){
							p.topMargin=DataMgr.dip2px(15);
						}
						item.setLayoutParams(p);
						holder.llContentContainer.addView(item);
					}
				}
				// The summary combines the number of days with the number of POIs in t_poi_list.
				holder.tvCount.setText(CollectionUtils.getSize(dataBean.play_daylist)+"天行程  "+CollectionUtils.getSize(dataBean.t_poi_list)+"个景点");
				// The map box is screen width minus 30dp, with a height that keeps a 580:260
				// ratio; with a 990px width the height is (int)(990*260/580f+0.5) = (int)444.3 =
				// 444.
				int width=(int) (DataMgr.screenWidth-DataMgr.dip2px(30)+0.5);
				int height=(int) ((DataMgr.screenWidth-DataMgr.dip2px(30))*260/580f+0.5);

				LayoutParams p=new LayoutParams(width, height);
				// The 15dp left and right margins together account for the 30dp subtracted from
				// the width above.
				int margin=DataMgr.dip2px(15);
				p.leftMargin=margin;
				p.topMargin=margin;
				p.rightMargin=margin;
				holder.flMapContainer.setLayoutParams(p);

				// The map is set up as a static preview: built-in zoom controls and multitouch are
				// off, tiles come from GoogleChinaTileSource, and zoom cannot go below level 3.
				holder.mapPoi.setBuiltInZoomControls(false);
				holder.mapPoi.setMultiTouchControls(false);
				holder.mapPoi.setKeepScreenOn(true);
				holder.mapPoi.setUseDataConnection(true);
				holder.mapPoi.setTileSource(new GoogleChinaTileSource());
				holder.mapPoi.setMinZoomLevel(3);
				holder.mapPoi.setFocusableInTouchMode(false);

				// Consuming ACTION_MOVE keeps the map from panning under a finger, while down and
				// up events still reach the view, so a tap can fire the click listener below.
				holder.mapPoi.setOnTouchListener(new OnTouchListener() {
					@Override
					public boolean onTouch(View v, MotionEvent event) {
						if(event.getAction()==MotionEvent.ACTION_MOVE){
							return true;
						}
						return false;
					}
				});
				// A tap opens PlayingMapActivity with the whole dataBean serialized under "data",
				// and logs a click through DataMgr.recordData using the plan title.
				holder.mapPoi.setOnClickListener(new OnClickListener() {
					@Override
					public void onClick(View v) {
						Bundle b=new Bundle();
						b.putSerializable("data", dataBean);
						UIHelper.startActivity(context, PlayingMapActivity.class, b);
						DataMgr.recordData("playing_list_map_click", "玩法－列表地图点击", dataBean.play_title);
					}
				});

				// Starting zoom before doAction fits the map to the POI bounds.
				holder.mapPoi.getController().setZoom(1);

				// The overlays are built inside the map's listener rather than right here; when
				// doAction is invoked is decided by RRUUMapView.
				holder.mapPoi.listener=new RRUUMapViewListener() {
					@Override
					public void doAction() {

						// The first pass collects one GeoPoint per POI, using the first parsed
						// number as latitude and the second as longitude, and zooms to their
						// bounding box. A location that cannot be parsed becomes 0,0 and is still
						// included in the box.
						if(CollectionUtils.isNotEmpty(dataBean.t_poi_list)){
							ArrayList<GeoPoint> locList=new ArrayList<GeoPoint>();
							double[] l;
							for(int i=0;i<dataBean.t_poi_list.size();i++){
								PlayPOIBean bean=dataBean.t_poi_list.get(i);
								l=changeCoordinateString(bean.poi_location);
								GeoPoint point=new GeoPoint(l[0], l[1]);
								locList.add(point);
							}
							BoundingBoxE6 bound=BoundingBoxE6.fromGeoPoints(locList);
							holder.mapPoi.zoomToBoundingBox(bound);

							// The second pass makes one marker per POI. The icon is picked by
							// poi_type: "1" scenic, "3" activity, "2" food, "4" shopping, and any
							// other code reuses the scenic icons. A poi_must of "1" selects the
							// second icon variant. Any exception skips that POI, so items can end
							// up shorter than t_poi_list.
							List<OverlayItem> items=new ArrayList<OverlayItem>();
							for(int i=0;i<dataBean.t_poi_list.size();i++){
								PlayPOIBean bean=dataBean.t_poi_list.get(i);
								String poiloc=bean.poi_location;
								double[] poiloc2=changeCoordinateString(poiloc);
								try {
									GeoPoint point=new GeoPoint(poiloc2[0], poiloc2[1]);
									Bitmap bitmap;
								    //景点
								    if(bean.poi_type.equals("1")){
								    	if(bean.poi_must.equals("1")){
								    		bitmap=bitmapHelper.LayoutToBitmap(LayoutInflater.from(context), R.layout.map_jingdian_item, R.drawable.jingdian2, bean.poi_title_cn);
								    	}else{
								    		bitmap=bitmapHelper.LayoutToBitmap(LayoutInflater.from(context), R.layout.map_jingdian_item, R.drawable.jingdian1, bean.poi_title_cn);
								    	}
								    }
								    //活动
								    else if(bean.poi_type.equals("3")){
								    	if(bean.poi_must.equals("1")){
								    		bitmap=bitmapHelper.LayoutToBitmap(LayoutInflater.from(context), R.layout.map_jingdian_item, R.drawable.huodong2, bean.poi_title_cn);
								    	}else{
								    		bitmap=bitmapHelper.LayoutToBitmap(LayoutInflater.from(context), R.layout.map_jingdian_item, R.drawable.huodong1, bean.poi_title_cn);
								    	}
								    }
								    //美食
								    else if(bean.poi_type.equals("2")){
								    	if(bean.poi_must.equals("1")){
								    		bitmap=bitmapHelper.LayoutToBitmap(LayoutInflater.from(context), R.layout.map_jingdian_item, R.drawable.meishi2, bean.poi_title_cn);
								    	}else{
								    		bitmap=bitmapHelper.LayoutToBitmap(LayoutInflater.from(context), R.layout.map_jingdian_item, R.drawable.meishi1, bean.poi_title_cn);
								    	}
								    }
								    //购物
								    else if(bean.poi_type.equals("4")){
								    	if(bean.poi_must.equals("1")){
								    		bitmap=bitmapHelper.LayoutToBitmap(LayoutInflater.from(context), R.layout.map_jingdian_item, R.drawable.gouwu2, bean.poi_title_cn);
								    	}else{
								    		bitmap=bitmapHelper.LayoutToBitmap(LayoutInflater.from(context), R.layout.map_jingdian_item, R.drawable.gouwu1, bean.poi_title_cn);
								    	}
								    }
							        else{
							        	if(bean.poi_must.equals("1")){
								    		bitmap=bitmapHelper.LayoutToBitmap(LayoutInflater.from(context), R.layout.map_jingdian_item, R.drawable.jingdian2, bean.poi_title_cn);
								    	}else{
								    		bitmap=bitmapHelper.LayoutToBitmap(LayoutInflater.from(context), R.layout.map_jingdian_item, R.drawable.jingdian1, bean.poi_title_cn);
								    	}
							        }

									// The marker drawable wraps the rendered bitmap. The same
									// bitmap is stored in bitmapList, so recycling it there also
									// affects this marker.
									OverlayItem item=new OverlayItem("", "", point);
									item.setMarker(new BitmapDrawable(bitmap));
								    items.add(item);
									bitmapList.add(bitmap);
								} catch (Exception e) {
									e.printStackTrace();
								}
							}
							// The route line joins markers in list order; it is added only when
							// items is non-empty, because LineOverlay.draw reads the first item
							// unconditionally.
							LineOverlay lines=new LineOverlay(context, items);
							if(!items.isEmpty()){
								holder.mapPoi.getOverlays().add(lines);
							}

							// Single taps on a marker are consumed by returning true, and long
							// presses are not.
							CustomMarker marker=new CustomMarker(items, new OnItemGestureListener<OverlayItem>() {
								@Override
								public boolean onItemSingleTapUp(int index, OverlayItem item) {
									return true;
								}
								@Override
								public boolean onItemLongPress(int index, OverlayItem item) {
									return false;
								}
							}, holder.mapPoi.getResourceProxy());
							holder.mapPoi.getOverlays().add(marker);

							// Redraws the map so the newly added overlays appear.
							holder.mapPoi.invalidate();
						}
					}
				};

				convertView.setTag(holder);
			}else{
				GroupAboutHolder holder=(GroupAboutHolder) convertView.getTag();

			}
		}else if(type==GroupType.Detail){
			if(convertView==null){
				// The detail title is a static layout with nothing bound to it, so it needs no
				// holder.
				convertView=LayoutInflater.from(context).inflate(R.layout.adapter_playing_detail_title, null);
			}
		}
		else if(type==GroupType.Days){
			GroupDaysHolder holder=null;
			if(convertView==null){
				holder=new GroupDaysHolder();
				convertView=LayoutInflater.from(context).inflate(R.layout.adapter_playing_day_title, null);
				ViewFinder.find(convertView, holder);
				convertView.setTag(holder);
			}else{
				holder=(GroupDaysHolder) convertView.getTag();
			}
			// Day groups start at position 4, so group 4 shows play_daylist index 0.
			PlayDayListBean bean=dataBean.play_daylist.get(groupPosition-4);
			// Trimming removes the joining space when one half of the day name is empty.
			holder.tvTitle.setText((bean.daynameleft+" "+bean.daynameright).trim());
			// The connector line above the title is hidden only on the first day, so the timeline
			// does not start above day one.
			if(groupPosition==4){
				holder.topLinkLine.setVisibility(View.INVISIBLE);
			}else{
				holder.topLinkLine.setVisibility(View.VISIBLE);
			}
			convertView.requestLayout();
			convertView.invalidate();
		}else{
			if(convertView==null){
				// Fallback for the Empty type: a blank view.
				convertView=new View(context);
			}
		}
		return convertView;
	}

	/**
	 * dtype codes found on each day entry; getChildType maps them to the ChildType view types.
	 */
	public interface PlayDayType{
		public static final String Product="1";
		public static final String POI="2";
		public static final String URL="3";
		public static final String Introduce="4";
	}

	/**
	 * Child view-type values; the URL type is drawn with the rental-car layout. Together with
	 * Empty these are five values, all below getChildTypeCount.
	 */
	private interface ChildType{
		int Empty=0;
		int POI=1;
		int Product=2;
		int URL=3;
		int Introduce=4;
	}

	/**
	 * Header groups and any unrecognised dtype give Empty; otherwise the day entry's dtype string
	 * decides the type.
	 */
	@Override
	public int getChildType(int groupPosition, int childPosition) {
		int type=ChildType.Empty;
		if(groupPosition>=FixGroupCount){
			PlayDayBean bean=dataBean.play_daylist.get(groupPosition-FixGroupCount).play_day.get(childPosition);
			if(bean.dtype.equals(PlayDayType.Product))
				type=ChildType.Product;
			else if(bean.dtype.equals(PlayDayType.POI))
				type=ChildType.POI;
			else if(bean.dtype.equals(PlayDayType.URL))
				type=ChildType.URL;
			else if(bean.dtype.equals(PlayDayType.Introduce))
				type=ChildType.Introduce;
		}
		return type;
	}
	@Override
	public int getChildTypeCount() {
		return 6;
	}

	/**
	 * Header groups have no children, and a null day entry also reports 0.
	 */
	@Override
	public int getChildrenCount(int groupPosition) {
		if(groupPosition>=FixGroupCount){
			PlayDayListBean bean=dataBean.play_daylist.get(groupPosition-FixGroupCount);
			if(bean!=null){
				return CollectionUtils.getSize(bean.play_day);
			}
		}
		return 0;
	}

	/**
	 * Holder fields are filled by ViewFinder.find from the inflated layout and reused through the
	 * view's tag.
	 */
	static class ChildIntroduceHolder{
		@ViewBinder
		TextView tvContent;
		@ViewBinder
		LinearLayout llViewAllContainer;
		@ViewBinder
		LinearLayout llViewAllContainer2;
		@ViewBinder
		View bottomView;
	}

	static class ChildProductHolder{
		@ViewBinder
		ImageView ivPicture;
		@ViewBinder
		TextView tvContent;
		@ViewBinder
		TextView tvTitle;
		@ViewBinder
		TextView tvSaleNum;
		@ViewBinder
		View centerLine;
		@ViewBinder
		TextView tvScore;
		@ViewBinder
		TextView tvPrice;
		@ViewBinder
		LinearLayout llViewAllContainer;
		@ViewBinder
		LinearLayout llViewAllContainer2;
		@ViewBinder
		LinearLayout llTrafficContainer;
		@ViewBinder
		ImageView ivByType;
		@ViewBinder
		TextView tvDistance;
		@ViewBinder
		TextView tvOffsetTime;
		@ViewBinder
		View bottomView;
	}

	static class ChildPOIHolder{
		@ViewBinder
		ImageView ivPicture;
		@ViewBinder
		TextView tvContent;
		@ViewBinder
		TextView tvTitle;
		@ViewBinder
		TextView tvPOIType;
		@ViewBinder
		TextView tvSaleNum;
		@ViewBinder
		View centerLine;
		@ViewBinder
		TextView tvScore;
		@ViewBinder
		LinearLayout llViewAllContainer;
		@ViewBinder
		LinearLayout llViewAllContainer2;
		@ViewBinder
		LinearLayout llTrafficContainer;
		@ViewBinder
		ImageView ivByType;
		@ViewBinder
		TextView tvDistance;
		@ViewBinder
		TextView tvOffsetTime;
		@ViewBinder
		View bottomView;
	}

	static class ChildRentalCarHolder{
		@ViewBinder
		TextView tvRentalCar;
		@ViewBinder
		View bottomView;
	}

	/**
	 * Every branch looks up the PlayDayBean again on each bind. The click listeners capture that
	 * bean, so they act on the entry currently shown rather than on whichever entry first used the
	 * view.
	 */
	@Override
	public View getChildView(final int groupPosition, final int childPosition,
			boolean isLastChild, View convertView, ViewGroup parent) {
		int type=getChildType(groupPosition, childPosition);
		if(type==ChildType.Introduce){
			final ChildIntroduceHolder holder;
			if (convertView == null) {
				holder=new ChildIntroduceHolder();
				convertView=LayoutInflater.from(context).inflate(R.layout.adapter_playing_child_introduce, null);
				ViewFinder.find(convertView, holder);
				convertView.setTag(holder);
			}else{
				holder=(ChildIntroduceHolder) convertView.getTag();
			}
            final PlayDayBean bean=dataBean.play_daylist.get(groupPosition-FixGroupCount).play_day.get(childPosition);
			holder.tvContent.setText(bean.content);

			// The divider under the row is hidden for the last child of a day.
			if(isLastChild){
				holder.bottomView.setVisibility(View.GONE);
			}else{
				holder.bottomView.setVisibility(View.VISIBLE);
			}
			// Text is clamped to four lines unless the bean was expanded before. The view-all bar
			// appears only when the text does not fit within four lines at
			// contentWidthForTextView.
			holder.tvContent.setMaxLines(bean.t_expand?Integer.MAX_VALUE:4);
			if(bean.t_expand||TextViewUtils.checkIfCanShowAll(holder.tvContent, bean.content, 4, contentWidthForTextView)){
				holder.llViewAllContainer.setVisibility(View.GONE);
			}else{
				holder.llViewAllContainer.setVisibility(View.VISIBLE);
				// Expanding in place also sets t_expand on the bean, so later binds of this entry
				// start fully open and without the bar.
				holder.llViewAllContainer2.setOnClickListener(new OnClickListener() {
					@Override
					public void onClick(View v) {
						holder.tvContent.setMaxLines(Integer.MAX_VALUE);
						holder.llViewAllContainer.setVisibility(View.GONE);
						bean.t_expand=true;
					}
				});
			}
		}
		else if(type==ChildType.Product){
			final ChildProductHolder holder;
			if (convertView == null) {
				holder=new ChildProductHolder();
				convertView=LayoutInflater.from(context).inflate(R.layout.adapter_playing_child_product, null);
				ViewFinder.find(convertView, holder);

				// Picture height keeps a 580:280 ratio to screen width; on a 1080px screen that is
				// (int)(1080*280/580f+0.5) = (int)521.2 = 521. It has 15dp margins on the left,
				// top and right.
				int height=(int) (DataMgr.screenWidth*280/580f+0.5);
				LayoutParams p=new LayoutParams(LayoutParams.MATCH_PARENT,height);
				int margin=DataMgr.dip2px(15);
				p.leftMargin=margin;
				p.topMargin=margin;
				p.rightMargin=margin;
				holder.ivPicture.setLayoutParams(p);

				convertView.setTag(holder);
			}else{
				holder=(ChildProductHolder) convertView.getTag();
			}
			final PlayDayBean bean=dataBean.play_daylist.get(groupPosition-FixGroupCount).play_day.get(childPosition);
			holder.tvContent.setText(bean.content);
			holder.tvTitle.setText(bean.title);

			// Product rows always show the sales count and the centre line, unlike POI rows, which
			// hide both when the count is "0".
			holder.tvSaleNum.setText("已售"+bean.play_pro.salenum+"件");
			holder.tvSaleNum.setVisibility(View.VISIBLE);
			holder.centerLine.setVisibility(View.VISIBLE);
			holder.tvScore.setText(bean.play_pro.Score.point+"分/5分");
			holder.tvPrice.setText(bean.play_pro.NowPrice);
			ImageLoader.getInstance().displayImage(bean.play_pro.ViewImage, holder.ivPicture, DataMgr.options);

			// The title width is capped at screen width minus 80dp.
			holder.tvTitle.setMaxWidth(DataMgr.screenWidth-DataMgr.dip2px(80));

			// The traffic row is shown when tra_type is non-blank and not "0", or when distance or
			// time is non-blank. While it is shown, the bottom divider is hidden whatever
			// isLastChild is.
			if((StringUtils.isNotEmpty(bean.play_pro.tra_type.trim())&&!bean.play_pro.tra_type.equals("0"))||
					StringUtils.isNotEmpty(bean.play_pro.tra_distance.trim())||
					StringUtils.isNotEmpty(bean.play_pro.tra_time.trim())
					){
				holder.llTrafficContainer.setVisibility(View.VISIBLE);
				holder.bottomView.setVisibility(View.GONE);
				// The icon is chosen by TrafficType code, and any unknown code shows the
				// transparent drawable so that a recycled view loses its old icon.
				if(StringUtils.isNotEmpty(bean.play_pro.tra_type)){
					if(bean.play_pro.tra_type.equals(TrafficType.LunChuan)){
						holder.ivByType.setImageResource(R.drawable.chuan);
					}else if(bean.play_pro.tra_type.equals(TrafficType.HuoChe)){
						holder.ivByType.setImageResource(R.drawable.huoche);
					}else if(bean.play_pro.tra_type.equals(TrafficType.FeiJi)){
						holder.ivByType.setImageResource(R.drawable.feiji);
					}else if(bean.play_pro.tra_type.equals(TrafficType.QiChe)){
						holder.ivByType.setImageResource(R.drawable.qiche);
					}else if(bean.play_pro.tra_type.equals(TrafficType.BuXing)){
						holder.ivByType.setImageResource(R.drawable.buxing);
					}else{
						holder.ivByType.setImageResource(R.drawable.transparent);
					}
				}else{
					holder.ivByType.setImageResource(R.drawable.transparent);
				}
				// Empty strings are written explicitly so that reused views do not keep a previous
				// row's distance or time.
				if(StringUtils.isNotEmpty(bean.play_pro.tra_distance)){
					holder.tvDistance.setText(bean.play_pro.tra_distance);
				}else{
					holder.tvDistance.setText("");
				}
				if(StringUtils.isNotEmpty(bean.play_pro.tra_time)){
					holder.tvOffsetTime.setText(bean.play_pro.tra_time);
				}else{
					holder.tvOffsetTime.setText("");
				}
			}else{
				holder.llTrafficContainer.setVisibility(View.GONE);
				if(isLastChild){
					holder.bottomView.setVisibility(View.GONE);
				}else{
					holder.bottomView.setVisibility(View.VISIBLE);
				}
			}
			if(bean.t_expand){
				holder.tvContent.setMaxLines(Integer.MAX_VALUE);
				holder.llViewAllContainer.setVisibility(View.GONE);
			}else {
				holder.tvContent.setMaxLines(4);

				// The expand listener is attached before the fit check, but the bar holding it is
				// visible only when the text overflows four lines.
				holder.llViewAllContainer2.setOnClickListener(new OnClickListener() {

					@Override
					public void onClick(View v) {
						holder.tvContent.setMaxLines(Integer.MAX_VALUE);
						holder.llViewAllContainer.setVisibility(View.GONE);
						bean.t_expand=true;
					}
				});
				if(TextViewUtils.checkIfCanShowAll(holder.tvContent, bean.content, 4, contentWidthForTextView)){
					holder.llViewAllContainer.setVisibility(View.GONE);
				}else{
					holder.llViewAllContainer.setVisibility(View.VISIBLE);
				}
			}
			// A row tap opens ProductDetailActivity with the product's TravelID and Title, and
			// does nothing when play_pro is null.
			convertView.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					if(bean.play_pro!=null){
						Bundle b=new Bundle();
						b.putString("Travel_ID", bean.play_pro.TravelID);
						b.putString("Top_Title", bean.play_pro.Title);
		    			UIHelper.startActivity(context, ProductDetailActivity.class, b);
		    			DataMgr.recordData("playing_product_click", "玩法－商品点击", dataBean.play_title);
					}
				}
			});
		}
		else if(type==ChildType.POI){
			final ChildPOIHolder holder;
			if (convertView == null) {
				holder=new ChildPOIHolder();
				convertView=LayoutInflater.from(context).inflate(R.layout.adapter_playing_child_poi, null);
				ViewFinder.find(convertView, holder);
				int height=(int) (DataMgr.screenWidth*280/580f+0.5);
				LayoutParams p=new LayoutParams(LayoutParams.MATCH_PARENT,height);
				int margin=DataMgr.dip2px(15);
				p.leftMargin=margin;
				p.topMargin=margin;
				p.rightMargin=margin;
				holder.ivPicture.setLayoutParams(p);
				convertView.setTag(holder);
			}else{
				holder=(ChildPOIHolder) convertView.getTag();
			}
			final PlayDayBean bean=dataBean.play_daylist.get(groupPosition-FixGroupCount).play_day.get(childPosition);
			holder.tvContent.setText(bean.content);
			holder.tvTitle.setText(bean.title);
			// The "people chose" count and its centre line are hidden together when poi_gonum is
			// null or "0".
			if(bean.play_poi.poi_gonum!=null&&!bean.play_poi.poi_gonum.equals("0")){
				holder.tvSaleNum.setText(bean.play_poi.poi_gonum+"人选择");
				holder.tvSaleNum.setVisibility(View.VISIBLE);
				holder.centerLine.setVisibility(View.VISIBLE);
			}else{
				holder.tvSaleNum.setVisibility(View.GONE);
				holder.centerLine.setVisibility(View.GONE);
			}
			holder.tvScore.setText(bean.play_poi.poi_score+"分/5分");

			ImageLoader.getInstance().displayImage(bean.play_poi.poi_images, holder.ivPicture, DataMgr.options);

			holder.tvTitle.setMaxWidth(DataMgr.screenWidth-DataMgr.dip2px(80));

			// Maps poi_type to its label with the same codes as the map markers; an unknown code
			// sets empty text, which clears a recycled label.
			String text="";
			if(bean.play_poi.poi_type.equals("1")){
				text="景点";
			}
			else if(bean.play_poi.poi_type.equals("3")){
				text="活动";
			}
			else if(bean.play_poi.poi_type.equals("2")){
				text="美食";
			}
			else if(bean.play_poi.poi_type.equals("4")){
				text="购物";
			}
			holder.tvPOIType.setText(text);

			if((StringUtils.isNotEmpty(bean.play_poi.tra_type.trim())&&!bean.play_poi.tra_type.equals("0"))||
					StringUtils.isNotEmpty(bean.play_poi.tra_distance.trim())||
					StringUtils.isNotEmpty(bean.play_poi.tra_time.trim())
					){
				holder.llTrafficContainer.setVisibility(View.VISIBLE);
				holder.bottomView.setVisibility(View.GONE);
				if(StringUtils.isNotEmpty(bean.play_poi.tra_type)){
					if(bean.play_poi.tra_type.equals(TrafficType.LunChuan)){
						holder.ivByType.setImageResource(R.drawable.chuan);
					}else if(bean.play_poi.tra_type.equals(TrafficType.HuoChe)){
						holder.ivByType.setImageResource(R.drawable.huoche);
					}else if(bean.play_poi.tra_type.equals(TrafficType.FeiJi)){
						holder.ivByType.setImageResource(R.drawable.feiji);
					}else if(bean.play_poi.tra_type.equals(TrafficType.QiChe)){
						holder.ivByType.setImageResource(R.drawable.qiche);
					}else if(bean.play_poi.tra_type.equals(TrafficType.BuXing)){
						holder.ivByType.setImageResource(R.drawable.buxing);
					}else{
						holder.ivByType.setImageResource(R.drawable.transparent);
					}
				}else{
					holder.ivByType.setImageResource(R.drawable.transparent);
				}
				if(StringUtils.isNotEmpty(bean.play_poi.tra_distance)){
					holder.tvDistance.setText(bean.play_poi.tra_distance);
				}else{
					holder.tvDistance.setText("");
				}
				if(StringUtils.isNotEmpty(bean.play_poi.tra_time)){
					holder.tvOffsetTime.setText(bean.play_poi.tra_time);
				}else{
					holder.tvOffsetTime.setText("");
				}
			}else{
				holder.llTrafficContainer.setVisibility(View.GONE);
				if(isLastChild){
					holder.bottomView.setVisibility(View.GONE);
				}else{
					holder.bottomView.setVisibility(View.VISIBLE);
				}
			}
			if(bean.t_expand){
				holder.tvContent.setMaxLines(Integer.MAX_VALUE);
				holder.llViewAllContainer.setVisibility(View.GONE);
			}else {
				holder.tvContent.setMaxLines(4);

				holder.llViewAllContainer2.setOnClickListener(new OnClickListener() {

					@Override
					public void onClick(View v) {
						holder.tvContent.setMaxLines(Integer.MAX_VALUE);
						holder.llViewAllContainer.setVisibility(View.GONE);
						bean.t_expand=true;
					}
				});
				if(TextViewUtils.checkIfCanShowAll(holder.tvContent, bean.content, 4, contentWidthForTextView)){
					holder.llViewAllContainer.setVisibility(View.GONE);
				}else{
					holder.llViewAllContainer.setVisibility(View.VISIBLE);
				}
			}
			// A row tap opens POIDetailActivity_V10 with the POI's id, and does nothing when
			// play_poi is null.
			convertView.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					if(bean.play_poi!=null){
						Bundle b=new Bundle();
						b.putString("POI_ID", bean.play_poi.poi_id);
		    			UIHelper.startActivity(context, POIDetailActivity_V10.class, b);
		    			DataMgr.recordData("playing_poi_click", "玩法－POI点击", dataBean.play_title);
					}
				}
			});
		}
		else if(type==ChildType.URL){
			// Link rows show the entry title on a button that opens PublicWebViewActivity with
			// that title and tra_url.
			final ChildRentalCarHolder holder;
			if (convertView == null) {
				holder=new ChildRentalCarHolder();
				convertView=LayoutInflater.from(context).inflate(R.layout.adapter_playing_child_rental_car, null);
				ViewFinder.find(convertView, holder);
				convertView.setTag(holder);
			}else{
				holder=(ChildRentalCarHolder) convertView.getTag();
			}
			final PlayDayBean bean=dataBean.play_daylist.get(groupPosition-FixGroupCount).play_day.get(childPosition);
			holder.tvRentalCar.setText(bean.title);


			// The button background is rebuilt on every bind from white, the red_ff3839 colour and
			// two dip sizes.
			Drawable d=ViewShape.getRoundRectShapeDrawable(Color.WHITE, context.getResources().getColor(R.color.red_ff3839), DataMgr.dip2px(0.5f), DataMgr.dip2px(0));
			// View.setBackground exists only from API 16; older devices use the deprecated
			// setBackgroundDrawable.
			if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
				holder.tvRentalCar.setBackground(d);
			} else {
				holder.tvRentalCar.setBackgroundDrawable(d);
			}

			holder.tvRentalCar.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
	             	Bundle b=new Bundle();
	             	b.putString("title", bean.title);
	             	b.putString("url", bean.tra_url);
	    			UIHelper.startActivity(context, PublicWebViewActivity.class, b);
	    			DataMgr.recordData("playing_web_link_click", "玩法－网页按钮点击", dataBean.play_title);
				}
			});

			if(isLastChild){
				holder.bottomView.setVisibility(View.GONE);
			}else{
				holder.bottomView.setVisibility(View.VISIBLE);
			}
		}
		else{
			if(convertView==null){
				// Fallback for the Empty child type: a blank view.
				convertView=new View(context);
			}
		}
		return convertView;
	}

    static class GroupTopHolder{
    	@ViewBinder
    	ImageView ivPicture;
    	@ViewBinder
    	POIDetailFoodTagListView tagContainer;
    	@ViewBinder
    	TextView tvPlayNumber;

    }

    static class GroupSpecialHolder{
    	@ViewBinder
    	TextView tvContent;
    }

    /**
     * The map listener keeps a reference to this holder so that doAction can reach mapPoi.
     */
    static class GroupAboutHolder{
    	@ViewBinder
    	LinearLayout llContentContainer;
    	@ViewBinder
    	TextView tvCount;
    	@ViewBinder
    	FrameLayout flMapContainer;
    	@ViewBinder
    	RRUUMapView mapPoi;
    }

    static class GroupDetailHolder{
    }

    static class GroupDaysHolder{
    	@ViewBinder
    	TextView tvTitle;
    	@ViewBinder
    	View topLinkLine;
    }

	@Override
	public boolean isChildSelectable(int groupPosition, int childPosition) {
		return true;
	}

	// Splits a comma-separated (ASCII or full-width) coordinate string into two doubles; 0,0 when it cannot be parsed
	private double[] changeCoordinateString(String locationString){
		double[] array={
				0,0
		};

		// The character class splits on an ASCII comma, a full-width comma, or '|'. "31.2，121.4"
		// gives [31.2, 121.4], while "1,2,3" gives three parts and falls back to 0,0.
		String[] loc1=locationString.split("[,|，]");
		if(loc1==null||loc1.length!=2){
			array[0]=0;
			array[1]=0;
		}else{
			try {
				array[0]=Double.valueOf(loc1[0]);
				array[1]=Double.valueOf(loc1[1]);
			} catch (Throwable e) {
				e.printStackTrace();
				array[0]=0;
				array[1]=0;
			}
		}
		return array;
	}

	/**
	 * Draws a yellow polyline, 2dp wide, through the marker points in list order, each point
	 * raised by yOffset. Only the Context constructor sets ctx and items, and draw reads both.
	 */
	private static class LineOverlay extends Overlay{
		private Context ctx;
		private int yOffset=DataMgr.dip2px(2);
		private List<OverlayItem> items;
		public LineOverlay(Context ctx,List<OverlayItem> items) {
			super(ctx);
			this.ctx=ctx;
			this.items=items;
		}

		public LineOverlay(ResourceProxy pResourceProxy) {
			super(pResourceProxy);
		}

		@Override
		public void draw(Canvas canvas, MapView mapView, boolean shadow) {
			Paint paint = new Paint();
			paint.setColor(ctx.getResources().getColor(R.color.yellow_ffb50d));
			paint.setDither(true);
			paint.setStyle(Paint.Style.STROKE);
			paint.setStrokeJoin(Paint.Join.ROUND);
			paint.setStrokeCap(Paint.Cap.ROUND);
			paint.setStrokeWidth(DataMgr.dip2px(2));

			Projection projection=mapView.getProjection();
			Point p1=new Point();
			projection.toPixels(items.get(0).getPoint(), p1);
			Path path=new Path();
			path.moveTo(p1.x, p1.y-yOffset);
			Point p=null;
			for (int i = 1; i < items.size(); i++) {
				p=new Point();
				projection.toPixels(items.get(i).getPoint(), p);
				path.lineTo(p.x, p.y-yOffset);
			}

			canvas.drawPath(path, paint);
		}
	}

	/**
	 * Recycles every stored marker bitmap. Markers still on a map wrap these same bitmaps, so this
	 * should run only once that map is no longer drawn.
	 */
	public void releaseResource(){
		if(CollectionUtils.isNotEmpty(bitmapList)){
			for(int i=0;i<bitmapList.size();i++){
				if(bitmapList.get(i)!=null){
					bitmapList.get(i).recycle();
				}
			}
		}
	}

	/**
	 * tra_type codes that pick the traffic icon; the caller treats "0" as no traffic information.
	 */
	private interface TrafficType{
		public static final String LunChuan="1";
		public static final String HuoChe="2";
		public static final String FeiJi="3";
		public static final String QiChe="4";
		public static final String BuXing="5";
	}

}
