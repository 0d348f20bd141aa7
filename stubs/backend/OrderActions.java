// Stand-in for the app's backend (see BackendServer): shopping cart, product orders (single and from the
// cart), the order list, reminders, traveller details, trips and payment sign material.
package backend;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.time.LocalDate;
import java.util.ArrayList;
import java.util.Base64;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.UUID;

final class OrderActions {

	private final Data data;
	private final Store store;
	/** Builds the certificates that the trips carry. */
	private final OrderInfoActions certs;

	OrderActions(Data data, Store store) {
		this.data = data;
		this.store = store;
		certs = new OrderInfoActions(data, store);
	}

	void register(Map<String, Actions.Handler> m) {
		m.put("v8_set_shopCart", this::cartAdd);
		m.put("v8_get_shopCartNum", r -> J.o("Num", r.user().cart.size()));
		m.put("v8_get_shopCart", this::cartList);
		m.put("v8_Update_shopCart", this::cartUpdate);
		m.put("v8_del_shopCart", this::cartDelete);
		m.put("init_product_order", this::confirm);
		m.put("save_my_product_order", this::save);
		m.put("v8_init_ProductOrderList", this::cartConfirm);
		m.put("v8_save_my_product_order", this::cartSave);
		m.put("v8_get_my_order_list_all", this::orderList);
		m.put("v7_set_Reminder", this::remind);
		m.put("v7_get_isHavetravel", this::hasTrip);
		m.put("get_my_order_affix_info", this::affixInfo);
		m.put("v7_get_my_travel_list_test", this::trips);
		m.put("v7_get_my_travel_history", this::tripHistory);
		m.put("sign_pay_order_text", this::alipaySign);
		m.put("weixin_pay_sign_order", this::wechatSign);
	}

	/**
	 * Opens the data set's existing accounts (accounts.json) with the orders they placed before the stand-in started:
	 * each request is replayed as the app sent it, on the day "days" from today ("date" names its field, "time" follows
	 * the day), and the order is then paid and confirmed. A product travelled already is booked on its first open day
	 * and then dated back.
	 */
	void seed(Map<String, Actions.Handler> m) {
		for (JsonObject a : J.list(data.accounts, "accounts")) {
			Store.User u = store.register(J.s(a, "mobile"), BackendServer.md5(J.s(a, "password")));
			u.bound = !J.b(a, "unbound");
			for (JsonObject e : J.list(a, "orders")) {
				JsonObject req = e.getAsJsonObject("data").deepCopy();
				LocalDate day = LocalDate.now().plusDays((long) J.d(e, "days"));
				boolean past = !day.isAfter(LocalDate.now());
				req.addProperty("userid", u.id);
				req.addProperty(J.s(e, "date"), J.day(past ? data.firstOpen(data.product(J.s(req, "travelid"))) : day) + J.s(e, "time"));
				Store.Order o = store.orders.get(J.s(m.get(J.s(e, "action")).handle(new Actions.Req(req, store)).getAsJsonObject(), "orderid"));
				o.paid = true;
				for (JsonObject item : o.items) {
					item.addProperty("confirm", "1");
					if (past) {
						item.addProperty("date", J.day(day));
					}
				}
			}
			u.messages.clear();
		}
	}

	// ---- order state, shared with the other areas

	/** WAITPAY, WAITSEND (paid, waiting for confirmation), CONFIRM, COMPLETE (travelled) or CANCEL. */
	static String tradeType(Data data, Store.Order o) {
		if (o.cancelled) {
			return "CANCEL";
		}
		if (!o.paid) {
			return "WAITPAY";
		}
		boolean confirmed = true;
		LocalDate last = null;
		for (JsonObject item : o.items) {
			LocalDate d = J.parseDay(J.s(item, "date_end").isEmpty() ? J.s(item, "date") : J.s(item, "date_end"));
			last = last == null || (d != null && d.isAfter(last)) ? d : last;
			confirmed &= J.s(item, "confirm").equals("1");
		}
		if (last != null && last.isBefore(LocalDate.now())) {
			return "COMPLETE";
		}
		return confirmed ? "CONFIRM" : "WAITSEND";
	}

	static String tradeName(String tradeType) {
		switch (tradeType) {
			case "WAITPAY":
				return "待付款";
			case "WAITSEND":
				return "待确认";
			case "CONFIRM":
				return "已确认";
			case "COMPLETE":
				return "已完成";
			default:
				return "已取消";
		}
	}

	/** Paid, open product bookings of the user (the trips list) dated from today to today + days. */
	static int upcomingTrips(Data data, Store store, Store.User u, int days) {
		int n = 0;
		for (Store.Order o : store.orders.values()) {
			if (o.userId.equals(u.id) && o.paid && !o.cancelled && !o.deleted) {
				for (JsonObject item : o.items) {
					LocalDate d = J.parseDay(J.s(item, "date"));
					if (!J.s(item, "travelid").isEmpty() && d != null && !d.isBefore(LocalDate.now()) && !d.isAfter(LocalDate.now().plusDays(days))) {
						n++;
					}
				}
			}
		}
		return n;
	}

	private Store.Order order(Actions.Req r, Store.User u, String key) {
		Store.Order o = store.orders.get(r.need(key, "订单号"));
		if (o == null || o.deleted || (u != null && !o.userId.equals(u.id))) {
			throw new Actions.ApiError(Actions.ApiError.NOT_FOUND, "订单不存在");
		}
		return o;
	}

	// ---- prices of a booking

	/** A priced booking of one product: its norms with counts and prices. */
	private static final class Booking {
		JsonObject product;
		String date, dateEnd = "", cartId = "", secKillId = "";
		final List<Data.Norm> norms = new ArrayList<>();
		final List<Integer> counts = new ArrayList<>();
		final List<Double> prices = new ArrayList<>();
		double total;
		int travellers;
	}

