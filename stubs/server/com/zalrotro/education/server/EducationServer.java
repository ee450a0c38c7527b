/*
 * Stands in for the app's backend, which can't be had: a small working replacement of the
 * /Api/<page>.php service that the engines (com.zalrotro.education.engine) post to. Test code
 * only; it never ships in the app.
 *
 * It answers POST /Api/<page>.php whatever the host, dispatching on (page, act), keeps its state in
 * memory, seeded at start from seed.json beside it, and serves stored files (seeded images, uploads,
 * the app package) and the share pages by GET on any host. Replies are {"rsp","msg","data"}, rsp
 * "succ" on success. Listens on 127.0.0.1 only.
 *
 * Where the real backend works through the chat service (the answer to a quick question), this
 * replacement calls the chat SDK's stand-in (com.easemob) directly: under the tests and RunApp
 * both run in one process with the app. Started by hand, it reaches only that process's stand-in.
 *
 * Start: EducationServer.start(port) (0 for a free port), or by hand:
 *   java -cp <test classes>:<gson> com.zalrotro.education.server.EducationServer [port]
 */
package com.zalrotro.education.server;

import com.easemob.chat.EMChatManager;
import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonElement;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.time.Instant;
import java.time.LocalDate;
import java.time.ZoneId;
import java.time.temporal.ChronoUnit;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Random;
import java.util.Set;
import java.util.concurrent.Executors;
import java.util.function.BiFunction;
import java.util.function.Function;
import java.util.regex.Matcher;
import java.util.regex.Pattern;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

import javax.imageio.ImageIO;

public class EducationServer {

	/** Items per list page; pages count from 0. */
	static final int PAGE_SIZE = 5;
	private static final String DEFAULT_AVATAR = "/Uploads/avatar/default.png";
	private static final long CODE_LIFE_MS = 10 * 60 * 1000L;
	private static final Pattern API = Pattern.compile("/Api/([A-Za-z_]+)\\.php");
	private static final Pattern PART_NAME = Pattern.compile("; name=\"([^\"]*)\"");
	private static final Gson GSON = new GsonBuilder().serializeNulls().disableHtmlEscaping().create();

	// ---- stored records (field names as in seed.json) ----

	static class Member {
		String member_id, member_type, type, user_name, password, nickname, real_name, sex, birthday, sign,
				avatar, bg_img, duty, brief, info, dialogue_num, hx_name, hx_psw, is_agency, invitation_code,
				agency_id, country_id, study_year, grade_id, budget, add_time;
	}

	static class Reply {
		String member_id, content, add_time;
	}

	static class Comment {
		String comment_id, member_id, content, add_time;
		List<Reply> replies = new ArrayList<>();
	}

	static class Question {
		String question_id, member_id, title, content, grade_id, country_id, add_time;
		List<Reply> replies = new ArrayList<>();
	}

	static class Talk {
		String talk_id, member_id, title, content, add_time;
		List<String> img_list = new ArrayList<>();
		List<Comment> comments = new ArrayList<>();
	}

	static class Row {
		String name, value;

		Row(String name, String value) {
			this.name = name;
			this.value = value;
		}
	}

	static class Project {
		String project_id, title, brief, thumb, on_time, info, consultant_id;
		List<String> img_list = new ArrayList<>();
		List<Row> other_info = new ArrayList<>();
	}

	static class Activity {
		String activity_id, title, thumb, info, group_sn, start_time, end_time, address, link_man, link_tel, owner_id;
		List<String> img_list = new ArrayList<>();
		List<Comment> comments = new ArrayList<>();
	}

	static class Video {
		String video_id, title, brief, thumb, info, consultant_id;
		List<Row> other_info = new ArrayList<>();
	}

	static class Loan {
		String loan_id, title, brief, desc, thumb;
		List<String> img_list = new ArrayList<>();
		List<String> condition_list = new ArrayList<>();
	}

	static class Group {
		String hx_group_id, group_sn, name, avatar, brief;
	}

	static class Country {
		String country_id, name, flag, initial;
		boolean hot;
	}

	static class Rapid {
		String question_id, content, reply;
	}

	static class Ad {
		String content, link_type, link_id;
	}

	static class Version {
		String android, apk_url;
	}

	static class Seed {
		Version version;
		List<Country> countries;
		List<Member> members;
		List<Question> questions;
		List<Rapid> rapid_questions;
		List<Talk> talks;
		List<Project> projects;
		List<Activity> activities;
		List<Video> videos;
		List<Loan> loans;
		List<Group> groups;
		List<Ad> banners, text_ads;
	}

	/** A refused request: its rsp and readable message go back to the app. */
	static class Fail extends RuntimeException {
		final String rsp;

		Fail(String msg) {
			this("fail", msg);
		}

		Fail(String rsp, String msg) {
			super(msg);
			this.rsp = rsp;
		}
	}

	/** The form of one request: text fields, and the file parts in the order sent. */
	static class Request {
		final Map<String, String> fields = new HashMap<>();
		final List<byte[]> files = new ArrayList<>();

		/** The field's value as sent; absent, blank and "null" all mean not supplied (null). */
		String get(String name) {
			String v = fields.get(name);
			return v == null || v.trim().isEmpty() || "null".equals(v) ? null : v;
		}

		String need(String name, String msg) {
			String v = get(name);
			if (v == null) {
				throw new Fail(msg);
			}
			return v;
		}

		int page() {
			try {
				return Math.max(0, Integer.parseInt(get("page")));
			} catch (RuntimeException e) {
				return 0;
			}
		}
	}

	// ---- state ----

	private final Seed seed;
	private final Map<String, Member> members = new LinkedHashMap<>();
	private final List<Talk> talks;
	private final List<Activity> activities;
	/** "kind/user_id/item_id", kind question, project, activity or video; in the order made. */
	private final Set<String> collects = new LinkedHashSet<>();
	/** "user_id/member_id": who follows whom (consultants and members alike). */
	private final Set<String> follows = new LinkedHashSet<>();
	/** "user_id/activity_id". */
	private final Set<String> enrolls = new LinkedHashSet<>();
	private final List<String[]> feedback = new ArrayList<>();
	private final List<String[]> rapidAsks = new ArrayList<>();
	/** "register|phone" or "find_pwd|phone" -> {code, expiry millis}. */
	private final Map<String, String[]> codes = new HashMap<>();
	private final Map<String, String> lastCodes = new HashMap<>();
	/** Served files by path: seeded placeholders and uploads. */
	private final Map<String, byte[]> files = new HashMap<>();
	private final Random random = new Random();
	private int seq = 1000;

	private HttpServer http;

	EducationServer() {
		JsonElement tree;
		try (InputStream in = EducationServer.class.getResourceAsStream("seed.json")) {
			tree = JsonParser.parseReader(new InputStreamReader(in, StandardCharsets.UTF_8));
		} catch (IOException e) {
			throw new IllegalStateException("seed.json", e);
		}
		seed = GSON.fromJson(tree, Seed.class);
		for (Member m : seed.members) {
			members.put(m.member_id, m);
		}
		talks = new ArrayList<>(seed.talks);
		activities = new ArrayList<>(seed.activities);
		for (Talk t : talks) {
			numberComments(t.comments);
		}
		for (Activity a : activities) {
			numberComments(a.comments);
		}
		placeFiles(tree);
		placeFile(DEFAULT_AVATAR);
	}

	private void numberComments(List<Comment> list) {
		for (Comment c : list) {
			c.comment_id = nextId();
		}
	}

