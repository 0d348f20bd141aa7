// Stand-in for the app's backend (see BackendServer): airport transfers (airports, cars per drop-off area,
// order confirmation and the transfer order).
package backend;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.time.LocalDateTime;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

final class TransferActions {

	private final Data data;
	private final Store store;

	TransferActions(Data data, Store store) {
		this.data = data;
		this.store = store;
	}

	void register(Map<String, Actions.Handler> m) {
		m.put("get_shuttle_select", this::airports);
		m.put("meet_airport_data", r -> cars(r, "0"));
		m.put("send_airport_data", r -> cars(r, "1"));
		m.put("submit_flight_info", this::confirm);
		m.put("save_flight_order", this::save);
	}

	private JsonObject airport(String id) {
		return Data.need(J.list(data.transfer, "airports"), "air_id", id, "机场");
	}

	private List<JsonObject> places(JsonObject airport) {
		List<JsonObject> l = new ArrayList<>();
		for (JsonObject p : J.list(data.transfer, "places")) {
			if (J.s(p, "city").equals(J.s(airport, "city"))) {
				l.add(p);
			}
		}
		return l;
	}

	/** Drop-offs ("1") cost a tenth less than pick-ups ("0"). */
	private static double price(double base, String type) {
		return type.equals("1") ? Math.round(base * 0.9) : base;
	}

	private static String type(Actions.Req r) {
		String t = r.str("outset_type");
		if (!t.equals("0") && !t.equals("1")) {
			throw new Actions.ApiError(Actions.ApiError.BAD_INPUT, "请选择接机或送机");
		}
		return t;
	}

	private static LocalDateTime time(Actions.Req r) {
		LocalDateTime t = J.parseTime(r.need("outset_date", "用车时间"));
		if (t == null) {
			throw new Actions.ApiError(Actions.ApiError.BAD_INPUT, "用车时间格式不正确");
		}
		if (t.isBefore(LocalDateTime.now().plusHours(12))) {
			throw new Actions.ApiError(Actions.ApiError.STATE, "用车时间需至少提前12小时");
		}
		return t;
	}

	/** outset_type ("0" pick-up, "1" drop-off); {select: [TransferAirportBean]} by continent. */
	private JsonElement airports(Actions.Req r) {
		type(r);
		JsonArray select = new JsonArray();
		for (JsonObject continent : data.continents) {
			JsonArray cities = new JsonArray();
			for (JsonObject c : data.cities) {
				JsonArray airs = new JsonArray();
				for (JsonObject a : J.list(data.transfer, "airports")) {
					if (J.s(a, "city").equals(J.s(c, "id"))) {
						airs.add(J.pick(a, "air_id air_code air_name_en air_name_cn"));
					}
				}
				if (airs.size() > 0 && J.s(data.countryOf(c), "continent").equals(J.s(continent, "id"))) {
					cities.add(J.o("city_id", J.s(c, "id"), "city_name_cn", J.s(c, "name"), "city_name_en", J.s(c, "name_en"),
							"city_desc", J.s(c, "desc"), "city_char", J.s(c, "char"), "city_pic", c.get("pics"), "air_list", airs));
				}
			}
			if (cities.size() > 0) {
				select.add(J.o("id", J.s(continent, "id"), "name", J.s(continent, "name"), "type", "1", "list", cities));
			}
		}
		return J.o("select", select);
	}

	/** airport_id, outset_date ("yyyy-MM-dd HH:mm"); TransferDistinationBean: drop-off areas and the cars to each. */
	private JsonElement cars(Actions.Req r, String type) {
		JsonObject airport = airport(r.need("airport_id", "机场"));
		time(r);
		JsonArray places = new JsonArray(), suits = new JsonArray();
		List<JsonObject> ps = places(airport);
		for (int i = 0; i < ps.size(); i++) {
			JsonObject place = ps.get(i);
			double add = J.d(place, "add");
			JsonArray lists = new JsonArray();
			for (JsonObject car : J.list(data.transfer, "cars")) {
				String suitId = J.s(airport, "air_id") + "_" + i + "_" + J.s(car, "car");
				JsonArray select = new JsonArray();
				for (JsonObject n : J.list(car, "norms")) {
					select.add(J.o("t_buy_count", 0, "norm_id", suitId + "_" + J.s(n, "norm"), "norm_type", "2", "norm_name", J.s(n, "norm_name"),
							"norm_memo", J.s(n, "norm_memo"), "norm_price", J.money(price(J.d(n, "price") + Math.round(add / 4), type)), "norm_number", "0"));
				}
				lists.add(J.o("suit_memo", J.s(car, "suit_memo"), "suit_name", J.s(car, "suit_name"), "suit_type", J.s(car, "suit_type"),
						"suit_enable", "1", "suit_id", suitId, "select", select));
			}
			places.add(J.o("supp_type", J.s(place, "supp_type"), "place_name", J.s(place, "place_name")));
			suits.add(J.o("place_name", J.s(place, "place_name"), "lists", lists));
		}
		return J.o("Xn_Kefu_Id", J.s(data.misc, "kefu_id"), "places", places, "suits", suits);
	}

