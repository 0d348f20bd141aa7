/*
 * Drives the order-confirmation screen for a product purchase. It reads the product parameters
 * from the launching intent and fetches the confirmation data from the server. It shows that data
 * in a list through an adapter, and copies the user's contact profile into the shared
 * ProductOrderMgr singleton. On the pay click it checks the contact fields and required inputs,
 * packs them into delimited strings, and submits the order. It then sends the user to the success
 * page, to Alipay or to WeChat pay, based on the server's pay amount and the singleton's
 * paymentType. The singleton holds state that outlives this screen, so onDestroy clears the
 * discount and fund selections.
 */
package com.gf.rruu.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import cn.xiaoneng.coreapi.TrailActionBody;
import cn.xiaoneng.uiapi.Ntalker;

import com.gf.rruu.R;
import com.gf.rruu.adapter.ProductOrderConfirmAdapter;
import com.gf.rruu.api.BaseApi;
import com.gf.rruu.api.ProductOrderConfirmApi;
import com.gf.rruu.api.ProductOrderSaveApi;
import com.gf.rruu.bean.PhoneCodeBean;
import com.gf.rruu.bean.ProductOrderConfirmBean;
import com.gf.rruu.bean.SaveProductOrderResultBean;
import com.gf.rruu.common.UIHelper;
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

import java.util.ArrayList;
import java.util.List;

/**
 * 订单信息确认
 *
 */
public class ProductOrderConfirmActivity extends BaseActivity {

    private ImageView ivTopBarKefu;
    private ListView listview;
    private LinearLayout llBottomBar;
    private TextView tvTotalPrice;
    private TextView tvReturnMoney;
    private TextView tvPlayNow;
    private ProductOrderConfirmAdapter adapter;
    private ProductOrderConfirmBean dataBean;

    private LinearLayout llReturnMoney;

    /**
     * Field initializers run when the activity instance is created, so these capture the
     * singleton's start and end dates at that moment; later changes to the singleton are not seen
     * here.
     */
    private String traveldate = ProductOrderMgr.shareInstance().startDate;
    private String enddate = ProductOrderMgr.shareInstance().endDate;
    private String travelid;
    private String norminfo;
    private float return_money;
    private String typeId;
    private String SecKillId;
    
