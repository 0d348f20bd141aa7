// Stand-in for the app's backend (see BackendServer): the fixed data set in backend/data/*.json and the
// views of it that several actions share.
package backend;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.Reader;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.time.LocalDate;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

final class Data {

	static final String IMG = "http://img.tripapp.example/";

	final JsonObject geo, catalog, places, media, coupons, transfer, rental, misc, accounts;
	final List<JsonObject> continents, countries, states, cities, products, pois, plays;
	/** Every bookable norm (price rows and extras) by norm_id. */
	final Map<String, Norm> norms = new HashMap<>();

	/** A norm with the product, price row and suit it belongs to (row and suit are null for extras). */
	static final class Norm {
		final JsonObject product, row, suit, norm;

		Norm(JsonObject product, JsonObject row, JsonObject suit, JsonObject norm) {
			this.product = product;
			this.row = row;
			this.suit = suit;
			this.norm = norm;
		}

		String id() {
			return J.s(norm, "norm_id");
		}

		double price() {
			return J.d(norm, "now_price");
		}

		/** The label shown for it in orders, e.g. "成人 一日护照（成人）". */
		String title() {
			return row == null ? J.s(norm, "norm_name") : J.s(row, "type_name") + " " + J.s(suit, "suit_title");
		}
	}

	Data() throws IOException {
		geo = read("geo.json");
		catalog = read("products.json");
		places = read("pois.json");
		media = read("media.json");
		coupons = read("coupons.json");
		transfer = read("transfer.json");
		rental = read("rental.json");
		misc = read("misc.json");
		accounts = read("accounts.json");
		continents = J.list(geo, "continents");
		countries = J.list(geo, "countries");
		states = J.list(geo, "states");
		cities = J.list(geo, "cities");
		products = J.list(catalog, "products");
		pois = J.list(places, "pois");
		plays = J.list(places, "plays");
		for (JsonObject p : products) {
			for (JsonObject row : J.list(p, "prices")) {
				for (JsonObject suit : J.list(row, "suits")) {
					for (JsonObject n : J.list(suit, "norms")) {
						norms.put(J.s(n, "norm_id"), new Norm(p, row, suit, n));
					}
				}
			}
			for (JsonObject n : J.list(p, "extras")) {
				norms.put(J.s(n, "norm_id"), new Norm(p, null, null, n));
			}
		}
	}

	/** From the class path (backend/data/) if there, else from stubs/backend/data under the working directory. */
	private static JsonObject read(String name) throws IOException {
		InputStream in = Data.class.getResourceAsStream("/backend/data/" + name);
		if (in == null) {
			in = Files.newInputStream(Paths.get("stubs", "backend", "data", name));
		}
		try (Reader r = new InputStreamReader(in, StandardCharsets.UTF_8)) {
			return JsonParser.parseReader(r).getAsJsonObject();
		}
	}

	// ---- lookups

	static JsonObject find(List<JsonObject> list, String key, String id) {
		for (JsonObject o : list) {
			if (J.s(o, key).equals(id)) {
				return o;
			}
		}
		return null;
	}

	static JsonObject need(List<JsonObject> list, String key, String id, String what) {
		JsonObject o = find(list, key, id);
		if (o == null) {
			throw new Actions.ApiError(Actions.ApiError.NOT_FOUND, what + "不存在");
		}
		return o;
	}

	JsonObject city(String id) {
		return find(cities, "id", id);
	}

	JsonObject country(String id) {
		return find(countries, "id", id);
	}

	JsonObject product(String id) {
		return need(products, "TravelID", id, "产品");
	}

	JsonObject cityOf(JsonObject o) {
		return city(J.s(o, "city"));
	}

	JsonObject countryOf(JsonObject o) {
		JsonObject c = o.has("country") ? o : cityOf(o);
		return country(J.s(c, "country"));
	}

	/** A destination ("bourn"): a country, state or city id. */
	JsonObject bourn(String id) {
		JsonObject b = find(countries, "id", id);
		if (b == null) {
			b = find(states, "id", id);
		}
		return b != null ? b : find(cities, "id", id);
	}

	/** Whether a city-bound item (product, POI, play) lies in the destination; "" and "0" take all. */
	boolean inBourn(JsonObject item, String bournId) {
		if (bournId.isEmpty() || bournId.equals("0")) {
			return true;
		}
		JsonObject city = cityOf(item);
		if (city == null) {
			return false;
		}
		if (J.b(item, "country_wide")) {
			return J.s(city, "country").equals(bournId) || J.s(bourn(bournId), "country").equals(J.s(city, "country"));
		}
		return bournId.equals(J.s(city, "id")) || bournId.equals(J.s(city, "state")) || bournId.equals(J.s(city, "country"));
	}

	List<JsonObject> productsIn(String bournId) {
		List<JsonObject> l = new ArrayList<>();
		for (JsonObject p : products) {
			if (inBourn(p, bournId)) {
				l.add(p);
			}
		}
		return l;
	}

	/** The nearest city to a "lat,lng" point, with its distance in km, or null for no point. */
	Object[] nearestCity(String point) {
		double[] pt = J.point(point);
		if (pt == null) {
			return null;
		}
		JsonObject best = null;
		double bestKm = Double.MAX_VALUE;
		for (JsonObject c : cities) {
			double km = J.km(pt[0], pt[1], J.d(c, "lat"), J.d(c, "lng"));
			if (km < bestKm) {
				best = c;
				bestKm = km;
			}
		}
		return new Object[]{best, bestKm};
	}

	// ---- product availability

