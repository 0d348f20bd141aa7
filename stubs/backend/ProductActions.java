// Stand-in for the app's backend (see BackendServer): product detail and prices, flash sales, comments,
// points of interest and their lists, the must-see map with its offline zips, suggested trips.
package backend;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.time.LocalDate;
import java.time.YearMonth;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;
import java.util.Map;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

final class ProductActions {

	private final Data data;
	private final Store store;

	ProductActions(Data data, Store store) {
		this.data = data;
		this.store = store;
	}

	void register(Map<String, Actions.Handler> m) {
		m.put("v10_get_product_detail", this::detail);
		m.put("v6_get_local_good_price", this::prices);
		m.put("get_view_point_info", this::poiDetail);
		m.put("v10_get_view_point_info", this::poiDetailV10);
		m.put("v10_get_must_list", this::mustList);
		m.put("v10_get_playing_view", this::playing);
		m.put("get_seckill_list", this::saleSessions);
		m.put("set_seckill_remind", this::saleRemind);
		m.put("get_countdown_list", this::countDownList);
		m.put("get_comment_list", this::commentList);
		m.put("set_my_comment", this::comment);
		m.put("get_poi_list", this::poiList);
	}

	static String poiImage(JsonObject poi) {
		return Data.IMG + "poi/" + J.s(poi, "poi_id") + ".jpg";
	}

	// ---- products

