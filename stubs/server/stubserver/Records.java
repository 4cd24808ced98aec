/* Stand-in backend, part of StubServer: the business types of personal records: diary, track, reminders, care projects, rewards. */
package stubserver;

import java.time.LocalDate;
import java.time.format.DateTimeFormatter;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

class Records implements StubServer.Area {

	/** The skin measures of a skin-age test, in the order of SkinDiary "f".."j","o","p" and the track's "f" lists. */
	static final String[] MEASURES = {"眼角纹", "法令纹", "抬头纹", "川字纹", "毛孔", "眼袋", "黑眼圈"};
	private static final String[] LEVEL_KEYS = {"f", "g", "h", "i", "j", "o", "p"};
	private static final String[] NOTE_KEYS = {"c", "d", "e", "f", "g", "h", "i", "j", "k"};

	/** The coupons the gift page hands out ("coupons": the shop's tickets with info, city and count) join the shop's tickets. */
	@Override
	public void start() throws JSONException {
		JSONArray coupons = StubServer.seed.optJSONArray("coupons");
		if (!StubServer.seed.has("shopTickets")) StubServer.seed.put("shopTickets", new JSONArray());
		for (int i = 0; coupons != null && i < coupons.length(); i++) StubServer.seed.getJSONArray("shopTickets").put(coupons.get(i));
	}

	@Override
	public int business(String type, JSONObject p, JSONObject r, JSONObject u) throws JSONException {
		switch (type) {
			case "BeautifulDiary": case "BeautifulTrack": case "BeautifulTrackByTime": case "SkinDiary":
			case "SkinColorDairy": case "MeiZhuangDiary": case "WriteSomething": case "DeleteDairy":
			case "SkinTestResultGuide":
				if (u == null) return 201;
				return diary(type, p, r, u);
			case "MyNursingProject": case "MyNursingProjectDetail": case "ChangeAppointmentTime": case "BeautifulWarn":
			case "BeautifulWarnSetting": case "NurseRecord":
				if (u == null) return 201;
				return care(type, p, r, u);
			case "BeautifulScore": case "BeautifulMemberCard": case "GetYouHuiTicket":
				if (u == null) return 201;
				return rewards(type, p, r, u);
			case "BeautifulGift": case "YouHuiGiftDetail":
				return rewards(type, p, r, u);
			case "HuliDetail": case "AddConsultRecord":
				// a project is shown to anyone; booking a consultation needs the user's session
				if (u == null && type.equals("AddConsultRecord")) return 201;
				return project(type, p, r, u);
			case "MeiZhuangDBgoods": case "MeiZhuangDBgoodsChange":
				return makeup(type, p, r);
			default:
				return 0;
		}
	}

	// ---------------------------------------------------------------- diary and track

