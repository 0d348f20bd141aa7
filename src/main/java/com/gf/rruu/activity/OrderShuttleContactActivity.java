/*
 * Loads an order's contact details, lets the user edit them, and submits the change. fetchData
 * requests the current contact, setViewData fills the fields and copies the values into the shared
 * TransferMgr singleton, and text watchers keep that singleton in step with each edit. The submit
 * button validates the four values held in TransferMgr, asks for confirmation, and saveData packs
 * them into one '#'-separated string sent with the record's SerialID and the chosen phone code.
 * When the response lists phone codes, the country picker also writes its choice into TransferMgr.
 */
package com.gf.rruu.activity;

import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.gf.rruu.R;
import com.gf.rruu.api.BaseApi;
import com.gf.rruu.api.GetShuttleOrderContactApi;
import com.gf.rruu.api.SetShuttleOrderContactApi;
import com.gf.rruu.bean.OrderContactBean;
import com.gf.rruu.bean.OrderSaveContactBean;
import com.gf.rruu.bean.PhoneCodeBean;
import com.gf.rruu.dialog.ChoosePhoneCountryDialog;
import com.gf.rruu.dialog.DeleteDialog;
import com.gf.rruu.mgr.LoginMgr;
import com.gf.rruu.mgr.TransferMgr;
import com.gf.rruu.utils.CollectionUtils;
import com.gf.rruu.utils.ContactLocaleUtils;
import com.gf.rruu.utils.StringUtils;
import com.gf.rruu.utils.ToastUtils;

import java.util.ArrayList;
import java.util.List;

//联系人信息修改
public class OrderShuttleContactActivity extends BaseActivity {
	/**
	 * Shared holder for the contact values and phone code; validation and saveData read from here,
	 * not from the views.
	 */
	private TransferMgr mgr;
	private String orderid;
	/**
	 * Contact record from the server; saveData needs its SerialID, so confirmation does nothing
	 * until it has loaded.
	 */
	private OrderContactBean data;
	/**
	 * Set from the save response just before the screen finishes.
	 */
	private OrderSaveContactBean saveData;

	private TextView tvHeadTitle;
	private EditText etNameCN;
	private EditText etNameEN;
	private EditText etPhone;
	private EditText etEmail;

