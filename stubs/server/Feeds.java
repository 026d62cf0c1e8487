// Stand-in for the remote API servers (not reachable here): the posted voices, diaries and photos of ApiServer and their feed shapes.
package server;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * Voices, diaries and photos are stored by kind with owner_id, body, title, images and created_at. Comments on
 * them are kind "&lt;kind&gt;.comment", likes "&lt;kind&gt;.feedback", both with target_id = the entry's id (the
 * generic JSON-RPC verbs write them: "jp.oblato.voice.comment.create" with {owner_id, id, body}). Every posted_time
 * is in milliseconds, as the client reads it; permalinks are on the web host the client names (a voice's names its id
 * as post_time, as DeepLinkItem reads it). The level of an entry is the privacy it was posted with: a diary's
 * "privacy" name, a voice's {name, group_id}, a schedule's {visibility}, a check's "visibility", a photo's its album's
 * "visibility"; "friends" when none was given. can_feedback is 0 once the viewer likes the entry (the client then
 * deletes the like), 1 before.
 */
final class Feeds {

    static final String[] KINDS = {"voice", "diary", "photo"};

    /** The web host of the pages the client opens (UrlHosts.MAIN_HOST); the setting routes it to this server. */
    static final String WEB = "https://sns.example";

    /** Seconds between photos uploaded into one album that still count as posted together (one stream entry). */
    static final long TOGETHER = 60;

    /**
     * The kinds of the home stream: the posts, the checks of a URL (easy-share, a "jaldavan" object), the entries
     * other apps posted (HomeApi's "communication") and HomeApi's other stream items (schedules, reviews, profile
     * images, communities and events joined).
     */
    static final String[] STREAM_KINDS = {"voice", "diary", "photo", "check", "platform_feed.application",
            "calendar.schedule", "review", "profile.image", "community.member", "community.event"};

    private Feeds() {
    }

    /** Stores a post of the viewer from params body/title (and the uploaded files as its images). */
    static JsonObject post(ApiServer.Call c, String kind) throws ApiError {
        String body = c.p("body", "status", "text");
        if ((body == null || body.isEmpty()) && c.files.isEmpty() && !kind.equals("photo")) {
            throw ApiError.badParams("body");
        }
        JsonObject e = Store.obj("owner_id", c.me(), "body", body == null ? "" : body,
                "title", c.p("title") == null ? "" : c.p("title"));
        if (c.params.has("privacy")) {
            e.add("privacy", c.params.get("privacy"));
        }
        JsonArray images = new JsonArray();
        for (ApiServer.Part f : c.files) {
            images.add(c.fileUrl(c.store.putFile(f.data, f.contentType == null ? "image/jpeg" : f.contentType)));
        }
        e.add("images", images);
        return c.store.put(kind, e);
    }

    /** "voice/&lt;owner&gt;-&lt;id&gt;", as ResourceId parses it. */
    static String resourceId(String kind, JsonObject e) {
        return kind + "/" + Store.str(e, "owner_id") + "-" + Store.str(e, "id");
    }

    static String permalink(ApiServer.Call c, String kind, JsonObject e) {
        return WEB + "/view_" + kind + ".pl?owner_id=" + Store.str(e, "owner_id")
                + (kind.equals("voice") ? "&post_time=" : "&id=") + Store.str(e, "id");
    }

    /** The FeedObject of an entry: id, object_type, resource_id, body, title, images, comments, feedback... */
    static JsonObject object(ApiServer.Call c, String kind, JsonObject e) {
        String id = Store.str(e, "id");
        JsonArray images = new JsonArray();
        for (JsonElement url : e.has("images") ? e.getAsJsonArray("images") : new JsonArray()) {
            images.add(Store.obj("large", url, "src", url, "url", url));
        }
        JsonArray comments = new JsonArray();
        List<JsonObject> cs = c.store.list(kind + ".comment", o -> id.equals(Store.str(o, "target_id")));
        for (int i = cs.size() - 1; i >= 0; i--) {
            JsonObject o = cs.get(i);
            comments.add(Store.obj("id", o.get("id"), "body", o.get("body"), "posted_time", o.get("created_at").getAsLong() * 1000,
                    "user", c.person(Store.str(o, "user_id")), "feedback", feedback(c, kind + ".comment.feedback", o),
                    "images", new JsonArray()));
        }
        long time = e.get("created_at").getAsLong() * 1000;
        JsonObject object = Store.obj("id", id, "object_type", kind, "resource_id", resourceId(kind, e),
                "owner", c.person(Store.str(e, "owner_id")), "title", e.get("title"), "body", e.get("body"),
                "images", images, "permalink", permalink(c, kind, e), "url", permalink(c, kind, e), "via", "",
                "posted_time", time, "level", level(c, e),
                "comments", Store.obj("count", comments.size(), "can_comment", 1, "list", comments),
                "feedback", feedback(c, kind + ".feedback", e));
        if (kind.equals("diary")) {
            object.add("attatched_objects", Store.obj("is_visible_from_internet", 0, "pageview_count", 0,
                    "is_birthday", 0));
        }
        if (kind.equals("platform_feed.application")) {
            // another app's entry: its publisher {is_party} and device_info {android_launch_uri, android_start_uri}, as
            // stored; Publisher is a member class, whose field the client's naming policy reads unstripped (m_is_party)
            JsonObject publisher = e.has("publisher") ? e.getAsJsonObject("publisher").deepCopy() : null;
            if (publisher != null) {
                publisher.add("m_is_party", publisher.get("is_party"));
            }
            object.add("attatched_objects", Store.obj("publisher", publisher, "device_info", e.get("device_info")));
        }
        return object;
    }

