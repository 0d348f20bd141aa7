/*
 * Shows the transfer order confirmation screen and turns it into a saved, paid order. On create it
 * requests confirmation data for the choices held in the shared TransferMgr, fills an
 * always-expanded list, and writes the returned contact and phone-code details back into that
 * manager. Extra items picked in the adapter update the shown total through a recalculation
 * callback. Tapping pay checks the contact, hotel and flight fields in TransferMgr, builds the
 * item and contact strings, and saves the order. It then goes straight to the success page when
 * nothing is owed, or starts payment by mgr.paymentType.
 */
package com.gf.rruu.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.ExpandableListView;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.xiaoneng.coreapi.TrailActionBody;
import cn.xiaoneng.uiapi.Ntalker;

import com.gf.rruu.R;
import com.gf.rruu.adapter.TransferOrderConfirmAdapter;
import com.gf.rruu.api.BaseApi;
import com.gf.rruu.api.TransferOrderConfirmApi;
import com.gf.rruu.api.TransferOrderSaveApi;
import com.gf.rruu.bean.PhoneCodeBean;
import com.gf.rruu.bean.TransferDistSuitSubCategoryBean;
import com.gf.rruu.bean.TransferOrderConfirmBean;
import com.gf.rruu.bean.TransferOrderConfirmSelectBean;
import com.gf.rruu.bean.TransferOrderSaveResultBean;
import com.gf.rruu.common.UIHelper;
import com.gf.rruu.dialog.KefuDialog;
import com.gf.rruu.mgr.DataMgr;
import com.gf.rruu.mgr.LoginMgr;
import com.gf.rruu.mgr.TransferMgr;
import com.gf.rruu.payment.AlipayHelper;
import com.gf.rruu.utils.CollectionUtils;
import com.gf.rruu.utils.CommonUtils;
import com.gf.rruu.utils.ContactLocaleUtils;
import com.gf.rruu.utils.StringUtils;
import com.gf.rruu.utils.ToastUtils;
import com.gf.rruu.wxapi.WXPayEntryActivity;
import com.tendcloud.tenddata.TCAgent;
import com.umeng.analytics.MobclickAgent;

public class TransferOrderConfirmActivity extends BaseActivity{
    private ExpandableListView expandListView;
    private LinearLayout llBottomContainer;
    private TextView tvTotalPrice;
    private TextView tvPayNow;
    private TextView tvDateTime;

