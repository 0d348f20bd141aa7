// Stand-in for the app's backend (see BackendServer): overseas car rental (cities and shops, the search,
// an offer's detail, the confirmation with cover and extras, the booking).
package backend;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.time.Duration;
import java.time.LocalDateTime;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

final class RentalActions {

	private static final double ONE_WAY_FEE = 300;

	private final Data data;
	private final Store store;

	RentalActions(Data data, Store store) {
		this.data = data;
		this.store = store;
	}

	void register(Map<String, Actions.Handler> m) {
		m.put("get_city_rental_pick", this::shops);
		m.put("get_vehicle_select", this::options);
		m.put("search_city_pick_list", this::search);
		m.put("get_vechile_info_list", this::search);
		m.put("get_vechile_info", this::info);
		m.put("book_vechile_info", this::confirm);
		m.put("save_vechile_book", this::book);
		m.put("get_rental_city_list", this::cities);
	}

	/** CityBean list grouped by first letter (CarRentalCityListcBean) and the letters in order. */
	private JsonArray[] byChar(List<JsonObject> cities) {
		List<String> chars = new ArrayList<>();
		for (JsonObject c : cities) {
			if (!chars.contains(J.s(c, "char"))) {
				chars.add(J.s(c, "char"));
			}
		}
		chars.sort(null);
		JsonArray groups = new JsonArray();
		for (String ch : chars) {
			JsonArray citys = new JsonArray();
			for (JsonObject c : cities) {
				if (J.s(c, "char").equals(ch)) {
					citys.add(data.cityBean(c));
				}
			}
			groups.add(J.o("citys", citys));
		}
		return new JsonArray[]{groups, J.arr(chars)};
	}

	private List<JsonObject> rentalCities(String countryId, String continentId) {
		List<JsonObject> l = new ArrayList<>();
		for (JsonObject c : data.cities) {
			JsonObject country = data.countryOf(c);
			if (J.b(c, "rental") && (countryId == null || J.s(country, "id").equals(countryId))
					&& (continentId == null || J.s(country, "continent").equals(continentId))) {
				l.add(c);
			}
		}
		return l;
	}

	/**
	 * type ("0" all; "1" a continent's cities, "2" a country's, by country_id; "3" search by key), country_id,
	 * key; CarRentalBean. "0": the hot rental cities (type "6"), then each country (type "8") with its hot
	 * cities (and a "more" entry when it has others) and all its cities by letter. "1"/"2": one group (type
	 * "7"/"8") by letter with sortchar. "3": the matching cities in one group.
	 */
	private JsonElement cities(Actions.Req r) {
		String type = r.str("type");
		JsonArray select = new JsonArray(), sortchar = new JsonArray();
		if (type.equals("0")) {
			JsonArray hot = new JsonArray();
			for (JsonObject c : rentalCities(null, null)) {
				if (J.b(c, "hot")) {
					hot.add(data.cityBean(c));
				}
			}
			select.add(J.o("id", "0", "name", "热门", "type", "6", "list", J.a(J.o("city_list", hot))));
			for (JsonObject country : data.countries) {
				List<JsonObject> cities = rentalCities(J.s(country, "id"), null);
				JsonArray hotHere = new JsonArray();
				for (JsonObject c : cities) {
					if (J.b(c, "hot")) {
						hotHere.add(data.cityBean(c));
					}
				}
				if (cities.isEmpty()) {
					continue;
				}
				if (hotHere.size() < cities.size()) {
					hotHere.add(J.o("city_id", "0", "city_name_cn", "更多城市", "city_name_en", "more", "city_char", "", "country_id", J.s(country, "id"),
							"country_name", J.s(country, "name")));
				}
				select.add(J.o("id", J.s(country, "id"), "name", J.s(country, "name"), "type", "8", "list",
						J.a(J.o("hot_city", hotHere, "city_listc", byChar(cities)[0]))));
			}
		} else if (type.equals("1") || type.equals("2")) {
			String id = r.need("country_id", "国家");
			JsonObject group = type.equals("1") ? Data.need(data.continents, "id", id, "地区") : Data.need(data.countries, "id", id, "国家");
			List<JsonObject> cities = type.equals("1") ? rentalCities(null, id) : rentalCities(id, null);
			if (cities.isEmpty()) {
				throw new Actions.ApiError(Actions.ApiError.NOT_FOUND, J.s(group, "name") + "暂无租车城市");
			}
			JsonArray[] g = byChar(cities);
			select.add(J.o("id", id, "name", J.s(group, "name"), "type", type.equals("1") ? "7" : "8", "list", J.a(J.o("city_listc", g[0]))));
			sortchar = g[1];
		} else if (type.equals("3")) {
			String key = r.need("key", "关键词").toLowerCase();
			if (key.length() < 2) {
				throw new Actions.ApiError(Actions.ApiError.BAD_INPUT, "请至少输入2个字");
			}
			List<JsonObject> found = new ArrayList<>();
			for (JsonObject c : rentalCities(null, null)) {
				if (J.s(c, "name").contains(key) || J.s(c, "name_en").toLowerCase().contains(key)) {
					found.add(c);
				}
			}
			JsonArray[] g = byChar(found);
			select.add(J.o("id", "0", "name", "搜索结果", "type", "8", "list", J.a(J.o("city_listc", g[0]))));
			sortchar = g[1];
		} else {
			throw new Actions.ApiError(Actions.ApiError.BAD_INPUT, "类型不正确");
		}
		return J.o("select", select, "sortchar", sortchar);
	}

