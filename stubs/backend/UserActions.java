// Stand-in for the app's backend (see BackendServer): accounts, temporary device users, SMS codes and the
// bound phone, the "my" centre, travel fund, coupons, favourites, browse records, messages, feedback.
package backend;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.time.LocalDate;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Map;

final class UserActions {

	/** No SMS can go out from here: the code "sent" is always this one. */
	static final String SMS_CODE = "1234";
	private static final int PAGE = 10;

	private final Data data;
	private final Store store;
	private final OrderActions orders;

	UserActions(Data data, Store store, OrderActions orders) {
		this.data = data;
		this.store = store;
		this.orders = orders;
	}

	void register(Map<String, Actions.Handler> m) {
		m.put("rruu_user_login_v2", this::login);
		m.put("rruu_user_regist_v2", this::registerUser);
		m.put("get_my_home_center", this::homeCenter);
		m.put("get_my_funding_list", this::fundList);
		m.put("set_my_travel_phoneout", this::setPhoneOut);
		m.put("set_bind_discount_code", this::bindCouponCode);
		m.put("v3_set_bind_discount_code", this::claimCoupon);
		m.put("get_client_user_info", this::clientUser);
		m.put("get_bind_phone_code", this::sendCode);
		m.put("set_bind_phone", this::bindPhone);
		m.put("get_my_discount_list", this::coupons);
		m.put("get_my_favorite_list", r -> products(r, new ArrayList<>(r.user().favourites), true));
		m.put("set_my_favorite", this::setFavourite);
		m.put("v6_get_my_browse_record", r -> products(r, r.user().browse, false));
		m.put("del_my_browse_record", this::deleteBrowse);
		m.put("get_my_message_list", this::messages);
		m.put("set_my_message", this::setMessage);
		m.put("set_my_feedback", this::feedback);
	}

	/** devid, mobile, password (MD5 hex as LoginApi sends it). */
	private JsonElement login(Actions.Req r) {
		String mobile = r.need("mobile", "手机号");
		String password = r.need("password", "密码");
		Store.User u = store.byMobile(mobile);
		if (u == null) {
			throw new Actions.ApiError(Actions.ApiError.NOT_FOUND, "该手机号尚未注册");
		}
		if (!u.password.equalsIgnoreCase(password)) {
			throw new Actions.ApiError(Actions.ApiError.PASSWORD, "密码错误");
		}
		int trips = OrderActions.upcomingTrips(data, store, u, 30);
		JsonObject o = account(u);
		o.addProperty("notice_flag", OrderActions.upcomingTrips(data, store, u, 3) > 0 ? "1" : "0");
		o.addProperty("msg_number", String.valueOf(trips));
		return o;
	}

	/** validate (the SMS code sent for the mobile, or SMS_CODE when none was asked for), mobile, password (MD5), modify ("1" sets a new password for a registered number), devid. */
	private JsonElement registerUser(Actions.Req r) {
		String mobile = r.need("mobile", "手机号");
		String password = r.need("password", "密码");
		String code = r.need("validate", "验证码");
		if (!mobile.matches("\\d{6,15}")) {
			throw new Actions.ApiError(Actions.ApiError.BAD_INPUT, "手机号格式不正确");
		}
		Store.User u = store.byMobile(mobile);
		boolean modify = r.str("modify").equals("1");
		if (modify && u == null) {
			throw new Actions.ApiError(Actions.ApiError.NOT_FOUND, "该手机号尚未注册");
		}
		if (!modify && u != null) {
			throw new Actions.ApiError(Actions.ApiError.STATE, "该手机号已注册，请直接登录");
		}
		checkCode(mobile, code, false);
		if (modify) {
			u.password = password;
		} else {
			u = store.register(mobile, password);
			double bonus = Double.parseDouble(J.s(data.misc, "register_fund"));
			store.addFund(u, "", "新用户注册奖励", "1", bonus);
			for (JsonObject c : J.list(data.coupons, "coupons")) {
				if (J.s(c, "dis_id").equals("901")) {
					u.coupons.put("901", J.day(LocalDate.now()));
				}
			}
			store.addMessage(u, "0", "欢迎加入", "注册成功，已送您" + J.money(bonus) + "元旅游基金和一张新人立减券。", null);
		}
		return account(u);
	}

	private static JsonObject account(Store.User u) {
		return J.o("userinfo", info(u), "Sig", u.sig, "UserRatings", "1");
	}

