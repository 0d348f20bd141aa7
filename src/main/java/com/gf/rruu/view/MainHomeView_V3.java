/*
 * Shows a home screen made of a search box, a top bar that can slide away, a horizontal strip of
 * area tabs and a ViewPager with one page per area. After inflation initView finds the views and
 * wires the listeners. setActivity must then be called: it shows the cached area list, rebuilds
 * the pager and the tab strip, and requests fresh data whose response replaces the list, saves it
 * to the same cache file and rebuilds both again. The t_selected flag on each HomeAreaBean is the
 * shared selection state: page swipes and tab clicks clear it on the old area and set it on the
 * new one, and setTopAreaView redraws the tabs from it.
 */
package com.gf.rruu.view;

import android.animation.Animator;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Rect;
import android.os.Bundle;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.HorizontalScrollView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.gf.rruu.R;
import com.gf.rruu.activity.MainActivity;
import com.gf.rruu.activity.SearchActivity;
import com.gf.rruu.api.BaseApi;
import com.gf.rruu.api.HomeAreaListApi;
import com.gf.rruu.bean.HomeAreaBean;
import com.gf.rruu.common.UIHelper;
import com.gf.rruu.mgr.DataMgr;
import com.gf.rruu.utils.CacheDataUtils;
import com.gf.rruu.utils.CollectionUtils;
import com.gf.rruu.utils.DensityUtil;
import com.gf.rruu.utils.ToastUtils;

import java.util.List;

public class MainHomeView_V3 extends LinearLayout {

	private MainActivity activity;
	
	private LinearLayout llTopBar, llSearchContainer, llContentContainer, llTopAreaContainer;
	private EditText etSearch;
	private ViewPager viewPager;
	private HomeViewPagerAdapter adapter;
	
	private HorizontalScrollView hScrollView;
	
	/**
	 * isLayoutAnimation is true while a content-container animation runs and blocks
	 * setTopBarStatus; canLoadContentCache is handed to every page item the adapter creates.
	 */
	private boolean isTopBarHide = false, isLayoutAnimation = false, canLoadContentCache = true;
	private String cacheAreaDataPath;
	
	private List<HomeAreaBean> areaList;
	
	public MainHomeView_V3(Context context) {
		super(context);
	}
	
	public MainHomeView_V3(Context context, AttributeSet attrs){
		super(context, attrs);
	}
	
	public MainHomeView_V3(Context context, AttributeSet attrs, int defStyle){
        super(context, attrs, defStyle);
    }
	
