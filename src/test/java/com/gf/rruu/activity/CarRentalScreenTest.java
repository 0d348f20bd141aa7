/*
 * Drives the rental screens end to end against the test backend, reading expected names, prices
 * and ids from the same JSON data. Most native tests go through searchScreen, which walks home,
 * city and shop before opening a seven-day vehicle list; confirmScreen continues to the booking
 * form of a deposit-paid car. Web tests call the page's JavaScript bridge by reflection through js
 * and check which screen or URL follows. The tall screen qualifier lets lists lay out more rows,
 * which matters because clickRow and shows only look at laid-out children.
 */
package com.gf.rruu.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.webkit.WebView;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.TextView;

import com.gf.rruu.R;
import com.gf.rruu.ScreenTestBase;
import com.gf.rruu.api.CarRentalInfoSaveApi;
import com.gf.rruu.api.CarRentalSearchTypeApi;
import com.gf.rruu.bean.CarRentalSearchTypeBean;
import com.gf.rruu.bean.LocalGoodRequestBean;
import com.gf.rruu.common.URLHelper;
import com.gf.rruu.mgr.CarRentalMgr;
import com.google.gson.JsonObject;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowToast;

import java.lang.reflect.Method;
import java.time.LocalDate;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/** Overseas car rental: the web flow's native side and the native flow from city to payment. */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = ShadowZoomButtons.class, qualifiers = "w400dp-h1600dp")
public class CarRentalScreenTest extends ScreenTestBase {

	@Test
	public void nativeRentalFromCityToFailedPayment() throws Exception {
		signUp("13900000031");
		// The first car at shop 8001, the airport shop whose form asks for a flight number.
		JsonObject rental = data("rental.json"), shop = find(rental, "shops", "shop_id", "8001"), car = list(rental, "vehicles").get(0);
		CarRentalInfoConfirmActivity confirm = confirmScreen(shop, car);
		type(confirm, R.id.etNameCN, "张三");
		type(confirm, R.id.etNameEN, "ZHANG SAN");
		type(confirm, R.id.etEmail, "zhang@example.com");
		type(confirm, R.id.etFlightNo, "NH920");
		type(confirm, R.id.etAge, "30");
		// tap waits past the double-click window before clicking, so the press is not ignored.
		tap(confirm.findViewById(R.id.tvPayNow));
		// The order is saved, the deposit goes to Alipay, which is not paid here.
		Intent failed = waitStarted(confirm);
		// waitStarted keeps running the looper until a start is recorded, since saving can take
		// longer than one settle.
		assertEquals(PaymentFailureActivity.class.getName(), failed.getComponent().getClassName());
		assertEquals("3", failed.getStringExtra("Type_ID"));
		// A non-empty order id shows the order was saved before payment was attempted.
		assertTrue(failed.getStringExtra("Order_ID").length() > 0);
	}

	@Test
	public void aShopPaidAtTheCounterSavesTheOrderWithNothingToPayOnline() throws Exception {
		signUp("13900000034");
		JsonObject rental = data("rental.json");
		// One way, back at the airport: the one-way fee spread over the days still gives whole yuan a day.
		CarRentalSearchTypeActivity search = searchScreen(find(rental, "shops", "shop_id", "8002"), find(rental, "shops", "shop_id", "8001"));
		// shown ends every text with a line break, so the match must be a whole text, and digits
		// alone before "/天" mean a whole-yuan daily price: "¥120/天" gives group(1) "120".
		Matcher perDay = Pattern.compile("¥(\\d+)/天\n").matcher(shown(search));
		assertTrue(shown(search), perDay.find());
		// trim drops the line break the match includes, leaving the exact text clickIn looks for.
		clickIn(search, perDay.group().trim());
		CarRentalInfoActivity info = follow(search, CarRentalInfoActivity.class);
		// "总价约：" instead of "预付定金：" marks a shop paid at the counter, showing a total rather than
		// a deposit.
		assertEquals("总价约：", text(info, R.id.tvTotalName));
		assertEquals("¥" + perDay.group(1), text(info, R.id.tvdayPrice));
		// searchScreen always books seven days, so ¥120 a day shows as ¥840.
		assertEquals("¥" + 7 * Integer.parseInt(perDay.group(1)), text(info, R.id.tvTotalPrice));
		tap(info.findViewById(R.id.tvPayNow));
		CarRentalInfoConfirmActivity confirm = follow(info, CarRentalInfoConfirmActivity.class);
		type(confirm, R.id.etNameCN, "张三");
		type(confirm, R.id.etNameEN, "ZHANG SAN");
		type(confirm, R.id.etEmail, "zhang@example.com");
		type(confirm, R.id.etAge, "30");
		// No flight number is typed: the pick-up here is the city shop, and the save still goes
		// through.
		tap(confirm.findViewById(R.id.tvPayNow));
		Intent order = waitStarted(confirm);
		// Nothing is due online, so the saved order opens its detail screen instead of payment.
		assertEquals(OrderInfoCarRentalActivity.class.getName(), order.getComponent().getClassName());
		assertEquals("订单保存成功", ShadowToast.getTextOfLatestToast());
	}