	/**
	 * The user's "diary": entries {id, type (0 skin colour, 1 skin age, 2 makeup), time "y-MM-dd HH:mm", r notes}
	 * and, by type, {colour, texts[3], projects[]}, {age, real, advice, levels[7]} or {before, after, tutorial, goods[]}.
	 */
	private int diary(String type, JSONObject p, JSONObject r, JSONObject u) throws JSONException {
		JSONArray diary = u.optJSONArray("diary");
		if (diary == null) u.put("diary", diary = new JSONArray());
		JSONObject last = latest(diary, 1);
		switch (type) {
			case "BeautifulDiary": {
				// a: the days with entries, oldest first, each with its entries (b id, i title, j type)
				JSONArray days = new JSONArray();
				JSONObject day = null;
				for (JSONObject e : sorted(diary)) {
					String date = e.getString("time").substring(0, 10);
					if (day == null || !date.equals(day.getString("c"))) days.put(day = new JSONObject().put("c", date).put("h", new JSONArray()));
					day.getJSONArray("h").put(new JSONObject().put("b", e.getInt("id")).put("j", e.getInt("type"))
							.put("i", new String[] {"肤色测试", "肤龄测试", "美妆日记"}[e.getInt("type")] + " " + e.getString("time").substring(11)));
				}
				r.put("a", days).put("d", u.optString("name")).put("g", StubServer.url(u.optString("icon")))
						.put("e", last == null ? 0 : last.getInt("age")).put("f", last == null ? u.optInt("age") : last.getInt("real"));
				return 200;
			}
			case "BeautifulTrack": {
				r.put("a", track(diary, 0, null, null)).put("l", track(diary, 8, null, null));
				JSONArray f = new JSONArray();
				for (int m = 1; m <= MEASURES.length; m++) f.put(track(diary, m, null, null));
				r.put("f", f).put("m", StubServer.url(u.optString("icon"))).put("n", u.optString("name"))
						.put("o", last == null ? u.optInt("age") : last.getInt("real")).put("p", last == null ? 0 : last.getInt("age"))
						.put("q", last == null ? "" : last.getString("advice"));
				return 200;
			}
			case "BeautifulTrackByTime": {
				// b..c: the dates ("y-M-d") the rows of section d (0 skin age, 1..7 a measure, 8 skin colour) fall in
				LocalDate from = date(p.optString("b")), to = date(p.optString("c"));
				if (from == null || to == null || from.isAfter(to)) return StubServer.fail(r, "请选择正确的时间段");
				r.put("a", track(diary, p.optInt("d"), from, to));
				return 200;
			}
			default:
				break;
		}
		if (type.equals("SkinTestResultGuide")) {
			// d: the measure (0..6), e: its level (0..4); the projects that care for that measure
			int m = p.optInt("d"), level = p.optInt("e");
			if (m < 0 || m >= MEASURES.length) return StubServer.fail(r, "没有这项测试");
			JSONArray projects = new JSONArray(), all = StubServer.seed.optJSONArray("careProjects");
			for (int i = 0; all != null && i < all.length(); i++) {
				JSONObject c = all.getJSONObject(i);
				if (contains(c.optJSONArray("measures"), m)) projects.put(new JSONObject().put("h", c.getString("id")).put("i", c.getString("name")).put("m", c.optString("salonName")));
			}
			r.put("a", new JSONObject().put("b", MEASURES[m] + (level <= 1 ? "情况良好，保持日常护理即可。" : "较明显，注意防晒、保湿和作息。"))
					.put("c", level <= 1 ? "暂不需要专业护理。" : "建议到美容院做" + MEASURES[m] + "专项护理。").put("e", projects));
			return 200;
		}
		// the rest are about one entry: b (or diaryid) its id
		int id = StubServer.toInt(p.has("diaryid") ? p.optString("diaryid") : p.optString("b"));
		int index = -1;
		for (int i = 0; i < diary.length(); i++)
			if (diary.getJSONObject(i).getInt("id") == id) index = i;
		if (index < 0) return StubServer.fail(r, "该日记不存在");
		JSONObject e = diary.getJSONObject(index);
		switch (type) {
			case "WriteSomething":
				JSONObject notes = new JSONObject();
				for (String k : NOTE_KEYS) notes.put(k, k.matches("[cegi]") ? p.optInt(k) : p.optString(k));
				e.put("r", notes);
				r.put("a", 0);
				return 200;
			case "DeleteDairy":
				diary.remove(index);
				r.put("a", 0);
				return 200;
			case "SkinDiary": {
				if (e.getInt("type") != 1) return StubServer.fail(r, "该日记不是肤龄测试");
				JSONObject a = new JSONObject().put("m", u.optString("name")).put("e", StubServer.url(u.optString("icon")))
						.put("b", e.getInt("age")).put("c", e.getInt("real")).put("d", e.getString("advice")).put("n", e.getString("time"));
				for (int k = 0; k < LEVEL_KEYS.length; k++) a.put(LEVEL_KEYS[k], e.getJSONArray("levels").getInt(k));
				r.put("a", a).putOpt("r", e.optJSONObject("r"));
				return 200;
			}
			case "SkinColorDairy": {
				if (e.getInt("type") != 0) return StubServer.fail(r, "该日记不是肤色测试");
				JSONArray texts = e.getJSONArray("texts"), projects = new JSONArray(), all = StubServer.seed.optJSONArray("careProjects");
				for (int i = 0; all != null && i < all.length(); i++) {
					JSONObject c = all.getJSONObject(i);
					if (contains(e.optJSONArray("projects"), c.getString("id"))) projects.put(new JSONObject().put("h", c.getString("id")).put("i", c.getString("name")).put("m", c.optString("salonName")));
				}
				r.put("a", new JSONObject().put("g", e.getString("time")).put("f", e.getString("colour")).put("b", texts.getString(0))
						.put("c", texts.getString(1)).put("d", texts.getString(2)).put("e", projects)).putOpt("r", e.optJSONObject("r"));
				return 200;
			}
			default: { // MeiZhuangDiary
				if (e.getInt("type") != 2) return StubServer.fail(r, "该日记不是美妆日记");
				JSONArray goods = new JSONArray(), ids = e.getJSONArray("goods"), all = StubServer.seed.optJSONArray("goods");
				for (int i = 0; i < ids.length(); i++) {
					JSONObject g = byId(all, "id", ids.getString(i));
					goods.put(new JSONObject().put("goodsid", ids.getString(i)).put("goodsname", g == null ? "" : g.optString("name")));
				}
				r.put("meizhuang", new JSONObject().put("date", e.getString("time")).put("befimageurl", StubServer.url(e.getString("before")))
						.put("aftimageurl", StubServer.url(e.getString("after"))).put("jiaocheng", e.getString("tutorial"))
						.put("jiaochengurl", StubServer.url(e.getString("tutorialPage"))).put("testid", id).put("goods", goods))
						.putOpt("r", e.optJSONObject("r"));
				return 200;
			}
		}
	}

