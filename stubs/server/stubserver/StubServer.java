/* Stand-in for the app's backend on this machine: the HTTP API, picture/voice uploads and images,
 * and the IM server over TCP, with in-memory state seeded from stubs/server/seed.json. */
package stubserver;

import com.dorlavo.beautifulcloud.im.Donsonim.*;
import com.google.protobuf.GeneratedMessage;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.awt.image.BufferedImage;
import java.io.*;
import java.net.*;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.security.MessageDigest;
import java.util.*;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.regex.Matcher;
import java.util.regex.Pattern;
import javax.imageio.ImageIO;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class StubServer {

	static HttpServer http;
	static ServerSocket im;
	static String base;
	static final Object lock = new Object();

	static JSONObject seed;
	/** The picture file part ("img") of the API request being answered, or null. */
	static byte[] image;
	static Map<Integer, JSONObject> users;
	static Map<String, String> codes;
	static Map<String, byte[]> files;
	static Map<Integer, Session> online;
	static Set<Session> sessions;
	static Map<Integer, Box> inboxes, groups;
	static Map<Integer, Integer> heartbeats;
	static final Random random = new Random();
	static ExecutorService pool;

	/** One IM connection; user is set by a successful CMD_LOGIN. */
	static class Session {
		Socket socket;
		OutputStream out;
		JSONObject user;
		String device;
	}

	/** Messages in id order (id = index + 1) and the read position of each reader. */
	static class Box {
		List<GeneratedMessage> items = new ArrayList<GeneratedMessage>();
		Map<Integer, Integer> read = new HashMap<Integer, Integer>();
	}

	/** One area's business types, in a file of its own beside this one. */
	interface Area {
		/** Called at each start, after the seed files are read. */
		default void start() throws JSONException {
		}

		/**
		 * Fills r with the reply to type and returns the status for "z"."a", or 0 when type is not this
		 * area's. u is the user whose id and token the request carries, or null when it carries no token
		 * (a request with a wrong token is answered 201 before it gets here).
		 */
		int business(String type, JSONObject p, JSONObject r, JSONObject u) throws JSONException;
	}

	static final Area[] AREAS = {new Chat(), new Enterprise(), new Records(), new News(), new Shop(), new Skin(),
			new More(), new Community()};

	public static void main(String[] args) throws Exception {
		start(args.length > 0 ? Integer.parseInt(args[0]) : Integer.getInteger("stubserver.http", 8080),
				args.length > 1 ? Integer.parseInt(args[1]) : Integer.getInteger("stubserver.im", 8807));
		Thread.currentThread().join();
	}

	/** Starts both servers on loopback (port 0 = any free port) and points UrlConst at them. */
	public static synchronized void start(int httpPort, int imPort) throws IOException {
		try {
			// seed.json, then each area's seed-<area>.json beside it: their users join, their other keys are added
			File dir = new File(System.getProperty("stubserver.seed", "stubs/server"));
			String[] names = dir.list((d, n) -> n.matches("seed(-\\w+)?\\.json"));
			Arrays.sort(names);
			seed = new JSONObject();
			users = new TreeMap<Integer, JSONObject>();
			for (String n : names) {
				JSONObject f = new JSONObject(new String(Files.readAllBytes(new File(dir, n).toPath()), StandardCharsets.UTF_8));
				JSONArray a = f.optJSONArray("users");
				for (int i = 0; a != null && i < a.length(); i++) {
					JSONObject u = a.getJSONObject(i);
					if (u.has("password")) u.put("password", md5(u.getString("password")));
					users.put(u.getInt("id"), u);
				}
				for (Iterator<String> k = f.keys(); k.hasNext(); ) {
					String key = k.next();
					if (!key.equals("users")) seed.put(key, f.get(key));
				}
			}
			for (Area area : AREAS) area.start();
		} catch (JSONException e) {
			throw new IOException(e);
		}
		codes = new HashMap<String, String>();
		files = new HashMap<String, byte[]>();
		online = new HashMap<Integer, Session>();
		sessions = new HashSet<Session>();
		inboxes = new HashMap<Integer, Box>();
		groups = new HashMap<Integer, Box>();
		heartbeats = new HashMap<Integer, Integer>();
		pool = Executors.newCachedThreadPool(r -> {
			Thread t = new Thread(r, "stubserver");
			t.setDaemon(true);
			return t;
		});
		InetAddress lo = InetAddress.getLoopbackAddress();
		http = HttpServer.create(new InetSocketAddress(lo, httpPort), 0);
		http.createContext("/", StubServer::http);
		http.setExecutor(pool);
		http.start();
		im = new ServerSocket(imPort, 50, lo);
		pool.execute(() -> {
			while (!im.isClosed()) {
				try {
					Socket s = im.accept();
					pool.execute(() -> serve(s));
				} catch (IOException e) {
					// closed by stop()
				}
			}
		});
		base = "http://" + lo.getHostAddress() + ":" + httpPort() + "/";
		log("started; the app reaches it with" + point());
	}

	/** Points the app's settings at this server (tests: each Robolectric sandbox has a server of its own). */
	public static String point() {
		InetAddress lo = InetAddress.getLoopbackAddress();
		String[] settings = {"api", base + "api/", "picupload", base + "PicUpload", "voiceupload", base + "VoiceUpload",
				"pay", base + "api/Notify/Notify_url", "im.host", lo.getHostAddress(), "im.port", String.valueOf(imPort())};
		StringBuilder args = new StringBuilder();
		for (int i = 0; i < settings.length; i += 2) {
			System.setProperty("beautifulcloud." + settings[i], settings[i + 1]);
			args.append(" -Dbeautifulcloud.").append(settings[i]).append('=').append(settings[i + 1]);
		}
		return args.toString();
	}

	public static synchronized void stop() {
		http.stop(0);
		try {
			im.close();
		} catch (IOException e) {
			// already closed
		}
		synchronized (lock) {
			for (Session s : sessions) close(s);
			online.clear();
		}
		pool.shutdownNow();
	}

	public static int httpPort() {
		return http.getAddress().getPort();
	}

	public static int imPort() {
		return im.getLocalPort();
	}

	/** The last verification code sent to this phone, or null. */
	public static String code(String phone) {
		synchronized (lock) {
			return codes.get(phone);
		}
	}

	/** A copy of what the server keeps for this user id, or null. */
	public static JSONObject user(int id) throws JSONException {
		synchronized (lock) {
			return users.containsKey(id) ? new JSONObject(users.get(id).toString()) : null;
		}
	}

	/** How many heartbeats with its valid IM token this user has sent. */
	public static int heartbeats(int id) {
		synchronized (lock) {
			Integer n = heartbeats.get(id);
			return n == null ? 0 : n;
		}
	}

	// ---------------------------------------------------------------- HTTP

	private static void http(HttpExchange ex) throws IOException {
		String path = ex.getRequestURI().getPath();
		byte[] out;
		String type = "application/json; charset=utf-8";
		int status = 200;
		try {
			if (path.startsWith("/api/")) {
				Map<String, byte[]> form = form(ex);
				JSONObject p = form.containsKey("p") ? new JSONObject(text(form, "p")) : new JSONObject();
				// images sent with the request (file parts "img", "img1", ...) are stored; their urls go in "_images"
				for (int i = 0; form.containsKey(i == 0 ? "img" : "img" + i); i++) p.append("_images", store(form.get(i == 0 ? "img" : "img" + i), ".png"));
				JSONObject r = new JSONObject();
				int z;
				synchronized (lock) {
					image = form.get("img");
					z = business(path.substring(5), p, r);
				}
				log("API " + path.substring(5) + " " + p + " -> " + z);
				out = r.put("z", new JSONObject().put("a", z)).toString().getBytes(StandardCharsets.UTF_8);
			} else if (path.equals("/PicUpload") || path.equals("/VoiceUpload")) {
				out = upload(path.equals("/PicUpload"), form(ex)).toString().getBytes(StandardCharsets.UTF_8);
			} else if (path.startsWith("/page/")) {
				type = "text/html; charset=utf-8";
				synchronized (lock) {
					String html = News.page(path.substring(6), ex.getRequestURI().getQuery());
					out = html == null ? new byte[0] : html.getBytes(StandardCharsets.UTF_8);
				}
				if (out.length == 0) status = 404;
			} else if (path.startsWith("/img/")) {
				type = "image/png";
				out = placeholder(path.substring(5), 120, 120);
			} else {
				synchronized (lock) {
					out = files.get(path.substring(path.lastIndexOf('/') + 1));
				}
				type = path.endsWith(".amr") ? "audio/amr" : "image/png";
				if (!path.startsWith("/upload/") || out == null) {
					status = 404;
					out = new byte[0];
				}
			}
		} catch (JSONException e) {
			status = 400;
			out = e.toString().getBytes(StandardCharsets.UTF_8);
		}
		ex.getResponseHeaders().set("Content-Type", type);
		ex.sendResponseHeaders(status, out.length == 0 ? -1 : out.length);
		if (out.length > 0) ex.getResponseBody().write(out);
		ex.close();
	}

	/** Fills r with the reply to one business type and returns the status for "z"."a". */
	private static int business(String type, JSONObject p, JSONObject r) throws JSONException {
		switch (type) {
			case "CityList":
				r.put("a", seed.getJSONArray("cities"));
				return 200;
			case "QiyeyunAd": {
				// a: where the ads show (5: enterprise home)
				JSONArray ads = seed.getJSONArray("ads"), list = new JSONArray();
				for (int i = 0; i < ads.length(); i++) {
					JSONObject ad = ads.getJSONObject(i);
					if (ad.getInt("place") == p.optInt("a")) list.put(new JSONObject().put("c", url(ad.getString("icon"))).put("g", url(ad.getString("link"))));
				}
				r.put("a", list);
				return 200;
			}
			case "Yanzhengma": {
				String phone = p.optString("a");
				boolean known = byKey("phone", phone) != null;
				if (!phone.matches("1\\d{10}")) return fail(r, "手机号码格式不正确");
				// b 0: code for registering a new phone, 1: for resetting the password of a known one
				if (known == "0".equals(p.optString("b"))) return fail(r, known ? "该手机号已注册" : "该手机号未注册");
				String code = String.format("%06d", random.nextInt(1000000));
				codes.put(phone, code);
				log("verification code for " + phone + ": " + code);
				r.put("a", 0);
				return 200;
			}
			case "Register": {
				String phone = p.optString("b");
				if (byKey("phone", phone) != null) return fail(r, "该手机号已注册");
				if (!useCode(phone, p.optString("c"))) return fail(r, "验证码错误");
				if (p.optString("d").isEmpty()) return fail(r, "密码不能为空");
				JSONObject u = newUser(p.optString("a").isEmpty() ? phone : p.optString("a"));
				u.put("phone", phone).put("password", md5(p.optString("d")));
				r.put("a", 0);
				return 200;
			}
			case "ChangePassword": {
				JSONObject u = byKey("phone", p.optString("a"));
				if (u == null) return fail(r, "该手机号未注册");
				if (!useCode(p.optString("a"), p.optString("b"))) return fail(r, "验证码错误");
				if (p.optString("c").isEmpty()) return fail(r, "密码不能为空");
				u.put("password", md5(p.optString("c")));
				r.put("a", 0);
				return 200;
			}
			case "LoginOut": {
				JSONObject u = users.get(toInt(p.optString("a")));
				if (u != null) u.remove("token");
				r.put("a", u == null ? 1 : 0);
				return 200;
			}
			default:
				break;
		}
		// the rest need the user's token: a/z, userid/token (or toten), or x for the enterprise account
		String id = p.has("userid") ? p.optString("userid") : p.optString("a");
		String token = p.has("token") ? p.optString("token") : p.has("toten") ? p.optString("toten") : p.has("x") ? p.optString("x") : p.optString("z");
		JSONObject u = users.get(toInt(id));
		if (!token.isEmpty() && (u == null || !token.equals(u.optString("token", null)))) return 201;
		if (token.isEmpty()) u = null;
		for (Area area : AREAS) {
			int z = area.business(type, p, r, u);
			if (z != 0) return z;
		}
		if (u == null) return id.isEmpty() ? 202 : 201;
		switch (type) {
			case "PeopleInfo":
				r.put("a", new JSONObject().put("b", id).put("c", url(u.optString("icon"))).put("d", u.optString("name"))
						.put("e", id).put("f", u.optInt("sex")).put("g", u.optString("address"))
						.put("h", u.optString("sign")));
				return 200;
			case "MyAdorableFriends":
			case "MyAdviser": {
				boolean adviser = type.equals("MyAdviser");
				JSONArray ids = u.optJSONArray(adviser ? "advisers" : "friends"), list = new JSONArray();
				for (int i = 0; ids != null && i < ids.length(); i++) {
					JSONObject f = users.get(ids.getInt(i));
					JSONObject item = new JSONObject().put("b", f.optString("id")).put("c", url(f.optString("icon")))
							.put("d", f.optString("name"));
					if (adviser) item.put("e", f.optString("title")).put("f", f.optString("skill")).put("g", f.optString("org"));
					else item.put("e", f.optString("sign"));
					list.put(item);
				}
				r.put("a", list);
				return 200;
			}
			case "UserLocation":
				u.put("location", new JSONObject().put("lon", p.optDouble("b")).put("lat", p.optDouble("c"))
						.put("cityid", p.optString("cityid")));
				r.put("a", 0);
				return 200;
			case "UpdateOnlineStatus":
				u.put("status", p.optInt("status")).put("statusReports", u.optInt("statusReports") + 1);
				r.put("a", 0);
				return 200;
			case "UploadClientId":
				u.put("clientid", p.optString("b"));
				r.put("a", 0);
				return 200;
			default:
				throw new JSONException("unknown business type " + type);
		}
	}

	static int fail(JSONObject r, String error) throws JSONException {
		r.put("a", 1).put("b", error);
		return 200;
	}

	private static boolean useCode(String phone, String code) {
		return !code.isEmpty() && code.equals(codes.get(phone)) && codes.remove(phone) != null;
	}

	/** PicUpload / VoiceUpload: status 1 with the urls, else the error numbers ImUpload knows. */
	private static JSONObject upload(boolean pic, Map<String, byte[]> form) throws JSONException {
		JSONObject r = new JSONObject();
		byte[] file = form == null ? null : form.get(pic ? "img" : "Voice");
		int status = 1;
		if (form == null) status = 5;
		else if (text(form, "uid").isEmpty() || file == null || file.length == 0) status = 6;
		else if (pic) {
			BufferedImage img = null;
			try {
				img = ImageIO.read(new ByteArrayInputStream(file));
			} catch (IOException e) {
				// not an image
			}
			Matcher m = Pattern.compile("(\\d+)x(\\d+)").matcher(text(form, "thumb"));
			if (img == null) status = 7;
			else if (!m.matches()) status = 9;
			else if (Integer.parseInt(m.group(1)) > img.getWidth() || Integer.parseInt(m.group(2)) > img.getHeight()) status = 10;
			else {
				BufferedImage t = new BufferedImage(Integer.parseInt(m.group(1)), Integer.parseInt(m.group(2)), BufferedImage.TYPE_INT_ARGB);
				t.createGraphics().drawImage(img, 0, 0, t.getWidth(), t.getHeight(), null);
				r.put("img", store(file, ".png")).put("thumb", store(png(t), ".png"));
			}
		} else if (!new String(file, 0, Math.min(5, file.length), StandardCharsets.ISO_8859_1).equals("#!AMR")) status = 3;
		else r.put("Voice", store(file, ".amr"));
		log((pic ? "PicUpload" : "VoiceUpload") + " uid=" + (form == null ? "" : text(form, "uid")) + " -> " + status);
		return r.put("status", status);
	}

	static String store(byte[] data, String ext) {
		synchronized (lock) {
			String name = "f" + (files.size() + 1) + ext;
			files.put(name, data);
			return base + "upload/" + name;
		}
	}

	/** A solid square whose colour comes from the name, so different images look different. */
	static byte[] placeholder(String name, int w, int h) {
		BufferedImage img = new BufferedImage(w, h, BufferedImage.TYPE_INT_RGB);
		int c = 0x404040 | (name.hashCode() & 0xbfbfbf);
		for (int y = 0; y < h; y++)
			for (int x = 0; x < w; x++)
				img.setRGB(x, y, c);
		return png(img);
	}

	private static byte[] png(BufferedImage img) {
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		try {
			ImageIO.write(img, "png", out);
		} catch (IOException e) {
			throw new UncheckedIOException(e);
		}
		return out.toByteArray();
	}

	/** Form fields from the query, a urlencoded body or a multipart body; null for an upload that is not multipart. */
	private static Map<String, byte[]> form(HttpExchange ex) throws IOException {
		Map<String, byte[]> m = new HashMap<String, byte[]>();
		byte[] body = ex.getRequestBody().readAllBytes();
		String ct = String.valueOf(ex.getRequestHeaders().getFirst("Content-Type"));
		if (ct.startsWith("multipart/")) {
			byte[] sep = ("--" + ct.replaceAll(".*boundary=\"?([^\";]*).*", "$1")).getBytes(StandardCharsets.ISO_8859_1);
			for (int i = indexOf(body, sep, 0), next; i >= 0; i = next) {
				next = indexOf(body, sep, i + sep.length);
				int head = indexOf(body, "\r\n\r\n".getBytes(StandardCharsets.ISO_8859_1), i);
				if (next < 0 || head < 0 || head > next) break;
				Matcher n = Pattern.compile("\\bname=\"([^\"]*)\"").matcher(new String(body, i, head - i, StandardCharsets.UTF_8));
				String k = n.find() ? n.group(1) : null;
				for (int c = 1; k != null && m.containsKey(k); c++) k = n.group(1) + c;
				if (k != null) m.put(k, Arrays.copyOfRange(body, head + 4, next - 2));
			}
			return m;
		}
		if (!ex.getRequestURI().getPath().startsWith("/api/")) return null;
		String q = ex.getRequestURI().getRawQuery();
		for (String kv : ((q == null ? "" : q) + "&" + new String(body, StandardCharsets.UTF_8)).split("&")) {
			int e = kv.indexOf('=');
			if (e > 0) m.put(URLDecoder.decode(kv.substring(0, e), "UTF-8"), URLDecoder.decode(kv.substring(e + 1), "UTF-8").getBytes(StandardCharsets.UTF_8));
		}
		return m;
	}

	private static int indexOf(byte[] a, byte[] b, int from) {
		outer:
		for (int i = from; i <= a.length - b.length; i++) {
			for (int j = 0; j < b.length; j++)
				if (a[i + j] != b[j]) continue outer;
			return i;
		}
		return -1;
	}

	private static String text(Map<String, byte[]> form, String key) {
		return form.containsKey(key) ? new String(form.get(key), StandardCharsets.UTF_8) : "";
	}

	// ---------------------------------------------------------------- IM

	private static void serve(Socket socket) {
		Session s = new Session();
		s.socket = socket;
		synchronized (lock) {
			sessions.add(s);
		}
		try {
			s.out = socket.getOutputStream();
			DataInputStream in = new DataInputStream(new BufferedInputStream(socket.getInputStream()));
			while (true) {
				if (in.readByte() != 0x30) throw new IOException("bad start byte");
				byte[] h = new byte[in.readShort()], b = new byte[in.readShort()];
				in.readFully(h);
				in.readFully(b);
				if (in.readByte() != 0x40) throw new IOException("bad end byte");
				synchronized (lock) {
					handle(s, ReqHeader.parseFrom(h), b);
				}
			}
		} catch (IOException e) {
			// connection closed
		} finally {
			synchronized (lock) {
				if (s.user != null && online.get(s.user.optInt("id")) == s) online.remove(s.user.optInt("id"));
				sessions.remove(s);
			}
			close(s);
		}
	}

	private static void handle(Session s, ReqHeader h, byte[] body) throws IOException {
		int seq = h.getSeq();
		Cmd cmd = h.getCmd();
		if (cmd == Cmd.CMD_LOGIN) {
			login(s, seq, ReqLogin.parseFrom(body));
			return;
		}
		if (s.user == null) {
			send(s, cmd, seq, 201, "未登录", 0, null);
			return;
		}
		int uin = s.user.optInt("id");
		switch (cmd) {
			case CMD_HEARTBEAT:
				boolean ok = ReqHeartBeat.parseFrom(body).getToken().equals(s.user.optString("imToken"));
				if (ok) heartbeats.merge(uin, 1, Integer::sum);
				send(s, cmd, seq, ok ? 0 : 201, ok ? "" : "登录已失效", 0, RspHeartBeat.getDefaultInstance());
				break;
			case CMD_UPMSG: {
				ReqUpMsg q = ReqUpMsg.parseFrom(body);
				if (!users.containsKey(q.getTouin())) {
					send(s, cmd, seq, 404, "用户不存在", 0, null);
					break;
				}
				Box box = box(inboxes, q.getTouin());
				int time = (int) (System.currentTimeMillis() / 1000);
				Msg m = q.getMsg().toBuilder().setMsgid(box.items.size() + 1).setTime(time).build();
				PushMsg push = PushMsg.newBuilder().setFromuin(uin).setMsg(m).build();
				box.items.add(push);
				send(s, cmd, seq, 0, "", 0, RspUpMsg.newBuilder().setTime(time).setTouin(q.getTouin()).build());
				Session to = online.get(q.getTouin());
				if (to != null) send(to, Cmd.CMD_PUSHMSG, m.getMsgid(), 0, "", 1, push);
				break;
			}
			case CMD_PUSHMSGACK:
				ack(box(inboxes, uin), uin, ReqPushMsgAck.parseFrom(body).getMsgid());
				break;
			case CMD_OFFLINEMSG: {
				ReqOfflineMsg q = ReqOfflineMsg.parseFrom(body);
				send(s, cmd, seq, 0, "", 0, offline(uin, q.getMsgid(), q.getCount()));
				break;
			}
			case CMD_UPGRPMSG: {
				ReqUpGrpMsg q = ReqUpGrpMsg.parseFrom(body);
				if (!String.valueOf(q.getGrpid()).equals(s.user.optString("salon"))) {
					send(s, cmd, seq, 403, "不是该群成员", 0, null);
					break;
				}
				Box box = box(groups, q.getGrpid());
				int time = (int) (System.currentTimeMillis() / 1000);
				Msg m = q.getMsg().toBuilder().setMsgid(box.items.size() + 1).setTime(time).build();
				PushGrpMsg push = PushGrpMsg.newBuilder().setGrpid(q.getGrpid()).setFromuin(uin).setMsg(m).build();
				box.items.add(push);
				send(s, cmd, seq, 0, "", 0, RspUpGrpMsg.newBuilder().setTime(time).setGrpid(q.getGrpid()).build());
				for (Session to : new ArrayList<Session>(online.values()))
					if (to != s && s.user.optString("salon").equals(to.user.optString("salon")))
						send(to, Cmd.CMD_PUSHGRPMSG, m.getMsgid(), 0, "", 1, push);
				break;
			}
			case CMD_PUSHGRPMSGACK: {
				ReqPushGrpMsgAck q = ReqPushGrpMsgAck.parseFrom(body);
				ack(box(groups, q.getGrpid()), uin, q.getMsgid());
				break;
			}
			case CMD_CHECKGRPMSG: {
				RspCheckGrpMsg.Builder r = RspCheckGrpMsg.newBuilder();
				for (int g : ReqCheckGrpMsg.parseFrom(body).getGrpidList()) {
					if (!String.valueOf(g).equals(s.user.optString("salon"))) continue;
					Box box = box(groups, g);
					r.addGrpinfo(GrpInfo.newBuilder().setGrpid(g).setMsgid(box.items.size()).setReadid(grpReadid(box, uin)));
				}
				send(s, cmd, seq, 0, "", 0, r.build());
				break;
			}
			case CMD_GETGRPMSG: {
				ReqGetGrpMsg q = ReqGetGrpMsg.parseFrom(body);
				Box box = box(groups, q.getGrpid());
				RspGetGrpMsg.Builder r = RspGetGrpMsg.newBuilder();
				if (String.valueOf(q.getGrpid()).equals(s.user.optString("salon"))) {
					// the newest count of the others' messages after the read position; the member's own are not sent back
					int hi = Math.min(q.getMsgid(), box.items.size()), read = grpReadid(box, uin), lo = hi;
					for (int n = 0; lo > read && n < q.getCount(); lo--)
						if (((PushGrpMsg) box.items.get(lo - 1)).getFromuin() != uin) n++;
					for (int i = lo; i < hi; i++)
						if (((PushGrpMsg) box.items.get(i)).getFromuin() != uin) r.addMessages((PushGrpMsg) box.items.get(i));
					r.setMsgid(lo);
				}
				send(s, cmd, seq, 0, "", 0, r.build());
				break;
			}
			default:
				send(s, cmd, seq, 400, "不支持的指令", 0, null);
				break;
		}
	}

	/** logintype 0 phone account, 3 enterprise account, 1/2 third-party uid + token (created on first use). */
	private static void login(Session s, int seq, ReqLogin q) throws IOException {
		JSONObject u;
		int type = q.getLogintype();
		try {
			if (type == 1 || type == 2) {
				u = byKey("third", type + ":" + q.getUsername());
				if (u == null && !q.getUsername().isEmpty() && !q.getPassword().isEmpty())
					u = newUser("用户" + q.getUsername()).put("third", type + ":" + q.getUsername());
			} else {
				u = byKey(type == 3 ? "user" : "phone", q.getUsername());
				if (u != null && (type != 0 && type != 3 || !q.getPassword().equalsIgnoreCase(u.optString("password")))) u = null;
			}
			RspLogin.Builder r = RspLogin.newBuilder();
			if (u == null) {
				r.setApiresponse(new JSONObject().put("c", 1).put("d", "用户名或密码错误").toString());
			} else {
				int id = u.getInt("id");
				if (!u.has("token")) u.put("token", Long.toHexString(random.nextLong()));
				u.put("imToken", Long.toHexString(random.nextLong()));
				Session old = online.get(id);
				if (old != null && old != s) {
					old.user = null;
					if (!q.getDevicetoken().equals(old.device)) {
						Msg kick = Msg.newBuilder().addMessages(RichMsg.newBuilder().setType(MsgType.Msg_Offline)
								.setMsg("您的账号在别处登录")).setTime((int) (System.currentTimeMillis() / 1000)).build();
						send(old, Cmd.CMD_PUSHMSG, 0, 0, "", 1, PushMsg.newBuilder().setMsg(kick).build());
					}
				}
				s.user = u;
				s.device = q.getDevicetoken();
				online.put(id, s);
				JSONArray cart = u.optJSONArray("cart");
				r.setApiresponse(new JSONObject().put("c", 0).put("a", String.valueOf(id)).put("b", u.getString("token"))
						.put("e", u.optString("salon")).put("f", u.optInt("type"))
						.put("meiliyunteamid", seed.optString("teamId"))
						.put("shoppingcarcount", cart == null ? 0 : cart.length()).toString());
				r.setToken(u.getString("imToken")).setMsg(offline(id, Integer.MAX_VALUE, 20));
			}
			log("IM login " + q.getUsername() + " type " + type + " -> " + (u == null ? "refused" : "ok"));
			send(s, Cmd.CMD_LOGIN, seq, 0, "", 0, r.build());
		} catch (JSONException e) {
			throw new IOException(e);
		}
	}

	/** The newest count messages at or below id start that uin has not acked, and the next start. */
	static RspOfflineMsg offline(int uin, int start, int count) {
		Box box = box(inboxes, uin);
		int[] range = page(box, uin, start, count);
		RspOfflineMsg.Builder r = RspOfflineMsg.newBuilder().setMsgid(range[0]).setReadid(readid(box, uin));
		for (int i = range[0]; i < range[1]; i++) r.addMessages((PushMsg) box.items.get(i));
		return r.build();
	}

	/** Indexes [lo, hi) of the page; lo is also the next start id (the read position once all are sent). */
	static int[] page(Box box, int uin, int start, int count) {
		int hi = Math.min(start, box.items.size());
		return new int[] {Math.max(readid(box, uin), hi - count), hi};
	}

	static int readid(Box box, int uin) {
		Integer r = box.read.get(uin);
		return r == null ? 0 : r;
	}

	/** A member's group read position, past his own messages that follow it: he has those. */
	static int grpReadid(Box box, int uin) {
		int r = readid(box, uin);
		while (r < box.items.size() && ((PushGrpMsg) box.items.get(r)).getFromuin() == uin) r++;
		return r;
	}

	static void ack(Box box, int uin, int msgid) {
		box.read.put(uin, Math.max(readid(box, uin), Math.min(msgid, box.items.size())));
	}

	static Box box(Map<Integer, Box> boxes, int id) {
		Box b = boxes.get(id);
		if (b == null) boxes.put(id, b = new Box());
		return b;
	}

	static void send(Session s, Cmd cmd, int seq, int ret, String message, int push, GeneratedMessage body) {
		byte[] h = RspHeader.newBuilder().setCmd(cmd).setSeq(seq).setRet(ret).setIsPush(push).setMessage(message).build().toByteArray();
		byte[] b = body == null ? new byte[0] : body.toByteArray();
		ByteArrayOutputStream frame = new ByteArrayOutputStream();
		DataOutputStream d = new DataOutputStream(frame);
		try {
			d.writeByte(0x30);
			d.writeShort(h.length);
			d.writeShort(b.length);
			d.write(h);
			d.write(b);
			d.writeByte(0x40);
			s.out.write(frame.toByteArray());
			s.out.flush();
		} catch (IOException e) {
			close(s);
		}
	}

	private static void close(Session s) {
		try {
			s.socket.close();
		} catch (IOException e) {
			// already closed
		}
	}

	// ---------------------------------------------------------------- state helpers

	static JSONObject byKey(String key, String value) {
		for (JSONObject u : users.values())
			if (!value.isEmpty() && value.equals(u.optString(key))) return u;
		return null;
	}

	static JSONObject newUser(String name) throws JSONException {
		int id = ((TreeMap<Integer, JSONObject>) users).lastKey() + 1;
		JSONObject u = new JSONObject().put("id", id).put("name", name).put("icon", "u" + id + ".png")
				.put("friends", new JSONArray().put(seed.getInt("teamId"))).put("advisers", new JSONArray());
		users.put(id, u);
		return u;
	}

	static String url(String icon) {
		return icon.isEmpty() || icon.startsWith("http") ? icon : base + "img/" + icon;
	}

	static int toInt(String s) {
		try {
			return Integer.parseInt(s);
		} catch (NumberFormatException e) {
			return -1;
		}
	}

	static String md5(String s) {
		try {
			StringBuilder sb = new StringBuilder();
			for (byte b : MessageDigest.getInstance("MD5").digest(s.getBytes(StandardCharsets.UTF_8)))
				sb.append(String.format("%02x", b));
			return sb.toString();
		} catch (Exception e) {
			throw new IllegalStateException(e);
		}
	}

	static void log(String s) {
		System.out.println("[stubserver] " + s);
	}
}