	@Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        if(!isInEditMode()){
        	// The path is computed here, before setActivity runs, so it is already set when
        	// getAreaCacheData reads the file; setAreaList writes to the same path.
        	cacheAreaDataPath= getContext().getFilesDir().getParent() + "/HomeAreaCacheData_V2.data";	// 地区缓存数据路径
        	initView();
        }
    }
	
	/**
	 * Needs the views from initView, and uses the activity to inflate tabs, so it must be called
	 * after inflation; it also relies on the activity's bottomBar being present.
	 */
	public void setActivity(MainActivity ac) {
		this.activity = ac;
		getAreaCacheData();
		addlayoutChangedListener();
	}
	
	private void initView(){
		llSearchContainer = (LinearLayout) findViewById(R.id.llSearchContainer);
		llTopAreaContainer = (LinearLayout) findViewById(R.id.llTopAreaContainer);
		etSearch = (EditText) findViewById(R.id.etSearch);
		viewPager = (ViewPager) findViewById(R.id.viewpager);
		llTopBar = (LinearLayout) findViewById(R.id.llTopBar);
		llContentContainer = (LinearLayout) findViewById(R.id.llContentContainer);
		
		hScrollView = (HorizontalScrollView) findViewById(R.id.hScrollView);
		
		// The container and the EditText both open the search screen with Search_Type 1, so a tap
		// on either one does the same thing.
		llSearchContainer.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				Bundle b = new Bundle();
				b.putInt("Search_Type", 1);
				UIHelper.startActivity(activity, SearchActivity.class, b);
			}
		});
		etSearch.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				Bundle b = new Bundle();
				b.putInt("Search_Type", 1);
				UIHelper.startActivity(activity, SearchActivity.class, b);
			}
		});
		
		viewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
			@Override
			public void onPageSelected(int arg0) {
				boolean updateviewPager = true;
				int index =0;
				for (int i = 0; i < areaList.size(); i++) {
					HomeAreaBean b = areaList.get(i);
					if (b.t_selected) {
						if (arg0 == i) {
							updateviewPager = false;
							break;
						}
						b.t_selected = false;
						index = i;
					}
				}
				
				if (updateviewPager) {
					areaList.get(arg0).t_selected = true;
					// 顶部滑动条滚动
					View v = llTopAreaContainer.getChildAt(index);
					if (v != null) {
						Rect r = new Rect();
						v.getGlobalVisibleRect(r);
						// Scrolls the strip by one tab width when the tab is within 100dp of
						// either screen edge. Example: screenWidth 1080 and 100dp at 300px, so a
						// right edge past 780 scrolls right.
						if (r.right > DataMgr.screenWidth - DataMgr.dip2px(100)) {
							hScrollView.smoothScrollBy(r.width(), 0);	// 向右滚动
						} else if (r.left < DataMgr.dip2px(100)) {
							hScrollView.smoothScrollBy(-r.width(), 0);	// 向左滚动,负值
						}
					}
					
					setTopAreaView();
				}
			}
			@Override
			public void onPageScrolled(int arg0, float arg1, int arg2) {
			}
			@Override
			public void onPageScrollStateChanged(int arg0) {
			}
		});;
	}
	
	public int getViewPagerIndex() {
		return this.viewPager.getCurrentItem();
	}
	
	/**
	 * Returns the first area flagged t_selected, or null when the list is null or empty or no area
	 * is flagged.
	 */
	public HomeAreaBean getCurrentArea() {
		HomeAreaBean homeAreaBean = null;
		if (CollectionUtils.isNotEmpty(areaList)) {
			for (HomeAreaBean b : areaList) {
				if (b.t_selected) {
					homeAreaBean = b;
					break;
				}
			}
		}
		return homeAreaBean;
	}
	
	public HomeAreaBean getCurrentArea(int position) {
		HomeAreaBean homeAreaBean = null;
		// Returns null for a null or empty list, or for a position at or past the end.
		if(CollectionUtils.isNotEmpty(areaList) && position < areaList.size()) {
			homeAreaBean = areaList.get(position);
		}
		return homeAreaBean;
	}
	
	public int getHomeAreaSize() {
		return areaList == null ? 0 : areaList.size();
	}

	private void addlayoutChangedListener() {
		// 底部栏高度变化时调整内容区高度
		activity.bottomBar.addOnLayoutChangeListener(new OnLayoutChangeListener() {
			@Override
			public void onLayoutChange(View v, int left, int top, int right,
					int bottom, int oldLeft, int oldTop, int oldRight, int oldBottom) {
				// Only changes in the bottom bar's bottom edge that are nonzero and under 60dp are
				// applied, so large jumps are ignored. Example: bottom moves from 1800 to 1850,
				// and a content height of 1500 becomes 1550.
				if (Math.abs(bottom - oldBottom) > 0 && Math.abs(bottom - oldBottom) < DensityUtil.dip2px(activity, 60)) {
					int h = bottom - oldBottom;
					h = llContentContainer.getHeight() + h;
					LinearLayout.LayoutParams p = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, h);
					llContentContainer.setLayoutParams(p);
				}
			}
		});
	}
	
	public void setTopBarStatus(boolean hide){
		// Calls made while the content animation runs, or calls that ask for the state already
		// shown, do nothing, so repeated requests do not restart the slide.
		if (!isLayoutAnimation && isTopBarHide != hide) {
			isTopBarHide = hide;
			
			long animation_time = 300;
			if (hide) {
				// Alpha goes from 1 to 1, so the bar only slides; here it moves up by its own
				// height until it is off the top.
				ObjectAnimator anim1 = ObjectAnimator.ofFloat(llTopBar, "alpha", 1f, 1.0f);
				anim1.setDuration(animation_time);
				ObjectAnimator anim2 = ObjectAnimator.ofFloat(llTopBar, "y", 0f, -llTopBar.getHeight());
				anim2.setDuration(animation_time);
				AnimatorSet anim = new AnimatorSet();
				anim.play(anim1).with(anim2);
				anim.start();
			} else {
				ObjectAnimator anim1 = ObjectAnimator.ofFloat(llTopBar, "alpha", 1f, 1.0f);
				anim1.setDuration(animation_time);
				ObjectAnimator anim2 = ObjectAnimator.ofFloat(llTopBar, "y", -llTopBar.getHeight(), 0f);
				anim2.setDuration(animation_time);
				AnimatorSet anim = new AnimatorSet();
				anim.play(anim1).with(anim2);
				anim.start();
			}
			
			if (hide) {
				// Hiding slides the content from its current y to 0. When the animation starts,
				// its height grows by the top bar's height so it fills the freed space. Example:
				// bar 150 and content 1500, so the content becomes 1650.
				ObjectAnimator anim = ObjectAnimator.ofFloat(llContentContainer, "y", llContentContainer.getY(), 0f);
				anim.setDuration(animation_time);
				anim.addListener(new Animator.AnimatorListener() {
					@Override
					public void onAnimationStart(Animator arg0) {
						isLayoutAnimation = true;
						LinearLayout.LayoutParams p = new LinearLayout.LayoutParams(DataMgr.screenWidth, llContentContainer.getHeight() + llTopBar.getHeight());
						llContentContainer.setLayoutParams(p);
					}
					@Override
					public void onAnimationRepeat(Animator arg0) {
					}
					@Override
					public void onAnimationEnd(Animator arg0) {
						isLayoutAnimation = false;
					}
					@Override
					public void onAnimationCancel(Animator arg0) {
						isLayoutAnimation = false;
					}
				});
				anim.start();
			} else {
				// Showing slides the content down to the bar's height. The content shrinks by the
				// bar's height only when the animation ends, so no gap opens while it moves.
				ObjectAnimator anim = ObjectAnimator.ofFloat(llContentContainer, "y", 0f, llTopBar.getHeight());
				anim.setDuration(animation_time);
				anim.addListener(new Animator.AnimatorListener() {
					@Override
					public void onAnimationStart(Animator arg0) {
						isLayoutAnimation = true;
					}
					@Override
					public void onAnimationRepeat(Animator arg0) {
					}
					@Override
					public void onAnimationEnd(Animator arg0) {
						LinearLayout.LayoutParams p = new LinearLayout.LayoutParams(DataMgr.screenWidth, llContentContainer.getHeight() - llTopBar.getHeight());
						llContentContainer.setLayoutParams(p);
						isLayoutAnimation = false;
					}
					@Override
					public void onAnimationCancel(Animator arg0) {
						isLayoutAnimation = false;
					}
				});
				anim.start();
			}
		}
	}
	
	/**
	 * Only replaces the list and writes it to the cache file; callers refresh the pager and tabs
	 * themselves.
	 */
	public void setAreaList(List<HomeAreaBean> areaList) {
		this.areaList = areaList;
		CacheDataUtils.saveCacheData(cacheAreaDataPath, this.areaList);	// 保存缓存数据
	}
	
	/**
	 * Sets the flag on one area and leaves the others as they are.
	 */
	public void setAreaListSelectedIndex(int position) {
		if (CollectionUtils.isNotEmpty(areaList) && position < areaList.size()) {
			areaList.get(position).t_selected = true;
		}
	}
	
	/**
	 * The first call creates and attaches the adapter; later calls only tell the existing adapter
	 * that the data changed.
	 */
	public void updateViewPagerData() {
		if (adapter == null) {
			adapter = new HomeViewPagerAdapter();
			viewPager.setAdapter(adapter);
		} else {
			adapter.notifyDataSetChanged();
		}
	}
	
	// 重置ViewPager
	public void resetViewPager() {
		// Marks the first area as selected, then attaches a new adapter so every page is built
		// again from the current list.
		if (CollectionUtils.isNotEmpty(areaList)) {
			areaList.get(0).t_selected = true;
		}
		adapter = new HomeViewPagerAdapter();
		viewPager.setAdapter(adapter);
	}
	
	// 重置ViewPager
	public void resetViewPager(int position) {
		if (CollectionUtils.isNotEmpty(areaList)) {
			areaList.get(position).t_selected = true;
		}
		// A new adapter rebuilds the pages, then the pager jumps to the position without
		// animation.
		adapter = new HomeViewPagerAdapter();
		viewPager.setAdapter(adapter);
		viewPager.setCurrentItem(position, false);
	}
	
	// 设置顶部滚动条
	@SuppressLint("InflateParams")
	public synchronized void setTopAreaView(){
		// Rebuilds every tab from scratch; it runs again after each selection change so the
		// styling follows t_selected.
		llTopAreaContainer.removeAllViews();
		if (!CollectionUtils.isEmpty(areaList)) {
			for (int i = 0; i < areaList.size(); i++) {
				HomeAreaBean b = areaList.get(i);
				View v = LayoutInflater.from(activity).inflate(R.layout.item_home_top_area, null);
				TextView tvName = (TextView) v.findViewById(R.id.tvName);
				View bottomLine = v.findViewById(R.id.bottomLine);
				tvName.setText(b.AreaName);
				if (b.t_selected) {
					bottomLine.setVisibility(View.VISIBLE);
					tvName.setTextColor(activity.getResources().getColor(R.color.orange_red));
					tvName.setTextSize(15.0f);
				} else {
					bottomLine.setVisibility(View.INVISIBLE);
					tvName.setTextColor(activity.getResources().getColor(R.color.common_text_gray));
					tvName.setTextSize(13.0f);
				}
				// The underline is the measured text width rounded to the nearest pixel and 2dp
				// high. Example: 52.3 gives 52.
				float mWidth = tvName.getPaint().measureText(b.AreaName);
				RelativeLayout.LayoutParams llpr = new RelativeLayout.LayoutParams((int) (0.5 + mWidth), DataMgr.dip2px(2));
				llpr.addRule(RelativeLayout.RIGHT_OF);
				llpr.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
				bottomLine.setLayoutParams(llpr);
				
				final int index = i;	// 指针赋给final,否则报错
				v.setOnClickListener(new OnClickListener() {
					@Override
					public void onClick(View v) {
						// Same clearing loop as onPageSelected: clicking the tab that is already
						// selected changes nothing. Otherwise the pager is moved last, and the
						// onPageSelected call that follows finds the flag already set.
						boolean updateviewPager = true;
						for (int i = 0; i < areaList.size(); i++) {
							HomeAreaBean b = areaList.get(i);
							if (b.t_selected) {
								if (index == i) {
									updateviewPager = false;
									break;
								}
								b.t_selected = false;
							}
						}
						
						if (updateviewPager) {
							areaList.get(index).t_selected = true;
							
							Rect r = new Rect();
							// Here v is the clicked tab itself, because the click parameter hides
							// the inflated view.
							v.getGlobalVisibleRect(r);
							if (r.right > DataMgr.screenWidth - DataMgr.dip2px(100)) {
								hScrollView.smoothScrollBy(r.width(), 0);	// 向右滚动
							} else if (r.left < DataMgr.dip2px(100)) {			// dp点
								hScrollView.smoothScrollBy(-r.width(), 0);	// 向左滚动,负值
							}
							
							setTopAreaView();
							if(viewPager != null){
								viewPager.setCurrentItem(index, false);
							}
						}
					}
				});
				llTopAreaContainer.addView(v);
			}
		}
	}
	
	// 获取地区列表数据
	private void getAreaListData() {
		HomeAreaListApi api = new HomeAreaListApi();
		api.apiListener = new BaseApi.APIListener() {
			@Override
			public void onApiResponse(BaseApi api) {
				// The list is updated only on HTTP 200 with contentCode 0; any other result shows
				// the server's message as a toast.
				if (api.responseCode == 200) {
					if (api.contentCode == 0) {
						@SuppressWarnings("unchecked")
						List<HomeAreaBean> result = (List<HomeAreaBean>) api.responseData;
						setAreaList(result); 	// 设置地区数据
						resetViewPager();	// 重置ViewPager
						setTopAreaView(); 	// 设置顶部区域
					} else {
						ToastUtils.show(activity, api.contentMesage);
					}
				} else {
					ToastUtils.show(activity, api.responseMessage);
				}
			}
		};
		api.sendRequest();
	}
	
	// 获取缓存数据
	private void getAreaCacheData(){
		// 缓存数据
		@SuppressWarnings("unchecked")
		List<HomeAreaBean> cacheAreaList = (List<HomeAreaBean>) CacheDataUtils.getCacheData(cacheAreaDataPath);
		// The cached list may be null; resetViewPager and setTopAreaView then leave the pager and
		// the strip empty. Both branches below request fresh data.
		this.areaList = cacheAreaList;
		resetViewPager();	// 重置ViewPager
		setTopAreaView(); 	// 设置顶部区域
		if (cacheAreaList != null) {
			getAreaListData();
		} else {
			getAreaListData();	// 包含重置ViewPager,设置顶部
		}
	}
	
	/**
	 * Builds one page per area and reads areaList at call time, so it follows whichever list was
	 * set most recently.
	 */
	public class HomeViewPagerAdapter extends PagerAdapter {

		@Override
		public boolean isViewFromObject(View arg0, Object arg1) {
			// Each page object is its own view, so identity comparison is enough.
			return arg1 == arg0;
		}
		
		@Override
		public void destroyItem(ViewGroup container, int position, Object object) {
			container.removeView((View)object);
		}
		
		@Override
		public Object instantiateItem(ViewGroup container, int position) {
			
			// The item is inflated against this view for layout params but is not attached to it;
			// it is then added to the pager container and receives its position, its area, the
			// cache flag and this view.
			MainHomeView_V3_Item v = (MainHomeView_V3_Item) LayoutInflater.from(activity).inflate(R.layout.view_home_viewpager_item, MainHomeView_V3.this, false);
			v.initData(position, areaList.get(position), canLoadContentCache, MainHomeView_V3.this);
			container.addView(v);
			
			return v;
		}
		
		@Override
		public int getCount() {
			// A null list gives zero pages, which keeps the pager empty before any data arrives.
			return areaList == null ? 0 : areaList.size();
		}
	}

}
