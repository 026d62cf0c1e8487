// Stand-in for the remote API servers (not reachable here): the OAuth2 token endpoint (OAuthConfig.TOKEN_URL) of ApiServer.
package server;

import com.google.gson.JsonObject;

import java.util.Map;

/**
 * Replies as OAuthRequests reads them: 200 {access_token, refresh_token, expires_in, token_type}; a refused grant
 * is 400 {error, error_description} (the client turns 400/401/503 into OAuthUnauthorizedResponseException with the
 * body as message, and reads error_description from it).
 */
final class TokenEndpoint {

    private TokenEndpoint() {
    }

    static ApiServer.Reply handle(Store store, Map<String, String> form) {
        String grant = form.get("grant_type");
        if (grant == null) {
            return refuse("invalid_request", "grant_type is required");
        }
        switch (grant) {
            case "password": {
                String personId = store.checkPassword(form.get("username"), form.get("password"));
                if (personId == null) {
                    return refuse("invalid_grant", "The email address or password is incorrect.");
                }
                return ApiServer.Reply.json(200, store.issueToken(personId));
            }
            case "refresh_token": {
                String personId = store.takeRefreshToken(form.get("refresh_token"));
                if (personId == null) {
                    return refuse("invalid_grant", "The refresh token is invalid or expired.");
                }
                return ApiServer.Reply.json(200, store.issueToken(personId));
            }
            case "client_credentials":
                // a token of the application itself, with no person behind it
                return ApiServer.Reply.json(200, store.issueToken(""));
            case "external_service": {
                // the Google sign-in stand-in's token names the Google account: the member of that address
                String assertion = form.get("assertion");
                String personId = "accounts.google.com".equals(form.get("iss")) && assertion != null
                        && assertion.startsWith("google:") ? store.personOfEmail(assertion.substring(7)) : null;
                if (personId == null) {
                    return refuse("invalid_grant", "The external service assertion could not be verified.");
                }
                return ApiServer.Reply.json(200, store.issueToken(personId));
            }
            default:
                return refuse("unsupported_grant_type", "Unsupported grant type: " + grant);
        }
    }

    private static ApiServer.Reply refuse(String error, String description) {
        JsonObject body = Store.obj("error", error, "error_description", description);
        return ApiServer.Reply.json(400, body);
    }
}
