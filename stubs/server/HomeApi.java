// Stand-in for the remote API servers (not reachable here): the stream's detail screens of the home tabs.
package server;

import com.google.gson.JsonObject;
import com.google.gson.JsonPrimitive;

import java.time.Instant;
import java.util.Collections;

/**
 * Entries another app posted to a member's stream ("communication", kind "platform_feed.application": owner_id,
 * title, body, images, and the app's publisher {is_party} and device_info {android_launch_uri, android_start_uri}
 * when it has them; their comments are "platform_feed.application.comment" rows target_id, user_id, body, their likes
 * "platform_feed.application.feedback" rows) are read by CommunicationEntryDetailActivity through the detail batch of
 * "platform.feed": lookup gives {owner, object} (a CommunicationFeedObject), comment.find the comments oldest first as
 * MixiCommentEntity. The detail writes and deletes comments and likes under that API name too (FeedCommentClient):
 * they are the generic verbs on the entries' own kind. Easy-share entries are the
 * checks of PostingApi ("check": owner_id, key, text); the easy-share detail's batch (JaldaVanEntryDetailActivity)
 * sends the same lookup as the check screen but reads {owner, object} (a JaldaVanFeedObject whose reference is the
 * checked URL; its comments are the "jaldavan.comment" rows): the reply carries both.
 * <p>
 * The stream's other items ({@link #streamObject}): calendar schedules (PostingApi's "calendar.schedule", commented
 * as "schedule.comment"), reviews ("review": owner_id, title of the item, body, rating, url), primary profile images
 * (ProfileApi's "profile.image"), communities joined (Communities' "community.member") and community events joined
 * with send_joined_feed (the "community.event" rows that jp.oblato.community.event.join writes: bbs_id, community_id).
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
        // a page of comments ("read more"), oldest first, as the detail puts it above the held comments as it comes
        RpcMethods.on("jp.oblato.platform.feed.comment.find", c -> PostingApi.commentPage(c, Feeds.object(c,
                COMMUNICATION, communication(c)).getAsJsonObject("comments").getAsJsonArray("list"), false));
        for (String verb : new String[] {"comment.create", "comment.delete", "feedback.create", "feedback.delete"}) {
            RpcMethods.on("jp.oblato.platform.feed." + verb,
                    c -> RpcMethods.generic(c, "jp.oblato." + COMMUNICATION + "." + verb));
        }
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

    /** The FeedObject of a stream item of those kinds; null for a row the stream does not show. */
    static JsonObject streamObject(ApiServer.Call c, String kind, JsonObject e) {
        JsonObject object;
        switch (kind) {
            case "calendar.schedule":
                JsonObject s = e.deepCopy();
                s.add("body", e.has("description") ? e.get("description") : new JsonPrimitive(""));
                object = Feeds.object(c, "schedule", s);
                object.add("attatched_objects", Store.obj("start_datetime",
                        e.has("date") ? Instant.parse(Store.str(e, "date")).toEpochMilli() : 0));
                return object;
            case "review":
                object = Feeds.object(c, kind, e);
                object.add("reference", Store.obj("title", e.get("title"), "url", e.get("url"),
                        "permalink", e.get("url"), "detail", e.get("body"), "rating", e.get("rating")));
                object.add("attatched_objects", Store.obj("rating", e.get("rating"),
                        "comments", object.get("comments"), "feedback", object.get("feedback")));
                return object;
            case "profile.image":
                if (!"true".equals(Store.str(e, "primary"))) {
                    return null;
                }
                JsonObject image = e.deepCopy();
                image.add("images", Store.array(Collections.singletonList(e.get("url"))));
                object = Feeds.object(c, kind, image);
                object.addProperty("object_type", "profile.image.main.update");
                object.add("reference", Store.obj("title", "", "url", Feeds.WEB + "/show_friend.pl?id="
                        + Store.str(e, "owner_id")));
                return object;
            case "community.member":
                JsonObject community = c.store.get("community", Store.str(e, "community_id"));
                if (!"member".equals(Store.str(e, "status")) || community == null) {
                    return null;
                }
                return Store.obj("id", e.get("id"), "object_type", "activity.community", "reference", Store.obj("title",
                        community.get("name"), "url", Feeds.WEB + "/view_community.pl?id=" + Store.str(community, "id")));
            default:
                JsonObject bbs = c.store.get("community.bbs", Store.str(e, "bbs_id"));
                JsonObject in = c.store.get("community", Store.str(e, "community_id"));
                if (!"true".equals(Store.str(e, "send_joined_feed")) || bbs == null || in == null) {
                    return null;
                }
                String bbsId = Store.str(bbs, "id");
                object = Feeds.object(c, "community.event", e);
                object.addProperty("object_type", "community.event.join");
                object.add("reference", Store.obj("title", bbs.get("bbs_title"), "url", Feeds.WEB
                        + "/view_event.pl?comm_id=" + Store.str(in, "id") + "&id=" + bbsId,
                        "thumbnail", Store.obj("large", Store.obj("url", bbs.get("image"))),
                        "attatched_objects", Store.obj("community_name", in.get("name"),
                                "event_location", bbs.get("location_note"), "start_date_epochtime", bbs.get("start_date"),
                                "is_event_creation",
                                Store.str(e, "user_id").equals(Store.str(bbs, "owner_id")) ? 1 : 0,
                                "member_count", CommunityApi.eventRows(c, "community.event.member", bbs).size(),
                                "comment_count", CommunityApi.eventRows(c, "community.bbs.comment", bbs).size(),
                                "community_logos", Store.obj("large", Store.obj("url", Communities.logo(c, in))))));
                return object;
        }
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