	/** travelid (or "" with a SecKillId), devid, userid, SecKillId; ProductDetailBean. A known user's view is kept as a browse record. */
	private JsonElement detail(Actions.Req r) {
		JsonObject p = r.str("travelid").isEmpty() && !r.str("SecKillId").isEmpty() ? data.productOfSale(r.str("SecKillId"))
				: data.product(r.need("travelid", "产品"));
		String id = J.s(p, "TravelID");
		Store.User u = store.users.get(r.str("userid"));
		if (u != null) {
			u.browse.remove(id);
			u.browse.add(0, id);
		}
		JsonObject d = p.getAsJsonObject("detail");
		JsonObject city = data.cityOf(p), country = data.countryOf(p);
		JsonObject sale = Data.sale(p, r.str("SecKillId"));
		JsonArray coupons = new JsonArray();
		for (JsonObject c : J.list(data.coupons, "coupons")) {
			if (J.b(c, "claimable") && UserActions.fits(c, id)) {
				JsonObject view = J.pick(c, "dis_id dis_money dis_name dis_memo max_money type_id dis_rate");
				view.addProperty("dis_type", u != null && u.coupons.containsKey(J.s(c, "dis_id")) ? "1" : "0");
				view.addProperty("start_time", J.day(LocalDate.now()) + " 00:00:00");
				view.addProperty("end_time", J.day(LocalDate.now().plusDays((long) J.d(c, "valid_days"))) + " 23:59:59");
				coupons.add(view);
			}
		}
		JsonArray big = new JsonArray(), small = new JsonArray(), desc = new JsonArray(), videos = new JsonArray();
		for (int i = 1; i <= 3; i++) {
			big.add(Data.IMG + "product/" + id + "_" + i + ".jpg");
			small.add(Data.IMG + "product/" + id + "_" + i + "_s.jpg");
			desc.add(J.s(p, "Title") + " " + i);
		}
		JsonObject video = null;
		for (JsonObject v : J.list(data.media, "videos")) {
			if (J.strs(v, "products").contains(id)) {
				video = v;
				videos.add(J.o("v_id", J.s(v, "TapedID"), "v_name", J.s(v, "TapedTitle"), "v_pic", J.s(v, "TapedImageUrl"),
						"v_watch", J.s(v, "Viewers"), "v_tag", J.a(J.s(city, "name"))));
			}
		}
		JsonArray recomLabels = new JsonArray();
		for (String[] l : Data.labels(p)) {
			recomLabels.add(J.o("RecomLabelTitle", l[1], "RecomCode", "", "Viewers", "", "Title", l[1]));
		}
		LocalDate first = data.firstOpen(p);
		JsonArray dates = new JsonArray();
		if (first != null) {
			dates.add(J.day(first));
			if (J.s(p, "booktype").equals("20")) {
				dates.add(J.day(first.plusDays(6)));
			}
		}
		JsonObject o = J.pick(d, "TravelBody EditorWord TravelFeature TravelHint FeeInclude FeeNotInclude TrafficMemo Location Location_Hint Address Language Open_Name Open_Time");
		J.fill(o, p, "TravelID Title salenum IsBigSale IsConfirm");
		o.addProperty("IsShowBigImg", 1);
		o.addProperty("TravelRoute", J.s(d, "TravelBody"));
		JsonArray comments = comments("1", id);
		o.add("comments", comments);
		o.addProperty("comments_num", String.valueOf(comments.size()));
		o.add("coupons", coupons);
		o.addProperty("CountryID", J.s(country, "id"));
		o.addProperty("CountryName", J.s(country, "name"));
		o.addProperty("CountryNameEn", J.s(country, "name_en"));
		o.addProperty("CityID", J.s(city, "id"));
		o.addProperty("CityName", J.s(city, "name"));
		o.addProperty("Location_Hint_En", "");
		o.addProperty("Org_Price", J.s(p, "OrgPrice"));
		o.addProperty("Now_Price", J.s(p, "NowPrice"));
		o.addProperty("Sekill_Price", sale == null ? "" : J.s(sale, "price"));
		// App_Price and app_price are both what the app saves against the web price (the V10 screen reads app_price
		// as "比官网最多便宜¥" and hides the row when it is empty).
		o.addProperty("App_Price", p.has("app_price") ? J.money(J.d(p, "NowPrice") - J.d(p, "app_price")) : "0");
		o.addProperty("app_price", p.has("app_price") ? J.money(J.d(p, "NowPrice") - J.d(p, "app_price")) : "");
		o.addProperty("Favorite", u != null && u.favourites.contains(id) ? "1" : "0");
		o.addProperty("advtip", J.s(p, "buytime"));
		o.addProperty("StartTime", sale == null ? "" : J.s(sale, "start"));
		o.addProperty("EndTime", sale == null ? "" : J.s(sale, "end"));
		o.addProperty("ID", sale == null ? "" : J.s(sale, "id"));
		o.addProperty("Is_LowPrice", "0");
		o.addProperty("Is_EditQuit", J.s(d, "RefundShort").contains("免费取消") ? "1" : "0");
		o.addProperty("Get_Fund", J.s(p, "get_fund"));
		o.addProperty("Use_Fund", J.s(p, "use_fund"));
		o.addProperty("retu_price", J.s(p, "get_fund"));
		o.addProperty("PreOrderID", J.s(p, "booktype"));
		o.addProperty("PreOrderName", bookTypeName(J.s(p, "booktype")));
		o.addProperty("RefundText", J.s(d, "RefundLong"));
		o.addProperty("Share_Image_Url", Data.image(p));
		o.addProperty("sup_url", "");
		o.add("middes", J.o("lefttype", J.s(p, "IsConfirm").equals("1") ? "1" : "0", "righttxt", J.s(p, "IsConfirm").equals("1") ? "预订后立即确认" : "预订后24小时内确认"));
		o.addProperty("PartakeUrl", "http://m.tripapp.example/product/" + id + ".html");
		if (video != null) {
			o.add("logovedio", J.o("VideoImage", J.s(video, "TapedImageUrl"), "VideoUrl", J.s(video, "TapedUrl")));
			o.add("RelatedVideo", J.o("VideoImage", J.s(video, "TapedImageUrl"), "VideoUrl", J.s(video, "TapedUrl")));
		}
		o.add("RecomLabels", recomLabels);
		o.add("pro_lables", data.productItem(p).get("pro_lables"));
		o.add("video", videos);
		o.add("ViewImage_big", big);
		o.add("ViewImage_small", small);
		o.add("ViewImage_desc", desc);
		o.addProperty("Jh_Location", J.s(d, "Location"));
		o.addProperty("Jh_Address", J.s(d, "Address"));
		o.addProperty("Jh_Location_Hint", J.s(d, "Location_Hint"));
		o.addProperty("Xn_Kefu_Id", J.s(data.misc, "kefu_id"));
		o.addProperty("Wx_Kj_Long", "");
		o.addProperty("Wx_Kj_Short", "");
		o.addProperty("local_price", "");
		o.addProperty("local_unit", "");
		o.add("DaoDaoPoint", J.o("point", J.s(p, "Score"), "img", ""));
		o.add("Travel_Dates", dates);
		o.add("TagNames", J.arr(Data.labels(p).stream().map(l -> l[1]).collect(java.util.stream.Collectors.toList())));
		return o;
	}

	private String bookTypeName(String booktype) {
		JsonObject b = Data.find(J.list(data.catalog, "booktypes"), "booktype", booktype);
		return J.s(b, "name");
	}

	/** ProductSuitDetailBean of a norm on a date (enable "0" when the date cannot be booked). */
	static JsonObject normView(Data.Norm n, boolean open, JsonObject sale) {
		JsonObject o = J.pick(n.norm, "norm_id norm_name max_buy now_price org_price start_day end_day");
		boolean onSale = sale != null && J.b(sale, "running") && J.s(sale, "norm_id").equals(n.id());
		o.addProperty("norm_num", "0");
		o.addProperty("union_id", n.suit == null ? "" : J.s(n.suit, "suit_id"));
		o.addProperty("norm_type", n.row == null ? "0" : J.s(n.row, "type_id"));
		o.addProperty("get_fund", J.s(n.product, "get_fund"));
		o.addProperty("enable", open ? "1" : "0");
		o.addProperty("min_buy", J.s(n.norm, "min_buy").isEmpty() ? "0" : J.s(n.norm, "min_buy"));
		o.addProperty("IsSpike", onSale ? "1" : "0");
		o.addProperty("Sekill_Price", onSale ? J.s(sale, "price") : "");
		o.addProperty("StartTime", onSale ? J.s(sale, "start") : "");
		o.addProperty("EndTime", onSale ? J.s(sale, "end") : "");
		return o;
	}

