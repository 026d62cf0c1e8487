// Stand-in for the remote API servers (not reachable here): the community methods whose replies the client parses in its own shapes (community view, BBS threads, comments, posting, visits).
package server;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonPrimitive;

import java.time.LocalDate;
import java.time.ZoneId;
import java.time.format.DateTimeParseException;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;
import java.util.Objects;

/**
 * Threads are kind "community.bbs" {bbs_id, community_id, bbs_type: topic|event|enquete|community_voice, bbs_title,
 * bbs_body, owner_id, create_timestamp, last_comment_timestamp}; their comments kind "community.bbs.comment"
 * {comment_id, community_id, bbs_id, comment_number, comment_body, user_id, timestamp}. Joining is Communities'
 * "community.member". Read back as the client's snake_case entities: MixiTypeCommunityEntryV2 (in {entry}), BbsInfo
 * (chosen by bbs_type), CommunityInfo, BbsComment, each list as MixiEntityCollection {content, total_rows, has_prev,
 * has_next}.
 */
final class CommunityApi {

    /**
     * The names of an event's location_pref_id, the prefecture's code (1 Hokkaido .. 47 Okinawa): the client sends
     * the position picked in the compose screen's spinner, whose list (res array event_categories) is in that order.
     */
    private static final String[] PREFECTURES = {null,
            "Hokkaido", "Aomori", "Iwate", "Miyagi", "Akita", "Yamagata", "Fukushima", "Ibaraki", "Tochigi", "Gunma",
            "Saitama", "Chiba", "Tokyo", "Kanagawa", "Niigata", "Toyama", "Ishikawa", "Fukui", "Yamanashi", "Nagano",
            "Gifu", "Shizuoka", "Aichi", "Mie", "Shiga", "Kyoto", "Osaka", "Hyogo", "Nara", "Wakayama", "Tottori",
            "Shimane", "Okayama", "Hiroshima", "Yamaguchi", "Tokushima", "Kagawa", "Ehime", "Kochi", "Fukuoka",
            "Saga", "Nagasaki", "Kumamoto", "Oita", "Miyazaki", "Kagoshima", "Okinawa"};

    private CommunityApi() {
    }

