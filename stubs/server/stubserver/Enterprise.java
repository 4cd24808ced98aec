/* Stand-in backend, part of StubServer: the business types of the enterprise cloud: staff, performance, members, projects and orders. */
package stubserver;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import com.dorlavo.beautifulcloud.im.Donsonim.PushMsg;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

class Enterprise implements StubServer.Area {

	static final long DAY = 86400000L;
	/** Orders: a visit already made is a sale of its project; one still to come, or with no time yet, is an appointment. */
	JSONArray orders, members, projects, salons;

	@Override
	public void start() throws JSONException {
		orders = StubServer.seed.getJSONArray("qiyeOrders");
		members = StubServer.seed.getJSONArray("qiyeMembers");
		projects = StubServer.seed.getJSONArray("qiyeProjects");
		salons = StubServer.seed.getJSONArray("qiyeSalons");
		long today = today();
		for (int i = 0; i < orders.length(); i++) {
			JSONObject o = orders.getJSONObject(i);
			if (o.has("day")) {
				String[] at = o.getString("at").split(":");
				o.put("time", today + o.getInt("day") * DAY + (Integer.parseInt(at[0]) * 60 + Integer.parseInt(at[1])) * 60000L);
			}
		}
	}

	@Override
	public int business(String type, JSONObject p, JSONObject r, JSONObject u) throws JSONException {
		switch (type) {
			case "EmployeesList": case "PerformanceInfo": case "ConsultantPerformanceDetail": case "MemberDynamic":
			case "LiaochengEndRenew": case "RedianLiaocheng": case "PerConsumeChange": case "MemberList":
			case "ActiveMemberInfo": case "SleepMemberInfo": case "ProjectList": case "OrderList": case "ChangeYuyueTime":
				break;
			default:
				return 0;
		}
		if (u == null) return 201;
		String salon = u.optString("salon");
		if (salon.isEmpty()) return StubServer.fail(r, "不是企业账号");
		long now = System.currentTimeMillis();
		List<JSONObject> ours = new ArrayList<JSONObject>();
		for (int i = 0; i < members.length(); i++)
			if (members.getJSONObject(i).getString("salon").equals(salon)) ours.add(members.getJSONObject(i));
		JSONObject member = null;
		for (JSONObject m : ours)
			if (m.getString("id").equals(p.optString("b"))) member = m;
		switch (type) {
			case "EmployeesList": {
				JSONArray list = new JSONArray();
				for (JSONObject s : StubServer.users.values())
					if (salon.equals(s.optString("salon")) && s.has("user")) list.put(person(s));
				r.put("a", list);
				return 200;
			}
			case "PerformanceInfo": {
				JSONObject s = salon(salon);
				JSONArray views = s.getJSONArray("views");
				int[] seen = new int[3];
				for (int i = 0; i < views.length(); i++) count(seen, today() + views.getInt(i) * DAY, now);
				int booked = 0;
				for (JSONObject m : ours)
					if (next(m.getInt("id"), now) != null) booked++;
				// k: the salon's place among all salons by this month's sales
				int rank = 1, month = sales(salon, 0, 2, now);
				for (int i = 0; i < salons.length(); i++)
					if (sales(salons.getJSONObject(i).getString("id"), 0, 2, now) > month) rank++;
				r.put("a", new JSONObject().put("b", sales(salon, 0, 0, now)).put("c", sales(salon, 0, 1, now)).put("d", month)
						.put("e", seen[0]).put("f", seen[1]).put("g", seen[2]).put("h", s.getJSONArray("attention").length())
						.put("i", consults(salon, 0)).put("j", ours.isEmpty() ? 0 : (double) booked / ours.size()).put("k", rank));
				return 200;
			}
			case "ConsultantPerformanceDetail": {
				JSONObject a = StubServer.users.get(StubServer.toInt(p.optString("b")));
				if (a == null || !salon.equals(a.optString("salon"))) return StubServer.fail(r, "顾问不存在");
				int id = a.getInt("id"), cards = 0, sleepCards = 0, buyers = 0, mine = 0;
				int[] joined = new int[3];
				for (JSONObject m : ours) {
					if (m.getInt("adviser") != id) continue;
					mine++;
					count(joined, today() + m.getInt("joined") * DAY, now);
					JSONArray c = m.getJSONArray("cards");
					cards += c.length();
					if (sleeping(m, now))
						for (int i = 0; i < c.length(); i++)
							if (c.getJSONObject(i).getInt("used") < c.getJSONObject(i).getInt("total")) sleepCards++;
					if (last(m.getInt("id"), now) > 0) buyers++;
				}
				r.put("a", new JSONObject().put("b", StubServer.url(a.optString("icon"))).put("c", a.optString("name"))
						.put("d", sales(salon, id, 0, now)).put("e", sales(salon, id, 1, now)).put("f", sales(salon, id, 2, now))
						.put("g", joined[0]).put("h", joined[1]).put("i", joined[2]).put("j", consults(salon, id))
						.put("k", mine == 0 ? 0 : (double) buyers / mine).put("l", cards).put("m", a.optString("title")).put("n", sleepCards));
				return 200;
			}
			case "MemberDynamic": {
				int sleep = 0, lostMonth = 0, lost = 0;
				int[] joined = new int[3];
				for (JSONObject m : ours) {
					long last = last(m.getInt("id"), now);
					if (sleeping(m, now)) sleep++;
					// lost: no visit for 90 days; this month: the 90 days ran out within the last 30
					if (now - last > 90 * DAY) lost++;
					if (now - last > 90 * DAY && now - last <= 120 * DAY) lostMonth++;
					count(joined, today() + m.getInt("joined") * DAY, now);
				}
				r.put("a", new JSONObject().put("b", ours.size()).put("c", sleep).put("d", lostMonth).put("e", lost)
						.put("f", joined[0]).put("g", joined[1]).put("h", joined[2]));
				return 200;
			}
			case "LiaochengEndRenew": {
				// a: courses used up; b: the share of them whose member bought the same project again
				int ended = 0, renewed = 0;
				for (JSONObject m : ours) {
					JSONArray c = m.getJSONArray("cards");
					for (int i = 0; i < c.length(); i++) {
						JSONObject card = c.getJSONObject(i);
						if (card.getInt("used") < card.getInt("total")) continue;
						ended++;
						for (int j = 0; j < c.length(); j++)
							if (c.getJSONObject(j).getString("project").equals(card.getString("project"))
									&& c.getJSONObject(j).getInt("opened") > card.getInt("opened")) {
								renewed++;
								break;
							}
					}
				}
				r.put("a", ended).put("b", ended == 0 ? 0 : (double) renewed / ended);
				return 200;
			}
			case "RedianLiaocheng": {
				// each project: b name, c courses sold, d its share of all courses, most sold first
				int all = 0;
				int[] sold = new int[projects.length()];
				for (JSONObject m : ours) {
					JSONArray c = m.getJSONArray("cards");
					for (int i = 0; i < c.length(); i++, all++) sold[index(c.getJSONObject(i).getString("project"))]++;
				}
				List<JSONObject> rows = new ArrayList<JSONObject>();
				for (int i = 0; i < sold.length; i++)
					if (sold[i] > 0) rows.add(new JSONObject().put("b", projects.getJSONObject(i).getString("name")).put("c", sold[i])
							.put("d", (double) sold[i] / all));
				rows.sort((x, y) -> y.optInt("c") - x.optInt("c"));
				r.put("a", new JSONArray(rows));
				return 200;
			}
			case "PerConsumeChange": {
				// the last three months: b month, c spent per visiting member, d 0 up / 1 level / 2 down on the month before
				JSONArray list = new JSONArray();
				Calendar c = Calendar.getInstance();
				c.setTimeInMillis(today());
				c.set(Calendar.DAY_OF_MONTH, 1);
				c.add(Calendar.MONTH, -3);
				int before = perMember(salon, c, now);
				for (int i = 0; i < 3; i++) {
					c.add(Calendar.MONTH, 1);
					String month = new SimpleDateFormat("yyyy年MM月").format(c.getTime());
					int each = perMember(salon, c, now);
					list.put(new JSONObject().put("b", month).put("c", each).put("d", each > before ? 0 : each == before ? 1 : 2));
					before = each;
				}
				r.put("a", list);
				return 200;
			}
			case "MemberList": {
				// b 0: active members, 1: sleeping ones; an adviser sees his own, the owner all
				JSONArray list = new JSONArray();
				for (JSONObject m : ours)
					if (sleeping(m, now) == (p.optInt("b") == 1) && (u.optInt("type") != 2 || m.getInt("adviser") == u.getInt("id")))
						list.put(person(StubServer.users.get(m.getInt("id"))));
				r.put("a", list);
				return 200;
			}
			case "ActiveMemberInfo":
			case "SleepMemberInfo": {
				if (member == null) return StubServer.fail(r, "会员不存在");
				JSONObject m = StubServer.users.get(member.getInt("id"));
				SimpleDateFormat day = new SimpleDateFormat("yyyy-MM-dd"), minute = new SimpleDateFormat("yyyy-MM-dd HH:mm");
				JSONObject a = new JSONObject().put("b", member.getString("no")).put("c", m.optString("name"))
						.put("d", member.getString("birthday")).put("e", m.optString("phone"))
						.put("g", day.format(today() + member.getInt("joined") * DAY)).put("k", member.getString("remark"));
				if (type.equals("ActiveMemberInfo")) {
					// f: the course in use, h: when it runs out, i: sessions left, j: the next appointment
					JSONObject card = null, next = next(member.getInt("id"), now);
					JSONArray c = member.getJSONArray("cards");
					for (int i = 0; i < c.length(); i++)
						if (c.getJSONObject(i).getInt("used") < c.getJSONObject(i).getInt("total")) card = c.getJSONObject(i);
					a.put("f", card == null ? "" : projects.getJSONObject(index(card.getString("project"))).getString("name"))
							.put("h", card == null ? "" : day.format(today() + (card.getInt("opened") + 365) * DAY))
							.put("i", card == null ? 0 : card.getInt("total") - card.getInt("used"))
							.put("j", next == null ? "" : minute.format(next.getLong("time")));
				} else {
					// i: the last consultation, j: the last visit
					long last = last(member.getInt("id"), now);
					a.put("i", consulted(member.getInt("id"), salon, 0) ? "有" : "无").put("j", last == 0 ? "" : day.format(last));
				}
				r.put("a", a);
				return 200;
			}
			case "ProjectList": {
				// the member's courses, each project once: b id, c name
				if (member == null) return StubServer.fail(r, "会员不存在");
				JSONArray list = new JSONArray(), c = member.getJSONArray("cards");
				Set<String> seen = new HashSet<String>();
				for (int i = 0; i < c.length(); i++)
					if (seen.add(c.getJSONObject(i).getString("project"))) {
						JSONObject pr = projects.getJSONObject(index(c.getJSONObject(i).getString("project")));
						list.put(new JSONObject().put("b", pr.getString("id")).put("c", pr.getString("name")));
					}
				r.put("a", list);
				return 200;
			}
			case "OrderList": {
				// from today on by time, then those with no time: b id, c project, d time, e 1 when past
				if (member == null) return StubServer.fail(r, "会员不存在");
				List<JSONObject> rows = new ArrayList<JSONObject>();
				for (int i = 0; i < orders.length(); i++) {
					JSONObject o = orders.getJSONObject(i);
					if (o.getInt("member") == member.getInt("id") && (!o.has("time") || o.getLong("time") >= today())) rows.add(o);
				}
				rows.sort((x, y) -> Long.compare(x.optLong("time", Long.MAX_VALUE), y.optLong("time", Long.MAX_VALUE)));
				JSONArray list = new JSONArray();
				for (JSONObject o : rows)
					list.put(new JSONObject().put("b", o.getString("id")).put("c", projects.getJSONObject(index(o.getString("project"))).getString("name"))
							.put("d", o.has("time") ? new SimpleDateFormat("yyyy年MM月dd日 HH:mm").format(o.getLong("time")) : "")
							.put("e", o.optLong("time", now) < now ? 1 : 0));
				r.put("a", list);
				return 200;
			}
			case "ChangeYuyueTime": {
				// b member, c order, d the new time "yyyy-MM-dd HH:mm", which must be to come
				JSONObject order = null;
				for (int i = 0; i < orders.length(); i++)
					if (orders.getJSONObject(i).getString("id").equals(p.optString("c"))) order = orders.getJSONObject(i);
				if (member == null || order == null || order.getInt("member") != member.getInt("id")) return StubServer.fail(r, "预约不存在");
				long time;
				try {
					time = new SimpleDateFormat("yyyy-MM-dd HH:mm").parse(p.optString("d")).getTime();
				} catch (ParseException e) {
					return StubServer.fail(r, "时间格式不正确");
				}
				if (time < now - 60000) return StubServer.fail(r, "预约时间已过");
				order.put("time", time);
				r.put("a", 0);
				return 200;
			}
			default:
				return 0;
		}
	}