	/**
	 * userid, travelid, countryid, start_date (yyyy-MM-dd; "" = first bookable day), get_flag ("1" adds the
	 * calendar of that month and the next; 405 past the bookable months), SecKillId; ProductSuitBean.
	 */
	private JsonElement prices(Actions.Req r) {
		JsonObject p = data.product(r.need("travelid", "产品"));
		LocalDate date = r.str("start_date").isEmpty() ? data.firstOpen(p) : J.parseDay(r.str("start_date"));
		if (date == null) {
			throw new Actions.ApiError(Actions.ApiError.BAD_INPUT, "日期格式不正确");
		}
		JsonObject sale = Data.sale(p, r.str("SecKillId"));
		boolean open = data.open(p, date);
		JsonArray rows = new JsonArray();
		for (JsonObject row : J.list(p, "prices")) {
			JsonArray suits = new JsonArray();
			for (JsonObject suit : J.list(row, "suits")) {
				JsonArray norms = new JsonArray();
				for (JsonObject n : J.list(suit, "norms")) {
					norms.add(normView(data.norms.get(J.s(n, "norm_id")), open, sale));
				}
				suits.add(J.o("suit_id", J.s(suit, "suit_id"), "suit_name", J.s(suit, "suit_name"), "suit_title", J.s(suit, "suit_title"), "suit_list", norms));
			}
			rows.add(J.o("type_id", J.s(row, "type_id"), "type_name", J.s(row, "type_name"), "type_memo", J.s(row, "type_memo"), "type_list", suits));
		}
		JsonArray extras = new JsonArray();
		for (JsonObject n : J.list(p, "extras")) {
			extras.add(normView(data.norms.get(J.s(n, "norm_id")), open, sale));
		}
		JsonArray calendar = r.str("get_flag").equals("1") ? calendar(data, p, date) : new JsonArray();
		return J.o("prices", rows, "select", J.o("list", extras, "percent", "0"), "calendar", calendar);
	}

	/** The month of the date and the next, as far as the product can be booked; 405 past that. */
	static JsonArray calendar(Data data, JsonObject p, LocalDate date) {
		JsonArray calendar = new JsonArray();
		YearMonth month = YearMonth.from(date), last = YearMonth.from(LocalDate.now().plusDays((long) J.d(p, "days")));
		if (month.isAfter(last)) {
			throw new Actions.ApiError(405, "没有更多可选日期了");
		}
		for (YearMonth m = month; !m.isAfter(last) && !m.isAfter(month.plusMonths(1)); m = m.plusMonths(1)) {
			calendar.add(monthPrices(data, p, m));
		}
		return calendar;
	}

	/** {"yyyyMM": [ProductCalendarPriceBean for each day]} with the lowest price of the first price row. */
	private static JsonObject monthPrices(Data data, JsonObject p, YearMonth m) {
		JsonObject row = J.list(p, "prices").get(0);
		double now = Double.MAX_VALUE, org = 0;
		String suitId = "";
		for (JsonObject suit : J.list(row, "suits")) {
			for (JsonObject n : J.list(suit, "norms")) {
				if (J.d(n, "now_price") < now) {
					now = J.d(n, "now_price");
					org = J.d(n, "org_price");
					suitId = J.s(suit, "suit_id");
				}
			}
		}
		JsonArray days = new JsonArray();
		for (int d = 1; d <= m.lengthOfMonth(); d++) {
			LocalDate day = m.atDay(d);
			boolean open = data.open(p, day);
			days.add(J.o("DayTime", day.format(java.time.format.DateTimeFormatter.BASIC_ISO_DATE), "Enable", open ? "1" : "0",
					"NowPrice", open ? J.money(now) : "", "OrgPrice", open ? J.money(org) : "", "SuitID", suitId));
		}
		JsonObject o = new JsonObject();
		o.add(m.format(java.time.format.DateTimeFormatter.ofPattern("yyyyMM")), days);
		return o;
	}

	// ---- points of interest

	private JsonObject poi(Actions.Req r) {
		return Data.need(data.pois, "poi_id", r.need("poi_id", "景点"), "景点");
	}

	private String typeName(String poiType) {
		return J.s(Data.find(J.list(data.places, "poi_types"), "poi_type", poiType), "poi_typename");
	}

	private static String location(JsonObject poi) {
		return J.s(poi, "lat") + "," + J.s(poi, "lng");
	}

	private static JsonArray images(JsonObject poi) {
		return J.a(poiImage(poi), Data.IMG + "poi/" + J.s(poi, "poi_id") + "_2.jpg");
	}

