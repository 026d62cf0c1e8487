// Stand-in for the remote API servers (not reachable here): the check-in, spot, calendar, check, diary, voice and album paths of the posting screens.
package server;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.nio.charset.StandardCharsets;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.Date;
import java.util.List;
import java.util.Locale;
import java.util.TimeZone;

/**
 * Spots ("spot": owner_id, name, description, latitude, longitude) are created by CreateMySpotActivity from
 * {name, location: {latitude, longitude}, description} and read back as MixiCheckin.Spot: {id, name: {formatted},
 * description, owner, categories, address: {formatted}, location}. Check-ins ("checkin": owner_id, spot_id, message)
 * are read as MixiCheckin: {id ("owner-id", the form the detail screen's paths take), user, message, spot, location, numComments, numFavorites, comments (the
 * "jaldavan.comment" rows the generic JSON-RPC comment verb writes), favorites,
 * created (RFC 3339), photo}; PostCheckinActivity's upload posts one at a stored spot; their likes are "jaldavan.feedback" rows (target_id, user_id), as the client reads a check-in as a "jaldavan" resource. One item comes as
 * {"entry": {...}}, a list as {"entry": [...], "totalResults"}. Calendar schedules ("calendar.schedule") keep the
 * posted fields and answer {"entry": {id, ...}}. Checks of a URL are the generic kind "check" {key, text, visibility};
 * their preview names the page by its URL. Diaries and voices (Feeds) are also read back as the detail screens' batch
 * (lookup, comment.find) and, with albums, as the MixiFeedList of FeedApiClient.find.
 */
final class PostingApi {

    private PostingApi() {
    }

