/*
 * A custom LinearLayout that acts as the personal "my" page. After inflation it looks up its child
 * views, registers itself as their click listener, and refreshes its contents. Each refresh shows
 * either the user's name and avatar or a login button, and, when the network is available, sends
 * three asynchronous requests: center counts, messages and shopping-cart count. Their callbacks
 * fill myCenterBean and the shared MessageMgr lists, then update the count badges. Clicks are
 * routed by view id to activities or a dialog; several are gated on login status, and most are
 * reported to two analytics SDKs.
 */
package com.gf.rruu.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.gf.rruu.R;
import com.gf.rruu.activity.AllOrderActivity;
import com.gf.rruu.activity.LoginActivity;
import com.gf.rruu.activity.MessageCenterActivity;
import com.gf.rruu.activity.MoreActivity;
import com.gf.rruu.activity.MyBrowseRecordActivity;
import com.gf.rruu.activity.MyCertificateActivity;
import com.gf.rruu.activity.MyCouponActivity;
import com.gf.rruu.activity.MyFavoriteActivity;
import com.gf.rruu.activity.MyTravelFundActivity;
import com.gf.rruu.activity.PublicWebViewActivity;
import com.gf.rruu.activity.ShopCarListActivity;
import com.gf.rruu.api.BaseApi;
import com.gf.rruu.api.GetShopCarCountApi;
import com.gf.rruu.api.MyApi;
import com.gf.rruu.api.MyMessageApi;
import com.gf.rruu.bean.MyCenterBean;
import com.gf.rruu.bean.MyMessageBean;
import com.gf.rruu.bean.UserInfoBean;
import com.gf.rruu.common.Cast;
import com.gf.rruu.common.UIHelper;
import com.gf.rruu.dialog.OutPhoneSettingDialog;
import com.gf.rruu.mgr.DataMgr;
import com.gf.rruu.mgr.LoginMgr;
import com.gf.rruu.mgr.MessageMgr;
import com.gf.rruu.utils.CommonUtils;
import com.gf.rruu.utils.StringUtils;
import com.gf.rruu.utils.ToastUtils;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.listener.ImageLoadingListener;
import com.tendcloud.tenddata.TCAgent;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.List;

/**
 * 功 能:我的
 */
public class MainMyView extends LinearLayout implements View.OnClickListener {

	private LinearLayout llAllOrder;// 全部订单
	private LinearLayout llMyCertificate;// 我的凭证
	private LinearLayout llFavorite;// 我的收藏
	private LinearLayout llViewRecord;// 浏览记录
	private LinearLayout llTravelFund;// 我的旅游基金
	private LinearLayout llCoupon;// 优惠券
	private ImageView ivMessage;// 信息
	private ImageView ivMore;// 更多
	private ImageView ivUserHead;// 用户头像
	private TextView tvUserName;// 用户名
	private TextView btnLogin;// 立即登录
	private TextView tvCount;// 消息数量
	/**
	 * Copied from DataMgr each time the view becomes visible, and handed unchanged to the message
	 * center on click.
	 */
	private String msgcontent = "";// 消息提示内容
	private int messagecount = 0;// 消息数量
	private RelativeLayout rlWillPayment;// 待付款
	private RelativeLayout rlWillConfirm;// 待收凭证
	private RelativeLayout rlWillEvaluate;// 待收评价
	private TextView tvWillPayCount;// 待付款数量
	private TextView tvWillConfirmCount;// 待收凭证数量
	private TextView tvWillEvaluateCount;// 待收评价数量
	private TextView tvOrderCount;// 全部订单数量
	private TextView tvCertificateCount;// 我的凭证数量
	private LinearLayout llDistnationPhone;// 境外联系电话
	private LinearLayout llInvitationGift;// 邀请有奖
	private TextView tvMyInvitation;// 按钮上的描述TextView;
	private LinearLayout llMyShopCar;// 我的购物车
	private TextView tvShopCarCount;// 我的购物车数量

	/**
	 * Set back to false at the start of every checkLoginStatus call and raised by
	 * setMessageDataView when an unread order or travel message exists. It controls whether the
	 * tvCount badge is shown.
	 */
	private boolean isShow = false;// 显示数字的明暗

	/**
	 * Stays null until a successful MyApi response arrives. It is reset to null when the user id
	 * is 0. Both onClick and setDataView read it, so a click before any response takes the null
	 * branches.
	 */
	private MyCenterBean myCenterBean;

	public MainMyView(Context context) {
		super(context);
	}

