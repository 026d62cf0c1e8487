// Stand-in for the remote API servers (not reachable here): the communities of ApiServer (lookup and joining; the rest of jp.oblato.community.* goes through the generic verbs).
package server;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

/**
 * A community (kind "community") is seeded through {@link ApiServer#addEntity}; members are kind
 * "community.member" {community_id, user_id, status: member|requested, and a join's options as sent:
 * enable_activity, enable_secret_mode}.
 */
final class Communities {

    private Communities() {
    }

    static JsonObject community(ApiServer.Call c) throws ApiError {
        String id = c.p("community_id", "id");
        JsonObject e = c.store.get("community", id);
        if (e == null) {
            throw ApiError.notFound("community " + id);
        }
        return e;
    }

    /**
     * The community's logo URL: the path of its stored large_logo or small_logo (the client's shape), else its stored
     * logo_url, image_url or image, else a plain picture served at /img/community/ (as /img/person/ for people).
     */
    static String logo(ApiServer.Call c, JsonObject community) {
        for (String k : new String[]{"large_logo", "small_logo"}) {
            if (community.has(k) && community.get(k).isJsonObject() && Store.str(community.getAsJsonObject(k), "path") != null) {
                return Store.str(community.getAsJsonObject(k), "path");
            }
        }
        String url = Store.str(community, "logo_url", "image_url", "image");
        return url != null ? url : c.base + "/img/community/" + Store.str(community, "id") + ".png";
    }

    static JsonElement lookup(ApiServer.Call c) throws ApiError {
        JsonObject e = community(c);
        String id = Store.str(e, "id");
        JsonObject out = RpcMethods.decorate(c, e);
        out.addProperty("community_id", id);
        out.addProperty("member_count", c.store.list("community.member",
                o -> id.equals(Store.str(o, "community_id")) && "member".equals(Store.str(o, "status"))).size());
        String status = status(c, id);
        out.addProperty("is_member", "member".equals(status));
        out.addProperty("join_status", status == null ? "none" : status);
        return out;
    }

    private static String status(ApiServer.Call c, String id) {
        if (c.viewer == null) {
            return null;
        }
        for (JsonObject o : c.store.list("community.member", o -> id.equals(Store.str(o, "community_id"))
                && c.viewer.equals(Store.str(o, "user_id")))) {
            return Store.str(o, "status");
        }
        return null;
    }

    /** join / requestJoin: the viewer becomes a member (or a candidate); joining or asking twice is refused (409). */
    static JsonElement join(ApiServer.Call c, String status) throws ApiError {
        JsonObject e = community(c);
        String id = Store.str(e, "id");
        if ("member".equals(status(c, id))) {
            throw new ApiError(409, "already a member of community " + id, "already_joined");
        }
        if ("requested".equals(status(c, id))) {
            throw new ApiError(409, "already asked to join community " + id, "already_requested");
        }
        JsonObject m = c.store.put("community.member", Store.obj("community_id", id, "user_id", c.me(),
                "owner_id", c.me(), "status", status, "message", c.p("message"),
                "enable_activity", c.p("enable_activity"), "enable_secret_mode", c.p("enable_secret_mode")));
        return RpcMethods.ok(m);
    }
}
