/*
 * Stand-in for the program's back end, for tests and local runs; not the real service.
 * Written from the program's callers: it serves every path of the program's Retrofit interfaces
 * under /smartAPI/, the card-payment endpoint (/smartAPI/bankCard), the playback-statistics
 * endpoint (/watching, /pause, /exit, /rewinding), the partner video API (/appVersion, /light/,
 * its logger /logger/), the push channel (/socket.io/, passed on to StubPushServer), and the
 * streams and pictures its replies point to (/stream/, /img/).
 * The data (accounts, devices, channels, videos, series, matches, tariffs, radio) comes from
 * stub-server-data.json beside this class; sessions, favourites, parental locks, passwords and
 * viewing positions live in memory. The statistics calls report the position of a media session;
 * the last one per account (or device, signed out) and item comes back as seek_time from media.
 * Purchases and card payments always answer unpaid.
 *
 * A device is identified by the query or form parameter serial_number (else mac, device, serial),
 * else the X-Device-Id header, else the device_id cookie this server sets on its first reply.
 * Beside it runs StubPushServer, the socket.io push channel (getPushUrl()): the auth answer carries
 * pusher_data {user, device, key}, and logout, bind/login, device removal and subscription changes
 * push an "update" to the sockets of that device or account.
 * Only the JDK HTTP server and Gson are used here.
 */
package stub.server;

import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonNull;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.io.Reader;
import java.net.InetAddress;
import java.net.HttpURLConnection;
import java.net.InetSocketAddress;
import java.net.URL;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.time.LocalDate;
import java.time.LocalDateTime;
import java.time.ZoneOffset;
import java.time.LocalTime;
import java.time.format.DateTimeFormatter;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Set;
import java.util.UUID;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.function.Predicate;
import java.util.stream.Collectors;

import javax.imageio.ImageIO;

public class StubServer {

    private static final String API = "/smartAPI/";
    private static final DateTimeFormatter TIME = DateTimeFormatter.ofPattern("yyyy-MM-dd HH:mm:ss");
    private static final Gson GSON = new Gson();
    private static final int NOT_STARTED = 120, FIRST_HALF = 121, ENDED = 130;

    private final HttpServer server;
    private final ExecutorService executor = Executors.newCachedThreadPool();
    private final StubPushServer push;
    private final JsonObject data;
    private final int pageSize;
    private final LocalDateTime midnight = LocalDate.now(ZoneOffset.UTC).atStartOfDay();
    private final Map<String, Account> accounts = new LinkedHashMap<>();
    private final List<JsonObject> devices = new ArrayList<>();
    private final Map<String, Session> sessions = new HashMap<>();
    private final Map<String, JsonObject> channels = new LinkedHashMap<>(), radio = new LinkedHashMap<>();
    private final Map<String, JsonObject> videos = new LinkedHashMap<>(), episodes = new HashMap<>();
    private final Map<String, JsonObject> programmes = new LinkedHashMap<>(), matches = new LinkedHashMap<>();
    private final Map<String, JsonObject> teams = new LinkedHashMap<>(), tournaments = new LinkedHashMap<>();
    private final Map<String, JsonObject> trailers = new HashMap<>();
    /** Statistics session id -> {viewer, item id}; viewer + "/" + item id -> last position in seconds. */
    private final Map<String, String[]> statSessions = new HashMap<>();
    private final Map<String, Integer> positions = new HashMap<>();
    private final byte[] picture;
    private int nextId = 9000;
    private final List<String> streamsServed = Collections.synchronizedList(new ArrayList<>());

    /** State of one account: data fields plus what the program changes. */
    private static class Account {
        JsonObject d;
        Set<String> favorites, locks, favTeams;
        JsonObject subscriptions;
        String get(String k) { return str(d, k); }
    }

    /** State of one device: bound to an account, or unbound by the server (userId "0"). */
    private static class Session {
        Account account;
        boolean unbound;
        String deviceRecord;
        String device;
        final String pushKey = UUID.randomUUID().toString();
    }

    public StubServer(int port) throws IOException {
        data = loadData();
        pageSize = data.get("page_size").getAsInt();
        for (JsonElement e : data.getAsJsonArray("accounts")) addAccount(e.getAsJsonObject().deepCopy());
        for (JsonElement e : data.getAsJsonArray("devices")) devices.add(e.getAsJsonObject().deepCopy());
        index(data.getAsJsonArray("channels"), channels);
        index(data.getAsJsonArray("radio"), radio);
        index(data.getAsJsonArray("videos"), videos);
        index(data.getAsJsonArray("series"), videos);
        JsonObject football = data.getAsJsonObject("football");
        index(football.getAsJsonArray("teams"), teams);
        index(football.getAsJsonArray("tournaments"), tournaments);
        index(football.getAsJsonArray("matches"), matches);
        for (JsonObject v : videos.values())
            if (v.has("trailers")) index(v.getAsJsonArray("trailers"), trailers);
        for (JsonObject s : videos.values()) {
            if (!s.has("seasons")) continue;
            for (JsonElement season : s.getAsJsonArray("seasons"))
                for (JsonElement ep : season.getAsJsonObject().getAsJsonArray("episodes")) {
                    JsonObject e = ep.getAsJsonObject();
                    e.addProperty("series", str(s, "id"));
                    episodes.put(str(e, "id"), e);
                }
        }
        buildSchedule();
        BufferedImage img = new BufferedImage(1, 1, BufferedImage.TYPE_INT_RGB);
        ByteArrayOutputStream png = new ByteArrayOutputStream();
        ImageIO.write(img, "png", png);
        picture = png.toByteArray();
        server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
        server.createContext("/", this::handle);
        // requests are served concurrently: the push channel's long-polls share this port
        server.setExecutor(executor);
        push = new StubPushServer(this::pushIdentity);
    }

    public void start() {
        server.start();
        push.start();
    }

    public void stop() {
        push.stop();
        server.stop(0);
        executor.shutdownNow();
    }

    /** Push (socket.io) URL, http://127.0.0.1:PORT */
    public String getPushUrl() {
        return push.getUrl();
    }

    /** Pushes a "football" event {type, ...} for the match to the sockets subscribed to football. */
    public void pushFootballEvent(String matchId, JsonObject event) {
        push.pushFootballEvent(matchId, event);
    }

    /** Sets the state ("1" on, "0" off) of an account's subscription and pushes the change to its sockets. */
    public synchronized void setSubscriptionState(String accountId, String key, String state) {
        Account a = accounts.get(accountId);
        JsonObject sub = a.subscriptions.getAsJsonObject(key);
        if (sub == null) a.subscriptions.add(key, sub = obj("name", key, "is_bundle", "0", "extend_expiration_date", "2031-01-01 00:00:00"));
        sub.addProperty("sub_state", state);
        subscriptionChanged(a, key, state);
    }

    private void subscriptionChanged(Account a, String key, String state) {
        push.accountChanged(a.get("id"), obj("type", "subs_state_update", "sub_id", key, "sub_state", state));
        push.accountChanged(a.get("id"), obj("type", "purchase_update"));
    }

    /** {device, account id or ""} of a pusher_data object this server issued, else null. */
    private synchronized String[] pushIdentity(JsonObject pusherData) {
        Session s = sessions.get(str(pusherData, "device"));
        if (s == null || !s.pushKey.equals(str(pusherData, "key"))) return null;
        return new String[]{s.device, s.account == null ? "" : s.account.get("id")};
    }

    /** REST base URL, http://127.0.0.1:PORT/smartAPI/ */
    /** Names of the streams fetched so far (e.g. "2001.m3u8"), oldest first. */
    public List<String> getStreamsServed() {
        synchronized (streamsServed) {
            return new ArrayList<>(streamsServed);
        }
    }

    public String getBaseUrl() {
        return getRootUrl() + "smartAPI/";
    }

    /** Root URL: statistics base; the partner API and its logger also sit at the root. */
    public String getRootUrl() {
        return "http://127.0.0.1:" + server.getAddress().getPort() + "/";
    }

