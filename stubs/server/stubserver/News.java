/* Stand-in backend, part of StubServer: the business types of the news tab: news, photo sets, topic pages, salon and consultant search.
 * The salons ("salons" in seed-news.json) keep their followers in "fans" and their ratings in "grades" (user id -> 1..5);
 * their advisers are the users whose "salon" is the salon's id and whose "type" is 2. Other areas read them through salon(id),
 * listItem(salon, user) and detail(salon, user). */
package stubserver;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import static stubserver.StubServer.*;

class News implements StubServer.Area {

	static final int PAGE = 10, NEWS_PAGE = 20;

	@Override
	public int business(String type, JSONObject p, JSONObject r, JSONObject u) throws JSONException {
		switch (type) {
			case "BeautyNewPlan":
				return news(p, r, u);
			case "TujiDetail": {
				JSONObject n = byId("news", p.optString("newid"));
				if (n == null || !n.has("tuji")) return 404;
				JSONArray set = new JSONArray(), tuji = n.getJSONArray("tuji");
				for (int i = 0; i < tuji.length(); i++)
					set.put(new JSONObject().put("imageurl", url(tuji.getJSONObject(i).getString("image")))
							.put("info", tuji.getJSONObject(i).getString("info")));
				r.put("tujinews", new JSONObject().put("title", n.getString("title")).put("tuji", set));
				return 200;
			}
			case "BeautySalonItemType":
				r.put("a", seed.getJSONArray("salonTypes"));
				return 200;
			case "FindBeautySalon":
				return findSalons(p, r, u);
			case "BeautySalonDetail": {
				JSONObject s = salon(p.optString("b"));
				if (s == null) return 404;
				r.put("a", detail(s, u));
				return 200;
			}
			case "AddAttention": {
				// d 0: follow or unfollow the salon b; d 1: rate it c (1 to 5)
				if (u == null) return 201;
				JSONObject s = salon(p.optString("b"));
				if (s == null) return fail(r, "美容院不存在");
				String id = u.optString("id");
				if (p.optInt("d") == 1) {
					int c = p.optInt("c");
					if (c < 1 || c > 5) return fail(r, "请选择评分");
					s.getJSONObject("grades").put(id, c);
				} else {
					JSONArray fans = s.getJSONArray("fans");
					int at = indexOf(fans, u.optInt("id"));
					if (at < 0) fans.put(u.optInt("id"));
					else fans.remove(at);
				}
				r.put("a", 0);
				return 200;
			}
			default:
				return 0;
		}
	}

	// ---------------------------------------------------------------- news

	/** BeautyNewPlan: b page of 20 news for city c (and those for every city), newest first, with the topics;
	 * 304 for a page past the last. */
	private int news(JSONObject p, JSONObject r, JSONObject u) throws JSONException {
		String city = p.optString("c");
		JSONArray all = seed.getJSONArray("news"), list = new JSONArray(), topics = new JSONArray();
		JSONArray collects = u == null ? null : u.optJSONArray("collectedNews");
		List<JSONObject> found = new ArrayList<JSONObject>();
		for (int i = 0; i < all.length(); i++) {
			JSONObject n = all.getJSONObject(i);
			if (city.isEmpty() || n.optString("city").isEmpty() || city.equals(n.optString("city"))) found.add(n);
		}
		int from = (Math.max(p.optInt("b", 1), 1) - 1) * NEWS_PAGE;
		if (from > 0 && from >= found.size()) return 304;
		for (JSONObject n : found.subList(from, Math.min(from + NEWS_PAGE, found.size()))) {
			String id = n.getString("id");
			int collected = collects != null && collects.toString().contains("\"" + id + "\"") ? 1 : 0;
			list.put(new JSONObject().put("b", id).put("c", url(n.optString("icon"))).put("d", n.getString("title"))
					.put("e", n.optString("time")).put("f", salon(n.getString("salon")).getString("name"))
					.put("g", base + "page/news-" + id + ".html").put("h", n.optString("intro")).put("j", n.getString("salon"))
					.put("istuji", n.has("tuji") ? 1 : 0).put("iscollect", collected).put("scan", n.optInt("scan"))
					.put("hot", n.optInt("hot")));
		}
		JSONArray ts = seed.getJSONArray("newsTopics");
		for (int i = 0; i < ts.length(); i++) {
			JSONObject t = ts.getJSONObject(i);
			topics.put(new JSONObject().put("b", t.getString("id")).put("c", url(t.getString("image"))).put("d", t.getString("title"))
					.put("g", base + "page/topic-" + t.getString("id") + ".html"));
		}
		r.put("a", topics).put("i", list);
		return 200;
	}

