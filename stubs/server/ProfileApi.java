// Stand-in for the remote API servers (not reachable here): the profile, wall, profile image and friend-link methods and paths.
package server;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonPrimitive;
import com.google.zxing.BarcodeFormat;
import com.google.zxing.WriterException;
import com.google.zxing.common.BitMatrix;
import com.google.zxing.qrcode.QRCodeWriter;

import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Base64;
import java.util.Collections;
import java.util.Date;
import java.util.List;
import java.util.Locale;
import java.util.TimeZone;
import java.util.UUID;

import javax.imageio.ImageIO;

/**
 * Wall messages ("wall.message", owner_id = the wall's owner, user_id = the poster) are read back as
 * MixiWallEntry: {body, resource_id, post_member, target_id, post_time}. Profile images ("profile.image") are
 * read as REST entries {id, thumbnailUrl, privacy, primary, created, recommender}; their likes
 * ("profile.image.feedback") as {imageName, imageEntryId, ownerId, feedbackCount, canFeedback,
 * feedbackMembers}. Friend links are the store's "friend" rows; a link request is a "friend.linkrequest".
 */
final class ProfileApi {

    private ProfileApi() {
    }

    static void register() {
        // wall
        RpcMethods.on("jp.oblato.wall.timeline.find", ProfileApi::wallTimeline);
        RpcMethods.on("jp.oblato.wall.message.post", ProfileApi::wallPost);
        RpcMethods.on("jp.oblato.wall.message.delete", ProfileApi::wallDelete);

        // profile images: likes
        // the client reads result.success == 1 as done
        RpcMethods.on("jp.oblato.profile.image.feedback.create", c -> Store.obj("success", imageFeedback(c, true) ? 1 : 0));
        RpcMethods.on("jp.oblato.profile.image.feedback.delete", c -> Store.obj("success", imageFeedback(c, false) ? 1 : 0));
        RpcMethods.on("jp.oblato.profile.image.find", c -> feedbackPage(c, c.who(c.p("target_id", "owner_id"))));
        RpcMethods.on("jp.oblato.profile.image.findSelf", c -> feedbackPage(c, c.me()));
        // target_id = the image's owner, image_name = the image's id (the feedback's imageName)
        RpcMethods.on("jp.oblato.profile.image.lookupByViewer", c -> Store.obj("entry",
                feedback(c, ownImage(c, c.who(c.p("target_id")), c.p("image_name"), false))));

        // the profile's communities section: the communities the viewer and the member both joined
        RpcMethods.on("jp.oblato.community.findRandomMutualEntries", ProfileApi::mutualCommunities);

        // friend links
        RpcMethods.on("jp.oblato.friend.createLinkRequest", ProfileApi::linkRequest);
        RpcMethods.on("jp.oblato.friend.deleteLink", c -> {
            String me = c.me();
            String other = c.p("friend_id");
            boolean gone = false;
            for (JsonObject f : c.store.list("friend", o -> (me.equals(Store.str(o, "owner_id"))
                    && String.valueOf(other).equals(Store.str(o, "friend_id")))
                    || (me.equals(Store.str(o, "friend_id")) && String.valueOf(other).equals(Store.str(o, "owner_id"))))) {
                gone |= c.store.remove("friend", Store.str(f, "id"));
            }
            if (!gone) {
                throw ApiError.notFound("friend " + other);
            }
            return new JsonPrimitive(true);
        });
        // the code (QR) another member scans to send the viewer a link request
        RestRoutes.on("POST /2/friendrequests/@me/@self", ProfileApi::requestToken);
        RestRoutes.on("GET /2/friendrequests/@me/@self", ProfileApi::requestToken);
        // the web page the code opens in the scanning member's web view: a link request to the code's owner
        RestRoutes.on("GET /friendrequests/{token}", ProfileApi::requestByToken);
        // the web host's add-friend page: the profile's add button names the member by id, the address book by email
        RestRoutes.on("GET /add_friend.pl", ProfileApi::addFriendPage);

        // profile images: the images themselves
        RestRoutes.on("GET /2/people/images/{user}/@self/{id}", c -> Store.obj("entry",
                image(c, ownImage(c, c.who(c.var("user")), c.var("id"), false))));
        RestRoutes.on("GET /2/people/images/{user}/@self", c -> {
            String who = c.who(c.var("user"));
            boolean self = who.equals(c.viewer);
            boolean friend = c.viewer != null && c.store.areFriends(who, c.viewer);
            List<JsonObject> out = new ArrayList<>();
            for (JsonObject i : images(c, who)) {
                String privacy = Store.str(i, "privacy");
                if (self || "everyone".equals(privacy) || (friend && "friends".equals(privacy))) {
                    out.add(image(c, i));
                }
            }
            return entries(c, out);
        });
        RestRoutes.on("POST /2/people/images/@me/@self", ProfileApi::uploadImage);
        RestRoutes.on("PUT /2/people/images/@me/@self/{id}", c -> {
            JsonObject i = ownImage(c, c.me(), c.var("id"), true);
            if (c.p("privacy") != null) {
                i.addProperty("privacy", c.p("privacy"));
            }
            if ("true".equals(c.p("primary"))) {
                makePrimary(c, i);
            }
            return Store.obj("id", i.get("id"), "entry", image(c, i));
        });
        RestRoutes.on("DELETE /2/people/images/@me/@self/{id}", c -> {
            JsonObject i = ownImage(c, c.me(), c.var("id"), true);
            c.store.remove("profile.image", Store.str(i, "id"));
            if (i.get("primary").getAsBoolean()) {
                List<JsonObject> rest = images(c, c.me());
                if (!rest.isEmpty()) {
                    makePrimary(c, rest.get(0));
                } else {
                    c.store.get("person", c.me()).remove("image");
                }
            }
            return Store.obj("id", i.get("id"));
        });

        // a visit to a profile leaves the viewer's footprint on it (PostFootprintRequest sends target_member_id)
        RpcMethods.on("jp.oblato.visitor.createFootprints", c -> {
            String owner = c.who(c.p("target_member_id", "owner_id", "member_id"));
            if (!owner.equals(c.me())) {
                c.store.put("visitor", Store.obj("owner_id", owner, "user_id", c.me()));
            }
            return RpcMethods.ok(null);
        });

        // introductions ("introduction": owner_id = who wrote it, member_id = who it is about) and the
        // writer's relation names ("introduction.relation": owner_id, name)
        RpcMethods.on("jp.oblato.introduction.find", ProfileApi::introductionFind);
        RpcMethods.on("jp.oblato.introduction.lookup", c -> {
            JsonObject i = introductionOf(c, c.me(), c.who(c.p("member_id")));
            return i == null ? new JsonObject() : Store.obj("entry", introduction(c, i));
        });
        RpcMethods.on("jp.oblato.introduction.post", ProfileApi::introductionPost);
        RpcMethods.on("jp.oblato.introduction.delete", c -> {
            String me = c.me();
            String writer = c.who(c.p("introducer_id"));
            String about = c.who(c.p("member_id"));
            // The writer or the member it is about deletes it.
            if (!me.equals(writer) && !me.equals(about)) {
                throw new ApiError(403, "not your introduction", "forbidden");
            }
            JsonObject i = introductionOf(c, writer, about);
            if (i == null) {
                throw ApiError.notFound("introduction of " + about + " by " + writer);
            }
            c.store.remove("introduction", Store.str(i, "id"));
            return Store.obj("success", true);
        });
        RpcMethods.on("jp.oblato.introduction.relation.find", c -> {
            String me = c.me();
            JsonArray out = new JsonArray();
            for (JsonObject r : c.store.list("introduction.relation", o -> me.equals(Store.str(o, "owner_id")))) {
                out.add(Store.obj("id", r.get("id"), "name", r.get("name")));
            }
            return Store.obj("entries", out);
        });
        RpcMethods.on("jp.oblato.introduction.relation.create", c -> {
            String name = c.p("name");
            if (name == null || name.trim().isEmpty()) {
                throw ApiError.badParams("name");
            }
            c.store.put("introduction.relation", Store.obj("owner_id", c.me(), "name", name));
            return Store.obj("success", true);
        });
        RpcMethods.on("jp.oblato.introduction.relation.delete", c -> {
            String me = c.me();
            JsonObject r = c.store.get("introduction.relation", c.p("relation_id"));
            if (r == null || !me.equals(Store.str(r, "owner_id"))) {
                throw ApiError.notFound("relation " + c.p("relation_id"));
            }
            c.store.remove("introduction.relation", Store.str(r, "id"));
            return Store.obj("success", true);
        });
    }

