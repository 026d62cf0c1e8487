// Stand-in for the remote API servers (not reachable here): the JSON-RPC methods of the API client layer (account groups, groups, access block, mute, recently used items, user property, reminders, update info, timeline ad slots).
package server;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonPrimitive;

import java.util.ArrayList;
import java.util.List;

/**
 * Replies as the clients of jp.oblato.api.client read them: AccountGroupApi, MixiGroupApiClient and MixiGraphApiClient,
 * AccessBlockApi, MutedMemberClient, RecentlyUsedItemsClient, UserPropertyClient, FriendRequestClient.addLink.
 */
final class ClientApi {

    private ClientApi() {
    }

    static void register() {
        // account group: the viewer's accounts; a member joins by signing in with its own address and password
        RpcMethods.on("jp.oblato.accountgroup.token.create", c -> {
            String me = c.me();
            String other = c.store.checkPassword(c.p("account_name"), c.p("password"));
            if (other == null) {
                // switching to the other member names it by its id
                other = c.store.checkMemberPassword(c.p("account_name"), c.p("password"));
            }
            if (other == null) {
                // AccountLoginFragment.showError takes 401 as the wrong password
                throw new ApiError(401, "The email address or password is incorrect.", "invalid_grant");
            }
            // a member of the group switches to its account even when the group is full
            if (!accountGroupOf(c, me).contains(other)) {
                if (accountGroupOf(c, me).size() >= GROUP_LIMIT) {
                    throw new ApiError(400, "the account group is full", "invalid_request");
                }
                c.store.put("accountgroup", Store.obj("owner_id", accountGroupOf(c, me).get(0), "member_id", other));
            }
            return c.store.issueToken(other);
        });
        RpcMethods.on("jp.oblato.accountgroup.lookup", c -> {
            String me = c.me();
            List<String> members = accountGroupOf(c, me);
            List<JsonObject> out = new ArrayList<>();
            for (String id : members) {
                JsonObject p = c.person(id);
                if (p != null) {
                    out.add(Store.obj("id", id, "nickname", Store.str(p, "display_name"),
                            "thumbnail_url", Store.str(p, "thumbnail_url")));
                }
            }
            return Store.obj("members", Store.array(out), "member_capacity", Store.obj("limit_count", GROUP_LIMIT,
                    "member_count", members.size(), "can_add_member", members.size() < GROUP_LIMIT ? 1 : 0));
        });

        // groups of friends: {group_id, name, all_member_id_list}
        RpcMethods.on("jp.oblato.group.createGroup", c -> {
            JsonObject g = c.store.put("group", Store.obj("owner_id", c.me(), "name", c.p("name"),
                    "members", memberList(c)));
            return group(g);
        });
        RpcMethods.on("jp.oblato.group.updateGroup", c -> {
            JsonObject g = ownGroup(c);
            g.addProperty("name", c.p("name"));
            g.add("members", memberList(c));
            c.store.put("group", g);
            return group(g);
        });
        // members join a group: the ones not yet in it are added; the whole group comes back
        RpcMethods.on("jp.oblato.group.addMembers", c -> {
            JsonObject g = ownGroup(c);
            JsonArray members = g.has("members") ? g.getAsJsonArray("members") : new JsonArray();
            for (JsonElement id : memberList(c)) {
                if (!members.contains(id)) {
                    members.add(id);
                }
            }
            g.add("members", members);
            c.store.put("group", g);
            return group(g);
        });
        RpcMethods.on("jp.oblato.group.deleteGroup", c -> {
            JsonObject g = ownGroup(c);
            c.store.remove("group", Store.str(g, "id"));
            return Store.obj("success", 1);
        });
        RpcMethods.on("jp.oblato.group.getGroups", c -> {
            String me = c.me();
            JsonArray out = new JsonArray();
            for (JsonObject g : c.store.list("group", o -> me.equals(Store.str(o, "owner_id")))) {
                out.add(group(g));
            }
            return out;
        });

        // accepting a link request makes the two members friends
        RpcMethods.on("jp.oblato.friend.addLink", c -> {
            String me = c.me();
            String other = c.p("friend_id");
            List<JsonObject> theirs = c.store.list("friend.linkrequest",
                    o -> String.valueOf(other).equals(Store.str(o, "user_id")) && me.equals(Store.str(o, "target_id")));
            if (theirs.isEmpty()) {
                throw ApiError.notFound("link request from " + other);
            }
            for (JsonObject r : theirs) {
                c.store.remove("friend.linkrequest", Store.str(r, "id"));
            }
            c.store.addFriend(me, other);
            return Store.obj("success", 1);
        });

        // nobody is blocked here: a member that exists reads as not blocked
        RpcMethods.on("jp.oblato.accessblock.getStatus", c -> {
            String id = c.who(c.p("member_id"));
            String me = c.me();
            if (c.person(id) == null) {
                throw new ApiError(404, "no such member: " + id, "user_not_found");
            }
            boolean blocked = !c.store.list("accessblock", o -> id.equals(Store.str(o, "owner_id"))
                    && me.equals(Store.str(o, "member_id"))).isEmpty();
            return Store.obj("is_blocked_by_owner", blocked ? 1 : 0, "is_blocked_by_support", 0);
        });

        // muting a member in the home stream; a second mute of the same member is refused with 403
        RpcMethods.on("jp.oblato.clientapplication.pelvetra.mutedMember.add", c -> {
            String me = c.me();
            String id = c.p("member_id");
            JsonObject p = id == null ? null : c.person(id);
            if (p == null) {
                throw new ApiError(404, "no such member: " + id, "user_not_found");
            }
            if (!c.store.list("pelvetra.mute", o -> me.equals(Store.str(o, "owner_id"))
                    && id.equals(Store.str(o, "member_id"))).isEmpty()) {
                throw new ApiError(403, "already muted", "already_muted");
            }
            c.store.put("pelvetra.mute", Store.obj("owner_id", me, "member_id", id));
            return p;
        });

        // the features the viewer used lately: the communities the viewer opened (CommunityApi's "community.visit"
        // rows), newest first, once each, as RecentlyUsedItemEntity {resource {type "url", value}, image, label}
        RpcMethods.on("jp.oblato.recentlyused.getItems", c -> {
            String me = c.me();
            List<String> seen = new ArrayList<>();
            JsonArray out = new JsonArray();
            for (JsonObject visit : c.store.list("community.visit", o -> me.equals(Store.str(o, "user_id")))) {
                JsonObject community = c.store.get("community", Store.str(visit, "community_id"));
                if (community != null && !seen.contains(Store.str(community, "id"))) {
                    seen.add(Store.str(community, "id"));
                    out.add(Store.obj("resource", Store.obj("type", "url", "value", Feeds.WEB + "/view_community.pl?id="
                            + Store.str(community, "id")), "image", Communities.logo(c, community),
                            "label", Store.str(community, "community_name", "name", "title")));
                }
            }
            return out;
        });

        RpcMethods.on("jp.oblato.user.property.lookup", c -> {
            JsonObject raw = c.store.get("person", c.me());
            return Store.obj("is_premium", raw != null && raw.has("premium") && raw.get("premium").getAsBoolean() ? 1 : 0);
        });

        // reminders of the viewer: {reminders: [{id, href, message, color, notify_type, count}], total_count}
        RpcMethods.on("jp.oblato.reminder.getReminder", c -> {
            String me = c.me();
            List<JsonObject> mine = c.store.list("reminder", o -> me.equals(Store.str(o, "owner_id")));
            int total = 0;
            for (JsonObject r : mine) {
                total += Store.num(r, "count", 0);
            }
            return Store.obj("reminders", Store.array(mine), "total_count", total);
        });

        // the newest release notice seeded as "application.notice" {text, url, count (its version code), type, link}
        // that is newer than the installed app_version_code; none when the installed version is the newest
        RpcMethods.on("jp.oblato.application.getUpdateInfo", c -> {
            int installed = Store.num(c.params, "app_version_code", 0);
            JsonObject newest = null;
            for (JsonObject n : c.store.list("application.notice", null)) {
                if (Store.num(n, "count", 0) > installed
                        && (newest == null || Store.num(n, "count", 0) > Store.num(newest, "count", 0))) {
                    newest = n;
                }
            }
            return Store.obj("notice", newest);
        });

        // no ads are served here: the timelines get no ad slots
        RpcMethods.on("jp.oblato.ad.timeline.getParams", c -> Store.obj("ads", new JsonArray()));
    }

