// Stand-in for the remote web host's login endpoint (not reachable here): access_token_login.pl, which turns the app's access token into the web session the in-app web view sends; requests that carry that session are the viewer's. Also the app-request page list_appli_request.pl that the notifications screen's tab loads, and the visitor page list_visitor.pl that the visitor badge opens.
package server;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.nio.charset.StandardCharsets;
import java.util.UUID;

/**
 * POST /access_token_login.pl with the OAuth token: a new web session ("web.session" {session, user_id}) for the
 * viewer, handed back as the cookie "session" (Set-Cookie, read by WebViewCookieLoader) and as {"session"} in the
 * body. Without a valid token: 401. Later requests of the web view carry the cookie, by which they are the viewer's.
 * GET /list_appli_request.pl: the viewer's app requests (the "notify" rows of the mailbox "application_user_request",
 * as the app-request sync counts them), newest first, each as its sender's name and its summary.
 * GET /list_visitor.pl: the viewer's visitors as jp.oblato.visitor.getFootprints lists them (and so marks them read),
 * each as its name and the time of the last visit.
 */
final class WebApi {

    static final String SESSION_COOKIE = "session";

    private WebApi() {
    }

    static void register() {
        RestRoutes.on("POST /access_token_login.pl", WebApi::accessTokenLogin);
        RestRoutes.on("GET /list_appli_request.pl", WebApi::appRequests);
        RestRoutes.on("GET /list_visitor.pl", WebApi::visitors);
    }

    /** The person of the web session a request's Cookie header carries; null without one. */
    static String viewerOf(Store store, String cookies) {
        if (cookies == null) {
            return null;
        }
        for (String cookie : cookies.split(";")) {
            String pair = cookie.trim();
            if (pair.startsWith(SESSION_COOKIE + "=")) {
                String session = pair.substring(SESSION_COOKIE.length() + 1);
                for (JsonObject s : store.list("web.session", o -> session.equals(Store.str(o, "session")))) {
                    return Store.str(s, "user_id");
                }
            }
        }
        return null;
    }

    static Object appRequests(ApiServer.Call c) throws ApiError {
        String viewer = c.me();
        StringBuilder page = new StringBuilder("<html><body><ul>");
        for (JsonObject r : c.store.list("notify", o -> viewer.equals(Store.str(o, "owner_id"))
                && "application_user_request".equals(Store.str(o, "type")))) {
            JsonObject sender = Store.str(r, "sender_id") == null ? null : c.person(Store.str(r, "sender_id"));
            String summary = Store.str(r, "summary");
            page.append("<li><p>").append(sender == null ? "" : Store.str(sender, "display_name")).append("</p><p>")
                    .append(summary == null ? "" : summary).append("</p></li>");
        }
        page.append("</ul></body></html>");
        return new ApiServer.Reply(200, "text/html; charset=utf-8", page.toString().getBytes(StandardCharsets.UTF_8));
    }

    static Object visitors(ApiServer.Call c) throws ApiError {
        StringBuilder page = new StringBuilder("<html><body><ul>");
        for (JsonElement f : PersonApi.visitors(c).getAsJsonArray("footprints")) {
            page.append("<li><p>").append(Store.str(f.getAsJsonObject(), "nickname")).append("</p><p>")
                    .append(Store.str(f.getAsJsonObject(), "visited_at")).append("</p></li>");
        }
        page.append("</ul></body></html>");
        return new ApiServer.Reply(200, "text/html; charset=utf-8", page.toString().getBytes(StandardCharsets.UTF_8));
    }

    static Object accessTokenLogin(ApiServer.Call c) throws ApiError {
        String viewer = c.me();
        String session = UUID.randomUUID().toString();
        c.store.put("web.session", Store.obj("session", session, "user_id", viewer));
        JsonObject body = Store.obj("session", session);
        return new ApiServer.Reply(200, "application/json; charset=utf-8",
                ApiServer.GSON.toJson(body).getBytes(StandardCharsets.UTF_8))
                .header("Set-Cookie", SESSION_COOKIE + "=" + session + "; Path=/");
    }
}
