/*
 * FdsServer: a stand-in for the app's own backend server, for local runs and tests.
 *
 * Protocol: every call is a POST to url() with form fields (UTF-8); the field "action" selects the
 * operation. "editprofile" is sent as multipart/form-data (text parts plus an optional file part
 * "profile"). Every reply is HTTP 200 with a JSON object whose "status" is "1" (ok) or "0" (error,
 * with "msg"). GET /files/NAME returns the bytes of a file uploaded through editprofile or seeded
 * (/server/files/NAME), 404 if there is none.
 *
 * All data lives in memory, loaded from the classpath resource /server/seed.txt (format described
 * in that file) at start and again by reset(), which drops every change. Plain JDK only.
 */
package server;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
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
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public final class FdsServer {

    static class User {
        String id, firstName, emailId, password, dob = "", gender = "", hearAbout = "", address = "",
                aboutMe = "", image = "", quickbloxID = "", firebaseId = "", deviceToken = "", device = "";
        String push = "1", photo = "1", visibility = "1", video = "1";
    }

    static class Gallery {
        String id, userId, type, file, thumb;
    }

    static class Notification {
        String id, userId, name, detail, time, type, image;
    }

    static class Stream {
        String id, name, userId;
    }

    private static final Pattern DISP_NAME = Pattern.compile("; name=\"([^\"]*)\"");
    private static final Pattern DISP_FILE = Pattern.compile("filename=\"([^\"]*)\"");

    private final HttpServer http;
    private final Map<String, User> users = new LinkedHashMap<>();
    private final Map<String, Set<String>> friends = new HashMap<>();
    private final Map<String, Gallery> gallery = new LinkedHashMap<>();
    private final Map<String, Notification> notifications = new LinkedHashMap<>();
    private final Map<String, Stream> streams = new LinkedHashMap<>();
    private final Map<String, byte[]> files = new HashMap<>();
    private String termsTitle, termsContent;
    private long nextUser, nextStream, uploadSeq;

    private FdsServer() throws IOException {
        http = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        http.createContext("/", new HttpHandler() {
            @Override
            public void handle(HttpExchange ex) throws IOException {
                serve(ex);
            }
        });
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
        users.clear();
        friends.clear();
        gallery.clear();
        notifications.clear();
        streams.clear();
        files.clear();
        nextUser = 1;
        nextStream = 1;
        InputStream in = FdsServer.class.getResourceAsStream("/server/seed.txt");
        try (BufferedReader r = new BufferedReader(new InputStreamReader(in, StandardCharsets.UTF_8))) {
            String line;
            while ((line = r.readLine()) != null) {
                if (line.isBlank() || line.startsWith("#")) {
                    continue;
                }
                String[] f = line.split("\\|", -1);
                switch (f[0]) {
                    case "user":
                        User u = new User();
                        u.id = f[1];
                        u.firstName = f[2];
                        u.emailId = f[3];
                        u.password = f[4];
                        u.dob = f[5];
                        u.gender = f[6];
                        u.hearAbout = f[7];
                        u.address = f[8];
                        u.aboutMe = f[9];
                        u.image = f[10];
                        users.put(u.id, u);
                        seedFile(u.image);
                        nextUser = Math.max(nextUser, Long.parseLong(u.id) + 1);
                        break;
                    case "friend":
                        friendsOf(f[1]).add(f[2]);
                        friendsOf(f[2]).add(f[1]);
                        break;
                    case "gallery":
                        Gallery g = new Gallery();
                        g.id = f[1];
                        g.userId = f[2];
                        g.type = f[3];
                        g.file = f[4];
                        g.thumb = f[5];
                        gallery.put(g.id, g);
                        seedFile(g.file);
                        seedFile(g.thumb);
                        break;
                    case "notification":
                        Notification n = new Notification();
                        n.id = f[1];
                        n.userId = f[2];
                        n.name = f[3];
                        n.detail = f[4];
                        n.time = f[5];
                        n.type = f[6];
                        n.image = f[7];
                        notifications.put(n.id, n);
                        seedFile(n.image);
                        break;
                    case "terms":
                        String[] t = line.split("\\|", 3);
                        termsTitle = t[1];
                        termsContent = t[2];
                        break;
                }
            }
        } catch (IOException e) {
            throw new IllegalStateException(e);
        }
    }

    /** Loads a seeded file's bytes, where the seed ships them, under its name after "files/". */
    private void seedFile(String path) throws IOException {
        if (path.isEmpty()) {
            return;
        }
        try (InputStream in = FdsServer.class.getResourceAsStream("/server/" + path)) {
            if (in != null) {
                files.put(path.substring(6), in.readAllBytes());
            }
        }
    }

    private synchronized void serve(HttpExchange ex) throws IOException {
        try {
            String path = ex.getRequestURI().getPath();
            if (path.startsWith("/files/")) {
                byte[] data = files.get(path.substring(7));
                String type = "application/octet-stream";
                if (path.endsWith(".png")) {
                    type = "image/png";
                } else if (path.endsWith(".jpg") || path.endsWith(".jpeg")) {
                    type = "image/jpeg";
                }
                if (data == null) {
                    send(ex, 404, "text/plain", "Not found".getBytes(StandardCharsets.UTF_8));
                } else {
                    send(ex, 200, type, data);
                }
                return;
            }
            byte[] body = ex.getRequestBody().readAllBytes();
            Map<String, String> p = new HashMap<>();
            Map<String, byte[]> upload = new HashMap<>();
            String ct = ex.getRequestHeaders().getFirst("Content-Type");
            if (ct.startsWith("multipart/form-data")) {
                parseMultipart(body, ct, p, upload);
            } else {
                for (String pair : new String(body, StandardCharsets.UTF_8).split("&")) {
                    int eq = pair.indexOf('=');
                    p.put(URLDecoder.decode(pair.substring(0, eq), StandardCharsets.UTF_8),
                            URLDecoder.decode(pair.substring(eq + 1), StandardCharsets.UTF_8));
                }
            }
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
        OutputStream out = ex.getResponseBody();
        out.write(data);
        out.close();
    }

    /** Splits a multipart body into text fields (into p) and non-empty file parts (into upload). */
    private static void parseMultipart(byte[] body, String ct, Map<String, String> p, Map<String, byte[]> upload) {
        // one char a byte, so file contents come back unchanged
        String all = "\r\n" + new String(body, StandardCharsets.ISO_8859_1);
        String boundary = ct.substring(ct.indexOf("boundary=") + 9).split(";")[0];
        String[] parts = all.split(Pattern.quote("\r\n--" + boundary));
        for (int i = 1; i < parts.length && !parts[i].startsWith("--"); i++) {
            int headEnd = parts[i].indexOf("\r\n\r\n");
            String head = parts[i].substring(0, headEnd);
            byte[] content = parts[i].substring(headEnd + 4).getBytes(StandardCharsets.ISO_8859_1);
            Matcher name = DISP_NAME.matcher(head);
            Matcher file = DISP_FILE.matcher(head);
            name.find();
            if (!file.find()) {
                p.put(name.group(1), new String(content, StandardCharsets.UTF_8));
            } else if (content.length > 0) {
                upload.put(name.group(1), content);
                p.put(name.group(1) + ".filename", file.group(1));
            }
        }
    }

    private Map<String, Object> dispatch(Map<String, String> p, Map<String, byte[]> upload) {
        switch (p.get("action")) {
            case "signup":
                return signup(p);
            case "login":
                return login(p);
            case "forgotPassword":
                User u = byEmail(p.get("emailId"));
                if (u == null) {
                    return fail("Email not registered");
                }
                return obj("status", "1", "msg", "A new password has been sent to " + u.emailId);
            case "getTermsCondition":
                return obj("status", "1", "reaponse", obj("pageTitle", termsTitle, "content", termsContent));
            case "dashboard":
                return dashboard(p.get("userId"));
            case "friend":
                return friendList(p.get("userId"));
            case "userList":
                return userList(p.get("userId"));
            case "gallery":
                return galleryList(p.get("userId"), p.get("type"));
            case "deletegallery":
                if (gallery.remove(p.get("galleryId")) == null) {
                    return fail("Gallery item not found");
                }
                return obj("status", "1", "msg", "Deleted");
            case "notification":
                return notificationList(p.get("userId"));
            case "deleteNotification":
                if (notifications.remove(p.get("notificationId")) == null) {
                    return fail("Notification not found");
                }
                return obj("status", "1", "msg", "Notification deleted");
            case "editprofile":
                return editProfile(p, upload);
            case "changePassword":
                return changePassword(p);
            case "setting":
                return setting(p);
            case "goLive":
                Stream s = new Stream();
                s.id = String.valueOf(nextStream++);
                s.name = p.get("name");
                s.userId = p.get("userId");
                streams.put(s.id, s);
                return response(obj("id", s.id, "name", s.name));
            case "stopLive":
                if (streams.remove(p.get("streamId")) == null) {
                    return fail("Stream not found");
                }
                return obj("status", "1", "msg", "Stream stopped");
            case "getStream":
                return streamList();
            default:
                return fail("Unknown action");
        }
    }

    private Map<String, Object> signup(Map<String, String> p) {
        if (byEmail(p.get("emailId")) != null) {
            return fail("Email already exists");
        }
        User u = new User();
        u.id = String.valueOf(nextUser++);
        u.firstName = p.get("firstName");
        u.emailId = p.get("emailId");
        u.password = p.get("password");
        storeDevice(u, p);
        users.put(u.id, u);
        return response(account(u));
    }

    private Map<String, Object> login(Map<String, String> p) {
        User u = byEmail(p.get("emailId"));
        if (u == null || !u.password.equals(p.get("password"))) {
            return fail("Invalid email or password");
        }
        storeDevice(u, p);
        return response(account(u));
    }

    /** Keeps the device fields sent non-empty (a direct login post sends none). */
    private static void storeDevice(User u, Map<String, String> p) {
        if (!p.getOrDefault("quickbloxID", "").isEmpty()) {
            u.quickbloxID = p.get("quickbloxID");
        }
        if (!p.getOrDefault("firebaseId", "").isEmpty()) {
            u.firebaseId = p.get("firebaseId");
        }
        if (!p.getOrDefault("deviceToken", "").isEmpty()) {
            u.deviceToken = p.get("deviceToken");
        }
        if (!p.getOrDefault("device", "").isEmpty()) {
            u.device = p.get("device");
        }
    }

    /** The account object shared by signup and login. */
    private Map<String, Object> account(User u) {
        return obj("id", u.id, "firstName", u.firstName, "emailId", u.emailId, "dob", u.dob, "gender", u.gender,
                "hear_about", u.hearAbout, "address", u.address, "about_me", u.aboutMe, "image", abs(u.image),
                "enableDisablePushNotification", u.push, "photo", u.photo, "visibility", u.visibility, "video", u.video);
    }

    private Map<String, Object> dashboard(String userId) {
        User u = users.get(userId);
        return response(obj("id", u.id, "firstName", u.firstName, "image", abs(u.image),
                "address", u.address, "about_me", u.aboutMe, "Image", str(count(u.id, "image")),
                "Friend", str(friendsOf(u.id).size()), "Video", str(count(u.id, "video"))));
    }

    /** The first page (10) of a user's friends; the app asks for no other. */
    private Map<String, Object> friendList(String me) {
        if (!users.containsKey(me)) {
            return fail("User not found");
        }
        List<String> ids = new ArrayList<>(friendsOf(me));
        List<Object> list = new ArrayList<>();
        for (String id : ids.subList(0, Math.min(ids.size(), 10))) {
            User f = users.get(id);
            int img = count(id, "image");
            int vid = count(id, "video");
            int fr = friendsOf(id).size();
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
        return obj("status", "1", "page", 1, "countPageFriend", pages(ids.size()), "response", list);
    }

    private Map<String, Object> userList(String me) {
        Set<String> mine = friendsOf(me);
        List<Object> list = new ArrayList<>();
        for (User u : users.values()) {
            if (!u.id.equals(me) && !mine.contains(u.id)) {
                list.add(obj("friendId", u.id, "firstName", u.firstName, "emailId", u.emailId, "image", abs(u.image),
                        "address", u.address));
            }
        }
        return obj("status", "1", "page", 1, "userList", list);
    }

    private Map<String, Object> galleryList(String userId, String type) {
        List<Object> list = new ArrayList<>();
        for (Gallery g : gallery.values()) {
            if (g.userId.equals(userId) && g.type.equals(type)) {
                if (type.equals("image")) {
                    list.add(obj("galleryId", g.id, "image", abs(g.file), "video", ""));
                } else {
                    list.add(obj("galleryId", g.id, "image", abs(g.thumb), "video", abs(g.file)));
                }
            }
        }
        return response(list);
    }

    private Map<String, Object> notificationList(String userId) {
        List<Object> list = new ArrayList<>();
        for (Notification n : notificationsOf(userId)) {
            list.add(obj("id", n.id, "name", n.name, "detail", n.detail, "time", n.time, "type", n.type,
                    "image", abs(n.image)));
        }
        return response(list);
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
            String orig = p.get("profile.filename");
            String ext = "";
            int dot = orig.lastIndexOf('.');
            if (dot >= 0 && orig.substring(dot).matches("\\.[A-Za-z0-9]{1,5}")) {
                ext = orig.substring(dot).toLowerCase();
            }
            String name = "upload" + (++uploadSeq) + ext;
            files.put(name, data);
            u.image = "files/" + name;
        }
        return response(obj("id", u.id, "firstName", u.firstName, "emailId", u.emailId,
                "password2", u.password, "dob", u.dob, "gender", u.gender, "hear_about", u.hearAbout,
                "address", u.address, "about_me", u.aboutMe, "image", abs(u.image)));
    }

    private Map<String, Object> changePassword(Map<String, String> p) {
        User u = users.get(p.get("userId"));
        if (!u.password.equals(p.get("oldPassword"))) {
            return fail("Old password is incorrect");
        }
        u.password = p.get("newPassword");
        return obj("status", "1", "msg", "Password changed");
    }

    private Map<String, Object> setting(Map<String, String> p) {
        User u = users.get(p.get("userId"));
        u.photo = p.get("photo");
        u.visibility = p.get("visibility");
        u.video = p.get("video");
        u.push = p.get("enableDisablePushNotification");
        return obj("status", "1", "msg", "Settings saved");
    }

    private Map<String, Object> streamList() {
        List<Object> list = new ArrayList<>();
        for (Stream s : streams.values()) {
            list.add(obj("id", s.id, "name", s.name, "firstName", users.get(s.userId).firstName));
        }
        return response(list);
    }

    private User byEmail(String email) {
        for (User u : users.values()) {
            if (u.emailId.equalsIgnoreCase(email)) {
                return u;
            }
        }
        return null;
    }

    /** A user's friends, an empty set made for one who has none. */
    private Set<String> friendsOf(String id) {
        Set<String> set = friends.get(id);
        if (set == null) {
            set = new LinkedHashSet<>();
            friends.put(id, set);
        }
        return set;
    }

    private int count(String userId, String type) {
        int n = 0;
        for (Gallery g : gallery.values()) {
            if (g.userId.equals(userId) && g.type.equals(type)) {
                n++;
            }
        }
        return n;
    }

    private List<Notification> notificationsOf(String userId) {
        List<Notification> list = new ArrayList<>();
        for (Notification n : notifications.values()) {
            if (n.userId.equals(userId)) {
                list.add(n);
            }
        }
        return list;
    }

    private static int pages(int n) {
        return Math.max(1, (n + 9) / 10);
    }

    private static String str(int n) {
        return String.valueOf(n);
    }

    /** Seed and upload names are relative: this server's url() goes in front; empty stays empty. */
    private String abs(String name) {
        return name.isEmpty() ? "" : url() + name;
    }

    private static Map<String, Object> response(Object value) {
        return obj("status", "1", "response", value);
    }

    private static Map<String, Object> fail(String msg) {
        return obj("status", "0", "msg", msg);
    }

    private static Map<String, Object> obj(Object... kv) {
        Map<String, Object> m = new LinkedHashMap<>();
        for (int i = 0; i < kv.length; i += 2) {
            m.put((String) kv[i], kv[i + 1]);
        }
        return m;
    }

    static String toJson(Object v) {
        StringBuilder sb = new StringBuilder();
        write(sb, v);
        return sb.toString();
    }

    private static void write(StringBuilder sb, Object v) {
        if (v instanceof Number) {
            sb.append(v);
        } else if (v instanceof Map) {
            sb.append('{');
            String sep = "";
            for (Map.Entry<?, ?> e : ((Map<?, ?>) v).entrySet()) {
                sb.append(sep);
                sep = ",";
                write(sb, e.getKey());
                sb.append(':');
                write(sb, e.getValue());
            }
            sb.append('}');
        } else if (v instanceof List) {
            sb.append('[');
            String sep = "";
            for (Object item : (List<?>) v) {
                sb.append(sep);
                sep = ",";
                write(sb, item);
            }
            sb.append(']');
        } else {
            sb.append('"');
            for (char c : v.toString().toCharArray()) {
                if (c == '"' || c == '\\') {
                    sb.append('\\').append(c);
                } else if (c < 0x20) {
                    sb.append(String.format("\\u%04x", (int) c));
                } else {
                    sb.append(c);
                }
            }
            sb.append('"');
        }
    }
}
