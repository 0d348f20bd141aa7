/*
 * Shows a list fetched once from AppGoodApi under the title "App专享". onCreate builds the adapter
 * before any data exists, then fetchData sends the request. On success, setData hands the returned
 * list to the adapter and redraws it, while errors show the server's message as a toast.
 */
package com.gf.rruu.activity;

import android.os.Bundle;
import android.widget.ListView;

import com.gf.rruu.R;
import com.gf.rruu.adapter.AppGoodListAdapter;
import com.gf.rruu.api.AppGoodApi;
import com.gf.rruu.api.BaseApi;
import com.gf.rruu.bean.HomeGoodAppBean;
import com.gf.rruu.utils.ToastUtils;

import java.util.List;

public class AppGoodActivity extends BaseActivity
{

    private ListView listview;
    private AppGoodListAdapter listAdapter;

    private List<HomeGoodAppBean> dataList;

    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_app_good_list);
        initTopBar("App专享");

        initView();
        fetchData();
    }

    private void initView()
    {
        listview = findView(R.id.listview);
        // dataList is still null here; the adapter only receives real data later, in setData.
        listAdapter = new AppGoodListAdapter(mContext, dataList);
        listview.setAdapter(listAdapter);
    }

    private void setData()
    {
        listAdapter.setData(dataList);
        listAdapter.notifyDataSetChanged();
    }

    private void fetchData()
    {
        showWaitingDialog(mContext);

        AppGoodApi api = new AppGoodApi();
        api.apiListener = new BaseApi.APIListener()
        {
            @Override
            public void onApiResponse(BaseApi api)
            {
                dismissWaitingDialog();

                if (api.responseCode == 200)
                {
                    if (api.contentCode == 0)
                    {
                        dataList = (List<HomeGoodAppBean>) api.responseData;
                        // A null response leaves the adapter with what it already had and shows no
                        // message.
                        if (dataList != null)
                            setData();
                    }
                    else
                    {
                        ToastUtils.show(mContext, api.contentMesage);
                    }
                }
                else
                {
                    ToastUtils.show(mContext, api.responseMessage);
                }
            }
        };
        api.sendRequest();
    }
}