    static void register() {
        RpcMethods.on("jp.oblato.community.lookup.2", c -> Store.obj("entry", entry(c, Communities.community(c))));
        RpcMethods.on("jp.oblato.community.visit.viewCommunity", c -> {
            Communities.community(c);
            c.store.put("community.visit", Store.obj("community_id", c.p("community_id", "id"), "user_id", c.me(),
                    "from", c.p("from")));
            return RpcMethods.ok(null);
        });
        RpcMethods.on("jp.oblato.community.member.getListOrderByFriendship", CommunityApi::members);
        // member mutes: kind "community.member.mute" {mute_member_id, user_id}. The client reads the reply of
        // createEntry as a MixiResult, so it carries a "result"; the params of deleteEntry name the muted member, not
        // the mute entry, so the generic delete cannot find it
        RpcMethods.on("jp.oblato.community.member.mute.createEntry", c -> {
            JsonObject reply = RpcMethods.ok(RpcMethods.create(c, "community.member.mute"));
            reply.addProperty("result", "success");
            return reply;
        });
        RpcMethods.on("jp.oblato.community.member.mute.deleteEntry", c -> {
            String member = c.p("mute_member_id");
            String me = c.me();
            List<JsonObject> mine = c.store.list("community.member.mute", o -> member != null
                    && member.equals(Store.str(o, "mute_member_id")) && me.equals(Store.str(o, "user_id")));
            if (mine.isEmpty()) {
                throw ApiError.notFound("mute of member " + member);
            }
            for (JsonObject o : mine) {
                c.store.remove("community.member.mute", Store.str(o, "id"));
            }
            return RpcMethods.ok(null);
        });

        // likes of a thread or a comment ("community.bbs.feedback", "community.bbs.comment.feedback" rows, made by the
        // generic create): the unlike names the liked thread or comment as the like does ({community_id, bbs_id[,
        // comment_id]}), not the like, so the generic delete cannot find it. bbs() and comment() answer them as their
        // feedback, can_feedback 0 once the viewer likes it (the client then sends the unlike)
        RpcMethods.on("jp.oblato.community.bbs.feedback.deleteEntry", c -> deleteMine(c, "community.bbs.feedback"));
        RpcMethods.on("jp.oblato.community.bbs.comment.feedback.deleteEntry",
                c -> deleteMine(c, "community.bbs.comment.feedback"));
        // the viewer's marks of a thread, each named by its thread {community_id, bbs_id}: "community.member.bookmark"
        // (read back as the thread's is_favorite) and "community.member.bookmark.bbs" (is_bookmarked)
        for (String kind : new String[] {"community.member.bookmark", "community.member.bookmark.bbs"}) {
            RpcMethods.on("jp.oblato." + kind + ".create", c -> {
                String me = c.me();
                if (!marked(c, kind, c.p("bbs_id"))) {
                    c.store.put(kind, Store.obj("community_id", c.p("community_id"), "bbs_id", c.p("bbs_id"),
                            "user_id", me));
                }
                return RpcMethods.ok(null);
            });
            RpcMethods.on("jp.oblato." + kind + ".delete", c -> deleteMine(c, kind));
        }

        // community lists: the viewer's joined communities (MixiTypeFindEntries, the same {content, has_next,
        // total_rows} shape), and the search screen's four sections
        RpcMethods.on("jp.oblato.community.member.findJoinedCommunities", CommunityApi::joined);
        RpcMethods.on("jp.oblato.community.findPopularEntries", CommunityApi::popular);
        RpcMethods.on("jp.oblato.community.findRecommendedEntries", CommunityApi::recommended);
        RpcMethods.on("jp.oblato.community.findRecentlyUpdatedEntries", CommunityApi::recentlyUpdated);
        RpcMethods.on("jp.oblato.community.comment.findRecentPhotoEntries", CommunityApi::recentPhotos);

        // the community's feed page: one entry per thread created in the community (a voice as CREATE_COMMUNITY_VOICE,
        // else CREATE_BBS) and one per comment (CREATE_BBS_COMMENT), newest first, as MixiTypeFeedDetailApiEntry
        // {feed_id, feed_type, timestamp, community, bbs, comment}; the client reads its community as CommunityInfo
        // through its internal Gson, in the flat entry shape
        RpcMethods.on("jp.oblato.community.feed.findEntries", c -> {
            // Without a community: the viewer's feed, over the communities they are a member of.
            String id = c.p("community_id", "id") == null ? null : Store.str(Communities.community(c), "id");
            List<JsonObject> all = c.store.list("community.bbs", b -> id != null ? id.equals(Store.str(b, "community_id"))
                    : "member".equals(membership(c, Store.str(b, "community_id"))));
            List<JsonObject> out = new ArrayList<>();
            for (JsonObject b : all) {
                JsonObject community = entry(c, c.store.get("community", Store.str(b, "community_id")));
                JsonObject thread = bbs(c, b);
                out.add(Store.obj("feed_id", Integer.parseInt(Store.str(b, "id")), "feed_type",
                        "community_voice".equals(Store.str(b, "bbs_type")) ? "CREATE_COMMUNITY_VOICE" : "CREATE_BBS",
                        "timestamp", Store.num(b, "create_timestamp", 0), "bbs", thread, "community", community));
                // each comment of the thread is an entry of its own
                for (JsonObject x : c.store.list("community.bbs.comment", x -> Store.str(b, "id").equals(Store.str(x, "bbs_id")))) {
                    out.add(Store.obj("feed_id", Integer.parseInt(Store.str(x, "id")), "feed_type", "CREATE_BBS_COMMENT",
                            "timestamp", Store.num(x, "timestamp", 0), "bbs", thread, "comment", comment(c, x),
                            "community", community));
                }
            }
            // newest first, then by feed id (threads and comments take their ids from the store's one sequence, so a
            // timestamp and a feed id name one entry); the next page holds the entries after the client's
            // base_timestamp and base_feed_id, the last_position {feed_id, timestamp} of the page before
            Comparator<JsonObject> order = Comparator.comparingLong((JsonObject e) -> -Store.num(e, "timestamp", 0))
                    .thenComparingInt(e -> -Store.num(e, "feed_id", 0));
            out.sort(order);
            JsonObject base = Store.obj("timestamp", Store.num(c.params, "base_timestamp", 0), "feed_id",
                    Store.num(c.params, "base_feed_id", 0));
            out.removeIf(e -> c.p("base_timestamp") != null && order.compare(e, base) <= 0);
            JsonObject page = collection(c, out);
            JsonArray content = page.getAsJsonArray("content");
            if (content.size() > 0) {
                JsonObject last = content.get(content.size() - 1).getAsJsonObject();
                page.add("last_position", Store.obj("feed_id", last.get("feed_id"), "timestamp",
                        last.get("timestamp")));
            }
            return page;
        });

        // the community's background: kind "community.background.community" {community_id, images}; a delete removes
        // those of the community
        RpcMethods.on("jp.oblato.community.background.community.upload", c -> {
            JsonArray images = new JsonArray();
            for (ApiServer.Part f : c.files) {
                images.add(c.fileUrl(c.store.putFile(f.data, f.contentType)));
            }
            return RpcMethods.ok(c.store.put("community.background.community", Store.obj("community_id",
                    Store.str(Communities.community(c), "id"), "images", images)));
        });
        RpcMethods.on("jp.oblato.community.background.community.delete", c -> {
            String id = Store.str(Communities.community(c), "id");
            for (JsonObject o : c.store.list("community.background.community",
                    o -> id.equals(Store.str(o, "community_id")))) {
                c.store.remove("community.background.community", Store.str(o, "id"));
            }
            return RpcMethods.ok(null);
        });

        // threads
        RpcMethods.on("jp.oblato.community.bbs.find", CommunityApi::findBbs);
        RpcMethods.on("jp.oblato.community.bbs.lookup", c -> {
            JsonObject community = Communities.community(c);
            // the client reads the community here through its internal Gson, in the flat entry shape
            return Store.obj("bbs", bbs(c, bbsOf(c)), "community", entry(c, community));
        });
        RpcMethods.on("jp.oblato.community.topic.create.2", c -> createBbs(c, "topic"));
        RpcMethods.on("jp.oblato.community.event.create", c -> createBbs(c, "event"));
        RpcMethods.on("jp.oblato.community.enquete.create", c -> createBbs(c, "enquete"));
        RpcMethods.on("jp.oblato.community.voice.create", c -> createBbs(c, "community_voice"));

        // events: participants kind "community.event.member", interested members "community.event.interest", each
        // {community_id, bbs_id, user_id}; a join or leave posts its comment to the event's thread. The event's
        // background is the last "community.background.event" upload (the generic verb stores it); its delete, which
        // names the event, not the upload, removes the viewer's uploads for the event
        RpcMethods.on("jp.oblato.community.background.event.delete", c -> deleteMine(c, "community.background.event"));
        RpcMethods.on("jp.oblato.community.event.join", c -> joinEvent(c, true));
        RpcMethods.on("jp.oblato.community.event.leave", c -> joinEvent(c, false));
        RpcMethods.on("jp.oblato.community.member.event.findForViewEvent",
                c -> Store.obj("members", Store.array(eventPeople(c, "community.event.member", bbsOf(c)))));
        RpcMethods.on("jp.oblato.community.event.member.interest.findMembersForViewEvent",
                c -> Store.obj("members", Store.array(eventPeople(c, "community.event.interest", bbsOf(c)))));
        RpcMethods.on("jp.oblato.community.event.member.interest.create", c -> interest(c, true));
        RpcMethods.on("jp.oblato.community.event.member.interest.delete", c -> interest(c, false));

        // comments
        RpcMethods.on("jp.oblato.community.comment.find.2", CommunityApi::findComments);
        // one comment with its thread and community (the community in the flat entry shape, as in bbs.lookup)
        RpcMethods.on("jp.oblato.community.comment.lookup", c -> {
            JsonObject b = bbsOf(c);
            int number = Store.num(c.params, "comment_number", 0);
            for (JsonObject x : c.store.list("community.bbs.comment", x -> Store.str(b, "id")
                    .equals(Store.str(x, "bbs_id")) && Store.num(x, "comment_number", 0) == number)) {
                return Store.obj("bbs", bbs(c, b), "comment", comment(c, x), "community",
                        entry(c, Communities.community(c)));
            }
            throw ApiError.notFound("comment " + number);
        });
        RpcMethods.on("jp.oblato.community.comment.create", CommunityApi::createComment);
        RpcMethods.on("jp.oblato.community.bbs.comment.create", CommunityApi::createComment);
        RpcMethods.on("jp.oblato.community.comment.delete", c -> {
            JsonObject comment = c.store.get("community.bbs.comment", c.p("comment_id"));
            if (comment == null) {
                throw ApiError.notFound("comment " + c.p("comment_id"));
            }
            if (!c.me().equals(Store.str(comment, "user_id"))) {
                throw new ApiError(403, "not the sender of comment " + c.p("comment_id"), "forbidden");
            }
            c.store.remove("community.bbs.comment", c.p("comment_id"));
            // CommentApiClient reads "success" as a JSON boolean
            JsonObject done = RpcMethods.ok(null);
            done.addProperty("success", true);
            return done;
        });
    }

