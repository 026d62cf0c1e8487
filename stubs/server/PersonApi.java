// Stand-in for the remote API servers (not reachable here): the footprint (visitor) lists.
package server;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

/**
 * Footprints are the store's "visitor" rows (owner_id = whose page was visited, user_id = the visitor), left by
 * jp.oblato.visitor.createFootprints. Both lists are read as MixiFootprintCollection: {count, footprints: [{owner_id,
 * nickname, profile_image_url, visited_at, visit_count}]}, one entry a person, newest visit first; owner_id is the
 * other person (the visitor, or the page owner in the self list).
 */
final class PersonApi {

    private PersonApi() {
    }

    static void register() {
        RpcMethods.on("jp.oblato.visitor.getFootprints", PersonApi::visitors);
        RpcMethods.on("jp.oblato.visitor.getSelfFootprints", c -> {
            String me = c.me();
            return footprints(c, c.store.list("visitor", o -> me.equals(Store.str(o, "user_id"))), "owner_id");
        });
    }

    /** The viewer's visitors (also the web host's list_visitor.pl). */
    static JsonObject visitors(ApiServer.Call c) throws ApiError {
        String me = c.me();
        List<JsonObject> rows = c.store.list("visitor", o -> me.equals(Store.str(o, "owner_id")));
        JsonObject out = footprints(c, rows, "user_id");
        // the footprints listed are read from then on (the visitor mailbox counts the unread ones)
        for (JsonElement f : out.getAsJsonArray("footprints")) {
            for (JsonObject row : rows) {
                if (Store.str(f.getAsJsonObject(), "owner_id").equals(Store.str(row, "user_id"))) {
                    row.addProperty("read", true);
                }
            }
        }
        return out;
    }

    /** Groups the rows (newest first) by the other person, counting the visits. */
    private static JsonObject footprints(ApiServer.Call c, List<JsonObject> rows, String otherKey) {
        Map<String, JsonObject> byPerson = new LinkedHashMap<>();
        SimpleDateFormat format = new SimpleDateFormat("yyyy/MM/dd HH:mm", Locale.US);
        for (JsonObject row : rows) {
            String other = Store.str(row, otherKey);
            JsonObject f = byPerson.get(other);
            if (f == null) {
                JsonObject person = c.person(other);
                f = Store.obj("owner_id", other,
                        "nickname", person == null ? other : Store.str(person, "nickname"),
                        "profile_image_url", person == null ? null : Store.str(person, "image"),
                        "visited_at", format.format(new Date(Store.num(row, "created_at", 0) * 1000L)),
                        "visit_count", 0);
                byPerson.put(other, f);
            }
            f.addProperty("visit_count", f.get("visit_count").getAsInt() + 1);
        }
        int offset = Store.num(c.params, "offset", 0);
        int count = Store.num(c.params, "count", 20);
        JsonArray page = new JsonArray();
        int i = 0;
        for (JsonObject f : byPerson.values()) {
            if (i >= offset && i < offset + count) {
                page.add(f);
            }
            i++;
        }
        return Store.obj("count", byPerson.size(), "footprints", page);
    }
}