    public static void main(String[] args) throws IOException {
        StubServer s = new StubServer(args.length > 0 ? Integer.parseInt(args[0]) : 8080);
        s.start();
        System.out.println("Stand-in back end at " + s.getBaseUrl() + ", push channel at " + s.getPushUrl());
    }


    private static JsonObject loadData() throws IOException {
        InputStream in = StubServer.class.getResourceAsStream("/stub-server-data.json");
        if (in == null) in = Files.newInputStream(Paths.get("stubs/server/resources/stub-server-data.json"));
        try (Reader r = new InputStreamReader(in, StandardCharsets.UTF_8)) {
            return new JsonParser().parse(r).getAsJsonObject();
        }
    }

    private void addAccount(JsonObject a) {
        Account acc = new Account();
        acc.d = a;
        acc.favorites = set(a.getAsJsonArray("favorites"));
        acc.locks = set(a.getAsJsonArray("locks"));
        acc.favTeams = set(a.getAsJsonArray("fav_teams"));
        acc.subscriptions = a.has("subscriptions") ? a.getAsJsonObject("subscriptions") : new JsonObject();
        accounts.put(str(a, "id"), acc);
    }

    private static Set<String> set(JsonArray a) {
        Set<String> s = new LinkedHashSet<>();
        if (a != null) for (JsonElement e : a) s.add(e.getAsString());
        return s;
    }

    private static void index(JsonArray a, Map<String, JsonObject> into) {
        for (JsonElement e : a) into.put(str(e.getAsJsonObject(), "id"), e.getAsJsonObject().deepCopy());
    }

    /** Cycles each channel's programme templates from yesterday 00:00 to the end of day +6. */
    private void buildSchedule() {
        for (JsonObject ch : channels.values()) {
            JsonArray templates = ch.getAsJsonArray("programmes");
            LocalDateTime t = midnight.minusDays(1), end = midnight.plusDays(7);
            int n = 0;
            while (t.isBefore(end)) {
                JsonObject tpl = templates.get(n % templates.size()).getAsJsonObject();
                LocalDateTime stop = t.plusMinutes(tpl.get("minutes").getAsInt());
                JsonObject p = tpl.deepCopy();
                p.addProperty("id", String.valueOf(1_000_000 + Integer.parseInt(str(ch, "id")) * 10_000 + n));
                p.addProperty("channel", str(ch, "id"));
                p.addProperty("start", TIME.format(t));
                p.addProperty("stop", TIME.format(stop));
                programmes.put(str(p, "id"), p);
                t = stop;
                n++;
            }
        }
    }


    private void handle(HttpExchange ex) throws IOException {
        try {
            String path = ex.getRequestURI().getPath();
            if (path.startsWith("/socket.io/")) {
                forwardToPush(ex);
                return;
            }
            Map<String, String> p = params(ex);
            if (path.startsWith("/stream/")) {
                streamsServed.add(path.substring(8));
                send(ex, 200, "application/vnd.apple.mpegurl", path.endsWith(".m3u8")
                        ? playlist(path.substring(8, path.length() - 5)) : "");
            } else if (path.startsWith("/img/")) {
                send(ex, 200, "image/png", picture);
            } else if (path.matches("/(watching|pause|exit|rewinding)")) {
                keepPosition(p.get("sid"), p.get("pos"));
                send(ex, 200, "text/plain", "ok");
            } else if (path.matches("/(appVersion|light/?)")) {
                send(ex, 200, partner("api" + path, p, ex));
            } else if (path.startsWith("/logger/")) {
                send(ex, 200, partner(path.substring(1), p, ex));
            } else if (path.startsWith(API)) {
                Session s = session(ex, p);
                Object reply;
                synchronized (this) {
                    reply = api(path.substring(API.length()), p, s);
                }
                if (reply instanceof Reply) send(ex, ((Reply) reply).code, ((Reply) reply).body);
                else send(ex, 200, reply);
            } else {
                send(ex, 404, obj("status", "error", "error", "not found"));
            }
        } catch (RuntimeException e) {
            send(ex, 500, obj("status", "error", "error", String.valueOf(e)));
        }
    }

    /** Playlist of a stream: one segment as long as the video or trailer, 10 s for any other stream. */
    private String playlist(String name) {
        JsonObject v = videos.containsKey(name) ? videos.get(name) : trailers.get(name);
        int seconds = Math.max(10, num(str(v, "duration"), 10));
        return "#EXTM3U\n#EXT-X-TARGETDURATION:" + seconds + "\n#EXTINF:" + seconds + ",\nsegment0.ts\n#EXT-X-ENDLIST\n";
    }

    private static class Reply {
        final int code;
        final Object body;
        Reply(int code, Object body) { this.code = code; this.body = body; }
    }

    private static final Reply NO_LOGIN = error(401, "Not authorized");

    private static Reply error(int code, String message) {
        return new Reply(code, obj("status", "error", "error", message, "message", message));
    }

    private Map<String, String> params(HttpExchange ex) throws IOException {
        Map<String, String> p = new HashMap<>();
        parseForm(ex.getRequestURI().getRawQuery(), p);
        byte[] body = readAll(ex.getRequestBody());
        String type = ex.getRequestHeaders().getFirst("Content-Type");
        String text = new String(body, StandardCharsets.UTF_8);
        if (type != null && type.contains("x-www-form-urlencoded")) parseForm(text, p);
        else if (body.length > 0) p.put("_body", text);
        return p;
    }

    private static void parseForm(String raw, Map<String, String> into) throws IOException {
        if (raw == null || raw.isEmpty()) return;
        for (String pair : raw.split("&")) {
            int eq = pair.indexOf('=');
            String k = URLDecoder.decode(eq < 0 ? pair : pair.substring(0, eq), "UTF-8");
            String v = eq < 0 ? "" : URLDecoder.decode(pair.substring(eq + 1), "UTF-8");
            into.putIfAbsent(k, v);
        }
    }

    /**
     * The push channel's long-polling requests, passed on to the socket.io server, so that one
     * address serves the program's REST calls and its push channel. The relay cannot carry a
     * websocket upgrade: that probe is refused here, and the client stays on long-polling.
     */
    private void forwardToPush(HttpExchange ex) throws IOException {
        if (String.valueOf(ex.getRequestURI().getRawQuery()).contains("transport=websocket")) {
            send(ex, 400, obj("code", 3, "message", "Bad request"));
            return;
        }
        HttpURLConnection c = (HttpURLConnection) new URL(getPushUrl() + ex.getRequestURI()).openConnection();
        c.setRequestMethod(ex.getRequestMethod());
        String type = ex.getRequestHeaders().getFirst("Content-Type");
        if (type != null) c.setRequestProperty("Content-Type", type);
        if ("POST".equals(ex.getRequestMethod())) {
            c.setDoOutput(true);
            try (OutputStream out = c.getOutputStream()) {
                out.write(readAll(ex.getRequestBody()));
            }
        }
        int code = c.getResponseCode();
        InputStream in = code < 400 ? c.getInputStream() : c.getErrorStream();
        byte[] body = in == null ? new byte[0] : readAll(in);
        if (c.getContentType() != null) ex.getResponseHeaders().set("Content-Type", c.getContentType());
        ex.sendResponseHeaders(code, body.length == 0 ? -1 : body.length);
        ex.getResponseBody().write(body);
        ex.close();
    }

    private static byte[] readAll(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buf = new byte[4096];
        for (int n; (n = in.read(buf)) > 0; ) out.write(buf, 0, n);
        return out.toByteArray();
    }

    private void send(HttpExchange ex, int code, Object body) throws IOException {
        send(ex, code, "application/json; charset=utf-8", body instanceof JsonElement ? body.toString() : GSON.toJson(body));
    }

    private void send(HttpExchange ex, int code, String type, Object body) throws IOException {
        byte[] bytes = body instanceof byte[] ? (byte[]) body : body.toString().getBytes(StandardCharsets.UTF_8);
        ex.getResponseHeaders().set("Content-Type", type);
        ex.sendResponseHeaders(code, bytes.length == 0 ? -1 : bytes.length);
        try (OutputStream out = ex.getResponseBody()) {
            out.write(bytes);
        }
    }

