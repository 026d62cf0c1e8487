// Stand-in for the remote API servers (not reachable here): the REST paths of ApiServer (app.constants.ApiUrls, the ApiEndpoints bases), routed by path.
package server;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonPrimitive;

import java.nio.charset.StandardCharsets;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.HashSet;
import java.util.List;
import java.util.Locale;
import java.util.Set;
import java.util.TimeZone;

/**
 * Routes are "VERB /path/{var}/..." in order, first match wins. Lists of people, photos and albums come as
 * {"entry": [...], "totalResults", "startIndex", "itemsPerPage"}, one item as {"entry": {...}}; voices as the voice
 * API sends them (id, created_at, text, user, reply_count, favorite_count, photo, favorited). Voices, diaries and
 * photos posted here are the same entries the home stream (JSON-RPC) lists.
 */
final class RestRoutes {

    interface Route {
        Object handle(ApiServer.Call c) throws ApiError;
    }

    private static final List<Object[]> ROUTES = new ArrayList<>();

    static void on(String verbAndPath, Route route) {
        String[] vp = verbAndPath.split(" ", 2);
        ROUTES.add(new Object[]{vp[0], vp[1].split("/"), route});
    }

    static {
        // people
        on("GET /2/people/{user}/@self", c -> Store.obj("entry", person(c, c.who(c.var("user")))));
        on("GET /2/people/{user}/@friends", c -> {
            List<JsonObject> out = new ArrayList<>();
            for (String id : c.store.friendsOf(c.who(c.var("user")))) {
                out.add(c.person(id));
            }
            return entries(c, out);
        });
        on("GET /2/people/{user}", c -> Store.obj("entry", person(c, c.who(c.var("user")))));
        // the members of the ids or e-mail addresses in q, as PeopleLookupParser reads them: a member's address
        // comes back with the member's person for a friend of the viewer, as {emails} alone for anyone else
        on("GET /2/search/people/{group}", c -> {
            List<JsonObject> out = new ArrayList<>();
            for (String q : String.valueOf(c.p("q")).split(",")) {
                String id = q.contains("@") ? c.store.personOfEmail(q) : q;
                JsonObject person = id == null ? null : c.person(id);
                if (person != null && q.contains("@")) {
                    person = c.store.areFriends(c.me(), id) ? person : new JsonObject();
                    JsonArray emails = new JsonArray();
                    emails.add(q);
                    person.add("emails", emails);
                }
                if (person != null) {
                    out.add(person);
                }
            }
            return entries(c, out);
        });

        // voice
        on("GET /2/voice/statuses/@me/friends_timeline", c -> {
            Set<String> who = new HashSet<>(c.store.friendsOf(c.me()));
            who.add(c.me());
            return voices(c, who);
        });
        on("GET /2/voice/statuses/{user}/user_timeline", c -> voices(c, new HashSet<>(List.of(c.who(c.var("user"))))));
        on("POST /2/voice/statuses/update", c -> voice(c, Feeds.post(c, "voice")));
        on("POST /2/voice/statuses", c -> voice(c, Feeds.post(c, "voice")));
        on("POST /2/voice/statuses/destroy/{id}", c -> deleteOwn(c, "voice", c.var("id")));
        on("DELETE /2/voice/statuses/{id}", c -> deleteOwn(c, "voice", c.var("id")));
        on("GET /2/voice/statuses/{id}", c -> voice(c, get(c, "voice", c.var("id"))));
        on("GET /2/voice/replies/{id}", c -> {
            // {id} is the voice's id or "owner-id"; startIndex and count page the replies
            String id = Store.str(voiceOf(c, c.var("id")), "id");
            int start = Math.max(0, Store.num(c.params, "startIndex", 0));
            int count = Store.num(c.params, "count", 50);
            List<JsonObject> all = c.store.list("voice.comment", o -> id.equals(Store.str(o, "target_id")));
            JsonArray out = new JsonArray();
            for (JsonObject r : all.subList(Math.min(start, all.size()), Math.min(all.size(), start + Math.max(count, 0)))) {
                out.add(reply(c, r));
            }
            return out;
        });
        on("POST /2/voice/replies/destroy/{id}/{reply}", c -> deleteOwn(c, "voice.comment", c.var("reply")));
        on("POST /2/voice/replies/{id}", c -> {
            JsonObject v = get(c, "voice", c.var("id"));
            String text = c.p("text", "body");
            if (text == null || text.isEmpty()) {
                throw ApiError.badParams("text");
            }
            JsonObject r = c.store.put("voice.comment", Store.obj("target_id", v.get("id"),
                    "owner_id", v.get("owner_id"), "user_id", c.me(), "body", text));
            NotificationApi.feedback(c, "voice.comment", r);
            return reply(c, r);
        });
        on("GET /2/voice/favorites/{id}", c -> {
            get(c, "voice", c.var("id"));
            List<JsonObject> out = new ArrayList<>();
            for (JsonObject f : c.store.list("voice.feedback", o -> c.var("id").equals(Store.str(o, "target_id")))) {
                out.add(c.person(Store.str(f, "user_id")));
            }
            return entries(c, out);
        });
        on("POST /2/voice/favorites/destroy/{id}", c -> unlike(c, c.var("id")));
        on("DELETE /2/voice/favorites/{id}/{user}", c -> unlike(c, c.var("id")));
        on("DELETE /2/voice/favorites/{id}", c -> unlike(c, c.var("id")));
        on("POST /2/voice/favorites/{id}", c -> {
            JsonObject v = voiceOf(c, c.var("id"));
            String me = c.me();
            if (c.store.list("voice.feedback", o -> Store.str(v, "id").equals(Store.str(o, "target_id"))
                    && me.equals(Store.str(o, "user_id"))).isEmpty()) {
                NotificationApi.feedback(c, "voice.feedback", c.store.put("voice.feedback", Store.obj("target_id",
                        v.get("id"), "owner_id", v.get("owner_id"), "user_id", me)));
            }
            return voice(c, v);
        });

        // photos: an upload is the raw image (or a multipart part) to mediaItems/@me/@self/{album}
        on("POST /2/photo/mediaItems/@me/@self/{album}", RestRoutes::uploadPhoto);
        on("POST /2/photo/mediaItems/@me/@self", RestRoutes::uploadPhoto);
        on("GET /2/photo/mediaItems/{user}/@friends", c -> {
            Set<String> who = new HashSet<>(c.store.friendsOf(c.who(c.var("user"))));
            return entries(c, photos(c, o -> who.contains(Store.str(o, "owner_id"))));
        });
        on("GET /2/photo/mediaItems/{user}/@self/{album}/{id}", c -> Store.obj("entry",
                photo(c, get(c, "photo", c.var("id")))));
        on("GET /2/photo/mediaItems/{user}/@self/{album}", c -> {
            String who = c.who(c.var("user"));
            String album = albumId(c, c.var("album"));
            return entries(c, photos(c, o -> who.equals(Store.str(o, "owner_id")) && album.equals(Store.str(o, "album_id"))));
        });
        on("GET /2/photo/mediaItems/{user}/@self", c -> {
            String who = c.who(c.var("user"));
            return entries(c, photos(c, o -> who.equals(Store.str(o, "owner_id"))));
        });
        on("DELETE /2/photo/mediaItems/@me/@self/{album}/{id}", c -> deleteOwn(c, "photo", c.var("id")));
        // the default album as PhotoAlbumParser reads it: the first item of an "entry" list
        on("GET /2/photo/albums/{user}/@self/@default", c -> Store.obj("entry", Store.array(Arrays.asList(
                album(c, get(c, "album", albumId(c, "@default")))))));
        on("GET /2/photo/albums/{user}/@self/{album}", c -> Store.obj("entry", album(c, get(c, "album",
                albumId(c, c.var("album"))))));
        on("GET /2/photo/albums/{user}/@self", c -> {
            String who = c.who(c.var("user"));
            List<JsonObject> out = new ArrayList<>();
            for (JsonObject a : c.store.list("album", o -> who.equals(Store.str(o, "owner_id")))) {
                out.add(album(c, a));
            }
            return entries(c, out);
        });
        on("POST /2/photo/albums/@me/@self", c -> {
            String title = c.p("title");
            if (title == null || title.isEmpty()) {
                throw ApiError.badParams("title");
            }
            JsonObject a = c.store.put("album", Store.obj("owner_id", c.me(), "title", title,
                    "description", c.p("description"), "visibility", c.p("visibility") == null ? "self" : c.p("visibility")));
            // the client reads the new album's id from the last segment of the location it is answered
            return new ApiServer.Reply(201, "text/plain", (ApiServer.baseUrl() + "/2/photo/albums/@me/@self/"
                    + Store.str(a, "id")).getBytes(StandardCharsets.UTF_8));
        });
        on("DELETE /2/photo/albums/@me/@self/{album}", c -> deleteOwn(c, "album", c.var("album")));

        // diary: JSON or form {title, body, privacy}, or multipart with a "request" JSON part and photo parts
        on("POST /2/diary/articles/@me/@self", c -> {
            if (c.p("title") == null || c.p("title").isEmpty()) {
                throw ApiError.badParams("title");
            }
            List<ApiServer.Part> images = new ArrayList<>();
            for (ApiServer.Part f : c.files) {
                if (f.filename != null) {
                    images.add(f);
                }
            }
            c.files = images;
            JsonObject d = Feeds.post(c, "diary");
            return Store.obj("id", d.get("id"), "resource_id", Feeds.resourceId("diary", d),
                    "entry", Feeds.object(c, "diary", d));
        });
        on("GET /2/diary/articles/{user}/@self", c -> {
            String who = c.who(c.var("user"));
            List<JsonObject> out = new ArrayList<>();
            for (JsonObject d : c.store.list("diary", o -> who.equals(Store.str(o, "owner_id")))) {
                out.add(Feeds.object(c, "diary", d));
            }
            return entries(c, out);
        });
        on("DELETE /2/diary/articles/@me/@self/{id}", c -> deleteOwn(c, "diary", c.var("id")));

        // updates of a person or the friends: WidgetApi (the shape MixiUpdatesApiClient parses)

        // friend requests made to the viewer (posted with an empty body)
    }

