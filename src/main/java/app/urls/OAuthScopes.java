/*
 * Builds OAUTH_SCOPE once at class load by appending the scope names and the client string to a
 * fixed prefix.
 */
package app.urls;

public class OAuthScopes {
    public static final String OAUTH_SCOPE = buildOAuthScope(new String[]{"profile", "email"}, "oauth2:server:client_id:YOUR_CLIENT_ID.apps.googleusercontent.com");

    private static String buildOAuthScope(String[] strArr, String str) {
        StringBuilder sb = new StringBuilder(":api_scope:");
        // Reads exactly two entries, each followed by a space, giving ":api_scope:profile email "
        // before the client string.
        for (int i = 0; i < 2; i++) {
            sb.append(strArr[i]);
            sb.append(" ");
        }
        sb.append(str);
        return sb.toString();
    }
}
