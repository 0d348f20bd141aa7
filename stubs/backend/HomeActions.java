// Stand-in for the app's backend (see BackendServer): destinations, home pages, search, city pages,
// weather, product lists and their filters, must-see places, videos and lives of the area pages.
package backend;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.time.LocalDate;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;
import java.util.Map;

final class HomeActions {

	private static final int PAGE = 10;

	private final Data data;
	private final Store store;

	HomeActions(Data data, Store store) {
		this.data = data;
		this.store = store;
	}

	void register(Map<String, Actions.Handler> m) {
		m.put("v10_get_bourn", this::destinations);
		m.put("get_search_target_all", this::searchCities);
		m.put("v6_get_search_city_all", this::hotWords);
		m.put("v10_get_search_word_hint", r -> hints(r, r.str("bourn_id")));
		m.put("v6_get_search_word_hint", r -> hints(r, r.str("countryid")));
		m.put("get_search_city_list", this::citySearch);
		m.put("get_city_home_index", this::cityHome);
		m.put("get_city_raiders_info", this::cityGuide);
		m.put("get_city_weather_list", this::weatherList);
		m.put("check_update_flag", r -> data.misc.getAsJsonObject("update_flags").deepCopy());
		m.put("v10_get_kefu_question", this::kefuQuestions);
		m.put("v3_get_exclusive_good", this::appGoods);
		m.put("v3_get_AreaList_select", this::areas);
		m.put("v3_get_regionalData_select", this::areaHome);
		m.put("v3_get_MoreVideo", this::moreVideos);
		m.put("v6_RegionHome", this::regionHome);
		m.put("v6_PersonalRecomByPage", this::personalRecommend);
		m.put("v10_get_index_prolist", this::indexProducts);
		m.put("v6_get_local_good_list", this::localGoods);
		m.put("v7_get_local_good_list", this::localGoods);
		m.put("get_tourism_select", r -> filters(r, "1"));
		m.put("get_traffic_select", r -> filters(r, "5"));
		m.put("get_delicacy_select", r -> filters(r, "8"));
		m.put("get_local_select", r -> filters(r, r.str("issearch").equals("1") ? "" : "1"));
		m.put("v10_get_home_index", this::homeIndex);
		m.put("v10_get_search_bourn", r -> searchBourns(r.str("key")));
		m.put("v10_get_search_hint", this::searchHint);
		m.put("v10_get_search_city_all", this::hotWordsV10);
		m.put("v10_get_local_good_list", this::localGoodsV10);
		m.put("v6_get_must_travel", this::mustTravel);
	}

	// ---- destinations

	private static JsonObject bournBean(JsonObject b) {
		return J.o("bourn_id", J.s(b, "id"), "bourn_name", J.s(b, "name"));
	}

	private static JsonObject bournList(String left, String type, JsonArray next, JsonArray hot, JsonArray countries, JsonArray zou) {
		return J.o("leftname", left, "bourn_type", type, "nextlist", next, "hotlist", hot, "coulist", countries, "zou_list", zou);
	}

	/** A known destination id, or "" for none; an unknown one is refused. */
	private JsonObject bournOrNull(String id) {
		if (id.isEmpty() || id.equals("0")) {
			return null;
		}
		JsonObject b = data.bourn(id);
		if (b == null) {
			throw new Actions.ApiError(Actions.ApiError.NOT_FOUND, "目的地不存在");
		}
		return b;
	}

	/** point ("lat,lng" or ""), bourn_id (the last chosen one, may be absent); DestinationBean_V10. */
	private JsonElement destinations(Actions.Req r) {
		JsonObject chosen = bournOrNull(r.str("bourn_id"));
		Object[] near = data.nearestCity(r.str("point"));
		JsonObject here = near != null && (Double) near[1] <= 100 ? (JsonObject) near[0] : null;

		JsonArray next = new JsonArray(), hot = new JsonArray();
		if (chosen != null) {
			String country = chosen.has("country") ? J.s(chosen, "country") : J.s(chosen, "id");
			for (JsonObject c : data.cities) {
				if (J.s(c, "country").equals(country) && !J.s(c, "id").equals(J.s(chosen, "id"))) {
					next.add(bournBean(c));
				}
			}
		}
		for (JsonObject c : data.countries) {
			if (J.b(c, "hot")) {
				hot.add(bournBean(c));
			}
		}
		for (JsonObject c : data.cities) {
			if (J.b(c, "hot")) {
				hot.add(bournBean(c));
			}
		}
		JsonArray lists = J.a(bournList("推荐", "1", next, hot, new JsonArray(), new JsonArray()));
		for (JsonObject continent : data.continents) {
			JsonArray countries = new JsonArray();
			for (JsonObject c : data.countries) {
				if (J.s(c, "continent").equals(J.s(continent, "id"))) {
					countries.add(bournBean(c));
				}
			}
			lists.add(bournList(J.s(continent, "name"), "2", new JsonArray(), new JsonArray(), countries, new JsonArray()));
		}
		for (JsonObject country : data.countries) {
			JsonArray zou = new JsonArray();
			for (JsonObject s : data.states) {
				if (J.s(s, "country").equals(J.s(country, "id"))) {
					JsonArray cities = J.a(bournBean(s));
					for (JsonObject c : data.cities) {
						if (J.s(c, "state").equals(J.s(s, "id"))) {
							cities.add(bournBean(c));
						}
					}
					zou.add(J.o("cou_name", J.s(s, "name"), "bourn_list", cities));
				}
			}
			lists.add(bournList(J.s(country, "name"), "3", new JsonArray(), new JsonArray(), new JsonArray(), zou));
		}
		JsonObject o = J.o("Xn_Kefu_Id", J.s(data.misc, "kefu_id"), "gps_city_name", here == null ? "" : J.s(here, "name"), "bournlist", lists);
		if (here != null) {
			o.add("sea_bourn", bournBean(here));
		}
		return o;
	}

	/** word (absent = all); DistinationSearchBean array of matching cities. */
	private JsonElement searchCities(Actions.Req r) {
		String word = r.str("word").toLowerCase();
		JsonArray a = new JsonArray();
		for (JsonObject c : data.cities) {
			if (J.s(c, "name").contains(word) || J.s(c, "name_en").toLowerCase().contains(word)) {
				a.add(J.o("city_name", J.s(c, "name"), "city_id", J.s(c, "id")));
			}
		}
		return a;
	}