    /** Deletes the viewer's rows of kind (likes, marks) on what the params name. */
    private static JsonElement deleteMine(ApiServer.Call c, String kind) throws ApiError {
        String me = c.me();
        List<JsonObject> mine = RpcMethods.find(c, kind);
        mine.removeIf(o -> !me.equals(Store.str(o, "user_id")));
        if (mine.isEmpty()) {
            throw ApiError.notFound(kind);
        }
        for (JsonObject o : mine) {
            c.store.remove(kind, Store.str(o, "id"));
        }
        return RpcMethods.ok(null);
    }

    // ---------------------------------------------------------------- communities

    /** The viewer's membership: "member", "requested" or null. */
    private static String membership(ApiServer.Call c, String communityId) {
        if (c.viewer == null) {
            return null;
        }
        for (JsonObject o : c.store.list("community.member", o -> communityId.equals(Store.str(o, "community_id"))
                && c.viewer.equals(Store.str(o, "user_id")))) {
            return Store.str(o, "status");
        }
        return null;
    }

    private static int memberCount(ApiServer.Call c, String communityId) {
        return c.store.list("community.member", o -> communityId.equals(Store.str(o, "community_id"))
                && "member".equals(Store.str(o, "status"))).size();
    }

    /**
     * MixiTypeCommunityEntryV2: join_status joined|waiting|never, public_status as seeded (public by default), the
     * logos {path} as stored or from {@link Communities#logo}, the sub-admins as persons.
     */
    static JsonObject entry(ApiServer.Call c, JsonObject community) {
        String id = Store.str(community, "id");
        String status = membership(c, id);
        boolean joined = "member".equals(status);
        JsonObject e = community.deepCopy();
        e.addProperty("community_id", Integer.parseInt(id));
        e.addProperty("community_name", Store.str(community, "community_name", "name", "title"));
        e.addProperty("community_details", Store.str(community, "community_details", "details", "description"));
        e.addProperty("member_count", memberCount(c, id));
        e.addProperty("join_status", joined ? "joined" : "requested".equals(status) ? "waiting" : "never");
        if (!community.has("public_status")) {
            e.addProperty("public_status", "public");
        }
        if (!community.has("category_id")) {
            e.addProperty("category_id", "0");
        }
        e.addProperty("is_admin", c.viewer != null && c.viewer.equals(Store.str(community, "owner_id")));
        e.addProperty("is_topic_creatable", joined);
        e.addProperty("is_community_voice_creatable", joined);
        e.addProperty("is_able_to_view", true);
        e.addProperty("is_able_to_join", !joined);
        e.addProperty("is_able_to_leave", joined);
        if (!community.has("is_visible_members")) {
            e.addProperty("is_visible_members", true);
        }
        if (community.has("owner_id") && c.person(Store.str(community, "owner_id")) != null) {
            e.add("owner", c.person(Store.str(community, "owner_id")));
        }
        // its sub-admins: the persons of the ids it was stored with as subadmin_ids (none: an empty list)
        JsonArray subadmins = new JsonArray();
        for (JsonElement s : community.has("subadmin_ids") ? community.getAsJsonArray("subadmin_ids") : new JsonArray()) {
            if (c.person(s.getAsString()) != null) {
                subadmins.add(c.person(s.getAsString()));
            }
        }
        e.add("subadmins", subadmins);
        // its background: the image of the newest "community.background.community" upload (none after a delete)
        for (JsonObject bg : c.store.list("community.background.community",
                x -> id.equals(Store.str(x, "community_id")) && x.getAsJsonArray("images").size() > 0)) {
            e.add("background_image", bg.getAsJsonArray("images").get(0));
            break;
        }
        for (String k : new String[]{"large_logo", "small_logo"}) {
            if (!community.has(k) || !community.get(k).isJsonObject()) {
                e.add(k, Store.obj("path", Communities.logo(c, community)));
            }
        }
        return e;
    }

