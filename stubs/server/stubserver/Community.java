/* Stand-in backend, part of StubServer: the business types of friends, posts and local activities. */
package stubserver;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.Date;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Keeps posts and local activities in static in-memory lists that start() fills from the seed's
 * communityPosts and communityActivities, so start() must run before business() reads them. One
 * counter, nextId, numbers posts, comments and activities alike. business() picks its case by type
 * name and writes the reply into r. It returns 0 for a type it does not handle, 201 when the case
 * needs a signed-in user u and gets null, and 304 for an empty page or a missing profile, adviser
 * or activity. Refusals go through StubServer.fail or failmsg, and failmsg still returns 200, with
 * response 1. Users and their friends and advisers lists are read and changed in place in
 * StubServer.users. newPost inserts at the head, so posts stay newest first, and page() cuts a
 * list into 1-based pages of 10 or 20.
 */
class Community implements StubServer.Area {

	/** Posts, newest first: id, user, text, thumbs, images, time, comments (newest first), likes, reports; square (丽人广场) and circle (萌友说). */
	static List<JSONObject> posts;
	/** Local activities: id, name, creator, start, end, place, contact, phone, text, city, joined, created. */
	static List<JSONObject> activities;
	static int nextId;

	@Override
	public void start() throws JSONException {
		posts = new ArrayList<JSONObject>();
		activities = new ArrayList<JSONObject>();
		nextId = 1;
		JSONArray a = StubServer.seed.optJSONArray("communityPosts");
		for (int i = 0; a != null && i < a.length(); i++) {
			JSONObject s = a.getJSONObject(i);
			JSONObject post = newPost(s.getInt("user"), s.getString("text"), s.optBoolean("square", true), s.optBoolean("circle", true));
			for (int j = 0; j < s.optInt("images"); j++) addImage(post, "p" + post.getInt("id") + "_" + j + ".png");
		}
		a = StubServer.seed.optJSONArray("communityActivities");
		for (int i = 0; a != null && i < a.length(); i++) {
			JSONObject s = new JSONObject(a.getJSONObject(i).toString());
			activities.add(s.put("id", nextId++).put("joined", s.optJSONArray("joined") == null ? new JSONArray() : s.getJSONArray("joined"))
					.put("created", System.currentTimeMillis() + i));
		}
	}

