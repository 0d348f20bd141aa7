/*
 * Walks the product booking path against products.json, coupons.json and misc.json: detail, date
 * and package, order form, coupon or travel fund, payment, result pages and reviews. Each screen
 * is opened with the extras the app's own screens send it, and each step is checked through the
 * next started intent, toasts or dialogs. Where a screen waits for another's result, the test
 * keeps its ActivityController from orderController or screen, passes results in with
 * receiveResult and brings the screen back with resume. Server-side state made in a test, such as
 * a signed-up user, claimed coupons, favourites, saved orders and comments, stays in place for the
 * rest of that test. The helpers at the end find views by id or by text and pick calendar days.
 */
package com.gf.rruu.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.app.NotificationManager;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Intent;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.EditText;
import android.widget.ExpandableListView;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RatingBar;
import android.widget.TextView;

import com.gf.rruu.R;
import com.gf.rruu.ScreenTestBase;
import com.gf.rruu.api.BindCouponCodeApi;
import com.gf.rruu.api.ProductOrderSaveApi;
import com.gf.rruu.bean.SaveProductOrderResultBean;
import com.gf.rruu.common.PreferenceHelper;
import com.gf.rruu.mgr.ProductOrderMgr;
import com.gf.rruu.wxapi.WXPayEntryActivity;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.third.wheel.WheelView;
import com.umeng.analytics.MobclickAgent;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowActivity.IntentForResult;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;
import java.time.LocalDate;
import java.util.ArrayList;
import java.util.List;

