/*
 * Checks the destination, home-list, search and reverse-geocoding API classes against geo.json,
 * products.json and pois.json. Each expected list is rebuilt from the raw data with the same
 * filter and order the backend should apply, then compared with the reply.
 */
package com.gf.rruu.api;

import static org.junit.Assert.assertEquals;

import com.gf.rruu.bean.CitySearchListBean;
import com.gf.rruu.bean.DestinationBean_V10;
import com.gf.rruu.bean.DistinationSearchBean;
import com.gf.rruu.bean.MainHomeBean_V10;
import com.google.gson.JsonObject;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.Comparator;
import java.util.List;
import java.util.stream.Collectors;

@RunWith(RobolectricTestRunner.class)
public class HomeApiTest extends BackendBase {

	@Test
	public void destinationsAndHomeProducts() throws Exception {
		// geo holds continents, countries and cities; catalog holds the products.
		JsonObject geo = data("geo.json"), catalog = data("products.json");
		// DestinationActivity_V10: the point near Tokyo and the destination chosen before, Japan.
		DestinationBean_V10 dest = ok(new GetDestinationApi_V10(), a -> a.sendRequest("35.68,139.70", "11"));
		// The point lies near Tokyo, so the nearest city, 1001, is the located destination.
		assertEquals("1001", dest.sea_bourn.bourn_id);
		// Japan's (country 11) city ids, in geo.json order.
		List<String> japan = list(geo, "cities").stream().filter(c -> s(c, "country").equals("11")).map(c -> s(c, "id")).collect(Collectors.toList());
		assertEquals(japan, dest.bournlist.get(0).nextlist.stream().map(b -> b.bourn_id).collect(Collectors.toList()));
		// One leading entry, then one entry for each continent and one for each country.
		assertEquals(1 + list(geo, "continents").size() + list(geo, "countries").size(), dest.bournlist.size());
		// Country "99" is not in the data, so the request is refused with "目的地不存在".
		refused("目的地不存在", new GetDestinationApi_V10(), a -> a.sendRequest("", "99"));

		// MainHomeView_V10: the first page of a category tab of Japan, sorted by price.
		MainHomeBean_V10.MainHomeProAdvBean_V10 tab = ok(new GetIndexProlistApi_V10(), a -> a.sendRequest("1", "11", "1", "2"));
		// Expected first page: products with bigtype "1" in a Japanese city, cheapest NowPrice
		// first, the first six.
		List<String> cheapestFirst = list(catalog, "products").stream()
				.filter(p -> s(p, "bigtype").equals("1") && japan.contains(s(p, "city")))
				.sorted(Comparator.comparingDouble(p -> p.get("NowPrice").getAsDouble())).limit(6).map(p -> s(p, "TravelID")).collect(Collectors.toList());
		assertEquals(cheapestFirst, tab.prolist.stream().map(p -> p.TravelID).collect(Collectors.toList()));
		// The tab is named after the first category in products.json.
		assertEquals(s(list(catalog, "categories").get(0), "name"), tab.typeName);
	}

	@Test
	public void searchFindsCitiesThenACitysProductsAndSights() throws Exception {
		JsonObject geo = data("geo.json");
		// SearchActivity's hints for the typed word.
		List<DistinationSearchBean> hints = ok(new DistinationSearchAllApi(), a -> a.sendRequest("大"));
		// Every city whose name contains the typed word, in geo.json order.
		assertEquals(list(geo, "cities").stream().map(c -> s(c, "name")).filter(n -> n.contains("大")).collect(Collectors.toList()),
				hints.stream().map(h -> h.city_name).collect(Collectors.toList()));

		// CitySearchListActivity: the city and the keyword from its intent.
		CitySearchListBean found = ok(new CitySearchListApi(), a -> a.sendRequest("1001", "迪士尼", "0"));
		assertEquals("20001", found.good_list.get(0).TravelID);
		// The sight's entry in pois.json gives the poi_id expected as the first place's TravelID.
		assertEquals(s(find(data("pois.json"), "pois", "poi_title_cn", "东京迪士尼乐园"), "poi_id"), found.poi_list.get(0).TravelID);
		// City "9" is not in the data, so the search is refused.
		refused("城市不存在", new CitySearchListApi(), a -> a.sendRequest("9", "迪士尼", "0"));
	}

	@Test
	public void reverseGeocodingNamesTheNearestCity() throws Exception {
		JsonObject bangkok = find(data("geo.json"), "cities", "id", "1011");
		// Moving 0.01° north still leaves Bangkok as the nearest city, and the geocoder answer
		// names the data set's nearest city.
		String name = ok(new GetLocationNameApi(), a -> a.sendRequest(bangkok.get("lat").getAsDouble() + 0.01, bangkok.get("lng").getAsDouble()));
		assertEquals(s(bangkok, "name"), name);
	}
}
