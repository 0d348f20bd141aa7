/*
 * Shows a bottom-anchored order menu with rows for changing the date, contact or extra info,
 * cancelling the order, or opening a customer chat. The constructor builds the views, wires one
 * click listener per row, and starts a request for the order's cancellation data. The reply only
 * sets isCancelException, which the cancel row checks when tapped. Callers then pick which rows
 * show by calling setProductDialog, setCarRentalDialog or setTransferDialog. The order type (0
 * goods, 1 shuttle, 2 car rental) chooses both the request action and which screen each row opens.
 */
package com.gf.rruu.dialog;

import android.content.Context;
import android.os.Bundle;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import cn.xiaoneng.uiapi.Ntalker;

import com.gf.rruu.R;
import com.gf.rruu.activity.ChatCustomActivity;
import com.gf.rruu.activity.OrderAffixInfoActivity;
import com.gf.rruu.activity.OrderAffixShuttleActivity;
import com.gf.rruu.activity.OrderCancelActivity;
import com.gf.rruu.activity.OrderContactActivity;
import com.gf.rruu.activity.OrderMayDayActivity;
import com.gf.rruu.activity.OrderShuttleContactActivity;
import com.gf.rruu.api.BaseApi;
import com.gf.rruu.api.GoodsGetCancelApi;
import com.gf.rruu.bean.GoodsGetCancelBean;
import com.gf.rruu.common.Consts;
import com.gf.rruu.common.UIHelper;
import com.gf.rruu.mgr.LoginMgr;
import com.gf.rruu.utils.ToastUtils;

/*
* 订单管理(修改取消)对话框
*/
public class ModifyCancelDialog extends BaseDialog {
    /**
     * The width fills the parent and the height wraps, so BaseDialog shows a full-width sheet
     * pinned to the bottom of the screen.
     */
    private static int default_width = ViewGroup.LayoutParams.FILL_PARENT ;
    private static int default_height = ViewGroup.LayoutParams.WRAP_CONTENT;

    private ImageView ivCancel;//取消
    private RelativeLayout rlModifyTime,rlModifyContact,rlModifyAdditional,rlCancelOrder,rlModifyOther;//修改时间、修改联系人、修改附加信息、取消订单、其他问题
    private Context mContext;
    private String orderId;
    private String start_date;
    private GoodsGetCancelBean cancelData;
    private String action;
    /**
     * This is set only when the cancellation-data request succeeds. If the request fails, or the
     * reply has not arrived yet, it stays false and tapping the cancel row still opens the cancel
     * screen.
     */
    private boolean isCancelException = false;//是否不能再发起取消
    /**
     * Any other value makes the contact and additional-info rows open nothing, and leaves action
     * unset in cancelOrderData.
     */
    private int type;//0：商品；1：往返巴士；2：租车

    public ModifyCancelDialog(Context context,String orderId,int type) {
        super(context,default_width, default_height, R.layout.dialog_modify_cancel_order, R.style.DialogStyle2, Gravity.BOTTOM);
        this.setCancelable(true);
        mContext = context;
        this.orderId=orderId;
        this.type=type;
        start_date="";
        initView();
    }

    /**
     * This matches the other constructor, but it keeps the given start_date, which is forwarded to
     * the date-change screen. The other constructor forwards "" instead.
     */
    public ModifyCancelDialog(Context context,String orderId,int type,String start_date) {
        super(context,default_width, default_height, R.layout.dialog_modify_cancel_order, R.style.DialogStyle2, Gravity.BOTTOM);
        this.setCancelable(true);
        mContext = context;
        this.orderId=orderId;
        this.type=type;
        this.start_date=start_date;
        initView();
    }
    /**
     * This runs from the constructor, after super has inflated the layout, so the setter methods
     * can use the rows as soon as construction returns.
     */
    private void initView() {
        ivCancel=(ImageView)findViewById(R.id.ivCancel);
        rlModifyTime=(RelativeLayout)findViewById(R.id.rlModifyTime);
        rlModifyContact=(RelativeLayout)findViewById(R.id.rlModifyContact);
        rlModifyAdditional=(RelativeLayout)findViewById(R.id.rlModifyAdditional);
        rlCancelOrder=(RelativeLayout)findViewById(R.id.rlCancelOrder);
        rlModifyOther = (RelativeLayout) findViewById(R.id.rlModifyOther);

        ivCancel.setOnClickListener(new MenuItemClick(R.id.ivCancel));
        rlModifyTime.setOnClickListener(new MenuItemClick(R.id.rlModifyTime));
        rlModifyContact.setOnClickListener(new MenuItemClick(R.id.rlModifyContact));
        rlModifyAdditional.setOnClickListener(new MenuItemClick(R.id.rlModifyAdditional));
        rlCancelOrder.setOnClickListener(new MenuItemClick(R.id.rlCancelOrder));
        rlModifyOther.setOnClickListener(new MenuItemClick(R.id.rlModifyOther));
        //获取取消数据
        cancelOrderData();
    }

