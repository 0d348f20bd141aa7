/*
 * Sends the trimmed feedback text with the current user id through MoreFeedbackApi, behind a
 * waiting dialog. The screen closes only when the HTTP status is 200 and contentCode is 0.
 */
package com.gf.rruu.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;

import com.gf.rruu.R;
import com.gf.rruu.api.BaseApi;
import com.gf.rruu.api.MoreFeedbackApi;
import com.gf.rruu.mgr.LoginMgr;
import com.gf.rruu.utils.ToastUtils;

/**
 * 意见反馈：输入反馈内容并提交，提交成功后关闭页面；失败时提示原因，内容保留在输入框里。
 */
public class MoreFeedbackActivity extends BaseActivity {

	private EditText etContent;
	private Button btnSubmit;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_more_feedback);
		initTopBar("意见反馈");

		etContent = findView(R.id.etContent);
		btnSubmit = findView(R.id.btnSubmit);
		btnSubmit.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Whitespace-only input counts as empty, so no request is sent.
				if (etContent.getText().toString().trim().isEmpty()) {
					ToastUtils.show(mContext, "请输入您的意见或建议");
				} else {
					showWaitingDialog(mContext);
					MoreFeedbackApi api = new MoreFeedbackApi();
					api.apiListener = new BaseApi.APIListener() {
						@Override
						public void onApiResponse(BaseApi api) {
							// Dismissed before the result is checked, so the dialog closes on
							// success and on both kinds of failure.
							dismissWaitingDialog();
							if (api.responseCode == 200) {
								if (api.contentCode == 0) {
									ToastUtils.show(mContext, "提交成功，感谢您的反馈");
									finish();
								} else {
									ToastUtils.show(mContext, api.contentMesage);
								}
							} else {
								ToastUtils.show(mContext, api.responseMessage);
							}
						}
					};
					// The field is read again at send time and trimmed the same way as in the
					// check above.
					api.sendRequest(String.valueOf(LoginMgr.shareInstance().getUserId()), etContent.getText().toString().trim());
				}
			}
		});
	}
}