    private RestRoutes() {
    }

    static Object dispatch(ApiServer.Call c) throws ApiError {
        String[] path = c.path.split("/");
        for (Object[] r : ROUTES) {
            String[] pattern = (String[]) r[1];
            if (!r[0].equals(c.httpMethod) || pattern.length != path.length) {
                continue;
            }
            c.vars.clear();
            boolean match = true;
            for (int i = 0; i < path.length && match; i++) {
                if (pattern[i].startsWith("{")) {
                    c.vars.put(pattern[i].substring(1, pattern[i].length() - 1), path[i]);
                } else {
                    match = pattern[i].equals(path[i]);
                }
            }
            if (match) {
                return ((Route) r[2]).handle(c);
            }
        }
        throw new ApiError(404, "no such path: " + c.httpMethod + " " + c.path);
    }

    // ---------------------------------------------------------------- helpers

    private static JsonObject get(ApiServer.Call c, String kind, String id) throws ApiError {
        JsonObject e = c.store.get(kind, id);
        if (e == null) {
            throw ApiError.notFound(kind + " " + id);
        }
        return e;
    }

    /** A voice by its id, or by the "owner-entry" id that the like of a notification sends. */
    private static JsonObject voiceOf(ApiServer.Call c, String id) throws ApiError {
        int dash = id.lastIndexOf('-');
        JsonObject v = dash < 0 ? null : c.store.get("voice", id.substring(dash + 1));
        return v != null && id.substring(0, dash).equals(Store.str(v, "owner_id")) ? v : get(c, "voice", id);
    }

