// Stand-in for the app's backend (see BackendServer): a video's page (its products, the stops it shows,
// its chat), lives (the list, a live room, its chat). The chat history comes from the data set; what the
// app sends goes through the IM stand-in, not here.
package backend;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.time.LocalDateTime;
import java.time.format.DateTimeFormatter;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

final class MediaActions {

	private static final int PAGE = 10;

	private final Data data;
	private final Store store;

	MediaActions(Data data, Store store) {
		this.data = data;
		this.store = store;
	}

	void register(Map<String, Actions.Handler> m) {
		m.put("v3_get_video_data", this::video);
		m.put("v3_get_more_comment", r -> olderMessages(r, false));
		m.put("v6_get_more_live", this::moreLives);
		m.put("v6_get_live_info", this::live);
		m.put("v6_get_message_by_id", r -> olderMessages(r, true));
	}

	// ---- chat

	private static String room(String code) {
		return "room_" + code;
	}

	/** "\\uXXXX" for every character, as EncodeUtils.string2Unicode writes chat text. */
	private static String unicode(String s) {
		StringBuilder sb = new StringBuilder();
		for (char c : s.toCharArray()) {
			sb.append(String.format("\\u%04x", (int) c));
		}
		return sb.toString();
	}

	/** The chat lines of a video or live (by its code), oldest first, with Id their place in the data set (from 1). */
	private List<JsonObject> chat(String code) {
		List<JsonObject> l = new ArrayList<>();
		List<JsonObject> all = J.list(data.media, "chat");
		for (int i = 0; i < all.size(); i++) {
			JsonObject c = all.get(i);
			if (J.s(c, "room").equals(code)) {
				l.add(J.o("Id", String.valueOf(i + 1), "UserID", String.valueOf(1000 + i), "SenderName", J.s(c, "user"),
						"HeadPortrait", Data.IMG + "face/" + (i % 5 + 1) + ".png", "MessageContents", unicode(J.s(c, "text")),
						"TransmissionTime", LocalDateTime.now().minusMinutes((long) J.d(c, "minutes_ago")).format(J.TIME),
						"StartTime", "", "RoomCode", code, "UserRatings", "0", "Video_Watch_Num", ""));
			}
		}
		return l;
	}

	/** Up to a page of the lines before the Id "before" (all when null), newest first. */
	private JsonArray newestBefore(String code, String before) {
		List<JsonObject> l = chat(code);
		JsonArray a = new JsonArray();
		for (int i = l.size() - 1; i >= 0 && a.size() < PAGE; i--) {
			if (before == null || Integer.parseInt(J.s(l.get(i), "Id")) < Integer.parseInt(before)) {
				a.add(l.get(i));
			}
		}
		return a;
	}

	/** The Id to ask older lines from when none is shown: one past the room's newest. */
	private String mixId(String code) {
		List<JsonObject> l = chat(code);
		return l.isEmpty() ? "1" : String.valueOf(Integer.parseInt(J.s(l.get(l.size() - 1), "Id")) + 1);
	}

	/** MessageId, ChatroomID; array of messages older than MessageId, newest first (empty: no more). */
	private JsonElement olderMessages(Actions.Req r, boolean live) {
		String roomId = r.need("ChatroomID", "聊天室"), before = r.need("MessageId", "消息");
		if (!before.matches("\\d{1,9}")) {
			throw new Actions.ApiError(Actions.ApiError.BAD_INPUT, "消息编号不正确");
		}
		String code = null;
		for (JsonObject v : J.list(data.media, live ? "lives" : "videos")) {
			String c = J.s(v, live ? "RoomCode" : "TapedID");
			code = room(c).equals(roomId) ? c : code;
		}
		if (code == null) {
			throw new Actions.ApiError(Actions.ApiError.NOT_FOUND, "聊天室不存在");
		}
		return newestBefore(code, before);
	}

	// ---- videos