	@Override
	public int business(String type, JSONObject p, JSONObject r, JSONObject u) throws JSONException {
		String b = p.optString("b");
		switch (type) {
			case "AdorableFriendHomepage": {
				// a logged-out user (or the enterprise message list) may see a profile, never as a follower
				JSONObject t = StubServer.users.get(StubServer.toInt(b));
				if (t == null) return 304;
				boolean adviser = t.has("salon");
				JSONObject home = new JSONObject().put("b", b).put("c", StubServer.url(t.optString("icon"))).put("d", t.optString("name"))
						.put("i", adviser);
				if (adviser) {
					JSONArray w = new JSONArray();
					int sum = 0, n = 0;
					for (int s = 1; s <= 5; s++) {
						int count = 0;
						JSONObject ratings = t.optJSONObject("ratings");
						for (String k : ratings == null ? Collections.<String>emptySet() : ratings.keySet())
							if (ratings.getInt(k) == s) count++;
						w.put(count);
						sum += s * count;
						n += count;
					}
					home.put("e", t.optString("title")).put("f", t.optString("skill") + " " + t.optString("org"))
							.put("h", followers(b, "advisers")).put("j", String.valueOf(n == 0 ? 0 : (float) sum / n))
							.put("k", StubServer.url("top" + b + ".png")).put("w", w);
				} else {
					home.put("e", t.optString("level", "会员")).put("f", t.optString("sign"))
							.put("g", u != null && has(u.optJSONArray("friends"), b) ? 1 : 0).put("h", followers(b, "friends"));
				}
				r.put("a", home);
				return 200;
			}
			case "NewPeopleList": {
				// a is the page here, not a user: the newest members first, 20 a page
				List<JSONObject> people = new ArrayList<JSONObject>(StubServer.users.values());
				Collections.reverse(people);
				JSONArray list = new JSONArray();
				for (JSONObject t : page(people, p.optInt("a", 1), 20))
					list.put(new JSONObject().put("b", t.optString("id")).put("c", StubServer.url(t.optString("icon")))
							.put("d", t.optString("name")).put("e", t.optString("title", t.optString("level", "会员")))
							.put("f", t.optString("skill", t.optString("sign"))).put("g", t.optString("org", t.optString("address")))
							.put("h", t.optInt("type")));
				r.put("a", list);
				return list.length() == 0 ? 304 : 200;
			}
			case "LastestShareList":
			case "AdorableFriendShuo": {
				// the square is everyone's shares; a user's circle is her own posts and those of whom she follows
				boolean square = type.equals("LastestShareList");
				if (!square && u == null) return 201;
				List<JSONObject> feed = new ArrayList<JSONObject>();
				for (JSONObject post : posts) {
					String by = post.getString("user");
					if (square ? post.optBoolean("square") : post.optBoolean("circle")
							&& (by.equals(u.optString("id")) || has(u.optJSONArray("friends"), by))) feed.add(post);
				}
				JSONArray list = new JSONArray();
				for (JSONObject post : page(feed, p.optInt(square ? "a" : "b", 1), 10)) list.put(item(post, u, square));
				r.put("a", list);
				return list.length() == 0 ? 304 : 200;
			}
			case "PublishFriendShuo": {
				if (u == null) return 201;
				JSONArray images = p.optJSONArray("_images");
				if (p.optString("content").trim().isEmpty() && (images == null || images.length() == 0))
					return failmsg(r, "内容不能为空");
				JSONObject post = newPost(u.getInt("id"), p.optString("content"), false, true);
				for (int i = 0; images != null && i < images.length(); i++) addImage(post, images.getString(i));
				r.put("response", 0);
				return 200;
			}
			case "GoodPoint":
			case "JuBao": {
				// id: the post; GoodPoint type 0 / 2 like, 1 / 3 unlike; JuBao type 0 square, 1 circle
				if (u == null) return 201;
				JSONObject post = post(p.optString("id"));
				if (post == null) return failmsg(r, "内容已删除");
				String me = u.optString("id");
				JSONArray list = post.getJSONArray(type.equals("GoodPoint") ? "likes" : "reports");
				if (type.equals("JuBao")) {
					if (has(list, me)) return failmsg(r, "您已举报过");
					list.put(me);
				} else if (p.optInt("type") % 2 == 0) {
					if (has(list, me)) return failmsg(r, "您已赞过");
					list.put(me);
				} else {
					if (!has(list, me)) return failmsg(r, "您还没有赞过");
					list.remove(indexOf(list, me));
				}
				r.put("response", 0).put("goodpointcount", post.getJSONArray("likes").length());
				return 200;
			}
			case "FreshComment":
			case "AdorableFriendShuoComment": {
				// b: the post; c: the user replied to, or ""; d: the text
				if (u == null) return 201;
				JSONObject post = post(b);
				if (post == null) return StubServer.fail(r, "内容已删除");
				if (p.optString("d").trim().isEmpty()) return StubServer.fail(r, "评论不能为空");
				JSONObject to = StubServer.users.get(StubServer.toInt(p.optString("c")));
				JSONArray comments = post.getJSONArray("comments"), all = new JSONArray();
				all.put(new JSONObject().put("j", String.valueOf(nextId++)).put("k", p.optString("d")).put("l", u.optString("id"))
						.put("m", to == null ? "" : to.optString("id")).put("n", u.optString("name"))
						.put("o", to == null ? "" : to.optString("name")));
				for (int i = 0; i < comments.length(); i++) all.put(comments.get(i));
				post.put("comments", all);
				r.put("a", 0);
				return 200;
			}
			case "ShareBeautyNewPlan": {
				// d: 0 to the square, 1 to the friends' circle, 2 to both; c: what b is (0 a news item, 4 a square post, 5 a circle post)
				if (u == null) return 201;
				int d = p.optInt("d"), c = p.optInt("c");
				JSONObject source = c == 4 || c == 5 ? post(b) : null, news = c == 0 ? byId(StubServer.seed.optJSONArray("news"), b) : null;
				if (d < 0 || d > 2 || (c == 0 || c == 4 || c == 5) && source == null && news == null) return StubServer.fail(r, "分享失败");
				// a news item's text is its title, linked to its page
				String text = source != null ? source.getString("text") : news != null ? "<a href=\"" + StubServer.base + "page/news-" + b
						+ ".html\">" + news.optString("title") + "</a>" : p.optString("content");
				JSONObject post = newPost(u.getInt("id"), text, d != 1, d != 0);
				if (source != null) {
					for (int i = 0; i < source.getJSONArray("images").length(); i++)
						post.getJSONArray("images").put(source.getJSONArray("images").get(i));
					post.put("thumbs", source.getJSONArray("thumbs")).put("sharecontent", source.getString("text"))
							.put("sourceUserName", StubServer.users.get(source.getInt("user")).optString("name"));
				} else if (news != null) {
					addImage(post, news.optString("icon"));
				} else {
					// a picture sent with the share (a skin test's result), or the addresses in path
					JSONArray images = p.optJSONArray("_images");
					for (int i = 0; images != null && i < images.length(); i++) addImage(post, images.getString(i));
					for (String path : p.optString("path").split(",")) if (!path.isEmpty()) addImage(post, path);
				}
				u.put("shares", u.optInt("shares") + 1);
				r.put("a", 0);
				return 200;
			}
			case "AddScore": {
				if (u == null) return 201;
				// b: 0 a share to the square, 1 a share to friends, 2 a topic read; each earns a point
				int kind = p.optInt("b", -1);
				if (kind < 0 || kind > 2) return StubServer.fail(r, "积分类型错误");
				u.put("score", u.optInt("score") + 1);
				r.put("a", 0).put("b", u.getInt("score"));
				return 200;
			}
			case "FindAdorableFriend": {
				// b: 0 nearby (c lng, d lat), 1 same salon, 2 same problem, 3 same adviser, 4 name has the keyword e
				if (u == null) return 201;
				int kind = p.optInt("b");
				String me = u.optString("id"), keyword = p.optString("e");
				List<double[]> found = new ArrayList<double[]>();
				for (JSONObject t : StubServer.users.values()) {
					String id = t.optString("id");
					if (id.equals(me) || t.has("salon") || id.equals(StubServer.seed.optString("teamId"))) continue;
					double km = -1;
					JSONObject at = t.optJSONObject("location");
					if (at != null && p.optDouble("c", -1) != -1)
						km = distance(p.optDouble("d"), p.optDouble("c"), at.optDouble("lat"), at.optDouble("lon"));
					boolean match = kind == 0 ? km >= 0 && km <= 50
							: kind == 1 ? shares(salons(u), salons(t))
							: kind == 2 ? !u.optString("problem").isEmpty() && u.optString("problem").equals(t.optString("problem"))
							: kind == 3 ? shares(u.optJSONArray("advisers"), t.optJSONArray("advisers"))
							: kind == 4 && !keyword.isEmpty() && t.optString("name").contains(keyword);
					if (match) found.add(new double[] {t.getInt("id"), km});
				}
				found.sort(Comparator.comparingDouble(f -> f[1]));
				JSONArray list = new JSONArray();
				for (double[] f : found) {
					JSONObject t = StubServer.users.get((int) f[0]);
					list.put(new JSONObject().put("b", t.optString("id")).put("c", StubServer.url(t.optString("icon")))
							.put("d", t.optString("name")).put("e", f[1] < 0 ? "" : String.format("%.1fkm", f[1]))
							.put("f", has(u.optJSONArray("friends"), t.optString("id")) ? 1 : 0));
				}
				r.put("a", list);
				return list.length() == 0 ? 304 : 200;
			}
			case "AdorableFriendAttention": {
				// follows b, or unfollows her when already followed; the answer to a follow carries her auto-reply
				if (u == null) return 201;
				JSONObject t = StubServer.users.get(StubServer.toInt(b));
				if (t == null || b.equals(u.optString("id")) || b.equals(StubServer.seed.optString("teamId")))
					return StubServer.fail(r, "不能关注");
				JSONArray friends = u.optJSONArray("friends");
				if (friends == null) u.put("friends", friends = new JSONArray());
				if (has(friends, b)) friends.remove(indexOf(friends, b));
				else {
					friends.put(t.getInt("id"));
					r.put("autoreply", t.optString("autoreply", "你好，我是" + t.optString("name") + "，很高兴认识你"));
				}
				r.put("a", 0).put("f", new JSONObject().put("b", b).put("c", StubServer.url(t.optString("icon")))
						.put("d", t.optString("name")).put("e", t.optString("sign")));
				return 200;
			}
			case "EmployAdviser": {
				// hires adviser b, or lets her go when already hired
				if (u == null) return 201;
				JSONObject t = StubServer.users.get(StubServer.toInt(b));
				if (t == null || !t.has("salon")) return StubServer.fail(r, "顾问不存在");
				JSONArray advisers = u.optJSONArray("advisers");
				if (advisers == null) u.put("advisers", advisers = new JSONArray());
				if (has(advisers, b)) advisers.remove(indexOf(advisers, b));
				else advisers.put(t.getInt("id"));
				r.put("a", 0).put("h", new JSONObject().put("b", b).put("c", StubServer.url(t.optString("icon")))
						.put("d", t.optString("name")).put("e", t.optString("title")).put("f", t.optString("skill"))
						.put("g", t.optString("org")));
				return 200;
			}
			case "Toushu":
			case "GuwenPinji": {
				// Toushu: a complaint about adviser b; GuwenPinji: b stars (1-5) for adviser c, one rating a user
				if (u == null) return 201;
				JSONObject t = StubServer.users.get(StubServer.toInt(type.equals("Toushu") ? b : p.optString("c")));
				if (t == null || !t.has("salon")) return 304;
				if (type.equals("Toushu")) {
					t.put("complaints", t.optInt("complaints") + 1);
				} else {
					if (p.optInt("b") < 1 || p.optInt("b") > 5) return StubServer.fail(r, "评分应为1到5星");
					JSONObject ratings = t.optJSONObject("ratings");
					if (ratings == null) t.put("ratings", ratings = new JSONObject());
					ratings.put(u.optString("id"), p.optInt("b"));
				}
				r.put("a", 0);
				return 200;
			}
			case "AdorableFriendHuodong": {
				// c: 0 latest, 1 ending soonest, 2 most joined, 3 joined by me, 4 created by me; d: the city; j (and l in HuodongDetail): 0 mine, 1 another's
				if (u == null) return 201;
				int kind = p.optInt("c");
				String me = u.optString("id"), city = p.optString("d");
				List<JSONObject> list = new ArrayList<JSONObject>();
				for (JSONObject h : activities) {
					boolean open = !ended(h);
					if ((city.isEmpty() || kind > 2 || city.equals(h.optString("city")))
							&& (kind < 3 ? open : kind == 3 ? has(h.getJSONArray("joined"), me) : me.equals(h.optString("creator"))))
						list.add(h);
				}
				Comparator<JSONObject> order = Comparator.comparingLong(h -> -h.optLong("created"));
				if (kind == 1) order = Comparator.comparingLong(h -> time(h.optString("end")));
				if (kind == 2) order = Comparator.comparingInt(h -> -h.optJSONArray("joined").length());
				list.sort(order);
				JSONArray out = new JSONArray();
				for (JSONObject h : page(list, p.optInt("b", 1), 10)) {
					JSONObject by = StubServer.users.get(h.optInt("creator"));
					out.put(new JSONObject().put("b", h.optString("id")).put("c", h.optString("name"))
							.put("d", by == null ? "" : by.optString("name")).put("e", h.optString("start")).put("f", h.optString("text"))
							.put("g", has(h.getJSONArray("joined"), me) ? 1 : 0).put("h", 1).put("i", ended(h) ? 1 : 0)
							.put("j", me.equals(h.optString("creator")) ? 0 : 1));
				}
				r.put("a", out);
				return out.length() == 0 ? 304 : 200;
			}
			case "HuodongDetail": {
				if (u == null) return 201;
				JSONObject h = activity(b);
				if (h == null) return 304;
				String me = u.optString("id");
				r.put("a", new JSONObject().put("b", h.optString("id")).put("c", h.optString("name")).put("e", h.optString("start"))
						.put("m", h.optString("end")).put("f", h.optString("text")).put("g", h.optString("place"))
						.put("h", h.optString("contact")).put("i", h.optString("phone")).put("j", ended(h) ? 1 : 0)
						.put("k", h.getJSONArray("joined").length()).put("l", me.equals(h.optString("creator")) ? 0 : 1)
						.put("n", has(h.getJSONArray("joined"), me) ? 1 : 0));
				return 200;
			}
			case "CanyuHuodong":
			case "HuodongCancel": {
				// CanyuHuodong joins activity b, or leaves it when already joined; HuodongCancel: its creator cancels it
				if (u == null) return 201;
				JSONObject h = activity(b);
				String me = u.optString("id");
				if (h == null || ended(h)) return StubServer.fail(r, "活动已结束");
				if (type.equals("HuodongCancel")) {
					if (!me.equals(h.optString("creator"))) return StubServer.fail(r, "只能取消自己发起的活动");
					activities.remove(h);
				} else {
					JSONArray joined = h.getJSONArray("joined");
					if (has(joined, me)) joined.remove(indexOf(joined, me));
					else joined.put(me);
				}
				r.put("a", 0);
				return 200;
			}
			case "LaunchHuodong": {
				// j 0 creates, 1 edits activity i; b name, c start, d end, e place, f contact, g phone, h text, k city
				if (u == null) return 201;
				if (p.optString("b").trim().isEmpty()) return StubServer.fail(r, "活动名称不能为空");
				if (time(p.optString("c")) >= time(p.optString("d"))) return StubServer.fail(r, "截止时间应晚于开始时间");
				JSONObject h;
				if (p.optInt("j") == 1) {
					h = activity(p.optString("i"));
					if (h == null || !u.optString("id").equals(h.optString("creator"))) return StubServer.fail(r, "只能编辑自己发起的活动");
				} else {
					activities.add(h = new JSONObject().put("id", nextId++).put("creator", u.optString("id"))
							.put("joined", new JSONArray()).put("created", System.currentTimeMillis()));
				}
				h.put("name", p.optString("b")).put("start", p.optString("c")).put("end", p.optString("d")).put("place", p.optString("e"))
						.put("contact", p.optString("f")).put("phone", p.optString("g")).put("text", p.optString("h")).put("city", p.optString("k"));
				r.put("a", 0);
				return 200;
			}
			default:
				return 0;
		}
	}