	/**
	 * Each .png path under /Uploads the seed names gets a placeholder image, the .apk one the app
	 * package, each .mp4 one a placeholder that says which video it stands for.
	 */
	private void placeFiles(JsonElement e) {
		if (e.isJsonObject()) {
			for (Map.Entry<String, JsonElement> en : e.getAsJsonObject().entrySet()) {
				placeFiles(en.getValue());
			}
		} else if (e.isJsonArray()) {
			for (JsonElement x : e.getAsJsonArray()) {
				placeFiles(x);
			}
		} else if (e.isJsonPrimitive() && e.getAsString().startsWith("/Uploads/")) {
			placeFile(e.getAsString());
		}
	}

	private void placeFile(String path) {
		if (path.endsWith(".png")) {
			files.put(path, png(path));
		} else if (path.endsWith(".apk")) {
			files.put(path, appPackage());
		} else if (path.endsWith(".mp4")) {
			files.put(path, ("Placeholder of the video " + path + " served by the backend replacement.\n").getBytes(StandardCharsets.UTF_8));
		}
	}

	// ---- start and stop ----

	/** Starts a replacement on 127.0.0.1:port (0 = a free port). */
	public static EducationServer start(int port) throws IOException {
		EducationServer s = new EducationServer();
		s.http = HttpServer.create(new InetSocketAddress(InetAddress.getByName("127.0.0.1"), port), 0);
		s.http.createContext("/", s::serve);
		s.http.setExecutor(Executors.newCachedThreadPool(r -> {
			Thread t = new Thread(r, "education-server");
			t.setDaemon(true);
			return t;
		}));
		s.http.start();
		return s;
	}

	public int port() {
		return http.getAddress().getPort();
	}

	/** The base to give as education.server, e.g. http://127.0.0.1:8088 */
	public String url() {
		return "http://127.0.0.1:" + port();
	}

	public static void main(String[] args) throws Exception {
		EducationServer s = start(args.length > 0 ? Integer.parseInt(args[0]) : 8088);
		System.out.println("Backend replacement listening on " + s.url());
		System.out.println("Run the app with -Deducation.server=" + s.url() + " -Dhttp.proxyHost=127.0.0.1 -Dhttp.proxyPort=" + s.port());
		Thread.currentThread().join();
	}

	// ---- read access for tests ----

	/** The last verification code issued to this phone (any purpose), or null. */
	public synchronized String lastCode(String phone) {
		return lastCodes.get(phone);
	}

	/** The stored account of this phone as the app reads it (UserBean fields), or null. */
	public synchronized Map<String, Object> user(String phone) {
		Member u = userByPhone(phone);
		return u == null ? null : userBean(u);
	}

	/** All talks, newest first, as the talk list shows them. */
	public synchronized List<Map<String, Object>> talks() {
		List<Map<String, Object>> out = new ArrayList<>();
		for (Talk t : talksOf(null)) {
			out.add(talkBean(t, null));
		}
		return out;
	}

	/** All activities, newest first, as the activity list shows them. */
	public synchronized List<Map<String, Object>> activities() {
		List<Map<String, Object>> out = new ArrayList<>();
		for (Activity a : newestActivities()) {
			out.add(activityBean(a, null));
		}
		return out;
	}

	/** Member ids this user follows. */
	public synchronized Set<String> follows(String userId) {
		return idsAfter(follows, userId + "/");
	}

	/** Ids of the questions, projects, activities or videos (kind) this user collected. */
	public synchronized Set<String> collects(String userId, String kind) {
		return idsAfter(collects, kind + "/" + userId + "/");
	}

	/** Ids of the activities this user signed up for. */
	public synchronized Set<String> enrolls(String userId) {
		return idsAfter(enrolls, userId + "/");
	}

	/** The feedback texts received, oldest first. */
	public synchronized List<String> feedback() {
		List<String> out = new ArrayList<>();
		for (String[] f : feedback) {
			out.add(f[1]);
		}
		return out;
	}

	/** Ids of the preset quick questions this chat account sent, oldest first. */
	public synchronized List<String> rapidAsks(String hxName) {
		List<String> out = new ArrayList<>();
		for (String[] a : rapidAsks) {
			if (a[0].equals(hxName)) out.add(a[1]);
		}
		return out;
	}

	/** Makes the version reply offer this app version (seeded: the installed one). */
	public synchronized void offerVersion(String android) {
		seed.version.android = android;
	}

	private static Set<String> idsAfter(Set<String> keys, String prefix) {
		Set<String> out = new LinkedHashSet<>();
		for (String k : keys) {
			if (k.startsWith(prefix)) {
				out.add(k.substring(prefix.length()));
			}
		}
		return out;
	}

	// ---- HTTP ----

	private void serve(HttpExchange ex) throws IOException {
		try {
			String path = ex.getRequestURI().getPath();
			Matcher m = API.matcher(path);
			if (m.matches()) {
				Request req = readRequest(ex);
				Map<String, Object> reply;
				synchronized (this) {
					reply = answer(m.group(1), req);
				}
				send(ex, 200, "application/json; charset=utf-8", GSON.toJson(reply).getBytes(StandardCharsets.UTF_8));
			} else {
				serveFile(ex, path);
			}
		} catch (RuntimeException e) {
			e.printStackTrace();
			send(ex, 500, "text/plain; charset=utf-8", String.valueOf(e).getBytes(StandardCharsets.UTF_8));
		} finally {
			ex.close();
		}
	}

	private static void send(HttpExchange ex, int status, String type, byte[] body) throws IOException {
		ex.getResponseHeaders().set("Content-Type", type);
		ex.sendResponseHeaders(status, body.length);
		try (OutputStream out = ex.getResponseBody()) {
			out.write(body);
		}
	}

	private Request readRequest(HttpExchange ex) throws IOException {
		Request req = new Request();
		byte[] body;
		try (InputStream in = ex.getRequestBody()) {
			body = in.readAllBytes();
		}
		// net.HttpManager sends a urlencoded form, or multipart with an unquoted boundary for uploads
		String type = ex.getRequestHeaders().getFirst("Content-Type");
		if (type != null && type.startsWith("multipart/")) {
			parseMultipart(body, type.substring(type.indexOf("boundary=") + 9), req);
		} else {
			for (String pair : new String(body, StandardCharsets.UTF_8).split("&")) {
				int eq = pair.indexOf('=');
				if (eq > 0) {
					req.fields.put(URLDecoder.decode(pair.substring(0, eq), StandardCharsets.UTF_8),
							URLDecoder.decode(pair.substring(eq + 1), StandardCharsets.UTF_8));
				}
			}
		}
		return req;
	}

	private static void parseMultipart(byte[] body, String boundary, Request req) {
		byte[] first = ("--" + boundary).getBytes(StandardCharsets.ISO_8859_1);
		byte[] delim = ("\r\n--" + boundary).getBytes(StandardCharsets.ISO_8859_1);
		int pos = indexOf(body, first, 0);
		while (pos >= 0) {
			int start = pos + first.length;
			if (start + 1 < body.length && body[start] == '-' && body[start + 1] == '-') {
				break;
			}
			int headEnd = indexOf(body, "\r\n\r\n".getBytes(StandardCharsets.ISO_8859_1), start);
			if (headEnd < 0) {
				break;
			}
			String head = new String(body, start, headEnd - start, StandardCharsets.UTF_8);
			int dataStart = headEnd + 4;
			int next = indexOf(body, delim, dataStart);
			if (next < 0) {
				break;
			}
			byte[] data = Arrays.copyOfRange(body, dataStart, next);
			Matcher name = PART_NAME.matcher(head);
			if (head.contains("filename=")) {
				if (data.length > 0) {
					req.files.add(data);
				}
			} else if (name.find()) {
				req.fields.put(name.group(1), new String(data, StandardCharsets.UTF_8));
			}
			pos = next + 2;
		}
	}

	private static int indexOf(byte[] data, byte[] what, int from) {
		outer:
		for (int i = Math.max(0, from); i <= data.length - what.length; i++) {
			for (int j = 0; j < what.length; j++) {
				if (data[i + j] != what[j]) {
					continue outer;
				}
			}
			return i;
		}
		return -1;
	}

