package backend;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.RenderingHints;
import java.awt.image.BufferedImage;
import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URI;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.time.LocalDateTime;
import java.time.format.DateTimeFormatter;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.Executors;
import java.util.concurrent.atomic.AtomicReference;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import javax.imageio.ImageIO;

/**
 * Stand-in for the app's own server, which can't be had: a small working replacement. It keeps users,
 * diary types, threads and their posts in memory, seeded from data.json next to this file, and does the
 * real work: lists are filtered and paged from the stored threads, replies and new diaries are stored
 * and then served, logins are checked against the stored users, images are stored and scaled.
 * The QQ / Sina / Taobao sign-in servers are not rebuilt: /oauth/... answers are plain stand-ins built
 * from the request. Serves http://127.0.0.1:80 for every host name of the app (a hosts file points them here).
 */
public class BackendServer implements HttpHandler {

	/** Address under which stored images are handed out. */
	static final String IMAGES = "http://www.decor-diary.example/images/";
	/** Posts per page of getposts. */
	static final int POSTS_PAGE = 10;
	private static final DateTimeFormatter DATE = DateTimeFormatter.ofPattern("yyyy-MM-dd HH:mm");
	private static final Pattern IMAGE_BLOCK = Pattern.compile("<_image>(.*?)</_image>");
	/** Robolectric loads this class once per sandbox; the socket is bound once, so the live handler is kept where all loaders see it. */
	private static final String SHARED = "backend.BackendServer.handler";
	private static BackendServer instance;
	private static final Gson GSON = new GsonBuilder().disableHtmlEscaping().create();

	/** The stored free design / supervision applications. */
	public final List<Map<String, String>> applications = Collections.synchronizedList(new ArrayList<Map<String, String>>());

	private final Map<String, User> users = new LinkedHashMap<String, User>();
	private final Map<String, String> openids = new HashMap<String, String>();
	private final Map<String, JsonArray> types = new HashMap<String, JsonArray>();
	private final Map<String, Topic> threads = new LinkedHashMap<String, Topic>();
	private final Map<String, byte[]> images = new HashMap<String, byte[]>();
	private final List<String[]> apps = new ArrayList<String[]>();
	private String newUserPhoto;
	private int nextPid;

	private static class User {
		String uid, username, password, nick, address, photo;
	}

	private static class Topic {
		String tid, type, typeid, typename, authorid, subject, dateline, digest;
		int views;
		final List<Post> posts = new ArrayList<Post>();
	}

	private static class Post {
		String pid, authorid, dateline, message;
		int floor;
		Map<String, String> quote;
	}

	@SuppressWarnings("unchecked")
	public static synchronized BackendServer start() {
		if (instance != null) {
			return instance;
		}
		System.setProperty("java.awt.headless", "true");
		BackendServer server = new BackendServer();
		server.reset();
		AtomicReference<HttpHandler> live = (AtomicReference<HttpHandler>) System.getProperties().get(SHARED);
		if (live == null) {
			live = new AtomicReference<HttpHandler>();
			final AtomicReference<HttpHandler> target = live;
			try {
				HttpServer http = HttpServer.create(new InetSocketAddress("127.0.0.1", 80), 50);
				http.createContext("/", new HttpHandler() {
					@Override
					public void handle(HttpExchange exchange) throws IOException {
						target.get().handle(exchange);
					}
				});
				http.setExecutor(Executors.newCachedThreadPool(r -> {
					Thread t = new Thread(r, "backend");
					t.setDaemon(true);
					return t;
				}));
				Thread starter = new Thread(http::start); // its dispatcher thread inherits daemon: the JVM may end
				starter.setDaemon(true);
				starter.start();
				starter.join();
			} catch (IOException | InterruptedException e) {
				throw new IllegalStateException("cannot start the server on 127.0.0.1:80", e);
			}
			System.getProperties().put(SHARED, live);
		}
		live.set(server);
		instance = server;
		return server;
	}

