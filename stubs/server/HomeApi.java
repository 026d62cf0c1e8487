// Stand-in for the remote API servers (not reachable here): the stream's detail screens of area 1.
package server;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.google.gson.JsonPrimitive;

/**
 * Entries another app posted to a member's stream ("communication", kind "platform_feed.application": owner_id,
 * title, body; their comments are "platform_feed.application.comment" rows target_id, user_id, body) are read by
 * CommunicationEntryDetailActivity through the detail batch of "platform.feed": lookup gives {owner, object} (a
 * CommunicationFeedObject), comment.find the comments oldest first as MixiCommentEntity. Easy-share entries are the
 * checks of PostingApi ("check": owner_id, key, text); the easy-share detail's batch (JaldaVanEntryDetailActivity)
 * sends the same lookup as the check screen but reads {owner, object} (a JaldaVanFeedObject whose reference is the
 * checked URL; its comments are the "jaldavan.comment" rows): the reply carries both.
 */
final class HomeApi {

    private static final String COMMUNICATION = "platform_feed.application";

    private HomeApi() {
    }

    /** After PostingApi.register(): the check screen's lookup stays as it is. */
    static void register() {
        RpcMethods.Method checkLookup = RpcMethods.TABLE.get("jp.oblato.jaldavan.lookup");
        RpcMethods.on("jp.oblato.jaldavan.lookup", c -> {
            JsonObject out = checkLookup.call(c).getAsJsonObject();
            JsonObject entity = easyShare(c);
            out.add("owner", entity.get("owner"));
            out.add("object", entity.get("object"));
            return out;
        });
        RpcMethods.on("jp.oblato.platform.feed.lookup", c -> {
            JsonObject e = communication(c);
            return Store.obj("owner", c.person(Store.str(e, "owner_id")), "object", Feeds.object(c, COMMUNICATION, e));
        });
        RpcMethods.on("jp.oblato.platform.feed.comment.find", c -> {
            JsonArray newestFirst = Feeds.object(c, COMMUNICATION, communication(c)).getAsJsonObject("comments")
                    .getAsJsonArray("list");
            JsonArray out = new JsonArray();
            for (int i = newestFirst.size() - 1; i >= 0; i--) {
                out.add(newestFirst.get(i));
            }
            return out;
        });
    }

    private static JsonObject easyShare(ApiServer.Call c) throws ApiError {
        JsonObject ch = c.store.get("check", c.p("id"));
        String owner = c.p("owner_id");
        if (ch == null || (owner != null && !c.who(owner).equals(Store.str(ch, "owner_id")))) {
            throw ApiError.notFound("check");
        }
        return Store.obj("owner", c.person(Store.str(ch, "owner_id")), "object", jaldaVan(c, ch));
    }

    /** The JaldaVanFeedObject of a check, in the stream and in the detail: its reference is the checked URL. */
    static JsonObject jaldaVan(ApiServer.Call c, JsonObject ch) {
        String url = Store.str(ch, "key");
        JsonObject e = ch.deepCopy();
        e.addProperty("title", url);
        e.add("body", ch.has("text") ? ch.get("text") : new JsonPrimitive(""));
        JsonObject object = Feeds.object(c, "jaldavan", e);
        object.add("reference", Store.obj("object_type", "check", "url", url,
                "attached_objects", Store.obj("formatted_title", url, "source_url", url)));
        return object;
    }

    private static JsonObject communication(ApiServer.Call c) throws ApiError {
        JsonObject e = c.store.get(COMMUNICATION, c.p("id"));
        String owner = c.p("owner_id");
        if (e == null || (owner != null && !c.who(owner).equals(Store.str(e, "owner_id")))) {
            throw ApiError.notFound("communication");
        }
        return e;
    }
}
