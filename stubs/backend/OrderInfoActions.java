// Stand-in for the app's backend (see BackendServer): an order's detail (product, cart, transfer, car
// rental), its status steps, deleting and cancelling it, changing its contact, traveller details, hotel and
// date, and its certificates (list, detail, the PDF file, mailing it).
package backend;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.nio.charset.StandardCharsets;
import java.time.LocalDate;
import java.time.LocalDateTime;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

final class OrderInfoActions {

	private final Data data;
	private final Store store;

	OrderInfoActions(Data data, Store store) {
		this.data = data;
		this.store = store;
	}

	void register(Map<String, Actions.Handler> m) {
		m.put("get_my_order_info", this::productInfo);
		m.put("v8_get_my_order_info", this::productInfo);
		m.put("get_my_order_rental", this::rentalInfo);
		m.put("get_my_order_shuttle", this::transferInfo);
		m.put("get_my_order_status", this::status);
		m.put("del_my_order", this::delete);
		m.put("get_my_cancel_goods", r -> cancelInfo(r, "goods"));
		m.put("get_my_cancel_shuttle", r -> cancelInfo(r, "shuttle"));
		m.put("get_my_cancel_rental", r -> cancelInfo(r, "rental"));
		m.put("set_my_cancel_goods", r -> cancel(r, "goods"));
		m.put("set_my_cancel_shuttle", r -> cancel(r, "shuttle"));
		m.put("set_my_cancel_rental", r -> cancel(r, "rental"));
		m.put("get_my_order_contact", r -> contactInfo(r, "goods"));
		m.put("get_my_shuttle_contact", r -> contactInfo(r, "shuttle"));
		m.put("set_my_order_contact", r -> setContact(r, "goods"));
		m.put("set_my_shuttle_contact", r -> setContact(r, "shuttle"));
		m.put("set_my_order_affix_info", this::setAttachs);
		m.put("get_my_order_affix_shuttle", this::hotelInfo);
		m.put("set_my_order_affix_shuttle", this::setHotel);
		m.put("get_my_order_mayday", this::dates);
		m.put("get_my_order_useday", r -> dateChange(r, false));
		m.put("set_my_order_useday", r -> dateChange(r, true));
		m.put("get_my_cert_list", this::certList);
		m.put("get_my_cert_product", this::certProduct);
		m.put("get_my_cert_rental", this::certRental);
		m.put("set_my_cert_email", this::certMail);
	}

	// ---- the order and its state

	/** The user's order; kind "goods" (product and cart orders), "shuttle" (transfer), "rental" or "" for any. */
	private Store.Order order(Actions.Req r, String kind) {
		Store.User u = r.user();
		Store.Order o = store.orders.get(r.need("orderid", "订单号"));
		if (o == null || o.deleted || !o.userId.equals(u.id) || !kind(o).startsWith(kind)) {
			throw new Actions.ApiError(Actions.ApiError.NOT_FOUND, "订单不存在");
		}
		return o;
	}

	private static String kind(Store.Order o) {
		return o.type.equals("3") ? "rental" : o.type.equals("4") ? "shuttle" : "goods";
	}

	/** The serial a change of the given kind must quote; it moves on with every change to the order. */
	static String serial(Store.Order o, String kind) {
		return o.id + kind + o.log.size();
	}

	private static void checkSerial(Actions.Req r, Store.Order o, String kind) {
		if (!r.need("serialid", "流水号").equals(serial(o, kind))) {
			throw new Actions.ApiError(Actions.ApiError.STATE, "订单信息已变更，请刷新后重试");
		}
	}

	private static void log(Store.Order o, String desc) {
		o.log.add(J.o("desc", desc, "time", J.now()));
	}

	private static LocalDate firstDay(Store.Order o) {
		LocalDate first = null;
		for (JsonObject item : o.items) {
			LocalDate d = J.parseDay(J.s(item, "date"));
			first = first == null || (d != null && d.isBefore(first)) ? d : first;
		}
		return first;
	}

	/** A paid order that stands can be reviewed once its first day has come. */
	static boolean reviewable(Data data, Store.Order o) {
		return o.paid && !o.cancelled && !firstDay(o).isAfter(LocalDate.now());
	}

	/** Contact, date and traveller changes and cancelling are open until the first day. */
	private static boolean open(Store.Order o) {
		return !o.cancelled && firstDay(o).isAfter(LocalDate.now());
	}

	private static void checkOpen(Store.Order o) {
		if (!open(o)) {
			throw new Actions.ApiError(Actions.ApiError.STATE, o.cancelled ? "订单已取消" : "订单已出行，无法修改");
		}
	}

	/**
	 * Order_Code / order_code: the list's trade type, but SUCCESS for confirmed (the details show it as paid) and for
	 * a travelled product or transfer order not yet reviewed (its detail offers the review only then; a rental's does on COMPLETE).
	 */
	private String code(Store.Order o) {
		String t = OrderActions.tradeType(data, o);
		return t.equals("CONFIRM") || (t.equals("COMPLETE") && !o.commented && !o.type.equals("3")) ? "SUCCESS" : t;
	}

	String hasCert(Store.Order o) {
		String t = OrderActions.tradeType(data, o);
		return t.equals("CONFIRM") || t.equals("COMPLETE") ? "1" : "0";
	}

	private String isComment(Store.Order o) {
		return reviewable(data, o) && !o.commented ? "0" : "1";
	}

	private static String cny(double v) {
		return String.format("%.2f", v);
	}

	private static String payMode(Store.Order o) {
		return !o.paid ? "未支付" : o.pay > 0 ? "在线支付" : o.fundUsed > 0 ? "旅游基金抵扣" : o.discount > 0 ? "优惠券抵扣" : "到店支付";
	}

