/*
 * Shows one order's details and the actions allowed for its current state. onCreate reads the
 * order id from the intent and builds the views. Each onStart reloads the order through
 * OrderInfoApi, stores it in the shared data field and calls setViewData. setViewData picks button
 * labels, visibility and click handlers from the order code, comment flag, certificate flag and
 * reminder status. The handlers lead to payment, buying again, certificates, comments, reminders,
 * delete or modify/cancel, and they read data directly, so they work from whichever order was
 * loaded last.
 */
package com.gf.rruu.activity;

import android.content.Context;
import android.content.Intent;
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
import com.gf.rruu.adapter.OrderInfoAdapter;
import com.gf.rruu.api.BaseApi;
import com.gf.rruu.api.OrderDeleteApi;
import com.gf.rruu.api.OrderInfoApi;
import com.gf.rruu.api.SetReminderApi;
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

public class OrderInfoActivity extends BaseActivity {
	/**
	 * Taken from the "Order_ID" extra, or empty when there are no extras, so it is never null; it
	 * is sent with the fetch, reminder and delete requests and passed to the modify/cancel dialog.
	 */
	private String orderid;
	private Context mContext;
	private ListView listview;
	private Button btnDelete, btnCancel, btnBuyAgain, btnView;
	private ImageView ivCutPrice;
	/**
	 * Null until a fetch returns a non-null bean, then replaced on each later successful fetch;
	 * the share icon and button handlers dereference it without checking.
	 */
	private OrderInfoBean data;
	private OrderInfoAdapter adapter;
	/**
	 * Set to empty in onCreate and never reassigned in this class; it is passed to every
	 * KefuDialog.
	 */
	private String Xn_Kefu_Id;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_order_info);

		// The default "" in getString keeps orderid non-null even when the key is absent from the
		// extras.
		if (getIntent() != null && getIntent().getExtras() != null)
			orderid = getIntent().getExtras().getString("Order_ID", "");
		else
			orderid = "";

		mContext = this;
		Xn_Kefu_Id = "";

		// The right-hand icon of the top bar is the customer service entry, handled in
		// topNavBarRightClicked.
		initTopBar("订单详情", R.drawable.kefu_v10);

		initView();

		// 统计第三方
		MobclickAgent.onEvent(mContext, "order_info_view",
				DataMgr.getEventLabelMap());
		TCAgent.onEvent(mContext, "order_info_view",
				"订单详情页面", DataMgr.getEventLabelMap());
	}

	@Override
	protected void onStart() {
		super.onStart();
		// Fetching in onStart rather than onCreate reloads the order each time the screen becomes
		// visible again, for example after returning from payment, comment or cancel screens, so
		// the buttons match the latest state.
		fetchData();
	}

	private void initView() {
		listview = (ListView) findView(R.id.listview);
		btnDelete = (Button) findView(R.id.btnDelete);
		btnCancel = (Button) findView(R.id.btnCancel);
		btnBuyAgain = (Button) findView(R.id.btnBuyAgain);
		btnView = (Button) findView(R.id.btnView);
		ivCutPrice = (ImageView) findView(R.id.ivCutPrice);

		adapter = new OrderInfoAdapter(mContext);
		listview.setAdapter(adapter);

		// The icon only becomes visible in setViewData when data.WeChatUrl is non-empty, which
		// means data has already been loaded by the time this handler can read it.
		ivCutPrice.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				ShareSDK.initSDK(mContext);

				Platform.ShareParams sp = new Platform.ShareParams();
				sp.setTitle("我刚在任游下完订单，准备游世界，快来帮我砍价！");
				sp.setText("朋友们，快来帮我砍价吧！砍完还能送您30元世界任游基金！");
				sp.setUrl(data.WeChatUrl);
				sp.setImageData(BitmapFactory.decodeResource(
						mContext.getResources(), R.drawable.kanjia_share_log));
				sp.setShareType(Platform.SHARE_WEBPAGE);  //分享为网页类型

				Platform wechat = ShareSDK.getPlatform(Wechat.NAME);
				// Without an installed WeChat client the user only gets a toast, and no share or
				// statistics event happens.
				if (!wechat.isClientValid()) {
					ToastUtils.show(mContext, "请您先安装微信", true);
				} else {
					wechat.setPlatformActionListener(new PlatformActionListener() {
						@Override
						public void onError(Platform arg0, int arg1,
								Throwable arg2) {
							// Each share callback posts its toast through mHandler, so the toast
							// runs on that handler's thread and not on the thread the SDK calls
							// back on.
							mHandler.post(new Runnable() {
								@Override
								public void run() {
									ToastUtils.show(mContext, "分享失败");
								}
							});
						}

						@Override
						public void onComplete(Platform arg0, int arg1,
								HashMap<String, Object> arg2) {
							mHandler.post(new Runnable() {
								@Override
								public void run() {
									ToastUtils.show(mContext, "分享成功");
								}
							});
						}

						@Override
						public void onCancel(Platform arg0, int arg1) {
							mHandler.post(new Runnable() {
								@Override
								public void run() {
									ToastUtils.show(mContext, "取消分享");
								}
							});
						}
					});
					// 执行图文分享
					wechat.share(sp);
					//统计
					MobclickAgent.onEvent(mContext,
							"order_detail_wechat_cut_price_click_event");
					TCAgent.onEvent(mContext,
							"order_detail_wechat_cut_price_click_event",
							"订单详情微信砍价点击");
				}
			}
		});

		// Stays hidden until a loaded order carries a share URL.
		ivCutPrice.setVisibility(View.GONE);
	}

	@Override
	protected void topNavBarRightClicked() {
		super.topNavBarRightClicked();

		//统计第三方
		MobclickAgent.onEvent(mContext, "order_info_kefu_click_event", DataMgr.getEventLabelMap());
		TCAgent.onEvent(mContext, "order_info_kefu_click_event", "订单详情的客服点击", DataMgr.getEventLabelMap());

		// Mode 0 with the order id and a fixed goods name is chosen for WAITPAY, EXPIRED, ABANDON
		// and CANCEL. Other codes use mode 1 with the same extras. When the order, its info, its
		// code or its id is missing, the short constructor is used with mode 1.
		if (data != null) {
			if (data.order_info != null) {
				if (StringUtils.isNotEmpty(data.order_info.Order_Code)
						&& StringUtils.isNotEmpty(data.order_info.Order_ID)) {
					String goods_id = data.order_info.Order_ID;
					String goods_name = "订单详情";
					if (data.order_info.Order_Code.equals("WAITPAY")
							|| data.order_info.Order_Code.equals("EXPIRED")
							|| data.order_info.Order_Code.equals("ABANDON")
							|| data.order_info.Order_Code.equals("CANCEL")) {
						KefuDialog dialog = new KefuDialog(mContext, 0,
								Xn_Kefu_Id, goods_id, goods_name);
						dialog.show();
					} else {
						KefuDialog dialog = new KefuDialog(mContext, 1,
								Xn_Kefu_Id, goods_id, goods_name);
						dialog.show();
					}
				} else {
					KefuDialog dialog = new KefuDialog(mContext, 1, Xn_Kefu_Id);
					dialog.show();
				}
			} else {
				KefuDialog dialog = new KefuDialog(mContext, 1, Xn_Kefu_Id);
				dialog.show();
			}
		} else {
			KefuDialog dialog = new KefuDialog(mContext, 1, Xn_Kefu_Id);
			dialog.show();
		}
	}

	/**
	 * Does nothing while data is null. For example, code "COMPLETE" shows delete, buy again and a
	 * certificate button. Any code not matched earlier falls to the last branch: an uncommented
	 * order ("0") gets a comment button, otherwise delete hides and cancel shows.
	 */
	private void setViewData() {
		if (data != null) {
			if (StringUtils.isNotEmpty(data.WeChatUrl)==true) {
				ivCutPrice.setVisibility(View.VISIBLE);
			} else {
				ivCutPrice.setVisibility(View.GONE);
			}

			// The adapter gets the whole bean, and the notify call makes the list redraw the new
			// rows.
			adapter.setDataList(data);
			adapter.notifyDataSetChanged();

			if (data.order_info.Order_Code.equals("WAITPAY")) {
				btnDelete.setVisibility(View.VISIBLE);
				btnCancel.setVisibility(View.GONE);
				// INVISIBLE rather than GONE keeps the button's space in the layout, so the other
				// buttons do not shift between states.
				btnBuyAgain.setVisibility(View.INVISIBLE);
				btnView.setText("去付款");
				btnView.setVisibility(View.VISIBLE);
				// setOnClickListener replaces the previous handler, so each reload leaves btnView
				// with only the handler for the current state.
				btnView.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View arg0) {
						if (CommonUtils.isFastDoubleClick()) {
							return;
						}
						paymentAction();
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
						if (CommonUtils.isFastDoubleClick()) {
							return;
						}

						//统计
						MobclickAgent.onEvent(mContext, "order_info_again_buy_click_event", DataMgr.getEventLabelMap());
						TCAgent.onEvent(mContext, "order_info_again_buy_click_event", "订单详情的重新购买点击", DataMgr.getEventLabelMap());

						Bundle b = new Bundle();
						// Only the first product is used, both for buying again and for the screen
						// title.
						b.putString("Travel_ID", data.products.get(0).TravelID);
						b.putString("Top_Title",
								data.products.get(0).TravelTitle);
						UIHelper.startActivity(mContext,
								ProductDetailActivity.class, b);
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
						if (CommonUtils.isFastDoubleClick()) {
							return;
						}
						Bundle bundle = new Bundle();
						bundle.putString("Type_ID",
								data.order_info.Order_Type);
						bundle.putString("Order_ID",
								data.order_info.Order_ID);
						UIHelper.startActivity(mContext,
								CertInfoProductActivity.class, bundle);
					}
				});
			} else {
				if (data.order_info.Is_Comment.equals("0")) {
					btnDelete.setVisibility(View.VISIBLE);
					btnCancel.setVisibility(View.GONE);
					btnBuyAgain.setVisibility(View.INVISIBLE);
					btnView.setText("立即评价");
					btnView.setVisibility(View.VISIBLE);
					btnView.setOnClickListener(new View.OnClickListener() {
						@Override
						public void onClick(View arg0) {
							if (CommonUtils.isFastDoubleClick()) {
								return;
							}
							Bundle b = new Bundle();
							b.putString("typeid",
									data.order_info.Order_Type);
							b.putString("orderid", data.order_info.Order_ID);
							b.putString("travelid",
									data.products.get(0).TravelID);
							UIHelper.startActivity(mContext,
									ProductCommentActivity.class, b);
						}
					});
				} else {
					btnDelete.setVisibility(View.GONE);
					btnCancel.setVisibility(View.VISIBLE);

					// A has_cert of "1" turns the main button into the certificate viewer and
					// shows buy again. Any other value hides buy again and leaves btnView for the
					// reminder case.
					if (data.has_cert.equals("1")) {
						btnBuyAgain.setVisibility(View.VISIBLE);
						btnView.setVisibility(View.VISIBLE);
						btnView.setText("查看凭证");
						btnView.setOnClickListener(new View.OnClickListener() {
							@Override
							public void onClick(View arg0) {
								if (CommonUtils.isFastDoubleClick()) {
									return;
								}
								Bundle bundle = new Bundle();
								bundle.putString("Type_ID",
										data.order_info.Order_Type);
								bundle.putString("Order_ID",
										data.order_info.Order_ID);
								UIHelper.startActivity(mContext,
										CertInfoProductActivity.class, bundle);
							}
						});
					} else {
						btnBuyAgain.setVisibility(View.INVISIBLE);

						if (data.order_info.Order_Code.equals("WAITSEND")) {
							// Only statuses "0", "1" and "2" show the reminder button. Status "0"
							// is drawn white on a grey shape, "1" and "2" orange-red on the
							// selected tag. Any other or missing status leaves the button
							// invisible.
							if (data.Reminder != null
									&& data.Reminder.ReminderStatus != null
									&& (data.Reminder.ReminderStatus
											.equals("0")
											|| data.Reminder.ReminderStatus
													.equals("1") || data.Reminder.ReminderStatus
											.equals("2"))) {
								btnView.setText("催单");
								if (data.Reminder.ReminderStatus.equals("0")) {
									btnView.setTextColor(getResources()
											.getColor(R.color.white));
									btnView.setBackgroundResource(R.drawable.btn_shape_solid_d4d4d4);
								} else if (data.Reminder.ReminderStatus
										.equals("1")
										|| data.Reminder.ReminderStatus
												.equals("2")) {
									btnView.setTextColor(getResources()
											.getColor(R.color.orange_red));
									btnView.setBackgroundResource(R.drawable.lib_tag_selected);
								}
								btnView.setVisibility(View.VISIBLE);
							} else {
								btnView.setVisibility(View.INVISIBLE);
							}

							// The handler is attached even when the button is invisible; an
							// invisible view receives no clicks, so it only acts once a later
							// reload shows the button.
							btnView.setOnClickListener(new View.OnClickListener() {
								@Override
								public void onClick(View arg0) {
									if (CommonUtils.isFastDoubleClick()) {
										return;
									}

									//统计
									MobclickAgent.onEvent(mContext, "order_info_reminder_click_event", DataMgr.getEventLabelMap(data.products.get(0).TravelTitle));
									TCAgent.onEvent(mContext, "order_info_reminder_click_event", "订单详情催单点击", DataMgr.getEventLabelMap(data.products.get(0).TravelTitle));

									// The reminder request is skipped when orderid is empty, but
									// the statistics events above are still sent.
									if (StringUtils.isNotEmpty(orderid)) {
										setReminderData();
									}
								}
							});
						} else {
							btnView.setVisibility(View.INVISIBLE);
						}
					}
				}
			}

			// Attached in every state, although the button is visible only for COMPLETE orders and
			// orders with a certificate.
			btnBuyAgain.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View arg0) {
					if (CommonUtils.isFastDoubleClick()) {
						return;
					}

					//统计
					MobclickAgent.onEvent(mContext, "order_info_again_buy_click_event", DataMgr.getEventLabelMap());
					TCAgent.onEvent(mContext, "order_info_again_buy_click_event", "订单详情的重新购买点击", DataMgr.getEventLabelMap());

					Bundle b = new Bundle();
					b.putString("Travel_ID", data.products.get(0).TravelID);
					b.putString("Top_Title", data.products.get(0).TravelTitle);
					UIHelper.startActivity(mContext,
							ProductDetailActivity.class, b);
				}
			});

			btnDelete.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					//统计
					MobclickAgent.onEvent(mContext, "order_info_delete_order_click_event", DataMgr.getEventLabelMap());
					TCAgent.onEvent(mContext, "order_info_delete_order_click_event", "订单详情的删除订单点击", DataMgr.getEventLabelMap());

					// The order is only deleted after the user confirms; okListener is assigned
					// after show() and is read when the dialog's OK is pressed.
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

			btnCancel.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					//统计
					MobclickAgent.onEvent(mContext, "order_info_modify_cancel_order_click_event", DataMgr.getEventLabelMap());
					TCAgent.onEvent(mContext, "order_info_modify_cancel_order_click_event", "订单详情的修改取消订单点击", DataMgr.getEventLabelMap());

					// The dialog gets the order id, a fixed 0 and the first product's travel date.
					ModifyCancelDialog dialog = new ModifyCancelDialog(mContext,
							orderid, 0,
							data.products.get(0).TravelDate);

					boolean enable_edit = false;
					boolean enable_cancel = false;
					boolean has_additioninfo = false;
					// Only the exact string "True" enables an option, so "true" or an empty value
					// leaves it disabled.
					if (data.order_info.EnableEdit.equals("True"))
						enable_edit = true;
					else
						enable_edit = false;

					if (data.order_info.EnableCancel.equals("True"))
						enable_cancel = true;
					else
						enable_cancel = false;

					// Any attachment on the order enables the additional-information option.
					if (data.order_attachs.size() > 0)
						has_additioninfo = true;
					else
						has_additioninfo = false;

					dialog.setProductDialog(enable_edit, enable_cancel,
							has_additioninfo);
					dialog.show();
				}
			});
		}
	}

	/**
	 * Sends a reminder for this order. The result only requires HTTP 200 and contentCode 0, and
	 * the local data here is the reply, not the order field. Statuses "0" and "1" just toast the
	 * prompt content. Status "2" opens a dialog whose OK contacts customer service. The order is
	 * not fetched again here, so the button keeps its look until the next onStart.
	 */
	private void setReminderData() {
		SetReminderApi api = new SetReminderApi();
		api.apiListener = new BaseApi.APIListener() {
			@Override
			public void onApiResponse(BaseApi api) {
				if (api.responseCode == 200) {
					if (api.contentCode == 0) {

						SetReminderBean data = (SetReminderBean) api.responseData;
						if (data != null && data.Reminder != null && !isFinishing()) {

							if (StringUtils.isNotEmpty(
									data.Reminder.ReminderStatus)) {
								if (data.Reminder.ReminderStatus.equals("0")) {
									if (data.Reminder.PromptMessage != null
											&& data.Reminder.PromptMessage.Content != null) {
										ToastUtils.show(mContext,
												data.Reminder.PromptMessage.Content);
									}
								} else if (data.Reminder.ReminderStatus
										.equals("1")) {
									if (data.Reminder.PromptMessage != null
											&& data.Reminder.PromptMessage.Content != null) {
										ToastUtils.show(mContext,
												data.Reminder.PromptMessage.Content);
									}
								} else if (data.Reminder.ReminderStatus
										.equals("2")) {
									// 弹出提示框，确认后联系客服
									if (data.Reminder.PromptMessage != null
											&& data.Reminder.PromptMessage.Title != null
											&& data.Reminder.PromptMessage.Content != null
											&& data.Reminder.PromptMessage.Remarks != null
											&& data.Reminder.Kefu_info != null
											&& data.Reminder.Kefu_info.Number != null
											&& data.Reminder.Kefu_info.Name != null) {

										// Copied into finals so the dialog's OK handler can use
										// them after this callback returns.
										final String number = data.Reminder.Kefu_info.Number;
										final String type = data.Reminder.Kefu_info.Type;

										ReminderDialog dialog = new ReminderDialog(
												mContext,
												data.Reminder.Kefu_info.Name,
												data.Reminder.PromptMessage.Content,
												data.Reminder.PromptMessage.Remarks);
										dialog.show();
										dialog.okListener = new ReminderDialog.OKDialogListener() {
											@Override
											public void onOK() {
												if (StringUtils.isNotEmpty(
														number) && StringUtils.isNotEmpty(
														type)) {
													// 0: 在线客服聊天，1: 拨打电话
													if (type.equals("0")) {
														int i = Ntalker
																.getInstance()
																.startChat(
																		mContext
																				.getApplicationContext(),
																		number,
																		Consts.groupNameafter,
																		null,
																		null,
																		null,
																		ChatCustomActivity.class);
														// A non-zero return from startChat means the chat
														// window did not open, and it is only logged.
														if (i != 0) {
															Log.e("startChat",
																	"打开聊窗失败，错误码:" + i);
														}
													} else if (type.equals("1")) {
														Intent intent = new Intent(
																Intent.ACTION_DIAL,
																Uri.parse("tel:"
																		+ number));
														mContext.startActivity(intent);
													}
												}

											}
										};
									}
								}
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
		// Concatenating "" turns the user id into the String the request takes.
		api.sendRequest(LoginMgr.shareInstance().getUserId() + "", orderid);
	}

	/**
	 * 付款
	 */
	private void paymentAction() {
		// Pay type "1" goes to the WeChat payment screen, and any other type to Alipay. Both pass
		// the order's type, its id and a serial id of "0". The Alipay success and failure
		// callbacks open the matching result screen with the same order id and type.
		PaySelectDialog dialog = new PaySelectDialog(mContext);
		dialog.show();
		dialog.okListener = new PaySelectDialog.PaySelectDialogListener() {
			@Override
			public void onOK(String type) {
				if (type.equals("1")) {
					// 微信支付
					Bundle b = new Bundle();
					b.putString("Type_ID", data.order_info.Order_Type);
					b.putString("Order_ID", data.order_info.Order_ID);
					b.putString("Serial_ID", "0");
					UIHelper.startActivity(mContext,
							WXPayEntryActivity.class, b);
				} else {
					AlipayHelper alipay = new AlipayHelper();
					alipay.alipayListener = new AlipayHelper.AlipayResultListener() {
						@Override
						public void onSuccess() {
							Bundle b = new Bundle();
							b.putString("Order_ID",
									data.order_info.Order_ID);
							b.putString("Type_ID", data.order_info.Order_Type);
							UIHelper.startActivity(mContext,
									PaymentSuccessActivity.class, b);
						}

						@Override
						public void onFailure(String msg) {
							Bundle b = new Bundle();
							b.putString("Order_ID",
									data.order_info.Order_ID);
							b.putString("Type_ID", data.order_info.Order_Type);
							b.putString("Serial_ID", "0");
							UIHelper.startActivity(mContext,
									PaymentFailureActivity.class, b);
						}
					};
					// The cast works because mContext is this activity.
					alipay.startPay(data.order_info.Order_ID, "0",
							(BaseActivity) mContext);
				}
			}
		};
	}

	private void fetchData() {
		// The waiting dialog is shown before the request and dismissed first in the callback,
		// whatever the outcome.
		showWaitingDialog(mContext);

		OrderInfoApi api = new OrderInfoApi();
		api.apiListener = new BaseApi.APIListener() {
			@Override
			public void onApiResponse(BaseApi api) {
				dismissWaitingDialog();

				if (api.responseCode == 200) {
					if (api.contentCode == 0) {
						OrderInfoBean bean = (OrderInfoBean) api.responseData;
						// A successful reply with a null bean leaves data and the views as they
						// were.
						if (bean != null) {
							data = bean;
							setViewData();
						}
					} else {
						// A non-zero content code is treated as the order not being found, and
						// confirming closes the screen. isFinishing guards against showing a
						// dialog on an activity that is already closing.
						if (!isFinishing()) {
							ConfirmDialog dialog = new ConfirmDialog(mContext,
									"您的订单数据没有查找到");
							dialog.show();
							dialog.okListener = new ConfirmDialog.ConfirmDialogListener() {
								@Override
								public void onOK() {
									finish();
								}
							};
						}
					}
				} else {
					// An HTTP failure shows the server's response message, and confirming it also
					// finishes the activity.
					if (!isFinishing()) {
						ConfirmDialog dialog = new ConfirmDialog(mContext,
								api.responseMessage);
						dialog.show();
						dialog.okListener = new ConfirmDialog.ConfirmDialogListener() {
							@Override
							public void onOK() {
								finish();
							}
						};
					}
				}
			}
		};
		api.sendRequest(LoginMgr.shareInstance().getUserId() + "", orderid);
	}

	private void deleteData() {
		showWaitingDialog(mContext);

		OrderDeleteApi api = new OrderDeleteApi();
		api.apiListener = new BaseApi.APIListener() {
			@Override
			public void onApiResponse(BaseApi api) {
				dismissWaitingDialog();

				if (api.responseCode == 200) {
					// Success here is judged by responseMessage equal to "Success", not by
					// contentCode as in the other requests.
					if ("Success".equals(api.responseMessage)) {
						ToastUtils.show(mContext, "订单删除成功");
						// The shared DataMgr.isRefreshTravel flag is set before the screen closes.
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
		api.sendRequest(LoginMgr.shareInstance().getUserId() + "", orderid);
	}

	@Override
	protected void onNewIntent(Intent intent) {
		super.onNewIntent(intent);
		// Only replaces what getIntent returns; orderid is read in onCreate alone, so the next
		// onStart still fetches the same order.
		setIntent(intent);

	}
}