	/** VideoCode (TapedID); VideoDataBean: the video, its products, the stops it shows (VideoTrips), its chat. */
	private JsonElement video(Actions.Req r) {
		JsonObject v = Data.need(J.list(data.media, "videos"), "TapedID", r.need("VideoCode", "视频"), "视频");
		String id = J.s(v, "TapedID");
		JsonArray products = new JsonArray(), trips = new JsonArray(), timelines = new JsonArray();
		JsonObject city = null, last = null;
		for (String pid : J.strs(v, "products")) {
			JsonObject p = data.product(pid);
			products.add(data.productItem(p));
			city = city == null ? data.cityOf(p) : city;
			double[] at = J.point(J.s(p.getAsJsonObject("detail"), "Location"));
			JsonObject stop = J.o("ID", pid, "V_Title", J.s(p, "Title"), "V_Desc", J.s(p.getAsJsonObject("detail"), "EditorWord"), "V_Type", "1",
					"GoodsList", J.s(p, "OrgPrice"), "price", J.s(p, "NowPrice"),
					"ImageUrl", Data.image(p), "PlayTime", J.s(p, "buytime"), "Location", J.s(p.getAsJsonObject("detail"), "Location"));
			last = leg(trips, stop, last, at == null ? null : J.o("lat", at[0], "lng", at[1]));
		}
		for (JsonObject poi : data.pois) {
			if (city != null && J.s(poi, "city").equals(J.s(city, "id"))) {
				List<String> play = J.strs(poi, "play_time");
				JsonObject stop = J.o("ID", J.s(poi, "poi_id"), "V_Title", J.s(poi, "poi_title_cn"), "V_Desc", J.s(poi, "poi_desc"), "V_Type", "2",
						"GoodsList", "", "price", "", "ImageUrl", ProductActions.poiImage(poi), "PlayTime", "建议游玩" + play.get(1),
						"Location", J.s(poi, "lat") + "," + J.s(poi, "lng"));
				last = leg(trips, stop, last, poi);
			}
		}
		for (int i = 0; i < trips.size(); i++) {
			timelines.add(J.o("timeFrame", String.format("00:%02d:00", i * 2 + 1), "content", J.s(trips.get(i).getAsJsonObject(), "V_Title")));
		}
		JsonObject first = J.strs(v, "products").isEmpty() ? new JsonObject() : data.product(J.strs(v, "products").get(0)).getAsJsonObject("detail");
		return J.o("Status", "1", "TapedTitle", J.s(v, "TapedTitle"), "TapedUrl", J.s(v, "TapedUrl"), "PreviewUrl", J.s(v, "TapedImageUrl"),
				"ImageUrl", J.s(v, "TapedImageUrl"), "ShareImgUrl", J.s(v, "TapedImageUrl"), "Viewers", J.s(v, "Viewers"), "PartakeUrl", "",
				"IntroductionTitle", J.s(v, "TapedTitle"), "IntroductionContent", "<p>" + J.s(first, "EditorWord") + "</p>",
				"ChatroomID", room(id), "IMessMixId", mixId(id), "TouristSig", BackendServer.md5("tourist/" + room(id)),
				"Timelines", timelines, "products", products, "VideoTrips", trips, "Messages", newestBefore(id, null));
	}

	/**
	 * Adds a stop with the leg that arrives at it (V_Traffic_Type "5" walk, "4" car, "0" none; V_Distance and
	 * V_Time of that leg) and answers its place.
	 */
	private static JsonObject leg(JsonArray trips, JsonObject stop, JsonObject from, JsonObject at) {
		double km = from == null || at == null ? -1 : J.km(J.d(from, "lat"), J.d(from, "lng"), J.d(at, "lat"), J.d(at, "lng"));
		stop.addProperty("V_Sort", String.valueOf(trips.size() + 1));
		stop.addProperty("V_Traffic_Type", km < 0 ? "0" : km < 2 ? "5" : "4");
		stop.addProperty("V_Distance", km < 0 ? "" : String.format("%.1f公里", km));
		stop.addProperty("V_Time", km < 0 ? "" : "约" + Math.max(5, Math.round(km / (km < 2 ? 5 : 30) * 60)) + "分钟");
		trips.add(stop);
		return at != null ? at : from;
	}

	// ---- lives

	private static LocalDateTime start(JsonObject live) {
		return LocalDateTime.now().plusHours((long) J.d(live, "start_in_hours")).withMinute(0).withSecond(0).withNano(0);
	}

