/*
 * Failure screen shown after a payment, with three actions: leave, chat with support, or pay
 * again. The order, serial and type ids from the intent default to "0" and are carried into the
 * retry. The retry goes either to the WeChat pay screen or to AlipayHelper, whose success callback
 * opens the success screen. Back and the finish button both finish every entry of the inherited
 * activityList except MainActivity instances.
 */
package com.gf.rruu.activity;

import android.app.Activity;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.Button;

import cn.xiaoneng.uiapi.Ntalker;

import com.gf.rruu.R;
import com.gf.rruu.common.Consts;
import com.gf.rruu.common.UIHelper;
import com.gf.rruu.dialog.PaySelectDialog;
import com.gf.rruu.payment.AlipayHelper;
import com.gf.rruu.utils.ToastUtils;
import com.gf.rruu.wxapi.WXPayEntryActivity;

import java.util.Iterator;

//支付失败
public class PaymentFailureActivity extends BaseActivity {

	private Button btnFinish, btnCallKefu, btnRePayment;

	/**
	 * Passed unchanged to whichever payment route the retry dialog picks.
	 */
	private String orderId, serialId,typeid;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_payment_failure);

		if (getIntent() != null && getIntent().getExtras() != null) {
			orderId = getIntent().getExtras().getString("Order_ID", "0");
			serialId = getIntent().getExtras().getString("Serial_ID", "0");
			typeid = getIntent().getExtras().getString("Type_ID", "0");
		} else {
			orderId = "0";
			serialId = "0";
			typeid = "0";
		}

		initView();
	}

	@Override
	public void onBackPressed() {
		// Iterator.remove drops entries while looping without a ConcurrentModificationException.
		// super.onBackPressed is not called, so back does only this clean-up.
		Iterator<Activity> iterator = activityList.iterator();
		while (iterator.hasNext()) {
			Activity ac = iterator.next();
			if (ac != null && !(ac instanceof MainActivity)) {
				iterator.remove();
				ac.finish();
			}
		}
	}

	private void initView() {
		btnFinish = (Button) findView(R.id.btnFinish);
		btnCallKefu = (Button) findView(R.id.btnCallKefu);
		btnRePayment = (Button) findView(R.id.btnRePayment);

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

		btnCallKefu.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				// A non-zero result means the chat window did not open; it is only logged and the
				// user sees no message.
				int ntalkerResult = Ntalker.getInstance().startChat(getApplicationContext(), Consts.settingidafter, Consts.groupNameafter,
						null, null, null, ChatCustomActivity.class);
				if (ntalkerResult != 0) {
					Log.e("startChat", "打开聊窗失败，错误码:"+ntalkerResult);
				}
			}
		});

		btnRePayment.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				PaySelectDialog dialog = new PaySelectDialog(mContext);
				dialog.show();
				dialog.okListener = new PaySelectDialog.PaySelectDialogListener() {
					@Override
					public void onOK(String type) {
						// Only "1" selects WeChat; any other value, not just an Alipay code, takes
						// the Alipay branch.
						if (type.equals("1")) {
							Bundle mBundle = new Bundle();
							mBundle.putString("Type_ID", typeid);
							mBundle.putString("Order_ID", orderId);
							mBundle.putString("Serial_ID", serialId);
							UIHelper.startActivity(mContext, WXPayEntryActivity.class, mBundle);

						} else {
							AlipayHelper alipay = new AlipayHelper();
							alipay.alipayListener = new AlipayHelper.AlipayResultListener() {
								@Override
								public void onSuccess() {
									Bundle b = new Bundle();
									b.putString("Order_ID", orderId);
									b.putString("Type_ID", typeid);
									UIHelper.startActivity(mContext, PaymentSuccessActivity.class, b);
									// Finishing here removes this failure screen once the success
									// screen is started.
									PaymentFailureActivity.this.finish();
								}

								@Override
								public void onFailure(String error) {
									// On failure the user stays here with the error toast and can
									// retry again.
									ToastUtils.show(mContext, error);
								}
							};
							alipay.startPay(orderId, serialId,
									PaymentFailureActivity.this);
						}
					}
				};
			}
		});
	}
}
