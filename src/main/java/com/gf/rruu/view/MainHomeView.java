/*
 * Drives the home screen: an expandable list fed by one home-data response, a pull-to-refresh
 * layout, a search shortcut and a once-per-second countdown refresh. setActivity first reads the
 * serialized cache from disk and shows it, then fetches fresh data. A successful fetch draws the
 * random app subset, builds or updates the adapter, stores rental URLs in CarRentalMgr and
 * rewrites the cache. Visibility changes start and stop the countdown timer, detaching stops it
 * too, and onResume and pull-down refresh fetch without the waiting dialog.
 */
package com.gf.rruu.view;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.util.AttributeSet;
import android.view.View;
import android.widget.EditText;
import android.widget.ExpandableListView;
import android.widget.LinearLayout;

import com.gf.rruu.R;
import com.gf.rruu.activity.MainActivity;
import com.gf.rruu.activity.SearchActivity;
import com.gf.rruu.adapter.HomeExpandableListAdapter;
import com.gf.rruu.api.BaseApi;
import com.gf.rruu.api.HomeDataApi;
import com.gf.rruu.bean.HomeDataBean;
import com.gf.rruu.bean.HomeGoodAppBean;
import com.gf.rruu.common.UIHelper;
import com.gf.rruu.mgr.CarRentalMgr;
import com.gf.rruu.utils.CacheDataUtils;
import com.gf.rruu.utils.CollectionUtils;
import com.gf.rruu.utils.ToastUtils;
import com.third.view.pullablelistview.PullToRefreshLayout;
import com.umeng.analytics.MobclickAgent;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.ObjectInputStream;
import java.util.ArrayList;
import java.util.List;
import java.util.Random;
import java.util.Timer;
import java.util.TimerTask;

// 首页
public class MainHomeView extends LinearLayout {
	private ExpandableListView expandListView;
	private EditText etSearch;
	private MainActivity activity;
	
	private HomeExpandableListAdapter adapter;
	private PullToRefreshLayout pullLayout;
	
	/**
	 * Latest data, from the cache or the network; the adapter, the random app pick, the rental
	 * URLs and the cache file all read it.
	 */
	private HomeDataBean homeData;
	/**
	 * The timer and its task exist only while the view is visible; both are cancelled and set to
	 * null when it is hidden or detached.
	 */
	private Timer mTimer;
	private TimerTask mTimerTask;
	/**
	 * Bound to the thread that constructs the view, so work posted from the timer thread runs
	 * there.
	 */
	private Handler mHandler = new Handler();
	/**
	 * Set in getCacheData; saveCacheData writes to the same path.
	 */
	private String cacheDataPath;

	public MainHomeView(Context context) {
		super(context);
	}

