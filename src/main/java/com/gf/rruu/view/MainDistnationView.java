/*
 * Builds the destination screen: a left list of destination categories and a right pane whose
 * content depends on the selected category's type. Inflation wires the views through initView,
 * then setActivity fetches the categories, and the response fills the left adapter and renders the
 * selected entry. Both a new row selection and a fresh response go through changeDistination,
 * which picks one of three renderers. The recommend and country renderers fill rightContainer
 * inside the scroll view and hide the expandable list, while the state renderer does the opposite,
 * so after any renderer runs only one of the two right panes is visible.
 */
package com.gf.rruu.view;

import android.annotation.SuppressLint;
import android.content.Context;
import android.os.Bundle;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ExpandableListView;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ScrollView;
import android.widget.TextView;

import com.gf.rruu.R;
import com.gf.rruu.activity.CityHomeActivity;
import com.gf.rruu.activity.MainActivity;
import com.gf.rruu.activity.SearchActivity;
import com.gf.rruu.adapter.DistCityExpandableListAdapter;
import com.gf.rruu.adapter.DistCityGridViewAdapter;
import com.gf.rruu.adapter.DistCityGridViewAdapter2;
import com.gf.rruu.adapter.DistCityGridViewAdapter3;
import com.gf.rruu.adapter.DistLeftListViewAdapter;
import com.gf.rruu.api.BaseApi;
import com.gf.rruu.api.GetDistinationApi;
import com.gf.rruu.bean.DistinationBean;
import com.gf.rruu.bean.DistinationCityBean;
import com.gf.rruu.bean.DistinationSubBean;
import com.gf.rruu.common.UIHelper;
import com.gf.rruu.db.RUDB;
import com.gf.rruu.mgr.DataMgr;
import com.gf.rruu.utils.CollectionUtils;
import com.gf.rruu.utils.StringUtils;
import com.gf.rruu.utils.ToastUtils;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.ArrayList;
import java.util.List;

// 目的地
public class MainDistnationView extends LinearLayout{

	/**
	 * Host activity, set through setActivity and used for the waiting dialog, so it must be set
	 * before loadData runs.
	 */
	private MainActivity activity;
	/**
	 * Categories from the last successful response; null until then, and every renderer indexes
	 * into it with the position taken from the left list.
	 */
	private List<DistinationBean> distinationList;
	private ListView leftListView;
	private LinearLayout rightContainer;
	/**
	 * Holds the selected index, which decides which category the right pane shows, both after a
	 * tap and after a reload.
	 */
	private DistLeftListViewAdapter leftAdapter;
	private EditText etSearch;
	private ScrollView rightScrollView;
	/**
	 * Shown only for type 3 entries; the other renderers give it an adapter with null data and
	 * hide it.
	 */
	private ExpandableListView exListView;  // 国家或州/地区
	
	public MainDistnationView(Context context) {
		super(context);
	}

