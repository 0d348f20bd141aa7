/*
 * Lists destination countries grouped by continent in an always-expanded list, with the saved
 * country marked as selected. onCreate reads whether a close button is wanted, builds the view,
 * starts the first fetch and logs a selection event to two analytics services. fetchData requests
 * the continents. On success its callback stores them in dataList and calls setData, which flags
 * the saved country and builds a new adapter; any failure hides the list. The refresh button
 * repeats the fetch, so setData can run several times.
 */
package com.gf.rruu.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.ExpandableListView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.gf.rruu.R;
import com.gf.rruu.adapter.ChooseCountryAdapter_V6;
import com.gf.rruu.api.BaseApi;
import com.gf.rruu.api.ChooseCountryApi_V6;
import com.gf.rruu.bean.ChooseContinentBean_V6;
import com.gf.rruu.common.PreferenceHelper;
import com.gf.rruu.mgr.DataMgr;
import com.gf.rruu.utils.CollectionUtils;
import com.tendcloud.tenddata.TCAgent;
import com.umeng.analytics.MobclickAgent;

import java.util.Iterator;
import java.util.List;

/**
 * 选择目的地(选择国家)
 */
public class ChooseCountryActivity_V6 extends BaseActivity {
	private ExpandableListView expandListView;
	private TextView tvCancel;
	private ImageView ivPicture;
	private Button btnRefresh;
	/**
	 * From the boolean "data" extra, false by default; it sets the cancel text's visibility and is
	 * also passed to the adapter.
	 */
	private boolean needShowCloseButton; //是否需要显示关闭按钮
	private List<ChooseContinentBean_V6> dataList;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_choose_country_v6);
		if(getIntent()!= null && getIntent().getExtras() != null) {
			needShowCloseButton = getIntent().getExtras().getBoolean("data",false);
		}
		initView();
		fetchData();
		
		MobclickAgent.onEvent(this, "countries_choose_event", DataMgr.getEventLabelMap());
		TCAgent.onEvent(this, "countries_choose_event","国家选择", DataMgr.getEventLabelMap());
	}
	
	private void initView() {
		expandListView = (ExpandableListView) findView(R.id.expandListView);
		tvCancel = (TextView) findView(R.id.tvCancel);
		ivPicture = (ImageView) findView(R.id.ivPicture);
		btnRefresh = (Button) findView(R.id.btnRefresh);
		if(needShowCloseButton) {
			tvCancel.setVisibility(View.VISIBLE);
		} else {
			tvCancel.setVisibility(View.GONE);
		}
		tvCancel.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				finish();
			}
		});

		// The picture's height is a quarter of the screen width: a 1080 px wide screen gives a 270
		// px high image.
		LinearLayout.LayoutParams param = new LinearLayout.LayoutParams(
				DataMgr.screenWidth,
				(int)(DataMgr.screenWidth * 0.25f));
		ivPicture.setLayoutParams(param);
		
		btnRefresh.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				fetchData();
			}
		});
	}
	
	private void setData() {
		if(CollectionUtils.getSize(dataList) > 0) { //确保该选中的国家，总是能被选中
			// The saved id is compared with each country's CountriesID. The nested loops stop at
			// the first match, so at most one country is flagged, and none is flagged when nothing
			// matches. No existing flag is cleared here.
			String selectedCountryId = (String) PreferenceHelper.getFromSharedPreferences("Selected_Country_ID", String.class.getName());
			boolean flag = false;
			for (ChooseContinentBean_V6 itemBean : dataList) {
				if(CollectionUtils.getSize(itemBean.Countries) > 0) {
					for (ChooseContinentBean_V6.ChooseContinentCountryBean_V6 itemCountry : itemBean.Countries) {
						if(itemCountry.CountriesID.equals(selectedCountryId)) {
							flag = true;
							itemCountry.t_selected = true;
							break;
						}
					}
				}
				if(flag) {
					break;
				}
			}
		}
		ChooseCountryAdapter_V6 adapter=new ChooseCountryAdapter_V6(mContext, dataList,needShowCloseButton);
		expandListView.setAdapter(adapter);
		// Returning true consumes group clicks, so a continent cannot be collapsed; with the
		// expand loop below, every group stays open.
		expandListView.setOnGroupClickListener(new ExpandableListView.OnGroupClickListener() {
			@Override
			public boolean onGroupClick(ExpandableListView arg0, View arg1, int arg2,long arg3) {
				return true;
			}
		});
		for(int i=0; i < adapter.getGroupCount(); i++){  
        	expandListView.expandGroup(i);  
        }  
	}
	
	/** 国家选择
	 * 
	 */
	private void fetchData() {
		showWaitingDialog(mContext);
		ChooseCountryApi_V6 api = new ChooseCountryApi_V6();
		api.apiListener = new BaseApi.APIListener() {
			@Override
			public void onApiResponse(BaseApi api) {
				dismissWaitingDialog();
				if(api.responseCode == 200) {
					if(api.contentCode == 0) {
						dataList = (List<ChooseContinentBean_V6>) api.responseData;
						setData();
						expandListView.setVisibility(View.VISIBLE);
					} else {
						expandListView.setVisibility(View.GONE);
					}
				} else {
					expandListView.setVisibility(View.GONE);
				}
			}
		};
		api.sendRequest();
	}
}