	/** UserInfoBean of a registered user. */
	private static JsonObject info(Store.User u) {
		return J.o("ru_userid", Integer.parseInt(u.id), "ru_username", u.name(), "ru_userface", Data.IMG + "face/default.png",
				"ru_mobile", u.bound ? u.mobile : "", "flag_op", "0", "UserRatings", "1", "showdd", "0");
	}

	/**
	 * userid ("0" when not logged in), devid, q_devid? (the device id the app kept from before v6); UserInfoBean:
	 * the user's own, or a temporary user of the device, which keeps the id of q_devid. flag_op "1" tells the
	 * app that q_devid has been taken over and can be forgotten.
	 */
	private JsonElement clientUser(Actions.Req r) {
		Store.User u = r.userOrNull();
		String old = r.str("q_devid");
		JsonObject o;
		if (u != null) {
			o = info(u);
		} else {
			String id = store.tempUser(r.need("devid", "设备号"), old);
			o = J.o("ru_userid", Integer.parseInt(id), "ru_username", "游客" + id, "ru_userface", Data.IMG + "face/default.png",
					"ru_mobile", "", "UserRatings", "0", "showdd", "0");
		}
		o.addProperty("flag_op", old.isEmpty() ? "0" : "1");
		return o;
	}

	private static String mobile(Actions.Req r) {
		String mobile = r.need("mobile", "手机号");
		if (!mobile.matches("\\d{6,15}")) {
			throw new Actions.ApiError(Actions.ApiError.BAD_INPUT, "手机号格式不正确");
		}
		return mobile;
	}

	/** userid ("0" from the register screen), mobile; {result}. A logged-in user binds a number no account has. */
	private JsonElement sendCode(Actions.Req r) {
		String mobile = mobile(r);
		Store.User u = r.userOrNull(), owner = store.byMobile(mobile);
		if (u != null && owner != null && (owner != u || u.bound)) {
			throw new Actions.ApiError(Actions.ApiError.STATE, owner == u ? "该手机号已绑定" : "该手机号已被其他账号绑定");
		}
		store.smsCodes.put(mobile, SMS_CODE);
		return J.o("result", "success");
	}

	/** The code must be the one sent for the mobile (required: one must have been sent); it is used up. */
	private void checkCode(String mobile, String code, boolean required) {
		String sent = store.smsCodes.get(mobile);
		if (sent == null && required) {
			throw new Actions.ApiError(Actions.ApiError.STATE, "请先获取验证码");
		}
		if (!code.equals(sent == null ? SMS_CODE : sent)) {
			throw new Actions.ApiError(Actions.ApiError.BAD_INPUT, "验证码错误");
		}
		store.smsCodes.remove(mobile);
	}

	/** userid, mobile, validate; {result}. The number becomes the user's (login, ru_mobile, Bind_Phone). */
	private JsonElement bindPhone(Actions.Req r) {
		Store.User u = r.user();
		String mobile = mobile(r), code = r.need("validate", "验证码");
		Store.User owner = store.byMobile(mobile);
		if (owner != null && owner != u) {
			throw new Actions.ApiError(Actions.ApiError.STATE, "该手机号已被其他账号绑定");
		}
		checkCode(mobile, code, true);
		u.mobile = mobile;
		u.bound = true;
		return J.o("result", "success");
	}

	/** userid; {discounts: [CouponBean]}: every coupon bound to the user, dis_type "0" unused, "1" expired, "2" used. */
	private JsonElement coupons(Actions.Req r) {
		Store.User u = r.user();
		JsonArray list = new JsonArray();
		for (String id : u.coupons.keySet()) {
			list.add(J.pick(coupon(data, u, id), "dis_id dis_type type_id dis_money max_money dis_rate dis_name dis_memo start_time end_time"));
		}
		return J.o("discounts", list);
	}

	/** userid, page (from "1"); {products: [ProductBean]}, ten a page, newest first (ids kept oldest first when oldestFirst). */
	private JsonElement products(Actions.Req r, List<String> ids, boolean oldestFirst) {
		List<String> l = new ArrayList<>(ids);
		if (oldestFirst) {
			Collections.reverse(l);
		}
		int page = Math.max(1, r.num("page", 1));
		JsonArray a = new JsonArray();
		for (int i = (page - 1) * PAGE; i < Math.min(l.size(), page * PAGE); i++) {
			JsonObject p = Data.find(data.products, "TravelID", l.get(i));
			if (p != null) {
				a.add(data.productItem(p));
			}
		}
		return J.o("products", a);
	}

