// Stand-in for the remote API servers (not reachable here): the news methods of the home-tab area.
package server;

import com.google.gson.JsonObject;

/**
 * jp.oblato.news.entry.view {news_id, source}: one view of a news entry by the signed-in user. Each view is stored
 * under "news.view" as {news_id, source, user_id}; the reply is {"status": "OK"}.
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
    }
}
