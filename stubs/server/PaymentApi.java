// Stand-in for the remote API servers (not reachable here): the point payment API of jp.oblato.android.sdk (PaymentConsts.POINT_API_URL).
package server;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.security.SecureRandom;

/**
 * Points are kept per person as "payment.point" {id = person id, current_point} (0 when none: a test seeds them with
 * ApiServer.addEntity). Payments registered by the app are "payment" {id, user_id, client_id, device, type, item}.
 * Pages come as {"html"} with the mixi-payment:// links the payment screen follows. Market purchases are never
 * verified (no market key here): /verify answers {"verified": false}, so no point is ever credited.
 */
final class PaymentApi {

    private static final String BASE = "/2/points/android";
    private static final SecureRandom RANDOM = new SecureRandom();

    private PaymentApi() {
    }

    static void register() {
        RestRoutes.on("GET " + BASE, c -> Store.obj("current_point", points(c), "product_list", new JsonArray(),
                "limit_reason", null));
        RestRoutes.on("POST " + BASE + "/payments", PaymentApi::registerPayment);
        RestRoutes.on("GET " + BASE + "/payments/{id}", c -> {
            JsonObject p = payment(c, c.var("id"));
            return Store.obj("payment_id", Store.str(p, "id"), "url",
                    "http://payment.social-site.example/begin_purchase_appli_item_by_point_android.pl?payment_id="
                            + Store.str(p, "id"));
        });
        RestRoutes.on("POST " + BASE + "/pages", c -> Store.obj("html", page(c.p("page"), item(c), points(c))));
        RestRoutes.on("POST " + BASE + "/nonce", c -> {
            long nonce = RANDOM.nextLong();
            c.store.put("payment.nonce", Store.obj("user_id", c.me(), "notify_id", c.p("notify_id"),
                    "product_id", c.p("product_id"), "nonce", String.valueOf(nonce)));
            return Store.obj("nonce", nonce);
        });
        RestRoutes.on("POST " + BASE + "/verify", c -> {
            c.me();
            return Store.obj("verified", false);
        });
        RestRoutes.on("POST " + BASE + "/events", c -> {
            c.store.put("payment.event", Store.obj("user_id", c.me(), "event", c.p("event"),
                    "product_id", c.p("product_id"), "current_point", c.p("current_point"), "order_id", c.p("order_id")));
            return new JsonObject();
        });
    }

    private static int points(ApiServer.Call c) throws ApiError {
        JsonObject p = c.store.get("payment.point", c.me());
        return p == null ? 0 : Store.num(p, "current_point", 0);
    }

    private static JsonObject item(ApiServer.Call c) {
        JsonElement v = c.params.get("item");
        if (v == null) {
            return new JsonObject();
        }
        if (v.isJsonObject()) {
            return v.getAsJsonObject();
        }
        JsonElement parsed = ApiServer.parseLenient(v.getAsString());
        return parsed.isJsonObject() ? parsed.getAsJsonObject() : new JsonObject();
    }

    private static Object registerPayment(ApiServer.Call c) throws ApiError {
        JsonObject item = item(c);
        if (c.p("client_id") == null || !item.has("id") || !item.has("price")) {
            throw new ApiError(400, "invalid_request", "client_id and item (id, price) are required");
        }
        JsonObject p = c.store.put("payment", Store.obj("user_id", c.me(), "client_id", c.p("client_id"),
                "device", c.p("device"), "type", c.p("type"), "item", item, "status", "registered"));
        return Store.obj("payment_id", Store.str(p, "id"));
    }

    private static JsonObject payment(ApiServer.Call c, String id) throws ApiError {
        JsonObject p = c.store.get("payment", id);
        if (p == null || !c.me().equals(Store.str(p, "user_id"))) {
            throw new ApiError(404, "not_found", "no such payment");
        }
        return p;
    }

    /** The pages the payment flow asks for: select_method (points short), select_item (market products). */
    private static String page(String name, JsonObject item, int points) {
        StringBuilder html = new StringBuilder("<html><body>");
        if ("select_method".equals(name)) {
            html.append("<p>").append(Store.num(item, "current_point", points)).append(" / ")
                    .append(Store.num(item, "required_point", 0)).append(" points</p>");
            if (Store.str(item, "limit_reason") != null) {
                html.append("<p>").append(Store.str(item, "limit_reason")).append("</p>");
            } else {
                html.append("<a href=\"mixi-payment://google_checkout\">Google Play</a>");
            }
        } else if ("select_item".equals(name)) {
            if (item.has("has_warning_not_selected")) {
                html.append("<p class=\"warning\">select an item</p>");
            }
            JsonElement list = item.get("product_list");
            if (list != null && list.isJsonArray()) {
                for (JsonElement e : list.getAsJsonArray()) {
                    JsonObject product = e.isJsonObject() ? e.getAsJsonObject() : new JsonObject();
                    html.append("<a href=\"mixi-payment://select_item?id=").append(Store.str(product, "product_id"))
                            .append("\">").append(Store.str(product, "product_id")).append("</a>");
                }
            }
            html.append("<a href=\"mixi-payment://select_item\">OK</a>");
        } else {
            html.append("<p>").append(name).append("</p>");
        }
        return html.append("<a href=\"mixi-payment://cancel\">cancel</a></body></html>").toString();
    }
}