    /** Keeps the position that a statistics call reports for the viewer and item of its session. */
    private synchronized void keepPosition(String sid, String pos) {
        String[] viewed = statSessions.get(sid);
        if (viewed != null && pos != null) positions.put(viewed[0] + "/" + viewed[1], Math.max(0, num(pos, 0)));
    }

    /** Whose positions these are: the signed-in account, else the device. */
    private static String viewer(Session s) {
        return s.account != null ? "account:" + s.account.get("id") : "device:" + s.device;
    }

    /** Finds or starts the session of the calling device (see the file comment). */
    private synchronized Session session(HttpExchange ex, Map<String, String> p) {
        String id = null;
        for (String k : new String[]{"serial_number", "mac", "device", "serial"})
            if (id == null && p.get(k) != null && !p.get(k).isEmpty()) id = p.get(k);
        if (id == null) id = ex.getRequestHeaders().getFirst("X-Device-Id");
        String cookie = ex.getRequestHeaders().getFirst("Cookie");
        if (id == null && cookie != null)
            for (String c : cookie.split(";\\s*")) if (c.startsWith("device_id=")) id = c.substring(10);
        if (id == null) {
            id = UUID.randomUUID().toString();
            ex.getResponseHeaders().add("Set-Cookie", "device_id=" + id + "; Path=/");
        }
        Session s = sessions.get(id);
        if (s == null) {
            s = new Session();
            s.device = id;
            for (JsonObject d : devices)
                if (id.equals(str(d, "serial")) || id.equals(str(d, "mac"))) {
                    s.account = accounts.get(str(d, "account"));
                    s.deviceRecord = str(d, "id");
                }
            sessions.put(id, s);
        }
        p.put("_device", id);
        return s;
    }


    private Object api(String route, Map<String, String> p, Session s) {
        Account a = s.account;
        String id = p.get("id");
        if (route.startsWith("media/dvr/")) return archive(route.substring(10), s);
        switch (route) {
            // ---- device and account (UserService, UserServiceRx, ProfileService, DeviceServices)
            case "auth": return authStatus(s);
            case "logout": {
                // answers with the status of the session it ends: the program stores the opposite
                // (Authorizator.saveAuthStatusLogout)
                JsonObject ended = authStatus(s);
                devices.removeIf(d -> str(d, "id").equals(s.deviceRecord));
                s.account = null;
                s.unbound = false;
                s.deviceRecord = null;
                push.deviceChanged(s.device, "", obj("type", "purchase_update"));
                return ended;
            }
            case "login": return login(p.get("email"), p.get("password"), p, s);
            case "bind": {
                Account byCode = find(x -> x.get("bind_code").equals(p.get("code")));
                if (byCode == null) return obj("status", "error", "error", "Wrong activation code");
                bindDevice(s, byCode, p);
                return obj("status", "ok");
            }
            case "register": {
                String login = p.containsKey("phone") ? p.get("phone") : p.get("email");
                if (login == null || login.isEmpty()) return loginReply("failed", "ERROR_EMPTY_LOGIN", "Enter a phone or email", null);
                if (byLogin(login) != null) return loginReply("failed", "ERROR_ALREADY_REGISTERED", "Already registered", null);
                JsonObject d = obj("id", String.valueOf(nextId++), "account", "2000" + nextId,
                        "password", "", "parental_password", "0000", "bind_code", "", "sms_code", str(data, "registration_code"));
                d.addProperty(p.containsKey("phone") ? "phone" : "email", login);
                addAccount(d);
                return loginReply("ok", "ERROR_NONE", "A confirmation code was sent", null);
            }
            case "confirmRegistration":
            case "confirmPhonePasswordRestore": {
                Account byPhone = byLogin(p.get("phone"));
                if (byPhone == null || !byPhone.get("sms_code").equals(p.get("code")))
                    return loginReply("failed", "ERROR_WRONG_CODE", "Wrong code", null);
                bindDevice(s, byPhone, p);
                return loginReply("ok", "ERROR_NONE", "", byPhone.get("id"));
            }
            case "sendRestorePasswordSms":
                return byLogin(p.get("phone")) == null
                        ? loginReply("failed", "ERROR_UNKNOWN_PHONE", "No account with this phone", null)
                        : loginReply("ok", "ERROR_NONE", "A code was sent by SMS", null);
            case "forgetPassword":
                return byLogin(p.get("email")) == null
                        ? loginReply("failed", "ERROR_UNKNOWN_EMAIL", "No account with this email", null)
                        : loginReply("ok", "ERROR_NONE", "A letter was sent", null);
            case "vodafone/retrievePassword":
            case "vodafone/signup":
                return loginReply("failed", "ERROR_NOT_SUPPORTED", "Not available", null);
            case "vodafone/serviceInfo": return obj("error", "NOT_SUPPORTED", "message", "Not available");
            case "iviAuth": {
                JsonObject r = data.getAsJsonObject("ivi").deepCopy();
                r.addProperty("status", "ok");
                return r;
            }
            case "changePassword":
            case "setNewParentalProtectPassword": {
                if (a == null) return NO_LOGIN;
                String key = route.equals("changePassword") ? "password" : "parental_password";
                if (!a.get(key).equals(p.get("old"))) return obj("status", "error", "error", "Wrong password");
                a.d.addProperty(key, p.get("new"));
                return obj("status", "ok");
            }
            case "checkParentalPassword":
                if (a == null) return NO_LOGIN;
                return a.get("parental_password").equals(p.get("password"))
                        ? obj("status", "ok") : obj("status", "error", "error", "Wrong password");
            case "userInfo": {
                if (a == null) return NO_LOGIN;
                JsonArray list = new JsonArray();
                devices.stream().filter(d -> str(d, "account").equals(a.get("id"))).forEach(list::add);
                return obj("devices", list);
            }
            case "removeDevice": {
                if (a == null) return NO_LOGIN;
                boolean removed = devices.removeIf(d -> str(d, "id").equals(id) && str(d, "account").equals(a.get("id")));
                if (!removed) return error(404, "No such device");
                for (Session other : sessions.values())
                    if (id.equals(other.deviceRecord)) {
                        other.account = null;
                        other.unbound = true;
                        other.deviceRecord = null;
                        push.deviceChanged(other.device, "", obj("type", "unbind_device"));
                    }
                return obj("status", "ok");
            }
            case "profile":
            case "userProfile":
                if (a == null) return NO_LOGIN;
                return obj("phone", a.get("phone"), "email", a.get("email"), "subscriptions", a.subscriptions);

            // ---- tariffs and purchases
            case "tariffs": return tariffs();
            case "nowTariffs": return data.getAsJsonObject("tariffs");
            case "ottTariffs": return ottTariffs(p.get("ids"));
            case "ottSubs": return ottSubs();
            case "activateDiscountCode": return discount(p.get("code"), p.get("subs"));
            case "activatePromoCode": {
                JsonObject codes = data.getAsJsonObject("promo_codes");
                String c = p.get("code");
                return c != null && codes.has(c) ? obj("status", "ok", "message", str(codes, c))
                        : obj("status", "error", "message", "Unknown promo code");
            }
            case "subscribeOnChannel":
            case "bankCard":
                return obj("status", "error", "success", false, "message", "Payment was not made",
                        "error", "NOT_PAID", "errorCode", "NOT_PAID");
            case "unSubscribeOnChannel": {
                JsonObject sub = a == null ? null : a.subscriptions.getAsJsonObject(String.valueOf(p.get("key")));
                if (sub == null) return obj("status", "error", "success", false, "message", "Not subscribed");
                sub.addProperty("sub_state", "0");
                subscriptionChanged(a, String.valueOf(p.get("key")), "0");
                return obj("status", "ok", "success", true, "message", "Unsubscribed");
            }

            // ---- favourites and parental locks of the account
            case "favorites/add": case "favorites/remove":
            case "favoriteTeams/add": case "favoriteTeams/remove":
            case "parental/lock": case "parental/unlock": {
                if (a == null) return NO_LOGIN;
                if (route.startsWith("parental/") && p.containsKey("password")
                        && !a.get("parental_password").equals(p.get("password")))
                    return obj("status", "error", "error", "Wrong password");
                Set<String> target = route.startsWith("favorites/") ? a.favorites
                        : route.startsWith("favoriteTeams/") ? a.favTeams : a.locks;
                if (route.endsWith("add") || route.endsWith("lock") && !route.endsWith("unlock")) target.add(id);
                else target.remove(id);
                return obj("status", "ok");
            }
            case "favoriteTeams": return obj("teams", list(a == null ? Collections.emptySet() : a.favTeams));

            // ---- channels, programmes, media (ChannelsService, DetailsService, ProgramsService, ...)
            case "getAllTVChannels": {
                List<JsonObject> tv = channels.values().stream().map(c -> channel(c, s)).collect(Collectors.toList());
                List<JsonObject> st = radio.values().stream().map(r -> station(r, s)).collect(Collectors.toList());
                return arr(page(tv, 0, tv.size(), "TV channels"), page(st, 0, st.size(), "Radio"));
            }
            case "GetTVChannel": return channelWithProgrammes(p.get("item_id"), p.get("afterDays"), s);
            case "media": return media(id, s);
            case "dvr": return archive(id, s);
            case "item": return item(id, s);
            case "categoryPrograms": return categoryProgrammes(p.get("category"), p.get("border_id"), p.get("direction"), s);
            case "catalogPrograms": return catalogProgrammes(id, p.get("page"), s);
            case "search": return search(p.get("query"), p.get("page"), s);

            // ---- video library (VideoLibraryService)
            case "posters": return obj("list", list(videos.values().stream()
                    .filter(v -> has(v, "poster")).map(v -> video(v, s)).collect(Collectors.toList())));
            case "getVideoLibrary": return obj("items", videoLibrary(p.get("type"), id, p.get("genre_id"), num(p.get("start"), 0), s));
            case "getVODUnderParentalProtect": {
                List<JsonObject> locked = a == null ? new ArrayList<>() : videos.values().stream()
                        .filter(v -> a.locks.contains(str(v, "id"))).map(v -> video(v, s)).collect(Collectors.toList());
                return page(locked, 0, locked.size(), "Locked");
            }
            case "getVideoLibraryMenu": return videoMenu(s);
            case "lists": return videoLists(p.get("list_names[]"), s);
            case "recommendationsForItem": {
                JsonObject v = videos.get(id);
                if (v == null) return error(404, "No such item");
                return list(videos.values().stream().filter(o -> o != v && str(o, "category").equals(str(v, "category")))
                        .map(o -> video(o, s)).collect(Collectors.toList()));
            }

            // ---- football (FootballServiceRx, FootballService, FavouritesService)
            case "getFootballMenu": return footballMenu();
            case "getMatches": return matchList(p, s);
            case "getMatch": {
                JsonObject m = matches.get(id);
                return m == null ? error(404, "No such match") : match(m, s);
            }
            case "getTournamentTable": return obj("data", table(id));
            case "getCupTree": return cupTree(id);
            default: return error(404, "Unknown path " + route);
        }
    }