	/** Titles of the products and sights in a destination (city_id or countryid; neither = all). */
	private List<String> words(String bournId) {
		bournOrNull(bournId);
		List<String> l = new ArrayList<>();
		for (JsonObject p : data.products) {
			if (data.inBourn(p, bournId)) {
				l.add(J.s(p, "Title"));
			}
		}
		for (JsonObject p : data.pois) {
			if (data.inBourn(p, bournId)) {
				l.add(J.s(p, "poi_title_cn"));
			}
		}
		for (JsonObject c : data.cities) {
			if (data.inBourn(J.o("city", J.s(c, "id")), bournId)) {
				l.add(J.s(c, "name"));
			}
		}
		return l;
	}

	private JsonElement hotWords(Actions.Req r) {
		String id = r.str("city_id").isEmpty() ? r.str("countryid") : r.str("city_id");
		List<String> l = words(id);
		return J.arr(l.subList(0, Math.min(10, l.size())));
	}

	private JsonElement hints(Actions.Req r, String bournId) {
		String key = r.need("key_word", "关键词").toLowerCase();
		JsonArray a = new JsonArray();
		for (String w : words(bournId)) {
			if (w.toLowerCase().contains(key)) {
				a.add(w);
			}
		}
		return a;
	}

	/** city_id, key_word, type_id ("0" all, "1" products, "2" sights, "3" guides), pageindex; CitySearchListBean. */
	private JsonElement citySearch(Actions.Req r) {
		JsonObject city = Data.need(data.cities, "id", r.need("city_id", "城市"), "城市");
		String key = r.str("key_word").toLowerCase(), type = r.str("type_id");
		// The city's own name finds all of its products and places.
		key = key.equals(J.s(city, "name")) ? "" : key;
		JsonObject country = data.countryOf(city);
		JsonArray goods = new JsonArray(), pois = new JsonArray(), guides = new JsonArray();
		if (type.isEmpty() || type.equals("0") || type.equals("1")) {
			for (JsonObject p : data.products) {
				if (data.inBourn(p, J.s(city, "id")) && J.s(p, "Title").toLowerCase().contains(key)) {
					goods.add(J.o("TravelID", J.s(p, "TravelID"), "CountryID", J.s(country, "id"), "TypeID", J.s(p, "bigtype"),
							"Image", J.a(Data.image(p)), "Title", J.s(p, "Title"), "PoiMark", "", "IsBigSale", J.s(p, "IsBigSale"),
							"OrgPrice", J.s(p, "OrgPrice"), "NowPrice", J.s(p, "NowPrice"), "Score", J.s(p, "Score"), "Content", J.s(p.getAsJsonObject("detail"), "EditorWord")));
				}
			}
		}
		if (type.isEmpty() || type.equals("0") || type.equals("2")) {
			for (JsonObject p : data.pois) {
				if (J.s(p, "city").equals(J.s(city, "id")) && (J.s(p, "poi_title_cn") + J.s(p, "poi_title_en")).toLowerCase().contains(key)) {
					pois.add(J.o("TravelID", J.s(p, "poi_id"), "CountryID", J.s(country, "id"), "TypeID", J.s(p, "poi_type"),
							"Image", J.a(ProductActions.poiImage(p)), "Title", J.s(p, "poi_title_cn"), "PoiMark", J.s(p, "poi_must"), "IsBigSale", "",
							"OrgPrice", "", "NowPrice", "", "Score", J.s(p, "poi_score"), "Content", J.s(p, "poi_desc")));
				}
			}
		}
		if (type.isEmpty() || type.equals("0") || type.equals("3")) {
			for (JsonObject g : J.list(data.misc, "city_guides")) {
				if (J.s(g, "item_name").contains(key) || J.s(country, J.s(g, "field")).contains(key)) {
					guides.add(J.o("TravelID", J.s(g, "item_id"), "CountryID", J.s(country, "id"), "TypeID", J.s(g, "item_type"),
							"Image", J.a(), "Title", J.s(city, "name") + J.s(g, "item_name"), "PoiMark", "", "IsBigSale", "",
							"OrgPrice", "", "NowPrice", "", "Score", "", "Content", J.s(country, J.s(g, "field"))));
				}
			}
		}
		return J.o("good_list", goods, "poi_list", pois, "raid_list", guides);
	}

	/** city_id; CityHomeBean. */
	private JsonElement cityHome(Actions.Req r) {
		JsonObject city = Data.need(data.cities, "id", r.need("city_id", "城市"), "城市");
		JsonObject country = data.countryOf(city);
		JsonArray menu = new JsonArray();
		for (JsonObject t : J.list(data.places, "poi_types")) {
			menu.add(J.o("menu_id", J.s(t, "poi_type"), "menu_name", J.s(t, "poi_typename"), "menu_icon", Data.IMG + "icon/poi_" + J.s(t, "poi_type") + ".png"));
		}
		List<JsonObject> near = new ArrayList<>();
		for (JsonObject c : data.cities) {
			if (J.s(c, "country").equals(J.s(city, "country")) && c != city) {
				near.add(c);
			}
		}
		near.sort(Comparator.comparingDouble(c -> distance(city, c)));
		JsonArray links = new JsonArray();
		for (JsonObject c : near) {
			links.add(J.o("city_id", J.s(c, "id"), "city_name_cn", J.s(c, "name"), "city_name_en", J.s(c, "name_en"),
					"city_distance", String.valueOf(Math.round(distance(city, c))), "city_char", J.s(c, "char"), "city_pic", c.get("pics")));
		}
		JsonArray[] guides = {new JsonArray(), new JsonArray(), new JsonArray(), new JsonArray()};
		for (JsonObject g : J.list(data.misc, "city_guides")) {
			guides[Integer.parseInt(J.s(g, "item_type")) - 1].add(J.o("item_id", J.s(g, "item_id"), "item_name", J.s(g, "item_name"),
					"item_icon", Data.IMG + "icon/guide_" + J.s(g, "item_id") + ".png", "item_type", J.s(g, "item_type")));
		}
		for (JsonObject p : data.plays) {
			if (J.s(p, "city").equals(J.s(city, "id"))) {
				guides[3].add(J.o("item_id", J.s(p, "play_id"), "item_name", J.s(p, "play_title"), "item_icon", J.s(p, "play_img"), "item_type", "4"));
			}
		}
		JsonObject today = weather(city, LocalDate.now());
		JsonObject o = J.o("city_map", Data.IMG + "map/city_" + J.s(city, "id") + ".png", "city_menu", menu, "city_link", links,
				"city_learn", guides[0], "city_life", guides[1], "city_service", guides[2], "city_plan", guides[3],
				"city_info", J.o("city_id", J.s(city, "id"), "country_id", J.s(country, "id"), "city_char", J.s(city, "char"),
						"city_name_cn", J.s(city, "name"), "city_name_en", J.s(city, "name_en"), "country_name_en", J.s(country, "name_en"),
						"country_name", J.s(country, "name"), "city_pic", city.get("pics")),
				"city_weather", J.o("weat_code", J.s(today, "weat_code"), "weat_name", J.s(today, "weat_name"),
						"weat_text", J.s(today, "weat_text"), "weat_temp", J.s(today, "weat_temp_c")));
		for (Map.Entry<String, JsonElement> e : data.misc.getAsJsonObject("rental_links").entrySet()) {
			o.add(e.getKey(), e.getValue());
		}
		return o;
	}