	private JsonObject shop(String id) {
		return Data.need(J.list(data.rental, "shops"), "shop_id", id, "门店");
	}

	/** city_id; {pick_list: [CarRentalPlaceDataBean]} by shop type. */
	private JsonElement shops(Actions.Req r) {
		JsonObject city = Data.need(data.cities, "id", r.need("city_id", "城市"), "城市");
		JsonArray groups = new JsonArray();
		for (JsonObject t : J.list(data.rental, "shop_types")) {
			JsonArray list = new JsonArray();
			for (JsonObject s : J.list(data.rental, "shops")) {
				if (J.s(s, "city").equals(J.s(city, "id")) && J.s(s, "type_id").equals(J.s(t, "type_id"))) {
					list.add(J.pick(s, "shop_id shop_name_cn shop_name_en shop_code"));
				}
			}
			if (list.size() > 0) {
				groups.add(J.o("type_id", J.s(t, "type_id"), "type_name", J.s(t, "type_name"), "data_list", list));
			}
		}
		if (groups.size() == 0) {
			throw new Actions.ApiError(Actions.ApiError.NOT_FOUND, J.s(city, "name") + "暂无租车门店");
		}
		return J.o("pick_list", groups);
	}

	/** The vehicle filters and the rental cities by continent (select[].list[0]: city_list, city_listc, hot_city). */
	private JsonElement options(Actions.Req r) {
		JsonArray select = new JsonArray(), paytype = new JsonArray();
		for (JsonObject continent : data.continents) {
			JsonArray cities = new JsonArray(), hot = new JsonArray();
			for (JsonObject c : data.cities) {
				if (J.b(c, "rental") && J.s(data.countryOf(c), "continent").equals(J.s(continent, "id"))) {
					cities.add(data.cityBean(c));
					if (J.b(c, "hot")) {
						hot.add(data.cityBean(c));
					}
				}
			}
			if (cities.size() > 0) {
				select.add(J.o("id", J.s(continent, "id"), "name", J.s(continent, "name"), "type", "1", "list",
						J.a(J.o("city_list", cities, "city_listc", J.a(J.o("citys", cities)), "hot_city", hot, "city_more", ""))));
			}
		}
		for (JsonObject p : J.list(data.rental, "payments")) {
			paytype.add(J.o("item_id", J.s(p, "code"), "item_name", J.s(p, "name")));
		}
		return J.o("typelist", data.rental.getAsJsonArray("types").deepCopy(), "autotype", data.rental.getAsJsonArray("autotypes").deepCopy(),
				"seattype", data.rental.getAsJsonArray("seattypes").deepCopy(), "paytype", paytype, "select", select);
	}