    static void register() {
        // spots
        RestRoutes.on("POST /2/spots/@me/@self", PostingApi::createSpot);
        RestRoutes.on("GET /2/spots/{user}/@self/{id}", c -> Store.obj("entry", spot(c, get(c, "spot", c.var("id")))));
        RestRoutes.on("GET /2/spots/{user}/@self", c -> {
            String owner = c.who(c.var("user"));
            List<JsonObject> out = new ArrayList<>();
            for (JsonObject s : c.store.list("spot", o -> owner.equals(Store.str(o, "owner_id")))) {
                out.add(spot(c, s));
            }
            return list(out);
        });

        // check-ins
        RestRoutes.on("GET /2/checkins/favorites/{user}/@self/{id}", c -> {
            JsonObject ci = owned(c, c.var("user"), c.var("id"));
            JsonArray out = new JsonArray();
            for (JsonObject f : likes(c, ci)) {
                out.add(c.person(Store.str(f, "user_id")));
            }
            return Store.obj("entry", out, "totalResults", out.size());
        });
        RestRoutes.on("POST /2/checkins/favorites/{user}/@self/{id}", c -> {
            JsonObject ci = owned(c, c.var("user"), c.var("id"));
            String me = c.me();
            if (likes(c, ci).stream().noneMatch(f -> me.equals(Store.str(f, "user_id")))) {
                c.store.put("jaldavan.feedback", Store.obj("target_id", Store.str(ci, "id"), "user_id", me));
            }
            return Store.obj("entry", checkin(c, ci));
        });
        RestRoutes.on("DELETE /2/checkins/favorites/{user}/@self/{id}/{viewer}", c -> {
            JsonObject ci = owned(c, c.var("user"), c.var("id"));
            String viewer = c.who(c.var("viewer"));
            // Only the viewer's own like can be taken back.
            if (!viewer.equals(c.me())) {
                throw new ApiError(403, "not your favorite", "forbidden");
            }
            boolean removed = false;
            for (JsonObject f : likes(c, ci)) {
                if (viewer.equals(Store.str(f, "user_id"))) {
                    removed |= c.store.remove("jaldavan.feedback", Store.str(f, "id"));
                }
            }
            if (!removed) {
                throw ApiError.notFound("favorite");
            }
            return Store.obj("entry", checkin(c, ci));
        });
        RestRoutes.on("GET /2/checkins/{user}/@self/{id}", c ->
                Store.obj("entry", checkin(c, owned(c, c.var("user"), c.var("id")))));
        RestRoutes.on("GET /2/checkins/{user}/@self", c -> {
            String owner = c.who(c.var("user"));
            List<JsonObject> out = new ArrayList<>();
            for (JsonObject ci : c.store.list("checkin", o -> owner.equals(Store.str(o, "owner_id")))) {
                out.add(checkin(c, ci));
            }
            return list(out);
        });
        // the check-in screen's tabs: check-ins of the user and the user's friends, newest first; with latitude and
        // longitude, nearest to that point first
        RestRoutes.on("GET /2/checkins/{user}/@friends", c -> {
            String owner = c.who(c.var("user"));
            List<String> people = c.store.friendsOf(owner);
            people.add(owner);
            List<JsonObject> cis = new ArrayList<>(c.store.list("checkin", o -> people.contains(Store.str(o, "owner_id"))));
            Collections.reverse(cis);
            if (c.p("latitude") != null) {
                double lat = Double.parseDouble(c.p("latitude"));
                double lon = Double.parseDouble(c.p("longitude"));
                cis.sort(Comparator.comparingDouble(ci -> distance(c, ci, lat, lon)));
            }
            List<JsonObject> out = new ArrayList<>();
            for (JsonObject ci : cis) {
                out.add(checkin(c, ci));
            }
            return list(out);
        });
        // a check-in at a stored spot: multipart {json: {spot_id, message, visibility, group_id}, photo}
        RestRoutes.on("POST /2/checkins/@me/@self", c -> {
            JsonObject s = get(c, "spot", c.p("spot_id"));
            JsonObject ci = Store.obj("owner_id", c.me(), "spot_id", Store.str(s, "id"),
                    "message", c.p("message") == null ? "" : c.p("message"),
                    "visibility", c.p("visibility") == null ? "friends" : c.p("visibility"));
            if (c.p("group_id") != null) {
                ci.addProperty("group_id", c.p("group_id"));
            }
            for (ApiServer.Part f : c.files) {
                if (f.filename != null) {
                    ci.addProperty("photo_url", c.fileUrl(c.store.putFile(f.data,
                            f.contentType == null ? "image/jpeg" : f.contentType)));
                }
            }
            return Store.obj("entry", checkin(c, c.store.put("checkin", ci)));
        });
        RestRoutes.on("DELETE /2/checkins/@me/@self/{id}", c -> {
            JsonObject ci = owned(c, "@me", c.var("id"));
            c.store.remove("checkin", Store.str(ci, "id"));
            for (JsonObject f : likes(c, ci)) {
                c.store.remove("jaldavan.feedback", Store.str(f, "id"));
            }
            return Store.obj("entry", Store.obj("id", ci.get("id")));
        });

        // checks of a URL: "jp.oblato.check.create" {key, text, visibility} is the generic verb (kind "check");
        // the preview names the page by its URL (pages are not fetched here) and lists the images already checked with it
        RpcMethods.on("jp.oblato.check.preview", PostingApi::checkPreview);

        // feed lists the compose, diary and profile screens read as MixiFeedList {list: [{owner, object}], paging}: a
        // member's diaries and voices, a member's albums (with_default_album=1 puts the default album "@default" first)
        for (String kind : new String[] {"diary", "voice"}) {
            RpcMethods.on("jp.oblato." + kind + ".find", c -> feedList(c, kind));
        }
        RpcMethods.on("jp.oblato.album.find", c -> {
            String owner = c.who(c.p("owner_id", "id"));
            List<JsonObject> albums = c.store.list("album", o -> owner.equals(Store.str(o, "owner_id")));
            JsonObject byDefault = albums.stream().filter(a -> a.has("is_default")).findFirst().orElse(null);
            JsonArray out = new JsonArray();
            if ("1".equals(c.p("with_default_album"))) {
                out.add(albumEntity(c, owner, byDefault));
            }
            for (JsonObject a : albums) {
                if (a != byDefault) {
                    out.add(albumEntity(c, owner, a));
                }
            }
            return Store.obj("list", out);
        });

        // the detail screens' batch: one diary, voice or review {owner, object} (a review as the stream shows it) and
        // its comments, oldest first, as a list of MixiCommentEntity; and its likes
        for (String kind : new String[] {"diary", "voice", "review"}) {
            RpcMethods.on("jp.oblato." + kind + ".lookup", c -> {
                JsonObject e = entry(c, kind);
                JsonObject object = kind.equals("review") ? HomeApi.streamObject(c, kind, e) : Feeds.object(c, kind, e);
                return Store.obj("owner", c.person(Store.str(e, "owner_id")), "object", object);
            });
            // a page of comments ("Load more comments", FeedCommentModel): the diary's and review's pages come newest
            // first (their loaders turn them round), the voice's oldest first (its loader puts the page above the held
            // comments as it comes)
            RpcMethods.on("jp.oblato." + kind + ".comment.find", c -> commentPage(c, Feeds.object(c, kind,
                    entry(c, kind)).getAsJsonObject("comments").getAsJsonArray("list"), !kind.equals("voice")));
        }
        // who liked it (FavoriteListActivity, a photo's too): the feedback items {id, user, posted_time}, paged by
        // offset/limit
        for (String kind : new String[] {"diary", "voice", "review", "photo"}) {
            RpcMethods.on("jp.oblato." + kind + ".feedback.find", c -> RpcMethods.page(c, Feeds.object(c, kind,
                    entry(c, kind)).getAsJsonObject("feedback").getAsJsonArray("list").asList()).get("list"));
        }

        // a like of a voice comment (ReplyVoiceLoader, CommentFavoriteAsyncOperation): the client names the comment by
        // its voice (id), author (comment_member_id) and posted_time in seconds (comment_post_time); the like is kept
        // under the comment's id; delete removes feedback_member_id's like of it
        for (String verb : new String[] {"create", "delete"}) {
            RpcMethods.on("jp.oblato.voice.comment.feedback." + verb, c -> {
                String voice = c.p("id"), author = c.p("comment_member_id"), time = c.p("comment_post_time");
                JsonObject cm = c.store.list("voice.comment", o -> Store.str(o, "target_id").equals(voice)
                        && Store.str(o, "user_id").equals(author) && Store.str(o, "created_at").equals(time))
                        .stream().findFirst().orElseThrow(() -> ApiError.notFound("voice.comment"));
                c.params.addProperty("id", Store.str(cm, "id"));
                if (verb.equals("create")) {
                    return RpcMethods.ok(RpcMethods.create(c, "voice.comment.feedback"));
                }
                String who = c.p("feedback_member_id");
                boolean gone = false;
                for (JsonObject f : c.store.list("voice.comment.feedback", o -> Store.str(cm, "id")
                        .equals(Store.str(o, "target_id")) && who.equals(Store.str(o, "user_id")))) {
                    gone |= c.store.remove("voice.comment.feedback", Store.str(f, "id"));
                }
                if (!gone) {
                    throw ApiError.notFound("voice.comment.feedback");
                }
                return RpcMethods.ok(null);
            });
        }

        // the check detail screen (resource "jaldavan/<owner>-<id>" of a "check"): the check as CheckEntryApi reads
        // it {title, body, url, image_url, posted_time, comment_count, favorite_count, user}, its comments (the
        // "jaldavan.comment" rows, oldest first, as MixiCommentEntity), its favorites (the "jaldavan.feedback" rows
        // as MixiFeedbackCollection.Item: a list paged by offset/limit) and its deletion by its owner; comment
        // create/delete and feedback create/delete are the generic verbs
        RpcMethods.on("jp.oblato.jaldavan.lookup", c -> {
            JsonObject ch = get(c, "check", c.p("id"));
            String id = Store.str(ch, "id");
            String url = Store.str(ch, "key");
            JsonObject out = Store.obj("id", id, "title", url, "body", ch.has("text") ? ch.get("text") : "",
                    "url", url, "posted_time", ch.get("created_at").getAsLong() * 1000L,
                    "comment_count", c.store.list("jaldavan.comment", o -> id.equals(Store.str(o, "target_id"))).size(),
                    "favorite_count", c.store.list("jaldavan.feedback", o -> id.equals(Store.str(o, "target_id"))).size(),
                    "user", c.person(Store.str(ch, "owner_id")));
            if (ch.has("images") && ch.getAsJsonArray("images").size() > 0) {
                out.add("image_url", ch.getAsJsonArray("images").get(0));
            }
            return out;
        });
        RpcMethods.on("jp.oblato.jaldavan.comment.find", c -> {
            String id = c.p("id");
            List<JsonObject> cs = c.store.list("jaldavan.comment", o -> id != null && id.equals(Store.str(o, "target_id")));
            int offset = Math.max(0, Store.num(c.params, "offset", 0));
            int limit = Store.num(c.params, "limit", 20);
            JsonArray out = new JsonArray();
            for (int i = offset; i < cs.size() && i < offset + limit; i++) {
                JsonObject o = cs.get(i);
                out.add(Store.obj("id", o.get("id"), "body", o.get("body"),
                        "posted_time", o.get("created_at").getAsLong() * 1000L,
                        "user", c.person(Store.str(o, "user_id")), "images", new JsonArray()));
            }
            return out;
        });
        RpcMethods.on("jp.oblato.jaldavan.feedback.find", c -> {
            String id = c.p("id");
            JsonArray out = new JsonArray();
            for (JsonObject f : c.store.list("jaldavan.feedback", o -> id != null && id.equals(Store.str(o, "target_id")))) {
                out.add(Store.obj("id", f.get("id"), "user", c.person(Store.str(f, "user_id")),
                        "posted_time", f.get("created_at").getAsLong() * 1000L));
            }
            // asked without a limit (the check detail), every like after offset
            c.params.addProperty("limit", Store.num(c.params, "limit", out.size()));
            return RpcMethods.page(c, out.asList()).get("list");
        });
        RpcMethods.on("jp.oblato.jaldavan.delete", c -> {
            JsonObject ch = get(c, "check", c.p("id"));
            if (!c.me().equals(Store.str(ch, "owner_id"))) {
                throw ApiError.notFound("check");
            }
            c.store.remove("check", Store.str(ch, "id"));
            return Store.obj("status", "OK");
        });

        // the viewer's user property (the diary list reads is_premium): premium is a paid plan, and billing answers unpaid
        RpcMethods.on("jp.oblato.user.property.lookup", c -> Store.obj("is_premium", 0));

        // calendar
        RestRoutes.on("POST /2/calendar/schedules/@me/@self", PostingApi::createSchedule);
        RestRoutes.on("POST /2/calendar/schedules", PostingApi::createSchedule);
        RestRoutes.on("GET /2/calendar/schedules/{user}/@self", c -> {
            String owner = c.who(c.var("user"));
            return list(c.store.list("calendar.schedule", o -> owner.equals(Store.str(o, "owner_id"))));
        });
    }

