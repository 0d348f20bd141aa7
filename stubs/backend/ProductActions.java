// Stand-in for the app's backend (see BackendServer): product detail and prices, points of interest,
// the must-see map with its offline zips, suggested trips.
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
	}

	static String poiImage(JsonObject poi) {
		return Data.IMG + "poi/" + J.s(poi, "poi_id") + ".jpg";
	}

	// ---- products

	/** travelid, devid, userid, SecKillId; ProductDetailBean. A known user's view is kept as a browse record. */
	private JsonElement detail(Actions.Req r) {
		JsonObject p = data.product(r.need("travelid", "产品"));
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
		o.add("comments", Data.comments(p));
		o.addProperty("comments_num", String.valueOf(J.list(p, "comments").size()));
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
		// App_Price is what the app saves against the web price, app_price the price in the app.
		o.addProperty("App_Price", p.has("app_price") ? J.money(J.d(p, "NowPrice") - J.d(p, "app_price")) : "0");
		o.addProperty("app_price", p.has("app_price") ? J.s(p, "app_price") : J.s(p, "NowPrice"));
		o.addProperty("Favorite", u != null && u.favourites.contains(id) ? "1" : "0");
		o.addProperty("advtip", J.s(p, "buytime"));
		o.addProperty("StartTime", sale == null ? "" : Data.saleStart());
		o.addProperty("EndTime", sale == null ? "" : Data.saleEnd());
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
		o.add("middes", J.o("lefttype", J.s(p, "IsConfirm").equals("1") ? "0" : "1", "righttxt", J.s(p, "IsConfirm").equals("1") ? "预订后立即确认" : "预订后24小时内确认"));
		o.addProperty("PartakeUrl", "");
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
		boolean onSale = sale != null && J.s(sale, "norm_id").equals(n.id());
		o.addProperty("norm_num", "0");
		o.addProperty("union_id", n.suit == null ? "" : J.s(n.suit, "suit_id"));
		o.addProperty("norm_type", n.row == null ? "0" : J.s(n.row, "type_id"));
		o.addProperty("get_fund", J.s(n.product, "get_fund"));
		o.addProperty("enable", open ? "1" : "0");
		o.addProperty("min_buy", J.s(n.norm, "min_buy").isEmpty() ? "0" : J.s(n.norm, "min_buy"));
		o.addProperty("IsSpike", onSale ? "1" : "0");
		o.addProperty("Sekill_Price", onSale ? J.s(sale, "price") : "");
		o.addProperty("StartTime", onSale ? Data.saleStart() : "");
		o.addProperty("EndTime", onSale ? Data.saleEnd() : "");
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
		JsonArray calendar = new JsonArray();
		if (r.str("get_flag").equals("1")) {
			YearMonth month = YearMonth.from(date), last = YearMonth.from(LocalDate.now().plusDays((long) J.d(p, "days")));
			if (month.isAfter(last)) {
				throw new Actions.ApiError(405, "没有更多可选日期了");
			}
			for (YearMonth m = month; !m.isAfter(last) && !m.isAfter(month.plusMonths(1)); m = m.plusMonths(1)) {
				calendar.add(monthPrices(p, m));
			}
		}
		return J.o("prices", rows, "select", J.o("list", extras, "percent", "0"), "calendar", calendar);
	}

	/** {"yyyyMM": [ProductCalendarPriceBean for each day]} with the lowest price of the first price row. */
	private JsonObject monthPrices(JsonObject p, YearMonth m) {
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
		o.addProperty("comments_num", 0);
		o.add("comments", new JsonArray());
		o.add("poi_images", images(poi));
		o.add("poi_near", near);
		o.add("poi_open_time", J.a(J.o("start", open.get(0), "end", open.get(1))));
		o.add("poi_special_time", new JsonArray());
		o.add("poi_stop_time", new JsonArray());
		o.add("poi_optimal", J.o("start", open.get(0), "end", open.get(1)));
		o.add("poi_play_time", J.o("short", play.get(0), "middle", play.get(1), "long", play.get(2)));
		o.add("poi_about", about);
		return o;
	}

	/** poi_id; POIDetailBean_V10 (every poi_about entry with hasmore, every product with Score). */
	private JsonElement poiDetailV10(Actions.Req r) {
		JsonObject poi = poi(r);
		JsonArray prolist = new JsonArray();
		for (String id : J.strs(poi, "products")) {
			prolist.add(data.productItem(data.product(id)));
		}
		List<String> play = J.strs(poi, "play_time"), open = J.strs(poi, "open");
		JsonObject o = J.pick(poi, "poi_id poi_title_en poi_title_cn poi_address poi_type poi_desc poi_score poi_must poi_tip poi_sort poi_phone");
		o.add("poi_vedio", J.o("img", "", "vediourl", ""));
		o.addProperty("poi_typename", typeName(J.s(poi, "poi_type")));
		o.addProperty("comments_num", "0");
		o.addProperty("poi_location", location(poi));
		o.add("poi_open_time", J.a(J.o("start", open.get(0), "end", open.get(1))));
		o.add("poi_special_time", new JsonArray());
		o.add("poi_stop_time", new JsonArray());
		o.add("poi_optimal", J.o("start", open.get(0), "end", open.get(1)));
		o.add("poi_play_time", J.o("time_short", play.get(0), "time_middle", play.get(1), "time_long", play.get(2)));
		o.add("poi_imgs", images(poi));
		o.add("comments", new JsonArray());
		o.add("poi_about", prolist.size() == 0 ? new JsonArray()
				: J.a(J.o("ptype", "1", "typeName", "相关产品", "hasmore", "0", "prolist", prolist)));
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
				"poizip", J.o("zipurl", base + "poi.zip", "zipsize", String.valueOf(offlineZip(data, "/offline/" + bournId + "/poi.zip").length), "zipversion", "1"),
				"map", J.o("mapcode", bournId, "mapurl", base + "map.zip", "mapsize", String.valueOf(offlineZip(data, "/offline/" + bournId + "/map.zip").length), "mapversion", "1"),
				"bourn_point", center == null ? "" : J.s(center, "lat") + "," + J.s(center, "lng"),
				"has_distancesort", pt == null ? "0" : "1", "map_gradeofline", "12", "map_gradeonline", "12");
	}

	/** The zip at /offline/<bourn>/map.zip or poi.zip: a small archive made from the destination's data; null if no such destination. */
	static byte[] offlineZip(Data data, String path) {
		String[] p = path.split("/");
		if (p.length != 4 || data.bourn(p[2]) == null || !(p[3].equals("map.zip") || p[3].equals("poi.zip"))) {
			return null;
		}
		JsonObject bourn = data.bourn(p[2]);
		JsonArray pois = new JsonArray();
		for (JsonObject poi : data.pois) {
			if (data.inBourn(poi, p[2])) {
				pois.add(J.o("poi_id", J.s(poi, "poi_id"), "poi_title_cn", J.s(poi, "poi_title_cn"), "poi_location", location(poi)));
			}
		}
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		try (ZipOutputStream zip = new ZipOutputStream(out)) {
			ZipEntry e = new ZipEntry(p[3].equals("map.zip") ? "map/" + p[2] + ".txt" : "poi/" + p[2] + ".json");
			e.setTime(0);
			zip.putNextEntry(e);
			String text = p[3].equals("map.zip") ? "offline map of " + J.s(bourn, "name") + "\n" : pois.toString();
			zip.write(text.getBytes(StandardCharsets.UTF_8));
			zip.closeEntry();
		} catch (IOException ex) {
			throw new IllegalStateException(ex);
		}
		return out.toByteArray();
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
}