	private static double distance(JsonObject a, JsonObject b) {
		return J.km(J.d(a, "lat"), J.d(a, "lng"), J.d(b, "lat"), J.d(b, "lng"));
	}

	/** city_id, type_id (guide group, "4" = a suggested trip), item_id; CityRaidersBean. */
	private JsonElement cityGuide(Actions.Req r) {
		JsonObject city = Data.need(data.cities, "id", r.need("city_id", "城市"), "城市");
		String item = r.need("item_id", "攻略");
		if (r.str("type_id").equals("4")) {
			JsonObject play = Data.need(data.plays, "play_id", item, "攻略");
			StringBuilder html = new StringBuilder("<h3>" + J.s(play, "play_title") + "</h3><p>" + J.s(play, "play_special") + "</p>");
			for (JsonObject a : J.list(play, "play_about")) {
				html.append("<h4>").append(J.s(a, "title")).append("</h4><p>").append(J.s(a, "contxt")).append("</p>");
			}
			return J.o("big_name", J.s(play, "play_title"), "html_data", html.toString());
		}
		JsonObject guide = Data.need(J.list(data.misc, "city_guides"), "item_id", item, "攻略");
		String text = J.s(data.countryOf(city), J.s(guide, "field"));
		return J.o("big_name", J.s(city, "name") + J.s(guide, "item_name"),
				"html_data", "<h3>" + J.s(city, "name") + J.s(guide, "item_name") + "</h3><p>" + text + "</p>");
	}

	/** WeatherBean of a city on a day, made from the city's mean temperature. */
	private JsonObject weather(JsonObject city, LocalDate d) {
		List<JsonObject> kinds = J.list(data.misc, "weather");
		int k = Math.abs(J.s(city, "id").hashCode() + d.getDayOfYear()) % kinds.size();
		int t = (int) J.d(city, "temp"), low = t - 4 + k % 2, high = t + 4 - k, now = (low + high) / 2;
		String name = d.equals(LocalDate.now()) ? "今天" : J.week(d);
		return J.o("weat_name", name, "weat_date", d.getMonthValue() + "月" + d.getDayOfMonth() + "日",
				"weat_temp_c", low + "~" + high + "°C", "weat_temp_f", f(low) + "~" + f(high) + "°F",
				"weat_text", J.s(kinds.get(k), "text"), "weat_code", J.s(kinds.get(k), "code"),
				"weat_sunrise", "06:" + (10 + k * 5), "weat_sunset", "18:" + (20 + k * 5),
				"weat_current_c", now + "°C", "weat_current_f", f(now) + "°F");
	}

	private static int f(int c) {
		return Math.round(c * 9 / 5f + 32);
	}

	private JsonElement weatherList(Actions.Req r) {
		JsonObject city = Data.need(data.cities, "id", r.need("city_id", "城市"), "城市");
		JsonArray a = new JsonArray();
		for (int i = 0; i < 5; i++) {
			a.add(weather(city, LocalDate.now().plusDays(i)));
		}
		return a;
	}

	/** bourn_id; KefuQuestionBean. */
	private JsonElement kefuQuestions(Actions.Req r) {
		bournOrNull(r.str("bourn_id"));
		JsonArray top = new JsonArray();
		for (JsonObject t : J.list(data.misc, "kefu_top")) {
			JsonObject o = t.deepCopy();
			o.addProperty("Xn_Kefu_Id", J.s(data.misc, "kefu_id"));
			o.addProperty("count", 0);
			top.add(o);
		}
		return J.o("toplist", top, "bottomlist", data.misc.getAsJsonArray("kefu_questions").deepCopy());
	}

	// ---- home pages (V2/V3 areas, V6 region home) and videos

	private JsonElement appGoods(Actions.Req r) {
		JsonArray a = new JsonArray();
		for (JsonObject p : data.products) {
			if (p.has("app_price")) {
				a.add(J.o("CountryID", J.s(data.countryOf(p), "id"), "IsBigSale", J.s(p, "IsBigSale"), "NowPrice", J.s(p, "app_price"),
						"OrgPrice", J.s(p, "OrgPrice"), "Title", J.s(p, "Title"), "TravelID", J.s(p, "TravelID"), "ViewImage", Data.image(p)));
			}
		}
		return J.o("products", a);
	}

	private JsonElement areas(Actions.Req r) {
		JsonArray a = new JsonArray();
		for (JsonObject area : J.list(data.media, "areas")) {
			JsonObject o = area.deepCopy();
			for (Map.Entry<String, JsonElement> e : data.misc.getAsJsonObject("rental_links").entrySet()) {
				o.add(e.getKey(), e.getValue());
			}
			a.add(o);
		}
		return a;
	}

	private JsonObject taped(JsonObject v) {
		JsonArray recommends = new JsonArray();
		for (String id : J.strs(v, "products")) {
			JsonObject p = data.product(id);
			recommends.add(J.o("ID", id, "CityID", J.s(p, "city"), "Content", J.s(p, "Title"), "ProducType", "1", "Title", J.s(p, "NowPrice"),
					"Url", Data.image(p)));
		}
		JsonObject o = J.pick(v, "pointsLiker TapedID TapedTitle TapedImageUrl Viewers TapedUrl");
		o.add("top_commends", recommends);
		return o;
	}

	static JsonArray page(List<JsonObject> l, int page, int size) {
		JsonArray a = new JsonArray();
		for (int i = Math.max(0, (page - 1) * size); i < Math.min(l.size(), page * size); i++) {
			a.add(l.get(i));
		}
		return a;
	}