	private TextView tvPhoneCountry;
	private LinearLayout llPhoneCountryContainer;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_order_contact);

		if (getIntent() != null && getIntent().getExtras() != null) {
			orderid = getIntent().getExtras().getString("Order_ID", "");
		} else {
			orderid = "";
		}

		mContext = this;

		mgr = TransferMgr.shareInstance();

		initTopBar("联系人信息修改", "提交");

		initView();
		fetchData();
	}

	@Override
	protected void topNavBarRightClicked() {
		super.topNavBarRightClicked();

		// Checks run in order and only the first empty value is reported; the values are the
		// trimmed watcher text or the values copied in setViewData.
		if (mgr.contactNameCN.isEmpty()) {
			ToastUtils.show(mContext, "请输入您的姓名");
		} else if (mgr.contactNameEN.isEmpty()) {
			ToastUtils.show(mContext, "请输入您姓名的拼音");
		} else if (mgr.contactPhone.isEmpty()) {
			ToastUtils.show(mContext, "请输入您的联系电话");
		} else if (mgr.contactEmail.isEmpty()) {
			ToastUtils.show(mContext, "请输入您的电子邮箱地址");
		} else {
			// Nothing is sent until the user presses the dialog's confirm button.
			DeleteDialog dialog = new DeleteDialog(mContext, "确定要修改联系人信息");
			dialog.setCancelText("再考虑下",
					mContext.getResources().getColor(R.color.red_fc665e));
			dialog.setOkText("确认修改");
			dialog.show();
			dialog.okListener = new DeleteDialog.DeleteDialogListener() {

				@Override
				public void onOK() {
					// Without the loaded record there is no SerialID to send, so confirming is
					// ignored.
					if (data != null) {
						saveData();
					}
				}
			};
		}
	}

	private void initView() {
		tvHeadTitle = (TextView) findView(R.id.tvHeadTitle);
		etNameCN = (EditText) findView(R.id.etNameCN);
		etNameEN = (EditText) findView(R.id.etNameEN);
		etPhone = (EditText) findView(R.id.etPhone);
		etEmail = (EditText) findView(R.id.etEmail);

		tvHeadTitle.setText("联系人信息");

		// The Chinese-name watcher is deliberately not added here but in setViewData, after that
		// field is filled, so the server value does not trigger pinyin regeneration on load.
		etNameEN.addTextChangedListener(new ContactEditTextChangeListener(
				etNameEN.getId()));
		etPhone.addTextChangedListener(new ContactEditTextChangeListener(
				etPhone.getId()));
		etEmail.addTextChangedListener(new ContactEditTextChangeListener(
				etEmail.getId()));

		tvPhoneCountry = (TextView) findViewById(R.id.tvPhoneCountry);
		llPhoneCountryContainer = (LinearLayout) findViewById(R.id.llPhoneCountryContainer);

	}

	private void setViewData() {
		if (data != null) {
			// Each full name joins its two parts with no separator. These setText calls already
			// fire the watchers on the English name, phone and email, which store the same values
			// in mgr.
			etNameCN.setText(data.User_Zhx + data.User_Zhm);
			etNameEN.setText(data.User_Pyx + data.User_Pym);
			etPhone.setText(data.User_Phone);
			etEmail.setText(data.User_Email);

			// The Chinese name must be copied by hand because etNameCN has no watcher yet at this
			// point.
			mgr.contactNameCN = data.User_Zhx + data.User_Zhm;
			mgr.contactNameEN = data.User_Pyx + data.User_Pym;
			mgr.contactPhone = data.User_Phone;
			mgr.contactEmail = data.User_Email;

			// From now on, editing the Chinese name regenerates the pinyin field through the
			// watcher.
			etNameCN.addTextChangedListener(new ContactEditTextChangeListener(
					etNameCN.getId()));

			// phoneCountry
			if (data != null && data.PickPhoneCode != null
					&& StringUtils.isNotEmpty(data.PickPhoneCode.CountryName)
					&& StringUtils.isNotEmpty(data.PickPhoneCode.PhoneCode)) {
				mgr.mPhoneCodeBean = data.PickPhoneCode;
			} else {
				// 设置为默认为空值
				mgr.mPhoneCodeBean = new PhoneCodeBean();
				mgr.mPhoneCodeBean.CountryName = "";
				mgr.mPhoneCodeBean.PhoneCode = "";
			}

			PhoneCodeBean mPhoneCodeBean = mgr.mPhoneCodeBean;
			if (mPhoneCodeBean != null) {
				tvPhoneCountry.setText(mPhoneCodeBean.CountryName);
			}

			// The picker is wired only when the response lists at least one country; otherwise
			// tapping the row does nothing.
			if (data != null && CollectionUtils.isNotEmpty(data.PhoneCode)) {
				llPhoneCountryContainer.setOnClickListener(new View.OnClickListener() {

					@Override
					public void onClick(View v) {
						List<String> dataList = new ArrayList<String>();
						int selectedIndex = 0;

						int index = 0;
						// Preselects the entry whose PhoneCode matches the current one; with no
						// match index 0 is used, and with several matches the last one wins.
						for (PhoneCodeBean bean : data.PhoneCode) {
							dataList.add(bean.CountryName);

							if (mgr.mPhoneCodeBean != null
									&& mgr.mPhoneCodeBean.PhoneCode
											.equals(bean.PhoneCode)) {
								selectedIndex = index;
							}
							index++;
						}

						ChoosePhoneCountryDialog dialog = new ChoosePhoneCountryDialog(
								mContext, dataList, selectedIndex);
						dialog.listener = new ChoosePhoneCountryDialog.ChoosePhoneCountryDialogListener() {

							@Override
							public void onOK(int index) {
								// dataList was built from data.PhoneCode in the same order, so the
								// picked index maps straight back to its bean.
								PhoneCodeBean bean = data.PhoneCode.get(index);

								mgr.mPhoneCodeBean = bean;
								tvPhoneCountry.setText(bean.CountryName);
							}
						};
						dialog.show();
					}
				});
			}
		}
	}

	/**
	 * One watcher class serves all the contact fields, telling them apart by the view id passed at
	 * construction.
	 */
	private class ContactEditTextChangeListener implements TextWatcher {
		private int viewId;

		public ContactEditTextChangeListener(int id) {
			viewId = id;
		}

		@Override
		public void beforeTextChanged(CharSequence s, int start, int count,
				int after) {

		}

		@Override
		public void onTextChanged(CharSequence s, int start, int before,
				int count) {

		}

		@Override
		public void afterTextChanged(Editable s) {
			// Trimmed text is stored, so whitespace-only input counts as empty at validation.
			String text = s.toString().trim();

			if (viewId == R.id.etNameCN) {
				mgr.contactNameCN = text;

				// Each Chinese-name edit rewrites the English name from getSortKey(text, 3),
				// replacing any pinyin typed by hand; the setText below fires the etNameEN
				// watcher, which stores the same value again.
				mgr.contactNameEN = ContactLocaleUtils.getIntance().getSortKey(
						text, 3);

				if (etNameEN != null) {
					etNameEN.setText(mgr.contactNameEN);
				}
			} else if (viewId == R.id.etNameEN) {
				mgr.contactNameEN = text;
			} else if (viewId == R.id.etPhone) {
				mgr.contactPhone = text;
			} else if (viewId == R.id.etEmail) {
				mgr.contactEmail = text;
			}
		}
	}

	private void saveData() {
		showWaitingDialog(mContext);

		SetShuttleOrderContactApi api = new SetShuttleOrderContactApi();
		api.apiListener = new BaseApi.APIListener() {

			@Override
			public void onApiResponse(BaseApi api) {
				dismissWaitingDialog();

				if (api.responseCode == 200) {
					if (api.contentCode == 0) {
						saveData = (OrderSaveContactBean) api.responseData;

						ToastUtils.show(mContext, "订单联系人信息修改成功");

						finish();
					} else {
						// 获取订单修改联系人信息失败
						ToastUtils.show(mContext, api.contentMesage);
					}
				} else {
					// 获取订单修改联系人信息失败
					ToastUtils.show(mContext, api.responseMessage);
				}
			}
		};

		// The payload holds six '#'-joined parts in this order: two derived from the English and
		// Chinese names together, two from the Chinese name, then phone and email, e.g. parts A,
		// B, C, D with phone P and email E give "A#B#C#D#P#E".
		String contact = ContactLocaleUtils.getIntance().enNameToSurnName(
				mgr.contactNameCN, mgr.contactNameEN)
				+ "#"
				+ ContactLocaleUtils.getIntance().enNameToGivenName(
						mgr.contactNameCN, mgr.contactNameEN) + "#";

		contact += ContactLocaleUtils.getIntance().getCNFirstName(
				mgr.contactNameCN)
				+ "#"
				+ ContactLocaleUtils.getIntance().getCNLastName(
						mgr.contactNameCN)
				+ "#" + mgr.contactPhone + "#" + mgr.contactEmail;

		// The phone code comes from either the loaded bean, the empty placeholder, or the picker's
		// choice.
		api.sendRequest(LoginMgr.shareInstance().getUserId() + "", orderid,
				data.SerialID, contact, mgr.mPhoneCodeBean.PhoneCode);
	}

	private void fetchData() {
		showWaitingDialog(mContext);

		GetShuttleOrderContactApi api = new GetShuttleOrderContactApi();
		api.apiListener = new BaseApi.APIListener() {

			@Override
			public void onApiResponse(BaseApi api) {
				dismissWaitingDialog();

				if (api.responseCode == 200) {
					if (api.contentCode == 0) {
						data = (OrderContactBean) api.responseData;

						if (data != null) {
							setViewData();
						}
					} else {
						// 获取订单联系人信息失败
						ToastUtils.show(mContext, api.contentMesage);
					}
				} else {
					// 获取订单联系人信息失败
					ToastUtils.show(mContext, api.responseMessage);
				}
			}
		};

		// Called once from onCreate; setViewData runs only when a non-null record comes back with
		// content code 0.
		api.sendRequest(LoginMgr.shareInstance().getUserId() + "", orderid);
	}
}
