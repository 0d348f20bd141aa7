/*
 * Shows the cancellation policy and times for an order and, after a confirmation, asks the server
 * to cancel it. The intent's "type" picks both the layout variant and the action strings: 0 for
 * goods, 1 for shuttle, 2 for rental. fetchData loads the cancel details first. If the order is
 * already cancelled, or the server returns no details, the screen closes at once. saveData then
 * sends the cancel request with the loaded serial id, sets the travel refresh flag and closes.
 */
package com.gf.rruu.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.gf.rruu.R;
import com.gf.rruu.api.BaseApi;
import com.gf.rruu.api.GoodsGetCancelApi;
import com.gf.rruu.api.GoodsSetCancelApi;
import com.gf.rruu.bean.GoodsGetCancelBean;
import com.gf.rruu.bean.GoodsSaveCancelBean;
import com.gf.rruu.dialog.DeleteDialog;
import com.gf.rruu.mgr.DataMgr;
import com.gf.rruu.mgr.LoginMgr;
import com.gf.rruu.utils.ToastUtils;

/**
 * 取消订单（通用）
 */
public class OrderCancelActivity extends BaseActivity {
	private String orderid;
	/**
	 * Read from the intent with a default of 0; it selects the action strings and which time and
	 * payment rows are shown.
	 */
	private int type;
	/**
	 * Reassigned from type before each request, with the get or set prefix.
	 */
	private String action;
	private GoodsGetCancelBean cancelData;
	private GoodsSaveCancelBean saveCancelData;
	
	private TextView tvPolicy;
	private TextView tvTime;
	private RelativeLayout rlPayMoney;
	private TextView tvPayMoneycny;
	private TextView tvPayMoney;
	private TextView tvProductTime;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_order_cancel);
		if (getIntent() != null && getIntent().getExtras() != null) {
			orderid = getIntent().getExtras().getString("Order_ID", "");
			
			type = getIntent().getExtras().getInt("type", 0);
		} else {
			orderid = "";
			
			type = 0;
		}
		
		mContext = this;
		
		initTopBar("取消订单", "提交");
		
		initView();
		
		fetchData();
	}
	
	@Override
	protected void topNavBarRightClicked() {
		super.topNavBarRightClicked();
		
		DeleteDialog dialog = new DeleteDialog(mContext, "确定要取消该订单");
		dialog.setCancelText("再考虑下", mContext.getResources().getColor(R.color.red_fc665e));
		dialog.setOkText("确认取消");
		dialog.show();
		
		dialog.okListener = new DeleteDialog.DeleteDialogListener() {
			
			@Override
			public void onOK() {
				if (cancelData != null) {
					saveData();
				}
			}
		};
	}
	
	private void initView() {
		tvPolicy = (TextView)findView(R.id.tvPolicy);
		tvTime = (TextView)findView(R.id.tvTime);
		rlPayMoney = (RelativeLayout)findView(R.id.rlPayMoney);
		tvPayMoneycny = (TextView)findView(R.id.tvPayMoneycny);
		tvPayMoney = (TextView)findView(R.id.tvPayMoney);
		tvProductTime = (TextView)findView(R.id.tvProductTime);
		
		// Rental orders show the local current time and the payment row. Other types show the
		// product use date and hide the payment row, though setViewData still fills its texts.
		if (2 == type) {
			tvProductTime.setText("当地当前时间:");
			
			rlPayMoney.setVisibility(View.VISIBLE);
		} else {
			tvProductTime.setText("产品使用时间:");
			
			rlPayMoney.setVisibility(View.GONE);
		}
	}
	
	private void setViewData() {
		if (cancelData != null) {
			tvPolicy.setText(cancelData.policy);
			if (2 == type) {
				tvTime.setText(cancelData.foreign_time);
			} else {
				tvTime.setText(cancelData.traveldate);
			}
			// Both amounts get a yuan-sign prefix; a pay_money of 120 shows as ¥120.
			tvPayMoneycny.setText("¥"+cancelData.pay_moneycny);
			tvPayMoney.setText("¥"+cancelData.pay_money);
		}
	}
	
	private void fetchData() {
		showWaitingDialog(mContext);
		GoodsGetCancelApi api = new GoodsGetCancelApi();
		api.apiListener = new BaseApi.APIListener() {

			@Override
			public void onApiResponse(BaseApi api) {
				dismissWaitingDialog();
				if (api.responseCode == 200) {
					// Success here means the literal response message "Success"; if it differs,
					// the content message is shown and no data is stored.
					if ("Success".equals(api.responseMessage)) {
						cancelData = (GoodsGetCancelBean) api.responseData;
						if (cancelData != null) {
							// An order whose status is already CANCELLED needs no new request, so
							// the screen confirms this and closes.
							if (cancelData.status.equals("CANCELLED")) {
								ToastUtils.show(mContext, "订单已取消成功");
								finish();
							} else {
								setViewData();
							}
						} else {
							ToastUtils.show(mContext,
									"该订单已申请取消处理，暂无法再次申请取消订单，请联系客服人员",2000);
							finish();
						}
					} else {
						ToastUtils.show(mContext, api.contentMesage);
					}
				} else {
					ToastUtils.show(mContext, api.responseMessage);
				}
			}
		};

		// Fetch actions by type are 0 goods, 1 shuttle and 2 rental; saveData uses the same
		// mapping for its set actions.
		if ( type == 0 ) {
			action = "get_my_cancel_goods";
		} else if ( 1 == type ) {
			action = "get_my_cancel_shuttle";
		} else if ( 2==type ) {
			action = "get_my_cancel_rental";
		}
		
		api.sendRequest(LoginMgr.shareInstance().getUserId() + "", orderid,action); 
	}
	
	private void saveData() {
		showWaitingDialog(mContext);
		GoodsSetCancelApi api = new GoodsSetCancelApi();
		api.apiListener = new BaseApi.APIListener() {

			@Override
			public void onApiResponse(BaseApi api) {
				dismissWaitingDialog();
				if (api.responseCode == 200) {
					if ("Success".equals(api.responseMessage)) {
						saveCancelData = (GoodsSaveCancelBean) api.responseData;
						// Sets the shared DataMgr flag only on success before closing; an error
						// leaves the flag unchanged and keeps the screen open.
						DataMgr.isRefreshTravel = true;
						finish();
					} else {
						ToastUtils.show(mContext, api.contentMesage);
					}
				} else {
					ToastUtils.show(mContext, api.responseMessage);
				}
			}
		};

		if ( type == 0 ) {
			action = "set_my_cancel_goods";
		} else if ( 1 == type ) {
			action = "set_my_cancel_shuttle";
		} else if ( 2==type ) {
			action = "set_my_cancel_rental";
		}
		
		// cancelData is non-null here, because the confirm listener only calls saveData after a
		// fetch has stored details.
		api.sendRequest(LoginMgr.shareInstance().getUserId() + "", orderid, cancelData.serialid, action);
	}
}