    private static JsonObject person(ApiServer.Call c, String id) throws ApiError {
        JsonObject p = c.person(id);
        if (p == null) {
            throw ApiError.notFound("person " + id);
        }
        return p;
    }

    /** Deletes an entry of the viewer: 404 when missing, 403 when someone else's. */
    private static Object deleteOwn(ApiServer.Call c, String kind, String id) throws ApiError {
        JsonObject e = get(c, kind, id);
        String me = c.me();
        if (!me.equals(Store.str(e, "user_id")) && !me.equals(Store.str(e, "owner_id"))) {
            throw new ApiError(403, "not yours: " + kind + " " + id);
        }
        c.store.remove(kind, id);
        return new ApiServer.Reply(200, "application/json", new byte[0]);
    }

    private static Object unlike(ApiServer.Call c, String id) throws ApiError {
        String me = c.me();
        List<JsonObject> mine = c.store.list("voice.feedback", o -> id.equals(Store.str(o, "target_id"))
                && me.equals(Store.str(o, "user_id")));
        if (mine.isEmpty()) {
            throw ApiError.notFound("favorite of voice " + id);
        }
        mine.forEach(o -> c.store.remove("voice.feedback", Store.str(o, "id")));
        return new ApiServer.Reply(200, "application/json", new byte[0]);
    }