	/** Checks a date (and end date for booktype 20) and a "normIdXcount,..." list against the product. */
	private Booking book(JsonObject p, String date, String dateEnd, String norminfo, String secKillId) {
		Booking b = new Booking();
		b.product = p;
		LocalDate d = J.parseDay(date);
		if (d == null) {
			throw new Actions.ApiError(Actions.ApiError.BAD_INPUT, "请选择出行日期");
		}
		if (!data.open(p, d)) {
			throw new Actions.ApiError(Actions.ApiError.STATE, J.s(p, "Title") + "：所选日期不可预订");
		}
		b.date = J.day(d);
		long days = 1;
		if (J.s(p, "booktype").equals("20")) {
			LocalDate e = J.parseDay(dateEnd);
			if (e == null || e.isBefore(d)) {
				throw new Actions.ApiError(Actions.ApiError.BAD_INPUT, "请选择正确的结束日期");
			}
			b.dateEnd = J.day(e);
			days = e.toEpochDay() - d.toEpochDay() + 1;
		}
		JsonObject sale = Data.sale(p, secKillId);
		for (String part : J.parts(norminfo, ",")) {
			String[] nc = part.split("X");
			int count;
			try {
				count = nc.length == 2 ? Integer.parseInt(nc[1].trim()) : 0;
			} catch (NumberFormatException e) {
				count = 0;
			}
			if (count < 1) {
				throw new Actions.ApiError(Actions.ApiError.BAD_INPUT, "套餐数量不正确");
			}
			Data.Norm n = data.norms.get(nc[0].trim());
			if (n == null || n.product != p) {
				throw new Actions.ApiError(Actions.ApiError.NOT_FOUND, "套餐不存在");
			}
			int max = (int) J.d(n.norm, "max_buy"), min = (int) J.d(n.norm, "min_buy");
			if (max > 0 && count > max) {
				throw new Actions.ApiError(Actions.ApiError.STATE, J.s(n.norm, "norm_name") + "最多可订" + max + "份");
			}
			if (min > 0 && count < min) {
				throw new Actions.ApiError(Actions.ApiError.STATE, J.s(n.norm, "norm_name") + min + "份起订");
			}
			if (!J.s(n.norm, "start_day").isEmpty() && (days < J.d(n.norm, "start_day") || days > J.d(n.norm, "end_day"))) {
				throw new Actions.ApiError(Actions.ApiError.STATE, "所选天数与套餐不符");
			}
			boolean onSale = sale != null && J.b(sale, "running") && J.s(sale, "norm_id").equals(n.id()) && count == 1;
			if (onSale && ProductActions.saleSold(store, sale) >= Data.SALE_QUANTITY) {
				throw new Actions.ApiError(Actions.ApiError.STATE, "秒杀商品已售罄");
			}
			b.secKillId = onSale ? J.s(sale, "id") : b.secKillId;
			double price = onSale ? J.d(sale, "price") : n.price();
			b.norms.add(n);
			b.counts.add(count);
			b.prices.add(price);
			b.total += price * count;
			b.travellers += n.row != null ? count : 0;
		}
		if (b.travellers == 0) {
			throw new Actions.ApiError(Actions.ApiError.BAD_INPUT, "请选择套餐");
		}
		return b;
	}

	/** ProductOrderConfirmInputBean list: one group per traveller, or one for the order ("inputs_per": "order"). */
	private static JsonArray inputs(Booking b) {
		JsonArray groups = new JsonArray();
		List<JsonObject> fields = J.list(b.product, "inputs");
		boolean perOrder = J.s(b.product, "inputs_per").equals("order");
		for (int i = 1; !fields.isEmpty() && i <= (perOrder ? 1 : Math.min(b.travellers, 9)); i++) {
			JsonArray attach = new JsonArray();
			for (JsonObject f : fields) {
				JsonObject a = J.pick(f, "inputid name hint type required");
				a.addProperty("serialid", String.valueOf(i));
				a.addProperty("diffid", "0");
				a.addProperty("defaults", "");
				a.add("values", f.has("values") ? f.get("values") : new JsonArray());
				a.addProperty("t_value", "");
				attach.add(a);
			}
			groups.add(J.o("id", String.valueOf(i), "title", perOrder ? "预订信息" : "游客信息", "IsRequired", "1",
					"AttachMode", perOrder ? "1" : "3", "names", J.a(J.o("attach", attach))));
		}
		return groups;
	}

	/** "inputid μ serialid μ value ρ diffid" entries joined by ν, checked against the required fields. */
	private static JsonObject attachs(Booking b, String packed) {
		JsonObject values = new JsonObject();
		for (String entry : J.parts(packed, "ν")) {
			String[] f = entry.split("ρ")[0].split("μ", 3);
			if (f.length == 3) {
				values.addProperty(f[0] + "/" + f[1], f[2].equals("null") ? "" : f[2]);
			}
		}
		for (JsonElement g : inputs(b)) {
			for (JsonElement a : g.getAsJsonObject().getAsJsonArray("names").get(0).getAsJsonObject().getAsJsonArray("attach")) {
				JsonObject at = a.getAsJsonObject();
				if (J.s(at, "required").equals("1") && J.s(values, J.s(at, "inputid") + "/" + J.s(at, "serialid")).isEmpty()) {
					throw new Actions.ApiError(Actions.ApiError.BAD_INPUT, "请填写" + J.s(at, "name"));
				}
			}
		}
		return values;
	}

	private static JsonArray normsView(Booking b) {
		JsonArray a = new JsonArray();
		for (int i = 0; i < b.norms.size(); i++) {
			Data.Norm n = b.norms.get(i);
			a.add(J.o("type_id", n.row == null ? "0" : J.s(n.row, "type_id"), "type_name", n.row == null ? J.s(n.norm, "norm_name") : J.s(n.row, "type_name"),
					"suit_id", n.suit == null ? n.id() : J.s(n.suit, "suit_id"), "suit_number", String.valueOf(b.counts.get(i)),
					"suit_title", n.suit == null ? J.s(n.norm, "norm_name") : J.s(n.suit, "suit_title"), "suit_price", J.money(b.prices.get(i))));
		}
		return a;
	}

	private static List<String> suits(JsonObject item) {
		List<String> l = new ArrayList<>();
		for (JsonObject n : J.list(item, "norms")) {
			l.add(J.s(n, "title") + " x" + J.s(n, "count"));
		}
		return l;
	}

	/** Fund the user may spend on bookings (use_fund per traveller), and the fund items (ProductOrderConfirmFundBean). */
	private JsonObject fundView(Store.User u, List<Booking> bookings) {
		double good = 0;
		JsonArray list = new JsonArray();
		for (Booking b : bookings) {
			double one = J.d(b.product, "use_fund");
			if (one > 0) {
				good += one * b.travellers;
				list.add(J.o("item_id", J.s(b.product, "TravelID"), "item_name", J.s(b.product, "Title"), "item_one", J.money(one),
						"item_all", J.money(one * b.travellers), "t_selected", false));
			}
		}
		double balance = u == null ? 0 : u.fundBalance();
		return J.o("list", list, "user_fund", J.money(balance), "good_fund", J.money(good), "used_fund", J.money(Math.min(balance, good)), "t_selected", false);
	}

