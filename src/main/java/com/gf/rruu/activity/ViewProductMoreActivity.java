/*
 * Shows a list of related products handed over by the caller in the launching intent's "data"
 * extra. onCreate sets the layout and the titled top bar, then initView reads the extra and binds
 * it to a ViewProductMoreAdapter on the ListView.
 */
package com.gf.rruu.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import com.gf.rruu.R;
import com.gf.rruu.adapter.ViewProductMoreAdapter;
import com.gf.rruu.bean.CitySearchListItemBean;

import java.util.List;

/**
 * 查看更多相关产品
 */
public class ViewProductMoreActivity extends BaseActivity{
	
	private ListView listview;
	private List<CitySearchListItemBean> dataList;;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_view_product_more2);
		
		initTopBar("查看更多相关产品");
		initView();
	}
	
	private void initView(){
		listview = findView(R.id.listview);
		if(getIntent() != null && getIntent().getExtras() != null){
			// The cast assumes the caller put a serializable List of CitySearchListItemBean under
			// "data". Without extras, dataList stays null and that null is what the adapter
			// receives.
			dataList = (List<CitySearchListItemBean>) getIntent().getExtras().getSerializable("data");
		}
		ViewProductMoreAdapter adapter = new ViewProductMoreAdapter(mContext);
		adapter.setDataList(dataList);
		listview.setAdapter(adapter);
		
		listview.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> arg0, View arg1, int arg2, long arg3) {

			}
		});
	}
	
}