    private static JsonObject entries(ApiServer.Call c, List<JsonObject> all) {
        int start = Math.max(0, Store.num(c.params, "startIndex", 0));
        int count = Store.num(c.params, "count", 50);
        List<JsonObject> slice = all.subList(Math.min(start, all.size()), Math.min(all.size(), start + Math.max(count, 0)));
        return Store.obj("entry", Store.array(slice), "totalResults", all.size(), "startIndex", start,
                "itemsPerPage", slice.size());
    }

    static String rfc1123(JsonObject e) {
        SimpleDateFormat f = new SimpleDateFormat("EEE, dd MMM yyyy HH:mm:ss 'GMT'", Locale.US);
        f.setTimeZone(TimeZone.getTimeZone("GMT"));
        return f.format(new Date(e.get("created_at").getAsLong() * 1000));
    }

    private static JsonArray voices(ApiServer.Call c, Set<String> owners) {
        JsonArray out = new JsonArray();
        int start = Math.max(0, Store.num(c.params, "startIndex", 0));
        int count = Store.num(c.params, "count", 50);
        List<JsonObject> all = c.store.list("voice", o -> owners.contains(Store.str(o, "owner_id")));
        for (JsonObject v : all.subList(Math.min(start, all.size()), Math.min(all.size(), start + Math.max(count, 0)))) {
            out.add(voice(c, v));
        }
        return out;
    }

    private static JsonObject voice(ApiServer.Call c, JsonObject v) {
        String id = Store.str(v, "id");
        JsonArray photos = new JsonArray();
        for (JsonElement url : v.getAsJsonArray("images")) {
            photos.add(Store.obj("thumbnail_url", url, "image_url", url));
        }
        int favorites = c.store.list("voice.feedback", o -> id.equals(Store.str(o, "target_id"))).size();
        boolean mine = c.viewer != null && !c.store.list("voice.feedback", o -> id.equals(Store.str(o, "target_id"))
                && c.viewer.equals(Store.str(o, "user_id"))).isEmpty();
        JsonObject user = c.person(Store.str(v, "owner_id"));
        user.add("screen_name", user.get("display_name"));
        user.add("profile_image_url", user.get("thumbnail_url"));
        return Store.obj("id", id, "created_at", rfc1123(v), "text", v.get("body"), "user", user, "reply_count",
                c.store.list("voice.comment", o -> id.equals(Store.str(o, "target_id"))).size(),
                "favorite_count", favorites, "favorited", mine, "source", "", "photo", photos,
                "resource_id", Feeds.resourceId("voice", v));
    }

    private static JsonObject reply(ApiServer.Call c, JsonObject r) {
        JsonObject user = c.person(Store.str(r, "user_id"));
        user.add("screen_name", user.get("display_name"));
        user.add("profile_image_url", user.get("thumbnail_url"));
        user.add("url", user.get("profile_url"));
        // the client reads a reply's created_at as epoch milliseconds (MixiDateParser)
        return Store.obj("id", r.get("id"), "created_at", r.get("created_at").getAsLong() * 1000, "text", r.get("body"),
                "body", r.get("body"), "posted_time", r.get("created_at"), "user", user);
    }