	private void serveFile(HttpExchange ex, String path) throws IOException {
		byte[] body;
		String html;
		synchronized (this) {
			body = files.get(path);
			html = body == null ? sharePage(path) : null;
		}
		if (body != null) {
			send(ex, 200, contentType(path), body);
		} else if (html != null) {
			send(ex, 200, "text/html; charset=utf-8", html.getBytes(StandardCharsets.UTF_8));
		} else {
			send(ex, 404, "text/plain; charset=utf-8", "没有这个文件".getBytes(StandardCharsets.UTF_8));
		}
	}

	private static String contentType(String path) {
		if (path.endsWith(".png")) return "image/png";
		if (path.endsWith(".jpg")) return "image/jpeg";
		if (path.endsWith(".gif")) return "image/gif";
		if (path.endsWith(".webp")) return "image/webp";
		if (path.endsWith(".apk")) return "application/vnd.android.package-archive";
		if (path.endsWith(".mp4")) return "video/mp4";
		return "application/octet-stream";
	}

	// ---- dispatch on (page, act) ----

	private Map<String, Object> answer(String page, Request r) {
		String act = r.get("act");
		try {
			switch (page + "/" + (act == null ? "" : act)) {
			case "register/login": return login(r);
			case "register/register": return register(r);
			case "register/get_verify": return getVerify(r);
			case "register/find_pwd": return findPwd(r);
			case "register/fill_info": return fillInfo(r);
			case "register/get_country_list": return countryList();
			case "index/": return home();
			case "index/rapid_question_list": return rapidQuestions();
			case "index/trigger_rapid_reply": return rapidReply(r);
			case "index/get_app_version": return ok("获取成功", obj("android", seed.version.android, "apk_url", seed.version.apk_url));
			case "consultant/get_consultant_list": return consultantList(r);
			case "consultant/get_consultant_info": return consultantInfo(r);
			case "consultant/add_follow": return follow(r, consultant(r.get("consultant_id")), true);
			case "consultant/cancel_follow": return follow(r, consultant(r.get("consultant_id")), false);
			case "question/get_question_list": return questionList(r);
			case "question/get_question_info": return questionInfo(r);
			case "question/add_collect": return collect(r, "question", question(r.get("question_id")).question_id, true);
			case "question/cancel_collect": return collect(r, "question", question(r.get("question_id")).question_id, false);
			case "question/add_reply": return answerQuestion(r);
			case "talk/get_talk_list": return talkList(r);
			case "talk/get_talk_info": return talkInfo(r);
			case "talk/add_comment": return addComment(r, talk(r.get("talk_id")).comments);
			case "talk/add_reply": return addReply(r, "talk");
			case "talk/add_talk": return addTalk(r);
			case "project/get_project_list": return page(seed.projects, r.page(), "project_list", p -> projectBean(p, null));
			case "project/get_project_info": return projectInfo(r);
			case "project/add_collect": return collect(r, "project", project(r.get("project_id")).project_id, true);
			case "project/cancel_collect": return collect(r, "project", project(r.get("project_id")).project_id, false);
			case "activity/get_activity_list": return page(newestActivities(), r.page(), "activity_list", a -> activityBean(a, null));
			case "activity/get_activity_info": return activityInfo(r);
			case "activity/add_collect": return collect(r, "activity", activity(r.get("activity_id")).activity_id, true);
			case "activity/cancel_collect": return collect(r, "activity", activity(r.get("activity_id")).activity_id, false);
			case "activity/add_comment": return addComment(r, activity(r.get("activity_id")).comments);
			case "activity/add_reply": return addReply(r, "activity");
			case "activity/add_enroll": return enroll(r, true);
			case "activity/cancel_enroll": return enroll(r, false);
			case "video/get_video_list": return page(seed.videos, r.page(), "video_list", v -> videoBean(v, null));
			case "video/get_video_info": return videoInfo(r);
			case "video/add_collect": return collect(r, "video", video(r.get("video_id")).video_id, true);
			case "video/cancel_collect": return collect(r, "video", video(r.get("video_id")).video_id, false);
			case "user/get_my_info":
			case "user/get_my_tag": return myInfo(r);
			case "user/modify_my_info": return modifyInfo(r);
			case "user/modify_my_tag": return modifyTag(r);
			case "user/get_collect_question": return collectedList(r, "question", "question_list", this::question, this::problemBean);
			case "user/get_collect_project": return collectedList(r, "project", "project_list", this::project, this::projectBean);
			case "user/get_collect_activity": return collectedList(r, "activity", "activity_list", this::activity, this::activityBean);
			case "user/get_collect_video": return collectedList(r, "video", "video_list", this::video, this::videoBean);
			case "user/get_my_follow": return myFollows(r);
			case "user/get_loan_list": return page(seed.loans, r.page(), "loan_list", this::planBean);
			case "user/get_loan_info": return ok("获取成功", obj("loan_info", planBean(loan(r.get("loan_id")))));
			case "user/get_agency_index": return agencyIndex(r);
			case "user/get_agency_activity": return agencyActivities(r);
			case "user/add_agency_activity": return addAgencyActivity(r);
			case "user/send_msg": return sendFeedback(r);
			case "user/get_my_talk": return myTalks(r);
			case "user/delete_my_talk": return deleteTalk(r);
			case "upload/upload_img": return upload(r);
			case "group/get_member_info": return memberInfo(r);
			case "group/add_follow": return follow(r, member(r.get("member_id")), true);
			case "group/cancel_follow": return follow(r, member(r.get("member_id")), false);
			case "group/get_speaker_info": return speaker(r);
			case "group/find_group": return findGroup(r);
			case "group/get_one_group_info": return oneGroup(r);
			default: throw new Fail("不支持的请求");
			}
		} catch (Fail f) {
			return reply(f.rsp, f.getMessage(), null);
		}
	}

	private static Map<String, Object> reply(String rsp, String msg, Object data) {
		return obj("rsp", rsp, "msg", msg, "data", data);
	}

	private static Map<String, Object> ok(String msg, Object data) {
		return reply("succ", msg, data);
	}

	private static Map<String, Object> obj(Object... kv) {
		Map<String, Object> m = new LinkedHashMap<>();
		for (int i = 0; i < kv.length; i += 2) {
			m.put((String) kv[i], kv[i + 1]);
		}
		return m;
	}

	/** One page of a list: {listName: [...], "page_more": "1"|"0"}. */
	private static <T> Map<String, Object> pageData(List<T> all, int page, String listName, Function<T, Object> view) {
		List<Object> items = new ArrayList<>();
		int from = Math.min(all.size(), page * PAGE_SIZE);
		int to = Math.min(all.size(), from + PAGE_SIZE);
		for (T t : all.subList(from, to)) {
			items.add(view.apply(t));
		}
		return obj(listName, items, "page_more", to < all.size() ? "1" : "0");
	}

	private static <T> Map<String, Object> page(List<T> all, int page, String listName, Function<T, Object> view) {
		return ok("获取成功", pageData(all, page, listName, view));
	}

	// ---- look-ups ----

	private String nextId() {
		return String.valueOf(seq++);
	}

	private static String now() {
		return String.valueOf(System.currentTimeMillis() / 1000);
	}

	private static String s(String v) {
		return v == null ? "" : v;
	}

	private static <T> T find(List<T> list, Function<T, String> id, String want, String missing) {
		for (T t : list) {
			if (want != null && want.equals(id.apply(t))) {
				return t;
			}
		}
		throw new Fail(missing);
	}

	private Member member(String id) {
		Member m = members.get(id);
		if (m == null) {
			throw new Fail("用户不存在");
		}
		return m;
	}