	private JsonObject product(JsonObject item) {
		return Data.find(data.products, "TravelID", J.s(item, "travelid"));
	}

	/** OrderAttachBean per traveller (or per order): the first field in AttachMemo1, the others in AttachMemo2. */
	private JsonArray attachs(JsonObject item) {
		JsonArray a = new JsonArray();
		JsonObject values = item.getAsJsonObject("attachs");
		for (JsonElement g : OrderActions.itemInputs(data, item)) {
			List<String> names = new ArrayList<>(), memos = new ArrayList<>();
			String serial = "";
			for (JsonElement e : g.getAsJsonObject().getAsJsonArray("names").get(0).getAsJsonObject().getAsJsonArray("attach")) {
				JsonObject at = e.getAsJsonObject();
				serial = J.s(at, "serialid");
				names.add(J.s(at, "name"));
				memos.add(J.s(values, J.s(at, "inputid") + "/" + serial));
			}
			a.add(J.o("AttachType", J.s(g.getAsJsonObject(), "AttachMode"), "ID", serial, "AttachRemark", String.join("/", names),
					"AttachMemo1", memos.get(0), "AttachMemo2", String.join(" ", memos.subList(1, memos.size()))));
		}
		return a;
	}

	private JsonArray normsView(JsonObject item) {
		JsonArray a = new JsonArray();
		for (JsonObject n : J.list(item, "norms")) {
			a.add(J.o("NormTitle", J.s(n, "title"), "NormEnTitle", "", "NormNumber", J.s(n, "count")));
		}
		return a;
	}

	// ---- details

	/** userid, orderid; OrderInfoBean of a product or cart order (order_attachs: those of all its products). */
	private JsonElement productInfo(Actions.Req r) {
		Store.Order o = order(r, "goods");
		JsonObject c = o.contact, first = product(o.items.get(0));
		String t = OrderActions.tradeType(data, o);
		boolean insured = false;
		JsonArray products = new JsonArray(), attachs = new JsonArray();
		for (JsonObject item : o.items) {
			JsonObject p = product(item);
			insured |= J.s(p, "booktype").equals("20");
			attachs.addAll(attachs(item));
			products.add(J.o("TravelID", J.s(item, "travelid"), "TravelTitle", J.s(item, "title"), "TravelEnTitle", J.s(p, "Title_En"),
					"ViewImage", J.s(item, "image"), "TravelDate", J.s(item, "date"), "TravelEndDate", J.s(item, "date_end"),
					"Travel_Type", J.s(p, "booktype"), "CountryID", J.s(data.countryOf(p), "id"),
					"RefundLong", J.s(p.getAsJsonObject("detail"), "RefundLong"), "order_attachs", attachs(item), "norms", normsView(item)));
		}
		JsonObject info = J.o("Order_ID", o.id, "Order_State", OrderActions.tradeName(t), "Order_Code", code(o), "Order_Type", o.type,
				"Travel_Type", J.s(first, "booktype"), "User_Zhx", J.s(c, "cn_surname"), "User_Zhm", J.s(c, "cn_given"),
				"User_Pyx", J.s(c, "en_surname"), "User_Pym", J.s(c, "en_given"), "User_Name", J.s(c, "cn_surname") + J.s(c, "cn_given"),
				"User_Phone", J.s(c, "phone"), "User_PhoneOut", J.s(c, "phone_out"), "User_Email", J.s(c, "email"), "User_Idcard", o.idcard,
				"PayMode", payMode(o), "PayUnit", "CNY", "OrginMoney", cny(o.total), "DisCount", cny(o.discount + o.fundUsed),
				"RealMoney", cny(o.pay), "FeeMoney", "0.00", "Is_Comment", isComment(o),
				"EnableEdit", open(o) && o.paid ? "True" : "False", "EnableCancel", open(o) ? "True" : "False",
				"RefundLong", J.s(first.getAsJsonObject("detail"), "RefundLong"), "IsHaveBaoXian", insured ? "1" : "0");
		JsonObject b = J.o("order_info", info, "order_attachs", attachs,
				"products", products, "WeChatUrl", "", "has_fund", o.fundUsed > 0 ? "1" : "0", "has_cert", hasCert(o));
		if (t.equals("WAITSEND")) {
			b.add("Reminder", OrderActions.reminder(data, o));
		}
		return b;
	}

	JsonObject shop(String id) {
		return Data.find(J.list(data.rental, "shops"), "shop_id", id);
	}

