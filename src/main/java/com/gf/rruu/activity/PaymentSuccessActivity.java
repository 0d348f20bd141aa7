/*
 * Confirmation screen after a payment. On creation it sets DataMgr.isRefreshTravel and asks
 * GetIsHavetravelApi about the order. The reply may store the "Is_Have_Travel" preference once. If
 * the reply carries a non-blank WeChatUrl, a dialog offers to share a bargaining link to WeChat
 * through ShareSDK, and share and close clicks are reported to both Umeng and TalkingData. All
 * three buttons finish every entry of the inherited activityList except MainActivity instances.
 * The view-order button then opens an order screen chosen by the type id.
 */
package com.gf.rruu.activity;

import android.app.Activity;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.widget.Button;

import cn.sharesdk.framework.Platform;
import cn.sharesdk.framework.PlatformActionListener;
import cn.sharesdk.framework.ShareSDK;
import cn.sharesdk.wechat.friends.Wechat;

import com.gf.rruu.R;
import com.gf.rruu.api.BaseApi;
import com.gf.rruu.api.GetIsHavetravelApi;
import com.gf.rruu.bean.HaveTravelBean;
import com.gf.rruu.common.PreferenceHelper;
import com.gf.rruu.common.UIHelper;
import com.gf.rruu.dialog.WeChatCutPriceDialog;
import com.gf.rruu.mgr.DataMgr;
import com.gf.rruu.utils.StringUtils;
import com.gf.rruu.utils.ToastUtils;
import com.tendcloud.tenddata.TCAgent;
import com.umeng.analytics.MobclickAgent;

import java.util.HashMap;
import java.util.Iterator;

//支付成功
public class PaymentSuccessActivity extends BaseActivity {

