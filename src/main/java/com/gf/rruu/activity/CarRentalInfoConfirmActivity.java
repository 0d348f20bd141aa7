/*
 * Shows the car rental order confirmation screen and submits the order. onCreate works out the
 * rental day count from the shared CarRentalMgr, then fetchData sends the chosen car, coverages
 * and equipment to the server. A good response is stored in orderConfirmBean, and setData fills
 * the list adapter and the bottom price bar. The pay-now button runs saveOrderInfo, which checks
 * the flight and contact fields and posts the order. The save result then goes either to
 * paymentAction (Alipay or WeChat) or straight to the order detail page. The bottom bar stays
 * hidden until setData runs, so saving cannot start before orderConfirmBean is loaded.
 */
package com.gf.rruu.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.ExpandableListView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.gf.rruu.R;
import com.gf.rruu.adapter.CarRentalOrderConfirmAdapter;
import com.gf.rruu.api.BaseApi;
import com.gf.rruu.api.CarRentalInfoSaveApi;
import com.gf.rruu.api.CarRetalInfoConfirmApi;
import com.gf.rruu.bean.CarRentalInfoComfirmBean;
import com.gf.rruu.bean.CarRentalInfoSaveResultBean;
import com.gf.rruu.common.OrderHelper;
import com.gf.rruu.common.PreferenceHelper;
import com.gf.rruu.common.UIHelper;
import com.gf.rruu.dialog.KefuDialog;
import com.gf.rruu.mgr.CarRentalMgr;
import com.gf.rruu.mgr.DataMgr;
import com.gf.rruu.mgr.LoginMgr;
import com.gf.rruu.payment.AlipayHelper;
import com.gf.rruu.utils.CollectionUtils;
import com.gf.rruu.utils.CommonUtils;
import com.gf.rruu.utils.ContactLocaleUtils;
import com.gf.rruu.utils.EntityUtils;
import com.gf.rruu.utils.StringUtils;
import com.gf.rruu.utils.ToastUtils;
import com.gf.rruu.wxapi.WXPayEntryActivity;
import com.tendcloud.tenddata.TCAgent;
import com.umeng.analytics.MobclickAgent;

/**
 * 租车订单确认页面
 */
public class CarRentalInfoConfirmActivity extends BaseActivity {

	/**
	 * Shared singleton holding the choices made on earlier screens (dates, coverages, equipment,
	 * contact, payment type). Both requests read it, and this screen writes car_id, car_payment
	 * and flight back into it.
	 */
	private CarRentalMgr mgr;// 租车的数据控制类
	/**
	 * Null until fetchData gets a good response; setData and the save success handler both read
	 * its carinfo.car_payment.
	 */
	private CarRentalInfoComfirmBean orderConfirmBean;// 某一辆车的确认订单bean

	/**
	 * Divisor for the per-day price in setData.
	 */
	private int totalDay;// 从取车日至还车日的天数
	
	private String Xn_Kefu_Id;//客服id
	
	/**
	 * Filled from the intent extras "TotalPrice" and "DayPrice" and shown only when the first
	 * car_payment entry is neither "1" nor "2".
	 */
	private String totalPrice;
	private String dayPrice;

	/** 控件定义 */
	private ExpandableListView expandListView;// 获取信息的列表框

