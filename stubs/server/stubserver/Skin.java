/* Stand-in backend, part of StubServer: the business types of skin tests: skin age and colour from a photo, projects, bookings.
 *
 * How a photo is scored (the phone only crops it; the rule is this server's own):
 * - A photo that can't be decoded, is under 16x16 pixels, or is one flat shade (the brightness varies by under 2
 *   levels of 255) can't be used: the skin age test answers skin age "0", the colour test status "g" 0.
 * - Skin age (SkinTest): the photo is cut into 7 horizontal bands, one per measure (f pores, g pigment, h spots,
 *   i black and white heads, j uneven tone, m light, n sensitivity); the level of a band is its brightness
 *   deviation / 12, at most 4. The skin age is the real age (from the birthday) plus the sum of the levels less 7,
 *   at least 1; the advice names the measure with the highest level.
 * - Skin colour (SkinColorTest), from the mean colour of the centre quarter of the photo: when red is not its
 *   strongest channel no skin is seen (code "-1"); else the column is A to D by warmth (red - blue) / red
 *   (under 0.15, 0.3, 0.45, above) and the row 1 (light) to 10 (dark) by brightness, 1 + (255 - brightness) / 25.6.
 *   Rows 1-3 are offered the salons' "深层补水" projects, the darker rows "美白嫩肤", nearest salons first.
 */
package stubserver;

import static stubserver.StubServer.*;

import java.awt.image.BufferedImage;
import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.*;
import javax.imageio.ImageIO;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

class Skin implements StubServer.Area {

	static final String[] MEASURES = {"毛孔", "色素沉着", "色斑", "黑白头", "肤色不均", "感光度", "敏感度"};
	static final String[] LEVEL_KEYS = {"f", "g", "h", "i", "j", "m", "n"};

	/** Test results by id, as diary entries: type 1 skin age, 0 skin colour; "user" the tester's id ("" logged out), gone once written. */
	private Map<String, JSONObject> results;

	@Override
	public void start() throws JSONException {
		results = new HashMap<String, JSONObject>();
	}

	@Override
	public int business(String type, JSONObject p, JSONObject r, JSONObject u) throws JSONException {
		switch (type) {
			case "SkinTest": {
				int[][] lum = luminance(image);
				if (lum == null) {
					r.put("a", new JSONObject().put("b", "0"));
					return 200;
				}
				int age = age(p.optString("b"));
				if (age < 0) return fail(r, "出生日期无效");
				JSONObject a = new JSONObject();
				JSONArray levels = new JSONArray();
				int sum = 0, worst = 0;
				for (int i = 0; i < 7; i++) {
					levels.put(Math.min(4, (int) (deviation(lum, lum[0].length * i / 7, lum[0].length * (i + 1) / 7) / 12)));
					a.put(LEVEL_KEYS[i], levels.getInt(i));
					sum += levels.getInt(i);
					if (levels.getInt(i) > levels.getInt(worst)) worst = i;
				}
				String advice = levels.getInt(worst) < 2 ? "肌肤状态良好，请继续保持。" : "您的" + MEASURES[worst] + "问题较明显，建议加强相应护理。";
				int skinAge = Math.max(1, age + sum - 7);
				a.put("b", String.valueOf(skinAge)).put("c", String.valueOf(age)).put("d", advice)
						.put("k", result(u, new JSONObject().put("type", 1).put("age", skinAge).put("real", age).put("advice", advice).put("levels", levels)));
				r.put("a", a);
				return 200;
			}
			case "SkinColorTest": {
				int[][] lum = luminance(image);
				if (lum == null) {
					r.put("a", new JSONObject().put("f", "-1").put("g", 0));
					return 200;
				}
				BufferedImage img = read(image);
				int w = img.getWidth(), h = img.getHeight();
				long red = 0, green = 0, blue = 0, n = 0;
				for (int y = h / 4; y < h * 3 / 4; y++)
					for (int x = w / 4; x < w * 3 / 4; x++, n++) {
						int c = img.getRGB(x, y);
						red += c >> 16 & 0xff;
						green += c >> 8 & 0xff;
						blue += c & 0xff;
					}
				double R = (double) red / n, G = (double) green / n, B = (double) blue / n;
				JSONObject a = new JSONObject().put("f", "-1").put("b", "未检测到肤色").put("c", "请在自然光下正对镜头重新拍照。").put("d", "")
						.put("e", new JSONArray());
				if (R > G && R > B) {
					double warmth = (R - B) / R;
					int row = Math.max(1, Math.min(10, 1 + (int) ((255 - (0.299 * R + 0.587 * G + 0.114 * B)) / 25.6)));
					String project = row <= 3 ? "深层补水" : "美白嫩肤";
					a.put("f", "ABCD".charAt(warmth < 0.15 ? 0 : warmth < 0.3 ? 1 : warmth < 0.45 ? 2 : 3) + String.valueOf(row))
							.put("b", row <= 3 ? "肤色白皙" : row <= 7 ? "肤色自然" : "肤色偏深").put("c", row <= 3 ? "注意补水保湿。" : "注意防晒，均匀肤色。")
							.put("d", "推荐" + project + "护理。").put("e", projects(project, p.optDouble("b", Double.NaN), p.optDouble("c", Double.NaN)));
				}
				JSONArray ids = new JSONArray();
				for (int i = 0; i < a.getJSONArray("e").length(); i++) ids.put(a.getJSONArray("e").getJSONObject(i).getString("h"));
				a.put("g", result(u, new JSONObject().put("type", 0).put("colour", a.getString("f"))
						.put("texts", new JSONArray().put(a.get("b")).put(a.get("c")).put(a.get("d"))).put("projects", ids)));
				r.put("a", a);
				return 200;
			}
			case "WriteLog": {
				// c 1 skin age, 0 skin colour: the result b (the user's, or made logged out) joins the user's "diary" once,
				// as an entry of Records's diary
				if (u == null) return 201;
				JSONObject t = results.get(p.optString("b"));
				if (t == null || t.getInt("type") != p.optInt("c")) return fail(r, "测试结果不存在");
				String owner = (String) t.remove("user");
				if (owner == null) return fail(r, "已写入日志");
				if (!owner.isEmpty() && !owner.equals(u.optString("id"))) {
					t.put("user", owner);
					return fail(r, "测试结果不存在");
				}
				JSONArray diary = u.optJSONArray("diary");
				if (diary == null) u.put("diary", diary = new JSONArray());
				int id = 0;
				for (int i = 0; i < diary.length(); i++) id = Math.max(id, diary.getJSONObject(i).optInt("id"));
				diary.put(new JSONObject(t.toString()).put("id", id + 1).put("time", new SimpleDateFormat("yyyy-MM-dd HH:mm").format(new Date())));
				r.put("a", 0);
				return 200;
			}
			case "ProjectOrder": {
				// a user books project c of salon b with adviser d at e ("yyyy-MM-dd HH:mm", in the future)
				if (u == null) return 201;
				if (Records.careProject(p.optString("c"), p.optString("b")) == null) return fail(r, "项目不存在");
				JSONObject adviser = users.get(toInt(p.optString("d")));
				if (adviser == null || News.hired(u, adviser) == 0) return fail(r, "请先聘用顾问");
				SimpleDateFormat f = new SimpleDateFormat("yyyy-MM-dd HH:mm");
				f.setLenient(false);
				try {
					if (!f.parse(p.optString("e")).after(new Date())) return fail(r, "预约时间已过");
				} catch (ParseException e) {
					return fail(r, "预约时间无效");
				}
				if (!u.has("bookings")) u.put("bookings", new JSONArray());
				u.getJSONArray("bookings").put(new JSONObject().put("salon", p.optString("b")).put("project", p.optString("c"))
						.put("adviser", p.optString("d")).put("time", p.optString("e")));
				Records.book(u, p.optString("c"), p.optString("b"), p.optString("e"));
				r.put("a", 0);
				return 200;
			}
			default:
				return 0;
		}
	}