	/** The user's usable coupons (ProductOrderConfirmDiscountBean), enabled where one of the bookings qualifies. */
	private JsonArray discounts(Store.User u, List<Booking> bookings) {
		JsonArray a = new JsonArray();
		if (u == null) {
			return a;
		}
		for (String id : u.coupons.keySet()) {
			JsonObject c = UserActions.coupon(data, u, id);
			if (!J.s(c, "dis_type").equals("0")) {
				continue;
			}
			Booking fit = null;
			for (Booking b : bookings) {
				if (fit == null && UserActions.fits(c, J.s(b.product, "TravelID")) && UserActions.couponAmount(c, b.total) > 0) {
					fit = b;
				}
			}
			JsonObject o = J.pick(c, "dis_id dis_name dis_memo start_time end_time type_id dis_rate");
			o.addProperty("dis_enable", fit != null ? "1" : "0");
			o.addProperty("travelid", fit == null ? "" : J.s(fit.product, "TravelID"));
			o.addProperty("CartNormId", fit == null ? "" : fit.cartId);
			o.addProperty("dis_money", J.money(fit == null ? J.d(c, "dis_money") : UserActions.couponAmount(c, fit.total)));
			o.addProperty("t_selected", false);
			a.add(o);
		}
		return a;
	}

	/**
	 * The user's coupon as the coupon list of a booking of one product, date and "normIdXcount,..." list shows it,
	 * or null if that list leaves it out (BindCouponApi sends no end date: a booktype 20 rental counts one day).
	 */
	JsonObject discount(Store.User u, String couponId, JsonObject p, String date, String norminfo) {
		for (JsonElement e : discounts(u, List.of(book(p, date, date, norminfo, "")))) {
			if (J.s(e.getAsJsonObject(), "dis_id").equals(couponId)) {
				return e.getAsJsonObject();
			}
		}
		return null;
	}

	/** ProductOrderConfirmBean of one booking, with the user's last contact. */
	private JsonObject confirmView(Store.User u, Booking b) {
		JsonObject p = b.product, d = p.getAsJsonObject("detail");
		JsonObject c = u == null ? new JsonObject() : u.contact;
		JsonObject o = J.o("inputs", inputs(b), "RefundShort", J.s(d, "RefundShort"), "RefundLong", J.s(d, "RefundLong"),
				"User_Phone", u == null ? "" : J.s(c, "phone").isEmpty() ? u.mobile : J.s(c, "phone"),
				"User_PhoneOut", u == null ? "" : u.phoneOut, "User_Email", J.s(c, "email"),
				"User_Pyx", J.s(c, "en_surname"), "User_Pym", J.s(c, "en_given"), "User_Zhx", J.s(c, "cn_surname"), "User_Zhm", J.s(c, "cn_given"),
				"TravelID", J.s(p, "TravelID"), "Title", J.s(p, "Title"), "Title_En", J.s(p, "Title_En"), "Travel_Type", J.s(p, "bigtype"),
				"Product_Type", J.s(p, "booktype"), "bind_phone", u == null ? "" : u.mobile, "TravelDate", b.date, "TravelEndDate", b.dateEnd,
				"Xn_Kefu_Id", J.s(data.misc, "kefu_id"), "CartId", b.cartId, "CountryID", J.s(data.countryOf(p), "id"),
				"pay_money", J.money(b.total), "get_fund", J.money(J.d(p, "get_fund") * b.travellers), "Norms", normsView(b));
		return o;
	}

	private JsonObject pickPhoneCode(Store.User u) {
		return data.phoneCode(u == null ? "86" : J.s(u.contact, "phone_code").isEmpty() ? "86" : J.s(u.contact, "phone_code"));
	}

	// ---- cart

	/** userid (number), devid, NormId ("normIdXcount,..."), TravelDate, TravelDateEnd, Travelid, mobile; {CartNum}. */
	private JsonElement cartAdd(Actions.Req r) {
		Store.User u = r.user();
		JsonObject p = data.product(r.need("Travelid", "产品"));
		Booking b = book(p, r.need("TravelDate", "出行日期"), r.str("TravelDateEnd"), r.need("NormId", "套餐"), "");
		String cartId = null;
		for (Store.CartLine l : u.cart) {
			if (l.travelId.equals(J.s(p, "TravelID")) && l.date.equals(b.date) && l.dateEnd.equals(b.dateEnd)) {
				cartId = l.cartId;
			}
		}
		cartId = cartId == null ? store.cartId() : cartId;
		for (int i = 0; i < b.norms.size(); i++) {
			Store.CartLine same = null;
			for (Store.CartLine l : u.cart) {
				if (l.cartId.equals(cartId) && l.normId.equals(b.norms.get(i).id())) {
					same = l;
				}
			}
			if (same != null) {
				int max = (int) J.d(b.norms.get(i).norm, "max_buy");
				same.count = max > 0 ? Math.min(max, same.count + b.counts.get(i)) : same.count + b.counts.get(i);
			} else {
				u.cart.add(new Store.CartLine(cartId, store.markId(), J.s(p, "TravelID"), b.norms.get(i).id(), b.date, b.dateEnd, "", b.counts.get(i)));
			}
		}
		return J.o("CartNum", u.cart.size());
	}

	/** "0" bookable, "1" product gone, "2" date no longer bookable. */
	private String lineState(Store.CartLine l) {
		JsonObject p = Data.find(data.products, "TravelID", l.travelId);
		if (p == null || data.norms.get(l.normId) == null) {
			return "1";
		}
		return data.open(p, J.parseDay(l.date)) ? "0" : "2";
	}

	/** userid (number); {ShopCartModels: [ShopCarBean]}. */
	private JsonElement cartList(Actions.Req r) {
		Store.User u = r.user();
		JsonArray a = new JsonArray();
		for (Store.CartLine l : u.cart) {
			Data.Norm n = data.norms.get(l.normId);
			JsonObject p = n.product;
			int min = (int) Math.max(1, J.d(n.norm, "min_buy")), max = (int) J.d(n.norm, "max_buy");
			a.add(J.o("TravelState", lineState(l), "MarkId", l.markId, "MinNum", min, "TravelDate", l.date, "NormId", l.normId,
					"SuitNum", l.count, "NormPrice", n.price(), "CartId", l.cartId, "Title", J.s(p, "Title"), "NormTitle", n.title(),
					"MaxNum", max > 0 ? max : 99, "TravelId", l.travelId, "SecKillId", l.secKillId, "SecKillPrice", "",
					"NormImageUrl", Data.image(p), "TravelDateEnd", l.dateEnd));
		}
		return J.o("ShopCartModels", a);
	}

	private static Store.CartLine line(Store.User u, String markId) {
		for (Store.CartLine l : u.cart) {
			if (l.markId.equals(markId)) {
				return l;
			}
		}
		throw new Actions.ApiError(Actions.ApiError.NOT_FOUND, "购物车中没有该商品");
	}

