/*
 * Builds the city home page as a seven-group expandable list driven by one CityHomeBean. Group
 * position picks both the header and the child layout. Groups 0 and 1 get an empty header and
 * groups 2 to 6 get a titled section head. Most groups have exactly one child, which hosts either
 * the picture banner or a nested GridView with its own adapter, while the route group has one
 * child per city_plan entry. Taps in the nested grids and route rows either go through showRaiders
 * or open the weather, POI list or another city's home page, and each passes city_id in a Bundle.
 */
package com.gf.rruu.adapter;

import android.annotation.SuppressLint;
import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseExpandableListAdapter;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.gf.rruu.R;
import com.gf.rruu.activity.CityHomeActivity;
import com.gf.rruu.activity.CityRaidersActivity;
import com.gf.rruu.activity.POIListActivity;
import com.gf.rruu.activity.WeatherActivity;
import com.gf.rruu.bean.CityHomeBean;
import com.gf.rruu.bean.CityHomeMenuBean;
import com.gf.rruu.bean.CityHomeSameBean;
import com.gf.rruu.common.UIHelper;
import com.gf.rruu.mgr.DataMgr;
import com.gf.rruu.utils.CollectionUtils;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.third.view.banner.CBPageAdapter;
import com.third.view.banner.CBViewHolderCreator;
import com.third.view.banner.ConvenientBanner;

/**
 * Keeps the bean for its whole life with no setter, so counts, titles and nested grid adapters
 * always read the bean given to the constructor; showing other data means building a new adapter.
 */
public class CityHomeExpandAdapter extends BaseExpandableListAdapter {
	
	private Context context;
	
	private CityHomeBean dataBean;
	
	public CityHomeExpandAdapter(Context ctx,CityHomeBean dataBean){
		this.context=ctx;
		this.dataBean=dataBean;
	}

	/**
	 * Group and child objects are never looked up through these methods; views read dataBean
	 * directly by position.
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
	 * Ids are simply the positions, and hasStableIds below reports them as stable.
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
	 * Info (0) and Menu (1) have no visible header; every other position gets the section head
	 * layout.
	 */
	@Override
	public int getGroupType(int groupPosition) {
		if(groupPosition==GroupIndex.Info||groupPosition==GroupIndex.Menu){
			return GroupType.Empty;
		}else{
			return GroupType.Head;
		}
	}

	@Override
	public int getGroupTypeCount() {
		return 3;
	}

	@Override
	public int getGroupCount() {
		// The count is fixed at seven to match GroupIndex 0 to 6, so every group exists even when
		// its data list is empty.
		return 7;
	}
	
	@SuppressLint("InflateParams")
	@Override
	public View getGroupView(int groupPosition, boolean isExpanded,View convertView, ViewGroup parent) {
		// A recycled convertView has the same group type as this position, so its tag can be cast
		// to the matching holder.
		int type=getGroupType(groupPosition);
		if(type==GroupType.Head){
			GroupHeadHolder holder;
			if(convertView==null){
				holder=new GroupHeadHolder();
				convertView=LayoutInflater.from(context).inflate(R.layout.section_head, null);
				holder.tvHeadTitle=(TextView) convertView.findViewById(R.id.tvHeadTitle);
				convertView.setTag(holder);
			}else{
				holder=(GroupHeadHolder) convertView.getTag();
			}
			// Titles are chosen by position; groups 2 and 6 build theirs from
			// city_info.city_name_cn, so city_info must be present.
			if(groupPosition==2){
				holder.tvHeadTitle.setText("了解"+dataBean.city_info.city_name_cn);
			}else if(groupPosition==3){
				holder.tvHeadTitle.setText("当地人生活");
			}else if(groupPosition==4){
				holder.tvHeadTitle.setText("行程路线");
			}else if(groupPosition==5){
				holder.tvHeadTitle.setText("目的地服务预订");
			}else if(groupPosition==6){
				holder.tvHeadTitle.setText(dataBean.city_info.city_name_cn+"周边目的地");
			}
		}else{
			GroupEmptyHolder holder;
			if(convertView==null){
				holder=new GroupEmptyHolder();
				// A bare View with no content stands in as the header for groups 0 and 1.
				convertView=new View(context);
				convertView.setTag(holder);
			}else{
				holder=(GroupEmptyHolder) convertView.getTag();
			}
		}
		return convertView;
	}

