// Stand-in for the game's PHP server (every URL in circle.game.utils.URLs) and the profile picture
// host, which can't be had and are not served here: an in-memory HTTP server on 127.0.0.1 that
// answers from what earlier calls stored.
package circle.game.standin;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import org.json.JSONArray;
import org.json.JSONObject;

import java.io.ByteArrayOutputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Set;
import java.util.zip.CRC32;
import java.util.zip.DeflaterOutputStream;

public class GameServer {
    private static final String APP = "/android_apps/bead16_app/";
    private static final String[] SINGLE = {"points", "win", "lose", "duration", "min_duration",
            "hit", "min_hit", "bead_obtained", "bead_lost"};
    private static final String[] ONLINE = {"points", "win", "lose", "duration", "hit",
            "bead_obtained", "bead_lost", "chat_count", "emoticon_count"};
    private static final String[] PROFILE = {"mobile_no", "email", "gender", "religion", "birthday",
            "country", "country_code", "dial_country_code", "address_line_1", "address_line_2"};
    private static GameServer instance;

    /** Root of the endpoints, as set in the system property bead16.server. */
    public final String root;
    private final HttpServer server;
    private final Map<String, String> settings = new HashMap<>();
    private final Map<Integer, String> ml = new LinkedHashMap<>();
    /** Profiles by profile_id; each holds its single-play record under "single". */
    private final Map<String, Map<String, Object>> profiles = new LinkedHashMap<>();
    /** Online records by permanent_id; a profile's has "profile_id", a guest's has none. */
    private final Map<String, Map<String, Object>> online = new LinkedHashMap<>();
    private final List<Map<String, String>> feedback = new ArrayList<>();
    private final List<Map<String, String>> chat = new ArrayList<>();
    private int nextProfile, nextPermanent, nextMl;

    /**
     * Starts the server once per class loader, on a free port, and points the app at it through
     * the system properties bead16.server and bead16.picture.
     */
    public static synchronized GameServer start() {
        if (instance == null)
            instance = startOnDaemonThread(GameServer::new);
        return instance;
    }

    interface Starter<T> {
        T start() throws IOException;
    }

    /**
     * Threads inherit daemon status: a server built on a daemon thread keeps no JVM up.
     */
    static <T> T startOnDaemonThread(Starter<T> starter) {
        Object[] server = new Object[1];
        Thread thread = new Thread(() -> {
            try {
                server[0] = starter.start();
            } catch (IOException e) {
                throw new IllegalStateException(e);
            }
        });
        thread.setDaemon(true);
        thread.start();
        try {
            thread.join();
        } catch (InterruptedException e) {
            throw new IllegalStateException(e);
        }
        if (server[0] == null) throw new IllegalStateException("stand-in server did not start");
        @SuppressWarnings("unchecked") T started = (T) server[0];
        return started;
    }

    private GameServer() throws IOException {
        clear();
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/", this::handle);
        server.start();
        String host = "http://127.0.0.1:" + server.getAddress().getPort() + "/";
        root = host + APP.substring(1);
        System.setProperty("bead16.server", root);
        System.setProperty("bead16.picture", host);
    }

    // ---- for tests: seed and read the state ----

    /** Forgets everything and puts the settings back to values that ask the app for nothing. */
    public synchronized void clear() {
        settings.clear();
        setSetting("country", "bangladesh");
        setSetting("country_code", "bd");
        setSetting("version_code", "1");
        setSetting("ml_database_version", "1");
        setSetting("app_update_mode", "normal");
        ml.clear();
        profiles.clear();
        online.clear();
        feedback.clear();
        chat.clear();
        nextProfile = 1;
        nextPermanent = 1001;
        nextMl = 1;
    }

    /** Keys: country, country_code (where the caller seems to be), version_code, ml_database_version, app_update_mode. */
    public synchronized void setSetting(String key, String value) {
        settings.put(key, value);
    }

