/*
 * Runs an in-app WeChat payment. It reads Order_ID, Serial_ID and Type_ID from the intent, asks
 * the server for a payment signature through WeiXinPaySignApi, and sends the resulting PayReq
 * through the IWXAPI. The result comes back through handleIntent into onResp, which logs analytics
 * events and opens PaymentSuccessActivity or PaymentFailureActivity with the same three ids before
 * finishing. Every intent, including later ones in onNewIntent, goes to handleIntent so the result
 * reaches onResp.
 */
package com.gf.rruu.wxapi;

import android.content.Intent;
import android.os.Build;
import android.os.Bundle;

import com.gf.rruu.R;
import com.gf.rruu.activity.BaseActivity;
import com.gf.rruu.activity.PaymentFailureActivity;
import com.gf.rruu.activity.PaymentSuccessActivity;
import com.gf.rruu.api.BaseApi;
import com.gf.rruu.api.WeiXinPaySignApi;
import com.gf.rruu.bean.WeiXinPaySignBean;
import com.gf.rruu.common.UIHelper;
import com.gf.rruu.dialog.ConfirmDialog;
import com.gf.rruu.mgr.DataMgr;
import com.gf.rruu.utils.NotificationsUtils;
import com.gf.rruu.utils.StringUtils;
import com.gf.rruu.utils.ToastUtils;
import com.tencent.mm.sdk.modelbase.BaseReq;
import com.tencent.mm.sdk.modelbase.BaseResp;
import com.tencent.mm.sdk.modelpay.PayReq;
import com.tencent.mm.sdk.openapi.IWXAPI;
import com.tencent.mm.sdk.openapi.IWXAPIEventHandler;
import com.tencent.mm.sdk.openapi.WXAPIFactory;
import com.tendcloud.tenddata.TCAgent;
import com.umeng.analytics.MobclickAgent;

public class WXPayEntryActivity extends BaseActivity implements IWXAPIEventHandler {

	private IWXAPI weixin_api;
	private String orderId;	//订单id
	private String serialId;
	private String typeId;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_weixin_payment);

		if (this.getIntent() != null && this.getIntent().getExtras() != null) {
			orderId = getIntent().getExtras().getString("Order_ID", "");
			serialId = getIntent().getExtras().getString("Serial_ID", "");
			typeId = getIntent().getExtras().getString("Type_ID", "");
		} else {
			// Missing extras become empty strings, which later stops the signature request.
			orderId = "";
			serialId = "";
			typeId = "";
		}

		weixin_api = WXAPIFactory.createWXAPI(this, "YOUR_WEIXIN_APP_ID");
		weixin_api.handleIntent(getIntent(), this);

		if (!weixin_api.isWXAppInstalled()) {
			// When the app is absent, API 19 and up with notifications disabled gets a dialog that
			// finishes on OK; all other cases show a toast and finish at once.
			if (Build.VERSION.SDK_INT >= 19) {
				boolean isNotification = NotificationsUtils.isNotificationEnabled(mContext);
				if (!isNotification) {
					ConfirmDialog confirmDialog = new ConfirmDialog(mContext, "请先安装微信App");
					confirmDialog.show();
					confirmDialog.okListener = new ConfirmDialog.ConfirmDialogListener() {

						@Override
						public void onOK() {
							finish();
						}

					};
				} else {
					ToastUtils.show(mContext, "请先安装微信App");
					finish();
				}
			} else {
				ToastUtils.show(mContext, "请先安装微信App");
				finish();
			}
		} else {

			// Type_ID is only forwarded to the result screens, so only the order and serial ids
			// are required here.
			if (StringUtils.isNotEmpty(orderId) && StringUtils.isNotEmpty(serialId)) {
				getPaymentSign(); //请求服务器获得微信支付跟签
			}
		}
	}

	@Override
	protected void onNewIntent(Intent intent) {
		super.onNewIntent(intent);

		this.setIntent(intent);
		weixin_api.handleIntent(intent, this);
	}

	@Override
	public void onResp(BaseResp resp) {

		// A null response or any other type counts as failure.
		if (resp != null && resp.getType() == 5) {

			if (resp.errCode == 0) {
				MobclickAgent.onEvent(mContext, "product_order_pay_wx_success_event", DataMgr.getEventLabelMap());
				TCAgent.onEvent(mContext, "product_order_pay_wx_success_event", "商品微信支付成功", DataMgr.getEventLabelMap());
				gotoSuccessScreen();

			} else if (-2 == resp.errCode) { //取消支付
				MobclickAgent.onEvent(mContext, "product_order_pay_wx_fail_event", DataMgr.getEventLabelMap());
				TCAgent.onEvent(mContext, "product_order_pay_wx_fail_event", "商品微信支付失败", DataMgr.getEventLabelMap());
				gotoFailureScreen();

			} else {
				// Any other error code opens WeChat and closes this screen without showing a
				// result page.
				weixin_api.openWXApp();
				finish();
			}

		} else {
			MobclickAgent.onEvent(mContext, "product_order_pay_wx_fail_event", DataMgr.getEventLabelMap());
			TCAgent.onEvent(mContext, "product_order_pay_wx_fail_event", "商品微信支付失败", DataMgr.getEventLabelMap());
			gotoFailureScreen();
		}
	}

	@Override
	public void onReq(BaseReq req) {

	}

	/**
	 * 获得微信支付跟签
	 */
	private void getPaymentSign() {

		// Dismissed at the start of the callback, whatever the outcome.
		showWaitingDialog(mContext);

		WeiXinPaySignApi api = new WeiXinPaySignApi();
		api.apiListener = new BaseApi.APIListener() {

			@Override
			public void onApiResponse(BaseApi api) {
				dismissWaitingDialog();

				// Both HTTP status 200 and a content code of 0 are needed before responseData is
				// cast to WeiXinPaySignBean; otherwise the failure screen opens and the server
				// message is shown.
				if (api.responseCode == 200) {
					if (api.contentCode == 0) {
						WeiXinPaySignBean bean = (WeiXinPaySignBean) api.responseData;

						// Each signed field from the server is copied one to one into the PayReq.
						PayReq req = new PayReq();
						req.appId = bean.appid;
						req.partnerId = bean.partnerid;
						req.prepayId = bean.prepayid;
						req.packageValue = bean._package;
						req.nonceStr = bean.noncestr;
						req.timeStamp = bean.timestamp;
						req.sign = bean.sign;
						weixin_api.sendReq(req);

					} else {
						gotoFailureScreen();
						ToastUtils.show(mContext, api.contentMesage);
					}
				} else {
					gotoFailureScreen();
					ToastUtils.show(mContext, api.responseMessage);
				}
			}

		};
		api.sendRequest(orderId, serialId);
	}

	/**
	 * 跳到支付成功页面
	 */
	private void gotoSuccessScreen() {
		Bundle b = new Bundle();
		b.putString("Order_ID", orderId);
		b.putString("Type_ID", typeId);
		b.putString("Serial_ID", serialId);
		UIHelper.startActivity(mContext, PaymentSuccessActivity.class, b);
		// Finishing removes this screen so back navigation skips it.
		finish();
	}

	/**
	 * 跳到支付失败页面
	 */
	private void gotoFailureScreen() {

		Bundle b = new Bundle();
		b.putString("Order_ID", orderId);
		b.putString("Type_ID", typeId);
		b.putString("Serial_ID", serialId);
		UIHelper.startActivity(mContext, PaymentFailureActivity.class, b);
		finish();
	}
}
