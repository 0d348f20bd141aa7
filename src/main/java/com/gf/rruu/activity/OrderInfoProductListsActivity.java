/*
 * Shows the details of one order and offers actions on it: pay, buy again, view the voucher,
 * comment, send a reminder, cancel or modify, delete, share a bargain link, and contact customer
 * service. onCreate reads Order_ID from the intent extras and sets up the views. onStart then
 * calls fetchData, which stores the server's OrderInfoBean in data and calls setViewData.
 * setViewData decides from Order_Code, Is_Comment, has_cert and the Reminder status which buttons
 * show, and binds their listeners. Every listener reads the shared data field at click time, and
 * the reminder, payment and delete flows send further requests that use orderid and the user id.
 */
package com.gf.rruu.activity;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ListView;

import cn.sharesdk.framework.Platform;
import cn.sharesdk.framework.PlatformActionListener;
import cn.sharesdk.framework.ShareSDK;
import cn.sharesdk.wechat.friends.Wechat;
import cn.xiaoneng.uiapi.Ntalker;

import com.gf.rruu.R;
import com.gf.rruu.adapter.OrderInfoProductListsAdapter;
import com.gf.rruu.api.BaseApi;
import com.gf.rruu.api.OrderDeleteApi;
import com.gf.rruu.api.SetReminderApi;
import com.gf.rruu.api.ShopCartOrderInfoApi;
import com.gf.rruu.bean.OrderInfoBean;
import com.gf.rruu.bean.SetReminderBean;
import com.gf.rruu.common.Consts;
import com.gf.rruu.common.UIHelper;
import com.gf.rruu.dialog.ConfirmDialog;
import com.gf.rruu.dialog.DeleteDialog;
import com.gf.rruu.dialog.KefuDialog;
import com.gf.rruu.dialog.ModifyCancelDialog;
import com.gf.rruu.dialog.PaySelectDialog;
import com.gf.rruu.dialog.ReminderDialog;
import com.gf.rruu.mgr.DataMgr;
import com.gf.rruu.mgr.LoginMgr;
import com.gf.rruu.payment.AlipayHelper;
import com.gf.rruu.utils.CommonUtils;
import com.gf.rruu.utils.StringUtils;
import com.gf.rruu.utils.ToastUtils;
import com.gf.rruu.wxapi.WXPayEntryActivity;
import com.tendcloud.tenddata.TCAgent;
import com.umeng.analytics.MobclickAgent;

import java.util.HashMap;

/**
 * 订单详情的UI界面
 * 
 */
