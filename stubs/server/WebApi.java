// Stand-in for the remote web host's login endpoint (not reachable here): access_token_login.pl, which turns the app's access token into the web session the in-app web view sends; requests that carry that session are the viewer's. Also the app-request page list_appli_request.pl that the notifications screen's tab loads, the visitor page list_visitor.pl that the visitor badge opens, and the community pages the app opens: the community search search_community.pl, a community's thread search search_bbs.pl and a member's community list list_community.pl.
package server;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.net.URLDecoder;
import java.nio.charset.Charset;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;
import java.util.UUID;
import java.util.function.Function;

/**
 * POST /access_token_login.pl with the OAuth token: a new web session ("web.session" {session, user_id}) for the
 * viewer, handed back as the cookie "session" (Set-Cookie, read by WebViewCookieLoader) and as {"session"} in the
 * body. Without a valid token: 401. Later requests of the web view carry the cookie, by which they are the viewer's.
 * GET /list_appli_request.pl: the viewer's app requests (the "notify" rows of the mailbox "application_user_request",
 * as the app-request sync counts them), newest first, each as its sender's name and its summary.
 * GET /list_visitor.pl: the viewer's visitors as jp.oblato.visitor.getFootprints lists them (and so marks them read),
 * each as its name and the time of the last visit.
 * GET /search_community.pl?utf8_keyword=: the communities whose name holds the keyword in any case (all without one),
 * each as its name. GET /search_bbs.pl?community_id=&amp;keyword=: that community's threads whose title holds the
 * keyword (sent EUC-JP encoded, as SearchBbsResultsActivity does), each as its title. GET /list_community.pl[?id=]:
 * the communities the member of id (else the viewer) joined, each as its name. Each community links to its
 * view_community.pl?id=, each thread to its view_bbs.pl?comm_id=&amp;id= on community.example: the links the app's
 * web view hands to its community and thread screens.
 */
final class WebApi {

    static final String SESSION_COOKIE = "session";

    private WebApi() {
    }

    static void register() {
        RestRoutes.on("POST /access_token_login.pl", WebApi::accessTokenLogin);
        RestRoutes.on("GET /list_appli_request.pl", WebApi::appRequests);
        RestRoutes.on("GET /list_visitor.pl", WebApi::visitors);
        RestRoutes.on("GET /search_community.pl", c -> names(c.store.list("community",
                o -> holds(Store.str(o, "name", "community_name"), c.p("utf8_keyword"))), WebApi::communityLink,
                "name", "community_name"));
        RestRoutes.on("GET /search_bbs.pl", c -> names(c.store.list("community.bbs",
                o -> String.valueOf(c.p("community_id")).equals(Store.str(o, "community_id"))
                        && holds(Store.str(o, "bbs_title"), eucJp(c.rawQuery, "keyword"))), WebApi::threadLink,
                "bbs_title"));
        RestRoutes.on("GET /list_community.pl", WebApi::communities);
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

    /** The communities the member of ?id= (else the viewer) joined. */
    static Object communities(ApiServer.Call c) throws ApiError {
        String member = c.who(c.p("id"));
        List<JsonObject> joined = new ArrayList<>();
        for (JsonObject m : c.store.list("community.member", o -> member.equals(Store.str(o, "user_id"))
                && "member".equals(Store.str(o, "status")))) {
            JsonObject community = c.store.get("community", Store.str(m, "community_id"));
            if (community != null) {
                joined.add(community);
            }
        }
        return names(joined, WebApi::communityLink, "name", "community_name");
    }

    /** A community's page, which the app's web view opens in its community screen. */
    private static String communityLink(JsonObject community) {
        return Feeds.WEB + "/view_community.pl?id=" + Store.str(community, "id");
    }

    /** A thread's page, which the app's web view hands to the system, whose link opens the app's thread screen. */
    private static String threadLink(JsonObject thread) {
        return "http://community.example/view_bbs.pl?comm_id=" + Store.str(thread, "community_id") + "&id="
                + Store.str(thread, "id");
    }

    /** A page listing the rows, each as its first field it has, escaped, linked to the row's page. */
    private static ApiServer.Reply names(List<JsonObject> rows, Function<JsonObject, String> link, String... field) {
        StringBuilder page = new StringBuilder("<html><body><ul>");
        for (JsonObject row : rows) {
            page.append("<li><a href=\"").append(ClientAuthApi.escape(link.apply(row))).append("\">")
                    .append(ClientAuthApi.escape(Store.str(row, field))).append("</a></li>");
        }
        page.append("</ul></body></html>");
        return new ApiServer.Reply(200, "text/html; charset=utf-8", page.toString().getBytes(StandardCharsets.UTF_8));
    }

    /** Whether the text holds the keyword, in any case (every text holds no keyword). */
    private static boolean holds(String text, String keyword) {
        return keyword == null || String.valueOf(text).toLowerCase(Locale.ROOT).contains(
                keyword.trim().toLowerCase(Locale.ROOT));
    }

    /** The EUC-JP encoded value of name in a raw query string; null without it. */
    private static String eucJp(String rawQuery, String name) {
        for (String pair : rawQuery == null ? new String[0] : rawQuery.split("&")) {
            if (pair.startsWith(name + "=")) {
                return URLDecoder.decode(pair.substring(name.length() + 1), Charset.forName("EUC-JP"));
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