	/** userid (number), devid, MarkIds ("markIdXcount,..."), mobile; {Status: 0}. */
	private JsonElement cartUpdate(Actions.Req r) {
		Store.User u = r.user();
		Map<Store.CartLine, Integer> changes = new LinkedHashMap<>();
		for (String part : J.parts(r.need("MarkIds", "购物车商品"), ",")) {
			String[] mc = part.split("X");
			Store.CartLine l = line(u, mc[0].trim());
			Data.Norm n = data.norms.get(l.normId);
			int count;
			try {
				count = mc.length == 2 ? Integer.parseInt(mc[1].trim()) : 0;
			} catch (NumberFormatException e) {
				count = 0;
			}
			int max = (int) J.d(n.norm, "max_buy");
			if (count < Math.max(1, (int) J.d(n.norm, "min_buy")) || (max > 0 && count > max)) {
				throw new Actions.ApiError(Actions.ApiError.BAD_INPUT, J.s(n.norm, "norm_name") + "数量不正确");
			}
			changes.put(l, count);
		}
		changes.forEach((l, count) -> l.count = count);
		return J.o("Status", 0);
	}

	/** userid (number), devid, MarkIds ("markId,..."), mobile; {Status: 0}. */
	private JsonElement cartDelete(Actions.Req r) {
		Store.User u = r.user();
		List<Store.CartLine> gone = new ArrayList<>();
		for (String id : J.parts(r.need("MarkIds", "购物车商品"), ",")) {
			gone.add(line(u, id));
		}
		u.cart.removeAll(gone);
		return J.o("Status", 0);
	}

	// ---- single-product orders

	/** userid, devid, travelid, traveldate, traveledate (booktype 20), norminfo, SecKillId; {orderinfo, PhoneCode, PickPhoneCode}. */
	private JsonElement confirm(Actions.Req r) {
		Store.User u = r.userOrNull();
		JsonObject p = data.product(r.need("travelid", "产品"));
		Booking b = book(p, r.need("traveldate", "出行日期"), r.str("traveledate"), r.need("norminfo", "套餐"), r.str("SecKillId"));
		JsonObject info = confirmView(u, b);
		info.add("discounts", discounts(u, List.of(b)));
		info.add("user_fund", fundView(u, List.of(b)));
		return J.o("orderinfo", info, "PhoneCode", data.phoneCodes(), "PickPhoneCode", pickPhoneCode(u));
	}

	/**
	 * contact: enSurname#enGiven#cnSurname#cnGiven#phone#email#phoneOut (the transfer form joins them with μ,
	 * the order changes leave phoneOut out).
	 */
	static JsonObject contact(String packed, String sep) {
		String[] f = packed.split(java.util.regex.Pattern.quote(sep), -1);
		String[] keys = {"en_surname", "en_given", "cn_surname", "cn_given", "phone", "email", "phone_out"};
		JsonObject c = new JsonObject();
		for (int i = 0; i < keys.length; i++) {
			c.addProperty(keys[i], i < f.length && !f[i].trim().equals("null") ? f[i].trim() : "");
		}
		if ((J.s(c, "cn_surname") + J.s(c, "cn_given")).isEmpty()) {
			throw new Actions.ApiError(Actions.ApiError.BAD_INPUT, "请填写联系人姓名");
		}
		if (J.s(c, "phone").isEmpty()) {
			throw new Actions.ApiError(Actions.ApiError.BAD_INPUT, "请填写联系人手机号");
		}
		if (!J.s(c, "email").matches("[^@\\s]+@[^@\\s]+\\.[^@\\s]+")) {
			throw new Actions.ApiError(Actions.ApiError.BAD_INPUT, "请填写正确的邮箱");
		}
		return c;
	}

	/** The ordering user; without a login the contact's phone finds or opens an account, as SaveProductOrderResultBean reports. */
	static Store.User orderUser(Store store, Actions.Req r, JsonObject contact) {
		Store.User u = r.userOrNull();
		if (u == null) {
			u = store.byMobile(J.s(contact, "phone"));
		}
		if (u == null) {
			u = store.register(J.s(contact, "phone"), BackendServer.md5(UUID.randomUUID().toString()));
		}
		return u;
	}

	/** Applies a coupon (dis_id, "0" none) or else the travel fund ("1") and sets what is left to pay. */
	private void benefits(Store.User u, Store.Order o, String discount, String fund, List<Booking> bookings) {
		o.total = 0;
		for (Booking b : bookings) {
			o.total += b.total;
		}
		if (!discount.isEmpty() && !discount.equals("0")) {
			if (!u.coupons.containsKey(discount)) {
				throw new Actions.ApiError(Actions.ApiError.NOT_FOUND, "优惠券不可用");
			}
			JsonObject c = UserActions.coupon(data, u, discount);
			if (!J.s(c, "dis_type").equals("0")) {
				throw new Actions.ApiError(Actions.ApiError.STATE, "优惠券已使用或已过期");
			}
			for (Booking b : bookings) {
				if (o.discount == 0 && UserActions.fits(c, J.s(b.product, "TravelID"))) {
					o.discount = UserActions.couponAmount(c, b.total);
				}
			}
			if (o.discount <= 0) {
				throw new Actions.ApiError(Actions.ApiError.STATE, "未达到该优惠券的使用条件");
			}
			u.usedCoupons.add(discount);
			o.coupon = discount;
		} else if (fund.equals("1")) {
			o.fundUsed = J.d(fundView(u, bookings), "used_fund");
			if (o.fundUsed <= 0) {
				throw new Actions.ApiError(Actions.ApiError.STATE, "没有可用的旅游基金");
			}
			store.addFund(u, o.id, "订单抵扣", "2", -o.fundUsed);
		}
		o.pay = Math.max(0, o.total - o.discount - o.fundUsed);
		o.paid = o.pay == 0;
	}

	private static JsonObject item(Booking b, JsonObject attachs) {
		JsonArray norms = new JsonArray();
		for (int i = 0; i < b.norms.size(); i++) {
			norms.add(J.o("norm_id", b.norms.get(i).id(), "title", b.norms.get(i).title(), "count", b.counts.get(i), "price", J.money(b.prices.get(i))));
		}
		return J.o("travelid", J.s(b.product, "TravelID"), "title", J.s(b.product, "Title"), "image", Data.image(b.product),
				"date", b.date, "date_end", b.dateEnd, "bigtype", J.s(b.product, "bigtype"), "confirm", J.s(b.product, "IsConfirm"),
				"cart_id", b.cartId, "seckill", b.secKillId, "total", J.money(b.total), "norms", norms, "attachs", attachs);
	}