    private static Object createSpot(ApiServer.Call c) throws ApiError {
        // the spot screen sends its JSON as "application/json; charset=utf-8"; a body that comes without a media
        // type, or as a form, is read too
        if (c.p("name") == null && c.body != null && c.body.length > 0 && c.body[0] == '{') {
            JsonElement body = JsonParser.parseString(new String(c.body, StandardCharsets.UTF_8));
            if (body.isJsonObject()) {
                c.params = body.getAsJsonObject();
            }
        }
        String name = c.p("name");
        JsonObject location = c.params.has("location") && c.params.get("location").isJsonObject()
                ? c.params.getAsJsonObject("location") : new JsonObject();
        String lat = Store.str(location, "latitude");
        String lon = Store.str(location, "longitude");
        if (name == null || name.isEmpty()) {
            throw ApiError.badParams("name");
        }
        if (lat == null || lon == null) {
            throw ApiError.badParams("location");
        }
        try {
            Double.parseDouble(lat);
            Double.parseDouble(lon);
        } catch (NumberFormatException e) {
            throw ApiError.badParams("location");
        }
        String description = c.p("description");
        JsonObject s = c.store.put("spot", Store.obj("owner_id", c.me(), "name", name,
                "description", description == null ? "" : description, "latitude", lat, "longitude", lon));
        return Store.obj("entry", spot(c, s));
    }