	public MainHomeView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public MainHomeView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}

	@Override
	protected void onFinishInflate() {
		super.onFinishInflate();
		
		if (!isInEditMode()) {
			initView();
		}
	}
	
	/**
	 * getCacheData needs the activity's files directory, so the activity is set first; it shows
	 * the cache and then starts a network fetch.
	 */
	public void setActivity(MainActivity mainActivity) {
		this.activity = mainActivity;
		
		getCacheData();
	}
	
	@Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
    }
	
	@Override
	protected void onDetachedFromWindow() {
	    super.onDetachedFromWindow();
	    // Stops the countdown so no ticks post to the list after the view leaves the window.
	    if (mTimerTask != null) {
	    	mTimerTask.cancel();
	    	mTimerTask = null;
	    }
	    if (mTimer != null) {
	    	mTimer.cancel();
	    	mTimer = null;
	    }
	}
	
	@Override
	protected void onWindowVisibilityChanged(int visibility) {
	    super.onWindowVisibilityChanged(visibility);
	}

	@Override
	protected void onVisibilityChanged(View changedView, int visibility) {
	    super.onVisibilityChanged(changedView, visibility);
	    
	    if (visibility == View.VISIBLE) {
	    	mTimerTask = new TimerTask() {
	    		@Override
	    		public void run() {
	    	        // Each tick runs on the Timer's own thread and only posts to mHandler, so the
	    	        // adapter updates the list on the handler's thread.
	    	        mHandler.post(new Runnable() {
	    	            @Override
	    	            public void run() {
	    	            	// 刷新倒计时
	    	            	if (expandListView.getExpandableListAdapter() != null) {
	    	            		((HomeExpandableListAdapter)expandListView.getExpandableListAdapter())
		    	            		.updateGroupCountDownView(expandListView);
		    				}
	    	            }
	    	        });
	    	    }
	    	};
	    	// Any previous timer is cancelled first, so repeated VISIBLE events never leave two
	    	// tickers running.
	    	if (mTimer != null) {
	    		mTimer.cancel();
	    	}
	    	mTimer = new Timer();
	    	// First tick right away, then one every 1000 ms.
	    	mTimer.schedule(mTimerTask, 0, 1000);
	    } else {
	    	if (mTimerTask != null) {
	    		mTimerTask.cancel();
	    		mTimerTask = null;
			}
	    	
	    	if (mTimer != null) {
	    		mTimer.cancel();
	    		mTimer = null;
			}
	    }
	}

	// 刷新首页
	public void onResume() {
		// Type 4 reloads in the background: no dialog, and the existing adapter is updated in
		// place.
		getHomeData(4);
	}
		
	private void initView() {
		expandListView = (ExpandableListView)this.findViewById(R.id.expandListView);
		etSearch = (EditText)findViewById(R.id.etSearch);
		
		pullLayout = (PullToRefreshLayout) this.findViewById(R.id.refresh_view);
        
		etSearch.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				MobclickAgent.onEvent(activity, "home_top_search_event");
				Bundle b = new Bundle();
				b.putInt("Search_Type", 1);
				UIHelper.startActivity(activity, SearchActivity.class, b);
			}
		});
		pullLayout.setOnRefreshListener(new PullToRefreshLayout.OnRefreshListener() {
			@Override
			public void onLoadMore(PullToRefreshLayout pullToRefreshLayout) {
			}
			
			@Override
			public void onRefresh(PullToRefreshLayout pullToRefreshLayout) {
				// Type 2 drops the adapter, so the list is rebuilt from the new data.
				getHomeData(2);
			}
		});
	}
	
	// 设置首页视图数据
	private void setViewData() {
        // The first call creates and attaches the adapter; later calls push new data into the same
        // one. The listener is reassigned on each call so it stays on the adapter currently in
        // use.
        if (adapter == null) {
        	adapter = new HomeExpandableListAdapter(activity, homeData);
            expandListView.setAdapter(adapter);
		}
        else {
            adapter.setData(homeData);
            adapter.notifyDataSetChanged();
        }
        adapter.refreshListener = new HomeExpandableListAdapter.RefreshAppDiscountListener() {
			@Override
			public void onRefresh() {
				// A refresh request from the adapter draws a new set of apps and renders again
				// through this same method.
				setGoodAppRandom();
				setViewData();
			}
		};
        
        expandListView.setOnGroupClickListener(new ExpandableListView.OnGroupClickListener() {
			@Override
			public boolean onGroupClick(ExpandableListView parent, View v, int groupPosition, long id) {
				return true;
			}
		});
        
        // All groups are expanded after each render, and the listener above blocks collapsing
        // them.
        for (int i = 0; i < adapter.getGroupCount(); i++) {
        	expandListView.expandGroup(i);
		}
	}
	
	// 保存租车数据
	private void saveCarRentalInfo() {
		CarRentalMgr.shareInstance().carRentalProcessUrl = homeData.rental_flow;
		CarRentalMgr.shareInstance().carRentalDataUrl = homeData.rental_must;
		CarRentalMgr.shareInstance().carRentalInsuranceUrl = homeData.rental_safe;
		CarRentalMgr.shareInstance().carRentalmodelsUrl = homeData.rental_group;
	}

	// 产生超值APP的随机6个
	private void setGoodAppRandom() {
		
		// With 10 apps, six are drawn by random index from a copy and each pick is removed from
		// the copy, so the six are distinct. With 6 or fewer, all are kept in their order. Null
		// data or an empty app list leaves good_app_random as it was.
		if (homeData != null && CollectionUtils.isNotEmpty(homeData.good_app)) {
			
			homeData.good_app_random = new ArrayList<HomeGoodAppBean>();
			int count = homeData.good_app.size();
			
			if (count <= 6) {
				homeData.good_app_random.addAll(homeData.good_app);
			} else {
				List<HomeGoodAppBean> list = new ArrayList<HomeGoodAppBean>();
				list.addAll(homeData.good_app);
				
				while (homeData.good_app_random.size() < 6) {
					
					Random random = new Random();
					int result = random.nextInt(list.size());
					homeData.good_app_random.add(list.get(result));
					list.remove(result);
				}
			}
		}
	}
	
	// 获取首页数据 getDataType-1:正常获取（显示等待框），2、4：不显示等待框，2时重建列表
	private void getHomeData(final int getDataType) {
		
		// Only a type other than 2 or 4 shows the waiting dialog; the cache-miss load passes 1.
		if (getDataType != 2 && getDataType != 4) {
			activity.showWaitingDialog(getContext());
		}
		
		HomeDataApi api = new HomeDataApi();
		api.apiListener = new BaseApi.APIListener() {
			@Override
			public void onApiResponse(BaseApi api) {
				activity.dismissWaitingDialog();
				
				// pullStatus is 0 on success and 1 on any failure; refreshFinish runs on every
				// path, so the pull indicator stops either way.
				int pullStatus = 1;
				
				if (api.responseCode == 200) {
					if (api.contentCode == 0) {
						pullStatus = 0;
						homeData = (HomeDataBean) api.responseData;
						
						// Clearing the adapter makes setViewData create a new one instead of
						// updating the old one.
						if (getDataType == 2) {
							adapter = null;
						}
						
						if (homeData != null) {
							setGoodAppRandom();
							setViewData();
							saveCarRentalInfo();
							// The cache is written only after a successful, non-null response.
							saveCacheData();
						}
					} else {
						ToastUtils.show(getContext(), api.contentMesage);
					}
				} else {
					ToastUtils.show(getContext(), api.responseMessage);
				}
				
				pullLayout.refreshFinish(pullStatus);
			}
		};
		api.sendRequest();
	}
	
	// 获取本地缓存数据
	private void getCacheData() {
		// The cache file sits in the parent of the app's files directory.
		cacheDataPath = activity.getFilesDir().getParent() + "/HomeDataCache.data";
		boolean haveCacheData = false;
    	File file = new File(cacheDataPath);
    	
    	if (file.exists()) {
    		FileInputStream is = null;
        	
            try {
                is = new FileInputStream(cacheDataPath);
                int size = is.available();
                
                // An empty file is skipped, leaving haveCacheData false.
                if (size > 0) {
                    // The object is read through "is", which the finally block closes.
                    ObjectInputStream inStream = new ObjectInputStream(is);
                    homeData = (HomeDataBean) inStream.readObject();
                    setViewData();
                    haveCacheData = true;
                }
            } catch (Exception e1) {
                e1.printStackTrace();
            } finally {
                if (is != null) {
                    try {
                    	is.close();
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                }
            }
	    }
        
        // 进入有缓存数据直接显示
        if (haveCacheData) {
        	// With cached content already on screen, the refresh runs quietly and rebuilds the
        	// adapter; otherwise it loads with the dialog.
        	getHomeData(2);
		} else {
	        getHomeData(1);
		}
	}
	
	// 保存首页缓存数据
	private void saveCacheData() {
		CacheDataUtils.saveCacheData(cacheDataPath, homeData);
	}
}
