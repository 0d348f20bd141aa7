/*
 * Covers video detail, the video and live lists, the live room and the generic web page under
 * Robolectric. Expected rows are built from media.json, products.json, pois.json and misc.json
 * rather than typed in. Small helpers turn that data into expected text and check which screen was
 * started next and with which extra. Tests that post a comment or chat line sign up first and
 * expect the new line alongside the data set's lines. The web page tests drive the page's
 * WebViewClient and its "jsObj" bridge directly, as a page would.
 */
package com.gf.rruu.activity;

import static com.gf.rruu.activity.SearchScreenTest.dialog;
import static com.gf.rruu.activity.SearchScreenTest.extras;
import static com.gf.rruu.activity.SearchScreenTest.page;
import static com.gf.rruu.activity.SearchScreenTest.rows;
import static com.gf.rruu.activity.SearchScreenTest.tap;
import static com.gf.rruu.activity.SearchScreenTest.text;
import static com.gf.rruu.activity.SearchScreenTest.type;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.view.View;
import android.webkit.WebView;
import android.widget.TextView;

import com.gf.rruu.R;
import com.gf.rruu.ScreenTestBase;
import com.gf.rruu.mgr.DataMgr;
import com.gf.rruu.mgr.LoginMgr;
import com.google.gson.JsonObject;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.stream.Collectors;

