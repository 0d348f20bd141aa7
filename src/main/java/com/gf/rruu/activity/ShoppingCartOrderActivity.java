/*
 * Confirms a shopping-cart order and starts its payment. onCreate reads the cart ids, mark id and
 * chat id from the extras, and getData fetches a ShoppingCartOrderBean. setData copies the contact
 * details and phone code into the shared ProductOrderMgr singleton, and checCanPayNow and
 * saveOrder later read them back from there. The pay button runs saveOrder, which validates,
 * flattens the contact and input fields into delimited strings and posts them with
 * ShopOrderSaveApi. A zero amount goes straight to the success page; otherwise paymentAction
 * branches on paymentType. The singleton is reset in initView, and its discount and fund are
 * cleared in onDestroy.
 */
package com.gf.rruu.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.ExpandableListView;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.xiaoneng.coreapi.TrailActionBody;
import cn.xiaoneng.uiapi.Ntalker;

import com.gf.rruu.R;
import com.gf.rruu.adapter.ShoppingCartOrderAdapter;
import com.gf.rruu.api.BaseApi;
import com.gf.rruu.api.ShopOrderSaveApi;
import com.gf.rruu.api.ShoppingCartOrderApi;
import com.gf.rruu.bean.PhoneCodeBean;
import com.gf.rruu.bean.ProductOrderConfirmBean;
import com.gf.rruu.bean.SaveProductOrderResultBean;
import com.gf.rruu.bean.ShoppingCartOrderBean;
import com.gf.rruu.common.UIHelper;
import com.gf.rruu.dialog.ConfirmDialog;
import com.gf.rruu.dialog.KefuDialog;
import com.gf.rruu.mgr.DataMgr;
import com.gf.rruu.mgr.LoginMgr;
import com.gf.rruu.mgr.ProductOrderMgr;
import com.gf.rruu.payment.AlipayHelper;
import com.gf.rruu.utils.CollectionUtils;
import com.gf.rruu.utils.CommonUtils;
import com.gf.rruu.utils.ContactLocaleUtils;
import com.gf.rruu.utils.StringUtils;
import com.gf.rruu.utils.ToastUtils;
import com.gf.rruu.wxapi.WXPayEntryActivity;
import com.tendcloud.tenddata.TCAgent;
import com.umeng.analytics.MobclickAgent;

/**
 * Description: (购物车订单信息确认) 
 */
public class ShoppingCartOrderActivity extends BaseActivity {
	