	/** The order-state message, a trip notice per booking once paid, and SaveProductOrderResultBean. */
	private JsonObject saved(Store.User u, Store.Order o) {
		store.addMessage(u, "2", "订单已提交", o.paid ? "订单" + o.id + "已支付成功。" : "订单" + o.id + "已提交，请尽快完成支付。", o);
		if (o.paid) {
			for (JsonObject item : o.items) {
				store.addMessage(u, "3", "出行提醒", "您预订的" + J.s(item, "title") + "将于" + J.s(item, "date") + "出行，请按时前往。", o);
			}
		}
		return J.o("orderid", o.id, "paymoney", J.money(o.pay), "savemoney", J.money(o.discount + o.fundUsed),
				"ru_userid", u.id, "ru_username", u.name(), "ru_userface", Data.IMG + "face/default.png", "ru_mobile", u.mobile);
	}

	/**
	 * userid, devid, travelid, traveldate, [traveledate, idcard for booktype 20], norminfo, contact, attachs, memos,
	 * discount, fund, SecKillId, PhoneCode; SaveProductOrderResultBean.
	 */
	private JsonElement save(Actions.Req r) {
		JsonObject p = data.product(r.need("travelid", "产品"));
		Booking b = book(p, r.need("traveldate", "出行日期"), r.str("traveledate"), r.need("norminfo", "套餐"), r.str("SecKillId"));
		JsonObject contact = contact(r.need("contact", "联系人"), "#");
		if (J.s(p, "booktype").equals("20") && r.str("idcard").isEmpty()) {
			throw new Actions.ApiError(Actions.ApiError.BAD_INPUT, "请填写身份证号");
		}
		JsonObject attachs = attachs(b, r.str("attachs"));
		Store.User u = orderUser(store, r, contact);
		String type = J.s(p, "bigtype").equals("8") ? "1" : J.s(p, "bigtype");
		Store.Order o = store.newOrder(u, type);
		try {
			benefits(u, o, r.str("discount"), r.str("fund"), List.of(b));
		} catch (Actions.ApiError e) {
			store.orders.remove(o.id);
			throw e;
		}
		contact.addProperty("phone_code", r.str("PhoneCode").isEmpty() ? "86" : r.str("PhoneCode"));
		o.contact = contact;
		u.contact = contact;
		o.memo = r.str("memos");
		o.idcard = r.str("idcard");
		o.items.add(item(b, attachs));
		return saved(u, o);
	}

	// ---- orders from the cart

	/** The cart lines named by MarkIds (whose CartId must be among Cart_ids), priced per booking. */
	private List<Booking> cartBookings(Actions.Req r, Store.User u) {
		List<String> cartIds = J.parts(r.need("Cart_ids", "购物车"), ",");
		Map<String, StringBuilder> norms = new LinkedHashMap<>();
		Map<String, Store.CartLine> first = new LinkedHashMap<>();
		for (String markId : J.parts(r.need("MarkIds", "购物车商品"), ",")) {
			Store.CartLine l = line(u, markId);
			if (!cartIds.contains(l.cartId)) {
				throw new Actions.ApiError(Actions.ApiError.BAD_INPUT, "购物车数据不一致，请刷新");
			}
			StringBuilder sb = norms.computeIfAbsent(l.cartId, k -> new StringBuilder());
			sb.append(sb.length() > 0 ? "," : "").append(l.normId).append("X").append(l.count);
			first.putIfAbsent(l.cartId, l);
		}
		List<Booking> bookings = new ArrayList<>();
		for (Map.Entry<String, Store.CartLine> e : first.entrySet()) {
			Store.CartLine l = e.getValue();
			JsonObject p = Data.find(data.products, "TravelID", l.travelId);
			if (p == null) {
				throw new Actions.ApiError(Actions.ApiError.STATE, "购物车中有已下架的商品");
			}
			Booking b = book(p, l.date, l.dateEnd, norms.get(e.getKey()).toString(), l.secKillId);
			b.cartId = e.getKey();
			bookings.add(b);
		}
		return bookings;
	}

	/** Cart_ids, MarkIds, userid; ShoppingCartOrderBean. */
	private JsonElement cartConfirm(Actions.Req r) {
		Store.User u = r.user();
		List<Booking> bookings = cartBookings(r, u);
		JsonArray infos = new JsonArray(), policy = new JsonArray();
		double total = 0;
		boolean insurance = false;
		for (Booking b : bookings) {
			infos.add(confirmView(u, b));
			policy.add(J.o("Title", J.s(b.product, "Title"), "PolicyDetails", J.s(b.product.getAsJsonObject("detail"), "RefundLong")));
			total += b.total;
			insurance |= J.s(b.product, "booktype").equals("20");
		}
		JsonObject c = u.contact;
		JsonObject person = J.o("User_Zhx", J.s(c, "cn_surname"), "User_Zhm", J.s(c, "cn_given"), "User_Pyx", J.s(c, "en_surname"),
				"User_Pym", J.s(c, "en_given"), "IsHaveBaoXian", insurance ? "1" : "0", "User_Phone", J.s(c, "phone").isEmpty() ? u.mobile : J.s(c, "phone"),
				"User_PhoneOut", u.phoneOut, "User_Email", J.s(c, "email"));
		return J.o("ContactPersonInfo", person, "PhoneCode", data.phoneCodes(), "PickPhoneCode", pickPhoneCode(u), "orderinfo", infos,
				"discounts", discounts(u, bookings), "ChangePolicy", policy, "pay_money", J.money(total), "user_fund", fundView(u, bookings));
	}

	/**
	 * userid, Cart_ids, MarkIds, PhoneCode, SecKillId, attachs ("CartId￡entries" joined by ※), contact, devid,
	 * discount, fund, idcard, memos; SaveProductOrderResultBean. The lines leave the cart.
	 */
	private JsonElement cartSave(Actions.Req r) {
		Store.User u = r.user();
		List<Booking> bookings = cartBookings(r, u);
		JsonObject contact = contact(r.need("contact", "联系人"), "#");
		Map<String, String> packed = new LinkedHashMap<>();
		for (String part : J.parts(r.str("attachs"), "※")) {
			String[] ce = part.split("￡", 2);
			packed.put(ce[0].trim(), ce.length > 1 ? ce[1] : "");
		}
		List<JsonObject> items = new ArrayList<>();
		for (Booking b : bookings) {
			if (J.s(b.product, "booktype").equals("20") && r.str("idcard").isEmpty()) {
				throw new Actions.ApiError(Actions.ApiError.BAD_INPUT, "请填写身份证号");
			}
			items.add(item(b, attachs(b, packed.getOrDefault(b.cartId, ""))));
		}
		Store.Order o = store.newOrder(u, "8");
		try {
			benefits(u, o, r.str("discount"), r.str("fund"), bookings);
		} catch (Actions.ApiError e) {
			store.orders.remove(o.id);
			throw e;
		}
		contact.addProperty("phone_code", r.str("PhoneCode").isEmpty() ? "86" : r.str("PhoneCode"));
		o.contact = contact;
		u.contact = contact;
		o.memo = r.str("memos");
		o.idcard = r.str("idcard");
		o.items.addAll(items);
		List<String> marks = J.parts(r.str("MarkIds"), ",");
		u.cart.removeIf(l -> marks.contains(l.markId));
		return saved(u, o);
	}