    // ---------------------------------------------------------------- wall

    /** Params target_id (the wall's owner), limit, offset_post_time (only older messages). */
    private static JsonElement wallTimeline(ApiServer.Call c) throws ApiError {
        String owner = c.who(c.p("target_id", "owner_id", "member_id"));
        if (c.person(owner) == null) {
            throw new ApiError(404, "no such member: " + owner, "user_not_found");
        }
        long before = c.params.has("offset_post_time") && !c.params.get("offset_post_time").isJsonNull()
                ? c.params.get("offset_post_time").getAsLong() : Long.MAX_VALUE;
        List<JsonObject> out = new ArrayList<>();
        for (JsonObject m : c.store.list("wall.message", o -> owner.equals(Store.str(o, "owner_id")))) {
            if (m.get("created_at").getAsLong() < before) {
                out.add(wallEntry(c, m));
            }
        }
        out.sort((a, b) -> Long.compare(b.get("post_time").getAsLong(), a.get("post_time").getAsLong()));
        JsonObject page = new JsonObject();
        int limit = Store.num(c.params, "limit", 20);
        List<JsonObject> slice = out.subList(0, Math.min(limit <= 0 ? 20 : limit, out.size()));
        page.add("entries", Store.array(slice));
        page.addProperty("has_next", slice.size() < out.size());
        page.addProperty("total_count", out.size());
        return page;
    }