	public MainMyView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public MainMyView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}

	@Override
	protected void onFinishInflate() {
		super.onFinishInflate();
		// In a layout-editor preview this returns early, so no view lookup, login check or network
		// request runs there.
		if (isInEditMode())
			return;

		// 在此函数中，布局内的View对象已经创建完成。可以通过layout.xml中定义的ID来获取到View对象
		initView();

		// 检查登录状态
		checkLoginStatus();
	}

	/**
	 * 初始化界面控件
	 */
	private void initView() {
		// Every id must exist in the inflated layout: a missing id yields null, and the
		// setOnClickListener call below would then throw NullPointerException.
		llAllOrder = findView(R.id.llAllOrder);
		llMyCertificate = findView(R.id.llMyCertificate);
		llFavorite = findView(R.id.llFavorite);
		llViewRecord = findView(R.id.llViewRecord);
		llTravelFund = findView(R.id.llTravelFund);
		llCoupon = findView(R.id.llCoupon);
		llDistnationPhone = findView(R.id.llDistnationPhone);
		llInvitationGift = findView(R.id.llInvitationGift);
		ivMessage = findView(R.id.ivMessage);
		ivMore = findView(R.id.ivMore);
		ivUserHead = findView(R.id.ivUserHead);
		tvUserName = findView(R.id.tvUserName);
		btnLogin = findView(R.id.btnLogin);
		tvCount = findView(R.id.tvCount);
		rlWillPayment = findView(R.id.rlWillPayment);
		rlWillConfirm = findView(R.id.rlWillConfirm);
		rlWillEvaluate = findView(R.id.rlWillEvaluate);
		tvWillPayCount = findView(R.id.tvWillPayCount);
		tvWillConfirmCount = findView(R.id.tvWillConfirmCount);
		tvWillEvaluateCount = findView(R.id.tvWillEvaluateCount);
		tvOrderCount = findView(R.id.tvOrderCount);
		tvCertificateCount = findView(R.id.tvCertificateCount);
		llMyShopCar = findView(R.id.llMyShopCar);
		tvShopCarCount = findView(R.id.tvShopCarCount);
		tvMyInvitation = findView(R.id.tvMyInvitation);

		// Every registered view reports to this class's onClick, which tells them apart by id. A
		// view added here needs a matching branch there.
		llAllOrder.setOnClickListener(this);
		llMyCertificate.setOnClickListener(this);
		llFavorite.setOnClickListener(this);
		llViewRecord.setOnClickListener(this);
		llTravelFund.setOnClickListener(this);
		llCoupon.setOnClickListener(this);
		llDistnationPhone.setOnClickListener(this);
		llInvitationGift.setOnClickListener(this);
		ivMessage.setOnClickListener(this);
		ivMore.setOnClickListener(this);
		btnLogin.setOnClickListener(this);
		rlWillPayment.setOnClickListener(this);
		rlWillConfirm.setOnClickListener(this);
		rlWillEvaluate.setOnClickListener(this);
		llMyShopCar.setOnClickListener(this);
	}

	/**
	 * The return type is inferred from the field being assigned, so each field's declared type
	 * must fit the view that the layout holds for that id.
	 */
	private <T> T findView(int id) {
		return Cast.cast(findViewById(id));
	}

	/**
	 * Branches are tested in order against each field's id, and the first match wins. A view with
	 * no matching branch is silently ignored.
	 */
	@Override
	public void onClick(View v) {
		// 防止两次点击连接
		if (CommonUtils.isFastDoubleClick())
			return;

		if (v.getId() == llAllOrder.getId()) {// 全部订单
			
			// The same event id and DataMgr label map go to both analytics SDKs, so the two
			// reports stay comparable.
			MobclickAgent.onEvent(getContext(), "my_all_order_click_event", DataMgr.getEventLabelMap());
			
			TCAgent.onEvent(getContext(), "my_all_order_click_event", "我的全部订单点击", DataMgr.getEventLabelMap());
			
			// AllOrderActivity receives filter "0" plus an option code. The four order entries
			// below differ only in that code: 0 all, 1 unpaid, 2 awaiting voucher, 3 awaiting
			// review.
			Bundle bundle = new Bundle();
			bundle.putString("filter", "0");// =1按时间段 =0全部订单
			bundle.putString("option", "0");// 0为全部
			UIHelper.startActivity(getContext(), AllOrderActivity.class, bundle);
		} else if (v.getId() == llMyCertificate.getId()) {// 我的凭证
			UIHelper.startActivity(getContext(), MyCertificateActivity.class);
		} else if (v.getId() == llFavorite.getId()) {// 我的收藏
			UIHelper.startActivity(getContext(), MyFavoriteActivity.class);
		} else if (v.getId() == llViewRecord.getId()) {// 浏览记录
			UIHelper.startActivity(getContext(), MyBrowseRecordActivity.class);
		} else if (v.getId() == llTravelFund.getId()) {// 我的旅游基金
			// When logged out, this entry opens the login page instead of the fund page.
			if (!LoginMgr.shareInstance().getLoginStatus()) {// 还未登录
				UIHelper.startActivity(getContext(), LoginActivity.class);
			} else {
				UIHelper.startActivity(getContext(), MyTravelFundActivity.class);
			}
		} else if (v.getId() == llCoupon.getId()) {
			if (!LoginMgr.shareInstance().getLoginStatus()) {// 还未登录
				// 优惠券的登陆
				MobclickAgent.onEvent(getContext(), "my_login_click_event", DataMgr.getEventLabelMap());
				
				TCAgent.onEvent(getContext(), "my_login_click_event", "我的立即登录点击", DataMgr.getEventLabelMap());
				
				UIHelper.startActivity(getContext(), LoginActivity.class);
			} else {
				// The phone-binding flag is copied into DataMgr before the coupon page opens. If
				// myCenterBean has not loaded yet, the page opens anyway and DataMgr keeps
				// whatever value it held before.
				if (myCenterBean != null && myCenterBean.usercount != null) {
					// 保存手机号是否绑定的状态
					DataMgr.Bind_Phone = myCenterBean.usercount.Bind_Phone;
					// 跳转到优惠券页面
					UIHelper.startActivity(getContext(), MyCouponActivity.class);
				}else {
					UIHelper.startActivity(getContext(), MyCouponActivity.class);
				}
			}
		} else if (v.getId() == llDistnationPhone.getId()) {// 境外联系电话
			if (!LoginMgr.shareInstance().getLoginStatus()) {
				UIHelper.startActivity(getContext(), LoginActivity.class);
			} else {
				// 我的境外联系电话
				
				MobclickAgent.onEvent(getContext(), "my_distnation_phone_click_event", DataMgr.getEventLabelMap());
				
				TCAgent.onEvent(getContext(), "my_distnation_phone_click_event", "我的境外联系电话点击", DataMgr.getEventLabelMap());
				
				// A new dialog is built on every click. It shows only for logged-in users, after
				// both analytics events are sent.
				OutPhoneSettingDialog dialog = new OutPhoneSettingDialog(getContext());
				dialog.show();
			}
		} else if (v.getId() == llInvitationGift.getId()) {// 邀请有奖
			if (!LoginMgr.shareInstance().getLoginStatus()) {
				UIHelper.startActivity(getContext(), LoginActivity.class);
			} else {
				// 我的页－邀请有奖按钮点击
				DataMgr.recordData("my_invitation_gift_click_event", "我的页－邀请有奖按钮点击");
				// myCenterBean的对象不为null 并且邀请有奖的url不为null
				// 跳转到h5界面
				if (myCenterBean != null && myCenterBean.usercount != null
						&& StringUtils.isNotEmpty(myCenterBean.usercount.invite_url)) {
					// The event is recorded before this check. So when invite_url is empty the
					// click records the event but opens nothing. setDataView normally hides the
					// row in that case.
					Bundle bundle = new Bundle();
					bundle.putString("title", myCenterBean.usercount.invite_title);
					bundle.putString("url", myCenterBean.usercount.invite_url);
					UIHelper.startActivity(getContext(), PublicWebViewActivity.class, bundle);
				}
			}
		} else if (v.getId() == ivMessage.getId()) {// 消息
			// These values were captured at the last visibility change, not at click time.
			Bundle bundle = new Bundle();
			bundle.putString("msgcontent", msgcontent);
			bundle.putInt("messagecount", messagecount);
			UIHelper.startActivity(getContext(), MessageCenterActivity.class, bundle);
		} else if (v.getId() == ivMore.getId()) {// 更多
			UIHelper.startActivity(getContext(), MoreActivity.class);
		} else if (v.getId() == btnLogin.getId()) {// 立即登录
			UIHelper.startActivity(getContext(), LoginActivity.class);
		} else if (v.getId() == rlWillPayment.getId()) {// 待付款
			MobclickAgent.onEvent(getContext(), "my_will_payment_click_event", DataMgr.getEventLabelMap());
			
			TCAgent.onEvent(getContext(), "my_will_payment_click_event", "我的待付款点击", DataMgr.getEventLabelMap());
			
			Bundle bundle = new Bundle();
			bundle.putString("filter", "0");// =1按时间段 =0全部订单
			bundle.putString("option", "1");// 1待付款
			UIHelper.startActivity(getContext(), AllOrderActivity.class, bundle);
		} else if (v.getId() == rlWillConfirm.getId()) {// 待收凭证
			MobclickAgent.onEvent(getContext(), "my_will_credentials_click_event", DataMgr.getEventLabelMap());
			
			TCAgent.onEvent(getContext(), "my_will_credentials_click_event", "我的待收凭证点击", DataMgr.getEventLabelMap());
			
			Bundle bundle = new Bundle();
			bundle.putString("filter", "0");// =1按时间段 =0全部订单
			bundle.putString("option", "2");// 2待收凭证
			UIHelper.startActivity(getContext(), AllOrderActivity.class, bundle);
		} else if (v.getId() == rlWillEvaluate.getId()) {// 待收评价
			MobclickAgent.onEvent(getContext(), "my_will_evaluate_click_event", DataMgr.getEventLabelMap());
			
			TCAgent.onEvent(getContext(), "my_will_evaluate_click_event", "我的待收评价点击", DataMgr.getEventLabelMap());
			
			Bundle bundle = new Bundle();
			bundle.putString("filter", "0");// =1按时间段 =0全部订单
			bundle.putString("option", "3");// 3待收评价
			UIHelper.startActivity(getContext(), AllOrderActivity.class, bundle);
		} else if (v.getId() == llMyShopCar.getId()) {// 我的购物车
			// The analytics events below fire after navigation in both branches, whether the cart
			// or the login page was opened.
			if (LoginMgr.shareInstance().getLoginStatus()) {
				Bundle b = new Bundle();
				b.putInt("kFromTypeToShopCar", 3);
				b.putString("kKefuID", DataMgr.XiaoNeng_ID);
				UIHelper.startActivity(getContext(), ShopCarListActivity.class, b);
			} else {
				Bundle b = new Bundle();
				// The existing remark marks this login as started from the "my" page. The plain
				// login button above passes no such extra.
				b.putInt("Login_for_type", 1);//标示从我的界面进入登录界面
				UIHelper.startActivity(getContext(), LoginActivity.class,b);
			}
			
			// 添加友盟+talkingdata事件统计
			MobclickAgent.onEvent(getContext(), "my_show_shop_car_click", DataMgr.getEventLabelMap());
			
			TCAgent.onEvent(getContext(), "my_show_shop_car_click", "我的页购物车入口点击", DataMgr.getEventLabelMap());
		}
	}

	/**
	 * Each time the view becomes visible, the message fields are re-read, the message badge is
	 * hidden, and the full refresh runs again, including network requests. setMessageDataView
	 * re-shows the badge only if an unread message is found.
	 */
	@Override
	protected void onVisibilityChanged(View changedView, int visibility) {
		super.onVisibilityChanged(changedView, visibility);
		if (visibility == View.VISIBLE) {// 可见
			msgcontent = DataMgr.msgcontent;
			messagecount = DataMgr.messagecount;
			tvCount.setVisibility(View.GONE);
			checkLoginStatus();
		}
	}

	/**
	 * The response data is cast to Integer. A count of 3 sets the badge text to "3" and shows it;
	 * 0 or less hides it. On a failed response the badge keeps its previous state.
	 */
	private void getShopCarCount() {
		GetShopCarCountApi api = new GetShopCarCountApi();
		api.apiListener = new BaseApi.APIListener() {
			@Override
			public void onApiResponse(BaseApi baseApi) {
				if (baseApi.responseCode == 200 && baseApi.contentCode == 0) {
					int count = (Integer) baseApi.responseData;
					if (count > 0) {
						tvShopCarCount.setText(count + "");
						tvShopCarCount.setVisibility(View.VISIBLE);
					} else {
						tvShopCarCount.setVisibility(View.GONE);	
					}
				}
			}
		};
		api.sendRequest();
	}

	/**
	 * Visibility of avatar, name and login button follows LoginMgr's login status. When logged in
	 * but getUserInfo returns null, the name keeps its previous text.
	 */
	private void checkLoginStatus() {
		if (LoginMgr.shareInstance().getLoginStatus()) {// 登陆
			ivUserHead.setVisibility(View.VISIBLE);
			tvUserName.setVisibility(View.VISIBLE);
			btnLogin.setVisibility(View.GONE);
			UserInfoBean bean = null;
			bean = LoginMgr.shareInstance().getUserInfo();
			if (bean != null) {
				tvUserName.setText(bean.ru_username);
				if (StringUtils.isNotEmpty(bean.ru_userface)) {
					// The avatar loads only when ru_userface is non-empty. Only a load failure
					// replaces it with the default drawable; the other callbacks do nothing.
					ImageLoader.getInstance().displayImage(bean.ru_userface, ivUserHead, DataMgr.options,
							new ImageLoadingListener() {
								@Override
								public void onLoadingStarted(String imageUri, View view) {

								}

								@Override
								public void onLoadingFailed(String imageUri, View view, FailReason reason) {
									ivUserHead.setImageResource(R.drawable.wode_weidenglu);
								}

								@Override
								public void onLoadingComplete(String imageUri, View view, Bitmap bitmap) {

								}

								@Override
								public void onLoadingCancelled(String imageUri, View view) {

								}
							});
				}
			}
		} else {
			ivUserHead.setVisibility(View.GONE);
			tvUserName.setVisibility(View.GONE);
			btnLogin.setVisibility(View.VISIBLE);
		}

		// Reset before the message request, so a badge raised by an earlier refresh cannot persist
		// once all messages are read.
		isShow = false;

		// With no network, no request is sent and all badges and counts keep their previous
		// values.
		if (DataMgr.isNetworkAvailable(getContext())) {
			getData();
			getMessageData();
			getShopCarCount();
		}
	}

	/**
	 * Each count string follows the same rule. An empty string leaves that badge untouched. "0"
	 * hides it. Any other value, such as "2", is shown as text. So PayCount "0" hides the unpaid
	 * badge, and "5" shows "5".
	 */
	private void setDataView() {
		if (myCenterBean == null || myCenterBean.usercount == null) {
			return;
		}
		if (!myCenterBean.usercount.PayCount.isEmpty()) {
			tvWillPayCount.setText(myCenterBean.usercount.PayCount);
			if (myCenterBean.usercount.PayCount.equals("0")) {
				tvWillPayCount.setVisibility(View.GONE);
			} else {
				tvWillPayCount.setVisibility(View.VISIBLE);
			}
		}

		if (!myCenterBean.usercount.ReceiveCount.isEmpty()) {
			tvWillConfirmCount.setText(myCenterBean.usercount.ReceiveCount);
			if (myCenterBean.usercount.ReceiveCount.equals("0")) {
				tvWillConfirmCount.setVisibility(View.GONE);
			} else {
				tvWillConfirmCount.setVisibility(View.VISIBLE);
			}
		}

		if (!myCenterBean.usercount.CommtCount.isEmpty()) {
			tvWillEvaluateCount.setText(myCenterBean.usercount.CommtCount);
			if (myCenterBean.usercount.CommtCount.equals("0")) {
				tvWillEvaluateCount.setVisibility(View.GONE);
			} else {
				tvWillEvaluateCount.setVisibility(View.VISIBLE);
			}
		}

		if (!myCenterBean.usercount.Order_Count.isEmpty()) {
			tvOrderCount.setText(myCenterBean.usercount.Order_Count);
			if (myCenterBean.usercount.Order_Count.equals("0")) {
				tvOrderCount.setVisibility(View.GONE);
			} else {
				tvOrderCount.setVisibility(View.VISIBLE);
			}

		}

		if (!myCenterBean.usercount.Cert_Count.isEmpty()) {
			tvCertificateCount.setText(myCenterBean.usercount.Cert_Count);
			if (myCenterBean.usercount.Cert_Count.equals("0")) {
				tvCertificateCount.setVisibility(View.GONE);
			} else {
				tvCertificateCount.setVisibility(View.VISIBLE);
			}
		}

		// 按需求给自己的邀请vi设置显示不显示
		if (StringUtils.isNotEmpty(myCenterBean.usercount.invite_url)) {
			llInvitationGift.setVisibility(View.VISIBLE);
			if (StringUtils.isNotEmpty(myCenterBean.usercount.invite_txt)) {
				tvMyInvitation.setVisibility(View.VISIBLE);
				tvMyInvitation.setText(myCenterBean.usercount.invite_txt);
			} else {
				tvMyInvitation.setVisibility(View.GONE);
			}
		} else {
			llInvitationGift.setVisibility(View.GONE);
		}
	}

	/**
	 * Returns at once when no message list has been loaded. A null dataList leaves the badge
	 * hidden, as onVisibilityChanged set it.
	 */
	private void setMessageDataView() {
		if (MessageMgr.shareInstance().dataList == null) {
			return;
		}

		// Both lists are replaced on every call, so repeated responses never append duplicates.
		// They live in the shared MessageMgr instance, not in this view.
		MessageMgr.shareInstance().dataOrderList = new ArrayList<MyMessageBean>();
		MessageMgr.shareInstance().dataTravelList = new ArrayList<MyMessageBean>();

		// Only msg_type "2" (order) and "3" (travel) messages are sorted out here; other types
		// never affect the badge.
		for (MyMessageBean bean : MessageMgr.shareInstance().dataList) {
			if (bean.msg_type.equals("2")) {
				MessageMgr.shareInstance().dataOrderList.add(bean);
			}
		}

		for (MyMessageBean bean : MessageMgr.shareInstance().dataList) {
			if (bean.msg_type.equals("3")) {
				MessageMgr.shareInstance().dataTravelList.add(bean);
			}
		}

		// An unread message is one with msg_read "0". Example: an unread type "1" message plus a
		// read type "2" message leaves isShow false and the badge hidden.
		for (MyMessageBean b : MessageMgr.shareInstance().dataOrderList) {
			if (b.msg_read.equals("0")) {// 未读
				isShow = true;
			}
		}
		for (MyMessageBean b : MessageMgr.shareInstance().dataTravelList) {
			if (b.msg_read.equals("0")) {// 未读
				isShow = true;
			}
		}
		if (isShow) {
			tvCount.setVisibility(View.VISIBLE);
		} else {
			tvCount.setVisibility(View.GONE);
		}

	}

	private void getData() {
		// With a user id of 0 no request is sent, and myCenterBean and its counts are cleared.
		if (LoginMgr.shareInstance().getUserId() != 0) {// 登陆
			// On HTTP 200 with contentCode 0, the response is stored and the counts are drawn. A
			// non-zero contentCode toasts contentMesage, and a non-200 response toasts
			// responseMessage; either way the previous bean is kept.
			MyApi api = new MyApi();
			api.apiListener = new BaseApi.APIListener() {
				@Override
				public void onApiResponse(BaseApi baseApi) {
					if (baseApi.responseCode == 200) {
						if (baseApi.contentCode == 0) {
							myCenterBean = (MyCenterBean) baseApi.responseData;
							if (myCenterBean != null) {
								setDataView();
							}
						} else {
							ToastUtils.show(getContext().getApplicationContext(), baseApi.contentMesage);
						}
					} else {
						ToastUtils.show(getContext().getApplicationContext(), baseApi.responseMessage);
					}
				}
			};
			// The numeric user id is sent as a string.
			api.sendRequest("" + LoginMgr.shareInstance().getUserId());
		} else {
			myCenterBean = null;
			tvWillPayCount.setVisibility(View.GONE);
			tvWillConfirmCount.setVisibility(View.GONE);
			tvWillEvaluateCount.setVisibility(View.GONE);
			tvOrderCount.setVisibility(View.GONE);
			tvCertificateCount.setVisibility(View.GONE);
			llInvitationGift.setVisibility(View.GONE);
		}

	}

	private void getMessageData() {
		// Unlike getData, this request is sent whatever the login state, with the current user id
		// (possibly 0) and "0" as its arguments.
		MyMessageApi api = new MyMessageApi();
		api.apiListener = new BaseApi.APIListener() {
			@Override
			public void onApiResponse(BaseApi baseApi) {
				if (baseApi.responseCode == 200) {
					if (baseApi.contentCode == 0) {
						// The response is stored in the shared MessageMgr, replacing the previous
						// list, before the badge is recomputed from it. A failed response keeps
						// the old list and shows a toast.
						MessageMgr.shareInstance().dataList = (List<MyMessageBean>) baseApi.responseData;
						if (MessageMgr.shareInstance().dataList != null) {
							setMessageDataView();
						}
					} else {
						ToastUtils.show(getContext().getApplicationContext(), baseApi.contentMesage);
					}
				} else {
					ToastUtils.show(getContext().getApplicationContext(), baseApi.responseMessage);
				}
			}
		};
		api.sendRequest("" + LoginMgr.shareInstance().getUserId(), "0");
	}
}
