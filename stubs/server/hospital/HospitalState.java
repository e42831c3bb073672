// Stand-in for the hospital's server (not the real one): its state and the answer to every path.
package hospital;

import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.security.SecureRandom;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Comparator;
import java.util.Date;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Everything the server knows, in memory. Hospital content (professors, courses, banners, the
 * app version, demo accounts) is read from data/hospital.json, one JSON object per line with a
 * "kind" field; everything users do (accounts, tokens, uploads, consults, posts...) lives here
 * until the process ends. All public methods are synchronized on this object.
 */
public final class HospitalState {

	// NetCode values the app knows.
	static final int SUCCESS = 0, TIMEOUT = 1, REPEAT_PHONE = 2, CODE_ERROR = 3, PASS_ERROR = 4,
			NO_USER = 5, ERROR = 6, EMPTY_TOKEN = 7, FILE_NOT_FOUND = 9, UPDATE_APP = 11,
			APPLIED = 12, OUT_PERSON = 13, NEW_MSG = 14, NO_ASSISTANT = 15, APPLY_CLOSED = 16,
			SHUTUP = 17, PRAISED = 18;

	static final int PAGE = 10;
	static final long CODE_TTL_MS = 10 * 60 * 1000;
	static final String COOKIE = "HSESSION";

	/** One request, already decoded: query and form/multipart text fields merged in params. */
	public static final class Request {
		public String method = "GET";
		public String path = "";
		public Map<String, String> params = new HashMap<>();
		public String cookie;
		public String fileName;
		public byte[] file;
	}

	/** Either an envelope {"stauts":..,"data":..} or raw bytes; http is 200 unless nothing is found. */
	public static final class Response {
		public int http = 200;
		public String contentType = "application/json;charset=UTF-8";
		public byte[] body;
		public String setCookie;

		static Response envelope(int status, Object data) {
			Response r = new Response();
			Map<String, Object> env = new LinkedHashMap<>();
			env.put("stauts", status);
			env.put("data", data == null ? "" : data);
			r.body = Json.write(env).getBytes(StandardCharsets.UTF_8);
			return r;
		}

		static Response bytes(byte[] bytes, String type) {
			Response r = new Response();
			r.body = bytes;
			r.contentType = type;
			return r;
		}

		static Response notFound() {
			Response r = new Response();
			r.http = 404;
			r.contentType = "text/plain;charset=UTF-8";
			r.body = "not found".getBytes(StandardCharsets.UTF_8);
			return r;
		}
	}

	static final class Account {
		String userId, username, password;
		boolean muted;
		/** Mother keys: nickName, head, name, phoneNumber, address, birthday, lastMenstrualTime, conceiveTime, father, phone. */
		final Map<String, String> profile = new LinkedHashMap<>();
	}

	static final class Session {
		String id, purpose, phone, code;
		long expires;
		boolean verified;
	}

	static final class Upload {
		String resId, name, type, userId, createTime;
		byte[] bytes;
	}

	static final class Consult {
		int cid, type, sendType;
		String userId, doctorId, content, createTime;
		/** Handed to the app already (its own messages, or fetched once): history leaves it out. */
		boolean delivered;
	}

	static final class Notice {
		int id;
		String cid, userId, content, createTime;
	}

	static final class Apply {
		int rid, cid, num, status;
		String userId, name, phone, createTime;
	}

	static final class Circle {
		int cid, type, clickNum, puttop, allow;
		String userId, title, content, address, createTime;
		List<String> images = new ArrayList<>();
	}

	/** A course forum message (scope "course") or a circle comment (scope "circle"). */
	static final class Msg {
		int tid, yid, msgType, parentId;
		String scope, userId, content, createTime;
		final Set<String> praisedBy = new HashSet<>();
	}

	private static final String[] PROFILE_KEYS = { "nickName", "name", "phoneNumber", "address",
			"birthday", "lastMenstrualTime", "conceiveTime", "father", "phone" };

	private final SecureRandom random = new SecureRandom();
	private final Path dataDir;
	private Path apk;
	private Map<String, Object> app = new LinkedHashMap<>();

	final Map<String, Account> accounts = new LinkedHashMap<>(); // by userId
	final Map<String, String> tokens = new HashMap<>(); // token -> userId
	final Map<String, Session> sessions = new HashMap<>();
	final Map<String, String> lastCodes = new HashMap<>(); // phone -> last code sent
	final Map<String, Upload> uploads = new HashMap<>();
	final Map<String, Map<String, Object>> professors = new LinkedHashMap<>();
	final Map<Integer, Map<String, Object>> courses = new LinkedHashMap<>();
	final List<Map<String, Object>> banners = new ArrayList<>();
	final Map<Integer, Integer> collects = new HashMap<>(); // course id -> added collects
	final List<Consult> consults = new ArrayList<>();
	final Map<Integer, Notice> notices = new HashMap<>();
	final Map<String, List<Map<String, Object>>> pending = new HashMap<>(); // userId -> [{type,msgId}]
	final Map<Integer, Apply> applies = new LinkedHashMap<>();
	final Map<Integer, Circle> circles = new LinkedHashMap<>();
	final Map<Integer, Msg> msgs = new LinkedHashMap<>();
	final List<Map<String, Object>> suggestions = new ArrayList<>();
	final List<Map<String, Object>> exceptionLogs = new ArrayList<>();
	private int nextId = 1000;
	private int nextUser = 10001;