    /** The community's members (friends of the viewer first) as MixiPersonCollection {content, total_rows...}. */
    private static JsonElement members(ApiServer.Call c) throws ApiError {
        String id = Store.str(Communities.community(c), "id");
        List<JsonObject> people = new ArrayList<>();
        List<String> friends = c.viewer == null ? new ArrayList<>() : c.store.friendsOf(c.viewer);
        List<JsonObject> rows = c.store.list("community.member", o -> id.equals(Store.str(o, "community_id"))
                && "member".equals(Store.str(o, "status")));
        rows.sort(Comparator.comparing(o -> friends.contains(Store.str(o, "user_id")) ? 0 : 1));
        for (JsonObject m : rows) {
            JsonObject p = c.person(Store.str(m, "user_id"));
            if (p != null) {
                people.add(p);
            }
        }
        return collection(c, people);
    }

    private static List<JsonObject> entries(ApiServer.Call c, List<JsonObject> communities) {
        List<JsonObject> out = new ArrayList<>();
        for (JsonObject o : communities) {
            out.add(entry(c, o));
        }
        return out;
    }

    /** The communities a member ("@me" for the viewer) joined, in the order joined. */
    private static JsonElement joined(ApiServer.Call c) throws ApiError {
        String member = c.who(c.p("member_id", "user_id"));
        List<JsonObject> out = new ArrayList<>();
        for (JsonObject m : c.store.list("community.member", o -> member.equals(Store.str(o, "user_id"))
                && "member".equals(Store.str(o, "status")))) {
            JsonObject community = c.store.get("community", Store.str(m, "community_id"));
            if (community != null) {
                out.add(community);
            }
        }
        // the profile's communities section reads this as MixiEntryCollection2 {entries, total_row}
        JsonObject page = collection(c, entries(c, out));
        page.addProperty("total_row", out.size());
        return page;
    }

