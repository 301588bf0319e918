// Stand-in for the remote MCSWSIAPI.asmx service: its data, loaded from seed.json, and the state it
// keeps while running (device keys, sessions, changed passwords).
package standin.service;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.io.InputStreamReader;
import java.io.Reader;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;

final class Store {

    /** Sessions end after this long without a call. */
    static final long SESSION_MILLIS = 120L * 60 * 1000;

    static final class User {
        String password;
        boolean passwordExpired;
        /** UserInfo fields as the client names them. */
        JsonObject info;
    }

    static final class Session {
        final String authKey = UUID.randomUUID().toString();
        User user;
        String deviceCode;
        String appVersion;
        long expiresAt;
    }

    /** AppVersion fields except AppDownloadURL, which points at this server. */
    JsonObject appVersion;
    String apkFile;
    byte[] apk;
    final List<User> users = new ArrayList<>();
    /** ClientInfo records by ID. */
    final Map<Integer, JsonObject> clients = new HashMap<>();
    /** Client ID → IDs of its downstream stores. */
    final Map<Integer, List<Integer>> subStreams = new HashMap<>();
    /** DeviceCode → {AES key, AES IV}. */
    final Map<String, String[]> devices = new HashMap<>();
    final Map<String, Session> sessions = new HashMap<>();

    static Store load() {
        JsonObject seed;
        try (Reader reader = new InputStreamReader(
                Store.class.getResourceAsStream("/standin/service/seed.json"), StandardCharsets.UTF_8)) {
            seed = JsonParser.parseReader(reader).getAsJsonObject();
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
        Store store = new Store();
        store.appVersion = seed.getAsJsonObject("AppVersion");
        store.apkFile = seed.get("ApkFile").getAsString();
        store.apk = new byte[seed.get("ApkSize").getAsInt()];
        for (int i = 0; i < store.apk.length; i++)
            store.apk[i] = (byte) (i * 31 + 7);
        for (JsonElement e : seed.getAsJsonArray("Users")) {
            JsonObject o = e.getAsJsonObject();
            User user = new User();
            user.password = o.get("Password").getAsString();
            user.passwordExpired = o.get("PasswordExpired").getAsBoolean();
            user.info = o.getAsJsonObject("UserInfo");
            store.users.add(user);
        }
        for (JsonElement e : seed.getAsJsonArray("Clients"))
            store.clients.put(e.getAsJsonObject().get("ID").getAsInt(), e.getAsJsonObject());
        for (Map.Entry<String, JsonElement> e : seed.getAsJsonObject("SubStreams").entrySet()) {
            List<Integer> ids = new ArrayList<>();
            for (JsonElement id : e.getValue().getAsJsonArray())
                ids.add(id.getAsInt());
            store.subStreams.put(Integer.valueOf(e.getKey()), ids);
        }
        return store;
    }

    User user(String userName) {
        for (User user : users)
            if (user.info.get("UserName").getAsString().equals(userName))
                return user;
        return null;
    }

    Session newSession(User user, String deviceCode, String appVersion) {
        Session session = new Session();
        session.user = user;
        session.deviceCode = deviceCode;
        session.appVersion = appVersion;
        touch(session);
        sessions.put(session.authKey, session);
        return session;
    }

    /** The live session of an AuthKey, or null when it is missing, unknown or expired. */
    Session session(String authKey) {
        Session session = authKey == null ? null : sessions.get(authKey);
        if (session != null && session.expiresAt < System.currentTimeMillis()) {
            sessions.remove(authKey);
            return null;
        }
        return session;
    }

    void touch(Session session) {
        session.expiresAt = System.currentTimeMillis() + SESSION_MILLIS;
    }

    JsonObject ownClient(User user) {
        return clients.get(user.info.get("ClientID").getAsInt());
    }

    JsonArray subStreamClients(User user) {
        JsonArray list = new JsonArray();
        List<Integer> ids = subStreams.get(user.info.get("ClientID").getAsInt());
        if (ids != null)
            for (int id : ids)
                list.add(clients.get(id));
        return list;
    }
}
