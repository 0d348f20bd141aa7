/*
 * Robolectric tests follow the app's start: the launcher entry and splash timing, the intro, the
 * destination choice with search and history, the launch ad's countdown and taps, browser deep
 * links, and the user-info refresh. A destination saved through CacheDataUtils under
 * "Selected_Destination_Model_V10" decides whether launch leads to the choice, an ad or the main
 * screen. save writes that key, and selected reads it back. launch and link start StartActivity as
 * the system would resolve it. await then runs the clock until that screen starts the next one.
 * Expected titles and ids come from the fixture JSON via data, list and s.
 */
package com.gf.rruu.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.gf.rruu.R;
import com.gf.rruu.ScreenTestBase;
import com.gf.rruu.api.LaunchAdsApi_V6;
import com.gf.rruu.bean.DestinationBean_V10;
import com.gf.rruu.bean.LaunchAdsBean;
import com.gf.rruu.bean.UserInfoBean;
import com.gf.rruu.mgr.LoginMgr;
import com.gf.rruu.utils.CacheDataUtils;
import com.google.gson.JsonObject;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import java.util.concurrent.TimeUnit;

/** The start: splash, intro, destination choice, launch ad and deep links. */
@RunWith(RobolectricTestRunner.class)
public class StartScreenTest extends ScreenTestBase {

	/**
	 * With nothing saved, the splash leads to the intro, and its jump button opens the first-show
	 * destination choice. That choice lists "推荐" first and then every continent in geo.json.
	 */
	@Test
	public void firstRunGoesFromTheSplashThroughTheIntroToTheDestinationChoice() throws Exception {
		StartActivity start = launch();
		// 500 ms of clock is under the one-second splash, so no screen may have started yet.
		ShadowLooper.idleMainLooper(500, TimeUnit.MILLISECONDS);
		assertNull("the splash shows for a second", nextStarted(start));
		StartAnimationActivity intro = await(start, StartAnimationActivity.class);
		assertTrue(start.isFinishing());

		click(intro.findViewById(R.id.ivJumpTo));
		DestinationActivity_V10 choice = follow(intro, DestinationActivity_V10.class);
		assertTrue(choice.getIntent().getBooleanExtra("isFirstShow", false));
		// INVISIBLE rather than GONE: the cancel button is hidden but keeps its place in the
		// layout.
		assertEquals(View.INVISIBLE, choice.findViewById(R.id.btnCancel).getVisibility());
		String shown = shown(choice);
		assertTrue(shown, shown.startsWith("推荐\n"));
		for (JsonObject continent : list(data("geo.json"), "continents")) {
			assertTrue(shown, shown.contains(s(continent, "name") + "\n"));
		}
	}

	/**
	 * Picking Japan in the left list and then Osaka caches bourn "1002". The main screen then
	 * opens headed by the city, with city 1002's products.
	 */
	@Test
	public void choosingACityOfACountryOpensTheMainScreenWithItsHome() throws Exception {
		DestinationActivity_V10 choice = firstChoice();
		clickRow(choice, R.id.leftListView, "日本");
		click(withText(choice, "大阪"));
		assertEquals("1002", selected().bourn_id);

		MainActivity main = follow(choice, MainActivity.class);
		assertTrue(choice.isFinishing());
		assertTrue(shown(main).startsWith("大阪\n"));
		// Shows the product list first, so the first type-"1" title for city "1002" is in the
		// shown text.
		MainScreenTest.showProducts(main);
		assertTrue(shown(main).contains(MainScreenTest.titles("1002", "1").get(0) + "\n"));
	}

	@Test
	public void searchingForADestinationChoosesItAndKeepsItInTheHistory() throws Exception {
		DestinationActivity_V10 choice = firstChoice();
		type(choice, "曼谷");
		ListView hints = choice.findViewById(R.id.hintListView);
		// Typing alone shows the hint list; no search action is needed for hints.
		assertEquals(View.VISIBLE, hints.getVisibility());
		assertTrue(shown(choice).contains("曼谷\n泰国\n"));

		clickRow(choice, R.id.hintListView, "曼谷");
		assertEquals("1011", selected().bourn_id);
		assertTrue(shown(follow(choice, MainActivity.class)).startsWith("曼谷\n"));
		// A fresh choice screen puts the search history first in its right grid, so the last
		// search, "曼谷", leads it.
		String again = shownIn(firstChoice().findViewById(R.id.rightGridView));
		assertTrue("the search history comes first", again.startsWith("曼谷\n"));
	}

