/*
 * Drives the place (POI) screens under Robolectric and checks them against the test data in
 * pois.json and products.json, so expected titles, ids and coordinates come from those files and
 * are not written into the tests. Most tests first store Tokyo (city 1001) as the chosen
 * destination through tokyo(). The offline-map tests go through downloaded(), which runs the real
 * download from the online map and returns with the completion dialog still up. Screens are
 * entered with start, open or follow from ScreenTestBase, and each step is checked by reading the
 * next started intent's target class and extras. tapMap and clickFirst produce taps where a view
 * offers no simple click target, and dialog() hands back the latest dialog only if it is showing.
 */
package com.gf.rruu.activity;

import static com.gf.rruu.activity.CarRentalScreenTest.clickIn;
import static com.gf.rruu.activity.CarRentalScreenTest.clickRow;
import static com.gf.rruu.activity.CarRentalScreenTest.shows;
import static com.gf.rruu.activity.CarRentalScreenTest.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Point;
import android.os.Bundle;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.TextView;

import com.gf.rruu.R;
import com.gf.rruu.ScreenTestBase;
import com.gf.rruu.api.ProductCommentApi;
import com.gf.rruu.bean.DestinationBean_V10;
import com.gf.rruu.bean.VideoDataBean;
import com.gf.rruu.utils.CacheDataUtils;
import com.gf.rruu.utils.FileUtils;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.osmdroid.util.GeoPoint;
import org.osmdroid.views.MapView;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.util.ArrayList;

/** Places: the must-play maps online and offline (with the offline download), POI details and lists, maps, suggested trips. */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = ShadowZoomButtons.class, qualifiers = "w400dp-h1600dp")
public class PoiMapScreenTest extends ScreenTestBase {

	@Test
	public void onlineMapDownloadsTheOfflineMapAndSwitches() throws Exception {
		// downloaded() returns with the "download finished, switch now?" dialog showing, so its OK
		// is the next thing to press.
		PoiOnLineMapActivity online = downloaded();
		click(dialog().findViewById(R.id.tvOk));
		// Switching must both start the offline map and close the online one, so that the back
		// stack does not keep the online screen.
		assertEquals(PoiOfflineMapActivity.class.getName(), nextStarted(online).getComponent().getClassName());
		assertTrue(online.isFinishing());
	}

	@Test
	public void offlinePoiDetailComesFromTheDownloadedFile() throws Exception {
		downloaded();
		JsonObject poi = find(data("pois.json"), "pois", "poi_id", "30002");
		// Removing the active network makes the device look offline, so the detail can only be
		// built from the unpacked download and not from the server.
		shadowOf((ConnectivityManager) RuntimeEnvironment.getApplication().getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);
		Bundle b = new Bundle();
		// The list form shows each place as a row whose title can be clicked by text, which the
		// map form does not offer.
		b.putBoolean("IsMapList", true);
		PoiOfflineMapActivity offline = start(PoiOfflineMapActivity.class, b);
		clickIn(offline, s(poi, "poi_title_cn"));
		Intent intent = nextStarted(offline);
		// The place is handed over as a path to a file on disk, and that file must exist before
		// the detail screen is opened from the same intent.
		assertTrue(new File(intent.getStringExtra("FilePath")).isFile());
		POIDetailActivity_V10 detail = open(POIDetailActivity_V10.class, intent);
		assertEquals(s(poi, "poi_title_cn"), text(detail, R.id.tvPOIName));
	}

