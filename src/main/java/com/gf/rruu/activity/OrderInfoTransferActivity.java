/*
 * Shows the detail page of one pickup/drop-off order and the actions allowed for its current
 * state. onCreate reads the order id from the intent extras and builds the views, and onStart
 * calls fetchData, so the order is reloaded each time the screen becomes visible again. A
 * successful response is stored in data, and setViewData then picks the button layout and click
 * targets from data.order_code and related flags. The click handlers for payment, delete,
 * cancel/modify, the voucher, reviews, sharing and customer service all read that same data field,
 * which stays null until the first successful fetch.
 */
package com.gf.rruu.activity;

import android.content.Context;
import android.content.Intent;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ListView;

import cn.sharesdk.framework.Platform;
import cn.sharesdk.framework.PlatformActionListener;
import cn.sharesdk.framework.ShareSDK;
import cn.sharesdk.wechat.friends.Wechat;

import com.gf.rruu.R;
import com.gf.rruu.adapter.OrderInfoTransferAdapter;
import com.gf.rruu.api.BaseApi;
import com.gf.rruu.api.OrderDeleteApi;
import com.gf.rruu.api.OrderInfoTransferApi;
import com.gf.rruu.bean.OrderInfoTransferBean;
import com.gf.rruu.common.UIHelper;
import com.gf.rruu.dialog.ConfirmDialog;
import com.gf.rruu.dialog.DeleteDialog;
import com.gf.rruu.dialog.KefuDialog;
import com.gf.rruu.dialog.ModifyCancelDialog;
import com.gf.rruu.dialog.PaySelectDialog;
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
 * 接送机订单详情
 */
public class OrderInfoTransferActivity extends BaseActivity {

