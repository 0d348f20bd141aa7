/*
 * Lists video entries for the ids passed in Video_ID_List, in an expandable list whose groups stay
 * open, with pull-to-refresh and load-more. fetchData takes a mode: 1 first load, 2 refresh, 3
 * load more. Modes 1 and 2 request page 1 and replace dataList, while mode 3 requests the next
 * page and appends to it. Paging and the list change only on a successful response.
 */
package com.gf.rruu.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.ExpandableListView;

import com.gf.rruu.R;
import com.gf.rruu.adapter.VideoMoreListAdapter;
import com.gf.rruu.api.BaseApi;
import com.gf.rruu.api.VideoMoreListApi;
import com.gf.rruu.bean.HomeData_V2_Bean;
import com.gf.rruu.utils.CollectionUtils;
import com.gf.rruu.utils.ToastUtils;
import com.third.view.pullablelistview.PullToRefreshLayout;

import java.util.ArrayList;
import java.util.List;

/**
 * 视频标签列表
 */
public class VideoMoreListActivity extends BaseActivity {
    private PullToRefreshLayout pullLayout;
    private ExpandableListView expandListView;
    /**
     * Number of pages held so far; it is 0 until the first successful load.
     */
    private int pageIndex=0;
    private VideoMoreListAdapter adapter;
    private List<HomeData_V2_Bean.HomeData_V2_TapedBean> dataList;

    private String videoIdList;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_video_more_list);
        if(getIntent()!=null && getIntent().getExtras()!=null){
            videoIdList = getIntent().getExtras().getString("Video_ID_List","");
        }else{
            videoIdList="";
        }
        initTopBar("视频标签");
        initView();
        fetchData(1);
    }

    private void initView(){
        expandListView = (ExpandableListView)findViewById(R.id.expandListView);
        pullLayout = (PullToRefreshLayout)findViewById(R.id.refresh_view);
        pullLayout.setOnRefreshListener(new PullToRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh(PullToRefreshLayout pullToRefreshLayout) {
                fetchData(2);
            }

            @Override
            public void onLoadMore(PullToRefreshLayout pullToRefreshLayout) {
                fetchData(3);
            }
        });
    }

    private void setViewData(){
        // The adapter is created once and reused; later calls only swap its data.
        if(adapter==null) {
            adapter = new VideoMoreListAdapter(mContext, null);
            expandListView.setAdapter(adapter);
        }
        adapter.setData(dataList);
        adapter.notifyDataSetChanged();
        // Group clicks are consumed so groups cannot collapse; the listener is set again on every
        // refresh.
        expandListView.setOnGroupClickListener(new ExpandableListView.OnGroupClickListener() {
            @Override
            public boolean onGroupClick(ExpandableListView parent, View v, int groupPosition, long id) {
                return true;
            }
        });

        for (int i = 0; i < adapter.getGroupCount(); i++) {
            expandListView.expandGroup(i);
        }
    }

    // getDataType: 1 首次加载, 2 下拉刷新, 3 加载更多
    private void fetchData(final int getDataType) {
        VideoMoreListApi api=new VideoMoreListApi();
        api.apiListener=new BaseApi.APIListener() {
            @Override
            public void onApiResponse(BaseApi api) {
                int pullStatus;
                if (api.responseCode == 200) {
                    if (api.contentCode == 0) {
                        List<HomeData_V2_Bean.HomeData_V2_TapedBean> list= (List<HomeData_V2_Bean.HomeData_V2_TapedBean>)api.responseData;
                        if (3 == getDataType) {
                            if (CollectionUtils.isNotEmpty(list)) {
                                // An empty page means no more data: pageIndex stays put and status
                                // 2 goes to loadmoreFinish.
                                pageIndex = pageIndex + 1;
                                if (dataList == null) dataList = new ArrayList<>();
                                dataList.addAll(list);
                                pullStatus = 0;
                            } else {
                                pullStatus = 2;
                            }
                        } else {
                            // A first load or refresh replaces the list, even with an empty
                            // result, and resets paging to page 1.
                            dataList = list;
                            pageIndex = 1;
                            pullStatus = 0;
                        }
                        setViewData();
                    } else {
                        ToastUtils.show(mContext, api.contentMesage);
                        pullStatus=5;
                    }
                } else {
                    ToastUtils.show(mContext, api.responseMessage);
                    pullStatus=5;
                }
                // Only pull gestures get a finish call, since mode 1 has no pull in progress.
                // Status is 0 after success, 2 for an empty load-more, and 5 on any error.
                if (2 == getDataType) {
                    pullLayout.refreshFinish(pullStatus);
                } else if (3 == getDataType) {
                    pullLayout.loadmoreFinish(pullStatus);
                }
            }
        };
        int pager;
        // With two pages held, load more asks for page 3.
        if(getDataType==3){
            pager=pageIndex+1;
        }else{
            pager=1;
        }
        api.sendRequest(videoIdList,String.valueOf(pager));
    }
}