	@Override
	public int getChildType(int groupPosition, int childPosition) {
		// Child types mirror GroupIndex; position 0 maps to Info, and any position not listed
		// falls back to Empty.
		if(groupPosition!=0){
			if(groupPosition==GroupIndex.Learn){
				return ChildType.Learn;
			}else if(groupPosition==GroupIndex.Life){
				return ChildType.Life;
			}else if(groupPosition==GroupIndex.Route){
				return ChildType.Route;
			}else if(groupPosition==GroupIndex.Menu){
				return ChildType.Menu;
			}else if(groupPosition==GroupIndex.Service){
				return ChildType.Service;
			}else if(groupPosition==GroupIndex.Link){
				return ChildType.Link;
			}
			return ChildType.Empty;
		}else{
			return ChildType.Info;
		}
	}

	@Override
	public int getChildTypeCount() {
		return 9;
	}

	@Override
	public int getChildrenCount(int groupPosition) {
		// Only the route group depends on data size, with one row per plan and zero when the list
		// is null or empty; every other group has one child even if its list is empty, which then
		// shows an empty grid.
		if(groupPosition==GroupIndex.Route){
			if(CollectionUtils.isNotEmpty(dataBean.city_plan)){
				return dataBean.city_plan.size();
			}else{
				return 0;
			}
		}else{
			return 1;
		}
	}
	
	
	@SuppressLint("InflateParams")
	@Override
	public View getChildView(int groupPosition, int childPosition,boolean isLastChild, View convertView, ViewGroup parent) {
		// Each branch inflates and wires its view only when convertView is null; apart from Route,
		// a recycled view keeps the content and listeners set at creation and is not rebound.
		int type=getChildType(groupPosition, childPosition);
		if(type==ChildType.Info){
			final ChildInfoHolder holder;
			if(convertView==null){
				holder=new ChildInfoHolder();
				convertView=LayoutInflater.from(context).inflate(R.layout.adapter_city_home_info, null);
				holder.imageBanner=(ConvenientBanner) convertView.findViewById(R.id.imageBanner);
				holder.tvCityNameCN=(TextView) convertView.findViewById(R.id.tvCityNameCN);
				holder.tvCityNameEN=(TextView) convertView.findViewById(R.id.tvCityNameEN);
				holder.tvPageIndex=(TextView) convertView.findViewById(R.id.tvPageIndex);
				holder.tvWeather=(TextView) convertView.findViewById(R.id.tvWeather);
				// The banner reports a 0-based page index, so with five pictures page 0 shows
				// "1/5" and page 4 shows "5/5".
				holder.imageBanner.pageListener=new ConvenientBanner.PageChangedListener() {
					
					@Override
					public void onChanged(int index) {
						holder.tvPageIndex.setText((index+1)+"/"+dataBean.city_info.city_pic.size());
					}
				};
				
				// The initial counter is set only when city_pic is non-null; otherwise the text
				// view keeps its layout default.
				if(dataBean.city_info.city_pic!=null){
					holder.tvPageIndex.setText("1/"+dataBean.city_info.city_pic.size());
				}
				
				setImageBanner(holder.imageBanner);
				
				holder.tvCityNameCN.setText(dataBean.city_info.city_name_cn);
				holder.tvCityNameEN.setText(dataBean.city_info.city_name_en);
				
				// Weather line is name, description and temperature joined by single spaces.
				StringBuffer sb=new StringBuffer();
				sb.append(dataBean.city_weather.weat_name);
				sb.append(" ");
				sb.append(dataBean.city_weather.weat_text);
				sb.append(" ");
				sb.append(dataBean.city_weather.weat_temp);
				
				holder.tvWeather.setText(sb.toString());
				
				// Height is half the screen width rounded to nearest, e.g. 1081 px wide gives
				// (int)(540.5+0.5) = 541.
				int height=(int)(DataMgr.screenWidth/2f+0.5);
				RelativeLayout.LayoutParams param=new RelativeLayout.LayoutParams(DataMgr.screenWidth,height);
				convertView.setLayoutParams(param);
				
				// Opens the weather screen with the city id and Chinese name from city_info.
				holder.tvWeather.setOnClickListener(new View.OnClickListener() {

					@Override
					public void onClick(View v) {
						Bundle b=new Bundle();
						b.putString("city_id", dataBean.city_info.city_id);
						b.putString("City_Name", dataBean.city_info.city_name_cn);
						UIHelper.startActivity(context, WeatherActivity.class, b);
					}
				});
				convertView.setTag(holder);
			}else{
				holder=(ChildInfoHolder) convertView.getTag();
			}
		}else if(type==ChildType.Menu){
			final ChildMenuHolder holder;
			if(convertView==null){
				holder=new ChildMenuHolder();
				convertView=LayoutInflater.from(context).inflate(R.layout.adapter_city_home_menu, null);
				holder.gvMenu=(GridView) convertView.findViewById(R.id.gvMenu);
				// The grid's adapter and its click handler both use dataBean.city_menu, so a click
				// position indexes the same list that was displayed.
				CityHomeMenuAdapter adapter=new CityHomeMenuAdapter(context);
				adapter.setDataList(dataBean.city_menu);
				holder.gvMenu.setAdapter(adapter);
				holder.gvMenu.setOnItemClickListener(new AdapterView.OnItemClickListener() {

					@Override
					public void onItemClick(AdapterView<?> parent, View view,
							int position, long id) {
						CityHomeMenuBean bean=dataBean.city_menu.get(position);
						Bundle b=new Bundle();
						b.putString("city_id", dataBean.city_info.city_id);
						// menu_id is passed as Type_ID, telling the POI list which menu entry was
						// chosen.
						b.putString("Type_ID", bean.menu_id);
						b.putString("City_Name", dataBean.city_info.city_name_cn);
						UIHelper.startActivity(context, POIListActivity.class, b);
					}
				});
				convertView.setTag(holder);
			}else{
				holder=(ChildMenuHolder) convertView.getTag();
			}
		}else if(type==ChildType.Learn){
			final ChildLearnHolder holder;
			if(convertView==null){
				holder=new ChildLearnHolder();
				convertView=LayoutInflater.from(context).inflate(R.layout.adapter_city_home_same, null);
				holder.gvContent=(GridView) convertView.findViewById(R.id.gvContent);
				// Learn, Life and Service share one layout and CityHomeSameAdapter, differing only
				// in the list they show; taps pass that item's type and id to showRaiders.
				CityHomeSameAdapter adapter=new CityHomeSameAdapter(context,dataBean.city_learn);
				holder.gvContent.setAdapter(adapter);
				holder.gvContent.setOnItemClickListener(new AdapterView.OnItemClickListener() {

					@Override
					public void onItemClick(AdapterView<?> parent, View view,
							int position, long id) {
						showRaiders(dataBean.city_learn.get(position).item_type,dataBean.city_learn.get(position).item_id);
					}
				});
				convertView.setTag(holder);
			}else{
				holder=(ChildLearnHolder) convertView.getTag();
			}
		}else if(type==ChildType.Life){
			final ChildLifeHolder holder;
			if(convertView==null){
				holder=new ChildLifeHolder();
				convertView=LayoutInflater.from(context).inflate(R.layout.adapter_city_home_same, null);
				holder.gvContent=(GridView) convertView.findViewById(R.id.gvContent);
				CityHomeSameAdapter adapter=new CityHomeSameAdapter(context,dataBean.city_life);
				holder.gvContent.setAdapter(adapter);
				holder.gvContent.setOnItemClickListener(new AdapterView.OnItemClickListener() {

					@Override
					public void onItemClick(AdapterView<?> parent, View view,
							int position, long id) {
						showRaiders(dataBean.city_life.get(position).item_type,dataBean.city_life.get(position).item_id);
					}
				});
				convertView.setTag(holder);
			}else{
				holder=(ChildLifeHolder) convertView.getTag();
			}
		}else if(type==ChildType.Route){
			final ChildRouteHolder holder;
			if(convertView==null){
				holder=new ChildRouteHolder();
				convertView=LayoutInflater.from(context).inflate(R.layout.adapter_city_home_route, null);
				holder.tvTitle=(TextView) convertView.findViewById(R.id.tvTitle);
				holder.ivIcon=(ImageView) convertView.findViewById(R.id.ivIcon);
				convertView.setTag(holder);
			}else{
				holder=(ChildRouteHolder) convertView.getTag();
			}
			// Route rows are rebound on every call because one group holds many rows, and the
			// click listener is replaced each time so a recycled row opens its current plan.
			final CityHomeSameBean bean=dataBean.city_plan.get(childPosition);
			holder.tvTitle.setText(bean.item_name);
			ImageLoader.getInstance().displayImage(bean.item_icon, holder.ivIcon,DataMgr.options);
			convertView.setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View v) {
					showRaiders(bean.item_type,bean.item_id);
				}
			});
		}else if(type==ChildType.Service){
			final ChildServiceHolder holder;
			if(convertView==null){
				holder=new ChildServiceHolder();
				convertView=LayoutInflater.from(context).inflate(R.layout.adapter_city_home_same, null);
				holder.gvContent=(GridView) convertView.findViewById(R.id.gvContent);
				CityHomeSameAdapter adapter=new CityHomeSameAdapter(context,dataBean.city_service);
				holder.gvContent.setAdapter(adapter);
				holder.gvContent.setOnItemClickListener(new AdapterView.OnItemClickListener() {

					@Override
					public void onItemClick(AdapterView<?> parent, View view,
							int position, long id) {
						showRaiders(dataBean.city_service.get(position).item_type,dataBean.city_service.get(position).item_id);
					}
				});
				convertView.setTag(holder);
			}else{
				holder=(ChildServiceHolder) convertView.getTag();
			}
		}else if(type==ChildType.Link){
			final ChildLinkHolder holder;
			if(convertView==null){
				holder=new ChildLinkHolder();
				// Link tiles open another city home page keyed by the tapped entry's own city_id.
				convertView=LayoutInflater.from(context).inflate(R.layout.adapter_city_home_link, null);
				holder.gvContent=(GridView) convertView.findViewById(R.id.gvContent);
				CityHomeLinkAdapter adapter=new CityHomeLinkAdapter(context);
				adapter.setDataList(dataBean.city_link);
				holder.gvContent.setAdapter(adapter);
				holder.gvContent.setOnItemClickListener(new AdapterView.OnItemClickListener() {

					@Override
					public void onItemClick(AdapterView<?> parent, View view,
							int position, long id) {
						Bundle b=new Bundle();
						b.putString("city_id", dataBean.city_link.get(position).city_id);
						UIHelper.startActivity(context, CityHomeActivity.class, b);
					}
				});
				convertView.setTag(holder);
			}else{
				holder=(ChildLinkHolder) convertView.getTag();
			}
		}else{
			ChildEmptyHolder holder;
			if(convertView==null){
				holder=new ChildEmptyHolder();
				// Fallback for any unmatched type: an empty View.
				convertView=new View(context);
				convertView.setTag(holder);
			}else{
				holder=(ChildEmptyHolder) convertView.getTag();
			}
		}
		return convertView;
	}

	@Override
	public boolean isChildSelectable(int groupPosition, int childPosition) {
		return true;
	}
	
	/**
	 * Does nothing when city_pic is null or empty. Otherwise it turns pages every 5000 ms, binds
	 * one page per URL, and uses transparent indicator drawables so the dots stay hidden and the
	 * text counter shows the position. The banner gets the same half-screen-width height as its
	 * row.
	 */
	private void setImageBanner(ConvenientBanner banner){
		if(!CollectionUtils.isEmpty(dataBean.city_info.city_pic)){
			banner.startTurning(5000);
			banner.setPages(new CBViewHolderCreator<ImageBannerHolder>() {

				@Override
				public ImageBannerHolder createHolder() {
					return new ImageBannerHolder();
				}
			}, dataBean.city_info.city_pic).setPageTransformer(ConvenientBanner.Transformer.DepthPageTransformer).setPageIndicator(new int[]{R.drawable.transparent, R.drawable.transparent});
			int height=(int)(DataMgr.screenWidth/2f+0.5);
			RelativeLayout.LayoutParams param=new RelativeLayout.LayoutParams(DataMgr.screenWidth,height);
			banner.setLayoutParams(param);
		}
	}
	
	/**
	 * Header view types returned by getGroupType.
	 */
	private interface GroupType{
		public static final int Empty=0;
		public static final int Head=1;
	}
	
	/**
	 * Child view types returned by getChildType; each value selects one branch in getChildView.
	 */
	private interface ChildType{
		public static final int Empty=0;
		public static final int Info=1;
		public static final int Menu=2;
		public static final int Learn=3;
		public static final int Life=4;
		public static final int Route=5;
		public static final int Service=6;
		public static final int Link=7;
	}
	
	/**
	 * Fixed group positions; getGroupCount assumes these seven run 0 to 6.
	 */
	private interface GroupIndex{
		public static final int Info=0;
		public static final int Menu=1;
		public static final int Learn=2;
		public static final int Life=3;
		public static final int Route=4;
		public static final int Service=5;
		public static final int Link=6;
	}
	
	static class GroupEmptyHolder{
		
	}
	
	static class GroupHeadHolder{
		TextView tvHeadTitle;
	}
	
	static class ChildEmptyHolder{
		
	}
	
	static class ChildInfoHolder{
		ConvenientBanner imageBanner;
		TextView tvCityNameCN;
		TextView tvCityNameEN;
		TextView tvPageIndex;
		TextView tvWeather;
	}
	
	static class ChildMenuHolder{
		GridView gvMenu;
	}
	
	static class ChildRouteHolder{
		TextView tvTitle;
		ImageView ivIcon;
	}
	
	static class ChildLearnHolder{
		GridView gvContent;
	}
	
	static class ChildLifeHolder{
		GridView gvContent;
	}
	
	static class ChildServiceHolder{
		GridView gvContent;
	}
	
	static class ChildLinkHolder{
		GridView gvContent;
	}
	
	/**
	 * The banner calls createView to make one stretched ImageView per page, then UpdateUI to load
	 * that page's URL into it with the shared DataMgr options.
	 */
	public class ImageBannerHolder implements CBPageAdapter.Holder<String>{
		
		private ImageView imageView;
		@Override
		public View createView(Context context) {
			imageView = new ImageView(context);
	        imageView.setScaleType(ImageView.ScaleType.FIT_XY);
			return imageView;
		}
		@Override
		public void UpdateUI(Context context, int position, String data) {
			ImageLoader.getInstance().displayImage(data, imageView,DataMgr.options);
			imageView.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View view) {
					
				}
			});
			
		}
		
	}
	
	/**
	 * Opens the raiders page for one item, combining the city id from city_info with the tapped
	 * item's type and id.
	 */
	private void showRaiders(String type_id,String item_id){
		String city_id=dataBean.city_info.city_id;
		Bundle b=new Bundle();
		b.putString("city_id", city_id);
		b.putString("Type_ID", type_id);
		b.putString("Item_ID", item_id);
		UIHelper.startActivity(context, CityRaidersActivity.class, b);
	}
	
	
}