    /** "@default" is the viewer's default album, made on first use. */
    private static String albumId(ApiServer.Call c, String id) throws ApiError {
        if (!"@default".equals(id)) {
            return id;
        }
        String me = c.me();
        List<JsonObject> found = c.store.list("album", o -> me.equals(Store.str(o, "owner_id")) && o.has("is_default"));
        if (!found.isEmpty()) {
            return Store.str(found.get(0), "id");
        }
        return Store.str(c.store.put("album", Store.obj("owner_id", me, "title", "default", "description", "",
                "visibility", "self", "is_default", true)), "id");
    }

    private static Object uploadPhoto(ApiServer.Call c) throws ApiError {
        String me = c.me();
        String album = albumId(c, c.var("album") == null ? "@default" : c.var("album"));
        JsonObject a = get(c, "album", album);
        if (!me.equals(Store.str(a, "owner_id"))) {
            throw new ApiError(403, "not your album: " + album);
        }
        byte[] data = c.body;
        String type = c.contentType;
        for (ApiServer.Part f : c.files) {
            if (f.filename != null || (f.contentType != null && f.contentType.startsWith("image/"))) {
                data = f.data;
                type = f.contentType;
            }
        }
        if (data == null || data.length == 0) {
            throw ApiError.badParams("image");
        }
        JsonArray images = new JsonArray();
        images.add(c.fileUrl(c.store.putFile(data, type == null ? "image/jpeg" : type)));
        JsonObject p = c.store.put("photo", Store.obj("owner_id", me, "album_id", album,
                "title", c.p("title") == null ? "" : c.p("title"), "body", c.p("body") == null ? "" : c.p("body"),
                "images", images, "content_type", type));
        // The client takes the last path segment of the reply as the new photo's id.
        String location = c.base + "/2/photo/mediaItems/@me/@self/" + album + "/" + Store.str(p, "id");
        return new ApiServer.Reply(201, "text/plain; charset=utf-8", location.getBytes(StandardCharsets.UTF_8));
    }

    private static List<JsonObject> photos(ApiServer.Call c, java.util.function.Predicate<JsonObject> filter) {
        List<JsonObject> out = new ArrayList<>();
        for (JsonObject p : c.store.list("photo", filter)) {
            out.add(photo(c, p));
        }
        return out;
    }

    private static JsonObject photo(ApiServer.Call c, JsonObject p) {
        JsonElement url = p.getAsJsonArray("images").get(0);
        return Store.obj("id", p.get("id"), "albumId", p.get("album_id"), "album_id", p.get("album_id"),
                "title", p.get("title"), "url", url, "thumbnailUrl", url, "thumbnail_url", url, "mimeType",
                p.get("content_type"), "created", rfc1123(p), "owner", c.person(Store.str(p, "owner_id")),
                "resource_id", Feeds.resourceId("photo", p));
    }

    /**
     * An album as PhotoAlbumParser reads it: privacy.visibility, created (RFC 3339), its cover as thumbnailUrl ("" while
     * it holds no photo), its web page as url and viewPageUrl, numComments its "album.comment" rows.
     */
    private static JsonObject album(ApiServer.Call c, JsonObject a) {
        String id = Store.str(a, "id");
        List<JsonObject> ps = c.store.list("photo", o -> id.equals(Store.str(o, "album_id")));
        JsonElement cover = ps.isEmpty() ? new JsonPrimitive("") : ps.get(0).getAsJsonArray("images").get(0);
        String page = PhotoApi.PHOTO_WEB + "/view_album.pl?album_id=" + id + "&owner_id=" + Store.str(a, "owner_id");
        SimpleDateFormat rfc3339 = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss'Z'", Locale.US);
        rfc3339.setTimeZone(TimeZone.getTimeZone("UTC"));
        return Store.obj("id", id, "title", a.get("title"), "description", a.get("description"),
                "visibility", a.get("visibility"), "privacy", Store.obj("visibility", a.get("visibility")),
                "mediaItemCount", ps.size(), "media_item_count", ps.size(),
                "numComments", c.store.list("album.comment", o -> id.equals(Store.str(o, "target_id"))).size(),
                "thumbnailUrl", cover, "thumbnail_url", cover, "url", page, "viewPageUrl", page,
                "created", rfc3339.format(new Date(a.get("created_at").getAsLong() * 1000)),
                "owner", c.person(Store.str(a, "owner_id")), "ownerId", a.get("owner_id"));
    }
}