	/** userid, orderid; OrderInfoCarRentalBean. pay_ment_code "1" deposit paid online, "2" all paid at the shop. */
	private JsonElement rentalInfo(Actions.Req r) {
		Store.Order o = order(r, "rental");
		JsonObject item = o.items.get(0), c = o.contact, about = data.rental.getAsJsonObject("about");
		JsonObject supply = Data.find(J.list(data.rental, "supplies"), "supply_id", J.s(item, "supply"));
		JsonObject pkg = Data.find(J.list(data.rental, "packages"), "rate_code", J.s(item, "rate_code"));
		JsonObject pick = shop(J.s(item, "pick_shop")), drop = shop(J.s(item, "drop_shop"));
		boolean online = J.s(item, "pay_code").equals("2");
		double rate = J.d(item, "rate"), deposit = online ? J.d(item, "deposit") : 0;
		JsonArray equips = new JsonArray();
		List<JsonObject> norms = J.list(item, "norms");
		for (JsonObject n : norms.subList(1, norms.size())) {
			equips.add(J.o("equip_name", J.s(n, "title"), "equip_number", J.s(n, "count"), "equip_money", J.s(n, "price"), "equip_unit", "CNY"));
		}
		LocalDateTime pickTime = J.parseTime(J.s(item, "pick_time"));
		String t = code(o);
		return J.o("order_id", o.id, "order_type", o.type, "order_code", t, "order_state", OrderActions.tradeName(OrderActions.tradeType(data, o)),
				"is_comment", isComment(o), "has_cert", hasCert(o), "has_fund", "0", "WeChatUrl", "", "CountryID", J.s(data.countryOf(pick), "id"),
				"enable_cancel", !o.cancelled && pickTime.isAfter(LocalDateTime.now()) ? "True" : "False", "enable_edit", "False",
				"image", J.s(item, "image"), "supply_logo", J.s(supply, "supply_logo"), "supply_name", J.s(supply, "supply_name_cn"),
				"title", J.s(item, "title"), "model_name", J.s(item, "model_name"), "car_seat", J.s(item, "car_seat"), "car_auto", J.s(item, "car_auto").equals("0") ? "手动挡" : "自动挡",
				"car_door", J.s(item, "car_door"), "car_baggage", J.s(item, "car_baggage"),
				"car_pick", J.s(about, "car_pick"), "car_return", J.s(about, "car_return"), "car_drive", J.s(about, "car_drive"), "car_notice", J.s(about, "car_notice"),
				"pick_name", J.s(item, "pick_name"), "pick_code", J.s(pick, "shop_code"), "pick_time", J.s(item, "pick_time"), "shop_id", J.s(pick, "shop_id"),
				"drop_name", J.s(item, "drop_name"), "drop_code", J.s(drop, "shop_code"), "drop_time", J.s(item, "drop_time"),
				"user_name", J.s(c, "cn_surname") + J.s(c, "cn_given"), "user_pyx", J.s(c, "en_surname"), "user_pym", J.s(c, "en_given"),
				"user_phone", J.s(c, "phone"), "user_email", J.s(c, "email"), "user_age", J.s(item, "age"), "user_drive", J.a(J.s(about, "car_drive")),
				"equip_list", equips, "flight_no", J.s(item, "flight_no"), "pay_ment", J.s(item, "car_payment"), "pay_ment_code", online ? "1" : "2",
				"pay_state", o.paid ? "1" : "0", "pay_money", J.money(Math.round(o.total * rate)), "pay_unit", J.s(item, "pay_unit"),
				"pay_money_cny", cny(o.total), "rruu_price", cny(deposit), "rruu_local_price", J.money(Math.round(deposit * rate)), "dis_count", cny(o.discount + o.fundUsed),
				"pay_include", J.a("车辆租金", J.s(pkg, "package_name")), "pay_memo", online ? "定金在线支付，余款到店支付" : "全部费用到店支付",
				"cancel_long", J.s(supply, "supply_cancel_l"), "cancel_short", J.s(supply, "supply_cancel_s"),
				"modify_long", J.s(supply, "supply_modify_l"), "modify_short", J.s(supply, "supply_modify_s"));
	}

	private JsonObject airport(JsonObject item) {
		return Data.find(J.list(data.transfer, "airports"), "air_id", J.s(item, "airport_id"));
	}

	/** userid, orderid; OrderInfoTransferBean. */
	private JsonElement transferInfo(Actions.Req r) {
		Store.Order o = order(r, "shuttle");
		JsonObject item = o.items.get(0), c = o.contact, air = airport(item), hints = data.transfer.getAsJsonObject("hints");
		String city = J.s(data.cityOf(air), "name");
		JsonObject airport = J.o("city", city, "code", J.s(air, "air_code"), "name", J.s(air, "air_name_cn"));
		JsonObject hotel = J.o("city", city, "code", "", "name", J.s(item, "hotel_name"));
		boolean pickUp = J.s(item, "outset_type").equals("0");
		JsonArray suits = new JsonArray(), seats = new JsonArray();
		boolean card = false;
		for (JsonObject n : J.list(item, "norms")) {
			String id = J.s(n, "norm_id");
			JsonObject line = J.o("name", J.s(n, "title"), "number", J.s(n, "count"));
			if (id.equals("e1")) {
				seats.add(line);
			} else if (id.equals("e2")) {
				card = true;
			} else {
				suits.add(line);
			}
		}
		String t = OrderActions.tradeType(data, o);
		return J.o("order_id", o.id, "order_type", o.type, "order_code", code(o), "order_state", OrderActions.tradeName(t), "is_comment", isComment(o),
				"has_cert", hasCert(o), "has_fund", "0", "WeChatUrl", "", "CountryID", J.s(data.countryOf(air), "id"),
				"enable_edit", open(o) ? "True" : "False", "enable_cancel", open(o) ? "True" : "False", "image", "",
				"title", J.s(item, "title"), "type", J.s(item, "outset_type"), "language", J.s(hints, "language"), "memo", J.s(item, "place_name"),
				"suit_list", suits, "from", pickUp ? airport : hotel, "end", pickUp ? hotel : airport, "date_time", J.s(item, "date_time"),
				"flight_no", J.s(item, "flight_no"), "flight_hint", J.s(hints, "flight_hint"), "hotel_name", J.s(item, "hotel_name"),
				"hotel_addr", J.s(item, "hotel_addr"), "child_seat", seats, "hold_card", card ? "1" : "0",
				"user_name", J.s(c, "cn_surname") + J.s(c, "cn_given"), "user_pyx", J.s(c, "en_surname"), "user_pym", J.s(c, "en_given"),
				"user_phone", J.s(c, "phone"), "user_email", J.s(c, "email"), "pay_ment", payMode(o), "orgin_money", cny(o.total),
				"dis_count", cny(o.discount + o.fundUsed), "real_money", cny(o.pay), "pay_unit", "CNY", "refund_long", J.s(hints, "policy"));
	}