	@Test
	public void mustPlayListByTypeAndMarkersOpenTheDetail() throws Exception {
		tokyo();
		// tower is place 30001 and food is the first place whose poi_type is "2", so the two
		// belong to different type tabs.
		JsonObject pois = data("pois.json"), tower = find(pois, "pois", "poi_id", "30001"), food = find(pois, "pois", "poi_type", "2");
		// Home's "see all" opens it as a list.
		Bundle b = new Bundle();
		b.putBoolean("IsMapList", true);
		PoiOnLineMapActivity list = start(PoiOnLineMapActivity.class, b);
		// The list opens on a type that includes the tower and leaves out the type-2 food place,
		// which checks both inclusion and exclusion.
		assertTrue(shown(list).contains(s(tower, "poi_title_cn")));
		assertFalse(shown(list).contains(s(food, "poi_title_cn")));
		// The tab is clicked by the type's display name from poi_types, and after it the tower
		// must be gone.
		clickIn(list, s(find(pois, "poi_types", "poi_type", "2"), "poi_typename"));
		assertFalse(shown(list).contains(s(tower, "poi_title_cn")));
		clickIn(list, s(food, "poi_title_cn"));
		// A list row opens the place's detail by its id alone.
		assertEquals(s(food, "poi_id"), nextStarted(list).getStringExtra("POI_ID"));

		// On the map a marker opens the place's card, and the card its detail.
		PoiOnLineMapActivity map = start(PoiOnLineMapActivity.class, null);
		// The location permission is asked of this screen, not of the list opened before it.
		assertEquals(Manifest.permission.ACCESS_FINE_LOCATION, shadowOf(map).getLastRequestedPermission().requestedPermissions[0]);
		// The map form is opened without extras; tapMap hits the tower's marker, which must open a
		// card dialog and not a new screen.
		tapMap(map, map.findViewById(R.id.mapView), tower);
		Dialog card = dialog();
		assertEquals(s(tower, "poi_title_cn"), ((TextView) card.findViewById(R.id.tvTitle)).getText().toString());
		// The card's details link must open the new detail screen with the same place id the
		// marker belonged to.
		click(card.findViewById(R.id.tvVeiwDetails));
		Intent detail = nextStarted(map);
		assertEquals(POIDetailActivity_V10.class.getName(), detail.getComponent().getClassName());
		assertEquals(s(tower, "poi_id"), detail.getStringExtra("POI_ID"));
	}

	@Test
	public void poiDetailShowsCommentsAndOpensMapImagesAndInfo() throws Exception {
		// A signed-up user is needed so that the comment below is sent under a real uid.
		String uid = signUp("13900000051");
		tokyo();
		JsonObject tower = find(data("pois.json"), "pois", "poi_id", "30001");
		String comment = "夜景非常漂亮，一定要傍晚上塔。";
		// The comment is posted straight through the API, with type "2", order "0", score "5" and
		// one encoded photo, so the detail page has exactly one comment with one photo.
		ok(new ProductCommentApi(), a -> a.sendRequest("2", uid, "0", "30001", comment, "5", java.util.Arrays.asList("aGVsbG8=")));
		Bundle b = new Bundle();
		b.putString("POI_ID", "30001");
		POIDetailActivity_V10 detail = start(POIDetailActivity_V10.class, b);
		assertEquals(s(tower, "poi_title_cn"), text(detail, R.id.tvPOIName));
		// With one comment posted, the count line reads "1条评价".
		assertEquals("1条评价", text(detail, R.id.tvCommentNum));
		assertTrue(shown(detail).contains(comment));
		// The comment's photo, full size.
		GridView photos = detail.findViewById(R.id.gvComment);
		// The comment grid's first cell is clicked as the list itself would report it, at position
		// 0.
		photos.performItemClick(photos.getChildAt(0), 0, 0);
		Intent big = nextStarted(detail);
		assertEquals(ViewBigImageActivity.class.getName(), big.getComponent().getClassName());
		// The big-image screen takes the comment text as its title.
		assertEquals(comment, big.getStringExtra("title"));
		// The top photos, full size.
		clickFirst(detail.findViewById(R.id.viewpager));
		big = nextStarted(detail);
		assertEquals(ViewBigImageActivity.class.getName(), big.getComponent().getClassName());
		// The top pictures are handed over as a list in the data extra, and this place has two of
		// them.
		assertEquals(2, ((java.util.List<?>) big.getSerializableExtra("data")).size());
		// The address on the map.
		click(detail.findViewById(R.id.tvAddress));
		Intent map = nextStarted(detail);
		assertEquals(MapActivity.class.getName(), map.getComponent().getClassName());
		// The coordinate is passed as a double and compared with a tolerance of 1e-9 against the
		// JSON value.
		assertEquals(tower.get("lat").getAsDouble(), map.getDoubleExtra("latitude", 0), 1e-9);
		assertEquals(s(tower, "poi_title_cn"), map.getStringExtra("title"));
		// All the tips on their own page.
		click(detail.findViewById(R.id.tvViewAll));
		// follow opens the started screen, so the tips can be read on the page itself.
		POIDetailIntroduceActivity info = follow(detail, POIDetailIntroduceActivity.class);
		assertTrue(shown(info).contains(s(tower, "poi_tip")));
		click(detail.findViewById(R.id.llWriteComment));
		Intent write = nextStarted(detail);
		assertEquals(ProductCommentActivity.class.getName(), write.getComponent().getClassName());
		// The write-comment screen gets the place id under the key travelid, the same key used for
		// products.
		assertEquals("30001", write.getStringExtra("travelid"));
	}