	/** Area_id (HomeAreaBean.Code), PageIndex, VersionNo, PushID; HomeData_V2_Bean. */
	private JsonElement areaHome(Actions.Req r) {
		JsonObject area = Data.need(J.list(data.media, "areas"), "Code", r.need("Area_id", "地区"), "地区");
		String country = J.s(area, "CountryID");
		List<JsonObject> videos = new ArrayList<>();
		StringBuilder ids = new StringBuilder();
		for (JsonObject v : J.list(data.media, "videos")) {
			if (J.s(v, "country").equals(country)) {
				videos.add(taped(v));
				ids.append(ids.length() > 0 ? "," : "").append(J.s(v, "TapedID"));
			}
		}
		JsonArray lives = new JsonArray(), top = new JsonArray();
		for (JsonObject l : J.list(data.media, "lives")) {
			if (J.s(l, "country").equals(country)) {
				JsonObject o = J.pick(l, "RoomCode LiveImageUrl LiveUrl StatusType Status Viewers LiveTitle Description");
				o.add("Lable", l.get("Lable"));
				lives.add(o);
			}
		}
		for (JsonObject p : data.productsIn(country)) {
			if (J.b(p, "ad")) {
				top.add(J.o("Explanation", J.s(p, "Title"), "Code", J.s(p, "TravelID"), "Imageurl", Data.image(p), "H5Url", "", "RequestType", "4"));
			}
		}
		JsonArray active = J.a(
				J.o("Explanation", J.s(area, "AreaName") + "精选视频", "Code", ids.toString(), "Imageurl", Data.IMG + "area/" + J.s(area, "Code") + "_video.jpg", "H5Url", "", "RequestType", "3"),
				J.o("Explanation", "App专享", "Code", "", "Imageurl", Data.IMG + "area/app_good.jpg", "H5Url", "", "RequestType", "7"));
		return J.o("StatusCode", "0", "VersionNo", J.s(area, "VersionNo"), "UpdateCode", "0", "ActiveAreaList", active,
				"ExterTag", J.o("Code", J.s(area, "Code"), "Content", J.s(area, "AreaName") + "旅行攻略", "ExterUrl", "http://www.tripapp.example/guide/" + country + ".html",
						"Title", J.s(area, "AreaName")),
				"TapedList", page(videos, Math.max(1, r.num("PageIndex", 1)), PAGE), "TopTag", top, "LiveList", lives);
	}

	/** VideoIdList (comma-separated TapedID, empty = all), PageIndex; array of HomeData_V2_TapedBean. */
	private JsonElement moreVideos(Actions.Req r) {
		List<JsonObject> l = new ArrayList<>();
		List<String> ids = J.parts(r.str("VideoIdList"), ",");
		for (String id : ids) {
			l.add(taped(Data.need(J.list(data.media, "videos"), "TapedID", id, "视频")));
		}
		if (ids.isEmpty()) {
			for (JsonObject v : J.list(data.media, "videos")) {
				l.add(taped(v));
			}
		}
		return page(l, Math.max(1, r.num("PageIndex", 1)), PAGE);
	}

	private JsonObject perRecom(JsonObject p) {
		JsonArray labels = new JsonArray();
		for (String[] l : Data.labels(p)) {
			labels.add(J.o("RecomLabels", l[1], "RecomType", l[0]));
		}
		return J.o("Code", J.s(p, "TravelID"), "Description", J.s(p.getAsJsonObject("detail"), "EditorWord"),
				"IsHaveVideo", Integer.parseInt(J.s(p, "IsHaveVideo")), "NowPrice", J.s(p, "NowPrice"), "OrglPrice", J.s(p, "OrgPrice"),
				"PicType", "2", "PicUrl", Data.image(p), "Rating", J.s(p, "Score"), "Title", J.s(p, "Title"), "RecomLabels", labels);
	}

	static JsonObject tile(String code, String description, String picType, String picUrl, String title) {
		return J.o("Code", code, "Description", description, "PicType", picType, "PicUrl", picUrl, "Title", title);
	}

	/** UserId, CountriesID, AppCountryID, SystemType; MainHomeBean_V6 with Recommends, notice_flag and msg_number. */
	private JsonElement regionHome(Actions.Req r) {
		String country = r.str("CountriesID");
		bournOrNull(country);
		List<JsonObject> products = data.productsIn(country);
		JsonArray ads = new JsonArray(), recom = new JsonArray(), ops = new JsonArray(), lives = new JsonArray(), videos = new JsonArray(), must = new JsonArray();
		JsonObject spike = J.o("Code", "0", "Description", "", "EndTime", "", "IsComplete", "0", "OriginalPrice", "", "PicType", "2", "PicUrl", "",
				"Quantity", "0", "Remarks", "", "SpikePrice", "", "StartingTime", "", "Title", "");
		for (JsonObject p : products) {
			if (J.b(p, "ad")) {
				ads.add(tile(J.s(p, "TravelID"), J.s(p.getAsJsonObject("detail"), "EditorWord"), "2", Data.image(p), J.s(p, "Title")));
			}
			JsonObject sale = p.getAsJsonObject("seckill");
			if (sale != null) {
				spike = J.o("Code", J.s(sale, "id"), "Description", J.s(p, "Title"), "EndTime", Data.saleEnd(), "IsComplete", "0",
						"OriginalPrice", J.s(data.norms.get(J.s(sale, "norm_id")).norm, "now_price"), "PicType", "2", "PicUrl", Data.image(p),
						"Quantity", String.valueOf(Data.SALE_QUANTITY - ProductActions.saleSold(store, sale)), "Remarks", "限量" + Data.SALE_QUANTITY + "份", "SpikePrice", J.s(sale, "price"), "StartingTime", Data.saleStart(), "Title", J.s(p, "Title"));
			}
			if (recom.size() < 5) {
				recom.add(perRecom(p));
			}
		}
		if (products.size() >= 2) {
			ops.add(J.o("BackgroundImage", "", "Style", "2", "OperationDetails", J.a(
					tile(J.s(products.get(0), "TravelID"), "", "2", Data.image(products.get(0)), J.s(products.get(0), "Title")),
					tile(J.s(products.get(1), "TravelID"), "", "2", Data.image(products.get(1)), J.s(products.get(1), "Title")))));
		}
		JsonArray categories = new JsonArray();
		for (JsonObject c : J.list(data.misc, "home_categories")) {
			categories.add(tile(J.s(c, "Code"), "", J.s(c, "PicType"), Data.IMG + "icon/category_" + J.s(c, "PicType") + ".png", J.s(c, "Title")));
		}
		for (JsonObject l : J.list(data.media, "lives")) {
			if (country.isEmpty() || J.s(l, "country").equals(country)) {
				JsonObject o = J.pick(l, "Description LiveImageUrl LiveTitle LiveUrl RoomCode Status StatusType Viewers");
				o.addProperty("StartTime", startTime(l));
				o.add("Lable", l.get("Lable"));
				lives.add(o);
			}
		}
		for (JsonObject v : J.list(data.media, "videos")) {
			if (country.isEmpty() || J.s(v, "country").equals(country)) {
				videos.add(J.o("PicUrl", J.s(v, "TapedImageUrl"), "Title", J.s(v, "TapedTitle"), "Viewers", J.s(v, "Viewers"), "ViodeCode", J.s(v, "TapedID")));
			}
		}
		for (JsonObject p : data.pois) {
			if (J.s(p, "poi_must").equals("1") && data.inBourn(p, country)) {
				must.add(tile(J.s(p, "poi_id"), J.s(p, "poi_desc"), "1", ProductActions.poiImage(p), J.s(p, "poi_title_cn")));
			}
		}
		Store.User u = store.users.get(r.str("UserId"));
		JsonObject o = J.o("CustomerID", J.s(data.misc, "kefu_id"), "AdSlots", ads, "Spikes", spike,
				"Categorys", J.o("CategoryType", "1", "CategoryDetails", categories), "PerRecom", recom, "ChannelNos", lives,
				"Operations", ops, "MustTravel", new JsonArray(), "Videos", videos, "SendAdSlots", new JsonArray(),
				"Recommends", J.o("WillTravelsPoi", must),
				"notice_flag", u != null && OrderActions.upcomingTrips(data, store, u, 3) > 0 ? "1" : "0",
				"msg_number", String.valueOf(u == null ? 0 : OrderActions.upcomingTrips(data, store, u, 30)));
		for (Map.Entry<String, JsonElement> e : data.misc.getAsJsonObject("rental_links").entrySet()) {
			o.add(e.getKey(), e.getValue());
		}
		return o;
	}

