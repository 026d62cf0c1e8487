// Stand-in for the remote API servers (not reachable here): the stamp methods of the message API (jp.oblato.message.stamp.*).
package server;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

/**
 * Stamp categories and their stamps, as MessageApiClient's parsers read them: findStampCategories answers
 * {status:"ok", info:{m_categories:[{id, name}]}}, findStamps {stamps:[{stamp_id, stamp_icon_url, stamp_image_width,
 * stamp_image_height}]} for a category_id. Icon paths are "img/stamp/&lt;category id&gt;/&lt;stamp id&gt;.png"; the
 * client reads the category back from the path when it sends a stamp (message.stamp.sendStamp, in RpcMethods).
 */
final class MessageApi {

    /** Category id and name, in the order the palette shows them. */
    private static final String[][] CATEGORIES = {{"1", "basic"}, {"2", "animals"}, {"3", "seasons"}};

    /** Stamps per category. */
    private static final int STAMPS_PER_CATEGORY = 12;

    private MessageApi() {
    }

    static void register() {
        RpcMethods.on("jp.oblato.message.stamp.findStampCategories", MessageApi::categories);
        RpcMethods.on("jp.oblato.message.stamp.findStamps", MessageApi::stamps);
        RpcMethods.on("jp.oblato.message.thread.findThreads", MessageApi::threads);
        RpcMethods.on("jp.oblato.message.findMessages", MessageApi::messages);
    }

    /**
     * {offset_datetime, limit}: the page of threads updated before offset_datetime (all when absent), newest first,
     * with hasnext_datetime, the updated_at of the page's last thread while older ones remain, else 0 (the thread
     * list's "load more").
     */
    static JsonElement threads(ApiServer.Call c) throws ApiError {
        int limit = Store.num(c.params, "limit", 50);
        long offset = Store.num(c.params, "offset_datetime", 0);
        c.params.addProperty("limit", Integer.MAX_VALUE);
        JsonObject all = Messages.findThreads(c).getAsJsonObject();
        c.params.addProperty("limit", limit);
        JsonArray page = new JsonArray();
        boolean more = false;
        for (JsonElement t : all.getAsJsonArray("threads")) {
            if (offset > 0 && updatedAt(c, t) >= offset) {
                continue;
            }
            if (page.size() == limit) {
                more = true;
                break;
            }
            page.add(t);
        }
        long next = more ? updatedAt(c, page.get(page.size() - 1)) : 0;
        return Store.obj("count", all.get("count"), "threads", page, "hasnext_datetime", next);
    }

    /** The stored thread's update time (epoch seconds); the answer gives it as text. */
    private static long updatedAt(ApiServer.Call c, JsonElement thread) {
        return c.store.get("thread", Store.str(thread.getAsJsonObject(), "thread_id")).get("updated_at").getAsLong();
    }

    /** findMessages with has_next: 1 while the thread holds messages older than the page's oldest, else 0. */
    static JsonElement messages(ApiServer.Call c) throws ApiError {
        JsonObject out = Messages.findMessages(c).getAsJsonObject();
        JsonArray page = out.getAsJsonArray("messages");
        int hasNext = 0;
        if (page.size() > 0) {
            long oldest = page.get(page.size() - 1).getAsJsonObject().get("created_at").getAsLong();
            String thread = c.p("thread_id");
            hasNext = c.store.list("message", m -> Store.str(m, "thread_id").equals(thread)
                    && m.get("created_at").getAsLong() < oldest).isEmpty() ? 0 : 1;
        }
        out.addProperty("has_next", hasNext);
        return out;
    }

    /** {limit, offset}: a page of the categories. */
    static JsonElement categories(ApiServer.Call c) throws ApiError {
        c.me();
        int limit = Store.num(c.params, "limit", CATEGORIES.length);
        int offset = Store.num(c.params, "offset", 0);
        if (limit < 0 || offset < 0) {
            throw ApiError.badParams("limit/offset");
        }
        JsonArray out = new JsonArray();
        for (int i = offset; i < CATEGORIES.length && out.size() < limit; i++) {
            out.add(Store.obj("id", CATEGORIES[i][0], "name", CATEGORIES[i][1]));
        }
        // Info is a member class of MixiFindStampCategories, whose fields the client's naming policy reads unstripped.
        return Store.obj("status", "ok", "info", Store.obj("m_categories", out));
    }

    /** {category_id}: the stamps of the category; 404 for an unknown one. */
    static JsonElement stamps(ApiServer.Call c) throws ApiError {
        c.me();
        String category = c.p("category_id");
        if (category == null) {
            throw ApiError.badParams("category_id");
        }
        boolean known = false;
        for (String[] cat : CATEGORIES) {
            known |= cat[0].equals(category);
        }
        if (!known) {
            throw ApiError.notFound("stamp category " + category);
        }
        JsonArray out = new JsonArray();
        for (int i = 1; i <= STAMPS_PER_CATEGORY; i++) {
            String id = category + String.format("%02d", i);
            JsonObject stamp = Store.obj("stamp_id", id, "stamp_icon_url", "img/stamp/" + category + "/" + id + ".png",
                    "stamp_image_width", 120, "stamp_image_height", 120);
            out.add(stamp);
        }
        return Store.obj("stamps", out);
    }
}