	/** poi_id; POIDetailBean with poi_play_time {short, middle, long}. */
	private JsonElement poiDetail(Actions.Req r) {
		JsonObject poi = poi(r);
		JsonArray tags = new JsonArray(), near = new JsonArray(), about = new JsonArray();
		int i = 1;
		for (String t : J.strs(poi, "tags")) {
			tags.add(J.o("tag_id", String.valueOf(i++), "tag_name", t));
		}
		for (JsonObject other : data.pois) {
			if (other != poi && J.s(other, "city").equals(J.s(poi, "city"))) {
				near.add(J.o("poi_title", J.s(other, "poi_title_cn"), "poi_title_en", J.s(other, "poi_title_en"), "poi_id", J.s(other, "poi_id"), "poi_images", images(other)));
			}
		}
		for (String id : J.strs(poi, "products")) {
			about.add(data.productItem(data.product(id)));
		}
		List<String> play = J.strs(poi, "play_time"), open = J.strs(poi, "open");
		JsonObject o = J.pick(poi, "poi_id poi_title_cn poi_title_en poi_address poi_desc poi_must poi_phone poi_score");
		o.addProperty("poi_budget", about.size() > 0 ? "¥" + J.s(about.get(0).getAsJsonObject(), "NowPrice") + "起" : "免费");
		o.addProperty("poi_location", location(poi));
		o.addProperty("poi_order", about.size() > 0 ? "1" : "0");
		o.addProperty("poi_arrival", J.s(poi, "poi_tip"));
		o.addProperty("poi_ticket", about.size() > 0 ? "需购票" : "免费");
		o.add("poi_tags", tags);
		o.addProperty("poi_mark", about.size() > 0 ? "1" : "0");
		JsonArray comments = comments("2", J.s(poi, "poi_id"));
		o.addProperty("comments_num", comments.size());
		o.add("comments", comments);
		o.add("poi_images", images(poi));
		o.add("poi_near", near);
		o.add("poi_open_time", J.a(J.o("start", open.get(0), "end", open.get(1))));
		o.add("poi_special_time", new JsonArray());
		o.add("poi_stop_time", new JsonArray());
		o.add("poi_optimal", J.o("start", J.strs(poi, "season").get(0), "end", J.strs(poi, "season").get(1)));
		o.add("poi_play_time", J.o("short", play.get(0), "middle", play.get(1), "long", play.get(2)));
		o.add("poi_about", about);
		return o;
	}

	/** poi_id; POIDetailBean_V10 (every poi_about entry with hasmore, every product with Score). */
	private JsonElement poiDetailV10(Actions.Req r) {
		JsonObject poi = poi(r);
		return poiView(data, poi, comments("2", J.s(poi, "poi_id")));
	}

	/** Related products a POI page shows; 查看更多 lists them all. */
	private static final int ABOUT_PAGE = 3;

	/** POIDetailBean_V10 of a POI; also what the offline POI zip holds for each POI. */
	private static JsonObject poiView(Data data, JsonObject poi, JsonArray comments) {
		JsonArray prolist = new JsonArray();
		List<String> near = J.strs(poi, "products");
		for (String id : near.subList(0, Math.min(near.size(), ABOUT_PAGE))) {
			prolist.add(data.productItem(data.product(id)));
		}
		List<String> play = J.strs(poi, "play_time"), open = J.strs(poi, "open");
		JsonObject o = J.pick(poi, "poi_id poi_title_en poi_title_cn poi_address poi_type poi_desc poi_score poi_must poi_tip poi_sort poi_phone");
		o.add("poi_vedio", J.o("img", "", "vediourl", ""));
		o.addProperty("poi_typename", J.s(Data.find(J.list(data.places, "poi_types"), "poi_type", J.s(poi, "poi_type")), "poi_typename"));
		o.addProperty("comments_num", String.valueOf(comments.size()));
		o.addProperty("poi_location", location(poi));
		o.add("poi_open_time", J.a(J.o("start", open.get(0), "end", open.get(1))));
		o.add("poi_special_time", new JsonArray());
		o.add("poi_stop_time", new JsonArray());
		o.add("poi_optimal", J.o("start", J.strs(poi, "season").get(0), "end", J.strs(poi, "season").get(1)));
		o.add("poi_play_time", J.o("time_short", play.get(0), "time_middle", play.get(1), "time_long", play.get(2)));
		o.add("poi_imgs", images(poi));
		o.add("comments", comments);
		o.add("poi_about", prolist.size() == 0 ? new JsonArray()
				: J.a(J.o("ptype", "0", "typeName", "相关产品", "hasmore", near.size() > ABOUT_PAGE ? "1" : "0", "prolist", prolist)));
		o.add("foodLabels", J.s(poi, "poi_type").equals("2") ? poi.get("tags") : new JsonArray());
		o.add("poi_alldes", J.a(J.o("title", "简介", "des", J.s(poi, "poi_desc")), J.o("title", "小贴士", "des", J.s(poi, "poi_tip"))));
		return o;
	}

	// ---- must-see map