	/** A post's row: the square's keys (aLastestShareItem) or the circle's (aShuoItem). */
	private static JSONObject item(JSONObject post, JSONObject viewer, boolean square) throws JSONException {
		JSONObject by = StubServer.users.get(post.getInt("user"));
		String when = new SimpleDateFormat("yyyy-MM-dd HH:mm").format(new Date(post.getLong("time")));
		JSONArray thumbs = new JSONArray(), images = new JSONArray();
		for (int i = 0; i < post.getJSONArray("images").length(); i++) {
			thumbs.put(StubServer.url(post.getJSONArray("thumbs").getString(i)));
			images.put(StubServer.url(post.getJSONArray("images").getString(i)));
		}
		JSONObject o = new JSONObject().put("f", post.getString("text")).put("g", thumbs)
				.put("i", post.getJSONArray("comments")).put("goodpointcount", post.getJSONArray("likes").length())
				.put("ismypoint", viewer != null && has(post.getJSONArray("likes"), viewer.optString("id")) ? 1 : 0)
				.put("sharecontent", post.optString("sharecontent")).put("sourceUserName", post.optString("sourceUserName"));
		if (square)
			return o.put("p", post.getString("id")).put("b", by.optString("id")).put("c", StubServer.url(by.optString("icon")))
					.put("d", by.optString("name")).put("e", when).put("l", images);
		return o.put("b", post.getString("id")).put("c", by.optString("id")).put("d", StubServer.url(by.optString("icon")))
				.put("e", by.optString("name")).put("p", when).put("h", images);
	}

