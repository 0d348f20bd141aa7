/*
 * Shows the home video screen: a horizontal strip of area tabs above a ViewPager with one page per
 * area. When setActivity is called, the area list is read from a cache file and shown at once,
 * then fetched again through HomeAreaListApi; each response is saved back to the cache. The
 * current area is the bean whose t_selected flag is set, and this flag is shared by the tab strip,
 * the pager listener and the adapter; a tab tap or a page swipe moves the flag and rebuilds the
 * strip. onFinishInflate must run before setActivity, because loading needs the cache path and the
 * found views, and tab inflation uses the activity.
 */
package com.gf.rruu.view;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Rect;
import android.os.Handler;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.HorizontalScrollView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.gf.rruu.R;
import com.gf.rruu.activity.MainActivity;
import com.gf.rruu.api.BaseApi;
import com.gf.rruu.api.HomeAreaListApi;
import com.gf.rruu.bean.HomeAreaBean;
import com.gf.rruu.common.PreferenceHelper;
import com.gf.rruu.mgr.DataMgr;
import com.gf.rruu.utils.CacheDataUtils;
import com.gf.rruu.utils.CollectionUtils;
import com.gf.rruu.utils.ToastUtils;
import com.third.view.pullablelistview.PullToRefreshLayout;
import com.umeng.analytics.MobclickAgent;

import java.util.List;

/**
 * 首页视频
 */
public class MainVideoView extends LinearLayout {

	/**
	 * Passed unchanged to every page's initData; nothing in this class changes it, so it stays
	 * true.
	 */
	private boolean canLoadContentCache = true;
	/**
	 * When true, every network response repositions the pager to the saved country area, not only
	 * refresh responses.
	 */
	private boolean isFromHomeVideo = false;
	private MainActivity 				activity;
	private LinearLayout 				llTopAreaContainer;
	private ViewPager 					viewPager;
	/**
	 * Null until the cache or the network supplies a list; the bean with t_selected set is the
	 * current area.
	 */
	private List<HomeAreaBean> 			areaList;
	private HomeViewPagerAdapter 		adapter;
	private MainVideoContentContainer 	llContentContainer;
	private HorizontalScrollView		hScrollView;

	/**
	 * Set in onFinishInflate to a file in the parent of the app's files directory.
	 */
	private String cacheAreaDataPath;
	private String selectedCountryID;
	private String selectedContinentID;
	private TextView tvTitle;
	private PullToRefreshLayout refresh_view;
	
	/**
	 * mContext is kept for the network check in onVisibilityChanged.
	 */
	public MainVideoView(Context context) {
		super(context);
		mContext  = context;
	}

	public MainVideoView(Context context, AttributeSet attrs) {
		super(context, attrs);
		mContext = context;
	}

