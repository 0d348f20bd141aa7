/*
 * Tests ProductListActivity in two modes: listing the goods named in a Good_IDs extra, and a
 * category list for a country with sort and filter pop-ups. Expected rows are built from
 * products.json with the helpers shared from SearchScreenTest (products, inJapan, titles, rows,
 * tap, extras). Each check compares, order included, the titles a filter and sort give with what
 * rows reads from the list view when given every product title. Sort and filter are chosen in
 * pop-up windows, which popup() reaches through the application's shadow.
 */
package com.gf.rruu.activity;

import static com.gf.rruu.activity.SearchScreenTest.extras;
import static com.gf.rruu.activity.SearchScreenTest.inJapan;
import static com.gf.rruu.activity.SearchScreenTest.products;
import static com.gf.rruu.activity.SearchScreenTest.rows;
import static com.gf.rruu.activity.SearchScreenTest.tap;
import static com.gf.rruu.activity.SearchScreenTest.titles;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import com.gf.rruu.R;
import com.gf.rruu.ScreenTestBase;
import com.gf.rruu.common.PreferenceHelper;
import com.google.gson.JsonObject;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.util.Comparator;
import java.util.List;

/** The older product list, which nothing in the app starts now (README): a product picture's goods, and a category list with its sort and filter pop-ups. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "h2000dp")
public class ProductListScreenTest extends ScreenTestBase {

	static View popup() {
		// Sort and filter both open a pop-up window, so the latest one the application recorded is
		// the one on screen.
		return shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView();
	}

	@Test
	public void videoTabProductPictureListsItsGoodsAndOpensOne() throws Exception {
		// HomeList_V2_Adapter's top pictures (RequestType "4"): an area's advertised product.
		JsonObject p = products(inJapan().and(q -> q.has("ad") && q.get("ad").getAsBoolean())).get(0);
		ProductListActivity list = start(ProductListActivity.class,
				extras("Good_IDs", s(p, "TravelID"), "Top_Title", s(p, "Title")));
		assertEquals(s(p, "Title"), ((TextView) list.findViewById(R.id.topNavBarTitle)).getText().toString());
		// In this mode the sort and filter bar is hidden.
		assertFalse(list.findViewById(R.id.llSelectContainer).isShown());
		List<String> all = titles(products(q -> true));
		// The list must show exactly the one product and none of the rest of products.json.
		assertEquals(titles(List.of(p)), rows(list.findViewById(R.id.listview), all));
		String page = shown(list);
		assertTrue(page.contains(s(p, "NowPrice")));
		// The count line is the length of the product's comments array followed by "个评价".
		assertTrue(page.contains(p.getAsJsonArray("comments").size() + "个评价"));

		tap(list.findViewById(R.id.listview), s(p, "Title"));
		Intent detail = nextStarted(list);
		assertEquals(ProductDetailActivity.class.getName(), detail.getComponent().getClassName());
		// A row opens the product detail with the product's TravelID as Travel_ID.
		assertEquals(s(p, "TravelID"), detail.getStringExtra("Travel_ID"));
	}

	@Test
	public void localPlaySortsThenFiltersKeepingTheOrder() throws Exception {
		// HomeViewAdapter_V6's category icons: the country chosen on the old home, kept in preferences.
		PreferenceHelper.saveToSharedPreferences("Selected_Country_ID", "11");
		PreferenceHelper.saveToSharedPreferences("Selected_Country_Name", "日本");
		ProductListActivity list = start(ProductListActivity.class,
				extras("Product_Type", "1", "Book_Type", "0", "Country_ID", "11", "Country_Name", "日本"));
		assertEquals("当地玩乐", ((TextView) list.findViewById(R.id.topNavBarTitle)).getText().toString());
		// The expected rows are Japanese products whose bigtype is "1", in data order.
		List<JsonObject> play = products(inJapan().and(p -> s(p, "bigtype").equals("1")));
		List<String> all = titles(products(p -> true));
		View rows = list.findViewById(R.id.listview);
		assertEquals(titles(play), rows(rows, all));

		click(list.findViewById(R.id.rlSort));
		tap(popup(), "价格从低到高");
		// List.sort is stable, so products with equal NowPrice keep their data order, as the
		// screen's rows are expected to.
		play.sort(Comparator.comparingDouble(p -> p.get("NowPrice").getAsDouble()));
		assertEquals(titles(play), rows(rows, all));
		// The sort bar shows the chosen order's name after the pick.
		assertEquals("价格从低到高", ((TextView) list.findViewById(R.id.tvSort)).getText().toString());

		click(list.findViewById(R.id.rlFilter));
		// The filter pop-up takes its choices first and applies them only on its OK button.
		tap(popup(), "立即确认");
		click(popup().findViewById(R.id.btnOK));
		// removeIf keeps the order of what is left, so the filter must not undo the price sort.
		play.removeIf(p -> !s(p, "IsConfirm").equals("1"));
		assertEquals(titles(play), rows(rows, all));
	}
}