	/** A date can be booked from tomorrow for the product's "days", except on its closed weekdays (1 = Monday). */
	boolean open(JsonObject p, LocalDate d) {
		LocalDate today = LocalDate.now();
		if (d == null || !d.isAfter(today) || d.isAfter(today.plusDays((long) J.d(p, "days")))) {
			return false;
		}
		for (String w : J.strs(p, "closed")) {
			if (Integer.parseInt(w) == d.getDayOfWeek().getValue()) {
				return false;
			}
		}
		return true;
	}

	LocalDate firstOpen(JsonObject p) {
		for (LocalDate d = LocalDate.now().plusDays(1); d.isBefore(LocalDate.now().plusDays(400)); d = d.plusDays(1)) {
			if (open(p, d)) {
				return d;
			}
		}
		return null;
	}

	/** Units each flash sale offers. */
	static final int SALE_QUANTITY = 20;

	/** A flash sale runs from today 10:00 for two days; the next session, with its own deal ids, from tomorrow 10:00. */
	static String saleStart() {
		return J.day(LocalDate.now()) + " 10:00:00";
	}

	static String saleEnd() {
		return J.day(LocalDate.now().plusDays(2)) + " 10:00:00";
	}

	static String nextSaleStart() {
		return J.day(LocalDate.now().plusDays(1)) + " 10:00:00";
	}

	static String nextSaleEnd() {
		return J.day(LocalDate.now().plusDays(3)) + " 10:00:00";
	}

	/**
	 * The product's flash-sale entry for the session whose deal the id names (the running one's "id", the next one's
	 * "next_id"): a copy with that id, the session's start and end, and "running"; else null.
	 */
	static JsonObject sale(JsonObject p, String secKillId) {
		JsonObject s = p.getAsJsonObject("seckill");
		if (s == null || secKillId.isEmpty() || !secKillId.equals(J.s(s, "id")) && !secKillId.equals(J.s(s, "next_id"))) {
			return null;
		}
		boolean running = secKillId.equals(J.s(s, "id"));
		JsonObject o = s.deepCopy();
		o.addProperty("id", secKillId);
		o.addProperty("start", running ? saleStart() : nextSaleStart());
		o.addProperty("end", running ? saleEnd() : nextSaleEnd());
		o.addProperty("running", running);
		return o;
	}

	/** The product whose running or next flash sale the id names. */
	JsonObject productOfSale(String secKillId) {
		for (JsonObject p : products) {
			if (sale(p, secKillId) != null) {
				return p;
			}
		}
		throw new Actions.ApiError(Actions.ApiError.NOT_FOUND, "秒杀商品不存在");
	}

	// ---- shared views

	static String image(JsonObject p) {
		return IMG + "product/" + J.s(p, "TravelID") + ".jpg";
	}

	/** A product in a list: the fields of ProductBean and of ProductBriefBean together. */
	JsonObject productItem(JsonObject p) {
		JsonArray labels = new JsonArray(), recom = new JsonArray();
		for (String[] l : labels(p)) {
			labels.add(J.o("labletype", l[0], "labletxt", l[1]));
			recom.add(J.o("RecomLabelTitle", l[1]));
		}
		JsonObject o = J.pick(p, "TravelID Title NowPrice OrgPrice IsBigSale salenum IsConfirm buytime IsHaveVideo");
		o.addProperty("ViewImage", image(p));
		o.add("Score", J.o("point", J.s(p, "Score"), "img", ""));
		o.add("DaoDaoPoint", J.o("point", J.s(p, "Score"), "img", ""));
		o.addProperty("comments_num", String.valueOf(J.list(p, "comments").size()));
		o.add("pro_lables", labels);
		o.add("RecomLabels", recom);
		return o;
	}

	static List<String[]> labels(JsonObject p) {
		List<String[]> l = new ArrayList<>();
		for (com.google.gson.JsonElement e : p.getAsJsonArray("labels")) {
			JsonArray a = e.getAsJsonArray();
			l.add(new String[]{a.get(0).getAsString(), a.get(1).getAsString()});
		}
		return l;
	}

	/** CityBean. */
	JsonObject cityBean(JsonObject c) {
		JsonObject country = countryOf(c);
		return J.o("city_id", J.s(c, "id"), "country_id", J.s(c, "country"), "city_char", J.s(c, "char"),
				"city_name_cn", J.s(c, "name"), "city_name_en", J.s(c, "name_en"), "country_name_en", J.s(country, "name_en"),
				"country_name", J.s(country, "name"), "country_type", J.s(country, "continent"), "row", 0, "section", 0,
				"city_desc", J.s(c, "desc"), "city_pic", c.get("pics"));
	}

	/** The comments of a product as CommentBean. */
	static JsonArray comments(JsonObject p) {
		JsonArray a = new JsonArray();
		int i = 1;
		for (JsonObject c : J.list(p, "comments")) {
			a.add(J.o("ID", J.s(p, "TravelID") + "-" + i, "TravelID", J.s(p, "TravelID"), "UserID", String.valueOf(i),
					"UserName", J.s(c, "user"), "UserFace", IMG + "face/" + i + ".png", "UserAddr", "", "Title", "",
					"Travel_Date", J.s(c, "date"), "AddTime", J.s(c, "date") + " 12:00:00",
					"Score", J.o("point", J.s(c, "score"), "img", ""),
					"Comment", J.o("text", J.s(c, "text"), "pics", J.a(), "small_pics", J.a())));
			i++;
		}
		return a;
	}

	/** PhoneCodeBean list and the one to preselect for a country. */
	JsonArray phoneCodes() {
		return misc.getAsJsonArray("phone_codes").deepCopy();
	}

	JsonObject phoneCode(String code) {
		for (JsonObject pc : J.list(misc, "phone_codes")) {
			if (J.s(pc, "PhoneCode").equals(code)) {
				return pc.deepCopy();
			}
		}
		return J.list(misc, "phone_codes").get(0).deepCopy();
	}
}