	/** bourn_id, poi_type ("" = all), point ("lat,lng" or ""), sort ("0" default, "1" distance, "2" score); PlayPoiBean. */
	private JsonElement mustList(Actions.Req r) {
		String bournId = r.need("bourn_id", "目的地");
		JsonObject bourn = data.bourn(bournId);
		if (bourn == null) {
			throw new Actions.ApiError(Actions.ApiError.NOT_FOUND, "目的地不存在");
		}
		double[] pt = J.point(r.str("point"));
		String type = r.str("poi_type"), sort = r.str("sort");
		List<JsonObject> pois = new ArrayList<>();
		for (JsonObject poi : data.pois) {
			if (data.inBourn(poi, bournId) && (type.isEmpty() || J.s(poi, "poi_type").equals(type))) {
				pois.add(poi);
			}
		}
		if (sort.equals("1") && pt != null) {
			pois.sort(Comparator.comparingDouble(poi -> J.km(pt[0], pt[1], J.d(poi, "lat"), J.d(poi, "lng"))));
		} else if (sort.equals("2")) {
			pois.sort(Comparator.comparingDouble(poi -> -J.d(poi, "poi_score")));
		}
		JsonArray groups = new JsonArray();
		for (JsonObject t : J.list(data.places, "poi_types")) {
			JsonArray list = new JsonArray();
			for (JsonObject poi : pois) {
				if (J.s(poi, "poi_type").equals(J.s(t, "poi_type"))) {
					List<String> products = J.strs(poi, "products");
					JsonObject o = J.pick(poi, "poi_id poi_title_en poi_title_cn poi_type poi_score poi_gonum poi_must poi_sort");
					o.addProperty("poi_typename", J.s(t, "poi_typename"));
					o.addProperty("poi_location", location(poi));
					o.addProperty("poi_img", poiImage(poi));
					o.addProperty("buytime", products.isEmpty() ? "" : J.s(data.product(products.get(0)), "buytime"));
					o.addProperty("poi_mark", products.isEmpty() ? "0" : "1");
					o.addProperty("poi_distance", pt == null ? "" : String.format("%.1fkm", J.km(pt[0], pt[1], J.d(poi, "lat"), J.d(poi, "lng"))));
					list.add(o);
				}
			}
			if (list.size() > 0) {
				groups.add(J.o("poi_type", J.s(t, "poi_type"), "poi_typename", J.s(t, "poi_typename"), "total_num", String.valueOf(list.size()), "poi", list));
			}
		}
		JsonObject center = bourn.has("lat") ? bourn : null;
		for (JsonObject c : data.cities) {
			if (center == null && data.inBourn(J.o("city", J.s(c, "id")), bournId)) {
				center = c;
			}
		}
		String base = "http://map.tripapp.example/offline/" + bournId + "/";
		return J.o("poilist", groups,
				"poizip", J.o("zipurl", base + bournId + "_poi.zip", "zipsize", String.valueOf(offlineZip(data, "/offline/" + bournId + "/" + bournId + "_poi.zip").length), "zipversion", "1"),
				"map", offlineMap(data, bournId),
				"bourn_point", center == null ? "" : J.s(center, "lat") + "," + J.s(center, "lng"),
				"has_distancesort", pt == null ? "0" : "1", "map_gradeofline", "12", "map_gradeonline", "12");
	}

	/** PlayPoiBean.PoiMap: the destination's offline map zip with its exact size. */
	static JsonObject offlineMap(Data data, String bournId) {
		return J.o("mapcode", bournId, "mapurl", "http://map.tripapp.example/offline/" + bournId + "/map.zip",
				"mapsize", String.valueOf(offlineZip(data, "/offline/" + bournId + "/map.zip").length), "mapversion", "1");
	}

	/**
	 * The zip at /offline/<bourn>/map.zip or <bourn>_poi.zip: a small archive made from the destination's data; null if
	 * no such destination. The POI zip unpacks (into <bourn>_poi/) to <bourn>_<poi_id>_list.json files holding
	 * {"data": POIDetailBean_V10}, which the offline screens open as FilePath.
	 */
	static byte[] offlineZip(Data data, String path) {
		String[] p = path.split("/");
		if (p.length != 4 || data.bourn(p[2]) == null || !(p[3].equals("map.zip") || p[3].equals(p[2] + "_poi.zip"))) {
			return null;
		}
		JsonObject bourn = data.bourn(p[2]);
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		try (ZipOutputStream zip = new ZipOutputStream(out)) {
			if (p[3].equals("map.zip")) {
				entry(zip, "map/" + p[2] + ".txt", "offline map of " + J.s(bourn, "name") + "\n");
			}
			for (JsonObject poi : data.pois) {
				if (!p[3].equals("map.zip") && data.inBourn(poi, p[2])) {
					entry(zip, p[2] + "_" + J.s(poi, "poi_id") + "_list.json", J.o("data", poiView(data, poi, new JsonArray())).toString());
				}
			}
		} catch (IOException ex) {
			throw new IllegalStateException(ex);
		}
		return out.toByteArray();
	}

	private static void entry(ZipOutputStream zip, String name, String text) throws IOException {
		ZipEntry e = new ZipEntry(name);
		e.setTime(0);
		zip.putNextEntry(e);
		zip.write(text.getBytes(StandardCharsets.UTF_8));
		zip.closeEntry();
	}

	// ---- suggested trips

