/* Stand-in backend, part of StubServer: the business types of the more and settings tabs: profile, switches, version, pushed messages.
 * A user keeps its two switches in "pushmsg" and "warn" (0 or 1), its pushed messages in "pushes" ({pushid, content, date}),
 * its orders and coupons as Shop keeps them; seed-more.json has the support phone ("supportPhone") and the newest version
 * ("appVersion": a version, b notes, c link). */
package stubserver;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import static stubserver.StubServer.*;

class More implements StubServer.Area {

	@Override
	public int business(String type, JSONObject p, JSONObject r, JSONObject u) throws JSONException {
		switch (type) {
			case "Cantact":
				r.put("a", seed.getString("supportPhone"));
				return 200;
			case "UpdateVersion": {
				// a newer version comes back with its notes and link; the same or an older one with no link
				JSONObject v = seed.getJSONObject("appVersion");
				boolean newer = compare(v.getString("a"), p.optString("a")) > 0;
				r.put("a", newer ? v.getString("a") : p.optString("a")).put("b", newer ? v.getString("b") : "").put("c", newer ? v.getString("c") : "");
				return 200;
			}
			case "PushList":
			case "PushDelete": {
				// these carry the user id and no token
				JSONObject owner = users.get(toInt(p.optString("userid")));
				JSONArray pushes = owner == null ? new JSONArray() : owner.optJSONArray("pushes");
				if (type.equals("PushList")) {
					r.put("pushlist", pushes == null ? new JSONArray() : pushes);
					return 200;
				}
				for (int i = 0; pushes != null && i < pushes.length(); i++)
					if (pushes.getJSONObject(i).optString("pushid").equals(p.optString("pushid"))) {
						pushes.remove(i);
						r.put("a", 0);
						return 200;
					}
				return fail(r, "消息不存在");
			}
			default:
				break;
		}
		// with no user they are answered by the server's own rule
		if (!type.matches("MsgOpenOrClose|ChangeFace|ChangePwd|GetReminders|MyBeautySalonList") || u == null) return 0;
		switch (type) {
			case "MsgOpenOrClose": {
				// b -1: the two switches; 0 turns the pushed messages on or off, 1 the reminders
				int b = p.optInt("b", -1);
				if (b == 0 || b == 1) {
					String key = b == 0 ? "pushmsg" : "warn";
					u.put(key, 1 - u.optInt(key));
				} else if (b != -1) return fail(r, "参数错误");
				r.put("a", 0).put("b", u.optInt("pushmsg")).put("c", u.optInt("warn"));
				return 200;
			}
			case "ChangeFace": {
				// c 0 icon (the picture part), 1 name, 2 sex (0 man, 1 woman), 3 address, 4 signature, as b
				if (!u.optString("id").equals(p.optString("a"))) return fail(r, "用户不存在");
				String b = p.optString("b").trim();
				int c = p.optInt("c", -1);
				if (c == 0 && p.has("_images")) u.put("icon", p.getJSONArray("_images").getString(0));
				else if (c == 1 && !b.isEmpty()) u.put("name", b);
				else if (c == 2 && b.matches("[01]")) u.put("sex", Integer.parseInt(b));
				else if (c == 3 && !b.isEmpty()) u.put("address", b);
				else if (c == 4) u.put("sign", b);
				else return fail(r, "修改失败");
				r.put("a", 0);
				return 200;
			}
			case "ChangePwd":
				if (!u.optString("id").equals(p.optString("a"))) return fail(r, "用户不存在");
				if (!md5(p.optString("b")).equals(u.optString("password"))) return fail(r, "原密码错误");
				if (p.optString("c").length() < 6) return fail(r, "新密码至少6位");
				u.put("password", md5(p.optString("c")));
				r.put("a", 0);
				return 200;
			case "GetReminders": {
				// 1 where there is an order, a local activity of the area or a coupon on offer there newer than the max the app has seen
				JSONArray orders = u.optJSONArray("orders"), coupons = seed.optJSONArray("coupons");
				int order = 0, huodong = 0, ticket = 0;
				for (int i = 0; orders != null && i < orders.length(); i++)
					if (compare(orders.getJSONObject(i).getString("ordernumber"), p.optString("maxordernumber")) > 0) order = 1;
				for (JSONObject h : Community.activities)
					if (h.optString("city").equals(p.optString("area")) && compare(h.optString("id"), p.optString("maxhuodongid")) > 0) huodong = 1;
				for (int i = 0; coupons != null && i < coupons.length(); i++)
					if (Records.onOffer(coupons.getJSONObject(i), p.optString("area"))
							&& compare(coupons.getJSONObject(i).getString("id"), p.optString("maxticketid")) > 0) ticket = 1;
				r.put("order", order).put("huodong", huodong).put("ticket", ticket);
				return 200;
			}
			case "MyBeautySalonList": {
				// the salons the user follows
				JSONArray salons = seed.getJSONArray("salons"), list = new JSONArray();
				for (int i = 0; i < salons.length(); i++) {
					JSONObject s = salons.getJSONObject(i);
					if (News.follows(s, u) == 1)
						list.put(new JSONObject().put("b", s.getString("id")).put("c", s.getString("name"))
								.put("d", s.getJSONArray("fans").length()).put("r", News.rating(s)).put("s", url(s.optString("icon"))));
				}
				r.put("meirongyuans", list);
				return 200;
			}
			default:
				return 0;
		}
	}

	/** Compares dotted numbers ("1.10" > "1.9"); a missing part counts 0. */
	static int compare(String x, String y) {
		String[] a = x.split("\\."), b = y.split("\\.");
		for (int i = 0; i < Math.max(a.length, b.length); i++) {
			long d = (i < a.length ? toLong(a[i]) : 0) - (i < b.length ? toLong(b[i]) : 0);
			if (d != 0) return d > 0 ? 1 : -1;
		}
		return 0;
	}

	private static long toLong(String s) {
		try {
			return Long.parseLong(s.trim());
		} catch (NumberFormatException e) {
			return 0;
		}
	}
}