	private Member consultant(String id) {
		Member m = members.get(id);
		if (m == null || !"consultant".equals(m.member_type)) {
			throw new Fail("顾问不存在");
		}
		return m;
	}

	private Member userByPhone(String phone) {
		for (Member m : members.values()) {
			if (phone.equals(m.user_name)) {
				return m;
			}
		}
		return null;
	}

	/** The signed-in user named by user_id. */
	private Member user(Request r) {
		Member u = members.get(r.get("user_id"));
		if (u == null || !"user".equals(u.member_type)) {
			throw new Fail("请先登录");
		}
		return u;
	}

	/** The viewer's id when a known member, else null (anonymous). */
	private String viewer(Request r) {
		String id = r.get("user_id");
		return members.containsKey(id) ? id : null;
	}

	private Question question(String id) {
		return find(seed.questions, q -> q.question_id, id, "问题不存在");
	}

	private Talk talk(String id) {
		return find(talks, t -> t.talk_id, id, "说说不存在");
	}

	private Project project(String id) {
		return find(seed.projects, p -> p.project_id, id, "项目不存在");
	}

	private Activity activity(String id) {
		return find(activities, a -> a.activity_id, id, "活动不存在");
	}

	private Video video(String id) {
		return find(seed.videos, v -> v.video_id, id, "视频不存在");
	}

	private Loan loan(String id) {
		return find(seed.loans, l -> l.loan_id, id, "方案不存在");
	}

	/** A comment on a talk ("talk") or an activity ("activity"). */
	private Comment comment(String id, String kind) {
		List<Comment> all = new ArrayList<>();
		if ("talk".equals(kind)) {
			for (Talk t : talks) all.addAll(t.comments);
		} else {
			for (Activity a : activities) all.addAll(a.comments);
		}
		return find(all, c -> c.comment_id, id, "评论不存在");
	}

	private static <T> List<T> newest(List<T> list, Function<T, String> time) {
		List<T> out = new ArrayList<>(list);
		Collections.reverse(out);
		out.sort(Comparator.comparingLong((T t) -> Long.parseLong(time.apply(t))).reversed());
		return out;
	}

	/** Activities the agencies added come first, then the seeded ones. */
	private List<Activity> newestActivities() {
		List<Activity> out = new ArrayList<>(activities.subList(seed.activities.size(), activities.size()));
		Collections.reverse(out);
		out.addAll(seed.activities);
		return out;
	}

	/** The user ids of the keys prefix + user_id + "/" + id: who follows, collected or signed up for id. */
	private static List<String> holders(Set<String> keys, String prefix, String id) {
		List<String> out = new ArrayList<>();
		for (String k : keys) {
			if (k.startsWith(prefix) && k.endsWith("/" + id)) {
				out.add(k.substring(prefix.length(), k.length() - id.length() - 1));
			}
		}
		return out;
	}

	// ---- views: the exact field names of the app's beans ----

	private static final String[] GRADES = {"", "高中", "本科", "硕博", "游学"};
	private static final String[] BUDGETS = {"", "5万以内", "5~10万", "10~20万", "20~40万"};

	private static String label(String[] names, String id) {
		try {
			return names[Integer.parseInt(id)];
		} catch (RuntimeException e) {
			return "";
		}
	}

	private String countryName(String id) {
		if ("-1".equals(id)) {
			return "还不明确";
		}
		for (Country c : seed.countries) {
			if (c.country_id.equals(id)) return c.name;
		}
		return "";
	}

	private static final ZoneId ZONE = ZoneId.of("Asia/Shanghai");

	/** Unix seconds as date text, e.g. 2000-01-01; "" when there are none. */
	private static String date(String seconds) {
		try {
			return Instant.ofEpochSecond(Long.parseLong(seconds)).atZone(ZONE).toLocalDate().toString();
		} catch (RuntimeException e) {
			return "";
		}
	}

	private Map<String, Object> userBean(Member u) {
		return obj("user_id", u.member_id, "user_name", s(u.user_name), "real_name", s(u.real_name),
				"nickname", s(u.nickname), "sex", s(u.sex), "birthday", s(u.birthday),
				"grade_id", s(u.grade_id), "grade_name", label(GRADES, u.grade_id),
				"country_id", s(u.country_id), "country_name", countryName(u.country_id),
				"study_year", s(u.study_year), "avatar", s(u.avatar), "sign", s(u.sign),
				"budget", s(u.budget), "budget_name", label(BUDGETS, u.budget),
				"hx_name", s(u.hx_name), "hx_psw", s(u.hx_psw), "invitation_code", s(u.invitation_code),
				"is_agency", "1".equals(u.is_agency) ? "1" : "0");
	}

	private int answerCount(String memberId) {
		int n = 0;
		for (Question q : seed.questions) {
			for (Reply r : q.replies) {
				if (r.member_id.equals(memberId)) n++;
			}
		}
		return n;
	}

	/** A consultant's brief, or a member's sign in its place. */
	private static String brief(Member m) {
		return "consultant".equals(m.member_type) ? s(m.brief) : s(m.sign);
	}

	/** ConsulBean: a consultant, or any member shown in the same shape. */
	private Map<String, Object> consulBean(Member m, String viewer) {
		return obj("consultant_id", "consultant".equals(m.member_type) ? m.member_id : "", "member_id", m.member_id,
				"nickname", s(m.nickname), "sign", s(m.sign), "talk_num", String.valueOf(talksOf(m.member_id).size()),
				"dialogue_num", m.dialogue_num == null ? "0" : m.dialogue_num, "avatar", s(m.avatar),
				"birthday", date(m.birthday), "duty", s(m.duty), "brief", brief(m),
				"add_time", m.add_time, "bg_img", s(m.bg_img), "hx_name", s(m.hx_name),
				"member_type", m.member_type, "collected_num", String.valueOf(holders(follows, "", m.member_id).size()),
				"info", s(m.info), "is_collected", follows.contains(viewer + "/" + m.member_id) ? "1" : "0",
				"reply_num", String.valueOf(answerCount(m.member_id)));
	}

	private Map<String, Object> replyBean(Reply r, Member to, String toContent, String toTime) {
		Member a = members.get(r.member_id);
		return obj("member_id", r.member_id, "member_type", a.member_type, "avatar", s(a.avatar),
				"nickname", s(a.nickname), "content", r.content, "add_time", r.add_time,
				"reply_member", s(to.nickname), "reply_content", s(toContent), "reply_time", s(toTime));
	}

	private Map<String, Object> commentBean(Comment c, int floor) {
		Member a = members.get(c.member_id);
		List<Object> replies = new ArrayList<>();
		for (Reply r : c.replies) {
			replies.add(replyBean(r, a, c.content, c.add_time));
		}
		return obj("comment_id", c.comment_id, "avatar", s(a.avatar), "nickname", s(a.nickname),
				"add_time", c.add_time, "content", c.content, "floor", String.valueOf(floor),
				"member_id", c.member_id, "reply_list", replies);
	}

	private Map<String, Object> problemBean(Question q, String viewer) {
		Member a = members.get(q.member_id);
		String latest = q.replies.isEmpty() ? "" : q.replies.get(q.replies.size() - 1).content;
		return obj("question_id", q.question_id, "title", q.title, "user_id", q.member_id, "content", q.content,
				"reply_conten", latest, "add_time", q.add_time, "reply_num", String.valueOf(q.replies.size()),
				"collected_num", String.valueOf(holders(collects, "question/", q.question_id).size()),
				"avatar", s(a.avatar), "nickname", s(a.nickname), "member_id", q.member_id,
				"is_collected", collects.contains("question/" + viewer + "/" + q.question_id) ? "1" : "0");
	}