	static String startTime(JsonObject live) {
		return java.time.LocalDateTime.now().plusHours((long) J.d(live, "start_in_hours")).withMinute(0).withSecond(0).format(J.TIME);
	}

	/** PageIndex, userid, devid, AppCountryID; array of MainHomePerRecomBean_V6, five a page, best sellers first. */
	private JsonElement personalRecommend(Actions.Req r) {
		String country = r.str("AppCountryID");
		List<JsonObject> l = data.productsIn(data.country(country) != null ? country : "");
		l.sort(Comparator.comparingDouble((JsonObject p) -> -J.d(p, "salenum")));
		List<JsonObject> recs = new ArrayList<>();
		for (JsonObject p : l) {
			recs.add(perRecom(p));
		}
		return page(recs, Math.max(1, r.num("PageIndex", 1)), 5);
	}

	// ---- product lists

	/** Products ordered by a sort value: "0" as listed, "1" sales, "2" price up, "3" price down, "4" score. */
	static void sort(List<JsonObject> l, String sort) {
		switch (sort) {
			case "1":
				l.sort(Comparator.comparingDouble(p -> -J.d(p, "salenum")));
				break;
			case "2":
				l.sort(Comparator.comparingDouble(p -> J.d(p, "NowPrice")));
				break;
			case "3":
				l.sort(Comparator.comparingDouble(p -> -J.d(p, "NowPrice")));
				break;
			case "4":
				l.sort(Comparator.comparingDouble(p -> -J.d(p, "Score")));
				break;
			default:
		}
	}

	private String categoryName(String bigtype) {
		for (JsonObject c : J.list(data.catalog, "categories")) {
			if (J.s(c, "bigtype").equals(bigtype)) {
				return J.s(c, "name");
			}
		}
		return "全部";
	}

	/**
	 * booktype (a category, "0" = all; "" the home's first tab, the first category 当地玩乐, as the home asks for its
	 * next pages), bourn_id, pageindex, sort; MainHomeProAdvBean_V10, six a page.
	 */
	private JsonElement indexProducts(Actions.Req r) {
		String bournId = r.str("bourn_id"), type = r.str("booktype");
		bournOrNull(bournId);
		if (type.isEmpty()) {
			type = J.s(J.list(data.catalog, "categories").get(0), "bigtype");
		}
		return proAdv(bournId, type, r.str("sort"), Math.max(1, r.num("pageindex", 1)));
	}

	/** One category tab of the v10 home page: a page of the destination's products of that category. */
	private JsonObject proAdv(String bournId, String type, String sort, int page) {
		List<JsonObject> l = new ArrayList<>();
		for (JsonObject p : data.productsIn(bournId)) {
			if (type.isEmpty() || type.equals("0") || J.s(p, "bigtype").equals(type)) {
				l.add(p);
			}
		}
		sort(l, sort);
		List<JsonObject> items = new ArrayList<>();
		for (JsonObject p : l) {
			items.add(data.productItem(p));
		}
		return J.o("ptype", type, "typeName", categoryName(type), "sort", sort, "prolist", page(items, page, 6));
	}