    /** Adds a machine learning row ("board=operation_" pairs) and returns its id. */
    public synchronized int addMachineLearning(String boards) {
        ml.put(nextMl, boards);
        return nextMl++;
    }

    /** The machine learning rows held, in id order (those seeded and those sent as ml_data). */
    public synchronized List<String> machineLearning() {
        return new ArrayList<>(ml.values());
    }

    /** Adds an online player without a profile and returns its permanent_id. */
    public synchronized String addOnlinePlayer(String name, String country, String countryCode,
                                               int points, int win, int lose, String lastPlayed) {
        Map<String, Object> r = newOnline();
        r.put("player_name", name);
        r.put("country", country);
        r.put("country_code", countryCode);
        r.put("points", points);
        r.put("win", win);
        r.put("lose", lose);
        r.put("last_played", lastPlayed);
        return (String) r.get("permanent_id");
    }

    /**
     * The profile registered with this Facebook id: its fields (profile_id, facebook_id,
     * device_id, player_name, the MY_PROFILE fields) and its records as s_* and o_*; null if none.
     */
    public synchronized Map<String, Object> profile(String facebookId) {
        Map<String, Object> pr = byFacebook(facebookId);
        if (pr == null) return null;
        Map<String, Object> copy = new LinkedHashMap<>(pr);
        copy.remove("single");
        prefixed(copy, "s_", single(pr));
        prefixed(copy, "o_", online.get(pr.get("permanent_id")));
        return copy;
    }

    /** The online record with this permanent_id (player_name, country, country_code, counters...). */
    public synchronized Map<String, Object> onlinePlayer(String permanentId) {
        Map<String, Object> r = online.get(permanentId);
        return r == null ? null : new LinkedHashMap<>(r);
    }

    /** Feedback posts received, each with its fields (profile_id, device_id, player_name, feedback). */
    public synchronized List<Map<String, String>> feedback() {
        return new ArrayList<>(feedback);
    }

    /** Chat posts received, each with its fields (profile_id, device_id, player_name, message). */
    public synchronized List<Map<String, String>> chat() {
        return new ArrayList<>(chat);
    }

    // ---- HTTP ----

    private synchronized void handle(HttpExchange exchange) throws IOException {
        String path = exchange.getRequestURI().getPath();
        byte[] body = null;
        String type = "application/json; charset=utf-8";
        int code = 200;
        try {
            if (path.startsWith(APP)) {
                Object answer = answer(path.substring(APP.length()), form(exchange));
                if (answer != null) body = answer.toString().getBytes(StandardCharsets.UTF_8);
            } else if (path.matches("/[^/]+/picture")) {
                String query = exchange.getRequestURI().getQuery();
                // The query type=small gives a 50-pixel square, and any other query, or none,
                // gives a 200-pixel one. The picture is only a colour taken from the id's hash, so
                // the same id always gets the same colour, where a real picture host sends back
                // the user's own picture.
                body = png(path.split("/")[1], "type=small".equals(query) ? 50 : 200);
                type = "image/png";
            }
            if (body == null) code = 404;
        } catch (Exception e) {
            code = 500;
            body = null;
        }
        exchange.getResponseHeaders().set("Content-Type", type);
        exchange.sendResponseHeaders(code, body == null ? -1 : body.length);
        if (body != null) {
            try (OutputStream out = exchange.getResponseBody()) {
                out.write(body);
            }
        }
        exchange.close();
    }

