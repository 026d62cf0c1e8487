// Stand-in for the remote web server (not reachable here): the install-referrer report and the bug reports.
package server;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.util.Map;

/**
 * POST /system/appli_install_referrer.pl (form, no user token): the referrer's fields as the app parsed them
 * (utm_source, utm_medium...). Each report is stored as sent under "install_referrer"; the reply is empty.
 * <p>
 * JSON-RPC jp.oblato.analysis.report.send {reports: [{report_id, message, stack_trace, ..., report_count}]}: the bug
 * reports of the analysis sync, each stored as its own entity under "analysis.report" with the sender's user_id.
 */
final class AnalyticsApi {

    private AnalyticsApi() {
    }

    static void register() {
        RestRoutes.on("POST /system/appli_install_referrer.pl", c -> {
            JsonObject report = new JsonObject();
            for (Map.Entry<String, com.google.gson.JsonElement> e : c.params.entrySet()) {
                report.add(e.getKey(), e.getValue());
            }
            c.store.put("install_referrer", report);
            return new ApiServer.Reply(200, "text/plain", new byte[0]);
        });
        RpcMethods.on("jp.oblato.analysis.report.send", c -> {
            String me = c.me();
            if (!c.params.has("reports") || !c.params.get("reports").isJsonArray()) {
                throw ApiError.badParams("reports");
            }
            for (JsonElement r : c.params.getAsJsonArray("reports")) {
                JsonObject report = r.getAsJsonObject().deepCopy();
                report.addProperty("user_id", me);
                c.store.put("analysis.report", report);
            }
            return RpcMethods.ok(null);
        });
    }
}
