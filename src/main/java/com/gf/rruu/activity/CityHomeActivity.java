/*
 * Shows a city's home page as an expandable list, fetched for the city id passed in the intent.
 * onCreate resolves the id, sets up the search box and calls fetchData. A successful, non-null
 * response is stored in dataBean and passed to setData. setData fills the list, puts the city name
 * into the search hint and records the city as often visited. Tapping the search box opens
 * SearchActivity for this city, but only after dataBean has loaded.
 */
package com.gf.rruu.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.ExpandableListView;

import com.gf.rruu.R;
import com.gf.rruu.adapter.CityHomeExpandAdapter;
import com.gf.rruu.api.BaseApi;
import com.gf.rruu.api.CityHomeApi;
import com.gf.rruu.bean.CityHomeBean;
import com.gf.rruu.bean.DistinationCityBean;
import com.gf.rruu.common.UIHelper;
import com.gf.rruu.db.RUDB;
import com.gf.rruu.utils.CollectionUtils;
import com.gf.rruu.utils.ToastUtils;

/** 城市主页 
 * 
 *
 */
public class CityHomeActivity extends BaseActivity {
	private EditText etSearch;
	private ExpandableListView expandListView;
	private CityHomeBean dataBean;
	private String cityId; //城市ID
	 
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_city_home);
		//城市ID
		if(getIntent() != null && getIntent().getExtras() != null) {
			// Without extras or without the "city_id" key, the id falls back to "0", so the
			// request always carries a value.
			cityId = getIntent().getExtras().getString("city_id", "0");
		} else {
			cityId = "0";
		}
		initTopBar("");
		initView();
		fetchData();
	}

	private void initView() {
		expandListView = (ExpandableListView) findView(R.id.expandListView);
		etSearch = (EditText) findView(R.id.etSearch);
		etSearch.setHint("搜索吃喝玩乐");
		etSearch.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				if(dataBean != null) {
					Bundle b = new Bundle();
					b.putString("city_id", dataBean.city_info.city_id);
					b.putString("City_Name", dataBean.city_info.city_name_cn);
					b.putInt("Search_Type", 3);
					UIHelper.startActivity(mContext, SearchActivity.class, b);
				}
			}
		});
	}

	private void setData() {
		CityHomeExpandAdapter adapter = new CityHomeExpandAdapter(mContext, dataBean);
		expandListView.setAdapter(adapter);
		// Group clicks are consumed and every group is expanded, so no section can be collapsed.
		expandListView.setOnGroupClickListener(new ExpandableListView.OnGroupClickListener() {
			@Override
			public boolean onGroupClick(ExpandableListView arg0, View arg1, int arg2,long arg3) {
				return true;
			}
		});
		for(int i = 0; i < adapter.getGroupCount(); i++){
			expandListView.expandGroup(i);
		}
		etSearch.setHint("搜索" + dataBean.city_info.city_name_cn + "吃喝玩乐");
		
		//保存用户常访问城市
		DistinationCityBean bean = new DistinationCityBean();
		bean.city_id = cityId;
		bean.city_name_cn = dataBean.city_info.city_name_cn;
		bean.city_name_en = dataBean.city_info.city_name_en;
		bean.city_char = dataBean.city_info.city_char;
		if(CollectionUtils.isNotEmpty(dataBean.city_info.city_pic)) {
			bean.city_pic = dataBean.city_info.city_pic.get(0);
		}
		bean.update_time = System.currentTimeMillis();
		RUDB.saveOftenVisitCity(bean);
	}
	
	/** 城市主页
	 * 
	 */
	private void fetchData() {
		showWaitingDialog(mContext);
		CityHomeApi api = new CityHomeApi();
		api.apiListener = new BaseApi.APIListener() {
			@Override
			public void onApiResponse(BaseApi api) {
				dismissWaitingDialog();
				if(api.responseCode == 200) {
					if(api.contentCode == 0) {
						dataBean = (CityHomeBean) api.responseData;
						if(dataBean != null) {
							setData();
						}
					} else {
						ToastUtils.show(mContext, api.contentMesage);
					}
				} else {
					ToastUtils.show(mContext, api.responseMessage);
				}
			}
		};
		api.sendRequest(cityId);
	}
}