	/**
	 * userid, bourn_id; MainHomeBean_V10 of the destination: its advertised products, the categories, a
	 * flash-sale and a two-product operation row, its sights (grid and map) with the offline map, its
	 * suggested trips, car rental where it has rental cities, and the first page of the first category and
	 * of each other that has products; notice_flag and msg_number count the user's coming trips.
	 */
	private JsonElement homeIndex(Actions.Req r) {
		String bournId = r.need("bourn_id", "目的地");
		bournOrNull(bournId);
		List<JsonObject> products = data.productsIn(bournId);
		JsonArray ads = new JsonArray(), categories = new JsonArray(), ops = new JsonArray(), plays = new JsonArray(),
				mapPois = new JsonArray(), pois = new JsonArray(), proAdv = new JsonArray();
		JsonObject sale = null;
		for (JsonObject p : products) {
			if (J.b(p, "ad")) {
				ads.add(tile(J.s(p, "TravelID"), J.s(p.getAsJsonObject("detail"), "EditorWord"), "2", Data.image(p), J.s(p, "Title")));
			}
			sale = sale == null && p.has("seckill") ? p : sale;
		}
		for (JsonObject c : J.list(data.misc, "home_categories")) {
			categories.add(tile(J.s(c, "Code"), "", J.s(c, "PicType"), Data.IMG + "icon/category_" + J.s(c, "PicType") + ".png", J.s(c, "Title")));
		}
		if (sale != null) {
			ops.add(J.o("BackgroundImage", "", "Style", "1", "OperationDetails",
					J.a(tile("", "", "700", Data.IMG + "operation/seckill_" + bournId + ".jpg", "限时秒杀 " + J.s(sale, "Title")))));
		}
		if (products.size() >= 2) {
			ops.add(J.o("BackgroundImage", "", "Style", "2", "OperationDetails", J.a(
					tile(J.s(products.get(0), "TravelID"), "", "2", Data.image(products.get(0)), J.s(products.get(0), "Title")),
					tile(J.s(products.get(1), "TravelID"), "", "2", Data.image(products.get(1)), J.s(products.get(1), "Title")))));
		}
		for (JsonObject poi : data.pois) {
			if (data.inBourn(poi, bournId)) {
				JsonObject o = J.pick(poi, "poi_id poi_title_cn poi_title_en poi_score poi_gonum poi_sort poi_must poi_type");
				o.addProperty("poi_img", ProductActions.poiImage(poi));
				o.addProperty("poi_mark", J.strs(poi, "products").isEmpty() ? "0" : "1");
				o.addProperty("poi_location", J.s(poi, "lat") + "," + J.s(poi, "lng"));
				mapPois.add(o);
				if (J.s(poi, "poi_must").equals("1")) {
					pois.add(o);
				}
			}
		}
		for (JsonObject play : data.plays) {
			if (data.inBourn(play, bournId)) {
				plays.add(J.o("play_id", J.s(play, "play_id"), "play_title", J.s(play, "play_title"), "play_img", J.s(play, "play_img"),
						"play_lable", play.get("play_lable"), "play_gonum", J.s(play, "play_gonum")));
			}
		}
		boolean rental = false;
		for (JsonObject c : data.cities) {
			rental |= J.b(c, "rental") && data.inBourn(J.o("city", J.s(c, "id")), bournId);
		}
		// The home shows only the first tab, under the first category's title (当地玩乐): that one comes even when empty.
		for (JsonObject c : J.list(data.catalog, "categories")) {
			JsonObject tab = proAdv(bournId, J.s(c, "bigtype"), "0", 1);
			if (proAdv.size() == 0 || tab.getAsJsonArray("prolist").size() > 0) {
				proAdv.add(tab);
			}
		}
		Store.User u = r.userOrNull();
		return J.o("CustomerID", J.s(data.misc, "kefu_id"), "All_Xn_Kefu_Ids", data.misc.get("kefu_ids"), "AdSlots", ads,
				"Categorys", J.o("CategoryType", "4", "CategoryDetails", categories), "Operations", ops,
				"rent_adv", rental ? data.misc.get("rent_adv") : new JsonArray(), "play_adv", plays,
				"map", ProductActions.offlineMap(data, bournId), "play_mappoi", mapPois, "play_poi", pois, "pro_adv", proAdv,
				"notice_flag", u != null && OrderActions.upcomingTrips(data, store, u, 3) > 0 ? "1" : "0",
				"msg_number", u == null ? 0 : OrderActions.upcomingTrips(data, store, u, 30));
	}

	// ---- v10 search

	/** DestinationSearchBean (with bourn_img) of every country, region and city whose name holds the key. */
	private JsonArray bourns(String key) {
		String k = key.toLowerCase();
		JsonArray a = new JsonArray();
		List<JsonObject> all = new ArrayList<>(data.countries);
		all.addAll(data.states);
		all.addAll(data.cities);
		for (JsonObject b : all) {
			if (J.s(b, "name").contains(key) || J.s(b, "name_en").toLowerCase().contains(k)) {
				JsonObject country = b.has("continent") ? b : data.country(J.s(b, "country"));
				String img = b.has("pics") ? J.strs(b, "pics").get(0) : Data.IMG + "bourn/" + J.s(b, "id") + ".jpg";
				a.add(J.o("bourn_id", J.s(b, "id"), "bourn_name", J.s(b, "name"), "country_name", J.s(country, "name"), "bourn_img", img));
			}
		}
		return a;
	}

	/** key; array of DestinationSearchBean. */
	private JsonElement searchBourns(String key) {
		if (key.isEmpty()) {
			throw new Actions.ApiError(Actions.ApiError.BAD_INPUT, "关键词不能为空");
		}
		return bourns(key);
	}

	/** bourn_id, key_word; SearchWordHintBean: the destination's product, sight and city names holding the key, and matching destinations. */
	private JsonElement searchHint(Actions.Req r) {
		String key = r.need("key_word", "关键词");
		JsonArray names = new JsonArray();
		for (String w : words(r.str("bourn_id"))) {
			if (w.toLowerCase().contains(key.toLowerCase()) && names.size() < 10) {
				names.add(w);
			}
		}
		return J.o("pronames", names, "bournlist", bourns(key));
	}

	/** bourn_id; array of the destination's hot search words (its best-selling products' titles, then its sights). */
	private JsonElement hotWordsV10(Actions.Req r) {
		String bournId = r.need("bourn_id", "目的地");
		bournOrNull(bournId);
		List<JsonObject> l = data.productsIn(bournId);
		sort(l, "1");
		JsonArray a = new JsonArray();
		for (JsonObject p : l) {
			a.add(J.s(p, "Title"));
		}
		for (JsonObject poi : data.pois) {
			if (data.inBourn(poi, bournId)) {
				a.add(J.s(poi, "poi_title_cn"));
			}
		}
		return a;
	}

	/** A filter value that narrows: not "", "0" or "-1" (LocalGoodRequestBean's defaults). */
	private static boolean set(String v) {
		return !v.isEmpty() && !v.equals("0") && !v.equals("-1");
	}

