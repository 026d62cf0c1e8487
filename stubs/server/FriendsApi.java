// Stand-in for the remote API servers (not reachable here): the friend-recommendation, friend-list,
// mutual-friends and invitation methods.
package server;

import com.google.gson.JsonObject;
import com.google.gson.JsonPrimitive;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * Recommended members are the friends of the viewer's friends who are neither the viewer nor already a friend,
 * read back as MixiMemberRecommendation: {user: {id, display_name, image}, common_friends_count,
 * network_type: "friends_of_friends"}, most common friends first.
 */
final class FriendsApi {

    private FriendsApi() {
    }

    static void register() {
        RpcMethods.on("jp.oblato.recommend.member.find", FriendsApi::recommendations);
        RpcMethods.on("jp.oblato.friend.find.2", FriendsApi::friends);
        RpcMethods.on("jp.oblato.link.relation.getMutualFriends", FriendsApi::mutualFriends);
        RpcMethods.on("jp.oblato.friend.createInvite", FriendsApi::createInvite);
    }

    /**
     * The friends member_id and the viewer share, as MutualFriendsClient.MutualFriendsParser reads them:
     * {friends: [{id, nickname, thumbnail_url}], total}, at most limit of them (all without it).
     */
    private static JsonObject mutualFriends(ApiServer.Call c) throws ApiError {
        List<String> mine = c.store.friendsOf(c.me());
        List<JsonObject> friends = new ArrayList<>();
        int total = 0;
        int limit = Store.num(c.params, "limit", Integer.MAX_VALUE);
        for (String id : c.store.friendsOf(c.who(c.p("member_id", "owner_id", "target_id")))) {
            JsonObject person = c.person(id);
            if (person == null || !mine.contains(id)) {
                continue;
            }
            total++;
            if (friends.size() < limit) {
                friends.add(Store.obj("id", id, "nickname", Store.str(person, "display_name"),
                        "thumbnail_url", Store.str(person, "image")));
            }
        }
        return Store.obj("friends", Store.array(friends), "total", total);
    }

    /**
     * The friends of target_id (FriendFindParams; the viewer without it), one page by limit/offset, each entry as
     * MixiFriendEntry and the friend-person parser read it: {user, last_login, birthday "y-m-d", platform_user_id}.
     * A group_id other than "@friends" keeps only the members of that friend group of target_id.
     */
    private static JsonObject friends(ApiServer.Call c) throws ApiError {
        String owner = c.who(c.p("target_id", "member_id", "owner_id"));
        String groupId = c.p("group_id");
        JsonObject group = groupId == null || groupId.startsWith("@") ? null : c.store.get("group", groupId);
        if (group == null ? groupId != null && !groupId.startsWith("@") : !owner.equals(Store.str(group, "owner_id"))) {
            throw ApiError.notFound("group " + groupId);
        }
        List<JsonObject> entries = new ArrayList<>();
        for (String id : c.store.friendsOf(owner)) {
            JsonObject person = c.person(id);
            if (person == null || (group != null && !group.getAsJsonArray("members").contains(new JsonPrimitive(id)))) {
                continue;
            }
            String birthday = person.has("birthday") ? Store.str(person, "birthday") : "0-0-0";
            entries.add(Store.obj("user", person, "last_login", lastLogin(c, id), "birthday", birthday, "platform_user_id", id));
        }
        JsonObject page = RpcMethods.page(c, entries);
        // the friend-person parser reads offset and limit as given back
        page.addProperty("offset", Math.max(0, Store.num(c.params, "offset", 0)));
        page.addProperty("limit", Store.num(c.params, "limit", 50));
        return page;
    }

    /**
     * Seconds since the member's newest sign-in or last-login report ("lastlogin"), as both readers take last_login;
     * since the member joined when it has none.
     */
    private static long lastLogin(ApiServer.Call c, String id) {
        List<JsonObject> logins = c.store.list("lastlogin", o -> id.equals(Store.str(o, "user_id")));
        JsonObject last = logins.isEmpty() ? c.store.get("person", id) : logins.get(0);
        return c.store.now() - last.get("created_at").getAsLong();
    }

    /**
     * An invitation mail (email, first_name, last_name, message), kept as a "friend.invite" as no mail can be sent
     * here; refused for the viewer's own address and a friend's, under the names the uploader reads. {success: 1}.
     */
    private static JsonObject createInvite(ApiServer.Call c) throws ApiError {
        String to = c.store.personOfEmail(c.p("email"));
        if (c.me().equals(to)) {
            throw new ApiError(400, "requester_and_friend_are_equal", "requester_and_friend_are_equal");
        }
        if (to != null && c.store.areFriends(c.me(), to)) {
            throw new ApiError(400, "already_friend", "already_friend");
        }
        c.store.put("friend.invite", Store.obj("owner_id", c.me(), "email", c.p("email"), "first_name",
                c.p("first_name"), "last_name", c.p("last_name"), "message", c.p("message")));
        return Store.obj("success", 1);
    }

    private static JsonObject recommendations(ApiServer.Call c) throws ApiError {
        String me = c.me();
        List<String> mine = c.store.friendsOf(me);
        Map<String, Integer> common = new LinkedHashMap<>();
        for (String friend : mine) {
            for (String candidate : c.store.friendsOf(friend)) {
                if (!candidate.equals(me) && !mine.contains(candidate)) {
                    common.merge(candidate, 1, Integer::sum);
                }
            }
        }
        List<Map.Entry<String, Integer>> ranked = new ArrayList<>(common.entrySet());
        ranked.sort((a, b) -> b.getValue() - a.getValue());
        int count = Store.num(c.params, "count", 6);
        int cursor = Math.max(0, Store.num(c.params, "cursor", 0));
        List<JsonObject> entries = new ArrayList<>();
        for (int i = cursor; i < ranked.size() && entries.size() < count; i++) {
            JsonObject person = c.person(ranked.get(i).getKey());
            if (person == null) {
                continue;
            }
            JsonObject user = new JsonObject();
            user.addProperty("id", Store.str(person, "id"));
            user.addProperty("display_name", Store.str(person, "display_name"));
            user.addProperty("image", Store.str(person, "image"));
            JsonObject entry = new JsonObject();
            entry.add("user", user);
            entry.addProperty("common_friends_count", ranked.get(i).getValue());
            entry.addProperty("network_type", "friends_of_friends");
            entries.add(entry);
        }
        return Store.obj("entries", Store.array(entries), "total_results", ranked.size());
    }
}