	/** Drops everything stored since and reloads the seed. */
	public synchronized void reset() {
		users.clear();
		openids.clear();
		types.clear();
		threads.clear();
		images.clear();
		apps.clear();
		applications.clear();
		nextPid = 1;
		JsonObject seed = JsonParser.parseString(readSeed()).getAsJsonObject();
		for (JsonElement e : seed.getAsJsonArray("users")) {
			JsonObject o = e.getAsJsonObject();
			User u = new User();
			u.uid = str(o, "uid");
			u.username = str(o, "username");
			u.password = str(o, "password");
			u.nick = str(o, "nick");
			u.address = str(o, "address");
			u.photo = IMAGES + str(o, "photo");
			users.put(u.uid, u);
		}
		newUserPhoto = IMAGES + str(seed, "newUserPhoto");
		for (Map.Entry<String, JsonElement> e : seed.getAsJsonObject("images").entrySet()) {
			images.put(e.getKey(), solidPng(Color.decode(e.getValue().getAsString())));
		}
		for (Map.Entry<String, JsonElement> e : seed.getAsJsonObject("types").entrySet()) {
			types.put(e.getKey(), e.getValue().getAsJsonArray());
		}
		for (JsonElement e : seed.getAsJsonArray("apps")) {
			apps.add(new String[] { str(e.getAsJsonObject(), "name"), str(e.getAsJsonObject(), "desc") });
		}
		for (JsonElement e : seed.getAsJsonArray("threads")) {
			seedThreads(e.getAsJsonObject());
		}
	}

	/** One entry, or with "count" that many threads with numbered subjects a day apart. */
	private void seedThreads(JsonObject o) {
		int count = o.has("count") ? o.get("count").getAsInt() : 1;
		JsonArray authors = o.getAsJsonArray("authors");
		LocalDateTime date = LocalDateTime.parse(str(o, "date"), DATE);
		for (int i = 0; i < count; i++) {
			Topic t = new Topic();
			t.tid = String.valueOf(o.get("tid").getAsInt() + i);
			t.type = str(o, "type");
			t.typeid = str(o, "typeid");
			t.typename = typeName(t.typeid);
			t.authorid = authors.get(i % authors.size()).getAsString();
			t.subject = str(o, "subject") + (count > 1 ? " 第" + (i + 1) + "篇" : "");
			t.dateline = date.plusDays(i).format(DATE);
			int every = o.has("digestEvery") ? o.get("digestEvery").getAsInt() : 0;
			t.digest = every > 0 ? ((i + 1) % every == 0 ? "1" : "0") : (o.has("digest") ? str(o, "digest") : "0");
			t.views = o.get("views").getAsInt();
			JsonArray posts = o.getAsJsonArray("posts");
			if (posts == null) {
				addPost(t, t.authorid, date.plusDays(i).format(DATE), str(o, "message"), null);
			} else {
				for (int k = 0; k < posts.size(); k++) {
					JsonObject p = posts.get(k).getAsJsonObject();
					Post quoted = p.has("quote") ? t.posts.get(p.get("quote").getAsInt() - 1) : null;
					addPost(t, str(p, "uid"), date.plusHours(k).format(DATE), str(p, "msg").replace("{img}", IMAGES), quoted);
				}
			}
			threads.put(t.tid, t);
		}
	}

	private Post addPost(Topic t, String authorid, String dateline, String message, Post quoted) {
		Post p = new Post();
		p.pid = String.valueOf(nextPid++);
		p.authorid = authorid;
		p.dateline = dateline;
		p.message = message;
		int max = 0;
		for (Post q : t.posts) {
			max = Math.max(max, q.floor);
		}
		p.floor = max + 1;
		if (quoted != null) {
			p.quote = new LinkedHashMap<String, String>();
			p.quote.put("author", users.get(quoted.authorid).nick);
			p.quote.put("posttime", quoted.dateline);
			p.quote.put("content", IMAGE_BLOCK.matcher(quoted.message).replaceAll("").trim());
		}
		t.posts.add(p);
		return p;
	}

