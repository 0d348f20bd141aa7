/*
 * Lets a user move an order to another use date. It loads the current and the new order details
 * for the given travel date, shows both with the price difference, and submits the change once the
 * user confirms. onCreate reads the order id and date from the intent and calls fetchData. Its
 * response fills dataBean and the views, and setViewData derives check and money, which the
 * top-bar dialog and saveData read later. After a successful save, a payment choice follows only
 * for a non-zero top-up; otherwise the change is marked confirmed and the screen closes.
 */
package com.gf.rruu.activity;

import android.os.Bundle;
import android.widget.ListView;
import android.widget.TextView;

import com.gf.rruu.R;
import com.gf.rruu.adapter.OrderUserDayAdapter;
import com.gf.rruu.api.BaseApi;
import com.gf.rruu.api.GetOrderUseDayApi;
import com.gf.rruu.api.SetOrderUseDayApi;
import com.gf.rruu.bean.OrderSaveContactBean;
import com.gf.rruu.bean.OrderUseDayBean;
import com.gf.rruu.common.UIHelper;
import com.gf.rruu.dialog.DeleteDialog;
import com.gf.rruu.dialog.PaySelectDialog;
import com.gf.rruu.mgr.LoginMgr;
import com.gf.rruu.mgr.ProductOrderMgr;
import com.gf.rruu.payment.AlipayHelper;
import com.gf.rruu.utils.ToastUtils;
import com.gf.rruu.wxapi.WXPayEntryActivity;

public class OrderUseDayActivity extends BaseActivity {
	private String orderid; // 订单号
	private String traveldate; // 出发日期
	private OrderUseDayBean dataBean;
	private OrderSaveContactBean saveDataBean; // 修改使用时间后返回的结果

	private ListView listviewNew;
	private ListView listviewOld;

	private TextView tvNewUseTime;
	private TextView tvOldUseTime;
	private TextView tvModify;
	private TextView tvMoney;

