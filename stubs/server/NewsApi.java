// Stand-in for the remote API servers (not reachable here): the news methods of the home tabs.
package server;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import java.util.List;

/**
 * News entries are the "news" rows (added by tests: {title, description, media_name, category_id, news_url,
 * original_title, ...}, snake_case as the client's MixiEntryBaseRenderer reads them); their id is the news id.
 * <ul>
 * <li>jp.oblato.news.entry.view {news_id, source}: one view of a news entry by the signed-in user, stored under
 * "news.view" as {news_id, source, user_id}; the reply is {"status": "OK"}.</li>
 * <li>jp.oblato.news.entry.lookup {news_id}: the entry, with news_id and quote_voice_count (the voices quoting it).</li>
 * <li>jp.oblato.news.entry.getRelatedList {news_id, category_id}: the other entries of the category, newest first,
 * as {contents, has_next, has_prev, total_rows}.</li>
 * <li>jp.oblato.news.check.create {news_id, body, audience {visibility, group_id}, client_name}: a "check" row of the
 * viewer on the entry's URL; {result: true}.</li>
 * <li>jp.oblato.news.quote.voice.create {news_id, body, audience, sync_twitter, skip_post_feed, type}: a "voice" row
 * of the viewer quoting the entry; {result: true}.</li>
 * <li>jp.oblato.news.quote.feedback.create {owner_id, resource_id} / .delete {owner_id, resource_id, viewer_id}: the
 * viewer's like of a quoting voice or diary ("news.quote.feedback" rows); {success: 1}.</li>
 * </ul>
 */
final class NewsApi {

    private NewsApi() {
    }

    static void register() {
        RpcMethods.on("jp.oblato.news.entry.view", c -> {
            String newsId = Store.str(c.params, "news_id");
            if (newsId == null || newsId.isEmpty()) {
                throw new ApiError(-32602, "news_id is required");
            }
            c.store.put("news.view", Store.obj("news_id", newsId, "source", Store.str(c.params, "source"),
                    "user_id", c.me()));
            return Store.obj("status", "OK");
        });
        RpcMethods.on("jp.oblato.news.entry.lookup", c -> entry(c, news(c, c.p("news_id"))));
        RpcMethods.on("jp.oblato.news.entry.getRelatedList", c -> {
            String newsId = c.p("news_id");
            String categoryId = c.p("category_id");
            JsonArray contents = new JsonArray();
            for (JsonObject o : c.store.list("news", o -> !Store.str(o, "id").equals(newsId)
                    && categoryId != null && categoryId.equals(Store.str(o, "category_id")))) {
                contents.add(entry(c, o));
            }
            return Store.obj("contents", contents, "has_next", false, "has_prev", false, "total_rows",
                    contents.size());
        });
        RpcMethods.on("jp.oblato.news.check.create", c -> {
            JsonObject news = news(c, c.p("news_id"));
            c.store.put("check", Store.obj("owner_id", c.me(), "key", Store.str(news, "news_url"),
                    "text", c.p("body") == null ? "" : c.p("body"), "visibility", visibility(c),
                    "news_id", Store.str(news, "id")));
            return Store.obj("result", true);
        });
        RpcMethods.on("jp.oblato.news.quote.voice.create", c -> {
            JsonObject news = news(c, c.p("news_id"));
            String body = c.p("body");
            if (body == null || body.isEmpty()) {
                throw ApiError.badParams("body");
            }
            c.store.put("voice", Store.obj("owner_id", c.me(), "body", body, "title", "", "images", new JsonArray(),
                    "privacy", Store.obj("name", visibility(c)), "news_id", Store.str(news, "id")));
            return Store.obj("result", true);
        });
        RpcMethods.on("jp.oblato.news.quote.feedback.create", c -> {
            c.store.put("news.quote.feedback", Store.obj("owner_id", c.p("owner_id"),
                    "resource_id", c.p("resource_id"), "user_id", c.me()));
            return Store.obj("success", 1);
        });
        RpcMethods.on("jp.oblato.news.quote.feedback.delete", c -> {
            String me = c.me();
            if (!me.equals(c.who(c.p("viewer_id")))) {
                throw new ApiError(403, "not your favorite", "forbidden");
            }
            String resourceId = c.p("resource_id");
            List<JsonObject> mine = c.store.list("news.quote.feedback",
                    o -> me.equals(Store.str(o, "user_id")) && resourceId != null
                            && resourceId.equals(Store.str(o, "resource_id")));
            if (mine.isEmpty()) {
                throw ApiError.notFound("favorite");
            }
            for (JsonObject o : mine) {
                c.store.remove("news.quote.feedback", Store.str(o, "id"));
            }
            return Store.obj("success", 1);
        });
    }

    private static JsonObject news(ApiServer.Call c, String newsId) throws ApiError {
        JsonObject news = c.store.get("news", newsId);
        if (news == null) {
            throw ApiError.notFound("news " + newsId);
        }
        return news;
    }

    /** The row as MixiEntryBaseRenderer reads it: its id as news_id, the count of voices quoting it. */
    private static JsonObject entry(ApiServer.Call c, JsonObject news) {
        JsonObject e = news.deepCopy();
        String id = Store.str(news, "id");
        e.addProperty("news_id", id);
        e.addProperty("quote_voice_count", c.store.list("voice", o -> id.equals(Store.str(o, "news_id"))).size());
        return e;
    }

    private static String visibility(ApiServer.Call c) {
        JsonObject audience = c.params.has("audience") && c.params.get("audience").isJsonObject()
                ? c.params.getAsJsonObject("audience") : new JsonObject();
        String visibility = Store.str(audience, "visibility");
        return visibility == null ? "friend" : visibility;
    }
}