    private Account find(Predicate<Account> test) {
        return accounts.values().stream().filter(test).findFirst().orElse(null);
    }

    /** Account by email, or by phone compared on digits only. */
    private Account byLogin(String login) {
        if (login == null || login.isEmpty()) return null;
        String digits = login.replaceAll("\\D", "");
        return find(x -> login.equalsIgnoreCase(x.get("email"))
                || !digits.isEmpty() && x.get("phone").replaceAll("\\D", "").endsWith(digits) && digits.length() >= 9);
    }

    private Object login(String login, String password, Map<String, String> p, Session s) {
        Account a = byLogin(login);
        if (a == null || a.get("password").isEmpty() || !a.get("password").equals(password))
            return loginReply("failed", "ERROR_WRONG_CREDENTIALS", "Wrong login or password", null);
        bindDevice(s, a, p);
        return loginReply("ok", "ERROR_NONE", "", a.get("id"));
    }

    private static JsonObject loginReply(String status, String code, String message, String userId) {
        return obj("status", status, "error_code", code, "message", message, "user_id", userId == null ? "" : userId);
    }

    private void bindDevice(Session s, Account a, Map<String, String> p) {
        devices.removeIf(d -> str(d, "id").equals(s.deviceRecord));
        s.account = a;
        s.unbound = false;
        s.deviceRecord = String.valueOf(nextId++);
        String model = p.get("device_model");
        devices.add(obj("id", s.deviceRecord, "account", a.get("id"), "name", "android",
                "model", model == null ? "Android device" : model, "serial", p.get("_device"),
                "mac", p.containsKey("mac") ? p.get("mac") : ""));
        push.deviceChanged(s.device, a.get("id"), obj("type", "purchase_update"));
    }

    private JsonObject authStatus(Session s) {
        JsonObject provider = data.getAsJsonObject("provider");
        Account a = s.account;
        return obj("account", a == null ? "" : a.get("account"),
                "userId", a != null ? a.get("id") : s.unbound ? "0" : "",
                "status", a != null ? "authorized" : s.unbound ? "unbound" : "unauthorized",
                "provider", str(provider, "name"), "provider_phone", str(provider, "phone"),
                "timestamp", System.currentTimeMillis() / 1000, "promo", "0", "trial_duration", 0,
                "pusher_data", obj("user", a == null ? "" : a.get("id"), "device", s.device, "key", s.pushKey));
    }

    /** Free items, and items of a tariff the account holds (sub_state "1"). */
    private static boolean purchased(JsonObject item, Session s) {
        if (s.account == null || !item.has("subs")) return false;
        JsonObject sub = s.account.subscriptions.getAsJsonObject(str(item, "subs"));
        return sub != null && "1".equals(str(sub, "sub_state"));
    }

    private static boolean playable(JsonObject item, Session s) {
        return num(str(item, "is_free"), 0) == 1 || purchased(item, s);
    }


    private String img(String kind, String id) {
        return getRootUrl() + "img/" + kind + "_" + id + ".png";
    }

    /** MediaEntity fields shared by every listed item. */
    private JsonObject media(JsonObject src, String typeId, Session s) {
        String id = str(src, "id");
        JsonObject o = obj("id", id, "title", str(src, "title"), "type_id", typeId,
                "is_free", num(str(src, "is_free"), 0), "is_purchased", purchased(src, s) ? 1 : 0,
                "is_favorite", s.account != null && s.account.favorites.contains(id) ? "1" : "0",
                "under_parental_protect", s.account != null && s.account.locks.contains(id) ? 1 : 0);
        if (src.has("subs")) o.add("subs", terms(data.getAsJsonObject("tariffs").getAsJsonObject(str(src, "subs"))));
        return o;
    }

    private JsonObject channel(JsonObject c, Session s) {
        String id = str(c, "id");
        List<JsonObject> next = schedule(id).stream().filter(pr -> !stop(pr).isBefore(LocalDateTime.now(ZoneOffset.UTC))).limit(3)
                .collect(Collectors.toList());
        JsonArray three = new JsonArray();
        for (JsonObject pr : next)
            three.add(obj("item_id", Integer.parseInt(str(pr, "id")), "name", str(pr, "name"),
                    "start", str(pr, "start"), "stop", str(pr, "stop")));
        JsonObject o = put(media(c, "12", s), "channel_id", id, "name", str(c, "title"),
                "alias", str(c, "title").toLowerCase(Locale.ROOT).replace(' ', '-'), "icon", img("channel", id),
                "src", img("channel", id), "genre", str(c, "genre"), "genre_singular", str(c, "genre"),
                "description", str(c, "descr"), "genres", c.get("genres"), "own_channel", 0,
                "nextThree", three);
        if (next.isEmpty()) return o;
        JsonObject now = next.get(0);
        return put(o, "descr", str(now, "name"), "start", str(now, "start"), "stop", str(now, "stop"), "now", 1, "is_live", 1);
    }

    private JsonObject station(JsonObject r, Session s) {
        String id = str(r, "id");
        return put(media(r, "12", s), "is_free", 1, "channel_id", id, "name", str(r, "title"), "descr", str(r, "descr"),
                "icon", img("radio", id), "src", img("radio", id));
    }

