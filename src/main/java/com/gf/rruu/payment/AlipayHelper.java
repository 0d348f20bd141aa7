/*
 * Runs an Alipay payment for one order. startPay stores the order id, serial id and activity, then
 * asks the server for a payment signature through PaymentSignApi. A good response is stored in
 * signBean and sendAlipayReq hands the signed order string to the Alipay SDK on a new thread.
 * Every outcome reaches alipayListener through the shared static Handler, and only when a listener
 * is set.
 */
package com.gf.rruu.payment;

import android.annotation.SuppressLint;
import android.os.Handler;
import android.text.TextUtils;

import com.alipay.sdk.app.PayTask;
import com.gf.rruu.activity.BaseActivity;
import com.gf.rruu.api.BaseApi;
import com.gf.rruu.api.PaymentSignApi;
import com.gf.rruu.bean.PaymentSignBean;
import com.gf.rruu.log.MyLog;

import java.net.HttpURLConnection;

public class AlipayHelper {

	private BaseActivity activity;

	public AlipayResultListener alipayListener;
	/**
	 * Static, so every helper instance shares it; it is built when the class loads, so posted
	 * callbacks run on the looper of the thread that first used the class.
	 */
	private static Handler mHandler = new Handler();

	private PaymentSignBean signBean;

	private String orderId, serialId;

	@SuppressLint("SimpleDateFormat")
	public void startPay(String id, String pricerental_ID, BaseActivity mActivity) {
		orderId = id;
		activity = mActivity;
		serialId = pricerental_ID;
		getPaymentSign();

	}

	private void getPaymentSign() {
		// The dialog is dismissed first thing in the response, whatever the outcome.
		activity.showWaitingDialog(activity);
		PaymentSignApi api = new PaymentSignApi();
		api.apiListener = new BaseApi.APIListener() {

			@Override
			public void onApiResponse(final BaseApi api) {
				activity.dismissWaitingDialog();
				// Two failure levels: a non-200 HTTP status reports responseMessage, while status
				// 200 with a non-zero contentCode reports the server's contentMesage.
				if (api.responseCode == HttpURLConnection.HTTP_OK) { // 200
					if (api.contentCode == 0) { // 成功

						signBean = (PaymentSignBean) api.responseData;
						// A null bean with a success code ends quietly: the dialog is gone and no
						// listener is called.
						if (signBean != null) {
							sendAlipayReq();
						}

					} else {

						if (alipayListener != null)
							mHandler.post(new Runnable() {
								@Override
								public void run() {
									alipayListener.onFailure(api.contentMesage);
								}
							});

					}
				} else {

					if (alipayListener != null)
						mHandler.post(new Runnable() {
							@Override
							public void run() {
								alipayListener.onFailure(api.responseMessage);
							}
						});
				}
			}

		};
		// The listener is attached before sending, so the response always finds it.
		api.sendRequest(orderId, "0",serialId);
	}


	/**
	 * call alipay sdk pay. 调用SDK支付
	 */
	public void sendAlipayReq() {
		// Reads signBean and activity, so it is only usable after getPaymentSign has stored a
		// bean.
		Runnable payRunnable = new Runnable() {

			@Override
			public void run() {
				// 构造PayTask 对象
				PayTask alipay = new PayTask(activity);
				// 调用支付接口
				String content = signBean.url + "&sign=\"" + signBean.sign + "\"&sign_type=\"RSA\"";

				MyLog.i("---->>>>  " + content);

				// pay blocks until the SDK returns, which is why all of this runs off the calling
				// thread.
				String result = alipay.pay(content, true);

				PayResult payResult = new PayResult(result);
				String resultStatus = payResult.getResultStatus();
				MyLog.i("--->>>  " + result);

				// 判断resultStatus 为“9000”则代表支付成功
				if (TextUtils.equals(resultStatus, "9000")) {
					if (alipayListener != null)
						mHandler.post(new Runnable() {
							@Override
							public void run() {
								alipayListener.onSuccess();
							}
						});
				} else {

					// Final so the posted Runnable can capture it.
					final String message;
					// 判断resultStatus 为非“9000”则代表可能支付失败
					// “8000”代表支付结果还在等待确认
					if (TextUtils.equals(resultStatus, "8000")) {
						message = "支付结果确认中";

					} else {
						message = "支付失败";
					}
					if (alipayListener != null)
						mHandler.post(new Runnable() {
							@Override
							public void run() {
								alipayListener.onFailure(message);
							}
						});
				}
			}
		};

		// 必须异步调用
		Thread payThread = new Thread(payRunnable);
		payThread.start();

	}

	public interface AlipayResultListener {

		void onFailure(String msg);

		void onSuccess();
	}

}
