// Stand-in for the app's backend (see BackendServer): the start pages and launch ad, the latest app version,
// and the older home, booking and destination tabs with their country choice.
package backend;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.time.LocalDate;
import java.util.List;
import java.util.Map;

final class StartActions {

	private final Data data;
	private final Store store;

	StartActions(Data data, Store store) {
		this.data = data;
		this.store = store;
	}

	void register(Map<String, Actions.Handler> m) {
		m.put("get_start_page", this::startPages);
		m.put("v6_get_launch_ads", this::launchAd);
		m.put("get_update_version", r -> data.misc.getAsJsonObject("update_version").deepCopy());
		m.put("get_home_data", this::homeData);
		m.put("get_country_home_data", this::countryHome);
		m.put("get_target_list", this::targets);
		m.put("v6_get_country_select", this::countrySelect);
	}

	/** {}; array of StartPageBean: a picture of each hot city. */
	private JsonElement startPages(Actions.Req r) {
		JsonArray a = new JsonArray();
		for (JsonObject c : data.cities) {
			if (J.b(c, "hot")) {
				a.add(J.o("ID", J.s(c, "id"), "Picture", J.strs(c, "pics").get(0), "ProductType", "0", "Title", J.s(c, "name"), "Content", J.s(c, "desc")));
			}
		}
		return a;
	}

	/**
	 * bourn_id, SystemType; LaunchAdsBean: the destination's first advertised product (ProductType "0",
	 * Content its TravelID), else a live of its country (ProductType "1", Content the room); an empty
	 * Picture means no ad.
	 */
	private JsonElement launchAd(Actions.Req r) {
		String bournId = r.need("bourn_id", "目的地");
		JsonObject bourn = data.bourn(bournId);
		if (bourn == null) {
			throw new Actions.ApiError(Actions.ApiError.NOT_FOUND, "目的地不存在");
		}
		String country = bourn.has("continent") ? J.s(bourn, "id") : J.s(bourn, "country");
		JsonObject o = J.o("ID", "", "Title", "", "Picture", "", "ProductType", "", "Content", "", "CountryID", country, "BigType", "",
				"StartTime", J.day(LocalDate.now()), "EndTime", J.day(LocalDate.now().plusDays(30)), "Sort", "1", "DisplayType", "1",
				"SystemType", r.str("SystemType"), "ScreenType", "1", "AdminID", "", "AddTime", J.day(LocalDate.now()));
		for (JsonObject p : data.productsIn(bournId)) {
			if (J.b(p, "ad") && J.s(o, "Picture").isEmpty()) {
				set(o, "ad" + J.s(p, "TravelID"), J.s(p, "Title"), Data.IMG + "ads/" + J.s(p, "TravelID") + ".jpg", "0", J.s(p, "TravelID"));
				o.addProperty("BigType", J.s(p, "bigtype"));
			}
		}
		for (JsonObject l : J.list(data.media, "lives")) {
			if (J.s(l, "country").equals(country) && J.s(o, "Picture").isEmpty()) {
				set(o, "ad" + J.s(l, "RoomCode"), J.s(l, "LiveTitle"), J.s(l, "LiveImageUrl"), "1", J.s(l, "RoomCode"));
			}
		}
		return o;
	}

	private static void set(JsonObject ad, String id, String title, String picture, String type, String content) {
		ad.addProperty("ID", id);
		ad.addProperty("Title", title);
		ad.addProperty("Picture", picture);
		ad.addProperty("ProductType", type);
		ad.addProperty("Content", content);
	}

	private static JsonObject current(String id, String picture, String title, String description, String content) {
		return J.o("ID", id, "Picture", picture, "Title", title, "Description", description, "Content", content, "ProductType", "0");
	}