    /** Params body, target_id (whose wall), parent_resource_id and recipient_member_id for a reply. */
    private static JsonElement wallPost(ApiServer.Call c) throws ApiError {
        String me = c.me();
        String body = c.p("body");
        if (body == null || body.trim().isEmpty()) {
            throw ApiError.badParams("body");
        }
        String owner = c.who(c.p("target_id"));
        if (c.person(owner) == null) {
            throw new ApiError(404, "no such member: " + owner, "user_not_found");
        }
        // Only the owner and the owner's friends write on a wall.
        if (!owner.equals(me) && !c.store.areFriends(owner, me)) {
            throw new ApiError(403, "not a friend of " + owner, "forbidden");
        }
        JsonObject m = Store.obj("owner_id", owner, "user_id", me, "body", body,
                "parent_resource_id", c.p("parent_resource_id"), "recipient_member_id", c.p("recipient_member_id"));
        c.store.put("wall.message", m);
        return Store.obj("entry", wallEntry(c, m));
    }

    /** Params target_id, post_member_id, post_time, resource_id; the wall's owner or the poster deletes. */
    private static JsonElement wallDelete(ApiServer.Call c) throws ApiError {
        String me = c.me();
        String resource = c.p("resource_id");
        JsonObject m = null;
        for (JsonObject o : c.store.list("wall.message", o -> true)) {
            if (resourceId(o).equals(resource)) {
                m = o;
            }
        }
        if (m == null) {
            throw ApiError.notFound("wall message " + resource);
        }
        if (!me.equals(Store.str(m, "owner_id")) && !me.equals(Store.str(m, "user_id"))) {
            throw new ApiError(403, "not your wall message", "forbidden");
        }
        JsonObject entry = wallEntry(c, m);
        c.store.remove("wall.message", Store.str(m, "id"));
        JsonArray deleted = new JsonArray();
        deleted.add(entry);
        return Store.obj("deleted_entries", deleted);
    }

    private static String resourceId(JsonObject m) {
        return "wall/" + Store.str(m, "owner_id") + "-" + Store.str(m, "id");
    }

