/*
 * Shows the detail screen for one car-rental order. The order id and a confirm-mode flag are read
 * from the launching intent, and the order is fetched from the server on every onStart. Each
 * response redraws the list adapter and four action buttons according to the order's status code.
 * The buttons lead to payment (WeChat or Alipay through a chooser dialog), commenting, certificate
 * viewing, cancelling, deleting and repurchasing through a web page. The fetched bean is kept in
 * data and read by the click handlers, so those handlers depend on setViewData having run after a
 * successful fetch. In confirm mode, leaving or deleting finishes every tracked non-main activity
 * instead of only this one.
 */
package com.gf.rruu.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ListView;

import cn.sharesdk.framework.Platform;
import cn.sharesdk.framework.PlatformActionListener;
import cn.sharesdk.framework.ShareSDK;
import cn.sharesdk.wechat.friends.Wechat;

import com.gf.rruu.R;
import com.gf.rruu.adapter.OrderInfoCarRentalAdapter;
import com.gf.rruu.api.BaseApi;
import com.gf.rruu.api.OrderDeleteApi;
import com.gf.rruu.api.OrderInfoCarRentalApi;
import com.gf.rruu.bean.OrderInfoCarRentalBean;
import com.gf.rruu.common.UIHelper;
import com.gf.rruu.dialog.ConfirmDialog;
import com.gf.rruu.dialog.DeleteDialog;
import com.gf.rruu.dialog.KefuDialog;
import com.gf.rruu.dialog.PaySelectDialog;
import com.gf.rruu.mgr.DataMgr;
import com.gf.rruu.mgr.LoginMgr;
import com.gf.rruu.payment.AlipayHelper;
import com.gf.rruu.utils.CommonUtils;
import com.gf.rruu.utils.StringUtils;
import com.gf.rruu.utils.ToastUtils;
import com.gf.rruu.wxapi.WXPayEntryActivity;
import com.tendcloud.tenddata.TCAgent;
import com.umeng.analytics.MobclickAgent;

import java.util.HashMap;
import java.util.Iterator;

public class OrderInfoCarRentalActivity extends BaseActivity {

    /**
     * Order id taken from the "Order_ID" extra, or "" when the screen starts without extras; it is
     * sent with the fetch, delete, cancel and payment requests.
     */
    private String orderid;
    /**
     * When true, back navigation and a successful delete unwind activityList down to MainActivity
     * instead of finishing just this screen.
     */
    private boolean isOrderComfirm = false;
    /**
     * Passed to every KefuDialog; set to "" in onCreate and not changed anywhere in this class.
     */
    private String Xn_Kefu_Id;

    /**
     * Bean from the last successful fetch; null until then, and a null bean in a later response
     * leaves the previous value in place.
     */
    private OrderInfoCarRentalBean data;

    //界面参数
    private Context mContext;
    /**
     * Share-for-price-cut icon; visible only while the current bean has a non-empty WeChatUrl.
     */
    private ImageView ivCutPrice;
    private ListView listview;
    /**
     * Created once in initView and reused across fetches; each response hands it the whole bean
     * and notifies the list.
     */
    private OrderInfoCarRentalAdapter adapter;

    private Button btnBuyAgain;
    private Button btnDelete;
    private Button btnCancel;
    /**
     * Primary action button whose label and click handler are reassigned by setViewData for each
     * order status.
     */
    private Button btnView;