	/**
	 * dataDir holds hospital.json and the res/ images; apkOverride, when not null, replaces the
	 * "apk" of the app record.
	 */
	public HospitalState(Path dataDir, Path apkOverride) throws IOException {
		this.dataDir = dataDir;
		Path file = dataDir.resolve("hospital.json");
		if (Files.exists(file)) {
			int line = 0;
			for (String text : Files.readAllLines(file, StandardCharsets.UTF_8)) {
				line++;
				text = text.trim();
				if (text.isEmpty() || text.startsWith("#") || text.startsWith("//")) {
					continue;
				}
				try {
					load(Json.parseObject(text));
				} catch (RuntimeException e) {
					throw new IOException(file + " line " + line + ": " + e.getMessage(), e);
				}
			}
		} else {
			System.out.println("[hospital] no " + file + ": starting without hospital content");
		}
		if (apkOverride != null) {
			apk = apkOverride;
		} else if (app.get("apk") != null) {
			apk = dataDir.resolve(String.valueOf(app.get("apk")));
		}
	}

	private void load(Map<String, Object> rec) {
		String kind = String.valueOf(rec.remove("kind"));
		for (Map.Entry<String, Object> e : rec.entrySet()) {
			if (e.getValue() instanceof String) {
				e.setValue(resolveDate((String) e.getValue()));
			}
		}
		switch (kind) {
		case "professor":
			professors.put(str(rec.get("userId")), rec);
			break;
		case "course":
			courses.put(toInt(rec.get("cid"), 0), rec);
			break;
		case "banner":
			banners.add(rec);
			break;
		case "app":
			app = rec;
			break;
		case "account": {
			Account a = new Account();
			a.username = str(rec.get("username"));
			a.password = str(rec.get("password"));
			a.userId = rec.containsKey("userId") ? str(rec.get("userId")) : String.valueOf(nextUser++);
			for (String key : PROFILE_KEYS) {
				a.profile.put(key, str(rec.get(key)));
			}
			a.profile.put("head", str(rec.get("head")));
			if (a.profile.get("phoneNumber").isEmpty()) {
				a.profile.put("phoneNumber", a.username);
			}
			accounts.put(a.userId, a);
			break;
		}
		default:
			throw new IllegalArgumentException("unknown kind " + kind);
		}
	}

	private static final Pattern TODAY = Pattern.compile("^today([+-]\\d+)?(.*)$");

	/** "today", "today+7", "today-3 18:00:00": a date relative to the day the server starts. */
	static String resolveDate(String value) {
		Matcher m = TODAY.matcher(value);
		if (!m.matches()) {
			return value;
		}
		Calendar c = Calendar.getInstance();
		if (m.group(1) != null) {
			c.add(Calendar.DAY_OF_MONTH, Integer.parseInt(m.group(1).replace("+", "")));
		}
		return new SimpleDateFormat("yyyy-MM-dd").format(c.getTime()) + m.group(2);
	}

	// ------------------------------------------------------------------ helpers

