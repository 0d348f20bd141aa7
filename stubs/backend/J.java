// Stand-in for the app's backend (see BackendServer): small helpers for building and reading JSON.
package backend;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonPrimitive;

import java.time.LocalDate;
import java.time.LocalDateTime;
import java.time.format.DateTimeFormatter;
import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

final class J {

	static final DateTimeFormatter DAY = DateTimeFormatter.ofPattern("yyyy-MM-dd");
	static final DateTimeFormatter TIME = DateTimeFormatter.ofPattern("yyyy-MM-dd HH:mm:ss");
	static final String[] WEEK = {"周一", "周二", "周三", "周四", "周五", "周六", "周日"};

	private J() {}

	/** An object from key/value pairs; null values become "". */
	static JsonObject o(Object... kv) {
		JsonObject o = new JsonObject();
		for (int i = 0; i < kv.length; i += 2) {
			o.add((String) kv[i], el(kv[i + 1]));
		}
		return o;
	}

	static JsonArray a(Object... items) {
		JsonArray a = new JsonArray();
		for (Object item : items) {
			a.add(el(item));
		}
		return a;
	}

	static JsonArray arr(Collection<?> items) {
		JsonArray a = new JsonArray();
		for (Object item : items) {
			a.add(el(item));
		}
		return a;
	}

	static JsonElement el(Object v) {
		if (v == null) {
			return new JsonPrimitive("");
		} else if (v instanceof JsonElement) {
			return (JsonElement) v;
		} else if (v instanceof String) {
			return new JsonPrimitive((String) v);
		} else if (v instanceof Number) {
			return new JsonPrimitive((Number) v);
		} else if (v instanceof Boolean) {
			return new JsonPrimitive((Boolean) v);
		} else if (v instanceof Collection) {
			return arr((Collection<?>) v);
		}
		return new JsonPrimitive(v.toString());
	}

	/** The text of a field, "" when absent or not a plain value. */
	static String s(JsonObject o, String key) {
		JsonElement e = o == null ? null : o.get(key);
		return e != null && e.isJsonPrimitive() ? e.getAsString() : "";
	}

	static double d(JsonObject o, String key) {
		String v = s(o, key);
		try {
			return v.isEmpty() ? 0 : Double.parseDouble(v);
		} catch (NumberFormatException e) {
			return 0;
		}
	}

	static boolean b(JsonObject o, String key) {
		JsonElement e = o.get(key);
		return e != null && e.isJsonPrimitive() && e.getAsBoolean();
	}

	static List<JsonObject> list(JsonObject o, String key) {
		List<JsonObject> l = new ArrayList<>();
		JsonElement e = o == null ? null : o.get(key);
		if (e != null && e.isJsonArray()) {
			for (JsonElement item : e.getAsJsonArray()) {
				l.add(item.getAsJsonObject());
			}
		}
		return l;
	}

	static List<String> strs(JsonObject o, String key) {
		List<String> l = new ArrayList<>();
		JsonElement e = o == null ? null : o.get(key);
		if (e != null && e.isJsonArray()) {
			for (JsonElement item : e.getAsJsonArray()) {
				l.add(item.getAsString());
			}
		}
		return l;
	}

	/** Copies the named fields (space separated) as text, "" for those o lacks. */
	static JsonObject pick(JsonObject o, String keys) {
		return fill(new JsonObject(), o, keys);
	}

	/** Sets each named field that to lacks from from, "" when from lacks it too; fields to has stay. */
	static JsonObject fill(JsonObject to, JsonObject from, String keys) {
		for (String k : keys.split(" ")) {
			if (!to.has(k)) {
				to.addProperty(k, s(from, k));
			}
		}
		return to;
	}

	/** A money amount as the app shows it: "120" or "99.5". */
	static String money(double v) {
		double r = Math.round(v * 100) / 100.0;
		return r == Math.rint(r) ? String.valueOf((long) r) : String.valueOf(r);
	}

	static String day(LocalDate d) {
		return d.format(DAY);
	}

	static String now() {
		return LocalDateTime.now().format(TIME);
	}

	static String week(LocalDate d) {
		return WEEK[d.getDayOfWeek().getValue() - 1];
	}

	/** Reads "yyyy-M-d" with or without zero padding and an optional time after a space; null if not a date. */
	static LocalDate parseDay(String v) {
		String[] p = v.trim().split(" ")[0].split("-");
		try {
			return p.length == 3 ? LocalDate.of(Integer.parseInt(p[0]), Integer.parseInt(p[1]), Integer.parseInt(p[2])) : null;
		} catch (RuntimeException e) {
			return null;
		}
	}

	/** Reads "yyyy-M-d H:m" (the car-rental and transfer form); null if not a date and time. */
	static LocalDateTime parseTime(String v) {
		LocalDate d = parseDay(v);
		String[] p = v.trim().split(" ");
		if (d == null || p.length < 2) {
			return null;
		}
		String[] t = p[1].split(":");
		try {
			return d.atTime(Integer.parseInt(t[0]), t.length > 1 ? Integer.parseInt(t[1]) : 0);
		} catch (RuntimeException e) {
			return null;
		}
	}

	/** Distance in km between two points. */
	static double km(double lat1, double lng1, double lat2, double lng2) {
		double dLat = Math.toRadians(lat2 - lat1), dLng = Math.toRadians(lng2 - lng1);
		double h = Math.sin(dLat / 2) * Math.sin(dLat / 2)
				+ Math.cos(Math.toRadians(lat1)) * Math.cos(Math.toRadians(lat2)) * Math.sin(dLng / 2) * Math.sin(dLng / 2);
		return 6371 * 2 * Math.atan2(Math.sqrt(h), Math.sqrt(1 - h));
	}

	/** "lat,lng" (spaces allowed) as two numbers, or null. */
	static double[] point(String v) {
		String[] p = v.split(",");
		try {
			return p.length == 2 ? new double[]{Double.parseDouble(p[0].trim()), Double.parseDouble(p[1].trim())} : null;
		} catch (NumberFormatException e) {
			return null;
		}
	}

	/** Splits a packed list ("a,b" or "aXn,bXm"), dropping empty parts. */
	static List<String> parts(String v, String sep) {
		List<String> l = new ArrayList<>();
		for (String p : v.split(java.util.regex.Pattern.quote(sep))) {
			if (!p.trim().isEmpty()) {
				l.add(p.trim());
			}
		}
		return l;
	}
}
