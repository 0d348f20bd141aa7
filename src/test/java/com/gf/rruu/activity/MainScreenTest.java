/*
 * Robolectric tests that start MainActivity for a destination saved beforehand, then check what
 * its home, video, trips, service and my tabs show and which screen each tap starts, read from the
 * intent `nextStarted` returns. Expected texts come from the JSON data sets (misc.json,
 * products.json, media.json, rental.json) through `data`, `list` and `s`, so the assertions follow
 * the data rather than fixed strings. Most checks look for a text followed by "\n" in `shown`,
 * which makes it match a whole line. Some tests sign up or log in before starting the screen, and
 * that changes the cart badge and the trips and my tabs. `tap` finds the view or list row that
 * takes a click, and `titles` lists the data set's products for a city and type.
 */
package com.gf.rruu.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Dialog;
import android.app.DownloadManager;
import android.content.Context;
import android.content.Intent;
import android.os.Environment;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewParent;
import android.widget.AdapterView;
import android.widget.ExpandableListView;
import android.widget.TextView;

import com.gf.rruu.R;
import com.gf.rruu.ScreenTestBase;
import com.gf.rruu.api.AddShopCarApi;
import com.gf.rruu.bean.LocalGoodRequestBean;
import com.gf.rruu.bean.UpdateVersionBean;
import com.google.gson.JsonObject;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.List;

/** MainActivity: its home tab for the chosen destination, and what its other tabs open. */
@RunWith(RobolectricTestRunner.class)
public class MainScreenTest extends ScreenTestBase {

	/**
	 * Checks the top bar and tab bar, then the product group's paging: a first page of six, and
	 * one more page brought by scrolling to its end.
	 */
	@Test
	public void theHomeShowsTheDestinationsDataAndLoadsMoreAtTheEndOfItsProducts() throws Exception {
		MainActivity main = main("1001", "东京");
		String shown = shown(main);
		// The shown text begins with the destination name and the cart label, and ends with the
		// five tab labels in bar order.
		assertTrue(shown, shown.startsWith("东京\n购物车\n"));
		assertTrue(shown, shown.endsWith("首页\n视频\n行程\n客服\n我的\n"));
		for (JsonObject c : list(data("misc.json"), "home_categories")) {
			assertTrue(shown, shown.contains(s(c, "Title") + "\n"));
		}

		showProducts(main);
		// Only city 1001's products may show, so the first type-1 title of city 1011 must be
		// absent. This proves the list is filtered by the saved destination.
		assertFalse(shown(main).contains(titles("1011", "1").get(0)));
		// The home's tab is 当地玩乐: a page of six, and at the end of it the next page brings the rest.
		ExpandableListView list = main.findViewById(R.id.expandListView);
		// Group 7 is the product group that `showProducts` selects.
		assertEquals(6, list.getExpandableListAdapter().getChildrenCount(7));
		// Scrolls by one list height and settles. It stops as soon as the count moves off six, and
		// gives up after five passes so a page that never comes cannot stall the test.
		for (int i = 0; i < 5 && list.getExpandableListAdapter().getChildrenCount(7) == 6; i++) {
			list.scrollListBy(list.getHeight());
			settle();
		}
		// After the next page, the group holds every type-1 product of city 1001 in the data set.
		assertEquals(titles("1001", "1").size(), list.getExpandableListAdapter().getChildrenCount(7));
	}

	@Test
	public void theHomesInsuranceAndPickUpCategoriesListTheirProducts() throws Exception {
		MainActivity main = main("1001", "东京");
		// Each pair is a category label and the bigtype its list request must carry.
		for (String[] category : new String[][] {{"保险", "20"}, {"接送机", "400"}}) {
			Thread.sleep(500); // a second tap within 500 ms is taken for a double tap
			tap(withText(main, category[0]));
			Intent goods = nextStarted(main);
			// The extra is a serialized LocalGoodRequestBean, and its bigtype selects the product
			// type.
			assertEquals(category[1], ((LocalGoodRequestBean) goods.getSerializableExtra("Product_List_Request_Parameter")).bigtype);
			// The same intent is handed to a real list screen, which must show the first title of
			// that type for city 1001.
			String shown = shown(open(LocalGoodListActivity_V10.class, goods));
			assertTrue(shown, shown.contains(titles("1001", category[1]).get(0) + "\n"));
		}
	}