	/**
	 * {}; HomeDataBean of the old home tab: the advertised products, the running flash sale, suggested
	 * trips and must-see places, app-only prices, videos, help pages.
	 */
	private JsonElement homeData(Actions.Req r) {
		StringBuilder adIds = new StringBuilder();
		JsonArray top = new JsonArray(), goods = new JsonArray(), hor = new JsonArray(), ver = new JsonArray(), videos = new JsonArray();
		JsonObject countDown = J.o("TravelID", "0");
		for (JsonObject p : data.products) {
			if (J.b(p, "ad")) {
				adIds.append(adIds.length() > 0 ? "," : "").append(J.s(p, "TravelID"));
				top.add(J.o("ID", J.s(p, "city"), "Title", J.s(p, "Title"), "ProductType", "2", "Picture", Data.image(p), "Content", J.s(p, "TravelID")));
			}
			if (p.has("app_price")) {
				goods.add(J.o("CountryID", J.s(data.countryOf(p), "id"), "IsBigSale", J.s(p, "IsBigSale"), "NowPrice", J.s(p, "app_price"),
						"OrgPrice", J.s(p, "OrgPrice"), "Title", J.s(p, "Title"), "TravelID", J.s(p, "TravelID"), "ViewImage", Data.image(p)));
			}
			if (p.has("seckill") && J.s(countDown, "TravelID").equals("0")) {
				countDown = ProductActions.countDown(data, store, p);
			}
		}
		for (JsonObject play : data.plays) {
			hor.add(current(J.s(play, "play_id"), J.s(play, "play_img"), J.s(play, "play_title"), J.s(play, "play_special"), J.s(play, "play_special")));
		}
		for (JsonObject poi : data.pois) {
			if (J.s(poi, "poi_must").equals("1")) {
				ver.add(current(J.s(poi, "poi_id"), ProductActions.poiImage(poi), J.s(poi, "poi_title_cn"), J.s(poi, "poi_desc"), J.s(poi, "poi_tip")));
			}
		}
		for (JsonObject v : J.list(data.media, "videos")) {
			videos.add(J.o("Code", J.s(v, "TapedID"), "Title", J.s(v, "TapedTitle"), "Url", J.s(v, "TapedImageUrl")));
		}
		JsonObject o = J.o("Advertising", J.o("Explanation", "精选推荐", "Code", adIds.toString(), "Imageurl", Data.IMG + "ads/home.jpg", "H5Url", "", "RequestType", "4"),
				"count_down", countDown, "current_hor", hor, "current_ver", ver, "top_commends", top, "good_app", goods,
				"client_url", J.s(data.misc, "wechat_url"), "VideoRecomList", videos);
		for (Map.Entry<String, JsonElement> e : data.misc.getAsJsonObject("help_urls").entrySet()) {
			o.add(e.getKey(), e.getValue());
		}
		for (Map.Entry<String, JsonElement> e : data.misc.getAsJsonObject("rental_links").entrySet()) {
			o.add(e.getKey(), e.getValue());
		}
		return o;
	}

	/**
	 * CountryID; CountryHomeDataBean of the old booking tab: the country's advertised products and videos,
	 * the other countries, its product categories (with car rental and transfers), its must-see places and
	 * the countries by continent.
	 */
	private JsonElement countryHome(Actions.Req r) {
		JsonObject country = Data.need(data.countries, "id", r.need("CountryID", "国家"), "国家");
		String id = J.s(country, "id");
		JsonArray adverts = new JsonArray(), others = new JsonArray(), classifys = new JsonArray(), pois = new JsonArray(), clist = new JsonArray();
		List<JsonObject> products = data.productsIn(id);
		for (JsonObject p : products) {
			if (J.b(p, "ad")) {
				adverts.add(J.o("adv_pic", Data.image(p), "adv_id", J.s(p, "TravelID"), "adv_name", J.s(p, "Title"), "adv_link", J.s(p, "TravelID"), "adv_type", "4"));
			}
		}
		for (JsonObject v : J.list(data.media, "videos")) {
			if (J.s(v, "country").equals(id)) {
				adverts.add(J.o("adv_pic", J.s(v, "TapedImageUrl"), "adv_id", J.s(v, "TapedID"), "adv_name", J.s(v, "TapedTitle"), "adv_link", J.s(v, "TapedID"), "adv_type", "2"));
			}
		}
		for (JsonObject c : data.countries) {
			if (c != country) {
				others.add(J.o("P_ID", J.s(c, "continent"), "P_Type", "2", "Name", J.s(c, "name"), "Image_Url", Data.IMG + "bourn/" + J.s(c, "id") + ".jpg", "ID", J.s(c, "id")));
			}
		}
		for (JsonObject cat : J.list(data.catalog, "categories")) {
			boolean has = false;
			for (JsonObject p : products) {
				has |= J.s(p, "bigtype").equals(J.s(cat, "bigtype"));
			}
			if (has) {
				classifys.add(J.o("CatID", J.s(cat, "bigtype"), "CatImage", Data.IMG + "icon/category_" + J.s(cat, "bigtype") + ".png", "CatName", J.s(cat, "name"), "SmallID", "0"));
			}
		}
		classifys.add(J.o("CatID", "-1", "CatImage", Data.IMG + "icon/category_300.png", "CatName", "租车", "SmallID", "0"));
		classifys.add(J.o("CatID", "-2", "CatImage", Data.IMG + "icon/category_400.png", "CatName", "接送机", "SmallID", "0"));
		for (JsonObject poi : data.pois) {
			if (J.s(poi, "poi_must").equals("1") && data.inBourn(poi, id)) {
				pois.add(J.o("ID", J.s(poi, "poi_id"), "CityID", J.s(poi, "city"), "ViewImage", ProductActions.poiImage(poi), "Title", J.s(poi, "poi_title_cn"),
						"PDesc", J.s(poi, "poi_desc"), "Score", J.s(poi, "poi_score")));
			}
		}
		for (JsonObject continent : data.continents) {
			JsonArray list = new JsonArray();
			for (JsonObject c : data.countries) {
				if (J.s(c, "continent").equals(J.s(continent, "id"))) {
					list.add(J.o("Name", J.s(c, "name"), "ID", J.s(c, "id"), "Name_En", J.s(c, "name_en")));
				}
			}
			clist.add(J.o("Name", J.s(continent, "name"), "ID", J.s(continent, "id"), "Countrys", list));
		}
		JsonObject o = J.o("Country_Name", J.s(country, "name"), "Country_ID", id, "advert", adverts, "Countrys", others, "Classifys", classifys,
				"pois", pois, "CList", clist);
		for (Map.Entry<String, JsonElement> e : data.misc.getAsJsonObject("rental_links").entrySet()) {
			o.add(e.getKey(), e.getValue());
		}
		return o;
	}

