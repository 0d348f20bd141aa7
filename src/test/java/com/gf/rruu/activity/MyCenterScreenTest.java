/*
 * Robolectric tests for the my-centre screens: login and register, binding a phone, coupons,
 * travel fund, favourites, browse history, and MoreActivity with its pages. Accounts come from
 * `signUp` or from the data set's existing ones, and API calls made ahead with `ok` set up
 * favourites and views. Checks right after a click cover local input checks, while server answers
 * are awaited with `waitUntil` on a toast or on the activity finishing. Expected values are read
 * from the JSON data sets, and `type` returns its activity so typing and clicking chain.
 */
package com.gf.rruu.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.NotificationManager;
import android.content.Intent;
import android.os.Bundle;
import android.provider.Settings;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.gf.rruu.R;
import com.gf.rruu.ScreenTestBase;
import com.gf.rruu.api.MyFavoriteSetApi;
import com.gf.rruu.api.ProductDetailApi;
import com.gf.rruu.common.PreferenceHelper;
import com.gf.rruu.dialog.MyFundHelpDialog;
import com.gf.rruu.mgr.DataMgr;
import com.gf.rruu.mgr.LoginMgr;
import com.google.gson.JsonObject;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowToast;

import java.util.List;

import cn.xiaoneng.uiapi.Ntalker;

/** My centre: login, register, bind phone, coupons, travel fund, favourites, browse history, more and its pages. */
@RunWith(RobolectricTestRunner.class)
public class MyCenterScreenTest extends ScreenTestBase {

	@Test
	public void loginFromTheCartButtonRefusesAWrongPasswordThenGoesOnToTheCart() throws Exception {
		// Signs up and then logs out, so the cart tap on the product screen has to go through
		// login.
		String uid = signUp("13800000001");
		LoginMgr.shareInstance().logout();
		Bundle b = new Bundle();
		b.putString("Travel_ID", "20001");
		b.putString("Top_Title", "");
		ProductDetailActivity detail = start(ProductDetailActivity.class, b);
		click(detail.findViewById(R.id.rlShopCarContainer));
		LoginActivity login = follow(detail, LoginActivity.class);

		// With a phone but no password, the refusal toast is checked at once, so this check
		// happens before any request.
		click(type(login, R.id.etPhone, "13800000001").findViewById(R.id.btnLogin));
		assertEquals("请输入密码", ShadowToast.getTextOfLatestToast());
		type(login, R.id.etPassword, "wrong");
		click(login.findViewById(R.id.btnLogin));
		// A wrong password is refused by the server, hence the wait.
		waitUntil(() -> "密码错误".equals(ShadowToast.getTextOfLatestToast()));
		assertFalse(LoginMgr.shareInstance().getLoginStatus());

		type(login, R.id.etPassword, "secret");
		click(login.findViewById(R.id.btnLogin));
		waitUntil(login::isFinishing);
		assertEquals("登录成功", ShadowToast.getTextOfLatestToast());
		// The user id is compared as a string with the id `signUp` returned.
		assertEquals(uid, String.valueOf(LoginMgr.shareInstance().getUserId()));
		// The login broadcast carries Login_for_type 1: the product screen goes on to the cart.
		settle();
		Intent next = nextStarted(detail);
		assertEquals(ShopCarListActivity.class.getName(), next.getComponent().getClassName());
		// The product screen passes 2 here, where the main screen passes 1.
		assertEquals(2, next.getIntExtra("kFromTypeToShopCar", 0));
	}

	@Test
	public void registerNeedsTheSmsCodeAndThenLogsIn() throws Exception {
		// As MainMyView starts it: no extras; the top bar's right text switches to registering.
		LoginActivity login = start(LoginActivity.class, null);
		// The top bar's right text switches the screen to registering, and that brings the code
		// field into view.
		click(login.findViewById(R.id.topNavBarRightText));
		assertEquals("注册", ((TextView) login.findViewById(R.id.topNavBarTitle)).getText().toString());
		assertTrue(login.findViewById(R.id.llVerificationCode).isShown());
		View getCode = login.findViewById(R.id.btnGetVerificationCode);
		click(getCode);
		assertEquals("请输入手机号", ShadowToast.getTextOfLatestToast());

		type(login, R.id.etPhone, "13800000002");
		type(login, R.id.etPassword, "secret");
		click(login.findViewById(R.id.btnLogin));
		assertEquals("请输入验证码", ShadowToast.getTextOfLatestToast());
		click(getCode);
		waitUntil(() -> "获取验证码成功".equals(ShadowToast.getTextOfLatestToast()));
		// The get-code button stays disabled after a code has been sent.
		assertFalse(getCode.isEnabled());
		// "0000" is refused and "1234" is accepted, which is the code this data set answers to.
		click(type(login, R.id.etVerificationCode, "0000").findViewById(R.id.btnLogin));
		waitUntil(() -> "验证码错误".equals(ShadowToast.getTextOfLatestToast()));
		assertFalse(LoginMgr.shareInstance().getLoginStatus());

		click(type(login, R.id.etVerificationCode, "1234").findViewById(R.id.btnLogin));
		waitUntil(login::isFinishing);
		assertEquals("注册成功", ShadowToast.getTextOfLatestToast());
		assertEquals("13800000002", LoginMgr.shareInstance().getUserInfo().ru_mobile);
		// The number is bound already: no bind-phone step.
		assertNull(nextStarted(login));
	}

