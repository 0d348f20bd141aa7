/*
 * Shows limited-time offers as a horizontal strip of tabs, each owning its own product list, with
 * a live day/hour/minute/second countdown on every visible row. fetchData loads the tabs, and
 * setData marks the first one selected. setTopView then draws the strip from the selected flags,
 * and setListViewData feeds the chosen tab's products to the adapter. A Timer started in onResume
 * and stopped in onPause ticks each second and posts to the main thread. That tick refreshes only
 * the countdowns of rows currently on screen.
 */
package com.gf.rruu.activity;

import android.annotation.SuppressLint;
import android.graphics.Rect;
import android.os.Bundle;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.HorizontalScrollView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.gf.rruu.R;
import com.gf.rruu.adapter.CountDownListAdapter;
import com.gf.rruu.api.BaseApi;
import com.gf.rruu.api.CountDownListApi;
import com.gf.rruu.bean.CountDownListBean;
import com.gf.rruu.bean.HomeCountDownBean;
import com.gf.rruu.common.UIHelper;
import com.gf.rruu.mgr.DataMgr;
import com.gf.rruu.utils.CollectionUtils;
import com.gf.rruu.utils.ToastUtils;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;
import java.util.TimeZone;
import java.util.Timer;
import java.util.TimerTask;

/**
 * 限时特惠
 */
public class CountDownListActivity extends BaseActivity {
	
	private LinearLayout llTopContainer;
	private HorizontalScrollView hScrollView;
	
	private ListView listview;
	private CountDownListAdapter listAdapter;
	
	private List<CountDownListBean> dataList;
	