	@Test
	@Config(qualifiers = "w400dp-h3000dp")
	public void aPoiWithMoreProductsThanItsPageListsThemAll() throws Exception {
		tokyo();
		Bundle b = new Bundle();
		b.putString("POI_ID", "30004");
		POIDetailActivity_V10 detail = start(POIDetailActivity_V10.class, b);
		click(withText(detail, "查看更多相关产品"));
		LocalGoodListActivity_V10 more = follow(detail, LocalGoodListActivity_V10.class);
		// Every product id listed under place 30004 must show in the goods list.
		for (JsonElement id : find(data("pois.json"), "pois", "poi_id", "30004").getAsJsonArray("products")) {
			// Each title is matched with a following line break, so only a whole line of text
			// counts; a title that merely begins another longer title does not pass.
			assertTrue(shown(more), shown(more).contains(s(find(data("products.json"), "products", "TravelID", id.getAsString()), "Title") + "\n"));
		}
	}

	@Test
	public void writingACommentNeedsALogin() throws Exception {
		Bundle b = new Bundle();
		b.putString("POI_ID", "30002");
		POIDetailActivity_V10 detail = start(POIDetailActivity_V10.class, b);
		click(detail.findViewById(R.id.llWriteComment));
		assertEquals(LoginActivity.class.getName(), nextStarted(detail).getComponent().getClassName());
	}

	@Test
	@Config(qualifiers = "w400dp-h3000dp")
	public void oldPoiDetailOpensImagesMapNearbyAndComments() throws Exception {
		// The comment is sent here without photos and with score "4", so it shows in the older
		// page's comment section.
		String uid = signUp("13900000052");
		String comment = "塔很高，观景台视野很好。";
		ok(new ProductCommentApi(), a -> a.sendRequest("2", uid, "0", "30001", comment, "4", new ArrayList<>()));
		JsonObject tower = find(data("pois.json"), "pois", "poi_id", "30001");
		Bundle b = new Bundle();
		b.putString("POI_ID", "30001");
		POIDetailActivity detail = start(POIDetailActivity.class, b);
		assertTrue(shown(detail).contains(s(tower, "poi_title_en")));
		// The best-season label and its value must appear as two consecutive lines of text.
		assertTrue(shown(detail).contains("最佳季节\n10至12月份\n"));
		assertTrue(shown(detail).contains(s(tower, "poi_phone")));
		clickFirst(detail.findViewById(R.id.imageBanner));
		Intent big = nextStarted(detail);
		assertEquals(ViewBigImageActivity.class.getName(), big.getComponent().getClassName());
		// The banner's first picture opens the big-image screen at index 0.
		assertEquals(0, big.getIntExtra("index", -1));
		click(detail.findViewById(R.id.mapView));
		Intent map = nextStarted(detail);
		assertEquals(MapActivity.class.getName(), map.getComponent().getClassName());
		assertEquals(tower.get("lng").getAsDouble(), map.getDoubleExtra("longitude", 0), 1e-9);
		// Clicking the comment text opens the full comment list for this place.
		clickIn(detail, comment);
		Intent comments = nextStarted(detail);
		assertEquals(CommentListActivity.class.getName(), comments.getComponent().getClassName());
		assertEquals("30001", comments.getStringExtra("target_id"));
		click(detail.findViewById(R.id.llWriteComment));
		assertEquals("30001", nextStarted(detail).getStringExtra("travelid"));
		// Nearby places of the same city (this page closes for the next).
		GridView near = detail.findViewById(R.id.gvContent);
		// No row view is passed; the grid only needs the position, 0, to open the first nearby
		// place.
		near.performItemClick(null, 0, 0);
		Intent other = nextStarted(detail);
		assertEquals(POIDetailActivity.class.getName(), other.getComponent().getClassName());
		// The opened place is looked up in pois.json by its id and must be in city 1001, the same
		// city as the tower.
		assertEquals("1001", s(find(data("pois.json"), "pois", "poi_id", other.getStringExtra("POI_ID")), "city"));
		// This older detail page closes itself when it opens the next place, so places do not pile
		// up.
		assertTrue(detail.isFinishing());
	}

