// Stand-in for the remote API servers (not reachable here): the updates path the updates widget reads.
package server;

import com.google.gson.JsonObject;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashSet;
import java.util.List;
import java.util.Locale;
import java.util.Set;
import java.util.TimeZone;

/**
 * GET /2/updates/{user}/{group}: the activity stream of the posts (voices, diaries, photos) of the user
 * ("@self", or "@self/{user}") or of the user's friends ("@friends"), newest first, "count" of them, as
 * {"items": [{id, verb, title, postedTime, link, actor: {id, displayName, objectType "person", image: {url}},
 * object: {id, displayName, content, objectType, mixiResourceId, link, postedTime}}]}.
 */
final class WidgetApi {

    private WidgetApi() {
    }

    static void register() {
        RestRoutes.on("GET /2/updates/{user}/{group}", c -> {
            // The profile's loader asks "@self/{member}": the member's own updates.
            boolean memberLast = !c.var("group").startsWith("@");
            String user = c.who(memberLast ? c.var("group") : c.var("user"));
            Set<String> owners = new HashSet<>();
            if (!memberLast && "@friends".equals(c.var("group"))) {
                owners.addAll(c.store.friendsOf(user));
            } else {
                owners.add(user);
            }
            List<JsonObject[]> posts = new ArrayList<>();
            for (String kind : Feeds.KINDS) {
                for (JsonObject e : c.store.list(kind, o -> owners.contains(Store.str(o, "owner_id")))) {
                    posts.add(new JsonObject[]{Store.obj("kind", kind), e});
                }
            }
            posts.sort((a, b) -> Long.compare(b[1].get("created_at").getAsLong(), a[1].get("created_at").getAsLong()));
            int count = Math.max(0, Store.num(c.params, "count", 50));
            List<JsonObject> items = new ArrayList<>();
            for (JsonObject[] p : posts.subList(0, Math.min(count, posts.size()))) {
                items.add(activity(c, Store.str(p[0], "kind"), p[1]));
            }
            return Store.obj("items", Store.array(items));
        });
    }

    private static JsonObject activity(ApiServer.Call c, String kind, JsonObject e) {
        String type = kind.equals("voice") ? "status" : kind.equals("diary") ? "article" : "photo";
        String time = rfc3339(e);
        String link = Feeds.permalink(c, kind, e);
        JsonObject person = c.person(Store.str(e, "owner_id"));
        JsonObject actor = Store.obj("id", person.get("id"), "displayName", person.get("displayName"),
                "objectType", "person", "link", person.get("profileUrl"),
                "image", Store.obj("url", person.get("thumbnailUrl")));
        String title = Store.str(e, "title");
        JsonObject object = Store.obj("id", e.get("id"),
                "displayName", title == null || title.isEmpty() ? e.get("body") : title,
                "content", e.get("body"), "objectType", type, "mixiResourceId", Feeds.resourceId(kind, e),
                "link", link, "postedTime", time);
        return Store.obj("id", kind + "-" + Store.str(e, "id"), "verb", "post", "title", object.get("displayName"),
                "postedTime", time, "link", link, "actor", actor, "object", object);
    }

    private static String rfc3339(JsonObject e) {
        SimpleDateFormat f = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss'Z'", Locale.US);
        f.setTimeZone(TimeZone.getTimeZone("UTC"));
        return f.format(new Date(e.get("created_at").getAsLong() * 1000));
    }
}
