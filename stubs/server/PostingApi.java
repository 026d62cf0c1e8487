// Stand-in for the remote API servers (not reachable here): the check-in, spot and calendar paths of the posting screens.
package server;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Locale;
import java.util.TimeZone;

/**
 * Spots ("spot": owner_id, name, description, latitude, longitude) are created by CreateMySpotActivity from
 * {name, location: {latitude, longitude}, description} and read back as MixiCheckin.Spot: {id, name: {formatted},
 * description, owner, categories, address: {formatted}, location}. Check-ins ("checkin": owner_id, spot_id, message)
 * are read as MixiCheckin: {id, user, message, spot, location, numComments, numFavorites, comments (the
 * "jaldavan.comment" rows the generic JSON-RPC comment verb writes), favorites,
 * created (RFC 3339), photo}; their likes are "checkin.feedback" rows (target_id, user_id). One item comes as
 * {"entry": {...}}, a list as {"entry": [...], "totalResults"}. Calendar schedules ("calendar.schedule") keep the
 * posted fields and answer {"entry": {id, ...}}.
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
                c.store.put("checkin.feedback", Store.obj("target_id", Store.str(ci, "id"), "user_id", me));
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
                    removed |= c.store.remove("checkin.feedback", Store.str(f, "id"));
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
        RestRoutes.on("DELETE /2/checkins/@me/@self/{id}", c -> {
            JsonObject ci = owned(c, "@me", c.var("id"));
            c.store.remove("checkin", Store.str(ci, "id"));
            for (JsonObject f : likes(c, ci)) {
                c.store.remove("checkin.feedback", Store.str(f, "id"));
            }
            return Store.obj("entry", Store.obj("id", ci.get("id")));
        });

        // calendar
        RestRoutes.on("POST /2/calendar/schedules/@me/@self", PostingApi::createSchedule);
        RestRoutes.on("POST /2/calendar/schedules", PostingApi::createSchedule);
        RestRoutes.on("GET /2/calendar/schedules/{user}/@self", c -> {
            String owner = c.who(c.var("user"));
            return list(c.store.list("calendar.schedule", o -> owner.equals(Store.str(o, "owner_id"))));
        });
    }

    private static Object createSpot(ApiServer.Call c) throws ApiError {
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

    /** A check-in of the given owner; 404 when it is missing or belongs to someone else. */
    private static JsonObject owned(ApiServer.Call c, String user, String id) throws ApiError {
        JsonObject ci = get(c, "checkin", id);
        if (!c.who(user).equals(Store.str(ci, "owner_id"))) {
            throw ApiError.notFound("checkin");
        }
        return ci;
    }

    private static List<JsonObject> likes(ApiServer.Call c, JsonObject ci) {
        String id = Store.str(ci, "id");
        return c.store.list("checkin.feedback", o -> id.equals(Store.str(o, "target_id")));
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
        JsonObject out = Store.obj("id", ci.get("id"), "user", c.person(Store.str(ci, "owner_id")),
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
        out.add("photo", new JsonArray());
        return out;
    }

    /** created_at (seconds since the epoch) as RFC 3339. */
    private static String rfc3339(long seconds) {
        SimpleDateFormat f = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss'Z'", Locale.US);
        f.setTimeZone(TimeZone.getTimeZone("UTC"));
        return f.format(new Date(seconds * 1000L));
    }
}