    private static JsonObject wallEntry(ApiServer.Call c, JsonObject m) {
        JsonObject e = Store.obj("body", m.get("body"), "resource_id", resourceId(m),
                "post_member", c.person(Store.str(m, "user_id")), "post_time", m.get("created_at"));
        e.addProperty("target_id", num(Store.str(m, "owner_id")));
        return e;
    }

    // ---------------------------------------------------------------- profile images

    private static List<JsonObject> images(ApiServer.Call c, String owner) {
        List<JsonObject> out = c.store.list("profile.image", o -> owner.equals(Store.str(o, "owner_id")));
        out.sort((a, b) -> Long.compare(b.get("created_at").getAsLong(), a.get("created_at").getAsLong()));
        return out;
    }

    private static JsonObject ownImage(ApiServer.Call c, String owner, String id, boolean write) throws ApiError {
        JsonObject i = c.store.get("profile.image", id);
        if (i == null || !owner.equals(Store.str(i, "owner_id"))) {
            throw ApiError.notFound("profile image " + id);
        }
        if (write && !owner.equals(c.me())) {
            throw new ApiError(403, "not your image", "forbidden");
        }
        return i;
    }

    private static JsonObject imageByEntry(ApiServer.Call c, String entryId) throws ApiError {
        for (JsonObject i : c.store.list("profile.image", o -> true)) {
            if (String.valueOf(num(Store.str(i, "id"))).equals(entryId)) {
                return i;
            }
        }
        throw ApiError.notFound("profile image " + entryId);
    }

    private static JsonObject image(ApiServer.Call c, JsonObject i) {
        String url = Store.str(i, "url");
        return Store.obj("id", i.get("id"), "thumbnailUrl", url, "url", url, "privacy", i.get("privacy"),
                "primary", i.get("primary"), "created", iso(i.get("created_at").getAsLong()));
    }

    /** The raw image as the body (or an image part), privacy=everyone|friends|self in the query. */
    private static Object uploadImage(ApiServer.Call c) throws ApiError {
        String me = c.me();
        byte[] data = c.body;
        String type = c.contentType;
        for (ApiServer.Part f : c.files) {
            if (f.filename != null || (f.contentType != null && f.contentType.startsWith("image/"))) {
                data = f.data;
                type = f.contentType;
            }
        }
        if (data == null || data.length == 0) {
            throw ApiError.badParams("image");
        }
        String privacy = c.p("privacy") == null ? "everyone" : c.p("privacy");
        String file = c.store.putFile(data, type == null ? "image/jpeg" : type);
        JsonObject i = c.store.put("profile.image", Store.obj("owner_id", me, "privacy", privacy, "primary", false));
        // <file>_<image id>.jpg: the stream's row reads the image's id from the name (and loads <...>xl.jpg)
        i.addProperty("url", c.fileUrl(file + "_" + Store.str(i, "id") + ".jpg"));
        // The first image becomes the profile picture.
        if (images(c, me).size() == 1) {
            makePrimary(c, i);
        }
        return Store.obj("id", i.get("id"), "entry", image(c, i));
    }

    private static void makePrimary(ApiServer.Call c, JsonObject image) {
        String owner = Store.str(image, "owner_id");
        for (JsonObject o : images(c, owner)) {
            o.addProperty("primary", false);
        }
        image.addProperty("primary", true);
        c.store.get("person", owner).addProperty("image", Store.str(image, "url"));
    }

    /** Params image_entry_id, from. Liking twice or one's own image, or unliking what one never liked, fails. */
    private static boolean imageFeedback(ApiServer.Call c, boolean like) throws ApiError {
        String me = c.me();
        JsonObject image = imageByEntry(c, c.p("image_entry_id", "target_id"));
        List<JsonObject> mine = c.store.list("profile.image.feedback", o -> Store.str(image, "id").equals(
                Store.str(o, "target_id")) && me.equals(Store.str(o, "user_id")));
        if (like) {
            if (me.equals(Store.str(image, "owner_id")) || !mine.isEmpty()) {
                throw new ApiError(400, "cannot like this image", "invalid_request");
            }
            c.store.put("profile.image.feedback", Store.obj("target_id", image.get("id"),
                    "owner_id", image.get("owner_id"), "user_id", me, "from", c.p("from")));
        } else {
            if (mine.isEmpty()) {
                throw ApiError.notFound("feedback");
            }
            for (JsonObject o : mine) {
                c.store.remove("profile.image.feedback", Store.str(o, "id"));
            }
        }
        return true;
    }