	private ShoppingCartOrderBean dataBean;
	private ShoppingCartOrderAdapter adapter;
	private ExpandableListView expandableListView;
	/**
	 * Sent unchanged to both APIs; saveOrder splits it on commas only to check that at least one
	 * id is present.
	 */
	private String shopCarId;
	/**
	 * Passed through as-is to both the fetch and the save requests.
	 */
	private String markId;
	// 下面是UI相关
	private LinearLayout llBottomBar;
	/**
	 * setData first writes the raw pay_money here, and setTotalMoneyValue then replaces it with
	 * the discounted figure.
	 */
	private TextView tvTotalPrice;
	private TextView tvReturnMoney;
	private TextView tvPlayNow;
	/**
	 * Handed to KefuDialog when the top bar's right button is tapped.
	 */
	private String Xn_Kefu_Id;
	private LinearLayout llReturnMoney;
	
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_shopping_cart_order);
        initTopBar("订单信息确认",R.drawable.kefu_v10);
        
        // Set before the extras check, so the dialog gets an empty string rather than null when
        // the intent has no extras.
        Xn_Kefu_Id = "";
        if (this.getIntent() != null && this.getIntent().getExtras() != null) {
        	shopCarId = this.getIntent().getExtras().getString("ShopCarId","");
        	markId = this.getIntent().getExtras().getString("MarkId","");
        	Xn_Kefu_Id = this.getIntent().getExtras().getString("kKefuID","");
        }
        
        initView();
        getData();
    }

    private void initView() {
    	// Runs before getData so the shared order state starts from resetData's baseline for this
    	// order.
    	ProductOrderMgr.shareInstance().resetData();
    	
    	adapter = new ShoppingCartOrderAdapter(mContext);
    	
    	expandableListView = (ExpandableListView) this.findView(R.id.expandListView);
    	
    	llBottomBar = (LinearLayout) this.findView(R.id.llBottomBar);
    	tvTotalPrice = (TextView) this.findView(R.id.tvTotalPrice);
    	tvReturnMoney = (TextView) this.findView(R.id.tvReturnMoney);
    	tvPlayNow = (TextView) this.findView(R.id.tvPlayNow);
    	llReturnMoney = (LinearLayout) this.findView(R.id.llReturnMoney);
    	
    	// INVISIBLE keeps the bar's space in the layout while it is hidden until setData has a
    	// price to show.
    	llBottomBar.setVisibility(View.INVISIBLE);
    	
    	tvPlayNow.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				// Ignores rapid repeat taps, and taps that arrive before getData has delivered a
				// bean, because validation and saving both dereference dataBean.
				if (CommonUtils.isFastDoubleClick()) return;
				if (dataBean == null) return;
				saveOrder();
				
			}
		});
    }
    
    
     @Override
	    protected void topNavBarRightClicked() {
	    	super.topNavBarRightClicked();
	    	KefuDialog dialog = new KefuDialog(mContext,0,Xn_Kefu_Id);
			dialog.show();
     }

	/**
	 * 这个函数是为了刷新优惠券和钱包的。数据不在这里刷新
	 */
	@Override
	protected void onResume() {
		super.onResume();
		// This also runs on first start, before getData returns; dataBean is still null then, so
		// only the adapter is notified.
		setTotalMoneyValue();
	}
	
	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Clears the chosen discount and fund so that neither is subtracted in setTotalMoneyValue
		// or sent by saveOrder on the next order screen.
		ProductOrderMgr.shareInstance().selectedDiscount = null;
		ProductOrderMgr.shareInstance().selectedFund = null;
	}
	
	/**
	 * 检查联系人信息和必填的INPUT项是否已填写
	 * @return
	 */
	private boolean checCanPayNow() {
		// Checks the contact fields in a fixed order: Chinese name, pinyin, phone, email, then the
		// ID card only when IsHaveBaoXian is "1". The first empty field shows a toast, scrolls to
		// position 0 and fails. After that, each order item's required input fields are checked.
		boolean canPayNow = false;
		ProductOrderMgr mgr = ProductOrderMgr.shareInstance();
		if (StringUtils.isEmpty(mgr.contactNameCN)) {
			ToastUtils.show(mContext, "请输入姓名");
			if (expandableListView.getCount() > 0) {
				expandableListView.setSelection(0);
			}
			canPayNow = false;
		} else if (StringUtils.isEmpty(mgr.contactNameEN)) {
			ToastUtils.show(mContext, "请输入姓名拼音");
			if (expandableListView.getCount() > 0) {
				expandableListView.setSelection(0);
			}
			canPayNow = false;
		} else if (StringUtils.isEmpty(mgr.contactPhone)) {
			ToastUtils.show(mContext, "请输入手机号");
			if (expandableListView.getCount() > 0) {
				expandableListView.setSelection(0);
			}
			canPayNow = false;
		} else if (StringUtils.isEmpty(mgr.contactEmail)) {
			ToastUtils.show(mContext, "请输入邮箱");
			if (expandableListView.getCount() > 0) {
				expandableListView.setSelection(0);
			}
			canPayNow = false;
		} else if (dataBean.ContactPersonInfo != null && dataBean.ContactPersonInfo.IsHaveBaoXian != null 
				&& dataBean.ContactPersonInfo.IsHaveBaoXian.equals("1") && StringUtils.isEmpty(mgr.idcard)) {
			ToastUtils.show(mContext, "请输入身份证号");
			if (expandableListView.getCount() > 0) {
				expandableListView.setSelection(0);
			}
			canPayNow = false;
		} else {
			// 判断INPUT内容
			boolean pass = true;
			// Assumes every item has a non-null inputs list and every input a non-empty names
			// list, since both are dereferenced without checks.
			if (CollectionUtils.isNotEmpty(dataBean.orderinfo)) {
				for (int i = 0; i < dataBean.orderinfo.size(); i++) {
				int j = 0;
				// j is declared outside the loop so that, after the breaks, it still holds the
				// index of the failing input for setSelectedChild.
				for (; j < dataBean.orderinfo.get(i).inputs.size(); j++) {
					// Only the attach list of the first names entry is checked, which matches what
					// saveOrder serializes.
					for (ProductOrderConfirmBean.ProductOrderConfirmInputNameAttachBean bean2 : dataBean.orderinfo.get(i).inputs.get(j).names.get(0).attach) {
						if (bean2.required.equals("1")) {
							if (StringUtils.isEmpty(bean2.t_value)) {
								pass = false;
								// Choice fields (radio, select) get the "请选择" prompt and all other
								// types get "请输入", each followed by the field name.
								if (bean2.type.equals("radio") || bean2.type.equals("select")) {
									ToastUtils.show(mContext, "请选择" + bean2.name);
								} else {
									ToastUtils.show(mContext, "请输入" + bean2.name);
								}
								
								break;
							}
						}
					}
					if (pass == false) {
						break;
					}
				}
				if (pass == false) {
					
					
					pass = false;
					// Contact errors scroll to position 0 and item i maps to group i+1, so the
					// first group holds the contact fields. For example, a missing third input on
					// the second item gives i=1, j=2 and selects child 2 of group 2.
					if (expandableListView.getCount() > i+1) {
						expandableListView.setSelectedChild(i+1, j, true);
					}
					
					break;
				}
				}
			}
			
			if (pass) {
				canPayNow = true;	
			} else {
				canPayNow = false;
			}
		}
		
		
		return canPayNow;
		
	}
	
	private void gotoSuccessPage(final SaveProductOrderResultBean bean) {
		// paymentType "0" and "1" open the same PaymentSuccessActivity with the order id and
		// Type_ID "1"; any other value opens nothing.
		if (ProductOrderMgr.shareInstance().paymentType.equals("0")) {
			Bundle b = new Bundle();
			b.putString("Order_ID", bean.orderid);
			b.putString("Type_ID", "1");
			UIHelper.startActivity(mContext, PaymentSuccessActivity.class, b);
		} else if (ProductOrderMgr.shareInstance().paymentType.equals("1")) {
			Bundle b = new Bundle();
			b.putString("Order_ID", bean.orderid);
			b.putString("Type_ID", "1");
			UIHelper.startActivity(mContext, PaymentSuccessActivity.class, b);
			
		}
	}
	
	
	private void paymentAction(final SaveProductOrderResultBean bean) {
		// "0" pays through AlipayHelper and routes its callbacks to the success or failure page.
		// "1" hands the order id to WXPayEntryActivity, and any other value does nothing.
		if (ProductOrderMgr.shareInstance().paymentType.equals("0")) {
			AlipayHelper alipay = new AlipayHelper();
			// The listener is assigned before startPay so the result callbacks have a receiver.
			alipay.alipayListener = new AlipayHelper.AlipayResultListener() {
				@Override
				public void onSuccess() {
					
					MobclickAgent.onEvent(mContext, "product_order_zhifubao_pay_success_event", DataMgr.getEventLabelMap());
					TCAgent.onEvent(mContext, "product_order_zhifubao_pay_success_event", "商品支付宝支付成功",  DataMgr.getEventLabelMap());
					
					
					Bundle b = new Bundle();
					b.putString("Order_ID", bean.orderid);
					b.putString("Type_ID", "1");
					UIHelper.startActivity(mContext, PaymentSuccessActivity.class, b);
					
				}
				
				@Override
				public void onFailure(String info) {

					MobclickAgent.onEvent(mContext, "product_order_pay_zhifubao_fail_event", DataMgr.getEventLabelMap());
					TCAgent.onEvent(mContext, "product_order_pay_zhifubao_fail_event", "商品支付宝支付失败",  DataMgr.getEventLabelMap());
					
					Bundle b = new Bundle();
					b.putString("Order_ID", bean.orderid);
					b.putString("Type_ID", "1");
					b.putString("Serial_ID", "0");
					UIHelper.startActivity(mContext, PaymentFailureActivity.class, b);
				}

			};
			// mContext must be a BaseActivity here, or this cast throws.
			alipay.startPay(bean.orderid,"0",(BaseActivity)mContext);
			
		} else if (ProductOrderMgr.shareInstance().paymentType.equals("1")) {
			
			Bundle b = new Bundle();
			b.putString("Type_ID", "1");
			b.putString("Order_ID", bean.orderid);
			b.putString("Serial_ID", "0");
			UIHelper.startActivity(mContext, WXPayEntryActivity.class, b);
			
		}
	}
	
	private void setData() {
		llBottomBar.setVisibility(View.VISIBLE);
		// Provisional price without the discount; setTotalMoneyValue overwrites it right after
		// setData in getData.
		tvTotalPrice.setText("¥" + dataBean.pay_money);
		
		// 设置联系人的信息
		ProductOrderMgr mgr = ProductOrderMgr.shareInstance();
		// Surname and given name are joined with no separator, and the pinyin parts likewise;
		// ContactPersonInfo must be non-null here.
		mgr.contactNameCN = dataBean.ContactPersonInfo.User_Zhx + dataBean.ContactPersonInfo.User_Zhm;
		mgr.contactNameEN = dataBean.ContactPersonInfo.User_Pyx + dataBean.ContactPersonInfo.User_Pym;
		mgr.contactPhone = dataBean.ContactPersonInfo.User_Phone;
		mgr.contactOutPhone = dataBean.ContactPersonInfo.User_PhoneOut;
		mgr.contactEmail = dataBean.ContactPersonInfo.User_Email;
		// Picks the phone code in this order: the server's preselected PickPhoneCode when both its
		// country name and code are filled, else the first PhoneCode entry, else
		// PhoneCodeBean.getDefault(). saveOrder reads mPhoneCodeBean.PhoneCode, so this must leave
		// it set.
		if (dataBean != null && 
				dataBean.PickPhoneCode != null && 
				StringUtils.isNotEmpty(dataBean.PickPhoneCode.CountryName) && 
				StringUtils.isNotEmpty(dataBean.PickPhoneCode.PhoneCode)) {
			mgr.mPhoneCodeBean = dataBean.PickPhoneCode;
		} else if (dataBean != null && CollectionUtils.isNotEmpty(dataBean.PhoneCode)) {
			mgr.mPhoneCodeBean = dataBean.PhoneCode.get(0);
		} else {
			mgr.mPhoneCodeBean = PhoneCodeBean.getDefault();
		}

		
		
		adapter.setData(dataBean);
		// The adapter is bound only after setData has given it the bean, so groups exist for the
		// expand loop below.
		expandableListView.setAdapter(adapter);
    	for (int i=0; i<adapter.getGroupCount(); i++){
    		expandableListView.expandGroup(i);
    	}
    	
    	 // Together with the expand loop, swallowing group clicks keeps every group expanded.
    	 expandableListView.setOnGroupClickListener(new ExpandableListView.OnGroupClickListener() {
             @Override
             public boolean onGroupClick(ExpandableListView parent, View v,
                     int groupPosition, long id) {
                 return true; //返回true，那么此groupPosition对应的group就不会展开
             }
         });
	}
	
	private void setTotalMoneyValue() {
		if (adapter != null) {
			// Refreshes rows so they show the discount or fund currently selected in the
			// singleton.
			adapter.notifyDataSetChanged();
		}
		if (dataBean != null) {
			float money = 0.0f;
			try {
				// A selected discount takes priority, so only one of discount and fund is ever
				// subtracted. For example, pay_money "100" with dis_money "20" shows "¥80.0".
				if (ProductOrderMgr.shareInstance().selectedDiscount != null) {
					money = Float.parseFloat(ProductOrderMgr.shareInstance().selectedDiscount.dis_money);
				} else if (ProductOrderMgr.shareInstance().selectedFund != null) {
					money = Float.parseFloat(ProductOrderMgr.shareInstance().selectedFund.used_fund);
				}
				
				if (StringUtils.isNotEmpty(dataBean.pay_money)) {
					try {
						tvTotalPrice.setText("¥" + (Float.parseFloat(dataBean.pay_money) - money));
					} catch (NumberFormatException e) {
						e.printStackTrace();
						tvTotalPrice.setText(dataBean.pay_money);
					}
				}
			} catch (NumberFormatException e) {
				// An unparseable discount or fund amount leaves the displayed total unchanged.
				e.printStackTrace();
			}
		}
	}
	
	
	private void setReturnMoney() {
		if (dataBean == null || StringUtils.isEmpty(dataBean.pay_money)) {
			return;
		}
		
		// Stays 0 when pay_money fails to parse, which takes the non-positive branch.
		float rMoney = 0;
		try {
			rMoney = Float.valueOf(dataBean.pay_money);
		} catch (NumberFormatException e) {
			e.printStackTrace();
		}
		
		if (rMoney > 0) {
			llReturnMoney.setVisibility(View.GONE);
			tvReturnMoney.setText("¥" + rMoney);
		} else {
			llReturnMoney.setVisibility(View.GONE);
		}
	}
	

	private void getData() {
		// The callback dismisses this dialog first, so it closes on every outcome.
		showWaitingDialog(mContext);
		
		ShoppingCartOrderApi api = new ShoppingCartOrderApi();
		api.apiListener = new BaseApi.APIListener() {
			@Override
			public void onApiResponse(BaseApi api) {
				dismissWaitingDialog();
				// responseCode is the transport status and contentCode the server's own result. On
				// 0 the bean is applied; on 451 or 441 a dialog closes the screen on OK; any other
				// code shows contentMesage; a failed transport shows responseMessage.
				if (api.responseCode == 200) {
					if (api.contentCode == 0){
						dataBean = (ShoppingCartOrderBean)api.responseData;
						if (dataBean != null) {
							// setData must run before setTotalMoneyValue, since the latter
							// overwrites the price setData writes.
							setData();
							setTotalMoneyValue();
							setReturnMoney();
						}
					} else if (api.contentCode == 451 || api.contentCode == 441) {
						// Skips the dialog when the activity is already closing, since showing a
						// window for a finishing activity can fail.
						if (!isFinishing()) {
							ConfirmDialog dialog = new ConfirmDialog(mContext,api.contentMesage);
							dialog.show();
							dialog.okListener = new ConfirmDialog.ConfirmDialogListener(){
								@Override
								public void onOK() {
									finish();
								}
							};
						}
					} else {
						ToastUtils.show(mContext, api.contentMesage,true);
					}
				} else {
					ToastUtils.show(mContext, api.responseMessage,true);
				}
				
			}
		};
		// Concatenating with "" turns the user id into the string the request takes.
		api.sendRequest(shopCarId,markId,LoginMgr.shareInstance().getUserId() + "");
		
	}
	
	private void saveOrder() {
		// Nothing is sent unless every contact and required input check passes.
		boolean canSave = checCanPayNow();
		if (!canSave) {
			return;
		}
		
		showWaitingDialog(mContext);
		
		ShopOrderSaveApi api = new ShopOrderSaveApi();
		api.apiListener = new BaseApi.APIListener() {
			@Override
			public void onApiResponse(BaseApi api) {
				dismissWaitingDialog();
				if (api.responseCode == 200) {
					if (api.contentCode == 0) {
						SaveProductOrderResultBean bean = (SaveProductOrderResultBean)api.responseData;
						if (bean != null) {
							try {
								// An unparseable paymoney falls through to paymentAction, the same
								// as a positive amount.
								float payMoney = Float.parseFloat(bean.paymoney);
								// 如果是0直接进入成功页
								if (payMoney <= 0) {
									gotoSuccessPage(bean);
								} else {
									paymentAction(bean);
								}
							} catch (NumberFormatException e) {
								paymentAction(bean);
							} 
							
							// Records the order creation with its id and amount after the success
							// or payment flow has been started.
							TrailActionBody trailparams = new TrailActionBody();
							trailparams.ttl = "创建订单";
							trailparams.orderid = bean.orderid;
							trailparams.orderprice = bean.paymoney;
							Ntalker.getInstance().startAction(trailparams);
						}
						
					} else if (api.contentCode == 451 || api.contentCode == 441) {
						if (!isFinishing()) {
							ConfirmDialog dialog = new ConfirmDialog(mContext,api.contentMesage);
							dialog.show();
							dialog.okListener = new ConfirmDialog.ConfirmDialogListener(){
								@Override
								public void onOK() {
									finish();
								}
							};
						}
					} else {
						ToastUtils.show(mContext, api.contentMesage,true);
					}
				} else {
					ToastUtils.show(mContext, api.responseMessage,true);
				}
			}
		};
		ProductOrderMgr mgr = ProductOrderMgr.shareInstance();
		
		// The English name is split into surname and given parts using the Chinese name, and the
		// Chinese name is split into two parts.
		String enFirstName = ContactLocaleUtils.getIntance().enNameToSurnName(mgr.contactNameCN, mgr.contactNameEN);
		String enLastName = ContactLocaleUtils.getIntance().enNameToGivenName(mgr.contactNameCN, mgr.contactNameEN);
		String cnFirstName = ContactLocaleUtils.getIntance().getCNFirstName(mgr.contactNameCN);
		String cnLastName = ContactLocaleUtils.getIntance().getCNLastName(mgr.contactNameCN);
		
		// Sends the selected discount's id, or "0" when none is chosen.
		String discount = "0";
		if (mgr.selectedDiscount != null) {
			discount = mgr.selectedDiscount.dis_id;
		} else {
			discount = "0";
		}
		
		// Only a flag is sent for the fund: "1" when one is selected, with no amount.
		String fund = "0";
		if (mgr.selectedFund != null) {
			fund = "1";
		} else {
			fund = "0";
		}
		
		// Builds seven '#'-separated fields in this order: English surname, English given name,
		// Chinese first part, Chinese last part, phone, email and out phone.
		StringBuffer contactSB = new StringBuffer();
		contactSB.append(enFirstName);
		contactSB.append("#" + enLastName);
		contactSB.append("#" + cnFirstName);
		contactSB.append("#" + cnLastName);
		contactSB.append("#" + mgr.contactPhone);
		contactSB.append("#" + mgr.contactEmail);
		contactSB.append("#" + mgr.contactOutPhone);
		
		
		// 下面代码是为了拼接INPUT值
		
		String[] arrayCarId = null; 
		
		if (StringUtils.isNotEmpty(shopCarId)) {
			arrayCarId = shopCarId.split(",");
		}
		
		// Items are joined by "※", and each starts with its CartId followed by "￡". Then each
		// attach entry adds inputid μ serialid μ t_value ρ diffid ν. For example, CartId "7" with
		// one entry (3, 1, "x", 0) gives "7￡3μ1μxρ0ν". Nothing is built when shopCarId is empty.
		StringBuffer sb = new StringBuffer();
		if (dataBean != null && dataBean.orderinfo != null && arrayCarId != null && arrayCarId.length > 0) {
			for (int i=0; i<dataBean.orderinfo.size(); i++) {
				ProductOrderConfirmBean orderinfo = dataBean.orderinfo.get(i);
				if (sb.length() > 0) {
					sb.append("※");
				}
				sb.append(dataBean.orderinfo.get(i).CartId + "￡");
				
				if (CollectionUtils.isNotEmpty(orderinfo.inputs)) {
					for (ProductOrderConfirmBean.ProductOrderConfirmInputBean bean : orderinfo.inputs) {
						for (ProductOrderConfirmBean.ProductOrderConfirmInputNameAttachBean bean2 : bean.names.get(0).attach) {
							sb.append(bean2.inputid + "μ" + bean2.serialid + "μ" + bean2.t_value + "ρ" + bean2.diffid + "ν");
						}
					}
				}
			}
			
		} 
		
		
		// The ID card is sent only when the insurance flag is "1" and a card number was entered;
		// otherwise an empty string takes its place. All other arguments are identical in both
		// calls.
		if (dataBean.ContactPersonInfo != null && dataBean.ContactPersonInfo.IsHaveBaoXian != null 
				&& dataBean.ContactPersonInfo.IsHaveBaoXian.equals("1") && StringUtils.isNotEmpty(mgr.idcard)) {
			api.sendRequest("" + LoginMgr.shareInstance().getUserId(),shopCarId,markId,mgr.idcard,contactSB.toString(),sb.toString(),mgr.memo,
					discount,fund,"",mgr.mPhoneCodeBean.PhoneCode);
		} else {
			api.sendRequest("" + LoginMgr.shareInstance().getUserId(),shopCarId,markId,"",contactSB.toString(),sb.toString(),mgr.memo,
					discount,fund,"",mgr.mPhoneCodeBean.PhoneCode);
		}
	}
	
	
}