	private Map<String, Object> talkBean(Talk t, String viewer) {
		Member a = members.get(t.member_id);
		// "等N人评论过": the distinct commenters, latest first
		List<Member> commenters = new ArrayList<>();
		for (int i = t.comments.size() - 1; i >= 0; i--) {
			Member c = members.get(t.comments.get(i).member_id);
			if (!commenters.contains(c)) commenters.add(c);
		}
		List<Object> avatars = new ArrayList<>();
		List<String> names = new ArrayList<>();
		for (Member c : commenters) {
			if (avatars.size() < 6) avatars.add(obj("member_id", c.member_id, "avatar", s(c.avatar)));
			if (names.size() < 3) names.add(s(c.nickname));
		}
		return obj("talk_id", t.talk_id, "member_id", t.member_id, "title", t.title, "nickname", s(a.nickname),
				"is_forbidden", "0", "add_time", t.add_time, "avatar", s(a.avatar),
				"collected_num", String.valueOf(commenters.size()), "is_collect", commenters.contains(members.get(viewer)) ? "1" : "0",
				"collect_member_list", avatars, "collect_member", String.join("、", names),
				"content", t.content, "img_list", t.img_list);
	}

	private Map<String, Object> projectBean(Project p, String viewer) {
		return obj("project_id", p.project_id, "title", p.title, "brief", p.brief, "thumb", p.thumb,
				"is_collected", collects.contains("project/" + viewer + "/" + p.project_id) ? "1" : "0",
				"on_time", s(p.on_time), "img_list", p.img_list, "info", p.info);
	}

	/** Days from today to the start date, yyyy-MM-dd as the date picker writes it (0 once it has begun). */
	private static String leftDays(String start) {
		try {
			return String.valueOf(Math.max(0, ChronoUnit.DAYS.between(LocalDate.now(ZONE), LocalDate.parse(date(start)))));
		} catch (RuntimeException e) {
			return "";
		}
	}

	private Map<String, Object> activityBean(Activity a, String viewer) {
		return obj("activity_id", a.activity_id, "thumb", s(a.thumb), "title", a.title,
				"is_enroll", enrolls.contains(viewer + "/" + a.activity_id) ? "1" : "0", "img_list", a.img_list,
				"info", a.info, "is_collected", collects.contains("activity/" + viewer + "/" + a.activity_id) ? "1" : "0",
				"group_sn", s(a.group_sn), "enroll_num", String.valueOf(holders(enrolls, "", a.activity_id).size()), "left_day", leftDays(a.start_time));
	}

	private Map<String, Object> videoBean(Video v, String viewer) {
		return obj("video_id", v.video_id, "title", v.title, "brief", v.brief, "thumb", v.thumb, "info", v.info,
				"video_src", v.info, "is_collected", collects.contains("video/" + viewer + "/" + v.video_id) ? "1" : "0");
	}

	private Map<String, Object> planBean(Loan l) {
		return obj("condition_list", l.condition_list, "loan_id", l.loan_id, "title", l.title, "brief", l.brief,
				"desc", l.desc, "thumb", l.thumb, "img_list", l.img_list);
	}

	private static Map<String, Object> countryBean(Country c) {
		return obj("country_id", c.country_id, "name", c.name, "flag", c.flag, "initial", c.initial);
	}

	private static Map<String, Object> hxUserBean(int id, String memberId, String nickname, String hxName, String name,
			String avatar, String type, String brief) {
		return obj("id", id, "member_id", memberId, "nickname", nickname, "hx_name", hxName, "name", name,
				"avatar", avatar, "member_type", type, "brief", brief);
	}

	// ---- register.php ----

	private Map<String, Object> login(Request r) {
		String phone = r.need("user_name", "请输入手机号");
		String password = r.need("password", "请输入密码");
		Member u = userByPhone(phone);
		if (u == null) {
			throw new Fail("该手机号未注册");
		}
		if (!password.equals(u.password)) {
			throw new Fail("手机号或密码错误");
		}
		return ok("登录成功", userBean(u));
	}

	/** Checks and uses up the code issued for (purpose, phone). */
	private void useCode(String purpose, String phone, String code) {
		String[] c = codes.get(purpose + "|" + phone);
		if (c == null || !c[0].equals(code) || Long.parseLong(c[1]) < System.currentTimeMillis()) {
			throw new Fail("验证码错误或已过期");
		}
		codes.remove(purpose + "|" + phone);
	}

	private Map<String, Object> register(Request r) {
		String phone = r.need("user_name", "请输入手机号");
		String code = r.need("verify", "请输入验证码");
		String password = r.need("password", "请输入密码");
		if (userByPhone(phone) != null) {
			throw new Fail("该手机号已注册");
		}
		useCode("register", phone, code);
		Member u = new Member();
		u.member_id = nextId();
		u.member_type = "user";
		u.user_name = phone;
		u.password = password;
		u.nickname = "用户" + phone.substring(Math.max(0, phone.length() - 4));
		u.sex = "1";
		u.avatar = DEFAULT_AVATAR;
		u.hx_name = "edu_" + u.member_id;
		u.hx_psw = Long.toHexString(random.nextLong() & 0xffffffffffL);
		u.is_agency = "0";
		u.add_time = now();
		members.put(u.member_id, u);
		return ok("注册成功", userBean(u));
	}

	private Map<String, Object> getVerify(Request r) {
		String phone = r.need("user_name", "请输入手机号");
		boolean find = "find_pwd".equals(r.get("purpose"));
		if (find && userByPhone(phone) == null) {
			throw new Fail("该手机号未注册");
		}
		if (!find && userByPhone(phone) != null) {
			throw new Fail("该手机号已注册");
		}
		String code = String.format("%06d", random.nextInt(1000000));
		codes.put((find ? "find_pwd" : "register") + "|" + phone,
				new String[] {code, String.valueOf(System.currentTimeMillis() + CODE_LIFE_MS)});
		lastCodes.put(phone, code);
		// there is no SMS here: the code is shown in the message and printed
		System.out.println("education server: verification code for " + phone + ": " + code);
		return ok("验证码已发送：" + code, null);
	}

	private Map<String, Object> findPwd(Request r) {
		String phone = r.need("user_name", "请输入手机号");
		String password = r.need("new_password", "请输入新密码");
		String code = r.need("verify", "请输入验证码");
		Member u = userByPhone(phone);
		if (u == null) {
			throw new Fail("该手机号未注册");
		}
		useCode("find_pwd", phone, code);
		u.password = password;
		return ok("密码已重置", null);
	}

	private Map<String, Object> fillInfo(Request r) {
		Member u = user(r);
		changeInfo(u, r);
		changeTag(u, r, "study_grade");
		return ok("资料已保存", userBean(u));
	}

	private Map<String, Object> countryList() {
		List<Object> hot = new ArrayList<>();
		List<Object> normal = new ArrayList<>();
		for (Country c : seed.countries) {
			if (c.hot) hot.add(countryBean(c));
			normal.add(countryBean(c));
		}
		return ok("获取成功", obj("hot_list", hot, "normal_list", normal));
	}

	// ---- index.php ----