	/** userid, typeid (the order's type), orderid; array of OrderStatusBean, oldest first, the next step unchecked. */
	private JsonElement status(Actions.Req r) {
		Store.Order o = order(r, "");
		if (!r.str("typeid").isEmpty() && !r.str("typeid").equals(o.type)) {
			throw new Actions.ApiError(Actions.ApiError.NOT_FOUND, "订单不存在");
		}
		String t = OrderActions.tradeType(data, o);
		JsonArray a = J.a(step("订单已提交", o.created, true));
		if (o.paid) {
			a.add(step("订单已支付", o.created, true));
			if (t.equals("CONFIRM") || t.equals("COMPLETE") || (o.cancelled && hasConfirm(o))) {
				a.add(step("订单已确认", o.created, true));
			}
		}
		for (JsonObject e : o.log) {
			a.add(step(J.s(e, "desc"), J.s(e, "time"), true));
		}
		switch (t) {
			case "WAITPAY":
				a.add(step("等待支付", "", false));
				break;
			case "WAITSEND":
				a.add(step("等待确认", "", false));
				break;
			case "CONFIRM":
				a.add(step("等待出行", "", false));
				break;
			case "COMPLETE":
				a.add(step("已出行", J.day(firstDay(o)), true));
				break;
			default:
		}
		return a;
	}

	private static boolean hasConfirm(Store.Order o) {
		boolean all = true;
		for (JsonObject item : o.items) {
			all &= J.s(item, "confirm").equals("1");
		}
		return all;
	}

	private static JsonObject step(String desc, String time, boolean done) {
		return J.o("desc", desc, "time", time, "check", done ? "true" : "false");
	}

	/** Gives back a standing order's travel fund and coupon. */
	private void release(Store.User u, Store.Order o) {
		if (o.fundUsed > 0) {
			store.addFund(u, o.id, "订单取消退回", "1", o.fundUsed);
		}
		u.usedCoupons.remove(o.coupon);
	}

	/** userid, orderid; {result}. Orders waiting for payment, cancelled or travelled can be deleted. */
	private JsonElement delete(Actions.Req r) {
		Store.Order o = order(r, "");
		String t = OrderActions.tradeType(data, o);
		if (!t.equals("WAITPAY") && !t.equals("CANCEL") && !t.equals("COMPLETE")) {
			throw new Actions.ApiError(Actions.ApiError.STATE, "订单进行中，不能删除");
		}
		if (t.equals("WAITPAY")) {
			release(store.users.get(o.userId), o);
			o.cancelled = true;
		}
		o.deleted = true;
		return J.o("result", "success");
	}

	// ---- cancelling

	/** Hours before the start within which cancelling costs the fee, from "...N天免费取消" / "...N小时免费取消" texts. */
	private static long freeHours(String text) {
		Matcher m = Pattern.compile("(\\d+)(天|小时)").matcher(text);
		return !m.find() ? 0 : Long.parseLong(m.group(1)) * (m.group(2).equals("天") ? 24 : 1);
	}

	/** The rule, the start and the fee of cancelling now: the amount paid inside the free window, else nothing. */
	private Object[] cancelTerms(Store.Order o) {
		JsonObject item = o.items.get(0);
		String policy;
		LocalDateTime start;
		long hours;
		if (o.type.equals("3")) {
			JsonObject supply = Data.find(J.list(data.rental, "supplies"), "supply_id", J.s(item, "supply"));
			policy = J.s(supply, "supply_cancel_l");
			hours = freeHours(J.s(supply, "supply_cancel_s"));
			start = J.parseTime(J.s(item, "pick_time"));
		} else if (o.type.equals("4")) {
			policy = J.s(data.transfer.getAsJsonObject("hints"), "policy");
			hours = freeHours(J.s(data.transfer.getAsJsonObject("hints"), "refund_hint"));
			start = J.parseTime(J.s(item, "date_time"));
		} else {
			StringBuilder sb = new StringBuilder();
			hours = 0;
			for (JsonObject i : o.items) {
				JsonObject d = product(i).getAsJsonObject("detail");
				sb.append(o.items.size() > 1 ? J.s(i, "title") + "：" : "").append(J.s(d, "RefundLong")).append(o.items.size() > 1 ? "\n" : "");
				// "使用日前N天（含）": free through the whole Nth day before, so until N-1 days before the day starts.
				hours = Math.max(hours, freeHours(J.s(d, "RefundShort")) - 24);
			}
			policy = sb.toString().trim();
			start = firstDay(o).atStartOfDay();
		}
		boolean free = !LocalDateTime.now().plusHours(hours).isAfter(start);
		double paid = o.paid ? (o.type.equals("3") ? J.d(item, "deposit") * (J.s(item, "pay_code").equals("2") ? 1 : 0) : o.pay) : 0;
		return new Object[]{policy, start, free ? 0.0 : paid};
	}

	/** userid, orderid; GoodsGetCancelBean: the rule, the start (rental: the time now) and the fee; status CANCELLED once cancelled. */
	private JsonElement cancelInfo(Actions.Req r, String kind) {
		Store.Order o = order(r, kind);
		if (!o.cancelled && !open(o)) {
			throw new Actions.ApiError(Actions.ApiError.STATE, "订单已出行，无法取消");
		}
		Object[] terms = cancelTerms(o);
		double fee = (Double) terms[2], rate = o.type.equals("3") ? J.d(o.items.get(0), "rate") : 1;
		return J.o("orderid", o.id, "serialid", serial(o, "C"), "status", o.cancelled ? "CANCELLED" : "NORMAL", "policy", terms[0],
				"traveldate", J.s(o.items.get(0), "date"), "foreign_time", LocalDateTime.now().format(java.time.format.DateTimeFormatter.ofPattern("yyyy-MM-dd HH:mm")),
				"pay_money", o.type.equals("3") ? J.money(Math.round(fee * rate)) : cny(fee), "pay_unit", o.type.equals("3") ? J.s(o.items.get(0), "pay_unit") : "CNY",
				"pay_moneycny", cny(fee));
	}