	@Override
	public void handle(HttpExchange ex) throws IOException {
		try {
			Request req = new Request(ex);
			String path = ex.getRequestURI().getPath();
			Object answer;
			synchronized (this) {
				answer = route(path, req.param("action"), req);
			}
			if (answer instanceof byte[]) {
				send(ex, 200, path.endsWith(".jpg") ? "image/jpeg" : "image/png", (byte[]) answer);
			} else if (answer instanceof String) {
				String s = (String) answer;
				send(ex, 200, s.startsWith("<") ? "text/html; charset=UTF-8" : "text/plain; charset=UTF-8", s.getBytes(StandardCharsets.UTF_8));
			} else if (answer instanceof Integer) {
				json(ex, (Integer) answer, map("error", (Integer) answer == 404 ? "not found" : "bad request"));
			} else if (answer != null) {
				json(ex, 200, answer);
			} else {
				json(ex, 404, map("error", "unknown action"));
			}
		} catch (RuntimeException e) {
			json(ex, 500, map("error", String.valueOf(e)));
		}
	}

	/** The answer: a map (JSON), a String (text / HTML), byte[] (an image), an Integer (error status) or null (unknown). */
	private Object route(String path, String action, Request req) {
		if (path.startsWith("/images/")) {
			byte[] b = images.get(path.substring("/images/".length()));
			return b != null ? b : (Object) 404;
		}
		if (path.startsWith("/oauth/")) {
			return signIn(path.substring("/oauth/".length()), req);
		}
		String key = path.substring(path.lastIndexOf('/') + 1) + "/" + action;
		switch (key) {
		case "zxdiary.php/getdiary":
			return getDiary(req);
		case "zxdiary.php/getthreadtype":
			JsonArray list = types.get(req.param("ftype", "0"));
			return map("content", list != null ? list : new JsonArray());
		case "zxdiary.php/replythread":
			return replyThread(req);
		case "zxdiary.php/postthread":
			return postThread(req);
		case "zxdiary.php/getforumthumb":
			return thumb(req);
		case "zxdiaryandroid.php/getposts":
			return getPosts(req);
		case "zxhelper.php/getuserinfo":
			return userInfo(req.param("uid"));
		case "zxhelper.php/freeapply":
			return freeApply(req);
		case "zxhelper.php/getrecommendapp":
			StringBuilder html = new StringBuilder("<html><head><meta charset=\"utf-8\"><title>推荐应用</title></head><body><h3>推荐应用（替身页面）</h3><ul>");
			for (String[] app : apps) {
				html.append("<li><b>").append(app[0]).append("</b> ").append(app[1]).append("</li>");
			}
			return html.append("</ul></body></html>").toString();
		case "ask_model.php/verify_to8to_ask":
			String pwd = req.param("pwd");
			for (User u : users.values()) {
				if (u.username.equals(req.param("username")) && u.password != null && u.password.equals(pwd)) {
					return map("uid", u.uid);
				}
			}
			return map("status", 0, "reason", "用户名或密码错误");
		case "ask_model.php/verify_qq_ask":
		case "ask_model.php/verify_sina_ask":
			return bindOpenid(action, req.param("openid"), req.param("username"));
		default:
			return null;
		}
	}