    private JsonObject video(JsonObject v, Session s) {
        String id = str(v, "id");
        JsonObject o = media(v, "1", s);
        for (String k : new String[]{"descr", "year", "country", "genres", "is_premium", "is_ivi", "is_amedia", "ivi_id"})
            if (v.has(k)) o.add(k, v.get(k));
        return put(o, "genre", genreNames(v), "genre_singular", genreNames(v), "category_name", categoryTitle(str(v, "category")),
                "release_date", str(v, "year"), "src", img("video", id), "poster", img("poster", id),
                "additional_cover", img("cover", id));
    }

    /** A programme as ProgramEntity and as a list item; archived when aired on a channel with DVR. */
    private JsonObject programme(JsonObject pr, Session s) {
        JsonObject ch = channels.get(str(pr, "channel"));
        LocalDateTime start = LocalDateTime.parse(str(pr, "start"), TIME), stop = stop(pr), now = LocalDateTime.now(ZoneOffset.UTC);
        int live = !start.isAfter(now) && stop.isAfter(now) ? 1 : 0;
        int archived = stop.isBefore(now) && num(str(ch, "dvr"), 0) == 1 ? 1 : 0;
        String id = str(pr, "id"), name = str(pr, "name");
        JsonObject o = put(media(ch, "8", s), "id", id, "title", name, "is_favorite", "0", "name", name,
                "start", str(pr, "start"), "stop", str(pr, "stop"), "description", name + " on " + str(ch, "title"),
                "descr", name, "channel_id", str(ch, "id"), "channel_name", str(ch, "title"), "id_item", str(ch, "id"),
                "programm_id", id, "now", live, "is_live", live, "dvr", archived, "is_dvr", archived,
                "src", img("programme", id), "icon", img("channel", str(ch, "id")));
        if (pr.has("catalog")) o.addProperty("FK_catalog", pr.get("catalog").getAsInt());
        return o;
    }

    private List<JsonObject> schedule(String channelId) {
        return programmes.values().stream().filter(pr -> str(pr, "channel").equals(channelId)).collect(Collectors.toList());
    }

    private static LocalDateTime stop(JsonObject pr) {
        return LocalDateTime.parse(str(pr, "stop"), TIME);
    }

    private String genreNames(JsonObject v) {
        List<String> names = new ArrayList<>();
        for (JsonElement g : v.getAsJsonArray("genres"))
            for (JsonElement e : data.getAsJsonArray("genres"))
                if (str(e.getAsJsonObject(), "id").equals(g.getAsString())) names.add(str(e.getAsJsonObject(), "title"));
        return String.join(", ", names);
    }

    private String categoryTitle(String id) {
        for (JsonElement e : data.getAsJsonArray("categories"))
            if (str(e.getAsJsonObject(), "id").equals(id)) return str(e.getAsJsonObject(), "title");
        return "";
    }

    /** Stream and statistics block of any playable id; paid content without access gets no URL. */
    private Object media(String id, Session s) {
        JsonObject src = id == null ? null : channels.containsKey(id) ? channels.get(id) : radio.containsKey(id)
                ? radio.get(id) : videos.containsKey(id) ? videos.get(id) : episodes.containsKey(id)
                ? videos.get(str(episodes.get(id), "series")) : null;
        boolean live = channels.containsKey(id) || radio.containsKey(id);
        String title = src == null ? null : episodes.containsKey(id) ? str(episodes.get(id), "title") : str(src, "title");
        if (src == null && trailers.containsKey(id)) {
            src = obj("is_free", 1);
            title = str(trailers.get(id), "title");
        }
        if (src == null && (matches.containsKey(id) || highlight(id) != null)) {
            src = obj("is_free", 1);
            title = matches.containsKey(id) ? str(matches.get(id), "id") : str(highlight(id), "title");
            live = matches.containsKey(id);
        }
        if (src == null) return error(404, "No such media");
        boolean ok = radio.containsKey(id) || playable(src, s);
        JsonObject o = obj("id", id, "title", title, "is_live", live ? 1 : 0,
                "is_episode", episodes.containsKey(id) ? "1" : "0",
                "seek_time", String.valueOf(positions.getOrDefault(viewer(s) + "/" + id, 0)),
                "under_parental_protect", s.account != null && s.account.locks.contains(id) ? 1 : 0,
                "is_favorite", s.account != null && s.account.favorites.contains(id) ? "true" : "false",
                "audio_languages", arr("ukr"));
        if (src.has("ivi_id")) o.add("ivi_id", src.get("ivi_id"));
        if (ok) {
            String sid = "stat-" + id + "-" + nextId++;
            statSessions.put(sid, new String[]{viewer(s), id});
            return stream(o, id, sid);
        }
        return put(o, "error", "NOT_PAID");
    }

    /** Archive stream of an aired programme of a channel with DVR. */
    private Object archive(String id, Session s) {
        JsonObject pr = id == null ? null : programmes.get(id);
        if (pr == null) return error(404, "No such programme");
        JsonObject o = programme(pr, s);
        JsonObject ch = channels.get(str(pr, "channel"));
        boolean archived = o.get("dvr").getAsInt() == 1;
        return archived && playable(ch, s) ? stream(o, "dvr-" + id, "stat-dvr-" + id) : put(o, "error", archived ? "NOT_PAID" : "NO_ARCHIVE");
    }

    /** Adds the stream URL on this server and the statistics block (host, port, session id). */
    private JsonObject stream(JsonObject o, String name, String statSession) {
        return put(o, "media_url", getRootUrl() + "stream/" + name + ".m3u8",
                "stat", obj("host", "127.0.0.1", "port", server.getAddress().getPort(), "uniqid", statSession));
    }

    /** Card of a video or series (Movie), or of a channel. */
    private Object item(String id, Session s) {
        if (channels.containsKey(id)) return channel(channels.get(id), s);
        if (radio.containsKey(id)) return station(radio.get(id), s);
        JsonObject v = videos.get(id);
        if (v == null) return error(404, "No such item");
        JsonObject o = video(v, s);
        for (String k : new String[]{"age", "duration", "actors", "directors"}) if (v.has(k)) o.add(k, v.get(k));
        put(o, "original_title", str(v, "title"), "HD", 1, "categories", arr(str(v, "category")),
                "itemFrames", arr(img("frame", id)), "trailers", new JsonArray());
        if (v.has("trailers"))
            for (JsonElement t : v.getAsJsonArray("trailers"))
                o.getAsJsonArray("trailers").add(put(media(obj("id", str(t.getAsJsonObject(), "id"),
                        "title", str(t.getAsJsonObject(), "title"), "is_free", 1), "1", s),
                        "duration", str(t.getAsJsonObject(), "duration"), "src", img("trailer", str(t.getAsJsonObject(), "id"))));
        o.add("recommendations", list(videos.values().stream().filter(x -> x != v && str(x, "category").equals(str(v, "category")))
                .limit(6).map(x -> video(x, s)).collect(Collectors.toList())));
        if (v.has("seasons")) {
            JsonArray all = new JsonArray(), seasons = new JsonArray();
            for (JsonElement se : v.getAsJsonArray("seasons")) {
                JsonArray eps = new JsonArray();
                for (JsonElement ep : se.getAsJsonObject().getAsJsonArray("episodes")) {
                    JsonObject e = ep.getAsJsonObject();
                    JsonObject x = put(media(v, "7", s), "id", str(e, "id"), "title", str(e, "title"), "series_id", str(e, "id"),
                            "series_title", str(e, "title"), "series_poster", img("episode", str(e, "id")),
                            "view_percentage", "0", "duration", "2400");
                    eps.add(x);
                    all.add(x);
                }
                seasons.add(obj("title", str(se.getAsJsonObject(), "title"), "series", eps));
            }
            o.add("seriesInfo", obj("series", all, "seasons", seasons));
        }
        return o;
    }

