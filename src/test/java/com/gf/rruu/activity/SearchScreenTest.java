/*
 * Drives the app's search, city, product-list, flash-sale and deal screens under Robolectric and
 * checks what they show against the geo.json, products.json and pois.json data sets. Each test
 * first stores a chosen destination or preference where the screens read it, then starts a screen
 * with the extras its caller passes. It reads the visible text in layout order and compares it
 * with expectations built by filtering and sorting the same data. The helpers at the top build
 * extras and request beans, walk the view tree for shown text, tap text as a user would, and find
 * the page a pager currently shows.
 */
package com.gf.rruu.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.TextView;

import com.gf.rruu.R;
import com.gf.rruu.ScreenTestBase;
import com.gf.rruu.api.WeatherListApi;
import com.gf.rruu.bean.DestinationBean_V10;
import com.gf.rruu.bean.LocalGoodRequestBean;
import com.gf.rruu.bean.WeatherBean;
import com.gf.rruu.common.PreferenceHelper;
import com.gf.rruu.utils.CacheDataUtils;
import com.google.gson.JsonObject;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.Serializable;
import java.time.LocalDate;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Comparator;
import java.util.List;
import java.util.function.Predicate;
import java.util.stream.Collectors;

/** Search, city pages, product lists, flash sale and deals, each started as its real caller starts it. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h1600dp")
public class SearchScreenTest extends ScreenTestBase {

	/**
	 * A country id has two characters and a city id has four; choose() tells the two apart only by
	 * that length.
	 */
	private static final String TOKYO = "1001", JAPAN = "11";

	/** As DestinationActivity_V10 does when the user picks a destination (a country or a city). */
	static void choose(String bournId) throws Exception {
		JsonObject geo = data("geo.json");
		DestinationBean_V10.DestinationBournBean b = new DestinationBean_V10.DestinationBournBean();
		b.bourn_id = bournId;
		// A two-character id is looked up under "countries" and any other under "cities", so JAPAN
		// "11" reads countries and TOKYO "1001" reads cities. findFirst().get() throws when
		// geo.json lacks the id.
		b.bourn_name = s(list(geo, bournId.length() == 2 ? "countries" : "cities").stream()
				.filter(c -> s(c, "id").equals(bournId)).findFirst().get(), "name");
		// This is the same cache key the destination-switch test reads back, so the screens
		// started afterwards are tied to this pick.
		CacheDataUtils.saveCacheByKey("Selected_Destination_Model_V10", b);
	}

	/** The data set's products that pass the test, in its order. */
	static List<JsonObject> products(Predicate<JsonObject> test) throws Exception {
		// Products keep their data-set order; tests then sort or prune the returned list in place
		// to build the rows they expect.
		return list(data("products.json"), "products").stream().filter(test).collect(Collectors.toList());
	}

	static Predicate<JsonObject> inJapan() throws Exception {
		// Japan's city ids are collected once, and the returned predicate only checks membership:
		// a product in city "1001" passes.
		List<String> cities = list(data("geo.json"), "cities").stream().filter(c -> s(c, "country").equals(JAPAN))
				.map(c -> s(c, "id")).collect(Collectors.toList());
		return p -> cities.contains(s(p, "city"));
	}

	static List<String> titles(List<JsonObject> l) {
		// Titles serve both as the expected rows and as the "among" filter passed to rows().
		return l.stream().map(p -> s(p, "Title")).collect(Collectors.toList());
	}

	/**
	 * kv alternates keys and values. The value's runtime type picks the put call: Integer goes to
	 * putInt, String to putString, and anything else, such as a LocalGoodRequestBean or null, to
	 * putSerializable. An odd count of arguments throws ArrayIndexOutOfBoundsException.
	 */
	static Bundle extras(Object... kv) {
		Bundle b = new Bundle();
		for (int i = 0; i < kv.length; i += 2) {
			if (kv[i + 1] instanceof Integer) {
				b.putInt((String) kv[i], (Integer) kv[i + 1]);
			} else if (kv[i + 1] instanceof String) {
				b.putString((String) kv[i], (String) kv[i + 1]);
			} else {
				b.putSerializable((String) kv[i], (Serializable) kv[i + 1]);
			}
		}
		return b;
	}

	/** The request bean a list screen is started with. */
	static LocalGoodRequestBean request(String bigtype, String keyword) {
		// Only bigtype and keyword are set. The search tests pass "0", and the local-play list
		// passes "1" with a null keyword.
		LocalGoodRequestBean req = new LocalGoodRequestBean();
		req.bigtype = bigtype;
		req.keyword = keyword;
		return req;
	}

	/** Every shown text under root, in layout order. */
	static List<TextView> texts(View root, List<TextView> out) {
		// isShown is false under any hidden ancestor, so a hidden subtree is skipped whole. Empty
		// TextViews, including empty EditTexts, are left out. The order is depth-first by child
		// index, not by position on screen.
		if (root.isShown()) {
			if (root instanceof TextView && ((TextView) root).getText().length() > 0) {
				out.add((TextView) root);
			}
			if (root instanceof ViewGroup) {
				for (int i = 0; i < ((ViewGroup) root).getChildCount(); i++) {
					texts(((ViewGroup) root).getChildAt(i), out);
				}
			}
		}
		return out;
	}

	static View text(View root, String text) {
		// contentEquals compares the characters of any CharSequence, so styled text still matches.
		// The AssertionError lets callers use this as a check that the text is on screen.
		return texts(root, new ArrayList<>()).stream().filter(t -> text.contentEquals(t.getText())).findFirst()
				.orElseThrow(() -> new AssertionError("nothing shows " + text));
	}

	/** The texts shown under root that are among these, in the order shown. */
	static List<String> rows(View root, List<String> among) {
		// Texts outside "among", such as prices and labels, are dropped. Filtering against every
		// title in the data means a wrong product on screen still shows up in the result and
		// breaks the equality.
		return texts(root, new ArrayList<>()).stream().map(t -> t.getText().toString()).filter(among::contains).collect(Collectors.toList());
	}

	static List<String> rows(Activity a, List<String> among) {
		return rows(a.getWindow().getDecorView(), among);
	}

	/** Taps the text as a finger would: the nearest view that takes clicks, or the list row holding it. */
	static void tap(View root, String text) throws InterruptedException {
		// The search climbs from the text's view through its parents. A clickable ancestor is
		// tested before the AdapterView check, so a clickable view inside a row takes the tap
		// instead of the row's item click.
		for (View v = text(root, text); ; v = (View) v.getParent()) {
			if (v.hasOnClickListeners() || v.isClickable()) {
				click(v);
				return;
			}
			if (v.getParent() instanceof AdapterView) {
				AdapterView<?> list = (AdapterView<?>) v.getParent();
				int position = list.getPositionForView(v);
				// performItemClick returns true only when an item-click listener is set, so a row
				// that ignores taps fails here.
				assertTrue(list.performItemClick(v, position, list.getItemIdAtPosition(position)));
				// Item clicks are settled here, while the click() branch returns straight after
				// its call.
				settle();
				return;
			}
		}
	}

	static void tap(Activity a, String text) throws InterruptedException {
		tap(a.getWindow().getDecorView(), text);
	}

	/** The page a pager shows now. */
	static View page(Activity a, int pagerId) {
		ViewGroup pager = a.findViewById(pagerId);
		for (int i = 0; i < pager.getChildCount(); i++) {
			// A ViewPager places its pages side by side and scrolls to the current one. The page
			// whose left edge equals scrollX is the one in view: after moving to the second page
			// of a pager W wide, scrollX is W, and that page's left edge is W.
			if (pager.getChildAt(i).getLeft() == pager.getScrollX()) {
				return pager.getChildAt(i);
			}
		}
		// No page lines up, for example while the pager is still mid-scroll.
		throw new AssertionError("no page shown");
	}

	static View dialog() {
		// Successive taps on dialog() all act on the most recent dialog, as the two taps inside
		// the filter dialog do.
		return ShadowDialog.getLatestDialog().getWindow().getDecorView();
	}

	static void type(Activity a, int id, String text) throws InterruptedException {
		((EditText) a.findViewById(id)).setText(text);
		settle();
	}

	static void searchKey(Activity a, int id) throws InterruptedException {
		((EditText) a.findViewById(id)).onEditorAction(EditorInfo.IME_ACTION_SEARCH);
		settle();
	}

	// ---- search

	@Test
	public void homeSearchShowsHotWordsHintsResultsAndRecentWords() throws Exception {
		choose(TOKYO);
		// MainHomeView_V10's search box.
		SearchActivity search = start(SearchActivity.class, extras("Search_Type", 1));
		List<JsonObject> tokyo = products(p -> s(p, "city").equals(TOKYO));
		// Negating salenum sorts best sellers first: 50 sorts before 20. List.sort is stable, so
		// ties keep data order.
		tokyo.sort(Comparator.comparingDouble(p -> -p.get("salenum").getAsDouble()));
		assertEquals(titles(tokyo), rows(search.findViewById(R.id.tagSearchAll), titles(tokyo)));

		JsonObject disney = tokyo.stream().filter(p -> s(p, "Title").contains("迪士尼")).findFirst().get();
		type(search, R.id.etSearch, "迪士尼");
		tap(search.findViewById(R.id.hintListview), s(disney, "Title"));
		// Tapping a hint starts the list screen with the full title as keyword and finishes the
		// search screen.
		Intent next = nextStarted(search);
		assertEquals(s(disney, "Title"), ((LocalGoodRequestBean) next.getSerializableExtra("Product_List_Request_Parameter")).keyword);
		assertTrue(search.isFinishing());

		// Opening the exact intent that was started passes its request bean on unchanged.
		HomeSearchActivity_V10 results = open(HomeSearchActivity_V10.class, next);
		View list = results.findViewById(R.id.expandListView);
		assertEquals(Arrays.asList(s(disney, "Title")), rows(list, titles(tokyo)));
		assertTrue(shown(results).contains(s(disney, "NowPrice")));
		tap(list, s(disney, "Title"));
		Intent detail = nextStarted(results);
		assertEquals(ProductDetailActivity.class.getName(), detail.getComponent().getClassName());
		assertEquals(s(disney, "TravelID"), detail.getStringExtra("Travel_ID"));

		// The word searched is offered again under recent searches.
		SearchActivity again = start(SearchActivity.class, extras("Search_Type", 1));
		tap(again.findViewById(R.id.tagRecentlySearch), s(disney, "Title"));
		assertEquals(s(disney, "Title"), ((LocalGoodRequestBean) nextStarted(again).getSerializableExtra("Product_List_Request_Parameter")).keyword);
	}

	@Test
	public void searchResultsSortAndTimeChangeTheList() throws Exception {
		choose(JAPAN);
		HomeSearchActivity_V10 results = start(HomeSearchActivity_V10.class,
				extras("Product_List_Request_Parameter", request("0", "一日"), "Search_Type", 1));
		// Expected results are Japan products whose title contains the word, in data order.
		List<JsonObject> found = products(inJapan().and(p -> s(p, "Title").contains("一日")));
		List<String> all = titles(products(p -> true));
		assertEquals(titles(found), rows(results, all));

		tap(results, "排序");
		tap(dialog(), "价格从低到高");
		// Ascending NowPrice; equal prices keep their earlier order because the sort is stable.
		found.sort(Comparator.comparingDouble(p -> p.get("NowPrice").getAsDouble()));
		assertEquals(titles(found), rows(results, all));
		// After the dialog closes, the sort control shows the chosen option, and text() fails if
		// it does not.
		text(results.getWindow().getDecorView(), "价格从低到高");

		// Bookable tomorrow: not closed on tomorrow's weekday; the price order stays.
		tap(results, "可用时间");
		tap(dialog(), "明天可订");
		// getValue numbers the days 1 for Monday through 7 for Sunday. If tomorrow is Wednesday,
		// products whose "closed" array holds 3 drop out. The expectation follows the JVM's clock,
		// so it changes from day to day.
		int tomorrow = LocalDate.now().plusDays(1).getDayOfWeek().getValue();
		// removeIf keeps the order of what remains, so the price order carries over.
		found.removeIf(p -> p.getAsJsonArray("closed").asList().stream().anyMatch(d -> d.getAsInt() == tomorrow));
		assertEquals(titles(found), rows(results, all));
	}

	@Test
	@Config(qualifiers = "w360dp-h3000dp")
	public void searchWithoutMatchesOffersTheBestSellers() throws Exception {
		choose(JAPAN);
		HomeSearchActivity_V10 results = start(HomeSearchActivity_V10.class,
				extras("Product_List_Request_Parameter", request("0", "滑雪"), "Search_Type", 1));
		List<JsonObject> japan = products(inJapan());
		// With no match for the word, the expected list is every Japan product, best sellers
		// first.
		japan.sort(Comparator.comparingDouble(p -> -p.get("salenum").getAsDouble()));
		String page = shown(results);
		assertTrue(page.contains("没有找到相关产品"));
		assertTrue(page.contains("为你推荐以下相关产品"));
		assertEquals(titles(japan), rows(results, titles(products(p -> true))));
	}

	@Test
	public void searchResultsRefuseAnEmptyWordAndSwitchDestination() throws Exception {
		choose(JAPAN);
		HomeSearchActivity_V10 results = start(HomeSearchActivity_V10.class,
				extras("Product_List_Request_Parameter", request("0", "迪士尼"), "Search_Type", 1));
		// A lone space is refused just like an empty word.
		type(results, R.id.etSearch, " ");
		searchKey(results, R.id.etSearch);
		assertEquals("请输入关键字", ShadowToast.getTextOfLatestToast());

		type(results, R.id.etSearch, "大阪");
		searchKey(results, R.id.etSearch);
		View list = results.findViewById(R.id.expandListView);
		// No country filter here: every product whose title contains 大阪 is expected.
		assertEquals(titles(products(p -> s(p, "Title").contains("大阪"))), rows(list, titles(products(p -> true))));
		// The destination of that name, offered to switch to.
		tap(list, "大阪");
		text(dialog(), "即将切换到 大阪");
		tap(dialog(), "确认");
		// "1002" is the city id that tapping 大阪 yields in the destination-picker test.
		assertEquals("1002", ((DestinationBean_V10.DestinationBournBean) CacheDataUtils.getCacheByKey("Selected_Destination_Model_V10")).bourn_id);
		assertTrue(results.isFinishing());
	}

	@Test
	public void destinationSearchPicksACityAndRemembersIt() throws Exception {
		JsonObject geo = data("geo.json");
		// Search_Type 2: pick a destination city.
		SearchActivity search = start(SearchActivity.class, extras("Search_Type", 2));
		List<String> cities = list(geo, "cities").stream().map(c -> s(c, "name")).collect(Collectors.toList());
		// Every city name is offered, in geo.json order.
		assertEquals(cities, rows(search.findViewById(R.id.tagSearchAll), cities));

		type(search, R.id.etSearch, "大");
		View hints = search.findViewById(R.id.hintListview);
		// The hints are exactly the city names containing the typed character, still in data
		// order.
		assertEquals(cities.stream().filter(n -> n.contains("大")).collect(Collectors.toList()), rows(hints, cities));
		tap(hints, "大阪");
		Intent next = nextStarted(search);
		assertEquals(CityHomeActivity.class.getName(), next.getComponent().getClassName());
		assertEquals("1002", next.getStringExtra("city_id"));

		SearchActivity again = start(SearchActivity.class, extras("Search_Type", 2));
		View recent = again.findViewById(R.id.tagRecentlySearch);
		// Only the city picked in the first screen is remembered.
		assertEquals(Arrays.asList("大阪"), rows(recent, cities));
		click(again.findViewById(R.id.tvClear));
		// The same view object is checked after clearing, so this asserts that the block was
		// hidden, not removed.
		assertFalse(recent.isShown());
	}

	// ---- city pages

	@Test
	public void cityHomeOpensGuidePoiListAndNearbyCity() throws Exception {
		JsonObject geo = data("geo.json"), tokyo = find(geo, "cities", "id", TOKYO);
		// SearchActivity, destination mode: the city picked.
		CityHomeActivity home = start(CityHomeActivity.class, extras("city_id", TOKYO));
		assertTrue(shown(home).contains(s(tokyo, "name_en")));
		assertEquals("搜索东京吃喝玩乐", ((EditText) home.findViewById(R.id.etSearch)).getHint().toString());

		tap(home, "签证");
		CityRaidersActivity guide = follow(home, CityRaidersActivity.class);
		// Guide titles are the city name followed by the tapped label. The service grid entry at
		// 紧急电话 follows the same pattern.
		assertEquals(s(tokyo, "name") + "签证", ((TextView) guide.findViewById(R.id.topNavBarTitle)).getText().toString());
		// The service grid opens its guide the same way.
		tap(home, "紧急电话");
		guide = follow(home, CityRaidersActivity.class);
		assertEquals(s(tokyo, "name") + "紧急电话", ((TextView) guide.findViewById(R.id.topNavBarTitle)).getText().toString());

		// The first POI type in pois.json is expected to open with Type_ID "1".
		tap(home, s(list(data("pois.json"), "poi_types").get(0), "poi_typename"));
		Intent pois = nextStarted(home);
		assertEquals(POIListActivity.class.getName(), pois.getComponent().getClassName());
		assertEquals(TOKYO, pois.getStringExtra("city_id"));
		assertEquals("1", pois.getStringExtra("Type_ID"));
		assertEquals(s(tokyo, "name"), pois.getStringExtra("City_Name"));

		// A nearby city of the same country, with its distance, opens its own home.
		assertTrue(shown(home).contains("公里\n") && !shown(home).contains("公里公里"));
		tap(home, "大阪");
		assertEquals("1002", follow(home, CityHomeActivity.class).getIntent().getStringExtra("city_id"));
	}

	@Test
	public void weatherShowsTodayAndSwitchesUnits() throws Exception {
		CityHomeActivity home = start(CityHomeActivity.class, extras("city_id", TOKYO));
		click(home.findViewById(R.id.tvWeather));
		WeatherActivity weather = follow(home, WeatherActivity.class);
		// Expected days come from calling the same weather API for Tokyo.
		List<WeatherBean> days = ok(new WeatherListApi(), a -> a.sendRequest(TOKYO));
		String page = shown(weather);
		assertTrue(page.contains("东京"));
		assertTrue(page.contains(days.get(0).weat_current_c));
		assertTrue(page.contains(days.get(1).weat_temp_c));

		tap(weather, "华氏度");
		page = shown(weather);
		assertTrue(page.contains(days.get(0).weat_current_f));
		assertTrue(page.contains(days.get(0).weat_text + " " + days.get(0).weat_temp_f));
		assertTrue(page.contains(days.get(4).weat_temp_f));
		// Once Fahrenheit is chosen, day 1's Celsius figure is gone. Index 4 being shown means at
		// least five days are listed.
		assertFalse(page.contains(days.get(1).weat_temp_c));
		// Unit type 1 is stored in shared preferences, so the Fahrenheit choice outlives this
		// screen.
		assertEquals(1, PreferenceHelper.getFromSharedPreferences("Temperature_Unit_Type", Integer.class.getName()));
	}

	@Test
	public void unknownCityIsRefused() throws Exception {
		// "9" matches no city id in the data.
		start(CityHomeActivity.class, extras("city_id", "9"));
		assertEquals("城市不存在", ShadowToast.getTextOfLatestToast());
	}

	@Test
	@Config(qualifiers = "w360dp-h3000dp")
	public void citySearchShowsPlacesProductsAndTheRest() throws Exception {
		choose(JAPAN);
		CityHomeActivity home = start(CityHomeActivity.class, extras("city_id", TOKYO));
		click(home.findViewById(R.id.etSearch));
		SearchActivity search = follow(home, SearchActivity.class);
		type(search, R.id.etSearch, "东京");
		tap(search.findViewById(R.id.hintListview), "东京");
		CitySearchListActivity found = follow(search, CitySearchListActivity.class);
		assertEquals("东京", found.getIntent().getStringExtra("Key_Word"));

		// Two of each are shown, the rest behind "more".
		List<String> places = list(data("pois.json"), "pois").stream().filter(p -> s(p, "city").equals(TOKYO))
				.map(p -> s(p, "poi_title_cn")).collect(Collectors.toList());
		List<String> goods = titles(products(p -> s(p, "city").equals(TOKYO)));
		assertEquals(places.subList(0, 2), rows(found, places));
		assertEquals(goods.subList(0, 2), rows(found, goods));

		tap(found, "查看更多旅行地");
		// Each "more" screen lists every item of its kind, in the same order.
		assertEquals(places, rows(follow(found, ViewPoiMoreActivity.class), places));
		tap(found, "查看更多相关产品");
		assertEquals(goods, rows(follow(found, ViewProductMoreActivity.class), goods));
	}

	// ---- product lists

	@Test
	@Config(qualifiers = "w360dp-h3000dp")
	public void localPlayListFiltersSortsAndSwitchesTabs() throws Exception {
		choose(JAPAN);
		// HomeViewAdapter_V10: the "当地玩乐" category icon.
		LocalGoodListActivity_V10 screen = start(LocalGoodListActivity_V10.class,
				extras("Product_List_Request_Parameter", request("1", null), "Top_Title", "当地玩乐"));
		List<JsonObject> play = products(inJapan().and(p -> s(p, "bigtype").equals("1")));
		List<String> all = titles(products(p -> true));
		assertEquals("当地玩乐", ((TextView) screen.findViewById(R.id.topNavBarTitle)).getText().toString());
		// bigtype "1" products in Japan, in data order.
		assertEquals(titles(play), rows(screen, all));
		// Fewer than a page: nothing more to load.
		assertTrue(shown(screen).contains("已经全部加载完毕"));

		tap(screen, "筛选");
		tap(dialog(), "立即确认");
		tap(dialog(), "确定");
		// The filter keeps only products whose IsConfirm is "1".
		play.removeIf(p -> !s(p, "IsConfirm").equals("1"));
		assertEquals(titles(play), rows(screen, all));

		// Sorting keeps the filter.
		tap(screen, "排序");
		tap(dialog(), "价格从低到高");
		// Sorting is applied to the already filtered list, so filtered-out products must stay
		// hidden.
		play.sort(Comparator.comparingDouble(p -> p.get("NowPrice").getAsDouble()));
		assertEquals(titles(play), rows(screen, all));

		// A type tab starts again from all of its products, unsorted.
		tap(screen, "门票");
		// A type tab drops the filter and the sort: every Japan product with booktype "1", in data
		// order.
		List<JsonObject> tickets = products(inJapan().and(p -> s(p, "booktype").equals("1")));
		assertEquals(titles(tickets), rows(screen, all));
		// The sort control is back to its plain label.
		assertTrue(shown(screen).contains("排序"));

		// Using the second row checks that the tapped position maps to the right product, not
		// merely the first.
		tap(screen, s(tickets.get(1), "Title"));
		Intent detail = nextStarted(screen);
		assertEquals(ProductDetailActivity.class.getName(), detail.getComponent().getClassName());
		assertEquals(s(tickets.get(1), "TravelID"), detail.getStringExtra("Travel_ID"));
	}

	@Test
	public void flashSaleListsSessionsAndOpensTheProduct() throws Exception {
		choose(JAPAN);
		// HomeViewAdapter_V10: the flash-sale operation tile.
		LimitKillActivity sale = start(LimitKillActivity.class, null);
		// The first product carrying a "seckill" object supplies both the expected sale price and
		// the deal id.
		JsonObject p = products(q -> q.has("seckill")).get(0), kill = p.getAsJsonObject("seckill");
		String page = shown(sale);
		assertTrue(page.contains(s(p, "Title")));
		assertTrue(page.contains(s(kill, "price")));
		assertTrue(page.contains("¥" + s(p, "NowPrice")));
		assertTrue(page.contains("仅剩20份"));
		// The next session has not started yet.
		ViewGroup tabs = sale.findViewById(R.id.llTopContainer);
		// Two session tabs; the second is labelled as not yet started.
		assertEquals(2, tabs.getChildCount());
		text(tabs.getChildAt(1), "即将开始");

		tap(sale, s(p, "Title"));
		Intent detail = nextStarted(sale);
		assertEquals(ProductDetailActivity.class.getName(), detail.getComponent().getClassName());
		assertEquals(s(p, "TravelID"), detail.getStringExtra("Travel_ID"));
		assertEquals(s(kill, "id"), detail.getStringExtra("SecKill_Id"));
		assertTrue(detail.getBooleanExtra("Is_From_Kill", false));

		// The countdowns show the hours within the day beside the days; one session is a day or more away.
		for (int i = 0; i < 2; i++) {
			click(tabs.getChildAt(i));
			View row = page(sale, R.id.viewpager);
			assertTrue(Integer.parseInt(((TextView) row.findViewById(R.id.tvHour)).getText().toString()) < 24);
			assertTrue(Integer.parseInt(((TextView) row.findViewById(R.id.tvMinute)).getText().toString()) < 60);
		}
		// The next session's deal has its own id, and its product counts down to that session's start.
		tap(page(sale, R.id.viewpager), s(p, "Title"));
		Intent next = nextStarted(sale);
		assertNotEquals(s(kill, "id"), next.getStringExtra("SecKill_Id"));
		assertTrue(shown(open(ProductDetailActivity.class, next)).contains("距秒杀开始还剩\n"));
		// A page pulled to refresh and then let go by the pager takes the late answer without failing.
		ViewPager pager = sale.findViewById(R.id.viewpager);
		View shownPage = page(sale, R.id.viewpager);
		// The refresh is started, and then the pager destroys that page before settle() delivers
		// the response. The test passes if nothing throws.
		pull(shownPage.findViewById(R.id.refresh_view));
		pager.getAdapter().destroyItem(pager, pager.getCurrentItem(), shownPage);
		settle();
	}

	@Test
	public void flashSaleRemindMeIsKeptForTheUser() throws Exception {
		choose(JAPAN);
		// Reminders are tied to a signed-in user, so one is signed up first.
		signUp("13800000021");
		LimitKillActivity sale = start(LimitKillActivity.class, null);
		ViewGroup tabs = sale.findViewById(R.id.llTopContainer);
		// Only the session that has not started offers a reminder.
		click(tabs.getChildAt(1));
		tap(page(sale, R.id.viewpager), "开抢提醒");
		assertEquals("开启提示成功", ShadowToast.getTextOfLatestToast());
		text(page(sale, R.id.viewpager), "已设置提醒");

		// A new screen instance still shows the reminder, so it is kept beyond the first screen.
		LimitKillActivity again = start(LimitKillActivity.class, null);
		click(((ViewGroup) again.findViewById(R.id.llTopContainer)).getChildAt(1));
		text(page(again, R.id.viewpager), "已设置提醒");
	}

	@Test
	public void timeLimitedDealsShowEachCountrysDeals() throws Exception {
		// Video-tab home adapters (HomeList_V2_*): "限时特惠", no extras.
		CountDownListActivity_V2 deals = start(CountDownListActivity_V2.class, null);
		JsonObject p = products(q -> q.has("seckill")).get(0);
		ViewGroup tabs = deals.findViewById(R.id.llTopContainer);
		// 泰国 is in the filter list, so a tab for it would appear in the result and fail the check.
		assertEquals(Arrays.asList("热门", "日本"), rows(tabs, Arrays.asList("热门", "日本", "泰国")));
		String page = shown(deals);
		assertTrue(page.contains(s(p, "Title")));
		assertTrue(page.contains("¥" + s(p.getAsJsonObject("seckill"), "price")));
		assertTrue(page.contains("¥" + s(p, "NowPrice")));

		// Tab 1 is the 日本 page, where the deal product appears.
		click(tabs.getChildAt(1));
		tap(page(deals, R.id.viewpager), s(p, "Title"));
		assertEquals(s(p, "TravelID"), follow(deals, ProductDetailActivity.class).getIntent().getStringExtra("Travel_ID"));
	}

	@Test
	public void appExclusiveListShowsAppPrices() throws Exception {
		AppGoodActivity goods = start(AppGoodActivity.class, null);
		// App-exclusive products are those with an app_price field, in data order.
		List<JsonObject> app = products(p -> p.has("app_price"));
		assertEquals(titles(app), rows(goods, titles(products(p -> true))));
		assertTrue(shown(goods).contains("¥" + s(app.get(1), "app_price")));
		tap(goods, s(app.get(1), "Title"));
		assertEquals(s(app.get(1), "TravelID"), nextStarted(goods).getStringExtra("Travel_ID"));
	}

	@Test
	public void mustPlayListsTheCountryThenACity() throws Exception {
		// The old booking home keeps the chosen country here.
		PreferenceHelper.saveToSharedPreferences("Selected_Country_ID", JAPAN);
		MustPlayActivity must = start(MustPlayActivity.class, null);
		List<JsonObject> pois = list(data("pois.json"), "pois");
		List<String> names = pois.stream().map(p -> s(p, "poi_title_cn")).collect(Collectors.toList());
		// Cities 1001 to 1003 are taken as Japan's, and only POIs marked poi_must "1" count.
		List<String> japan = pois.stream().filter(p -> s(p, "poi_must").equals("1") && Arrays.asList("1001", "1002", "1003").contains(s(p, "city")))
				.map(p -> s(p, "poi_title_cn")).collect(Collectors.toList());
		assertEquals(japan, rows(page(must, R.id.viewpager), names));

		tap(must, "东京");
		// After the 东京 tab is tapped, only Tokyo's must-see POIs remain. The second one is opened
		// to check the id it passes.
		List<JsonObject> tokyo = pois.stream().filter(p -> s(p, "poi_must").equals("1") && s(p, "city").equals(TOKYO)).collect(Collectors.toList());
		assertEquals(tokyo.stream().map(p -> s(p, "poi_title_cn")).collect(Collectors.toList()), rows(page(must, R.id.viewpager), names));
		tap(page(must, R.id.viewpager), s(tokyo.get(1), "poi_title_cn"));
		Intent detail = nextStarted(must);
		assertEquals(POIDetailActivity.class.getName(), detail.getComponent().getClassName());
		assertEquals(s(tokyo.get(1), "poi_id"), detail.getStringExtra("POI_ID"));
	}
}