	public MainVideoView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		mContext = context;
	}
	
	@Override
	protected void onFinishInflate() {
		super.onFinishInflate();	
		// The layout editor preview has no app storage or data, so setup is skipped there.
		if(isInEditMode()) {
			return;
		}	
		cacheAreaDataPath = getContext().getFilesDir().getParent() + "/HomeAreaCacheData_V2.data";
		initView();
	}
	
	public void setActivity(MainActivity activity){
		this.activity = activity;
		// Loading happens here rather than at inflate time, because setTopAreaView inflates the
		// tabs with the activity.
		getAreaCacheData();
	}	
	
	public void setFromHomeVideo(boolean isFromHomeVideo){
		this.isFromHomeVideo = isFromHomeVideo;
	}	

	/**
	 * Matches on the saved country ID first and falls back to the continent ID, taking the first
	 * match in each pass; otherwise it returns 0. For example, with areas [Japan/Asia,
	 * France/Europe, Italy/Europe], saved country Spain and continent Europe, there is no country
	 * match, so the result is 1.
	 */
	public int getCountryAreaIndex(){
		selectedCountryID = (String)PreferenceHelper.getFromSharedPreferences("Selected_Country_ID", String.class.getName());
		selectedContinentID = (String)PreferenceHelper.getFromSharedPreferences("Selected_Continent_ID", String.class.getName());

		if(CollectionUtils.isNotEmpty(areaList)){
			
			for(int i = 0 ; i < areaList.size() ; i ++){
				if(selectedCountryID.equals(areaList.get(i).CountryID)){
					return i;
				}	
			}		
			
			for(int i = 0 ; i < areaList.size() ; i ++){
				if(selectedContinentID.equals(areaList.get(i).ContinentID)){
					return i;
				}	
			}					
		}
		
		return 0;
	}
	
	public void setCountryArea(){
		final int index = getCountryAreaIndex();
		if(viewPager!=null && CollectionUtils.isNotEmpty(areaList)){
			viewPager.setCurrentItem(index, false);
		}
		if(CollectionUtils.getSize(areaList)>0 && hScrollView!=null && llTopAreaContainer!=null){
			int width              = llTopAreaContainer.getWidth();
			// Keeps the chosen tab about two slots from the left edge. For example, a 1000px
			// container with 5 areas gives 200px per slot; index 4 scrolls to 400, and any index
			// of 2 or less scrolls back to 0.
			int average_width      = width / areaList.size();
			if(index>2){
				hScrollView.smoothScrollTo((index-2) * average_width, 0);		
			}else{
				hScrollView.smoothScrollTo(0, 0);		
			}
		}
	}
	
	private void initView() {
		llTopAreaContainer = (LinearLayout) findViewById(R.id.llTopAreaContainer);
		viewPager = (ViewPager) findViewById(R.id.viewpager);
		llContentContainer = (MainVideoContentContainer) findViewById(R.id.llContentContainer);
		hScrollView = (HorizontalScrollView) findViewById(R.id.hScrollView);
		tvTitle = (TextView) findViewById(R.id.tvTitle);
		refresh_view = (PullToRefreshLayout) findViewById(R.id.refresh_view);
		viewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {

			@Override
			public void onPageScrolled(int arg0, float arg1, int arg2) {
		    	notifyViewPagerScrolled();
			}

			// Clears the old selection and remembers its index. If the new page is already
			// flagged, nothing changes; this is what stops a tab click, which sets the flag first,
			// from being handled twice.
			@Override
			public void onPageSelected(int position) {
				boolean needUpdateUI = true;
				// Stays 0 when no area was flagged.
				int oldPositon = 0;
				for (int i = 0; i < areaList.size(); i++) {
					HomeAreaBean item = areaList.get(i);
					if (item.t_selected) {
						if (position == i) {
							needUpdateUI = false;
							break;
						}
						item.t_selected = false;
						oldPositon = i;
					}	
				}

				if (needUpdateUI) {
					areaList.get(position).t_selected = true;
					
					// Uses the old tab's on-screen rectangle: if it lies within 100dp of the right
					// edge the strip scrolls right by its width, and if within 100dp of the left
					// edge it scrolls left.
					View itemView = llTopAreaContainer.getChildAt(oldPositon);
					if(itemView!=null){
						Rect rect = new Rect();
						itemView.getGlobalVisibleRect(rect); 
						if (rect.right > DataMgr.screenWidth - DataMgr.dip2px(100)) {
							hScrollView.smoothScrollBy(rect.width(), 0);
						} else if (rect.left < DataMgr.dip2px(100)) {
							hScrollView.smoothScrollBy(-rect.width(), 0);
						}
					}
					setTopAreaView();
				}			
			}

			@Override
			public void onPageScrollStateChanged(int arg0){
			}
		});
		

		// While the content is translated, the title moves with it and the pager snaps back to the
		// exact offset of its current page. For example, a width of 1080 on page 2 gives 2160, so
		// a part-finished swipe cannot leave the pages misaligned.
		llContentContainer.listener = new MainVideoContentContainer.MainVideoContentContainerContainerListener(){

			@Override
			public void onTranslation(float y) {
				tvTitle.setTranslationY(y);
				if(viewPager.getScrollX() != viewPager.getWidth() * viewPager.getCurrentItem()){
					viewPager.setScrollX(viewPager.getWidth() * viewPager.getCurrentItem());
				}
			}
			
		};
		
		refresh_view.setOnRefreshListener(new PullToRefreshLayout.OnRefreshListener() {
			
			@Override
			public void onRefresh(PullToRefreshLayout pullToRefreshLayout) {
				// Type 2 makes the response reapply the saved country area.
				getAreaListData(2);
			}
			
			@Override
			public void onLoadMore(PullToRefreshLayout pullToRefreshLayout) {
			}
		});
		
	}
	
	
	public int getViewPagerIndex(){
		return viewPager.getCurrentItem();
	}
	
	/**
	 * Returns the first flagged area, or null when the list is empty or nothing is flagged.
	 */
	public HomeAreaBean getCurrentArea(){
		HomeAreaBean selectedHomeAreaBean = null;
		if (CollectionUtils.isNotEmpty(areaList)) {
			for (HomeAreaBean item : areaList) {
				if (item.t_selected) {
					selectedHomeAreaBean = item;
					break;
				}
			}
		}
		return selectedHomeAreaBean;
	}
	
	/**
	 * Returns null when the list is empty or the index is at or past its end.
	 */
	public HomeAreaBean getCurrentArea(int index){
		HomeAreaBean selectedHomeAreaBean = null;
		if (CollectionUtils.isNotEmpty(areaList) && index < areaList.size()) {
			selectedHomeAreaBean = areaList.get(index);
		}
		return selectedHomeAreaBean;
	}
	
	public int getHomeAreaSize(){
		return areaList == null ? 0 : areaList.size();
	}
	

	public void notifyListViewScrolled(){
		llContentContainer.setTranslationAction(false);
	}

	public void notifyViewPagerScrolled(){
		llContentContainer.setTranslationAction(false);
	}
	
	
	/**
	 * The list is written to the cache as given, null included. The pull-to-refresh layout is
	 * hidden once a non-null list arrives.
	 */
	public void setAreaList(List<HomeAreaBean> areaList){
		this.areaList = areaList;
		CacheDataUtils.saveCacheData(cacheAreaDataPath, areaList);
		if(areaList!=null && refresh_view.getVisibility() != View.GONE){
			refresh_view.setVisibility(View.GONE);
		} 
	}
	
	
	public void setAreaListSelectedIndex(int position){
		if(CollectionUtils.isNotEmpty(areaList) && position<areaList.size()){
			areaList.get(position).t_selected = true;
		}
	}
	
	
	/**
	 * The first call creates and attaches the adapter, and later calls only notify it. Because
	 * getItemPosition returns POSITION_NONE, every notify rebuilds all pages.
	 */
	public void updateViewPagerData(){
		if(adapter == null){
			adapter = new HomeViewPagerAdapter();
			viewPager.setAdapter(adapter);
		}else {
			adapter.notifyDataSetChanged();
		}	
	}
	
	
	/**
	 * Flags the first area without clearing other flags; attaching a new adapter makes the pager
	 * rebuild its pages from scratch.
	 */
	public void resetViewPager(){
		if(CollectionUtils.isNotEmpty(areaList)  ){
			areaList.get(0).t_selected = true;
		}
		adapter = new HomeViewPagerAdapter();
		viewPager.setAdapter(adapter);
	}
	
	
	public void resetViewPager(final int index){
		if(CollectionUtils.isNotEmpty(areaList)  ){
			areaList.get(index).t_selected = true;
		}
		adapter = new HomeViewPagerAdapter();
		viewPager.setAdapter(adapter);
		// The 100 ms delay gives the pager time to take in the new adapter before the animated
		// move to the page.
		new Handler().postDelayed(new Runnable() {
			
			@Override
			public void run() {
				viewPager.setCurrentItem(index, true);
			}
		}, 100);
	}
	
	
	/**
	 * Flags the given area and shows its page without animation, creating the adapter if it is
	 * missing.
	 */
	private void updateViewPager(int position) {
		if (CollectionUtils.isNotEmpty(areaList) ) {
			HomeAreaBean countryBean = areaList.get(position);
			countryBean.t_selected = true;
		}
		if(adapter == null){
			adapter = new HomeViewPagerAdapter();
			viewPager.setAdapter(adapter);
		}
		adapter.notifyDataSetChanged();
		viewPager.setCurrentItem(position, false);
	}

	
	@SuppressLint("InflateParams")
	public synchronized void setTopAreaView() {
		llTopAreaContainer.removeAllViews();

		if(CollectionUtils.isEmpty(areaList)){
			return;
		}
		
		for (int i = 0; i < areaList.size(); i++) {
			final int index = i;
			final HomeAreaBean areaBean = areaList.get(index);
			View baseView = LayoutInflater.from(activity).inflate(R.layout.item_home_top_area, null);			
			RelativeLayout rlHomeTop = (RelativeLayout) baseView.findViewById(R.id.rlHomeTop);
			TextView tvName = (TextView) baseView.findViewById(R.id.tvName);
			View bottomLine = baseView.findViewById(R.id.bottomLine);
			
			tvName.setText(areaBean.AreaName);

			if (areaBean.t_selected) {
				bottomLine.setVisibility(View.VISIBLE);
				tvName.setTextColor(activity.getResources().getColor(R.color.orange_red));
				tvName.setTextSize(14);
				tvName.getPaint().setFakeBoldText(false);
			}else{
				bottomLine.setVisibility(View.INVISIBLE);
				tvName.setTextColor(activity.getResources().getColor(R.color.black_666666));
				tvName.setTextSize(14);
				tvName.getPaint().setFakeBoldText(false);
			}
			

			// The underline matches the measured text width, rounded to the nearest pixel, and the
			// tab adds 15dp on each side. For example, text measuring 84.6px gives 85, and at 3x
			// density the tab is 45 + 85 + 45 = 175px wide.
			float width = tvName.getPaint().measureText(areaBean.AreaName);
			int length = (int)(width+0.5);
			RelativeLayout.LayoutParams bottomLineParams = new RelativeLayout.LayoutParams(length, DataMgr.dip2px(2));
			bottomLineParams.rightMargin = DataMgr.dip2px(15);
			bottomLineParams.leftMargin = DataMgr.dip2px(15);
			bottomLineParams.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
			bottomLine.setLayoutParams(bottomLineParams);

			RelativeLayout.LayoutParams itemParams = new RelativeLayout.LayoutParams(bottomLineParams.leftMargin + length + bottomLineParams.rightMargin,LinearLayout.LayoutParams.MATCH_PARENT);
			
			rlHomeTop.setLayoutParams(itemParams);
			
			// Follows the same steps as onPageSelected but measures the tapped tab itself. The
			// flag is set before setCurrentItem, so the resulting page-selected callback sees it
			// and does nothing.
			baseView.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					// Sends an analytics event for each tab tap, whether or not the selection
					// changes.
					MobclickAgent.onEvent(activity, "live_tab_click_event");    
					
					boolean needUpdateUI = true;
					for (int i = 0; i < areaList.size(); i++) {
						HomeAreaBean item = areaList.get(i);
						if (item.t_selected) {
							if (index == i) {
								needUpdateUI = false;
								break;
							}
							item.t_selected = false;
						}	
					}
					
					if (needUpdateUI) {
						areaList.get(index).t_selected = true;
						Rect rect = new Rect();
						v.getGlobalVisibleRect(rect); 
						if (rect.right > DataMgr.screenWidth - DataMgr.dip2px(100)) {
							hScrollView.smoothScrollBy(rect.width(), 0);
						} else if (rect.left < DataMgr.dip2px(100)) {
							hScrollView.smoothScrollBy(-rect.width(), 0);
						}						
						setTopAreaView();
						if(viewPager!=null){
							viewPager.setCurrentItem(index, false);
						}
					}
				}
			});
			
			llTopAreaContainer.addView(baseView);
		}
	}	
	
	
	private Context mContext;
	/**
	 * 地区列表
	 */
	private void getAreaListData(final int getDataType) {
		// getDataType 1 is the first load after the cache and 2 is a refresh or a load on becoming
		// visible; only type 2, or isFromHomeVideo, jumps to the saved country afterwards.
		HomeAreaListApi api = new HomeAreaListApi();
		api.apiListener = new BaseApi.APIListener() {
			@Override
			public void onApiResponse(BaseApi request) {
				// Success needs both HTTP 200 and content code 0; otherwise the server's message
				// is shown as a toast.
				if (request.responseCode == 200) {
					if (request.contentCode == 0) {
						@SuppressWarnings("unchecked")
						List<HomeAreaBean> areaList = (List<HomeAreaBean>) request.responseData;
						setAreaList(areaList);
						// A new list always starts on its first page before any country
						// repositioning below.
						updateViewPager(0);
						setTopAreaView();
					} else {
						ToastUtils.show(activity, request.contentMesage);
					}
				} else {
					ToastUtils.show(activity, request.responseMessage);
				}

				// Runs after failures too, so a list that is already loaded is still moved to the
				// saved country.
				if(isFromHomeVideo){
					setCountryArea();
				}else{
					if(getDataType == 2){
						setCountryArea();
					}
				}
			}
		};
		api.sendRequest();
	}
	
	
	private void getAreaCacheData() {
		@SuppressWarnings("unchecked")
		final List<HomeAreaBean> tempData = (List<HomeAreaBean>) CacheDataUtils.getCacheData(cacheAreaDataPath);
		areaList = tempData;
		resetViewPager();
		setTopAreaView();
		// Both branches make the same request, so the network is queried whether or not a cached
		// list existed.
		if(tempData != null){
			getAreaListData(1);
		} else {
			getAreaListData(1);
		}
	}
	
	
	@Override
	protected void onVisibilityChanged(View changedView, int visibility) {
		super.onVisibilityChanged(changedView, visibility);
		if(visibility == View.VISIBLE){
			// Fetches only when nothing has loaded yet and a network is available, which covers a
			// first load that found no cache and failed.
			if(areaList == null && DataMgr.isNetworkAvailable(mContext)){
				getAreaListData(2);
			}
		}
	}
	
	
	/**
	 * Builds one MainVideoViewItem page per area and passes it the area, its position and this
	 * view.
	 */
	public class HomeViewPagerAdapter extends PagerAdapter {
		@Override
		public boolean isViewFromObject(View view, Object object) {
			// The page object returned by instantiateItem is the view itself.
			return object == view;
		}

		@Override
		public void destroyItem(ViewGroup container, int position, Object object) {
			container.removeView((View) object);
		}

		@Override
		public Object instantiateItem(ViewGroup container, int position) {
			MainVideoViewItem item = (MainVideoViewItem)LayoutInflater.from(activity).inflate(R.layout.view_main_video_viewpager_item, MainVideoView.this, false);
			item.initData(position, areaList.get(position),canLoadContentCache,MainVideoView.this);
			container.addView(item);
			return item;
		}

		@Override
		public int getCount() {
			return areaList == null ? 0 : areaList.size();
		}

		@Override
		public int getItemPosition(Object object) {
			// Pages are rebuilt whenever the area list changes.
			return POSITION_NONE;
		}

	}	
	
}