    /**
     * A page of comments: offset and limit count from the newest with order DESC, else from the oldest; the page comes
     * oldest first, or newest first when asked with DESC and turnDesc.
     */
    static JsonArray commentPage(ApiServer.Call c, JsonArray oldestFirst, boolean turnDesc) {
        int n = oldestFirst.size(), offset = Math.max(0, Store.num(c.params, "offset", 0));
        int limit = Store.num(c.params, "limit", 20);
        boolean desc = "DESC".equalsIgnoreCase(c.p("order"));
        int from = desc ? Math.max(0, n - offset - limit) : Math.min(n, offset);
        int to = desc ? Math.max(0, n - offset) : Math.min(n, offset + limit);
        JsonArray out = new JsonArray();
        for (int i = 0; i < to - from; i++) {
            out.add(oldestFirst.get(desc && turnDesc ? to - 1 - i : from + i));
        }
        return out;
    }

    /**
     * A member's diaries or voices newest first: limit of them (all without one) after base_resource_id when given;
     * paging.next names the last one given while more follow.
     */
    private static JsonObject feedList(ApiServer.Call c, String kind) throws ApiError {
        String owner = c.who(c.p("owner_id", "id"));
        List<JsonObject> all = c.store.list(kind, o -> owner.equals(Store.str(o, "owner_id")));
        int from = 0;
        for (int i = 0; c.p("base_resource_id") != null && i < all.size(); i++) {
            from = c.p("base_resource_id").equals(Feeds.resourceId(kind, all.get(i))) ? i + 1 : from;
        }
        int limit = Math.max(1, Store.num(c.params, "limit", all.size()));
        List<JsonObject> page = all.subList(Math.min(from, all.size()), Math.min(all.size(), from + limit));
        JsonArray out = new JsonArray();
        for (JsonObject e : page) {
            out.add(Store.obj("owner", c.person(owner), "object", Feeds.object(c, kind, e)));
        }
        JsonObject paging = new JsonObject();
        if (from + page.size() < all.size()) {
            paging.add("next", Store.obj("direction", "older", "limit", limit,
                    "base_resource_id", Feeds.resourceId(kind, page.get(page.size() - 1))));
        }
        return Store.obj("list", out, "paging", paging);
    }

