/*
 * Classifies Android Uri values against fixed string sets built once in the static initializer.
 * isRedirectUrl accepts a URI when its path, its path plus raw query, or its host with optional
 * port plus path is listed. isRedirectCheckUrl accepts a listed redirector path, a short-link
 * host, or the release info path carrying mode=scan. After initialization the private sets are
 * only read.
 */
package app.redirect;

import android.net.Uri;

import app.immutable.ImmutableSet;

import java.util.HashSet;

public class RedirectUrls {
    @Deprecated
    private static final ImmutableSet<String> redirectPaths;
    private static final ImmutableSet<String> hostPaths;
    private static final ImmutableSet<String> redirectorPaths;
    private static final ImmutableSet<String> releaseInfoPaths;
    private static final ImmutableSet<String> scanModes;
    private static final ImmutableSet<String> shortLinkHosts;

    static {

        HashSet<String> paths = new HashSet<String>();
        paths.add("/redirector.pl?id=8103");
        paths.add("/redirector.pl?id=8104");
        paths.add("/wgh96BT");
        paths.add("/wgfHf8y");
        paths.add("/w3uJJDy");
        paths.add("/w3uI4p7");
        paths.add("/w3HJnpt");
        paths.add("/w3uAfqF");
        paths.add("/w3u3TIs");
        redirectPaths = new ImmutableSet<String>(paths);

        // Host + Path (ポート指定時は Host:Port + Path) で照合する
        HashSet<String> hostPathSet = new HashSet<String>();
        hostPathSet.add("social.example/home.pl");
        hostPathSet.add("short.example/wjEZ9qh");
        hostPathSet.add("short.example/wjExz7I");
        hostPathSet.add("short.example/wjEL5xB");
        hostPathSet.add("short.example/wjvagkU");
        hostPathSet.add("short.example/wjHszby");
        hostPathSet.add("social.example/twitter_redirect.pl");
        hostPaths = new ImmutableSet<String>(hostPathSet);

        HashSet<String> redirectorPathsSet = new HashSet<String>();
        redirectorPathsSet.add("/redirector.pl");
        redirectorPathsSet.add("/system/redirector.pl");
        redirectorPathsSet.add("/redirect_check.pl");
        redirectorPaths = new ImmutableSet<String>(redirectorPathsSet);

        HashSet<String> releaseInfoPathsSet = new HashSet<String>();
        releaseInfoPathsSet.add("/release_info.pl");
        releaseInfoPaths = new ImmutableSet<String>(releaseInfoPathsSet);

        HashSet<String> scanModesSet = new HashSet<String>();
        scanModesSet.add("scan");
        scanModes = new ImmutableSet<String>(scanModesSet);

        HashSet<String> shortLinkHostsSet = new HashSet<String>();
        shortLinkHostsSet.add("short.example");
        shortLinkHosts = new ImmutableSet<String>(shortLinkHostsSet);
    }

    public static boolean isRedirectUrl(Uri uri) {
        String path = uri.getPath();
        if (redirectPaths.contains(path)) {
            return true;
        }
        String query = uri.getEncodedQuery();
        // The raw encoded query is appended as is, so path /redirector.pl with query id=8103
        // matches, while extra parameters or a different parameter order do not.
        if (query != null && redirectPaths.contains(path + "?" + query)) {
            return true;
        }

        // Uri.getPort returns -1 when no port is given, which selects the host-plus-path key. For
        // example, host short.example with path /wjEZ9qh builds short.example/wjEZ9qh, while the
        // same URI on port 8080 builds short.example:8080/wjEZ9qh and matches nothing.
        int port = uri.getPort();
        String host = uri.getHost();
        if (port > 0) {
            return hostPaths.contains(host + ":" + port + path);
        } else {
            return hostPaths.contains(host + path);
        }
    }

    public static boolean isRedirectCheckUrl(Uri uri) {
        String path = uri.getPath();
        if (redirectorPaths.contains(path)) {
            return true;
        }
        String host = uri.getHost();
        // Any URI on a short-link host counts, whatever its path.
        if (shortLinkHosts.contains(host)) {
            return true;
        }
        if (releaseInfoPaths.contains(uri.getPath())) {
            // getQueryParameter returns the decoded mode value, or null when the parameter is
            // absent.
            String mode = uri.getQueryParameter("mode");
            if (scanModes.contains(mode)) {
                return true;
            }
        }
        return false;
    }
}