	/**
	 * Stays empty until setViewData runs, so an unset sign is treated as a top-up both in the
	 * confirm dialog and in saveData.
	 */
	private String check = ""; // 差价的符号，"-" 表示退款
	private String money = "";

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_order_use_day);
		// Missing extras fall back to empty strings, so both requests still send non-null ids.
		if (getIntent() != null && getIntent().getExtras() != null) {
			orderid = getIntent().getExtras().getString("Order_ID", "");
			traveldate = getIntent().getExtras().getString("traveldate", "");
		} else {
			orderid = "";
			traveldate = "";
		}
		mContext = this;
		initTopBar("使用时间修改", "下一步");
		initView();
		fetchData();
	}

	@Override
	protected void topNavBarRightClicked() {
		super.topNavBarRightClicked();
		// The button does nothing until fetchData has stored a bean; saveData needs
		// dataBean.serialid.
		if (dataBean != null) {
			String text = "";
			if (check.equals("-")) {
				text = "我们会尽快为您办理修改退款，退款金额 " + money + " RMB";
			} else {
				text = "您的修改需要补款 " + money + " RMB";
			}
			DeleteDialog dialog = new DeleteDialog(mContext, "确定要修改使用时间?",
					text);
			dialog.setCancelText("再考虑下", mContext.getResources().getColor(
					R.color.red_fc665e));
			dialog.setOkText("确认修改");
			dialog.show();
			dialog.okListener = new DeleteDialog.DeleteDialogListener() {
				@Override
				public void onOK() {
					// Saving starts only from the dialog's OK button; cancelling leaves the order
					// unchanged.
					saveData();
				}
			};
		}
	}

	private void initView() {
		tvNewUseTime = (TextView) findView(R.id.tvNewUseTime);
		tvOldUseTime = (TextView) findView(R.id.tvOldUseTime);
		tvMoney = (TextView) findView(R.id.tvMoney);
		tvModify = (TextView) findView(R.id.tvModify);
		listviewNew = (ListView) findView(R.id.listviewNew);
		listviewOld = (ListView) findView(R.id.listviewOld);
	}

	private void setViewData() {
		if (dataBean != null) {
			tvNewUseTime.setText(dataBean.new_order.traveldate);
			tvOldUseTime.setText(dataBean.old_order.traveldate);
			// Only values longer than one character set the sign. For "-35.00", check becomes "-"
			// and money becomes "35.00". A value like "5" leaves check as it was, so the whole
			// string is shown as a top-up.
			if(dataBean.pay_moneycny.length()>1){
				check = dataBean.pay_moneycny.substring(0, 1);				
			}
			if (check.equals("-")) {
				tvModify.setText("修改退差价");
				money = dataBean.pay_moneycny.substring(1);
			} else {
				tvModify.setText("修改需补款");
				money = dataBean.pay_moneycny;
			}
			tvMoney.setText("¥" + money);
			OrderUserDayAdapter adapterNew = new OrderUserDayAdapter(mContext);
			adapterNew.setDataList(dataBean.new_order.norms);
			listviewNew.setAdapter(adapterNew);

			OrderUserDayAdapter adapterOld = new OrderUserDayAdapter(mContext);
			adapterOld.setDataList(dataBean.old_order.norms);
			listviewOld.setAdapter(adapterOld);
		}
	}

	private void saveData() {
		this.showWaitingDialog(mContext);
		SetOrderUseDayApi api = new SetOrderUseDayApi();
		api.apiListener = new BaseApi.APIListener() {
			@Override
			public void onApiResponse(BaseApi api) {
				dismissWaitingDialog();
				if (api.responseCode == 200) {
					if (api.contentCode == 0) {
						saveDataBean = (OrderSaveContactBean) api.responseData;
						if (saveDataBean != null) {
							// Payment is offered only when the saved amount is not exactly "0.00"
							// and the fetched difference had no "-" sign. For example, "120.00"
							// with an empty check opens the payment dialog, while a refund
							// finishes at once.
							if (!saveDataBean.pay_moneycny.equals("0.00") && !check.equals("-")) {
								paymentAction();
							} else {
								ToastUtils.show(mContext, "使用时间修改成功");
								// Sets a flag on the shared ProductOrderMgr that tells other
								// screens the date change has gone through.
								ProductOrderMgr.shareInstance().isModifyComfirm = true;
								finish();
							}
						}
					} else {
						ToastUtils.show(mContext, api.contentMesage);
					}
				} else {
					ToastUtils.show(mContext, api.responseMessage);
				}
			}
		};
		// The user id is sent as a string, together with the serial id from the fetched bean and
		// the date taken from the intent.
		api.sendRequest(LoginMgr.shareInstance().getUserId() + "", orderid,
				dataBean.serialid, traveldate);
	}

	private void fetchData() {
		this.showWaitingDialog(mContext);
		GetOrderUseDayApi api = new GetOrderUseDayApi();
		api.apiListener = new BaseApi.APIListener() {
			@Override
			public void onApiResponse(BaseApi api) {
				dismissWaitingDialog();
				// Success needs both HTTP 200 and content code 0; each kind of failure shows its
				// own message.
				if (api.responseCode == 200) {
					if (api.contentCode == 0) {
						dataBean = (OrderUseDayBean) api.responseData;
						if (dataBean != null) {
							setViewData();
						}
					} else {
						ToastUtils.show(mContext, api.contentMesage);
					}
				} else {
					ToastUtils.show(mContext, api.responseMessage);
				}
			}
		};
		api.sendRequest(LoginMgr.shareInstance().getUserId() + "", orderid,
				traveldate);
	}

	/**
	 * 去支付
	 */
	private void paymentAction() {
		PaySelectDialog dialog = new PaySelectDialog(mContext);
		dialog.show();
		dialog.okListener = new PaySelectDialog.PaySelectDialogListener() {
			@Override
			public void onOK(String type) {
				// Type "1" opens WXPayEntryActivity with the ids from the save response, and every
				// other type pays through Alipay.
				if (type.equals("1")) {
					Bundle b = new Bundle();
					b.putString("Order_ID",
							saveDataBean.orderid);
					b.putString("Serial_ID",
							saveDataBean.serialid);
					UIHelper.startActivity(mContext, WXPayEntryActivity.class,
							b);
				} else {
					AlipayHelper alipay = new AlipayHelper();
					alipay.alipayListener = new AlipayHelper.AlipayResultListener() {
						@Override
						public void onSuccess() {
							// A successful Alipay payment ends the screen the same way as a change
							// that needs no payment.
							if (dataBean != null) {
								ToastUtils.show(mContext, "使用时间修改成功");
								ProductOrderMgr.shareInstance().isModifyComfirm = true;
								finish();
							}
						}

						@Override
						public void onFailure(String result) {
							// The 2000 passed here is the display duration handed to ToastUtils.
							ToastUtils.show(mContext, "支付失败，请重新支付", 2000);
						}
					};
					alipay.startPay(saveDataBean.orderid,
							saveDataBean.serialid, (BaseActivity) mContext);
				}
			}
		};
	}
}