	private static JSONObject newPost(int user, String text, boolean square, boolean circle) throws JSONException {
		JSONObject post = new JSONObject().put("id", String.valueOf(nextId++)).put("user", user).put("text", text)
				.put("thumbs", new JSONArray()).put("images", new JSONArray()).put("time", System.currentTimeMillis())
				.put("comments", new JSONArray()).put("likes", new JSONArray()).put("reports", new JSONArray())
				.put("square", square).put("circle", circle);
		posts.add(0, post);
		return post;
	}

	private static void addImage(JSONObject post, String url) throws JSONException {
		post.getJSONArray("images").put(url);
		post.getJSONArray("thumbs").put(url);
	}

	private static JSONObject post(String id) {
		for (JSONObject post : posts)
			if (post.optString("id").equals(id)) return post;
		return null;
	}

	private static JSONObject byId(JSONArray a, String id) {
		for (int i = 0; a != null && i < a.length(); i++)
			if (a.optJSONObject(i).optString("id").equals(id)) return a.optJSONObject(i);
		return null;
	}

	private static JSONObject activity(String id) {
		for (JSONObject h : activities)
			if (h.optString("id").equals(id)) return h;
		return null;
	}

	/** The given 1-based page of the list. */
	static <T> List<T> page(List<T> list, int page, int size) {
		int from = Math.max(0, (page - 1) * size);
		return from >= list.size() ? Collections.<T>emptyList() : list.subList(from, Math.min(list.size(), from + size));
	}