	/** play_id; PlayingBean, each day item with dtype "1" product, "2" sight, "4" text. */
	private JsonElement playing(Actions.Req r) {
		JsonObject play = Data.need(data.plays, "play_id", r.need("play_id", "玩法"), "玩法");
		JsonArray days = new JsonArray(), mapPois = new JsonArray();
		for (JsonObject day : J.list(play, "days")) {
			JsonArray items = new JsonArray();
			JsonObject last = null;
			for (JsonObject item : J.list(day, "items")) {
				String dtype = J.s(item, "dtype");
				JsonObject o = J.o("dtype", dtype, "title", J.s(item, "title"), "content", J.s(item, "content"), "tra_url", "");
				JsonObject at = null;
				if (dtype.equals("2")) {
					at = Data.need(data.pois, "poi_id", J.s(item, "poi"), "景点");
					JsonObject pv = J.pick(at, "poi_id poi_title_en poi_title_cn poi_type poi_score poi_gonum poi_must poi_desc poi_sort");
					pv.addProperty("poi_typename", typeName(J.s(at, "poi_type")));
					pv.addProperty("poi_location", location(at));
					pv.addProperty("poi_images", poiImage(at));
					traffic(pv, last, at);
					o.addProperty("title", J.s(at, "poi_title_cn"));
					o.add("play_poi", pv);
					mapPois.add(pv);
				} else if (dtype.equals("1")) {
					JsonObject product = data.product(J.s(item, "product"));
					JsonObject pv = data.productItem(product);
					String[] loc = J.s(product.getAsJsonObject("detail"), "Location").split(",");
					if (loc.length == 2) {
						at = J.o("lat", Double.parseDouble(loc[0]), "lng", Double.parseDouble(loc[1]));
					}
					traffic(pv, last, at);
					o.addProperty("title", J.s(product, "Title"));
					o.add("play_pro", pv);
				}
				last = at != null ? at : last;
				items.add(o);
			}
			days.add(J.o("daynameleft", J.s(day, "left"), "daynameright", J.s(day, "right"), "play_day", items));
		}
		return J.o("play_id", J.s(play, "play_id"), "play_title", J.s(play, "play_title"), "play_img", J.s(play, "play_img"),
				"play_special", J.s(play, "play_special"), "play_gonum", J.s(play, "play_gonum"), "bourn_id", J.s(play, "city"),
				"play_lable", play.get("play_lable"), "play_about", play.get("play_about"), "play_daylist", days,
				"xiaoneng_kefuid", J.s(data.misc, "kefu_id"));
	}

	/** tra_type ("0" first stop, "5" walk, "4" car), tra_distance and tra_time from the previous stop. */
	private static void traffic(JsonObject o, JsonObject from, JsonObject to) {
		if (from == null || to == null) {
			o.addProperty("tra_type", "0");
			o.addProperty("tra_distance", "");
			o.addProperty("tra_time", "");
			return;
		}
		double km = J.km(J.d(from, "lat"), J.d(from, "lng"), J.d(to, "lat"), J.d(to, "lng"));
		boolean walk = km < 2;
		o.addProperty("tra_type", walk ? "5" : "4");
		o.addProperty("tra_distance", String.format("%.1f公里", km));
		o.addProperty("tra_time", "约" + Math.max(5, Math.round(km / (walk ? 5 : 30) * 60)) + "分钟");
	}

	// ---- flash sales

	/** Units of a flash sale already booked in orders that stand. */
	static int saleSold(Store store, JsonObject sale) {
		int n = 0;
		for (Store.Order o : store.orders.values()) {
			for (JsonObject item : o.items) {
				if (!o.cancelled && J.s(item, "seckill").equals(J.s(sale, "id"))) {
					for (JsonObject norm : J.list(item, "norms")) {
						n += J.s(norm, "norm_id").equals(J.s(sale, "norm_id")) ? (int) J.d(norm, "count") : 0;
					}
				}
			}
		}
		return n;
	}

	/** HomeCountDownBean of a product's flash sale (times "yyyy-MM-dd HH:mm"). */
	static JsonObject countDown(Data data, Store store, JsonObject p) {
		JsonObject sale = p.getAsJsonObject("seckill");
		return J.o("TravelID", J.s(p, "TravelID"), "Title", J.s(p, "Title"), "ViewImage", Data.image(p), "Now_Price", J.s(sale, "price"),
				"Org_Price", J.s(data.norms.get(J.s(sale, "norm_id")).norm, "now_price"), "BuyCount", String.valueOf(saleSold(store, sale)),
				"StartTime", Data.saleStart().substring(0, 16), "EndTime", Data.saleEnd().substring(0, 16), "IsBigSale", J.s(p, "IsBigSale"),
				"CountryID", J.s(data.countryOf(p), "id"), "CityID", J.s(p, "city"));
	}

