/*
 * Robolectric tests that drive the order screens: the order list with its tabs and category
 * filter, paying and chasing from a row, each kind of order detail, and the screens that change,
 * cancel or delete an order. The static builders place real orders through the same API requests
 * the booking screens send and return the new order id, so each test calls signUp first and then
 * builds what it needs. The view helpers walk the view tree by shown text, so assertions read like
 * the screen. Most tests start an activity with string extras, click, then check shown text,
 * toasts, dialogs and the next started intent; the tall screen qualifier keeps more rows laid out
 * at once.
 */
package com.gf.rruu.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.app.NotificationManager;
import android.content.Intent;
import android.os.Bundle;
import android.provider.Settings;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.gf.rruu.R;
import com.gf.rruu.ScreenTestBase;
import com.gf.rruu.api.AddShopCarApi;
import com.gf.rruu.api.AllOrderListApi;
import com.gf.rruu.api.CarReantalPlaceApi;
import com.gf.rruu.api.CarRentalInfoSaveApi;
import com.gf.rruu.api.CarRentalSearchTypeApi;
import com.gf.rruu.api.CarRetalInfoConfirmApi;
import com.gf.rruu.api.GetShopCarListApi;
import com.gf.rruu.api.MyMessageApi;
import com.gf.rruu.api.ProductOrderSaveApi;
import com.gf.rruu.api.ShopOrderSaveApi;
import com.gf.rruu.api.TransferDistPickupApi;
import com.gf.rruu.api.TransferOrderSaveApi;
import com.gf.rruu.bean.CarRentalInfoSaveResultBean;
import com.gf.rruu.bean.OrderBriefBean;
import com.gf.rruu.bean.CarRentalPlaceDataBean;
import com.gf.rruu.bean.CarRentalSearchTypeBean;
import com.gf.rruu.bean.MyMessageBean;
import com.gf.rruu.bean.SaveProductOrderResultBean;
import com.gf.rruu.bean.ShopCarBean;
import com.gf.rruu.bean.TransferDistinationBean;
import com.gf.rruu.bean.TransferOrderSaveResultBean;
import com.gf.rruu.wxapi.WXPayEntryActivity;
import com.google.gson.JsonObject;

import androidx.test.platform.app.InstrumentationRegistry;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.time.LocalDate;
import java.util.List;