	/**
	 * Timer ticks run on a background thread, so they go through this handler to reach the thread
	 * that created it, which is the one allowed to touch views.
	 */
	private Handler mHandler = new Handler();
	private TimerTask mTimerTask;
	private Timer mTimer;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_count_down_list);
		initTopBar("限时特惠");
		initView();
		fetchData();
	}

	private void initView() {
		listview = (ListView)findView(R.id.listview);
		llTopContainer = (LinearLayout)findView(R.id.llTopContainer);
		hScrollView = (HorizontalScrollView)findView(R.id.hScrollView);
		
		listAdapter = new CountDownListAdapter(mContext);
		listview.setAdapter(listAdapter);
		listview.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				// The adapter holds only the selected tab's items, so the clicked position indexes
				// into that tab's list.
				List<HomeCountDownBean> selectedDataList = null;
				for(CountDownListBean bean : dataList){
					if(bean.selected){
						selectedDataList = bean.list;
						break;
					}
				}
				if(CollectionUtils.isNotEmpty(selectedDataList)){
					HomeCountDownBean countDownBean = selectedDataList.get(position);
					Bundle b = new Bundle();
					b.putString("Travel_ID", countDownBean.TravelID);
					b.putString("Top_Title", countDownBean.Title);
					UIHelper.startActivity(mContext, ProductDetailActivity.class, b);
				}
			}
		});
	}
	
	private void setData() {
		if(CollectionUtils.isNotEmpty(dataList)){
			CountDownListBean bean0 = dataList.get(0);
			// Marking the first tab before setTopView lets it draw with its underline visible.
			bean0.selected = true;
			//默认第一页的数据
			setListViewData(0);
			setTopView();
		}
	}
	
	@SuppressLint("InflateParams")
	private void setTopView() {
		// The strip is rebuilt from scratch on every selection change, so each underline matches
		// the current selected flags.
		llTopContainer.removeAllViews();
		for(int i=0;i<dataList.size();i++){
			final int index = i;
			final CountDownListBean bean = dataList.get(index);
			View vTopItem = LayoutInflater.from(mContext).inflate(R.layout.item_count_down_top, null);
			TextView tvName = (TextView)vTopItem.findViewById(R.id.tvName);
			View bottomLine = (View)vTopItem.findViewById(R.id.bottomLine);
			tvName.setText(bean.hots_name);
			if(bean.selected){
				bottomLine.setVisibility(View.VISIBLE);
			}else {
				bottomLine.setVisibility(View.INVISIBLE);
			}
			vTopItem.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					boolean toFreshData = true;
					// Clears the flag on any other selected tab; clicking the tab already selected
					// stops the loop and leaves everything unchanged.
					for(int j=0;j<dataList.size();j++){
						CountDownListBean tempBean = dataList.get(j);
						if(tempBean.selected){
							if(index == j){
								toFreshData = false;
								break;
							}else {
								tempBean.selected = false;
							}
						}
					}
					if(toFreshData){
						dataList.get(index).selected = true;
	                    // The visible rect is in screen coordinates. If the tapped tab ends within
	                    // 100dp of the right edge, the strip scrolls right by one tab width; if it
	                    // starts within 100dp of the left edge, it scrolls left, bringing
	                    // neighbours into view.
	                    Rect r = new Rect();
	                    v.getGlobalVisibleRect(r);
	                    if (r.right > DataMgr.screenWidth - DataMgr.dip2px(100)) {
	                    	hScrollView.smoothScrollBy(r.width(), 0);
	                    }else if(r.left < DataMgr.dip2px(100)) {
	                    	hScrollView.smoothScrollBy(-r.width(), 0);
	                    }
	                    setTopView();
						setListViewData(index);
					}
				}
			});
			llTopContainer.addView(vTopItem);
		}
	}
	
	private void setListViewData(int index) {
		List<HomeCountDownBean> selectedDataList = dataList.get(index).list;
		listAdapter.setDataList(selectedDataList);
		listAdapter.notifyDataSetChanged();
	}
	
	@Override
	protected void onResume() {
		super.onResume();
		
		// A fresh TimerTask and Timer are made on each resume because onPause cancels both, and a
		// cancelled Timer cannot be scheduled again. Delay 0 makes the first update immediate,
		// then one follows every 1000 ms.
		mTimerTask = new TimerTask() {
			@Override
			public void run() {
				mHandler.post(new Runnable() {
					@Override
					public void run() {
						updateViewForSecond();
					}
				});
			}
		};
		mTimer = new Timer();
		mTimer.schedule(mTimerTask, 0, 1000);
	}
	
	@Override
	protected void onPause() {
		super.onPause();
		mTimerTask.cancel();
		mTimerTask = null;
		mTimer.cancel();
		mTimer = null;
	}
	
	@Override
	protected void onDestroy() {
		super.onDestroy();
	}
	
	@SuppressLint("SimpleDateFormat")
	private void updateViewForSecond(){
		// Only on-screen rows have child views; a row's child index is its adapter position minus
		// the first visible position.
		int first = listview.getFirstVisiblePosition();
		int last = listview.getLastVisiblePosition();
		List<HomeCountDownBean> dataList = listAdapter.getDataList();
		if(CollectionUtils.isNotEmpty(dataList)){
			for(int i=0;i<dataList.size();i++){
				if(i >= first && i <= last){
					View view = listview.getChildAt(i - first);
		            // Children without the adapter's ViewHolder tag have no countdown fields, so
		            // they are skipped.
		            if (view == null || !(view.getTag() instanceof CountDownListAdapter.ViewHolder)){
		            	continue;
		            }
		            CountDownListAdapter.ViewHolder holder = (CountDownListAdapter.ViewHolder)view.getTag();
		            try {
						// EndTime is read as minute-precision Asia/Shanghai time whatever the
						// device zone is; a value that fails to parse throws, is caught, and
						// leaves that row's texts unchanged.
						SimpleDateFormat df = new SimpleDateFormat("yyyy-MM-dd HH:mm");
						TimeZone timeZoneChina = TimeZone.getTimeZone("Asia/Shanghai");
						df.setTimeZone(timeZoneChina);
						Date now = new Date();
						Date endDate = df.parse(dataList.get(i).EndTime);
						//得出毫秒级差距
						long diff = endDate.getTime() - now.getTime();
						if(diff > 0){
							// Each unit subtracts the larger ones already counted. For example,
							// diff 90,061,000 ms gives days 1, hours 25−24=1, minutes
							// 1501−1440−60=1 and seconds 90061−86400−3600−60=1.
							long days = diff / (1000 * 60 * 60 * 24);
							long hours = (diff / (1000 * 60 * 60)) - (days * 24);
							long minutes = (diff / (1000 * 60)) - (days * 24 * 60) - (hours * 60);
							long seconds = (diff / (1000))-(days * 24 * 60 * 60) - (hours * 60 * 60) - (minutes * 60);
							holder.tvDay.setText(String.valueOf(days));
							holder.tvHour.setText(String.valueOf(hours));
							holder.tvMinute.setText(String.valueOf(minutes));
							holder.tvSecond.setText(String.valueOf(seconds));
						}else {
							// At or after the end time, every field shows 0 instead of a negative
							// count.
							holder.tvDay.setText(String.valueOf(0));
							holder.tvHour.setText(String.valueOf(0));
							holder.tvMinute.setText(String.valueOf(0));
							holder.tvSecond.setText(String.valueOf(0));
						}
		            } catch (Exception e) {
		                e.printStackTrace();
		            }
				}
			}
		}	
	}
	
	private void fetchData() {
		showWaitingDialog(mContext);
		CountDownListApi api = new CountDownListApi();
		api.apiListener = new BaseApi.APIListener() {
			@Override
			public void onApiResponse(BaseApi api) {
				dismissWaitingDialog();
				if (api.responseCode == 200) {
					if (api.contentCode == 0) {
						// The response replaces the whole tab list; a null result skips setData,
						// leaving the strip and the product list unfilled.
						dataList = (List<CountDownListBean>)api.responseData;
						if (dataList != null) {
							setData();
						}
					}else {
						//列表最外层code不为0直接展示msg给用户
						ToastUtils.show(mContext, api.contentMesage);
					}
				}else {
					ToastUtils.show(mContext, api.responseMessage);
				}
			}
		};
		api.sendRequest();
	}
}
