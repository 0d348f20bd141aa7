/*
 * Handles both sign-in and sign-up on one screen. The top right button flips isRegister, which
 * shows or hides the verification-code row and relabels the title and buttons. onClick checks the
 * phone first, then either requests an SMS code, or checks the password (and the code when
 * registering) and sends LoginApi or RegisterApi. Both requests are answered by the shared
 * loginListener. On success, onLoginSuccess stores the user and runs the steps described above;
 * the countdown timer is cancelled in onDestroy.
 */
package com.gf.rruu.activity;

import android.content.Intent;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.gf.rruu.R;
import com.gf.rruu.api.BaseApi;
import com.gf.rruu.api.GetBindPhoneVerifyCodeApi;
import com.gf.rruu.api.LoginApi;
import com.gf.rruu.api.RegisterApi;
import com.gf.rruu.bean.UserInfoBean;
import com.gf.rruu.common.UIHelper;
import com.gf.rruu.mgr.DataMgr;
import com.gf.rruu.mgr.LoginMgr;
import com.gf.rruu.utils.StringUtils;
import com.gf.rruu.utils.ToastUtils;

/**
 * 登录 / 注册。成功后保存用户、登录IM，发送登录广播（带上打开本页时的Login_for_type），
 * 用户还没有绑定手机号时去绑定手机，然后关闭本页。
 */
public class LoginActivity extends BaseActivity implements View.OnClickListener {

	private static final String Login_Receiver_Action = "com.gf.rruu.Login_Receiver_Action";