	/** userid, orderid, serialid (from get_my_cancel_*); GoodsSaveCancelBean. The order is cancelled at once; fund and coupon go back, the rest of what was paid is refunded. */
	private JsonElement cancel(Actions.Req r, String kind) {
		Store.Order o = order(r, kind);
		checkSerial(r, o, "C");
		checkOpen(o);
		double fee = (Double) cancelTerms(o)[2];
		double refund = o.paid ? Math.max(0, (o.type.equals("3") ? J.d(o.items.get(0), "deposit") * (J.s(o.items.get(0), "pay_code").equals("2") ? 1 : 0) : o.pay) - fee) : 0;
		Store.User u = store.users.get(o.userId);
		release(u, o);
		o.cancelled = true;
		o.pendingChange = null;
		log(o, "订单已取消");
		store.addMessage(u, "2", "订单已取消", "订单" + o.id + "已取消" + (refund > 0 ? "，退款¥" + cny(refund) + "将原路退回。" : "。"), o);
		return J.o("result", "success", "orderid", o.id, "serialid", r.str("serialid"));
	}

	// ---- changes

	/** userid, orderid; OrderContactBean with the serialid the change must quote. */
	private JsonElement contactInfo(Actions.Req r, String kind) {
		Store.Order o = order(r, kind);
		JsonObject c = o.contact;
		return J.o("OrderID", o.id, "SerialID", serial(o, "L"), "User_Zhx", J.s(c, "cn_surname"), "User_Zhm", J.s(c, "cn_given"),
				"User_Pyx", J.s(c, "en_surname"), "User_Pym", J.s(c, "en_given"), "User_Name", J.s(c, "cn_surname") + J.s(c, "cn_given"),
				"User_Phone", J.s(c, "phone"), "User_PhoneOut", J.s(c, "phone_out"), "User_Email", J.s(c, "email"),
				"PickPhoneCode", data.phoneCode(J.s(c, "phone_code")), "PhoneCode", data.phoneCodes());
	}

	private static JsonObject saved(Store.Order o, String kind, double money) {
		return J.o("orderid", o.id, "serialid", serial(o, kind), "result", "success", "pay_money", cny(money), "pay_unit", "CNY", "pay_moneycny", cny(money));
	}

	/** userid, orderid, serialid, contact (enSurname#enGiven#cnSurname#cnGiven#phone#email), PhoneCode; OrderSaveContactBean. */
	private JsonElement setContact(Actions.Req r, String kind) {
		Store.Order o = order(r, kind);
		checkSerial(r, o, "L");
		checkOpen(o);
		JsonObject c = OrderActions.contact(r.need("contact", "联系人"), "#");
		String code = r.need("PhoneCode", "区号");
		if (!J.s(data.phoneCode(code), "PhoneCode").equals(code)) {
			throw new Actions.ApiError(Actions.ApiError.BAD_INPUT, "区号不正确");
		}
		c.addProperty("phone_out", J.s(o.contact, "phone_out"));
		c.addProperty("phone_code", code);
		o.contact = c;
		log(o, "联系人已修改为" + J.s(c, "cn_surname") + J.s(c, "cn_given"));
		store.addMessage(store.users.get(o.userId), "2", "联系人已修改", "订单" + o.id + "的联系人已修改。", o);
		return saved(o, "L", 0);
	}

	/**
	 * userid, orderid, serialid (from get_my_order_affix_info), attachs ("inputid μ serialid μ value ρ diffid"
	 * joined by ν); OrderSaveContactBean. Each entry sets that field of the product items that ask for it;
	 * a required field cannot be emptied.
	 */
	private JsonElement setAttachs(Actions.Req r) {
		Store.Order o = order(r, "goods");
		checkSerial(r, o, "A");
		checkOpen(o);
		List<String[]> entries = new ArrayList<>();
		for (String entry : J.parts(r.need("attachs", "附加信息"), "ν")) {
			String[] f = entry.split("ρ")[0].split("μ", 3);
			if (f.length != 3) {
				throw new Actions.ApiError(Actions.ApiError.BAD_INPUT, "附加信息格式不正确");
			}
			entries.add(new String[]{f[0].trim() + "/" + f[1].trim(), f[2].equals("null") ? "" : f[2].trim()});
		}
		boolean any = false;
		for (JsonObject item : o.items) {
			for (JsonElement g : OrderActions.itemInputs(data, item)) {
				for (JsonElement e : g.getAsJsonObject().getAsJsonArray("names").get(0).getAsJsonObject().getAsJsonArray("attach")) {
					JsonObject at = e.getAsJsonObject();
					for (String[] kv : entries) {
						if (kv[0].equals(J.s(at, "inputid") + "/" + J.s(at, "serialid"))) {
							if (kv[1].isEmpty() && J.s(at, "required").equals("1")) {
								throw new Actions.ApiError(Actions.ApiError.BAD_INPUT, "请填写" + J.s(at, "name"));
							}
							item.getAsJsonObject("attachs").addProperty(kv[0], kv[1]);
							any = true;
						}
					}
				}
			}
		}
		if (!any) {
			throw new Actions.ApiError(Actions.ApiError.BAD_INPUT, "没有可修改的附加信息");
		}
		log(o, "附加信息已修改");
		return saved(o, "A", 0);
	}