	private static LocalDateTime time(Actions.Req r, String key, String what) {
		LocalDateTime t = J.parseTime(r.need(key, what));
		if (t == null) {
			throw new Actions.ApiError(Actions.ApiError.BAD_INPUT, what + "格式不正确");
		}
		return t;
	}

	private static String show(LocalDateTime t) {
		return t.format(java.time.format.DateTimeFormatter.ofPattern("yyyy-MM-dd HH:mm"));
	}

	/** pick_id, drop_id (shop_id), pick_date, drop_date ("yyyy-M-d H:m"); CarRentalSearchTypeBean. Each offer is kept as a quote. */
	private JsonElement search(Actions.Req r) {
		JsonObject pick = shop(r.need("pick_id", "取车门店")), drop = shop(r.need("drop_id", "还车门店"));
		LocalDateTime from = time(r, "pick_date", "取车时间"), to = time(r, "drop_date", "还车时间");
		if (!J.s(data.countryOf(pick), "id").equals(J.s(data.countryOf(drop), "id"))) {
			throw new Actions.ApiError(Actions.ApiError.STATE, "暂不支持跨国还车");
		}
		if (from.isBefore(LocalDateTime.now().plusHours(2))) {
			throw new Actions.ApiError(Actions.ApiError.STATE, "取车时间需晚于当前时间2小时");
		}
		if (!to.isAfter(from)) {
			throw new Actions.ApiError(Actions.ApiError.BAD_INPUT, "还车时间需晚于取车时间");
		}
		long days = Math.max(1, (Duration.between(from, to).toMinutes() + 24 * 60 - 1) / (24 * 60));
		JsonArray vehicles = new JsonArray(), groups = new JsonArray(), supplies = new JsonArray();
		List<String> types = new ArrayList<>(), supplyIds = new ArrayList<>();
		for (JsonObject v : J.list(data.rental, "vehicles")) {
			String id = store.quoteId();
			JsonObject quote = J.o("code", J.s(v, "code"), "pick", J.s(pick, "shop_id"), "drop", J.s(drop, "shop_id"),
					"from", show(from), "to", show(to), "days", days, "rate_code", defaultPackage(), "cover_ids", "");
			store.quotes.put(id, quote);
			JsonObject s = supply(v);
			JsonObject o = J.pick(v, "car_name car_image car_sugg car_type_id car_type_name car_word car_auto car_seat");
			o.addProperty("car_id", id);
			o.addProperty("car_code", J.s(v, "code"));
			o.addProperty("car_price", String.valueOf(Math.round(total(quote, v, new JsonArray()) / days))); // whole yuan per day, read as an int
			o.add("car_payment", payCodes(pick));
			o.add("car_payname", payNames(pick));
			J.fill(o, s, "supply_id supply_logo supply_memo supply_path supply_pick");
			o.addProperty("supply_name", J.s(s, "supply_name_cn"));
			vehicles.add(o);
			if (!types.contains(J.s(v, "car_type_id"))) {
				types.add(J.s(v, "car_type_id"));
				JsonObject g = J.pick(v, "car_type_id car_type_name car_name car_image car_sugg car_door car_seat car_baggage car_auto car_word");
				g.addProperty("car_code", J.s(v, "code"));
				groups.add(g);
			}
			if (!supplyIds.contains(J.s(s, "supply_id"))) {
				supplyIds.add(J.s(s, "supply_id"));
				supplies.add(J.pick(s, "supply_id supply_logo supply_name_cn supply_name_en"));
			}
		}
		return J.o("rental", rentalView(pick, drop, from, to, days, false), "vechiles", vehicles, "groups", groups, "supply", supplies);
	}

	private JsonObject rentalView(JsonObject pick, JsonObject drop, LocalDateTime from, LocalDateTime to, long days, boolean cities) {
		JsonObject o = J.o("pick_name", J.s(pick, "shop_name_cn"), "drop_name", J.s(drop, "shop_name_cn"), "pick_code", J.s(pick, "shop_code"),
				"drop_code", J.s(drop, "shop_code"), "pick_time", show(from), "drop_time", show(to),
				"pick_map", J.s(pick, "lat") + "," + J.s(pick, "lng"), "drop_map", J.s(drop, "lat") + "," + J.s(drop, "lng"), "total_day", String.valueOf(days));
		if (cities) {
			o.addProperty("pick_city", J.s(data.cityOf(pick), "name"));
			o.addProperty("drop_city", J.s(data.cityOf(drop), "name"));
		}
		return o;
	}