	@Test
	public void confirmRefusesMissingInfoAndTheBackendsRefusal() throws Exception {
		signUp("13900000032");
		JsonObject rental = data("rental.json");
		CarRentalInfoConfirmActivity confirm = confirmScreen(find(rental, "shops", "shop_id", "8001"), list(rental, "vehicles").get(0));
		// An airport shop needs the flight.
		tap(confirm.findViewById(R.id.tvPayNow));
		// The checks come in a fixed order: flight number, then contact details, then age.
		assertEquals("请填写航班号", ShadowToast.getTextOfLatestToast());
		type(confirm, R.id.etFlightNo, "NH920");
		tap(confirm.findViewById(R.id.tvPayNow));
		// The flight alone is not enough while the three contact fields are still empty.
		assertEquals("请填写联系人信息", ShadowToast.getTextOfLatestToast());
		type(confirm, R.id.etNameCN, "张三");
		type(confirm, R.id.etNameEN, "ZHANG SAN");
		type(confirm, R.id.etEmail, "zhang@example.com");
		// The age the screen starts with (18) is under the company's minimum.
		tap(confirm.findViewById(R.id.tvPayNow));
		// The age refusal comes back from the backend, so the test waits for that toast instead of
		// settling once.
		waitUntil(() -> ShadowToast.getTextOfLatestToast().startsWith("驾驶员年龄"));
		// The message carries the supplier's minimum age from the JSON data.
		assertEquals("驾驶员年龄需满" + s(find(rental, "supplies", "supply_id", "s1"), "min_age") + "周岁", ShadowToast.getTextOfLatestToast());
		assertEquals(null, nextStarted(confirm));
	}

	@Test
	public void choosingAPlaceBySearchAndType() throws Exception {
		CarRentalActivity home = start(CarRentalActivity.class, null);
		// OK stays disabled until a place has been chosen.
		assertFalse(home.findViewById(R.id.btnOK).isEnabled());
		// The return row opens the same port screen as the pick-up row.
		click(home.findViewById(R.id.llCarRentalReturn));
		CarRentalPortActivity port = follow(home, CarRentalPortActivity.class);
		EditText search = port.findViewById(R.id.etSearch);
		click(search);
		search.setText("大");
		search.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
		// A one-character query is refused with the prompt toast.
		assertEquals(port.getString(R.string.car_rental_search_prompt), ShadowToast.getTextOfLatestToast());
		search.setText("大阪");
		search.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
		settle();
		JsonObject geo = data("geo.json"), osaka = find(geo, "cities", "id", "1002");
		View results = port.findViewById(R.id.serch_grid);
		// Found cities show their country.
		clickRow(results, s(osaka, "name") + " (" + s(find(geo, "countries", "id", s(osaka, "country")), "name") + ")");
		Intent intent = nextStarted(port);
		// The port screen hands the city on as the city_id extra of the screen it starts.
		assertEquals("1002", intent.getStringExtra("city_id"));

		// Tokyo's places: airport shops first, city shops on the other tab.
		Bundle b = new Bundle();
		b.putString("city_id", "1001");
		CarRentalPlaceActivity place = start(CarRentalPlaceActivity.class, b);
		JsonObject city = find(data("rental.json"), "shops", "shop_id", "8002");
		// The default tab lists airport shops, so the city shop is not yet among the rows.
		assertFalse(shows(place.findViewById(R.id.rightListView), s(city, "shop_name_cn")));
		clickRow(place.findViewById(R.id.leftListView), "市区门店");
		clickRow(place.findViewById(R.id.rightListView), s(city, "shop_name_cn"));
		// Chosen as the return place (the pick-up place follows it).
		assertEquals(s(city, "shop_id"), CarRentalMgr.shareInstance().dropCarRentalPlace.shop_id);
	}