	@Test
	public void loggingInToAnAccountWithoutABoundPhoneGoesOnToBindOne() throws Exception {
		// The data set's older account: its login answers no bound number.
		LoginActivity login = start(LoginActivity.class, null);
		click(type(type(login, R.id.etPhone, "13600000002"), R.id.etPassword, "trip2026").findViewById(R.id.btnLogin));
		waitUntil(login::isFinishing);
		// The login left `DataMgr.Bind_Phone` empty, and that is why the bind step follows.
		assertEquals("", DataMgr.Bind_Phone);
		Intent step = nextStarted(login);
		assertEquals(BindPhoneActivity.class.getName(), step.getComponent().getClassName());
		// Built through a controller kept in `c`, so the test can later pause and resume it.
		ActivityController<BindPhoneActivity> c = Robolectric.buildActivity(BindPhoneActivity.class, step).setup();
		BindPhoneActivity bind = c.get();
		View next = bind.findViewById(R.id.topNavBarRightText);
		click(next);
		assertEquals("请输入正确的手机号码", ShadowToast.getTextOfLatestToast());
		click(type(bind, R.id.etPhone, "13900000003").findViewById(R.id.topNavBarRightText));
		assertEquals("请输入验证码", ShadowToast.getTextOfLatestToast());
		type(bind, R.id.etVerificationCode, "1234");
		click(next);
		// A code typed without one being requested is refused after an answer comes back, hence
		// the wait.
		waitUntil(() -> "请先获取验证码".equals(ShadowToast.getTextOfLatestToast()));

		click(bind.findViewById(R.id.btnGetVerificationCode));
		waitUntil(() -> "获取验证码成功".equals(ShadowToast.getTextOfLatestToast()));
		assertFalse(bind.findViewById(R.id.btnGetVerificationCode).isEnabled());
		click(next);
		waitUntil(() -> "绑定手机号成功".equals(ShadowToast.getTextOfLatestToast()));
		// After binding, the bound number is kept in `DataMgr.Bind_Phone`.
		assertEquals("13900000003", DataMgr.Bind_Phone);
		assertEquals(BindCouponActivity.class.getName(), nextStarted(bind).getComponent().getClassName());
		// Coming back from binding a coupon closes the step.
		c.pause().resume();
		assertTrue(bind.isFinishing());
	}

	@Test
	public void couponsAreSortedByStateAndACodeBoundFromAddShowsOnReturn() throws Exception {
		signUp("13800000004");
		JsonObject coupons = data("coupons.json");
		// 901 is the coupon the new account already has, and 902 is bound by its code below.
		JsonObject welcome = find(coupons, "coupons", "dis_id", "901"), japan = find(coupons, "coupons", "dis_id", "902");
		// The controller is kept so a pause and resume can reload the list after binding.
		ActivityController<MyCouponActivity> c = Robolectric.buildActivity(MyCouponActivity.class).setup();
		MyCouponActivity my = c.get();
		settle();
		assertTrue(shown(my).contains(s(welcome, "dis_name") + "\n"));
		assertTrue(shown(my).contains("¥" + s(welcome, "dis_money") + "\n抵用\n"));
		// The tab labels carry their counts, and the click goes to the label's parent, the tab
		// that handles it.
		click((View) withText(my, "已过期(0)").getParent());
		assertFalse(shown(my).contains(s(welcome, "dis_name")));
		click((View) withText(my, "未使用(1)").getParent());
		assertTrue(shown(my).contains(s(welcome, "dis_name")));

		click(my.findViewById(R.id.topNavBarRightText));
		BindCouponActivity bind = follow(my, BindCouponActivity.class);
		click(bind.findViewById(R.id.btnBind));
		assertEquals("请输入优惠码", ShadowToast.getTextOfLatestToast());
		click(type(bind, R.id.etCouponCode, "NOSUCHCODE").findViewById(R.id.btnBind));
		waitUntil(() -> "优惠码无效".equals(ShadowToast.getTextOfLatestToast()));
		click(type(bind, R.id.etCouponCode, s(japan, "code")).findViewById(R.id.btnBind));
		waitUntil(() -> "绑定成功".equals(ShadowToast.getTextOfLatestToast()));
		assertTrue(bind.findViewById(R.id.tvBindText).isShown());
		// The bound coupon is shown with its threshold line first and then its name.
		assertTrue(shown(bind).contains("满¥" + s(japan, "max_money") + "可用\n" + s(japan, "dis_name") + "\n"));
		click(bind.findViewById(R.id.btnOK));
		assertTrue(bind.isFinishing());
		assertEquals(Activity.RESULT_OK, shadowOf(bind).getResultCode());
		// The result intent's "data" holds the one coupon just bound.
		assertEquals(1, ((List<?>) shadowOf(bind).getResultIntent().getSerializableExtra("data")).size());

		// Resuming reloads the list, so the unused count goes from 1 to 2.
		c.pause().resume();
		settle();
		assertTrue(shown(my).contains("未使用(2)"));
		assertTrue(shown(my).contains(s(japan, "dis_name")));
	}