    /** The timeline entry (PelveTraFeedEntity) of a post; null for a row the stream does not show. */
    static JsonObject entity(ApiServer.Call c, String kind, JsonObject e) {
        long time = e.get("created_at").getAsLong();
        List<JsonObject> chunk = kind.equals("photo") ? postedTogether(c, e) : null;
        if (chunk != null && !Store.str(chunk.get(0), "id").equals(Store.str(e, "id"))) {
            return null; // the entry of the newest photo posted with it shows it
        }
        JsonObject album = e.has("album_id") ? c.store.get("album", Store.str(e, "album_id")) : null;
        JsonObject object = kind.equals("check") ? HomeApi.jaldaVan(c, e)
                : album != null && kind.equals("photo") ? PhotoApi.photo(c, e)
                : Arrays.asList(KINDS).contains(kind) || kind.equals("platform_feed.application") ? object(c, kind, e)
                : HomeApi.streamObject(c, kind, e);
        if (object == null) {
            return null;
        }
        if (kind.equals("photo")) {
            // photos posted together are one entry: a new album (created with them, not the default one) with its
            // resource id and their images, or the newest photo appended to its album (the reference)
            boolean created = album != null && !album.has("is_default") && album.get("created_at").getAsLong()
                    >= chunk.get(chunk.size() - 1).get("created_at").getAsLong() - TOGETHER;
            if (created) {
                JsonObject shown = album.deepCopy();
                shown.add("body", album.get("description"));
                shown.add("images", new JsonArray());
                for (int i = chunk.size() - 1; i >= 0; i--) {
                    shown.getAsJsonArray("images").addAll(chunk.get(i).getAsJsonArray("images"));
                }
                object = object(c, "album", shown);
                object.addProperty("object_type", "photo");
            }
            object.add("attatched_objects", Store.obj("chunk_feed_type", created ? "new_album" : "append_photo",
                    "chunk_size", chunk.size(), "chunk_target_id", created ? album.get("id") : e.get("id")));
        }
        return Store.obj("object", object, "category", kind, "posted_time", time * 1000, "level", level(c, e),
                "actor", c.person(Store.str(e, "owner_id")), "timestamp", time);
    }

    /** The photos of p's album posted with it (each within TOGETHER seconds of the next), newest first. */
    private static List<JsonObject> postedTogether(ApiServer.Call c, JsonObject p) {
        String album = Store.str(p, "album_id");
        List<JsonObject> run = new ArrayList<>();
        for (JsonObject o : album == null ? Arrays.asList(p)
                : c.store.list("photo", x -> album.equals(Store.str(x, "album_id")))) {
            if (!run.isEmpty() && run.get(run.size() - 1).get("created_at").getAsLong()
                    - o.get("created_at").getAsLong() > TOGETHER) {
                if (run.contains(p)) {
                    break;
                }
                run.clear();
            }
            run.add(o);
        }
        return run;
    }

    private static JsonObject feedback(ApiServer.Call c, String kind, JsonObject e) {
        String id = Store.str(e, "id");
        return feedback(c, c.store.list(kind, o -> id.equals(Store.str(o, "target_id"))));
    }

    /** The feedback {count, can_feedback, list} of the stored likes (community threads and comments use it too). */
    static JsonObject feedback(ApiServer.Call c, List<JsonObject> likes) {
        JsonArray list = new JsonArray();
        boolean mine = false;
        for (JsonObject f : likes) {
            mine |= c.viewer != null && c.viewer.equals(Store.str(f, "user_id"));
            list.add(Store.obj("id", f.get("id"), "user", c.person(Store.str(f, "user_id")),
                    "posted_time", f.get("created_at").getAsLong() * 1000));
        }
        return Store.obj("count", list.size(), "can_feedback", mine ? 0 : 1, "list", list);
    }

    private static JsonObject level(ApiServer.Call c, JsonObject e) {
        JsonObject album = e.has("album_id") ? c.store.get("album", Store.str(e, "album_id")) : null;
        JsonElement p = album != null ? album.get("visibility") : e.has("privacy") ? e.get("privacy") : e.get("visibility");
        String name = p == null || p.isJsonNull() ? null
                : p.isJsonObject() ? Store.str(p.getAsJsonObject(), "name", "visibility") : p.getAsString();
        name = name == null ? "friends" : name;
        return Store.obj("name", name, "description", name);
    }
}
