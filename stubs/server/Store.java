// Stand-in for the remote API servers (not reachable here): the in-memory data of ApiServer, entities by kind, accounts and tokens.
package server;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;
import java.util.function.Predicate;

/**
 * One store for every kind of entity ("person", "voice", "diary", "photo", "message", "community"...).
 * Entities are JSON objects in snake_case, as the internal API sends them; ids are made here.
 * All methods are synchronized on the store.
 */
final class Store {

    private final Map<String, LinkedHashMap<String, JsonObject>> kinds = new HashMap<>();
    /** email -> {password, person_id} */
    private final Map<String, JsonObject> accounts = new HashMap<>();
    /** access token -> person id ("" for a client token) */
    private final Map<String, String> accessTokens = new HashMap<>();
    /** refresh token -> person id */
    private final Map<String, String> refreshTokens = new HashMap<>();
    /** uploaded files by id: bytes and content type */
    private final Map<String, Object[]> files = new HashMap<>();
    private long seq = 1000;
    private long clock = 0;

    synchronized String newId() {
        return String.valueOf(++seq);
    }

    /** Seconds since the epoch, strictly increasing so that ordering by time is stable. */
    synchronized long now() {
        long t = System.currentTimeMillis() / 1000;
        clock = Math.max(clock + 1, t);
        return clock;
    }

    private LinkedHashMap<String, JsonObject> kind(String kind) {
        return kinds.computeIfAbsent(kind, k -> new LinkedHashMap<>());
    }

    /** Stores obj under kind; gives it an id and a created_at when it has none. */
    synchronized JsonObject put(String kind, JsonObject obj) {
        if (!obj.has("id")) {
            obj.addProperty("id", newId());
        }
        if (!obj.has("created_at")) {
            obj.addProperty("created_at", now());
        }
        kind(kind).put(obj.get("id").getAsString(), obj);
        return obj;
    }

    synchronized JsonObject get(String kind, String id) {
        return id == null ? null : kind(kind).get(id);
    }

    synchronized boolean remove(String kind, String id) {
        return id != null && kind(kind).remove(id) != null;
    }

    /** Entities of kind that match, newest first. */
    synchronized List<JsonObject> list(String kind, Predicate<JsonObject> filter) {
        List<JsonObject> out = new ArrayList<>();
        for (JsonObject o : kind(kind).values()) {
            if (filter == null || filter.test(o)) {
                out.add(o);
            }
        }
        Collections.reverse(out);
        return out;
    }

    // --- people, accounts, friends ---

    synchronized String addPerson(String displayName) {
        JsonObject p = new JsonObject();
        p.addProperty("display_name", displayName);
        put("person", p);
        return p.get("id").getAsString();
    }

    synchronized String addAccount(String email, String password, String displayName) {
        JsonObject a = accounts.get(email);
        if (a != null) {
            return a.get("person_id").getAsString();
        }
        String personId = addPerson(displayName);
        a = new JsonObject();
        a.addProperty("password", password);
        a.addProperty("person_id", personId);
        accounts.put(email, a);
        return personId;
    }

    /** The person id of the account, or null when the email is unknown or the password wrong. */
    synchronized String checkPassword(String email, String password) {
        JsonObject a = accounts.get(email);
        if (a == null || !a.get("password").getAsString().equals(password)) {
            return null;
        }
        return a.get("person_id").getAsString();
    }

    /** The person id of the account with this email, or null. */
    synchronized String personOfEmail(String email) {
        JsonObject a = accounts.get(email);
        return a == null ? null : a.get("person_id").getAsString();
    }

    /** As checkPassword, for the account named by its person id (an account group member is switched to by id). */
    synchronized String checkMemberPassword(String personId, String password) {
        for (JsonObject a : accounts.values()) {
            if (a.get("person_id").getAsString().equals(personId)) {
                return a.get("password").getAsString().equals(password) ? personId : null;
            }
        }
        return null;
    }

    synchronized void addFriend(String a, String b) {
        if (!areFriends(a, b)) {
            JsonObject f = new JsonObject();
            f.addProperty("owner_id", a);
            f.addProperty("friend_id", b);
            put("friend", f);
        }
    }

    synchronized boolean areFriends(String a, String b) {
        for (JsonObject f : kind("friend").values()) {
            String o = str(f, "owner_id");
            String g = str(f, "friend_id");
            if ((a.equals(o) && b.equals(g)) || (a.equals(g) && b.equals(o))) {
                return true;
            }
        }
        return false;
    }

    synchronized List<String> friendsOf(String id) {
        List<String> out = new ArrayList<>();
        for (JsonObject f : kind("friend").values()) {
            if (id.equals(str(f, "owner_id"))) {
                out.add(str(f, "friend_id"));
            } else if (id.equals(str(f, "friend_id"))) {
                out.add(str(f, "owner_id"));
            }
        }
        return out;
    }