    /**
     * Stays empty until the confirmation data arrives, so a service dialog opened before then
     * receives an empty id.
     */
    private String Xn_Kefu_Id;// 客服ID

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_product_order_confirm);

        // getString and getFloat with defaults give "" or 0 for absent keys, so typeId and
        // SecKillId are non-null and the later typeId.equals calls cannot throw on a missing
        // extra.
        if (getIntent() != null && getIntent().getExtras() != null) {
            travelid = getIntent().getExtras().getString("Travel_ID", "");
            norminfo = getIntent().getExtras().getString("Norm_Info", "");
            return_money = getIntent().getExtras().getFloat("Return_Money", 0);
            typeId = getIntent().getExtras().getString("Type_ID", "");
            SecKillId = getIntent().getExtras().getString("SecKill_Id", "");

        } else {
            travelid = "";
            norminfo = "";
            return_money = 0;
            typeId = "";
            SecKillId = "";
        }
        
        Xn_Kefu_Id   = "";     
        
        initTopBar("订单信息确认");
        initView();
        // The request is asynchronous; dataBean stays null and the bottom bar stays hidden until
        // the response handler calls setData.
        getData();

        MobclickAgent.onEvent(mContext, "product_order_confirm_view", DataMgr.getEventLabelMap());
        TCAgent.onEvent(mContext, "product_order_confirm_view", "订单信息确认页", DataMgr.getEventLabelMap());
    }

    private void initView() {
        ivTopBarKefu = (ImageView) findView(R.id.ivTopBarKefu);

        listview = (ListView) findView(R.id.listview);
        llBottomBar = (LinearLayout) findView(R.id.llBottomBar);
        tvTotalPrice = (TextView) findView(R.id.tvTotalPrice);
        tvReturnMoney = (TextView) findView(R.id.tvReturnMoney);
        tvPlayNow = (TextView) findView(R.id.tvPlayNow);
        llReturnMoney = (LinearLayout) findView(R.id.llReturnMoney);
        // Keeping the pay bar invisible until setData runs means the pay button cannot be pressed
        // before dataBean exists, which saveOrder and checCanPayNow both dereference.
        llBottomBar.setVisibility(View.INVISIBLE);

        tvPlayNow.setBackgroundColor(getResources().getColor(R.color.orange_red));
        tvPlayNow.setClickable(true);
        
        ivTopBarKefu.setOnClickListener(new View.OnClickListener(){
            public void onClick(View arg0) 
            {
                MobclickAgent.onEvent(mContext, "product_order_confirm_kefu_click_event", DataMgr.getEventLabelMap());
                TCAgent.onEvent(mContext, "product_order_confirm_kefu_click_event", "订单信息确认页客服点击", DataMgr.getEventLabelMap());

                KefuDialog dialog = new KefuDialog(mContext,0,Xn_Kefu_Id);
                dialog.show();
 
            }
        });

        tvPlayNow.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View arg0) {
                // Rapid repeat taps are dropped, so a double tap does not submit the same order
                // twice.
                if (!CommonUtils.isFastDoubleClick()) {
                	MobclickAgent.onEvent(mContext, "product_order_pay_click_event", DataMgr.getEventLabelMap());
                	TCAgent.onEvent(mContext, "product_order_pay_click_event", "订单信息确认页立即支付点击", DataMgr.getEventLabelMap());
                    saveOrder();
                }
            }
        });
    }

    /**
     * 提交订单
     */
    private void saveOrder() {
        boolean flag = checCanPayNow();
        if (flag) {
            showWaitingDialog(mContext);
            ProductOrderSaveApi api = new ProductOrderSaveApi();
            // Success needs both HTTP 200 and contentCode 0; a non-zero contentCode shows the
            // server's content message, and any other HTTP code shows the transport message.
            api.apiListener = new BaseApi.APIListener() {
                @Override
                public void onApiResponse(BaseApi api) {
                    dismissWaitingDialog();
                    if (api.responseCode == 200) {
                        if (api.contentCode == 0) {
                            SaveProductOrderResultBean bean = (SaveProductOrderResultBean) api.responseData;
                            if (bean != null) {
                            	// 如果不需要付款
                                try {
                                	// Chooses between the success page and payment. For example
                                	// "0.00" parses to 0 and goes straight to success, "12.5" goes
                                	// to payment, and an empty or malformed string throws and also
                                	// falls back to payment.
                                	float paymoney = Float.parseFloat(bean.paymoney);
                                	if (paymoney <= 0F) {
                                		gotoSuccessPage(bean);
                                	} else {
                                		paymentAction(bean);
                                	}
                                } catch (NumberFormatException e) {
                                	paymentAction(bean);
                                }
                              //启动监测--创建订单
                                TrailActionBody trailparams=new TrailActionBody();
                                trailparams.ttl = "创建订单";
                                trailparams.orderid = bean.orderid;
                                trailparams.orderprice = bean.paymoney;
                                Ntalker.getInstance().startAction(trailparams);
                            }
                        } else {
                            ToastUtils.show(mContext, api.contentMesage);
                        }
                    } else {
                        ToastUtils.show(mContext, api.responseMessage);
                    }
                }
            };
            ProductOrderMgr mgr = ProductOrderMgr.shareInstance();

            // The server wants the contact name split into surname and given name in both pinyin
            // and Chinese, derived from the combined CN and EN strings held in the singleton.
            String enFirstName = ContactLocaleUtils.getIntance().enNameToSurnName(mgr.contactNameCN, mgr.contactNameEN);
            String enLastName = ContactLocaleUtils.getIntance().enNameToGivenName(mgr.contactNameCN, mgr.contactNameEN);
            String cnFirstName = ContactLocaleUtils.getIntance().getCNFirstName(mgr.contactNameCN);
            String cnLastName = ContactLocaleUtils.getIntance().getCNLastName(mgr.contactNameCN);

            String discount;
            String fund;

            // Only the chosen discount's id is sent, with "0" meaning none. For the fund only a
            // presence flag of "1" or "0" is sent, not the used amount.
            if (mgr.selectedDiscount != null) {
                discount = mgr.selectedDiscount.dis_id;
            } else {
                discount = "0";
            }

            if (mgr.selectedFund != null) {
                fund = "1";
            } else {
                fund = "0";
            }

            // Builds seven '#'-separated fields in a fixed order: pinyin surname, pinyin given
            // name, Chinese surname, Chinese given name, phone, email, outside phone. A null value
            // is appended as the text "null", since string concatenation and StringBuffer.append
            // both render null that way.
            StringBuffer contactSB = new StringBuffer();
            contactSB.append(enFirstName);
            contactSB.append("#" + enLastName);
            contactSB.append("#" + cnFirstName);
            contactSB.append("#" + cnLastName);
            contactSB.append("#" + mgr.contactPhone);
            contactSB.append("#" + mgr.contactEmail);
            contactSB.append("#" + dataBean.User_PhoneOut);

            // Encodes every attach entry as inputid μ serialid μ t_value ρ diffid and joins
            // entries with ν. For example entries (1,0,x,2) and (3,0,y,4) give "1μ0μxρ2ν3μ0μyρ4".
            // Only the first names group of each input is read, so each input needs at least one
            // group.
            StringBuffer sb = new StringBuffer();
            if (CollectionUtils.isNotEmpty(dataBean.inputs)) {
                for (ProductOrderConfirmBean.ProductOrderConfirmInputBean bean : dataBean.inputs) {
                    for (ProductOrderConfirmBean.ProductOrderConfirmInputNameAttachBean bean2 : bean.names.get(0).attach) {
                        if (sb.length() > 0) {
                        	sb.append("ν");
                        }
                        sb.append(bean2.inputid + "μ" + bean2.serialid + "μ" + bean2.t_value + "ρ" + bean2.diffid);
                    }
                }
            }

            // Type "20" orders send the end date and id-card number with an empty seckill id;
            // every other type sends SecKillId and omits the end date and id card. Both read
            // mPhoneCodeBean, which setData always assigns.
            if (typeId.equals("20")) {
                api.sendRequest("" + LoginMgr.shareInstance().getUserId(), travelid, traveldate, enddate, ProductOrderMgr.shareInstance().idcard,
                        norminfo, contactSB.toString(), sb.toString(), mgr.memo, discount, fund, "", mgr.mPhoneCodeBean.PhoneCode);
            } else {
                api.sendRequest("" + LoginMgr.shareInstance().getUserId(), travelid, traveldate, norminfo,
                        contactSB.toString(), sb.toString(), mgr.memo, discount, fund, SecKillId, mgr.mPhoneCodeBean.PhoneCode);
            }
        }
    }

    /**
     * Branches on the singleton's paymentType: "0" starts Alipay with callbacks that open the
     * success or failure page, and "1" opens the WeChat pay activity. Any other value starts no
     * payment.
     */
    private void paymentAction(SaveProductOrderResultBean bean) {
    	// 支付宝 
    	if (ProductOrderMgr.shareInstance().paymentType.equals("0")) {
    		AlipayHelper alipay = new AlipayHelper();
    		alipay.alipayListener = new AlipayHelper.AlipayResultListener() {
				@Override
				public void onSuccess() {
					MobclickAgent.onEvent(mContext, "product_order_zhifubao_pay_success_event", DataMgr.getEventLabelMap());//支付宝支付成功事件
					TCAgent.onEvent(mContext, "product_order_zhifubao_pay_success_event", "商品支付宝支付成功", DataMgr.getEventLabelMap());
					Bundle b = new Bundle();
                    b.putString("Order_ID", bean.orderid);
                    b.putString("Type_ID", "1");
                    UIHelper.startActivity(mContext, PaymentSuccessActivity.class, b);
				}

				@Override
				public void onFailure(String error) {
					MobclickAgent.onEvent(mContext, "product_order_pay_zhifubao_fail_event", DataMgr.getEventLabelMap());//支付宝支付失败事件
					TCAgent.onEvent(mContext, "product_order_pay_zhifubao_fail_event", "商品支付宝支付失败", DataMgr.getEventLabelMap());
            		Bundle b = new Bundle();
                    b.putString("Order_ID", bean.orderid);
                    b.putString("Type_ID", "1");
                    b.putString("Serial_ID", "0");
                    UIHelper.startActivity(mContext, PaymentFailureActivity.class, b);
				}
    		};
    		// The cast assumes mContext is this activity, as Alipay needs a BaseActivity to run
    		// from.
    		alipay.startPay(bean.orderid, "0", (BaseActivity) mContext);

    		//微信
    	} else if (ProductOrderMgr.shareInstance().paymentType.equals("1")) {
    		Bundle b = new Bundle();
            b.putString("Type_ID", "1");
            b.putString("Order_ID", bean.orderid);
            b.putString("Serial_ID", "0");
            UIHelper.startActivity(mContext, WXPayEntryActivity.class, b);
    	}
    }

    /**
     * Reached when the server reports nothing to pay. Both payment types open the same success
     * page with Type_ID "1", and any other paymentType navigates nowhere.
     */
    private void gotoSuccessPage(SaveProductOrderResultBean bean) {
    	// 支付宝 
    	if (ProductOrderMgr.shareInstance().paymentType.equals("0")) {
			Bundle b = new Bundle();
            b.putString("Order_ID", bean.orderid);
            b.putString("Type_ID", "1");
            UIHelper.startActivity(mContext, PaymentSuccessActivity.class, b);
    	//微信
    	} else if (ProductOrderMgr.shareInstance().paymentType.equals("1")) {
    		Bundle b = new Bundle();
            b.putString("Order_ID", bean.orderid);
            b.putString("Type_ID", "1");
            UIHelper.startActivity(mContext, PaymentSuccessActivity.class, b);
    	}
    }

    /**
     * Shows the bar with the server's undiscounted pay_money; getData calls setTotalMoneyValue
     * right after this, which replaces that text with the discounted total. It also overwrites the
     * singleton's contact fields with the user's stored profile.
     */
    private void setData() {
        llBottomBar.setVisibility(View.VISIBLE);
        tvTotalPrice.setText("¥" + dataBean.pay_money);

        ProductOrderMgr mgr = ProductOrderMgr.shareInstance();
        mgr.contactNameCN = dataBean.User_Zhx + dataBean.User_Zhm;
        mgr.contactNameEN = dataBean.User_Pyx + dataBean.User_Pym;
        mgr.contactPhone = dataBean.User_Phone;
        mgr.contactEmail = dataBean.User_Email;
        
        // Chooses the phone country code in priority order: the preselected PickPhoneCode if both
        // its country name and code are non-empty, else the first entry of the PhoneCode list,
        // else PhoneCodeBean's default.
        if (dataBean != null && dataBean.PickPhoneCode != null  && StringUtils.isNotEmpty(dataBean.PickPhoneCode.CountryName) && StringUtils.isNotEmpty(dataBean.PickPhoneCode.PhoneCode)) {
        	mgr.mPhoneCodeBean = dataBean.PickPhoneCode;
        } else if (dataBean != null && CollectionUtils.isNotEmpty(dataBean.PhoneCode)) {
        	mgr.mPhoneCodeBean = dataBean.PhoneCode.get(0);
        } else {	
        	mgr.mPhoneCodeBean = PhoneCodeBean.getDefault();
        }

        // The adapter gets the same dataBean instance, so changes made to dataBean here, such as a
        // replaced discounts list, show after notifyDataSetChanged.
        adapter = new ProductOrderConfirmAdapter(mContext, dataBean, norminfo, typeId, SecKillId);
        listview.setAdapter(adapter);

        // 设置是否可以下单
        adapter.checkListener = new CheckCanPayNowListener() {
            @Override
            public void onCheck() {
                setCanPayStatus();
            }
        };
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // Only RESULT_OK is handled, and only for request code 100. The returned serialized "data"
        // list replaces the discount list as a whole.
        if (resultCode == RESULT_OK) {
            switch (requestCode) {
                case 100: // 选择优惠券
                	if (dataBean.discounts == null) {
            			dataBean.discounts = new ArrayList<ProductOrderConfirmBean.ProductOrderConfirmDiscountBean>();
            		}
                	List<ProductOrderConfirmBean.ProductOrderConfirmDiscountBean> list = (List<ProductOrderConfirmBean.ProductOrderConfirmDiscountBean>) data.getExtras().getSerializable("data");
                	dataBean.discounts = list;

                    adapter.notifyDataSetChanged();
                    break;
            }
        }
    }

    @Override
    protected void onRestart() {
        super.onRestart();
    }

    /**
     * Recomputes the total each time the screen returns to the foreground, so discount or fund
     * selections made in the singleton while another screen was on top show up here.
     */
    @Override
    protected void onResume() {
        super.onResume();
        setTotalMoneyValue();
    }

    @Override
    protected void onDestroy() {
        // The singleton outlives this activity, so clearing the selections here keeps a later
        // order from starting with this order's discount or fund.
        super.onDestroy();
        ProductOrderMgr.shareInstance().selectedDiscount = null;
        ProductOrderMgr.shareInstance().selectedFund = null;
    }


    /**
     * 根据抵用券或返利金计算总金额
     */
    private void setTotalMoneyValue() {
        // Subtracts either the selected discount or, if there is none, the used fund, never both.
        // For example pay_money "100" with dis_money "20" shows "¥80.0", because float
        // concatenation prints one decimal. A parse failure leaves the previous text in place.
        if (adapter != null) {
            adapter.notifyDataSetChanged();
        }

        ProductOrderConfirmBean dataBean = this.dataBean;
        try {
            if (dataBean != null) {
            	float money = 0;
            	if (ProductOrderMgr.shareInstance().selectedDiscount != null) {
            		money = Float.parseFloat(ProductOrderMgr.shareInstance().selectedDiscount.dis_money);
            	} else if (ProductOrderMgr.shareInstance().selectedFund != null) {
            		money = Float.parseFloat(ProductOrderMgr.shareInstance().selectedFund.used_fund);
            	}
                tvTotalPrice.setText("¥" + (Float.parseFloat(this.dataBean.pay_money) - money));
            }
        } catch (NumberFormatException e) {
            e.printStackTrace();
        }
    }

    /**
     * 设置放回返利金
     */
    private void setReturnMoney() {
        // An empty get_fund leaves the row as it was. An unparseable one counts as 0 and hides the
        // row, while "5" shows "¥5.0".
        if (dataBean != null && StringUtils.isNotEmpty(dataBean.get_fund)) {
            float rMoney = 0;
            try {
                rMoney = Float.valueOf(dataBean.get_fund);
            } catch (NumberFormatException e) {
                e.printStackTrace();
            }
            if (rMoney > 0) {
                llReturnMoney.setVisibility(View.VISIBLE);
                tvReturnMoney.setText("¥" + rMoney);
            } else {
                llReturnMoney.setVisibility(View.GONE);
            }
        }
    }

    /**
     * Like saveOrder, type "20" sends the end date with an empty seckill id, and other types send
     * SecKillId without an end date.
     */
    private void getData() {
        showWaitingDialog(mContext);
        ProductOrderConfirmApi api = new ProductOrderConfirmApi();
        api.apiListener = new BaseApi.APIListener() {
            @Override
            public void onApiResponse(BaseApi api) {
                dismissWaitingDialog();
                if (api.responseCode == 200) {
                    if (api.contentCode == 0) {
                        // The order matters: setData creates the adapter and shows the raw price,
                        // setTotalMoneyValue then refreshes the adapter and overwrites the price,
                        // and setReturnMoney reads get_fund from the same bean.
                        dataBean = (ProductOrderConfirmBean) api.responseData;
                        if (dataBean != null) {
                        	Xn_Kefu_Id = dataBean.Xn_Kefu_Id;
                        	
                            setData();
                            setTotalMoneyValue();
                            setReturnMoney();
                        }
                    } else {
                        ToastUtils.show(mContext, api.contentMesage);
                    }
                } else {
                    ToastUtils.show(mContext, api.responseMessage);
                }
            }
        };

        if (typeId.equals("20")) {
            api.sendRequest("" + LoginMgr.shareInstance().getUserId(), travelid, traveldate, enddate, norminfo, "");
        } else {
            api.sendRequest("" + LoginMgr.shareInstance().getUserId(), travelid, traveldate, norminfo, SecKillId);
        }
    }

    /**
     * Returns false on the first failing check after a toast and a scroll. The contact checks run
     * in order: Chinese name, pinyin name, phone, email, then the id card for type "20". Each
     * scrolls to list position 1 when the list has more than one row.
     */
    private boolean checCanPayNow() {
    	boolean flag = true;
        ProductOrderMgr mgr = ProductOrderMgr.shareInstance();
        if (StringUtils.isEmpty(mgr.contactNameCN)) {
            ToastUtils.show(mContext, "请输入姓名");
            if (listview.getCount() > 1) {
                listview.setSelection(1);
            }
            return false; 
        } else if (StringUtils.isEmpty(mgr.contactNameEN)) {
            ToastUtils.show(mContext, "请输入姓名拼音");
            if (listview.getCount() > 1) {
                listview.setSelection(1);
            }
            return false;
        } else if (StringUtils.isEmpty(mgr.contactPhone)) {
            ToastUtils.show(mContext, "请输入手机号");
            if (listview.getCount() > 1) {
                listview.setSelection(1);
            }
            return false;
        } else if (StringUtils.isEmpty(mgr.contactEmail)) {
            ToastUtils.show(mContext, "请输入邮箱");
            if (listview.getCount() > 1) {
                listview.setSelection(1);
            }
            return false;
        } else if (typeId.equals("20") && StringUtils.isEmpty(mgr.idcard)) {
            ToastUtils.show(mContext, "请输入身份证号");
            if (listview.getCount() > 1) {
                listview.setSelection(1);
            }
            return false;
        }

        // Then checks each attach entry whose required flag is "1" and whose t_value is empty.
        // Radio and select types get a "select" prompt, others an "enter" prompt. Input i scrolls
        // to list position i+2 when the list has that many rows, so i = 2 goes to position 4.
        if (CollectionUtils.isNotEmpty(dataBean.inputs)) {
            for (int i = 0; i < dataBean.inputs.size();  i++) {
                for (ProductOrderConfirmBean.ProductOrderConfirmInputNameAttachBean bean2 : dataBean.inputs.get(i).names.get(0).attach) {
                    if (bean2.required.equals("1")) {
                        if (StringUtils.isEmpty(bean2.t_value)) {
                        	if (bean2.type.equals("radio") || bean2.type.equals("select")) {
                    			ToastUtils.show(mContext, "请选择" + bean2.name);
                    		} else {
                    			ToastUtils.show(mContext, "请输入" + bean2.name);
                    		}
                            if (listview.getCount() > i + 2) {
                                listview.setSelection(i + 2);
                            }
                            return false;
                        }
                    }
                }
            }
        }
        return flag;
    }

    private void setCanPayStatus() {
    }

    /**
     * Callback the adapter can invoke to have the activity re-evaluate whether ordering is
     * allowed; setData installs one that calls setCanPayStatus.
     */
    public interface CheckCanPayNowListener {
        public void onCheck();
    }
}
