/*
 * Shows points of interest for the city and type passed in the intent, narrowed by text typed in a
 * search box. Every query goes through fetchData, which sends the city id, type id and trimmed
 * search text, and on a successful reply replaces dataList and hands it to the adapter. Queries
 * start at creation, on pull-to-refresh and on the keyboard's editor action. isRefreshData marks
 * pull-started requests so only those end the refresh animation. Tapping a row opens the detail
 * screen with that row's poi_id.
 */
package com.gf.rruu.activity;

import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.gf.rruu.R;
import com.gf.rruu.adapter.POIListAdapter;
import com.gf.rruu.api.BaseApi;
import com.gf.rruu.api.POIListApi;
import com.gf.rruu.bean.POIListBean;
import com.gf.rruu.common.UIHelper;
import com.gf.rruu.utils.ToastUtils;
import com.gf.rruu.utils.WidgetUtils;
import com.third.view.pullablelistview.PullToRefreshLayout;

import java.util.List;

//POI搜索
public class POIListActivity extends BaseActivity {

	private PullToRefreshLayout pullLayout = null;
	private ListView listview = null;
	/**
	 * Set by the pull listener and cleared in setPullLayoutStatus, so searches and the first load
	 * never call refreshFinish.
	 */
	private boolean isRefreshData = false;
	
	private POIListAdapter adapter;
	private EditText etSearch;
	
	/**
	 * Item clicks index this list by position; setData gives the adapter this same list, so rows
	 * and positions match.
	 */
	private List<POIListBean> dataList;
	
	private String city_id, type_id, city_name;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_poi_list);
		
		// Missing extras fall back to empty strings, so the hint and sendRequest never receive
		// null ids.
		if(getIntent() != null && getIntent().getExtras() != null)
		{
			city_id = getIntent().getExtras().getString("city_id", "");
			type_id = getIntent().getExtras().getString("Type_ID", "");
			city_name = getIntent().getExtras().getString("City_Name", "");
		}
		else
		{
			city_id = "";
			type_id = "";
			city_name = "";
		}
		
		initTopBar("");
		initView();
		// initView must run first, because fetchData reads etSearch, which is null until initView
		// assigns it.
		fetchData();
	}
	
	private void initView(){
		etSearch = (EditText)findView(R.id.etSearch);
		
		listview = (ListView) findView(R.id.listview);
		pullLayout = (PullToRefreshLayout) findView(R.id.refresh_view);
		adapter = new POIListAdapter(mContext);
		listview.setAdapter(adapter);
		listview.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> adapterView, View view,
					int position, long id) {
				Bundle b = new Bundle();
				b.putString("POI_ID", dataList.get(position).poi_id);
				UIHelper.startActivity(mContext, POIDetailActivity.class, b);
			}
		});
		
		pullLayout.setOnRefreshListener(new PullToRefreshLayout.OnRefreshListener() {
			@Override
			public void onRefresh(PullToRefreshLayout pullToRefreshLayout) {
				isRefreshData = true;
				fetchData();
			}
			@Override
			public void onLoadMore(PullToRefreshLayout pullToRefreshLayout) {
				// Loading more is not supported, so the footer closes at once with status 0.
				pullLayout.loadmoreFinish(0);
			}
		});
		
		etSearch.setHint("搜索" + this.city_name + "的吃喝玩乐");
		etSearch.setOnEditorActionListener(new TextView.OnEditorActionListener() {
			@Override
			public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
				// Any editor action runs a new search, whatever actionId is; returning true
				// consumes the event.
				fetchData();
				WidgetUtils.hideSoftInput(mContext, etSearch);
				return true;
			}
		});
	}
	
	private void setData() {
		adapter.setDataList(dataList);
		adapter.notifyDataSetChanged();
	}
	
	private void fetchData() {
		showWaitingDialog(mContext);
		POIListApi api = new POIListApi();
		api.apiListener = new BaseApi.APIListener() {
			@Override
			public void onApiResponse(BaseApi api) {
				dismissWaitingDialog();
				// A responseCode other than 200 or a contentCode other than 0 shows the matching
				// message and keeps the previous list on screen.
				if (api.responseCode == 200) {
					if(api.contentCode == 0){
						List<POIListBean> list = (List<POIListBean>)api.responseData;
						if(list != null)	{ dataList = list; setData(); }
					}else
						ToastUtils.show(mContext, api.contentMesage);
				} else {
					ToastUtils.show(mContext, api.responseMessage);
				}
				// Runs on every outcome, so a pull-started refresh stops spinning even after an
				// error.
				setPullLayoutStatus(api);
			}
		};
		// The text is trimmed, so "  cafe " is sent as "cafe" and blank input is sent as an empty
		// string.
		api.sendRequest(city_id, type_id, etSearch.getText().toString().trim());
	}
	
	private void setPullLayoutStatus(BaseApi api) {
		if (isRefreshData) {
			isRefreshData = false;
			// The refresh finishes with status 0 whatever the response was
			int pull_status = 0;
			pullLayout.refreshFinish(pull_status);
		}
	}
}
