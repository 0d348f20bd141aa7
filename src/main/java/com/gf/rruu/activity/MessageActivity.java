/*
 * Lists one category of user messages in a swipe-to-delete list. It marks a message read when the
 * user opens the related order, and deletes it through the same update API. The intent's "type"
 * picks which MessageManager list is shown. That list object itself becomes dataList, so reads and
 * deletions here also change the manager's copy. Each request installs its own callback, which
 * updates the bean or the list and refreshes the adapter on success.
 */
package com.gf.rruu.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;

import com.gf.rruu.R;
import com.gf.rruu.adapter.MyMessageAdapter;
import com.gf.rruu.api.BaseApi;
import com.gf.rruu.api.MyMessageUpdateApi;
import com.gf.rruu.bean.MyMessageBean;
import com.gf.rruu.common.UIHelper;
import com.gf.rruu.mgr.MessageMgr;
import com.gf.rruu.slidelistview.SlideListView;
import com.gf.rruu.utils.ToastUtils;

import java.util.ArrayList;
import java.util.List;

public class MessageActivity extends BaseActivity implements BaseApi.APIListener{

    private SlideListView listview;
    private MyMessageAdapter adapter;
    private List<MyMessageBean> dataList;
    /**
     * Compared with "2" and "3" below; any other value, including the empty default, shows an
     * empty list under the general title.
     */
    private String type;//2:预定消息  3:行程消息

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_message);
        if(getIntent()!=null && getIntent().getExtras() != null){
            type  = getIntent().getExtras().getString("type", "");
        }else{
            type = "";
        }

        // Both the list being present and the type are required; if the matching list is null, the
        // screen falls back to a new empty list rather than the other category.
        if(MessageMgr.shareInstance().dataOrderList!=null&&type.equals("2")){
            dataList = MessageMgr.shareInstance().dataOrderList;
            initTopBar(getString(R.string.messasge_order));

        }else if(MessageMgr.shareInstance().dataTravelList!=null&&type.equals("3")){
            dataList = MessageMgr.shareInstance().dataTravelList;
            initTopBar(getString(R.string.messasge_travel));
        }else{
            // A fresh empty list here means the empty view is shown and deletions touch no shared
            // data.
            dataList =new ArrayList<MyMessageBean>();
            initTopBar(getString(R.string.messasge_center));
        }
        initView();
    }


    private void initView(){
        listview = (SlideListView)findView(R.id.listview);
        adapter = new MyMessageAdapter(mContext);
        adapter.setDataList(dataList);
        listview.setAdapter(adapter);
        listview.setSlideMode(SlideListView.SlideMode.RIGHT);

        adapter.listener = new MyMessageAdapter.MyMessageAdapterListener() {

            @Override
            public void onDelete(int index) {
                // The index comes from the adapter's row; the bean is passed on so the later
                // removal is by object, not by a position that may have changed while the request
                // ran.
                deleteMessage(dataList.get(index));
            }
        };

        listview.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position,
                                    long id) {
                // The read update is sent without waiting for its answer, and navigation happens
                // at once.
                updateMessage(dataList.get(position));
                Bundle bundle = new Bundle();
                bundle.putString("Order_ID", dataList.get(position).orderid);
                // ordertype "3" opens the car-rental order screen, "4" the transfer screen, and
                // any other value the general order screen, each with Order_ID.
                if(dataList.get(position).ordertype.equals("3")){
                    UIHelper.startActivity(mContext, OrderInfoCarRentalActivity.class, bundle);
                }else if(dataList.get(position).ordertype.equals("4")){
                    UIHelper.startActivity(mContext, OrderInfoTransferActivity.class, bundle);
                }else{
                    UIHelper.startActivity(mContext, OrderInfoActivity.class, bundle);
                }
            }
        });

        View emptyView = findViewById(R.id.empty);
        // Set after the adapter so the list shows the empty view whenever dataList has no rows.
        listview.setEmptyView(emptyView);
    }

    private void updateMessage(final MyMessageBean bean){
        MyMessageUpdateApi api = new MyMessageUpdateApi();
        api.apiListener = new BaseApi.APIListener() {

            @Override
            public void onApiResponse(BaseApi api) {
                // Success needs three checks: HTTP code 200, contentCode 0 and the body "success".
                // Only then is msg_read set to "1" and the row redrawn. A non-zero content code
                // shows the server's message.
                if(api.responseCode==200){
                    if(api.contentCode==0){
                        if(api.responseData!=null&&api.responseData.equals("success")){
                            bean.msg_read = "1";
                            adapter.notifyDataSetChanged();
                        }
                    }else{
                        ToastUtils.show(mContext, api.contentMesage);
                    }
                }else{
                    ToastUtils.show(mContext, api.responseMessage);
                }
            }
        };
        // The first argument "0" asks for a read update, while deleteMessage sends "1" for the
        // same message ID.
        api.sendRequest("0", bean.msg_id);
    }

    private void deleteMessage(final MyMessageBean bean){

        showWaitingDialog(mContext);
        MyMessageUpdateApi api = new MyMessageUpdateApi();
        api.apiListener = new BaseApi.APIListener() {

            @Override
            public void onApiResponse(BaseApi api) {
                // Dismissed first so the waiting dialog closes on every outcome, including errors.
                dismissWaitingDialog();
                if(api.responseCode==200){
                    if(api.contentCode==0){
                        // A null body shows nothing; only the text "success" removes the bean, and
                        // any other body shows the failure toast.
                        if(api.responseData!=null){
                            if(api.responseData.equals("success")){
                                dataList.remove(bean);
                                adapter.setDataList(dataList);
                                adapter.notifyDataSetChanged();
                                ToastUtils.show(mContext, "删除成功");
                            }else{
                                ToastUtils.show(mContext, "删除失败");
                            }
                        }
                    }else{
                        ToastUtils.show(mContext, api.contentMesage);
                    }
                }else{
                    ToastUtils.show(mContext, api.responseMessage);
                }
            }
        };
        api.sendRequest("1", bean.msg_id);
    }


    @Override
    public void onApiResponse(BaseApi api) {

    }
}