	/** Keeps a new result, the diary entry it makes, under a new id, for the tester u (or nobody). */
	private String result(JSONObject u, JSONObject entry) throws JSONException {
		String id = String.valueOf(results.size() + 1);
		results.put(id, entry.put("user", u == null ? "" : u.optString("id")));
		return id;
	}

	/** Brightness 0-255 of each pixel, [x][y], or null for a photo that can't be scored. */
	static int[][] luminance(byte[] photo) {
		BufferedImage img = read(photo);
		if (img == null || img.getWidth() < 16 || img.getHeight() < 16) return null;
		int[][] lum = new int[img.getWidth()][img.getHeight()];
		for (int x = 0; x < lum.length; x++)
			for (int y = 0; y < lum[0].length; y++) {
				int c = img.getRGB(x, y);
				lum[x][y] = (int) (0.299 * (c >> 16 & 0xff) + 0.587 * (c >> 8 & 0xff) + 0.114 * (c & 0xff));
			}
		return deviation(lum, 0, lum[0].length) < 2 ? null : lum;
	}

	private static BufferedImage read(byte[] photo) {
		try {
			return photo == null ? null : ImageIO.read(new ByteArrayInputStream(photo));
		} catch (IOException e) {
			return null;
		}
	}

	/** Standard deviation of the brightness in rows [from, to). */
	static double deviation(int[][] lum, int from, int to) {
		double sum = 0, squares = 0;
		int n = 0;
		for (int[] column : lum)
			for (int y = from; y < to; y++, n++) {
				sum += column[y];
				squares += (double) column[y] * column[y];
			}
		return n == 0 ? 0 : Math.sqrt(Math.max(0, squares / n - (sum / n) * (sum / n)));
	}

	/** Whole years from the birthday ("y-m-d") to today, or -1 when it is not a past date. */
	static int age(String birthday) {
		SimpleDateFormat f = new SimpleDateFormat("yyyy-M-d");
		f.setLenient(false);
		try {
			Calendar b = Calendar.getInstance(), now = Calendar.getInstance();
			b.setTime(f.parse(birthday));
			if (!b.before(now)) return -1;
			int age = now.get(Calendar.YEAR) - b.get(Calendar.YEAR);
			b.set(Calendar.YEAR, now.get(Calendar.YEAR));
			return b.after(now) ? age - 1 : age;
		} catch (ParseException e) {
			return -1;
		}
	}

	/** The salons' projects of this name, nearest salon first when a location is given: e[h id, i name]. */
	private static JSONArray projects(String name, double lat, double lon) throws JSONException {
		List<JSONObject> salons = new ArrayList<JSONObject>();
		JSONArray all = seed.getJSONArray("salons");
		for (int i = 0; i < all.length(); i++) salons.add(all.getJSONObject(i));
		if (!Double.isNaN(lat) && !Double.isNaN(lon))
			salons.sort(Comparator.comparingDouble(s -> Math.hypot(s.optDouble("lat") - lat, s.optDouble("lon") - lon)));
		JSONArray e = new JSONArray();
		for (JSONObject s : salons) {
			JSONArray ps = s.getJSONArray("projects");
			for (int i = 0; i < ps.length() && e.length() < 3; i++)
				if (ps.getJSONObject(i).getString("name").equals(name))
					e.put(new JSONObject().put("h", ps.getJSONObject(i).getString("id")).put("i", s.getString("name") + " " + name));
		}
		return e;
	}
}