	@Test
	public void pullingTheHomeDownReloadsIt() throws Exception {
		MainActivity main = main("1001", "东京");
		pullDown(main);
		assertTrue(shown(main).contains("刷新成功\n"));
	}

	@Test
	public void aRefreshThatCannotReachTheServerSaysSoAndKeepsTheHome() throws Exception {
		MainActivity main = main("1001", "东京");
		// The test relies on this proxy port setting so that the refresh request cannot connect.
		System.setProperty("http.proxyPort", "1");
		pullDown(main);
		String shown = shown(main);
		assertTrue(shown, shown.contains("刷新失败\n"));
		// The category rows are still there after the failure, so a failed refresh does not clear
		// what was loaded.
		assertTrue(shown, shown.contains("当地玩乐\n交通票券\n"));
	}

	@Test
	public void theCartBadgeShowsTheCountOfTheCartWhichItOpens() throws Exception {
		// Signs up first so that the cart requests below run for a logged-in user.
		signUp("13800000011");
		// Two items are added before the screen starts, so the badge must read 2 when the screen
		// opens.
		ok(new AddShopCarApi(), a -> a.sendRequest("2000801X1", day(11), "", "20008", ""));
		ok(new AddShopCarApi(), a -> a.sendRequest("2001301X2", day(12), "", "20013", ""));
		MainActivity main = main("1001", "东京");
		TextView count = main.findViewById(R.id.tvShopCarCount);
		assertEquals("2", count.getText().toString());
		assertEquals(View.VISIBLE, count.getVisibility());

		click(main.findViewById(R.id.rlShopCarContainer));
		Intent cart = nextStarted(main);
		assertEquals(ShopCarListActivity.class.getName(), cart.getComponent().getClassName());
		// `kFromTypeToShopCar` 1 marks a cart opened from the main screen. The product screen
		// passes 2 (see MyCenterScreenTest).
		assertEquals(1, cart.getIntExtra("kFromTypeToShopCar", 0));
		assertEquals(s(data("misc.json"), "kefu_id"), cart.getStringExtra("kKefuID"));
	}

	@Test
	public void loggedOutTheCartShowsNoCountAndAsksToLogIn() throws Exception {
		MainActivity main = main("1001", "东京");
		// With nobody logged in, the badge is GONE rather than showing 0.
		assertEquals(View.GONE, main.findViewById(R.id.tvShopCarCount).getVisibility());
		click(main.findViewById(R.id.rlShopCarContainer));
		Intent login = nextStarted(main);
		assertEquals(LoginActivity.class.getName(), login.getComponent().getClassName());
		// `Login_for_type` 1 is the value whose login broadcast sends the caller on to the cart.
		assertEquals(1, login.getIntExtra("Login_for_type", 0));
	}

