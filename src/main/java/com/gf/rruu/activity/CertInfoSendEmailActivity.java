/*
 * Lets the user send an order's certificate information to an e-mail address. onCreate reads the
 * order id from the intent extras and builds the view. A tap on the send button goes through
 * onClick, which ignores the tap when no order id was supplied. sendEmail then checks the typed
 * address before certInfoSendEmail sends the request. The response callback closes the waiting
 * dialog and shows the server's text as a toast.
 */
package com.gf.rruu.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;

import com.gf.rruu.R;
import com.gf.rruu.api.BaseApi;
import com.gf.rruu.api.CertInfoSendEmailApi;
import com.gf.rruu.mgr.DataMgr;
import com.gf.rruu.mgr.LoginMgr;
import com.gf.rruu.utils.StringUtils;
import com.gf.rruu.utils.ToastUtils;
import com.gf.rruu.utils.WidgetUtils;

/**
 * 订单证书信息发送邮件页面
 */
public class CertInfoSendEmailActivity extends BaseActivity implements View.OnClickListener {
	/**
	 * Order id from the "Order_ID" extra; it stays null without extras, and onClick skips sending
	 * while it is null or empty.
	 */
	private String orderid;
	private String data;
	private EditText etEmail;
	private Button btnSend;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_cert_info_send_email);
		if(getIntent() != null && getIntent().getExtras() != null) {
			orderid = getIntent().getExtras().getString("Order_ID", "");
		}
		initTopBar(getString(R.string.cert_send_email));
		initView();
	}

	public void initView() {
		etEmail = (EditText) findView(R.id.etEmail);
		btnSend = (Button) findView(R.id.btnSend);
		btnSend.setOnClickListener(this);
		WidgetUtils.showSoftInput(mContext, etEmail);
	}
	
	public void sendEmail() {
		// The trimmed text is checked for emptiness first, then for e-mail format, so each failure
		// gets its own toast and only a well-formed address reaches the request.
		if (StringUtils.isEmpty(etEmail.getText().toString().trim())) {
			ToastUtils.show(mContext, "请输入您的电子邮件");
		} else if (DataMgr.isEmail(etEmail.getText().toString().trim())) {
			certInfoSendEmail();
		} else {
			ToastUtils.show(mContext, "请输入正确的电子邮件");
		}
	}

	/** 发送订单证书信息邮件
	 *
	 */
	public void certInfoSendEmail() {
		showWaitingDialog(mContext);
		CertInfoSendEmailApi api = new CertInfoSendEmailApi();
		api.apiListener = new BaseApi.APIListener() {
			@Override
			public void onApiResponse(BaseApi api) {
				dismissWaitingDialog();
				// HTTP 200 with content code 0 shows the returned text if it is non-empty; 200
				// with any other content code shows the content message; any other HTTP code shows
				// the response message.
				if (api.responseCode == 200) {
					if (api.contentCode == 0) {
						data = (String) api.responseData;
						if (StringUtils.isNotEmpty(data)) {
							ToastUtils.show(mContext, data);
						}
					} else {
						ToastUtils.show(mContext, api.contentMesage);
					}
				} else {
					ToastUtils.show(mContext, api.responseMessage);
				}
			}

		};
		api.sendRequest(
				LoginMgr.shareInstance().getUserId() + "",
				etEmail.getText().toString().trim(),
				orderid);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.btnSend:
			if(StringUtils.isNotEmpty(orderid)) {
				sendEmail();
			}
			break;
		default:
			break;
		}
	}
}