/** My orders: the list and its filters, paying, chasing, each kind of order detail, and the changes. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w400dp-h2000dp")
public class OrderScreenTest extends ScreenTestBase {

	/**
	 * Used as the sign-up number and inside both contact strings, so the detail and phone-field
	 * assertions follow it if it changes.
	 */
	static final String MOBILE = "13800000021";
	/**
	 * Fields are joined with '#', while the transfer builder joins the same fields with 'μ'.
	 */
	static final String CONTACT = "ZHANG#SAN#张#三#" + MOBILE + "#zs@example.com#";

	// ---- orders, made as the booking screens make them

	/** Two Lotte World tickets, unpaid (ProductOrderConfirmActivity, no coupon, no fund). */
	static String lotte(String uid) throws InterruptedException {
		// The returned order id is the text later tests look for in list rows and pass as the
		// Order_ID extra.
		SaveProductOrderResultBean r = ok(new ProductOrderSaveApi(), a -> a.sendRequest(uid, "20008", day(10), "2000801X2", CONTACT, "", "", "0", "0", "", "86"));
		return r.orderid;
	}

	/** Travel insurance for three days, paid in full by the sign-up travel fund: paid, waiting for confirmation. */
	static String insurance(String uid) throws InterruptedException {
		// The start date day(10) is the one the detail, date-change and cancel tests expect to
		// see; the traveller string carries the number E1234567 that the detail and affix tests
		// read back.
		SaveProductOrderResultBean r = ok(new ProductOrderSaveApi(), a -> a.sendRequest(uid, "20015", day(10), day(12), "110101199001011234",
				"2001501X1", CONTACT, "6μ1μE1234567ρ0", "", "0", "1", "", "86"));
		// Stops the helper early if the fund no longer covers the whole price; the detail test's
		// ¥0.00 paid line depends on this.
		assertEquals("0", r.paymoney);
		return r.orderid;
	}

	/** An airport pick-up with a child seat, unpaid (TransferOrderConfirmActivity). */
	static String transfer(String uid) throws InterruptedException {
		// LocalDate prints as yyyy-MM-dd, and the transfer detail test rebuilds this exact string,
		// so both must keep the same form.
		String time = LocalDate.now().plusDays(6) + " 10:00";
		TransferDistinationBean dist = ok(new TransferDistPickupApi(), a -> a.sendRequest("7001", time));
		// Takes the first suit of the first group the pick-up search returns.
		String suit = dist.suits.get(0).lists.get(0).suit_id;
		// The extra entry after the comma is the one the transfer detail test reads back as the
		// child-seat line.
		TransferOrderSaveResultBean r = ok(new TransferOrderSaveApi(), a -> a.sendRequest(uid, "0", "7001", time, suit + "X1,e1X1",
				"NH920", "新宿酒店", "东京都新宿区1-1", "", "ZHANGμSANμ张μ三μ" + MOBILE + "μzs@example.comμ", "86"));
		return r.orderid;
	}

	/** A Toyota for three days from Narita, paid all at the shop: paid and confirmed at once (CarRentalInfoConfirmActivity). */
	static String carAtShop(String uid) throws InterruptedException {
		List<CarRentalPlaceDataBean> shops = ok(new CarReantalPlaceApi(), a -> a.sendRequest("1001"));
		// The same shop is passed as both pick-up and drop-off place in the search below.
		String shop = shops.get(0).data_list.get(0).shop_id;
		LocalDate from = LocalDate.now().plusDays(5), to = from.plusDays(3);
		// Month and day are not zero-padded: month 3 and day 7 come out as -3-7, not -03-07.
		String pick = from.getYear() + "-" + from.getMonthValue() + "-" + from.getDayOfMonth() + " 10:00";
		String drop = to.getYear() + "-" + to.getMonthValue() + "-" + to.getDayOfMonth() + " 10:00";
		CarRentalSearchTypeBean found = ok(new CarRentalSearchTypeApi(), a -> a.sendRequest(shop, shop, pick, drop));
		String car = found.vechiles.get(0).car_id;
		// The confirm request comes before the save, as on the booking screen; its result is not
		// used.
		ok(new CarRetalInfoConfirmApi(), a -> a.sendRequest(uid, car, "", "11X1", "BASIC"));
		CarRentalInfoSaveResultBean r = ok(new CarRentalInfoSaveApi(),
				a -> a.sendRequest(uid, car, "11X1", "NH920", "张三", "ZHANG", "SAN", MOBILE, "zs@example.com", "30", "", "3", "1"));
		// Fails here if the car order did not come out paid, before any detail test relies on it.
		assertEquals("1", r.Pay_State);
		return r.orderid;
	}

	/** Lotte World and the JR pass from the cart, unpaid (ShoppingCartOrderActivity). */
	static String cart(String uid) throws InterruptedException {
		// The counts and use dates of these two lines (X1 on day 11, X2 on day 12) are what the
		// cart detail test checks.
		ok(new AddShopCarApi(), a -> a.sendRequest("2000801X1", day(11), "", "20008", ""));
		ok(new AddShopCarApi(), a -> a.sendRequest("2001301X2", day(12), "", "20013", ""));
		List<ShopCarBean> lines = ok(new GetShopCarListApi(), GetShopCarListApi::sendRequest);
		// Takes the first two cart lines in list order and joins their cart ids and mark ids with
		// commas in the same order.
		String carts = lines.get(0).CartId + "," + lines.get(1).CartId, marks = lines.get(0).MarkId + "," + lines.get(1).MarkId;
		SaveProductOrderResultBean r = ok(new ShopOrderSaveApi(), a -> a.sendRequest(uid, carts, marks, "", CONTACT, "", "", "0", "0", "", "86"));
		return r.orderid;
	}

	// ---- driving the screens

	static Bundle extras(String... kv) {
		// Keys and values alternate; an odd count reads past the end at kv[i + 1] and throws.
		Bundle b = new Bundle();
		for (int i = 0; i < kv.length; i += 2) {
			b.putString(kv[i], kv[i + 1]);
		}
		return b;
	}

	/** Clicks a button that ignores a second click within 500 ms (CommonUtils.isFastDoubleClick). */
	static void tap(View v) throws InterruptedException {
		// Waiting 600 ms, longer than the 500 ms window, lets two taps on the same button both
		// count.
		Thread.sleep(600);
		click(v);
	}

	static void ok(Dialog dialog) throws InterruptedException {
		click(dialog.findViewById(R.id.tvOk));
	}

	static Dialog dialog() {
		// The latest dialog may already be dismissed, so it must also be showing to be returned.
		Dialog d = ShadowDialog.getLatestDialog();
		assertNotNull(d);
		assertTrue(d.isShowing());
		return d;
	}

	static String toast() {
		// Returns the latest toast even if an earlier step showed it, which is why most checks
		// wait until the text matches.
		return ShadowToast.getTextOfLatestToast();
	}

	/** The shown view inside root whose text is exactly this. */
	static TextView textView(View root, String text) {
		// Depth-first in child order, returning the first match; isShown also needs every ancestor
		// visible, so hidden branches never match.
		if (root.isShown() && root instanceof TextView && text.contentEquals(((TextView) root).getText())) {
			return (TextView) root;
		}
		if (root instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) root).getChildCount(); i++) {
				TextView t = textView(((ViewGroup) root).getChildAt(i), text);
				if (t != null) {
					return t;
				}
			}
		}
		// Null means no shown match; row and the assertNotNull checks build on that.
		return null;
	}

	/** Every text shown inside this view, in layout order. */
	static String shownIn(View root) {
		StringBuilder sb = new StringBuilder();
		// Empty texts are skipped so they add no blank lines; each kept text ends with a newline,
		// so neighbouring views read as "label\nvalue\n".
		if (root.isShown() && root instanceof TextView && ((TextView) root).getText().length() > 0) {
			sb.append(((TextView) root).getText()).append('\n');
		}
		if (root instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) root).getChildCount(); i++) {
				sb.append(shownIn(((ViewGroup) root).getChildAt(i)));
			}
		}
		return sb.toString();
	}

	/** The view, or the nearest view around it, that takes clicks. */
	static View clickable(View v) {
		// Climbs parents until a click listener is found; some ancestor must have one, or the walk
		// fails with an exception instead of returning.
		while (!v.hasOnClickListeners()) {
			v = (View) v.getParent();
		}
		return v;
	}

	/** The row of the screen's list that shows this text. */
	static View row(Activity a, String text) {
		ListView list = a.findViewById(R.id.listview);
		// Only rows currently laid out are children of the list, so a row scrolled out of view is
		// not found.
		for (int i = 0; i < list.getChildCount(); i++) {
			if (textView(list.getChildAt(i), text) != null) {
				return list.getChildAt(i);
			}
		}
		// Doubles as an assertion: callers may call row just to check a row is there.
		throw new AssertionError("no row shows " + text);
	}

	static void openRow(Activity a, String text) {
		ListView list = a.findViewById(R.id.listview);
		View row = row(a, text);
		// Converts the child view to its adapter position so the item listener gets the same
		// position and id a touch would give.
		int position = list.getPositionForView(row);
		list.performItemClick(row, position, list.getItemIdAtPosition(position));
	}

	static AllOrderActivity orders(String option) throws InterruptedException {
		// Options used here: "0" all orders, "1" to pay, "2" to confirm, "3" a tab that stays
		// empty for a new account.
		return start(AllOrderActivity.class, extras("filter", "0", "option", option));
	}

	static String title(Activity a) {
		return ((TextView) a.findViewById(R.id.topNavBarTitle)).getText().toString();
	}

	// ---- the list

	@Test
	public void theListShowsTheOrdersOfEachTabAndCategory() throws Exception {
		String uid = signUp(MOBILE);
		// Two unpaid orders and one paid order awaiting confirmation, so each tab keeps a
		// different subset.
		String lotte = lotte(uid), insured = insurance(uid), pickUp = transfer(uid);

		AllOrderActivity all = orders("0");
		assertEquals("全部订单", title(all));
		for (String id : new String[]{lotte, insured, pickUp}) {
			// row throws when the id is not shown, so this loop asserts all three rows are there.
			row(all, id);
		}
		// The category drop-down: only the transfer stays under 接送机.
		click(all.findViewById(R.id.rlAllOrder));
		PopupWindow popup = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
		ListView categories = popup.getContentView().findViewById(R.id.listview);
		// The category list is read after settle, and the item click is followed by another settle
		// before the title and rows are checked.
		settle();
		View transfers = textView(categories, "接送机");
		categories.performItemClick(transfers, categories.getPositionForView(transfers), 0);
		settle();
		assertEquals("接送机", title(all));
		assertTrue(shown(all).contains(pickUp));
		assertFalse(shown(all).contains(lotte));

		AllOrderActivity toPay = orders("1");
		assertEquals("待付款", title(toPay));
		assertTrue(shown(toPay).contains(lotte) && shown(toPay).contains(pickUp));
		assertFalse(shown(toPay).contains(insured));
		AllOrderActivity toConfirm = orders("2");
		assertEquals("待确认", title(toConfirm));
		assertTrue(shown(toConfirm).contains(insured));
		assertFalse(shown(toConfirm).contains(lotte));
		AllOrderActivity toReview = orders("3");
		// A new account has no orders in this tab, so only the empty view shows.
		assertTrue(toReview.findViewById(R.id.empty).isShown());

		// A row opens the detail screen of its kind of order.
		openRow(all, pickUp);
		Intent transfer = nextStarted(all);
		assertEquals(OrderInfoTransferActivity.class.getName(), transfer.getComponent().getClassName());
		assertEquals(pickUp, transfer.getStringExtra("Order_ID"));
		// The product order opens the generic detail screen, while the transfer opens its own.
		openRow(toConfirm, insured);
		Intent detail = nextStarted(toConfirm);
		assertEquals(OrderInfoActivity.class.getName(), detail.getComponent().getClassName());
		assertEquals(insured, detail.getStringExtra("Order_ID"));
	}

	@Test
	public void theWholeListAsksOnceToTurnNotificationsOn() throws Exception {
		signUp(MOBILE);
		// Notifications are turned off before the list opens, so the ask dialog appears.
		shadowOf(RuntimeEnvironment.getApplication().getSystemService(NotificationManager.class)).setNotificationsEnabled(false);
		AllOrderActivity list = orders("0");
		Dialog ask = dialog();
		click(ask.findViewById(R.id.tvOpenNotice));
		assertEquals(Settings.ACTION_APPLICATION_DETAILS_SETTINGS, shadowOf(list).getNextStartedActivity().getAction());
		assertFalse(ask.isShowing());
		// Opened again, the latest dialog is still the dismissed one, which shows that no second
		// ask was made.
		orders("0");
		assertFalse(ShadowDialog.getLatestDialog().isShowing());
	}

	@Test
	public void payingAPendingOrderEndsOnTheFailureScreenOrAtWeChat() throws Exception {
		String uid = signUp(MOBILE);
		String lotte = lotte(uid);
		AllOrderActivity list = orders("1");
		View row = row(list, lotte);
		// An unpaid row's action reads 去支付.
		assertEquals("去支付", ((TextView) row.findViewById(R.id.btnAction)).getText().toString());

		// Alipay: the stand-in signs the order, the payment itself never succeeds here.
		tap(row.findViewById(R.id.btnAction));
		// Confirming with the default method, then waiting because the failure screen starts after
		// an asynchronous step.
		ok(dialog());
		waitUntil(() -> shadowOf(list).peekNextStartedActivity() != null);
		PaymentFailureActivity failed = follow(list, PaymentFailureActivity.class);
		assertEquals(lotte, failed.getIntent().getStringExtra("Order_ID"));
		// The failure screen gets the order id and the type and serial extras it needs to retry.
		assertEquals("1", failed.getIntent().getStringExtra("Type_ID"));
		assertEquals("0", failed.getIntent().getStringExtra("Serial_ID"));

		// The same row view is reused; tap's wait lets this second click count.
		tap(row.findViewById(R.id.btnAction));
		Dialog pay = dialog();
		// Picking wxPay before confirming sends the order to the WeChat pay screen instead.
		click(pay.findViewById(R.id.wxPay));
		ok(pay);
		Intent wechat = nextStarted(list);
		assertEquals(WXPayEntryActivity.class.getName(), wechat.getComponent().getClassName());
		assertEquals(lotte, wechat.getStringExtra("Order_ID"));
	}

	@Test
	public void chasingAPaidOrderToastsFirstThenOffersTheServiceLine() throws Exception {
		String uid = signUp(MOBILE);
		String insured = insurance(uid);
		// The reminder texts and service number come from the fixture, so the assertions follow
		// the data.
		JsonObject reminder = data("misc.json").getAsJsonObject("reminder");
		AllOrderActivity list = orders("2");
		View chase = row(list, insured).findViewById(R.id.btnAction);
		// A paid order awaiting confirmation shows 催单 in place of the pay button.
		assertEquals("催单", ((TextView) chase).getText().toString());

		tap(chase);
		// The first chase only shows a toast.
		waitUntil(() -> s(reminder, "first").equals(toast()));
		tap(chase);
		// The second chase answers with a dialog naming the service line; waitUntil because the
		// reply arrives asynchronously.
		waitUntil(() -> ShadowDialog.getLatestDialog() != null);
		Dialog again = dialog();
		assertNotNull(textView(again.getWindow().getDecorView(), s(reminder, "again")));
		assertNotNull(textView(again.getWindow().getDecorView(), s(reminder, "remarks")));
		ok(again);
		Intent dial = shadowOf(list).getNextStartedActivity();
		// Confirming dials the service number from the fixture.
		assertEquals(Intent.ACTION_DIAL, dial.getAction());
		assertEquals("tel:" + s(reminder, "kefu_number"), dial.getDataString());
	}

	// ---- the details

	@Test
	public void aProductOrderShowsItsBookingContactAndPaymentAndTracksItsStatus() throws Exception {
		String uid = signUp(MOBILE);
		String insured = insurance(uid);
		JsonObject p = find(data("products.json"), "products", "TravelID", "20015");
		OrderInfoActivity info = start(OrderInfoActivity.class, extras("Order_ID", insured));
		String shown = shown(info);
		// The order id is followed directly by the status label and 待确认.
		assertTrue(shown, shown.contains(insured + "\n订单状态\n待确认\n"));
		assertTrue(shown, shown.contains(s(p, "Title") + "\n被保险人 标准保障X1\n"));
		assertTrue(shown, shown.contains("起止时间\n" + day(10) + "\n"));
		// An insured order names the policy holder, with the ID card masked, and the insured person.
		assertTrue(shown, shown.contains("投保人信息\n张三 ZHANG SAN\n" + MOBILE + "\nzs@example.com\n1101***********234\n被投保人信息\nE1234567"));
		// Paid in full by the travel fund.
		String price = s(p, "NowPrice") + ".00";
		assertTrue(shown, shown.contains("已支付\n支付方式\n旅游基金抵扣\n订单金额\n¥" + price + "\n优惠金额\n¥" + price + "\n实付金额\n¥0.00\n"));
		assertTrue(shown, shown.contains(s(p.getAsJsonObject("detail"), "RefundLong")));

		click(info.findViewById(R.id.llOrderStatus));
		OrderStatusActivity status = follow(info, OrderStatusActivity.class);
		// The status row opens the status screen with Type_ID "20".
		assertEquals("20", status.getIntent().getStringExtra("Type_ID"));
		assertTrue(shown(status).contains(insured + "\n等待确认\n订单已支付\n"));
		// The submitted step is the last text shown, followed by its own time, so the oldest step
		// sits at the bottom.
		assertTrue(shown(status).endsWith("订单已提交\n" + ((TextView) row(status, "订单已提交").findViewById(R.id.tvTime)).getText() + "\n"));
	}

	@Test
	public void anOrderThatIsNotThereClosesItsDetail() throws Exception {
		signUp(MOBILE);
		// A new account has no order 999999.
		OrderInfoActivity info = start(OrderInfoActivity.class, extras("Order_ID", "999999"));
		Dialog notFound = dialog();
		assertNotNull(textView(notFound.getWindow().getDecorView(), "您的订单数据没有查找到"));
		ok(notFound);
		// Confirming the not-found dialog closes the detail screen.
		assertTrue(info.isFinishing());
	}

	@Test
	public void aCartOrderShowsEachProductWithItsOwnDateAndPolicy() throws Exception {
		String uid = signUp(MOBILE);
		String order = cart(uid);
		JsonObject products = data("products.json");
		OrderInfoProductListsActivity info = start(OrderInfoProductListsActivity.class, extras("Order_ID", order));
		String shown = shown(info);
		// Each entry is product id, count suffix and use date, matching the two lines added in
		// cart().
		for (String[] line : new String[][]{{"20008", "X1", day(11)}, {"20013", "X2", day(12)}}) {
			JsonObject p = find(products, "products", "TravelID", line[0]);
			assertTrue(shown, shown.contains(s(p, "Title") + "\n"));
			assertTrue(shown, shown.contains(line[1] + "\n使用时间\n" + line[2] + "\n退改说明\n" + s(p.getAsJsonObject("detail"), "RefundLong")));
		}
		// An unpaid cart order offers delete and pay.
		assertTrue(shown, shown.contains("删除订单\n去付款\n"));
	}

	@Test
	public void aCarRentalOrderShowsTheCarShopsAndDriverAndOffersCancelAndCertificate() throws Exception {
		String uid = signUp(MOBILE);
		String order = carAtShop(uid);
		// Assumes the fixture's first vehicle is the one carAtShop booked, since it took the first
		// search result.
		JsonObject car = list(data("rental.json"), "vehicles").get(0);
		OrderInfoCarRentalActivity info = start(OrderInfoCarRentalActivity.class, extras("Order_ID", order));
		String shown = shown(info);
		assertTrue(shown, shown.contains(s(car, "car_name") + "\n" + s(car, "car_seat") + "座/自动挡/" + s(car, "car_door") + "门/"));
		// The age 30 is the "30" passed when the car order was saved.
		assertTrue(shown, shown.contains("驾驶人\n张三 ZHANG SAN\n" + MOBILE + "\nzs@example.com\n30岁\n"));
		assertTrue(shown, shown.contains("航班号\nNH920\n"));

		tap(withText(info, "取消订单"));
		Intent cancel = nextStarted(info);
		assertEquals(OrderCancelActivity.class.getName(), cancel.getComponent().getClassName());
		// Type 2 is the same int extra the car cancel test passes by hand.
		assertEquals(2, cancel.getIntExtra("type", 0));
		tap(withText(info, "查看凭证"));
		Intent cert = nextStarted(info);
		assertEquals(CertInfoCarRentalActivity.class.getName(), cert.getComponent().getClassName());
		assertEquals(order, cert.getStringExtra("Order_ID"));
	}

	@Test
	public void aTransferOrderShowsTheRideFlightHotelAndSeats() throws Exception {
		String uid = signUp(MOBILE);
		String order = transfer(uid);
		JsonObject airport = find(data("transfer.json"), "airports", "air_id", "7001");
		OrderInfoTransferActivity info = start(OrderInfoTransferActivity.class, extras("Order_ID", order));
		String shown = shown(info);
		// The shown hotel name ends with a space, and so does the expected text.
		assertTrue(shown, shown.contains("出发地\n" + s(airport, "air_name_cn") + " " + s(airport, "air_code") + "\n目的地\n新宿酒店 \n"));
		// Same date-and-time string as transfer() built.
		assertTrue(shown, shown.contains("当地时间 " + LocalDate.now().plusDays(6) + " 10:00 用车"));
		assertTrue(shown, shown.contains("航班号: NH920\n新宿酒店\n东京都新宿区1-1\n"));
		// The extra is the fixture's first entry, with its count of 1.
		assertTrue(shown, shown.contains("儿童座椅\n" + s(list(data("transfer.json"), "extras").get(0), "norm_name") + " X 1\n"));
	}

	@Test
	public void deletingAPendingOrderTakesItOffTheList() throws Exception {
		String uid = signUp(MOBILE);
		String lotte = lotte(uid);
		OrderInfoActivity info = start(OrderInfoActivity.class, extras("Order_ID", lotte));
		click(info.findViewById(R.id.btnDelete));
		Dialog sure = dialog();
		assertNotNull(textView(sure.getWindow().getDecorView(), "确定删除该订单?"));
		ok(sure);
		// Deletion answers asynchronously, so the toast is awaited before checking the screen
		// closed.
		waitUntil(() -> "订单删除成功".equals(toast()));
		assertTrue(info.isFinishing());
		// The deleted order was the account's only one, so the full list is empty.
		assertTrue(orders("0").findViewById(R.id.empty).isShown());
	}

	// ---- changes

	/** The order's 修改/取消 menu. */
	static Dialog changeMenu(Activity info) throws InterruptedException {
		// btnCancel opens the change menu as a dialog, not a new screen.
		click(info.findViewById(R.id.btnCancel));
		return dialog();
	}

	static void submit(Activity a) throws InterruptedException {
		// Each change screen submits from the top bar's right text.
		click(a.findViewById(R.id.topNavBarRightText));
	}

	static EditText field(Activity a, int id) {
		return a.findViewById(id);
	}

	@Test
	public void theContactOfAPaidOrderIsChangedAfterTheChecks() throws Exception {
		String uid = signUp(MOBILE);
		String insured = insurance(uid);
		OrderInfoActivity info = start(OrderInfoActivity.class, extras("Order_ID", insured));
		Dialog menu = changeMenu(info);
		// A paid product order offers all four changes.
		for (int row : new int[]{R.id.rlModifyTime, R.id.rlModifyContact, R.id.rlModifyAdditional, R.id.rlCancelOrder}) {
			assertTrue(menu.findViewById(row).isShown());
		}
		click(menu.findViewById(R.id.rlModifyContact));
		OrderContactActivity contact = follow(info, OrderContactActivity.class);
		assertEquals("张三", field(contact, R.id.etNameCN).getText().toString());

		field(contact, R.id.etNameCN).setText("");
		submit(contact);
		// An empty name is rejected at once, before any confirm dialog.
		assertEquals("请输入您的姓名", toast());
		field(contact, R.id.etNameCN).setText("李四");
		field(contact, R.id.etNameEN).setText("LI SI");
		field(contact, R.id.etPhone).setText("13900000099");
		// This address gets past the screen's own checks and is only refused after the confirm
		// dialog, hence the wait for the toast.
		field(contact, R.id.etEmail).setText("lisi@example");
		submit(contact);
		ok(dialog());
		waitUntil(() -> "请填写正确的邮箱".equals(toast()));
		field(contact, R.id.etEmail).setText("lisi@example.com");
		submit(contact);
		ok(dialog());
		waitUntil(() -> "订单联系人信息修改成功".equals(toast()));
		assertTrue(contact.isFinishing());
		// A fresh detail screen shows the saved contact.
		assertTrue(shown(start(OrderInfoActivity.class, extras("Order_ID", insured))).contains("李四 LI SI\n13900000099\nlisi@example.com\n"));
	}

	@Test
	public void theContactOfATransferIsChanged() throws Exception {
		String uid = signUp(MOBILE);
		String order = transfer(uid);
		OrderShuttleContactActivity contact = start(OrderShuttleContactActivity.class, extras("Order_ID", order));
		// The phone field starts filled with the order's number.
		assertEquals(MOBILE, field(contact, R.id.etPhone).getText().toString());
		field(contact, R.id.etPhone).setText("13900000099");
		submit(contact);
		ok(dialog());
		waitUntil(() -> "订单联系人信息修改成功".equals(toast()));
		assertTrue(contact.isFinishing());
		// Only the phone changed; the name stays as booked.
		assertTrue(shown(start(OrderInfoTransferActivity.class, extras("Order_ID", order))).contains("张三 ZHANG SAN\n13900000099\n"));
	}

	@Test
	public void theTravellerDetailsOfAnOrderAreChangedButNotEmptied() throws Exception {
		String uid = signUp(MOBILE);
		String insured = insurance(uid);
		OrderInfoActivity info = start(OrderInfoActivity.class, extras("Order_ID", insured));
		click(changeMenu(info).findViewById(R.id.rlModifyAdditional));
		OrderAffixInfoActivity affix = follow(info, OrderAffixInfoActivity.class);
		// The traveller field is found by its current text; textView can return it because
		// EditText is a TextView.
		EditText idNumber = (EditText) textView(affix.getWindow().getDecorView(), "E1234567");
		// The required message is built from the first input's name in the product fixture.
		String name = s(list(find(data("products.json"), "products", "TravelID", "20015"), "inputs").get(0), "name");

		idNumber.setText("");
		submit(affix);
		assertEquals("请输入" + name, toast());
		idNumber.setText("E7654321");
		submit(affix);
		ok(dialog());
		waitUntil(() -> "订单附加信息修改成功".equals(toast()));
		assertTrue(affix.isFinishing());
		// The saved value is shown with a trailing space.
		assertTrue(shown(start(OrderInfoActivity.class, extras("Order_ID", insured))).contains("被投保人信息\nE7654321 \n"));
	}

	@Test
	public void theHotelOfATransferIsChangedButNotEmptied() throws Exception {
		String uid = signUp(MOBILE);
		String order = transfer(uid);
		OrderAffixShuttleActivity hotel = start(OrderAffixShuttleActivity.class, extras("Order_ID", order));
		assertEquals("新宿酒店", field(hotel, R.id.etHotelCN).getText().toString());

		field(hotel, R.id.etHotelCN).setText("");
		submit(hotel);
		ok(dialog());
		// An empty hotel name passes the screen and is refused only after confirming.
		waitUntil(() -> "酒店名称不能为空".equals(toast()));
		field(hotel, R.id.etHotelCN).setText("京王广场酒店");
		field(hotel, R.id.etHotelAddr).setText("东京都新宿区西新宿2-2-1");
		submit(hotel);
		ok(dialog());
		waitUntil(() -> "订单附加信息修改成功".equals(toast()));
		assertTrue(hotel.isFinishing());
		String shown = shown(start(OrderInfoTransferActivity.class, extras("Order_ID", order)));
		assertTrue(shown, shown.contains("目的地\n京王广场酒店 \n"));
		assertTrue(shown.contains("航班号: NH920\n京王广场酒店\n东京都新宿区西新宿2-2-1\n"));
	}

	/** Taps the day in the change-date calendar. */
	static void pickDay(OrderMayDayActivity mayDay, LocalDate day) throws InterruptedException {
		// The month header is "year年MM月" with the month padded to two digits, while the day label
		// is unpadded: month 3 day 7 looks for "03月" then "7".
		View month = row(mayDay, String.format("%d年%02d月", day.getYear(), day.getMonthValue()));
		// The day text itself may not take clicks, so the click goes to its nearest clickable
		// ancestor.
		click(clickable(textView(month, String.valueOf(day.getDayOfMonth()))));
	}

	@Test
	public void theDateOfAPaidOrderMovesToAnotherDayAtNoExtraCost() throws Exception {
		String uid = signUp(MOBILE);
		String insured = insurance(uid);
		OrderInfoActivity info = start(OrderInfoActivity.class, extras("Order_ID", insured));
		click(changeMenu(info).findViewById(R.id.rlModifyTime));
		OrderMayDayActivity mayDay = follow(info, OrderMayDayActivity.class);
		submit(mayDay);
		// Submitting with the original date still selected is refused by toast.
		assertEquals("请选择一个和原使用日期不同的日期", toast());

		LocalDate later = LocalDate.now().plusDays(20);
		pickDay(mayDay, later);
		// The chosen day shows in ISO form.
		assertEquals(later.toString(), ((TextView) mayDay.findViewById(R.id.tvTime)).getText().toString());
		submit(mayDay);
		OrderUseDayActivity useDay = follow(mayDay, OrderUseDayActivity.class);
		String shown = shown(useDay);
		// The summary lists the new date and the old day(10), each with the same count.
		assertTrue(shown, shown.contains(later + "\n被保险人 标准保障 X 1\n"));
		assertTrue(shown.contains(day(10) + "\n被保险人 标准保障 X 1\n"));
		// The fund-paid order moves at no extra cost.
		assertTrue(shown.contains("修改需补款\n¥0.00\n"));
		submit(useDay);
		ok(dialog());
		waitUntil(() -> "使用时间修改成功".equals(toast()));
		assertTrue(useDay.isFinishing());
		// Back on the calendar, which closes too.
		InstrumentationRegistry.getInstrumentation().callActivityOnResume(mayDay);
		assertTrue(mayDay.isFinishing());
		assertTrue(shown(start(OrderInfoActivity.class, extras("Order_ID", insured))).contains("起止时间\n" + later + "\n"));
	}

	@Test
	public void aNewDateThatCostsMoreAsksForTheDifference() throws Exception {
		String uid = signUp(MOBILE);
		// The Disneyland pass at its flash-sale price; any other day costs the normal price.
		SaveProductOrderResultBean sale = ok(new ProductOrderSaveApi(), a -> a.sendRequest(uid, "20001", day(10), "2000101X1", CONTACT,
				"1μ1μZHANG SANρ0ν2μ1μE1234567ρ0", "", "0", "0", "60001", "86"));
		JsonObject p = find(data("products.json"), "products", "TravelID", "20001");
		// Difference is normal price minus sale price, both parsed as whole numbers: 500 − 300
		// gives ¥200.00.
		int difference = Integer.parseInt(s(list(list(list(p, "prices").get(0), "suits").get(0), "norms").get(0), "now_price"))
				- Integer.parseInt(s(p.getAsJsonObject("seckill"), "price"));

		OrderMayDayActivity mayDay = start(OrderMayDayActivity.class, extras("Order_ID", sale.orderid, "start_date", day(10)));
		pickDay(mayDay, LocalDate.now().plusDays(20));
		submit(mayDay);
		OrderUseDayActivity useDay = follow(mayDay, OrderUseDayActivity.class);
		assertTrue(shown(useDay).contains("修改需补款\n¥" + difference + ".00\n"));
		submit(useDay);
		ok(dialog());
		// Waits for the pay dialog, marked by wxPay, since the confirm dialog just closed may
		// still be the latest.
		waitUntil(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().findViewById(R.id.wxPay) != null);
		ok(dialog());
		waitUntil(() -> "支付失败，请重新支付".equals(toast()));
		// A failed payment leaves the screen open for another try.
		assertFalse(useDay.isFinishing());
	}

	@Test
	public void cancellingAnOrderShowsThePolicyThenClosesTheOrder() throws Exception {
		String uid = signUp(MOBILE);
		String insured = insurance(uid);
		OrderInfoActivity info = start(OrderInfoActivity.class, extras("Order_ID", insured));
		click(changeMenu(info).findViewById(R.id.rlCancelOrder));
		OrderCancelActivity cancel = follow(info, OrderCancelActivity.class);
		String policy = s(find(data("products.json"), "products", "TravelID", "20015").getAsJsonObject("detail"), "RefundLong");
		// The policy text is followed by the use date.
		assertTrue(shown(cancel).contains(policy + "\n产品使用时间:\n" + day(10) + "\n"));
		submit(cancel);
		ok(dialog());
		waitUntil(cancel::isFinishing);

		String shown = shown(start(OrderInfoActivity.class, extras("Order_ID", insured)));
		assertTrue(shown, shown.contains("订单状态\n已取消\n"));
		// A cancelled order offers delete and buy again.
		assertTrue(shown.contains("删除订单\n重新购买\n"));
		// Asked again, the screen says it is done and closes.
		OrderCancelActivity again = start(OrderCancelActivity.class, cancel.getIntent().getExtras());
		assertEquals("订单已取消成功", toast());
		assertTrue(again.isFinishing());
	}

	@Test
	public void theExistingAccountsTransferShowsPaidAndItsPassForTomorrowIsStillFreeToCancel() throws Exception {
		// An account that already holds orders, logged in rather than signed up.
		String uid = logIn("13600000001", "trip2026");
		List<OrderBriefBean> orders = ok(new AllOrderListApi(), a -> a.sendRequest(uid, "0", "0"));
		// Takes the first order of type "4", which the test opens as a transfer.
		OrderBriefBean ride = orders.stream().filter(o -> o.type.equals("4")).findFirst().get();
		assertTrue(shown(start(OrderInfoTransferActivity.class, extras("Order_ID", ride.orderid))).contains("支付状态\n已支付\n"));
		// 使用日前1天（含）: today is the pass's last free day.
		OrderBriefBean pass = orders.stream().filter(o -> o.travel_date.equals(day(1))).findFirst().get();
		OrderInfoActivity info = start(OrderInfoActivity.class, extras("Order_ID", pass.orderid));
		click(changeMenu(info).findViewById(R.id.rlCancelOrder));
		OrderCancelActivity cancel = follow(info, OrderCancelActivity.class);
		submit(cancel);
		ok(dialog());
		waitUntil(cancel::isFinishing);
		List<MyMessageBean> messages = ok(new MyMessageApi(), a -> a.sendRequest(uid, "0"));
		// The refund reads with two decimals: total_money "150" gives 退款¥150.00.
		String refund = String.format("退款¥%.2f", Float.parseFloat(pass.total_money));
		// Some message must name both this order and the full amount.
		assertTrue(messages.stream().anyMatch(m -> m.content.contains(pass.orderid) && m.content.contains(refund)));
	}

	@Test
	public void cancellingACarRentalShowsTheLocalTimeAndTheFee() throws Exception {
		String uid = signUp(MOBILE);
		String order = carAtShop(uid);
		Bundle b = extras("Order_ID", order);
		// type goes in as an int, which extras can only add as strings.
		b.putInt("type", 2);
		OrderCancelActivity cancel = start(OrderCancelActivity.class, b);
		String shown = shown(cancel);
		// The local time line starts with today's ISO date.
		assertTrue(shown, shown.contains("当地当前时间:\n" + LocalDate.now()));
		assertTrue(shown.contains("¥0.00\n"));
		submit(cancel);
		ok(dialog());
		waitUntil(cancel::isFinishing);
		// The car detail shows the order cancelled.
		assertTrue(shown(start(OrderInfoCarRentalActivity.class, extras("Order_ID", order))).contains("订单状态\n已取消\n"));
	}
}