    /** A person as the client reads one, in both key styles (snake_case internal API, camelCase REST). */
    synchronized JsonObject person(String id, String baseUrl) {
        JsonObject p = get("person", id);
        JsonObject o = new JsonObject();
        if (p == null) {
            return null;
        }
        String name = str(p, "display_name");
        String image = p.has("image") ? str(p, "image") : baseUrl + "/img/person/" + id + "m.jpg";
        o.addProperty("id", id);
        o.addProperty("display_name", name);
        o.addProperty("displayName", name);
        o.addProperty("nickname", name);
        o.addProperty("image", image);
        o.addProperty("thumbnail_url", image);
        o.addProperty("thumbnailUrl", image);
        o.addProperty("profile_url", baseUrl + "/show_friend.pl?id=" + id);
        o.addProperty("profileUrl", baseUrl + "/show_friend.pl?id=" + id);
        for (String k : new String[]{"about_me", "gender", "birthday", "blood_type", "occupation", "is_u18"}) {
            if (p.has(k)) {
                o.add(k, p.get(k));
                o.add(camel(k), p.get(k));
            }
        }
        return o;
    }

    // --- tokens ---

    /** A token for the person, kept as its sign-in ("lastlogin", as the app's last-login reports are kept). */
    synchronized JsonObject issueToken(String personId) {
        if (!personId.isEmpty()) {
            put("lastlogin", obj("user_id", personId));
        }
        String access = UUID.randomUUID().toString().replace("-", "");
        String refresh = UUID.randomUUID().toString().replace("-", "");
        accessTokens.put(access, personId);
        refreshTokens.put(refresh, personId);
        JsonObject t = new JsonObject();
        t.addProperty("access_token", access);
        t.addProperty("refresh_token", refresh);
        t.addProperty("expires_in", 3600);
        t.addProperty("token_type", "Bearer");
        return t;
    }

    /** Uses up the refresh token; null when unknown. */
    synchronized String takeRefreshToken(String refresh) {
        return refresh == null ? null : refreshTokens.remove(refresh);
    }

    /** The person id of the access token ("" for a client token), or null when unknown. */
    synchronized String viewerOf(String access) {
        return access == null ? null : accessTokens.get(access);
    }

    /** Drops one grant's tokens (a third-party app's connection), leaving the person's other tokens. */
    synchronized void revokeToken(String access, String refresh) {
        accessTokens.remove(access);
        refreshTokens.remove(refresh);
    }

    synchronized void revokeTokens(String personId) {
        accessTokens.values().removeIf(personId::equals);
        refreshTokens.values().removeIf(personId::equals);
    }

    // --- files ---

    synchronized String putFile(byte[] data, String contentType) {
        String id = newId();
        files.put(id, new Object[]{data, contentType});
        return id;
    }

    synchronized Object[] getFile(String id) {
        return files.get(id);
    }

    // --- JSON helpers ---

    static String str(JsonObject o, String... keys) {
        if (o == null) {
            return null;
        }
        for (String k : keys) {
            JsonElement e = o.get(k);
            if (e == null || e.isJsonNull()) {
                e = o.get(camel(k));
            }
            if (e != null && !e.isJsonNull()) {
                return e.isJsonPrimitive() ? e.getAsString() : e.toString();
            }
        }
        return null;
    }

    static int num(JsonObject o, String key, int dflt) {
        String s = str(o, key);
        try {
            return s == null ? dflt : (int) Double.parseDouble(s);
        } catch (NumberFormatException e) {
            return dflt;
        }
    }

    static String camel(String snake) {
        StringBuilder sb = new StringBuilder();
        boolean up = false;
        for (char c : snake.toCharArray()) {
            if (c == '_') {
                up = true;
            } else {
                sb.append(up ? Character.toUpperCase(c) : c);
                up = false;
            }
        }
        return sb.toString();
    }

    static JsonArray array(List<? extends JsonElement> items) {
        JsonArray a = new JsonArray();
        for (JsonElement e : items) {
            a.add(e);
        }
        return a;
    }

    static JsonObject obj(Object... kv) {
        JsonObject o = new JsonObject();
        for (int i = 0; i + 1 < kv.length; i += 2) {
            Object v = kv[i + 1];
            String k = (String) kv[i];
            if (v == null) {
                o.add(k, com.google.gson.JsonNull.INSTANCE);
            } else if (v instanceof JsonElement) {
                o.add(k, (JsonElement) v);
            } else if (v instanceof Number) {
                o.addProperty(k, (Number) v);
            } else if (v instanceof Boolean) {
                o.addProperty(k, (Boolean) v);
            } else {
                o.addProperty(k, v.toString());
            }
        }
        return o;
    }
}