	/** The HTML of a page the replies point to: news-<id>.html, topic-<id>.html, salon.html?b=<salon id>; null if there is none. */
	static String page(String name, String query) throws JSONException {
		JSONObject n = null, s = null;
		if (name.matches("news-\\d+\\.html")) n = byId("news", name.replaceAll("\\D", ""));
		else if (name.matches("topic-\\d+\\.html")) n = byId("newsTopics", name.replaceAll("\\D", ""));
		else if (name.equals("salon.html") && query != null) s = salon(query.replaceFirst("^b=", ""));
		if (n == null && s == null) return null;
		if (s != null)
			return html(s.getString("name"), "<img src=\"" + url(s.optString("image")) + "\"><p>" + s.optString("intro") + "</p><p>"
					+ s.optString("address") + " " + s.optString("phone") + "</p>");
		JSONObject at = salon(n.getString("salon"));
		return html(n.getString("title"), "<img src=\"" + url(n.optString(n.has("icon") ? "icon" : "image")) + "\"><p>"
				+ n.optString(n.has("intro") ? "intro" : "text") + "</p><p><a href=\"salon.html?b=" + at.getString("id") + "\">"
				+ at.getString("name") + "</a></p>");
	}

	private static String html(String title, String body) {
		return "<!DOCTYPE html><html><head><meta charset=\"utf-8\"><title>" + title + "</title></head><body><h1>" + title + "</h1>"
				+ body + "</body></html>";
	}

	/** The entry with this id in the seed list key, or null. */
	static JSONObject byId(String key, String id) throws JSONException {
		JSONArray all = seed.getJSONArray(key);
		for (int i = 0; i < all.length(); i++)
			if (all.getJSONObject(i).getString("id").equals(id)) return all.getJSONObject(i);
		return null;
	}

	// ---------------------------------------------------------------- salons

	/** FindBeautySalon: b type (0 all), c sort (0 nearest, 1 most followed, 2 newest, 3 most rated), d 0 with the
	 * advisers / 1 with the projects, e/f longitude/latitude, g city id, h keyword, i page of 10;
	 * 304 for a page past the last. */
	private int findSalons(JSONObject p, JSONObject r, JSONObject u) throws JSONException {
		final double lon = p.optDouble("e", 0), lat = p.optDouble("f", 0);
		String city = p.optString("g"), key = p.optString("h").trim();
		int salonType = p.optInt("b"), sort = p.optInt("c");
		boolean projects = p.optInt("d") == 1;
		List<JSONObject> found = new ArrayList<JSONObject>();
		JSONArray all = seed.getJSONArray("salons");
		for (int i = 0; i < all.length(); i++) {
			JSONObject s = all.getJSONObject(i);
			if (!city.isEmpty() && !city.equals(s.optString("city"))) continue;
			if (salonType != 0 && salonType != s.optInt("type")) continue;
			JSONObject item = listItem(s, u).put("e", String.format(java.util.Locale.ROOT, "%.2f", km(lon, lat, s)));
			JSONArray j = new JSONArray();
			String text = s.getString("name") + " " + s.optString("address");
			if (projects) {
				JSONArray ps = s.getJSONArray("projects");
				for (int k = 0; k < ps.length(); k++) {
					j.put(new JSONObject().put("k", ps.getJSONObject(k).getString("id")).put("m", ps.getJSONObject(k).getString("name")));
					text += " " + ps.getJSONObject(k).getString("name");
				}
			} else {
				for (JSONObject a : advisers(s)) {
					j.put(new JSONObject().put("k", a.optString("id")).put("l", url(a.optString("icon"))).put("m", a.optString("name"))
							.put("n", a.optString("title")).put("o", hired(u, a)));
					text += " " + a.optString("name");
				}
			}
			if (!key.isEmpty() && !text.contains(key)) continue;
			found.add(item.put("j", j).put("opened", s.optString("opened")).put("grades", s.getJSONObject("grades").length()));
		}
		Comparator<JSONObject> by;
		if (sort == 1) by = Comparator.comparingInt((JSONObject s) -> -s.optInt("d"));
		else if (sort == 2) by = Comparator.comparing((JSONObject s) -> s.optString("opened")).reversed();
		else if (sort == 3) by = Comparator.comparingInt((JSONObject s) -> -s.optInt("grades"));
		else by = Comparator.comparingDouble((JSONObject s) -> Double.parseDouble(s.optString("e")));
		found.sort(by);
		int from = (Math.max(p.optInt("i", 1), 1) - 1) * PAGE;
		if (from > 0 && from >= found.size()) return 304;
		JSONArray list = new JSONArray();
		for (JSONObject s : found.subList(from, Math.min(from + PAGE, found.size()))) {
			s.remove("opened");
			s.remove("grades");
			list.put(s);
		}
		r.put("a", list);
		return 200;
	}

