// Stand-in for the remote API servers (not reachable here): the album and photo detail screens' batch.
package server;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;


/**
 * The album and photo detail screens read one entry as {owner, object} ("jp.oblato.album.lookup",
 * "jp.oblato.photo.lookup") and its comments, oldest first, as a list of MixiCommentEntity ("...comment.find").
 * Albums ("album": owner_id, title, body) carry in attatched_objects the photos stored with their album_id; their
 * comments are the "album.comment" rows (target_id) the generic comment verb writes, as for photos ("photo.comment").
 */
final class PhotoApi {

    /** The web host of the photo pages the client names (an album's page as PhotoPostItem builds it). */
    static final String PHOTO_WEB = "https://photo.sns.example";

    private PhotoApi() {
    }

    static void register() {
        for (String kind : new String[] {"album", "photo"}) {
            RpcMethods.on("jp.oblato." + kind + ".lookup", c -> {
                JsonObject e = entry(c, kind);
                JsonObject object = kind.equals("photo") ? photo(c, e) : Feeds.object(c, kind, e);
                if (kind.equals("album")) {
                    String id = Store.str(e, "id");
                    JsonArray photos = new JsonArray();
                    for (JsonObject p : c.store.list("photo", o -> id.equals(Store.str(o, "album_id")))) {
                        photos.add(photo(c, p));
                    }
                    object.addProperty("object_type", "album");
                    object.add("attatched_objects", Store.obj("is_default", 0,
                            "photo", Store.obj("count", photos.size(), "list", photos)));
                }
                return Store.obj("owner", c.person(Store.str(e, "owner_id")), "object", object);
            });
            RpcMethods.on("jp.oblato." + kind + ".comment.find", c -> {
                JsonArray newestFirst = Feeds.object(c, kind, entry(c, kind)).getAsJsonObject("comments")
                        .getAsJsonArray("list");
                JsonArray out = new JsonArray();
                for (int i = newestFirst.size() - 1; i >= 0; i--) {
                    out.add(newestFirst.get(i));
                }
                return out;
            });
        }
        // the album screen's delete: the viewer's album, with the photos stored with its album_id
        RpcMethods.on("jp.oblato.album.delete", c -> {
            JsonObject album = entry(c, "album");
            if (!c.me().equals(Store.str(album, "owner_id"))) {
                throw new ApiError(403, "not yours: album " + Store.str(album, "id"), "forbidden");
            }
            c.store.list("photo", o -> Store.str(album, "id").equals(Store.str(o, "album_id")))
                    .forEach(p -> c.store.remove("photo", Store.str(p, "id")));
            return RpcMethods.delete(c, "album");
        });
    }

    /** A photo's FeedObject with its reference: the album it is in, with the album's web page. */
    static JsonObject photo(ApiServer.Call c, JsonObject p) {
        JsonObject object = Feeds.object(c, "photo", p);
        String albumId = Store.str(p, "album_id");
        JsonObject album = albumId == null ? null : c.store.get("album", albumId);
        String owner = Store.str(p, "owner_id");
        object.add("reference", Store.obj("id", albumId == null ? "" : albumId,
                "title", album == null ? "" : Store.str(album, "title"),
                "url", PHOTO_WEB + "/view_album.pl?album_id=" + albumId + "&owner_id=" + owner,
                "resource_id", "album/" + owner + "-" + albumId));
        return object;
    }

    /** The album or photo the params name by id (and owner_id when given). */
    private static JsonObject entry(ApiServer.Call c, String kind) throws ApiError {
        JsonObject e = c.store.get(kind, c.p("id", kind + "_id"));
        String owner = c.p("owner_id");
        if (e == null || (owner != null && !c.who(owner).equals(Store.str(e, "owner_id")))) {
            throw ApiError.notFound(kind);
        }
        return e;
    }
}