	/**
	 * bigtype, pageindex, cmdid, poiid, countryid, cityid, latitude, longitude, keyword?, sort, booktype, playtype,
	 * isconfirm, contient, goodids?, ISRelatedInquiries; "0" means no filter. LocalGoodListBean, ten a page.
	 */
	private JsonElement localGoods(Actions.Req r) {
		String bigtype = r.str("bigtype"), booktype = r.str("booktype"), keyword = r.str("keyword").toLowerCase();
		String countryId = r.str("countryid"), cityId = r.str("cityid"), poiId = r.str("poiid"), continent = r.str("contient");
		JsonObject city = set(cityId) ? Data.need(data.cities, "id", cityId, "城市") : null;
		if (set(countryId)) {
			Data.need(data.countries, "id", countryId, "国家");
		}
		List<String> poiProducts = set(poiId) ? J.strs(Data.need(data.pois, "poi_id", poiId, "景点"), "products") : null;
		List<String> ids = new ArrayList<>(J.parts(r.str("goodids"), ","));
		ids.addAll(J.parts(set(r.str("cmdid")) ? r.str("cmdid") : "", ","));
		List<JsonObject> l = new ArrayList<>();
		for (JsonObject p : data.products) {
			JsonObject pc = data.countryOf(p);
			if ((set(bigtype) && !J.s(p, "bigtype").equals(bigtype))
					|| (set(booktype) && !J.s(p, "booktype").equals(booktype))
					|| (set(countryId) && !J.s(pc, "id").equals(countryId))
					|| (city != null && !data.inBourn(p, cityId))
					|| (set(continent) && !J.s(pc, "continent").equals(continent))
					|| (r.str("isconfirm").equals("1") && !J.s(p, "IsConfirm").equals("1"))
					|| (poiProducts != null && !poiProducts.contains(J.s(p, "TravelID")))
					|| (!ids.isEmpty() && !ids.contains(J.s(p, "TravelID")))
					|| !(J.s(p, "Title") + J.s(p, "Title_En")).toLowerCase().contains(keyword)) {
				continue;
			}
			l.add(p);
		}
		sort(l, r.str("sort"));
		List<JsonObject> items = new ArrayList<>(), related = new ArrayList<>();
		for (JsonObject p : l) {
			items.add(data.productItem(p));
		}
		if (l.isEmpty() || r.str("ISRelatedInquiries").equals("1")) {
			List<JsonObject> popular = new ArrayList<>(set(countryId) ? data.productsIn(countryId) : data.products);
			sort(popular, "1");
			for (JsonObject p : popular) {
				if (!l.contains(p) && related.size() < 4) {
					related.add(data.productItem(p));
				}
			}
		}
		JsonObject country = city != null ? data.countryOf(city) : data.country(countryId);
		return J.o("count", l.size(),
				"city", J.o("city_id", J.s(city, "id"), "city_name_cn", J.s(city, "name"), "city_name_en", J.s(city, "name_en"),
						"country_id", J.s(country, "id"), "country_name_cn", J.s(country, "name"), "country_name_en", J.s(country, "name_en")),
				"products", page(items, Math.max(1, r.num("pageindex", 1)), PAGE), "RelatedProducts", J.arr(related));
	}

	/** countryids (comma-separated, absent = all); LocalBean: the filters of one category's product list ("" = every category). */
	private JsonElement filters(Actions.Req r, String bigtype) {
		List<String> countryIds = J.parts(r.str("countryids"), ",");
		for (String id : countryIds) {
			Data.need(data.countries, "id", id, "国家");
		}
		JsonArray select = new JsonArray(), hotCities = new JsonArray(), preorder = new JsonArray(), playtype = new JsonArray(), types = new JsonArray();
		for (JsonObject c : data.cities) {
			if (J.b(c, "hot") && (countryIds.isEmpty() || countryIds.contains(J.s(c, "country")))) {
				hotCities.add(data.cityBean(c));
			}
		}
		select.add(J.o("id", "0", "type", "4", "name", "推荐目的地", "list", J.a(J.o("viewpoint", new JsonArray(), "hot_city", hotCities,
				"city_list", hotCities, "city_listc", new JsonArray()))));
		List<String> booktypes = new ArrayList<>();
		for (JsonObject country : data.countries) {
			if (!countryIds.isEmpty() && !countryIds.contains(J.s(country, "id"))) {
				continue;
			}
			JsonArray views = new JsonArray(), cities = new JsonArray();
			for (JsonObject p : data.productsIn(J.s(country, "id"))) {
				if (bigtype.isEmpty() || J.s(p, "bigtype").equals(bigtype)) {
					views.add(J.o("Title", J.s(p, "Title"), "ViewImage", Data.image(p), "TravelID", J.s(p, "TravelID")));
					if (!booktypes.contains(J.s(p, "booktype"))) {
						booktypes.add(J.s(p, "booktype"));
					}
				}
			}
			for (JsonObject c : data.cities) {
				if (J.s(c, "country").equals(J.s(country, "id"))) {
					cities.add(data.cityBean(c));
				}
			}
			select.add(J.o("id", J.s(country, "id"), "type", "5", "name", J.s(country, "name"), "list",
					J.a(J.o("viewpoint", views, "hot_city", new JsonArray(), "city_list", cities, "city_listc", new JsonArray()))));
		}
		int i = 1;
		for (JsonObject b : J.list(data.catalog, "booktypes")) {
			if (booktypes.contains(J.s(b, "booktype"))) {
				preorder.add(J.o("PreordID", J.s(b, "booktype"), "PreordName", J.s(b, "name"), "Sort", String.valueOf(i++)));
				playtype.add(J.o("PlayID", J.s(b, "booktype"), "PlayName", J.s(b, "name"), "CountryID", countryIds.isEmpty() ? "0" : countryIds.get(0), "CityID", "0"));
				types.add(J.o("value", J.s(b, "booktype"), "name", J.s(b, "name")));
			}
		}
		return J.o("sort", data.misc.getAsJsonArray("sorts").deepCopy(), "confirm", data.misc.getAsJsonArray("confirms").deepCopy(),
				"preorder", preorder, "select", select, "playtype", playtype, "type", types);
	}

	// ---- v10 product list

	/** The "出游时间" choices: tid "1", "2", "3" keep products bookable within that many days. */
	private static final String[][] BY_TIMES = {{"1", "明天可订", "1"}, {"2", "3天内可订", "3"}, {"3", "7天内可订", "7"}};