    private Object channelWithProgrammes(String itemId, String afterDays, Session s) {
        JsonObject c = channels.get(itemId), r = radio.get(itemId);
        if (c == null && r == null) return error(404, "No such channel");
        JsonObject src = c != null ? c : r;
        LocalDateTime until = midnight.plusDays(1 + num(afterDays, 7));
        JsonArray progs = new JsonArray();
        if (c != null)
            for (JsonObject pr : schedule(itemId))
                if (LocalDateTime.parse(str(pr, "start"), TIME).isBefore(until)) progs.add(programme(pr, s));
        String kind = c != null ? "channel" : "radio";
        return obj("id", itemId, "item_id", itemId, "title", str(src, "title"), "icon", img(kind, itemId),
                "cover", img(kind + "_cover", itemId), "cover_small", img(kind + "_small", itemId),
                "is_favorite", s.account != null && s.account.favorites.contains(itemId) ? "1" : "0", "programs", progs);
    }

    /** Programmes of one category across channels, paged around a border item. */
    private Object categoryProgrammes(String category, String border, String direction, Session s) {
        List<JsonObject> all = programmes.values().stream().filter(pr -> String.valueOf(category).equals(str(pr, "category")))
                .sorted(Comparator.comparing((JsonObject pr) -> str(pr, "start")).thenComparing(pr -> str(pr, "channel")))
                .collect(Collectors.toList());
        int b = -1;
        for (int i = 0; i < all.size(); i++) if (str(all.get(i), "id").equals(border)) b = i;
        int from;
        if ("-1".equals(direction) && b >= 0) from = Math.max(0, b - pageSize);
        else if ("1".equals(direction) && b >= 0) from = b + 1;
        else {
            from = 0;
            while (from < all.size() && stop(all.get(from)).isBefore(LocalDateTime.now(ZoneOffset.UTC))) from++;
        }
        int to = "-1".equals(direction) && b >= 0 ? b : Math.min(all.size(), from + pageSize);
        from = Math.min(from, all.size());
        return page(all.subList(from, Math.max(from, to)).stream().map(pr -> programme(pr, s)).collect(Collectors.toList()),
                from, all.size(), categoryTitle(category));
    }

    /** All airings of one programme; without a page (or page -1) the page holding the current one. */
    private Object catalogProgrammes(String catalog, String pageParam, Session s) {
        List<JsonObject> all = programmes.values().stream()
                .filter(pr -> pr.has("catalog") && pr.get("catalog").getAsString().equals(catalog))
                .sorted(Comparator.comparing(pr -> str(pr, "start"))).collect(Collectors.toList());
        int current = 0;
        for (int i = 0; i < all.size(); i++) if (!LocalDateTime.parse(str(all.get(i), "start"), TIME).isAfter(LocalDateTime.now(ZoneOffset.UTC))) current = i;
        int page = num(pageParam, -1);
        if (page < 0) page = current / pageSize;
        int from = Math.min(all.size(), page * pageSize), to = Math.min(all.size(), from + pageSize);
        JsonArray items = new JsonArray();
        for (JsonObject pr : all.subList(from, to)) items.add(programme(pr, s));
        int active = current >= from && current < to ? current - from : -1;
        return obj("items", items, "hasMore", to < all.size() ? 1 : 0, "page", page, "defaultActiveIndex", String.valueOf(active));
    }

    /** Channels, programmes and videos whose title holds the query; pages of page_size items. */
    private Object search(String query, String pageToken, Session s) {
        String q = query == null ? "" : query.trim().toLowerCase(Locale.ROOT);
        List<JsonObject> hits = new ArrayList<>();
        List<String> kinds = new ArrayList<>();
        if (!q.isEmpty()) {
            for (JsonObject c : channels.values()) if (has(c, "title", q)) { hits.add(channel(c, s)); kinds.add("channels"); }
            for (JsonObject pr : programmes.values())
                if (has(pr, "name", q) && stop(pr).isAfter(LocalDateTime.now(ZoneOffset.UTC))) { hits.add(programme(pr, s)); kinds.add("programs"); }
            for (JsonObject v : videos.values()) if (has(v, "title", q)) { hits.add(video(v, s)); kinds.add("videos"); }
        }
        int page = Math.max(0, num(pageToken, 0)), from = Math.min(hits.size(), page * pageSize),
                to = Math.min(hits.size(), from + pageSize);
        JsonObject o = obj("channels", new JsonArray(), "programs", new JsonArray(), "videos", new JsonArray(),
                "page", String.valueOf(page + 1), "hasMore", to < hits.size() ? 1 : 0);
        for (int i = from; i < to; i++) o.getAsJsonArray(kinds.get(i)).add(hits.get(i));
        return o;
    }


    private JsonObject videoLibrary(String type, String id, String genre, int start, Session s) {
        String t = type == null || type.isEmpty() ? "category" : type;
        Account a = s.account;
        Predicate<JsonObject> keep;
        switch (t) {
            case "favorites": keep = v -> a != null && a.favorites.contains(str(v, "id")); break;
            case "purchases": keep = v -> purchased(v, s); break;
            case "premium": case "amedia": case "ivi": keep = v -> num(str(v, "is_" + t), 0) == 1; break;
            case "collection": {
                Set<String> ids = new LinkedHashSet<>();
                for (JsonElement c : data.getAsJsonArray("collections"))
                    if (str(c.getAsJsonObject(), "id").equals(id)) ids = set(c.getAsJsonObject().getAsJsonArray("items"));
                Set<String> in = ids;
                keep = v -> in.contains(str(v, "id"));
                break;
            }
            case "category": keep = v -> id == null || id.equals("all") || id.equals(str(v, "category")); break;
            default: keep = v -> inList(v, t);
        }
        List<JsonObject> all = videos.values().stream().filter(keep)
                .filter(v -> genre == null || genre.isEmpty() || v.getAsJsonArray("genres").toString().matches(".*\\b" + genre + "\\b.*"))
                .map(v -> video(v, s)).collect(Collectors.toList());
        int from = Math.min(Math.max(0, start), all.size());
        return page(all.subList(from, Math.min(all.size(), from + pageSize)), from, all.size(), t);
    }

    private static boolean inList(JsonObject v, String name) {
        return v.has("lists") && set(v.getAsJsonArray("lists")).contains(name);
    }

    private Object videoMenu(Session s) {
        JsonArray menu = new JsonArray();
        for (String[] m : new String[][]{{"all", "All", "category"}, {"favorites", "Favourites", "favorites"},
                {"new", "New", "new"}, {"collections", "Collections", "collections"}, {"premium", "Premium", "premium"},
                {"purchases", "Purchases", "purchases"}, {"amedia", "Premium partner", "amedia"}, {"ivi", "Partner catalogue", "ivi"}})
            menu.add(obj("id", m[0], "title", m[1], "type", m[2], "genres", genres(null, s)));
        for (JsonElement c : data.getAsJsonArray("categories")) {
            String id = str(c.getAsJsonObject(), "id");
            menu.add(obj("id", id, "title", str(c.getAsJsonObject(), "title"), "type", "category", "genres", genres(id, s)));
        }
        return menu;
    }

    /** Genres used by the videos of a category (all categories for null), with the account's locks. */
    private JsonArray genres(String category, Session s) {
        JsonArray out = new JsonArray();
        for (JsonElement e : data.getAsJsonArray("genres")) {
            String gid = str(e.getAsJsonObject(), "id");
            boolean used = videos.values().stream().anyMatch(v -> (category == null || category.equals(str(v, "category")))
                    && v.getAsJsonArray("genres").toString().matches(".*\\b" + gid + "\\b.*"));
            if (used) out.add(obj("id", gid, "title", str(e.getAsJsonObject(), "title"),
                    "under_parental_protect", s.account != null && s.account.locks.contains(gid) ? 1 : 0));
        }
        return out;
    }

    private Object videoLists(String name, Session s) {
        if ("collections".equals(name)) {
            List<JsonObject> items = new ArrayList<>();
            for (JsonElement e : data.getAsJsonArray("collections")) {
                JsonObject c = e.getAsJsonObject();
                JsonObject o = media(obj("id", str(c, "id"), "title", str(c, "title"), "is_free", 1), "6", s);
                o.addProperty("src", img("collection", str(c, "id")));
                items.add(o);
            }
            return arr(page(items, 0, items.size(), "Collections"));
        }
        List<JsonObject> items = videos.values().stream().filter(v -> inList(v, String.valueOf(name)))
                .map(v -> video(v, s)).collect(Collectors.toList());
        return arr(page(items, 0, items.size(), "free".equals(name) ? "Free" : "new".equals(name) ? "New" : name));
    }