	static JSONObject person(JSONObject u) throws JSONException {
		return new JSONObject().put("b", u.optString("id")).put("c", StubServer.url(u.optString("icon"))).put("d", u.optString("name"));
	}

	static long today() {
		Calendar c = Calendar.getInstance();
		c.set(Calendar.HOUR_OF_DAY, 0);
		c.set(Calendar.MINUTE, 0);
		c.set(Calendar.SECOND, 0);
		c.set(Calendar.MILLISECOND, 0);
		return c.getTimeInMillis();
	}

	/** Adds one to today / the last 7 days / the last 30 days where time falls, up to now. */
	static void count(int[] n, long time, long now) {
		if (time > now) return;
		if (time >= today()) n[0]++;
		if (time > now - 7 * DAY) n[1]++;
		if (time > now - 30 * DAY) n[2]++;
	}

	JSONObject salon(String id) throws JSONException {
		for (int i = 0; i < salons.length(); i++)
			if (salons.getJSONObject(i).getString("id").equals(id)) return salons.getJSONObject(i);
		return new JSONObject().put("views", new JSONArray()).put("attention", new JSONArray());
	}

	int index(String project) throws JSONException {
		for (int i = 0; i < projects.length(); i++)
			if (projects.getJSONObject(i).getString("id").equals(project)) return i;
		throw new JSONException("no project " + project);
	}