	/** userid, travelid, type ("1" add, "0" remove); {result}. ProductDetailBean.Favorite follows. */
	private JsonElement setFavourite(Actions.Req r) {
		Store.User u = r.user();
		String id = J.s(data.product(r.need("travelid", "产品")), "TravelID");
		switch (r.str("type")) {
			case "1":
				u.favourites.remove(id);
				u.favourites.add(id);
				break;
			case "0":
				if (!u.favourites.remove(id)) {
					throw new Actions.ApiError(Actions.ApiError.STATE, "该产品不在收藏中");
				}
				break;
			default:
				throw new Actions.ApiError(Actions.ApiError.BAD_INPUT, "操作类型不正确");
		}
		return J.o("result", "success");
	}

	/** userid, travelid; {result}. */
	private JsonElement deleteBrowse(Actions.Req r) {
		Store.User u = r.user();
		if (!u.browse.remove(r.need("travelid", "产品"))) {
			throw new Actions.ApiError(Actions.ApiError.NOT_FOUND, "浏览记录不存在");
		}
		return J.o("result", "success");
	}

	/** userid ("0" = not logged in: none), msg_type ("0" all); array of MyMessageBean, newest first. */
	private JsonElement messages(Actions.Req r) {
		Store.User u = r.userOrNull();
		String type = r.str("msg_type");
		JsonArray a = new JsonArray();
		if (u != null) {
			for (JsonObject m : u.messages) {
				if (type.isEmpty() || type.equals("0") || J.s(m, "msg_type").equals(type)) {
					a.add(m.deepCopy());
				}
			}
		}
		return a;
	}

	/** type ("0" mark read, "1" delete), msg_id; {result}. */
	private JsonElement setMessage(Actions.Req r) {
		String id = r.need("msg_id", "消息"), type = r.str("type");
		if (!type.equals("0") && !type.equals("1")) {
			throw new Actions.ApiError(Actions.ApiError.BAD_INPUT, "操作类型不正确");
		}
		for (Store.User u : store.users.values()) {
			for (JsonObject m : u.messages) {
				if (J.s(m, "msg_id").equals(id)) {
					if (type.equals("1")) {
						u.messages.remove(m);
					} else {
						m.addProperty("msg_read", "1");
					}
					return J.o("result", "success");
				}
			}
		}
		throw new Actions.ApiError(Actions.ApiError.NOT_FOUND, "消息不存在");
	}

	/** userid; MyCenterBean with the counts behind the "my" tab. */
	private JsonElement homeCenter(Actions.Req r) {
		Store.User u = r.user();
		int all = 0, pay = 0, receive = 0, comment = 0, cert = 0;
		for (Store.Order o : store.orders.values()) {
			if (!o.userId.equals(u.id) || o.deleted) {
				continue;
			}
			String t = OrderActions.tradeType(data, o);
			all++;
			pay += t.equals("WAITPAY") ? 1 : 0;
			receive += t.equals("WAITSEND") ? 1 : 0;
			cert += t.equals("CONFIRM") || t.equals("COMPLETE") ? 1 : 0;
			comment += t.equals("COMPLETE") && !o.commented ? 1 : 0;
		}
		JsonObject invite = data.misc.getAsJsonObject("invite");
		return J.o("usercount", J.o("Order_Count", String.valueOf(all), "Cert_Count", String.valueOf(cert), "CommtCount", String.valueOf(comment),
				"Msg_Count", String.valueOf(u.unreadMessages()), "PayCount", String.valueOf(pay), "ReceiveCount", String.valueOf(receive),
				"Bind_Phone", u.bound ? u.mobile : "", "User_PhoneOut", u.phoneOut, "invite_title", J.s(invite, "title"), "invite_txt", J.s(invite, "txt"),
				"invite_url", J.s(invite, "url")));
	}

	/** devid, userid; the fund records and their sum. */
	private JsonElement fundList(Actions.Req r) {
		Store.User u = r.user();
		JsonArray list = new JsonArray();
		u.fund.forEach(list::add);
		return J.o("fund_list", list, "fund_total", J.money(u.fundBalance()), "fund_expire", "0",
				"expire_date", J.day(LocalDate.now().plusYears(1)), "help_url", J.s(data.misc, "fund_help_url"));
	}

	/** userid, phone: the number to reach the user abroad. */
	private JsonElement setPhoneOut(Actions.Req r) {
		Store.User u = r.user();
		String phone = r.need("phone", "境外电话");
		if (!phone.matches("[+\\d][\\d -]{4,19}")) {
			throw new Actions.ApiError(Actions.ApiError.BAD_INPUT, "电话号码格式不正确");
		}
		u.phoneOut = phone;
		return J.o("result", "success");
	}

