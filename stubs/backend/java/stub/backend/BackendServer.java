// Stand-in for the app's backend server, which can't be had here: a small loopback HTTP server that
// answers the paths of shared/API.md from backend-data.json and from what earlier calls changed.
package stub.backend;

import com.google.gson.*;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import javax.imageio.ImageIO;
import java.io.*;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.text.SimpleDateFormat;
import java.util.*;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public class BackendServer {
    static final int PAGE = 10, LIVE_PAGE = 4, MSG_PAGE = 10, EXAM_OFFSET = 400;
    static final String TODO = "待学习", EXAM = "待考试", DONE = "已完成";
    static final byte[] MP4 = {0, 0, 0, 24, 'f', 't', 'y', 'p', 'i', 's', 'o', 'm', 0, 0, 2, 0, 'i', 's', 'o', 'm', 'm', 'p', '4', '1'};

    static final Gson GSON = new GsonBuilder().serializeNulls().disableHtmlEscaping().create();
    private final HttpServer http;
    private final ExecutorService pool;
    private final String base;
    private JsonObject db;
    private byte[] png;
    private final List<JsonObject> courses = new ArrayList<>(), messages = new ArrayList<>();
    private final Map<String, JsonObject> tokens = new HashMap<>();
    private final Map<String, Set<String>> read = new HashMap<>();

    /** A refusal: code 1 with a message, or 2 when the user is not logged in. */
    static class Fail extends RuntimeException {
        final int code;
        Fail(int code, String msg) { super(msg); this.code = code; }
    }

    private BackendServer(int port) throws IOException {
        http = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
        base = "http://127.0.0.1:" + http.getAddress().getPort();
        load();
        pool = Executors.newCachedThreadPool(r -> { Thread t = new Thread(r, "backend-stub"); t.setDaemon(true); return t; });
        http.setExecutor(pool);
        http.createContext("/", this::handle);
        http.start();
    }

    public static BackendServer start(int port) {
        try { return new BackendServer(port); } catch (IOException e) { throw new UncheckedIOException(e); }
    }

    public String baseUrl() { return base; }

    public void stop() { http.stop(0); pool.shutdownNow(); }

    public static void main(String[] args) throws Exception {
        BackendServer s = start(args.length > 0 ? Integer.parseInt(args[0]) : 0);
        System.out.println(s.baseUrl());
        Thread.currentThread().join();
    }

    private void load() throws IOException {
        String text = new String(res("/backend-data.json"), StandardCharsets.UTF_8).replace("{BASE}", base);
        db = JsonParser.parseString(text).getAsJsonObject();
        png = res("/files/placeholder.png");
        JsonArray tpl = db.getAsJsonArray("lessons");
        for (JsonElement e : db.getAsJsonArray("courses")) {
            JsonObject c = e.getAsJsonObject();
            JsonArray ls = new JsonArray(), mt = c.has("mt") ? c.getAsJsonArray("mt") : new JsonArray();
            for (int i = 0; i < c.get("n").getAsInt(); i++) {
                JsonObject t = tpl.get(i % tpl.size()).getAsJsonObject(), l = new JsonObject();
                int tot = t.get("tot_time").getAsInt();
                l.addProperty("id", c.get("id").getAsInt() * 10 + i + 1);
                l.addProperty("name", t.get("name").getAsString());
                l.addProperty("tot_time", tot);
                l.addProperty("max_time", !TODO.equals(str(c, "s")) ? tot * 60000L : i < mt.size() ? mt.get(i).getAsLong() : 0);
                l.addProperty("playurl", base + "/files/lesson" + (i % tpl.size() + 1) + ".mp4");
                l.add("note", t.get("note"));
                percent(l);
                ls.add(l);
            }
            c.add("_l", ls);
            courses.add(c);
        }
        JsonArray ms = db.getAsJsonArray("messages");
        for (int i = 0; i < ms.size(); i++) {
            JsonArray a = ms.get(i).getAsJsonArray();
            addMessage(a.get(0).getAsString(), a.get(1).getAsInt(), a.get(2).getAsString(), a.get(3).getAsString());
        }
    }

    private static byte[] res(String name) throws IOException {
        try (InputStream in = BackendServer.class.getResourceAsStream(name)) {
            if (in == null) throw new FileNotFoundException(name + " not on the class path");
            return in.readAllBytes();
        }
    }

    // ---- HTTP ----

    private void handle(HttpExchange ex) throws IOException {
        try (ex) {
            String path = ex.getRequestURI().getPath();
            if (path.startsWith("/files/")) {
                boolean img = path.matches(".*\\.(png|jpg|jpeg|gif)$"), mp4 = path.endsWith(".mp4");
                send(ex, img || mp4 ? 200 : 404, img ? "image/png" : mp4 ? "video/mp4" : "text/plain", img ? png : mp4 ? MP4 : new byte[0]);
                return;
            }
            if (path.startsWith("/static/")) {
                JsonElement page = db.getAsJsonObject("pages").get(path.substring(8));
                send(ex, page == null ? 404 : 200, "text/html; charset=utf-8", page == null ? new byte[0] : page.getAsString().getBytes(StandardCharsets.UTF_8));
                return;
            }
            Map<String, String> p = new HashMap<>();
            form(ex.getRequestURI().getRawQuery(), p);
            form(new String(ex.getRequestBody().readAllBytes(), StandardCharsets.UTF_8), p);
            JsonObject out = new JsonObject();
            int status = 200;
            try {
                JsonElement data;
                synchronized (this) { data = api(path, p); }
                out.addProperty("code", 0);
                out.addProperty("msg", "成功");
                out.add("data", data == null ? JsonNull.INSTANCE : data);
            } catch (Fail f) {
                out.addProperty("code", f.code);
                out.addProperty("msg", f.getMessage());
                if (f.code == 404) { status = 404; out.addProperty("code", 1); }
            } catch (RuntimeException e) {
                out.addProperty("code", 1);
                out.addProperty("msg", "服务器错误: " + e);
            }
            send(ex, status, "application/json; charset=utf-8", GSON.toJson(out).getBytes(StandardCharsets.UTF_8));
        }
    }

    private static void send(HttpExchange ex, int status, String type, byte[] body) throws IOException {
        ex.getResponseHeaders().set("Content-Type", type);
        boolean head = "HEAD".equals(ex.getRequestMethod());
        ex.sendResponseHeaders(status, head ? -1 : body.length == 0 ? -1 : body.length);
        if (!head && body.length > 0) ex.getResponseBody().write(body);
    }

    private static void form(String s, Map<String, String> p) {
        if (s == null || s.isEmpty()) return;
        for (String kv : s.split("&")) {
            int i = kv.indexOf('=');
            if (i > 0) p.put(dec(kv.substring(0, i)), dec(kv.substring(i + 1)));
        }
    }

    private static String dec(String s) { return URLDecoder.decode(s, StandardCharsets.UTF_8); }

    // ---- API ----

    private JsonElement api(String path, Map<String, String> p) {
        switch (path) {
            case "/userapi/login": return login(p);
            case "/userapi/get_info": return user(p).get("info");
            case "/userapi/change_pwd": return changePwd(p);
            case "/common/get_guide_interface": return obj("guide", db.get("guide"));
            case "/common/get_help_url": return obj("help_url", base + "/static/help.html");
            case "/common/get_system_info": return obj("entity", obj("company_phone", str(db, "company_phone")));
            case "/get_shouye_info": return home(p);
            case "/course/get_user_course_list": return courseList(p);
            case "/course/study_line": return studyLine(p);
            case "/notice/get_list": return noticeList(p);
            case "/notice/get_detail": return noticeDetail(p);
            case "/live/get_list": return liveList(p);
            case "/live/get_detail": return liveDetail(p);
            case "/im_chat/get_message": return getMessage(p);
            case "/im_chat/chat_post": return chatPost(p);
            case "/exam/exam_type_list": return examList(p);
            case "/exam/exam_detail": return examDetail(p);
            case "/exam/create_exam_record": return examRecord(p);
            case "/face/compare": return face(p);
        }
        java.util.regex.Matcher m = java.util.regex.Pattern.compile("/course/get_user_(xj|aq|taxi)_(list|childlist)").matcher(path);
        if (m.matches()) return "list".equals(m.group(2)) ? typeList(p, m.group(1)) : childList(p, m.group(1));
        throw new Fail(404, "接口不存在: " + path);
    }

    private JsonElement login(Map<String, String> p) {
        for (JsonElement e : db.getAsJsonArray("users")) {
            JsonObject u = e.getAsJsonObject();
            if (str(u, "account").equals(p.get("account")) && str(u, "password").equals(p.get("password"))) {
                String token = UUID.randomUUID().toString().replace("-", "");
                tokens.put(token, u);
                JsonObject d = obj("token", token);
                d.addProperty("userScope", base);
                d.add("user", u.get("info"));
                return d;
            }
        }
        throw new Fail(1, "账号或密码错误");
    }

    private JsonElement changePwd(Map<String, String> p) {
        JsonObject u = user(p);
        if (!str(u, "password").equals(p.get("old_password"))) throw new Fail(1, "原密码错误");
        String np = p.get("new_password");
        if (np == null || np.isEmpty()) throw new Fail(1, "新密码不能为空");
        u.addProperty("password", np);
        return null;
    }

    private JsonElement home(Map<String, String> p) {
        JsonObject u = tokens.get(p.get("token"));
        JsonArray ns = notices();
        int unread = 0;
        if (u != null) for (JsonElement n : ns) if (!readSet(u).contains(str(n.getAsJsonObject(), "id"))) unread++;
        JsonObject d = obj("unread_notice_count", unread);
        d.add("lunbo", db.get("lunbo"));
        d.add("notice", ns.size() == 0 ? JsonNull.INSTANCE : obj("title", str(ns.get(0).getAsJsonObject(), "title")));
        return d;
    }

    // ---- courses ----

    private List<JsonObject> userCourses(JsonObject u, String otype) {
        List<JsonObject> r = new ArrayList<>();
        for (JsonObject c : courses)
            if (str(c, "u").equals(str(u, "id")) && (otype == null || otype.equals(str(c, "t")))) r.add(c);
        return r;
    }

    private JsonArray beans(List<JsonObject> cs, int index, int size) {
        JsonArray r = new JsonArray();
        int pages = Math.max(1, (cs.size() + size - 1) / size);
        for (JsonObject c : slice(cs, index, size)) {
            JsonObject b = obj("student_course_id", c.get("id").getAsInt());
            b.addProperty("course_name", str(c, "name"));
            b.addProperty("evaluation_type", typeLabel(str(c, "t")));
            b.addProperty("state", str(c, "s"));
            b.addProperty("img_url", base + "/files/course" + str(c, "id") + ".png");
            b.addProperty("otype", str(c, "t"));
            b.addProperty("page_count", pages);
            r.add(b);
        }
        return r;
    }

    private JsonElement typeList(Map<String, String> p, String otype) {
        return beans(userCourses(user(p), otype), num(p, "page", 1), PAGE);
    }

    private JsonElement courseList(Map<String, String> p) {
        if (empty(p.get("token"))) return obj("student_course_list", new JsonArray());
        int stype = num(p, "stype", 0);
        String want = stype == 1 ? TODO : stype == 2 ? EXAM : stype == 3 ? "待审核" : stype == 4 ? DONE : null;
        List<JsonObject> cs = new ArrayList<>();
        for (JsonObject c : userCourses(user(p), null)) if (want == null || want.equals(str(c, "s"))) cs.add(c);
        return obj("student_course_list", beans(cs, num(p, "pindex", 1), num(p, "psize", PAGE)));
    }

    private JsonElement childList(Map<String, String> p, String otype) {
        JsonObject c = null;
        for (JsonObject x : userCourses(user(p), otype)) if (str(x, "id").equals(p.get("student_course_id"))) c = x;
        if (c == null) throw new Fail(1, "课程不存在");
        JsonObject course = obj("course_name", str(c, "name"));
        course.addProperty("state", str(c, "s"));
        course.addProperty("img_url", base + "/files/course" + str(c, "id") + ".png");
        course.addProperty("face", c.has("face") ? str(c, "face") : "static");
        course.addProperty("continuity", c.has("cont") && c.get("cont").getAsBoolean());
        course.addProperty("exam_id", String.valueOf(c.get("id").getAsInt() + EXAM_OFFSET));
        course.addProperty("evaluation_type", typeLabel(otype));
        course.addProperty("time_num", c.has("tn") ? c.get("tn").getAsInt() : 0);
        course.addProperty("duration", c.has("du") ? c.get("du").getAsInt() : 5);
        JsonObject d = obj("course", course);
        d.add("childs", c.get("_l"));
        return d;
    }

    /** Finds the user's lesson with this id; its course is put in found[0]. */
    private JsonObject lesson(JsonObject u, String id, String otype, JsonObject[] found) {
        for (JsonObject c : userCourses(u, otype))
            for (JsonElement l : c.getAsJsonArray("_l"))
                if (str(l.getAsJsonObject(), "id").equals(id)) { found[0] = c; return l.getAsJsonObject(); }
        return null;
    }

    private JsonElement studyLine(Map<String, String> p) {
        String type = p.get("course_type");
        JsonObject[] c = new JsonObject[1];
        JsonObject l = lesson(user(p), p.get("student_course_subject_id"), type == null || type.isEmpty() ? null : type, c);
        if (l == null) throw new Fail(1, "课程不存在");
        if (!"2".equals(p.get("record_type")) || !TODO.equals(str(c[0], "s"))) return null;
        long d;
        try { d = Long.parseLong(p.get("duration")); } catch (RuntimeException e) { throw new Fail(1, "学习时长无效"); }
        if (d > l.get("max_time").getAsLong()) l.addProperty("max_time", d);
        percent(l);
        boolean all = true;
        for (JsonElement x : c[0].getAsJsonArray("_l")) all &= x.getAsJsonObject().get("percent").getAsInt() >= 100;
        if (all) c[0].addProperty("s", EXAM);
        return null;
    }

    private static void percent(JsonObject l) {
        long tot = l.get("tot_time").getAsLong() * 60000;
        l.addProperty("percent", tot <= 0 ? 100 : (int) Math.min(100, l.get("max_time").getAsLong() * 100 / tot));
    }

    // ---- notices ----

    private JsonArray notices() {
        List<JsonElement> l = new ArrayList<>();
        db.getAsJsonArray("notices").forEach(l::add);
        l.sort((a, b) -> b.getAsJsonObject().get("id").getAsInt() - a.getAsJsonObject().get("id").getAsInt());
        JsonArray r = new JsonArray();
        l.forEach(r::add);
        return r;
    }

    private Set<String> readSet(JsonObject u) { return read.computeIfAbsent(str(u, "id"), k -> new HashSet<>()); }

    private JsonElement noticeList(Map<String, String> p) {
        Set<String> rs = readSet(user(p));
        JsonArray r = new JsonArray();
        for (JsonObject n : slice(list(notices()), num(p, "pindex", 1), num(p, "psize", PAGE))) {
            JsonObject b = obj("id", n.get("id").getAsInt());
            b.addProperty("title", str(n, "title"));
            b.addProperty("create_date", str(n, "date"));
            b.addProperty("is_read", rs.contains(str(n, "id")));
            r.add(b);
        }
        return obj("notice_list", r);
    }

    private JsonElement noticeDetail(Map<String, String> p) {
        JsonObject u = user(p);
        for (JsonElement e : notices()) {
            JsonObject n = e.getAsJsonObject();
            if (str(n, "id").equals(p.get("notice_id"))) {
                readSet(u).add(str(n, "id"));
                JsonObject d = obj("context", "<h3>" + str(n, "title") + "</h3><p>" + str(n, "date") + "</p><p>" + str(n, "b") + "</p>");
                d.addProperty("title", str(n, "title"));
                return d;
            }
        }
        throw new Fail(1, "公告不存在");
    }

    // ---- lives and chat ----

    private JsonElement liveList(Map<String, String> p) {
        JsonArray r = new JsonArray();
        for (JsonObject l : slice(list(db.getAsJsonArray("lives")), num(p, "page", 1), LIVE_PAGE)) {
            JsonObject b = l.deepCopy();
            b.addProperty("image", base + "/files/live" + str(l, "id") + ".png");
            r.add(b);
        }
        return r;
    }

    private JsonObject live(String key, String value) {
        for (JsonElement e : db.getAsJsonArray("lives")) if (str(e.getAsJsonObject(), key).equals(value)) return e.getAsJsonObject();
        return null;
    }

    private JsonElement liveDetail(Map<String, String> p) {
        JsonObject l = live("id", p.get("live_id"));
        if (l == null) throw new Fail(1, "直播不存在");
        JsonObject d = obj("title", str(l, "title"));
        d.addProperty("start_time", str(l, "start_time"));
        d.addProperty("live_play_url", base + "/files/live" + str(l, "id") + ".mp4");
        return d;
    }

    private void addMessage(String channel, int user, String body, String date) {
        JsonObject m = obj("id", messages.size() + 1);
        m.addProperty("channel", channel);
        m.addProperty("user", user);
        m.addProperty("body", body);
        m.addProperty("date", date);
        messages.add(m);
    }

    private JsonElement getMessage(Map<String, String> p) {
        JsonObject u = user(p);
        String ch = p.get("channel_id"), newId = p.get("new_id"), lastId = p.get("last_id");
        List<JsonObject> r = new ArrayList<>();
        for (JsonObject m : messages) {
            int id = m.get("id").getAsInt();
            if (!str(m, "channel").equals(ch)) continue;
            if (!empty(newId) ? id > num(p, "new_id", 0) : empty(lastId) || id < num(p, "last_id", 0)) r.add(m);
        }
        if (empty(newId) && r.size() > MSG_PAGE) r = r.subList(r.size() - MSG_PAGE, r.size());
        JsonArray out = new JsonArray();
        for (JsonObject m : r) {
            JsonObject poster = userById(str(m, "user")).getAsJsonObject("info");
            JsonObject b = obj("id", m.get("id").getAsInt());
            b.addProperty("record_name", str(poster, "name"));
            b.addProperty("img_url", str(poster, "image"));
            b.addProperty("body", str(m, "body"));
            b.addProperty("date", str(m, "date"));
            b.addProperty("is_my", String.valueOf(str(m, "user").equals(str(u, "id"))));
            out.add(b);
        }
        return obj("messages", out);
    }

    private JsonElement chatPost(Map<String, String> p) {
        JsonObject u = user(p);
        if (live("channel_id", p.get("channel_id")) == null) throw new Fail(1, "频道不存在");
        String body = p.get("message_content");
        if (body == null || body.trim().isEmpty()) throw new Fail(1, "不能发送空白消息");
        addMessage(p.get("channel_id"), u.get("id").getAsInt(), body, new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date()));
        return null;
    }

    // ---- exams (one per course, open once the course has left 待学习) ----

    private List<JsonObject> examCourses(JsonObject u) {
        List<JsonObject> r = new ArrayList<>();
        for (JsonObject c : userCourses(u, null)) if (!TODO.equals(str(c, "s"))) r.add(c);
        return r;
    }

    private JsonObject examCourse(JsonObject u, String examId) {
        for (JsonObject c : examCourses(u)) if (String.valueOf(c.get("id").getAsInt() + EXAM_OFFSET).equals(examId)) return c;
        return null;
    }

    private JsonElement examList(Map<String, String> p) {
        JsonArray r = new JsonArray();
        for (JsonObject c : slice(examCourses(user(p)), num(p, "pindex", 1), num(p, "psize", PAGE))) {
            JsonObject b = obj("exam_id", String.valueOf(c.get("id").getAsInt() + EXAM_OFFSET));
            b.addProperty("name", str(c, "name") + "考试");
            b.addProperty("evaluation_type", examType(str(c, "t")));
            b.addProperty("state", c.has("es") ? str(c, "es") : "draft");
            b.addProperty("pass_mark", c.has("pm") ? str(c, "pm") : "");
            r.add(b);
        }
        return r;
    }

    private JsonElement examDetail(Map<String, String> p) {
        if (examCourse(user(p), p.get("exam_id")) == null) throw new Fail(1, "考试不存在");
        JsonObject d = obj("questions", db.get("questions"));
        d.add("params", db.get("params"));
        return d;
    }

    private JsonElement examRecord(Map<String, String> p) {
        JsonObject c = examCourse(user(p), p.get("exam_id"));
        if (c == null) throw new Fail(1, "考试不存在");
        JsonObject pr = db.getAsJsonObject("params");
        int max = 0;
        for (JsonElement q : db.getAsJsonArray("questions")) {
            int t = q.getAsJsonObject().get("type").getAsInt();
            max += pr.get(t == 1 ? "radio_value" : t == 2 ? "checkbox_value" : "tf_value").getAsInt();
        }
        int mark = num(p, "pass_mark", -1);
        if (mark < 0 || mark > max) throw new Fail(1, "成绩无效");
        String state = p.get("state");  // the app decides the pass against params.min_mark
        if (!"approved".equals(state) && !"noapproved".equals(state)) throw new Fail(1, "状态无效");
        c.addProperty("es", state);
        c.addProperty("pm", String.valueOf(mark));
        if ("approved".equals(state)) c.addProperty("s", DONE);
        JsonObject d = obj("state", state);
        d.addProperty("pass_mark", String.valueOf(mark));
        d.addProperty("c_type", examType(str(c, "t")));
        d.addProperty("student_course_id", str(c, "id"));
        return d;
    }

    // ---- face check: a plain stand-in (a decodable image from a logged-in user for a lesson or exam of theirs) ----

    private JsonElement face(Map<String, String> p) {
        JsonObject u = tokens.get(p.get("token"));
        String type = p.get("course_type"), id = p.get("obj_id");
        boolean mine = u != null && ("ks".equals(type) ? examCourse(u, id) != null
                : lesson(u, id, "xj".equals(type) || "aq".equals(type) || "taxi".equals(type) ? type : null, new JsonObject[1]) != null);
        if (!mine || !image(p.get("image"))) throw new Fail(1, "人脸比对失败");
        return null;
    }

    private static boolean image(String b64) {
        if (empty(b64)) return false;
        byte[] b;
        try { b = Base64.getMimeDecoder().decode(b64.replace(' ', '+')); } catch (IllegalArgumentException e) { return false; }
        if (b.length < 4) return false;
        try { if (ImageIO.read(new ByteArrayInputStream(b)) != null) return true; } catch (IOException | RuntimeException ignored) { }
        return (b[0] & 0xff) == 0xFF && (b[1] & 0xff) == 0xD8 || (b[0] & 0xff) == 0x89 && b[1] == 'P' && b[2] == 'N' && b[3] == 'G';
    }

    // ---- helpers ----

    private JsonObject user(Map<String, String> p) {
        JsonObject u = tokens.get(p.get("token"));
        if (u == null) throw new Fail(2, "请先登录");
        return u;
    }

    private JsonObject userById(String id) {
        for (JsonElement e : db.getAsJsonArray("users")) if (str(e.getAsJsonObject(), "id").equals(id)) return e.getAsJsonObject();
        throw new IllegalStateException("no user " + id);
    }

    private static String typeLabel(String t) { return "xj".equals(t) ? "继续教育" : "aq".equals(t) ? "安全教育" : "出租车"; }

    private static String examType(String t) { return "xj".equals(t) ? "jx" : t; }

    private static <T> List<T> slice(List<T> l, int index, int size) {
        int from = (Math.max(index, 1) - 1) * Math.max(size, 1);
        return from >= l.size() ? Collections.emptyList() : l.subList(from, Math.min(l.size(), from + Math.max(size, 1)));
    }

    private static List<JsonObject> list(JsonArray a) {
        List<JsonObject> r = new ArrayList<>();
        a.forEach(e -> r.add(e.getAsJsonObject()));
        return r;
    }

    private static int num(Map<String, String> p, String k, int def) {
        try { return empty(p.get(k)) ? def : Integer.parseInt(p.get(k).trim()); } catch (NumberFormatException e) { return def; }
    }

    private static boolean empty(String s) { return s == null || s.isEmpty() || "null".equals(s); }

    private static String str(JsonObject o, String k) { return o.has(k) && !o.get(k).isJsonNull() ? o.get(k).getAsString() : ""; }

    private static JsonObject obj(String k, Object v) {
        JsonObject o = new JsonObject();
        if (v instanceof JsonElement) o.add(k, (JsonElement) v);
        else if (v instanceof Number) o.addProperty(k, (Number) v);
        else o.addProperty(k, String.valueOf(v));
        return o;
    }
}
