// Stand-in for the remote API servers (not reachable here): the push-observer, push-log, notification-count, feature-content, feature-activation and user-branch methods.
package server;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonNull;
import com.google.gson.JsonObject;
import com.google.gson.JsonPrimitive;

import java.text.SimpleDateFormat;
import java.util.Arrays;
import java.util.Date;
import java.util.List;
import java.util.Locale;
import java.util.Map;

/**
 * Push observers ("pushnotify.observer", one per owner_id + observer_id) hold the service_name, the token and the
 * per-event configuration values ("1"/"0"); the client reads back {"timestamp": n}, n &gt; 0 meaning a record was
 * written. Observers of signed-out devices ("pushnotify.gap.observer", internal API) are keyed by observer_id; the
 * client reads the observer id back as a string. Push logs ("pushnotify.log") are stored as sent, with the method's
 * last word as "method" (receive/open/action).
 */
final class NotificationApi {

    /** The entries whose likes and comments reach the owner's mailbox: FeedCommentClient's kinds, as stored here. */
    private static final List<String> ENTRIES = Arrays.asList("voice", "diary", "photo", "album", "jaldavan",
            "schedule", "video", "review", "platform_feed.application");

    private NotificationApi() {
    }

    static void register() {
        RpcMethods.on("jp.oblato.pushnotify.observer.create", NotificationApi::observerCreate);
        RpcMethods.on("jp.oblato.pushnotify.observer.delete", NotificationApi::observerDelete);
        RpcMethods.on("jp.oblato.pushnotify.observer.updateConfigurations", NotificationApi::observerUpdate);

        RpcMethods.on("jp.oblato.pushnotify.gap.observer.create", c -> {
            String observerId = c.p("observerId", "observer_id");
            if (observerId == null || observerId.isEmpty()) {
                throw new ApiError(400, "invalid_request", "observerId is required");
            }
            for (JsonObject o : gapObservers(c, observerId)) {
                c.store.remove("pushnotify.gap.observer", Store.str(o, "id"));
            }
            c.store.put("pushnotify.gap.observer", Store.obj("observer_id", observerId, "token", c.p("token"),
                    "device_name", "fcm"));
            return new JsonPrimitive(observerId);
        });
        RpcMethods.on("jp.oblato.pushnotify.gap.observer.delete", c -> {
            String observerId = c.p("observerId", "observer_id");
            List<JsonObject> found = gapObservers(c, observerId);
            if (found.isEmpty()) {
                throw new ApiError(404, "not_found", "no observer " + observerId);
            }
            for (JsonObject o : found) {
                c.store.remove("pushnotify.gap.observer", Store.str(o, "id"));
            }
            return new JsonPrimitive(observerId);
        });

        RpcMethods.on("jp.oblato.pushnotify.logging.receive", c -> log(c, "receive"));
        RpcMethods.on("jp.oblato.pushnotify.logging.open", c -> log(c, "open"));
        RpcMethods.on("jp.oblato.pushnotify.logging.action", c -> log(c, "action"));

        RpcMethods.on("jp.oblato.notify.mailbox.findRecentMessages", NotificationApi::findRecentMessages);
        // per asked mailbox type, the unread "notify" rows of that type: {type: {unread_count}}; the "visitor" mailbox
        // counts the unread footprints on the viewer's profile (ProfileApi's "visitor" rows), the "community" mailbox
        // the viewer's community notifications neither opened nor listed yet (the rows the community tab lists)
        RpcMethods.on("jp.oblato.notify.mailbox.getMailboxStatus", c -> {
            String me = c.me();
            JsonObject out = new JsonObject();
            for (JsonElement type : c.params.getAsJsonArray("mailbox_types")) {
                boolean visitor = type.getAsString().equals("visitor");
                boolean community = type.getAsString().equals("community");
                out.add(type.getAsString(), Store.obj("unread_count", community ? unopenedCommunityNotifications(c, me)
                        : c.store.list(visitor ? "visitor" : "notify", o -> me.equals(Store.str(o, "owner_id"))
                        && (visitor || type.getAsString().equals(Store.str(o, "type"))) && !o.has("read")).size()));
            }
            return out;
        });
        RpcMethods.on("jp.oblato.community.notification.getList", c -> communityNotifications(c, null));
        // the feature content (the home's swipe-jack balloon) last stored as "feature.content", or null
        RpcMethods.on("jp.oblato.feature.content.find", c -> {
            List<JsonObject> all = c.store.list("feature.content", null);
            return all.isEmpty() ? JsonNull.INSTANCE : all.get(0);
        });
        // whether a feature is on: the "enabled" of the "feature.activation" row (identifier, enabled); off when none
        RpcMethods.on("jp.oblato.feature.activation.find", c -> {
            List<JsonObject> rows = c.store.list("feature.activation",
                    o -> String.valueOf(c.p("identifier")).equals(Store.str(o, "identifier")));
            return Store.obj("identifier", c.p("identifier"), "enabled", !rows.isEmpty() && flag(rows.get(0), "enabled"));
        });
        // the pattern a "user.branch" row (owner_id, event, pattern) gives the user for an event; "" when none
        RpcMethods.on("jp.oblato.userbranch.getPattern", c -> {
            String me = c.me();
            List<JsonObject> rows = c.store.list("user.branch", o -> me.equals(Store.str(o, "owner_id"))
                    && String.valueOf(c.p("event")).equals(Store.str(o, "event")));
            return Store.obj("pattern", rows.isEmpty() ? "" : Store.str(rows.get(0), "pattern"));
        });
        RpcMethods.on("jp.oblato.community.notification.getListMore",
                c -> communityNotifications(c, c.p("last_notification_id")));
        RpcMethods.on("jp.oblato.community.notification.getMailboxStatus", c -> {
            int unread = unopenedCommunityNotifications(c, c.me());
            return Store.obj("unread_messages", unread, "recently_checked", unread == 0);
        });
    }