    private Button btnFinish, btnReturnToHome, btnViewOrder;
    /**
     * Filled from the intent with "" as the default, so later equals calls on typeid cannot hit
     * null.
     */
    private String typeid, orderid;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_payment_success);

        if(getIntent() != null && getIntent().getExtras() != null)
        {
            typeid = getIntent().getExtras().getString("Type_ID", "");
            orderid = getIntent().getExtras().getString("Order_ID", "");
        }
        else
        {
            typeid = "";
            orderid = "";
        }

        initView();

        // Set before the request and whatever its result, so the flag is raised even when the
        // server call fails.
        DataMgr.isRefreshTravel = true;
        // Both branches above leave orderid non-null, so the request is sent on every creation,
        // with an empty id when none was passed.
        if(orderid != null)
            fetchData();
    }

    @Override
    public void onBackPressed() {
        // Finishes each listed activity that is not a MainActivity; super.onBackPressed is not
        // called, so back does only this.
        Iterator<Activity> iterator = activityList.iterator();
        while(iterator.hasNext()) {
            Activity ac = iterator.next();
            if (ac != null && !(ac instanceof MainActivity)) {
                iterator.remove();
                ac.finish();
            }
        }
    }

    private void initView() {
        btnFinish = (Button)findView(R.id.btnFinish);
        btnReturnToHome = (Button)findView(R.id.btnReturnToHome);
        btnViewOrder = (Button)findView(R.id.btnViewOrder);

        btnFinish.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Iterator<Activity> iterator = activityList.iterator();
                while (iterator.hasNext()) {
                    Activity ac = iterator.next();
                    if (ac != null && !(ac instanceof MainActivity)) {
                        iterator.remove();
                        ac.finish();
                    }
                }
            }
        });

        btnReturnToHome.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Iterator<Activity> iterator = activityList.iterator();
                while (iterator.hasNext()) {
                    Activity ac = iterator.next();
                    if (ac != null && !(ac instanceof MainActivity)) {
                        iterator.remove();
                        ac.finish();
                    }
                }
            }
        });

        btnViewOrder.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Iterator<Activity> iterator = activityList.iterator();
                while (iterator.hasNext()) {
                    Activity ac = iterator.next();
                    if (ac != null && !(ac instanceof MainActivity)) {
                        iterator.remove();
                        ac.finish();
                    }
                }

                // The order screen is started after the loop, from this activity's context,
                // carrying only the order id.
                Bundle b = new Bundle();
                b.putString("Order_ID", orderid);
                // The type picks the screen: "3" opens car rental, "4" opens transfer, and
                // anything else, including the empty default, opens the general order screen.
                if(typeid.equals("3")){
                    UIHelper.startActivity(mContext, OrderInfoCarRentalActivity.class, b);
                }else if(typeid.equals("4")){
                    UIHelper.startActivity(mContext, OrderInfoTransferActivity.class, b);
                }else{
                    UIHelper.startActivity(mContext, OrderInfoActivity.class, b);
                }
            }
        });
    }

    private void fetchData() {
        GetIsHavetravelApi api = new GetIsHavetravelApi();
        api.apiListener = new BaseApi.APIListener() {
            @Override
            public void onApiResponse(BaseApi api) {
                // No error branch: a non-200 response, a non-zero contentCode or null data
                // silently skips the preference and the dialog.
                if (api.responseCode == 200) {
                    if (api.contentCode == 0) {
                        final HaveTravelBean data = (HaveTravelBean)api.responseData;
                        if(data != null){
                            // The server's "1" is saved only when nothing is stored yet, so the
                            // first stored value is never overwritten. For example, with an empty
                            // store and IsHvae "1" it saves; with "1" already stored it skips.
                            String ishavetravel = (String) PreferenceHelper.getFromSharedPreferences("Is_Have_Travel", String.class.getName());
                            if(StringUtils.isNotEmpty(data.IsHvae) && data.IsHvae.equals("1") && StringUtils.isEmpty(ishavetravel))
                                PreferenceHelper.saveToSharedPreferences("Is_Have_Travel", data.IsHvae);

                            // isFinishing stops the dialog from opening on a screen the user
                            // already left with a button or back. The trim check means a URL of
                            // only spaces shows no dialog.
                            if(!isFinishing() && data.WeChatUrl != null && StringUtils.isNotEmpty(data.WeChatUrl.trim()) && PaymentSuccessActivity.this != null){
                                WeChatCutPriceDialog dialog = new WeChatCutPriceDialog(mContext);
                                dialog.show();
                                dialog.listener = new WeChatCutPriceDialog.WeChatCutPriceDialogListener() {
                                    @Override
                                    public void onClick() {
                                        // The SDK is initialised on each click, before getPlatform
                                        // is asked for WeChat.
                                        ShareSDK.initSDK(mContext);

                                        Platform.ShareParams sp = new Platform.ShareParams();
                                        sp.setTitle("我刚在任游下完订单，准备游世界，快来帮我砍价！");
                                        sp.setText("朋友们，快来帮我砍价吧！砍完还能送您30元世界任游基金！");
                                        // The link shared is the server's WeChatUrl, captured by
                                        // the final data variable.
                                        sp.setUrl(data.WeChatUrl);
                                        sp.setImageData(BitmapFactory.decodeResource(mContext.getResources(), R.drawable.kanjia_share_log));
                                        sp.setShareType(4);

                                        Platform wechat = ShareSDK.getPlatform(Wechat.NAME);
                                        // Without a usable WeChat client the user gets a toast,
                                        // nothing is shared and no analytics event is sent.
                                        if(!wechat.isClientValid()){
                                            ToastUtils.show(mContext, "请您先安装微信", true);
                                        }else{
                                            wechat.setPlatformActionListener(new PlatformActionListener() {
                                                @Override
                                                public void onError(Platform platform, int i, Throwable throwable) {
                                                    // Each callback only posts a toast through a new
                                                    // Handler; the three differ only in the message
                                                    // shown.
                                                    new Handler().post(new Runnable() {
                                                        @Override
                                                        public void run() {
                                                            ToastUtils.show(mContext, "分享失败");
                                                        }
                                                    });
                                                }

                                                @Override
                                                public void onComplete(Platform platform, int i, HashMap<String, Object> hashMap) {
                                                    new Handler().post(new Runnable() {
                                                        @Override
                                                        public void run() {
                                                            ToastUtils.show(mContext, "分享成功");
                                                        }
                                                    });
                                                }

                                                @Override
                                                public void onCancel(Platform platform, int i) {
                                                    new Handler().post(new Runnable() {
                                                        @Override
                                                        public void run() {
                                                            ToastUtils.show(mContext, "取消分享");
                                                        }
                                                    });
                                                }
                                            });

                                            wechat.share(sp);
                                            // The same event id goes to both analytics services,
                                            // only after share was called.
                                            MobclickAgent.onEvent(mContext, "wechat_cut_price_click_event");
                                            TCAgent.onEvent(mContext, "wechat_cut_price_click_event", "微信砍价分享点击");
                                        }
                                    }

                                    @Override
                                    public void onClose() {
                                        MobclickAgent.onEvent(mContext, "wechat_cut_price_cancel_click_event");
                                        TCAgent.onEvent(mContext, "wechat_cut_price_cancel_click_event", "微信砍价取消点击");
                                    }
                                };
                            }
                        }
                    }
                }
            }
        };
        // The listener is assigned before sendRequest, so it is in place when the response
        // arrives.
        api.sendRequest(orderid);
    }
}