	public MainDistnationView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public MainDistnationView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}
	
	@Override
	protected void onFinishInflate() {
		super.onFinishInflate();
		
		// Skipped in the layout editor, where the child lookups and listeners are not needed.
		if (!isInEditMode()) {
			initView();
		}
	}
	
	/**
	 * Call after inflation: loadData's callback writes into the adapter that initView created.
	 */
	public void setActivity(MainActivity mainActivity) {
		this.activity = mainActivity;
		loadData();
	}

	@Override
	protected void onVisibilityChanged(View changedView, int visibility) {
		super.onVisibilityChanged(changedView, visibility);
	}
	
	private void initView() {
		leftListView = (ListView) this.findViewById(R.id.leftListView);
		leftAdapter = new DistLeftListViewAdapter(getContext());
		leftListView.setAdapter(leftAdapter);
		leftListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				
				// Tapping the row that is already selected does nothing, so the right pane is not
				// rebuilt for the same entry.
				if (leftAdapter.getSelectedIndex() != position) {
					leftAdapter.setSelectedIndex(position);
					leftAdapter.notifyDataSetChanged();
					changeDistination(position);
				}
				
			}
		});
		
		rightContainer = (LinearLayout) this.findViewById(R.id.rightContainer);
		rightScrollView = (ScrollView) this.findViewById(R.id.rightScrollView);
		exListView = (ExpandableListView) this.findViewById(R.id.eListView);
		
		etSearch = (EditText)this.findViewById(R.id.etSearch);
		// The search field acts as a button that opens SearchActivity with Search_Type 2; the home
		// screen's field passes 1 instead.
		etSearch.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				Bundle b = new Bundle();
				b.putInt("Search_Type", 2);
				UIHelper.startActivity(getContext(), SearchActivity.class, b);
			}
		});
	}
	
	/**
	 * The waiting dialog is dismissed before any branch, so it closes on success and on both error
	 * paths. A non-200 HTTP code shows responseMessage; a 200 with a non-zero contentCode shows
	 * contentMesage.
	 */
	private void loadData() {
		activity.showWaitingDialog(getContext());
		GetDistinationApi api = new GetDistinationApi();
		api.apiListener = new BaseApi.APIListener() {
			@Override
			public void onApiResponse(BaseApi api) {
				activity.dismissWaitingDialog();
				
				if (api.responseCode == 200) {
					if (api.contentCode == 0) {
						distinationList = (List<DistinationBean>) api.responseData;
						
						// A null list leaves both the left list and the right pane as they were.
						if (distinationList != null) {
							leftAdapter.setDataList(distinationList);
							leftAdapter.notifyDataSetChanged();
							// Renders whichever row the adapter already marks as selected, so a
							// reload keeps the current selection when the new list is long enough.
							changeDistination(leftAdapter.getSelectedIndex());
						}
					} else {
						ToastUtils.show(getContext(), api.contentMesage);
					}
				} else {
					ToastUtils.show(getContext(), api.responseMessage);
				}
			}
		};
		api.sendRequest("100");
	}
	
	/**
	 * An empty list or an index past the end renders nothing and keeps the old right pane; for
	 * example, index 5 with 3 entries. A type other than "1", "2" or "3" also leaves it unchanged.
	 */
	private void changeDistination(int index) {
		
		if (CollectionUtils.isNotEmpty(distinationList) && distinationList.size() > index) {
			String type = distinationList.get(index).type;
			
			if (type.equals("1")) { // 1：热门推荐
				showRecommend(index);
			} else if (type.equals("2")) { // 2：国家
				showCountry(index);
			} else if (type.equals("3")) { // 3：州/地区
				showState(index);
			}
		}
	}
	
	// 热门推荐
	@SuppressLint("InflateParams")
	private void showRecommend(int index) {
		// Adds up to four sections in a fixed order (current city, often visited, hot,
		// recommended), each only when its data is present. Every grid click opens
		// CityHomeActivity with the tapped city's city_id.
		rightContainer.removeAllViews();
		rightScrollView.setVisibility(View.VISIBLE);
		// 清掉州/地区数据
		DistCityExpandableListAdapter adapter = new DistCityExpandableListAdapter(getContext(), null, null);
		exListView.setAdapter(adapter);
		exListView.setVisibility(View.GONE);
		
		// Only the first sub-entry of the category is read, so the renderer needs list to hold at
		// least one element.
		final DistinationSubBean bean = distinationList.get(index).list.get(0);
		
		// 当前定位城市
		if (bean.current_city != null) {
			View cityView = LayoutInflater.from(getContext()).inflate(R.layout.item_dist_current_city, null);
			GridView gvCity = (GridView)cityView.findViewById(R.id.gvCity);
			DistCityGridViewAdapter gvAdapter = new DistCityGridViewAdapter(getContext());
			// The single current city is wrapped in a one-element list so the same grid adapter as
			// the other sections can show it.
			List<DistinationCityBean> list = new ArrayList<DistinationCityBean>();
			list.add(bean.current_city);
			gvAdapter.setDataList(list);
			gvCity.setAdapter(gvAdapter);
			rightContainer.addView(cityView);
			
			gvCity.setOnItemClickListener(new AdapterView.OnItemClickListener() {
				@Override
				public void onItemClick(AdapterView<?> arg0, View arg1, int arg2, long arg3) {
					Bundle b = new Bundle();
					b.putString("city_id", bean.current_city.city_id);
					UIHelper.startActivity(getContext(), CityHomeActivity.class, b);
				}
			});
		}
		
		// 经常访问城市
		bean.visit_city = RUDB.getOftenVisitCity();
		if (CollectionUtils.isNotEmpty(bean.visit_city)) {
			// Final so the clear handler can remove this exact section.
			final View cityView = LayoutInflater.from(getContext()).inflate(R.layout.item_dist_always_access_city, null);
			GridView gvCity = (GridView)cityView.findViewById(R.id.gvCity);
			TextView tvClear = (TextView)cityView.findViewById(R.id.tvClear);
			DistCityGridViewAdapter gvAdapter = new DistCityGridViewAdapter(getContext());
			gvAdapter.setDataList(bean.visit_city);
			gvCity.setAdapter(gvAdapter);
			rightContainer.addView(cityView);
			
			gvCity.setOnItemClickListener(new AdapterView.OnItemClickListener() {
				@Override
				public void onItemClick(AdapterView<?> arg0, View arg1, int arg2, long arg3) {
					Bundle b = new Bundle();
					b.putString("city_id", bean.visit_city.get(arg2).city_id);
					UIHelper.startActivity(getContext(), CityHomeActivity.class, b);
				}
			});
			
			tvClear.setOnClickListener(new View.OnClickListener() {
				public void onClick(View v) {
					// Clearing empties the stored list and removes only this section; the other
					// sections stay on screen.
					RUDB.clearOftenVisitCity();
					rightContainer.removeView(cityView);
				}
			});
		}
		
		// 热门城市
		if (CollectionUtils.isNotEmpty(bean.hot_city)) {
			View cityView = LayoutInflater.from(getContext()).inflate(R.layout.item_dist_hot_city, null);
			GridView gvCity = (GridView)cityView.findViewById(R.id.gvCity);
			DistCityGridViewAdapter gvAdapter = new DistCityGridViewAdapter(getContext());
			gvAdapter.setDataList(bean.hot_city);
			gvCity.setAdapter(gvAdapter);
			rightContainer.addView(cityView);
			
			gvCity.setOnItemClickListener(new AdapterView.OnItemClickListener() {
				@Override
				public void onItemClick(AdapterView<?> arg0, View arg1, int arg2, long arg3) {
					Bundle b = new Bundle();
					b.putString("city_id", bean.hot_city.get(arg2).city_id);
					UIHelper.startActivity(getContext(), CityHomeActivity.class, b);
				}
			});
		}
		
		// 值得推荐的目的地
		if (bean.commend_city != null) {
			View cityView = LayoutInflater.from(getContext()).inflate(R.layout.item_dist_recommend_city, null);
			GridView gvCity = (GridView)cityView.findViewById(R.id.gvCity);
			TextView tvTitle = (TextView)cityView.findViewById(R.id.tvTitle);
			// The section title comes from the response, and the cards use a third grid adapter
			// unlike the other sections.
			tvTitle.setText(bean.commend_city.title);
			DistCityGridViewAdapter3 gvAdapter = new DistCityGridViewAdapter3(getContext());
			gvAdapter.setDataList(bean.commend_city.list);
			gvCity.setAdapter(gvAdapter);
			rightContainer.addView(cityView);
			
			gvCity.setOnItemClickListener(new AdapterView.OnItemClickListener() {
				@Override
				public void onItemClick(AdapterView<?> arg0, View arg1, int arg2, long arg3) {
					Bundle b = new Bundle();
					b.putString("city_id", bean.commend_city.list.get(arg2).city_id);
					UIHelper.startActivity(getContext(), CityHomeActivity.class, b);
				}
			});
		}
	}
	
	// 国家
	@SuppressLint("InflateParams")
	private void showCountry(int index) {
		// Renders an optional banner, then the hot cities, then the country's full city list, each
		// only when its data is present.
		rightContainer.removeAllViews();
		rightScrollView.setVisibility(View.VISIBLE);
		// 清掉州/地区数据
		DistCityExpandableListAdapter adapter = new DistCityExpandableListAdapter(getContext(), null, null);
		exListView.setAdapter(adapter);
		exListView.setVisibility(View.GONE);
		final DistinationSubBean bean = distinationList.get(index).list.get(0);
		
		// Banner width in pixels is three quarters of the screen minus 10dp on each side, rounded.
		// For a 1080 px screen at density 3: 810 − 60 = 750, and adding 0.5 then truncating gives
		// 750.
		int width = (int) (DataMgr.screenWidth * 0.75 - (10 * 2) * DataMgr.screenDensity + 0.5);
		
		// 广告
		if (StringUtils.isNotEmpty(bean.advert.adv_pic)) {
			ImageView ivAds = (ImageView)LayoutInflater.from(
					getContext()).inflate(R.layout.item_dist_ads, null);
			// Height is the width divided by 2.362, so a 750 px banner is 317 px tall.
			LayoutParams p1 = new LayoutParams(width, (int) (width / 2.362f));
			ivAds.setLayoutParams(p1);
			ImageLoader.getInstance().displayImage(bean.advert.adv_pic, ivAds);
			rightContainer.addView(ivAds);
		}
		
		// 热门城市
		if (CollectionUtils.isNotEmpty(bean.hot_city)) {
			View hotCityView = LayoutInflater.from(getContext()).inflate(R.layout.item_dist_hot_city, null);
			GridView gvCity = (GridView)hotCityView.findViewById(R.id.gvCity);
			DistCityGridViewAdapter gvAdapter = new DistCityGridViewAdapter(getContext());
			gvAdapter.setDataList(bean.hot_city);
			gvCity.setAdapter(gvAdapter);
			rightContainer.addView(hotCityView);
			
			gvCity.setOnItemClickListener(new AdapterView.OnItemClickListener() {
				@Override
				public void onItemClick(AdapterView<?> arg0, View arg1, int arg2, long arg3) {
					Bundle b = new Bundle();
					b.putString("city_id", bean.hot_city.get(arg2).city_id);
					UIHelper.startActivity(getContext(), CityHomeActivity.class, b);
				}
			});
		}
		
		// 城市
		if (CollectionUtils.isNotEmpty(bean.city_list)) {
			View cityView = LayoutInflater.from(getContext()).inflate(R.layout.item_dist_city_list, null);
			GridView gvCity = (GridView)cityView.findViewById(R.id.gvCity);
			TextView tvTitle = (TextView)cityView.findViewById(R.id.tvTitle);
			// The title is the category name followed by a fixed suffix, and the grid uses the
			// second adapter variant.
			tvTitle.setText(distinationList.get(index).name + "城市");
			DistCityGridViewAdapter2 gvAdapter = new DistCityGridViewAdapter2(getContext());
			gvAdapter.setDataList(bean.city_list);
			gvCity.setAdapter(gvAdapter);
			rightContainer.addView(cityView);
			
			gvCity.setOnItemClickListener(new AdapterView.OnItemClickListener() {
				@Override
				public void onItemClick(AdapterView<?> arg0, View arg1, int arg2, long arg3) {
					Bundle b = new Bundle();
					b.putString("city_id", bean.city_list.get(arg2).city_id);
					UIHelper.startActivity(getContext(), CityHomeActivity.class, b);
				}
			});
		}
	}
	
	// 州/地区
	private void showState(int index) {
		// Uses the expandable list instead of the scroll view: hot_city and city_listc feed the
		// adapter, and every group is shown expanded.
		rightContainer.removeAllViews();
		rightScrollView.setVisibility(View.GONE);
		exListView.setVisibility(View.VISIBLE);
		final DistinationSubBean bean = distinationList.get(index).list.get(0);
		
		DistCityExpandableListAdapter adapter = new DistCityExpandableListAdapter(getContext(), bean.hot_city, bean.city_listc);
		adapter.setSubTitle(distinationList.get(index).name + "城市列表");
		exListView.setAdapter(adapter);
		exListView.setOnGroupClickListener(new ExpandableListView.OnGroupClickListener() {
			@Override
			public boolean onGroupClick(ExpandableListView parent, View v, int groupPosition, long id) {
				// Returning true consumes group taps, so the groups expanded below cannot be
				// collapsed.
				return true;
			}
		});
		// Expansion must come after setAdapter, because the group count is read from the new
		// adapter.
		for (int i = 0; i < adapter.getGroupCount(); i++) {
			exListView.expandGroup(i);
		}
	}
}