	/** The payments the pick-up shop takes, its own way first (the app goes by the first). */
	private static JsonArray payCodes(JsonObject pick) {
		return pick.getAsJsonArray("payments").deepCopy();
	}

	private JsonArray payNames(JsonObject pick) {
		JsonArray a = new JsonArray();
		J.strs(pick, "payments").forEach(code -> a.add(J.s(Data.find(J.list(data.rental, "payments"), "code", code), "name")));
		return a;
	}

	private String defaultPackage() {
		for (JsonObject p : J.list(data.rental, "packages")) {
			if (J.s(p, "default_package").equals("1")) {
				return J.s(p, "rate_code");
			}
		}
		return "";
	}

	private JsonObject supply(JsonObject vehicle) {
		return Data.find(J.list(data.rental, "supplies"), "supply_id", J.s(vehicle, "supply"));
	}

	private JsonObject quote(Actions.Req r) {
		JsonObject q = store.quotes.get(r.need("car_id", "车辆"));
		if (q == null) {
			throw new Actions.ApiError(Actions.ApiError.NOT_FOUND, "车辆报价已失效，请重新搜索");
		}
		return q;
	}

	private JsonObject vehicle(JsonObject quote) {
		return Data.find(J.list(data.rental, "vehicles"), "code", J.s(quote, "code"));
	}

	/** Total in CNY: the car and its cover package per day, extra covers and equipment per day, a one-way fee. */
	private double total(JsonObject quote, JsonObject vehicle, JsonArray equips) {
		double days = J.d(quote, "days");
		JsonObject pkg = Data.find(J.list(data.rental, "packages"), "rate_code", J.s(quote, "rate_code"));
		double sum = days * (J.d(vehicle, "day") + J.d(pkg, "day"));
		List<String> included = J.strs(pkg, "covers");
		for (String id : J.parts(J.s(quote, "cover_ids"), ",")) {
			if (!included.contains(id)) {
				sum += days * J.d(Data.find(J.list(data.rental, "coverages"), "cover_id", id), "cover_money");
			}
		}
		for (JsonElement e : equips) {
			sum += days * J.d(e.getAsJsonObject(), "equip_money") * J.d(e.getAsJsonObject(), "total");
		}
		return J.s(quote, "pick").equals(J.s(quote, "drop")) ? sum : sum + ONE_WAY_FEE;
	}

	/** The rate of the rental country's currency per CNY and its code. */
	private String[] currency(JsonObject quote) {
		JsonArray rate = data.rental.getAsJsonObject("rates").getAsJsonArray(J.s(data.countryOf(shop(J.s(quote, "pick"))), "id"));
		return rate == null ? new String[]{"CNY", "1"} : new String[]{rate.get(0).getAsString(), rate.get(1).getAsString()};
	}

	/** CarRentalInfoDataBean with the total (car_price), the deposit paid online (rruu_price) and both in local money. */
	private JsonObject carInfo(String carId, JsonObject quote, JsonObject v, double total) {
		String[] cur = currency(quote);
		double rate = Double.parseDouble(cur[1]), deposit = Math.round(total * J.d(data.rental, "deposit_rate"));
		JsonObject o = J.pick(v, "car_image car_type_id car_type_name car_name car_sugg car_door car_seat car_baggage car_auto car_word");
		o.addProperty("car_id", carId);
		o.addProperty("pay_unit", cur[0]);
		o.add("car_payment", payCodes(shop(J.s(quote, "pick"))));
		o.add("car_payname", payNames(shop(J.s(quote, "pick"))));
		o.addProperty("car_price", J.money(total));
		o.addProperty("rruu_price", J.money(deposit));
		o.addProperty("rruu_local_price", J.money(Math.round(deposit * rate)));
		o.addProperty("shop_price", J.money(Math.round(total * rate)));
		return o;
	}

