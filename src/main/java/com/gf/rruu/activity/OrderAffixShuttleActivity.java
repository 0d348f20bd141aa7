/*
 * Loads the extra details of a shuttle order, lets the user edit the hotel's Chinese name and
 * address, and posts them back after a confirmation dialog. onCreate reads the order id from the
 * intent, builds the views and starts fetchData, whose response fills the fields through
 * setViewData. Each edit is trimmed and copied by a TextWatcher into fields of the TransferMgr
 * object. saveData later reads those fields as the values to submit, together with the SerialID of
 * the loaded data. Submitting does nothing until data has loaded, and a successful save closes the
 * screen.
 */
package com.gf.rruu.activity;

import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.gf.rruu.R;
import com.gf.rruu.api.BaseApi;
import com.gf.rruu.api.GetOrderAffixShuttleApi;
import com.gf.rruu.api.SetOrderAffixShuttleApi;
import com.gf.rruu.bean.OrderAffixShuttleBean;
import com.gf.rruu.bean.OrderSaveContactBean;
import com.gf.rruu.dialog.DeleteDialog;
import com.gf.rruu.mgr.DataMgr;
import com.gf.rruu.mgr.LoginMgr;
import com.gf.rruu.mgr.TransferMgr;
import com.gf.rruu.utils.ToastUtils;

/**
 * 接送机 订单附加信息修改（酒店地址和中文名）
 */
public class OrderAffixShuttleActivity extends BaseActivity {
	/**
	 * Taken from the intent extra "Order_ID"; it is an empty string when the activity starts
	 * without extras, and it is sent as-is in both requests.
	 */
	private String orderid;
	/**
	 * Stays null until a fetch succeeds with a payload; saveData needs its SerialID, so the
	 * confirm listener skips saving while it is null.
	 */
	private OrderAffixShuttleBean data;
	/**
	 * Receives the edited values from the text watchers; saveData reads hotelNameCN and hotelAddr
	 * from here rather than from the views.
	 */
	private TransferMgr mgr;
	private OrderSaveContactBean saveData;
	