	/** userid, orderid; OrderAffixShuttleBean: the hotel of a transfer. */
	private JsonElement hotelInfo(Actions.Req r) {
		Store.Order o = order(r, "shuttle");
		JsonObject item = o.items.get(0);
		return J.o("OrderID", o.id, "SerialID", serial(o, "H"), "hotel_name", J.s(item, "hotel_name"), "hotel_addr", J.s(item, "hotel_addr"));
	}

	/** userid, orderid, serialid, hotel_name, hotel_addr; OrderSaveContactBean. */
	private JsonElement setHotel(Actions.Req r) {
		Store.Order o = order(r, "shuttle");
		checkSerial(r, o, "H");
		checkOpen(o);
		String name = r.need("hotel_name", "酒店名称"), address = r.need("hotel_addr", "酒店地址");
		JsonObject item = o.items.get(0);
		item.addProperty(J.s(item, "outset_type").equals("0") ? "drop_name" : "pick_name", name);
		item.addProperty("hotel_name", name);
		item.addProperty("hotel_addr", address);
		log(o, "酒店已修改为" + name);
		return saved(o, "H", 0);
	}

	/** The product order's first product (the one whose date can change). */
	private JsonObject dated(Store.Order o) {
		JsonObject p = product(o.items.get(0));
		if (p == null) {
			throw new Actions.ApiError(Actions.ApiError.STATE, "该订单不能修改日期");
		}
		return p;
	}

	/** userid, orderid, date (yyyy-MM-dd, or the 1st of the next month when loading more); OrderMayDayBean; 405 past the bookable months. */
	private JsonElement dates(Actions.Req r) {
		Store.Order o = order(r, "goods");
		checkOpen(o);
		LocalDate d = J.parseDay(r.need("date", "日期"));
		if (d == null) {
			throw new Actions.ApiError(Actions.ApiError.BAD_INPUT, "日期格式不正确");
		}
		return J.o("calendar", ProductActions.calendar(data, dated(o), d));
	}

	/** OrderUseDayNormBean of each norm at the given prices. */
	private JsonArray useDayNorms(JsonObject item, boolean now) {
		JsonArray a = new JsonArray();
		for (JsonObject n : J.list(item, "norms")) {
			Data.Norm norm = data.norms.get(J.s(n, "norm_id"));
			a.add(J.o("type_id", norm.row == null ? "0" : J.s(norm.row, "type_id"), "type_name", norm.row == null ? J.s(norm.norm, "norm_name") : J.s(norm.row, "type_name"),
					"suit_id", norm.suit == null ? norm.id() : J.s(norm.suit, "suit_id"), "suit_title", norm.suit == null ? J.s(norm.norm, "norm_name") : J.s(norm.suit, "suit_title"),
					"suit_number", J.s(n, "count"), "suit_price", now ? J.money(norm.price()) : J.s(n, "price")));
		}
		return a;
	}

	/**
	 * userid, orderid, traveldate (the new date), [serialid to save]; OrderUseDayBean (get) or
	 * OrderSaveContactBean (set). The first product moves to the date at today's prices; pay_moneycny is the
	 * difference ("-" a refund). A paid order that costs more waits for the extra to be paid with that serialid.
	 */
	private JsonElement dateChange(Actions.Req r, boolean save) {
		Store.Order o = order(r, "goods");
		if (save) {
			checkSerial(r, o, "D");
		}
		checkOpen(o);
		JsonObject p = dated(o), item = o.items.get(0);
		LocalDate d = J.parseDay(r.need("traveldate", "出行日期")), old = J.parseDay(J.s(item, "date"));
		if (d == null) {
			throw new Actions.ApiError(Actions.ApiError.BAD_INPUT, "日期格式不正确");
		}
		if (d.equals(old)) {
			throw new Actions.ApiError(Actions.ApiError.STATE, "新日期与原日期相同");
		}
		if (!data.open(p, d)) {
			throw new Actions.ApiError(Actions.ApiError.STATE, "所选日期不可预订");
		}
		double total = 0;
		for (JsonObject n : J.list(item, "norms")) {
			total += data.norms.get(J.s(n, "norm_id")).price() * J.d(n, "count");
		}
		double diff = total - J.d(item, "total");
		String serial = serial(o, "D");
		if (!save) {
			return J.o("orderid", o.id, "serialid", serial, "pay_money", cny(diff), "pay_unit", "CNY", "pay_moneycny", cny(diff),
					"new_order", J.o("traveldate", J.day(d), "norms", useDayNorms(item, true)),
					"old_order", J.o("traveldate", J.s(item, "date"), "norms", useDayNorms(item, false)));
		}
		if (o.paid && diff > 0) {
			o.pendingChange = J.o("serialid", serial, "date", J.day(d), "money", cny(diff));
			return J.o("orderid", o.id, "serialid", serial, "result", "success", "pay_money", cny(diff), "pay_unit", "CNY", "pay_moneycny", cny(diff));
		}
		if (!J.s(item, "date_end").isEmpty()) {
			item.addProperty("date_end", J.day(d.plusDays(J.parseDay(J.s(item, "date_end")).toEpochDay() - old.toEpochDay())));
		}
		item.addProperty("date", J.day(d));
		for (JsonObject n : J.list(item, "norms")) {
			n.addProperty("price", J.money(data.norms.get(J.s(n, "norm_id")).price()));
		}
		item.addProperty("total", J.money(total));
		item.addProperty("seckill", "");
		o.total += diff;
		if (!o.paid) {
			o.pay = Math.max(0, o.total - o.discount - o.fundUsed);
		}
		o.pendingChange = null;
		log(o, "出行日期已改为" + J.day(d));
		store.addMessage(store.users.get(o.userId), "3", "出行日期已修改", J.s(item, "title") + "的出行日期已改为" + J.day(d)
				+ (o.paid && diff < 0 ? "，差价¥" + cny(-diff) + "将原路退回。" : "。"), o);
		return J.o("orderid", o.id, "serialid", serial, "result", "success", "pay_money", cny(diff), "pay_unit", "CNY", "pay_moneycny", cny(diff));
	}