	private JsonObject supplyView(JsonObject vehicle, JsonObject pick) {
		JsonObject o = supply(vehicle).deepCopy();
		o.addProperty("shop_name", J.s(pick, "shop_name_cn"));
		o.addProperty("shop_address", J.s(pick, "address"));
		o.addProperty("shop_phone", J.s(pick, "phone"));
		return o;
	}

	private JsonObject rentalOf(JsonObject quote) {
		return rentalView(shop(J.s(quote, "pick")), shop(J.s(quote, "drop")), J.parseTime(J.s(quote, "from")), J.parseTime(J.s(quote, "to")),
				(long) J.d(quote, "days"), true);
	}

	/** car_id (from the search); CarRentalInfoBean, with the reviews of the car's rental company. */
	private JsonElement info(Actions.Req r) {
		String carId = r.need("car_id", "车辆");
		JsonObject quote = quote(r), v = vehicle(quote), pick = shop(J.s(quote, "pick"));
		JsonArray coverages = new JsonArray(), equips = new JsonArray(), packages = new JsonArray();
		for (JsonObject c : J.list(data.rental, "coverages")) {
			JsonObject o = c.deepCopy();
			o.addProperty("isSelect", false);
			coverages.add(o);
		}
		for (JsonObject e : J.list(data.rental, "equips")) {
			equips.add(equipView(e, 0));
		}
		String[] cur = currency(quote);
		for (JsonObject p : J.list(data.rental, "packages")) {
			JsonObject q = quote.deepCopy();
			q.addProperty("rate_code", J.s(p, "rate_code"));
			q.addProperty("cover_ids", "");
			double total = total(q, v, new JsonArray()), deposit = Math.round(total * J.d(data.rental, "deposit_rate")), rate = Double.parseDouble(cur[1]);
			JsonArray covers = new JsonArray();
			for (String id : J.strs(p, "covers")) {
				covers.add(Data.find(J.list(data.rental, "coverages"), "cover_id", id).deepCopy());
			}
			packages.add(J.o("covers", covers, "default_package", J.s(p, "default_package"), "give_item", J.s(p, "give_item"),
					"package_name", J.s(p, "package_name"), "rate_code", J.s(p, "rate_code"),
					"package_price", J.money(total), "package_local_price", J.money(Math.round(total * rate)),
					"package_rruu_price", J.money(deposit), "package_rruu_local_price", J.money(Math.round(deposit * rate))));
		}
		StringBuilder html = new StringBuilder();
		for (JsonObject c : J.list(data.rental, "coverages")) {
			html.append("<p><b>").append(J.s(c, "cover_name")).append("</b>：").append(J.s(c, "cover_desc")).append("</p>");
		}
		JsonArray comments = new JsonArray();
		store.comments.getOrDefault("3/" + J.s(v, "supply"), new ArrayList<>()).forEach(comments::add);
		return J.o("Xn_Kefu_Id", J.s(data.misc, "kefu_id"), "CountryID", J.s(data.countryOf(pick), "id"), "license", J.s(data.rental, "license"),
				"comments_num", String.valueOf(comments.size()), "coverages_html", html.toString(), "aboutinfo", data.rental.getAsJsonObject("about").deepCopy(),
				"carinfo", carInfo(carId, quote, v, total(quote, v, new JsonArray())), "rental", rentalOf(quote), "supply", supplyView(v, pick),
				"comments", comments, "equips", equips, "coverages", coverages, "cover_package", packages);
	}

	private static JsonObject equipView(JsonObject e, int total) {
		JsonObject o = e.deepCopy();
		o.addProperty("isYixuan", false);
		o.addProperty("isSelect", total > 0);
		o.addProperty("total", total);
		o.addProperty("temptotal", total);
		return o;
	}