	@Test
	public void changingTheDestinationReloadsTheHomeForTheNewOne() throws Exception {
		MainActivity main = main("1001", "东京");
		click(main.findViewById(R.id.tvSelectedCountry));
		// The destination picker is started for a result with request code 888. The result is
		// handed back by hand further down.
		ShadowActivity.IntentForResult request = shadowOf(main).getNextStartedActivityForResult();
		assertEquals(888, request.requestCode);
		DestinationActivity_V10 choice = open(DestinationActivity_V10.class, request.intent);
		// The visible cancel button is what the test checks for when the picker is opened from the
		// main screen.
		assertEquals(View.VISIBLE, choice.findViewById(R.id.btnCancel).getVisibility());

		((TextView) choice.findViewById(R.id.etSearch)).setText("曼谷");
		// Settles so the hint list can fill for the typed search.
		settle();
		// Drains main's queue of started intents until `nextStarted` returns null.
		while (nextStarted(main) != null) {
		}
		StartScreenTest.clickRow(choice, R.id.hintListView, "曼谷");
		assertTrue(choice.isFinishing());
		// After a row is picked, the picker only finishes with a result and must not start
		// anything itself.
		assertNull("the choice goes back, not on to a new main screen", nextStarted(choice));
		assertEquals(Activity.RESULT_OK, shadowOf(choice).getResultCode());
		// Robolectric does not deliver a finished activity's result on its own, so the picker's
		// result code and intent are fed to main with `receiveResult`.
		shadowOf(main).receiveResult(request.intent, Activity.RESULT_OK, shadowOf(choice).getResultIntent());
		settle();

		showProducts(main);
		String shown = shown(main);
		assertTrue(shown, shown.startsWith("曼谷\n"));
		// The reload now shows city 1011's products, so 1011 is the city the 曼谷 row stands for in
		// this data.
		assertTrue(shown, shown.contains(titles("1011", "1").get(0) + "\n"));
		assertFalse(shown, shown.contains(titles("1001", "1").get(0)));
	}

	@Test
	public void theHomesSearchCategoriesAndProductsOpenTheirScreens() throws Exception {
		MainActivity main = main("1001", "东京");
		click(main.findViewById(R.id.etSearch));
		Intent search = nextStarted(main);
		assertEquals(SearchActivity.class.getName(), search.getComponent().getClassName());
		// `Search_Type` 1 is what the home's search box sends.
		assertEquals(1, search.getIntExtra("Search_Type", 0));

		tap(withText(main, "交通票券"));
		Intent goods = nextStarted(main);
		assertEquals(LocalGoodListActivity_V10.class.getName(), goods.getComponent().getClassName());
		// 交通票券 opens the goods list with bigtype "5".
		assertEquals("5", ((LocalGoodRequestBean) goods.getSerializableExtra("Product_List_Request_Parameter")).bigtype);

		showProducts(main);
		String title = titles("1001", "1").get(0);
		tap(withText(main, title));
		Intent detail = nextStarted(main);
		assertEquals(ProductDetailActivity.class.getName(), detail.getComponent().getClassName());
		assertEquals(title, detail.getStringExtra("Top_Title"));
		// A product row passes its title as `Top_Title` and its id as `Travel_ID`. The first
		// type-1 product of city 1001 is 20001.
		assertEquals("20001", detail.getStringExtra("Travel_ID"));
	}

	/**
	 * The 3000dp-high screen lays out more of the video tab, so its cards can be found and shown
	 * without scrolling.
	 */
	@Test
	@Config(qualifiers = "w400dp-h3000dp")
	public void theVideoTabShowsTheLivesWhichOpenTheirRooms() throws Exception {
		MainActivity main = main("1001", "东京");
		click(main.findViewById(R.id.llTabVideo));
		JsonObject live = list(data("media.json"), "lives").get(0);
		String shown = shown(main);
		assertTrue(shown, shown.contains(s(live, "LiveTitle") + "\n"));
		// The cart label is gone, so the home's top bar is not shown on this tab.
		assertFalse(shown, shown.contains("购物车"));

		// `containing` is used because the live title may sit inside a longer text, which
		// `withText` would not match.
		tap(containing(main.getWindow().getDecorView(), s(live, "LiveTitle")));
		Intent room = nextStarted(main);
		assertEquals(LiveBeforeActivity.class.getName(), room.getComponent().getClassName());
		assertEquals(s(live, "RoomCode"), room.getStringExtra("Video_Code"));

		// A video's product card shows its price and opens the product.
		String title = titles("1001", "1").get(0);
		// The price line directly follows the product's title on the card.
		assertTrue(shown(main), shown(main).contains(title + "\n¥468\n"));
		tap(withText(main, title));
		Intent product = nextStarted(main);
		assertEquals(ProductDetailActivity.class.getName(), product.getComponent().getClassName());
		assertEquals("20001", product.getStringExtra("Travel_ID"));
	}

