// Stand-in for the app's backend (see BackendServer): what it keeps while it runs (users, temporary device
// users, SMS codes, carts, orders, coupons, travel fund, messages, favourites, browse records, flash-sale
// reminders, comments, certificate mails, car-rental quotes, feedback). Nothing is saved to disk.
package backend;

import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.UUID;

final class Store {

	final Map<String, User> users = new LinkedHashMap<>();
	final Map<String, Order> orders = new LinkedHashMap<>();
	/** Car-rental offers handed out by the search (car_id), which the info, confirm and book steps name. */
	final Map<String, JsonObject> quotes = new LinkedHashMap<>();
	/** Temporary user ids handed to devices that are not logged in (devid to id). */
	final Map<String, String> tempUsers = new LinkedHashMap<>();
	/** SMS codes sent (mobile to code). */
	final Map<String, String> smsCodes = new LinkedHashMap<>();
	/** Comments written in the app (CommentBean), newest first, by "type_id/target id". */
	final Map<String, List<JsonObject>> comments = new LinkedHashMap<>();
	/** Certificates mailed: {orderid, email, time}. */
	final List<JsonObject> certMails = new ArrayList<>();
	/** Feedback sent from the settings (MoreFeedbackActivity): {userid, devid, content, time}. */
	final List<JsonObject> feedback = new ArrayList<>();
	private int nextUser = 10001, nextTemp = 90001, nextCart = 1, nextMark = 1, nextOrder = 800001, nextQuote = 1, nextRecord = 1;

	static final class User {
		final String id;
		String mobile, password, sig, phoneOut = "";
		/** Whether mobile, the number the user logs in with, is bound (ru_mobile); an older account may lack it. */
		boolean bound = true;
		/** The contact of the user's last order, offered on the next one. */
		JsonObject contact = new JsonObject();
		final List<CartLine> cart = new ArrayList<>();
		/** Coupons bound to the user (dis_id to the day bound), and the dis_id of those used in an order. */
		final Map<String, String> coupons = new LinkedHashMap<>();
		final Set<String> usedCoupons = new LinkedHashSet<>();
		final List<JsonObject> fund = new ArrayList<>();
		final List<JsonObject> messages = new ArrayList<>();
		final Set<String> favourites = new LinkedHashSet<>();
		/** TravelIDs viewed, newest first. */
		final List<String> browse = new ArrayList<>();
		/** Flash-sale entries (seckill id) the user asked to be reminded of. */
		final Set<String> saleReminders = new LinkedHashSet<>();

		User(String id, String mobile, String password) {
			this.id = id;
			this.mobile = mobile;
			this.password = password;
		}

		String name() {
			return "旅友" + mobile.substring(Math.max(0, mobile.length() - 4));
		}

		double fundBalance() {
			double sum = 0;
			for (JsonObject f : fund) {
				sum += J.d(f, "money");
			}
			return sum;
		}

		int unreadMessages() {
			int n = 0;
			for (JsonObject m : messages) {
				if (J.s(m, "msg_read").equals("0")) {
					n++;
				}
			}
			return n;
		}
	}

	/** One norm of one product booking in a cart; lines of the same booking share cartId. */
	static final class CartLine {
		final String cartId, markId, travelId, normId, date, dateEnd, secKillId;
		int count;

		CartLine(String cartId, String markId, String travelId, String normId, String date, String dateEnd, String secKillId, int count) {
			this.cartId = cartId;
			this.markId = markId;
			this.travelId = travelId;
			this.normId = normId;
			this.date = date;
			this.dateEnd = dateEnd;
			this.secKillId = secKillId;
			this.count = count;
		}
	}

	/**
	 * An order. type is what the app's order screens switch on: a product's category ("1", "5", "7"),
	 * "3" car rental, "4" transfer, "8" several products from the cart.
	 */
	static final class Order {
		final String id, userId, type, created;
		String serial = "1";
		/** Products booked: TravelID, dates, norms, traveller entries; for transfer and rental the booking details. */
		final List<JsonObject> items = new ArrayList<>();
		/** Contact: cn_surname, cn_given, en_surname, en_given, phone, email, phone_out, phone_code. */
		JsonObject contact = new JsonObject();
		String memo = "", idcard = "", coupon = "";
		double total, discount, fundUsed, pay;
		boolean paid, cancelled, deleted, commented;
		int reminders;
		/** Changes after the order was placed, for the status list: {desc, time}. */
		final List<JsonObject> log = new ArrayList<>();
		/** A date change that waits for the extra amount to be paid: {serialid, date, money}; null if none. */
		JsonObject pendingChange;

		Order(String id, String userId, String type, String created) {
			this.id = id;
			this.userId = userId;
			this.type = type;
			this.created = created;
		}
	}

	User register(String mobile, String password) {
		User u = new User(String.valueOf(nextUser++), mobile, password);
		u.sig = UUID.randomUUID().toString().replace("-", "");
		users.put(u.id, u);
		return u;
	}

	User byMobile(String mobile) {
		for (User u : users.values()) {
			if (u.mobile.equals(mobile)) {
				return u;
			}
		}
		return null;
	}

	/** The temporary id of a device, kept when the device sends the id it had before (q_devid). */
	String tempUser(String devid, String oldDevid) {
		String id = tempUsers.get(oldDevid);
		if (id == null) {
			id = tempUsers.get(devid);
		}
		if (id == null) {
			id = String.valueOf(nextTemp++);
		}
		tempUsers.remove(oldDevid);
		tempUsers.put(devid, id);
		return id;
	}

	String cartId() {
		return String.valueOf(nextCart++);
	}

	String markId() {
		return "M" + nextMark++;
	}

	Order newOrder(User u, String type) {
		Order o = new Order(String.valueOf(nextOrder++), u.id, type, J.now());
		orders.put(o.id, o);
		return o;
	}

	String quoteId() {
		return "Q" + nextQuote++;
	}

	String recordId() {
		return String.valueOf(nextRecord++);
	}

	/** A travel-fund record (TravelFundBean); money is signed. */
	void addFund(User u, String orderId, String title, String type, double money) {
		u.fund.add(0, J.o("id", String.valueOf(nextRecord++), "order_id", orderId, "title", title, "type_id", type,
				"money", J.money(money), "time", J.now()));
	}

	/** A message (MyMessageBean) for the user, unread; type "2" order state, "3" trip notice. */
	void addMessage(User u, String type, String title, String content, Order o) {
		u.messages.add(0, J.o("msg_id", String.valueOf(nextRecord++), "msg_type", type, "title", title, "content", content,
				"msg_time", J.now(), "msg_read", "0", "orderid", o == null ? "" : o.id, "ordertype", o == null ? "" : o.type));
	}
}