	/** "equipIdXcount,..." as CarRentalInfoEquipBean with total set; at most Quantity of each. */
	private JsonArray equips(String packed) {
		JsonArray a = new JsonArray();
		for (String part : J.parts(packed, ",")) {
			String[] ic = part.split("X");
			JsonObject e = Data.need(J.list(data.rental, "equips"), "equip_id", ic[0].trim(), "附加设备");
			int n;
			try {
				n = ic.length == 2 ? Integer.parseInt(ic[1].trim()) : 0;
			} catch (NumberFormatException ex) {
				n = 0;
			}
			if (n < 1 || n > J.d(e, "Quantity")) {
				throw new Actions.ApiError(Actions.ApiError.BAD_INPUT, J.s(e, "equip_name") + "数量不正确");
			}
			a.add(equipView(e, n));
		}
		return a;
	}

	/** userid, devid, car_id, cover_ids ("id,id"), equip_ids ("idXn,..."), rate_code; CarRentalInfoComfirmBean. The choice of cover is kept for the booking. */
	private JsonElement confirm(Actions.Req r) {
		Store.User u = r.userOrNull();
		String carId = r.need("car_id", "车辆");
		JsonObject quote = quote(r), v = vehicle(quote), pick = shop(J.s(quote, "pick"));
		String rate = r.str("rate_code").isEmpty() ? defaultPackage() : r.str("rate_code");
		Data.need(J.list(data.rental, "packages"), "rate_code", rate, "保险套餐");
		for (String id : J.parts(r.str("cover_ids"), ",")) {
			Data.need(J.list(data.rental, "coverages"), "cover_id", id, "保险");
		}
		JsonArray equips = equips(r.str("equip_ids"));
		quote.addProperty("rate_code", rate);
		quote.addProperty("cover_ids", r.str("cover_ids"));
		double total = total(quote, v, equips), days = J.d(quote, "days");
		JsonObject pkg = Data.find(J.list(data.rental, "packages"), "rate_code", rate);
		JsonArray fees = J.a("车辆租金 ¥" + J.money(days * J.d(v, "day")), J.s(pkg, "package_name") + " ¥" + J.money(days * J.d(pkg, "day")));
		for (JsonElement e : equips) {
			JsonObject eq = e.getAsJsonObject();
			fees.add(J.s(eq, "equip_name") + " x" + J.s(eq, "total") + " ¥" + J.money(days * J.d(eq, "equip_money") * J.d(eq, "total")));
		}
		if (!J.s(quote, "pick").equals(J.s(quote, "drop"))) {
			fees.add("异地还车费 ¥" + J.money(ONE_WAY_FEE));
		}
		fees.add("合计 ¥" + J.money(total));
		JsonObject c = u == null ? new JsonObject() : u.contact;
		return J.o("User_Pyx", J.s(c, "en_surname"), "User_Pym", J.s(c, "en_given"), "User_Zhx", J.s(c, "cn_surname"), "User_Zhm", J.s(c, "cn_given"),
				"User_PhoneOut", u == null ? "" : u.phoneOut, "User_Phone", u == null ? "" : J.s(c, "phone").isEmpty() ? u.mobile : J.s(c, "phone"),
				"User_Email", J.s(c, "email"), "flight_need", J.s(pick, "type_id").equals("1") ? "1" : "0", "rental", rentalOf(quote),
				"Xn_Kefu_Id", J.s(data.misc, "kefu_id"), "carinfo", carInfo(carId, quote, v, total), "supply", supplyView(v, pick), "equips", equips,
				"CountryID", J.s(data.countryOf(pick), "id"), "cancel_hint", J.s(supply(v), "supply_cancel_l"), "fees", fees);
	}