    /** The diary, voice or review the params name by id (and owner_id when given). */
    private static JsonObject entry(ApiServer.Call c, String kind) throws ApiError {
        JsonObject e = c.store.get(kind, c.p("id", kind + "_id"));
        String owner = c.p("owner_id");
        if (e == null || (owner != null && !c.who(owner).equals(Store.str(e, "owner_id")))) {
            throw ApiError.notFound(kind);
        }
        return e;
    }

    /**
     * An album as MixiPhotoAlbumEntity and MixiPhotoAlbumApiClient read it (the default album, "@default", from its
     * row when there is one): its photo count and cover are the photos stored with its album_id, its comment count its
     * "album.comment" rows; the owner carries thumbnails.mini.
     */
    private static JsonObject albumEntity(ApiServer.Call c, String owner, JsonObject a) {
        boolean isDefault = a == null || a.has("is_default");
        String row = a == null ? "@default" : Store.str(a, "id");
        String id = isDefault ? "@default" : row;
        List<JsonObject> photos = c.store.list("photo", o -> row.equals(Store.str(o, "album_id")));
        JsonArray cover = new JsonArray();
        if (!photos.isEmpty()) {
            cover.add(Store.obj("src", photos.get(0).getAsJsonArray("images").get(0)));
        }
        String level = a == null || Store.str(a, "visibility") == null ? "self" : Store.str(a, "visibility");
        JsonObject object = Store.obj("id", id, "object_type", "album", "title", isDefault ? "" : Store.str(a, "title"),
                "body", a == null || Store.str(a, "description") == null ? "" : Store.str(a, "description"),
                "posted_time", a == null ? 0 : a.get("created_at").getAsLong() * 1000,
                "level", Store.obj("name", level, "description", level), "resource_id", "album/" + owner + "-" + id,
                "comments", Store.obj("count",
                        c.store.list("album.comment", o -> row.equals(Store.str(o, "target_id"))).size()),
                "attatched_objects", Store.obj("is_default", isDefault ? 1 : 0, "photo", Store.obj("count",
                        photos.size(), "list", new JsonArray(), "cover", Store.obj("images", cover))));
        JsonObject person = c.person(owner);
        person.add("thumbnails", Store.obj("mini", Store.obj("url", person.get("thumbnail_url"))));
        return Store.obj("owner", person, "object", object);
    }

    private static JsonElement checkPreview(ApiServer.Call c) throws ApiError {
        String url = c.p("url");
        if (url == null || url.isEmpty()) {
            throw ApiError.badParams("url");
        }
        String title = url;
        try {
            String host = new java.net.URI(url.trim()).getHost();
            if (host != null) {
                title = host;
            }
        } catch (java.net.URISyntaxException e) {
            throw ApiError.badParams("url");
        }
        JsonArray images = new JsonArray();
        for (JsonObject ch : c.store.list("check", o -> url.equals(Store.str(o, "key")))) {
            if (ch.has("images")) {
                for (JsonElement i : ch.getAsJsonArray("images")) {
                    images.add(Store.obj("url", i));
                }
            }
        }
        return Store.obj("images", images, "reference", Store.obj("url", url, "title", title, "detail", ""));
    }

    private static Object createSchedule(ApiServer.Call c) throws ApiError {
        String title = c.p("title");
        if (title == null || title.isEmpty()) {
            throw ApiError.badParams("title");
        }
        JsonObject s = c.params.deepCopy();
        s.remove("id");
        s.addProperty("owner_id", c.me());
        c.store.put("calendar.schedule", s);
        return Store.obj("entry", s);
    }