	private EditText etPhone, etPassword, etVerificationCode;
	private LinearLayout llVerificationCode;
	private Button btnGetVerificationCode, btnLogin;
	private boolean isRegister = false;
	/**
	 * Copied unchanged into the login broadcast; it stays 0 when the extra is missing.
	 */
	private int loginForType;
	private CountDownTimer timer;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_login);
		if (getIntent() != null && getIntent().getExtras() != null) {
			loginForType = getIntent().getExtras().getInt("Login_for_type", 0);
		}
		initTopBar("登录", "注册");
		initView();
	}

	private void initView() {
		etPhone = findView(R.id.etPhone);
		etPassword = findView(R.id.etPassword);
		etVerificationCode = findView(R.id.etVerificationCode);
		llVerificationCode = findView(R.id.llVerificationCode);
		btnGetVerificationCode = findView(R.id.btnGetVerificationCode);
		btnLogin = findView(R.id.btnLogin);

		btnGetVerificationCode.setOnClickListener(this);
		btnLogin.setOnClickListener(this);
	}

	/**
	 * 右上角在登录和注册之间切换
	 */
	@Override
	protected void topNavBarRightClicked() {
		// Each press flips the mode, and the right button always names the other mode.
		isRegister = !isRegister;
		setTopBarTitle(isRegister ? "注册" : "登录");
		((TextView) findView(R.id.topNavBarRightText)).setText(isRegister ? "登录" : "注册");
		llVerificationCode.setVisibility(isRegister ? View.VISIBLE : View.GONE);
		btnLogin.setText(isRegister ? "注册" : "登录");
	}

	@Override
	public void onClick(View v) {
		String phone = etPhone.getText().toString().trim();
		if (phone.isEmpty()) {
			ToastUtils.show(mContext, "请输入手机号");
			return;
		}
		// The code button needs only the phone, so it is handled before the password check; any
		// other click counts as the login or register button.
		if (v.getId() == btnGetVerificationCode.getId()) {
			sendCheckCode(phone);
			return;
		}
		String password = etPassword.getText().toString().trim();
		if (password.isEmpty()) {
			ToastUtils.show(mContext, "请输入密码");
			return;
		}
		if (!isRegister) {
			login(phone, password);
		} else {
			String code = etVerificationCode.getText().toString().trim();
			if (code.isEmpty()) {
				ToastUtils.show(mContext, getString(R.string.bind_phone_code));
			} else {
				register(phone, password, code);
			}
		}
	}

	private void login(String phone, String password) {
		showWaitingDialog(mContext);
		LoginApi api = new LoginApi();
		api.apiListener = loginListener;
		api.sendRequest(phone, password);
	}

	private void register(String phone, String password, String code) {
		showWaitingDialog(mContext);
		RegisterApi api = new RegisterApi();
		api.apiListener = loginListener;
		api.sendRequest(code, phone, password, "0");
	}

	/**
	 * 登录和注册的结果一样：都返回UserInfoBean
	 */
	private BaseApi.APIListener loginListener = new BaseApi.APIListener() {
		@Override
		public void onApiResponse(BaseApi api) {
			// Dismissed first, so the waiting dialog closes on every outcome.
			dismissWaitingDialog();
			// There are three failure cases. A non-200 status shows responseMessage, a 200 with a
			// nonzero contentCode shows the server's contentMesage, and success without a
			// UserInfoBean shows a generic failure for the current mode.
			if (api.responseCode == 200) {
				if (api.contentCode == 0) {
					UserInfoBean bean = (UserInfoBean) api.responseData;
					if (bean != null) {
						onLoginSuccess(bean);
					} else {
						ToastUtils.show(mContext, isRegister ? "注册失败" : "登录失败");
					}
				} else {
					ToastUtils.show(mContext, api.contentMesage);
				}
			} else {
				ToastUtils.show(mContext, api.responseMessage);
			}
		}
	};

	private void onLoginSuccess(UserInfoBean bean) {
		LoginMgr.shareInstance().setUserInfo(bean);
		// Runs after setUserInfo, so the IM login can use the user just stored.
		DataMgr.getInstance().IMlogin();
		// 登录状态变化，行程列表刷新并重新定位
		DataMgr.isRefreshTravel = true;
		DataMgr.needScrollToPintForTravelList = true;
		// A null mobile is stored as an empty string, so the StringUtils.isEmpty check below sends
		// the user to binding.
		DataMgr.Bind_Phone = bean.ru_mobile == null ? "" : bean.ru_mobile;

		ToastUtils.show(mContext, isRegister ? "注册成功" : "登录成功");

		// The broadcast is sent before the screen finishes, so receivers hear of the login even
		// when the user then goes on to binding.
		Intent intent = new Intent(Login_Receiver_Action);
		intent.putExtra("Login_for_type", loginForType);
		sendBroadcast(intent);

		if (StringUtils.isEmpty(DataMgr.Bind_Phone)) {
			// Started before finish, so the user lands on the binding screen rather than the
			// previous one.
			UIHelper.startActivity(mContext, BindPhoneActivity.class);
		}
		finish();
	}

	/**
	 * 注册用的短信验证码
	 */
	private void sendCheckCode(String phone) {
		showWaitingDialog(mContext);
		GetBindPhoneVerifyCodeApi api = new GetBindPhoneVerifyCodeApi();
		api.apiListener = new BaseApi.APIListener() {
			@Override
			public void onApiResponse(BaseApi api) {
				dismissWaitingDialog();
				if (api.responseCode == 200) {
					if (api.contentCode == 0) {
						// Only a responseData equal to "success" counts. Any other value, even
						// with contentCode 0, is reported as a failure, and no countdown starts.
						if ("success".equals(api.responseData)) {
							ToastUtils.show(mContext, "获取验证码成功");
							startCountDown();
						} else {
							ToastUtils.show(mContext, "获取验证码失败");
						}
					} else {
						ToastUtils.show(mContext, api.contentMesage);
					}
				} else {
					ToastUtils.show(mContext, api.responseMessage);
				}
			}
		};
		api.sendRequest(LoginMgr.shareInstance().getUserId() + "", phone);
	}

	/**
	 * 60秒内不能再次获取验证码
	 */
	private void startCountDown() {
		// The button stays disabled for 60 s; onTick shows whole seconds left, e.g. 45300 ms left
		// shows 45, and onFinish restores the original label.
		btnGetVerificationCode.setEnabled(false);
		timer = new CountDownTimer(60000, 1000) {
			@Override
			public void onTick(long millisUntilFinished) {
				btnGetVerificationCode.setText(millisUntilFinished / 1000 + "");
			}

			@Override
			public void onFinish() {
				btnGetVerificationCode.setEnabled(true);
				btnGetVerificationCode.setText(getString(R.string.register_get_verification_code));
			}
		};
		timer.start();
	}

	@Override
	protected void onDestroy() {
		// Cancels a running countdown, so its callbacks don't touch the buttons of a destroyed
		// screen.
		if (timer != null) {
			timer.cancel();
		}
		super.onDestroy();
	}
}
