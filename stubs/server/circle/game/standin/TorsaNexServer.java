// Stand-in for the backend that the client in com.torsanex signs in to and calls, which is not
// served here: an in-memory HTTP server on 127.0.0.1 that answers the calls of
// com.torsanex.TorsaNexChannelGenerated (wire format in com.torsanex.TorsaNexChannel) from what
// earlier calls stored, with the room server (TorsaNexRoomServer) beside it.
package circle.game.standin;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;
import com.torsanex.ErrorCode;
import com.torsanex.TorsaNexChannelGenerated;
import com.torsanex.TorsaNexError;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.UUID;

public class TorsaNexServer {
    private static TorsaNexServer instance;

    /** The API's URL, as set in the system property torsanex.api. */
    public final String api;
    private final HttpServer server;
    private final TorsaNexRoomServer rooms;
    /** Signed-in users by token: {game id, user id}. */
    private final Map<String, String[]> tokens = new HashMap<>();
    /** Users by game id + "/" + user id. */
    private final Map<String, User> users = new HashMap<>();
    /** Achievement definitions by game id, then identifier. */
    private final Map<String, Map<String, JSONObject>> achievements = new HashMap<>();
    /** Saved objects by game id + "/" + table + "/" + key: {"Version", "Changes"}. */
    private final Map<String, JSONObject> objects = new HashMap<>();
    private final List<JSONObject> errorLog = new ArrayList<>();
    private int nextId, definitionsVersion;

    private static class User {
        final Map<String, Integer> progress = new HashMap<>();
        final Map<String, Long> updated = new HashMap<>();
        final List<JSONObject> requests = new ArrayList<>();
        final Set<String> friends = new LinkedHashSet<>();
        final Set<String> blocked = new LinkedHashSet<>();
        int changes;
    }

    /**
     * Starts the server once per class loader, on free ports, and points the client at it through
     * the system property torsanex.api.
     */
    public static synchronized TorsaNexServer start() {
        if (instance == null)
            instance = GameServer.startOnDaemonThread(TorsaNexServer::new);
        System.setProperty("torsanex.api", instance.api);
        return instance;
    }

    private TorsaNexServer() throws IOException {
        rooms = new TorsaNexRoomServer();
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/api", this::handle);
        server.start();
        api = "http://127.0.0.1:" + server.getAddress().getPort() + "/api";
    }

    /** Defines (or redefines) an achievement of the game, reached when the progress is goal. */
    public synchronized void defineAchievement(String gameId, String identifier, String title, int goal) {
        try {
            achievements.computeIfAbsent(gameId, k -> new LinkedHashMap<>()).put(identifier, new JSONObject()
                    .put("Identifier", identifier).put("Title", title).put("ProgressGoal", goal));
        } catch (JSONException e) {
            throw new IllegalStateException(e);
        }
        definitionsVersion++;
    }

    /** Makes the two users friends of each other. */
    public synchronized void addFriend(String gameId, String userId, String friendId) {
        user(gameId, userId).friends.add(friendId);
        user(gameId, friendId).friends.add(userId);
    }

    public synchronized void block(String gameId, String userId, String blockedUserId) {
        user(gameId, userId).blocked.add(blockedUserId);
    }

    /** The errors written so far: the call's arguments (Source, Error, ...) and its UserId. */
    public synchronized List<JSONObject> errorLog() {
        return new ArrayList<>(errorLog);
    }

    /** A saved object as {"Version", "Changes"}, Changes being its properties; null if none. */
    public synchronized JSONObject savedObject(String gameId, String table, String key) {
        return objects.get(gameId + "/" + table + "/" + key);
    }