	@Test
	public void travelFundShowsTheBalanceItsRecordsAndTheHelp() throws Exception {
		signUp("13800000005");
		MyTravelFundActivity fund = start(MyTravelFundActivity.class, null);
		// A new account's fund equals misc.json's `register_fund`, with the registration record
		// listed.
		assertEquals(s(data("misc.json"), "register_fund"), ((TextView) fund.findViewById(R.id.tvToTalFund)).getText().toString());
		assertTrue(shown(fund).contains("新用户注册奖励"));
		click(fund.findViewById(R.id.ivHelp));
		assertTrue(ShadowDialog.getLatestDialog() instanceof MyFundHelpDialog);
	}

	@Test
	public void favouritesOpenTheProductAndDeleteDownToTheEmptyView() throws Exception {
		String uid = signUp("13800000006");
		JsonObject products = data("products.json");
		for (String id : new String[]{"20001", "20003"}) {
			// "1" adds the product to the favourites. 20001 is added before 20003.
			ok(new MyFavoriteSetApi(), a -> a.sendRequest(uid, id, "1"));
		}
		MyFavoriteActivity fav = start(MyFavoriteActivity.class, null);
		ListView list = fav.findViewById(R.id.listview);
		// Newest first.
		assertEquals(s(find(products, "products", "TravelID", "20003"), "Title"), title(list, 0));
		// 20001 was added first, so it is second.
		assertEquals(s(find(products, "products", "TravelID", "20001"), "Title"), title(list, 1));
		list.performItemClick(list.getChildAt(1), 1, 1);
		Intent detail = nextStarted(fav);
		assertEquals(ProductDetailActivity.class.getName(), detail.getComponent().getClassName());
		assertEquals("20001", detail.getStringExtra("Travel_ID"));

		click(list.getChildAt(0).findViewById(R.id.btnDelete));
		// A delete is answered by the server, so the test waits for the row count to drop.
		waitUntil(() -> rows(list) == 1);
		assertEquals(s(find(products, "products", "TravelID", "20001"), "Title"), title(list, 0));
		click(list.getChildAt(0).findViewById(R.id.btnDelete));
		waitUntil(() -> fav.findViewById(R.id.empty).isShown());
		// With no rows left, the empty view shows and the pull layout is GONE.
		assertEquals(View.GONE, fav.findViewById(R.id.pullLayout).getVisibility());
	}

	@Test
	public void browseHistoryListsViewedProductsNewestFirstAndDeletesARow() throws Exception {
		// MainMyView opens it without a login: the stand-in refuses.
		start(MyBrowseRecordActivity.class, null);
		waitUntil(() -> "请先登录".equals(ShadowToast.getTextOfLatestToast()));
		String uid = signUp("13800000007");
		JsonObject products = data("products.json");
		for (String id : new String[]{"20002", "20003", "20004"}) {
			// Each detail request made with the user id records a view: 20002, then 20003, then
			// 20004.
			ok(new ProductDetailApi(), a -> a.sendRequest(id, uid, ""));
		}
		MyBrowseRecordActivity history = start(MyBrowseRecordActivity.class, null);
		ListView list = history.findViewById(R.id.listview);
		assertEquals(3, rows(list));
		// The last one viewed, 20004, comes first.
		assertEquals(s(find(products, "products", "TravelID", "20004"), "Title"), title(list, 0));
		// Two rows deleted before either answer comes back are the two that go.
		list.getChildAt(0).findViewById(R.id.btnDelete).performClick();
		// The list has not changed yet, so child 1 is still 20003. 20004 and 20003 go, and 20002
		// is left.
		list.getChildAt(1).findViewById(R.id.btnDelete).performClick();
		waitUntil(() -> rows(list) == 1);
		assertEquals(s(find(products, "products", "TravelID", "20002"), "Title"), title(list, 0));
		list.performItemClick(list.getChildAt(0), 0, 0);
		// Tapping the remaining row opens 20002's detail.
		assertEquals("20002", nextStarted(history).getStringExtra("Travel_ID"));
	}

