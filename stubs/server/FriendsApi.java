// Stand-in for the remote API servers (not reachable here): the friend-recommendation method.
package server;

import com.google.gson.JsonObject;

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
