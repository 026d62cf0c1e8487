/*
 * Host names used by the URL checks; HOSTS lists five of them, and isKnownHost tries them in
 * order.
 */
package app.urls;

import app.immutable.ImmutableSet;

import java.util.HashSet;

public class UrlHosts {
    public static final String MAIN_HOST = stripPort("sns.example");
    public static final String NEWS_HOST = stripPort("news.sns.example");
    public static final String[] HOSTS = new String[]{MAIN_HOST, stripPort("short.example"), stripPort("photo.sns.example"), NEWS_HOST, stripPort("oblato.jp")};

    static {
        HashSet<String> inputClosePaths = new HashSet<>();
        inputClosePaths.add("/system/redirector.pl");
        new ImmutableSet<>(inputClosePaths);
    }

    /**
     * Cuts at the last colon, so "host:8080" becomes "host" and a string without a colon passes
     * unchanged.
     */
    static String stripPort(String str) {
        int lastIndexOf = str.lastIndexOf(":");
        return lastIndexOf < 0 ? str : str.substring(0, lastIndexOf);
    }
}