	@Test
	public void moreClearsTheCacheOpensItsPagesAndLogsOut() throws Exception {
		signUp("13800000008");
		// Clears the chat client's logout flag, so the later check sees that logging out set it.
		Ntalker.getInstance().loggedOut = false;
		MoreActivity more = start(MoreActivity.class, null);
		View logout = more.findViewById(R.id.btnLogout);
		assertTrue(logout.isShown());
		click(more.findViewById(R.id.llClearCache));
		assertEquals("缓存清理完成！", ShadowToast.getTextOfLatestToast());
		// After clearing, the cache size text is empty.
		assertEquals("", ((TextView) more.findViewById(R.id.tvCacheSize)).getText().toString());
		click(more.findViewById(R.id.llNotification));
		assertEquals(MoreNotificationActivity.class.getName(), nextStarted(more).getComponent().getClassName());
		click(more.findViewById(R.id.llShareApp));
		assertEquals(MoreShareActivity.class.getName(), nextStarted(more).getComponent().getClassName());

		click(logout);
		assertTrue(more.isFinishing());
		assertFalse(LoginMgr.shareInstance().getLoginStatus());
		// Logging out also logs the chat client out.
		assertTrue(Ntalker.getInstance().loggedOut);
		// The device gets its temporary user back from the stand-in.
		waitUntil(() -> ((Integer) PreferenceHelper.getFromSharedPreferences("Temp_User_ID", Integer.class.getName())) > 0);
		// A new More screen checks the login state again and hides the logout button.
		assertFalse(start(MoreActivity.class, null).findViewById(R.id.btnLogout).isShown());
	}

	@Test
	public void feedbackRefusesAnEmptyTextAndSendsTheText() throws Exception {
		MoreActivity more = start(MoreActivity.class, null);
		click(more.findViewById(R.id.llFeedback));
		MoreFeedbackActivity feedback = follow(more, MoreFeedbackActivity.class);
		click(feedback.findViewById(R.id.btnSubmit));
		// An empty submit is refused locally and the screen stays open.
		assertEquals("请输入您的意见或建议", ShadowToast.getTextOfLatestToast());
		assertFalse(feedback.isFinishing());
		click(type(feedback, R.id.etContent, "希望增加更多目的地").findViewById(R.id.btnSubmit));
		waitUntil(feedback::isFinishing);
		assertEquals("提交成功，感谢您的反馈", ShadowToast.getTextOfLatestToast());
	}

	@Test
	public void notificationSettingShowsTheSystemStateAndOpensTheSettings() throws Exception {
		NotificationManager nm = RuntimeEnvironment.getApplication().getSystemService(NotificationManager.class);
		// Notifications are turned off for the app before the screen starts, so it must show them
		// as off.
		shadowOf(nm).setNotificationsEnabled(false);
		MoreNotificationActivity setting = start(MoreNotificationActivity.class, null);
		assertEquals("已关闭", ((TextView) setting.findViewById(R.id.tvStatus)).getText().toString());
		click(setting.findViewById(R.id.ivSwitch));
		Intent settings = shadowOf(setting).getNextStartedActivity();
		assertEquals(Settings.ACTION_APPLICATION_DETAILS_SETTINGS, settings.getAction());
		// The switch opens the app's system details page, addressed by the "package:" URI.
		assertEquals("package:" + setting.getPackageName(), settings.getDataString());
		shadowOf(nm).setNotificationsEnabled(true);
		// A new screen reads the state again when it starts, so it now shows them as on.
		assertEquals("已开启", ((TextView) start(MoreNotificationActivity.class, null).findViewById(R.id.tvStatus)).getText().toString());
	}

	@Test
	public void shareAppReportsThatNoShareClientIsThere() throws Exception {
		MoreShareActivity share = start(MoreShareActivity.class, null);
		click(share.findViewById(R.id.ivShare));
		// With no share client available, the failure goes to the "sharesdk" log and no toast is
		// shown.
		assertTrue(ShadowLog.getLogsForTag("sharesdk").get(0).msg.contains("无法分享"));
		assertNull(ShadowToast.getTextOfLatestToast());
	}

	private static int rows(ListView list) {
		// Footer views are counted in `getCount`, so they are taken off to leave data rows only.
		return list.getCount() - list.getFooterViewsCount();
	}

	private static String title(ListView list, int position) {
		// `getChildAt` indexes the laid-out children, so it matches the adapter position only
		// while the list is scrolled to its top.
		return ((TextView) list.getChildAt(position).findViewById(R.id.tvTitle)).getText().toString();
	}

	private static <A extends Activity> A type(A activity, int id, String text) {
		((EditText) activity.findViewById(id)).setText(text);
		return activity;
	}
}