    private static final int GROUP_LIMIT = 5;

    /** The group's owner first, then the accounts added to it: the group that the viewer owns or is a member of. */
    private static List<String> accountGroupOf(ApiServer.Call c, String me) {
        List<JsonObject> joined = c.store.list("accountgroup", o -> me.equals(Store.str(o, "member_id")));
        String owner = joined.isEmpty() ? me : Store.str(joined.get(0), "owner_id");
        List<String> out = new ArrayList<>();
        out.add(owner);
        for (JsonObject m : c.store.list("accountgroup", o -> owner.equals(Store.str(o, "owner_id")))) {
            out.add(Store.str(m, "member_id"));
        }
        return out;
    }

    private static JsonArray memberList(ApiServer.Call c) {
        JsonArray out = new JsonArray();
        JsonElement ids = c.params.get("member_id_list");
        if (ids != null && ids.isJsonArray()) {
            for (JsonElement id : ids.getAsJsonArray()) {
                out.add(new JsonPrimitive(id.getAsString()));
            }
        }
        return out;
    }

    private static JsonObject ownGroup(ApiServer.Call c) throws ApiError {
        String me = c.me();
        JsonObject g = c.store.get("group", c.p("group_id"));
        if (g == null || !me.equals(Store.str(g, "owner_id"))) {
            throw ApiError.notFound("group " + c.p("group_id"));
        }
        return g;
    }

    private static JsonObject group(JsonObject g) {
        return Store.obj("group_id", Store.str(g, "id"), "name", Store.str(g, "name"),
                "all_member_id_list", g.has("members") ? g.get("members") : new JsonArray());
    }
}