	@Test
	public void poiListSearchesAndOpensThePlace() throws Exception {
		JsonObject pois = data("pois.json");
		Bundle b = new Bundle();
		// The city id, type id and city name are passed as extras, and the search hint is built
		// from the city name.
		b.putString("city_id", "1001");
		b.putString("Type_ID", "1");
		b.putString("City_Name", "东京");
		POIListActivity list = start(POIListActivity.class, b);
		assertEquals("搜索东京的吃喝玩乐", ((EditText) list.findViewById(R.id.etSearch)).getHint().toString());
		for (JsonObject poi : list(pois, "pois")) {
			// For every place in the data, being shown must equal being in city 1001 with poi_type
			// "1"; for example, a type-2 place in Tokyo must not show.
			assertEquals(s(poi, "city").equals("1001") && s(poi, "poi_type").equals("1"), shown(list).contains(s(poi, "poi_title_cn")));
		}
		EditText search = list.findViewById(R.id.etSearch);
		search.setText("senso");
		// The search runs on the keyboard's search action and not on each typed letter, so the
		// action is sent explicitly.
		search.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
		// The search result arrives after the action, so the queued work is run before the list is
		// read.
		settle();
		JsonObject temple = find(pois, "pois", "poi_id", "30002");
		// The tower does not match "senso", so it must be gone from the results.
		assertFalse(shown(list).contains(s(find(pois, "pois", "poi_id", "30001"), "poi_title_cn")));
		// The temple is clicked as a row of the list view, which opens the older detail screen.
		clickRow(list.findViewById(R.id.listview), s(temple, "poi_title_cn"));
		Intent detail = nextStarted(list);
		assertEquals(POIDetailActivity.class.getName(), detail.getComponent().getClassName());
		assertEquals("30002", detail.getStringExtra("POI_ID"));
	}

	@Test
	public void mapShowsTheChosenOfSeveralPlacesAndNavigates() throws Exception {
		// A product with a meeting point and an entrance, opened on the second.
		Bundle b = new Bundle();
		// The names, addresses and "lat,lng" pairs are each joined with ";" and line up by
		// position, so index 1 picks the second entry of each.
		b.putString("name_cn", "集合点;入口");
		b.putString("address", "新宿站西口;上野公园");
		b.putString("location", "35.6909,139.6995;35.7148,139.7967");
		b.putBoolean("showChar", true);
		b.putInt("index", 1);
		MapActivity map = start(MapActivity.class, b);
		assertEquals("入口", text(map, R.id.tvTitle));
		assertEquals("上野公园", text(map, R.id.tvSubTitle));
		click(map.findViewById(R.id.ivDaohang));
		// The navigation intent is read straight off the shadow and not through nextStarted.
		Intent nav = shadowOf(map).getNextStartedActivity();
		assertEquals(Intent.ACTION_VIEW, nav.getAction());
		// Navigation is a view intent whose data ends with the chosen point's coordinates, here
		// "q=35.7148,139.7967".
		assertTrue(nav.getData().toString().endsWith("q=35.7148,139.7967"));
	}

	@Test
	public void tripMapShowsItsStopsAndOpensThem() throws Exception {
		// The trip is built from two real places: the tower and place 30004, called park.
		JsonObject pois = data("pois.json"), tower = find(pois, "pois", "poi_id", "30001"), park = find(pois, "pois", "poi_id", "30004");
		ArrayList<VideoDataBean.VideoDataTripBean> trips = new ArrayList<>();
		for (JsonObject poi : new JsonObject[]{tower, park}) {
			VideoDataBean.VideoDataTripBean t = new VideoDataBean.VideoDataTripBean();
			t.ID = s(poi, "poi_id");
			t.V_Title = s(poi, "poi_title_cn");
			t.V_Desc = s(poi, "poi_address");
			// A stop's location is its lat and lng as they appear in the JSON, joined with a
			// comma.
			t.Location = s(poi, "lat") + "," + s(poi, "lng");
			// Each stop is given V_Type "2" and an empty image url.
			t.V_Type = "2";
			t.ImageUrl = "";
			trips.add(t);
		}
		Bundle b = new Bundle();
		// The stops go to the trip map as one serializable list under the key Trip_Map.
		b.putSerializable("Trip_Map", trips);
		MapTripActivity map = start(MapTripActivity.class, b);
		// Tapping the park marker must put its title in the bottom bar, and the bar's click must
		// open that place's detail.
		tapMap(map, map.findViewById(R.id.mapView), park);
		assertEquals(s(park, "poi_title_cn"), text(map, R.id.tvTitle));
		click(map.findViewById(R.id.llProductBase));
		Intent detail = nextStarted(map);
		assertEquals(POIDetailActivity.class.getName(), detail.getComponent().getClassName());
		assertEquals(s(park, "poi_id"), detail.getStringExtra("POI_ID"));
	}

