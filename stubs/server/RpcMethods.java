// Stand-in for the remote API servers (not reachable here): the JSON-RPC methods of ApiServer, dispatched by name (batches too).
package server;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * Replies {"jsonrpc":"2.0","id":..,"result":..} or {"jsonrpc":"2.0","id":..,"error":{"code","message","data"}}, always
 * with HTTP 200. Results are snake_case, as the client's internal-API Gson reads them.
 * <p>
 * Methods named in {@link #TABLE} have their own handler. Any other method "jp.oblato.&lt;kind&gt;.&lt;verb&gt;" goes to
 * {@link #generic}: the kind names the store ("community.bbs.comment"), the verb what to do with it (create/post/
 * send/join..., delete/leave/remove..., find/getList..., lookup/get...).
 */
final class RpcMethods {

    interface Method {
        JsonElement call(ApiServer.Call c) throws ApiError;
    }

    static final Map<String, Method> TABLE = new LinkedHashMap<>();

    /** Keys of params that only page or describe the request, never filter by. */
    private static final Set<String> PAGING = new HashSet<>(Arrays.asList("via", "limit", "offset", "count", "page",
            "start_index", "startIndex", "fields", "viewer_id", "timestamp", "last_contents_id", "limit_from",
            "offset_datetime", "display_member_size", "detail_limit", "image_size", "thumbnail_privacy", "group_id",
            "before", "after", "sort", "order"));

    static void on(String method, Method handler) {
        TABLE.put(method, handler);
    }

    static {
        // home stream
        on("jp.oblato.clientapplication.pelvetra.findTimeline", RpcMethods::timeline);
        on("jp.oblato.clientapplication.pelvetra.findTimelineByObjectType", RpcMethods::timeline);
        on("jp.oblato.activityfeed.isOptout", c -> Store.obj("is_optout", false));

        // voice
        on("jp.oblato.voice.create", c -> {
            JsonObject v = Feeds.post(c, "voice");
            return Store.obj("status", "OK", "id", v.get("id"),
                    "info", Store.obj("object", Feeds.object(c, "voice", v)));
        });

        // people and profile
        on("jp.oblato.member.profile.lookup", c -> profile(c, c.who(c.p("member_id", "owner_id", "id"))));
        on("jp.oblato.user.profile.open", c -> profile(c, c.who(c.p("member_id", "owner_id", "id"))));
        on("jp.oblato.friend.find.2", c -> {
            List<JsonObject> people = new ArrayList<>();
            for (String id : c.store.friendsOf(c.who(c.p("member_id", "owner_id")))) {
                people.add(c.person(id));
            }
            return page(c, people);
        });
        on("jp.oblato.link.relation.getMutualFriends", c -> {
            List<String> mine = c.store.friendsOf(c.me());
            List<JsonObject> people = new ArrayList<>();
            for (String id : c.store.friendsOf(c.who(c.p("member_id", "owner_id", "target_id")))) {
                if (mine.contains(id)) {
                    people.add(c.person(id));
                }
            }
            return page(c, people);
        });
        on("jp.oblato.relation.friend.getLinkStatus", c -> {
            // FriendIdParam sends friend_id; the client knows self, friend, friend_of_friend and other (MixiLinkStatus)
            String me = c.me();
            String other = c.who(c.p("friend_id", "member_id", "target_id", "owner_id"));
            String status = "other";
            if (me.equals(other)) {
                status = "self";
            } else if (c.store.areFriends(me, other)) {
                status = "friend";
            } else {
                for (String friend : c.store.friendsOf(me)) {
                    if (c.store.areFriends(friend, other)) {
                        status = "friend_of_friend";
                    }
                }
            }
            return new com.google.gson.JsonPrimitive(status);
        });
        on("jp.oblato.profile.editprofile.status", c -> {
            JsonObject p = c.store.get("person", c.me());
            p.addProperty("status", c.p("status", "body", "text"));
            return ok(p);
        });
        // the newest "profile.cover" {owner_id, url, thumbnail_url} of the member, as MixiProfileBackgroundImageEntry
        // reads it: {member_id, updated_at, url, thumbnail_url}; null for a member without a cover
        on("jp.oblato.profile.cover.getByViewer", c -> {
            String owner = c.who(c.p("owner_id", "member_id"));
            List<JsonObject> covers = c.store.list("profile.cover", o -> owner.equals(Store.str(o, "owner_id")));
            return covers.isEmpty() ? com.google.gson.JsonNull.INSTANCE : Store.obj("member_id", owner, "updated_at",
                    covers.get(0).get("created_at"), "url", covers.get(0).get("url"), "thumbnail_url", covers.get(0).get("thumbnail_url"));
        });
        on("jp.oblato.footprints.notify.getMailboxStatus", c -> {
            String me = c.me();
            return Store.obj("unread_messages", c.store.list("visitor", o -> me.equals(Store.str(o, "owner_id"))
                    && !o.has("read")).size(), "is_recently_checked", true);
        });

        // messages
        on("jp.oblato.message.send", c -> Messages.send(c, null));
        on("jp.oblato.message.stamp.sendStamp", c -> Messages.send(c, c.p("stamp_id")));
        on("jp.oblato.message.thread.findThreads", Messages::findThreads);
        on("jp.oblato.message.findMessages", Messages::findMessages);
        on("jp.oblato.message.get", c -> {
            // the compose screen's reply names only the message and its box: then the message's own thread
            JsonObject m = c.store.get("message", c.p("message_id"));
            return Messages.message(c, Messages.thread(c, c.p("thread_id") != null ? c.p("thread_id")
                    : Store.str(m, "thread_id")), m);
        });
        on("jp.oblato.message.thread.lookup", Messages::lookup);
        on("jp.oblato.message.thread.leaveThread", Messages::leave);
        on("jp.oblato.message.thread.inviteThread", Messages::invite);
        on("jp.oblato.message.moveThreadToTrash", Messages::trash);
        on("jp.oblato.message.thread.lookupThreadNotifySetting", Messages::notifySetting);
        on("jp.oblato.message.thread.updateThreadNotifySetting", Messages::notifySetting);
        on("jp.oblato.notify.getMessageNotification", c -> {
            int unread = Messages.unread(c);
            // MixiMessageNotification reads new_messages_count
            return Store.obj("unread_count", unread, "new_messages_count", unread);
        });

        // communities: joining is a membership of the viewer
        on("jp.oblato.community.lookup.2", c -> Communities.lookup(c));
        on("jp.oblato.community.join", c -> Communities.join(c, "member"));
        on("jp.oblato.community.requestJoin", c -> Communities.join(c, "requested"));

        // sign-in continuation needs an external service, which is not reachable here
        on("jp.oblato.login.externalservice.attachFromState", c -> {
            throw new ApiError(400, "external service state is unknown", "invalid_state");
        });
    }

    private RpcMethods() {
    }

    // ---------------------------------------------------------------- envelope

    static JsonElement dispatch(ApiServer.Call http, String body, List<ApiServer.Part> uploads) {
        JsonElement req = ApiServer.parseLenient(body);
        if (req.isJsonArray()) {
            JsonArray out = new JsonArray();
            for (JsonElement one : req.getAsJsonArray()) {
                out.add(one(http, one, uploads));
            }
            return out;
        }
        return one(http, req, uploads);
    }

    private static JsonObject one(ApiServer.Call http, JsonElement req, List<ApiServer.Part> uploads) {
        JsonObject reply = new JsonObject();
        reply.addProperty("jsonrpc", "2.0");
        if (!req.isJsonObject() || !req.getAsJsonObject().has("method")) {
            reply.add("id", com.google.gson.JsonNull.INSTANCE);
            reply.add("error", new ApiError(-32600, "Invalid Request").toJson());
            return reply;
        }
        JsonObject r = req.getAsJsonObject();
        reply.add("id", r.has("id") ? r.get("id") : com.google.gson.JsonNull.INSTANCE);
        String method = r.get("method").getAsString();
        ApiServer.Call c = new ApiServer.Call(http.store, http.base, http.viewer, "RPC", method, http.query,
                http.contentType, http.body);
        if (r.has("params") && r.get("params").isJsonObject()) {
            c.params = r.getAsJsonObject("params");
        }
        c.files = uploads;
        ApiServer.awaitHeld(method);
        try {
            Method m = TABLE.get(method);
            JsonElement result = m != null ? m.call(c) : generic(c, method);
            reply.add("result", result == null ? new JsonObject() : result);
        } catch (ApiError e) {
            reply.add("error", e.toJson());
        }
        return reply;
    }

    // ---------------------------------------------------------------- generic kinds and verbs

    private static final String[] CREATE = {"create", "post", "send", "upload", "add", "join", "request", "register",
            "update", "set", "save", "mark", "open", "show", "begin", "finish", "attach", "expand", "view", "notify",
            "logging", "convert"};
    private static final String[] DELETE = {"delete", "remove", "leave", "destroy", "cancel"};
    private static final String[] FIND = {"find", "getlist", "list", "search", "getunreadlist", "getmembers"};
    private static final String[] COUNT = {"getunreadcount", "getmailboxstatus", "count", "is"};

    /** "jp.oblato.community.bbs.comment.create" -> kind "community.bbs.comment", verb "create". */
    static JsonElement generic(ApiServer.Call c, String method) throws ApiError {
        String name = method.startsWith("jp.oblato.") ? method.substring("jp.oblato.".length()) : method;
        List<String> segs = new ArrayList<>(Arrays.asList(name.split("\\.")));
        if (segs.size() > 1 && segs.get(segs.size() - 1).matches("\\d+")) {
            segs.remove(segs.size() - 1); // version suffix: "find.2"
        }
        if (segs.size() < 2) {
            throw new ApiError(-32601, "Method not found: " + method);
        }
        String verb = segs.remove(segs.size() - 1).toLowerCase();
        // "feedback.createEntry" / "member.mute.deleteEntry": the Entry suffix names no kind
        verb = verb.replace("entries", "").replace("entry", "");
        String kind = String.join(".", segs);
        if (starts(verb, DELETE)) {
            return delete(c, kind);
        }
        if (starts(verb, COUNT)) {
            return Store.obj("unread_count", find(c, kind).size(), "count", find(c, kind).size(),
                    "total_results", find(c, kind).size(), "result", false);
        }
        if (starts(verb, FIND)) {
            return page(c, decorate(c, find(c, kind)));
        }
        if (verb.startsWith("lookup") || verb.equals("get") || verb.startsWith("getby")) {
            return decorate(c, lookup(c, kind));
        }
        if (verb.startsWith("get") || verb.equals("viewer")) {
            return c.p(idKey(kind), "id") != null ? decorate(c, lookup(c, kind)) : page(c, decorate(c, find(c, kind)));
        }
        if (starts(verb, CREATE)) {
            return ok(decorate(c, create(c, kind)));
        }
        throw new ApiError(-32601, "Method not found: " + method);
    }

    private static boolean starts(String verb, String[] prefixes) {
        for (String p : prefixes) {
            if (verb.startsWith(p)) {
                return true;
            }
        }
        return false;
    }

    /** The last segment of the kind names its own id param: "community.bbs.comment" -> "comment_id". */
    private static String idKey(String kind) {
        return kind.substring(kind.lastIndexOf('.') + 1) + "_id";
    }

    /** A kind with a parent ("voice.comment", "community.bbs"): its "id" param is the parent's id. */
    private static boolean isChild(String kind) {
        return kind.contains(".");
    }

    static JsonObject create(ApiServer.Call c, String kind) throws ApiError {
        JsonObject e = c.params.deepCopy();
        e.remove("via");
        if (e.has("id")) {
            e.add("target_id", e.remove("id"));
        }
        e.addProperty("user_id", c.me());
        if (!e.has("owner_id")) {
            e.addProperty("owner_id", c.me());
        }
        JsonArray images = new JsonArray();
        for (ApiServer.Part f : c.files) {
            images.add(c.fileUrl(c.store.putFile(f.data, f.contentType)));
        }
        if (images.size() > 0) {
            e.add("images", images);
        }
        c.store.put(kind, e);
        NotificationApi.feedback(c, kind, e);
        e.addProperty(idKey(kind), e.get("id").getAsString());
        return e;
    }

    static JsonObject delete(ApiServer.Call c, String kind) throws ApiError {
        String own = c.p(idKey(kind));
        boolean gone;
        if (own != null) {
            gone = c.store.remove(kind, own);
        } else if (isChild(kind) && c.p("id") != null) {
            String me = c.me();
            List<JsonObject> mine = c.store.list(kind, o -> c.p("id").equals(Store.str(o, "target_id"))
                    && me.equals(Store.str(o, "user_id")));
            gone = !mine.isEmpty();
            for (JsonObject o : mine) {
                c.store.remove(kind, Store.str(o, "id"));
            }
        } else {
            gone = c.store.remove(kind, c.p("id"));
        }
        if (!gone) {
            throw ApiError.notFound(kind);
        }
        return ok(null);
    }

    /** Entities of kind whose fields equal the request's params (keys they lack, and paging keys, are ignored). */
    static List<JsonObject> find(ApiServer.Call c, String kind) {
        JsonObject filter = c.params.deepCopy();
        if (isChild(kind) && filter.has("id")) {
            filter.add("target_id", filter.remove("id"));
        }
        for (String k : PAGING) {
            filter.remove(k);
        }
        return c.store.list(kind, o -> {
            for (Map.Entry<String, JsonElement> f : filter.entrySet()) {
                JsonElement v = o.get(f.getKey());
                if (v != null && f.getValue().isJsonPrimitive() && !v.equals(f.getValue())
                        && !v.getAsString().equals(f.getValue().getAsString())) {
                    return false;
                }
            }
            return true;
        });
    }

    static JsonObject lookup(ApiServer.Call c, String kind) throws ApiError {
        String id = c.p(idKey(kind), "id");
        JsonObject e = c.store.get(kind, id);
        if (e == null) {
            throw ApiError.notFound(kind + " " + id);
        }
        return e;
    }

    // ---------------------------------------------------------------- shapes

    /** The reply of a write: {success: 1, is_success: 1, status: "OK", id, entry}. */
    static JsonObject ok(JsonObject entry) {
        JsonObject o = Store.obj("success", 1, "is_success", 1, "status", "OK");
        if (entry != null) {
            o.add("id", entry.get("id"));
            o.add("entry", entry);
        }
        return o;
    }

    /** A page of a list: {entries, list, total_results, total_count, has_next, has_prev}, cut by offset/limit. */
    static JsonObject page(ApiServer.Call c, List<? extends JsonElement> all) {
        int offset = Math.max(0, Store.num(c.params, "offset", Store.num(c.params, "start_index", 0)));
        int limit = Store.num(c.params, "limit", Store.num(c.params, "count", 50));
        if (limit <= 0) {
            limit = 50;
        }
        List<? extends JsonElement> slice = all.subList(Math.min(offset, all.size()), Math.min(all.size(), offset + limit));
        JsonArray items = Store.array(slice);
        return Store.obj("entries", items, "list", items, "total_results", all.size(), "total_count", all.size(),
                "has_next", offset + limit < all.size(), "has_prev", offset > 0);
    }

    /** Copies with the people they name: user (from user_id) and owner (from owner_id). */
    static List<JsonObject> decorate(ApiServer.Call c, List<JsonObject> items) {
        List<JsonObject> out = new ArrayList<>();
        for (JsonObject o : items) {
            out.add(decorate(c, o));
        }
        return out;
    }

    static JsonObject decorate(ApiServer.Call c, JsonObject o) {
        JsonObject d = o.deepCopy();
        if (o.has("user_id") && c.person(Store.str(o, "user_id")) != null) {
            d.add("user", c.person(Store.str(o, "user_id")));
        }
        if (o.has("owner_id") && c.person(Store.str(o, "owner_id")) != null) {
            d.add("owner", c.person(Store.str(o, "owner_id")));
        }
        return d;
    }

    /** A person's profile: the person with its counts, or 404 user_not_found. */
    static JsonObject profile(ApiServer.Call c, String id) throws ApiError {
        JsonObject p = c.person(id);
        if (p == null) {
            throw new ApiError(404, "no such member: " + id, "user_not_found");
        }
        p.add("person", c.person(id));
        p.addProperty("friend_count", c.store.friendsOf(id).size());
        p.addProperty("is_friend", c.viewer != null && c.store.areFriends(c.viewer, id));
        p.addProperty("is_myself", id.equals(c.viewer));
        JsonObject raw = c.store.get("person", id);
        if (raw.has("status")) {
            p.add("status", raw.get("status"));
        }
        return p;
    }

    // ---------------------------------------------------------------- home stream

    /**
     * The viewer's and friends' items of Feeds.STREAM_KINDS (posts, checks...), newest first, as PelveTraFeedEntity:
     * {object, category, posted_time, level, actor, timestamp}. Params: object_type [..], timestamp and
     * last_contents_id [type, id] to page on from an entry, limit.
     */
    static JsonElement timeline(ApiServer.Call c) throws ApiError {
        String me = c.me();
        Set<String> who = new HashSet<>(c.store.friendsOf(me));
        who.add(me);
        // members the viewer muted (ClientApi's mutedMember.add) are left out
        for (JsonObject m : c.store.list("pelvetra.mute", o -> me.equals(Store.str(o, "owner_id")))) {
            who.remove(Store.str(m, "member_id"));
        }
        Set<String> types = new HashSet<>();
        if (c.params.has("object_type")) {
            for (JsonElement t : c.params.getAsJsonArray("object_type")) {
                types.add(t.getAsString());
            }
        }
        long before = c.params.has("last_contents_id") ? Store.num(c.params, "timestamp", Integer.MAX_VALUE)
                : Long.MAX_VALUE;
        int limit = Store.num(c.params, "limit", 20);
        List<JsonObject> entries = new ArrayList<>();
        for (String kind : Feeds.STREAM_KINDS) {
            if (!types.isEmpty() && !types.contains(kind)) {
                continue;
            }
            for (JsonObject e : c.store.list(kind, o -> who.contains(Store.str(o, "owner_id")))) {
                JsonObject entity = Feeds.entity(c, kind, e);
                if (entity != null && e.get("created_at").getAsLong() < before) {
                    entries.add(entity);
                }
            }
        }
        entries.sort((a, b) -> Long.compare(b.get("timestamp").getAsLong(), a.get("timestamp").getAsLong()));
        return Store.array(entries.subList(0, Math.min(limit, entries.size())));
    }
}
