// Stand-in for the remote API servers (not reachable here): the message threads and messages of ApiServer (jp.oblato.message.*).
package server;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Locale;

/**
 * A thread (kind "thread") holds member_ids, left_ids, trashed_ids, updated_at; a message (kind "message")
 * thread_id, sender_id, body, subject, stamp_id, images and read_by. Shapes: thread = MixiThreadList's fields
 * (thread_id, members (the others), member_count, unread_count, updated_at (as text in the thread list),
 * image_url, sender_*, notify_setting...), message =
 * MessageCore's (message_id, thread_id, body, compound_body, created_at, date, sender, from, to...).
 */
final class Messages {

    private Messages() {
    }

    /** message.send / stamp.sendStamp: {thread_id} or {to_id: id or [ids]}, body, subject; uploads are images. */
    static JsonElement send(ApiServer.Call c, String stampId) throws ApiError {
        String me = c.me();
        JsonObject thread;
        if (c.p("thread_id") != null) {
            thread = thread(c, c.p("thread_id"));
        } else {
            List<String> to = new ArrayList<>();
            JsonElement t = c.params.get("to_id");
            if (t == null) {
                throw ApiError.badParams("thread_id or to_id");
            }
            if (t.isJsonArray()) {
                t.getAsJsonArray().forEach(x -> to.add(x.getAsString()));
            } else {
                to.add(t.getAsString());
            }
            for (String id : to) {
                if (id.equals(me)) {
                    throw ApiError.badParams("to_id: cannot send to oneself");
                }
                if (c.person(id) == null) {
                    throw new ApiError(404, "no such member: " + id, "user_not_found");
                }
            }
            thread = to.size() == 1 ? between(c, me, to.get(0)) : null;
            if (thread == null) {
                JsonArray members = new JsonArray();
                members.add(me);
                to.forEach(members::add);
                thread = c.store.put("thread", Store.obj("member_ids", members, "left_ids", new JsonArray(),
                        "trashed_ids", new JsonArray(), "is_group", to.size() > 1 ? 1 : 0));
            }
        }
        String body = c.p("body");
        if ((body == null || body.isEmpty()) && stampId == null && c.files.isEmpty()) {
            throw ApiError.badParams("body");
        }
        JsonArray images = new JsonArray();
        for (ApiServer.Part f : c.files) {
            images.add(c.fileUrl(c.store.putFile(f.data, f.contentType == null ? "image/jpeg" : f.contentType)));
        }
        JsonArray readBy = new JsonArray();
        readBy.add(me);
        JsonObject m = c.store.put("message", Store.obj("thread_id", thread.get("id"), "sender_id", me,
                "body", body == null ? "" : body, "subject", c.p("subject") == null ? "" : c.p("subject"),
                "stamp_id", stampId, "category_id", c.p("category_id"), "images", images, "read_by", readBy));
        thread.addProperty("updated_at", m.get("created_at").getAsLong());
        thread.add("trashed_ids", new JsonArray());
        ChatServer.deliver(c, thread, m);
        JsonObject out = message(c, thread, m);
        out.add("message", message(c, thread, m));
        out.add("thread", thread(c, thread));
        return out;
    }

    private static JsonObject between(ApiServer.Call c, String a, String b) {
        for (JsonObject t : c.store.list("thread", null)) {
            JsonArray ids = t.getAsJsonArray("member_ids");
            if (ids.size() == 2 && ids.contains(new com.google.gson.JsonPrimitive(a))
                    && ids.contains(new com.google.gson.JsonPrimitive(b))) {
                return t;
            }
        }
        return null;
    }

    /** The stored thread, if the viewer is in it; else 404 (403 when it exists but is not the viewer's). */
    static JsonObject thread(ApiServer.Call c, String id) throws ApiError {
        JsonObject t = c.store.get("thread", id);
        if (t == null) {
            throw ApiError.notFound("thread " + id);
        }
        if (!isIn(t, c.me())) {
            throw new ApiError(403, "not a member of thread " + id, "permission_denied");
        }
        return t;
    }

    private static boolean isIn(JsonObject t, String who) {
        com.google.gson.JsonPrimitive p = new com.google.gson.JsonPrimitive(who);
        return t.getAsJsonArray("member_ids").contains(p) && !t.getAsJsonArray("left_ids").contains(p);
    }

    private static List<JsonObject> messagesOf(ApiServer.Call c, JsonObject t) {
        String id = Store.str(t, "id");
        return c.store.list("message", o -> id.equals(Store.str(o, "thread_id")));
    }