	/** "0" not started, "1" on air (its first three hours), "2" over with a replay (an http video), "3" over. */
	private static String liveStatus(JsonObject live) {
		LocalDateTime s = start(live);
		if (s.isAfter(LocalDateTime.now())) {
			return "0";
		}
		if (s.plusHours(3).isAfter(LocalDateTime.now())) {
			return "1";
		}
		return J.s(live, "LiveUrl").startsWith("http") ? "2" : "3";
	}

	private static final String[] STATUS_TEXT = {"预告", "直播中", "回放", "已结束"};

	/** MoreType ("2" past lives, others every live: on air, coming, past), PageIndex (from "1"); array of MoreLiveBean. */
	private JsonElement moreLives(Actions.Req r) {
		boolean past = r.str("MoreType").equals("2");
		List<JsonObject> l = new ArrayList<>();
		for (String order : new String[]{"1", "0", "2", "3"}) {
			for (JsonObject live : J.list(data.media, "lives")) {
				String s = liveStatus(live);
				if (s.equals(order) && (!past || s.equals("2") || s.equals("3"))) {
					JsonObject o = J.pick(live, "RoomCode LiveTitle LiveImageUrl Description Viewers");
					o.addProperty("LiveUrl", s.equals("0") ? "" : J.s(live, "LiveUrl"));
					o.addProperty("StartTime", start(live).format(J.TIME));
					o.addProperty("Status", STATUS_TEXT[Integer.parseInt(s)]);
					o.addProperty("StatusType", s.equals("3") ? "2" : s);
					o.add("Lable", live.get("Lable"));
					o.addProperty("IntroductionLabel", J.strs(live, "Lable").get(0));
					o.addProperty("IntroductionContents", "<p>" + J.s(live, "Description") + "</p>");
					l.add(o);
				}
			}
		}
		return HomeActions.page(l, Math.max(1, r.num("PageIndex", 1)), PAGE);
	}

	/** RoomCode, userid, devid? (not logged in); LiveBean: the room, its state, its chat and up to five other lives. */
	private JsonElement live(Actions.Req r) {
		JsonObject live = Data.need(J.list(data.media, "lives"), "RoomCode", r.need("RoomCode", "直播间"), "直播间");
		String code = J.s(live, "RoomCode");
		Store.User u = r.userOrNull();
		JsonArray related = new JsonArray();
		for (JsonObject other : J.list(data.media, "lives")) {
			if (other != live && related.size() < 5) {
				String s = liveStatus(other);
				related.add(J.o("RoomCode", J.s(other, "RoomCode"), "LiveTitle", J.s(other, "LiveTitle"), "ImageUrl", J.s(other, "LiveImageUrl"),
						"LiveUrl", s.equals("0") ? "" : J.s(other, "LiveUrl"), "StartTime", start(other).format(J.TIME), "LiveStatus", s,
						"Video_Watch_Num", J.s(other, "Viewers"), "IntroductionLabel", J.strs(other, "Lable").get(0),
						"IntroductionContents", J.s(other, "Description"), "ComingSoonUrl", "", "ChatroomID", room(J.s(other, "RoomCode")),
						"Messages", new JsonArray()));
			}
		}
		String s = liveStatus(live);
		return J.o("RoomCode", code, "Status", "1", "LiveStatus", s, "LiveTitle", J.s(live, "LiveTitle"), "ImageUrl", J.s(live, "LiveImageUrl"),
				"PreviewUrl", J.s(live, "LiveImageUrl"), "LiveUrl", s.equals("0") ? "" : J.s(live, "LiveUrl"), "ComingSoonUrl", "",
				"StartTime", start(live).format(DateTimeFormatter.ofPattern("yyyy-MM-dd HH:mm")), "Video_Watch_Num", J.s(live, "Viewers"),
				"ChatroomID", room(code), "IMessMixId", mixId(code),
				"TouristSig", u != null ? u.sig : BackendServer.md5("tourist/" + r.need("devid", "设备号")),
				"IntroductionLabel", J.strs(live, "Lable").get(0), "IntroductionContents", "<p>" + J.s(live, "Description") + "</p>",
				"ShareImgUrl", J.s(live, "LiveImageUrl"), "PartakeUrl", "", "Messages", newestBefore(code, null), "RelatedVideo", related);
	}
}