/** Product detail → date/package → order → coupon/fund → pay (fails here) → result pages; reviews. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "h2000dp") // a tall screen, so that the lists lay out all their rows
public class ProductScreenTest extends ScreenTestBase {

	@Test
	public void detailShowsTheProductItsLabelsFundMapAndBigImages() throws Exception {
		// The product record is read from products.json so each value shown can be compared with
		// its source.
		JsonObject p = product("20001");
		ProductDetailActivity detail = detail("20001");
		String shown = shown(detail);
		assertTrue(shown, shown.contains(s(p, "Title")));
		assertTrue(shown, shown.contains("产品编号：20001"));
		assertTrue(shown, shown.contains(s(p, "NowPrice")));
		// The APP saving is NowPrice minus app_price as whole numbers; for example 500 and 480
		// give "…便宜¥20".
		int saving = Integer.parseInt(s(p, "NowPrice")) - Integer.parseInt(s(p, "app_price"));
		assertTrue(shown, shown.contains("本产品在APP下单比官网最多便宜¥" + saving));
		// The data must mark this product as confirmed at once, so that the second title reads
		// "立即确认".
		assertEquals("1", s(p, "IsConfirm"));
		assertEquals("立即确认", text(detail, R.id.tvSecondTitle));

		click(detail.findViewById(R.id.llTagContainer));
		String labels = dialogTexts(ShadowDialog.getLatestDialog());
		for (JsonElement l : p.getAsJsonArray("labels")) {
			// Each label is a JSON array whose second element is the text the label dialog shows.
			assertTrue(labels, labels.contains(l.getAsJsonArray().get(1).getAsString()));
		}

		click(detail.findViewById(R.id.llFundContainer));
		// The fund dialog must mention the travel fund by name.
		assertTrue(dialogTexts(ShadowDialog.getLatestDialog()).contains("旅游基金"));

		// The map shows the sight and the meeting point.
		JsonObject d = p.getAsJsonObject("detail");
		click(detail.findViewById(R.id.mapView));
		Intent map = nextStarted(detail);
		assertEquals(MapActivity.class.getName(), map.getComponent().getClassName());
		// The sight and the meeting point are the same place here, so location and name_cn each
		// carry the detail's value twice, joined with ";".
		assertEquals(s(d, "Location") + ";" + s(d, "Location"), map.getStringExtra("location"));
		assertEquals(s(d, "Location_Hint") + ";" + s(d, "Location_Hint"), map.getStringExtra("name_cn"));

		// The product has a video: page 0 plays it, page 1 is the first big image.
		ViewPager pager = detail.findViewById(R.id.viewpager);
		// Page 0 holds the video, so the first big image is on page 1 and must be scrolled to
		// before it can be clicked.
		pager.setCurrentItem(1);
		settle();
		click(pager.getChildAt(1));
		ViewBigImageActivity big = follow(detail, ViewBigImageActivity.class);
		assertTrue(shown(big).contains("1/3"));
		// The big-image screen shows "1/3" for the first of three images, and a caption made of
		// the title, a space and the image number.
		assertTrue(shown(big).contains(s(p, "Title") + " 1"));
	}


	@Test
	public void anUnknownProductIsRefusedAndTheScreenCloses() throws Exception {
		// Id "1" is not in products.json, so the server refuses it.
		ProductDetailActivity detail = detail("1");
		Dialog refusal = ShadowDialog.getLatestDialog();
		assertTrue(dialogTexts(refusal).contains("产品不存在"));
		// OK on the refusal must close the detail screen, which has nothing to show.
		click(refusal.findViewById(R.id.tvOk));
		assertTrue(detail.isFinishing());
	}

	@Test
	public void aCouponIsClaimedWhenLoggedInElseTheLoginOpens() throws Exception {
		ProductDetailActivity detail = detail("20001");
		// A tap on the top bar over the header image opens nothing.
		click(detail.findViewById(R.id.llTopbar));
		assertNull(nextStarted(detail));
		click(detail.findViewById(R.id.llCouponContainer));
		Dialog coupons = ShadowDialog.getLatestDialog();
		ListView list = coupons.findViewById(R.id.listview);
		// The first coupon row is clicked while logged out, which must open the login screen.
		clickItem(list, 0);
		assertEquals(LoginActivity.class.getName(), nextStarted(detail).getComponent().getClassName());

		// A new user already holds the sign-up coupon; the product's other coupon can be claimed.
		signUp("13800000022");
		// Coupon 902 is the product's other coupon, found by id in coupons.json and shown by its
		// name.
		String name = s(find(data("coupons.json"), "coupons", "dis_id", "902"), "dis_name");
		detail = detail("20001");
		click(detail.findViewById(R.id.llCouponContainer));
		list = ShadowDialog.getLatestDialog().findViewById(R.id.listview);
		View row = rowWithText(list, name);
		ImageView state = row.findViewById(R.id.ivRight);
		// Before claiming, the row shows the claim icon, checked through the resource the drawable
		// was made from.
		assertEquals(R.drawable.product_detail_lingqu, shadowOf(state.getDrawable()).getCreatedFromResId());
		clickItem(list, list.getPositionForView(row));
		// The claim is answered after the click, so the test waits for the success toast.
		waitUntil(() -> "领取成功".equals(ShadowToast.getTextOfLatestToast()));
		state = rowWithText(list, name).findViewById(R.id.ivRight);
		// The same row then shows the claimed icon.
		assertEquals(R.drawable.product_detail_yijinlingqu, shadowOf(state.getDrawable()).getCreatedFromResId());
		// The claim is kept: the product opened again shows it as claimed.
		detail = detail("20001");
		click(detail.findViewById(R.id.llCouponContainer));
		list = ShadowDialog.getLatestDialog().findViewById(R.id.listview);
		state = rowWithText(list, name).findViewById(R.id.ivRight);
		assertEquals(R.drawable.product_detail_yijinlingqu, shadowOf(state.getDrawable()).getCreatedFromResId());
	}

	@Test
	public void favouriteIsAddedAndRemoved() throws Exception {
		ProductDetailActivity detail = detail("20003");
		click(detail.findViewById(R.id.llFavoriteContainer));
		// Logged out, the favourite button only shows a toast and changes nothing.
		assertEquals("请先登录", ShadowToast.getTextOfLatestToast());
		assertTrue(!shown(detail).contains("已收藏"));

		signUp("13800000023");
		detail = detail("20003");
		click(detail.findViewById(R.id.llFavoriteContainer));
		assertEquals("收藏成功！", ShadowToast.getTextOfLatestToast());
		assertTrue(shown(detail).contains("已收藏"));
		// The server keeps it: a new visit shows the product as favourite, and a click removes it.
		detail = detail("20003");
		assertTrue(shown(detail).contains("已收藏"));
		click(detail.findViewById(R.id.llFavoriteContainer));
		assertEquals("收藏已取消！", ShadowToast.getTextOfLatestToast());
		// After removing, the plain "收藏" label must be back as a whole line of text.
		assertTrue(shown(detail).contains("收藏\n"));
		assertTrue(!shown(detail).contains("已收藏"));
	}

	@Test
	public void shareFailsWithoutAShareClient() throws Exception {
		ProductDetailActivity detail = detail("20001");
		// MobclickAgent.events is cleared first so only events from this click are counted.
		MobclickAgent.events.clear();
		click(detail.findViewById(R.id.llShare));
		// No share client exists on the device, so only the error event may be logged.
		assertTrue(MobclickAgent.events.toString(), MobclickAgent.events.contains("product_share_error_event"));
		assertTrue(!MobclickAgent.events.contains("product_share_complete_event"));
	}

	@Test
	public void reviewsOpenFromTheDetail() throws Exception {
		JsonObject p = product("20001");
		ProductDetailActivity detail = detail("20001");
		List<JsonObject> comments = list(p, "comments");
		// The link text holds the number of comments, so it is built from the data.
		click(withText(detail, "查看全部(" + comments.size() + ")"));
		Intent next = nextStarted(detail);
		assertEquals("20001", next.getStringExtra("target_id"));
		// Type "1" marks product comments; places use "2".
		assertEquals("1", next.getStringExtra("type_id"));
		CommentListActivity list = open(CommentListActivity.class, next);
		String shown = shown(list);
		double sum = 0;
		for (JsonObject c : comments) {
			assertTrue(shown, shown.contains(s(c, "text")));
			assertTrue(shown, shown.contains(s(c, "user")));
			sum += Double.parseDouble(s(c, "score"));
		}
		// The average is printed with one decimal; for example scores 5 and 4 average 4.5 and read
		// "4.5分".
		assertTrue(shown, shown.contains(String.format("%.1f分", sum / comments.size())));
	}

	@Test
	public void datePackageAndQuantityLeadToTheOrderScreen() throws Exception {
		JsonObject p = product("20001");
		List<JsonObject> rows = list(p, "prices");
		// adult is the first norm of the first package of the first price row, and child the same
		// in the second row.
		JsonObject adult = list(list(rows.get(0), "suits").get(0), "norms").get(0);
		JsonObject child = list(list(rows.get(1), "suits").get(0), "norms").get(0);
		ProductDetailActivity detail = detail("20001");
		click(detail.findViewById(R.id.tvBeginOrder));
		Intent next = nextStarted(detail);
		// day(1) is the date string for tomorrow, the first bookable day.
		assertEquals(day(1), next.getStringExtra("Start_Date"));
		ProductSuitPriceActivity suit = open(ProductSuitPriceActivity.class, next);
		LocalDate tomorrow = LocalDate.now().plusDays(1);
		String shown = shown(suit);
		assertTrue(shown, shown.contains(tomorrow.getYear() + "年" + tomorrow.getMonthValue() + "月" + tomorrow.getDayOfMonth() + "日"));
		// One adult is chosen at first.
		assertEquals("¥" + Float.parseFloat(s(adult, "now_price")), text(suit, R.id.tvTotalPrice));

		// The top add button adds a second adult.
		click(suit.findViewById(R.id.ivAdd));
		ExpandableListView groups = suit.findViewById(R.id.expandListView);
		View childRow = rowWithText(groups, s(rows.get(1), "type_name"));
		// The child group is clicked open so that its own add button is laid out.
		groups.performItemClick(childRow, groups.getPositionForView(childRow), 0);
		settle();
		View[] adds = viewsWithId(groups, R.id.ivAdd);
		// adds[0] belongs to the adult row and adds[1] to the child row, in layout order.
		click(adds[1]);
		// For example adult 300 and child 150 give 2*300+150 = 750.0, shown as "¥750.0".
		float total = 2 * Float.parseFloat(s(adult, "now_price")) + Float.parseFloat(s(child, "now_price"));
		assertEquals("¥" + total, text(suit, R.id.tvTotalPrice));

		click(suit.findViewById(R.id.tvPlayNow));
		next = nextStarted(suit);
		assertEquals(ProductOrderConfirmActivity.class.getName(), next.getComponent().getClassName());
		assertEquals("20001", next.getStringExtra("Travel_ID"));
		// The chosen norms go on as "<norm_id>X<count>" pairs joined with commas, adults first.
		assertEquals(s(adult, "norm_id") + "X2," + s(child, "norm_id") + "X1", next.getStringExtra("Norm_Info"));
	}

	@Test
	public void theOrderIsSavedThenAlipayFailsAndTheFailurePageRetries() throws Exception {
		signUp("13800000024");
		// The order form is opened for one unit of norm 2000101 of product 20001.
		ProductOrderConfirmActivity order = orderScreen("20001", "2000101X1");
		assertEquals("¥" + Float.parseFloat(s(product("20001"), "NowPrice")), text(order, R.id.tvTotalPrice));
		type(order.findViewById(R.id.etNameCN), "张三");
		// The passport name is filled in from the Chinese name as upper-case pinyin.
		assertEquals("ZHANG SAN", text(order, R.id.etNameEN));
		type(order.findViewById(R.id.etEmail), "zhang@example.com");
		pay(order);
		assertEquals("请输入护照英文姓名", ShadowToast.getTextOfLatestToast());
		// A refused order must start no screen.
		assertEquals(null, nextStarted(order));

		// The traveller rows each hold input fields with the same id: the first takes the English
		// name, the second the passport number.
		View[] inputs = viewsWithId(order.findViewById(R.id.listview), R.id.etInput);
		type(inputs[0], "ZHANG SAN");
		type(inputs[1], "E12345678");
		JsonObject japan = list(data("misc.json"), "phone_codes").get(3);
		click(order.findViewById(R.id.llPhoneCountryContainer));
		Dialog codes = ShadowDialog.getLatestDialog();
		((WheelView) codes.findViewById(R.id.wheel)).setCurrentItem(3);
		click(codes.findViewById(R.id.tvOK));
		assertEquals(s(japan, "CountryName"), text(order, R.id.tvPhoneCountry));
		pay(order);
		// Alipay's stand-in answers "cancelled": the failure page opens with the saved order.
		waitUntil(() -> shadowOf(order).peekNextStartedActivity() != null);
		Intent next = nextStarted(order);
		assertEquals(PaymentFailureActivity.class.getName(), next.getComponent().getClassName());
		assertEquals("1", next.getStringExtra("Type_ID"));
		assertEquals("0", next.getStringExtra("Serial_ID"));
		String orderId = next.getStringExtra("Order_ID");
		// The failure page must get a real saved order id, neither empty nor "0".
		assertTrue(orderId, !orderId.isEmpty() && !orderId.equals("0"));

		PaymentFailureActivity failure = open(PaymentFailureActivity.class, next);
		// Retry with Alipay: it fails again and the page stays.
		click(failure.findViewById(R.id.btnRePayment));
		// The retry asks for a payment way; OK keeps the one already chosen.
		click(ShadowDialog.getLatestDialog().findViewById(R.id.tvOk));
		waitUntil(() -> "支付失败".equals(ShadowToast.getTextOfLatestToast()));
		assertTrue(!failure.isFinishing());
		// Retry with WeChat: its pay screen gets the order and says WeChat is not installed.
		click(failure.findViewById(R.id.btnRePayment));
		Dialog select = ShadowDialog.getLatestDialog();
		click(select.findViewById(R.id.wxPay));
		// The WeChat choice must pass on the same order id and type.
		click(select.findViewById(R.id.tvOk));
		next = nextStarted(failure);
		assertEquals(orderId, next.getStringExtra("Order_ID"));
		assertEquals("1", next.getStringExtra("Type_ID"));
		WXPayEntryActivity wx = open(WXPayEntryActivity.class, next);
		// WeChat is not installed, so its pay screen closes at once with a toast.
		assertTrue(wx.isFinishing());
		assertEquals("请先安装微信App", ShadowToast.getTextOfLatestToast());
		// With notifications off (no toast would show) it says so in a dialog and closes on OK.
		shadowOf(RuntimeEnvironment.getApplication().getSystemService(NotificationManager.class))
				.setNotificationsEnabled(false);
		wx = open(WXPayEntryActivity.class, next);
		assertTrue(!wx.isFinishing());
		Dialog notInstalled = ShadowDialog.getLatestDialog();
		assertTrue(dialogTexts(notInstalled).contains("请先安装微信App"));
		click(notInstalled.findViewById(R.id.tvOk));
		assertTrue(wx.isFinishing());

		// The contact is kept for the next order.
		ProductOrderConfirmActivity again = orderScreen("20003", "2000301X1");
		// The contact fields are filled in from what the first order left.
		assertEquals("张三", text(again, R.id.etNameCN));
		assertEquals("zhang@example.com", text(again, R.id.etEmail));
		assertEquals(s(japan, "CountryName"), text(again, R.id.tvPhoneCountry));
	}

	@Test
	public void aCouponOrTheTravelFundLowersTheTotal() throws Exception {
		String uid = signUp("13800000025");
		// A Thai coupon that this Japanese product cannot use, beside the sign-up coupon.
		ok(new BindCouponCodeApi(), a -> a.sendRequest(uid, "904"));
		JsonObject welcome = find(data("coupons.json"), "coupons", "dis_id", "901");
		float price = Float.parseFloat(s(product("20002"), "NowPrice"));
		ActivityController<ProductOrderConfirmActivity> screen = orderController("20002", "2000201X1");
		ProductOrderConfirmActivity order = screen.get();
		// Only the sign-up coupon fits this product, so "1个可用" is shown.
		assertEquals("1个可用", text(order, R.id.tvAvailableCoupon));

		click(order.findViewById(R.id.llCouponContainer));
		IntentForResult started = shadowOf(order).getNextStartedActivityForResult();
		// The picker is started for a result with request code 100, which the form waits for.
		assertEquals(100, started.requestCode);
		ProductCouponListActivity coupons = open(ProductCouponListActivity.class, started.intent);
		ListView list = coupons.findViewById(R.id.listview);
		// Usable coupons come first; tapping one that does not fit selects nothing.
		assertEquals(List.of(s(welcome, "dis_memo"), s(find(data("coupons.json"), "coupons", "dis_id", "904"), "dis_memo")), list(coupons));
		// Row 1 is the Thai coupon; choosing it and pressing OK must leave the total unchanged.
		clickItem(list, 1);
		click(coupons.findViewById(R.id.btnOK));
		assertTrue(coupons.isFinishing());
		// The form is paused and resumed as when the picker closes, so it can read the choice.
		resume(screen);
		assertEquals("¥" + price, text(order, R.id.tvTotalPrice));

		click(order.findViewById(R.id.llCouponContainer));
		coupons = open(ProductCouponListActivity.class, shadowOf(order).getNextStartedActivityForResult().intent);
		clickItem(coupons.findViewById(R.id.listview), 0);
		click(coupons.findViewById(R.id.btnOK));
		resume(screen);
		assertEquals("立减" + s(welcome, "dis_money") + "元", text(order, R.id.tvMoneyCoupon));
		// The total drops by the coupon's dis_money; for example 1000 with 50 off reads "¥950.0".
		assertEquals("¥" + (price - Float.parseFloat(s(welcome, "dis_money"))), text(order, R.id.tvTotalPrice));

		// The fund replaces the coupon: the product allows its use_fund per traveller.
		String fund = s(product("20002"), "use_fund");
		click(order.findViewById(R.id.llFundContainer));
		ProductFundListActivity funds = follow(order, ProductFundListActivity.class);
		assertTrue(shown(funds).contains("立减" + fund + "元"));
		click(funds.findViewById(R.id.ItemContainer));
		click(funds.findViewById(R.id.btnOK));
		resume(screen);
		// The fund is taken instead of the coupon, so only use_fund comes off the price.
		assertEquals("¥" + (price - Float.parseFloat(fund)), text(order, R.id.tvTotalPrice));
		assertEquals("立减" + fund + "元", text(order, R.id.tvMoneyFund));
		// The coupon count is unchanged by picking the fund.
		assertEquals("1个可用", text(order, R.id.tvAvailableCoupon));
	}

	@Test
	public void aCouponCodeBoundFromThePickerIsUsed() throws Exception {
		signUp("13800000029");
		JsonObject japan = find(data("coupons.json"), "coupons", "dis_id", "902");
		float price = Float.parseFloat(s(product("20002"), "NowPrice"));
		ActivityController<ProductOrderConfirmActivity> screen = orderController("20002", "2000201X1");
		ProductOrderConfirmActivity order = screen.get();
		click(order.findViewById(R.id.llCouponContainer));
		IntentForResult picking = shadowOf(order).getNextStartedActivityForResult();
		ProductCouponListActivity coupons = open(ProductCouponListActivity.class, picking.intent);
		// The picker's right-hand bar text opens the bind screen for a result.
		click(coupons.findViewById(R.id.topNavBarRightText));
		IntentForResult binding = shadowOf(coupons).getNextStartedActivityForResult();
		assertEquals(100, binding.requestCode);
		assertEquals("20002", binding.intent.getStringExtra("Travel_ID"));
		// The bind screen gets the product and norms, so it can price rate coupons for this
		// booking.
		assertEquals("2000201X1", binding.intent.getStringExtra("Norm_Info"));
		BindCouponActivity bind = open(BindCouponActivity.class, binding.intent);
		type(bind.findViewById(R.id.etCouponCode), s(japan, "code"));
		click(bind.findViewById(R.id.btnBind));
		assertEquals("绑定成功", ShadowToast.getTextOfLatestToast());
		JsonObject rate = find(data("coupons.json"), "coupons", "dis_id", "903");
		// A second code, for the rate coupon 903, is bound on the same screen before it closes.
		type(bind.findViewById(R.id.etCouponCode), s(rate, "code"));
		click(bind.findViewById(R.id.btnBind));
		click(bind.findViewById(R.id.btnOK));
		// The bind screen's result is handed to the picker as if the bind screen had returned.
		shadowOf(coupons).receiveResult(binding.intent, shadowOf(bind).getResultCode(), shadowOf(bind).getResultIntent());
		settle();
		// The bound coupon joins the list once, beside the one the user had, and keeps its kind: money off
		// from an amount, not a rate.
		assertEquals(3, list(coupons).size());
		View bound = rowWithText(coupons.findViewById(R.id.listview), s(japan, "dis_memo"));
		assertEquals("满减", ((TextView) bound.findViewById(R.id.tvDiscountCount)).getText().toString());
		// A rate coupon bound here is worth its rate of this booking, as the booking's own list gives it.
		View rated = rowWithText(coupons.findViewById(R.id.listview), s(rate, "dis_memo"));
		// A rate coupon is worth price times (1 − dis_rate/10); for example 1000 at rate 8.5 gives
		// "立减150.00元".
		assertEquals(String.format("立减%.2f元", price * (1 - Float.parseFloat(s(rate, "dis_rate")) / 10)),
				((TextView) rated.findViewById(R.id.tvDiscountMoney)).getText().toString());

		clickItem(coupons.findViewById(R.id.listview), list(coupons).indexOf(s(japan, "dis_memo")));
		click(coupons.findViewById(R.id.btnOK));
		// The picker's result is handed back to the order form, which then shows the chosen
		// coupon.
		shadowOf(order).receiveResult(picking.intent, shadowOf(coupons).getResultCode(), shadowOf(coupons).getResultIntent());
		resume(screen);
		assertEquals("立减" + s(japan, "dis_money") + "元", text(order, R.id.tvMoneyCoupon));
		assertEquals("¥" + (price - Float.parseFloat(s(japan, "dis_money"))), text(order, R.id.tvTotalPrice));
	}

	@Test
	public void theSuccessPageOffersTheWeChatCutPriceAndOpensTheOrder() throws Exception {
		String uid = signUp("13800000026");
		// The order is saved straight through the API for one unit of product 20003 on tomorrow's
		// date, with the booking's contact and traveller fields already packed.
		SaveProductOrderResultBean saved = ok(new ProductOrderSaveApi(), a -> a.sendRequest(uid, "20003",
				day(1), "2000301X1", "ZHANG#SAN#张#三#13800000026#zhang@example.com#", "1μ1μZHANG SANρ0", "", "0", "0", "", "86"));
		// As the order screens open it when nothing is left to pay.
		Bundle b = new Bundle();
		b.putString("Order_ID", saved.orderid);
		b.putString("Type_ID", "1");
		PaymentSuccessActivity success = start(PaymentSuccessActivity.class, b);
		// The trip lies ahead, so the app remembers that the user has one.
		assertEquals("1", PreferenceHelper.getFromSharedPreferences("Is_Have_Travel", String.class.getName()));
		Dialog cutPrice = ShadowDialog.getLatestDialog();
		assertTrue(cutPrice.isShowing());
		// WeChat is not installed, so the cut-price button only shows a toast.
		click(cutPrice.findViewById(R.id.btnWeChatCutPrice));
		assertEquals("请您先安装微信", ShadowToast.getTextOfLatestToast());

		click(success.findViewById(R.id.btnViewOrder));
		Intent next = nextStarted(success);
		assertEquals(OrderInfoActivity.class.getName(), next.getComponent().getClassName());
		assertEquals(saved.orderid, next.getStringExtra("Order_ID"));
		// Opening the order also closes the success page.
		assertTrue(success.isFinishing());
		// A car-rental payment opens its own order screen.
		b.putString("Type_ID", "3");
		success = start(PaymentSuccessActivity.class, b);
		click(success.findViewById(R.id.btnViewOrder));
		assertEquals(OrderInfoCarRentalActivity.class.getName(), nextStarted(success).getComponent().getClassName());
	}

	@Test
	public void aReviewWithAnAlbumPhotoIsSentAndListed() throws Exception {
		signUp("13800000027");
		// A real 40x30 PNG is written to a temp file so the album has an image to show.
		java.io.File photo = File.createTempFile("photo", ".png");
		try (FileOutputStream out = new FileOutputStream(photo)) {
			Bitmap.createBitmap(40, 30, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
		}
		Gallery.photos = new String[] {photo.getPath()};
		// The Gallery provider answers queries to MediaStore's authority, which the album reads
		// from.
		Robolectric.setupContentProvider(Gallery.class, MediaStore.AUTHORITY);
		// As a sight's page opens it.
		Bundle b = new Bundle();
		// Type "2" with order "0" is a review of a sight and not of an order.
		b.putString("typeid", "2");
		b.putString("orderid", "0");
		b.putString("travelid", "30001");
		ProductCommentActivity review = start(ProductCommentActivity.class, b);
		assertTrue(shown(review).contains("景点评价"));
		type(review.findViewById(R.id.etContent), "很好玩");
		click(review.findViewById(R.id.btnOK));
		// The text "很好玩" is under ten characters and is refused.
		assertEquals("评价不能少于10个字！", ShadowToast.getTextOfLatestToast());

		GridView photos = review.findViewById(R.id.gvPhoto);
		// The first grid cell is the add-photo button.
		click(photos.getChildAt(0).findViewById(R.id.ivPicture));
		click(withText(ShadowDialog.getLatestDialog(), "从相册中选择"));
		IntentForResult started = shadowOf(review).getNextStartedActivityForResult();
		// No photo has been chosen yet, so photoNum is 0.
		assertEquals(0, started.intent.getIntExtra("photoNum", -1));
		AlbumActivity album = open(AlbumActivity.class, started.intent);
		GridView images = album.findViewById(R.id.gvAlbum);
		images.performItemClick(images.getChildAt(0), 0, 0);
		// The done button counts chosen photos out of ten.
		assertEquals("完成(1/10)", text(album, R.id.topNavBarRightText));
		click(album.findViewById(R.id.topNavBarRightText));
		assertTrue(album.isFinishing());
		// The album's result is given back with no intent, only its result code.
		shadowOf(review).receiveResult(started.intent, shadowOf(album).getResultCode(), null);
		settle();
		// Two items in the grid: the chosen photo and the add button.
		assertEquals(2, photos.getAdapter().getCount()); // the photo and the add button

		String text = "景色很美，值得一去，推荐傍晚来。";
		type(review.findViewById(R.id.etContent), text);
		// All stars taken away: the server asks for a score.
		RatingBar stars = review.findViewById(R.id.ratingBar);
		// With no stars the review goes to the server and is answered with a request for a score.
		stars.setRating(0);
		click(review.findViewById(R.id.btnOK));
		assertEquals("请为本次体验评分", ShadowToast.getTextOfLatestToast());
		stars.setRating(4.5f);
		click(review.findViewById(R.id.btnOK));
		assertEquals("评价成功！", ShadowToast.getTextOfLatestToast());
		assertTrue(review.isFinishing());

		b = new Bundle();
		b.putString("target_id", "30001");
		b.putString("type_id", "2");
		CommentListActivity comments = start(CommentListActivity.class, b);
		ListView list = comments.findViewById(R.id.listview);
		View first = list.getChildAt(0);
		assertEquals(text, ((TextView) first.findViewById(R.id.tvCommentData)).getText().toString());
		// The newest comment comes first and carries its one photo.
		assertEquals(1, ((GridView) first.findViewById(R.id.gvComment)).getAdapter().getCount());
	}

	@Test
	public void aFlashSaleHoldsItsPriceForOneUnitOnly() throws Exception {
		JsonObject p = product("20001"), sale = p.getAsJsonObject("seckill");
		// As the flash-sale list opens it.
		Bundle b = new Bundle();
		b.putString("Travel_ID", "20001");
		b.putString("Top_Title", s(p, "Title"));
		// These extras open the detail as the flash-sale list does, with the sale's id.
		b.putBoolean("Is_From_Kill", true);
		b.putString("SecKill_Id", s(sale, "id"));
		ProductDetailActivity detail = start(ProductDetailActivity.class, b);
		assertEquals(s(sale, "price"), text(detail, R.id.tvPrice));
		// The countdown ticks as the clock moves on.
		String second = text(detail, R.id.tvSecond);
		// The countdown runs on wall time, so a real sleep just over a second must change the
		// seconds.
		Thread.sleep(1100);
		settle();
		assertNotEquals(second, text(detail, R.id.tvSecond));
		click(detail.findViewById(R.id.tvBeginOrder));
		ProductSuitPriceActivity suit = follow(detail, ProductSuitPriceActivity.class);
		assertEquals("¥" + Float.parseFloat(s(sale, "price")), text(suit, R.id.tvTotalPrice));
		click(suit.findViewById(R.id.tvPlayNow));
		Intent next = nextStarted(suit);
		// The sale books exactly the sale's norm, one unit, under its SecKill_Id.
		assertEquals(s(sale, "norm_id") + "X1", next.getStringExtra("Norm_Info"));
		assertEquals(s(sale, "id"), next.getStringExtra("SecKill_Id"));
		ProductOrderConfirmActivity order = open(ProductOrderConfirmActivity.class, next);
		assertEquals("¥" + Float.parseFloat(s(sale, "price")), text(order, R.id.tvTotalPrice));

		// Two units cost the normal price and leave the sale.
		click(suit.findViewById(R.id.ivAdd));
		// Two units are charged at NowPrice each, not the sale price.
		assertEquals("¥" + 2 * Float.parseFloat(s(p, "NowPrice")), text(suit, R.id.tvTotalPrice));
		click(suit.findViewById(R.id.tvPlayNow));
		// Leaving the sale sends an empty SecKill_Id.
		assertEquals("", nextStarted(suit).getStringExtra("SecKill_Id"));
	}

	@Test
	public void anotherDayIsPickedFromTheCalendar() throws Exception {
		ProductDetailActivity detail = detail("20001");
		click(detail.findViewById(R.id.tvBeginOrder));
		ProductSuitPriceActivity suit = follow(detail, ProductSuitPriceActivity.class);
		ExpandableListView groups = suit.findViewById(R.id.expandListView);
		// Clicking the first group opens the calendar dialog.
		groups.performItemClick(groups.getChildAt(0), 0, 0);
		settle();
		LocalDate day = LocalDate.now().plusDays(4);
		pickDay(ShadowDialog.getLatestDialog(), day);
		assertTrue(shown(suit).contains(day.getYear() + "年" + day.getMonthValue() + "月" + day.getDayOfMonth() + "日"));
		click(suit.findViewById(R.id.tvPlayNow));
		ProductOrderConfirmActivity order = follow(suit, ProductOrderConfirmActivity.class);
		// The form shows the day in ISO form, as LocalDate.toString gives it, such as 2-digit
		// month and day.
		assertTrue(shown(order).contains(day.toString()));
	}

	@Test
	public void aDayRangeProductIsPricedByItsDaysAndAsksForAnIdCard() throws Exception {
		JsonObject p = product("20015");
		List<JsonObject> norms = list(list(list(p, "prices").get(0), "suits").get(0), "norms");
		ProductDetailActivity detail = detail("20015");
		click(detail.findViewById(R.id.tvBeginOrder));
		Intent next = nextStarted(detail);
		// Type "20" marks a product booked over a range of days, so the end date is passed too.
		assertEquals("20", next.getStringExtra("Type_ID"));
		// The range starts as day 1 to day 7.
		assertEquals(day(7), next.getStringExtra("End_Date"));
		ProductSuitPriceActivity suit = open(ProductSuitPriceActivity.class, next);
		assertTrue(shown(suit).contains("起止日期"));
		// 7 days: the first package.
		assertEquals("¥" + Float.parseFloat(s(norms.get(0), "now_price")), text(suit, R.id.tvTotalPrice));

		ExpandableListView groups = suit.findViewById(R.id.expandListView);
		groups.performItemClick(groups.getChildAt(0), 0, 0);
		settle();
		Dialog calendar = ShadowDialog.getLatestDialog();
		pickDay(calendar, LocalDate.now().plusDays(2));
		// Two picks set the range: the first is its start and the second its end.
		pickDay(calendar, LocalDate.now().plusDays(11));
		// 10 days: the second package.
		assertEquals("¥" + Float.parseFloat(s(norms.get(1), "now_price")), text(suit, R.id.tvTotalPrice));
		click(suit.findViewById(R.id.tvPlayNow));
		next = nextStarted(suit);
		assertEquals(s(norms.get(1), "norm_id") + "X1", next.getStringExtra("Norm_Info"));

		signUp("13800000028");
		// The user signs up first so the form can be filled in and paid.
		ProductOrderConfirmActivity order = open(ProductOrderConfirmActivity.class, next);
		assertTrue(shown(order).contains(day(2)));
		type(order.findViewById(R.id.etNameCN), "王五");
		type(order.findViewById(R.id.etEmail), "wang@example.com");
		type(order.findViewById(R.id.etInput), "E12345678");
		pay(order);
		// This product needs an ID card number as well.
		assertEquals("请输入身份证号", ShadowToast.getTextOfLatestToast());
		type(order.findViewById(R.id.etIdCard), "110101199001011234");
		pay(order);
		// The payment runs after the click, so the test waits until a screen is started.
		waitUntil(() -> shadowOf(order).peekNextStartedActivity() != null);
		assertEquals(PaymentFailureActivity.class.getName(), nextStarted(order).getComponent().getClassName());
	}

	// ---- helpers

	/** The phone's photo album, as MediaStore answers AlbumActivity: one path a row. */
	public static class Gallery extends ContentProvider {
		/**
		 * Set before the provider is queried; each entry becomes one row.
		 */
		static String[] photos;

		@Override
		public Cursor query(Uri uri, String[] projection, String selection, String[] args, String order) {
			// The cursor takes the caller's projection but each row holds one value, so the
			// projection must name exactly one column.
			MatrixCursor c = new MatrixCursor(projection);
			// Uri, selection and order are ignored, and every query returns all of photos.
			for (String path : photos) {
				c.addRow(new Object[] {path});
			}
			return c;
		}

		@Override
		public boolean onCreate() {
			// Nothing is set up on creation; the data lives in photos.
			return true;
		}

		@Override
		public String getType(Uri uri) {
			// The remaining operations answer nothing and change nothing.
			return null;
		}

		@Override
		public Uri insert(Uri uri, ContentValues values) {
			return null;
		}

		@Override
		public int delete(Uri uri, String selection, String[] args) {
			return 0;
		}

		@Override
		public int update(Uri uri, ContentValues values, String selection, String[] args) {
			return 0;
		}
	}

	static JsonObject product(String id) throws Exception {
		// Products are looked up by TravelID in products.json.
		return find(data("products.json"), "products", "TravelID", id);
	}

	/** As the product list and favourites open it. */
	static ProductDetailActivity detail(String id) throws Exception {
		Bundle b = new Bundle();
		b.putString("Travel_ID", id);
		// An empty top title leaves the screen to take its title from the product.
		b.putString("Top_Title", "");
		return start(ProductDetailActivity.class, b);
	}

	static void clickItem(ListView list, int position) throws InterruptedException {
		// The list's children are only its shown rows, so the child index is the position minus
		// the first shown position; the position is also passed as the row id.
		list.performItemClick(list.getChildAt(position - list.getFirstVisiblePosition()), position, position);
		// The click's effects are run before the caller looks at them.
		settle();
	}

	private static ProductOrderConfirmActivity orderScreen(String travelId, String norms) throws Exception {
		return orderController(travelId, norms).get();
	}

	/** As the date/package screen opens it, after it has put the chosen date in ProductOrderMgr. */
	private static ActivityController<ProductOrderConfirmActivity> orderController(String travelId, String norms) throws Exception {
		// The manager keeps booking state between screens, so it is reset before each new form.
		ProductOrderMgr.shareInstance().resetData();
		// The form reads its date from the manager, set here to tomorrow.
		ProductOrderMgr.shareInstance().startDate = day(1);
		Bundle b = new Bundle();
		b.putString("Travel_ID", travelId);
		b.putString("Norm_Info", norms);
		// No money is returned, so nothing is taken off before coupons and fund.
		b.putFloat("Return_Money", 0);
		// The book type from the data is passed as Type_ID.
		b.putString("Type_ID", s(product(travelId), "booktype"));
		// An empty SecKill_Id means the booking is not a flash sale.
		b.putString("SecKill_Id", "");
		return screen(ProductOrderConfirmActivity.class, b);
	}

	/** Like start, keeping hold of the screen's lifecycle. */
	static <A extends Activity> ActivityController<A> screen(Class<A> type, Bundle extras) throws InterruptedException {
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), type).putExtras(extras);
		// setup runs the screen through create, start and resume, and the controller is kept for
		// later pauses and resumes.
		ActivityController<A> c = Robolectric.buildActivity(type, intent).setup();
		// Queued work runs so the screen's first load is done before it is returned.
		settle();
		return c;
	}

	/** The coupons' terms, in the order the picker lists them. */
	private static List<String> list(ProductCouponListActivity coupons) {
		ListView list = coupons.findViewById(R.id.listview);
		List<String> names = new ArrayList<>();
		// Only shown rows are read, so the list must fit the screen, as the tall qualifier makes
		// it.
		for (int i = 0; i < list.getChildCount(); i++) {
			names.add(((TextView) list.getChildAt(i).findViewById(R.id.tvUseScape)).getText().toString());
		}
		return names;
	}

	/** Taps a day in a calendar dialog (ChooseDateDialog, MoreSelectDateDialog). */
	private static void pickDay(Dialog calendar, LocalDate day) throws InterruptedException {
		ListView months = calendar.findViewById(R.id.listview);
		// The month header reads year, "年", two-digit month, "月"; for example March 2025 reads
		// "2025年03月".
		View month = rowWithText(months, day.getYear() + "年" + String.format("%02d", day.getMonthValue()) + "月");
		// Each day number is a text inside a box, and the box takes the click.
		for (TextView cell : texts(month)) {
			View box = (View) cell.getParent();
			// Only a box with click listeners counts, so a day number that also appears in an
			// unclickable cell is passed over.
			if (String.valueOf(day.getDayOfMonth()).contentEquals(cell.getText()) && box.hasOnClickListeners()) {
				click(box);
				return;
			}
		}
		// No open cell for the day fails the test.
		throw new AssertionError("no open day " + day);
	}

	/** Back on a screen after the one it started has closed. */
	static void resume(ActivityController<?> screen) throws InterruptedException {
		// Pausing then resuming replays what the screen does on coming back from the one it
		// started.
		screen.pause().resume();
		settle();
	}

	/** Presses 立即支付 (the screen drops a second press within half a second of wall time). */
	static void pay(Activity order) throws InterruptedException {
		// Sleeping 600 ms keeps the press clear of the half-second window after an earlier press.
		Thread.sleep(600);
		click(order.findViewById(R.id.tvPlayNow));
	}

	static void type(View editText, String text) {
		((EditText) editText).setText(text);
	}

	static String text(Activity a, int id) {
		return ((TextView) a.findViewById(id)).getText().toString();
	}

	static View[] viewsWithId(View root, int id) {
		// Views of any depth match by id, in layout order, so an index picks by position on
		// screen.
		return allViews(root).stream().filter(v -> v.getId() == id).toArray(View[]::new);
	}

	/** A view and all views inside it, in layout order. */
	private static List<View> allViews(View v) {
		List<View> out = new ArrayList<>();
		// The view comes before its children, and each child's whole subtree comes before the next
		// child.
		out.add(v);
		if (v instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
				out.addAll(allViews(((ViewGroup) v).getChildAt(i)));
			}
		}
		return out;
	}

	/** The shown row of a list that holds this text. */
	static View rowWithText(AbsListView list, String text) {
		for (int i = 0; i < list.getChildCount(); i++) {
			// Row texts end in a line break, so matching text+"\n" needs some text in the row to
			// end with it; for example "东京" matches "去东京".
			if (textOf(list.getChildAt(i)).contains(text + "\n")) {
				return list.getChildAt(i);
			}
		}
		// A list with no shown row for the text fails the test.
		throw new AssertionError("no row shows " + text);
	}

	static View withText(Dialog dialog, String text) {
		// Only a text equal to the whole string matches, and the first one wins; get() throws when
		// there is none.
		return texts(dialog.getWindow().getDecorView()).stream().filter(v -> text.contentEquals(v.getText())).findFirst().get();
	}

	private static String dialogTexts(Dialog dialog) {
		// A dialog's texts are read from its window's decor view, which holds all of its content.
		return textOf(dialog.getWindow().getDecorView());
	}

	/** The texts of a view and all inside it, shown or not, a line each. */
	static String textOf(View root) {
		StringBuilder sb = new StringBuilder();
		for (TextView v : texts(root)) {
			// Each text ends with a line break, which rowWithText and the tests rely on to match
			// whole texts.
			sb.append(v.getText()).append('\n');
		}
		return sb.toString();
	}

	private static List<TextView> texts(View root) {
		List<TextView> out = new ArrayList<>();
		for (View v : allViews(root)) {
			// TextView subclasses such as buttons and edit fields count too.
			if (v instanceof TextView) {
				out.add((TextView) v);
			}
		}
		return out;
	}
}
