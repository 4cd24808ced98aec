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

	@Override
	public void start() throws JSONException {
	}

	@Override
	public int business(String type, JSONObject p, JSONObject r, JSONObject u) throws JSONException {
		switch (type) {
			case "BeautifulDiary": case "BeautifulTrack": case "BeautifulTrackByTime": case "SkinDiary":
			case "SkinColorDairy": case "MeiZhuangDiary": case "WriteSomething": case "DeleteDairy":
			case "SkinTestResultGuide":
				if (u == null) return 201;
				return diary(type, p, r, u);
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
				if (contains(c.optJSONArray("measures"), m)) projects.put(new JSONObject().put("h", c.getInt("id")).put("i", c.getString("name")).put("m", c.optString("salonName")));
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
					if (contains(e.optJSONArray("projects"), c.getInt("id"))) projects.put(new JSONObject().put("h", c.getInt("id")).put("i", c.getString("name")).put("m", c.optString("salonName")));
				}
				r.put("a", new JSONObject().put("g", e.getString("time")).put("f", e.getString("colour")).put("b", texts.getString(0))
						.put("c", texts.getString(1)).put("d", texts.getString(2)).put("e", projects)).putOpt("r", e.optJSONObject("r"));
				return 200;
			}
			default: { // MeiZhuangDiary
				if (e.getInt("type") != 2) return StubServer.fail(r, "该日记不是美妆日记");
				JSONArray goods = new JSONArray(), ids = e.getJSONArray("goods"), all = StubServer.seed.optJSONArray("goods");
				for (int i = 0; i < ids.length(); i++) {
					JSONObject g = byId(all, "goodsid", ids.getString(i));
					goods.put(new JSONObject().put("goodsid", ids.getString(i)).put("goodsname", g == null ? "" : g.optString("goodsname")));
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

	static boolean contains(JSONArray a, int v) {
		for (int i = 0; a != null && i < a.length(); i++)
			if (a.optInt(i) == v) return true;
		return false;
	}

	static JSONObject byId(JSONArray a, String key, String id) throws JSONException {
		for (int i = 0; a != null && i < a.length(); i++)
			if (a.getJSONObject(i).optString(key).equals(id)) return a.getJSONObject(i);
		return null;
	}
}