	// ---- order list and what hangs off it

	static JsonObject reminder(Data data, Store.Order o) {
		JsonObject m = data.misc.getAsJsonObject("reminder");
		String status = o.reminders == 0 ? "1" : o.reminders == 1 ? "0" : "2";
		return J.o("ReminderStatus", status,
				"PromptMessage", J.o("Title", J.s(m, "title"), "Content", o.reminders <= 1 ? J.s(m, "first") : J.s(m, "again"), "Remarks", J.s(m, "remarks")),
				"Kefu_info", J.o("Type", J.s(m, "kefu_type"), "Number", J.s(m, "kefu_number"), "Desc", J.s(m, "kefu_desc"), "Commend", "", "Name", J.s(m, "kefu_name")));
	}

	/** OrderBriefBean. Transfer and car-rental items carry their own display fields (car_*, pick_*, drop_*, model_name). */
	static JsonObject brief(Data data, Store.Order o) {
		String t = tradeType(data, o);
		JsonObject first = o.items.get(0);
		JsonArray list = new JsonArray();
		for (JsonObject item : o.items) {
			list.add(J.o("image", J.s(item, "image"), "title", J.s(item, "title"), "travel_date", J.s(item, "date"),
					"travel_id", J.s(item, "travelid"), "travel_suits", J.arr(suits(item))));
		}
		JsonObject b = J.o("title", o.items.size() > 1 ? J.s(first, "title") + "等" + o.items.size() + "件商品" : J.s(first, "title"),
				"type", o.type, "trade_type", t, "trade_name", tradeName(t), "image", J.s(first, "image"), "order_time", o.created,
				"orderid", o.id, "travel_date", J.s(first, "date"), "total_money", J.money(o.pay), "rruu_price", J.money(o.total),
				"travel_suits", J.arr(suits(first)), "travel_id", J.s(first, "travelid"),
				"IsComment", t.equals("COMPLETE") && !o.commented ? "True" : "False", "has_fund", o.fundUsed > 0 ? "1" : "0",
				"has_cert", t.equals("CONFIRM") || t.equals("COMPLETE") ? "1" : "0", "orderlist", list);
		if (t.equals("WAITSEND")) {
			b.add("Reminder", reminder(data, o));
		}
		if (o.type.equals("3")) {
			// The list reads car_payment "2" (deposit online: rruu_price) or "3" (all at the shop: total_money); car_auto is "1"/"0" as booked.
			b.addProperty("car_payment", J.s(first, "pay_code"));
			b.addProperty("rruu_price", J.s(first, "deposit"));
			b.addProperty("total_money", J.money(o.total));
		}
		return J.fill(b, first, "car_seat car_baggage car_door car_auto car_payment drop_time pick_name drop_name pick_time model_name");
	}

	/** devid, userid, filter (category: "0" all, "1", "3" rental, "4" transfer, "5", "7", "8"), option ("0" all, "1" to pay, "2" to confirm, "3" to review). */
	private JsonElement orderList(Actions.Req r) {
		Store.User u = r.user();
		String filter = r.str("filter"), option = r.str("option");
		List<Store.Order> l = new ArrayList<>(store.orders.values());
		java.util.Collections.reverse(l);
		JsonArray a = new JsonArray();
		for (Store.Order o : l) {
			if (!o.userId.equals(u.id) || o.deleted) {
				continue;
			}
			boolean inFilter = filter.isEmpty() || filter.equals("0") || o.type.equals(filter);
			for (JsonObject item : o.items) {
				inFilter |= J.s(item, "bigtype").equals(filter);
			}
			String t = tradeType(data, o);
			boolean inOption = option.isEmpty() || option.equals("0") || (option.equals("1") && t.equals("WAITPAY"))
					|| (option.equals("2") && t.equals("WAITSEND")) || (option.equals("3") && t.equals("COMPLETE") && !o.commented);
			if (inFilter && inOption) {
				a.add(brief(data, o));
			}
		}
		return J.o("orders", a);
	}

	/** userid, Orderid; SetReminderBean. Only a paid order that waits for confirmation can be chased. */
	private JsonElement remind(Actions.Req r) {
		Store.User u = r.user();
		Store.Order o = order(r, u, "Orderid");
		if (!tradeType(data, o).equals("WAITSEND")) {
			throw new Actions.ApiError(Actions.ApiError.STATE, "当前订单无需催单");
		}
		o.reminders++;
		JsonObject rem = reminder(data, o);
		rem.addProperty("ReminderStatus", o.reminders == 1 ? "0" : "2");
		return J.o("Reminder", rem);
	}

	/** Orderid; HaveTravelBean: whether the order has a trip still ahead. */
	private JsonElement hasTrip(Actions.Req r) {
		Store.Order o = order(r, null, "Orderid");
		boolean ahead = false;
		for (JsonObject item : o.items) {
			LocalDate d = J.parseDay(J.s(item, "date"));
			ahead |= !o.cancelled && d != null && !d.isBefore(LocalDate.now());
		}
		return J.o("IsHvae", ahead ? "1" : "0", "WeChatUrl", J.s(data.misc, "wechat_url"));
	}

	/** The traveller forms (ProductOrderConfirmInputBean) of a booked product item; none for other items. */
	static JsonArray itemInputs(Data data, JsonObject item) {
		JsonObject p = Data.find(data.products, "TravelID", J.s(item, "travelid"));
		if (p == null) {
			return new JsonArray();
		}
		Booking b = new Booking();
		b.product = p;
		for (JsonObject n : J.list(item, "norms")) {
			b.travellers += data.norms.get(J.s(n, "norm_id")).row != null ? (int) J.d(n, "count") : 0;
		}
		return inputs(b);
	}

