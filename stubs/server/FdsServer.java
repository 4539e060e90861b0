/*
 * FdsServer: a stand-in for the app's own backend server, for local runs and tests.
 *
 * Protocol: every call is a POST to url() with form fields (application/x-www-form-urlencoded,
 * UTF-8); the field "action" selects the operation. "editprofile" is sent as multipart/form-data
 * (text parts plus an optional file part "profile"). Every reply is HTTP 200 with a JSON object
 * whose "status" is "1" (ok) or "0" (error, with "msg"). GET /files/NAME returns the bytes of a
 * file uploaded through editprofile or seeded (/server/files/NAME), 404 if there is none.
 *
 * All data lives in memory. It is loaded from the classpath resource /server/seed.txt at start
 * (format described in that file) and reloaded by reset(), which drops every change.
 * Plain JDK only (com.sun.net.httpserver); the JSON writer below is a tiny hand-written one.
 */
package server;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.atomic.AtomicLong;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public final class FdsServer {

    static final class User {
        String id, firstName, emailId, password, dob = "", gender = "", hearAbout = "", address = "",
                aboutMe = "", image = "", quickbloxID = "", firebaseId = "", deviceToken = "", device = "";
        String push = "1", photo = "1", visibility = "1", video = "1";
    }

    record Gallery(String id, String userId, String type, String file, String thumb) {}

    record Notification(String id, String userId, String name, String detail, String time, String type,
                        String image) {}

    record Stream(String id, String name, String userId) {}

    private final HttpServer http;
    private final Map<String, User> users = new LinkedHashMap<>();
    private final Map<String, Set<String>> friends = new HashMap<>();
    private final Map<String, Gallery> gallery = new LinkedHashMap<>();
    private final Map<String, Notification> notifications = new LinkedHashMap<>();
    private final Map<String, Stream> streams = new LinkedHashMap<>();
    private final Map<String, byte[]> files = new HashMap<>();
    private final AtomicLong uploadSeq = new AtomicLong();
    private String termsTitle = "", termsContent = "";
    private long nextUser, nextStream;

    private FdsServer() throws IOException {
        http = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        http.createContext("/", this::handle);
        reset();
    }

    /** Binds 127.0.0.1 on a free port, starts serving, and returns the running instance. */
    public static FdsServer start() {
        try {
            FdsServer s = new FdsServer();
            s.http.start();
            return s;
        } catch (IOException e) {
            throw new IllegalStateException("Cannot start server", e);
        }
    }

    public String url() {
        return "http://127.0.0.1:" + http.getAddress().getPort() + "/";
    }

    public void stop() {
        http.stop(0);
    }

    /** Reloads the seed data, dropping every change (users, uploads, streams...). */
    public synchronized void reset() {
        users.clear(); friends.clear(); gallery.clear(); notifications.clear(); streams.clear(); files.clear();
        termsTitle = ""; termsContent = "";
        InputStream in = FdsServer.class.getResourceAsStream("/server/seed.txt");
        try (BufferedReader r = new BufferedReader(new InputStreamReader(in, StandardCharsets.UTF_8))) {
            for (String line; (line = r.readLine()) != null; ) {
                if (line.isBlank() || line.startsWith("#")) continue;
                String[] f = line.split("\\|", -1);
                switch (f[0]) {
                    case "user" -> {
                        User u = new User();
                        u.id = f[1]; u.firstName = f[2]; u.emailId = f[3]; u.password = f[4]; u.dob = f[5];
                        u.gender = f[6]; u.hearAbout = f[7]; u.address = f[8]; u.aboutMe = f[9]; u.image = f[10];
                        users.put(u.id, u);
                    }
                    case "friend" -> befriend(f[1], f[2]);
                    case "gallery" -> gallery.put(f[1], new Gallery(f[1], f[2], f[3], f[4], f[5]));
                    case "notification" -> notifications.put(f[1],
                            new Notification(f[1], f[2], f[3], f[4], f[5], f[6], f[7]));
                    case "terms" -> {
                        String[] t = line.split("\\|", 3);
                        termsTitle = t[1]; termsContent = t[2];
                    }
                    default -> { }
                }
            }
        } catch (IOException e) {
            throw new IllegalStateException(e);
        }
        for (User u : users.values()) seedFile(u.image);
        for (Gallery g : gallery.values()) { seedFile(g.file()); seedFile(g.thumb()); }
        for (Notification n : notifications.values()) seedFile(n.image());
        nextUser = maxId(users.keySet()) + 1;
        nextStream = 1;
    }

    /** Loads a seeded file's bytes, where the seed ships them, under its name after "files/". */
    private void seedFile(String path) {
        InputStream in = path.isEmpty() ? null : FdsServer.class.getResourceAsStream("/server/" + path);
        if (in == null) return;
        try (in) {
            files.put(path.substring(6), in.readAllBytes());
        } catch (IOException e) {
            throw new IllegalStateException(e);
        }
    }

    private static long maxId(Set<String> ids) {
        return ids.stream().mapToLong(Long::parseLong).max().orElse(0);
    }

    private void befriend(String a, String b) {
        friends.computeIfAbsent(a, k -> new LinkedHashSet<>()).add(b);
        friends.computeIfAbsent(b, k -> new LinkedHashSet<>()).add(a);
    }

    // ---------------------------------------------------------------- HTTP

    private synchronized void handle(HttpExchange ex) throws IOException {
        try {
            String path = ex.getRequestURI().getPath();
            byte[] body = ex.getRequestBody().readAllBytes();
            if (path.startsWith("/files/")) {
                byte[] data = files.get(path.substring(7));
                if (data == null) { send(ex, 404, "text/plain", "Not found".getBytes(StandardCharsets.UTF_8)); return; }
                send(ex, 200, path.endsWith(".png") ? "image/png" : path.endsWith(".jpg") || path.endsWith(".jpeg")
                        ? "image/jpeg" : "application/octet-stream", data);
                return;
            }
            Map<String, String> p = new HashMap<>();
            Map<String, byte[]> upload = new HashMap<>();
            String ct = ex.getRequestHeaders().getFirst("Content-Type");
            if (ct.startsWith("multipart/form-data")) parseMultipart(body, ct, p, upload);
            else parseForm(new String(body, StandardCharsets.UTF_8), p);
            String json;
            try {
                json = toJson(dispatch(p, upload));
            } catch (RuntimeException e) {
                json = toJson(fail("Server error: " + e));
            }
            send(ex, 200, "application/json; charset=utf-8", json.getBytes(StandardCharsets.UTF_8));
        } finally {
            ex.close();
        }
    }

    private static void send(HttpExchange ex, int code, String type, byte[] data) throws IOException {
        ex.getResponseHeaders().set("Content-Type", type);
        ex.sendResponseHeaders(code, data.length);
        try (OutputStream out = ex.getResponseBody()) { out.write(data); }
    }

    private static void parseForm(String s, Map<String, String> p) {
        for (String pair : s.split("&")) {
            int eq = pair.indexOf('=');
            p.put(URLDecoder.decode(pair.substring(0, eq), StandardCharsets.UTF_8),
                    URLDecoder.decode(pair.substring(eq + 1), StandardCharsets.UTF_8));
        }
    }

    private static final Pattern DISP_NAME = Pattern.compile("; name=\"([^\"]*)\"");
    private static final Pattern DISP_FILE = Pattern.compile("filename=\"([^\"]*)\"");

    /** Splits a multipart body into text fields (into p) and file parts (into files). */
    private static void parseMultipart(byte[] body, String ct, Map<String, String> p, Map<String, byte[]> files) {
        String all = new String(body, StandardCharsets.ISO_8859_1); // 1 char per byte: indexes match bytes
        String delim = "--" + ct.substring(ct.indexOf("boundary=") + 9).split(";")[0];
        int pos = all.indexOf(delim);
        while (!all.startsWith("--", pos + delim.length())) {             // closing delimiter
            int start = pos + delim.length();
            int headEnd = all.indexOf("\r\n\r\n", start);
            int next = all.indexOf("\r\n" + delim, start);
            String head = all.substring(start, headEnd);
            byte[] content = Arrays.copyOfRange(body, headEnd + 4, next);
            Matcher nm = DISP_NAME.matcher(head), fm = DISP_FILE.matcher(head);
            nm.find();
            String name = nm.group(1);
            if (!fm.find()) p.put(name, new String(content, StandardCharsets.UTF_8));
            else if (content.length > 0) {                                // empty file part = no file
                files.put(name, content);
                p.put(name + ".filename", fm.group(1));
            }
            pos = next + 2;
        }
    }

    // ---------------------------------------------------------------- actions

    private Map<String, Object> dispatch(Map<String, String> p, Map<String, byte[]> upload) {
        return switch (p.get("action")) {
            case "signup" -> signup(p);
            case "login" -> login(p);
            case "forgotPassword" -> {
                User u = byEmail(p.get("emailId"));
                yield u == null ? fail("Email not registered") : ok("A new password has been sent to " + u.emailId);
            }
            case "getTermsCondition" -> with(ok(null), "reaponse", obj("pageTitle", termsTitle, "content", termsContent));
            case "dashboard" -> dashboard(p);
            case "friend" -> friendList(p);
            case "userList" -> userList(p);
            case "gallery" -> galleryList(p);
            case "deletegallery" -> gallery.remove(p.get("galleryId")) == null
                    ? fail("Gallery item not found") : ok("Deleted");
            case "notification" -> notificationList(p);
            case "deleteNotification" -> notifications.remove(p.get("notificationId")) == null
                    ? fail("Notification not found") : ok("Notification deleted");
            case "editprofile" -> editProfile(p, upload);
            case "changePassword" -> changePassword(p);
            case "setting" -> setting(p);
            case "goLive" -> goLive(p);
            case "stopLive" -> streams.remove(p.get("streamId")) == null
                    ? fail("Stream not found") : ok("Stream stopped");
            case "getStream" -> {
                List<Object> list = new ArrayList<>();
                for (Stream s : streams.values())
                    list.add(obj("id", s.id(), "name", s.name(), "firstName", users.get(s.userId()).firstName));
                yield with(ok(null), "response", list);
            }
            default -> fail("Unknown action");
        };
    }

    private Map<String, Object> signup(Map<String, String> p) {
        if (byEmail(p.get("emailId")) != null) return fail("Email already exists");
        User u = new User();
        u.id = String.valueOf(nextUser++); u.firstName = p.get("firstName"); u.emailId = p.get("emailId");
        u.password = p.get("password");
        storeDevice(u, p);
        users.put(u.id, u);
        return with(ok(null), "response", account(u));
    }

    private Map<String, Object> login(Map<String, String> p) {
        User u = byEmail(p.get("emailId"));
        if (u == null || !u.password.equals(p.get("password"))) return fail("Invalid email or password");
        storeDevice(u, p);
        return with(ok(null), "response", account(u));
    }

    private static void storeDevice(User u, Map<String, String> p) {
        if (!p.getOrDefault("quickbloxID", "").isEmpty()) u.quickbloxID = p.get("quickbloxID");
        if (!p.getOrDefault("firebaseId", "").isEmpty()) u.firebaseId = p.get("firebaseId");
        if (!p.getOrDefault("deviceToken", "").isEmpty()) u.deviceToken = p.get("deviceToken");
        if (!p.getOrDefault("device", "").isEmpty()) u.device = p.get("device");
    }

    /** The account object shared by signup and login. */
    private Map<String, Object> account(User u) {
        return obj("id", u.id, "firstName", u.firstName, "emailId", u.emailId, "dob", u.dob, "gender", u.gender,
                "hear_about", u.hearAbout, "address", u.address, "about_me", u.aboutMe, "image", abs(u.image),
                "enableDisablePushNotification", u.push, "photo", u.photo, "visibility", u.visibility, "video", u.video);
    }

    private Map<String, Object> dashboard(Map<String, String> p) {
        User u = users.get(p.get("userId"));
        return with(ok(null), "response", obj("id", u.id, "firstName", u.firstName, "image", abs(u.image),
                "address", u.address, "about_me", u.aboutMe, "Image", str(count(u.id, "image")),
                "Friend", str(friendsOf(u.id).size()), "Video", str(count(u.id, "video"))));
    }

    private Map<String, Object> friendList(Map<String, String> p) {
        String me = p.get("userId");
        if (!users.containsKey(me)) return fail("User not found");
        List<String> ids = new ArrayList<>(friendsOf(me));
        List<Object> list = new ArrayList<>();
        for (String id : ids.subList(0, Math.min(ids.size(), 10))) {                   // the first page: no other is asked for
            User f = users.get(id);
            int img = count(id, "image"), vid = count(id, "video"), fr = friendsOf(id).size();
            list.add(obj("id", f.id, "firstName", f.firstName, "quickbloxID", f.quickbloxID, "emailId", f.emailId,
                    "image", abs(f.image), "password2", "", "dob", f.dob, "gender", f.gender, "address", f.address,
                    "about_me", f.aboutMe, "deviceToken", f.deviceToken, "device", f.device, "firebaseId", f.firebaseId,
                    "payment_id", "", "payment_amount", "", "payment_time", "", "mute", "0",
                    "visibility", f.visibility, "enableDisablePushNotification", f.push,
                    "Image", str(img), "Friend", str(fr), "Video", str(vid),
                    "countPageImage", str(pages(img)), "countPageFriend", str(pages(fr)), "countPageVideo", str(pages(vid)),
                    "totalNotification", str(notificationsOf(id).size()), "meProfile", id.equals(me) ? "1" : "0",
                    "pendingReq", "0", "alreadyFriend", "1", "sendReq", "0", "friendId", f.id, "friendStatus", "1"));
        }
        Map<String, Object> r = ok(null);
        r.put("page", 1);
        r.put("countPageFriend", pages(ids.size()));
        return with(r, "response", list);
    }

    private Map<String, Object> userList(Map<String, String> p) {
        String me = p.get("userId");
        Set<String> mine = friendsOf(me);
        List<Object> list = new ArrayList<>();
        for (User u : users.values())
            if (!u.id.equals(me) && !mine.contains(u.id))
                list.add(obj("friendId", u.id, "firstName", u.firstName, "emailId", u.emailId, "image", abs(u.image),
                        "address", u.address));
        Map<String, Object> r = ok(null);
        r.put("page", 1);
        return with(r, "userList", list);
    }

    private Map<String, Object> galleryList(Map<String, String> p) {
        String type = p.get("type"), userId = p.get("userId");
        List<Object> list = new ArrayList<>();
        for (Gallery g : gallery.values())
            if (g.userId().equals(userId) && g.type().equals(type))
                list.add(type.equals("image") ? obj("galleryId", g.id(), "image", abs(g.file()), "video", "")
                        : obj("galleryId", g.id(), "image", abs(g.thumb()), "video", abs(g.file())));
        return with(ok(null), "response", list);
    }

    private Map<String, Object> notificationList(Map<String, String> p) {
        List<Object> list = new ArrayList<>();
        for (Notification n : notificationsOf(p.get("userId")))
            list.add(obj("id", n.id(), "name", n.name(), "detail", n.detail(), "time", n.time(), "type", n.type(),
                    "image", abs(n.image())));
        return with(ok(null), "response", list);
    }

    private Map<String, Object> editProfile(Map<String, String> p, Map<String, byte[]> upload) {
        User u = users.get(p.get("userId"));
        u.firstName = p.get("firstName");
        u.aboutMe = p.get("about_me");
        u.dob = p.get("dob");
        u.address = p.get("address");
        u.gender = p.get("gender");
        byte[] data = upload.get("profile");
        if (data != null) {
            String orig = p.get("profile.filename"), ext = "";
            int dot = orig.lastIndexOf('.');
            if (dot >= 0 && orig.substring(dot).matches("\\.[A-Za-z0-9]{1,5}")) ext = orig.substring(dot).toLowerCase();
            String name = "upload" + uploadSeq.incrementAndGet() + ext;
            files.put(name, data);
            u.image = "files/" + name;
        }
        return with(ok(null), "response", obj("id", u.id, "firstName", u.firstName, "emailId", u.emailId,
                "password2", u.password, "dob", u.dob, "gender", u.gender, "hear_about", u.hearAbout,
                "address", u.address, "about_me", u.aboutMe, "image", abs(u.image)));
    }

    private Map<String, Object> changePassword(Map<String, String> p) {
        User u = users.get(p.get("userId"));
        if (!u.password.equals(p.get("oldPassword"))) return fail("Old password is incorrect");
        u.password = p.get("newPassword");
        return ok("Password changed");
    }

    private Map<String, Object> setting(Map<String, String> p) {
        User u = users.get(p.get("userId"));
        u.photo = p.get("photo");
        u.visibility = p.get("visibility");
        u.video = p.get("video");
        u.push = p.get("enableDisablePushNotification");
        return ok("Settings saved");
    }

    private Map<String, Object> goLive(Map<String, String> p) {
        Stream s = new Stream(String.valueOf(nextStream++), p.get("name"), p.get("userId"));
        streams.put(s.id(), s);
        return with(ok(null), "response", obj("id", s.id(), "name", s.name()));
    }

    // ---------------------------------------------------------------- helpers

    private User byEmail(String email) {
        for (User u : users.values()) if (u.emailId.equalsIgnoreCase(email)) return u;
        return null;
    }

    private Set<String> friendsOf(String id) {
        return friends.getOrDefault(id, Set.of());
    }

    private int count(String userId, String type) {
        return (int) gallery.values().stream().filter(g -> g.userId().equals(userId) && g.type().equals(type)).count();
    }

    private List<Notification> notificationsOf(String userId) {
        return notifications.values().stream().filter(n -> n.userId().equals(userId)).toList();
    }

    private static int pages(int n) {
        return Math.max(1, (n + 9) / 10);
    }

    private static String str(int n) {
        return String.valueOf(n);
    }

    /** Relative seed/upload names get this server's url() in front; empty stays empty. */
    private String abs(String name) {
        return name.isEmpty() ? "" : url() + name;
    }

    private static Map<String, Object> ok(String msg) {
        Map<String, Object> m = obj("status", "1");
        if (msg != null) m.put("msg", msg);
        return m;
    }

    private static Map<String, Object> fail(String msg) {
        return obj("status", "0", "msg", msg);
    }

    private static Map<String, Object> with(Map<String, Object> m, String key, Object value) {
        m.put(key, value);
        return m;
    }

    private static Map<String, Object> obj(Object... kv) {
        Map<String, Object> m = new LinkedHashMap<>();
        for (int i = 0; i < kv.length; i += 2) m.put((String) kv[i], kv[i + 1]);
        return m;
    }

    // ---------------------------------------------------------------- JSON writer

    static String toJson(Object v) {
        StringBuilder sb = new StringBuilder();
        write(sb, v);
        return sb.toString();
    }

    private static void write(StringBuilder sb, Object v) {
        if (v instanceof Number) sb.append(v);
        else if (v instanceof Map<?, ?> m) {
            sb.append('{');
            boolean first = true;
            for (Map.Entry<?, ?> e : m.entrySet()) {
                if (!first) sb.append(',');
                first = false;
                quote(sb, String.valueOf(e.getKey()));
                sb.append(':');
                write(sb, e.getValue());
            }
            sb.append('}');
        } else if (v instanceof List<?> l) {
            sb.append('[');
            for (int i = 0; i < l.size(); i++) {
                if (i > 0) sb.append(',');
                write(sb, l.get(i));
            }
            sb.append(']');
        } else quote(sb, v.toString());
    }

    private static void quote(StringBuilder sb, String s) {
        sb.append('"');
        for (int i = 0; i < s.length(); i++) {
            char c = s.charAt(i);
            if (c == '"' || c == '\\') sb.append('\\').append(c);
            else if (c < 0x20) sb.append(String.format("\\u%04x", (int) c));
            else sb.append(c);
        }
        sb.append('"');
    }
}