    private static JsonObject feedback(ApiServer.Call c, JsonObject image) throws ApiError {
        String me = c.me();
        String id = Store.str(image, "id");
        JsonArray members = new JsonArray();
        boolean liked = false;
        for (JsonObject f : c.store.list("profile.image.feedback", o -> id.equals(Store.str(o, "target_id")))) {
            members.add(c.person(Store.str(f, "user_id")));
            liked |= me.equals(Store.str(f, "user_id"));
        }
        // read as MixiProfileImageFeedback by a camel-case Gson (field mImageEntryId -> "imageEntryId"); the image
        // lists pair an image with its feedback by imageName = the image's id
        return Store.obj("imageName", id, "imageEntryId", num(id),
                "ownerId", num(Store.str(image, "owner_id")), "feedbackCount", members.size(),
                "canFeedback", !liked && !me.equals(Store.str(image, "owner_id")), "feedbackMembers", members);
    }

    private static JsonElement feedbackPage(ApiServer.Call c, String owner) throws ApiError {
        List<JsonObject> out = new ArrayList<>();
        for (JsonObject i : images(c, owner)) {
            out.add(feedback(c, i));
        }
        return RpcMethods.page(c, out);
    }

    // ---------------------------------------------------------------- friend links

    /** Params friend_id or email, message, refuse_type (+ refuse_year, refuse_month). */
    private static JsonElement linkRequest(ApiServer.Call c) throws ApiError {
        String me = c.me();
        String other = c.p("friend_id");
        if (other == null && c.p("email") != null) {
            // An address (a member's or not): the request is kept for it.
            JsonObject r = Store.obj("user_id", me, "email", c.p("email"), "message", c.p("message"));
            c.store.put("friend.linkrequest", r);
            return RpcMethods.ok(r);
        }
        if (other == null || c.person(other) == null) {
            throw new ApiError(404, "no such member: " + other, "user_not_found");
        }
        if (other.equals(me) || c.store.areFriends(me, other)) {
            throw new ApiError(400, "already linked", "invalid_request");
        }
        String to = other;
        // A request the other side already sent makes the two friends.
        List<JsonObject> theirs = c.store.list("friend.linkrequest", o -> to.equals(Store.str(o, "user_id"))
                && me.equals(Store.str(o, "target_id")));
        if (!theirs.isEmpty()) {
            for (JsonObject r : theirs) {
                c.store.remove("friend.linkrequest", Store.str(r, "id"));
            }
            c.store.addFriend(me, other);
            return RpcMethods.ok(null);
        }
        JsonObject r = Store.obj("user_id", me, "target_id", other, "message", c.p("message"),
                "refuse_type", c.p("refuse_type"), "refuse_year", c.p("refuse_year"), "refuse_month", c.p("refuse_month"));
        for (JsonObject old : c.store.list("friend.linkrequest", o -> me.equals(Store.str(o, "user_id"))
                && to.equals(Store.str(o, "target_id")))) {
            c.store.remove("friend.linkrequest", Store.str(old, "id"));
        }
        c.store.put("friend.linkrequest", r);
        return RpcMethods.ok(r);
    }

    /** A fresh token for the viewer, with the URL and the QR code data that carry it. */
    private static Object requestToken(ApiServer.Call c) throws ApiError {
        String me = c.me();
        String token = UUID.randomUUID().toString().replace("-", "");
        JsonObject t = c.store.put("friend.token", Store.obj("owner_id", me, "token", token));
        String url = "https://" + ChatServer.DOMAIN + "/friendrequests/" + token;
        return Store.obj("token", token, "url", url, "expiresIn", 600, "created", t.get("created_at").getAsLong(),
                "qrCode", Store.obj("type", "QR_CODE", "encoding", "base64", "data", qrCodePng(url)));
    }