	private LinearLayout llBottomContainer;// 底部布局容器
	private TextView tvTotalPrice, tvPayNow,tvdayPrice,tvTotalName,tvdayName;// 显示总价，预计支付按钮

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_car_rental_info_confirm);// 填写信息

		// 初始化数据成员
		mgr = CarRentalMgr.shareInstance();
		// 天数
		if (StringUtils.isNotEmpty(mgr.pickDataTime)
				&& StringUtils.isNotEmpty(mgr.dropDataTime)) {
			// Day count between the pick-up and drop-off times as computed by getGapDay.
			totalDay = mgr.getGapDay(mgr.pickDataTime, mgr.dropDataTime);
		} else {
			// Fallback value so the per-day price in setData still has a divisor; the toast asks
			// the user to go back and choose again.
			totalDay = 7;
			ToastUtils.show(mContext, "数据异常，请退出重新选择");
		}
		Xn_Kefu_Id = "";
		initTopBar("填写信息",R.drawable.tab_kefu_pressl);
		// 初始化控件
		initView();
		// 获取数据
		fetchData();
		
		MobclickAgent.onEvent(this, "car_rental_carinfo_confirm_view", DataMgr.getEventLabelMap());
		TCAgent.onEvent(this, "car_rental_carinfo_confirm_view","租车填写信息页", DataMgr.getEventLabelMap());
	}

	@Override
	protected void topNavBarRightClicked() {
		super.topNavBarRightClicked();
		MobclickAgent.onEvent(this, "car_rental_carinfo_confirm_kefu_click_event", DataMgr.getEventLabelMap());
		TCAgent.onEvent(this, "car_rental_carinfo_confirm_kefu_click_event","租车填写信息页客服按钮点击", DataMgr.getEventLabelMap());
		KefuDialog dialog = new KefuDialog(mContext, 0, Xn_Kefu_Id);
		dialog.show();
	}

	private void initView() {
		expandListView = (ExpandableListView) findView(R.id.expandListView);
		llBottomContainer = (LinearLayout) findView(R.id.llBottomContainer);
		tvTotalPrice = (TextView) findView(R.id.tvTotalPrice);
		tvPayNow = (TextView) findView(R.id.tvPayNow);
		tvTotalPrice = (TextView) findView(R.id.tvTotalPrice);
		tvdayPrice = (TextView) findView(R.id.tvdayPrice);
		tvTotalName = (TextView) findView(R.id.tvTotalName);
		tvdayName = (TextView) findView(R.id.tvdayName);
		// When the intent carries no extras, both prices default to empty strings so the later
		// setText calls still get non-null text.
		if(getIntent() != null && getIntent().getExtras() != null){
			totalPrice = getIntent().getExtras().getString("TotalPrice", "");
			dayPrice = getIntent().getExtras().getString("DayPrice", "");
		}else{
			totalPrice = "";
			dayPrice = "";
		}
		
		// Kept hidden until setData succeeds, which keeps the pay-now button out of reach while
		// orderConfirmBean is still null.
		llBottomContainer.setVisibility(View.GONE);// 不显示底部布局容器
		// “立即支付”事件响应
		tvPayNow.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Ignores a rapid second tap so the save request is not sent twice.
				if (CommonUtils.isFastDoubleClick())
					return;
				MobclickAgent.onEvent(mContext, "car_rental_carinfo_confirm_paynow_click_event", DataMgr.getEventLabelMap());
				TCAgent.onEvent(mContext, "car_rental_carinfo_confirm_paynow_click_event","租车填写信息页立即预订点击", DataMgr.getEventLabelMap());
				saveOrderInfo();
			}
		});
	}
		
	/**
	 * Chooses the payment path from mgr.paymentType: "0" starts Alipay with a listener that opens
	 * the success or failure page, and "1" opens the WeChat pay activity. Any other value does
	 * nothing. Type_ID "3" marks the order as a car rental, as the existing comment on it says.
	 */
	private void paymentAction(final CarRentalInfoSaveResultBean bean) {
		if(mgr.paymentType.equals("0")) {
			// 支付宝
			AlipayHelper alipay = new AlipayHelper();
			// 设置支付结果监听
			alipay.alipayListener = new AlipayHelper.AlipayResultListener() {

				@Override
				public void onSuccess() {
					Bundle b = new Bundle();
					b.putString("Order_ID", bean.orderid);
					b.putString("Type_ID", "3");
					UIHelper.startActivity(mContext, PaymentSuccessActivity.class, b);
				}

				@Override
				public void onFailure(String statusCode) {
					Bundle b = new Bundle();
					b.putString("Order_ID", bean.orderid);
					b.putString("Type_ID", "3");
					b.putString("Serial_ID", "0");
					UIHelper.startActivity(mContext, PaymentFailureActivity.class, b);
				}
			};
			
			// 启动支付
			alipay.startPay(bean.orderid, "0", (BaseActivity)mContext);
		} else if(mgr.paymentType.equals("1")) {
			// 微信支付
			Bundle b = new Bundle();
			b.putString("Type_ID", "3");// 支付类型：租车
			b.putString("Order_ID", bean.orderid);
			b.putString("Serial_ID", "0");
			UIHelper.startActivity(mContext, WXPayEntryActivity.class, b);
		}
	}

	/**
	 * 保存用户所填写的信息，并生成保存订单
	 */
	private void saveOrderInfo() {
		// 验证是否已填写航班号
		if (mgr.isPickCar) {
			// A flight number is required only when mgr.isPickCar is set; otherwise the flight is
			// cleared so an old value is not sent.
			if (StringUtils.isEmpty(mgr.flight)) {
				ToastUtils.show(mContext, "请填写航班号");
				// Scrolls to list position 2, but only when the list has that many rows.
				if (expandListView.getCount() > 2) {
					expandListView.setSelection(2);
				}
				return;
			}
		} else {
			mgr.flight = "";
		}
		// All four contact fields must be non-empty; on failure the list scrolls to position 3
		// when it exists.
		if (StringUtils.isEmpty(mgr.contactNameCN)
				|| StringUtils.isEmpty(mgr.contactNameEN)
				|| StringUtils.isEmpty(mgr.contactPhone)
				|| StringUtils.isEmpty(mgr.contactEmail)) {
			ToastUtils.show(mContext, "请填写联系人信息");
			if (expandListView.getCount() > 3) {
				expandListView.setSelection(3);
			}
			return;
		}

		showWaitingDialog(mContext);
		CarRentalInfoSaveApi api = new CarRentalInfoSaveApi();
		api.apiListener =  new BaseApi.APIListener() {
			@Override
			public void onApiResponse(BaseApi api) {
				dismissWaitingDialog();

				// Success needs HTTP 200 and then contentCode 0; otherwise the HTTP or content
				// message is shown as a toast.
				if (api.responseCode == 200) {
					if (api.contentCode == 0) {
						// 成功
						final CarRentalInfoSaveResultBean bean = (CarRentalInfoSaveResultBean) api.responseData;
						if (bean != null) {
							//如果需要支付
							if(CollectionUtils.isNotEmpty(orderConfirmBean.carinfo.car_payment)){
								//全额预付
								if(orderConfirmBean.carinfo.car_payment.get(0).equals("1")) {
									paymentAction(bean);
								//预付定金
								} else if(orderConfirmBean.carinfo.car_payment.get(0).equals("2")) {
									paymentAction(bean);
								//不支付	
								} else{
									// 订单保存成功
									OrderHelper.shareInstance().setOrderID(bean.orderid);
									OrderHelper.shareInstance().setOrderType(OrderHelper.OrderType.RetailCar);
									EntityUtils.showInfo(bean);
									ToastUtils.show(mContext, "订单保存成功");
									// Is_Have_Travel is written as "1" only when it is still
									// empty.
									String ishavetravel = (String)PreferenceHelper.getFromSharedPreferences("Is_Have_Travel", String.class.getName());
									if(StringUtils.isEmpty(ishavetravel)){
										PreferenceHelper.saveToSharedPreferences("Is_Have_Travel", "1");
									}
									Bundle b = new Bundle();
									b.putString("Order_ID", bean.orderid);
									b.putBoolean("Order_Comfirm", true);
									UIHelper.startActivity(mContext, OrderInfoCarRentalActivity.class, b);
								}
							}else{
								// 订单保存成功
								OrderHelper.shareInstance().setOrderID(bean.orderid);
								OrderHelper.shareInstance().setOrderType(OrderHelper.OrderType.RetailCar);
								EntityUtils.showInfo(bean);
								ToastUtils.show(mContext, "订单保存成功");
								String ishavetravel = (String)PreferenceHelper.getFromSharedPreferences("Is_Have_Travel", String.class.getName());
								if(StringUtils.isEmpty(ishavetravel)){
									PreferenceHelper.saveToSharedPreferences("Is_Have_Travel", "1");
								}
								Bundle b = new Bundle();
								b.putString("Order_ID", bean.orderid);
								b.putBoolean("Order_Comfirm", true);
								UIHelper.startActivity(mContext, OrderInfoCarRentalActivity.class, b);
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
		// Joins the selected equipment as comma-separated "idXtotal" items. For example, selected
		// items 5 with total 2 and 8 with total 1 give "5X2,8X1".
		String equip_ids = "";
		for(int j=0; j<mgr.equips.size(); j++) {
			if(mgr.equips.get(j).isSelect) {
				if (equip_ids.length() > 0) {
					equip_ids += ",";
				}
				equip_ids += (mgr.equips.get(j).equip_id + "X" + mgr.equips.get(j).total);
			}
		}
		//拼上硬性附加
		if (mgr.carRentalInfoBean.equips.size()>2 && mgr.carRentalInfoBean.equips.get(1).isYixuan) {
			if (equip_ids.length() > 0) {
				equip_ids += ",";
			}
			equip_ids += ("13X1");
		}
		// Surname and given name are both derived from the Chinese and English contact names.
		String surnName = ContactLocaleUtils.getIntance().enNameToSurnName(mgr.contactNameCN,mgr.contactNameEN);
		String givenName = ContactLocaleUtils.getIntance().enNameToGivenName(mgr.contactNameCN,mgr.contactNameEN);
		// The user id becomes a string by concatenation. car_id may have been replaced by
		// fetchData, and car_payment is set in setData.
		api.sendRequest(LoginMgr.shareInstance().getUserId()+"", mgr.carRentalInfoBean.carinfo.car_id,equip_ids, mgr.flight, mgr.contactNameCN, surnName, givenName, mgr.contactPhone, mgr.contactEmail, mgr.age, mgr.memo,mgr.car_payment, mgr.sex);
	}

	/**
	 * 数据加载后，设置控件信息
	 */
	private void setData() {
		CarRentalOrderConfirmAdapter adapter = new CarRentalOrderConfirmAdapter(mContext, orderConfirmBean);
		expandListView.setAdapter(adapter);

		llBottomContainer.setVisibility(View.VISIBLE);
		//显示预计支付总额
		if(CollectionUtils.isNotEmpty(orderConfirmBean.carinfo.car_payment)){
			try {
				// Stored so saveOrderInfo can send it with the order.
				mgr.car_payment = orderConfirmBean.carinfo.car_payment.get(0);
				if (orderConfirmBean.carinfo.car_payment.get(0).equals("1")) {
					tvTotalName.setText("预付：");
					tvdayName.setText("每日费用：");
					float rruu_price = Float.parseFloat(orderConfirmBean.carinfo.rruu_price);
					tvTotalPrice.setText("¥"+rruu_price);
					// Float division: rruu_price 700 over totalDay 7 shows "¥100.0".
					tvdayPrice.setText("¥"+(rruu_price / totalDay));
				}else if(orderConfirmBean.carinfo.car_payment.get(0).equals("2")) {
					tvTotalName.setText("预付定金：");
					tvdayName.setText("到付：");
					float shop_price = Float.parseFloat(orderConfirmBean.carinfo.shop_price);
					float car_price = Float.parseFloat(orderConfirmBean.carinfo.car_price);
					float rruu_price = Float.parseFloat(orderConfirmBean.carinfo.rruu_price);
					// A null local price is replaced with "0.00", because Float.parseFloat throws
					// on null.
					if(orderConfirmBean.carinfo.rruu_local_price == null)
						orderConfirmBean.carinfo.rruu_local_price = "0.00";
					float rruu_local_price = Float.parseFloat(orderConfirmBean.carinfo.rruu_local_price);
					tvTotalPrice.setText("¥"+rruu_price);
					// Float minus float stays numeric before pay_unit is appended. For example,
					// shop 300, local 50, car 2000 and rruu 400 give "250.0", then pay_unit, then
					// " (¥1600.0)".
					tvdayPrice.setText(shop_price-rruu_local_price + orderConfirmBean.carinfo.pay_unit + " ("+"¥"+(car_price-rruu_price)+")");
				}else{
					tvTotalName.setText("总价约：");
					tvdayName.setText("每日费用约：");
					tvTotalPrice.setText(totalPrice);
					tvdayPrice.setText(dayPrice);
				}
			} catch (NumberFormatException e) {
				e.printStackTrace();
			}
		}
	}

	/**
	 * 获取订单确认页面的信息
	 */
	private void fetchData() {
		showWaitingDialog(mContext);
		CarRetalInfoConfirmApi api = new CarRetalInfoConfirmApi();
		api.apiListener = new BaseApi.APIListener() {
			@Override
			public void onApiResponse(BaseApi api) {
				dismissWaitingDialog();

				if (api.responseCode == 200) {
					if (api.contentCode == 0) {
						// 成功
						orderConfirmBean = (CarRentalInfoComfirmBean) api.responseData;
						if (orderConfirmBean != null) {
							Xn_Kefu_Id = orderConfirmBean.Xn_Kefu_Id;
							
							// Copies the returned car_id into mgr so the later save request sends
							// the same car.
							if(orderConfirmBean.carinfo != null && orderConfirmBean.carinfo.car_id != null){
								mgr.carRentalInfoBean.carinfo.car_id = orderConfirmBean.carinfo.car_id;
							}
							setData();
						}
					} else {
						ToastUtils.show(mContext, api.contentMesage);
					}
				} else {
					ToastUtils.show(mContext, api.responseMessage);
				}
			}
		};
		// Coverages whose cover_money is "0" are skipped; the selected ones are joined by commas,
		// for example "3,7".
		String cover_ids = "";
		for(int i=0; i<mgr.carRentalInfoBean.coverages.size(); i++) {
			if (mgr.carRentalInfoBean.coverages.get(i).cover_money.equals("0")) {
				continue;
			}
			if(mgr.carRentalInfoBean.coverages.get(i).isSelect) {
				if (cover_ids.length() > 0) {
					cover_ids += ",";
				}
				cover_ids += mgr.carRentalInfoBean.coverages.get(i).cover_id ;
			}
		}

		String equip_ids = "";
		for(int j=0; j<mgr.equips.size(); j++) {
			if(mgr.equips.get(j).isSelect) {
				if (equip_ids.length() > 0) {
					equip_ids += ",";
				}
				equip_ids += (mgr.equips.get(j).equip_id + "X" + mgr.equips.get(j).total);
			}
		}
		//拼上硬性附加
		if (mgr.carRentalInfoBean.equips.size()>2 && mgr.carRentalInfoBean.equips.get(1).isYixuan) {
			if (equip_ids.length() > 0) {
				equip_ids += ",";
			}
			equip_ids += ("13X1");
		}
		// Sends the user id, car, coverage list, equipment list and rate code; the response is
		// handled by the listener above.
		api.sendRequest(LoginMgr.shareInstance().getUserId()+"", mgr.carRentalInfoBean.carinfo.car_id, cover_ids, equip_ids, mgr.rate_code);
	}
}
