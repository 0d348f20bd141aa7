/*
 * Shows travel places passed as a serialized List of CitySearchListItemBean under the "data"
 * extra, handed to ViewPoiMoreAdapter as they are. With no extras, dataList stays null and the
 * adapter receives null.
 */
package com.gf.rruu.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import com.gf.rruu.R;
import com.gf.rruu.adapter.ViewPoiMoreAdapter;
import com.gf.rruu.bean.CitySearchListItemBean;

import java.util.List;

public class ViewPoiMoreActivity extends BaseActivity {
    private ListView listview;
    private List<CitySearchListItemBean> dataList;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_view_poi_more);
        initTopBar("查看更多旅行地");
        initView();
    }

    private void initView(){
        listview=(ListView)findView(R.id.listview);
        if(getIntent()!=null && getIntent().getExtras()!=null){
            // This cast is unchecked, so the sender must put a List of CitySearchListItemBean
            // under "data".
            dataList=(List<CitySearchListItemBean>)getIntent().getExtras().getSerializable("data");
        }

        ViewPoiMoreAdapter adapter=new ViewPoiMoreAdapter(mContext);
        adapter.setDataList(dataList);
        listview.setAdapter(adapter);
        listview.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
            }
        });
    }
}