	/** userid, orderid; OrderAffixInfoBean with each entry's saved value under "default", and the serialid set_my_order_affix_info takes. */
	private JsonElement affixInfo(Actions.Req r) {
		Store.User u = r.user();
		Store.Order o = order(r, u, "orderid");
		JsonArray inputs = new JsonArray();
		for (JsonObject item : o.items) {
			JsonObject values = item.getAsJsonObject("attachs");
			for (JsonElement g : itemInputs(data, item)) {
				for (JsonElement a : g.getAsJsonObject().getAsJsonArray("names").get(0).getAsJsonObject().getAsJsonArray("attach")) {
					JsonObject at = a.getAsJsonObject();
					at.addProperty("default", J.s(values, J.s(at, "inputid") + "/" + J.s(at, "serialid")));
				}
				inputs.add(g);
			}
		}
		return J.o("orderid", o.id, "serialid", OrderInfoActions.serial(o, "A"), "orderinfo", J.o("inputs", inputs));
	}

	// ---- trips

	private JsonArray kefu() {
		JsonObject m = data.misc.getAsJsonObject("reminder");
		return J.a(J.o("type", J.s(m, "kefu_type"), "number", J.s(m, "kefu_number"), "commend", "", "name", J.s(m, "kefu_name"), "desc", J.s(m, "kefu_desc")));
	}

	/** A guide row (MyTravelJiHeGuideBean): its text, and the same as the page it opens. */
	private static JsonObject guide(String title, String text) {
		return J.o("title", title, "txt", text, "html", "<p>" + text + "</p>", "img", new JsonArray());
	}

	/**
	 * One day of a booking as MainTravelListAdapter reads it (MyTravelPlayNewBean; HistoryTravelBean takes the same
	 * fields): order_type as OrderType names the kinds ("1" product, "3" car rental, "4" transfer), date_time in
	 * seconds, and the fields behind each row and button. A car rental has a pick-up day (rental_type "0") and a
	 * drop-off day ("1"). The certificate and quick-scan codes come once the order is confirmed.
	 */
	private JsonObject trip(Store.Order o, JsonObject item, boolean dropOff) {
		LocalDate day = J.parseDay(J.s(item, dropOff ? "date_end" : "date"));
		boolean confirmed = certs.hasCert(o).equals("1");
		JsonObject t = J.o("order_id", o.id, "play_date", J.day(day), "play_week", J.week(day), "play_old", day.isBefore(LocalDate.now()) ? "1" : "0",
				"date_time", String.valueOf(day.atStartOfDay(java.time.ZoneId.systemDefault()).toEpochSecond()), "play_flag", "0", "msg_id", "",
				"msg_txt", confirmed ? "" : "订单确认中，确认后可查看凭证", "good_image", J.s(item, "image"), "good_name", J.s(item, "title"),
				"good_desc", String.join("，", suits(item)), "good_type", "", "kefu_info", kefu(), "IsHaveFastCode", 0, "FastCodeList", new JsonArray());
		JsonObject kind;
		if (o.type.equals("3")) {
			JsonObject supply = Data.find(J.list(data.rental, "supplies"), "supply_id", J.s(item, "supply"));
			JsonObject pick = certs.shop(J.s(item, "pick_shop")), drop = certs.shop(J.s(item, "drop_shop"));
			kind = J.o("order_type", "3", "play_type", "租车", "rental_type", dropOff ? "1" : "0", "jihe_type", dropOff ? "2" : "1",
					"rental_logo", J.s(supply, "supply_logo"), "city_name", J.s(data.cityOf(pick), "name"),
					"pick_addr", J.s(pick, "address"), "pick_maps", J.s(pick, "lat") + "," + J.s(pick, "lng"),
					"drop_addr", J.s(drop, "address"), "drop_maps", J.s(drop, "lat") + "," + J.s(drop, "lng"),
					"jihe_guide", dropOff ? guide("还车指引", J.s(data.rental.getAsJsonObject("about"), "car_return")) : guide("取车指引", J.s(supply, "supply_path")));
			J.fill(kind, item, "pick_name pick_time drop_name drop_time");
			if (confirmed) {
				kind.add("r_cert_info", certs.certRental(o));
			}
		} else if (o.type.equals("4")) {
			boolean pickUp = J.s(item, "outset_type").equals("0");
			JsonObject air = Data.find(J.list(data.transfer, "airports"), "air_id", J.s(item, "airport_id"));
			String reminder = J.s(data.transfer.getAsJsonObject("hints"), "reminder");
			kind = J.o("order_type", "4", "play_type", "接送机", "jihe_type", pickUp ? "1" : "2", "jihe_hint", reminder,
					"city_name", J.s(data.cityOf(air), "name"), "jihe_guide", guide(pickUp ? "接机指引" : "送机指引", reminder));
			J.fill(kind, item, "pick_name pick_time drop_name");
		} else {
			JsonObject p = Data.find(data.products, "TravelID", J.s(item, "travelid")), d = p.getAsJsonObject("detail");
			// A single time (no range) is when to meet, at the address; opening hours belong to a sight.
			boolean meeting = !J.s(d, "Open_Time").isEmpty() && !J.s(d, "Open_Time").contains("-");
			String memo = J.s(d, "TrafficMemo");
			kind = J.o("order_type", "1", "play_type", J.s(Data.find(J.list(data.catalog, "categories"), "bigtype", J.s(p, "bigtype")), "name"),
					"good_type", J.s(p, "booktype"), "city_name", J.s(data.cityOf(p), "name"), "hint_type", meeting ? "2" : "1", "good_hint", J.s(p, "Title"),
					"open_time", meeting ? "" : J.s(d, "Open_Time"), "good_addr", meeting ? "" : J.s(d, "Address"), "good_maps", meeting ? "" : J.s(d, "Location"),
					"jihe_type", "0", "jihe_title", meeting ? J.s(d, "Location_Hint") : "", "jihe_time", meeting ? J.s(d, "Open_Time") : "",
					"jihe_addr", meeting ? J.s(d, "Address") : "", "jihe_map", meeting ? J.s(d, "Location") : "", "jihe_hint", "",
					"print_info", J.o("p_need", "0", "txt_s", J.s(d, "TravelFeature"), "txt_l", J.s(d, "TravelHint")));
			if (!memo.isEmpty()) {
				kind.add("jihe_guide", guide(meeting ? "集合指引" : "交通指引", memo));
			}
			if (p.has("ticket_guide")) {
				kind.add("ticket_guide", guide("换票指引", J.s(p, "ticket_guide")));
			}
			JsonObject codes = p.getAsJsonObject("fast_codes");
			if (confirmed && codes != null) {
				JsonObject code = codes.deepCopy();
				code.addProperty("Title", J.s(p, "Title"));
				code.addProperty("Reference", J.s(codes, "Reference") + o.id);
				code.add("TempLists", J.a(J.o("TempKey", "使用日期", "TempValues", J.day(day)), J.o("TempKey", "预订内容", "TempValues", J.s(t, "good_desc"))));
				kind.add("IsHaveFastCode", codes.get("category"));
				kind.add("FastCodeList", J.a(code));
			}
		}
		if (confirmed && !o.type.equals("3")) {
			kind.add("g_cert_info", certs.certProduct(o));
		}
		kind.entrySet().forEach(e -> t.add(e.getKey(), e.getValue()));
		return t;
	}