	/** The index in members of the order's member, -1 if none. */
	int memberOf(JSONObject order) throws JSONException {
		for (int i = 0; i < members.length(); i++)
			if (members.getJSONObject(i).getInt("id") == order.getInt("member")) return i;
		return -1;
	}

	/** The price of the visits made in the salon (by one adviser unless 0) today (0), in 7 days (1) or 30 days (2). */
	int sales(String salon, int adviser, int span, long now) throws JSONException {
		int sum = 0;
		for (int i = 0; i < orders.length(); i++) {
			JSONObject o = orders.getJSONObject(i);
			int m = memberOf(o);
			if (!o.has("time") || m < 0 || !members.getJSONObject(m).getString("salon").equals(salon) || adviser != 0 && o.getInt("adviser") != adviser) continue;
			int[] n = new int[3];
			count(n, o.getLong("time"), now);
			if (n[span] > 0) sum += projects.getJSONObject(index(o.getString("project"))).getInt("price");
		}
		return sum;
	}

	/** What the members who came in the month starting at c spent there on average. */
	int perMember(String salon, Calendar c, long now) throws JSONException {
		Calendar end = (Calendar) c.clone();
		end.add(Calendar.MONTH, 1);
		int sum = 0;
		Set<Integer> who = new HashSet<Integer>();
		for (int i = 0; i < orders.length(); i++) {
			JSONObject o = orders.getJSONObject(i);
			int m = memberOf(o);
			long t = o.optLong("time", Long.MAX_VALUE);
			if (m < 0 || !members.getJSONObject(m).getString("salon").equals(salon) || t > now || t < c.getTimeInMillis()
					|| t >= end.getTimeInMillis()) continue;
			sum += projects.getJSONObject(index(o.getString("project"))).getInt("price");
			who.add(o.getInt("member"));
		}
		return who.isEmpty() ? 0 : sum / who.size();
	}