	/**
	 * Always this activity; it is kept so the anonymous listeners below can pass it to dialogs,
	 * toasts and UIHelper.
	 */
	private Context mContext;
	/**
	 * Read once in onCreate from the "Order_ID" extra, or empty if there are no extras; fetchData,
	 * deleteData and the cancel dialog all use it.
	 */
	private String orderid;
	private ListView listview;
	private Button btnDelete, btnCancel, btnBuyAgain, btnView;
	private OrderInfoTransferAdapter adapter;
	/**
	 * Latest order detail from the server; null until fetchData succeeds, and replaced on every
	 * later successful fetch.
	 */
	private OrderInfoTransferBean data;
	private ImageView ivCutPrice;
	/**
	 * Set to an empty string in onCreate and never reassigned in this class; it is passed to every
	 * KefuDialog.
	 */
	private String Xn_Kefu_Id;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_order_info);
		if(getIntent() != null && getIntent().getExtras() != null){
			// getString with a default returns "" rather than null when the key is missing.
			orderid = getIntent().getExtras().getString("Order_ID", "");
		}else{
			orderid = "";
		}
		
		mContext = this;
		Xn_Kefu_Id = "";
		initTopBar("订单详情",R.drawable.kefu_v10);//1顶部名字，2顶部右边的图标
		initView();
		
		// Each event is reported to both Umeng and TalkingData under the same event id, a pattern
		// repeated across the class.
		MobclickAgent.onEvent(mContext, "order_info_view",DataMgr.getEventLabelMap());
		TCAgent.onEvent(mContext,"order_info_view","订单详情页面",DataMgr.getEventLabelMap());
	}

	@Override
	protected void onStart() {
		super.onStart();
		
		// Fetching here rather than in onCreate refreshes the status after returning from the
		// payment, voucher or review screens.
		fetchData();
	}

	@Override
	protected void topNavBarRightClicked() {
		super.topNavBarRightClicked();
		
		MobclickAgent.onEvent(mContext, "order_info_transfer_kefu_click_event",DataMgr.getEventLabelMap());
		TCAgent.onEvent(mContext,"order_info_transfer_kefu_click_event","接送机订单详情的客服点击",DataMgr.getEventLabelMap());
		
		// The dialog's second argument is 0 for WAITPAY, EXPIRED, ABANDON and CANCEL orders and 1
		// otherwise. If the data has not loaded, or its code or id is empty, the shorter
		// constructor is used without any goods details.
		if(data != null){
			if(StringUtils.isNotEmpty(data.order_code) && StringUtils.isNotEmpty(data.order_id)){
				String goods_id = data.order_id;
				String goods_name = "接送机订单详情";
				if(data.order_code.equals("WAITPAY") || data.order_code.equals("EXPIRED") || data.order_code.equals("ABANDON") || data.order_code.equals("CANCEL")){
					KefuDialog dialog = new KefuDialog(mContext, 0, Xn_Kefu_Id, goods_id, goods_name);
					dialog.show();
				}else{
					KefuDialog dialog = new KefuDialog(mContext, 1, Xn_Kefu_Id, goods_id, goods_name);
					dialog.show();
				}
			}else{
				KefuDialog dialog = new KefuDialog(mContext, 1, Xn_Kefu_Id);
				dialog.show();
			}
			
		}else{
			KefuDialog dialog = new KefuDialog(mContext, 1, Xn_Kefu_Id);
			dialog.show();
		}
	}
	
	private void initView() {
		listview = (ListView) findView(R.id.listview);
		btnDelete = (Button) findView(R.id.btnDelete);
		btnCancel = (Button) findView(R.id.btnCancel);
		btnBuyAgain = (Button) findView(R.id.btnBuyAgain);
		btnView = (Button) findView(R.id.btnView);
		
		adapter = new OrderInfoTransferAdapter(mContext);
		listview.setAdapter(adapter);
		
		ivCutPrice = (ImageView)findView(R.id.ivCutPrice);
		// The cut-price image stays GONE (see the end of initView) until setViewData finds a
		// non-empty WeChatUrl, so data is non-null whenever this handler runs.
		ivCutPrice.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View view) {
				// 分享砍价链接到微信
				ShareSDK.initSDK(mContext);
				Platform.ShareParams sp = new Platform.ShareParams();
				
				sp.setTitle("我刚在任游下完订单，准备游世界，快来帮我砍价！");
				sp.setText("朋友们，快来帮我砍价吧！砍完还能送您30元世界任游基金！");
				sp.setUrl(data.WeChatUrl);
				sp.setImageData(BitmapFactory.decodeResource(mContext.getResources(),
						R.drawable.kanjia_share_log));
				sp.setShareType(Platform.SHARE_WEBPAGE);
				// isClientValid is false when the WeChat app is not installed; in that case the
				// user only gets a toast and nothing is shared.
				Platform wechat = ShareSDK.getPlatform(Wechat.NAME);
				if(!wechat.isClientValid()){
					ToastUtils.show(mContext, "请您先安装微信", true);
				}else{
					wechat.setPlatformActionListener(new PlatformActionListener() {
						
						@Override
						public void onError(Platform platform, int action, Throwable throwable) {
							// ShareSDK callbacks are not guaranteed to arrive on the UI thread, so
							// each toast is posted through mHandler.
							mHandler.post(new Runnable() {
								
								@Override
								public void run() {
									ToastUtils.show(mContext, "分享失败");
								}
							});
						}
						
						@Override
						public void onComplete(Platform platform, int action, HashMap<String, Object> data) {
							mHandler.post(new Runnable() {
								
								@Override
								public void run() {
									ToastUtils.show(mContext, "分享成功");
								}
							});
						}
						
						@Override
						public void onCancel(Platform platform, int action) {
							mHandler.post(new Runnable() {
								
								@Override
								public void run() {
									ToastUtils.show(mContext, "取消分享");
								}
							});
						}
					});
					wechat.share(sp);
					
					MobclickAgent.onEvent(mContext, "order_detail_wechat_cut_price_click_event");
					TCAgent.onEvent(mContext, "order_detail_wechat_cut_price_click_event","订单详情微信砍价点击");
				}
			}
		});
		ivCutPrice.setVisibility(View.GONE);
	}
	
	/**
	 * Called only from fetchData after a non-null bean has been stored. Each call sets new
	 * listeners on the buttons, replacing those from any earlier fetch.
	 */
	private void setViewData() {
		if (data != null) {
			if(StringUtils.isNotEmpty(data.WeChatUrl)){
				ivCutPrice.setVisibility(View.VISIBLE);
			}else{
				ivCutPrice.setVisibility(View.GONE);
			}
			
			adapter.setDataList(data);
			adapter.notifyDataSetChanged();

			// The branches are checked in order: WAITPAY, then the closed states, then COMPLETE.
			// Any other code falls to the last branch, which chooses between review, voucher and
			// buy-again by is_comment and has_cert.
			if (data.order_code.equals("WAITPAY")) { // 等待支付
				btnDelete.setVisibility(View.VISIBLE);
				btnCancel.setVisibility(View.GONE);
				btnBuyAgain.setVisibility(View.INVISIBLE);
				btnView.setText("去付款");
				btnView.setVisibility(View.VISIBLE);
				btnView.setOnClickListener(new View.OnClickListener() {
					
					@Override
					public void onClick(View arg0) {
						// isFastDoubleClick guards each navigation so a quick second tap does not
						// open a screen twice.
						if(!CommonUtils.isFastDoubleClick()){
							paymentAction();
						}
					}
				});
			} else if (data.order_code.equals("CANCEL") || data.order_code.equals("ABANDON")|| data.order_code.equals("EXPIRED")|| data.order_code.equals("ERROR")|| data.order_code.equals("REFUND") || data.order_code.equals("CANCELING")) { // 已取消/停止服务
				btnDelete.setVisibility(View.VISIBLE);
				btnCancel.setVisibility(View.GONE);
				btnBuyAgain.setVisibility(View.INVISIBLE);
				btnView.setText("重新购买");
				// In the closed states the view button gets its text and listener but is hidden,
				// so only delete stays usable.
				btnView.setVisibility(View.INVISIBLE);
				btnView.setOnClickListener(new View.OnClickListener() {

					@Override
					public void onClick(View arg0) {
						if(!CommonUtils.isFastDoubleClick()){
							MobclickAgent.onEvent(mContext, "order_info_again_buy_click_event",DataMgr.getEventLabelMap());
							TCAgent.onEvent(mContext, "order_info_again_buy_click_event","订单详情的重新购买点击",DataMgr.getEventLabelMap());
							UIHelper.startActivity(mContext, TransferActivity.class);
						}
					}
				});
			} else if (data.order_code.equals("COMPLETE")) { // 已完成
				btnDelete.setVisibility(View.VISIBLE);
				btnCancel.setVisibility(View.GONE);
				btnBuyAgain.setVisibility(View.VISIBLE);
				btnView.setVisibility(View.VISIBLE);
				btnView.setText("查看凭证");
				btnView.setOnClickListener(new View.OnClickListener() {
					
					@Override
					public void onClick(View arg0) {
						if(!CommonUtils.isFastDoubleClick()){
							Bundle bundle = new Bundle();
							bundle.putString("Type_ID", data.order_type);
							bundle.putString("Order_ID", data.order_id);
							UIHelper.startActivity(mContext, CertInfoProductActivity.class, bundle);
						}
					}
				});
			} else {
				// For example, a status outside the codes above with is_comment "0" shows delete
				// plus a review button. With is_comment "1" and has_cert "1", it shows cancel plus
				// a voucher button.
				if(data.is_comment.equals("0")){ // 立即评价
					btnDelete.setVisibility(View.VISIBLE);
					btnCancel.setVisibility(View.GONE);
					btnBuyAgain.setVisibility(View.INVISIBLE);
					btnView.setText("立即评价");
					btnView.setVisibility(View.VISIBLE);
					btnView.setOnClickListener(new View.OnClickListener() {
						
						@Override
						public void onClick(View arg0) {
							if(!CommonUtils.isFastDoubleClick()){
								Bundle b = new Bundle();
								b.putString("typeid", data.order_type);
								b.putString("orderid", data.order_id);
								b.putString("travelid", "");
								// travelid is sent as an empty string for this order type.
								UIHelper.startActivity(mContext,ProductCommentActivity.class, b);
							}
						}
					});
				}else{
					// Here delete is hidden and cancel/modify is shown, the only branch where
					// btnCancel becomes visible.
					btnDelete.setVisibility(View.GONE);
					btnCancel.setVisibility(View.VISIBLE);
					if(data.has_cert.equals("1")){	// 查看凭证
						btnBuyAgain.setVisibility(View.VISIBLE);
						btnView.setVisibility(View.VISIBLE);
						btnView.setText("查看凭证");
						btnView.setOnClickListener(new View.OnClickListener() {
							
							@Override
							public void onClick(View arg0) {
								if(!CommonUtils.isFastDoubleClick()){
									Bundle bundle = new Bundle();
									bundle.putString("Type_ID", data.order_type);
									bundle.putString("Order_ID", data.order_id);
									UIHelper.startActivity(mContext, CertInfoProductActivity.class, bundle);
								}
							}
						});
					}else{
						btnBuyAgain.setVisibility(View.INVISIBLE);
						btnView.setText("再次购买");
						btnView.setVisibility(View.INVISIBLE);
						btnView.setOnClickListener(new View.OnClickListener() {
							
							@Override
							public void onClick(View arg0) {
								if(!CommonUtils.isFastDoubleClick()){
									MobclickAgent.onEvent(mContext, "order_info_again_buy_click_event",DataMgr.getEventLabelMap());
									TCAgent.onEvent(mContext, "order_info_again_buy_click_event","订单详情的重新购买点击",DataMgr.getEventLabelMap());
									UIHelper.startActivity(mContext, TransferActivity.class);
								}
							}
						});
					}
				}
			}
			// Whatever a branch above chose, the buy-again button ends up invisible. It still gets
			// a listener, which opens TransferActivity.
			btnBuyAgain.setVisibility(View.INVISIBLE);
			btnBuyAgain.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View arg0) {
					if(!CommonUtils.isFastDoubleClick()){
						MobclickAgent.onEvent(mContext, "order_info_again_buy_click_event",DataMgr.getEventLabelMap());
						TCAgent.onEvent(mContext, "order_info_again_buy_click_event","订单详情的重新购买点击",DataMgr.getEventLabelMap());
						UIHelper.startActivity(mContext, TransferActivity.class);
					}
				}
			});
			
			btnDelete.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					MobclickAgent.onEvent(mContext,"order_info_delete_order_click_event",DataMgr.getEventLabelMap());
					TCAgent.onEvent(mContext,"order_info_delete_order_click_event","订单详情的删除订单点击",DataMgr.getEventLabelMap());
					DeleteDialog dialog = new DeleteDialog(mContext, "确定删除该订单?");
					dialog.show();
					// The listener is set after show(); deleteData runs only when the user
					// confirms.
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
					MobclickAgent.onEvent(mContext,"order_info_modify_cancel_order_click_event",DataMgr.getEventLabelMap());
					TCAgent.onEvent(mContext,"order_info_modify_cancel_order_click_event","订单详情的修改取消订单点击",DataMgr.getEventLabelMap());
					// The third argument is 1 for this order type. Edit and cancel are enabled
					// only when the server strings equal "True" exactly (so "true" counts as
					// false), and the flight flag is true when flight_no is non-empty.
					ModifyCancelDialog dialog = new ModifyCancelDialog(mContext, orderid, 1);
					dialog.setTransferDialog(data.enable_edit.equals("True") ? true : false, data.enable_cancel.equals("True") ? true : false, data.flight_no.isEmpty() ? false : true);
					dialog.show();
				}
			});
		}
	}
	
	/**
	 * Reached only from the WAITPAY "去付款" button. The listener runs after the user picks a payment
	 * method in the dialog.
	 */
	private void paymentAction() {
		PaySelectDialog dialog = new PaySelectDialog(mContext);
		dialog.show();
		dialog.okListener = new PaySelectDialog.PaySelectDialogListener() {

			@Override
			public void onOK(String type) {
				// Type "1" hands off to WXPayEntryActivity with the order, its type and Serial_ID
				// "0". Any other type goes to Alipay in this activity.
				if (type.equals("1")) { // 微信支付
					Bundle b = new Bundle();
					b.putString("Type_ID", data.order_type);
					b.putString("Order_ID", data.order_id);
					b.putString("Serial_ID", "0");

					UIHelper.startActivity(mContext, WXPayEntryActivity.class, b);
				} else { // 支付宝支付
					AlipayHelper alipay = new AlipayHelper();
					alipay.alipayListener = new AlipayHelper.AlipayResultListener() {

						@Override
						public void onSuccess() {
							Bundle b = new Bundle();
							b.putString("Order_ID", data.order_id);
							b.putString("Type_ID", data.order_type);
							// On Alipay success the user goes to the success screen. On failure
							// the same ids plus Serial_ID "0" go to the failure screen.
							UIHelper.startActivity(mContext,PaymentSuccessActivity.class, b);
						}

						@Override
						public void onFailure(String msg) {
							Bundle b = new Bundle();
							b.putString("Order_ID", data.order_id);
							b.putString("Type_ID", data.order_type);
							b.putString("Serial_ID", "0");
							UIHelper.startActivity(mContext,PaymentFailureActivity.class, b);
						}
					};
					// The cast holds because mContext is this activity.
					alipay.startPay(data.order_id,"0", (BaseActivity) mContext);
				}
			}
		};
	}
	
	/**
	 * Shows a waiting dialog and sends the current user id and orderid; the response listener
	 * always dismisses the dialog first.
	 */
	private void fetchData() {
		showWaitingDialog(mContext);
		OrderInfoTransferApi api = new OrderInfoTransferApi();
		api.apiListener = new BaseApi.APIListener() {

			@Override
			public void onApiResponse(BaseApi api) {
				dismissWaitingDialog();

				// Views are updated only on HTTP 200 with contentCode 0 and a non-null bean. A
				// null bean in that case leaves the screen as it was.
				if (api.responseCode == 200) {
					if (api.contentCode == 0) {
						OrderInfoTransferBean bean = (OrderInfoTransferBean) api.responseData;

						if (bean != null) {
							data = bean;
							setViewData();
						}
					} else {
						// Skipped when the activity is already finishing, so no dialog is attached
						// to a closing window. Pressing OK closes the page.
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

		// Concatenating with "" turns the user id into the string the request takes.
		api.sendRequest(LoginMgr.shareInstance().getUserId() + "", orderid);
	}
	
	private void deleteData() {
		showWaitingDialog(mContext);
		OrderDeleteApi api = new OrderDeleteApi();
		api.apiListener = new BaseApi.APIListener() {

			@Override
			public void onApiResponse(BaseApi api) {
				dismissWaitingDialog();

				// Deletion counts as done only when responseMessage equals "Success" exactly. The
				// literal-first equals also copes with a null message.
				if (api.responseCode == 200) { //success
					if("Success".equals(api.responseMessage)){
						ToastUtils.show(mContext, "订单删除成功");
						// Sets the shared refresh flag in DataMgr before this page closes.
						DataMgr.isRefreshTravel = true;
						finish();
					}else{
						// Any other message on a 200 response shows contentMesage instead.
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
		// setIntent makes getIntent return the new intent, but orderid is read only in onCreate,
		// so onStart's next fetch still uses the original order id.
		setIntent(intent);
	}
}