    /** ItemsListEntity: items from offset, hasMore = how many follow. */
    private static JsonObject page(List<JsonObject> items, int offset, int total, String title) {
        return obj("block_title", title, "items", list(items), "offset", offset,
                "hasMore", String.valueOf(Math.max(0, total - offset - items.size())));
    }


    private Object tariffs() {
        JsonObject out = new JsonObject();
        for (Map.Entry<String, JsonElement> e : data.getAsJsonObject("tariffs").entrySet()) {
            JsonObject t = e.getValue().getAsJsonObject();
            out.add(e.getKey(), obj("id", e.getKey(), "name", str(t, "name"), "subs", arr(terms(t))));
        }
        return out;
    }

    private List<JsonObject> tariffList() {
        List<JsonObject> l = new ArrayList<>();
        data.getAsJsonObject("tariffs").entrySet().forEach(e -> l.add(e.getValue().getAsJsonObject()));
        return l;
    }

    /** Subscription terms of a tariff (TariffEntity.subs item, and "subs" of paid items). */
    private static JsonObject terms(JsonObject t) {
        return obj("id", t.get("id").getAsInt(), "subsId", str(t, "subs_id"), "name", str(t, "name"),
                "price", num(str(t, "price"), 0), "duration", t.get("duration").getAsLong(), "type", str(t, "type"),
                "priceWithoutDiscount", num(str(t, "price"), 0));
    }

    /** SubsBody of the tariffs whose subs_id is in ids (comma-separated). */
    private Object ottTariffs(String ids) {
        List<String> wanted = java.util.Arrays.asList(String.valueOf(ids).replace(" ", "").split(","));
        JsonObject subs = new JsonObject(), names = new JsonObject();
        for (JsonObject t : tariffList()) {
            if (!wanted.contains(str(t, "subs_id"))) continue;
            JsonObject track = new JsonObject();
            track.add(str(t, "id"), obj("autoprolong", true, "price", str(t, "price")));
            subs.add(str(t, "duration"), obj("tariffs", track, "price", str(t, "price"), "active", true));
            names.addProperty(str(t, "subs_id"), str(t, "name"));
        }
        return obj("subs", subs, "subsNames", names, "renew", false);
    }

    private Object ottSubs() {
        JsonArray list = new JsonArray();
        for (JsonObject t : tariffList())
            list.add(obj("subsId", num(str(t, "subs_id"), 0), "tariffId", t.get("id").getAsInt(), "name", str(t, "name"),
                    "description", str(t, "name"), "price", str(t, "price"), "duration", t.get("duration").getAsInt()));
        return obj("page", "1", "tariffs", list);
    }

    /** DiscountEntity: discounted price of each tariff id in subs ("10,11"). */
    private Object discount(String code, String subs) {
        JsonObject codes = data.getAsJsonObject("discount_codes");
        if (code == null || !codes.has(code))
            return obj("status", "error", "success", false, "message", "Unknown discount code");
        int percent = codes.get(code).getAsInt();
        JsonObject prices = new JsonObject();
        for (String id : String.valueOf(subs).split(","))
            for (JsonObject t : tariffList())
                if (str(t, "id").equals(id.trim())) prices.addProperty(id.trim(), num(str(t, "price"), 0) * (100 - percent) / 100f);
        return obj("status", "ok", "success", true, "message", "", "discount", String.valueOf(percent),
                "subs", prices, "discountInfo", percent + "% off");
    }


    private Object footballMenu() {
        JsonArray menu = new JsonArray();
        menu.add(obj("id", "all", "title", "All matches", "kind", "matches"));
        menu.add(obj("id", "favorites", "title", "Favourites", "kind", "matches"));
        for (JsonObject t : tournaments.values())
            menu.add(obj("id", "tournament_" + str(t, "id"), "title", str(t, "title"), "kind", "tournament",
                    "tournament_type", str(t, "type"), "params", obj("id", str(t, "id"), "group", "")));
        JsonArray teamItems = new JsonArray();
        for (JsonObject t : teams.values())
            teamItems.add(obj("id", "team_" + str(t, "id"), "title", str(t, "title"), "kind", "team", "params", obj("id", str(t, "id"))));
        menu.add(obj("id", "clubs", "title", "Teams", "kind", "team", "sub_menu", teamItems));
        JsonObject league = tournaments.values().stream().filter(t -> "league".equals(str(t, "type"))).findFirst().orElse(null);
        menu.add(obj("id", "table", "title", "Tables", "kind", "table", "params", obj("id", str(league, "id"), "group", "")));
        return menu;
    }

    private LocalDateTime kickOff(JsonObject m) {
        LocalDateTime day = midnight.plusDays(m.get("day").getAsInt());
        return has(m, "live") ? LocalDateTime.now(ZoneOffset.UTC).minusMinutes(30).withSecond(0).withNano(0)
                : day.with(LocalTime.parse(str(m, "time")));
    }

    private JsonObject match(JsonObject m, Session s) {
        String id = str(m, "id");
        JsonObject home = teams.get(str(m, "home")), away = teams.get(str(m, "away")), t = tournaments.get(str(m, "tournament"));
        boolean live = has(m, "live"), played = m.has("score");
        int status = live ? FIRST_HALF : played ? ENDED : NOT_STARTED;
        Account a = s.account;
        JsonObject o = media(obj("id", id, "title", str(home, "title") + " - " + str(away, "title"), "is_free", 1), "9", s);
        o.addProperty("is_favorite", a != null && (a.favorites.contains(id)
                || a.favTeams.contains(str(home, "id")) || a.favTeams.contains(str(away, "id"))) ? "1" : "0");
        String round = m.has("round_name") ? str(m, "round_name") : "Round " + str(m, "round");
        put(o, "home_team", str(home, "title"), "away_team", str(away, "title"), "home_team_id", str(home, "id"),
                "away_team_id", str(away, "id"), "home_team_logo", img("team", str(home, "id")),
                "away_team_logo", img("team", str(away, "id")),
                "home_team_scored", played ? m.getAsJsonArray("score").get(0).getAsString() : "",
                "away_team_scored", played ? m.getAsJsonArray("score").get(1).getAsString() : "",
                "tournament_id", str(t, "id"), "tournament_name", str(t, "title"), "tournament_type", str(t, "type"),
                "tournament_logo", img("tournament", str(t, "id")), "tournament_player_image", img("player", str(t, "id")), "round_id", str(m, "round"), "round_name", round,
                "web_start", TIME.format(kickOff(m)), "live_status", live ? "enabled" : "disabled",
                "src", img("match", id), "poster_small", img("match", id));
        o.addProperty("status_id", status);
        if (live) o.addProperty("live_id", id);
        JsonArray events = new JsonArray();
        if (m.has("highlights"))
            for (JsonElement h : m.getAsJsonArray("highlights"))
                events.add(obj("id", str(h.getAsJsonObject(), "id"), "match_id", id, "title", str(h.getAsJsonObject(), "title"),
                        "cover", img("highlight", str(h.getAsJsonObject(), "id")), "marker", "goal"));
        if (events.size() > 0) o.addProperty("highlight_id", str(events.get(0).getAsJsonObject(), "id"));
        o.add("events", events);
        return o;
    }

    private JsonObject highlight(String id) {
        for (JsonObject m : matches.values())
            if (m.has("highlights"))
                for (JsonElement h : m.getAsJsonArray("highlights"))
                    if (str(h.getAsJsonObject(), "id").equals(id)) return h.getAsJsonObject();
        return null;
    }

