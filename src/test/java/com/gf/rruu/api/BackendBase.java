package com.gf.rruu.api;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;

import com.gf.rruu.bean.UserInfoBean;
import com.gf.rruu.mgr.LoginMgr;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import org.junit.After;
import org.junit.Before;
import org.robolectric.shadows.ShadowLooper;

import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.time.LocalDate;
import java.util.List;
import java.util.function.Consumer;
import java.util.stream.Collectors;

import backend.BackendServer;

/**
 * Runs each test against the backend stand-in (stubs/backend), started in-process on a free port. The app's
 * own api classes reach it through -Dhttp.proxyHost/-Dhttp.proxyPort, with their URLs as written.
 */
public abstract class BackendBase {

	private BackendServer server;

	@Before
	public void startBackend() throws IOException {
		server = BackendServer.start(0);
		System.setProperty("http.proxyHost", "127.0.0.1");
		System.setProperty("http.proxyPort", String.valueOf(server.port()));
	}

	@After
	public void stopBackend() {
		server.stop();
		System.clearProperty("http.proxyHost");
		System.clearProperty("http.proxyPort");
	}

	/** Sends as a screen does (listener first, then sendRequest) and runs the main looper until the listener has run. */
	protected static <T extends BaseApi> T call(T api, Consumer<T> send) throws InterruptedException {
		boolean[] answered = {false};
		api.apiListener = a -> answered[0] = true;
		send.accept(api);
		long deadline = System.currentTimeMillis() + 20000;
		while (!answered[0]) {
			assertTrue("the stand-in did not answer", System.currentTimeMillis() < deadline);
			ShadowLooper.idleMainLooper();
			Thread.sleep(5);
		}
		assertEquals(200, api.responseCode);
		return api;
	}

	/** The bean the api class hands its listener on errcode 0. */
	@SuppressWarnings("unchecked")
	protected static <B, T extends BaseApi> B ok(T api, Consumer<T> send) throws InterruptedException {
		call(api, send);
		assertEquals(api.contentMesage, 0, api.contentCode);
		return (B) api.responseData;
	}

	/** A refusal: a non-zero errcode and the message the screen shows. */
	protected static <T extends BaseApi> void refused(String message, T api, Consumer<T> send) throws InterruptedException {
		call(api, send);
		assertNotEquals(0, api.contentCode);
		assertEquals(message, api.contentMesage);
	}

	/** Registers as LoginActivity does and keeps the user logged in, as its success path does; answers the user id. */
	protected static String signUp(String mobile) throws InterruptedException {
		UserInfoBean user = ok(new RegisterApi(), a -> a.sendRequest("1234", mobile, "secret", "0"));
		LoginMgr.shareInstance().setUserInfo(user);
		return String.valueOf(user.ru_userid);
	}

	/** Logs in to an account as LoginActivity does and keeps the user logged in; answers the user id. */
	protected static String logIn(String mobile, String password) throws InterruptedException {
		UserInfoBean user = ok(new LoginApi(), a -> a.sendRequest(mobile, password));
		LoginMgr.shareInstance().setUserInfo(user);
		return String.valueOf(user.ru_userid);
	}

	protected static String day(int daysFromToday) {
		return LocalDate.now().plusDays(daysFromToday).toString();
	}

	/** A file of the stand-in's data set. */
	protected static JsonObject data(String name) throws IOException {
		return JsonParser.parseString(Files.readString(Paths.get("stubs/backend/data", name))).getAsJsonObject();
	}

	protected static List<JsonObject> list(JsonObject o, String key) {
		return o.getAsJsonArray(key).asList().stream().map(JsonElement::getAsJsonObject).collect(Collectors.toList());
	}

	protected static JsonObject find(JsonObject o, String list, String key, String value) {
		return list(o, list).stream().filter(e -> e.get(key).getAsString().equals(value)).findFirst().get();
	}

	protected static String s(JsonObject o, String key) {
		return o.get(key).getAsString();
	}
}