    private void handle(HttpExchange exchange) throws IOException {
        JSONObject reply = new JSONObject();
        try {
            JSONObject request = new JSONObject(new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.UTF_8));
            try {
                reply.put("output", call(request.getInt("method"), request.optString("token"), request.getJSONObject("args")));
            } catch (TorsaNexError e) {
                reply.put("error", e.getErrorCode().ordinal()).put("message", e.getMessage());
            }
        } catch (JSONException e) {
            throw new IOException(e);
        }
        byte[] body = reply.toString().getBytes(StandardCharsets.UTF_8);
        exchange.getResponseHeaders().set("Content-Type", "application/json");
        exchange.sendResponseHeaders(200, body.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(body);
        }
    }

    private static TorsaNexError refusal(String message) {
        return new TorsaNexError(ErrorCode.GeneralError, message);
    }

    private User user(String gameId, String userId) {
        return users.computeIfAbsent(gameId + "/" + userId, k -> new User());
    }

    private synchronized JSONObject call(int method, String token, JSONObject args) throws JSONException {
        JSONObject out = new JSONObject();
        if (method == TorsaNexChannelGenerated.AUTHENTICATE) {
            String userId = null;
            JSONArray arguments = args.optJSONArray("AuthenticationArguments");
            for (int i = 0; arguments != null && i < arguments.length(); i++)
                if ("userId".equals(arguments.getJSONObject(i).optString("Key")))
                    userId = arguments.getJSONObject(i).optString("Value");
            if (userId == null || userId.isEmpty()) throw refusal("Sign-in needs the user's id as userId");
            String newToken = UUID.randomUUID().toString();
            tokens.put(newToken, new String[]{args.getString("GameId"), userId});
            // The game's files are under this server's own address, for http and https alike.
            String files = api.replace("/api", "/files/") + args.getString("GameId");
            return out.put("Token", newToken).put("UserId", userId)
                    .put("GameFSRedirectMap", "alltoredirect|" + files + "|alltoredirectsecure|" + files);
        }
        String[] signedIn = tokens.get(token);
        if (signedIn == null) throw refusal("Not signed in");
        String game = signedIn[0], userId = signedIn[1];
        User user = user(game, userId);
        switch (method) {
        case TorsaNexChannelGenerated.WRITE_ERROR:
            errorLog.add(args.put("UserId", userId));
            return out;
        case TorsaNexChannelGenerated.ACHIEVEMENTS_REFRESH:
            String version = definitionsVersion + "." + user.changes;
            if (!version.equals(args.optString("LastVersion"))) out.put("Achievements", achievements(game, user));
            return out.put("Version", version);
        case TorsaNexChannelGenerated.ACHIEVEMENTS_LOAD:
            JSONArray loaded = new JSONArray(), userIds = args.optJSONArray("UserIds");
            for (int i = 0; userIds != null && i < userIds.length(); i++)
                loaded.put(new JSONObject().put("UserId", userIds.getString(i))
                        .put("Achievements", achievements(game, user(game, userIds.getString(i)))));
            return out.put("UserAchievements", loaded);
        case TorsaNexChannelGenerated.ACHIEVEMENTS_PROGRESS_SET:
        case TorsaNexChannelGenerated.ACHIEVEMENTS_PROGRESS_ADD:
        case TorsaNexChannelGenerated.ACHIEVEMENTS_PROGRESS_MAX:
        case TorsaNexChannelGenerated.ACHIEVEMENTS_PROGRESS_COMPLETE:
            return progress(method, game, user, args);
        case TorsaNexChannelGenerated.GAME_REQUESTS_SEND:
            JSONArray recipients = args.optJSONArray("RequestRecipients");
            if (recipients == null) throw refusal("A game request needs recipients");
            for (int i = 0; i < recipients.length(); i++)
                user(game, recipients.getString(i)).requests.add(new JSONObject().put("Id", "request" + ++nextId)
                        .put("Type", args.optString("RequestType")).put("SenderUserId", userId)
                        .put("Created", System.currentTimeMillis()).put("Data", args.optJSONArray("RequestData")));
            return out;
        case TorsaNexChannelGenerated.GAME_REQUESTS_REFRESH:
            return out.put("Requests", new JSONArray(user.requests)).put("MoreRequestsWaiting", false)
                    .put("NewPlayCodes", new JSONArray());
        case TorsaNexChannelGenerated.GAME_REQUESTS_DELETE:
            Set<String> ids = new HashSet<>();
            JSONArray requestIds = args.optJSONArray("RequestIds");
            for (int i = 0; requestIds != null && i < requestIds.length(); i++)
                ids.add(requestIds.getString(i));
            user.requests.removeIf(request -> ids.contains(request.optString("Id")));
            return out.put("Requests", new JSONArray(user.requests)).put("MoreRequestsWaiting", false);
        case TorsaNexChannelGenerated.SOCIAL_REFRESH:
            JSONArray friends = new JSONArray();
            for (String friend : user.friends)
                friends.put(new JSONObject().put("UserId", friend));
            return out.put("Friends", friends).put("Blocked", new JSONArray(user.blocked));
        case TorsaNexChannelGenerated.CREATE_JOIN_ROOM:
            String roomId = args.optString("RoomId", null);
            if (roomId == null) roomId = "room" + ++nextId;
            String joinKey = UUID.randomUUID().toString();
            rooms.expect(joinKey, game + "/" + roomId, userId);
            return out.put("RoomId", roomId).put("JoinKey", joinKey).put("Address", "127.0.0.1").put("Port", rooms.port());
        case TorsaNexChannelGenerated.SAVE_OBJECT_CHANGES:
            return saveObjects(game, args);
        default:
            throw new TorsaNexError(ErrorCode.UnsupportedMethod, "Unknown method " + method);
        }
    }

    private JSONArray achievements(String game, User user) throws JSONException {
        JSONArray list = new JSONArray();
        for (JSONObject definition : achievements.getOrDefault(game, new LinkedHashMap<>()).values())
            list.put(achievement(definition, user));
        return list;
    }

    private JSONObject achievement(JSONObject definition, User user) throws JSONException {
        String id = definition.getString("Identifier");
        return new JSONObject(definition.toString()).put("Progress", user.progress.getOrDefault(id, 0))
                .put("LastUpdated", user.updated.getOrDefault(id, 0L));
    }

    /** The progress stays within 0 and the goal; CompletedNow when this call reached the goal. */
    private JSONObject progress(int method, String game, User user, JSONObject args) throws JSONException {
        String id = args.getString("AchievementIdentifier");
        JSONObject definition = achievements.getOrDefault(game, new LinkedHashMap<>()).get(id);
        if (definition == null) throw refusal("Unknown achievement: " + id);
        int goal = definition.getInt("ProgressGoal"), old = user.progress.getOrDefault(id, 0), now;
        if (method == TorsaNexChannelGenerated.ACHIEVEMENTS_PROGRESS_SET) now = args.getInt("Progress");
        else if (method == TorsaNexChannelGenerated.ACHIEVEMENTS_PROGRESS_ADD) now = old + args.getInt("ProgressDelta");
        else if (method == TorsaNexChannelGenerated.ACHIEVEMENTS_PROGRESS_MAX) now = Math.max(old, args.getInt("Progress"));
        else now = goal;
        now = Math.max(0, Math.min(goal, now));
        user.progress.put(id, now);
        user.updated.put(id, System.currentTimeMillis() / 1000);
        user.changes++;
        return new JSONObject().put("Achievement", achievement(definition, user)).put("CompletedNow", old < goal && now == goal);
    }

    /** Each change set replaces its object whole; nothing is saved when one of them is refused. */
    private JSONObject saveObjects(String game, JSONObject args) throws JSONException {
        JSONArray changeSets = args.getJSONArray("ChangeSets"), versions = new JSONArray();
        for (int i = 0; i < changeSets.length(); i++) {
            JSONObject changeSet = changeSets.getJSONObject(i);
            JSONObject stored = objects.get(game + "/" + changeSet.getString("Table") + "/" + changeSet.getString("Key"));
            if (stored == null && !args.optBoolean("CreateIfMissing"))
                throw refusal("No object " + changeSet.getString("Table") + "/" + changeSet.getString("Key"));
            if (changeSet.has("OnlyIfVersion") && (stored == null || !stored.getString("Version").equals(changeSet.getString("OnlyIfVersion"))))
                throw refusal("The object has changed since it was read: " + changeSet.getString("Key"));
        }
        for (int i = 0; i < changeSets.length(); i++) {
            JSONObject changeSet = changeSets.getJSONObject(i);
            String version = String.valueOf(++nextId);
            JSONArray changes = changeSet.optJSONArray("Changes");
            objects.put(game + "/" + changeSet.getString("Table") + "/" + changeSet.getString("Key"),
                    new JSONObject().put("Version", version).put("Changes", changes != null ? changes : new JSONArray()));
            versions.put(version);
        }
        return new JSONObject().put("Versions", versions);
    }
}