/** Video detail, video and live lists, the live room and the generic web page. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h1600dp")
public class VideoScreenTest extends ScreenTestBase {

	/**
	 * The file is read again on each call, so every test sees it as stored.
	 */
	private static JsonObject media() throws Exception {
		return data("media.json");
	}

	/** The chat lines of a video or live room in the data set, oldest first. */
	private static List<String> chat(String room) throws Exception {
		// Lines keep their order in the file, and only those whose room matches the given code are
		// kept.
		return list(media(), "chat").stream().filter(c -> s(c, "room").equals(room)).map(c -> s(c, "text")).collect(Collectors.toList());
	}

	private static String title(String productId) throws Exception {
		// The product's title is looked up by its TravelID.
		return s(find(data("products.json"), "products", "TravelID", productId), "Title");
	}

	/**
	 * The class is checked before the extra is returned, so starting the wrong screen fails here
	 * rather than as a missing value later.
	 */
	private static String started(Activity from, Class<?> screen, String key) {
		Intent next = nextStarted(from);
		assertEquals(screen.getName(), next.getComponent().getClassName());
		return next.getStringExtra(key);
	}

	/** Taps send as a user does, not within the half second the screen takes for a double tap. */
	private static void send(Activity screen) throws InterruptedException {
		// 600 ms clears the half-second window with a margin, so a second send in the same test is
		// not swallowed as a double tap.
		Thread.sleep(600);
		click(screen.findViewById(R.id.ivSend));
	}

	// ---- video

	@Test
	public void videoDetailShowsTripProductsAndComments() throws Exception {
		JsonObject video = find(media(), "videos", "TapedID", "50001");
		// VideoMoreListAdapter: a row of the video list.
		VideoDetailActivity_V2 screen = start(VideoDetailActivity_V2.class,
				extras("Video_Code", s(video, "TapedID"), "Video_Title", s(video, "TapedTitle")));
		assertEquals(s(video, "TapedTitle"), ((TextView) screen.findViewById(R.id.tvTitle)).getText().toString());
		// The viewer count is shown in thousands with one decimal. For example, 12345 viewers
		// becomes 12.345, which is shown as "12.3K人观看".
		assertEquals(String.format("%.1fK人观看", video.get("Viewers").getAsInt() / 1000f),
				((TextView) screen.findViewById(R.id.tvWatchNum)).getText().toString());

		// The trip: the video's product, then the sights of its city; a sight opens its page.
		String product = title(video.getAsJsonArray("products").get(0).getAsString());
		// The trip page is expected to list the video's first product, then every sight with city
		// "1001" in file order.
		List<JsonObject> pois = list(data("pois.json"), "pois").stream().filter(p -> s(p, "city").equals("1001")).collect(Collectors.toList());
		List<String> stops = new ArrayList<>(Collections.singletonList(product));
		pois.forEach(p -> stops.add(s(p, "poi_title_cn")));
		View trip = page(screen, R.id.viewPager);
		assertEquals(stops, rows(trip, stops));
		// Index 2 is the second sight, because index 0 is the product, so the started page must
		// carry pois.get(1)'s id.
		tap(trip, stops.get(2));
		assertEquals(s(pois.get(1), "poi_id"), started(screen, POIDetailActivity.class, "POI_ID"));

		tap(screen, "商品");
		tap(page(screen, R.id.viewPager), product);
		assertEquals(video.getAsJsonArray("products").get(0).getAsString(), started(screen, ProductDetailActivity.class, "Travel_ID"));

		// Comments, newest first.
		tap(screen, "评价");
		// The file holds comments oldest first, and the page shows them reversed.
		List<String> comments = chat("50001");
		Collections.reverse(comments);
		assertEquals(comments, rows(page(screen, R.id.viewPager), comments));
	}

	@Test
	public void commentsNeedALoginAndGoThroughTheChatRoom() throws Exception {
		VideoDetailActivity_V2 screen = start(VideoDetailActivity_V2.class, extras("Video_Code", "50004"));
		tap(screen, "评价");
		type(screen, R.id.etMessage, "很有用");
		send(screen);
		// Sending without a login opens the login screen instead of posting.
		assertEquals(LoginActivity.class.getName(), nextStarted(screen).getComponent().getClassName());

		signUp("13800000031");
		screen = start(VideoDetailActivity_V2.class, extras("Video_Code", "50004"));
		tap(screen, "评价");
		View comments = page(screen, R.id.viewPager);
		type(screen, R.id.etMessage, "");
		send(screen);
		assertEquals("请输入内容", ShadowToast.getTextOfLatestToast());
		// A Greek letter between Latin ones is refused with the illegal-character toast.
		type(screen, R.id.etMessage, "aαb");
		send(screen);
		assertEquals("输入的字符含有非法字符，请重新输入", ShadowToast.getTextOfLatestToast());

		type(screen, R.id.etMessage, "很有用");
		send(screen);
		// The new comment is added last and the list is then reversed, so it must appear at the
		// top of the page captured before sending.
		List<String> lines = new ArrayList<>(chat("50004"));
		lines.add("很有用");
		Collections.reverse(lines);
		assertEquals(lines, rows(comments, lines));
		// A successful send empties the input.
		assertEquals("", ((TextView) screen.findViewById(R.id.etMessage)).getText().toString());
	}

	@Test
	public void unknownVideoIsReportedAndClosed() throws Exception {
		VideoDetailActivity_V2 screen = start(VideoDetailActivity_V2.class, extras("vc", "59999"));
		text(dialog(), "视频不存在");
		tap(dialog(), "确定");
		assertTrue(screen.isFinishing());
	}

	@Test
	public void videoListOpensAVideo() throws Exception {
		// HomeList_V2_Active_Adapter: an area's video list, by the ids it carries.
		VideoMoreListActivity videos = start(VideoMoreListActivity.class, extras("Video_ID_List", "50004,50001"));
		List<String> titles = list(media(), "videos").stream().map(v -> s(v, "TapedTitle")).collect(Collectors.toList());
		assertEquals(Arrays.asList(titles.get(3), titles.get(0)), rows(videos, titles));
		tap(videos, titles.get(0));
		assertEquals("50001", started(videos, VideoDetailActivity_V2.class, "Video_Code"));
	}

	// ---- live

	@Test
	public void liveRoomShowsIntroChatAndOtherLives() throws Exception {
		JsonObject live = find(media(), "lives", "RoomCode", "L001");
		// PublicWebViewActivity's app link: only the room code.
		LiveBeforeActivity room = start(LiveBeforeActivity.class, extras("Video_Code", "L001"));
		String page = shown(room);
		assertTrue(page.contains(s(live, "LiveTitle")));
		assertTrue(page.contains(s(live, "Viewers") + "人参与"));
		assertTrue(page.contains(s(live, "Description")));
		// The other lives appear in file order without L001, each as "#" plus its first Lable
		// entry, "#", and its description.
		List<String> others = list(media(), "lives").stream().filter(l -> !s(l, "RoomCode").equals("L001"))
				.map(l -> "#" + l.getAsJsonArray("Lable").get(0).getAsString() + "#" + s(l, "Description")).collect(Collectors.toList());
		assertEquals(others, rows(page(room, R.id.viewPager), others));

		tap(room, "互动");
		List<String> lines = chat("L001");
		// Unlike video comments, the live chat is shown oldest first.
		assertEquals(lines, rows(page(room, R.id.viewPager), lines));

		tap(room, "更多 >");
		// "更多 >" closes the room and opens the more list with MoreType "2".
		assertTrue(room.isFinishing());
		LiveMoreActivity more = follow(room, LiveMoreActivity.class);
		assertEquals("2", more.getIntent().getStringExtra("MoreType"));
	}

	@Test
	public void liveChatSendsThroughTheChatRoom() throws Exception {
		signUp("13800000032");
		LiveBeforeActivity room = start(LiveBeforeActivity.class, extras("Video_Code", "L001"));
		tap(room, "互动");
		type(room, R.id.etMessage, "主播好");
		send(room);
		// The new line is expected at the end, matching the room's oldest-first order.
		List<String> lines = new ArrayList<>(chat("L001"));
		lines.add("主播好");
		assertEquals(lines, rows(page(room, R.id.viewPager), lines));
	}

	@Test
	public void liveListsOpenALiveRoom() throws Exception {
		List<JsonObject> lives = list(media(), "lives");
		List<String> titles = lives.stream().map(l -> s(l, "Description")).collect(Collectors.toList());
		// Home video tab: every live, on air first, then coming, then past.
		LiveActivity all = start(LiveActivity.class, extras("MoreType", "1"));
		// MoreType "1" lists all three lives in file order, so the file is expected to hold them
		// as on air, coming and past.
		assertEquals(Arrays.asList(titles.get(0), titles.get(1), titles.get(2)), rows(all, titles));
		tap(all, titles.get(1));
		// The second live in the file is expected to have room code L002.
		assertEquals("L002", started(all, LiveBeforeActivity.class, "Video_Code"));

		// The live room's "more": past lives only.
		LiveMoreActivity past = start(LiveMoreActivity.class, extras("MoreType", "2"));
		// MoreType "2" leaves only the third live.
		assertEquals(Arrays.asList(titles.get(2)), rows(past, titles));
		tap(past, titles.get(2));
		assertEquals("L003", started(past, LiveBeforeActivity.class, "Video_Code"));
	}

	// ---- web page

	@Test
	public void webPageShowsItsTitleAndHandsThePageTheUser() throws Exception {
		JsonObject invite = data("misc.json").getAsJsonObject("invite");
		// The returned user id is what the page must receive first.
		String id = signUp("13800000033");
		// MainMyView: the invite-a-friend banner.
		PublicWebViewActivity web = start(PublicWebViewActivity.class, extras("title", s(invite, "title"), "url", s(invite, "url")));
		assertEquals(s(invite, "title"), ((TextView) web.findViewById(R.id.topNavBarTitle)).getText().toString());
		WebView view = web.findViewById(R.id.webview);
		// After the page loads, the screen passes the user id, face, name and device UUID to the
		// page's getUserFromApp, each quoted, as the last loaded URL.
		assertEquals("javascript: getUserFromApp('" + id + "','" + LoginMgr.shareInstance().getUserInfo().ru_userface + "','"
				+ LoginMgr.shareInstance().getUserInfo().ru_username + "','" + DataMgr.getInstance().getUUID() + "')", shadowOf(view).getLastLoadedUrl());
		// A deep link's page from another site gets neither the app's bridge nor the user.
		PublicWebViewActivity outside = start(PublicWebViewActivity.class, extras("rruu_url", "http://www.example.com/promo.html"));
		WebView page = outside.findViewById(R.id.webview);
		// A page from another host gets no "jsObj" interface, and its URL is loaded unchanged.
		assertNull(shadowOf(page).getJavascriptInterface("jsObj"));
		assertEquals("http://www.example.com/promo.html", shadowOf(page).getLastLoadedUrl());
	}

	@Test
	public void webPageOpensTheAppsScreensItLinksTo() throws Exception {
		// LaunchAdsActivity_V6: an ad's page.
		PublicWebViewActivity web = start(PublicWebViewActivity.class, extras("title", "活动", "url", "http://www.tripapp.example/sale.html"));
		WebView view = web.findViewById(R.id.webview);
		// An app link is handled in-app (true): tid becomes Travel_ID and skid becomes SecKill_Id
		// on the product screen.
		assertTrue(shadowOf(view).getWebViewClient().shouldOverrideUrlLoading(view, "renyouapp://com.gf.rruu?tid=20001&skid=60001&from=h5"));
		Intent detail = nextStarted(web);
		assertEquals(ProductDetailActivity.class.getName(), detail.getComponent().getClassName());
		assertEquals("20001", detail.getStringExtra("Travel_ID"));
		assertEquals("60001", detail.getStringExtra("SecKill_Id"));
		// A product link without a flash-sale id opens the product without one.
		shadowOf(view).getWebViewClient().shouldOverrideUrlLoading(view, "renyouapp://com.gf.rruu?tid=20001&from=h5");
		assertNull(nextStarted(web).getStringExtra("SecKill_Id"));
		// A Video_Code parameter opens that live room instead.
		assertTrue(shadowOf(view).getWebViewClient().shouldOverrideUrlLoading(view, "renyouapp://com.gf.rruu?Video_Code=L001&from=h5"));
		assertEquals("L001", started(web, LiveBeforeActivity.class, "Video_Code"));
		// A link to another site opens in the browser, away from the app's bridge.
		assertTrue(shadowOf(view).getWebViewClient().shouldOverrideUrlLoading(view, "http://www.example.com/"));
		// An outside link is also handled (true), and the started intent carries the URL as its
		// data.
		assertEquals("http://www.example.com/", shadowOf(web).getNextStartedActivity().getDataString());

		// The page's script calls the app.
		PublicWebViewActivity.JSObject js = (PublicWebViewActivity.JSObject) shadowOf(view).getJavascriptInterface("jsObj");
		js.gotoVideo("50001");
		assertEquals("50001", started(web, VideoDetailActivity_V2.class, "Video_Code"));
		js.openAppLogin();
		assertEquals(LoginActivity.class.getName(), nextStarted(web).getComponent().getClassName());
		js.getTitle("限时活动");
		// The new title is expected only after settle(), so the change is posted rather than made
		// within getTitle.
		settle();
		assertEquals("限时活动", ((TextView) web.findViewById(R.id.topNavBarTitle)).getText().toString());
	}

	@Test
	public void webPageWithoutNetworkSaysSoAndCloses() throws Exception {
		ConnectivityManager cm = (ConnectivityManager) RuntimeEnvironment.getApplication().getSystemService(Context.CONNECTIVITY_SERVICE);
		// No active network makes the screen show its network dialog and close once it is
		// confirmed.
		shadowOf(cm).setActiveNetworkInfo(null);
		PublicWebViewActivity web = start(PublicWebViewActivity.class, extras("title", "活动", "url", "http://www.tripapp.example/sale.html"));
		text(dialog(), "网络异常，稍后重试");
		tap(dialog(), "确定");
		assertTrue(web.isFinishing());
	}
}