	@Test
	public void loggedOutTheTripsTabShowsItsEmptyStateAndOpensThePastOnes() throws Exception {
		MainActivity main = main("1001", "东京");
		click(main.findViewById(R.id.llTabTravel));
		assertTrue(shown(main).startsWith("我的行程\n暂无行程\n历史行程\n"));
		// Opening this tab logged out must not raise the 请先登录 toast.
		assertNotEquals("请先登录", ShadowToast.getTextOfLatestToast());
		click(withText(main, "历史行程"));
		assertEquals(HistoryTravelActivity.class.getName(), nextStarted(main).getComponent().getClassName());
	}

	@Test
	@Config(qualifiers = "w400dp-h3000dp")
	public void theTripsTabShowsACarAndAPassWhoseRowsOpenTheCertificatesCodesAndTexts() throws Exception {
		String uid = signUp("13800000014");
		// Both helpers return order ids for this user, and the opened screens must carry them back
		// as `Order_ID`.
		String car = OrderScreenTest.carAtShop(uid), pass = CertificateScreenTest.jrPass(uid);
		MainActivity main = main("1001", "东京");
		click(main.findViewById(R.id.llTabTravel));
		// The car's name is the first vehicle's `car_name` in rental.json.
		String shown = shown(main), carName = s(list(data("rental.json"), "vehicles").get(0), "car_name");
		assertTrue(shown, shown.contains("租车\n" + carName + "\n") && shown.contains("\n取车时间\n") && shown.contains("\n还车地址\n"));
		assertTrue(shown, shown.contains("交通票券\n东京JR山手线一日券\n") && shown.contains("\n开放时间\n06:00-23:00\n"));

		// The car's pick-up day comes first.
		tap(withText(main, "查看凭证"));
		assertEquals(car, follow(main, CertInfoCarRentalActivity.class).getIntent().getStringExtra("Order_ID"));
		tap(withText(main, "开放时间"));
		assertEquals("06:00-23:00", follow(main, TravelShowTextActivity.class).getIntent().getStringExtra("Content_Data"));
		// The pass's confirm-code screen lists the code as "JR-" followed by the pass's order id.
		tap(withText(main, "查看确认码"));
		FastScanCodeActivity codes = follow(main, FastScanCodeActivity.class);
		assertTrue(shown(codes), shown(codes).contains("JR-" + pass + "\n"));
		// From the code screen, the voucher row opens the product certificate for the same order.
		click(codes.findViewById(R.id.llVoucherContainer));
		assertEquals(pass, follow(codes, CertInfoProductActivity.class).getIntent().getStringExtra("Order_ID"));
	}

	@Test
	@Config(qualifiers = "w400dp-h3000dp")
	public void theExistingAccountsTripsShowATourMeetingPointAndATransfersAddresses() throws Exception {
		// Logs into the data set's existing account, whose trips include tour 20018 and a
		// transfer.
		logIn("13600000001", "trip2026");
		MainActivity main = main("1001", "东京");
		click(main.findViewById(R.id.llTabTravel));
		JsonObject tour = find(data("products.json"), "products", "TravelID", "20018").getAsJsonObject("detail");
		String shown = shown(main);
		// The meeting time shown is the `Open_Time` from product 20018's detail.
		assertTrue(shown, shown.contains("\n集合时间\n" + s(tour, "Open_Time") + "\n") && shown.contains("\n集合地址\n"));
		tap(withText(main, "接送地址"));
		// The transfer address text passed on begins with "出发地：".
		assertTrue(follow(main, TravelShowTextActivity.class).getIntent().getStringExtra("Content_Data").startsWith("出发地："));
	}

