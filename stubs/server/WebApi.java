// Stand-in for the remote web host's login endpoint (not reachable here): access_token_login.pl, which turns the app's access token into the web session the in-app web view sends; requests that carry that session are the viewer's.
package server;

import com.google.gson.JsonObject;

import java.nio.charset.StandardCharsets;
import java.util.UUID;

/**
 * POST /access_token_login.pl with the OAuth token: a new web session ("web.session" {session, user_id}) for the
 * viewer, handed back as the cookie "session" (Set-Cookie, read by WebViewCookieLoader) and as {"session"} in the
 * body. Without a valid token: 401. Later requests of the web view carry the cookie, by which they are the viewer's.
 */
final class WebApi {

    static final String SESSION_COOKIE = "session";

    private WebApi() {
    }

    static void register() {
        RestRoutes.on("POST /access_token_login.pl", WebApi::accessTokenLogin);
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