    /** All communities, most members first. */
    private static JsonElement popular(ApiServer.Call c) {
        List<JsonObject> all = c.store.list("community", o -> true);
        all.sort(Comparator.comparingInt((JsonObject o) -> -memberCount(c, Store.str(o, "id"))));
        return collection(c, entries(c, all));
    }

    /** Communities the viewer has not joined, those with more of the viewer's friends first. */
    private static JsonElement recommended(ApiServer.Call c) {
        List<String> friends = c.viewer == null ? new ArrayList<>() : c.store.friendsOf(c.viewer);
        List<JsonObject> all = c.store.list("community", o -> !"member".equals(membership(c, Store.str(o, "id"))));
        all.sort(Comparator.comparingInt((JsonObject o) -> -c.store.list("community.member",
                m -> Store.str(o, "id").equals(Store.str(m, "community_id"))
                        && friends.contains(Store.str(m, "user_id"))).size()));
        return collection(c, entries(c, all));
    }

    /** The time of a community's latest thread activity (0 without threads). */
    private static long lastActivity(ApiServer.Call c, String communityId) {
        long last = 0;
        for (JsonObject b : c.store.list("community.bbs", b -> communityId.equals(Store.str(b, "community_id")))) {
            last = Math.max(last, Store.num(b, "last_comment_timestamp", 0));
        }
        return last;
    }

    /** Communities with thread activity, latest first. */
    private static JsonElement recentlyUpdated(ApiServer.Call c) {
        List<JsonObject> all = c.store.list("community", o -> lastActivity(c, Store.str(o, "id")) > 0);
        all.sort(Comparator.comparingLong((JsonObject o) -> -lastActivity(c, Store.str(o, "id"))));
        return collection(c, entries(c, all));
    }

    /** Comments with images, newest first, each as {community, bbs, comment} (MixiTypeLookupResponseV2). */
    private static JsonElement recentPhotos(ApiServer.Call c) {
        List<JsonObject> all = c.store.list("community.bbs.comment", x -> x.has("images"));
        all.sort(Comparator.comparingLong((JsonObject x) -> -Store.num(x, "timestamp", 0)));
        List<JsonObject> out = new ArrayList<>();
        for (JsonObject x : all) {
            JsonObject community = c.store.get("community", Store.str(x, "community_id"));
            JsonObject b = c.store.get("community.bbs", Store.str(x, "bbs_id"));
            if (community == null || b == null) {
                continue;
            }
            out.add(Store.obj("community", entry(c, community), "bbs", bbs(c, b), "comment", comment(c, x)));
        }
        return collection(c, out);
    }

    // ---------------------------------------------------------------- threads

    private static JsonObject bbsOf(ApiServer.Call c) throws ApiError {
        JsonObject b = c.store.get("community.bbs", c.p("bbs_id", "id"));
        if (b == null || !Store.str(b, "community_id").equals(c.p("community_id"))) {
            throw ApiError.notFound("bbs " + c.p("bbs_id", "id"));
        }
        return b;
    }

