// Stand-in for the app's backend (see BackendServer): the table of actions and what a handler gets.
package backend;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.util.HashMap;
import java.util.Map;

/**
 * Maps each action name to its handler. An area class adds its actions in register(); a new action
 * is one put() line and one method.
 */
final class Actions {

	/** Computes the reply data (object or array) of one action, or throws ApiError. */
	interface Handler {
		JsonElement handle(Req r);
	}

	/** A refusal: non-zero errcode with a message the app shows. */
	static final class ApiError extends RuntimeException {
		static final int BAD_INPUT = 1, LOGIN = 2, NOT_FOUND = 3, PASSWORD = 4, STATE = 5, SIGN = 98, UNKNOWN = 99;
		final int code;

		ApiError(int code, String message) {
			super(message);
			this.code = code;
		}
	}

	/** The decoded request JSON with typed reads. */
	static final class Req {
		final JsonObject json;
		final Store store;

		Req(JsonObject json, Store store) {
			this.json = json;
			this.store = store;
		}

		/** The field as text, "" when absent; numbers (userid, page) come back as their digits. */
		String str(String key) {
			return J.s(json, key).trim();
		}

		/** A field that must not be empty. */
		String need(String key, String what) {
			String v = str(key);
			if (v.isEmpty()) {
				throw new ApiError(ApiError.BAD_INPUT, what + "不能为空");
			}
			return v;
		}

		int num(String key, int def) {
			try {
				return Integer.parseInt(str(key));
			} catch (NumberFormatException e) {
				return def;
			}
		}

		/** The registered user named by the key (userid as the app sends it). */
		Store.User user(String key) {
			String id = str(key);
			if (id.isEmpty() || id.equals("0")) {
				throw new ApiError(ApiError.LOGIN, "请先登录");
			}
			Store.User u = store.users.get(id);
			if (u == null) {
				throw new ApiError(ApiError.LOGIN, "用户不存在，请重新登录");
			}
			return u;
		}

		Store.User user() {
			return user("userid");
		}

		/** The user named by userid, or null when the app sends none ("" or "0", not logged in). */
		Store.User userOrNull() {
			String id = str("userid");
			return id.isEmpty() || id.equals("0") ? null : user();
		}
	}

	final Map<String, Handler> map = new HashMap<>();

	Actions(Data data, Store store) {
		OrderActions orders = new OrderActions(data, store);
		new UserActions(data, store, orders).register(map);
		new HomeActions(data, store).register(map);
		new ProductActions(data, store).register(map);
		orders.register(map);
		new TransferActions(data, store).register(map);
		new RentalActions(data, store).register(map);
		new StartActions(data, store).register(map);
		new MediaActions(data, store).register(map);
		new OrderInfoActions(data, store).register(map);
		orders.seed(map);
	}
}