	private Object getDiary(Request req) {
		String type = req.param("type", "0"), uid = req.param("uid");
		boolean digest = "1".equals(req.param("digest"));
		int pg = req.number("pg", 15), p = req.number("p", 1);
		List<Topic> found = new ArrayList<Topic>();
		for (Topic t : threads.values()) {
			if (t.type.equals(type) && (!digest || "1".equals(t.digest)) && (uid == null || t.authorid.equals(uid))) {
				found.add(t);
			}
		}
		found.sort(Comparator.comparing((Topic t) -> t.dateline).thenComparing(t -> Integer.parseInt(t.tid)).reversed());
		List<Object> content = new ArrayList<Object>();
		for (Topic t : page(found, p, pg)) {
			User a = users.get(t.authorid);
			content.add(map("tid", t.tid, "author", a.nick, "authorid", t.authorid, "typename", t.typename, "subject", t.subject,
					"views", String.valueOf(t.views), "replies", String.valueOf(t.posts.size() - 1), "dateline", t.dateline,
					"totalpage", String.valueOf(pages(t.posts.size())), "avatar", a.photo));
		}
		return map("content", content);
	}

	private Object getPosts(Request req) {
		Topic t = threads.get(req.param("tid", ""));
		String uid = req.param("uid");
		int p = req.number("p", 1);
		List<Post> found = new ArrayList<Post>();
		if (t != null) {
			if (p == 1) {
				t.views++;
			}
			for (Post post : t.posts) {
				if (uid == null || post.authorid.equals(uid)) {
					found.add(post);
				}
			}
		}
		List<Object> content = new ArrayList<Object>();
		for (Post post : page(found, p, POSTS_PAGE)) {
			User a = users.get(post.authorid);
			Map<String, Object> m = map("tid", t.tid, "pid", post.pid, "first", post.floor == 1 ? "1" : "0", "author", a.nick,
					"authorid", post.authorid, "dateline", post.dateline, "floornumber", String.valueOf(post.floor), "avatar", a.photo,
					"message", post.message, "images", imagesOf(post.message));
			if (post.quote != null) {
				m.put("quote", post.quote);
			}
			content.add(m);
		}
		return map("totalpage", String.valueOf(found.isEmpty() ? 0 : pages(found.size())), "content", content);
	}

	private Object replyThread(Request req) {
		String uid = req.param("uid"), tid = req.param("tid"), pid = req.param("pid"), message = req.param("message");
		if (uid == null || tid == null || message == null) {
			return map("status", 0, "reason", "缺少参数");
		}
		Topic t = threads.get(tid);
		if (!users.containsKey(uid) || t == null) {
			return map("status", 0, "reason", t == null ? "日志不存在" : "用户不存在");
		}
		Post quoted = null;
		if (pid != null) {
			for (Post post : t.posts) {
				if (post.pid.equals(pid)) {
					quoted = post;
				}
			}
			if (quoted == null) {
				return map("status", 0, "reason", "引用的回复不存在");
			}
		}
		addPost(t, uid, LocalDateTime.now().format(DATE), withPhoto(message, req), quoted);
		return map("status", 1);
	}

	private Object postThread(Request req) {
		String uid = req.param("uid"), type = req.param("type"), typeid = req.param("typeid");
		String subject = req.param("subject"), message = req.param("message");
		if (uid == null || type == null || typeid == null || subject == null || message == null) {
			return map("status", 0, "reason", "缺少参数");
		}
		String typename = typeName(typeid);
		if (!users.containsKey(uid) || typename == null) {
			return map("status", 0, "reason", typename == null ? "分类不存在" : "用户不存在");
		}
		Topic t = new Topic();
		int max = 0;
		for (String tid : threads.keySet()) {
			max = Math.max(max, Integer.parseInt(tid));
		}
		t.tid = String.valueOf(max + 1);
		t.type = type;
		t.typeid = typeid;
		t.typename = typename;
		t.authorid = uid;
		t.subject = subject;
		t.dateline = LocalDateTime.now().format(DATE);
		t.digest = "0";
		addPost(t, uid, t.dateline, withPhoto(message, req), null);
		threads.put(t.tid, t);
		return map("status", 1, "tid", t.tid);
	}