	@Test
	public void moreCitiesOfACountry() throws Exception {
		JsonObject geo = data("geo.json"), usa = find(geo, "countries", "id", "31");
		CarRentalPortActivity port = start(CarRentalPortActivity.class, null);
		// Picking a country on the left fills the grid, which offers a "更多城市" cell.
		clickRow(port.findViewById(R.id.leftListView), s(usa, "name"));
		clickRow(port.findViewById(R.id.asset_grid), "更多城市");
		CarRentalMoreCityActivity more = follow(port, CarRentalMoreCityActivity.class);
		assertEquals("更多" + s(usa, "name") + "城市", text(more, R.id.topNavBarTitle));
		for (JsonObject city : list(geo, "cities")) {
			// Each city must show exactly when it belongs to country 31 and is flagged for rental,
			// so other countries' cities and non-rental cities are both checked.
			assertEquals(s(city, "country").equals("31") && city.get("rental").getAsBoolean(), shows(more.findViewById(R.id.city_grid), s(city, "name")));
		}
		JsonObject sf = find(geo, "cities", "id", "1042");
		clickRow(more.findViewById(R.id.city_grid), s(sf, "name"));
		// Choosing a city hands its id on in the next started intent, as the port screen does.
		assertEquals("1042", nextStarted(more).getStringExtra("city_id"));
	}

	@Test
	public void vehicleTypeTabsFilterTheList() throws Exception {
		JsonObject rental = data("rental.json");
		CarRentalSearchTypeActivity search = searchScreen(find(rental, "shops", "shop_id", "8001"));
		for (JsonObject car : list(rental, "vehicles")) {
			assertTrue(shown(search).contains(s(car, "car_name")));
		}
		// The spec line starts with seats and then gearbox, and the listed cars cover both
		// gearboxes.
		assertTrue(shown(search).contains("5座/自动档/"));
		assertTrue(shown(search).contains("5座/手动挡/"));
		for (String type : new String[] {"SUV", "小型轿车"}) {
			clickIn(search, type);
			for (JsonObject car : list(rental, "vehicles")) {
				// Under a type tab, a car is listed exactly when its car_type_name equals the
				// tab's label.
				assertEquals(s(car, "car_type_name").equals(type), shown(search).contains(s(car, "car_name")));
			}
		}
		clickIn(search, "全部车型");
		assertTrue(shown(search).contains(s(list(rental, "vehicles").get(0), "car_name")));
	}

	@Test
	public void carDetailShowsTheShopAndItsMap() throws Exception {
		JsonObject rental = data("rental.json"), shop = find(rental, "shops", "shop_id", "8001"), car = list(rental, "vehicles").get(0);
		JsonObject supply = find(rental, "supplies", "supply_id", s(car, "supply"));
		CarRentalSearchTypeActivity search = searchScreen(shop);
		clickIn(search, "¥" + s(car, "day") + "/天");
		CarRentalInfoActivity info = follow(search, CarRentalInfoActivity.class);
		clickIn(info, "门店信息 >");
		CerRentalSupplyInfoActivity supplyInfo = follow(info, CerRentalSupplyInfoActivity.class);
		assertEquals(s(supply, "supply_name_cn"), text(supplyInfo, R.id.tvSupplyName));
		assertEquals(s(shop, "phone"), text(supplyInfo, R.id.tvPhone));
		assertEquals(s(shop, "address"), text(supplyInfo, R.id.tvAddress));
		// Tapping the map opens the full map at the shop's coordinates, compared as doubles within
		// 1e-9.
		click(supplyInfo.findViewById(R.id.mapView));
		Intent map = nextStarted(supplyInfo);
		assertEquals(MapActivity.class.getName(), map.getComponent().getClassName());
		assertEquals(shop.get("lat").getAsDouble(), map.getDoubleExtra("latitude", 0), 1e-9);
		assertEquals(shop.get("lng").getAsDouble(), map.getDoubleExtra("longitude", 0), 1e-9);
	}

