// Stand-in for the remote web server (not reachable here): the install-referrer report of the analytics jobs.
package server;

import com.google.gson.JsonObject;

import java.util.Map;

/**
 * POST /system/appli_install_referrer.pl (form, no user token): the referrer's fields as the app parsed them
 * (utm_source, utm_medium...). Each report is stored as sent under "install_referrer"; the reply is empty.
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
    }
}