    /**
     * Shared booking state (airport, date, suit, contact, hotel, flight, payment type) that this
     * screen both reads and overwrites.
     */
    private TransferMgr mgr;
    private TransferOrderConfirmBean orderConfirmBean;
    /**
     * Customer-service id from the confirm response; it stays empty until fetchData succeeds.
     */
    private String Xn_Kefu_Id ;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_transfer_order_confirm);

        mgr=TransferMgr.shareInstance();
        Xn_Kefu_Id = "";
        initTopBar("订单信息确认",R.drawable.kefu_v10);
        initView();
        // fetchData must run after initView because its callback's setData uses the views bound
        // there.
        fetchData();

        MobclickAgent.onEvent(this, "transfer_order_confirm_view", DataMgr.getEventLabelMap());
        // TalkingData统计
		TCAgent.onEvent(this, "transfer_order_confirm_view", "接送机订单信息确认页", DataMgr.getEventLabelMap());
    }

    @Override
    protected void topNavBarRightClicked() {
        super.topNavBarRightClicked();
        MobclickAgent.onEvent(this, "transfer_order_confirm_kefu_click_event", DataMgr.getEventLabelMap());
        // TalkingData统计
		TCAgent.onEvent(this, "transfer_order_confirm_kefu_click_event", "接送机订单信息确认页客服点击", DataMgr.getEventLabelMap());
		
        // Passes whatever id is held at tap time, so a tap before the data loads sends an empty
        // id.
        KefuDialog dialog = new KefuDialog(mContext,0,Xn_Kefu_Id);
        dialog.show();
    }

    private void initView(){
        expandListView=(ExpandableListView)findView(R.id.expandListView);
        llBottomContainer=(LinearLayout)findView(R.id.llBottomContainer);
        tvTotalPrice=(TextView)findView(R.id.tvTotalPrice);
        tvPayNow=(TextView)findView(R.id.tvPayNow);
        tvDateTime=(TextView)findView(R.id.tvDateTime);

        // The price and pay bar stays hidden until setData shows it after a successful load.
        llBottomContainer.setVisibility(View.GONE);

        tvPayNow.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Rapid repeat taps are filtered before any tracking event or save request is
                // made.
                if(!CommonUtils.isFastDoubleClick()) {
                    MobclickAgent.onEvent(mContext, "transfer_order_confirm_paynow_click_event", DataMgr.getEventLabelMap());
                    // TalkingData统计
					TCAgent.onEvent(mContext, "transfer_order_confirm_paynow_click_event", "接送机订单信息确认页支付订单按钮点击", DataMgr.getEventLabelMap());
					
                    saveOrderInfo();
                }
            }
        });

        // The date is shown exactly as it was stored in TransferMgr before this screen opened.
        tvDateTime.setText(mgr.dateTime);
    }

    /**
     * Checks fields in a fixed order: the four contact fields, then hotel name, hotel address and
     * flight number. The first missing one shows a toast and scrolls to its section, position 2
     * for contact and 3 for the rest. Only when all pass is the save request sent.
     */
    private void saveOrderInfo(){
        //验证数据
        if(StringUtils.isEmpty(mgr.contactNameCN) || StringUtils.isEmpty(mgr.contactNameEN) ||
                StringUtils.isEmpty(mgr.contactPhone) || StringUtils.isEmpty(mgr.contactEmail)){
            ToastUtils.show(mContext,"请填写联系人信息");
            // The count guard keeps setSelection inside the list; with two or fewer rows the toast
            // shows without scrolling.
            if(expandListView.getCount()>2) expandListView.setSelection(2);
            return;
        }

        if(StringUtils.isEmpty(mgr.hotelNameCN)){
            ToastUtils.show(mContext,"请填写酒店英文名称");
            if(expandListView.getCount()>3) expandListView.setSelection(3);
        }else if(StringUtils.isEmpty(mgr.hotelAddr)){
            ToastUtils.show(mContext,"请填写酒店英文地址");
            if(expandListView.getCount()>3) expandListView.setSelection(3);
        }else if(StringUtils.isEmpty(mgr.flightNo)){
            ToastUtils.show(mContext,"请填写航班号");
            if(expandListView.getCount()>3) expandListView.setSelection(3);
        }else{
            // The callback dismisses this dialog first, whatever the result.
            showWaitingDialog(mContext);
            TransferOrderSaveApi api=new TransferOrderSaveApi();
            api.apiListener=new BaseApi.APIListener() {
                @Override
                public void onApiResponse(BaseApi api) {
                    dismissWaitingDialog();
                    // responseCode is the transport status and contentCode the server's own
                    // result; both must be OK before responseData is read.
                    if(api.responseCode==200){
                        if(api.contentCode==0){
                            final TransferOrderSaveResultBean bean=(TransferOrderSaveResultBean)api.responseData;
                            if(bean!=null){

                                try {
                                    // An amount of zero or less skips payment, so "0.00" goes to
                                    // the success page while "12.5" goes to paymentAction. Text
                                    // that is not a number lands in the catch and is treated as
                                    // payable.
                                    if (Float.parseFloat(       bean.paymoney   ) <= 0){
                                        gotoSuccessPage(bean);
                                    } else {
                                        paymentAction(bean);
                                    }
                                } catch (NumberFormatException e) {
                                    e.printStackTrace();
                                    paymentAction(bean);
                                }
                                // 调用轨迹跟踪接口
                                TrailActionBody trailparams = new TrailActionBody();
                                trailparams.ttl = "创建订单";
                                trailparams.orderid = bean.orderid;// 订单id
                                trailparams.orderprice = bean.paymoney;// 订单金额
                                Ntalker.getInstance().startAction(trailparams);
                            }
                        }else{
                            ToastUtils.show(mContext,api.contentMesage);
                        }
                    }else{
                        ToastUtils.show(mContext,api.responseMessage);
                    }
                }
            };
            // Builds the item string as comma-separated idXcount pairs. Suit type "1" sends the
            // whole suit once, e.g. "501X1". Otherwise each sub item with a positive count is
            // sent, so norms 7 and 8 with counts 2 and 0 give "7X2".
            StringBuffer suitSB=new StringBuffer();
            if(mgr.selectedSuit.suit_type.equals("1")){
                suitSB.append(mgr.selectedSuit.suit_id+"X1");
            }else{
                for(TransferDistSuitSubCategoryBean bean:mgr.selectedSuit.select){
                    if(bean.t_buy_count>0){
                        if(suitSB.length()>0) suitSB.append(",");
                        suitSB.append(bean.norm_id+"X"+bean.t_buy_count);
                    }
                }
            }
            // Extras are appended in the same format. Type "1" items are on/off and are sent as X1
            // when selected. Other items need both a selection and a positive t_count, so "7X2"
            // plus item 9 with count 3 gives "7X2,9X3". This is the same rule that the calculate
            // callback in setData prices.
            if(CollectionUtils.getSize(orderConfirmBean.select)>0){
                for(TransferOrderConfirmSelectBean bean:orderConfirmBean.select){
                    if(bean.norm_type.equals("1")){
                        if(bean.t_selected){
                            if(suitSB.length()>0) suitSB.append(",");
                            suitSB.append(bean.norm_id+"X1");
                        }
                    }else{
                        if(bean.t_selected && bean.t_count>0){
                            if(suitSB.length()>0) suitSB.append(",");
                            suitSB.append(bean.norm_id+"X"+bean.t_count);
                        }
                    }
                }
            }
            //联系人英文姓名:姓 名  用"μ"分隔
            //联系人中文姓名: 姓 名  用"μ"分隔
            String enFirstName= ContactLocaleUtils.getIntance().enNameToSurnName(mgr.contactNameCN, mgr.contactNameEN);
            String enLastName=ContactLocaleUtils.getIntance().enNameToGivenName(mgr.contactNameCN, mgr.contactNameEN);
            String cnFirstName= ContactLocaleUtils.getIntance().getCNFirstName(mgr.contactNameCN);
            String cnLastName= ContactLocaleUtils.getIntance().getCNLastName(mgr.contactNameCN);
            // The contact string holds seven μ-separated fields in a fixed order: English surname,
            // English given name, the two Chinese name parts, phone, email, and User_PhoneOut from
            // the confirm data.
            StringBuffer contactSB=new StringBuffer();
            contactSB.append(enFirstName);
            contactSB.append("μ"+enLastName);
            contactSB.append("μ"+cnFirstName);
            contactSB.append("μ"+cnLastName);
            contactSB.append("μ"+mgr.contactPhone);
            contactSB.append("μ"+mgr.contactEmail);
            contactSB.append("μ"+orderConfirmBean.User_PhoneOut);

            // orderConfirmBean and mgr.mPhoneCodeBean are both set in setData, so this request
            // depends on the confirm data having loaded first.
            api.sendRequest(LoginMgr.shareInstance().getUserId()+"",mgr.transferType,mgr.airport.air_id,mgr.dateTime,suitSB.toString(),mgr.flightNo,
                    mgr.hotelNameCN, mgr.hotelAddr,mgr.memo,contactSB.toString(), mgr.mPhoneCodeBean.PhoneCode);
        }
    }

    /**
     * For paymentType "0", the Alipay result opens the success or failure page with Type_ID "4",
     * then clears TransferMgr and finishes. For "1", WXPayEntryActivity opens with the order id
     * and serial "0". Any other value does nothing.
     */
    private void paymentAction(final TransferOrderSaveResultBean bean) {
        if(mgr.paymentType.equals("0")){
            //Alipay支付相关
            final AlipayHelper alipay=new AlipayHelper();
            alipay.alipayListener=new AlipayHelper.AlipayResultListener() {
                @Override
                public void onSuccess() {
                    Bundle b=new Bundle();
                    b.putString("Order_ID",bean.orderid);
                    b.putString("Type_ID","4");
                    UIHelper.startActivity(mContext, PaymentSuccessActivity.class,b);
                    // Booking state is cleared only after the next screen has been started; finish
                    // then drops this screen from the back stack.
                    mgr.resetData();
                    finish();
                }
                @Override
                public void onFailure(String errorInfo) {
                    //支付失败，进入支付失败页
                    Bundle b=new Bundle();
                    b.putString("Order_ID",bean.orderid);
                    b.putString("Type_ID","4");
                    b.putString("Serial_ID","0");
                    UIHelper.startActivity(mContext, PaymentFailureActivity.class,b);
                    mgr.resetData();
                    finish();
                }
            };
            alipay.startPay(bean.orderid,"0",(BaseActivity)mContext);
        }else if(mgr.paymentType.equals("1")){
            /**
             * 微信支付
             */
            Bundle b=new Bundle();
            b.putString("Order_ID", bean.orderid);
            b.putString("Serial_ID", "0");
            b.putString("Type_ID", "4");
            UIHelper.startActivity(mContext, WXPayEntryActivity.class, b);
        }
    }

    /**
     * Used when nothing is owed: both known payment types open the same success page, clear
     * TransferMgr and finish. Any other paymentType leaves this screen in place.
     */
    private void gotoSuccessPage(TransferOrderSaveResultBean bean) {
        if(mgr.paymentType.equals("0")){
            Bundle b=new Bundle();
            b.putString("Order_ID",bean.orderid);
            b.putString("Type_ID","4");
            UIHelper.startActivity(mContext, PaymentSuccessActivity.class,b);
            mgr.resetData();
            finish();
        }else if(mgr.paymentType.equals("1")){
            Bundle b=new Bundle();
            b.putString("Order_ID",bean.orderid);
            b.putString("Type_ID","4");
            UIHelper.startActivity(mContext, PaymentSuccessActivity.class,b);

            mgr.resetData();
            finish();
        }
    }

    /**
     * Builds the list from orderConfirmBean and shows the price bar. It then copies the server's
     * contact details and phone code into TransferMgr, overwriting earlier values.
     */
    private void setData(){
        final TransferOrderConfirmAdapter adapter=new TransferOrderConfirmAdapter(mContext,orderConfirmBean);
        expandListView.setAdapter(adapter);
        // Returning true consumes group clicks so groups cannot collapse; with the loop below,
        // every group stays expanded.
        expandListView.setOnGroupClickListener(new ExpandableListView.OnGroupClickListener(){
            @Override
            public boolean onGroupClick(ExpandableListView parent, View v, int groupPosition, long id) {
                return true;
            }
        });
        for(int i=0;i<adapter.getGroupCount();i++){
            expandListView.expandGroup(i);
        }

        llBottomContainer.setVisibility(View.VISIBLE);
        // The first total is the server's total_money string as given; after any change the
        // callback shows a two-decimal figure instead.
        tvTotalPrice.setText("¥"+orderConfirmBean.total_money);

        //自动填写联系人信息
        mgr.contactNameCN=orderConfirmBean.User_Zhx+orderConfirmBean.User_Zhm;
        // User_Pyx and User_Pym are joined with a space, while User_Zhx and User_Zhm above are
        // joined with none.
        mgr.contactNameEN=orderConfirmBean.User_Pyx+" "+orderConfirmBean.User_Pym;
        mgr.contactPhone=orderConfirmBean.User_Phone;
        mgr.contactEmail=orderConfirmBean.User_Email;
        //获取国家配置
        if(orderConfirmBean!=null && orderConfirmBean.PickPhoneCode!=null && StringUtils.isNotEmpty(orderConfirmBean.PickPhoneCode.CountryName) &&
                StringUtils.isNotEmpty(orderConfirmBean.PickPhoneCode.PhoneCode)){
            mgr.mPhoneCodeBean=orderConfirmBean.PickPhoneCode;
        }else if(orderConfirmBean!=null && CollectionUtils.isNotEmpty(orderConfirmBean.PhoneCode)){
            mgr.mPhoneCodeBean=orderConfirmBean.PhoneCode.get(0);
        }else{
            mgr.mPhoneCodeBean=PhoneCodeBean.getDefault();
        }

        // The adapter calls this when extras change. The total is rebuilt from total_money each
        // time, so repeated calls never accumulate. For example, 200 plus a selected on/off item
        // at 30 plus a counted item at 15 with count 2 shows ¥260.00.
        adapter.calculateListener=new TransferOrderConfirmAdapter.CalculatePriceListener(){
            @Override
            public void calculate() {
                try{
                    double total=Double.parseDouble(orderConfirmBean.total_money);
                    //增项加钱
                    if(CollectionUtils.getSize(orderConfirmBean.select)>0){
                        for(TransferOrderConfirmSelectBean bean:orderConfirmBean.select){
                            if(bean.norm_type.equals("1")){
                                if(bean.t_selected) total+=Double.parseDouble(bean.norm_price);
                            }else{
                                if(bean.t_selected && bean.t_count>0) total+=Double.parseDouble(bean.norm_price)*bean.t_count;
                            }
                        }
                    }
                    tvTotalPrice.setText(String.format("¥%.2f",(total)));
                }catch (Exception e){
                    e.printStackTrace();
                }
            }
        };
    }

    /**
     * Requests confirmation data for the chosen route, date and items. If any route field is null,
     * the request still goes out with empty type, airport and date.
     */
    private void fetchData(){
        showWaitingDialog(mContext);
        TransferOrderConfirmApi api=new TransferOrderConfirmApi();
        api.apiListener=new BaseApi.APIListener() {
            @Override
            public void onApiResponse(BaseApi api) {
                dismissWaitingDialog();
                if(api.responseCode==200){
                    if(api.contentCode==0){
                        orderConfirmBean=(TransferOrderConfirmBean)api.responseData;
                        if(orderConfirmBean!=null){
                            Xn_Kefu_Id = orderConfirmBean.Xn_Kefu_Id;
                            setData();
                        }

                    }else{
                        ToastUtils.show(mContext,api.contentMesage);
                    }
                }else{
                    ToastUtils.show(mContext,api.responseMessage);
                }
            }
        };
        StringBuffer sb=new StringBuffer();
        // Follows the same idXcount rule as saveOrderInfo but with null guards; with no suit data
        // the item string is empty.
        if(mgr!=null && mgr.selectedSuit!=null && mgr.selectedSuit.suit_type!=null && mgr.selectedSuit.suit_id!=null &&
                mgr.selectedSuit.suit_type.equals("1")){
            sb.append(mgr.selectedSuit.suit_id+"X1");
        }else if(mgr!=null && mgr.selectedSuit!=null && mgr.selectedSuit.select!=null){
            for(TransferDistSuitSubCategoryBean bean:mgr.selectedSuit.select){
                if(bean.t_buy_count>0){
                    if(sb.length()>0) sb.append(",");
                    sb.append(bean.norm_id+"X"+bean.t_buy_count);
                }
            }
        }
        if(mgr!=null && mgr.transferType!=null && mgr.airport!=null && mgr.airport.air_id!=null && mgr.dateTime!=null){
            api.sendRequest(LoginMgr.shareInstance().getUserId()+"",mgr.transferType,mgr.airport.air_id,mgr.dateTime,sb.toString());
        }else{
            api.sendRequest(LoginMgr.shareInstance().getUserId()+"","","","",sb.toString());
        }
    }

}