    /** How many of the viewer's community notifications ("community.notification" rows) are unopened and unread. */
    private static int unopenedCommunityNotifications(ApiServer.Call c, String me) {
        return c.store.list("community.notification", o -> me.equals(Store.str(o, "owner_id"))
                && !flag(o, "has_opened") && !o.has("read")).size();
    }

    /**
     * Mailbox messages are kind "notify" {owner_id, type (the mailbox: "feedback", "comment"), service_name,
     * permalink, sender_id, resource_id, summary, read}; the newest come first, as the client's feedback entries. The
     * rows listed are read from then on.
     */
    private static JsonElement findRecentMessages(ApiServer.Call c) throws ApiError {
        String me = c.me();
        String mailbox = c.p("mailbox_name");
        if (mailbox == null || mailbox.isEmpty()) {
            throw new ApiError(400, "invalid_request", "mailbox_name is required");
        }
        int limit = Store.num(c.params, "limit", 20);
        if (limit <= 0) {
            limit = 20;
        }
        List<JsonObject> found = c.store.list("notify", o -> me.equals(Store.str(o, "owner_id"))
                && mailbox.equals(Store.str(o, "type")));
        SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.JAPANESE);
        JsonArray entries = new JsonArray();
        for (JsonObject o : found.subList(0, Math.min(limit, found.size()))) {
            String sender = Store.str(o, "sender_id");
            JsonObject senderPerson = sender == null ? null : c.person(sender);
            String nickname = senderPerson == null ? "" : Store.str(senderPerson, "display_name", "nickname");
            JsonObject entry = Store.obj("message_name", mailbox, "service_name", Store.str(o, "service_name"),
                    "permalink", Store.str(o, "permalink"), "sender_id", sender,
                    "resource_id", Store.str(o, "resource_id"),
                    "unreads", o.has("read") ? 0 : 1,
                    "updated_on", format.format(new Date(o.get("created_at").getAsLong() * 1000L)),
                    "detail", Store.obj("sender_nickname", nickname == null ? "" : nickname,
                            "summary", Store.str(o, "summary") == null ? "" : Store.str(o, "summary")));
            entries.add(entry);
            o.addProperty("read", true);
        }
        return Store.obj("entries", entries);
    }

    /**
     * A like ("&lt;entry&gt;.feedback") or comment ("&lt;entry&gt;.comment") that RpcMethods.create stored {owner_id =
     * the entry's owner, user_id, target_id = the entry, body}: when another member put it, a "notify" row in the
     * owner's mailbox of that name, naming the entry and, as summary, the comment or the entry liked.
     */
    static void feedback(ApiServer.Call c, String kind, JsonObject e) {
        String entryKind = kind.substring(0, Math.max(0, kind.lastIndexOf('.')));
        String type = kind.substring(kind.lastIndexOf('.') + 1);
        String owner = Store.str(e, "owner_id");
        if (!ENTRIES.contains(entryKind) || !(type.equals("feedback") || type.equals("comment"))
                || owner.equals(Store.str(e, "user_id"))) {
            return;
        }
        JsonObject at = Store.obj("owner_id", owner, "id", Store.str(e, "target_id"));
        JsonObject entry = c.store.get(entryKind, Store.str(e, "target_id"));
        c.store.put("notify", Store.obj("owner_id", owner, "type", type, "service_name", entryKind,
                "sender_id", Store.str(e, "user_id"), "resource_id", Feeds.resourceId(entryKind, at),
                "permalink", Feeds.permalink(c, entryKind, at), "summary", type.equals("comment")
                        ? Store.str(e, "body") : Store.str(entry, "body", "title")));
    }

    /**
     * Community notifications are kind "community.notification" {owner_id, community_id, notification_type
     * (topic, event, bbs_comment...), body, url, has_opened, read}; pages of the newest first, a page after the
     * cursor when one is given. The rows listed are read from then on.
     */
    private static JsonElement communityNotifications(ApiServer.Call c, String lastNotificationId) throws ApiError {
        String me = c.me();
        String communityId = c.p("community_id");
        boolean withoutOpened = flag(c.params, "without_opened");
        int limit = Store.num(c.params, "limit", 20);
        if (limit <= 0) {
            limit = 20;
        }
        List<JsonObject> found = c.store.list("community.notification", o -> me.equals(Store.str(o, "owner_id"))
                && (communityId == null || communityId.equals(Store.str(o, "community_id")))
                && !(withoutOpened && flag(o, "has_opened")));
        int start = 0;
        if (lastNotificationId != null) {
            for (int i = 0; i < found.size(); i++) {
                if (lastNotificationId.equals(Store.str(found.get(i), "id"))) {
                    start = i + 1;
                    break;
                }
            }
        }
        List<JsonObject> page = found.subList(Math.min(start, found.size()), Math.min(found.size(), start + limit));
        JsonArray notifications = new JsonArray();
        for (JsonObject o : page) {
            JsonObject community = c.store.get("community", Store.str(o, "community_id"));
            notifications.add(Store.obj("notification_id", Store.str(o, "id"),
                    "community_id", Store.str(o, "community_id"),
                    "community_name", community == null ? null : Store.str(community, "name", "community_name"),
                    "community_logo_url", community == null ? null : Communities.logo(c, community),
                    "notification_type", Store.str(o, "notification_type"), "body", Store.str(o, "body"),
                    "url", Store.str(o, "url"), "created_at", o.get("created_at").getAsLong(),
                    "has_opened", flag(o, "has_opened")));
            o.addProperty("read", true);
        }
        String last = page.isEmpty() ? lastNotificationId : Store.str(page.get(page.size() - 1), "id");
        return Store.obj("notifications", notifications, "last_notification_id", last,
                "has_more", start + page.size() < found.size());
    }

    private static List<JsonObject> observers(ApiServer.Call c, String owner, String observerId) {
        return c.store.list("pushnotify.observer", o -> owner.equals(Store.str(o, "owner_id"))
                && observerId.equals(Store.str(o, "observer_id")));
    }

    private static List<JsonObject> gapObservers(ApiServer.Call c, String observerId) {
        return c.store.list("pushnotify.gap.observer", o -> observerId != null
                && observerId.equals(Store.str(o, "observer_id")));
    }

    /** The owner must be the signed-in person. */
    private static String owner(ApiServer.Call c) throws ApiError {
        String owner = c.who(c.p("owner_id", "viewer_id"));
        if (!owner.equals(c.me())) {
            throw new ApiError(403, "forbidden", "not your observer");
        }
        return owner;
    }

    private static String observerId(ApiServer.Call c) throws ApiError {
        String observerId = c.p("observer_id");
        if (observerId == null || observerId.isEmpty()) {
            throw new ApiError(400, "invalid_request", "observer_id is required");
        }
        return observerId;
    }

    private static JsonElement written(ApiServer.Call c, int records) {
        return Store.obj("timestamp", records > 0 ? c.store.now() : 0L);
    }

    private static JsonElement observerCreate(ApiServer.Call c) throws ApiError {
        String owner = owner(c);
        String observerId = observerId(c);
        String token = c.p("token");
        if (token == null || token.isEmpty()) {
            throw new ApiError(400, "invalid_request", "token is required");
        }
        List<JsonObject> found = observers(c, owner, observerId);
        JsonObject observer = found.isEmpty() ? Store.obj("owner_id", owner, "observer_id", observerId,
                "configurations", new JsonObject()) : found.get(0);
        observer.addProperty("service_name", c.p("service_name"));
        observer.addProperty("token", token);
        if (found.isEmpty()) {
            c.store.put("pushnotify.observer", observer);
        }
        return written(c, 1);
    }

    private static JsonElement observerDelete(ApiServer.Call c) throws ApiError {
        String owner = owner(c);
        String observerId = observerId(c);
        int n = 0;
        for (JsonObject o : observers(c, owner, observerId)) {
            if (c.store.remove("pushnotify.observer", Store.str(o, "id"))) {
                n++;
            }
        }
        return written(c, n);
    }

    private static JsonElement observerUpdate(ApiServer.Call c) throws ApiError {
        String owner = owner(c);
        String observerId = observerId(c);
        List<JsonObject> found = observers(c, owner, observerId);
        // An observer that was never registered is not updated: 0 records written.
        if (found.isEmpty()) {
            return written(c, 0);
        }
        JsonObject observer = found.get(0);
        JsonObject configurations = observer.has("configurations") ? observer.getAsJsonObject("configurations")
                : new JsonObject();
        if (c.params.has("values") && c.params.get("values").isJsonObject()) {
            for (Map.Entry<String, JsonElement> e : c.params.getAsJsonObject("values").entrySet()) {
                configurations.add(e.getKey(), e.getValue());
            }
        }
        observer.add("configurations", configurations);
        return written(c, 1);
    }

    /** A flag sent or stored as true, 1 or "true". */
    private static boolean flag(JsonObject o, String key) {
        if (o == null || !o.has(key) || o.get(key).isJsonNull()) {
            return false;
        }
        String v = o.get(key).getAsString();
        return "true".equals(v) || "1".equals(v);
    }

    private static JsonElement log(ApiServer.Call c, String method) {
        JsonObject row = c.params.deepCopy();
        row.addProperty("method", method);
        c.store.put("pushnotify.log", row);
        return Store.obj("status", "OK");
    }
}