	/** Rows of one track section, oldest first, between from and to when given; "k" 0 marks the newest. */
	private static JSONArray track(JSONArray diary, int section, LocalDate from, LocalDate to) throws JSONException {
		JSONArray rows = new JSONArray();
		int previous = -1;
		for (JSONObject e : sorted(diary)) {
			if (e.getInt("type") != (section == 8 ? 0 : 1)) continue;
			LocalDate d = LocalDate.parse(e.getString("time").substring(0, 10));
			int level = section > 0 && section < 8 ? e.getJSONArray("levels").getInt(section - 1) : 0;
			if (from == null || !d.isBefore(from) && !d.isAfter(to)) {
				JSONObject row = new JSONObject().put("g", e.getString("time")).put("k", "1");
				if (section == 0) row.put("h", e.getInt("age"));
				else if (section == 8) row.put("r", e.getString("colour"));
				else row.put("h", level).put("i", previous < 0 || previous == level ? 1 : level < previous ? 0 : 2);
				rows.put(row);
			}
			previous = level;
		}
		if (rows.length() > 0) rows.getJSONObject(rows.length() - 1).put("k", "0");
		return rows;
	}

	/** The newest entry of a type, or null. */
	private static JSONObject latest(JSONArray diary, int type) throws JSONException {
		JSONObject last = null;
		for (JSONObject e : sorted(diary))
			if (e.getInt("type") == type) last = e;
		return last;
	}

	private static java.util.List<JSONObject> sorted(JSONArray a) throws JSONException {
		java.util.List<JSONObject> list = new java.util.ArrayList<JSONObject>();
		for (int i = 0; i < a.length(); i++) list.add(a.getJSONObject(i));
		list.sort((x, y) -> x.optString("time").compareTo(y.optString("time")));
		return list;
	}

	private static LocalDate date(String s) {
		try {
			return LocalDate.parse(s, DateTimeFormatter.ofPattern("y-M-d"));
		} catch (RuntimeException e) {
			return null;
		}
	}

	static boolean contains(JSONArray a, Object v) {
		for (int i = 0; a != null && i < a.length(); i++)
			if (a.optString(i).equals(String.valueOf(v))) return true;
		return false;
	}

	static JSONObject byId(JSONArray a, String key, String id) throws JSONException {
		for (int i = 0; a != null && i < a.length(); i++)
			if (a.getJSONObject(i).optString(key).equals(id)) return a.getJSONObject(i);
		return null;
	}

	// ---------------------------------------------------------------- care projects, reminders, records

	private static final String SHOWN = "yyyy年M月d日 HH:mm";