    /**
     * getMatches: type tournament (id, roundId), team (id, digits only as the program sends it),
     * favorites, or all. Page 1 holds the newest matches, each next page the older ones before it;
     * each page in kick-off order.
     */
    private Object matchList(Map<String, String> p, Session s) {
        String type = p.get("type"), id = p.get("id"), round = p.get("roundId");
        Account a = s.account;
        List<JsonObject> all = matches.values().stream().filter(m -> {
            if ("tournament".equals(type) && id != null && !id.isEmpty()) return str(m, "tournament").equals(id)
                    && (round == null || round.isEmpty() || str(m, "round").equals(round));
            if ("team".equals(type)) return sameTeam(str(m, "home"), id) || sameTeam(str(m, "away"), id);
            if ("favorites".equals(type)) return a != null && (a.favorites.contains(str(m, "id"))
                    || a.favTeams.contains(str(m, "home")) || a.favTeams.contains(str(m, "away")));
            return true;
        }).sorted(Comparator.comparing(this::kickOff)).collect(Collectors.toList());
        int page = Math.max(1, num(p.get("page"), 1)), to = Math.max(0, all.size() - (page - 1) * pageSize),
                from = Math.max(0, to - pageSize);
        return obj("items", list(all.subList(from, to).stream().map(m -> match(m, s)).collect(Collectors.toList())),
                "hasMore", from > 0 ? 1 : 0, "page", page);
    }

    private static boolean sameTeam(String team, String id) {
        return id != null && !id.isEmpty() && (team.equals(id) || team.replaceAll("\\D", "").equals(id));
    }

    /** Standings of a tournament from its finished matches: 3 points a win, 1 a draw. */
    private JsonArray table(String tournament) {
        Map<String, int[]> rows = new LinkedHashMap<>();  // played, won, drawn, lost, for, against
        for (JsonObject m : matches.values()) {
            if (!str(m, "tournament").equals(tournament) || !m.has("score") || has(m, "live")) continue;
            int h = m.getAsJsonArray("score").get(0).getAsInt(), w = m.getAsJsonArray("score").get(1).getAsInt();
            for (int side = 0; side < 2; side++) {
                int[] r = rows.computeIfAbsent(str(m, side == 0 ? "home" : "away"), k -> new int[6]);
                int mine = side == 0 ? h : w, theirs = side == 0 ? w : h;
                r[0]++;
                r[mine > theirs ? 1 : mine == theirs ? 2 : 3]++;
                r[4] += mine;
                r[5] += theirs;
            }
        }
        JsonArray out = new JsonArray();
        rows.entrySet().stream().sorted(Comparator.comparingInt((Map.Entry<String, int[]> e) -> -(e.getValue()[1] * 3 + e.getValue()[2]))
                .thenComparingInt(e -> e.getValue()[5] - e.getValue()[4])).forEach(e -> {
            int[] r = e.getValue();
            JsonObject team = teams.get(e.getKey());
            out.add(obj("group", "", "team_id", e.getKey(), "title", str(team, "title"), "logo", img("team", e.getKey()),
                    "played", "" + r[0], "won", "" + r[1], "drawn", "" + r[2], "lost", "" + r[3], "goals_for", "" + r[4],
                    "goals_against", "" + r[5], "goals_diff", "" + (r[4] - r[5]), "points", "" + (r[1] * 3 + r[2])));
        });
        return out;
    }

    private Object cupTree(String tournament) {
        Map<String, JsonArray> rounds = new LinkedHashMap<>();
        Map<String, String> titles = new HashMap<>();
        for (JsonObject m : matches.values()) {
            if (!str(m, "tournament").equals(tournament)) continue;
            JsonObject home = teams.get(str(m, "home")), away = teams.get(str(m, "away"));
            JsonArray score = m.getAsJsonArray("score");
            JsonObject block = obj("first_match_id", str(m, "id"), "first_match_kick_off_at", TIME.format(kickOff(m)),
                    "home_team", str(home, "title"), "home_team_logo", img("team", str(home, "id")),
                    "away_team", str(away, "title"), "away_team_logo", img("team", str(away, "id")));
            if (score != null) {
                block.addProperty("first_match_home_team_scored", score.get(0).getAsString());
                block.addProperty("first_match_away_team_scored", score.get(1).getAsString());
                int h = score.get(0).getAsInt(), w = score.get(1).getAsInt();
                if (h != w) block.addProperty("winner", h > w ? 1 : 2);
            }
            rounds.computeIfAbsent(str(m, "round"), k -> new JsonArray()).add(block);
            titles.put(str(m, "round"), m.has("round_name") ? str(m, "round_name") : "Round " + str(m, "round"));
        }
        JsonArray out = new JsonArray();
        int i = 0;
        for (Map.Entry<String, JsonArray> e : rounds.entrySet())
            out.add(obj("id", e.getKey(), "title", titles.get(e.getKey()), "two_games_round", false,
                    "is_final", ++i == rounds.size(), "is_third_place_match", false, "blocks", e.getValue()));
        return out;
    }


    private Object partner(String path, Map<String, String> p, HttpExchange ex) {
        JsonObject ivi = data.getAsJsonObject("ivi");
        String now = String.valueOf(System.currentTimeMillis() / 1000);
        if (path.startsWith("logger/")) return new JsonObject();
        if (path.equals("api/appVersion"))
            return obj("result", obj("actual_app_version", num(p.get("app_version"), num(str(ivi, "app_version"), 0)),
                    "country_code", "UA", "country_name", "Ukraine", "timestamp", Long.parseLong(now), "user_ab_bucket", "a"));
        if (!path.startsWith("api/light")) return obj("error", obj("origin", "stub", "message", "unknown path", "code", 404));
        JsonObject call = p.containsKey("_body") ? new JsonParser().parse(p.get("_body")).getAsJsonObject() : new JsonObject();
        String method = str(call, "method");
        JsonArray params = call.has("params") ? call.getAsJsonArray("params") : new JsonArray();
        switch (method) {
            case "da.timestamp.get": return obj("result", now);
            case "da.content.watched": return obj("result", "ok");
            case "da.content.get": {
                String id = params.size() > 0 ? params.get(0).getAsString() : "";
                JsonObject v = videos.values().stream().filter(x -> id.equals(str(x, "ivi_id")) || id.equals(str(x, "id")))
                        .findFirst().orElse(null);
                if (v == null) return obj("error", obj("origin", "stub", "message", "unknown content", "code", 404));
                JsonObject file = obj("content_format", "VODHLS-ABRHD720", "id", 1, "url", getRootUrl() + "stream/partner-" + id + ".m3u8");
                return obj("result", obj("id", num(id, 0), "title", str(v, "title"), "duration", num(str(v, "duration"), 0),
                        "watchid", "watch-" + id + "-" + now, "files", arr(file), "poster", new JsonArray()));
            }
            default: return obj("error", obj("origin", "stub", "message", "unknown method", "code", 400));
        }
    }


    private static JsonObject obj(Object... kv) {
        return put(new JsonObject(), kv);
    }

    /** Adds key/value pairs to o; values become JSON through Gson. */
    private static JsonObject put(JsonObject o, Object... kv) {
        for (int i = 0; i < kv.length; i += 2) {
            Object v = kv[i + 1];
            o.add((String) kv[i], v == null ? JsonNull.INSTANCE : v instanceof JsonElement ? (JsonElement) v : GSON.toJsonTree(v));
        }
        return o;
    }

    private static JsonArray arr(Object... items) {
        JsonArray a = new JsonArray();
        for (Object i : items) a.add(i instanceof JsonElement ? (JsonElement) i : GSON.toJsonTree(i));
        return a;
    }

    private static JsonArray list(java.util.Collection<?> items) {
        return arr(items.toArray());
    }

    private static String str(JsonObject o, String k) {
        JsonElement e = o == null ? null : o.get(k);
        return e == null || e.isJsonNull() ? "" : e.isJsonPrimitive() ? e.getAsString() : e.toString();
    }

    private static boolean has(JsonObject o, String k) {
        return o.has(k) && o.get(k).isJsonPrimitive() && o.get(k).getAsBoolean();
    }

    private static boolean has(JsonObject o, String k, String lowerQuery) {
        return str(o, k).toLowerCase(Locale.ROOT).contains(lowerQuery);
    }

    private static int num(String s, int fallback) {
        try {
            return s == null ? fallback : (int) Double.parseDouble(s.trim());
        } catch (NumberFormatException e) {
            return fallback;
        }
    }
}