	@Test
	@Config(qualifiers = "w400dp-h3000dp")
	public void playShowsItsDaysAndItsMapOpensThePlaces() throws Exception {
		// Play 40001 and temple 30002 come from the same data file, and the temple is one of the
		// play's stops.
		JsonObject play = find(data("pois.json"), "plays", "play_id", "40001");
		JsonObject temple = find(data("pois.json"), "pois", "poi_id", "30002");
		Bundle b = new Bundle();
		b.putString("PLAY_ID", "40001");
		PlayingActivity playing = start(PlayingActivity.class, b);
		assertEquals(s(play, "play_title"), text(playing, R.id.topNavBarTitle));
		// The day count is the length of the play's days array, so for example three days read
		// "3天行程".
		assertTrue(shown(playing).contains(list(play, "days").size() + "天行程"));
		// A day's rows name their sight or product.
		assertTrue(shown(playing), shown(playing).contains(s(temple, "poi_title_cn") + "\n"));
		// Day rows can name a product as well as a sight; product 20001 is expected among them.
		assertTrue(shown(playing), shown(playing).contains(s(find(data("products.json"), "products", "TravelID", "20001"), "Title") + "\n"));
		click(playing.findViewById(R.id.ivMap));
		PlayingMapActivity map = follow(playing, PlayingMapActivity.class);
		// On the play's map the temple is reached by its visible name, and that click must open
		// the same card dialog as a marker.
		clickIn(map, s(temple, "poi_title_cn"));
		Dialog card = dialog();
		assertEquals(s(temple, "poi_title_cn"), ((TextView) card.findViewById(R.id.tvTitle)).getText().toString());
		click(card.findViewById(R.id.tvVeiwDetails));
		assertEquals("30002", nextStarted(map).getStringExtra("POI_ID"));
		// A play that could not be loaded still opens its empty map.
		b.putString("PLAY_ID", "0");
		playing = start(PlayingActivity.class, b);
		click(playing.findViewById(R.id.ivMap));
		follow(playing, PlayingMapActivity.class);
	}

	@Test
	public void offlineMapDeletesItsMapAndGoesOnline() throws Exception {
		PoiOnLineMapActivity online = downloaded();
		// The downloaded offline map is stored as map.zip in the app's disk files directory.
		File map = new File(FileUtils.getDiskFilesDir(online), "map.zip");
		assertTrue(map.isFile());
		// Started without extras, the offline screen opens in map form, where the offline button
		// offers deletion.
		PoiOfflineMapActivity offline = start(PoiOfflineMapActivity.class, null);
		click(offline.findViewById(R.id.ivOffline));
		Dialog ask = dialog();
		assertEquals("是否要删除离线地图", ((TextView) ask.findViewById(R.id.tvTitle)).getText().toString());
		click(ask.findViewById(R.id.tvOk));
		// OK must delete the file itself and not just hide the map.
		assertFalse(map.exists());
		PoiOnLineMapActivity again = follow(offline, PoiOnLineMapActivity.class);
		// After deleting, the offline screen opens the online map and finishes.
		assertTrue(offline.isFinishing());
		// Online again, the map is offered for download again.
		click(again.findViewById(R.id.ivOffline));
		// The same download offer as the first time must show again, still sized 0M.
		assertTrue(shows(dialog().getWindow().getDecorView(), "下载东京的离线地图（0M),境外使用0流量"));
	}

	// ---- helpers