    static JsonObject message(ApiServer.Call c, JsonObject t, JsonObject m) throws ApiError {
        if (m == null || !Store.str(m, "thread_id").equals(Store.str(t, "id"))) {
            throw ApiError.notFound("message");
        }
        String sender = Store.str(m, "sender_id");
        long created = m.get("created_at").getAsLong();
        JsonArray parts = new JsonArray();
        if (!Store.str(m, "body").isEmpty()) {
            parts.add(Store.obj("text", m.get("body"), "type", "text"));
        }
        if (m.has("stamp_id") && !m.get("stamp_id").isJsonNull()) {
            parts.add(Store.obj("type", "stamp", "attributes", Store.obj("category_id", m.get("category_id"),
                    "item_id", m.get("stamp_id"), "image_url", c.base + "/img/stamp/" + Store.str(m, "category_id")
                            + "/" + Store.str(m, "stamp_id") + ".png")));
        }
        for (JsonElement url : m.getAsJsonArray("images")) {
            parts.add(Store.obj("type", "photo", "attributes", Store.obj("url", url, "large_url", url,
                    "thumbnail_url", url, "image_url", url)));
        }
        JsonArray to = new JsonArray();
        for (JsonElement id : t.getAsJsonArray("member_ids")) {
            if (!id.getAsString().equals(sender)) {
                to.add(c.person(id.getAsString()));
            }
        }
        boolean mine = sender.equals(c.viewer);
        return Store.obj("message_id", m.get("id"), "id", m.get("id"), "thread_id", t.get("id"),
                "body", m.get("body"), "body_snippet", m.get("body"), "subject", m.get("subject"),
                "compound_body", parts, "has_attachment", m.getAsJsonArray("images").size() > 0 ? 1 : 0,
                "is_stamp", m.get("stamp_id").isJsonNull() ? 0 : 1, "created_at", created,
                "date", new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.US).format(new Date(created * 1000)),
                "sender", c.person(sender), "from", c.person(sender), "to", to.size() > 0 ? to.get(0) : null,
                "box", mine ? "outbox" : "inbox",
                "is_read", m.getAsJsonArray("read_by").contains(new com.google.gson.JsonPrimitive(c.viewer)) ? 1 : 0,
                "status", m.getAsJsonArray("read_by").contains(new com.google.gson.JsonPrimitive(c.viewer)) ? "read" : "unread");
    }

    /** The thread as the thread list reads it. */
    static JsonObject thread(ApiServer.Call c, JsonObject t) throws ApiError {
        String me = c.me();
        JsonArray members = new JsonArray();
        // The others in the thread: the client counts them (one is a talk, two or more a group) and names them.
        for (JsonElement id : t.getAsJsonArray("member_ids")) {
            if (!t.getAsJsonArray("left_ids").contains(id) && !id.getAsString().equals(me)) {
                members.add(c.person(id.getAsString()));
            }
        }
        List<JsonObject> ms = messagesOf(c, t);
        int unread = 0;
        for (JsonObject m : ms) {
            if (!m.getAsJsonArray("read_by").contains(new com.google.gson.JsonPrimitive(me))) {
                unread++;
            }
        }
        JsonObject last = ms.isEmpty() ? null : ms.get(0);
        JsonObject sender = last == null ? null : c.person(Store.str(last, "sender_id"));
        return Store.obj("thread_id", t.get("id"), "id", t.get("id"), "members", members,
                "member_count", members.size(), "total_count", ms.size(), "unread_count", unread,
                "new_message_count", unread, "updated_at", t.has("updated_at") ? t.get("updated_at") : t.get("created_at"),
                "latest_message_snippet", last == null ? "" : Store.str(last, "body"),
                "latest_message", last == null ? null : message(c, t, last),
                "image_url", sender == null ? null : sender.get("image"),
                "sender_id", sender == null ? null : sender.get("id"),
                "sender_display_name", sender == null ? null : sender.get("display_name"),
                "notify_setting", setting(c, t), "is_notify_read_receipt_enabled", 0, "page_index", 0,
                "is_group", t.get("is_group"));
    }

    static JsonElement findThreads(ApiServer.Call c) throws ApiError {
        String me = c.me();
        com.google.gson.JsonPrimitive p = new com.google.gson.JsonPrimitive(me);
        JsonArray threads = new JsonArray();
        List<JsonObject> all = c.store.list("thread", t -> isIn(t, me) && !t.getAsJsonArray("trashed_ids").contains(p)
                && !messagesOf(c, t).isEmpty());
        all.sort((a, b) -> Long.compare(b.get("updated_at").getAsLong(), a.get("updated_at").getAsLong()));
        int limit = Store.num(c.params, "limit", 50);
        for (JsonObject t : all.subList(0, Math.min(limit, all.size()))) {
            // The thread list holds updated_at as text and shows it as it comes (a thread lookup reads it as a
            // number): the time as the screens write one.
            JsonObject row = thread(c, t);
            row.addProperty("updated_at", new SimpleDateFormat("yyyy/MM/dd HH:mm", Locale.US)
                    .format(new Date(row.get("updated_at").getAsLong() * 1000)));
            threads.add(row);
        }
        return Store.obj("count", all.size(), "threads", threads);
    }

    /**
     * {thread_id, limit, before/after: {created_at...}, does_not_open}: newest first; marks them read by the viewer
     * unless does_not_open is 1 (the message sync reads without opening the thread).
     */
    static JsonElement findMessages(ApiServer.Call c) throws ApiError {
        JsonObject t = thread(c, c.p("thread_id"));
        List<JsonObject> ms = messagesOf(c, t);
        long before = c.params.has("before") && c.params.get("before").isJsonObject()
                ? Store.num(c.params.getAsJsonObject("before"), "created_at", Integer.MAX_VALUE) : Long.MAX_VALUE;
        long after = c.params.has("after") && c.params.get("after").isJsonObject()
                ? Store.num(c.params.getAsJsonObject("after"), "created_at", 0) : Long.MIN_VALUE;
        int limit = Store.num(c.params, "limit", 50);
        boolean open = Store.num(c.params, "does_not_open", 0) != 1;
        JsonArray out = new JsonArray();
        for (JsonObject m : ms) {
            long at = m.get("created_at").getAsLong();
            if (at < before && at > after && out.size() < limit) {
                out.add(message(c, t, m));
                JsonArray readBy = m.getAsJsonArray("read_by");
                if (open && !readBy.contains(new com.google.gson.JsonPrimitive(c.me()))) {
                    readBy.add(c.me());
                }
            }
        }
        JsonObject position = out.size() == 0 ? null : Store.obj("created_at",
                out.get(out.size() - 1).getAsJsonObject().get("created_at"),
                "message_id", out.get(out.size() - 1).getAsJsonObject().get("message_id"));
        return Store.obj("count", out.size(), "position", position == null ? null : position.toString(),
                "messages", out);
    }

    /** {thread_id} or {talk_member_id}: the thread with its members; 404 when there is none yet. */
    static JsonElement lookup(ApiServer.Call c) throws ApiError {
        JsonObject t;
        if (c.p("thread_id") != null) {
            t = thread(c, c.p("thread_id"));
        } else {
            t = between(c, c.me(), c.p("talk_member_id"));
            if (t == null) {
                throw ApiError.notFound("thread with " + c.p("talk_member_id"));
            }
        }
        JsonObject out = thread(c, t);
        out.add("thread", thread(c, t));
        return out;
    }

    static JsonElement leave(ApiServer.Call c) throws ApiError {
        JsonObject t = thread(c, c.p("thread_id"));
        t.getAsJsonArray("left_ids").add(c.me());
        return Store.obj("thread_id", t.get("id"), "success", true, "is_success", 1);
    }

    static JsonElement invite(ApiServer.Call c) throws ApiError {
        JsonObject t = thread(c, c.p("thread_id"));
        JsonArray ids = c.params.has("member_ids") ? c.params.getAsJsonArray("member_ids") : new JsonArray();
        for (JsonElement id : ids) {
            if (c.person(id.getAsString()) == null) {
                throw new ApiError(404, "no such member: " + id.getAsString(), "user_not_found");
            }
            if (!t.getAsJsonArray("member_ids").contains(id)) {
                t.getAsJsonArray("member_ids").add(id);
            }
            t.getAsJsonArray("left_ids").remove(id);
        }
        t.addProperty("is_group", 1);
        JsonObject out = thread(c, t);
        // InviteThreadCore (mInvitedMembers): the thread's members after the invite, as the screen then counts them.
        out.add("invited_members", out.get("members"));
        out.addProperty("success", true);
        return out;
    }

    static JsonElement trash(ApiServer.Call c) throws ApiError {
        JsonObject t = thread(c, c.p("thread_id"));
        t.getAsJsonArray("trashed_ids").add(c.me());
        return Store.obj("thread_id", t.get("id"), "success", true, "is_success", 1);
    }

    /** lookup/updateThreadNotifySetting: {thread_id, mail_status, push_status} per viewer. */
    static JsonElement notifySetting(ApiServer.Call c) throws ApiError {
        JsonObject t = thread(c, c.p("thread_id"));
        JsonObject s = settingOf(c, t);
        for (String k : new String[]{"mail_status", "push_status"}) {
            if (c.p(k) != null) {
                s.addProperty(k, Store.num(c.params, k, 0));
            }
        }
        return setting(c, t);
    }

    private static JsonObject settingOf(ApiServer.Call c, JsonObject t) throws ApiError {
        String key = "notify_" + c.me();
        if (!t.has(key)) {
            t.add(key, Store.obj("mail_status", 1, "push_status", 1));
        }
        return t.getAsJsonObject(key);
    }

    private static JsonObject setting(ApiServer.Call c, JsonObject t) throws ApiError {
        JsonObject s = settingOf(c, t);
        // MixiThreadNotifySetting's fields (mail_enabled, push_enabled); updates send mail_status, push_status.
        return Store.obj("thread_id", t.get("id"), "member_id", c.me(), "mail_enabled", s.get("mail_status"),
                "push_enabled", s.get("push_status"));
    }

    /** Unread messages of the viewer in all threads. */
    static int unread(ApiServer.Call c) throws ApiError {
        String me = c.me();
        int n = 0;
        for (JsonObject t : c.store.list("thread", t -> isIn(t, me))) {
            for (JsonObject m : messagesOf(c, t)) {
                if (!m.getAsJsonArray("read_by").contains(new com.google.gson.JsonPrimitive(me))) {
                    n++;
                }
            }
        }
        return n;
    }
}