	/**
	 * userid, devid, car_id, equip_ids, flight_no, china_name, surn_name, given_name, mobile, email, age, memo,
	 * pay_ment ("2" deposit online, "3" all at the shop, as the app reads car_payment), sex; CarRentalInfoSaveResultBean. Cover as chosen at
	 * the confirmation.
	 */
	private JsonElement book(Actions.Req r) {
		Store.User u = r.user();
		JsonObject quote = quote(r), v = vehicle(quote), pick = shop(J.s(quote, "pick"));
		String name = r.need("china_name", "驾驶员姓名");
		String surname = r.need("surn_name", "驾驶员拼音姓"), given = r.need("given_name", "驾驶员拼音名");
		String mobile = r.need("mobile", "手机号"), email = r.need("email", "邮箱");
		if (!email.matches("[^@\\s]+@[^@\\s]+\\.[^@\\s]+")) {
			throw new Actions.ApiError(Actions.ApiError.BAD_INPUT, "请填写正确的邮箱");
		}
		int age = r.num("age", 0), min = (int) J.d(supply(v), "min_age");
		if (age < min) {
			throw new Actions.ApiError(Actions.ApiError.STATE, "驾驶员年龄需满" + min + "周岁");
		}
		if (J.s(pick, "type_id").equals("1") && r.str("flight_no").isEmpty()) {
			throw new Actions.ApiError(Actions.ApiError.BAD_INPUT, "请填写航班号");
		}
		JsonObject payment = Data.need(J.list(data.rental, "payments"), "code", r.need("pay_ment", "支付方式"), "支付方式");
		JsonArray equips = equips(r.str("equip_ids"));
		double total = total(quote, v, equips);
		JsonObject info = carInfo(r.str("car_id"), quote, v, total);
		Store.Order o = store.newOrder(u, "3");
		o.contact = J.o("cn_surname", name.substring(0, 1), "cn_given", name.substring(1), "en_surname", surname, "en_given", given,
				"phone", mobile, "email", email, "phone_out", "", "phone_code", "86");
		o.memo = r.str("memo");
		o.total = total;
		o.pay = J.s(payment, "code").equals("2") ? J.d(info, "rruu_price") : 0;
		o.paid = o.pay == 0;
		JsonArray norms = J.a(J.o("norm_id", J.s(v, "code"), "title", J.s(v, "car_name"), "count", 1, "price", J.money(total)));
		for (JsonElement e : equips) {
			JsonObject eq = e.getAsJsonObject();
			norms.add(J.o("norm_id", J.s(eq, "equip_id"), "title", J.s(eq, "equip_name"), "count", eq.get("total").getAsInt(), "price", J.s(eq, "equip_money")));
		}
		JsonObject rental = rentalOf(quote);
		o.items.add(J.o("travelid", "", "title", J.s(v, "car_name"), "image", J.s(v, "car_image"), "date", J.s(quote, "from").split(" ")[0],
				"date_end", J.s(quote, "to").split(" ")[0], "bigtype", "3", "confirm", "1", "total", J.money(total), "norms", norms,
				"car_id", J.s(r.json, "car_id"), "rate_code", J.s(quote, "rate_code"), "cover_ids", J.s(quote, "cover_ids"), "flight_no", r.str("flight_no"),
				"age", String.valueOf(age), "sex", r.str("sex"), "car_seat", J.s(v, "car_seat"), "car_baggage", J.s(v, "car_baggage"),
				"car_door", J.s(v, "car_door"), "car_auto", J.s(v, "car_auto"), "car_payment", J.s(payment, "name"), "model_name", J.s(v, "car_name"),
				"pick_name", J.s(rental, "pick_name"), "drop_name", J.s(rental, "drop_name"), "pick_time", J.s(rental, "pick_time"), "drop_time", J.s(rental, "drop_time"),
				"pick_shop", J.s(quote, "pick"), "drop_shop", J.s(quote, "drop"), "supply", J.s(v, "supply"), "car_code", J.s(v, "code"),
				"car_group", J.s(v, "car_type_name"), "car_word", J.s(v, "car_word"), "pay_code", J.s(payment, "code"), "deposit", J.s(info, "rruu_price"),
				"pay_unit", currency(quote)[0], "rate", currency(quote)[1]));
		store.addMessage(u, "2", "订单已提交", "租车订单" + o.id + (o.paid ? "已确认，请按时取车。" : "已提交，请尽快支付定金。"), o);
		return J.o("Pay_Ment", J.s(payment, "code"), "Pay_Name", J.s(payment, "name"), "Pay_Money_Cn", J.money(o.pay),
				"Pay_Money_En", J.money(Math.round(o.pay * Double.parseDouble(currency(quote)[1]))), "Pay_Unit", currency(quote)[0],
				"Pay_State", o.paid ? "1" : "0", "orderid", o.id, "confirm_no", "RC" + o.id, "rruu_price", J.money(o.pay));
	}
}