	/**
	 * bigtype (a category or, as the home icons send it, a product type; "0" all), booktype (a product
	 * type), contient, countryid, cityid, bourn_id, poiid, keyword?, goodids, cmdid, buttime (BY_TIMES tid),
	 * isconfirm, sort, ISRelatedInquiries ("1" pages the related products), pageindex (from 1); "0" or ""
	 * means no filter. LocalGoodListBean_V10, twenty a page; playtype, latitude, longitude do not narrow it.
	 */
	private JsonElement localGoodsV10(Actions.Req r) {
		String bigtype = r.str("bigtype"), booktype = r.str("booktype"), keyword = r.str("keyword").toLowerCase();
		String bournId = r.str("bourn_id"), countryId = r.str("countryid"), cityId = r.str("cityid"), continent = r.str("contient");
		bournOrNull(bournId);
		if (set(countryId)) {
			Data.need(data.countries, "id", countryId, "国家");
		}
		if (set(cityId)) {
			Data.need(data.cities, "id", cityId, "城市");
		}
		List<String> poiProducts = set(r.str("poiid")) ? J.strs(Data.need(data.pois, "poi_id", r.str("poiid"), "景点"), "products") : null;
		List<String> ids = new ArrayList<>(J.parts(r.str("goodids"), ","));
		ids.addAll(J.parts(set(r.str("cmdid")) ? r.str("cmdid") : "", ","));
		int days = 0;
		for (String[] t : BY_TIMES) {
			days = t[0].equals(r.str("buttime")) ? Integer.parseInt(t[2]) : days;
		}
		List<JsonObject> inCategory = new ArrayList<>(), l = new ArrayList<>();
		for (JsonObject p : data.productsIn(bournId)) {
			JsonObject pc = data.countryOf(p);
			LocalDate first = data.firstOpen(p);
			if ((set(bigtype) && !J.s(p, "bigtype").equals(bigtype) && !J.s(p, "booktype").equals(bigtype))
					|| (set(countryId) && !J.s(pc, "id").equals(countryId))
					|| (set(cityId) && !data.inBourn(p, cityId))
					|| (set(continent) && !J.s(pc, "continent").equals(continent))
					|| (poiProducts != null && !poiProducts.contains(J.s(p, "TravelID")))
					|| (!ids.isEmpty() && !ids.contains(J.s(p, "TravelID")))
					|| !(J.s(p, "Title") + J.s(p, "Title_En")).toLowerCase().contains(keyword)) {
				continue;
			}
			inCategory.add(p);
			if ((set(booktype) && !J.s(p, "booktype").equals(booktype))
					|| (r.str("isconfirm").equals("1") && !J.s(p, "IsConfirm").equals("1"))
					|| (days > 0 && (first == null || first.isAfter(LocalDate.now().plusDays(days))))) {
				continue;
			}
			l.add(p);
		}
		sort(l, r.str("sort"));
		List<String> types = new ArrayList<>();
		for (JsonObject p : inCategory) {
			if (!types.contains(J.s(p, "booktype"))) {
				types.add(J.s(p, "booktype"));
			}
		}
		JsonArray toptype = J.a(J.o("typeName", "全部", "ptypeid", "0")), preorder = new JsonArray(), bytimes = new JsonArray();
		int i = 1;
		for (JsonObject b : J.list(data.catalog, "booktypes")) {
			if (types.contains(J.s(b, "booktype"))) {
				toptype.add(J.o("typeName", J.s(b, "name"), "ptypeid", J.s(b, "booktype")));
				preorder.add(J.o("PreordID", J.s(b, "booktype"), "PreordName", J.s(b, "name"), "Sort", String.valueOf(i++)));
			}
		}
		for (String[] t : BY_TIMES) {
			bytimes.add(J.o("name", t[1], "tid", t[0]));
		}
		boolean related = r.str("ISRelatedInquiries").equals("1");
		int page = Math.max(1, r.num("pageindex", 1));
		List<JsonObject> items = new ArrayList<>(), others = new ArrayList<>();
		for (JsonObject p : l) {
			items.add(data.productItem(p));
		}
		if (related || (l.isEmpty() && page == 1)) {
			List<JsonObject> popular = data.productsIn(bournId);
			sort(popular, "1");
			for (JsonObject p : popular) {
				if (!l.contains(p)) {
					others.add(data.productItem(p));
				}
			}
		}
		return J.o("toptype", toptype, "sort", data.misc.getAsJsonArray("sorts").deepCopy(), "bytimes", bytimes, "preorder", preorder,
				"confirm", data.misc.getAsJsonArray("confirms").deepCopy(), "prolist", related ? new JsonArray() : page(items, page, 20),
				"relapro", page(others, related ? page : 1, 20), "bournlist", keyword.isEmpty() ? new JsonArray() : bourns(r.str("keyword")));
	}

	// ---- must-see places

	/**
	 * code (a country, or a city's RecomCode; "0" is not sent); MustPlayBean: the tabs (the whole country,
	 * then each of its cities with must-see places) and the must-see places of the destination asked.
	 */
	private JsonElement mustTravel(Actions.Req r) {
		JsonObject b = data.bourn(r.need("code", "目的地"));
		if (b == null) {
			throw new Actions.ApiError(Actions.ApiError.NOT_FOUND, "目的地不存在");
		}
		String code = J.s(b, "id");
		JsonObject country = b.has("continent") ? b : data.country(J.s(b, "country"));
		JsonArray tabs = new JsonArray(), pois = new JsonArray();
		long all = 0;
		for (JsonObject c : data.cities) {
			long viewers = 0;
			for (JsonObject poi : data.pois) {
				if (J.s(poi, "poi_must").equals("1") && J.s(poi, "city").equals(J.s(c, "id"))) {
					viewers += (long) J.d(poi, "poi_gonum");
				}
			}
			if (viewers > 0 && J.s(c, "country").equals(J.s(country, "id"))) {
				tabs.add(J.o("RecomCode", J.s(c, "id"), "RecomLabelTitle", J.s(c, "name"), "Title", J.s(c, "name"), "Viewers", String.valueOf(viewers)));
				all += viewers;
			}
		}
		JsonArray countries = J.a(J.o("RecomCode", "0", "RecomLabelTitle", "全部", "Title", J.s(country, "name"), "Viewers", String.valueOf(all)));
		countries.addAll(tabs);
		for (JsonObject poi : data.pois) {
			if (J.s(poi, "poi_must").equals("1") && data.inBourn(poi, code)) {
				pois.add(tile(J.s(poi, "poi_id"), J.s(poi, "poi_desc"), "1", ProductActions.poiImage(poi), J.s(poi, "poi_title_cn")));
			}
		}
		return J.o("Countries", countries, "WillTravelsPoi", pois);
	}
}