	/** How many users have id in their list (friends or advisers). */
	private static int followers(String id, String list) {
		int n = 0;
		for (JSONObject t : StubServer.users.values())
			if (has(t.optJSONArray(list), id)) n++;
		return n;
	}

	/** The salons of a member's advisers. */
	private static JSONArray salons(JSONObject t) {
		JSONArray out = new JSONArray(), ids = t.optJSONArray("advisers");
		for (int i = 0; ids != null && i < ids.length(); i++) {
			JSONObject adviser = StubServer.users.get(ids.optInt(i));
			if (adviser != null) out.put(adviser.optString("salon"));
		}
		return out;
	}

	private static boolean shares(JSONArray a, JSONArray b) {
		for (int i = 0; a != null && i < a.length(); i++)
			if (has(b, a.optString(i))) return true;
		return false;
	}

	static boolean has(JSONArray a, String v) {
		return indexOf(a, v) >= 0;
	}

	static int indexOf(JSONArray a, String v) {
		for (int i = 0; a != null && i < a.length(); i++)
			if (a.optString(i).equals(v)) return i;
		return -1;
	}

	private static int failmsg(JSONObject r, String msg) throws JSONException {
		r.put("response", 1).put("failmsg", msg);
		return 200;
	}

	private static boolean ended(JSONObject h) {
		return time(h.optString("end")) < System.currentTimeMillis();
	}

	/** "yyyy-MM-dd H:m" as the activity screens write it, in ms; 0 when it is not a time. */
	private static long time(String s) {
		try {
			return new SimpleDateFormat("yyyy-MM-dd H:m").parse(s).getTime();
		} catch (ParseException e) {
			return 0;
		}
	}

	/** Kilometres between two points. */
	private static double distance(double lat1, double lon1, double lat2, double lon2) {
		double dLat = Math.toRadians(lat2 - lat1), dLon = Math.toRadians(lon2 - lon1);
		double h = Math.pow(Math.sin(dLat / 2), 2) + Math.cos(Math.toRadians(lat1)) * Math.cos(Math.toRadians(lat2)) * Math.pow(Math.sin(dLon / 2), 2);
		return 12742 * Math.asin(Math.sqrt(h));
	}
}