	private Map<String, Object> home() {
		List<Object> advisers = new ArrayList<>();
		List<Object> specialists = new ArrayList<>();
		Member duty = homeConsultant();
		int users = 0;
		for (Member m : members.values()) {
			if ("consultant".equals(m.member_type) && "1".equals(m.type) && advisers.size() < 2) {
				advisers.add(consulBean(m, null));
			} else if ("consultant".equals(m.member_type) && "2".equals(m.type) && specialists.size() < 2) {
				specialists.add(consulBean(m, null));
			} else if ("user".equals(m.member_type)) {
				users++;
			}
		}
		List<Object> answered = new ArrayList<>();
		int solved = 0;
		for (Question q : newest(seed.questions, q -> q.add_time)) {
			if (!q.replies.isEmpty()) {
				solved++;
				Member a = members.get(q.member_id);
				if (answered.size() < 3) answered.add(obj("content", q.content, "question", q.title, "reply", q.replies.get(0).content, "link_type", "", "link_id", q.question_id,
						"add_time", q.add_time, "nickname", s(a.nickname), "avatar", s(a.avatar)));
			}
		}
		return ok("获取成功", obj("index_specialist_list", specialists, "index_adviser_list", advisers,
				"index_question_list", answered, "banner_ad_list", ads(seed.banners), "text_ad_list", ads(seed.text_ads),
				"app_study_num", String.valueOf(users), "solve_question_num", String.valueOf(solved),
				"hx_nickname", s(duty.nickname), "hx_questioner", s(duty.hx_name)));
	}

	private static List<Object> ads(List<Ad> list) {
		List<Object> out = new ArrayList<>();
		for (Ad a : list) {
			out.add(obj("content", a.content, "question", "", "reply", "", "link_type", a.link_type, "link_id", a.link_id));
		}
		return out;
	}

	private Map<String, Object> rapidQuestions() {
		List<Object> list = new ArrayList<>();
		for (Rapid q : seed.rapid_questions) {
			list.add(obj("question_id", q.question_id, "content", q.content));
		}
		return ok("获取成功", obj("rapid_question_list", list));
	}

	/** The chat service can't be reached from here: the ask is recorded and the canned answer is the message. */
	private Map<String, Object> rapidReply(Request r) {
		Rapid q = find(seed.rapid_questions, x -> x.question_id, r.get("question_id"), "问题不存在");
		String hx = r.need("hx_name", "请先登录");
		rapidAsks.add(new String[] {hx, q.question_id});
		// the home consultant answers in the asker's chat
		EMChatManager.getInstance().sendTextFrom(homeConsultant().hx_name, hx, q.reply);
		return ok(q.reply, null);
	}

	/** The consultant the home screen offers for questions (hx_questioner): the first adviser. */
	private Member homeConsultant() {
		for (Member m : members.values()) {
			if ("consultant".equals(m.member_type) && "1".equals(m.type)) return m;
		}
		throw new Fail("没有顾问");
	}

	// ---- consultant.php ----

	private Map<String, Object> consultantList(Request r) {
		String type = r.get("type");
		String key = r.get("key_words");
		List<Member> list = new ArrayList<>();
		for (Member m : members.values()) {
			if (!"consultant".equals(m.member_type) || type != null && !type.equals(m.type)) continue;
			if (key != null && !(s(m.nickname) + s(m.brief) + s(m.duty)).contains(key)) continue;
			list.add(m);
		}
		String viewer = viewer(r);
		return ok(list.isEmpty() ? "没有找到相关内容" : "获取成功",
				pageData(list, r.page(), "consultant_list", m -> consulBean(m, viewer)));
	}

	private Map<String, Object> consultantInfo(Request r) {
		Member c = consultant(r.get("consultant_id"));
		Map<String, Object> bean = consulBean(c, viewer(r));
		return ok("获取成功", obj("consultant_info", bean, "member_info", bean));
	}

	/** Follows (on) or stops following a consultant or member. */
	private Map<String, Object> follow(Request r, Member m, boolean on) {
		Member u = user(r);
		if (u == m) {
			throw new Fail("不能关注自己");
		}
		return mark(follows, u.member_id + "/" + m.member_id, on, "关注成功", "已取消关注");
	}

	/** Adds (on) or removes the key of a follow, collect or sign-up. */
	private static Map<String, Object> mark(Set<String> keys, String key, boolean on, String onMsg, String offMsg) {
		if (on) {
			keys.add(key);
			return ok(onMsg, null);
		}
		keys.remove(key);
		return ok(offMsg, null);
	}

	// ---- collects (question, project, activity, video) ----

	private Map<String, Object> collect(Request r, String kind, String id, boolean on) {
		return mark(collects, kind + "/" + user(r).member_id + "/" + id, on, "收藏成功", "已取消收藏");
	}

	/** The user's collected items of one kind, latest collected first. */
	private <T> Map<String, Object> collectedList(Request r, String kind, String listName, Function<String, T> byId,
			BiFunction<T, String, Object> view) {
		Member u = user(r);
		List<String> ids = new ArrayList<>(idsAfter(collects, kind + "/" + u.member_id + "/"));
		Collections.reverse(ids);
		List<T> items = new ArrayList<>();
		for (String id : ids) {
			items.add(byId.apply(id));
		}
		return page(items, r.page(), listName, t -> view.apply(t, u.member_id));
	}

	// ---- question.php ----

	private Map<String, Object> questionList(Request r) {
		String key = r.get("key_words");
		String consultant = r.get("consultant_id");
		String grade = r.get("grade_id");
		String country = r.get("country_id");
		List<Question> list = new ArrayList<>();
		for (Question q : seed.questions) {
			if (key != null && !(q.title + q.content).contains(key)) continue;
			if (grade != null && !grade.equals(q.grade_id)) continue;
			if (country != null && !country.equals(q.country_id)) continue;
			if (consultant != null && q.replies.stream().noneMatch(x -> x.member_id.equals(consultant))) continue;
			list.add(q);
		}
		list = newest(list, q -> q.add_time);
		if ("hot".equals(r.get("order_by"))) {
			list.sort(Comparator.comparingInt((Question q) -> q.replies.size() + holders(collects, "question/", q.question_id).size()).reversed());
		}
		String viewer = viewer(r);
		return ok(list.isEmpty() ? "没有找到相关内容" : "获取成功",
				pageData(list, r.page(), "question_list", q -> problemBean(q, viewer)));
	}

	private Map<String, Object> questionInfo(Request r) {
		Question q = question(r.get("question_id"));
		Member asker = members.get(q.member_id);
		Map<String, Object> data = pageData(q.replies, r.page(), "reply_list", x -> replyBean(x, asker, q.title, q.add_time));
		data.put("question_info", problemBean(q, viewer(r)));
		return ok("获取成功", data);
	}

	private Map<String, Object> answerQuestion(Request r) {
		Member u = user(r);
		Question q = question(r.get("question_id"));
		Reply x = new Reply();
		x.member_id = u.member_id;
		x.content = r.need("reply_content", "请输入回答内容");
		x.add_time = now();
		q.replies.add(x);
		return ok("回答成功", null);
	}

	// ---- talk.php ----

	private boolean tagsComplete(Member u) {
		return u.country_id != null && u.study_year != null && u.grade_id != null;
	}

	private Map<String, Object> talkList(Request r) {
		String viewer = viewer(r);
		String of = r.get("member_id");
		if (of == null && viewer != null && !tagsComplete(members.get(viewer))) {
			throw new Fail("tag_uncompleted", "请先完善我的标签");
		}
		return page(talksOf(of), r.page(), "talk_list", t -> talkBean(t, viewer));
	}

	/** The talks of one member (everyone's when null), newest first. */
	private List<Talk> talksOf(String memberId) {
		List<Talk> out = new ArrayList<>();
		for (Talk t : newest(talks, x -> x.add_time)) {
			if (memberId == null || memberId.equals(t.member_id)) out.add(t);
		}
		return out;
	}

	private Map<String, Object> talkInfo(Request r) {
		Talk t = talk(r.get("talk_id"));
		Map<String, Object> data = pageData(t.comments, r.page(), "comment_list", c -> commentBean(c, t.comments.indexOf(c) + 1));
		data.put("talk_info", talkBean(t, viewer(r)));
		return ok("获取成功", data);
	}

	private Map<String, Object> addComment(Request r, List<Comment> to) {
		Member u = user(r);
		Comment c = new Comment();
		c.comment_id = nextId();
		c.member_id = u.member_id;
		c.content = r.need("content", "请输入评论内容");
		c.add_time = now();
		to.add(c);
		return ok("评论成功", null);
	}