	/**
	 * The user's "nursing": {id, project (see careProject), salon (of a booking), start, course, interval, next, booking, remind, remindOff,
	 * repeat}, times as "yyyy-MM-dd HH:mm" or ""; "warns": {id, name, time, way, off}; "records": {time, content}.
	 */
	private int care(String type, JSONObject p, JSONObject r, JSONObject u) throws JSONException {
		JSONArray nursing = u.optJSONArray("nursing");
		switch (type) {
			case "MyNursingProject": {
				// a: the user's projects by salon (b id, c name), each with its items (f name, g booked, h can remind, i id)
				JSONArray salons = new JSONArray();
				for (int i = 0; nursing != null && i < nursing.length(); i++) {
					JSONObject n = nursing.getJSONObject(i), c = careProject(n.getString("project"), n.optString("salon", null));
					JSONObject salon = byId(salons, "b", c.getString("salon"));
					if (salon == null) salons.put(salon = new JSONObject().put("b", c.getString("salon")).put("c", c.optString("salonName")).put("d", new JSONArray()));
					salon.getJSONArray("d").put(new JSONObject().put("i", n.getInt("id")).put("f", c.getString("name"))
							.put("g", n.optString("booking").isEmpty() ? 0 : 1).put("h", 1));
				}
				if (salons.length() == 0) return 304;
				r.put("a", salons);
				return 200;
			}
			case "BeautifulWarn": {
				JSONArray warns = u.optJSONArray("warns"), list = new JSONArray();
				String now = java.time.LocalDateTime.now().format(DateTimeFormatter.ofPattern("yyyy-MM-dd HH:mm"));
				for (int i = 0; warns != null && i < warns.length(); i++) {
					JSONObject w = warns.getJSONObject(i);
					// c as "y/M/d H:m" (SettingRemindActivity splits it so); e 1: a one-off reminder that has passed
					list.put(new JSONObject().put("b", w.getInt("id")).put("d", w.getString("name"))
							.put("c", shown(w.getString("time"), "yyyy/M/d H:mm")).put("f", w.getInt("way")).put("g", w.getInt("off"))
							.put("e", w.getInt("way") == 0 && w.getString("time").compareTo(now) < 0 ? 1 : 0));
				}
				if (list.length() == 0) return 304;
				r.put("a", list);
				return 200;
			}
			case "BeautifulWarnSetting": {
				// b: the reminder, c: its time ("y-M-d H:m", empty turns it off), d: its repeat (0..5)
				JSONObject w = byId(u.optJSONArray("warns"), "id", p.optString("b"));
				if (w == null) return StubServer.fail(r, "该提醒不存在");
				return remind(w, "time", "off", "way", p.optString("c"), p.optString("d"), r);
			}
			case "NurseRecord": {
				// b: the page, 10 records a page, newest first; d: e the first record, f the first care
				JSONArray records = u.optJSONArray("records"), page = new JSONArray();
				java.util.List<JSONObject> list = sorted(records == null ? new JSONArray() : records);
				java.util.Collections.reverse(list);
				for (int i = (p.optInt("b", 1) - 1) * 10; i >= 0 && i < list.size() && page.length() < 10; i++)
					page.put(new JSONObject().put("b", list.get(i).getString("time")).put("c", list.get(i).getString("content")));
				if (page.length() == 0) return 304;
				String first = list.get(list.size() - 1).getString("time").substring(0, 10), care = "";
				for (int i = 0; nursing != null && i < nursing.length(); i++) {
					String start = nursing.getJSONObject(i).optString("start");
					if (care.isEmpty() || start.compareTo(care) < 0) care = start;
				}
				r.put("a", page).put("d", new JSONObject().put("e", first).put("f", care));
				return 200;
			}
			default:
				break;
		}
		// b: one of the user's project items
		JSONObject n = byId(nursing, "id", p.optString("b"));
		if (n == null) return StubServer.fail(r, "该项目不存在");
		if (type.equals("ChangeAppointmentTime")) {
			// d: the new time, e 0: the booking, 1: the reminder (with f its repeat, or both empty to turn it off)
			if (p.optInt("e") == 0) {
				String t = time(p.optString("d"));
				if (t == null) return StubServer.fail(r, "时间格式不正确");
				n.put("booking", t);
				r.put("a", 0);
				return 200;
			}
			return remind(n, "remind", "remindOff", "repeat", p.optString("d"), p.optString("f", String.valueOf(n.optInt("repeat"))), r);
		}
		JSONObject c = careProject(n.getString("project"), n.optString("salon", null));
		JSONArray images = new JSONArray();
		for (int i = 0; i < c.getJSONArray("images").length(); i++) images.put(StubServer.url(c.getJSONArray("images").getString(i)));
		r.put("a", new JSONObject().put("b", n.getString("start")).put("c", n.getString("course")).put("d", n.getString("interval"))
				.put("e", n.getString("next")).put("f", shown(n.optString("booking"), SHOWN)).put("g", shown(n.optString("remind"), SHOWN))
				.put("h", c.getString("name")).put("i", c.getString("html")).put("j", images).put("k", images)
				.put("n", n.optInt("remindOff")).put("m", n.optInt("repeat")));
		return 200;
	}