	@Test
	public void aSearchWithNoResultSaysSoAndClearingItBringsTheListsBack() throws Exception {
		DestinationActivity_V10 choice = firstChoice();
		EditText etSearch = choice.findViewById(R.id.etSearch);
		int toasts = ShadowToast.shownToastCount();
		// A search action on an empty field must show no toast; counts are compared, not texts,
		// because earlier toasts may remain.
		etSearch.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
		settle();
		assertEquals("a blank search is not sent", toasts, ShadowToast.shownToastCount());
		type(choice, "火星");
		assertEquals("no toast while typing", toasts, ShadowToast.shownToastCount());
		etSearch.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
		settle();
		assertEquals("暂无搜索结果", ShadowToast.getTextOfLatestToast());
		// A search with no result also leaves the hint list with zero rows.
		assertEquals(0, ((ListView) choice.findViewById(R.id.hintListView)).getCount());

		// Clearing hides the hints, brings back the destination lists with "推荐" first, and starts
		// no screen.
		click(choice.findViewById(R.id.ivClearInputText));
		assertEquals(View.GONE, choice.findViewById(R.id.hintListView).getVisibility());
		assertEquals(View.VISIBLE, choice.findViewById(R.id.llDestinationContainer).getVisibility());
		assertTrue(shown(choice).startsWith("推荐\n"));
		assertNull(nextStarted(choice));
	}

	/**
	 * A saved city whose product has an ad goes to the ad screen. The ad's Content is that
	 * product's TravelID, and tapping it opens that product.
	 */
	@Test
	public void aSavedDestinationWithAnAdShowsTheAdWhoseTapOpensItsProduct() throws Exception {
		save("1001", "东京");
		LaunchAdsActivity_V6 ad = await(launch(), LaunchAdsActivity_V6.class);
		LaunchAdsBean bean = (LaunchAdsBean) ad.getIntent().getSerializableExtra("data");
		JsonObject product = adProductOf("1001");
		assertEquals(s(product, "TravelID"), bean.Content);
		// The whole shown text is the countdown value and the skip label.
		assertEquals("3\n跳过\n", shown(ad));

		click(ad.findViewById(R.id.ivAds));
		ProductDetailActivity detail = follow(ad, ProductDetailActivity.class);
		// The tap starts both the detail and the main screen; follow took the detail, so the main
		// screen is the next started intent.
		assertEquals("opened over the main screen", MainActivity.class.getName(), nextStarted(ad).getComponent().getClassName());
		assertEquals(bean.Content, detail.getIntent().getStringExtra("Travel_ID"));
		assertTrue(shown(detail).contains(s(product, "Title")));
		assertTrue(ad.isFinishing());
	}

	@Test
	public void theAdCountsDownToTheMainScreenUnlessSkipped() throws Exception {
		LaunchAdsBean bean = ok(new LaunchAdsApi_V6(), a -> a.sendRequest("1001"));
		Bundle extras = new Bundle();
		extras.putSerializable("data", bean);
		LaunchAdsActivity_V6 ad = start(LaunchAdsActivity_V6.class, extras);
		TextView tvCountDown = ad.findViewById(R.id.tvCountDown);
		// Later values are checked against whatever count shows first, not a fixed start.
		int shown = Integer.parseInt(tvCountDown.getText().toString());
		ShadowLooper.idleMainLooper(1000, TimeUnit.MILLISECONDS);
		assertEquals(shown - 1, Integer.parseInt(tvCountDown.getText().toString()));
		assertNull(nextStarted(ad));
		// 1 s plus 3 s of clock carries the countdown past its end, and then the main screen
		// starts.
		ShadowLooper.idleMainLooper(3000, TimeUnit.MILLISECONDS);
		assertEquals(MainActivity.class.getName(), nextStarted(ad).getComponent().getClassName());

		LaunchAdsActivity_V6 skipped = start(LaunchAdsActivity_V6.class, extras);
		click(skipped.findViewById(R.id.rlContainer));
		assertEquals(MainActivity.class.getName(), nextStarted(skipped).getComponent().getClassName());
		assertTrue(skipped.isFinishing());
		// Four more seconds would have ended any countdown still running; the null shows the skip
		// stopped it.
		ShadowLooper.idleMainLooper(4, TimeUnit.SECONDS);
		assertNull("the countdown no longer opens the main screen", nextStarted(skipped));
	}