	@Test
	public void webPageLinksOpenPagesAndScreens() throws Exception {
		// Home, order detail and the other web pages start it without extras: the rental entry page.
		CarRentalWebViewActivity entry = start(CarRentalWebViewActivity.class, null);
		// Tag 1 marks the entry page, the one started without extras.
		assertEquals(1, entry.getActivityTag());
		assertEquals("海外租车", text(entry, R.id.topNavBarTitle));
		WebView web = entry.findViewById(R.id.webview);
		String search = URLHelper.CarRentalEnterURL + "RentalSeach/list?city=1001";
		// true means the WebView does not load the link itself; a new rental page starts with the
		// URL and the same tag 1.
		assertTrue(shadowOf(web).getWebViewClient().shouldOverrideUrlLoading(web, search));
		Intent page = nextStarted(entry);
		assertEquals(search, page.getStringExtra("url"));
		assertEquals(1, page.getIntExtra("tag", 0));
		shadowOf(web).getWebViewClient().shouldOverrideUrlLoading(web, URLHelper.CarRentalEnterURL + "RentalOrder/policyHolder?id=1");
		// Order pages such as policyHolder get tag 2, the tag that returnParameter "100" later
		// closes.
		assertEquals(2, nextStarted(entry).getIntExtra("tag", 0));
		shadowOf(web).getWebViewClient().shouldOverrideUrlLoading(web, "renyouapp://com.gf.rruu?tid=20001&skid=7&x=1");
		// The app's own scheme opens the product screen from tid and skid, and other parameters
		// such as x are passed over.
		Intent product = nextStarted(entry);
		assertEquals(ProductDetailActivity.class.getName(), product.getComponent().getClassName());
		assertEquals("20001", product.getStringExtra("Travel_ID"));
		assertEquals("7", product.getStringExtra("SecKill_Id"));
		// A link whose product id is its last parameter opens the product too.
		shadowOf(web).getWebViewClient().shouldOverrideUrlLoading(web, "renyouapp://com.gf.rruu?tid=20002");
		assertEquals("20002", nextStarted(entry).getStringExtra("Travel_ID"));
		shadowOf(web).getWebViewClient().shouldOverrideUrlLoading(web, "tel:+81476320001");
		// Read with getNextStartedActivity, because nextStarted passes over any intent without a
		// component.
		assertEquals(Intent.ACTION_DIAL, shadowOf(entry).getNextStartedActivity().getAction());
		// A page on another site opens in the browser, not in a new rental page with the bridge.
		shadowOf(web).getWebViewClient().shouldOverrideUrlLoading(web, "http://www.example.com/");
		// The browser intent is read directly for the same reason.
		assertEquals(Intent.ACTION_VIEW, shadowOf(entry).getNextStartedActivity().getAction());

		// Not logged in: the page's login button opens the login screen.
		js(entry, "openAppLogin");
		assertEquals(LoginActivity.class.getName(), nextStarted(entry).getComponent().getClassName());
	}