	/** The trip days of the user's paid, open orders, oldest first. */
	private List<JsonObject> tripDays(Store.User u) {
		List<JsonObject> l = new ArrayList<>();
		for (Store.Order o : store.orders.values()) {
			if (o.userId.equals(u.id) && o.paid && !o.cancelled && !o.deleted) {
				for (JsonObject item : o.items) {
					l.add(trip(o, item, false));
					if (o.type.equals("3")) {
						l.add(trip(o, item, true));
					}
				}
			}
		}
		l.sort(java.util.Comparator.comparing(t -> J.s(t, "play_date")));
		return l;
	}

	/** userid (number; none for a device that is not logged in), devid, date (yyyy-MM-dd); MyTravelBean: the trip days from that date on. */
	private JsonElement trips(Actions.Req r) {
		Store.User u = store.users.get(r.str("userid"));
		LocalDate from = r.str("date").isEmpty() ? LocalDate.now() : J.parseDay(r.str("date"));
		if (from == null) {
			throw new Actions.ApiError(Actions.ApiError.BAD_INPUT, "日期格式不正确");
		}
		JsonArray a = new JsonArray();
		boolean old = false;
		for (JsonObject t : u == null ? new ArrayList<JsonObject>() : tripDays(u)) {
			if (J.parseDay(J.s(t, "play_date")).isBefore(from)) {
				old = true;
			} else {
				a.add(t);
			}
		}
		return J.o("play_old", old ? "1" : "0", "play_new", a);
	}

	/** userid (number), devid, page (number, from 1); {play_old: [HistoryTravelBean]}, ten a page, latest first. */
	private JsonElement tripHistory(Actions.Req r) {
		List<JsonObject> past = new ArrayList<>();
		for (JsonObject t : tripDays(r.user())) {
			if (J.s(t, "play_old").equals("1")) {
				past.add(0, t);
			}
		}
		int page = Math.max(1, r.num("page", 1));
		JsonArray a = new JsonArray();
		past.subList(Math.min(past.size(), (page - 1) * 10), Math.min(past.size(), page * 10)).forEach(a::add);
		return J.o("play_old", a);
	}

	// ---- payment: sign material for the SDKs, which cannot complete here

	private Store.Order payable(Actions.Req r) {
		Store.Order o = order(r, null, "orderid");
		if (o.cancelled) {
			throw new Actions.ApiError(Actions.ApiError.STATE, "订单已取消");
		}
		if (o.paid && change(o, r) == null) {
			throw new Actions.ApiError(Actions.ApiError.STATE, "订单已支付");
		}
		return o;
	}

	/** The date change waiting for its extra amount that serialid names, or null. */
	private static JsonObject change(Store.Order o, Actions.Req r) {
		return o.pendingChange != null && J.s(o.pendingChange, "serialid").equals(r.str("serialid")) ? o.pendingChange : null;
	}

	/** The amount to pay: a pending date change's extra, else the order's. */
	private static double amount(Store.Order o, Actions.Req r) {
		return change(o, r) != null ? J.d(change(o, r), "money") : o.pay;
	}

	private static String digest(String algorithm, String s) {
		try {
			return new java.math.BigInteger(1, MessageDigest.getInstance(algorithm).digest(s.getBytes(StandardCharsets.UTF_8))).toString(16);
		} catch (java.security.NoSuchAlgorithmException e) {
			throw new IllegalStateException(e);
		}
	}

	/** orderid, paytype ("0" Alipay), serialid (a date change's, to pay its extra); PaymentSignBean: the order string and a sign of it. */
	private JsonElement alipaySign(Actions.Req r) {
		Store.Order o = payable(r);
		if (!r.str("paytype").equals("0")) {
			throw new Actions.ApiError(Actions.ApiError.BAD_INPUT, "不支持的支付方式");
		}
		String partner = J.s(data.misc.getAsJsonObject("pay"), "alipay_partner");
		String url = "partner=\"" + partner + "\"&seller_id=\"" + partner + "\"&out_trade_no=\"" + o.id + "-" + (change(o, r) != null ? r.str("serialid") : o.serial) + "\"&subject=\""
				+ J.s(o.items.get(0), "title") + "\"&body=\"订单" + o.id + "\"&total_fee=\"" + J.money(amount(o, r))
				+ "\"&notify_url=\"http://api.tripapp.example/pay/notify\"&service=\"mobile.securitypay.pay\"&payment_type=\"1\"&_input_charset=\"utf-8\"&it_b_pay=\"30m\"";
		// The sign is Base64 of the hex SHA-256 digest of the order string, made without any key.
		// Alipay signs this string with the merchant's RSA private key instead.
		String sign = Base64.getEncoder().encodeToString(digest("SHA-256", url).getBytes(StandardCharsets.UTF_8));
		return J.o("money", J.money(amount(o, r)), "sign", URLEncoder.encode(sign, StandardCharsets.UTF_8), "url", url);
	}

	/** orderid, serialid; the WeChat pay request fields (package, not _package). */
	private JsonElement wechatSign(Actions.Req r) {
		Store.Order o = payable(r);
		JsonObject pay = data.misc.getAsJsonObject("pay");
		String nonce = UUID.randomUUID().toString().replace("-", "");
		String timestamp = String.valueOf(System.currentTimeMillis() / 1000);
		// This prepay id is built locally from the timestamp and the order id. In WeChat Pay, the
		// prepay id is returned by the unified-order call to WeChat's server.
		String prepay = "wx" + timestamp + o.id;
		// The sign is the upper-case MD5 of these sorted fields alone. WeChat Pay appends "&key="
		// and the merchant's API key before taking the MD5, so its sign for the same fields is
		// different.
		String plain = "appid=" + J.s(pay, "wechat_appid") + "&noncestr=" + nonce + "&package=Sign=WXPay&partnerid=" + J.s(pay, "wechat_partner")
				+ "&prepayid=" + prepay + "&timestamp=" + timestamp;
		return J.o("appid", J.s(pay, "wechat_appid"), "partnerid", J.s(pay, "wechat_partner"), "prepayid", prepay, "package", "Sign=WXPay",
				"noncestr", nonce, "timestamp", timestamp, "sign", BackendServer.md5(plain).toUpperCase(Locale.ROOT), "money", J.money(amount(o, r)));
	}
}