	/** Stores the optional "photo" part and appends its address to the message. */
	private String withPhoto(String message, Request req) {
		Request.Part photo = req.files.get("photo");
		if (photo == null || photo.data.length == 0) {
			return message;
		}
		String name = "u" + nextPid + (photo.filename.toLowerCase().endsWith(".png") ? ".png" : ".jpg");
		images.put(name, photo.data);
		return message + "<_image>" + IMAGES + name + "</_image>";
	}

	private Object thumb(Request req) {
		String url = req.param("url", "").trim();
		String path = URI.create(url.replace(" ", "%20")).getPath();
		byte[] b = path != null && path.startsWith("/images/") ? images.get(path.substring("/images/".length())) : null;
		if (b == null) {
			return 404;
		}
		try {
			BufferedImage src = ImageIO.read(new ByteArrayInputStream(b));
			if (src == null) {
				return b; // not a format ImageIO reads: handed out as stored
			}
			int w = req.number("width", src.getWidth()), h = req.number("height", src.getHeight());
			BufferedImage out = new BufferedImage(w, h, BufferedImage.TYPE_INT_RGB);
			Graphics2D g = out.createGraphics();
			g.setRenderingHint(RenderingHints.KEY_INTERPOLATION, RenderingHints.VALUE_INTERPOLATION_BILINEAR);
			g.drawImage(src, 0, 0, w, h, null);
			g.dispose();
			return png(out);
		} catch (IOException e) {
			return 404;
		}
	}

	private Object userInfo(String uid) {
		User u = uid == null ? null : users.get(uid);
		if (u == null) {
			return map("status", 0);
		}
		int diarynum = 0;
		for (Topic t : threads.values()) {
			if (t.authorid.equals(uid)) {
				diarynum++;
			}
		}
		return map("content", map("nick", u.nick, "address", u.address, "photo", u.photo, "diarynum", String.valueOf(diarynum)));
	}

	/** Design forms carry oarea and zxys, supervision forms neither; every field a form carries is needed. */
	private Object freeApply(Request req) {
		boolean design = req.has("oarea") || req.has("zxys");
		String[] fields = design ? new String[] { "username", "phone", "oarea", "zxys", "demo" } : new String[] { "username", "phone", "demo" };
		Map<String, String> app = new LinkedHashMap<String, String>();
		app.put("kind", design ? "design" : "supervision");
		for (String f : fields) {
			if (req.param(f) == null) {
				return map("status", 0, "reason", "缺少" + f);
			}
			app.put(f, req.param(f));
		}
		applications.add(app);
		return map("status", 1);
	}

	private Object bindOpenid(String action, String openid, String username) {
		if (openid == null) {
			return map("status", 0, "reason", "缺少openid", "data", map());
		}
		String key = action + ":" + openid;
		String uid = openids.get(key);
		if (uid == null) {
			int max = 0;
			for (String id : users.keySet()) {
				max = Math.max(max, Integer.parseInt(id));
			}
			User u = new User();
			u.uid = String.valueOf(max + 1);
			u.username = username != null ? username : openid;
			u.nick = u.username;
			u.address = "";
			u.photo = newUserPhoto;
			users.put(u.uid, u);
			openids.put(key, uid = u.uid);
		}
		return map("data", map("uid", uid));
	}