	@Test
	public void theServiceTabOpensAChatOrTheAnswerToAQuestion() throws Exception {
		MainActivity main = main("1001", "东京");
		click(main.findViewById(R.id.llTabKefu));
		JsonObject misc = data("misc.json");
		for (JsonObject t : list(misc, "kefu_top")) {
			assertTrue(shown(main).contains(s(t, "typename") + "\n"));
		}
		// The first `kefu_top` entry is the phone row, and it opens its url in the web view.
		tap(withText(main, "国内电话"));
		Intent phone = nextStarted(main);
		assertEquals(PublicWebViewActivity.class.getName(), phone.getComponent().getClassName());
		assertEquals(s(list(misc, "kefu_top").get(0), "url"), phone.getStringExtra("url"));
		assertTrue(phone.getStringExtra("url").startsWith("http://"));
		tap(withText(main, "定制服务"));
		Intent chat = nextStarted(main);
		assertEquals(ChatCustomActivity.class.getName(), chat.getComponent().getClassName());
		// The chat gets misc.json's `kefu_id` as `settingid`.
		assertEquals(s(misc, "kefu_id"), chat.getStringExtra("settingid"));

		JsonObject menu = list(misc, "kefu_questions").get(0);
		JsonObject question = list(menu, "question").get(0);
		// The first menu is tapped before its first question, so the question's title can be found
		// and tapped next.
		tap(withText(main, s(menu, "menu_name")));
		tap(withText(main, s(question, "title")));
		Intent answer = nextStarted(main);
		assertEquals(PublicWebViewActivity.class.getName(), answer.getComponent().getClassName());
		assertEquals(s(question, "url"), answer.getStringExtra("url"));
	}

	@Test
	public void theMyTabOpensOrdersAndAsksALoggedOutUserToLogInForCoupons() throws Exception {
		MainActivity main = main("1001", "东京");
		click(main.findViewById(R.id.llTabMy));
		assertTrue(shown(main).startsWith("立即登录\n"));
		tap(withText(main, "全部订单"));
		Intent orders = nextStarted(main);
		assertEquals(AllOrderActivity.class.getName(), orders.getComponent().getClassName());
		// All orders are opened with both `option` and `filter` set to "0".
		assertEquals("0", orders.getStringExtra("option"));
		assertEquals("0", orders.getStringExtra("filter"));

		Thread.sleep(500); // a second tap within 500 ms is taken for a double tap
		tap(withText(main, "优惠券"));
		assertEquals(LoginActivity.class.getName(), nextStarted(main).getComponent().getClassName());
	}

	@Test
	public void theMyTabShowsTheLoggedInUserWithTheirCoupons() throws Exception {
		signUp("13800000013");
		MainActivity main = main("1001", "东京");
		click(main.findViewById(R.id.llTabMy));
		// A signed-up user's name ends in the number's last four digits: 13800000013 gives 旅友0013.
		assertTrue(shown(main).startsWith("旅友0013\n"));
		tap(withText(main, "优惠券"));
		assertEquals(MyCouponActivity.class.getName(), nextStarted(main).getComponent().getClassName());
		// An account's order counts show on the tab, and are gone once it has logged out.
		logIn("13600000001", "trip2026");
		click(main.findViewById(R.id.llTabHome));
		click(main.findViewById(R.id.llTabMy));
		// The order counts arrive from a request, so the test waits until the badge becomes
		// visible.
		waitUntil(() -> main.findViewById(R.id.tvOrderCount).getVisibility() == View.VISIBLE);
		com.gf.rruu.mgr.LoginMgr.shareInstance().logout();
		click(main.findViewById(R.id.llTabHome));
		click(main.findViewById(R.id.llTabMy));
		settle();
		// After logout and the same tab round trip, the order badge is hidden again.
		assertEquals(View.GONE, main.findViewById(R.id.tvOrderCount).getVisibility());
	}