	static String now() {
		return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date());
	}

	private long lastStamp;

	/**
	 * now(), but never the same second twice: the app pages forum messages, comments and posts
	 * by createTime, so two in one second would shift its pages. A burst runs a little ahead.
	 */
	String uniqueTime() {
		long t = System.currentTimeMillis() / 1000 * 1000;
		lastStamp = Math.max(t, lastStamp + 1000);
		return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date(lastStamp));
	}

	static String today() {
		return new SimpleDateFormat("yyyy-MM-dd").format(new Date());
	}

	static String str(Object o) {
		return o == null ? "" : String.valueOf(o);
	}

	static int toInt(Object o, int def) {
		if (o instanceof Number) {
			return ((Number) o).intValue();
		}
		try {
			return Integer.parseInt(String.valueOf(o).trim());
		} catch (RuntimeException e) {
			return def;
		}
	}

	static boolean blank(String s) {
		return s == null || s.trim().isEmpty();
	}

	private String hex(int bytes) {
		byte[] b = new byte[bytes];
		random.nextBytes(b);
		StringBuilder sb = new StringBuilder();
		for (byte x : b) {
			sb.append(String.format("%02x", x));
		}
		return sb.toString();
	}

	static Response ok(Object data) {
		return Response.envelope(SUCCESS, data);
	}

	static Response fail(int status) {
		return Response.envelope(status, "");
	}

	/** The data the app parses a second time is sent as a JSON string. */
	static String jsonText(Object value) {
		return Json.write(value);
	}

	/** The account the token belongs to, or null; a userId that differs from the token's also gives null. */
	Account auth(Request r) {
		String token = r.params.get("token");
		String userId = token == null ? null : tokens.get(token);
		if (userId == null) {
			return null;
		}
		String claimed = r.params.get("userId");
		if (!blank(claimed) && !claimed.equals(userId)) {
			return null;
		}
		return accounts.get(userId);
	}

	Map<String, Object> userBrief(String userId) {
		Account a = accounts.get(userId);
		Map<String, Object> m = new LinkedHashMap<>();
		m.put("userId", userId == null ? "" : userId);
		m.put("head", a == null ? "" : a.profile.get("head"));
		m.put("nickName", a == null ? "" : a.profile.get("nickName"));
		return m;
	}

	private void addPending(String userId, int type, int msgId) {
		pending.computeIfAbsent(userId, k -> new ArrayList<>())
				.add(Json.obj("type", type, "msgId", String.valueOf(msgId)));
	}

	private static <T> List<T> page(List<T> all, int offset, int size) {
		if (offset < 0) {
			offset = 0;
		}
		if (offset >= all.size()) {
			return new ArrayList<>();
		}
		return new ArrayList<>(all.subList(offset, Math.min(all.size(), offset + size)));
	}

	// ------------------------------------------------------------------ routing

	public synchronized Response handle(Request r) {
		String p = r.path;
		if (p.startsWith("upload/")) {
			Upload u = uploads.get(p.substring("upload/".length()));
			return u == null ? Response.notFound() : Response.bytes(u.bytes, u.type);
		}
		if (p.startsWith("res/")) {
			return resource(p.substring("res/".length()));
		}
		switch (p) {
		case "app/update": return appUpdate(r);
		case "app/apk": return appApk();
		case "home/banners": return ok(jsonText(banners));
		case "heart": return heart(r);
		case "message/list": return messageList(r);
		case "message/notice": return messageNotice(r);
		case "message/consult": return messageConsult(r);
		case "file/upload": return upload(r);
		case "user/login": return login(r);
		case "user/info": return userInfo(r);
		case "user/update": return userUpdate(r);
		case "user/icon": return userIcon(r);
		case "user/password": return userPassword(r);
		case "register/code": return sendCode(r, "register");
		case "register/verify": return verifyCode(r, "register");
		case "register/submit": return registerSubmit(r);
		case "password/code": return sendCode(r, "reset");
		case "password/verify": return verifyCode(r, "reset");
		case "password/reset": return passwordReset(r);
		case "professor/list": return professorList(r, "createTime");
		case "professor/updates": return professorList(r, "updateTime");
		case "professor/info": return professorInfo(r);
		case "consult/history": return consultHistory(r);
		case "consult/send": return consultSend(r);
		case "course/list": return courseList(r, false);
		case "course/history": return courseList(r, true);
		case "course/detail": return courseDetail(r);
		case "course/forum": return msgList(r, "course", "courseId", "sort");
		case "course/forum/send": return msgSend(r, "course");
		case "course/forum/praise": return praise(r, true);
		case "course/forum/unpraise": return praise(r, false);
		case "course/collect": return collect(r);
		case "course/apply": return apply(r);
		case "course/apply/cancel": return applyCancel(r);
		case "circle/list": return circleList(r);
		case "circle/detail": return circleDetail(r);
		case "circle/msgs": return msgList(r, "circle", "circleId", "lastMsgId");
		case "circle/comment": return msgSend(r, "circle");
		case "circle/post": return circlePost(r);
		case "suggest": return suggest(r);
		case "log/exception": return exceptionLog(r);
		case "share": return Response.bytes("<html><body>孕妈课堂</body></html>".getBytes(StandardCharsets.UTF_8),
				"text/html;charset=UTF-8");
		// the doctor's side
		case "doctor/reply": return doctorReplyPath(r);
		case "doctor/notice": return doctorNoticePath(r);
		case "doctor/consults": return doctorConsults(r);
		case "doctor/mute": return doctorMute(r);
		case "doctor/applies": return doctorApplies(r);
		case "doctor/suggests": return ok(jsonText(suggestions));
		case "doctor/logs": return ok(jsonText(exceptionLogs));
		default: return Response.notFound();
		}
	}

	// ------------------------------------------------------------------ start and home

	private Response resource(String name) {
		if (blank(name) || name.contains("/") || name.contains("\\") || name.startsWith(".")) {
			return Response.notFound();
		}
		Path file = dataDir.resolve("res").resolve(name);
		try {
			if (!Files.isRegularFile(file)) {
				return Response.notFound();
			}
			byte[] bytes = Files.readAllBytes(file);
			return Response.bytes(bytes, sniff(bytes));
		} catch (IOException e) {
			return Response.notFound();
		}
	}

	static String sniff(byte[] b) {
		if (b.length > 3 && (b[0] & 0xff) == 0x89 && b[1] == 'P' && b[2] == 'N' && b[3] == 'G') {
			return "image/png";
		}
		if (b.length > 2 && (b[0] & 0xff) == 0xff && (b[1] & 0xff) == 0xd8) {
			return "image/jpeg";
		}
		if (b.length > 3 && b[0] == 'G' && b[1] == 'I' && b[2] == 'F') {
			return "image/gif";
		}
		if (b.length > 5 && b[0] == '#' && b[1] == '!' && b[2] == 'A' && b[3] == 'M' && b[4] == 'R') {
			return "audio/amr";
		}
		if (b.length > 2 && ((b[0] == 'I' && b[1] == 'D' && b[2] == '3') || ((b[0] & 0xff) == 0xff && (b[1] & 0xe0) == 0xe0))) {
			return "audio/mpeg";
		}
		return "application/octet-stream";
	}

	boolean apkAvailable() {
		return apk != null && Files.isRegularFile(apk) && !blank(str(app.get("version")));
	}

	/** Compares dotted versions number by number: "1.10" is newer than "1.9". */
	static int compareVersions(String a, String b) {
		String[] x = a.split("[^0-9]+"), y = b.split("[^0-9]+");
		for (int k = 0; k < Math.max(x.length, y.length); k++) {
			long p = k < x.length && !x[k].isEmpty() ? Long.parseLong(x[k]) : 0;
			long q = k < y.length && !y[k].isEmpty() ? Long.parseLong(y[k]) : 0;
			if (p != q) {
				return p < q ? -1 : 1;
			}
		}
		return 0;
	}

	private Response appUpdate(Request r) {
		String version = str(app.get("version"));
		String client = r.params.getOrDefault("version", "0");
		if (apkAvailable() && compareVersions(version, client) > 0) {
			return Response.envelope(UPDATE_APP, jsonText(Json.obj("version", version, "notes", str(app.get("notes")))));
		}
		return ok("");
	}

	private Response appApk() {
		if (!apkAvailable()) {
			return Response.notFound();
		}
		try {
			return Response.bytes(Files.readAllBytes(apk), "application/vnd.android.package-archive");
		} catch (IOException e) {
			return Response.notFound();
		}
	}

	// ------------------------------------------------------------------ heartbeat and messages

	private Response heart(Request r) {
		Account a = auth(r);
		if (a == null) {
			return fail(EMPTY_TOKEN);
		}
		List<Map<String, Object>> list = pending.get(a.userId);
		return fail(list == null || list.isEmpty() ? SUCCESS : NEW_MSG);
	}

	/** Hands over the waiting messages once: the next heart answers 0 until something new arrives. */
	private Response messageList(Request r) {
		Account a = auth(r);
		if (a == null) {
			return fail(EMPTY_TOKEN);
		}
		List<Map<String, Object>> list = pending.remove(a.userId);
		return ok(jsonText(list == null ? new ArrayList<>() : list));
	}

	private Response messageNotice(Request r) {
		Account a = auth(r);
		if (a == null) {
			return fail(EMPTY_TOKEN);
		}
		Notice n = notices.get(toInt(r.params.get("id"), -1));
		if (n == null || !n.userId.equals(a.userId)) {
			return fail(ERROR);
		}
		return ok(jsonText(noticeJson(n)));
	}

	Map<String, Object> noticeJson(Notice n) {
		return Json.obj("id", String.valueOf(n.id), "cid", n.cid, "title", "上课通知", "content", n.content,
				"createTime", n.createTime, "msgType", 4);
	}

	private Response messageConsult(Request r) {
		Account a = auth(r);
		if (a == null) {
			return fail(EMPTY_TOKEN);
		}
		int id = toInt(r.params.get("id"), -1);
		for (Consult c : consults) {
			if (c.cid == id && c.userId.equals(a.userId)) {
				c.delivered = true;
				return ok(jsonText(consultJson(c)));
			}
		}
		return fail(ERROR);
	}

	Map<String, Object> consultJson(Consult c) {
		Map<String, Object> m = new LinkedHashMap<>();
		m.put("cid", c.cid);
		m.put("doctorId", c.doctorId);
		m.put("type", c.type);
		m.put("sendType", c.sendType);
		m.put("sendStatus", 2);
		m.put("content", c.content);
		m.put("createTime", c.createTime);
		m.put("sendUser", c.type == 0 ? userBrief(c.userId) : Json.obj("userId", c.doctorId, "head",
				str(professorOrEmpty(c.doctorId).get("personImg")), "nickName", str(professorOrEmpty(c.doctorId).get("name"))));
		m.put("doctorUser", professorOrEmpty(c.doctorId));
		return m;
	}

	private Map<String, Object> professorOrEmpty(String id) {
		Map<String, Object> p = professors.get(id);
		return p != null ? p : Json.obj("userId", id, "name", "");
	}

	// ------------------------------------------------------------------ uploads

	static final int MAX_UPLOAD = 20 * 1024 * 1024;

	private Response upload(Request r) {
		Account a = auth(r);
		if (a == null) {
			return fail(EMPTY_TOKEN);
		}
		if (r.file == null || r.file.length == 0 || r.file.length > MAX_UPLOAD) {
			return fail(ERROR);
		}
		Upload u = new Upload();
		u.resId = hex(12);
		u.bytes = r.file;
		u.name = r.fileName;
		u.type = sniff(r.file);
		u.userId = a.userId;
		u.createTime = now();
		uploads.put(u.resId, u);
		return ok(jsonText(Json.obj("resId", u.resId)));
	}

	// ------------------------------------------------------------------ user

	private Account byUsername(String username) {
		for (Account a : accounts.values()) {
			if (a.username.equals(username)) {
				return a;
			}
		}
		return null;
	}

	/** Every login gets its own token; all of a user's tokens stay valid until a password reset. */
	private String issueToken(Account a) {
		String token = hex(16);
		tokens.put(token, a.userId);
		return token;
	}

	/** Makes every token of userId invalid (the app then gets 7 and goes to the login screen). */
	public synchronized void signOut(String userId) {
		tokens.values().removeIf(u -> u.equals(userId));
	}

	private Response login(Request r) {
		Account a = byUsername(str(r.params.get("username")).trim());
		if (a == null) {
			return fail(NO_USER);
		}
		if (!a.password.equals(r.params.get("password"))) {
			return fail(PASS_ERROR);
		}
		return ok(jsonText(Json.obj("token", issueToken(a), "userId", a.userId)));
	}

	Map<String, Object> motherJson(Account a) {
		Map<String, Object> m = new LinkedHashMap<>();
		m.put("userId", a.userId);
		m.putAll(a.profile);
		return m;
	}

	private Response userInfo(Request r) {
		Account a = auth(r);
		if (a == null) {
			return fail(EMPTY_TOKEN);
		}
		Map<String, Object> data = new LinkedHashMap<>();
		data.put("userId", a.userId);
		data.put("nickName", a.profile.get("nickName"));
		data.put("phoneNumber", a.profile.get("phoneNumber"));
		data.put("head", a.profile.get("head"));
		data.put("mother", jsonText(motherJson(a)));
		return ok(jsonText(data));
	}

	private Response userUpdate(Request r) {
		Account a = auth(r);
		if (a == null) {
			return fail(EMPTY_TOKEN);
		}
		int changed = 0;
		for (String key : PROFILE_KEYS) {
			String value = r.params.get(key);
			if (value != null) {
				a.profile.put(key, value.trim());
				changed++;
			}
		}
		return changed == 0 ? fail(ERROR) : ok(jsonText(motherJson(a)));
	}

	private Response userIcon(Request r) {
		Account a = auth(r);
		if (a == null) {
			return fail(EMPTY_TOKEN);
		}
		String resId = r.params.get("resId");
		if (resId == null || !uploads.containsKey(resId)) {
			return fail(FILE_NOT_FOUND);
		}
		a.profile.put("head", resId);
		return ok(jsonText(Json.obj("head", resId)));
	}

	private Response userPassword(Request r) {
		Account a = auth(r);
		if (a == null) {
			return fail(EMPTY_TOKEN);
		}
		if (!a.password.equals(r.params.get("oldPassword"))) {
			return fail(PASS_ERROR);
		}
		String pw = r.params.get("newPassword");
		if (blank(pw)) {
			return fail(ERROR);
		}
		a.password = pw;
		return ok("");
	}

	// ------------------------------------------------------------------ register and reset

	static boolean isPhone(String phone) {
		return phone != null && phone.matches("1[3-9]\\d{9}|0\\d{2,3}-?\\d{7,8}(-\\d{1,4})?");
	}

	/** The caller's unexpired session of that purpose, from its cookie, or null. */
	private Session session(Request r, String purpose) {
		String cookie = r.cookie;
		if (cookie == null) {
			return null;
		}
		for (String part : cookie.split(";")) {
			String[] kv = part.trim().split("=", 2);
			if (kv.length == 2 && kv[0].equals(COOKIE)) {
				Session s = sessions.get(kv[1]);
				return s != null && s.purpose.equals(purpose) && s.expires >= System.currentTimeMillis() ? s : null;
			}
		}
		return null;
	}

	private Response sendCode(Request r, String purpose) {
		String phone = str(r.params.get("phone")).trim();
		if (!isPhone(phone)) {
			return fail(ERROR);
		}
		boolean exists = byUsername(phone) != null;
		if (purpose.equals("register") && exists) {
			return fail(REPEAT_PHONE);
		}
		if (purpose.equals("reset") && !exists) {
			return fail(NO_USER);
		}
		Session s = new Session();
		s.id = hex(16);
		s.purpose = purpose;
		s.phone = phone;
		s.code = String.format("%06d", random.nextInt(1000000));
		s.expires = System.currentTimeMillis() + CODE_TTL_MS;
		sessions.put(s.id, s);
		lastCodes.put(phone, s.code);
		System.out.println("[sms] " + purpose + " code for " + phone + ": " + s.code);
		Response resp = ok("");
		resp.setCookie = COOKIE + "=" + s.id + "; Path=/; HttpOnly";
		return resp;
	}

	private Response verifyCode(Request r, String purpose) {
		Session s = session(r, purpose);
		if (s == null) {
			return fail(TIMEOUT);
		}
		if (!s.code.equals(str(r.params.get("code")).trim())) {
			return fail(CODE_ERROR);
		}
		s.verified = true;
		return ok("");
	}

	private Response registerSubmit(Request r) {
		Session s = session(r, "register");
		if (s == null) {
			return fail(TIMEOUT);
		}
		if (!s.verified) {
			return fail(CODE_ERROR);
		}
		String pw = r.params.get("password");
		if (blank(pw)) {
			return fail(ERROR);
		}
		if (byUsername(s.phone) != null) {
			return fail(REPEAT_PHONE);
		}
		Account a = new Account();
		while (accounts.containsKey(String.valueOf(nextUser))) {
			nextUser++;
		}
		a.userId = String.valueOf(nextUser++);
		a.username = s.phone;
		a.password = pw;
		for (String key : PROFILE_KEYS) {
			a.profile.put(key, "");
		}
		a.profile.put("head", "");
		a.profile.put("phoneNumber", s.phone);
		accounts.put(a.userId, a);
		sessions.remove(s.id);
		return ok(jsonText(Json.obj("userId", a.userId)));
	}

	private Response passwordReset(Request r) {
		Session s = session(r, "reset");
		if (s == null) {
			return fail(TIMEOUT);
		}
		if (!s.verified) {
			return fail(CODE_ERROR);
		}
		String pw = r.params.get("password");
		if (blank(pw)) {
			return fail(ERROR);
		}
		Account a = byUsername(s.phone);
		if (a == null) {
			return fail(NO_USER);
		}
		a.password = pw;
		signOut(a.userId);
		sessions.remove(s.id);
		return ok("");
	}

	// ------------------------------------------------------------------ professors and consults

	private Response professorList(Request r, String timeKey) {
		String since = r.params.get(timeKey);
		List<Map<String, Object>> list = new ArrayList<>();
		for (Map<String, Object> p : professors.values()) {
			if (blank(since) || str(p.get(timeKey)).compareTo(since) > 0) {
				list.add(p);
			}
		}
		list.sort(Comparator.comparing(p -> str(p.get(timeKey))));
		return ok(jsonText(list));
	}

	/** data: how many consult messages this user has exchanged with the professor. */
	private Response professorInfo(Request r) {
		Account a = auth(r);
		if (a == null) {
			return fail(EMPTY_TOKEN);
		}
		String id = r.params.get("professorId");
		if (!professors.containsKey(id)) {
			return fail(NO_ASSISTANT);
		}
		int n = 0;
		for (Consult c : consults) {
			if (c.userId.equals(a.userId) && c.doctorId.equals(id)) {
				n++;
			}
		}
		return ok(n);
	}

	private Response consultHistory(Request r) {
		Account a = auth(r);
		if (a == null) {
			return fail(EMPTY_TOKEN);
		}
		String id = r.params.get("professorId");
		List<Map<String, Object>> list = new ArrayList<>();
		for (Consult c : consults) {
			if (c.userId.equals(a.userId) && c.doctorId.equals(id) && !c.delivered) {
				list.add(consultJson(c));
				c.delivered = true;
			}
		}
		return ok(jsonText(list));
	}

	private Response consultSend(Request r) {
		Account a = auth(r);
		if (a == null) {
			return fail(EMPTY_TOKEN);
		}
		if (a.muted) {
			return fail(SHUTUP);
		}
		String doctor = r.params.get("doctor");
		Map<String, Object> p = professors.get(doctor);
		if (p == null || toInt(p.get("status"), 0) != 0) {
			return fail(NO_ASSISTANT);
		}
		String content = r.params.get("content");
		int sendType = toInt(r.params.get("sendType"), 0);
		if (blank(content) || ((sendType == 1 || sendType == 2) && !uploads.containsKey(content))) {
			return fail(ERROR);
		}
		Consult c = addConsult(a.userId, doctor, 0, sendType, content);
		return ok(c.cid);
	}

	Consult addConsult(String userId, String doctorId, int type, int sendType, String content) {
		Consult c = new Consult();
		c.cid = nextId++;
		c.userId = userId;
		c.doctorId = doctorId;
		c.type = type;
		c.sendType = sendType;
		c.content = content;
		c.createTime = now();
		c.delivered = type == 0;
		consults.add(c);
		return c;
	}

	// ------------------------------------------------------------------ the doctor's side

	/**
	 * A reply from professorId (type 1) or an assistant (type 2) to userId; the user's heartbeat
	 * then answers 14 and message/list lists {type:1, msgId}. Returns the consult id, or -1 when
	 * the user or professor is unknown.
	 */
	public synchronized int doctorReply(String professorId, String userId, String content, int sendType, int type) {
		if (!professors.containsKey(professorId) || !accounts.containsKey(userId) || blank(content)) {
			return -1;
		}
		Consult c = addConsult(userId, professorId, type == 2 ? 2 : 1, sendType, content);
		addPending(userId, 1, c.cid);
		return c.cid;
	}

	/**
	 * A class notice about course cid: to userId, or when userId is null to everyone who applied
	 * for the course. Returns the notice ids (empty when nobody got it).
	 */
	public synchronized List<Integer> classNotice(int cid, String userId, String content) {
		List<Integer> ids = new ArrayList<>();
		if (blank(content)) {
			return ids;
		}
		Set<String> to = new java.util.LinkedHashSet<>();
		if (!blank(userId)) {
			if (accounts.containsKey(userId)) {
				to.add(userId);
			}
		} else {
			for (Apply ap : applies.values()) {
				if (ap.cid == cid) {
					to.add(ap.userId);
				}
			}
		}
		for (String u : to) {
			Notice n = new Notice();
			n.id = nextId++;
			n.cid = String.valueOf(cid);
			n.userId = u;
			n.content = content;
			n.createTime = now();
			notices.put(n.id, n);
			addPending(u, 4, n.id);
			ids.add(n.id);
		}
		return ids;
	}

	/** A muted user gets 17 on consult/send, circle/post, circle/comment and course/forum/send. */
	public synchronized boolean mute(String userId, boolean muted) {
		Account a = accounts.get(userId);
		if (a != null) {
			a.muted = muted;
		}
		return a != null;
	}

	/** The last SMS code sent to phone (also printed to stdout), or null. */
	public synchronized String lastSmsCode(String phone) {
		return lastCodes.get(phone);
	}

	private Response doctorReplyPath(Request r) {
		int cid = doctorReply(r.params.get("professorId"), r.params.get("userId"), r.params.get("content"),
				toInt(r.params.get("sendType"), 0), toInt(r.params.get("type"), 1));
		return cid < 0 ? fail(ERROR) : ok(cid);
	}

	private Response doctorNoticePath(Request r) {
		List<Integer> ids = classNotice(toInt(r.params.get("cid"), -1), r.params.get("userId"), r.params.get("content"));
		return ids.isEmpty() ? fail(ERROR) : ok(jsonText(ids));
	}

	private Response doctorConsults(Request r) {
		String pid = r.params.get("professorId"), uid = r.params.get("userId");
		List<Map<String, Object>> list = new ArrayList<>();
		for (Consult c : consults) {
			if ((blank(pid) || c.doctorId.equals(pid)) && (blank(uid) || c.userId.equals(uid))) {
				Map<String, Object> m = consultJson(c);
				m.put("userId", c.userId);
				m.remove("doctorUser");
				list.add(m);
			}
		}
		return ok(jsonText(list));
	}

	private Response doctorMute(Request r) {
		return mute(r.params.get("userId"), !"0".equals(r.params.getOrDefault("muted", "1"))) ? ok("") : fail(NO_USER);
	}

	private Response doctorApplies(Request r) {
		int cid = toInt(r.params.get("cid"), -1);
		List<Map<String, Object>> list = new ArrayList<>();
		for (Apply ap : applies.values()) {
			if (cid < 0 || ap.cid == cid) {
				Map<String, Object> m = applyJson(ap);
				m.put("userId", ap.userId);
				m.put("createTime", ap.createTime);
				list.add(m);
			}
		}
		return ok(jsonText(list));
	}

	// ------------------------------------------------------------------ courses

	Map<String, Object> applyJson(Apply ap) {
		return Json.obj("rid", ap.rid, "cid", ap.cid, "name", ap.name, "phone", ap.phone, "num", ap.num,
				"status", ap.status);
	}

	private Apply applyOf(String userId, int cid) {
		for (Apply ap : applies.values()) {
			if (ap.cid == cid && ap.userId.equals(userId)) {
				return ap;
			}
		}
		return null;
	}

	private int applyCount(int cid) {
		int n = 0;
		for (Apply ap : applies.values()) {
			if (ap.cid == cid) {
				n += ap.num;
			}
		}
		return n;
	}

	Map<String, Object> courseJson(Map<String, Object> rec, String userId) {
		Map<String, Object> m = new LinkedHashMap<>(rec);
		int cid = toInt(rec.get("cid"), 0);
		m.put("collectNum", toInt(rec.get("collectNum"), 0) + collects.getOrDefault(cid, 0));
		m.put("applyCount", toInt(rec.get("applyCount"), 0) + applyCount(cid));
		Apply ap = blank(userId) ? null : applyOf(userId, cid);
		if (ap != null) {
			m.put("scourse", applyJson(ap));
		} else {
			m.remove("scourse");
		}
		return m;
	}

	/** Upcoming courses (class date today or later) or, for history, the past ones. */
	private Response courseList(Request r, boolean history) {
		String today = today(), userId = r.params.get("userId");
		List<Map<String, Object>> list = new ArrayList<>();
		for (Map<String, Object> c : courses.values()) {
			boolean past = str(c.get("classDate")).compareTo(today) < 0;
			if (past == history) {
				list.add(c);
			}
		}
		Comparator<Map<String, Object>> byDate = Comparator.comparing(c -> str(c.get("classDate")) + " " + str(c.get("classTime")));
		if (history) {
			byDate = byDate.reversed();
		}
		list.sort(Comparator.<Map<String, Object>>comparingInt(c -> -toInt(c.get("puttop"), 0)).thenComparing(byDate));
		List<Map<String, Object>> out = new ArrayList<>();
		for (Map<String, Object> c : page(list, toInt(r.params.get("offset"), 0), PAGE)) {
			out.add(courseJson(c, userId));
		}
		return ok(jsonText(out));
	}

	private Response courseDetail(Request r) {
		Map<String, Object> c = courses.get(toInt(r.params.get("courseId"), -1));
		return c == null ? fail(ERROR) : ok(jsonText(courseJson(c, r.params.get("userId"))));
	}

	/** The app sends no user here, so this only counts; data is the new collect count. */
	private Response collect(Request r) {
		int cid = toInt(r.params.get("cid"), -1);
		Map<String, Object> c = courses.get(cid);
		if (c == null) {
			return fail(ERROR);
		}
		collects.merge(cid, 1, Integer::sum);
		return ok(courseJson(c, null).get("collectNum"));
	}

	private Response apply(Request r) {
		Account a = auth(r);
		if (a == null) {
			return fail(EMPTY_TOKEN);
		}
		int cid = toInt(r.params.get("cid"), -1);
		Map<String, Object> c = courses.get(cid);
		int num = toInt(r.params.get("num"), 0);
		if (c == null || num < 1 || blank(r.params.get("name")) || blank(r.params.get("phone"))) {
			return fail(ERROR);
		}
		String deadline = str(c.get("bmTime"));
		if (toInt(c.get("allow"), 0) != 0 || (!deadline.isEmpty() && deadline.compareTo(now()) < 0)) {
			return fail(APPLY_CLOSED);
		}
		if (applyOf(a.userId, cid) != null) {
			return fail(APPLIED);
		}
		int limit = toInt(c.get("registrationNum"), 0);
		if (limit > 0 && toInt(c.get("applyCount"), 0) + applyCount(cid) + num > limit) {
			return fail(OUT_PERSON);
		}
		Apply ap = new Apply();
		ap.rid = nextId++;
		ap.cid = cid;
		ap.userId = a.userId;
		ap.name = r.params.get("name").trim();
		ap.phone = r.params.get("phone").trim();
		ap.num = num;
		ap.status = 0;
		ap.createTime = now();
		applies.put(ap.rid, ap);
		return ok(ap.rid);
	}

	private Response applyCancel(Request r) {
		Account a = auth(r);
		if (a == null) {
			return fail(EMPTY_TOKEN);
		}
		Apply ap = applyOf(a.userId, toInt(r.params.get("courseId"), -1));
		if (ap == null) {
			return fail(ERROR);
		}
		applies.remove(ap.rid);
		return ok("");
	}

	// ------------------------------------------------------------------ forum messages and circle comments

	Map<String, Object> msgJson(Msg m, String viewer) {
		Map<String, Object> o = new LinkedHashMap<>();
		o.put("tid", m.tid);
		o.put("msgType", m.msgType);
		o.put("yid", m.yid);
		o.put("parentId", m.parentId);
		o.put("content", m.content);
		o.put("praise", viewer != null && m.praisedBy.contains(viewer) ? 1 : 0);
		o.put("praiseCount", m.praisedBy.size());
		o.put("sendUser", userBrief(m.userId));
		o.put("createTime", m.createTime);
		return o;
	}

	/**
	 * Newest first. page is how many the app already has; the anchor (sort / lastMsgId) is the
	 * createTime of the newest one it got, so later messages do not shift the pages.
	 */
	private Response msgList(Request r, String scope, String idKey, String anchorKey) {
		int yid = toInt(r.params.get(idKey), -1);
		String anchor = r.params.get(anchorKey);
		List<Msg> list = new ArrayList<>();
		for (Msg m : msgs.values()) {
			if (m.scope.equals(scope) && m.yid == yid && (blank(anchor) || m.createTime.compareTo(anchor) <= 0)) {
				list.add(m);
			}
		}
		list.sort(Comparator.comparing((Msg m) -> m.createTime).thenComparingInt(m -> m.tid).reversed());
		List<Map<String, Object>> out = new ArrayList<>();
		for (Msg m : page(list, toInt(r.params.get("page"), 0), PAGE)) {
			out.add(msgJson(m, r.params.get("userId")));
		}
		return ok(jsonText(out));
	}

	private Response msgSend(Request r, String scope) {
		Account a = auth(r);
		if (a == null) {
			return fail(EMPTY_TOKEN);
		}
		if (a.muted) {
			return fail(SHUTUP);
		}
		String content = r.params.get("content");
		int yid = toInt(r.params.get("yid"), -1);
		int parentId = toInt(r.params.get("parentId"), 0);
		boolean target = scope.equals("course") ? courses.containsKey(yid) : circles.containsKey(yid);
		Msg parent = msgs.get(parentId);
		if (blank(content) || !target || (parentId != 0 && (parent == null || !parent.scope.equals(scope) || parent.yid != yid))) {
			return fail(ERROR);
		}
		Msg m = new Msg();
		m.tid = nextId++;
		m.scope = scope;
		m.yid = yid;
		m.parentId = parentId;
		m.msgType = toInt(r.params.get("msgType"), 0);
		m.userId = a.userId;
		m.content = content;
		m.createTime = uniqueTime();
		msgs.put(m.tid, m);
		return ok(m.tid);
	}

	private Response praise(Request r, boolean on) {
		Account a = auth(r);
		if (a == null) {
			return fail(EMPTY_TOKEN);
		}
		Msg m = msgs.get(toInt(r.params.get("fid"), -1));
		if (m == null) {
			return fail(ERROR);
		}
		if (on && !m.praisedBy.add(a.userId)) {
			return fail(PRAISED);
		}
		if (!on) {
			m.praisedBy.remove(a.userId);
		}
		return ok(m.praisedBy.size());
	}

	// ------------------------------------------------------------------ mom circle

	Map<String, Object> circleJson(Circle c) {
		Map<String, Object> o = new LinkedHashMap<>();
		o.put("cid", c.cid);
		o.put("title", c.title);
		o.put("createTime", c.createTime);
		o.put("type", c.type);
		o.put("puttop", c.puttop);
		o.put("allow", c.allow);
		o.put("clickNum", c.clickNum);
		int comments = 0;
		for (Msg m : msgs.values()) {
			if (m.scope.equals("circle") && m.yid == c.cid) {
				comments++;
			}
		}
		o.put("communion", comments);
		o.put("content", c.content);
		o.put("address", c.address);
		o.put("user", userBrief(c.userId));
		List<Object> imgs = new ArrayList<>();
		for (String img : c.images) {
			imgs.add(Json.obj("img", img));
		}
		o.put("imgs", imgs);
		return o;
	}

	/** Newest first, pinned ones on top; with latestTime only the posts newer than it. */
	private Response circleList(Request r) {
		int type = toInt(r.params.get("type"), -1);
		String latest = r.params.get("latestTime");
		List<Circle> list = new ArrayList<>();
		for (Circle c : circles.values()) {
			if (c.type == type && (blank(latest) || c.createTime.compareTo(latest) > 0)) {
				list.add(c);
			}
		}
		list.sort(Comparator.comparingInt((Circle c) -> c.puttop).thenComparing(c -> c.createTime)
				.thenComparingInt(c -> c.cid).reversed());
		List<Circle> chosen = blank(latest) ? page(list, toInt(r.params.get("offset"), 0), PAGE) : list;
		List<Map<String, Object>> out = new ArrayList<>();
		for (Circle c : chosen) {
			out.add(circleJson(c));
		}
		return ok(jsonText(out));
	}

	private Response circleDetail(Request r) {
		Circle c = circles.get(toInt(r.params.get("circleId"), -1));
		if (c == null) {
			return fail(ERROR);
		}
		c.clickNum++;
		return ok(jsonText(circleJson(c)));
	}

	private Response circlePost(Request r) {
		Account a = auth(r);
		if (a == null) {
			return fail(EMPTY_TOKEN);
		}
		if (a.muted) {
			return fail(SHUTUP);
		}
		String title = r.params.get("title"), content = r.params.get("content");
		if (blank(title) && blank(content)) {
			return fail(ERROR);
		}
		Circle c = new Circle();
		String images = r.params.get("images");
		if (!blank(images)) {
			for (String id : images.split(",")) {
				id = id.trim();
				if (id.isEmpty()) {
					continue;
				}
				if (!uploads.containsKey(id)) {
					return fail(FILE_NOT_FOUND);
				}
				c.images.add(id);
			}
		}
		c.cid = nextId++;
		c.userId = a.userId;
		c.title = str(title);
		c.content = str(content);
		c.type = toInt(r.params.get("type"), 1);
		c.address = str(r.params.get("address"));
		c.createTime = uniqueTime();
		circles.put(c.cid, c);
		return ok(jsonText(Json.obj("cid", c.cid, "createTime", c.createTime)));
	}

	// ------------------------------------------------------------------ other

	private Response suggest(Request r) {
		String content = r.params.get("content");
		if (blank(content)) {
			return fail(ERROR);
		}
		Map<String, Object> s = Json.obj("id", nextId++, "content", content, "phoneNumber",
				str(r.params.get("phoneNumber")), "createTime", now());
		suggestions.add(s);
		return ok(s.get("id"));
	}

	private Response exceptionLog(Request r) {
		String notes = r.params.get("notes");
		if (blank(notes)) {
			return fail(ERROR);
		}
		Map<String, Object> s = Json.obj("id", nextId++, "notes", notes, "logsStauts", str(r.params.get("logsStauts")),
				"type", str(r.params.get("type")), "userno", str(r.params.get("userno")), "createTime", now());
		exceptionLogs.add(s);
		return ok(s.get("id"));
	}
}