    private static JsonObject get(ApiServer.Call c, String kind, String id) throws ApiError {
        JsonObject o = c.store.get(kind, id);
        if (o == null) {
            throw ApiError.notFound(kind);
        }
        return o;
    }

    /** A check-in of the given owner, by its id or its "owner-id" form; 404 when it is missing or belongs to someone else. */
    private static JsonObject owned(ApiServer.Call c, String user, String id) throws ApiError {
        String owner = c.who(user);
        JsonObject ci = get(c, "checkin", id.startsWith(owner + "-") ? id.substring(owner.length() + 1) : id);
        if (!owner.equals(Store.str(ci, "owner_id"))) {
            throw ApiError.notFound("checkin");
        }
        return ci;
    }

    private static List<JsonObject> likes(ApiServer.Call c, JsonObject ci) {
        String id = Store.str(ci, "id");
        return c.store.list("jaldavan.feedback", o -> id.equals(Store.str(o, "target_id")));
    }

    private static JsonObject list(List<JsonObject> items) {
        return Store.obj("entry", Store.array(items), "totalResults", items.size(), "startIndex", 0,
                "itemsPerPage", items.size());
    }

    private static JsonObject spot(ApiServer.Call c, JsonObject s) {
        return Store.obj("id", s.get("id"), "name", Store.obj("formatted", s.get("name")),
                "description", s.get("description"), "owner", c.person(Store.str(s, "owner_id")),
                "categories", new JsonArray(), "address", Store.obj("formatted", ""),
                "location", Store.obj("latitude", s.get("latitude"), "longitude", s.get("longitude")));
    }

    private static JsonObject checkin(ApiServer.Call c, JsonObject ci) {
        JsonObject out = Store.obj("id", Store.str(ci, "owner_id") + "-" + Store.str(ci, "id"), "user", c.person(Store.str(ci, "owner_id")),
                "message", ci.has("message") ? ci.get("message") : "",
                "created", rfc3339(ci.get("created_at").getAsLong()));
        JsonObject s = Store.str(ci, "spot_id") == null ? null : c.store.get("spot", Store.str(ci, "spot_id"));
        if (s != null) {
            out.add("spot", spot(c, s));
            out.add("location", Store.obj("latitude", s.get("latitude"), "longitude", s.get("longitude")));
        }
        String id = Store.str(ci, "id");
        JsonArray comments = new JsonArray();
        for (JsonObject o : c.store.list("jaldavan.comment", x -> id.equals(Store.str(x, "target_id")))) {
            comments.add(Store.obj("id", o.get("id"), "text", o.get("body"), "user", c.person(Store.str(o, "user_id")),
                    "created", rfc3339(o.get("created_at").getAsLong())));
        }
        JsonArray favorites = new JsonArray();
        for (JsonObject f : likes(c, ci)) {
            JsonElement p = c.person(Store.str(f, "user_id"));
            favorites.add(p);
        }
        out.addProperty("numComments", String.valueOf(comments.size()));
        out.addProperty("numFavorites", String.valueOf(favorites.size()));
        out.add("comments", comments);
        out.add("favorites", favorites);
        JsonArray photo = new JsonArray();
        if (ci.has("photo_url")) {
            photo.add(Store.obj("url", ci.get("photo_url"), "largeImageUrl", ci.get("photo_url"),
                    "thumbnailUrl", ci.get("photo_url"), "mimeType", "image/jpeg"));
        }
        out.add("photo", photo);
        return out;
    }

    /** How far (in degrees) a check-in's spot lies from a point; one without a spot is farthest. */
    private static double distance(ApiServer.Call c, JsonObject ci, double lat, double lon) {
        JsonObject s = Store.str(ci, "spot_id") == null ? null : c.store.get("spot", Store.str(ci, "spot_id"));
        if (s == null) {
            return Double.MAX_VALUE;
        }
        return Math.hypot(Double.parseDouble(Store.str(s, "latitude")) - lat,
                Double.parseDouble(Store.str(s, "longitude")) - lon);
    }

    /** created_at (seconds since the epoch) as RFC 3339. */
    private static String rfc3339(long seconds) {
        SimpleDateFormat f = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss'Z'", Locale.US);
        f.setTimeZone(TimeZone.getTimeZone("UTC"));
        return f.format(new Date(seconds * 1000L));
    }
}