	// ---- certificates

	/** userid; {orders: [OrderBriefBean]}: the user's confirmed and completed orders, newest first. */
	private JsonElement certList(Actions.Req r) {
		Store.User u = r.user();
		List<Store.Order> l = new ArrayList<>(store.orders.values());
		java.util.Collections.reverse(l);
		JsonArray a = new JsonArray();
		for (Store.Order o : l) {
			if (o.userId.equals(u.id) && !o.deleted && hasCert(o).equals("1")) {
				a.add(OrderActions.brief(data, o));
			}
		}
		return J.o("orders", a);
	}

	private void checkCert(Store.Order o) {
		if (!hasCert(o).equals("1")) {
			throw new Actions.ApiError(Actions.ApiError.STATE, "订单确认后才能查看凭证");
		}
	}

	private String kefu(String type) {
		for (JsonObject k : J.list(data.misc, "kefu_top")) {
			if (J.s(k, "typename").equals(type)) {
				return J.s(k, "phone");
			}
		}
		return "";
	}

	/** The phone of the sight the product belongs to, else the customer service's. */
	private String supplierPhone(String travelId) {
		for (JsonObject poi : data.pois) {
			if (J.strs(poi, "products").contains(travelId) && !J.s(poi, "poi_phone").isEmpty()) {
				return J.s(poi, "poi_phone");
			}
		}
		return kefu("国内电话");
	}

	/** userid, orderid, typeid (the order's type); CertInfoProductBean of the (first) product or the transfer. */
	private JsonElement certProduct(Actions.Req r) {
		Store.Order o = order(r, "");
		if (o.type.equals("3") || (!r.str("typeid").isEmpty() && !r.str("typeid").equals(o.type))) {
			throw new Actions.ApiError(Actions.ApiError.NOT_FOUND, "订单不存在");
		}
		checkCert(o);
		return certProduct(o);
	}

	/** CertInfoProductBean of a confirmed order: its (first) product or its transfer. */
	JsonObject certProduct(Store.Order o) {
		JsonObject item = o.items.get(0), c = o.contact, p = product(item);
		JsonObject d = p == null ? new JsonObject() : p.getAsJsonObject("detail");
		String hint = p == null ? J.s(data.transfer.getAsJsonObject("hints"), "reminder") : J.s(d, "TravelHint");
		String feature = p == null ? J.s(item, "title") + "，司机将按时在" + J.s(item, "pick_name") + "等候。" : J.s(d, "TravelFeature");
		JsonObject info = J.o("OrderID", o.id, "TravelID", J.s(item, "travelid"), "Title", J.s(item, "title"), "TitleEn", J.s(p, "Title_En"),
				"ViewImage", p == null ? "" : J.s(item, "image"), "TravelDate", J.s(item, "date"),
				"Address", J.s(d, "Address"), "Location", J.s(d, "Location"), "Location_Hint", J.s(d, "Location_Hint"),
				"Jh_Address", J.s(d, "Address"), "Jh_Location", J.s(d, "Location"), "Jh_Location_Hint", J.s(d, "Location_Hint"),
				"ContactName", J.s(c, "cn_surname") + J.s(c, "cn_given"), "ContactPhone", J.s(c, "phone"), "ContactPhoneOut", J.s(c, "phone_out"),
				"ContactEmail", J.s(c, "email"), "Supplier_Phone", p == null ? kefu("国外紧急电话") : supplierPhone(J.s(item, "travelid")),
				"Kefu_China", kefu("国内电话"), "Kefu_Foreign", kefu("国外紧急电话"));
		JsonArray norms = normsView(item), attachs = p == null ? new JsonArray() : attachs(item);
		List<String> suits = new ArrayList<>();
		for (JsonObject n : J.list(item, "norms")) {
			suits.add(J.s(n, "title") + " x" + J.s(n, "count"));
		}
		return J.o("rruu_code", "RU" + o.id, "order_rruu", o.id, "order_print", "False", "order_hint", hint.isEmpty() ? "" : "<p>" + hint + "</p>",
				"order_desc", J.a(J.o("type", "txt", "value", feature)),
				"order_confirm", J.a(J.o("confirm_type", "1", "text_weight", "0", "confirm_align", "left",
						"confirm_left", J.a("确认号", "出行日期", "预订内容"), "confirm_right", J.a("RU" + o.id, J.s(item, "date"), String.join("，", suits)))),
				"cert_third", J.o("rruucode", "RU" + o.id, "certfiles", J.a(J.o("file", certUrl(o), "size", String.valueOf(certPdf(data, store, o.id).length)))),
				"order_info", info, "order_norms", norms, "order_attachs", attachs);
	}

	private static String certUrl(Store.Order o) {
		return "http://api.tripapp.example/cert/" + o.id + ".pdf";
	}

	/** orderid, typeid ("3"); CertInfoCarRentalBean. */
	private JsonElement certRental(Actions.Req r) {
		Store.Order o = store.orders.get(r.need("orderid", "订单号"));
		if (o == null || o.deleted || !o.type.equals("3")) {
			throw new Actions.ApiError(Actions.ApiError.NOT_FOUND, "订单不存在");
		}
		checkCert(o);
		return certRental(o);
	}