    /**
     * One listener class serves all six views. The view id passed in picks the switch branch in
     * onClick.
     */
    private class MenuItemClick implements View.OnClickListener {
        private int index;
        public MenuItemClick(int index){
            this.index = index;
        }
        @Override
        public void onClick(View v) {
            // The bundle with Order_ID is built on every tap, although the close branch never uses
            // it.
            Bundle bundle = new Bundle();
            bundle.putString("Order_ID",orderId);
            switch (index){
                case R.id.ivCancel:
                    dismiss();
                    break;
                case R.id.rlModifyTime://修改日期
                    bundle.putString("start_date", start_date);
                    UIHelper.startActivity(mContext, OrderMayDayActivity.class,bundle);
                    dismiss();
                    break;
                case R.id.rlModifyContact://修改联系人
                    // For type 2 no screen opens, but the dialog is still dismissed.
                    if(type==0) {
                        UIHelper.startActivity(mContext, OrderContactActivity.class, bundle);
                    }else if(1==type){
                        UIHelper.startActivity(mContext, OrderShuttleContactActivity.class, bundle);
                    }
                    dismiss();
                    break;
                case R.id.rlModifyAdditional://修改附加信息
                    if(type==0) {
                        UIHelper.startActivity(mContext, OrderAffixInfoActivity.class, bundle);
                    }else if(1==type){
                        UIHelper.startActivity(mContext, OrderAffixShuttleActivity.class, bundle);
                    }
                    dismiss();
                    break;
                case R.id.rlCancelOrder://取消
                    // The early return skips dismiss, so the dialog stays open after the toast.
                    if(isCancelException){
                        ToastUtils.show(mContext, "该订单已申请取消处理，暂无法再次申请取消订单，请联系客服人员", 2000);
                        return;
                    }
                    // The cancel screen gets the type as well as the order id, unlike the other
                    // rows.
                    bundle.putInt("type",type);//0：商品；1：往返巴士；2：租车
                    UIHelper.startActivity(mContext, OrderCancelActivity.class,bundle);
                    dismiss();
                    break;
                case R.id.rlModifyOther://其他问题
                    // The dialog is dismissed even when startChat returns an error code; the
                    // failure is only logged.
                    int ret = Ntalker.getInstance().startChat(mContext.getApplicationContext(), Consts.settingidafter, Consts.groupNameafter, null, null, null, ChatCustomActivity.class);
                    if(ret != 0) {
                        //正常返回为0，否则表明错误异常
                        Log.e("startChat","打开聊窗失败，错误码:"+ret);
                    }
                    dismiss();
                    break;
            }
        }
    }

    /**
     * Sets row visibility for goods orders. The additional-info row needs both flags, so
     * (isModify=false, isCancel=true, isModifyAdditional=true) shows only the cancel row. The
     * other-issue row is never changed here, so it keeps its layout visibility.
     */
    public void setProductDialog(boolean isModify, boolean isCancel,boolean isModifyAdditional){
        if(isModify){
            rlModifyTime.setVisibility(View.VISIBLE);
            rlModifyContact.setVisibility(View.VISIBLE);
        }else{
            rlModifyTime.setVisibility(View.GONE);
            rlModifyContact.setVisibility(View.GONE);
        }
        if(isModifyAdditional&&isModify){
            rlModifyAdditional.setVisibility(View.VISIBLE);
        }else{
            rlModifyAdditional.setVisibility(View.GONE);
        }
        if(isCancel){
            rlCancelOrder.setVisibility(View.VISIBLE);
        }else{
            rlCancelOrder.setVisibility(View.GONE);
        }
    }

    /*
    *租车只能取消订单，没有修改项
     */
    public void setCarRentalDialog(boolean isCancel){
        if(isCancel){
            rlCancelOrder.setVisibility(View.VISIBLE);
        }else {
            rlCancelOrder.setVisibility(View.GONE);
        }
        // Car rental always hides the three modify rows, whatever the caller passes.
        rlModifyTime.setVisibility(View.GONE);
        rlModifyContact.setVisibility(View.GONE);
        rlModifyAdditional.setVisibility(View.GONE);
    }
    /*
    *往返巴士没有修改时间和修改附加信息，修改联系人可前台设置
     */
    public void setTransferDialog(boolean isModify, boolean isCancel, boolean isModifyAdditional){
        if(isModify){
            rlModifyContact.setVisibility(View.VISIBLE);
        }else{
            rlModifyContact.setVisibility(View.GONE);
        }

        if(isCancel){
            rlCancelOrder.setVisibility(View.VISIBLE);
        }else{
            rlCancelOrder.setVisibility(View.GONE);
        }
        rlModifyTime.setVisibility(View.GONE);
        rlModifyAdditional.setVisibility(View.GONE);
    }
    @Override
    public void onDetachedFromWindow() {
        super.onDetachedFromWindow();
    }

    /*
    *获取取消订单的数据
    */
    private void cancelOrderData(){
        GoodsGetCancelApi api = new GoodsGetCancelApi();
        api.apiListener = new BaseApi.APIListener() {
            @Override
            public void onApiResponse(BaseApi apiRequest) {
                // Both the HTTP 200 code and the exact message "Success" are required. Any other
                // reply leaves cancelData and the flag unchanged.
                if (apiRequest.responseCode == 200&&"Success".equals(apiRequest.responseMessage)) {
                    cancelData = (GoodsGetCancelBean) apiRequest.responseData;
                    if(cancelData==null){//返回为空，说明取消订单无法继续
                        isCancelException =true;
                    }else{
                        isCancelException =false;
                    }
                }
            }
        };
        // For a type outside 0–2, action keeps its previous value, which is null on the first
        // call.
        if(type==0){
            action = "get_my_cancel_goods";
        }else if(1==type){
            action = "get_my_cancel_shuttle";
        }else if(2==type){
            action = "get_my_cancel_rental";
        }
        // Concatenating with "" turns the user id into the string the API expects.
        api.sendRequest(LoginMgr.shareInstance().getUserId()+"",orderId,action);
    }
}