	@Test
	public void theMainScreenOffersTheNewerVersionWhoseUpdateDownloadsIt() throws Exception {
		MainActivity main = main("1001", "东京");
		JsonObject version = data("misc.json").getAsJsonObject("update_version");
		// The update offer is the latest dialog shown at start, and its text is built from
		// update_version's `display`.
		Dialog dialog = ShadowDialog.getLatestDialog();
		assertEquals("发现新版本\n" + s(version, "display") + "\n以后再说\n立即更新\n", shown(dialog.getWindow()));
		// The download waits for the storage permission, asked for at the tap, and starts once it is granted.
		dialog.findViewById(R.id.tvUpdate).performClick();
		assertFalse(dialog.isShowing());
		// The tap closes the dialog, but no download id is stored while the permission is still
		// being asked for.
		assertEquals(0, main.getSharedPreferences("downloadcomplete", 0).getLong("refernece", 0));
		assertEquals(Manifest.permission.WRITE_EXTERNAL_STORAGE, shadowOf(main).getLastRequestedPermission().requestedPermissions[0]);
		shadowOf(main.getApplication()).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
		settle();
		// Once the permission is granted, the stored id is a DownloadManager request id, and the
		// shadow gives back that request's URI and destination.
		long id = main.getSharedPreferences("downloadcomplete", 0).getLong("refernece", 0);
		DownloadManager.Request request = shadowOf((DownloadManager) main.getSystemService(Context.DOWNLOAD_SERVICE)).getRequest(id);
		assertEquals(s(version, "link"), shadowOf(request).getUri().toString());
		assertEquals(Environment.getExternalStorageDirectory() + "/download/rruu.apk", shadowOf(request).getDestination().getPath());

		// A forced update's dialog stays up after 立即更新.
		UpdateVersionBean forced = new UpdateVersionBean();
		// `update` "1" marks a forced update. Only `update` and `link` are set on the bean.
		forced.update = "1";
		forced.link = s(version, "link");
		// `showUpdateDialog` is private, so reflection calls it directly with the forced bean.
		Method show = MainActivity.class.getDeclaredMethod("showUpdateDialog", UpdateVersionBean.class);
		show.setAccessible(true);
		show.invoke(main, forced);
		dialog = ShadowDialog.getLatestDialog();
		click(dialog.findViewById(R.id.tvForcedUpdate));
		assertTrue(dialog.isShowing());
	}

	private static MainActivity main(String bournId, String name) throws InterruptedException {
		// Saves the destination first, because the activity is started with no extras and reads it
		// from there.
		StartScreenTest.save(bournId, name);
		return start(MainActivity.class, null);
	}

	/** Scrolls the home down to its product list. */
	static void showProducts(MainActivity main) throws InterruptedException {
		((ExpandableListView) main.findViewById(R.id.expandListView)).setSelectedGroup(7);
		// Settles so the selection's scroll and any loading it triggers take effect.
		settle();
	}

	/** Drags the home's list down until it refreshes, as a finger would. */
	private static void pullDown(MainActivity main) throws InterruptedException {
		pull(main.findViewById(R.id.refresh_view));
		settle();
	}

	/** Taps the view as a finger would: the nearest one that handles clicks, or the list row it is in. */
	private static void tap(View view) throws InterruptedException {
		// Walks up the parents until one has a click listener. A list row is reached before that,
		// so it gets an item click instead.
		while (!view.hasOnClickListeners()) {
			ViewParent parent = view.getParent();
			if (parent instanceof AdapterView) {
				AdapterView<?> list = (AdapterView<?>) parent;
				// The row's position comes from the list itself, and 0 is passed as the row id.
				list.performItemClick(view, list.getPositionForView(view), 0);
				settle();
				return;
			}
			view = (View) parent;
		}
		click(view);
	}

	/** The shown text view whose text contains this. */
	private static View containing(View view, String part) {
		// Searches depth first: the view itself before its children, children in order. The first
		// shown TextView whose text contains `part` wins, and null means none does.
		if (view instanceof TextView && view.isShown() && ((TextView) view).getText().toString().contains(part)) {
			return view;
		}
		for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
			View found = containing(((ViewGroup) view).getChildAt(i), part);
			if (found != null) {
				return found;
			}
		}
		return null;
	}

	/** The titles of the city's products of this type, in the data set's order. */
	static List<String> titles(String city, String bigtype) throws Exception {
		// Both city and bigtype are compared as strings, and titles keep the order of
		// products.json.
		List<String> l = new ArrayList<>();
		for (JsonObject p : list(data("products.json"), "products")) {
			if (s(p, "city").equals(city) && s(p, "bigtype").equals(bigtype)) {
				l.add(s(p, "Title"));
			}
		}
		return l;
	}
}