	@Test
	public void webPageSharesOpensServiceAndProductLists() throws Exception {
		CarRentalWebViewActivity page = start(CarRentalWebViewActivity.class, null);
		WebView web = page.findViewById(R.id.webview);
		// No share client here: the page is told the share did not complete.
		js(page, "shareFromHtml", "海外租车", "自驾游", "", "http://car.tripapp.example/share");
		String told = shadowOf(web).getLastLoadedUrl();
		// The page is answered through a javascript: URL calling getShareInfo, and a last argument
		// of '1' would mean the share completed.
		assertTrue(told, told.startsWith("javascript: getShareInfo('Wechat','") && !told.endsWith("'1')"));
		js(page, "getKefu", "kf_rental");
		// The chat start is recorded on the application, not on the page, so it went through the
		// application context.
		Intent chat = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
		assertEquals(ChatCustomActivity.class.getName(), chat.getComponent().getClassName());
		assertEquals("kf_rental", chat.getStringExtra("settingid"));
		js(page, "openOther", "1", "20001,20013", "自驾玩乐", "");
		Intent goods = nextStarted(page);
		assertEquals(LocalGoodListActivity_V10.class.getName(), goods.getComponent().getClassName());
		// The ids travel inside the serialized request bean, while the title is a plain extra.
		assertEquals("20001,20013", ((LocalGoodRequestBean) goods.getSerializableExtra("Product_List_Request_Parameter")).goodids);
		assertEquals("自驾玩乐", goods.getStringExtra("Top_Title"));
	}

	@Test
	public void webPagePaysOrOpensTheOrder() throws Exception {
		String uid = signUp("13900000033");
		// bookedRental books through the APIs, so no screens are needed to have an order.
		String order = bookedRental(uid);
		CarRentalWebViewActivity page = start(CarRentalWebViewActivity.class, null);
		// Online payment (full or deposit) by Alipay: not paid here.
		js(page, "payMentAPP", order, "0", "2", "0", "364");
		// Starting payment goes through the backend, so the failure screen is awaited rather than
		// read at once.
		Intent failed = waitStarted(page);
		assertEquals(PaymentFailureActivity.class.getName(), failed.getComponent().getClassName());
		assertEquals(order, failed.getStringExtra("Order_ID"));
		assertEquals("3", failed.getStringExtra("Type_ID"));
		// Paid at the shop: the order detail, as just confirmed.
		js(page, "payMentAPP", order, "0", "3", "0", "1820");
		// Paying at the shop needs no waiting: the detail start is already recorded once js has
		// settled.
		Intent detail = nextStarted(page);
		assertEquals(OrderInfoCarRentalActivity.class.getName(), detail.getComponent().getClassName());
		assertEquals(order, detail.getStringExtra("Order_ID"));
		assertTrue(detail.getBooleanExtra("Order_Comfirm", false));
	}

	@Test
	public void webPagesHandValuesBackAndCloseTheOrderPages() throws Exception {
		// Kept as a controller so it can be stopped and resumed later, as a page under others
		// would be.
		ActivityController<CarRentalWebViewActivity> first = Robolectric.buildActivity(CarRentalWebViewActivity.class).setup();
		// Two pages are stacked above it: an order page with tag 2 and, on top, the holder page
		// with tag 0.
		CarRentalWebViewActivity orderPage = open(CarRentalWebViewActivity.class, sub(URLHelper.CarRentalEnterURL + "RentalOrder/policyHolder", 2));
		CarRentalWebViewActivity holderPage = open(CarRentalWebViewActivity.class, sub(URLHelper.CarRentalEnterURL + "RentalOrder/addPolicyHolder", 0));
		// "100" closes the order pages (tag 2) and leaves the calling page.
		js(holderPage, "returnParameter", "100", "8");
		assertTrue(orderPage.isFinishing());
		assertFalse(holderPage.isFinishing());
		// Any other code closes the calling page itself and keeps the two values for the page
		// below.
		js(holderPage, "returnParameter", "1", "5");
		assertTrue(holderPage.isFinishing());
		// The page below gets the values when it shows again.
		first.pause().stop().restart().resume();
		WebView web = first.get().findViewById(R.id.webview);
		// The values arrive as arguments of getParameter, in the order they were passed.
		assertEquals("javascript: getParameter('1','5')", shadowOf(web).getLastLoadedUrl());
	}

	// ---- the native flow's steps

