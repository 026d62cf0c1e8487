/*
 * String helpers for JIDs of the form localpart@domainpart/resource. The parse methods split at
 * the first '@' and the first '/' without validating; they return null for null input, and
 * parseLocalpart and parseResource return "" when their part is absent.
 */
package xmpp.jid;

import org.jxmpp.util.cache.LruCache;

/**
 * JID utilities.
 */
public class JidUtils {

    public static final int NONE = 0;

    static {
        new LruCache<>(100);
        new LruCache<>(100);
    }

    public static String constructJid(String localpart, String domainpart) {
        if (domainpart == null) {
            throw new IllegalArgumentException("domainpart must not be null");
        }
        int size = 0;
        if (localpart != null) size += localpart.length();
        size += domainpart.length() + 2;

        StringBuilder sb = new StringBuilder(size);
        // An empty localpart is treated like null, so ("", "d") yields "d" with no '@'.
        if (localpart != null && localpart.length() > 0) sb.append(localpart).append('@');
        sb.append(domainpart);
        return sb.toString();
    }

    public static String joinWithTab(String bareJid, String resource) {
        return bareJid + "\t" + resource;
    }

    public static String stripResource(String bareJid) {
        int p = bareJid.indexOf('/');
        if (p < 0) return bareJid;
        if (p == 0) return "";
        return bareJid.substring(0, p);
    }

    public static String parseDomain(String bareJid) {
        if (bareJid == null) return null;
        int p = bareJid.indexOf('@');
        if (p+1 > bareJid.length()) return "";

        int s = bareJid.indexOf('/');
        if (s > 0) {
            // For example, "u@d/r" gives "d". With no '@', p is -1, so "d/r" also gives "d". For
            // "a/b@c" the '/' comes first, so the else branch returns "a".
            if ( s > p) {
                return bareJid.substring(p+1, s);
            } else {
                return bareJid.substring(0, s);
            }
        } else {
            return bareJid.substring(p+1);
        }
    }

    public static String parseLocalpart(String bareJid) {
        if (bareJid == null) return null;
        int p = bareJid.indexOf('@');
        if (p <= 0) return "";
        int s = bareJid.indexOf('/');
        // A '/' before the '@' puts the '@' inside the resource, so "d/r@x" has no localpart.
        if (s >= 0 && s < p) return "";
        return bareJid.substring(0, p);
    }

    public static String parseResource(String bareJid) {
        if (bareJid == null) return null;
        int p = bareJid.indexOf('/');
        if (p+1 > bareJid.length() || p < 0) return "";
        return bareJid.substring(p+1);
    }

}