	private TextView tvHeadTitle;
	private EditText etHotelCN;
	private EditText etHotelAddr;
	private EditText etFlightNo;
	private ImageView ivFlightNoHelp;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_order_affix_shuttle);
		if (getIntent() != null && getIntent().getExtras() != null) {
			orderid = getIntent().getExtras().getString("Order_ID", "");
		} else {
			orderid = "";
		}

		mContext = this;
		mgr = TransferMgr.shareInstance();
		
		initTopBar("订单附加信息修改", "提交");
		
		initView();
		
		fetchData();
	}
	
	@Override
	protected void topNavBarRightClicked() {
		super.topNavBarRightClicked();
		
		DeleteDialog dialog = new DeleteDialog(mContext, "确定要修改附加信息");
		dialog.setCancelText("再考虑下", mContext.getResources().getColor(R.color.red_fc665e));
		dialog.setOkText("确认修改");
		dialog.show();
		
		// The listener is set after show(), but it only acts on OK, and only if the fetch has
		// produced data, so a confirm before loading finishes does nothing.
		dialog.okListener = new DeleteDialog.DeleteDialogListener() {
			
			@Override
			public void onOK() {
				if (data != null) {
					saveData();
				}
			}
		};
	}
	
	private void initView() {
		tvHeadTitle = (TextView)findView(R.id.tvHeadTitle);
		tvHeadTitle.setText("订单附加信息");
		
		etHotelCN = (EditText)findView(R.id.etHotelCN);
		etHotelAddr = (EditText)findView(R.id.etHotelAddr);
		etFlightNo = (EditText)findView(R.id.etFlightNo);
		ivFlightNoHelp = (ImageView)findView(R.id.ivFlightNoHelp);
		
		ivFlightNoHelp.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				PopupWindow popup =  createPopupFlightHelp();
				int[] location = new int[2];
				v.getLocationOnScreen(location);
				// Gravity 0 positions the popup by absolute screen coordinates, up and to the left
				// of the icon; with the icon at (400, 800) and dip2px giving 20 and 60, it opens
				// at (380, 740).
				popup.showAtLocation(ivFlightNoHelp, 0, location[0]-DataMgr.dip2px(10), location[1]-DataMgr.dip2px(30));
				
			}
		});
		
		// Each watcher keeps its view's id so that one class can route the text to the matching
		// TransferMgr field.
		etHotelCN.addTextChangedListener(new EditTextChangeListener(etHotelCN.getId()));
		etHotelAddr.addTextChangedListener(new EditTextChangeListener(etHotelAddr.getId()));
		etFlightNo.addTextChangedListener(new EditTextChangeListener(etFlightNo.getId()));
	}
	
	private PopupWindow createPopupFlightHelp() {
		View popView = LayoutInflater.from(mContext).inflate(R.layout.pop_transfer_flight_help,null);

		PopupWindow pWindow = new PopupWindow(mContext);
		pWindow.setTouchable(true);
		pWindow.setWidth(ViewGroup.LayoutParams.WRAP_CONTENT);
		pWindow.setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
		pWindow.setContentView(popView);
		pWindow.setOutsideTouchable(true);
		pWindow.setFocusable(true);
		return pWindow;
	}
	
	private void setViewData() {
		if (data != null) {
			// setText fires the watchers, so the loaded name and address are also copied into mgr;
			// if the user edits nothing, saving resends the loaded values.
			etHotelCN.setText(data.hotel_name);
			etHotelAddr.setText(data.hotel_addr);
		}
	}
	
	private class EditTextChangeListener implements TextWatcher {
		private int viewId;

		public EditTextChangeListener(int viewid) {
			super();
			this.viewId = viewid;
		}

		@Override
		public void afterTextChanged(Editable s) {
			// Trimmed, so leading or trailing spaces are never stored in mgr or sent.
			String content = s.toString().trim();
			if (viewId == R.id.etHotelCN) {
				mgr.hotelNameCN = content;
			} else if (viewId == R.id.etHotelAddr) {
				mgr.hotelAddr = content;
			} else if (viewId == R.id.etFlightNo) {
				mgr.flightNo = content;
			}
		}

		@Override
		public void beforeTextChanged(CharSequence s, int start, int count,
				int after) {
		}

		@Override
		public void onTextChanged(CharSequence s, int start, int before,
				int count) {
		}

	}
	
	private void saveData() {
		showWaitingDialog(mContext);
		SetOrderAffixShuttleApi api = new SetOrderAffixShuttleApi();
		api.apiListener = new BaseApi.APIListener() {
			
			@Override
			public void onApiResponse(BaseApi api) {
				dismissWaitingDialog();
				// Success needs HTTP 200 and a content code of 0; otherwise the content message or
				// the response message is shown and the screen stays open.
				if (api.responseCode == 200) {
					if (api.contentCode == 0) {
						saveData = (OrderSaveContactBean)api.responseData;
						ToastUtils.show(mContext, "订单附加信息修改成功");
						
						finish();
					} else {
						ToastUtils.show(mContext, api.contentMesage);
					}
				} else {
					ToastUtils.show(mContext, api.responseMessage);
				}
			}
		};
		
		// The hotel values come from mgr, not from the EditTexts, and are sent with the loaded
		// SerialID; the user id becomes a string through concatenation.
		api.sendRequest(LoginMgr.shareInstance().getUserId()+"", orderid, data.SerialID, mgr.hotelNameCN, mgr.hotelAddr);
	}
	
	private void fetchData() {
		showWaitingDialog(mContext);
		GetOrderAffixShuttleApi api = new GetOrderAffixShuttleApi();
		api.apiListener = new BaseApi.APIListener() {
			
			@Override
			public void onApiResponse(BaseApi api) {
				dismissWaitingDialog();
				if (api.responseCode == 200) {
					if (api.contentCode == 0) {
						// A code-0 response with no payload leaves data null, so the fields stay
						// empty and submitting stays disabled.
						data = (OrderAffixShuttleBean)api.responseData;
						if (data != null) {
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
		
		api.sendRequest(LoginMgr.shareInstance().getUserId()+"", orderid);
	}
}