	/** A checked transfer booking: the area, priced lines (TransferOrderConfirmPriceBean) and total. */
	private static final class Quote {
		JsonObject airport, place;
		final JsonArray lines = new JsonArray(), summary = new JsonArray();
		double total;
	}

	/** suitinfo: "suitIdX1" for a whole car or "normIdXn,..." for seats, plus extras "e1X2,e2X1". */
	private Quote quote(Actions.Req r, String type) {
		Quote q = new Quote();
		q.airport = airport(r.need("airport_id", "机场"));
		List<JsonObject> ps = places(q.airport);
		boolean car = false;
		for (String part : J.parts(r.need("suitinfo", "车型"), ",")) {
			String[] ic = part.split("X");
			int count;
			try {
				count = ic.length == 2 ? Integer.parseInt(ic[1].trim()) : 0;
			} catch (NumberFormatException e) {
				count = 0;
			}
			if (count < 1) {
				throw new Actions.ApiError(Actions.ApiError.BAD_INPUT, "数量不正确");
			}
			String[] id = ic[0].trim().split("_");
			JsonObject extra = Data.find(J.list(data.transfer, "extras"), "norm_id", ic[0].trim());
			if (extra != null) {
				add(q, extra, J.d(extra, "norm_price"), count);
				continue;
			}
			if (id.length < 3 || !id[0].equals(J.s(q.airport, "air_id")) || !id[1].matches("\\d{1,3}")) {
				throw new Actions.ApiError(Actions.ApiError.NOT_FOUND, "车型不存在");
			}
			int placeIndex = Integer.parseInt(id[1]);
			JsonObject c = Data.find(J.list(data.transfer, "cars"), "car", id[2]);
			if (c == null || placeIndex >= ps.size() || (q.place != null && q.place != ps.get(placeIndex))) {
				throw new Actions.ApiError(Actions.ApiError.NOT_FOUND, "车型不存在");
			}
			q.place = ps.get(placeIndex);
			double add = J.d(q.place, "add");
			if (id.length == 3 && J.s(c, "suit_type").equals("1")) {
				add(q, J.o("norm_id", ic[0].trim(), "norm_type", "1", "norm_name", J.s(c, "suit_name"), "norm_memo", J.s(c, "suit_memo")),
						price(J.d(c, "price") + add, type), 1);
			} else if (id.length == 4) {
				JsonObject n = Data.find(J.list(c, "norms"), "norm", id[3]);
				if (n == null) {
					throw new Actions.ApiError(Actions.ApiError.NOT_FOUND, "车型不存在");
				}
				add(q, J.o("norm_id", ic[0].trim(), "norm_type", "2", "norm_name", J.s(c, "suit_name") + J.s(n, "norm_name"), "norm_memo", J.s(n, "norm_memo")),
						price(J.d(n, "price") + Math.round(add / 4), type), count);
			} else {
				throw new Actions.ApiError(Actions.ApiError.NOT_FOUND, "车型不存在");
			}
			car = true;
		}
		if (!car) {
			throw new Actions.ApiError(Actions.ApiError.BAD_INPUT, "请选择车型");
		}
		return q;
	}

	private static void add(Quote q, JsonObject norm, double price, int count) {
		JsonObject line = J.pick(norm, "norm_id norm_type norm_name norm_memo");
		line.addProperty("norm_price", J.money(price));
		line.addProperty("norm_number", String.valueOf(count));
		q.lines.add(line);
		q.summary.add(J.o("item_name", J.s(norm, "norm_name"), "item_number", String.valueOf(count)));
		q.total += price * count;
	}

	private String title(Quote q, String type) {
		return J.s(q.airport, "air_name_cn") + (type.equals("0") ? "接机" : "送机");
	}