	/** From the rental home through the city and the shop to the vehicle list. */
	private static CarRentalSearchTypeActivity searchScreen(JsonObject shop) throws Exception {
		return searchScreen(shop, null);
	}

	/** The search list for a pick-up shop and, when given, another shop to return the car at. */
	private static CarRentalSearchTypeActivity searchScreen(JsonObject shop, JsonObject returnShop) throws Exception {
		// Kept as a controller so home can be paused and resumed to show places chosen on other
		// screens.
		ActivityController<CarRentalActivity> home = Robolectric.buildActivity(CarRentalActivity.class).setup();
		settle();
		click(home.get().findViewById(R.id.llCarRentalTake));
		CarRentalPortActivity port = follow(home.get(), CarRentalPortActivity.class);
		clickRow(port.findViewById(R.id.asset_grid), "东京");
		CarRentalPlaceActivity place = follow(port, CarRentalPlaceActivity.class);
		// Shops with type_id "2" are listed on the city-shop tab, all others on the default tab.
		if (s(shop, "type_id").equals("2")) {
			clickRow(place.findViewById(R.id.leftListView), "市区门店");
		}
		clickRow(place.findViewById(R.id.rightListView), s(shop, "shop_name_cn"));
		// Choosing a shop finishes the place screen and hands control back to home.
		assertTrue(place.isFinishing());
		// Home shows the chosen places only after it resumes, so pause and resume imitate coming
		// back to it.
		home.pause().resume();
		// The return place follows the pick-up place.
		assertEquals(s(shop, "shop_name_en"), text(home.get(), R.id.tvSelectTakelocation));
		assertEquals(s(shop, "shop_name_cn"), text(home.get(), R.id.tvSelectReturnlocationCh));
		if (returnShop != null) {
			click(home.get().findViewById(R.id.llCarRentalReturn));
			port = follow(home.get(), CarRentalPortActivity.class);
			clickRow(port.findViewById(R.id.asset_grid), "东京");
			place = follow(port, CarRentalPlaceActivity.class);
			// There is no tab switch here, so the return shop must be on the default tab, as
			// airport shop 8001 is.
			clickRow(place.findViewById(R.id.rightListView), s(returnShop, "shop_name_cn"));
			home.pause().resume();
			assertEquals(s(returnShop, "shop_name_cn"), text(home.get(), R.id.tvSelectReturnlocationCh));
		}
		click(home.get().findViewById(R.id.btnOK));
		CarRentalSearchTypeActivity search = follow(home.get(), CarRentalSearchTypeActivity.class);
		// Every search here covers seven days, the factor the price checks multiply by.
		assertEquals("共7天", text(search, R.id.tvTotalDay));
		return search;
	}

	/** On to the chosen car's detail (deposit online) and its booking form. */
	private static CarRentalInfoConfirmActivity confirmScreen(JsonObject shop, JsonObject car) throws Exception {
		CarRentalSearchTypeActivity search = searchScreen(shop);
		clickIn(search, "¥" + s(car, "day") + "/天");
		CarRentalInfoActivity info = follow(search, CarRentalInfoActivity.class);
		// The deposit is the seven-day price times deposit_rate, rounded: ¥100 a day at rate 0.3
		// gives 210.
		double deposit = Math.round(7 * car.get("day").getAsDouble() * data("rental.json").get("deposit_rate").getAsDouble());
		assertEquals("预付定金：", text(info, R.id.tvTotalName));
		// The detail formats two decimals ("¥210.00"), while the form shows the double as Java
		// prints it ("¥210.0").
		assertEquals(String.format("¥%.2f", deposit), text(info, R.id.tvTotalPrice));
		tap(info.findViewById(R.id.tvPayNow));
		CarRentalInfoConfirmActivity confirm = follow(info, CarRentalInfoConfirmActivity.class);
		assertTrue(shown(confirm).contains(s(car, "car_name")));
		assertEquals("¥" + deposit, text(confirm, R.id.tvTotalPrice));
		return confirm;
	}