    /** BbsInfo: the thread with its owner, comment count and what the viewer may do. */
    static JsonObject bbs(ApiServer.Call c, JsonObject b) {
        JsonObject o = b.deepCopy();
        String bbsId = Store.str(b, "id");
        int comments = c.store.list("community.bbs.comment", x -> bbsId.equals(Store.str(x, "bbs_id"))).size();
        o.addProperty("bbs_id", bbsId);
        o.addProperty("comment_count", comments);
        o.addProperty("is_comment_creatable", "member".equals(membership(c, Store.str(b, "community_id"))));
        o.addProperty("is_deletable", c.viewer != null && c.viewer.equals(Store.str(b, "owner_id")));
        o.addProperty("is_updatable", c.viewer != null && c.viewer.equals(Store.str(b, "owner_id")));
        if (c.person(Store.str(b, "owner_id")) != null) {
            o.add("owner", c.person(Store.str(b, "owner_id")));
        }
        o.add("feedback", Feeds.feedback(c, c.store.list("community.bbs.feedback",
                f -> bbsId.equals(Store.str(f, "bbs_id")))));
        if (!o.has("images")) {
            o.add("images", new JsonArray());
        }
        o.addProperty("is_favorite", marked(c, "community.member.bookmark", bbsId));
        o.addProperty("is_bookmarked", marked(c, "community.member.bookmark.bbs", bbsId));
        if ("event".equals(Store.str(b, "bbs_type"))) {
            o.addProperty("member_count", eventRows(c, "community.event.member", b).size());
            boolean joined = eventRows(c, "community.event.member", b).stream()
                    .anyMatch(x -> Store.str(x, "user_id").equals(c.viewer));
            o.addProperty("is_joined", joined);
            // a member may join an open event
            o.addProperty("is_joinable", !joined && "open".equals(Store.str(b, "event_status"))
                    && "member".equals(membership(c, Store.str(b, "community_id"))));
            // and offers the joined-event entry in the stream (join's send_joined_feed)
            o.add("can_create_joined_feed", o.get("is_joinable"));
            int pref = Store.num(b, "location_pref_id", 0);
            if (pref > 0 && pref < PREFECTURES.length) {
                o.addProperty("location_pref_name", PREFECTURES[pref]);
            }
            o.addProperty("interested_count", eventRows(c, "community.event.interest", b).size());
            o.addProperty("is_interested", eventRows(c, "community.event.interest", b).stream()
                    .anyMatch(x -> Store.str(x, "user_id").equals(c.viewer)));
            for (JsonObject bg : c.store.list("community.background.event",
                    x -> bbsId.equals(Store.str(x, "bbs_id")))) {
                o.add("background_image", bg.getAsJsonArray("images").get(0));
                o.addProperty("has_original_background_image", 1);
                break;
            }
        }
        return o;
    }

    /** Whether the viewer holds a row of kind on the thread. */
    private static boolean marked(ApiServer.Call c, String kind, String bbsId) {
        return c.viewer != null && !c.store.list(kind, x -> c.viewer.equals(Store.str(x, "user_id"))
                && bbsId != null && bbsId.equals(Store.str(x, "bbs_id"))).isEmpty();
    }

    /** The community's threads, newest activity first, optionally of one bbs_type. */
    private static JsonElement findBbs(ApiServer.Call c) throws ApiError {
        String id = Store.str(Communities.community(c), "id");
        String type = c.p("bbs_type", "type");
        List<JsonObject> all = c.store.list("community.bbs", b -> id.equals(Store.str(b, "community_id"))
                && (type == null || type.equals(Store.str(b, "bbs_type"))));
        all.sort(Comparator.comparingLong((JsonObject b) -> -Store.num(b, "last_comment_timestamp", 0)));
        List<JsonObject> out = new ArrayList<>();
        for (JsonObject b : all) {
            out.add(bbs(c, b));
        }
        return collection(c, out);
    }