	/** userid, devid, outset_type, airport_id, outset_date, suitinfo; TransferOrderConfirmBean. */
	private JsonElement confirm(Actions.Req r) {
		Store.User u = r.userOrNull();
		String type = type(r);
		LocalDateTime t = time(r);
		Quote q = quote(r, type);
		JsonObject city = data.cityOf(q.airport), c = u == null ? new JsonObject() : u.contact;
		JsonObject air = J.o("city", J.s(city, "name"), "name", J.s(q.airport, "air_name_cn"), "code", J.s(q.airport, "air_code"));
		JsonObject place = J.o("city", J.s(city, "name"), "name", J.s(q.place, "place_name"), "code", "");
		JsonArray select = new JsonArray();
		for (JsonObject e : J.list(data.transfer, "extras")) {
			JsonObject o = e.deepCopy();
			o.addProperty("norm_number", "0");
			o.addProperty("t_selected", false);
			o.addProperty("t_count", 0);
			select.add(o);
		}
		JsonObject hints = data.transfer.getAsJsonObject("hints");
		JsonObject o = J.o("type", type, "title", title(q, type), "image", Data.IMG + "transfer/" + J.s(q.airport, "air_code") + ".jpg",
				"prices", q.lines, "total_money", J.money(q.total), "suits", q.summary, "date_time", t.format(java.time.format.DateTimeFormatter.ofPattern("yyyy-MM-dd HH:mm")),
				"from", type.equals("0") ? air : place, "end", type.equals("0") ? place : air, "select", select,
				"User_Phone", u == null ? "" : J.s(c, "phone").isEmpty() ? u.mobile : J.s(c, "phone"), "User_Email", J.s(c, "email"),
				"User_Zhm", J.s(c, "cn_given"), "User_Zhx", J.s(c, "cn_surname"), "User_Pym", J.s(c, "en_given"), "User_Pyx", J.s(c, "en_surname"),
				"PhoneCode", data.phoneCodes(), "PickPhoneCode", data.phoneCode(J.s(c, "phone_code").isEmpty() ? "86" : J.s(c, "phone_code")),
				"User_PhoneOut", u == null ? "" : u.phoneOut, "Xn_Kefu_Id", J.s(data.misc, "kefu_id"), "memo", "");
		return J.fill(o, hints, "reminder language flight_hint refund_hint child_hint policy");
	}

	/**
	 * userid, devid, outset_type, airport_id, outset_date, suitinfo, flight_no, hotel_name, hotel_addr, memo,
	 * contact (7 fields joined by μ), PhoneCode; TransferOrderSaveResultBean. The order waits for payment.
	 */
	private JsonElement save(Actions.Req r) {
		String type = type(r);
		LocalDateTime t = time(r);
		Quote q = quote(r, type);
		String flight = r.need("flight_no", "航班号"), hotel = r.need("hotel_name", "酒店名称"), address = r.need("hotel_addr", "酒店地址");
		JsonObject contact = OrderActions.contact(r.need("contact", "联系人"), "μ");
		Store.User u = OrderActions.orderUser(store, r, contact);
		contact.addProperty("phone_code", r.str("PhoneCode").isEmpty() ? "86" : r.str("PhoneCode"));
		u.contact = contact;
		Store.Order o = store.newOrder(u, "4");
		o.contact = contact;
		o.memo = r.str("memo");
		o.total = q.total;
		o.pay = q.total;
		JsonArray norms = new JsonArray();
		for (JsonElement l : q.lines) {
			JsonObject line = l.getAsJsonObject();
			norms.add(J.o("norm_id", J.s(line, "norm_id"), "title", J.s(line, "norm_name"), "count", (int) J.d(line, "norm_number"), "price", J.s(line, "norm_price")));
		}
		o.items.add(J.o("travelid", "", "title", title(q, type), "image", Data.IMG + "transfer/" + J.s(q.airport, "air_code") + ".jpg",
				"date", J.day(t.toLocalDate()), "date_end", "", "bigtype", "4", "confirm", "0", "total", J.money(q.total), "norms", norms,
				"outset_type", type, "date_time", r.str("outset_date"), "airport_id", J.s(q.airport, "air_id"), "place_name", J.s(q.place, "place_name"),
				"flight_no", flight, "hotel_name", hotel, "hotel_addr", address,
				"pick_name", type.equals("0") ? J.s(q.airport, "air_name_cn") : hotel, "drop_name", type.equals("0") ? hotel : J.s(q.airport, "air_name_cn"),
				"pick_time", r.str("outset_date")));
		store.addMessage(u, "2", "订单已提交", "接送机订单" + o.id + "已提交，请尽快完成支付。", o);
		return J.o("ru_userid", u.id, "ru_username", u.name(), "ru_userface", Data.IMG + "face/default.png", "ru_mobile", u.mobile,
				"orderid", o.id, "paymoney", J.money(o.pay), "savemoney", "0");
	}
}