    /**
     * Reads the intent extras, builds the views once and logs the page view; data loading is left
     * to onStart.
     */
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_order_info);

        // Both checks are needed because an intent may exist without a Bundle. In that case the id
        // falls back to "" and confirm mode is off, the same values getString and getBoolean
        // return for missing keys.
        if(getIntent()!=null && getIntent().getExtras()!=null){
            orderid = getIntent().getExtras().getString("Order_ID","");
            isOrderComfirm = getIntent().getExtras().getBoolean("Order_Comfirm",false);
        } else {
            orderid = "";
            isOrderComfirm = false;
        }

        mContext = this;
        Xn_Kefu_Id = "";
        initTopBar("订单详情",R.drawable.kefu_v10);
        initView();

        // Page view is reported to both Umeng and TalkingData with the shared label map from
        // DataMgr.
        MobclickAgent.onEvent(mContext, "order_info_view",DataMgr.getEventLabelMap());
        TCAgent.onEvent(mContext, "order_info_view","订单详情页面", DataMgr.getEventLabelMap());
     }

    @Override
    protected void onStart() {
        // Fetching here rather than in onCreate reloads the order each time the screen becomes
        // visible again. The status then reflects actions taken on the pay, cancel or comment
        // screens.
        super.onStart();
        //获取数据
        fetchData();
    }

    @Override
    public void onBackPressed() {
        // In confirm mode, each non-null entry of activityList that is not a MainActivity is
        // removed through the iterator and finished. Removing through the iterator lets the list
        // change while it is walked. In this mode finish() is not called directly on this screen.
        if(isOrderComfirm){
            for (Iterator<Activity> iterator = activityList.iterator(); iterator.hasNext();) {
                Activity ac = iterator.next();
                if(ac != null && !(ac instanceof MainActivity)){
                    iterator.remove();
                    ac.finish();
                }
            }
        } else {
            finish();
        }
    }

    @Override
    protected void topNavBarBackClicked() {
        // Applies the same unwinding as onBackPressed; when not in confirm mode this override does
        // nothing.
        if(isOrderComfirm){
            for (Iterator<Activity> iterator = activityList.iterator(); iterator.hasNext();) {
                Activity ac = iterator.next();
                if(ac != null && !(ac instanceof MainActivity)){
                    iterator.remove();
                    ac.finish();
                }
            }
        }
    }

    @Override
    protected void topNavBarRightClicked() {
        // Logs the customer-service click, then opens a KefuDialog whose form depends on how much
        // order information is loaded.
        super.topNavBarRightClicked();
        MobclickAgent.onEvent(mContext, "order_info_car_rental_kefu_click_event",DataMgr.getEventLabelMap());
        TCAgent.onEvent(mContext, "order_info_car_rental_kefu_click_event","租车订单详情的客服点击", DataMgr.getEventLabelMap());

        // 客服点击
        if(data != null){
            // The order-linked dialog needs both a status code and an order id. Mode 0 is used for
            // the WAITPAY, EXPIRED, ABANDON and CANCEL statuses and mode 1 for all others. For
            // example, status "COMPLETE" with id "123" opens mode 1 with goods_id "123" and the
            // fixed goods name.
            if(StringUtils.isNotEmpty(data.order_code) && StringUtils.isNotEmpty(data.order_id)){
                String goods_id = data.order_id;
                String goods_name = "租车订单详情";
                if(data.order_code.equals("WAITPAY") || data.order_code.equals("EXPIRED") || data.order_code.equals("ABANDON") ||
                        data.order_code.equals("CANCEL")){
                    //带订单号的客服
                    KefuDialog dialog = new KefuDialog(mContext,0,Xn_Kefu_Id, goods_id, goods_name);
                    dialog.show();
                } else {
                    //带订单号的客服
                    KefuDialog dialog = new KefuDialog(mContext,1,Xn_Kefu_Id, goods_id, goods_name);
                    dialog.show();
                }

            } else {
                //普通客服
                KefuDialog dialog = new KefuDialog(mContext,1,Xn_Kefu_Id);
                dialog.show();
            }
        } else {
            //普通客服
            KefuDialog dialog = new KefuDialog(mContext,1,Xn_Kefu_Id);
            dialog.show();
        }
    }


    /**
     * Looks up the list and the four buttons, and attaches the adapter before any data exists so
     * later fetches only need to refill it.
     */
    private void initView(){
        listview = (ListView) findView(R.id.listview);
        btnDelete = (Button) findView(R.id.btnDelete);
        btnCancel = (Button) findView(R.id.btnCancel);
        btnBuyAgain = (Button) findView(R.id.btnBuyAgain);
        btnView = (Button)findView(R.id.btnView);

        adapter = new OrderInfoCarRentalAdapter(mContext);
        listview.setAdapter(adapter);

        ivCutPrice = (ImageView)findView(R.id.ivCutPrice);
        // Builds a WeChat webpage share from data.WeChatUrl. The icon starts GONE and is shown
        // only by setViewData when data holds a URL, so a click always finds data set.
        ivCutPrice.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The SDK is initialised on every click, right before the platform lookup that
                // needs it.
                ShareSDK.initSDK(mContext);
                Platform.ShareParams sp = new Platform.ShareParams();
                sp.setTitle("我刚在乐途下完订单，准备游世界，快来帮我砍价！");
                sp.setText("朋友们，快来帮我砍价吧！砍完还能送您30元世界乐途基金！");
                sp.setUrl(data.WeChatUrl);
                sp.setImageData(BitmapFactory.decodeResource(mContext.getResources(), R.drawable.kanjia_share_log));
                sp.setShareType(Platform.SHARE_WEBPAGE);

                Platform wechat = ShareSDK.getPlatform(Wechat.NAME);
                // isClientValid reports whether the WeChat client is usable; without it only a
                // toast is shown and nothing is shared.
                if (!wechat.isClientValid()) {
                    ToastUtils.show(mContext, "请您先安装微信", true);
                } else {

                    // Each callback posts its toast through mHandler instead of showing it
                    // directly from the callback.
                    wechat.setPlatformActionListener(new PlatformActionListener() {
                        public void onError(Platform platform, int action, Throwable throwable) {

                            mHandler.post(new Runnable() {
                                @Override
                                public void run() {
                                    ToastUtils.show(mContext,"分享失败");
                                }
                            });

                        }

                        public void onComplete(Platform platform, int action, HashMap<String, Object> data) {

                            mHandler.post(new Runnable() {
                                @Override
                                public void run() {
                                    ToastUtils.show(mContext,"分享成功");
                                }
                            });

                        }

                        public void onCancel(Platform platform, int action) {

                            mHandler.post(new Runnable() {
                                @Override
                                public void run() {
                                    ToastUtils.show(mContext,"取消分享");
                                }
                            });

                        }
                    });

                    // 执行分享
                    wechat.share(sp);

                    // Both analytics events fire as soon as the share is started, whatever its
                    // later outcome.
                    MobclickAgent.onEvent(mContext, "order_detail_wechat_cut_price_click_event");
                    TCAgent.onEvent(mContext, "order_detail_wechat_cut_price_click_event", "订单详情微信砍价点击");
                }

            }
        });
        // Hidden until a response with a share URL arrives.
        ivCutPrice.setVisibility(View.GONE);

    }

    /**
     * Does nothing while data is null. Otherwise it refreshes the list and picks each button's
     * visibility, label and handler from order_code, is_comment, has_cert and enable_cancel. The
     * code calls equals on those strings, so they must be non-null.
     */
    private void setViewData(){

        if(data != null){

            // The share icon follows the URL each time, so a later response without a URL hides it
            // again.
            if(StringUtils.isNotEmpty(data.WeChatUrl)){
                ivCutPrice.setVisibility(View.VISIBLE);
            } else {
                ivCutPrice.setVisibility(View.GONE);
            }

            adapter.setDataList(data);
            adapter.notifyDataSetChanged();

            //按钮显示和功能
            if(data.order_code.equals("WAITPAY")){
                //等待付款
                btnDelete.setVisibility(View.GONE);
                btnCancel.setVisibility(View.VISIBLE);
                btnBuyAgain.setVisibility(View.INVISIBLE);

                // Unpaid order: the primary button pays. The click is ignored on a fast double
                // click or when no order id was passed in.
                btnView.setText("去付款");
                btnView.setVisibility(View.VISIBLE);
                btnView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        if(!CommonUtils.isFastDoubleClick()){
                            //支付
                            if(StringUtils.isNotEmpty(orderid)){
                                paymentAction();
                            }
                        }
                    }
                });
            } else if(data.order_code.equals("CANCEL") || data.order_code.equals("ABANDON") || data.order_code.equals("EXPIRED") || data.order_code.equals("ERROR")
                    || data.order_code.equals("REFUND") || data.order_code.equals("CANCELING")
                    ){
                //已取消、已流单、已过期、退款及取消中
                if(data.order_code.equals("CANCELING")){
                    //取消中
                    btnDelete.setVisibility(View.GONE);
                    btnCancel.setVisibility(View.INVISIBLE);
                } else {
                    btnDelete.setVisibility(View.VISIBLE);
                    btnCancel.setVisibility(View.GONE);
                }
                btnBuyAgain.setVisibility(View.INVISIBLE);
                btnView.setText("重新购买");
                btnView.setVisibility(View.VISIBLE);
                btnView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        if(!CommonUtils.isFastDoubleClick()){
                            //再次购买
                            MobclickAgent.onEvent(mContext, "order_info_again_buy_click_event",DataMgr.getEventLabelMap());
                            TCAgent.onEvent(mContext, "order_info_again_buy_click_event","订单详情的重新购买点击", DataMgr.getEventLabelMap());

                            // 打开H5页面进行购买
                            UIHelper.startActivity(mContext, CarRentalWebViewActivity.class);
                        }
                    }
                });
            } else if(data.order_code.equals("COMPLETE")){
                //已完成
                btnDelete.setVisibility(View.VISIBLE);
                btnCancel.setVisibility(View.GONE);

                // is_comment "0" means not yet commented; any other value, including "", takes the
                // certificate branch.
                if(data.is_comment.equals("0")){
                    //未评论
                    btnBuyAgain.setVisibility(View.INVISIBLE);
                    btnView.setText("立即评价");
                    btnView.setVisibility(View.VISIBLE);
                    btnView.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            if(!CommonUtils.isFastDoubleClick()){
                                //去评论
                                Bundle b = new Bundle();
                                // ProductCommentActivity receives lower-case keys and an empty
                                // travelid, unlike the certificate screen, which uses "Type_ID"
                                // and "Order_ID".
                                b.putString("typeid",data.order_type);
                                b.putString("orderid",data.order_id);
                                b.putString("travelid","");
                                UIHelper.startActivity(mContext, ProductCommentActivity.class,b);
                            }
                        }
                    });

                } else {
                    //已评论
                    btnBuyAgain.setVisibility(View.VISIBLE);
                    btnView.setText("查看凭证");
                    btnView.setVisibility(View.VISIBLE);
                    btnView.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            if(!CommonUtils.isFastDoubleClick()) {
                                //查看凭证
                                Bundle bundle = new Bundle();
                                bundle.putString("Type_ID",data.order_type);
                                bundle.putString("Order_ID",data.order_id);
                                UIHelper.startActivity(mContext, CertInfoCarRentalActivity.class,bundle);
                            }
                        }
                    });
                }

            } else if(data.order_code.equals("SUCCESS")){
                //预订成功
                if(StringUtils.isNotEmpty(data.enable_cancel) && data.enable_cancel.equals("False")){
                    //不显示删除和取消，取而代之的是按钮空白
                    btnDelete.setVisibility(View.INVISIBLE);
                    btnCancel.setVisibility(View.GONE);
                } else {
                    //正常：显示按钮
                    btnDelete.setVisibility(View.GONE);
                    btnCancel.setVisibility(View.VISIBLE);
                }
                //判断是否评论
                if(data.is_comment.equals("0")){
                    //未评论
                    //按钮显示
                    btnBuyAgain.setText("立即评价");
                    btnBuyAgain.setVisibility(View.VISIBLE);
                    btnBuyAgain.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            if(!CommonUtils.isFastDoubleClick()){
                                //去评论
                                Bundle b = new Bundle();
                                b.putString("typeid",data.order_type);
                                b.putString("orderid",data.order_id);
                                b.putString("travelid","");
                                UIHelper.startActivity(mContext, ProductCommentActivity.class,b);
                            }
                        }
                    });

                    //查看凭证
                    if(data.has_cert.equals("1")){
                        btnView.setVisibility(View.VISIBLE);
                        btnView.setText("查看凭证");
                        btnView.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View view) {
                                if(!CommonUtils.isFastDoubleClick()){
                                    //查看凭证
                                    Bundle bundle = new Bundle();
                                    bundle.putString("Type_ID",data.order_type);
                                    bundle.putString("Order_ID",data.order_id);
                                    UIHelper.startActivity(mContext, CertInfoCarRentalActivity.class,bundle);
                                }
                            }
                        });
                    }

                } else {
                    //已评论
                    //按钮显示
                    btnBuyAgain.setVisibility(View.VISIBLE);
                    //凭证
                    btnView.setVisibility(View.VISIBLE);
                    btnView.setText("查看凭证");
                    btnView.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            if(!CommonUtils.isFastDoubleClick()) {
                                //查看凭证
                                Bundle bundle = new Bundle();
                                bundle.putString("Type_ID",data.order_type);
                                bundle.putString("Order_ID",data.order_id);
                                UIHelper.startActivity(mContext, CertInfoCarRentalActivity.class,bundle);
                            }
                        }
                    });
                }
            } else {
                //其他状态
                if(data.is_comment.equals("0")){
                    //未评论
                    if(data.order_code.equals("REFUND") || data.order_code.equals("ERROR")){
                        //已退款/已退票（线下退款） || 退款失败/退票失败
                        btnDelete.setVisibility(View.VISIBLE);
                        btnCancel.setVisibility(View.GONE);
                    } else {
                        //按钮显示
                        btnDelete.setVisibility(View.GONE);
                        btnCancel.setVisibility(View.VISIBLE);
                    }
                    btnBuyAgain.setVisibility(View.INVISIBLE);
                    //去评论
                    btnView.setText("立即评价");
                    btnView.setVisibility(View.VISIBLE);
                    btnView.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            if(!CommonUtils.isFastDoubleClick()){
                                //去评论
                                Bundle b = new Bundle();
                                b.putString("typeid",data.order_type);
                                b.putString("orderid",data.order_id);
                                b.putString("travelid","");
                                UIHelper.startActivity(mContext, ProductCommentActivity.class,b);
                            }
                        }
                    });

                } else {
                    //已经评论

                    if(data.order_code.equals("REFUND") || data.order_code.equals("ERROR")){
                        //已退款/已退票（线下退款） || 退款失败/退票失败
                        btnDelete.setVisibility(View.VISIBLE);
                        btnCancel.setVisibility(View.GONE);
                    } else {
                        //按钮显示
                        btnDelete.setVisibility(View.GONE);
                        btnCancel.setVisibility(View.VISIBLE);
                    }

                    // With a certificate, both repurchase and the certificate view are offered.
                    // Without one, the primary button itself becomes repurchase and btnBuyAgain is
                    // hidden.
                    if(data.has_cert.equals("1")){
                        //按钮显示
                        btnBuyAgain.setVisibility(View.VISIBLE);
                        btnView.setText("查看凭证");
                        btnView.setVisibility(View.VISIBLE);
                        btnView.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View view) {
                                if(!CommonUtils.isFastDoubleClick()) {
                                    //查看凭证
                                    Bundle bundle = new Bundle();
                                    bundle.putString("Type_ID",data.order_type);
                                    bundle.putString("Order_ID",data.order_id);
                                    UIHelper.startActivity(mContext, CertInfoCarRentalActivity.class,bundle);
                                }
                            }
                        });
                    } else {
                        btnBuyAgain.setVisibility(View.INVISIBLE);
                        //再次购买
                        btnView.setText("再次购买");
                        btnView.setVisibility(View.VISIBLE);
                        btnView.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View view) {
                                if(!CommonUtils.isFastDoubleClick()){
                                    //再次购买
                                    MobclickAgent.onEvent(mContext, "order_info_again_buy_click_event",DataMgr.getEventLabelMap());
                                    TCAgent.onEvent(mContext, "order_info_again_buy_click_event","订单详情的重新购买点击", DataMgr.getEventLabelMap());

                                    // 打开H5页面进行购买
                                    UIHelper.startActivity(mContext, CarRentalWebViewActivity.class);

                                }
                            }
                        });
                    }
                }
            }


            // This is set after the status branch, so it is the handler btnBuyAgain ends with
            // whatever the branch assigned. It logs the click and opens the repurchase web page.
            btnBuyAgain.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    if(!CommonUtils.isFastDoubleClick()){
                        //再次购买

                        MobclickAgent.onEvent(mContext, "order_info_again_buy_click_event",DataMgr.getEventLabelMap());
                        TCAgent.onEvent(mContext, "order_info_again_buy_click_event","订单详情的重新购买点击", DataMgr.getEventLabelMap());

                        // 打开H5页面进行购买
                        UIHelper.startActivity(mContext, CarRentalWebViewActivity.class);

                    }
                }
            });

            // Delete asks for confirmation first; deleteData runs only from the dialog's OK
            // callback.
            btnDelete.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {

                    MobclickAgent.onEvent(mContext, "order_info_delete_order_click_event",DataMgr.getEventLabelMap());
                    TCAgent.onEvent(mContext, "order_info_delete_order_click_event","订单详情的删除订单点击", DataMgr.getEventLabelMap());

                    //删除
                    DeleteDialog dialog = new DeleteDialog(mContext,"确定删除该订单?");
                    dialog.show();
                    // The listener is assigned after show(); this works because OK can only be
                    // tapped later, from the displayed dialog.
                    dialog.okListener = new DeleteDialog.DeleteDialogListener() {
                        @Override
                        public void onOK() {
                            //执行删除操作
                            deleteData();
                        }
                    };
                }
            });

            //取消
            btnCancel.setText("取消订单");
            btnCancel.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {

                    MobclickAgent.onEvent(mContext, "order_info_modify_cancel_order_click_event",DataMgr.getEventLabelMap());
                    TCAgent.onEvent(mContext, "order_info_modify_cancel_order_click_event","租车订单详情取消订单点击", DataMgr.getEventLabelMap());

                    //取消订单
                    Bundle bundle = new Bundle();
                    bundle.putString("Order_ID",orderid);
                    bundle.putInt("type", 2);
                    UIHelper.startActivity(mContext, OrderCancelActivity.class,bundle);
                }
            });

        }

    }

    /**
     * Lets the user pick a payment channel. Type "1" goes to the WeChat pay screen; any other
     * value starts Alipay. Both send Type_ID "3" and, where present, Serial_ID "0".
     */
    private void paymentAction(){
        PaySelectDialog dialog = new PaySelectDialog(mContext);
        dialog.show();
        dialog.okListener = new PaySelectDialog.PaySelectDialogListener() {
            @Override
            public void onOK(String type) {
                if(type.equals("1")){
                    //微信支付
                    Bundle b = new Bundle();
                    b.putString("Type_ID","3");
                    b.putString("Order_ID",orderid);
                    b.putString("Serial_ID","0");
                    UIHelper.startActivity(mContext, WXPayEntryActivity.class,b);
                } else {
                    //支付宝支付
                    AlipayHelper alipay = new AlipayHelper();
                    // Alipay's result decides which screen follows: success opens
                    // PaymentSuccessActivity, and failure opens PaymentFailureActivity with the
                    // same ids plus Serial_ID.
                    alipay.alipayListener = new AlipayHelper.AlipayResultListener() {
                        @Override
                        public void onSuccess() {
                            Bundle b = new Bundle();
                            b.putString("Order_ID",orderid);
                            b.putString("Type_ID","3");
                            UIHelper.startActivity(mContext, PaymentSuccessActivity.class,b);
                        }
                        @Override
                        public void onFailure(String error) {
                            Bundle b = new Bundle();
                            b.putString("Order_ID",orderid);
                            b.putString("Type_ID","3");
                            b.putString("Serial_ID","0");
                            UIHelper.startActivity(mContext, PaymentFailureActivity.class,b);
                        }
                    };
                    // The cast holds because mContext is set to this activity, which extends
                    // BaseActivity.
                    alipay.startPay(orderid,"0",(BaseActivity)mContext);

                }
            }
        };
    }


    /**
     * Loads the order for the logged-in user and this order id, with a waiting dialog shown until
     * the response arrives.
     */
    private void fetchData(){
        showWaitingDialog(mContext);
        OrderInfoCarRentalApi api = new OrderInfoCarRentalApi();
        api.apiListener = new BaseApi.APIListener() {
            @Override
            public void onApiResponse(BaseApi api) {
                dismissWaitingDialog();
                // Success requires HTTP 200 and content code 0. A null bean in an otherwise
                // successful response leaves data and the current buttons unchanged.
                if(api.responseCode == 200){
                    if(api.contentCode==0){
                        OrderInfoCarRentalBean bean = (OrderInfoCarRentalBean)api.responseData;
                        if(bean!=null){
                            data = bean;
                            setViewData();
                        }
                    } else {
                        // The isFinishing check keeps a dialog from being shown on a window that
                        // is already closing. Pressing OK then closes this screen because there is
                        // no order to show.
                        if(!isFinishing()){
                            ConfirmDialog dialog = new ConfirmDialog(mContext,"您的订单数据没有查找到");
                            dialog.show();
                            dialog.okListener = new ConfirmDialog.ConfirmDialogListener() {
                                @Override
                                public void onOK() {
                                    finish();
                                }
                            };
                        }
                    }
                } else {
                    if(!isFinishing()){
                        // Transport-level failure: the server's response message is shown, and OK
                        // closes the screen as well.
                        ConfirmDialog dialog = new ConfirmDialog(mContext,api.responseMessage);
                        dialog.show();
                        dialog.okListener = new ConfirmDialog.ConfirmDialogListener() {
                            @Override
                            public void onOK() {
                                finish();
                            }
                        };
                    }
                }
            }
        };
        // Concatenating with "" turns the user id into the string the API expects, whatever type
        // getUserId returns.
        api.sendRequest(""+LoginMgr.shareInstance().getUserId(),orderid);
    }

    /**
     * Deletes this order on the server. On success it shows a message and leaves the screen the
     * same way back navigation would.
     */
    private void deleteData(){
        showWaitingDialog(mContext);
        OrderDeleteApi api = new OrderDeleteApi();
        api.apiListener = new BaseApi.APIListener() {
            @Override
            public void onApiResponse(BaseApi api) {
                dismissWaitingDialog();
                if(api.responseCode == 200){
                    // Deletion counts as successful only when responseMessage is exactly
                    // "Success".
                    if("Success".equals(api.responseMessage)){
                        //删除成功
                        if(StringUtils.isEmpty(api.contentMesage)){
                            ToastUtils.show(mContext,"订单删除成功");
                            //刷新订单列表
                            DataMgr.isRefreshTravel = true;
                        } else {
                            ToastUtils.show(mContext,api.contentMesage);
                        }

                        // Same unwinding as onBackPressed: confirm mode finishes each tracked
                        // non-main activity, and otherwise only this screen closes.
                        if(isOrderComfirm){
                            for (Iterator<Activity> iterator = activityList.iterator(); iterator.hasNext();) {
                                Activity ac = iterator.next();
                                if(ac != null && !(ac instanceof MainActivity)){
                                    iterator.remove();
                                    ac.finish();
                                }
                            }
                        } else {
                            finish();
                        }

                    } else {
                        //返回的错误消息
                        ToastUtils.show(mContext,api.contentMesage);
                    }
                } else {
                    //返回的错误消息
                    ToastUtils.show(mContext,api.responseMessage);
                }
            }
        };
        api.sendRequest(""+LoginMgr.shareInstance().getUserId(),orderid);
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // Makes getIntent return the new intent. orderid and isOrderComfirm are read only in
        // onCreate, so they keep their earlier values.
        setIntent(intent);
    }
}