	/** A booking of project (of salon) at time ("y-M-d H:m") becomes u's care project, or its next booking; false for a bad time. */
	static boolean book(JSONObject u, String project, String salon, String time) throws JSONException {
		String t = time(time);
		JSONArray nursing = u.optJSONArray("nursing");
		if (nursing == null) u.put("nursing", nursing = new JSONArray());
		int id = 100;
		for (int i = 0; t != null && i < nursing.length(); i++) {
			JSONObject n = nursing.getJSONObject(i);
			if (n.getString("project").equals(project) && salon.equals(n.optString("salon", salon))) {
				n.put("booking", t);
				return true;
			}
			id = Math.max(id, n.getInt("id"));
		}
		if (t == null) return false;
		nursing.put(new JSONObject().put("id", id + 1).put("project", project).put("salon", salon).put("start", t.substring(0, 10))
				.put("course", "").put("interval", "").put("next", t.substring(0, 10)).put("booking", t).put("remind", "")
				.put("remindOff", 1).put("repeat", 0));
		return true;
	}

	/** Sets a reminder's time and repeat (0..5), or turns it off when both are empty. */
	private static int remind(JSONObject w, String timeKey, String offKey, String repeatKey, String time, String repeat, JSONObject r) throws JSONException {
		if (time.isEmpty() && repeat.isEmpty()) {
			w.put(offKey, 1);
		} else {
			String t = time(time);
			int way = StubServer.toInt(repeat);
			if (t == null) return StubServer.fail(r, "时间格式不正确");
			if (way < 0 || way > 5) return StubServer.fail(r, "重复方式不正确");
			w.put(timeKey, t).put(repeatKey, way).put(offKey, 0);
		}
		r.put("a", 0);
		return 200;
	}

	/** "y-M-d H:m" (seconds allowed) as "yyyy-MM-dd HH:mm", or null. */
	private static String time(String s) {
		try {
			return java.time.LocalDateTime.parse(s.replaceAll("^(\\S+ \\d+:\\d+):\\d+$", "$1"), DateTimeFormatter.ofPattern("y-M-d H:m"))
					.format(DateTimeFormatter.ofPattern("yyyy-MM-dd HH:mm"));
		} catch (RuntimeException e) {
			return null;
		}
	}

	private static String shown(String time, String pattern) {
		return time.isEmpty() ? "" : java.time.LocalDateTime.parse(time, DateTimeFormatter.ofPattern("yyyy-MM-dd HH:mm"))
				.format(DateTimeFormatter.ofPattern(pattern));
	}

	// ---------------------------------------------------------------- rewards

	/** Whether the gift page offers this coupon in the city: it is the city's or every city's ("" city). */
	static boolean onOffer(JSONObject coupon, String city) {
		return coupon.optString("city").isEmpty() || coupon.optString("city").equals(city);
	}

