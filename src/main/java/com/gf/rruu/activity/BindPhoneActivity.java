/*
 * Binds a phone number to the logged-in user in two server steps: first requesting a verification
 * code, then submitting the phone and code. Both requests send the user id from LoginMgr with the
 * trimmed field text and show a waiting dialog. Each reply is handled in a listener that checks
 * the HTTP code 200, then contentCode 0, then a response of exactly "success". A successful code
 * request starts a 60-second countdown that locks the code button. A successful save stores the
 * phone in DataMgr.Bind_Phone and opens BindCouponActivity, which onResume then treats as the
 * signal to close this screen.
 */
package com.gf.rruu.activity;

import android.os.Bundle;
import android.os.CountDownTimer;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;

import com.gf.rruu.R;
import com.gf.rruu.api.BaseApi;
import com.gf.rruu.api.GetBindPhoneVerifyCodeApi;
import com.gf.rruu.api.SaveBindPhoneApi;
import com.gf.rruu.common.UIHelper;
import com.gf.rruu.mgr.DataMgr;
import com.gf.rruu.mgr.LoginMgr;
import com.gf.rruu.utils.StringUtils;
import com.gf.rruu.utils.ToastUtils;

/**
 * @description: 绑定手机号
 */
public class BindPhoneActivity extends BaseActivity {
    private EditText etPhone, etVerificationCode;
    private Button btnGetVerificationCode;
    private MyCount mc;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_bind_phone);
        initTopBar(getString(R.string.bind_my_phone), getString(R.string.next));

        initView();
    }

    /**
     * The top bar's "next" action checks the phone first, then the code, so with both fields empty
     * only the phone prompt appears and no request is sent.
     */
    @Override
    protected void topNavBarRightClicked() {
        super.topNavBarRightClicked();
        if (etPhone.getText().toString().trim().isEmpty()) {
            ToastUtils.show(mContext, getResources().getString(R.string.bind_phone_number));
        }
        else if (etVerificationCode.getText().toString().trim().isEmpty()) {
            ToastUtils.show(mContext, getResources().getString(R.string.bind_phone_code));
        }
        else {
            saveBindPhone();
        }

    }

    private void initView() {
        etPhone = (EditText) findView(R.id.etPhone);
        etVerificationCode = (EditText) findView(R.id.etVerificationCode);
        btnGetVerificationCode = (Button) findView(R.id.btnGetVerificationCode);
        // Only the phone field must be filled to request a code; the code field is not checked
        // here.
        btnGetVerificationCode.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                if (etPhone.getText().toString().trim().isEmpty()) {
                    ToastUtils.show(mContext, getResources().getString(R.string.bind_phone_number));
                }
                else {
                    sendCheckCode();
                }
            }

        });

    }

    /**
     * 发送验证码
     */
    private void sendCheckCode() {
        String phone = etPhone.getText().toString().trim();
        showWaitingDialog(mContext);
        GetBindPhoneVerifyCodeApi api = new GetBindPhoneVerifyCodeApi();
        api.sendRequest(LoginMgr.shareInstance().getUserId() + "", phone);
        api.apiListener = new BaseApi.APIListener() {
            @Override
            public void onApiResponse(BaseApi api) {
                dismissWaitingDialog();

                // Errors are reported at three levels: the transport message for a non-200 reply,
                // the server's content message for a non-zero contentCode, or a generic failure
                // toast when the data is not exactly "success".
                if (api.responseCode == 200) {// 服务器请求成功
                    if (api.contentCode == 0) {
                        String response = (String) api.responseData;
                        if (StringUtils.isNotEmpty(response) && response.equals("success")) {
                            ToastUtils.show(mContext, "获取验证码成功");
                            // The timer runs for 60000 ms with 1000 ms ticks, so the button counts
                            // down in whole seconds until onFinish restores it.
                            mc = new MyCount(60000, 1000);
                            mc.start();
                        }
                        else {
                            ToastUtils.show(mContext, "获取验证码失败");
                        }
                    }
                    else {
                        ToastUtils.show(mContext, api.contentMesage);
                    }
                }
                else {
                    ToastUtils.show(mContext, api.responseMessage);
                }
            }
        };
    }


    /**
     * 保存绑定手机号
     */
    private void saveBindPhone() {
        String phone = etPhone.getText().toString().trim();
        String verifyCode = etVerificationCode.getText().toString().trim();
        showWaitingDialog(mContext);
        SaveBindPhoneApi api = new SaveBindPhoneApi();
        api.sendRequest(LoginMgr.shareInstance().getUserId() + "", phone, verifyCode);
        api.apiListener = new BaseApi.APIListener() {
            @Override
            public void onApiResponse(BaseApi api) {
                dismissWaitingDialog();

                if (api.responseCode == 200) {// 服务器请求成功
                    if (api.contentCode == 0) {
                        String response = (String) api.responseData;
                        if (StringUtils.isNotEmpty(response) && response.equals("success")) {
                            ToastUtils.show(mContext, "绑定手机号成功");
                            // The phone is read from the field again at response time. Setting
                            // this shared value is what makes onResume close this screen when the
                            // user comes back from BindCouponActivity.
                            DataMgr.Bind_Phone = etPhone.getText().toString().trim();
                            UIHelper.startActivity(mContext, BindCouponActivity.class);
                        }
                        else {
                            ToastUtils.show(mContext, "绑定手机号失败");
                        }
                    }
                    else {
                        ToastUtils.show(mContext, api.contentMesage);
                    }
                }
                else {
                    ToastUtils.show(mContext, api.responseMessage);
                }
            }
        };

    }


    /**
     * This countdown keeps the code button disabled and gray while it runs, showing the remaining
     * seconds. When it ends, it restores the red background and the original label.
     */
    class MyCount extends CountDownTimer {
        public MyCount(long millisInFuture, long countDownInterval) {
            super(millisInFuture, countDownInterval);
        }


        @Override
        public void onFinish() {
            btnGetVerificationCode.setEnabled(true);
            btnGetVerificationCode.setBackgroundResource(R.drawable.shape_red_point);
            btnGetVerificationCode.setText(getResources().getString(R.string.register_get_verification_code));

        }


        @Override
        public void onTick(long millisUntilFinished) {
            // The button is disabled on every tick, and only onFinish enables it again.
            btnGetVerificationCode.setEnabled(false);
            btnGetVerificationCode.setBackgroundResource(R.drawable.shape_gray_btn);
            // Integer division drops the fraction, so 45500 ms remaining shows as "45".
            btnGetVerificationCode.setText(millisUntilFinished / 1000 + "");
        }
    }


    @Override
    protected void onResume() {
        super.onResume();
        // A non-empty Bind_Phone means the binding already succeeded, so this screen finishes
        // instead of being shown again.
        if (!DataMgr.Bind_Phone.isEmpty()) {
            BindPhoneActivity.this.finish();
        }
    }

    @Override
    protected void onDestroy() {
        // Cancelling the timer stops further ticks or onFinish from touching the button after the
        // activity is destroyed; the field is cleared so the timer is not cancelled twice.
        if (mc != null) {
            mc.cancel();
            mc = null;
        }
        super.onDestroy();
    }
}