    /** A new thread of the viewer in a community they joined; the reply carries its id and is_success. */
    private static JsonElement createBbs(ApiServer.Call c, String type) throws ApiError {
        JsonObject community = Communities.community(c);
        String id = Store.str(community, "id");
        if (!"member".equals(membership(c, id))) {
            throw new ApiError(403, "not a member of community " + id, "not_joined");
        }
        String title = c.p("bbs_title", "title", "subject");
        // a community voice is its text alone
        if ((title == null || title.trim().isEmpty()) && !"community_voice".equals(type)) {
            throw new ApiError(400, "title is required", "invalid_parameter");
        }
        long now = System.currentTimeMillis() / 1000L;
        JsonObject b = c.params.deepCopy();
        b.remove("via");
        b.addProperty("community_id", id);
        b.addProperty("bbs_type", type);
        b.addProperty("bbs_title", title);
        b.addProperty("bbs_body", c.p("bbs_body", "body", "description", "content"));
        b.addProperty("owner_id", c.me());
        b.addProperty("create_timestamp", now);
        b.addProperty("last_comment_timestamp", now);
        // a new event is open to join
        if ("event".equals(type)) {
            b.addProperty("event_status", "open");
        }
        // an event's dates come as the compose screen writes them ("yyyy-MM-dd"); EventInfo reads epoch seconds
        for (String key : new String[] {"start_date", "deadline"}) {
            if ("event".equals(type) && c.p(key) != null) {
                try {
                    b.addProperty(key, LocalDate.parse(c.p(key)).atStartOfDay(ZoneId.systemDefault()).toEpochSecond());
                } catch (DateTimeParseException e) {
                    throw new ApiError(400, key + " is not a date: " + c.p(key), "invalid_parameter");
                }
            }
        }
        // the photos sent with it, as the client's images {seq, large_image: {path}, small_image: {path}}; an event's
        // first photo is its cover (background_image) until a background of its own is uploaded
        JsonArray images = new JsonArray();
        for (ApiServer.Part f : c.files) {
            String url = c.fileUrl(c.store.putFile(f.data, f.contentType));
            images.add(Store.obj("seq", images.size() + 1, "large_image", Store.obj("path", url),
                    "small_image", Store.obj("path", url)));
            if ("event".equals(type) && !b.has("background_image")) {
                b.addProperty("background_image", url);
            }
        }
        if (images.size() > 0) {
            b.add("images", images);
        }
        c.store.put("community.bbs", b);
        String bbsId = Store.str(b, "id");
        b.addProperty("bbs_id", bbsId);
        return Store.obj("is_success", true, "success", "1", "bbs_id", bbsId, "id", bbsId,
                "community_id", id, "status", "OK");
    }

    // ---------------------------------------------------------------- comments

    static JsonObject comment(ApiServer.Call c, JsonObject x) {
        JsonObject o = x.deepCopy();
        // each stored image {url} as the client's comment image {small_image: {path}, large_image: {path}}
        JsonArray images = new JsonArray();
        for (JsonElement i : x.has("images") ? x.getAsJsonArray("images") : new JsonArray()) {
            String url = Store.str(i.getAsJsonObject(), "url");
            images.add(Store.obj("small_image", Store.obj("path", url), "large_image", Store.obj("path", url)));
        }
        o.add("images", images);
        o.addProperty("comment_id", Store.str(x, "id"));
        o.addProperty("is_deletable", c.viewer != null && c.viewer.equals(Store.str(x, "user_id")));
        // BbsComment's sender_is_muted: the viewer holds a mute of the sender
        o.addProperty("sender_is_muted", c.viewer != null && !c.store.list("community.member.mute",
                m -> c.viewer.equals(Store.str(m, "user_id"))
                        && Objects.equals(Store.str(m, "mute_member_id"), Store.str(x, "user_id"))).isEmpty());
        if (c.person(Store.str(x, "user_id")) != null) {
            o.add("sender", c.person(Store.str(x, "user_id")));
        }
        o.add("feedback", Feeds.feedback(c, c.store.list("community.bbs.comment.feedback",
                f -> Store.str(x, "id").equals(Store.str(f, "comment_id")))));
        return o;
    }

    /** The thread's comments in ascending number, paged by offset/limit. */
    private static JsonElement findComments(ApiServer.Call c) throws ApiError {
        JsonObject b = bbsOf(c);
        String bbsId = Store.str(b, "id");
        List<JsonObject> all = c.store.list("community.bbs.comment", x -> bbsId.equals(Store.str(x, "bbs_id")));
        all.sort(Comparator.comparingInt(x -> Store.num(x, "comment_number", 0)));
        List<JsonObject> out = new ArrayList<>();
        for (JsonObject x : all) {
            out.add(comment(c, x));
        }
        return collection(c, out);
    }