	/** Salon s as a row of a salon list (K.res.aBeautySalonItem without the distance "e" and the list "j"). */
	static JSONObject listItem(JSONObject s, JSONObject u) throws JSONException {
		return new JSONObject().put("b", s.getString("id")).put("c", s.getString("name")).put("d", s.getJSONArray("fans").length())
				.put("f", s.optString("address")).put("g", s.optString("phone")).put("h", advisers(s).size()).put("i", follows(s, u))
				.put("r", rating(s)).put("p", s.optDouble("lon")).put("q", s.optDouble("lat")).put("s", url(s.optString("icon")));
	}

	/** The BeautySalonDetail object (K.res.aBeautySalonDetail) of salon s as user u (or nobody) sees it. */
	static JSONObject detail(JSONObject s, JSONObject u) throws JSONException {
		JSONArray thumbs = new JSONArray(), bigs = new JSONArray(), staff = new JSONArray(), projects = new JSONArray();
		JSONArray images = s.getJSONArray("images");
		for (int i = 0; i < images.length(); i++) {
			thumbs.put(url(images.getString(i)));
			bigs.put(url(images.getString(i)));
		}
		for (JSONObject a : advisers(s))
			staff.put(new JSONObject().put("m", a.optString("id")).put("n", url(a.optString("icon"))).put("o", a.optString("name"))
					.put("p", a.optString("title")).put("q", hired(u, a)));
		JSONArray ps = s.getJSONArray("projects");
		for (int i = 0; i < ps.length(); i++) {
			JSONObject q = ps.getJSONObject(i);
			projects.put(new JSONObject().put("s", q.getString("id")).put("t", url(q.optString("icon"))).put("u", q.getString("name")));
		}
		int[] counts = new int[5];
		JSONObject grades = s.getJSONObject("grades");
		for (java.util.Iterator<String> k = grades.keys(); k.hasNext(); ) counts[grades.getInt(k.next()) - 1]++;
		JSONArray w = new JSONArray();
		for (int c : counts) w.put(c);
		return new JSONObject().put("b", url(s.optString("image"))).put("c", url(s.optString("icon"))).put("d", s.getString("name"))
				.put("e", rating(s)).put("f", follows(s, u)).put("g", s.optString("address")).put("h", s.optString("phone"))
				.put("i", s.getJSONArray("fans").length()).put("j", thumbs).put("k", s.optString("intro"))
				.put("x", s.optDouble("lon")).put("y", s.optDouble("lat")).put("v", bigs).put("l", staff).put("r", projects).put("w", w);
	}

	/** The salon with this id, as kept in the state, or null. */
	static JSONObject salon(String id) throws JSONException {
		return byId("salons", id);
	}

	/** The advisers (users of type 2) of salon s, in id order. */
	static List<JSONObject> advisers(JSONObject s) {
		List<JSONObject> list = new ArrayList<JSONObject>();
		for (JSONObject a : users.values())
			if (a.optInt("type") == 2 && s.optString("id").equals(a.optString("salon"))) list.add(a);
		return list;
	}

	/** The average rating with one decimal, "" while nobody has rated. */
	static String rating(JSONObject s) throws JSONException {
		JSONObject grades = s.getJSONObject("grades");
		if (grades.length() == 0) return "";
		double sum = 0;
		for (java.util.Iterator<String> k = grades.keys(); k.hasNext(); ) sum += grades.getInt(k.next());
		return String.format(java.util.Locale.ROOT, "%.1f", sum / grades.length());
	}

	static int follows(JSONObject s, JSONObject u) throws JSONException {
		return u != null && indexOf(s.getJSONArray("fans"), u.optInt("id")) >= 0 ? 1 : 0;
	}

	static int hired(JSONObject u, JSONObject adviser) {
		return u != null && indexOf(u.optJSONArray("advisers"), adviser.optInt("id")) >= 0 ? 1 : 0;
	}

	static int indexOf(JSONArray a, int id) {
		for (int i = 0; a != null && i < a.length(); i++)
			if (a.optInt(i) == id) return i;
		return -1;
	}

	/** Distance in km from (lon, lat) to salon s. */
	static double km(double lon, double lat, JSONObject s) {
		double f1 = Math.toRadians(lat), f2 = Math.toRadians(s.optDouble("lat"));
		double df = f2 - f1, dl = Math.toRadians(s.optDouble("lon") - lon);
		double h = Math.sin(df / 2) * Math.sin(df / 2) + Math.cos(f1) * Math.cos(f2) * Math.sin(dl / 2) * Math.sin(dl / 2);
		return 6371 * 2 * Math.asin(Math.sqrt(h));
	}
}