	/** DistinationCityBean (one picture). */
	private static JsonObject distCity(JsonObject c) {
		return J.o("city_id", J.s(c, "id"), "city_name_cn", J.s(c, "name"), "city_name_en", J.s(c, "name_en"), "city_char", J.s(c, "char"),
				"city_desc", J.s(c, "desc"), "city_pic", J.strs(c, "pics").get(0), "update_time", 0);
	}

	/**
	 * type (the tab asks "100": all); array of DistinationBean: type "1" the recommended cities, then one
	 * entry of type "2" per continent with its hot cities, its cities and an advert.
	 */
	private JsonElement targets(Actions.Req r) {
		if (!r.str("type").equals("100")) {
			throw new Actions.ApiError(Actions.ApiError.BAD_INPUT, "类型不正确");
		}
		JsonArray hot = new JsonArray(), recommend = new JsonArray();
		for (JsonObject c : data.cities) {
			if (J.b(c, "hot")) {
				hot.add(distCity(c));
			} else {
				recommend.add(distCity(c));
			}
		}
		JsonArray a = J.a(J.o("type", "1", "name", "推荐", "id", "0", "list", J.a(J.o("hot_city", hot,
				"commend_city", J.o("title", "小众目的地", "list", recommend), "advert", J.o("adv_pic", ""), "city_list", new JsonArray(), "city_listc", new JsonArray()))));
		for (JsonObject continent : data.continents) {
			JsonArray cities = new JsonArray(), hotHere = new JsonArray();
			for (JsonObject c : data.cities) {
				if (J.s(data.countryOf(c), "continent").equals(J.s(continent, "id"))) {
					cities.add(distCity(c));
					if (J.b(c, "hot")) {
						hotHere.add(distCity(c));
					}
				}
			}
			a.add(J.o("type", "2", "name", J.s(continent, "name"), "id", J.s(continent, "id"), "list", J.a(J.o("hot_city", hotHere, "city_list", cities,
					"city_listc", new JsonArray(), "advert", J.o("adv_pic", Data.IMG + "bourn/continent_" + J.s(continent, "id") + ".jpg",
							"adv_id", J.s(continent, "id"), "adv_name", J.s(continent, "name"), "adv_link", "", "adv_type", "0")))));
		}
		return a;
	}

	/** {}; array of ChooseContinentBean_V6: the countries by continent. */
	private JsonElement countrySelect(Actions.Req r) {
		JsonArray a = new JsonArray();
		for (JsonObject continent : data.continents) {
			JsonArray list = new JsonArray();
			for (JsonObject c : data.countries) {
				if (J.s(c, "continent").equals(J.s(continent, "id"))) {
					list.add(J.o("CountriesID", J.s(c, "id"), "CountriesName", J.s(c, "name"), "ContinentID", J.s(continent, "id"),
							"ContinentName", J.s(continent, "name"), "AppCountryID", J.s(c, "id")));
				}
			}
			a.add(J.o("ContinentID", J.s(continent, "id"), "ContinentName", J.s(continent, "name"), "Countries", list));
		}
		return a;
	}
}