    /**
     * The page of a code (the viewer by the web view's session): the viewer's link request to the code's owner, as
     * friend.createLinkRequest makes it; 404 for an unknown or expired code.
     */
    private static Object requestByToken(ApiServer.Call c) throws ApiError {
        List<JsonObject> tokens = c.store.list("friend.token", o -> c.var("token").equals(Store.str(o, "token")));
        if (tokens.isEmpty() || tokens.get(0).get("created_at").getAsLong() + 600 < c.store.now()) {
            throw ApiError.notFound("friend request code " + c.var("token"));
        }
        String owner = Store.str(tokens.get(0), "owner_id");
        c.params.addProperty("friend_id", owner);
        linkRequest(c);
        return page(Store.str(c.person(owner), "display_name"));
    }

    /**
     * The add-friend page (the viewer by the web view's session): the viewer's link request to the member of id, or
     * to the account of email, as friend.createLinkRequest makes it (the two become friends where that member asked
     * first); an address of no account keeps the request for it.
     */
    private static Object addFriendPage(ApiServer.Call c) throws ApiError {
        String other = c.p("id") != null ? c.p("id") : c.store.personOfEmail(c.p("email"));
        if (other != null) {
            c.params.addProperty("friend_id", other);
        }
        linkRequest(c);
        return page(other != null ? Store.str(c.person(other), "display_name") : c.p("email"));
    }

    private static ApiServer.Reply page(String text) {
        String page = "<html><body><p>" + text + "</p></body></html>";
        return new ApiServer.Reply(200, "text/html; charset=utf-8", page.getBytes(StandardCharsets.UTF_8));
    }

    /** The QR code of text as a PNG in base64, as the QR and FeliCa screens decode it (MixiFriendRequest.JsonImage). */
    private static String qrCodePng(String text) throws ApiError {
        try {
            BitMatrix matrix = new QRCodeWriter().encode(text, BarcodeFormat.QR_CODE, 240, 240);
            BufferedImage image = new BufferedImage(matrix.getWidth(), matrix.getHeight(), BufferedImage.TYPE_INT_RGB);
            for (int y = 0; y < matrix.getHeight(); y++) {
                for (int x = 0; x < matrix.getWidth(); x++) {
                    image.setRGB(x, y, matrix.get(x, y) ? 0x000000 : 0xFFFFFF);
                }
            }
            ByteArrayOutputStream png = new ByteArrayOutputStream();
            ImageIO.write(image, "png", png);
            return Base64.getEncoder().encodeToString(png.toByteArray());
        } catch (WriterException | IOException e) {
            throw new ApiError(500, "cannot make the QR code: " + e.getMessage());
        }
    }

    // ---------------------------------------------------------------- helpers

    private static JsonObject entries(ApiServer.Call c, List<JsonObject> all) {
        int start = Math.max(0, Store.num(c.params, "startIndex", 0));
        int count = Store.num(c.params, "count", 50);
        List<JsonObject> slice = all.subList(Math.min(start, all.size()), Math.min(all.size(), start + Math.max(count, 0)));
        return Store.obj("entry", Store.array(slice), "totalResults", all.size(), "startIndex", start,
                "itemsPerPage", slice.size());
    }

    private static String iso(long seconds) {
        SimpleDateFormat f = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss'Z'", Locale.US);
        f.setTimeZone(TimeZone.getTimeZone("UTC"));
        return f.format(new Date(seconds * 1000L));
    }

    /** Ids the client reads as int. */
    private static long num(String id) {
        try {
            return Long.parseLong(id);
        } catch (NumberFormatException e) {
            return Math.abs((long) String.valueOf(id).hashCode());
        }
    }

    // ---------------------------------------------------------------- introductions

    private static JsonObject introductionOf(ApiServer.Call c, String writer, String about) {
        for (JsonObject i : c.store.list("introduction", o -> writer.equals(Store.str(o, "owner_id"))
                && about.equals(Store.str(o, "member_id")))) {
            return i;
        }
        return null;
    }