public class OrderInfoProductListsActivity extends BaseActivity {
	/**
	 * Holds the last order fetched. It is null until fetchData first succeeds and is replaced on
	 * each later success; a null response bean leaves the previous value in place.
	 */
	private OrderInfoBean data;
	/**
	 * The order id sent with every request. It is an empty string when the intent has no extras,
	 * and setReminderData is only called when it is non-empty.
	 */
	private String orderid;
	private OrderInfoProductListsAdapter adapter;
	private Context mContext;
	/**
	 * Set to an empty string in onCreate and passed unchanged to every KefuDialog this class
	 * creates.
	 */
	private String Xn_Kefu_Id;
	private ListView listview;
	private Button btnDelete;
	private Button btnCancel;
	private Button btnBuyAgain;
	private Button btnView;
	private ImageView ivCutPrice;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_order_info_products);

		//订单id
        if(getIntent()!=null&&getIntent().getExtras()!=null) {
            orderid = getIntent().getExtras().getString("Order_ID", "");
        }else{
            orderid="";
        }
		mContext = this;
		Xn_Kefu_Id = "";
		// The right-hand icon in the top bar is handled by topNavBarRightClicked.
		initTopBar("订单详情", R.drawable.kefu_v10);
		
		// Must run before fetchData, which onStart calls after onCreate, so the adapter and
		// buttons exist when the response arrives.
		initView();

		MobclickAgent.onEvent(mContext, "order_info_view", DataMgr.getEventLabelMap());

		TCAgent.onEvent(mContext, "order_info_view", "订单详情页面", DataMgr.getEventLabelMap());
	}

	@Override
	protected void onStart() {
		super.onStart();

		// Reloading in onStart means the order is fetched again whenever the activity becomes
		// visible, for example after returning from payment or comment screens, so the buttons
		// match the latest status.
		fetchData();
    }
	
	 private void initView() {
		 listview=(ListView)findView(R.id.listview);
		 btnDelete=(Button) findView(R.id.btnDelete);
		 btnCancel=(Button) findView(R.id.btnCancel);
		 btnBuyAgain=(Button) findView(R.id.btnBuyAgain);
		 btnView=(Button) findView(R.id.btnView);
		 ivCutPrice=(ImageView)findView(R.id.ivCutPrice);
		 
		 adapter = new OrderInfoProductListsAdapter(mContext);
		 listview.setAdapter(adapter);


		// Shares the bargain link in data.WeChatUrl to WeChat. This button is reachable only after
		// setViewData has made it visible, so data is set whenever this runs.
		ivCutPrice.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// The SDK is initialised on every click before a platform is requested.
				ShareSDK.initSDK(mContext);
				Platform.ShareParams sp = new Platform.ShareParams();
				sp.setTitle("我刚在任游下完订单，准备游世界，快来帮我砍价！");
				sp.setText("朋友们，快来帮我砍价吧！砍完还能送您30元世界任游基金！");
				sp.setUrl(data.WeChatUrl);
				Bitmap bitmap = BitmapFactory.decodeResource(mContext.getResources(), R.drawable.kanjia_share_log);
				sp.setImageData(bitmap);
				sp.setShareType(4);
				Platform wechat = ShareSDK.getPlatform(Wechat.NAME);
				// If the WeChat client is not installed, only a toast is shown and nothing is
				// shared.
				if ( !wechat.isClientValid() ) {
					 ToastUtils.show(mContext, "请您先安装微信", true);
				} else {
					wechat.setPlatformActionListener(new PlatformActionListener() {
						@Override
						public void onError(Platform arg0, int arg1, Throwable arg2) {
							// Each share callback posts its toast through mHandler instead of
							// showing it from the callback's own thread.
							mHandler.post(new Runnable() {
								@Override
								public void run() {
									ToastUtils.show(mContext, "分享失败");
								} }); } 
						@Override
						public void onComplete(Platform arg0, int arg1,
								HashMap<String, Object> arg2) {
							mHandler.post(new Runnable() {
								@Override
								public void run() {
									ToastUtils.show(mContext, "分享成功");
								} }); }
						@Override
						public void onCancel(Platform arg0, int arg1) {
							mHandler.post(new Runnable() {
								@Override
								public void run() {
									ToastUtils.show(mContext, "取消分享");
								} }); } });
					wechat.share(sp);
					// Analytics events are only recorded when the share is actually started.
					MobclickAgent.onEvent(mContext, "order_detail_wechat_cut_price_click_event");
					TCAgent.onEvent(mContext, "order_detail_wechat_cut_price_click_event", "订单详情微信砍价点击");
				}
			}
		});
		 // Kept hidden until setViewData finds a non-empty WeChatUrl.
		 ivCutPrice.setVisibility(View.GONE);
	 }

	@Override
	protected void topNavBarRightClicked() {
		super.topNavBarRightClicked();

		MobclickAgent.onEvent(mContext, "order_info_kefu_click_event", DataMgr.getEventLabelMap());

		TCAgent.onEvent(mContext, "order_info_kefu_click_event", "订单详情的客服点击", DataMgr.getEventLabelMap());

		if (data != null){
			if (data.order_info != null) {
				if(StringUtils.isNotEmpty(data.order_info.Order_Code)) {
					String goods_id = data.order_info.Order_ID;
					String goods_name = "购物车订单详情";

					// 客服
					if (data.order_info.Order_Code.equals("WAITPAY") || data.order_info.Order_Code.equals("EXPIRED")
							|| data.order_info.Order_Code.equals("ABANDON") || data.order_info.Order_Code.equals("CANCEL")) {
                        KefuDialog dialog = new KefuDialog(mContext, 0,Xn_Kefu_Id,goods_id,goods_name);
                        dialog.show();

					} else {
                        KefuDialog dialog = new KefuDialog(mContext, 1,Xn_Kefu_Id,goods_id,goods_name);
                        dialog.show();
                    }
				}else{
                    KefuDialog dialog = new KefuDialog(mContext, 1,Xn_Kefu_Id);
                    dialog.show();

                }
			}else{
                KefuDialog dialog = new KefuDialog(mContext, 1,Xn_Kefu_Id);
                dialog.show();
            }
		}else{
            KefuDialog dialog = new KefuDialog(mContext, 1,Xn_Kefu_Id);
            dialog.show();

        }
	}

	/**
	 * Branches are tested in order: WAITPAY, then the closed states, then COMPLETE, then
	 * Is_Comment "0", then everything else. So a COMPLETE order with Is_Comment "0" shows the
	 * voucher button, not the comment button. Because this method runs again on every fetch, each
	 * branch sets the visibility of all four buttons so no state is left over from a previous
	 * status.
	 */
	private void setViewData() {
		if (data != null) {
			
			if(StringUtils.isNotEmpty(data.WeChatUrl)){
				ivCutPrice.setVisibility(View.VISIBLE);
			}else{
			    ivCutPrice.setVisibility(View.GONE);
			}
			
			// The adapter receives the whole bean and builds its rows from it.
			adapter.setDataList(data);
			adapter.notifyDataSetChanged();

			// From here on, order_info is assumed to be non-null.
			if (data.order_info.Order_Code.equals("WAITPAY")) {
				btnDelete.setVisibility(View.VISIBLE);
				btnCancel.setVisibility(View.GONE);
				btnBuyAgain.setVisibility(View.INVISIBLE);
				btnView.setText("去付款");
				btnView.setVisibility(View.VISIBLE);
				// setOnClickListener replaces any listener bound by an earlier call, so repeated
				// fetches do not stack handlers.
				btnView.setOnClickListener(new View.OnClickListener() {

					@Override
					public void onClick(View arg0) {
						// isFastDoubleClick filters rapid repeat taps so the payment dialog opens
						// once.
						if (!CommonUtils.isFastDoubleClick()) {
							paymentAction();
						}
					}
				});
				
			} else if (data.order_info.Order_Code.equals("CANCEL")
					|| data.order_info.Order_Code.equals("ABANDON")
					|| data.order_info.Order_Code.equals("EXPIRED")
					|| data.order_info.Order_Code.equals("ERROR")
					|| data.order_info.Order_Code.equals("REFUND")
					|| data.order_info.Order_Code.equals("CANCELING")) {
				btnDelete.setVisibility(View.VISIBLE);
				btnCancel.setVisibility(View.GONE);
				btnBuyAgain.setVisibility(View.INVISIBLE);
				btnView.setText("重新购买");
				btnView.setVisibility(View.VISIBLE);
				btnView.setOnClickListener(new View.OnClickListener() {

					@Override
					public void onClick(View arg0) {
						if (!CommonUtils.isFastDoubleClick()) {
							MobclickAgent.onEvent(mContext, "order_info_again_buy_click_event", DataMgr.getEventLabelMap());

							TCAgent.onEvent(mContext, "order_info_again_buy_click_event", "订单详情的重新购买点击", DataMgr.getEventLabelMap());

							Bundle b = new Bundle();
							// The first product stands in for the whole order when reopening the
							// product page.
							b.putString("Travel_ID", data.products.get(0).TravelID);
							b.putString("Top_Title", data.products.get(0).TravelTitle);
							UIHelper.startActivity(mContext, ProductDetailActivity.class, b);
						}
					}
				});
			} else if (data.order_info.Order_Code.equals("COMPLETE")) {
				btnDelete.setVisibility(View.VISIBLE);
				btnCancel.setVisibility(View.GONE);
				btnBuyAgain.setVisibility(View.VISIBLE);
				btnView.setVisibility(View.VISIBLE);
				btnView.setText("查看凭证");
				btnView.setOnClickListener(new View.OnClickListener() {

					@Override
					public void onClick(View arg0) {
						if (!CommonUtils.isFastDoubleClick()) {
							Bundle bundle = new Bundle();
							bundle.putString("Type_ID", data.order_info.Order_Type);
							bundle.putString("Order_ID", data.order_info.Order_ID);
							UIHelper.startActivity(mContext,
									CertInfoProductActivity.class, bundle);
						}
					}
				});
			
			} else if (data.order_info.Is_Comment.equals("0")) {
				btnDelete.setVisibility(View.VISIBLE);
				btnCancel.setVisibility(View.GONE);
				btnBuyAgain.setVisibility(View.INVISIBLE);
				btnView.setText("立即评价");
				btnView.setVisibility(View.VISIBLE);
				btnView.setOnClickListener(new View.OnClickListener() {

					@Override
					public void onClick(View arg0) {
						if (!CommonUtils.isFastDoubleClick()) {
							Bundle b = new Bundle();
							b.putString("typeid", data.order_info.Order_Type);
							b.putString("orderid", data.order_info.Order_ID);
							b.putString("travelid", data.products.get(0).TravelID);

							UIHelper.startActivity(mContext, ProductCommentActivity.class, b);
						}
					}
				});
			} else {
				// Orders still in progress: the cancel/modify button replaces delete.
				btnDelete.setVisibility(View.GONE);
				btnCancel.setVisibility(View.VISIBLE);
				// When has_cert is "1", the voucher button is offered even though the order is not
				// yet COMPLETE.
				if (data.has_cert.equals("1")) {
					btnBuyAgain.setVisibility(View.VISIBLE);
					btnView.setVisibility(View.VISIBLE);
					btnView.setText("查看凭证");
					btnView.setOnClickListener(new View.OnClickListener() {

						@Override
						public void onClick(View arg0) {
							if (!CommonUtils.isFastDoubleClick()) {
								Bundle bundle = new Bundle();
								bundle.putString("Type_ID", data.order_info.Order_Type);
								bundle.putString("Order_ID", data.order_info.Order_ID);
								UIHelper.startActivity(mContext,
										CertInfoProductActivity.class, bundle);
							}
						}
					});
				} else {
					btnBuyAgain.setVisibility(View.INVISIBLE);
					// Without a voucher, only WAITSEND orders can get the reminder button; every
					// other code hides btnView.
					if (data.order_info.Order_Code.equals("WAITSEND")) {
						// Only ReminderStatus "0", "1" or "2" shows the button. "0" gets the grey
						// filled style, while "1" and "2" get orange text on the selected-tag
						// background.
						if (data.Reminder != null && data.Reminder.ReminderStatus != null && (data.Reminder.ReminderStatus.equals("0") || data.Reminder.ReminderStatus.equals("1") || data.Reminder.ReminderStatus.equals("2"))) {
							btnView.setText("催单");
							if(data.Reminder.ReminderStatus.equals("0")){
							    btnView.setTextColor(getResources().getColor(R.color.white));
								btnView.setBackgroundResource(R.drawable.btn_shape_solid_d4d4d4);
							}else if(data.Reminder.ReminderStatus.equals("1") || data.Reminder.ReminderStatus.equals("2")){
								btnView.setTextColor(getResources().getColor(R.color.orange_red));
								btnView.setBackgroundResource(R.drawable.lib_tag_selected);
							}
							
							btnView.setVisibility(View.VISIBLE);
						}else{
							btnView.setVisibility(View.INVISIBLE);
						}
						
						// Bound even when the button is INVISIBLE; Android does not deliver clicks
						// to invisible views, so it only fires when one of the statuses above made
						// it visible.
						btnView.setOnClickListener(new View.OnClickListener() {

							@Override
							public void onClick(View arg0) {
								if (!CommonUtils.isFastDoubleClick()) {
									MobclickAgent.onEvent(mContext, "order_info_reminder_click_event", DataMgr.getEventLabelMap(data.products.get(0).TravelTitle));
									TCAgent.onEvent(mContext, "order_info_reminder_click_event", "订单详情催单点击", DataMgr.getEventLabelMap(data.products.get(0).TravelTitle));

									//api调用
									if (StringUtils.isNotEmpty(orderid)) setReminderData();
								}
							}
						});
					} else {
						btnView.setVisibility(View.INVISIBLE);
					}
				}
			}
			// Bound in every status, but the button is visible only in the COMPLETE and
			// has-voucher branches.
			btnBuyAgain.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View arg0) {
					if (!CommonUtils.isFastDoubleClick()) {
						MobclickAgent.onEvent(mContext, "order_info_again_buy_click_event", DataMgr.getEventLabelMap());
						TCAgent.onEvent(mContext, "order_info_again_buy_click_event", "订单详情的重新购买点击", DataMgr.getEventLabelMap());

						Bundle b = new Bundle();
						b.putString("Travel_ID", data.products.get(0).TravelID);
						b.putString("Top_Title", data.products.get(0).TravelTitle);
						UIHelper.startActivity(mContext,
								ProductDetailActivity.class, b);
					}
				}
			});
			
			// 删除操作
			btnDelete.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					MobclickAgent.onEvent(mContext, "order_info_delete_order_click_event", DataMgr.getEventLabelMap());
					TCAgent.onEvent(mContext, "order_info_delete_order_click_event", "订单详情的删除订单点击", DataMgr.getEventLabelMap());

					// deleteData runs only from the dialog's OK callback, which is assigned right
					// after show().
					DeleteDialog dialog = new DeleteDialog(mContext, "确定删除该订单?");
					dialog.show();
					dialog.okListener = new DeleteDialog.DeleteDialogListener() {
						@Override
						public void onOK() {
							deleteData();
						}
					};
				}
			});
			
			// 取消操作
			btnCancel.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					MobclickAgent.onEvent(mContext, "order_info_modify_cancel_order_click_event", DataMgr.getEventLabelMap());
					TCAgent.onEvent(mContext, "order_info_modify_cancel_order_click_event", "订单详情的修改取消订单点击", DataMgr.getEventLabelMap());

					// Each flag is enabled only by an exact "True" string. Extra-information
					// support is enabled when order_attachs has at least one entry.
					ModifyCancelDialog dialog= new ModifyCancelDialog(mContext, orderid, 0,data.products.get(0).TravelDate);
					boolean bEnableEdit = false;
					boolean bEnableCancel = false;
					boolean bHasAdditionalInfo = false;
					if(data.order_info.EnableEdit.equals("True"))bEnableEdit=true;
					if(data.order_info.EnableCancel.equals("True"))bEnableCancel=true;
					if(data.order_attachs.size()>0) bHasAdditionalInfo=true;
					dialog.setProductDialog(bEnableEdit,bEnableCancel,bHasAdditionalInfo);
					dialog.show();
				}
			});
		}
	}

	// 催单数据
	private void setReminderData() {
		// Sends the reminder request and reacts to the returned ReminderStatus. Statuses "0" and
		// "1" only toast the prompt content. Status "2" opens a ReminderDialog whose OK either
		// starts a chat or opens the dialer, depending on Kefu_info.Type.
		SetReminderApi api = new SetReminderApi();
		api.apiListener = new BaseApi.APIListener() {
			@Override
			public void onApiResponse(BaseApi request) {
				if (request.responseCode == 200 ) {
					if (request.contentCode == 0) {
						// This local data shadows the order field; it is the reminder response,
						// not the order.
						SetReminderBean data = (SetReminderBean) request.responseData;
						
						// isFinishing is checked so no toast or dialog is raised for an activity
						// that is closing.
						if (data != null && data.Reminder != null && !isFinishing()
                                && StringUtils.isNotEmpty(data.Reminder.ReminderStatus)) {
							if(data.Reminder.ReminderStatus.equals("0")) {
								if(data.Reminder.PromptMessage != null && data.Reminder.PromptMessage.Content!= null ){
								    ToastUtils.show(mContext, data.Reminder.PromptMessage.Content);
								}
							}else if(data.Reminder.ReminderStatus.equals("1")) {
								if(data.Reminder.PromptMessage != null && data.Reminder.PromptMessage.Content!= null){
								    ToastUtils.show(mContext, data.Reminder.PromptMessage.Content);
								}
							}else if(data.Reminder.ReminderStatus.equals("2") ) {
								// Name, number, title, content and remarks are all required before
								// the dialog opens; Type is checked only when OK is pressed.
								if(data.Reminder.PromptMessage != null && data.Reminder.PromptMessage.Title != null 
										&& data.Reminder.PromptMessage.Content!= null  && data.Reminder.PromptMessage.Remarks != null 
										&& data.Reminder.Kefu_info !=null && data.Reminder.Kefu_info.Number != null
										&& data.Reminder.Kefu_info.Name != null
										){
									final String number = data.Reminder.Kefu_info.Number;
									final String type = data.Reminder.Kefu_info.Type;
									
									ReminderDialog dialog = new ReminderDialog(mContext, data.Reminder.Kefu_info.Name, data.Reminder.PromptMessage.Content, data.Reminder.PromptMessage.Remarks);
									dialog.show();
									dialog.okListener = new ReminderDialog.OKDialogListener() {
										@Override
										public void onOK() {
											 // A missing number or type, or a type other than "0"
											 // or "1", makes OK do nothing.
											 if(StringUtils.isNotEmpty(number) && StringUtils.isNotEmpty(type)){
												 
												 if(type.equals("0")){//type:0聊天 1 打电话
													
													 // A non-zero result from startChat means the chat
													 // window failed to open; it is only logged.
													 int result = Ntalker.getInstance().startChat(mContext.getApplicationContext(), number, Consts.groupNameafter,null,null,null,ChatCustomActivity.class);
														if (result !=0){
															Log.e("startChat", "打开聊窗失败，错误码:" + result);
														}
												 }else if(type.equals("1")){
													 // ACTION_DIAL opens the dialer with the number
													 // filled in and leaves placing the call to the user.
													 Intent intent = new Intent(Intent.ACTION_DIAL, Uri.parse("tel:"+ number));
													 mContext.startActivity(intent);
												 }
												 
											 }
										}
									};
								}
							} 
						}
					}else {
						// A non-zero contentCode shows the server's content message; a non-200
						// HTTP code shows the response message.
						ToastUtils.show(mContext, request.contentMesage);
					}
				}else {
					ToastUtils.show(mContext, request.responseMessage);
				}
			}
		};
		// Concatenating with "" turns the user id into the String the request expects.
		api.sendRequest(LoginMgr.shareInstance().getUserId() + "", orderid);
	}
	
	/**
	 * 跳到支付窗口
	 */
	private void paymentAction() {
		
		// Opens the payment chooser. Type "1" goes to the WeChat pay screen with Serial_ID "0";
		// any other type starts Alipay, and its result callback opens the success or failure
		// screen.
		PaySelectDialog dialog = new PaySelectDialog(mContext);
		dialog.show();
		dialog.okListener = new PaySelectDialog.PaySelectDialogListener(){
			@Override
			public void onOK(String type) {
				if (type.equals("1")) {
					Bundle b = new Bundle();
					b.putString("Type_ID", data.order_info.Order_Type);
					b.putString("Order_ID", data.order_info.Order_ID);
					b.putString("Serial_ID", "0");
					UIHelper.startActivity(mContext, WXPayEntryActivity.class, b);
				} else {
					AlipayHelper alipay = new AlipayHelper();
					alipay.alipayListener = new AlipayHelper.AlipayResultListener(){
						@Override
						public void onSuccess() {
							Bundle b = new Bundle();
							b.putString("Order_ID", data.order_info.Order_ID);
							b.putString("Type_ID", data.order_info.Order_Type);
							UIHelper.startActivity(mContext,
									PaymentSuccessActivity.class, b);
						}

						@Override
						public void onFailure(String msg) {
							Bundle b = new Bundle();
							b.putString("Order_ID", data.order_info.Order_ID);
							b.putString("Type_ID", data.order_info.Order_Type);
							b.putString("Serial_ID", "0");
							UIHelper.startActivity(mContext,
									PaymentFailureActivity.class, b);
						}
					};
					// mContext is this activity, so the cast to BaseActivity holds.
					alipay.startPay(data.order_info.Order_ID, "0",(BaseActivity)mContext);
				}
			}
		};
	}

	// 订单数据
	private void fetchData() {
		// The waiting dialog is dismissed first in the response handler, whatever the outcome.
		this.showWaitingDialog(mContext);

		ShopCartOrderInfoApi api = new ShopCartOrderInfoApi();
		api.apiListener = new BaseApi.APIListener() {
			@Override
			public void onApiResponse(BaseApi request) {
				dismissWaitingDialog();
				if (request.responseCode == 200) {
					if (request.contentCode == 0) {
						OrderInfoBean bean = (OrderInfoBean) request.responseData;
						// A null bean leaves data and the current UI unchanged.
						if (bean != null) {
							data = bean;
							setViewData();
						}
					} else if(!isFinishing()){
						ConfirmDialog dialog = new ConfirmDialog(mContext, "您的订单数据没有查找到");
						dialog.show();
						dialog.okListener = new ConfirmDialog.ConfirmDialogListener() {
							@Override
							public void onOK() {
								finish();
							}
						};
					}
				} else if(!isFinishing()){
					ConfirmDialog dialog = new ConfirmDialog(mContext, request.responseMessage);
					dialog.show();
					dialog.okListener = new ConfirmDialog.ConfirmDialogListener() {
						@Override
						public void onOK() {
							finish();
						}
					};
				}
			}
		};
		api.sendRequest(LoginMgr.shareInstance().getUserId() + "", orderid);
	}

	/**
	 * Deletes the order and closes the screen on success. Unlike the other requests, success is
	 * judged by responseMessage equal to "Success", not by contentCode.
	 */
	private void deleteData() {
		this.showWaitingDialog(mContext);

		OrderDeleteApi api = new OrderDeleteApi();
		api.apiListener = new BaseApi.APIListener() {
			@Override
			public void onApiResponse(BaseApi request) {
				dismissWaitingDialog();

				if (request.responseCode == 200) {
					if ("Success".equals(request.responseMessage)) {
						ToastUtils.show(mContext, "订单删除成功");
						// The shared DataMgr.isRefreshTravel flag is raised before finish().
						DataMgr.isRefreshTravel = true;
						finish();
					} else {
						ToastUtils.show(mContext, request.contentMesage);
					}
				} else {
					ToastUtils.show(mContext, request.responseMessage);
				}
			}
		};
		api.sendRequest(LoginMgr.shareInstance().getUserId() + "", orderid);
	}

	//接受内部跳转
	@Override
	protected void onNewIntent(Intent intent) {
		// The new intent is stored so getIntent returns it. orderid itself is read only in
		// onCreate, so the next fetch still uses the id read there.
		super.onNewIntent(intent);
		setIntent(intent);
	}

}
