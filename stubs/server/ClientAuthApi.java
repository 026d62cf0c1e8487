// Stand-in for the remote API servers (not reachable here): the authorize and revoke pages that third-party apps reach through ClientAuthenticatorActivity.
package server;

import com.google.gson.JsonObject;

import java.nio.charset.StandardCharsets;
import java.util.List;

/**
 * GET /2/authorize?response_type=token&redirect_uri&client_id&scope[&state] with the user's token: the consent page
 * for the signed-in user. The server issues the grant when it serves the page: a token of the viewer, kept as
 * "client.grant" {client_id, user_id, scope, access_token, refresh_token}; the page's "allow" button posts it to the
 * app (mixi.post) as {access_token, refresh_token, expires_in, token_type, scope, state, package_signature}, its
 * "cancel" link goes to the redirect URI's scheme with the host "cancel". Third-party clients are seeded as
 * "client" {client_id, name, package_signature (SHA-1 hex of the app's signing certificate)}; no app call registers
 * one.
 * GET /2/authorize/revoke?client_id&refresh_token: the page revokes that grant of the viewer (its tokens stop
 * working) and posts {} to the app, or {"error"} when the viewer holds no such grant.
 */
final class ClientAuthApi {

    private ClientAuthApi() {
    }

    static void register() {
        RestRoutes.on("GET /2/authorize/revoke", ClientAuthApi::revokePage);
        RestRoutes.on("GET /2/authorize", ClientAuthApi::authorizePage);
    }

    static Object authorizePage(ApiServer.Call c) throws ApiError {
        String me = c.me();
        JsonObject client = client(c, c.p("client_id"));
        if (!"token".equals(c.p("response_type"))) {
            throw new ApiError(400, "unsupported response_type: " + c.p("response_type"), "unsupported_response_type");
        }
        String scope = c.p("scope");
        String redirect = c.p("redirect_uri");
        if (scope == null || scope.isEmpty() || redirect == null || !redirect.contains("://")) {
            throw ApiError.badParams(scope == null || scope.isEmpty() ? "scope" : "redirect_uri");
        }
        JsonObject token = c.store.issueToken(me);
        c.store.put("client.grant", Store.obj("client_id", c.p("client_id"), "user_id", me, "scope", scope,
                "access_token", Store.str(token, "access_token"), "refresh_token", Store.str(token, "refresh_token")));
        JsonObject grant = Store.obj("access_token", Store.str(token, "access_token"),
                "refresh_token", Store.str(token, "refresh_token"), "expires_in", Store.num(token, "expires_in", 0),
                "token_type", Store.str(token, "token_type"), "scope", scope,
                "package_signature", Store.str(client, "package_signature"));
        if (c.p("state") != null) {
            grant.addProperty("state", c.p("state"));
        }
        String cancel = redirect.substring(0, redirect.indexOf("://")) + "://cancel";
        return page("<p>" + escape(Store.str(client, "name")) + " asks to use your account (" + escape(scope) + ").</p>"
                + "<button id=\"allow\" onclick=\"mixi.post('authorize', JSON.stringify(grant))\">Allow</button>"
                + " <a id=\"cancel\" href=\"" + escape(cancel) + "\">Cancel</a>",
                "var grant = " + ApiServer.GSON.toJson(grant) + ";");
    }

    static Object revokePage(ApiServer.Call c) throws ApiError {
        String me = c.me();
        String clientId = c.p("client_id");
        String refresh = c.p("refresh_token");
        List<JsonObject> grants = c.store.list("client.grant", o -> me.equals(Store.str(o, "user_id"))
                && String.valueOf(clientId).equals(Store.str(o, "client_id"))
                && String.valueOf(refresh).equals(Store.str(o, "refresh_token")));
        JsonObject outcome = new JsonObject();
        if (grants.isEmpty()) {
            outcome.addProperty("error", "invalid_grant");
        }
        for (JsonObject g : grants) {
            c.store.revokeToken(Store.str(g, "access_token"), Store.str(g, "refresh_token"));
            c.store.remove("client.grant", Store.str(g, "id"));
        }
        return page("<p>" + (grants.isEmpty() ? "No such connection." : "Disconnected.") + "</p>",
                "var outcome = " + ApiServer.GSON.toJson(outcome) + ";"
                        + " window.onload = function () { mixi.post('revoke', JSON.stringify(outcome)); };");
    }

    private static JsonObject client(ApiServer.Call c, String clientId) throws ApiError {
        List<JsonObject> found = c.store.list("client", o -> String.valueOf(clientId).equals(Store.str(o, "client_id")));
        if (found.isEmpty()) {
            throw new ApiError(400, "unknown client_id: " + clientId, "invalid_client");
        }
        return found.get(0);
    }

    private static ApiServer.Reply page(String body, String script) {
        String html = "<!DOCTYPE html><html><head><meta charset=\"utf-8\"><script>" + script + "</script></head>"
                + "<body>" + body + "</body></html>";
        return new ApiServer.Reply(200, "text/html; charset=utf-8", html.getBytes(StandardCharsets.UTF_8));
    }

    static String escape(String s) {
        return String.valueOf(s).replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;").replace("\"", "&quot;");
    }
}