	/** userid, bourn_id (a destination, or the app's country id); array of LimitKillListBean: the running session with its products. */
	private JsonElement saleSessions(Actions.Req r) {
		String bournId = r.str("bourn_id");
		if (!bournId.isEmpty() && !bournId.equals("0") && data.bourn(bournId) == null) {
			throw new Actions.ApiError(Actions.ApiError.NOT_FOUND, "目的地不存在");
		}
		Store.User u = r.userOrNull();
		JsonArray products = new JsonArray(), nextProducts = new JsonArray();
		for (JsonObject p : data.productsIn(bournId)) {
			JsonObject s = p.getAsJsonObject("seckill");
			for (String id : s == null ? new String[0] : new String[] {J.s(s, "id"), J.s(s, "next_id")}) {
				JsonObject sale = Data.sale(p, id);
				(J.b(sale, "running") ? products : nextProducts).add(J.o("ID", id, "Code", J.s(p, "TravelID"), "Title", J.s(p, "Title"),
						"Description", J.s(p.getAsJsonObject("detail"), "EditorWord"), "PicType", "2", "PicUrl", Data.image(p),
						"Reserve", String.valueOf(Math.max(0, Data.SALE_QUANTITY - saleSold(store, sale))), "Now_Price", J.s(sale, "price"),
						"OrgPrice", J.s(data.norms.get(J.s(sale, "norm_id")).norm, "now_price"), "Rating", J.s(p, "Score"),
						"Isremind", u != null && u.saleReminders.contains(id) ? "1" : "0"));
			}
		}
		// The running session and the next one, which the app counts down to and can remind of.
		return products.size() == 0 ? new JsonArray() : J.a(J.o("StartTime", Data.saleStart(), "EndTime", Data.saleEnd(), "Products", products),
				J.o("StartTime", Data.nextSaleStart(), "EndTime", Data.nextSaleEnd(), "Products", nextProducts));
	}

	/** ID (seckill id), userid, IsReMind ("1" remind, "0" not); {result}. */
	private JsonElement saleRemind(Actions.Req r) {
		Store.User u = r.user();
		String id = r.need("ID", "秒杀商品");
		boolean known = false;
		for (JsonObject p : data.products) {
			known |= Data.sale(p, id) != null;
		}
		if (!known) {
			throw new Actions.ApiError(Actions.ApiError.NOT_FOUND, "秒杀商品不存在");
		}
		if (r.str("IsReMind").equals("1")) {
			u.saleReminders.add(id);
		} else {
			u.saleReminders.remove(id);
		}
		return J.o("result", "success");
	}

	/** {}; array of CountDownListBean: all flash sales, then one tab per country that has some. */
	private JsonElement countDownList(Actions.Req r) {
		JsonArray all = new JsonArray(), tabs = new JsonArray();
		for (JsonObject p : data.products) {
			if (p.has("seckill")) {
				all.add(countDown(data, store, p));
			}
		}
		tabs.add(J.o("hots_name", "热门", "list", all));
		for (JsonObject c : data.countries) {
			JsonArray list = new JsonArray();
			for (JsonObject p : data.productsIn(J.s(c, "id"))) {
				if (p.has("seckill")) {
					list.add(countDown(data, store, p));
				}
			}
			if (list.size() > 0) {
				tabs.add(J.o("hots_name", J.s(c, "name"), "list", list));
			}
		}
		return tabs;
	}

	// ---- comments

	/** The comments on a target, newest first: those written here, then (products) those of the data set. */
	private JsonArray comments(String type, String target) {
		JsonArray a = new JsonArray();
		store.comments.getOrDefault(type + "/" + target, new ArrayList<>()).forEach(a::add);
		if (type.equals("1")) {
			a.addAll(Data.comments(data.product(target)));
		}
		return a;
	}

	/** target_id, type_id ("1" product, "2" sight, "3" car-rental company), page (from "1"); CommentListBean, ten a page. */
	private JsonElement commentList(Actions.Req r) {
		String target = r.need("target_id", "评论对象"), type = r.need("type_id", "评论类型");
		String score;
		if (type.equals("1")) {
			score = J.s(data.product(target), "Score");
		} else if (type.equals("2")) {
			score = J.s(Data.need(data.pois, "poi_id", target, "景点"), "poi_score");
		} else if (type.equals("3")) {
			Data.need(J.list(data.rental, "supplies"), "supply_id", target, "租车公司");
			score = "5";
		} else {
			score = "5";
		}
		JsonArray all = comments(type, target);
		double sum = 0;
		List<JsonObject> l = new ArrayList<>();
		for (com.google.gson.JsonElement c : all) {
			sum += J.d(c.getAsJsonObject().getAsJsonObject("Score"), "point");
			l.add(c.getAsJsonObject());
		}
		if (!l.isEmpty()) {
			score = String.format("%.1f", sum / l.size());
		}
		return J.o("Score", J.o("point", score, "img", ""), "comments_num", String.valueOf(l.size()),
				"comments", HomeActions.page(l, Math.max(1, r.num("page", 1)), 10));
	}