    private static Map<String, String> form(HttpExchange exchange) throws IOException {
        Map<String, String> p = new HashMap<>();
        String s = new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.UTF_8);
        for (String field : s.split("&")) {
            int i = field.indexOf('=');
            if (i > 0) p.put(URLDecoder.decode(field.substring(0, i), StandardCharsets.UTF_8),
                    URLDecoder.decode(field.substring(i + 1), StandardCharsets.UTF_8));
        }
        return p;
    }

    private Object answer(String endpoint, Map<String, String> p) throws Exception {
        switch (endpoint) {
            case "settings/app_settings.php": {
                JSONObject o = new JSONObject(settings);
                if (!"yes".equals(p.get("is_request_country_code"))) {
                    o.put("country", "");
                    o.put("country_code", "");
                }
                return o;
            }
            case "machine_learning/request_learning_data.php": {
                Set<String> known = new HashSet<>(Arrays.asList(p.getOrDefault("foreign_ids", "").split(",")));
                JSONArray a = new JSONArray();
                for (Map.Entry<Integer, String> e : ml.entrySet()) {
                    if (!known.contains("" + e.getKey()))
                        a.put(new JSONObject().put("_id", "" + e.getKey()).put("boards", e.getValue()));
                }
                return a;
            }
            case "register/register_profile.php":
                return register(p);
            case "records/single/record_play_result_single_game.php":
            case "records/single/record_play_result_single_game_offline_data.php": {
                Map<String, Object> pr = profiles.get(p.get("profile_id"));
                if (pr == null) return fail("unknown profile");
                add(single(pr), SINGLE, p);
                String data = p.get("ml_data");
                if (data != null && !data.isEmpty()) addMachineLearning(data);
                return new JSONObject(single(pr));
            }
            case "profile/my_profile.php": {
                Map<String, Object> pr = profiles.get(p.get("profile_id"));
                if (pr == null) return fail("unknown profile");
                Map<String, Object> o = new LinkedHashMap<>(pr);
                o.remove("single");
                return new JSONObject(o);
            }
            case "profile/profile_update.php": {
                JSONObject request = new JSONObject(p.get("request"));
                Map<String, Object> pr = profiles.get(request.optString("profile_id"));
                if (pr == null) return fail("unknown profile");
                for (String key : PROFILE) {
                    if (request.has(key)) pr.put(key, request.getString(key));
                }
                pr.put("last_updated", now());
                sync(pr);
                return new JSONObject().put("success", true).put("country", pr.get("country"))
                        .put("country_code", pr.get("country_code"))
                        .put("dial_country_code", pr.get("dial_country_code"));
            }
            case "profile/profile_delete.php": {
                Map<String, Object> pr = profiles.remove(p.get("profile_id"));
                if (pr != null) online.remove(pr.get("permanent_id"));
                return new JSONObject().put("is_deleted", pr != null);
            }
            case "records/feedback/record_feedback.php":
                feedback.add(p);
                return new JSONObject().put("success", true);
            case "records/feedback/record_chat_messages.php":
                chat.add(p);
                return new JSONObject().put("success", true);
            case "records/online/record_play_result_online.php":
            case "records/online/record_play_result_online_guest.php": {
                boolean guest = endpoint.endsWith("guest.php");
                Map<String, Object> r = guest ? guest(p.get("device_id")) : player(p.get("permanent_id"), p.get("profile_id"));
                if (r == null) {
                    if (!guest) return fail("unknown player");
                    r = newOnline();
                    r.put("device_id", p.get("device_id"));
                }
                if (guest) {
                    r.put("player_name", p.getOrDefault("player_name", ""));
                    String countryCode = p.get("country_code");
                    if (countryCode != null && countryCode.length() == 2) r.put("country_code", countryCode);
                }
                add(r, ONLINE, p);
                JSONObject o = new JSONObject();
                for (Map.Entry<String, Object> e : r.entrySet()) o.put("o_" + e.getKey(), e.getValue());
                return o;
            }
            case "records/online/player_statistics.php": {
                Map<String, Object> r = player(p.get("permanent_id"), null);
                if (r == null) {
                    Map<String, Object> pr = byFacebook(p.get("player_id"));
                    r = pr != null ? online.get(pr.get("permanent_id")) : guest(p.get("device_id"));
                }
                if (r == null) return new JSONObject().put("player_name", "null");
                int rank = 1;
                for (Map<String, Object> other : online.values()) {
                    if ((Integer) other.get("points") > (Integer) r.get("points")) rank++;
                }
                return new JSONObject(r).put("rank", rank);
            }
            case "records/online/player_all_statistics.php":
            case "records/online/player_all_statistics_region.php":
            case "records/online/player_all_statistics_today.php": {
                String today = now().substring(0, 10);
                List<Map<String, Object>> list = new ArrayList<>();
                for (Map<String, Object> r : online.values()) {
                    if (endpoint.endsWith("region.php") && !r.get("country_code").equals(p.get("country_code"))) continue;
                    if (endpoint.endsWith("today.php") && !((String) r.get("last_played")).startsWith(today)) continue;
                    list.add(r);
                }
                list.sort((a, b) -> (Integer) b.get("points") - (Integer) a.get("points"));
                JSONArray a = new JSONArray();
                for (int i = 0; i < list.size() && i < 100; i++) {
                    Map<String, Object> r = list.get(i);
                    a.put(new JSONObject().put("id", r.get("permanent_id")).put("rank", i + 1)
                            .put("name", r.get("player_name")).put("country", r.get("country"))
                            .put("country_code", r.get("country_code")).put("points", r.get("points"))
                            .put("win", r.get("win")).put("lose", r.get("lose")));
                }
                return a;
            }
        }
        return null;
    }

    private JSONObject register(Map<String, String> p) throws Exception {
        Map<String, Object> pr = byFacebook(p.get("facebook_id"));
        if (pr == null) {
            pr = new LinkedHashMap<>();
            String id = "" + nextProfile++;
            pr.put("profile_id", id);
            pr.put("facebook_id", p.get("facebook_id"));
            for (String key : PROFILE) pr.put(key, "");
            pr.put("country", settings.get("country"));
            pr.put("country_code", settings.get("country_code"));
            pr.put("active_on", now());
            pr.put("last_updated", now());
            pr.put("single", record(SINGLE));
            Map<String, Object> r = newOnline();
            r.put("profile_id", id);
            pr.put("permanent_id", r.get("permanent_id"));
            profiles.put(id, pr);
        }
        pr.put("google_id", p.getOrDefault("google_id", ""));
        pr.put("device_id", p.getOrDefault("device_id", ""));
        pr.put("player_name", p.getOrDefault("player_name", ""));
        for (String key : new String[]{"email", "gender", "birthday"}) {
            String value = p.get(key);
            if (value != null && !value.isEmpty()) pr.put(key, value);
        }
        Map<String, Object> r = sync(pr);
        JSONObject o = new JSONObject().put("profile_id", pr.get("profile_id"))
                .put("country", pr.get("country")).put("country_code", pr.get("country_code"));
        for (Map.Entry<String, Object> e : single(pr).entrySet()) o.put("s_" + e.getKey(), e.getValue());
        for (Map.Entry<String, Object> e : r.entrySet()) o.put("o_" + e.getKey(), e.getValue());
        return o;
    }

    // ---- state helpers ----

    private Map<String, Object> byFacebook(String facebookId) {
        for (Map<String, Object> pr : profiles.values()) {
            if (pr.get("facebook_id").equals(facebookId)) return pr;
        }
        return null;
    }

    /** The online record by permanent_id, else the one of the profile with this profile_id. */
    private Map<String, Object> player(String permanentId, String profileId) {
        Map<String, Object> r = online.get(permanentId);
        Map<String, Object> pr = profiles.get(profileId);
        return r == null && pr != null ? online.get(pr.get("permanent_id")) : r;
    }

    private Map<String, Object> guest(String deviceId) {
        for (Map<String, Object> r : online.values()) {
            if (!r.containsKey("profile_id") && r.get("device_id").equals(deviceId)) return r;
        }
        return null;
    }

    /** Copies the profile's name and country to its online record, and returns that record. */
    private Map<String, Object> sync(Map<String, Object> pr) {
        Map<String, Object> r = online.get(pr.get("permanent_id"));
        r.put("device_id", pr.get("device_id"));
        r.put("player_name", pr.get("player_name"));
        r.put("country", pr.get("country"));
        r.put("country_code", pr.get("country_code"));
        return r;
    }

    @SuppressWarnings("unchecked")
    private static Map<String, Object> single(Map<String, Object> pr) {
        return (Map<String, Object>) pr.get("single");
    }

    private Map<String, Object> newOnline() {
        Map<String, Object> r = new LinkedHashMap<>();
        String id = "" + nextPermanent++;
        r.put("permanent_id", id);
        r.put("device_id", "");
        r.put("player_name", "");
        r.put("country", settings.get("country"));
        r.put("country_code", settings.get("country_code"));
        r.putAll(record(ONLINE));
        online.put(id, r);
        return r;
    }

    private static Map<String, Object> record(String[] keys) {
        Map<String, Object> r = new LinkedHashMap<>();
        for (String key : keys) r.put(key, 0);
        r.put("last_played", now());
        r.put("register_date", now());
        return r;
    }

    /** Adds the posted counts; a min_* keeps the smallest real value sent (0 or MAX_VALUE is none). */
    private static void add(Map<String, Object> r, String[] keys, Map<String, String> p) {
        for (String key : keys) {
            int value, current = (Integer) r.get(key);
            try {
                value = Integer.parseInt(p.get(key));
            } catch (NumberFormatException e) {
                value = 0;
            }
            if (!key.startsWith("min_")) r.put(key, current + value);
            else if (value > 0 && value < Integer.MAX_VALUE && (current == 0 || value < current)) r.put(key, value);
        }
        r.put("last_played", now());
    }

    private static void prefixed(Map<String, Object> to, String prefix, Map<String, Object> from) {
        for (Map.Entry<String, Object> e : from.entrySet()) to.put(prefix + e.getKey(), e.getValue());
    }

    private static JSONObject fail(String message) throws Exception {
        return new JSONObject().put("success", false).put("error", message);
    }

    private static String now() {
        return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.US).format(new Date());
    }

    /** A square PNG of one colour drawn from the user id. */
    private static byte[] png(String id, int size) throws IOException {
        int rgb = id.hashCode() * 0x9E3779B1, row = 1 + size * 3;
        byte[] raw = new byte[size * row];
        for (int i = 0; i < raw.length; i++) {
            int x = i % row;
            if (x > 0) raw[i] = (byte) (rgb >> (16 - 8 * ((x - 1) % 3)));
        }
        ByteArrayOutputStream pixels = new ByteArrayOutputStream();
        try (DeflaterOutputStream z = new DeflaterOutputStream(pixels)) {
            z.write(raw);
        }
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        DataOutputStream out = new DataOutputStream(bytes);
        out.write(new byte[]{(byte) 0x89, 'P', 'N', 'G', '\r', '\n', 0x1a, '\n'});
        ByteArrayOutputStream header = new ByteArrayOutputStream();
        new DataOutputStream(header).writeInt(size);
        new DataOutputStream(header).writeInt(size);
        header.write(new byte[]{8, 2, 0, 0, 0});
        chunk(out, "IHDR", header.toByteArray());
        chunk(out, "IDAT", pixels.toByteArray());
        chunk(out, "IEND", new byte[0]);
        return bytes.toByteArray();
    }

    private static void chunk(DataOutputStream out, String type, byte[] data) throws IOException {
        byte[] name = type.getBytes(StandardCharsets.US_ASCII);
        CRC32 crc = new CRC32();
        crc.update(name);
        crc.update(data);
        out.writeInt(data.length);
        out.write(name);
        out.write(data);
        out.writeInt((int) crc.getValue());
    }
}