	private Map<String, Object> addReply(Request r, String kind) {
		Member u = user(r);
		Comment c = comment(r.get("comment_id"), kind);
		Reply x = new Reply();
		x.member_id = u.member_id;
		x.content = r.need("content", "请输入回复内容");
		x.add_time = now();
		c.replies.add(x);
		return ok("回复成功", null);
	}

	/** A JSON array of paths sent as a form field; anything else counts as none. */
	private static List<String> pathList(String json) {
		List<String> out = new ArrayList<>();
		try {
			for (JsonElement e : JsonParser.parseString(json).getAsJsonArray()) {
				out.add(e.getAsString());
			}
		} catch (RuntimeException e) {
			// no images
		}
		return out;
	}

	private Map<String, Object> addTalk(Request r) {
		Member u = user(r);
		Talk t = new Talk();
		t.title = r.need("title", "请输入标题");
		t.content = r.need("content", "请输入内容");
		t.talk_id = nextId();
		t.member_id = u.member_id;
		t.img_list = pathList(r.get("img_list"));
		t.add_time = now();
		talks.add(t);
		return ok("发布成功", null);
	}

	// ---- project.php, activity.php, video.php ----

	private Map<String, Object> projectInfo(Request r) {
		Project p = project(r.get("project_id"));
		return ok("获取成功", obj("project_info", projectBean(p, viewer(r)),
				"consultant_info", consulBean(members.get(p.consultant_id), viewer(r)), "other_info", p.other_info));
	}

	private Map<String, Object> activityInfo(Request r) {
		Activity a = activity(r.get("activity_id"));
		String viewer = viewer(r);
		List<Row> rows = List.of(new Row("开始时间", date(a.start_time)), new Row("结束时间", date(a.end_time)),
				new Row("地址", a.address), new Row("联系人", a.link_man), new Row("联系电话", a.link_tel));
		List<Object> collectors = new ArrayList<>();
		for (String id : holders(collects, "activity/", a.activity_id)) {
			collectors.add(obj("member_id", id, "avatar", s(members.get(id).avatar)));
		}
		Map<String, Object> data = pageData(a.comments, r.page(), "comment_list", c -> commentBean(c, a.comments.indexOf(c) + 1));
		data.put("activity_info", activityBean(a, viewer));
		data.put("consultant_info", consulBean(members.get(a.owner_id), viewer));
		data.put("other_info", rows);
		data.put("collect_member_list", collectors);
		return ok("获取成功", data);
	}

	private Map<String, Object> enroll(Request r, boolean on) {
		return mark(enrolls, user(r).member_id + "/" + activity(r.get("activity_id")).activity_id, on, "报名成功", "已取消报名");
	}

	private Map<String, Object> videoInfo(Request r) {
		Video v = video(r.get("video_id"));
		return ok("获取成功", obj("video_info", videoBean(v, viewer(r)),
				"consultant_info", consulBean(members.get(v.consultant_id), viewer(r)), "other_info", v.other_info));
	}

	// ---- user.php ----

	private Map<String, Object> myInfo(Request r) {
		Map<String, Object> u = userBean(user(r));
		return ok("获取成功", obj("my_info", u, "my_tag", u));
	}

	private void changeInfo(Member u, Request r) {
		String code = r.get("invitation_code");
		if (code != null && !"1".equals(u.is_agency)) {
			Member agency = null;
			for (Member m : members.values()) {
				if ("1".equals(m.is_agency) && code.equals(m.invitation_code)) agency = m;
			}
			if (agency == null) {
				throw new Fail("邀请码不存在");
			}
			u.invitation_code = agency.invitation_code;
			u.agency_id = agency.member_id;
		}
		if (r.get("avatar") != null) u.avatar = r.get("avatar");
		if (r.get("nickname") != null) u.nickname = r.get("nickname");
		if (r.get("real_name") != null) u.real_name = r.get("real_name");
		if (r.get("sex") != null) u.sex = r.get("sex");
		if (r.get("sign") != null) u.sign = r.get("sign");
	}

	private static void changeTag(Member u, Request r, String gradeField) {
		if (r.get("country_id") != null) u.country_id = r.get("country_id");
		if (r.get("study_year") != null) u.study_year = r.get("study_year");
		if (r.get(gradeField) != null) u.grade_id = r.get(gradeField);
		if (r.get("birthday") != null) u.birthday = r.get("birthday");
		if (r.get("budget") != null) u.budget = r.get("budget");
	}

	private Map<String, Object> modifyInfo(Request r) {
		changeInfo(user(r), r);
		return ok("资料修改成功", null);
	}

	private Map<String, Object> modifyTag(Request r) {
		changeTag(user(r), r, "grade_id");
		return ok("标签修改成功", null);
	}

	private Map<String, Object> myFollows(Request r) {
		Member u = user(r);
		String key = r.get("key_words");
		List<String> ids = new ArrayList<>(idsAfter(follows, u.member_id + "/"));
		Collections.reverse(ids);
		List<Member> list = new ArrayList<>();
		for (String id : ids) {
			Member m = members.get(id);
			if (key == null || s(m.nickname).contains(key)) list.add(m);
		}
		return ok(list.isEmpty() ? "没有找到相关内容" : "获取成功", pageData(list, r.page(), "follow_list",
				m -> obj("member_id", m.member_id, "member_type", m.member_type, "avatar", s(m.avatar),
						"nickname", s(m.nickname), "duty", s(m.duty), "brief", brief(m))));
	}

	private Member agency(Request r) {
		Member u = user(r);
		if (!"1".equals(u.is_agency)) {
			throw new Fail("您不是机构用户");
		}
		return u;
	}

	private List<Activity> activitiesOf(String ownerId) {
		List<Activity> out = new ArrayList<>();
		for (Activity a : newestActivities()) {
			if (ownerId.equals(a.owner_id)) out.add(a);
		}
		return out;
	}

	private Map<String, Object> agencyIndex(Request r) {
		Member a = agency(r);
		String key = r.get("key_words");
		List<Member> joined = new ArrayList<>();
		int all = 0;
		for (Member m : members.values()) {
			if (!a.member_id.equals(m.agency_id)) continue;
			all++;
			if (key == null || s(m.nickname).contains(key)) joined.add(m);
		}
		Map<String, Object> data = pageData(joined, r.page(), "member_list",
				m -> obj("member_id", m.member_id, "avatar", s(m.avatar), "nickname", s(m.nickname), "duty", "", "brief", s(m.sign)));
		data.put("invitation_code", s(a.invitation_code));
		data.put("member_num", String.valueOf(all));
		data.put("activity_num", String.valueOf(activitiesOf(a.member_id).size()));
		return ok(joined.isEmpty() && key != null ? "没有找到相关内容" : "获取成功", data);
	}

	private Map<String, Object> agencyActivities(Request r) {
		Member a = agency(r);
		return page(activitiesOf(a.member_id), r.page(), "activity_list", x -> activityBean(x, a.member_id));
	}

	private Map<String, Object> addAgencyActivity(Request r) {
		Member u = agency(r);
		Activity a = new Activity();
		a.title = r.need("title", "请输入活动标题");
		a.img_list = pathList(r.get("img_list"));
		if (a.img_list.isEmpty()) {
			throw new Fail("至少选择一张照片");
		}
		a.start_time = r.need("start_time", "请选择开始时间");
		a.end_time = r.need("end_time", "请选择结束时间");
		a.address = r.need("address", "请输入活动地址");
		a.link_man = r.need("link_man", "请输入联系人");
		a.link_tel = r.need("link_tel", "请输入联系电话");
		a.info = r.need("desc", "请输入活动描述");
		a.activity_id = nextId();
		a.thumb = a.img_list.get(0);
		a.group_sn = "";
		a.owner_id = u.member_id;
		activities.add(a);
		return ok("活动发布成功", null);
	}

