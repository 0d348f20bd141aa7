// Stand-in for the app's own backend (URLHelper.BaseURL and CarRentalURL) and for the maps.google.cn
// reverse geocoder that GetLocationNameApi asks: a small HTTP server on 127.0.0.1 that decodes the app's
// form (action, Base64 JSON data, sign), answers each action from the data set in backend/data and
// what it keeps while it runs (Store), and hands out the offline-map zips that PlayPoiBean names.
// The app reaches it through the http.proxyHost/http.proxyPort system properties, so its URLs stay as
// written and the request line keeps the app's host and path. It also serves each confirmed order's
// certificate PDF at /cert/<orderid>.pdf.
package backend;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.math.BigInteger;
import java.net.InetSocketAddress;
import java.net.URI;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.util.Base64;
import java.util.HashMap;
import java.util.Map;

public final class BackendServer {

	private final HttpServer server;
	private final Data data;
	private final Store store = new Store();
	private final Actions actions;

	private BackendServer(int port) throws IOException {
		data = new Data();
		actions = new Actions(data, store);
		server = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
		server.createContext("/", this::handle);
	}

	/** Starts the stand-in on 127.0.0.1; port 0 takes a free port. */
	public static BackendServer start(int port) throws IOException {
		BackendServer s = new BackendServer(port);
		s.server.start();
		return s;
	}

	public int port() {
		return server.getAddress().getPort();
	}

	public void stop() {
		server.stop(0);
	}

	/** java backend.BackendServer [port] */
	public static void main(String[] args) throws IOException {
		BackendServer s = start(args.length > 0 ? Integer.parseInt(args[0]) : 0);
		System.out.println("Backend stand-in listening on 127.0.0.1:" + s.port());
	}

	private void handle(HttpExchange ex) throws IOException {
		try {
			URI uri = ex.getRequestURI();
			// Through the proxy setting the request line carries the app's absolute URL.
			String host = uri.getHost() != null ? uri.getHost() : String.valueOf(ex.getRequestHeaders().getFirst("Host")).split(":")[0];
			String path = uri.getPath();
			String method = ex.getRequestMethod();
			if (method.equals("GET") && host.equals("maps.google.cn") && path.equals("/maps/api/geocode/json")) {
				reply(ex, 200, "application/json; charset=utf-8", geocode(query(uri.getRawQuery()).get("latlng")).toString().getBytes(StandardCharsets.UTF_8));
			} else if (method.equals("GET") && path.startsWith("/offline/") && path.endsWith(".zip")) {
				byte[] zip = ProductActions.offlineZip(data, path);
				if (zip == null) {
					reply(ex, 404, "text/plain", "not found".getBytes(StandardCharsets.UTF_8));
				} else {
					reply(ex, 200, "application/zip", zip);
				}
			} else if (method.equals("GET") && path.matches("/cert/\\w+\\.pdf")) {
				byte[] pdf = OrderInfoActions.certPdf(data, store, path.substring(6, path.length() - 4));
				if (pdf == null) {
					reply(ex, 404, "text/plain", "not found".getBytes(StandardCharsets.UTF_8));
				} else {
					reply(ex, 200, "application/pdf", pdf);
				}
			} else if (method.equals("POST") && path.endsWith("/app.api")) {
				String body = new String(ex.getRequestBody().readAllBytes(), StandardCharsets.UTF_8);
				reply(ex, 200, "application/json; charset=utf-8", api(body).toString().getBytes(StandardCharsets.UTF_8));
			} else {
				reply(ex, 404, "text/plain", "not found".getBytes(StandardCharsets.UTF_8));
			}
		} catch (RuntimeException e) {
			e.printStackTrace();
			reply(ex, 500, "text/plain", "server error".getBytes(StandardCharsets.UTF_8));
		}
	}

	private static void reply(HttpExchange ex, int status, String type, byte[] body) throws IOException {
		ex.getResponseHeaders().set("Content-Type", type);
		ex.sendResponseHeaders(status, body.length);
		try (OutputStream out = ex.getResponseBody()) {
			out.write(body);
		}
	}

	/** action=<name>&data=<URL-encoded Base64 JSON, with line breaks>&sign=<md5 hex of the JSON> */
	JsonObject api(String body) {
		Map<String, String> form = query(body);
		String action = form.getOrDefault("action", "");
		try {
			if (action.isEmpty()) {
				throw new Actions.ApiError(Actions.ApiError.BAD_INPUT, "缺少action");
			}
			String json;
			try {
				json = new String(Base64.getDecoder().decode(form.getOrDefault("data", "").replaceAll("\\s", "")), StandardCharsets.UTF_8);
			} catch (IllegalArgumentException e) {
				throw new Actions.ApiError(Actions.ApiError.BAD_INPUT, "数据格式错误");
			}
			if (!md5(json).equals(form.get("sign"))) {
				throw new Actions.ApiError(Actions.ApiError.SIGN, "签名错误");
			}
			JsonElement request;
			try {
				request = JsonParser.parseString(json);
			} catch (RuntimeException e) {
				request = null;
			}
			if (request == null || !request.isJsonObject()) {
				throw new Actions.ApiError(Actions.ApiError.BAD_INPUT, "数据格式错误");
			}
			Actions.Handler h = actions.map.get(action);
			if (h == null) {
				throw new Actions.ApiError(Actions.ApiError.UNKNOWN, "未知接口");
			}
			JsonElement reply = h.handle(new Actions.Req(request.getAsJsonObject(), store));
			return J.o("errcode", 0, "errdesc", "成功",
					"data", Base64.getEncoder().encodeToString(reply.toString().getBytes(StandardCharsets.UTF_8)));
		} catch (Actions.ApiError e) {
			return J.o("errcode", e.code, "errdesc", e.getMessage());
		}
	}

	static String md5(String s) {
		try {
			byte[] d = MessageDigest.getInstance("MD5").digest(s.getBytes(StandardCharsets.UTF_8));
			return String.format("%032x", new BigInteger(1, d));
		} catch (java.security.NoSuchAlgorithmException e) {
			throw new IllegalStateException(e);
		}
	}

	private static Map<String, String> query(String q) {
		Map<String, String> m = new HashMap<>();
		if (q != null) {
			for (String pair : q.split("&")) {
				int eq = pair.indexOf('=');
				if (eq > 0) {
					m.put(pair.substring(0, eq), URLDecoder.decode(pair.substring(eq + 1), StandardCharsets.UTF_8));
				}
			}
		}
		return m;
	}

	/** Google-geocoder-shaped answer naming the data set's city nearest to "lat,lng". */
	private JsonObject geocode(String latlng) {
		Object[] near = data.nearestCity(latlng == null ? "" : latlng);
		if (near == null) {
			return J.o("status", "INVALID_REQUEST", "results", new JsonArray());
		}
		JsonObject city = (JsonObject) near[0];
		JsonObject state = Data.find(data.states, "id", J.s(city, "state"));
		JsonObject country = data.countryOf(city);
		JsonArray parts = J.a(
				J.o("long_name", J.s(city, "name"), "short_name", J.s(city, "name"), "types", J.a("locality", "political")),
				J.o("long_name", J.s(state, "name"), "short_name", J.s(state, "name"), "types", J.a("administrative_area_level_1", "political")),
				J.o("long_name", J.s(country, "name"), "short_name", J.s(country, "code"), "types", J.a("country", "political")));
		return J.o("status", "OK", "results", J.a(J.o("address_components", parts,
				"formatted_address", J.s(country, "name") + J.s(state, "name") + J.s(city, "name"), "types", J.a("locality", "political"))));
	}
}