	/**
	 * typeid (an order's type, or "2" a sight), userid, orderid ("0" for a sight), travelid (product or sight,
	 * "" for rental and transfer orders), comment (10 to 500 characters), score (0.5 to 5), imgs (Base64 JPEGs, at
	 * most 10); {result}. An order can be reviewed once, from its first day on; a rental review goes to its
	 * rental company.
	 */
	private JsonElement comment(Actions.Req r) {
		Store.User u = r.user();
		String text = r.need("comment", "评价内容"), target = r.str("travelid"), orderId = r.str("orderid"), key;
		if (text.length() < 10 || text.length() > 500) {
			throw new Actions.ApiError(Actions.ApiError.BAD_INPUT, "评价内容需在10到500字之间");
		}
		double score;
		try {
			score = Double.parseDouble(r.str("score"));
		} catch (NumberFormatException e) {
			score = 0;
		}
		if (score < 0.5 || score > 5) {
			throw new Actions.ApiError(Actions.ApiError.BAD_INPUT, "请为本次体验评分");
		}
		JsonElement imgs = r.json.get("imgs");
		int pics = imgs != null && imgs.isJsonArray() ? imgs.getAsJsonArray().size() : 0;
		if (pics > 10) {
			throw new Actions.ApiError(Actions.ApiError.BAD_INPUT, "最多上传10张图片");
		}
		for (int i = 0; i < pics; i++) {
			try {
				java.util.Base64.getDecoder().decode(imgs.getAsJsonArray().get(i).getAsString());
			} catch (IllegalArgumentException e) {
				throw new Actions.ApiError(Actions.ApiError.BAD_INPUT, "图片格式不正确");
			}
		}
		Store.Order order = null;
		String date = J.day(LocalDate.now());
		if (orderId.isEmpty() || orderId.equals("0")) {
			key = "2/" + J.s(Data.need(data.pois, "poi_id", r.need("travelid", "景点"), "景点"), "poi_id");
		} else {
			order = store.orders.get(orderId);
			if (order == null || order.deleted || !order.userId.equals(u.id)) {
				throw new Actions.ApiError(Actions.ApiError.NOT_FOUND, "订单不存在");
			}
			if (order.commented) {
				throw new Actions.ApiError(Actions.ApiError.STATE, "该订单已评价");
			}
			if (order.cancelled) {
				throw new Actions.ApiError(Actions.ApiError.STATE, "订单已取消，不能评价");
			}
			if (!OrderInfoActions.reviewable(data, order)) {
				throw new Actions.ApiError(Actions.ApiError.STATE, "出行后才能评价");
			}
			JsonObject item = order.items.get(0);
			for (JsonObject i : order.items) {
				item = J.s(i, "travelid").equals(target) ? i : item;
			}
			if (!target.isEmpty() && !J.s(item, "travelid").equals(target)) {
				throw new Actions.ApiError(Actions.ApiError.NOT_FOUND, "订单中没有该产品");
			}
			date = J.s(item, "date");
			key = !target.isEmpty() ? "1/" + target : order.type.equals("3") ? "3/" + J.s(item, "supply") : order.type + "/" + order.id;
		}
		String id = store.recordId();
		JsonArray big = new JsonArray(), small = new JsonArray();
		for (int i = 1; i <= pics; i++) {
			big.add(Data.IMG + "comment/" + id + "_" + i + ".jpg");
			small.add(Data.IMG + "comment/" + id + "_" + i + "_s.jpg");
		}
		store.comments.computeIfAbsent(key, k -> new ArrayList<>()).add(0, J.o("ID", "c" + id, "TravelID", key.substring(2), "UserID", u.id,
				"UserName", u.name(), "UserFace", Data.IMG + "face/default.png", "UserAddr", "", "Title", "", "Travel_Date", date, "AddTime", J.now(),
				"Score", J.o("point", J.money(score), "img", ""), "Comment", J.o("text", text, "pics", big, "small_pics", small)));
		if (order != null) {
			order.commented = true;
		}
		return J.o("result", "success");
	}

	/** city_id, type_id (the city menu's kind of place, "" or "0" all), keyword (titles, "" all); array of POIListBean. */
	private JsonElement poiList(Actions.Req r) {
		JsonObject city = Data.need(data.cities, "id", r.need("city_id", "城市"), "城市");
		String type = r.str("type_id"), key = r.str("keyword").toLowerCase();
		JsonArray a = new JsonArray();
		for (JsonObject poi : data.pois) {
			if (J.s(poi, "city").equals(J.s(city, "id")) && (type.isEmpty() || type.equals("0") || J.s(poi, "poi_type").equals(type))
					&& (J.s(poi, "poi_title_cn") + " " + J.s(poi, "poi_title_en")).toLowerCase().contains(key)) {
				String bookable = J.strs(poi, "products").isEmpty() ? "0" : "1";
				JsonObject o = J.pick(poi, "poi_id poi_title_en poi_title_cn poi_address poi_desc poi_score");
				o.addProperty("poi_location", location(poi));
				o.addProperty("poi_mark", bookable);
				o.addProperty("poi_order", bookable);
				o.add("poi_images", images(poi));
				a.add(o);
			}
		}
		return a;
	}
}