	/** A rental booked as the web pages book it, deposit online and unpaid. */
	private static String bookedRental(String uid) throws Exception {
		// Three days ahead, so the pick-up time lies in the future.
		LocalDate from = LocalDate.now().plusDays(3);
		// A two-day rental picked up and returned at city shop 8002.
		CarRentalSearchTypeBean found = ok(new CarRentalSearchTypeApi(), a -> a.sendRequest("8002", "8002", from + " 10:00", from.plusDays(2) + " 10:00"));
		String carId = found.vechiles.get(0).car_id;
		return ((com.gf.rruu.bean.CarRentalInfoSaveResultBean) ok(new CarRentalInfoSaveApi(),
				a -> a.sendRequest(uid, carId, "", "", "张三", "ZHANG", "SAN", "13900000033", "zs@example.com", "30", "", "2", "1"))).orderid;
	}

	// ---- helpers

	private static Intent sub(String url, int tag) {
		Intent i = new Intent(RuntimeEnvironment.getApplication(), CarRentalWebViewActivity.class);
		i.putExtra("url", url);
		i.putExtra("tag", tag);
		return i;
	}

	/** Calls the page's JS bridge ("jsObj") as the page's script would. */
	private static void js(CarRentalWebViewActivity page, String name, String... args) throws Exception {
		Object bridge = shadowOf((WebView) page.findViewById(R.id.webview)).getJavascriptInterface("jsObj");
		// Bridge methods take only Strings, so a method is found by its name and its number of
		// arguments.
		Class<?>[] types = new Class<?>[args.length];
		java.util.Arrays.fill(types, String.class);
		Method m = bridge.getClass().getMethod(name, types);
		m.invoke(bridge, (Object[]) args);
		// settle lets any work the call queued on the main looper run.
		settle();
	}

	static Intent waitStarted(Activity a) throws InterruptedException {
		// A one-element array, because the lambda can only capture an effectively final variable.
		Intent[] next = {null};
		// nextStarted consumes what it returns, so the intent is kept at the moment the condition
		// first holds.
		waitUntil(() -> (next[0] = nextStarted(a)) != null);
		return next[0];
	}

	static String text(Activity a, int id) {
		return ((TextView) a.findViewById(id)).getText().toString();
	}

	static void type(Activity a, int id, String text) {
		EditText field = a.findViewById(id);
		assertNotNull(field);
		field.setText(text);
	}

	/** Clicks a button that ignores a second click within 500 ms (CommonUtils.isFastDoubleClick). */
	static void tap(View v) throws InterruptedException {
		Thread.sleep(600);
		click(v);
	}

	/** Taps the row of the list that shows this text. */
	static void clickRow(View list, String text) throws InterruptedException {
		// Only laid-out children are searched, so the row must currently be on screen.
		AdapterView<?> view = (AdapterView<?>) list;
		for (int i = 0; i < view.getChildCount(); i++) {
			if (shows(view.getChildAt(i), text)) {
				// Child i sits at adapter position first visible + i: child 2 with first visible 5
				// is position 7.
				int position = view.getFirstVisiblePosition() + i;
				view.performItemClick(view.getChildAt(i), position, view.getItemIdAtPosition(position));
				settle();
				return;
			}
		}
		throw new AssertionError("no row shows " + text);
	}

	/** Taps the nearest clickable view around the text. */
	static void clickIn(Activity a, String text) throws InterruptedException {
		View v = withText(a, text);
		// Climbs from the text view through its parents to the first one with a click listener,
		// such as a price text inside a clickable row.
		while (!v.hasOnClickListeners()) {
			v = (View) v.getParent();
		}
		click(v);
	}

	static boolean shows(View v, String text) {
		// Only each visited view's own visibility is checked, stopping at any that is not VISIBLE,
		// so text inside a hidden or gone group does not count.
		if (v.getVisibility() != View.VISIBLE) {
			return false;
		}
		if (v instanceof TextView && text.contentEquals(((TextView) v).getText())) {
			return true;
		}
		if (v instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
				if (shows(((ViewGroup) v).getChildAt(i), text)) {
					return true;
				}
			}
		}
		return false;
	}
}