	private Map<String, Object> sendFeedback(Request r) {
		Member u = user(r);
		feedback.add(new String[] {u.member_id, r.need("msg", "请填写反馈内容")});
		return ok("反馈成功", null);
	}

	private Map<String, Object> myTalks(Request r) {
		Member u = user(r);
		return page(talksOf(u.member_id), r.page(), "talk_list", t -> talkBean(t, u.member_id));
	}

	private Map<String, Object> deleteTalk(Request r) {
		Member u = user(r);
		Talk t = talk(r.get("talk_id"));
		if (!t.member_id.equals(u.member_id)) {
			throw new Fail("无权删除");
		}
		talks.remove(t);
		return ok("删除成功", null);
	}

	// ---- upload.php ----

	private Map<String, Object> upload(Request r) {
		String type = r.get("type");
		if (!Arrays.asList("avatar", "talk", "activity").contains(type)) {
			throw new Fail("图片类型错误");
		}
		if (r.files.isEmpty()) {
			throw new Fail("请选择图片");
		}
		// the file parts come in the order of the "name" field's list, which the engine builds from the same map
		List<String> paths = new ArrayList<>();
		for (byte[] data : r.files) {
			String path = "/Uploads/" + type + "/" + nextId() + "." + imageType(data);
			files.put(path, data);
			paths.add(path);
		}
		return ok("上传成功", obj("img_url", paths));
	}

	private static String imageType(byte[] d) {
		if (d.length > 3 && (d[0] & 0xff) == 0x89 && d[1] == 'P' && d[2] == 'N' && d[3] == 'G') return "png";
		if (d.length > 2 && (d[0] & 0xff) == 0xff && (d[1] & 0xff) == 0xd8) return "jpg";
		if (d.length > 3 && d[0] == 'G' && d[1] == 'I' && d[2] == 'F') return "gif";
		if (d.length > 11 && d[8] == 'W' && d[9] == 'E' && d[10] == 'B' && d[11] == 'P') return "webp";
		return "bin";
	}

	// ---- group.php ----

	private Map<String, Object> memberInfo(Request r) {
		Member m = member(r.get("member_id"));
		Map<String, Object> bean = consulBean(m, viewer(r));
		return ok("获取成功", obj("consultant_info", "consultant".equals(m.member_type) ? bean : null, "member_info", bean));
	}

	private Map<String, Object> speaker(Request r) {
		String hx = r.need("hx_name", "缺少聊天账号");
		for (Member m : members.values()) {
			if (hx.equals(m.hx_name)) {
				return ok("获取成功", obj("speaker_info", hxUserBean(Integer.parseInt(m.member_id), m.member_id,
						s(m.nickname), hx, s(m.real_name).isEmpty() ? s(m.nickname) : m.real_name, s(m.avatar),
						m.member_type, brief(m))));
			}
		}
		throw new Fail("用户不存在");
	}

	private Map<String, Object> findGroup(Request r) {
		String sn = r.need("group_sn", "请输入群号");
		List<Object> list = new ArrayList<>();
		for (Group g : seed.groups) {
			if (g.group_sn.contains(sn) || g.name.contains(sn)) {
				list.add(obj("name", g.name, "avatar", g.avatar, "brief", g.brief, "hx_group_id", g.hx_group_id));
			}
		}
		return ok(list.isEmpty() ? "没有找到相关内容" : "获取成功", obj("group_list", list, "group_info", null));
	}

	private Map<String, Object> oneGroup(Request r) {
		Group g = find(seed.groups, x -> x.hx_group_id, r.get("hx_group_id"), "群组不存在");
		return ok("获取成功", obj("group_list", new ArrayList<>(), "group_info",
				hxUserBean(seed.groups.indexOf(g) + 1, "", g.name, g.hx_group_id, g.name, g.avatar, "group", g.brief)));
	}

	// ---- pages shown in the app's WebViews and share links ----

	private static final Pattern SHARE = Pattern.compile("/Share/(project|video|activity|loan|talk)[_/]([0-9]+)\\.html");

	private String sharePage(String path) {
		if ("/Share/about.html".equals(path)) {
			return html("关于我们", List.of(new Row("", "留学咨询：为准备出国留学的同学提供院校与项目信息、顾问咨询和留学活动。"),
					new Row("客服电话", "400-0000000")));
		}
		Matcher m = SHARE.matcher(path);
		if (!m.matches()) {
			return null;
		}
		String id = m.group(2);
		List<Row> rows = new ArrayList<>();
		try {
			switch (m.group(1)) {
			case "project": {
				Project p = project(id);
				rows.add(new Row("", p.info));
				rows.addAll(p.other_info);
				return html(p.title, rows);
			}
			case "video": {
				Video v = video(id);
				return html(v.title, v.other_info);
			}
			case "activity": {
				Activity a = activity(id);
				rows.add(new Row("", a.info));
				rows.add(new Row("时间", date(a.start_time) + " 至 " + date(a.end_time)));
				rows.add(new Row("地址", a.address));
				rows.add(new Row("联系人", a.link_man + " " + a.link_tel));
				return html(a.title, rows);
			}
			case "loan": {
				Loan l = loan(id);
				rows.add(new Row("", l.desc));
				for (String c : l.condition_list) rows.add(new Row("申请条件", c));
				return html(l.title, rows);
			}
			default: {
				Talk t = talk(id);
				rows.add(new Row(s(members.get(t.member_id).nickname), t.content));
				return html(t.title, rows);
			}
			}
		} catch (Fail f) {
			return null;
		}
	}

	/** A plain page: the title, then one paragraph a row, its name (when there is one) in bold. */
	private static String html(String title, List<Row> rows) {
		StringBuilder b = new StringBuilder("<!DOCTYPE html><html><head><meta charset=\"utf-8\"><title>")
				.append(esc(title)).append("</title></head><body><h3>").append(esc(title)).append("</h3>");
		for (Row row : rows) {
			b.append("<p>").append(row.name.isEmpty() ? "" : "<b>" + esc(row.name) + "：</b>").append(esc(row.value)).append("</p>");
		}
		return b.append("</body></html>").toString();
	}

	private static String esc(String t) {
		return t.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;");
	}

	// ---- generated files ----

	private static final int[] COLOURS = {0x4A90D9, 0x50B36B, 0xE08A3C, 0x9B6BC8, 0xD35D6E, 0x3AA8A0, 0x8C8C8C};

	/** A 48x48 PNG of one plain colour, chosen from the path. */
	private static byte[] png(String path) {
		BufferedImage image = new BufferedImage(48, 48, BufferedImage.TYPE_INT_RGB);
		int rgb = COLOURS[Math.floorMod(path.hashCode(), COLOURS.length)];
		for (int y = 0; y < 48; y++) {
			for (int x = 0; x < 48; x++) {
				image.setRGB(x, y, rgb);
			}
		}
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		try {
			ImageIO.write(image, "png", out);
		} catch (IOException e) {
			throw new IllegalStateException(e);
		}
		return out.toByteArray();
	}

	/** The package the version reply names: an archive that only says what it stands for. */
	private static byte[] appPackage() {
		ByteArrayOutputStream b = new ByteArrayOutputStream();
		try (ZipOutputStream zip = new ZipOutputStream(b)) {
			zip.putNextEntry(new ZipEntry("README.txt"));
			zip.write("Placeholder of the app package served by the backend replacement.\n".getBytes(StandardCharsets.UTF_8));
			zip.closeEntry();
		} catch (IOException e) {
			throw new IllegalStateException(e);
		}
		return b.toByteArray();
	}
}