	/** The member's last visit, 0 if none. */
	long last(int member, long now) throws JSONException {
		long last = 0;
		for (int i = 0; i < orders.length(); i++) {
			JSONObject o = orders.getJSONObject(i);
			if (o.getInt("member") == member && o.optLong("time", Long.MAX_VALUE) <= now) last = Math.max(last, o.getLong("time"));
		}
		return last;
	}

	/** The member's next appointment with a time, or null. */
	JSONObject next(int member, long now) throws JSONException {
		JSONObject next = null;
		for (int i = 0; i < orders.length(); i++) {
			JSONObject o = orders.getJSONObject(i);
			if (o.getInt("member") == member && o.has("time") && o.getLong("time") > now
					&& (next == null || o.getLong("time") < next.getLong("time"))) next = o;
		}
		return next;
	}

	/** A member sleeps who has not come for 30 days. */
	boolean sleeping(JSONObject m, long now) throws JSONException {
		return now - last(m.getInt("id"), now) > 30 * DAY;
	}

	/** Whether the member has written over IM to this staff member, or to any of the salon's staff when staff is 0. */
	boolean consulted(int member, String salon, int staff) {
		for (JSONObject s : StubServer.users.values()) {
			if (!s.has("user") || !salon.equals(s.optString("salon")) || staff != 0 && s.optInt("id") != staff) continue;
			StubServer.Box box = StubServer.inboxes.get(s.optInt("id"));
			for (int i = 0; box != null && i < box.items.size(); i++)
				if (((PushMsg) box.items.get(i)).getFromuin() == member) return true;
		}
		return false;
	}

	/** How many of the salon's members have written to its staff (to one of them unless 0) over IM. */
	int consults(String salon, int staff) throws JSONException {
		int n = 0;
		for (int i = 0; i < members.length(); i++)
			if (members.getJSONObject(i).getString("salon").equals(salon) && consulted(members.getJSONObject(i).getInt("id"), salon, staff)) n++;
		return n;
	}
}