    /** A comment of a member: numbered after the last one; images sent with it are kept. Replies {comment_id}. */
    private static JsonElement createComment(ApiServer.Call c) throws ApiError {
        JsonObject b = bbsOf(c);
        String communityId = Store.str(b, "community_id");
        if (!"member".equals(membership(c, communityId))) {
            throw new ApiError(403, "not a member of community " + communityId, "not_joined");
        }
        String body = c.p("comment_body", "body", "comment");
        if ((body == null || body.trim().isEmpty()) && c.files.isEmpty()) {
            throw new ApiError(400, "comment body is required", "invalid_parameter");
        }
        String bbsId = Store.str(b, "id");
        int number = 0;
        for (JsonObject x : c.store.list("community.bbs.comment", x -> bbsId.equals(Store.str(x, "bbs_id")))) {
            number = Math.max(number, Store.num(x, "comment_number", 0));
        }
        long now = System.currentTimeMillis() / 1000L;
        JsonObject x = Store.obj("community_id", communityId, "bbs_id", bbsId, "comment_number", number + 1,
                "comment_body", body, "user_id", c.me(), "timestamp", now);
        JsonArray images = new JsonArray();
        for (ApiServer.Part f : c.files) {
            images.add(Store.obj("url", c.fileUrl(c.store.putFile(f.data, f.contentType))));
        }
        if (images.size() > 0) {
            x.add("images", images);
        }
        c.store.put("community.bbs.comment", x);
        b.addProperty("last_comment_timestamp", now);
        return Store.obj("comment_id", Store.str(x, "id"), "comment_number", number + 1);
    }

    // ---------------------------------------------------------------- events

    static List<JsonObject> eventRows(ApiServer.Call c, String kind, JsonObject event) {
        return c.store.list(kind, x -> Store.str(event, "id").equals(Store.str(x, "bbs_id")));
    }

    private static List<JsonObject> eventPeople(ApiServer.Call c, String kind, JsonObject event) {
        List<JsonObject> people = new ArrayList<>();
        for (JsonObject x : eventRows(c, kind, event)) {
            people.add(c.person(Store.str(x, "user_id")));
        }
        return people;
    }

    /**
     * Joins (with the community, when asked) or leaves the event, with the comment; answers its comment id. A join with
     * send_joined_feed also writes the joiner's "community.event" row, HomeApi's joined-event entry in the stream.
     */
    private static JsonElement joinEvent(ApiServer.Call c, boolean join) throws ApiError {
        JsonObject event = bbsOf(c);
        String me = c.me();
        String communityId = Store.str(event, "community_id");
        if (join && !"member".equals(membership(c, communityId)) && "true".equals(c.p("join_community"))) {
            c.store.put("community.member", Store.obj("community_id", communityId, "user_id", me, "status", "member"));
        }
        List<JsonObject> mine = c.store.list("community.event.member", x -> Store.str(event, "id")
                .equals(Store.str(x, "bbs_id")) && me.equals(Store.str(x, "user_id")));
        if (join == !mine.isEmpty()) {
            throw new ApiError(400, join ? "already joined" : "not joined", "invalid_parameter");
        }
        JsonObject comment = (JsonObject) createComment(c);
        if (join) {
            c.store.put("community.event.member", Store.obj("community_id", communityId, "bbs_id",
                    Store.str(event, "id"), "user_id", me));
            if ("true".equals(c.p("send_joined_feed"))) {
                c.store.put("community.event", Store.obj("community_id", communityId, "bbs_id",
                        Store.str(event, "id"), "user_id", me, "owner_id", me, "send_joined_feed", true));
            }
        } else {
            c.store.remove("community.event.member", Store.str(mine.get(0), "id"));
        }
        return comment;
    }

    /** Marks or unmarks the viewer's interest; answers the interested members. */
    private static JsonElement interest(ApiServer.Call c, boolean create) throws ApiError {
        JsonObject event = bbsOf(c);
        String me = c.me();
        for (JsonObject x : eventRows(c, "community.event.interest", event)) {
            if (me.equals(Store.str(x, "user_id"))) {
                c.store.remove("community.event.interest", Store.str(x, "id"));
            }
        }
        if (create) {
            c.store.put("community.event.interest", Store.obj("community_id", Store.str(event, "community_id"),
                    "bbs_id", Store.str(event, "id"), "user_id", me));
        }
        List<JsonObject> people = eventPeople(c, "community.event.interest", event);
        return Store.obj("success", true, "count", people.size(), "members", Store.array(people));
    }

    // ---------------------------------------------------------------- shapes

    /** MixiEntityCollection: {content, total_rows, has_prev, has_next}, cut by offset/limit. */
    static JsonObject collection(ApiServer.Call c, List<JsonObject> all) {
        int offset = Math.max(0, Store.num(c.params, "offset", 0));
        int limit = Store.num(c.params, "limit", Store.num(c.params, "count", 50));
        if (limit <= 0) {
            limit = 50;
        }
        List<JsonObject> slice = all.subList(Math.min(offset, all.size()), Math.min(all.size(), offset + limit));
        return Store.obj("content", Store.array(slice), "total_rows", all.size(), "has_prev", offset > 0,
                "has_next", offset + limit < all.size(), "entries", Store.array(slice),
                "total_count", new JsonPrimitive(all.size()));
    }
}