	/**
	 * "coupons" (see start); "giftBanners": {b image, c url}; "scoreGoods". The user's "score": {total, usable},
	 * "tickets": the coupons claimed (as the shop keeps them), "cards": {kind (0..2), …}.
	 */
	private int rewards(String type, JSONObject p, JSONObject r, JSONObject u) throws JSONException {
		JSONArray coupons = StubServer.seed.optJSONArray("coupons");
		switch (type) {
			case "BeautifulScore": {
				JSONArray goods = StubServer.seed.optJSONArray("scoreGoods"), list = new JSONArray();
				for (int i = 0; goods != null && i < goods.length(); i++) {
					JSONObject g = goods.getJSONObject(i);
					list.put(new JSONObject().put("c", StubServer.url(g.getString("image"))).put("d", g.getString("name"))
							.put("e", g.getInt("kind")).put("f", g.getInt("cost")));
				}
				JSONObject score = u.optJSONObject("score");
				r.put("a", list).put("g", new JSONObject().put("h", score == null ? 0 : score.optInt("total"))
						.put("i", score == null ? 0 : score.optInt("usable")).put("j", StubServer.seed.optString("scoreRule")));
				return 200;
			}
			case "BeautifulMemberCard": {
				// b: the kind, 0 common, 1 project, 2 single store
				JSONArray cards = u.optJSONArray("cards"), list = new JSONArray();
				for (int i = 0; cards != null && i < cards.length(); i++) {
					JSONObject c = cards.getJSONObject(i);
					if (c.getInt("kind") != p.optInt("b")) continue;
					JSONObject card = new JSONObject(c.toString()).put("c", StubServer.url(c.getString("c"))).put("k", u.optString("name"));
					card.remove("kind");
					list.put(card);
				}
				r.put("a", list);
				return 200;
			}
			case "BeautifulGift": {
				// b: the city; its coupons and every city's ("" city), newest (last added) first
				JSONArray list = new JSONArray(), banners = new JSONArray(), seedBanners = StubServer.seed.optJSONArray("giftBanners");
				for (int i = coupons == null ? -1 : coupons.length() - 1; i >= 0; i--) {
					JSONObject c = coupons.getJSONObject(i);
					if (onOffer(c, p.optString("b")))
						list.put(new JSONObject().put("ticketid", c.getString("id")).put("ticketname", c.getString("name"))
								.put("ticketimg", StubServer.url("t" + c.getString("id") + ".png")).put("ticketdate", c.getString("date")));
				}
				for (int i = 0; seedBanners != null && i < seedBanners.length(); i++)
					banners.put(new JSONObject().put("b", StubServer.url(seedBanners.getJSONObject(i).getString("b")))
							.put("c", StubServer.url(seedBanners.getJSONObject(i).getString("c"))));
				r.put("a", banners).put("youhuis", list);
				return 200;
			}
			default:
				break;
		}
		// ticketid: a coupon's id, or its number (as the claimed list gives it)
		JSONObject c = Shop.ticket(p.optString("ticketid"));
		JSONArray mine = u == null ? null : u.optJSONArray("tickets");
		boolean got = c != null && contains(mine, c.getString("id"));
		if (type.equals("YouHuiGiftDetail")) {
			if (c == null) return 304;
			r.put("ticket", new JSONObject().put("ticketid", c.getString("id")).put("ticketname", c.getString("name"))
					.put("ticketurl", StubServer.url("t" + c.getString("id") + ".png")).put("ticketdate", c.getString("date"))
					.put("ticketinfo", c.optString("info")).put("isget", got ? 1 : 0));
			return 200;
		}
		// GetYouHuiTicket: once a user, while the coupon lasts
		String refusal = c == null ? "该优惠券不存在" : got ? "您已领取过该优惠券" : c.optInt("count") <= 0 ? "该优惠券已领完" : null;
		if (refusal != null) {
			r.put("response", 1).put("failmsg", refusal);
			return 200;
		}
		c.put("count", c.getInt("count") - 1);
		if (mine == null) u.put("tickets", mine = new JSONArray());
		mine.put(c.getString("id"));
		r.put("response", 0);
		return 200;
	}

	// ---------------------------------------------------------------- makeup diary goods

	/** The goods of the same category that a makeup diary's goods may be swapped for, and the swap. */
	private int makeup(String type, JSONObject p, JSONObject r) throws JSONException {
		// these requests carry the token as "toten"
		JSONObject u = StubServer.users.get(StubServer.toInt(p.optString("userid")));
		if (u == null || p.optString("toten").isEmpty() || !p.optString("toten").equals(u.optString("token"))) return 201;
		JSONArray all = StubServer.seed.optJSONArray("goods");
		if (type.equals("MeiZhuangDBgoods")) {
			JSONObject g = byId(all, "id", p.optString("goodsid"));
			if (g == null) return StubServer.fail(r, "商品不存在");
			JSONArray list = new JSONArray();
			for (int i = 0; i < all.length(); i++) {
				JSONObject o = all.getJSONObject(i);
				if (o.optString("category").equals(g.optString("category")) && o != g)
					list.put(new JSONObject().put("goodsid", o.getString("id")).put("goodsname", o.getString("name"))
							.put("goodsimg", StubServer.url("g" + o.getString("id") + "-1.png")).put("goodsprice", o.get("price")));
			}
			r.put("goods", list);
			return 200;
		}
		// meizhuangwuid: the makeup diary, oldgoodsid in it becomes newgoodsid
		JSONObject e = byId(u.optJSONArray("diary"), "id", p.optString("meizhuangwuid"));
		JSONArray goods = e == null ? null : e.optJSONArray("goods");
		int at = -1;
		for (int i = 0; goods != null && i < goods.length(); i++)
			if (goods.getString(i).equals(p.optString("oldgoodsid"))) at = i;
		String refusal = at < 0 ? "该日记没有这件商品" : byId(all, "id", p.optString("newgoodsid")) == null ? "商品不存在" : null;
		if (refusal != null) {
			r.put("response", 1).put("failmsg", refusal);
			return 200;
		}
		goods.put(at, p.optString("newgoodsid"));
		r.put("response", 0);
		return 200;
	}

