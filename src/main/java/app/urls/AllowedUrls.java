/*
 * Decides whether a URI may be opened. isAllowedUrl accepts it at once when UriUtils.hostEndsWith
 * matches the host against the main host; otherwise it tests the whole URI string against three
 * anchored patterns and accepts on the first match. isKnownHost tries each host in UrlHosts.HOSTS
 * the same way.
 */
package app.urls;

import android.net.Uri;

import app.immutable.ImmutableSet;
import app.url.UriUtils;

import java.util.HashSet;
import java.util.Iterator;
import java.util.regex.Pattern;

public class AllowedUrls {
    public static final ImmutableSet<Pattern> ALLOWED_PATTERNS;

    static {
        HashSet<Pattern> patterns = new HashSet<>();
        // Accepts the redirector only with id 8103 or 8104 and nothing after it.
        patterns.add(Pattern.compile("^https?://sns\\.example/redirector\\.pl\\?id=810[34]$"));
        // After the host there must be the end, a query or a path, so "sp.game.platform.examplex"
        // or a host with ":443" fails.
        patterns.add(Pattern.compile("^https?://sp\\.game\\.platform\\.example($|\\?.*|/.*)"));
        // Requires at least one subdomain label, so the bare "sp.pf.platform.example" fails.
        patterns.add(Pattern.compile("^https?://([-_a-zA-Z0-9]+\\.)+sp\\.pf\\.platform\\.example($|\\?.*|/.*)"));
        ALLOWED_PATTERNS = new ImmutableSet<>(patterns);
    }

    public static boolean isAllowedUrl(Uri uri) {
        boolean matched = false;
        if (uri.getHost() == null ? false : UriUtils.hostEndsWith(uri, UrlHosts.MAIN_HOST)) {
            return true;
        }
        Iterator<Pattern> it = ((Iterable<Pattern>) (Iterable) ALLOWED_PATTERNS).iterator();
        while (true) {
            if (it.hasNext()) {
                if (it.next().matcher(uri.toString()).find()) {
                    matched = true;
                    break;
                }
            } else {
                break;
            }
        }
        return matched;
    }

    public static boolean isKnownHost(Uri uri) {
        if (uri.getHost() == null) {
            return false;
        }
        for (String host : UrlHosts.HOSTS) {
            if (UriUtils.hostEndsWith(uri, host)) {
                return true;
            }
        }
        return false;
    }
}