	/** CertInfoCarRentalBean of a confirmed car rental. */
	JsonObject certRental(Store.Order o) {
		JsonObject item = o.items.get(0), c = o.contact, about = data.rental.getAsJsonObject("about");
		JsonObject supply = Data.find(J.list(data.rental, "supplies"), "supply_id", J.s(item, "supply"));
		JsonObject pick = shop(J.s(item, "pick_shop")), drop = shop(J.s(item, "drop_shop"));
		JsonObject pkg = Data.find(J.list(data.rental, "packages"), "rate_code", J.s(item, "rate_code"));
		boolean online = J.s(item, "pay_code").equals("2");
		double rate = J.d(item, "rate"), received = online && o.paid ? J.d(item, "deposit") : 0;
		JsonArray fees = J.a(J.s(pkg, "package_name"));
		for (JsonObject n : J.list(item, "norms")) {
			fees.add(J.s(n, "title") + " x" + J.s(n, "count"));
		}
		return J.o("rruu_code", "RU" + o.id, "confirm_no", "RC" + o.id, "drive_name", J.s(c, "en_surname") + " " + J.s(c, "en_given"),
				"supply_name", J.s(supply, "supply_name_cn"), "supply_logo", J.s(supply, "supply_logo"), "rate_code", J.s(item, "rate_code"),
				"car_code", J.s(item, "car_code"), "car_type", J.s(item, "model_name"), "car_group", J.s(item, "car_group"), "car_auto", J.s(item, "car_auto"),
				"car_door", J.s(item, "car_door"), "car_seat", J.s(item, "car_seat"), "car_air", J.s(item, "car_word").contains("空调") ? "1" : "0",
				"car_image", J.s(item, "image"), "pay_unit", J.s(item, "pay_unit"), "pay_total", J.money(Math.round(o.total * rate)),
				"pay_recive", J.money(Math.round(received * rate)), "pay_counter", J.money(Math.round((o.total - received) * rate)),
				"pay_ment", J.s(item, "pay_code"), "pay_name", J.s(item, "car_payment"),
				"pick_time", J.s(item, "pick_time"), "pick_location", J.s(pick, "shop_name_cn"), "pick_address", J.s(pick, "address"),
				"pick_phone", J.s(pick, "phone"), "pick_worktime", hours(pick),
				"drop_time", J.s(item, "drop_time"), "drop_location", J.s(drop, "shop_name_cn"), "drop_address", J.s(drop, "address"),
				"drop_phone", J.s(drop, "phone"), "drop_worktime", hours(drop), "fee_list", fees,
				"pay_list", J.a(received > 0 ? "已在线支付定金¥" + cny(received) + "，余款到店支付" : "全部费用到店支付"),
				"notice_pick", J.a(J.s(about, "car_pick"), J.s(about, "car_drive")), "notice_fuel", J.s(supply, "supply_gas_l"),
				"notice_flow", J.s(about, "car_notice"), "notice_drop", J.s(about, "car_return"), "notice_drive", J.s(about, "car_drive"));
	}

	private String hours(JsonObject shop) {
		return J.s(Data.find(J.list(data.rental, "shop_types"), "type_id", J.s(shop, "type_id")), "hours");
	}

	/** userid, email, orderid; {result}: the certificate is "sent" (recorded). */
	private JsonElement certMail(Actions.Req r) {
		Store.Order o = order(r, "");
		String email = r.need("email", "邮箱");
		if (!email.matches("[^@\\s]+@[^@\\s]+\\.[^@\\s]+")) {
			throw new Actions.ApiError(Actions.ApiError.BAD_INPUT, "请填写正确的邮箱");
		}
		checkCert(o);
		store.certMails.add(J.o("orderid", o.id, "email", email, "time", J.now()));
		return J.o("result", "凭证已发送至" + email);
	}

	/** The certificate PDF at /cert/<orderid>.pdf (a one-page file naming the order), or null if it has none. */
	static byte[] certPdf(Data data, Store store, String orderId) {
		Store.Order o = store.orders.get(orderId);
		if (o == null || o.deleted || !(OrderActions.tradeType(data, o).equals("CONFIRM") || OrderActions.tradeType(data, o).equals("COMPLETE"))) {
			return null;
		}
		String text = "BT /F1 18 Tf 60 760 Td (E-voucher RU" + o.id + ") Tj 0 -30 Td (Date " + J.s(o.items.get(0), "date") + ") Tj ET";
		String[] objects = {
				"<< /Type /Catalog /Pages 2 0 R >>",
				"<< /Type /Pages /Kids [3 0 R] /Count 1 >>",
				"<< /Type /Page /Parent 2 0 R /MediaBox [0 0 595 842] /Contents 4 0 R /Resources << /Font << /F1 5 0 R >> >> >>",
				"<< /Length " + text.length() + " >>\nstream\n" + text + "\nendstream",
				"<< /Type /Font /Subtype /Type1 /BaseFont /Helvetica >>"};
		StringBuilder pdf = new StringBuilder("%PDF-1.4\n");
		StringBuilder xref = new StringBuilder("xref\n0 " + (objects.length + 1) + "\n0000000000 65535 f \n");
		for (int i = 0; i < objects.length; i++) {
			xref.append(String.format("%010d 00000 n \n", pdf.length()));
			pdf.append(i + 1).append(" 0 obj\n").append(objects[i]).append("\nendobj\n");
		}
		int start = pdf.length();
		pdf.append(xref).append("trailer\n<< /Size ").append(objects.length + 1).append(" /Root 1 0 R >>\nstartxref\n").append(start).append("\n%%EOF\n");
		return pdf.toString().getBytes(StandardCharsets.US_ASCII);
	}
}