	/**
	 * userid, dcode (the typed code), travelid?, traveldate?, norminfo?; answers the coupon the code bound (MyCouponBean),
	 * during a booking usable and worth what the booking's coupon list gives.
	 */
	private JsonElement bindCouponCode(Actions.Req r) {
		Store.User u = r.user();
		String code = r.need("dcode", "优惠码");
		JsonObject coupon = null;
		for (JsonObject c : J.list(data.coupons, "coupons")) {
			if (J.s(c, "code").equalsIgnoreCase(code)) {
				coupon = c;
			}
		}
		if (coupon == null) {
			throw new Actions.ApiError(Actions.ApiError.NOT_FOUND, "优惠码无效");
		}
		if (u.coupons.containsKey(J.s(coupon, "dis_id"))) {
			throw new Actions.ApiError(Actions.ApiError.STATE, "该优惠码已绑定");
		}
		u.coupons.put(J.s(coupon, "dis_id"), J.day(LocalDate.now()));
		String travelId = r.str("travelid");
		JsonObject c = coupon(data, u, J.s(coupon, "dis_id"));
		JsonObject view = J.pick(c, "dis_id dis_name dis_memo dis_money dis_rate max_money type_id start_time end_time dis_type");
		JsonObject booked = travelId.isEmpty() || r.str("traveldate").isEmpty() || r.str("norminfo").isEmpty() ? null
				: orders.discount(u, J.s(c, "dis_id"), data.product(travelId), r.str("traveldate"), r.str("norminfo"));
		if (booked != null) {
			view.add("dis_money", booked.get("dis_money"));
		}
		view.addProperty("dis_enable", booked != null ? J.s(booked, "dis_enable")
				: J.s(c, "dis_type").equals("0") && (travelId.isEmpty() || fits(c, travelId)) ? "1" : "0");
		return J.o("discounts", J.a(view));
	}

	/** userid, did: claims a coupon offered on a product page. */
	private JsonElement claimCoupon(Actions.Req r) {
		Store.User u = r.user();
		String id = r.need("did", "优惠券");
		JsonObject c = Data.need(J.list(data.coupons, "coupons"), "dis_id", id, "优惠券");
		if (!J.b(c, "claimable")) {
			throw new Actions.ApiError(Actions.ApiError.STATE, "该优惠券不可领取");
		}
		if (u.coupons.containsKey(id)) {
			throw new Actions.ApiError(Actions.ApiError.STATE, "您已领取过该优惠券");
		}
		u.coupons.put(id, J.day(LocalDate.now()));
		return J.o("result", "success");
	}

	// ---- coupons, also used by the order actions

	/**
	 * A bound coupon with its dates and state: dis_type "0" usable, "1" expired, "2" used (as MyCouponActivity sorts them). type_id "0" is a
	 * discount rate (dis_rate, at most dis_money off), "1" a fixed amount, "2" dis_money off from max_money up.
	 */
	static JsonObject coupon(Data data, Store.User u, String disId) {
		JsonObject c = Data.find(J.list(data.coupons, "coupons"), "dis_id", disId).deepCopy();
		LocalDate from = J.parseDay(u.coupons.get(disId));
		LocalDate to = from.plusDays((long) J.d(c, "valid_days"));
		c.addProperty("start_time", J.day(from) + " 00:00:00");
		c.addProperty("end_time", J.day(to) + " 23:59:59");
		c.addProperty("dis_type", u.usedCoupons.contains(disId) ? "2" : LocalDate.now().isAfter(to) ? "1" : "0");
		return c;
	}

	static boolean fits(JsonObject coupon, String travelId) {
		return coupon.getAsJsonArray("travelids").size() == 0 || J.strs(coupon, "travelids").contains(travelId);
	}

	/** What the coupon takes off an amount, 0 when it does not apply. */
	static double couponAmount(JsonObject c, double amount) {
		switch (J.s(c, "type_id")) {
			case "0":
				double off = amount * (1 - J.d(c, "dis_rate") / 10);
				return J.d(c, "dis_money") > 0 ? Math.min(off, J.d(c, "dis_money")) : off;
			case "2":
				return amount >= J.d(c, "max_money") ? Math.min(amount, J.d(c, "dis_money")) : 0;
			default:
				return Math.min(amount, J.d(c, "dis_money"));
		}
	}

	/** userid, devid, content; {result}. The text is kept with who sent it and when. */
	private JsonElement feedback(Actions.Req r) {
		store.feedback.add(J.o("userid", r.str("userid"), "devid", r.str("devid"), "content", r.need("content", "反馈内容"), "time", J.now()));
		return J.o("result", "success");
	}
}