    /** As MixiMemberIntroduction and MixiProfileIntroduction read it. */
    private static JsonObject introduction(ApiServer.Call c, JsonObject i) {
        String writer = Store.str(i, "owner_id");
        String about = Store.str(i, "member_id");
        JsonObject o = Store.obj("from_user", c.person(writer), "details", i.get("details"),
                "counter_intro", introductionOf(c, about, writer) != null ? 1 : 0);
        JsonObject r = Store.str(i, "relation_id") == null ? null : c.store.get("introduction.relation", Store.str(i, "relation_id"));
        if (r != null) {
            o.add("relation", Store.obj("id", r.get("id"), "name", r.get("name")));
        }
        return o;
    }

    /** Params member_id (whom they are about), offset, limit; newest first. */
    private static JsonElement introductionFind(ApiServer.Call c) throws ApiError {
        String about = c.who(c.p("member_id"));
        List<JsonObject> all = c.store.list("introduction", o -> about.equals(Store.str(o, "member_id")));
        all.sort((a, b) -> Long.compare(b.get("created_at").getAsLong(), a.get("created_at").getAsLong()));
        int offset = Math.max(Store.num(c.params, "offset", 0), 0);
        int limit = Store.num(c.params, "limit", 20);
        int end = Math.min(offset + (limit <= 0 ? 20 : limit), all.size());
        JsonArray out = new JsonArray();
        for (int i = Math.min(offset, end); i < end; i++) {
            out.add(introduction(c, all.get(i)));
        }
        return Store.obj("entries", out, "has_next", end < all.size() ? 1 : 0, "total_count", all.size());
    }

    /** Params member_id, details, relation_id; one introduction per writer and member, rewritten. */
    private static JsonElement introductionPost(ApiServer.Call c) throws ApiError {
        String me = c.me();
        String about = c.p("member_id");
        if (about == null || c.person(about) == null) {
            throw new ApiError(404, "no such member: " + about, "user_not_found");
        }
        if (about.equals(me)) {
            throw ApiError.badParams("member_id");
        }
        String details = c.p("details");
        if (details == null || details.trim().isEmpty()) {
            throw ApiError.badParams("details");
        }
        JsonObject i = introductionOf(c, me, about);
        if (i == null) {
            i = Store.obj("owner_id", me, "member_id", about);
        }
        i.addProperty("details", details);
        if (c.p("relation_id") != null) {
            i.addProperty("relation_id", c.p("relation_id"));
        } else {
            i.remove("relation_id");
        }
        c.store.put("introduction", i);
        return Store.obj("success", true);
    }

    /** Whether a member is a joined member ("member" status) of a community. */
    private static boolean joined(ApiServer.Call c, String communityId, String member) {
        return !c.store.list("community.member", m -> communityId.equals(Store.str(m, "community_id"))
                && member.equals(Store.str(m, "user_id")) && "member".equals(Store.str(m, "status"))).isEmpty();
    }

    /**
     * MixiProfileMutualCommunityEntries: {mutual_community_entries: [MixiProfileJoinedCommunity {community_id,
     * community_name, small_logo, large_logo}], total}, the communities both the viewer and target_member_id
     * joined, in random order, at most limit of them.
     */
    private static JsonObject mutualCommunities(ApiServer.Call c) throws ApiError {
        String me = c.me();
        String other = c.who(c.p("target_member_id", "member_id"));
        List<JsonObject> both = new ArrayList<>();
        for (JsonObject community : c.store.list("community", o -> true)) {
            String id = Store.str(community, "id");
            if (joined(c, id, me) && joined(c, id, other)) {
                JsonObject e = Store.obj("community_id", Integer.parseInt(id),
                        "community_name", Store.str(community, "community_name", "name", "title"));
                String logo = Communities.logo(c, community);
                e.add("small_logo", Store.obj("path", logo));
                e.add("large_logo", Store.obj("path", logo));
                both.add(e);
            }
        }
        Collections.shuffle(both);
        List<JsonObject> out = both.subList(0, Math.min(both.size(), Store.num(c.params, "limit", 10)));
        return Store.obj("mutual_community_entries", Store.array(out), "total", both.size());
    }
}