	/** Tokyo chosen as the destination, as the destination screens keep it. */
	private static void tokyo() {
		// The destination bean is built by hand with city id 1001 and the name 东京.
		DestinationBean_V10.DestinationBournBean bourn = new DestinationBean_V10.DestinationBournBean();
		bourn.bourn_id = "1001";
		bourn.bourn_name = "东京";
		// It is saved under the cache key Selected_Destination_Model_V10, where the destination
		// screens keep their choice.
		CacheDataUtils.saveCacheByKey("Selected_Destination_Model_V10", bourn);
	}

	/** The online map after its offline map and POI files were downloaded and unpacked; the "switch now?" dialog is up. */
	private static PoiOnLineMapActivity downloaded() throws Exception {
		tokyo();
		PoiOnLineMapActivity online = start(PoiOnLineMapActivity.class, null);
		click(online.findViewById(R.id.ivOffline));
		Dialog ask = dialog();
		// The offer names the city and the download size before anything is fetched.
		assertTrue(shows(ask.getWindow().getDecorView(), "下载东京的离线地图（0M),境外使用0流量"));
		click(ask.findViewById(R.id.tvOk));
		// The download runs in the background, so the test waits until a new dialog, other than
		// the offer, is showing.
		waitUntil(() -> ShadowDialog.getLatestDialog() != ask && ShadowDialog.getLatestDialog().isShowing());
		assertEquals("离线地图下载完成，现在切换？", ((TextView) dialog().findViewById(R.id.tvTitle)).getText().toString());
		File dir = FileUtils.getDiskFilesDir(online);
		for (JsonObject poi : list(data("pois.json"), "pois")) {
			// For every place in the data, its list file must exist exactly when the place is in
			// city 1001, under the name "1001_poi/1001_<poi_id>_list.json".
			assertEquals(s(poi, "city").equals("1001"), new File(dir, "1001_poi/1001_" + s(poi, "poi_id") + "_list.json").isFile());
		}
		return online;
	}


	/** Taps the map on the right half of this place's marker (clear of a neighbour to its west), once the map has been drawn. */
	private static void tapMap(android.app.Activity a, MapView map, JsonObject place) throws InterruptedException {
		// The map is drawn once into a bitmap so its projection is set up before any point is
		// turned into pixels.
		map.draw(new Canvas(Bitmap.createBitmap(map.getWidth(), map.getHeight(), Bitmap.Config.ARGB_8888)));
		// The projection turns the place's lat and lng into pixel coordinates on the map.
		Point p = map.getProjection().toPixels(new GeoPoint(place.get("lat").getAsDouble(), place.get("lng").getAsDouble()), null);
		int[] at = new int[2];
		map.getLocationInWindow(at);
		// The pixel is moved by the view's scroll and half its size, then by the view's place in
		// the window, then 8 right and 4 up; for example p=(10,-20) on a 400x600 map at (0,80)
		// with no scroll gives x=218 and y=356.
		float x = p.x - map.getScrollX() + map.getWidth() / 2 + at[0] + 8, y = p.y - map.getScrollY() + map.getHeight() / 2 + at[1] - 4;
		// Both events share one down time and the up comes 50 ms later at the same point, which
		// the view reads as a single tap.
		long t = SystemClock.uptimeMillis();
		a.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, y, 0));
		a.dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_UP, x, y, 0));
		// Running the queued work lets the marker's click handler open its card or bar before the
		// caller checks.
		settle();
	}

	private static void clickFirst(View v) throws InterruptedException {
		// A view that takes clicks is clicked itself, and the walk ends there.
		if (v.hasOnClickListeners()) {
			click(v);
			return;
		}
		// A view without click listeners is taken as a group, so the caller must pass either a
		// clickable view or a ViewGroup.
		ViewGroup g = (ViewGroup) v;
		for (int i = 0; i < g.getChildCount(); i++) {
			clickFirst(g.getChildAt(i));
			// The loop returns after its first pass, so only the first child is walked into, and a
			// group with no children clicks nothing.
			return;
		}
	}

	static Dialog dialog() {
		Dialog d = ShadowDialog.getLatestDialog();
		// A dialog that was opened and then closed again fails here, since the tests only use a
		// dialog that is still up.
		assertTrue(d.isShowing());
		return d;
	}
}