	// ---------------------------------------------------------------- salon projects

	/**
	 * A care project: "careProjects" {id, name, salon, salonName, adviser, html, images, measures}, else the project
	 * of that id in a salon's "projects" {id, name, icon, adviser}, else the enterprise cloud's project of that id
	 * ("qiyeProjects" {id, name, price}, a member's former project). AddConsultRecord: b the adviser booked, c the project
	 * at d ("y年M月d日H时m分"), which becomes the user's care project.
	 */
	private int project(String type, JSONObject p, JSONObject r, JSONObject u) throws JSONException {
		if (type.equals("AddConsultRecord")) {
			JSONObject adviser = StubServer.users.get(StubServer.toInt(p.optString("b")));
			if (adviser == null || adviser.optInt("type") == 0 && !adviser.has("salon")) return 404;
			JSONObject c = careProject(p.optString("c"), null);
			if (c == null || !book(u, p.optString("c"), c.getString("salon"),
					p.optString("d").replaceFirst("^(\\d+)年(\\d+)月(\\d+)日(\\d+)时(\\d+)分$", "$1-$2-$3 $4:$5"))) return StubServer.fail(r, "预约失败");
			JSONArray consults = adviser.optJSONArray("consults");
			if (consults == null) adviser.put("consults", consults = new JSONArray());
			consults.put(new JSONObject().put("user", u.getInt("id")).put("time", System.currentTimeMillis() / 1000));
			r.put("a", 0);
			return 200;
		}
		JSONObject c = careProject(p.optString("b"), null);
		JSONArray images = new JSONArray();
		JSONObject q = c == null ? byId(StubServer.seed.optJSONArray("qiyeProjects"), "id", p.optString("b")) : null;
		if (q != null) c = new JSONObject().put("name", q.getString("name")).put("salon", "").put("adviser", "").put("html", "").put("images", new JSONArray());
		if (c == null) return 304;
		for (int i = 0; i < c.getJSONArray("images").length(); i++) images.put(StubServer.url(c.getJSONArray("images").getString(i)));
		r.put("a", new JSONObject().put("c", c.getString("name")).put("d", c.getString("html")).put("e", images).put("h", images)
				.put("f", c.optString("adviser")).put("g", c.getString("salon")));
		return 200;
	}

	/** The care project id (of salon, if not null): its "careProjects" entry, else the project of that id in a salon's "projects"
	 * as {name, salon, salonName, adviser, html, images}; null if there is none. */
	static JSONObject careProject(String id, String salon) throws JSONException {
		JSONObject c = byId(StubServer.seed.optJSONArray("careProjects"), "id", id);
		if (c != null && (salon == null || salon.equals(c.getString("salon")))) return c;
		JSONArray salons = StubServer.seed.optJSONArray("salons");
		for (int i = 0; salons != null && i < salons.length(); i++) {
			JSONObject s = salons.getJSONObject(i), o = byId(s.optJSONArray("projects"), "id", id);
			if (o != null && (salon == null || salon.equals(s.optString("id"))))
				return new JSONObject().put("name", o.optString("name")).put("salon", s.optString("id")).put("salonName", s.optString("name"))
						.put("adviser", o.optString("adviser")).put("html", "").put("images", new JSONArray().put(o.optString("icon")));
		}
		return null;
	}
}