	/**
	 * City 1002's ad has ProductType "1". Its tap opens the live room with the first live's
	 * RoomCode from media.json as Video_Code.
	 */
	@Test
	public void aLiveAdOpensItsRoom() throws Exception {
		LaunchAdsBean bean = ok(new LaunchAdsApi_V6(), a -> a.sendRequest("1002"));
		assertEquals("1", bean.ProductType);
		Bundle extras = new Bundle();
		extras.putSerializable("data", bean);
		LaunchAdsActivity_V6 ad = start(LaunchAdsActivity_V6.class, extras);
		click(ad.findViewById(R.id.ivAds));
		Intent room = nextStarted(ad);
		assertEquals(LiveBeforeActivity.class.getName(), room.getComponent().getClassName());
		assertEquals(s(list(data("media.json"), "lives").get(0), "RoomCode"), room.getStringExtra("Video_Code"));
	}

	/**
	 * Seoul (1021) has no ad, so launch goes straight to the main screen.
	 */
	@Test
	public void aSavedDestinationWithoutAnAdGoesToTheMainScreen() throws Exception {
		save("1021", "首尔");
		assertTrue(shown(await(launch(), MainActivity.class)).startsWith("首尔\n"));
	}

	/**
	 * With nothing saved, a tid link opens that product, and the next started screen is the
	 * first-show destination choice.
	 */
	@Test
	public void aDeepLinkOpensItsProductOverTheDestinationChoice() throws Exception {
		JsonObject product = list(data("products.json"), "products").get(1);
		StartActivity start = link("rruuvedio://open?tid=" + s(product, "TravelID"));
		ProductDetailActivity detail = follow(start, ProductDetailActivity.class);
		assertTrue(shown(detail).contains(s(product, "Title")));
		Intent home = nextStarted(start);
		assertEquals("opened over the destination choice", DestinationActivity_V10.class.getName(), home.getComponent().getClassName());
		assertTrue(home.getBooleanExtra("isFirstShow", false));
		assertTrue(start.isFinishing());
	}

	/**
	 * With a destination saved, each link opens the screen of the first key the table expects for
	 * it and then the main screen. The vc value passes through unchanged.
	 */
	@Test
	public void aDeepLinkGoesToTheScreenOfItsFirstKnownKey() throws Exception {
		save("1001", "东京");
		String[][] links = {
				{"rruuvedio://open?vc=50001&Video_Code=L001", LiveBeforeActivity.class.getName()},
				{"rruuvedio://open?rruu_url=1&tid=20001", PublicWebViewActivity.class.getName()},
				{"rruuvedio://open?vc=50001&skid=1", ProductDetailActivity.class.getName()},
				{"rruuvedio://open?vc=50001", VideoDetailActivity_V2.class.getName()}};
		for (String[] l : links) {
			StartActivity start = link(l[0]);
			Intent target = nextStarted(start);
			assertEquals(l[0], l[1], target.getComponent().getClassName());
			// getQueryParameter returns null for a missing key, so for the rruu_url link, which
			// has no vc, the extra must be absent too.
			assertEquals(Uri.parse(l[0]).getQueryParameter("vc"), target.getStringExtra("vc"));
			assertEquals(MainActivity.class.getName(), nextStarted(start).getComponent().getClassName());
		}
		// A flash-sale link names the deal alone; its product is found from it.
		JsonObject sale = list(data("products.json"), "products").stream().filter(p -> p.has("seckill")).findFirst().get();
		StartActivity start = link("rruuvedio://open?skid=" + s(sale.getAsJsonObject("seckill"), "id"));
		assertTrue(shown(follow(start, ProductDetailActivity.class)).contains(s(sale, "Title")));
	}

	/**
	 * The cached user's name is changed locally; launching must bring back the stored name, so the
	 * start reloads the user's info.
	 */
	@Test
	public void theStartRefreshesTheLoggedInUsersInfo() throws Exception {
		signUp("13800000021");
		UserInfoBean user = LoginMgr.shareInstance().getUserInfo();
		String name = user.ru_username;
		user.ru_username = "旧名字";
		LoginMgr.shareInstance().setUserInfo(user);
		launch();
		assertEquals(name, LoginMgr.shareInstance().getUserInfo().ru_username);
	}