	/** Sign-in stand-ins (QQ, Sina, Taobao are not rebuilt): plain answers made from the request. */
	private static Object signIn(String what, Request req) {
		switch (what) {
		case "qq/me":
			// Any token is accepted and the openid is made from it, where QQ checks the token and
			// answers the account's own openid.
			String token = req.param("access_token");
			String client = req.param("oauth_consumer_key", req.param("client_id", "app"));
			return token == null ? (Object) 400 : "client_id=" + client + "&openid=qq-" + token;
		case "qq/get_user_info":
			// Only openid is read; the access token QQ requires is ignored, and the nickname is
			// built from the openid.
			String openid = req.param("openid");
			return openid == null ? map("ret", -1, "msg", "缺少openid") : map("ret", 0, "nickname", "QQ用户-" + openid);
		case "sina/access_token":
			// The code is not exchanged as Sina does: token, expiry and uid are made from it, the
			// expiry fixed at 86400, and client id, secret and redirect are ignored.
			String code = req.param("code");
			return code == null ? (Object) 400 : map("access_token", "sina-" + code, "expires_in", 86400, "uid", "s" + code);
		case "sina/users/show.json":
			// No access token is checked, unlike Sina, and only screen_name is answered, built
			// from the uid.
			String uid = req.param("uid");
			return uid == null ? (Object) 400 : map("screen_name", "微博用户-" + uid);
		case "taobao/rest":
			// The signature is only checked for presence, not verified with the app secret as
			// Taobao does, and the nick is echoed from the request rather than read from the
			// session's account.
			return req.param("sign") == null ? map("error_response", map("code", 25, "msg", "Invalid signature"))
					: map("user_get_response", map("user", map("nick", req.param("nick"))));
		default:
			return null;
		}
	}

	private String typeName(String typeid) {
		for (JsonArray list : types.values()) {
			for (JsonElement e : list) {
				if (typeid.equals(str(e.getAsJsonObject(), "typeid"))) {
					return str(e.getAsJsonObject(), "name");
				}
			}
		}
		return null;
	}

	private static <T> List<T> page(List<T> list, int p, int size) {
		int from = Math.max(0, (p - 1) * size);
		return from >= list.size() || size <= 0 ? Collections.<T>emptyList() : list.subList(from, Math.min(list.size(), from + size));
	}

	private static int pages(int n) {
		return Math.max(1, (n + POSTS_PAGE - 1) / POSTS_PAGE);
	}

	private static String imagesOf(String message) {
		StringBuilder sb = new StringBuilder();
		Matcher m = IMAGE_BLOCK.matcher(message);
		while (m.find()) {
			sb.append(sb.length() > 0 ? "," : "").append(m.group(1));
		}
		return sb.toString();
	}

	static Map<String, Object> map(Object... kv) {
		Map<String, Object> m = new LinkedHashMap<String, Object>();
		for (int i = 0; i < kv.length; i += 2) {
			m.put((String) kv[i], kv[i + 1]);
		}
		return m;
	}

	private static String str(JsonObject o, String key) {
		return o.has(key) ? o.get(key).getAsString() : null;
	}

	private static String readSeed() {
		try (InputStream in = BackendServer.class.getResourceAsStream("data.json")) {
			if (in != null) {
				return new String(in.readAllBytes(), StandardCharsets.UTF_8);
			}
			return new String(Files.readAllBytes(Paths.get("stubs", "backend", "data.json")), StandardCharsets.UTF_8);
		} catch (IOException e) {
			throw new IllegalStateException("seed data.json not found", e);
		}
	}

	private static byte[] solidPng(Color color) {
		BufferedImage img = new BufferedImage(80, 60, BufferedImage.TYPE_INT_RGB);
		Graphics2D g = img.createGraphics();
		g.setColor(color);
		g.fillRect(0, 0, 80, 60);
		g.dispose();
		return png(img);
	}

	private static byte[] png(BufferedImage img) {
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		try {
			ImageIO.write(img, "png", out);
		} catch (IOException e) {
			throw new IllegalStateException(e);
		}
		return out.toByteArray();
	}

	static void json(HttpExchange ex, int status, Object body) throws IOException {
		send(ex, status, "application/json; charset=UTF-8", GSON.toJson(body).getBytes(StandardCharsets.UTF_8));
	}

	static void send(HttpExchange ex, int status, String contentType, byte[] body) throws IOException {
		ex.getResponseHeaders().set("Content-Type", contentType);
		ex.sendResponseHeaders(status, body.length);
		try (OutputStream out = ex.getResponseBody()) {
			out.write(body);
		}
	}
}