	/** Launches the app as the home screen does, through the manifest's launcher activity. */
	private static StartActivity launch() throws InterruptedException {
		// Resolving MAIN/LAUNCHER for this package finds the manifest's launcher activity.
		// setClassName then makes the intent explicit so it can be opened.
		Intent intent = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER)
				.setPackage(RuntimeEnvironment.getApplication().getPackageName());
		ResolveInfo info = RuntimeEnvironment.getApplication().getPackageManager().resolveActivity(intent, 0);
		intent.setClassName(info.activityInfo.packageName, info.activityInfo.name);
		return open(StartActivity.class, intent);
	}

	/** Opens a link as a browser does: the activity the package manager finds for it, started with the link. */
	private static StartActivity link(String uri) throws InterruptedException {
		Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(uri)).addCategory(Intent.CATEGORY_BROWSABLE);
		// MATCH_DEFAULT_ONLY keeps only filters that also declare CATEGORY_DEFAULT, as a
		// browser-started VIEW intent needs.
		ResolveInfo info = RuntimeEnvironment.getApplication().getPackageManager().resolveActivity(intent, PackageManager.MATCH_DEFAULT_ONLY);
		// The link itself is the failure message if another activity answers it.
		assertEquals(uri, StartActivity.class.getName(), info.activityInfo.name);
		return open(StartActivity.class, intent.setClassName(info.activityInfo.packageName, info.activityInfo.name));
	}

	/** Runs the app's clock until the screen starts another (at most 10 s), and opens that one. */
	private static <A extends Activity> A await(Activity from, Class<A> next) throws InterruptedException {
		// At most 100 rounds of 100 ms, 10 s of clock. The 5 ms sleep gives background work real
		// time to post back. peek leaves the intent in place for follow.
		for (int i = 0; i < 100 && shadowOf(from).peekNextStartedActivity() == null; i++) {
			ShadowLooper.idleMainLooper(100, TimeUnit.MILLISECONDS);
			Thread.sleep(5);
		}
		return follow(from, next);
	}

	private static DestinationActivity_V10 firstChoice() throws InterruptedException {
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), DestinationActivity_V10.class);
		// isFirstShow true, the extra the intro's jump passes.
		return open(DestinationActivity_V10.class, intent.putExtra("isFirstShow", true));
	}

	private static void type(Activity screen, String text) throws InterruptedException {
		((EditText) screen.findViewById(R.id.etSearch)).setText(text);
		// settle lets the screen react to the changed text before the caller checks it.
		settle();
	}

	/** Taps the row of this list that shows the text. */
	static void clickRow(Activity screen, int listId, String text) throws InterruptedException {
		ListView list = screen.findViewById(listId);
		for (int i = 0; i < list.getChildCount(); i++) {
			View row = list.getChildAt(i);
			if (shownIn(row).contains(text + "\n")) {
				// i counts visible children, so the adapter position adds the first visible one: a
				// list scrolled by 3 with the match at child 1 clicks position 4.
				list.performItemClick(row, list.getFirstVisiblePosition() + i, 0);
				settle();
				return;
			}
		}
		// Only rows currently laid out are searched; a row scrolled off screen fails here.
		throw new AssertionError("no row shows " + text);
	}

	/**
	 * Depth-first: each TextView, EditText included, adds its text and a newline; other leaf views
	 * add nothing. Visibility is not checked, so hidden text is included too.
	 */
	private static String shownIn(View row) {
		StringBuilder sb = new StringBuilder();
		if (row instanceof android.widget.TextView) {
			sb.append(((android.widget.TextView) row).getText()).append('\n');
		} else if (row instanceof android.view.ViewGroup) {
			for (int i = 0; i < ((android.view.ViewGroup) row).getChildCount(); i++) {
				sb.append(shownIn(((android.view.ViewGroup) row).getChildAt(i)));
			}
		}
		return sb.toString();
	}

	static void save(String bournId, String name) {
		// Only the id and name are set, which is what this test's launch paths read from the saved
		// destination.
		DestinationBean_V10.DestinationBournBean bean = new DestinationBean_V10.DestinationBournBean();
		bean.bourn_id = bournId;
		bean.bourn_name = name;
		CacheDataUtils.saveCacheByKey("Selected_Destination_Model_V10", bean);
	}

	private static DestinationBean_V10.DestinationBournBean selected() {
		return (DestinationBean_V10.DestinationBournBean) CacheDataUtils.getCacheByKey("Selected_Destination_Model_V10");
	}

	/**
	 * Returns the first product of the city with "ad" true, and fails the test if there is none.
	 */
	private JsonObject adProductOf(String city) throws Exception {
		for (JsonObject p : list(data("products.json"), "products")) {
			if (s(p, "city").equals(city) && p.has("ad") && p.get("ad").getAsBoolean()) {
				return p;
			}
		}
		throw new AssertionError();
	}
}
