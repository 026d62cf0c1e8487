// Stand-in for the SolleBex ad SDK (not served): only the members this app calls; fetches, tracks and reports nothing.
package com.sollebex.ad.android;

/**
 * One image of an ad.
 */
public final class ag {

    private final String url;
    private final Integer width;
    private final Integer height;

    private ag(String url, Integer width, Integer height) {
        this.url = url;
        this.width = width;
        this.height = height;
    }

    /** Null when there is no URL. */
    public static ag a(String url, Integer width, Integer height) {
        if (url == null || url.length() == 0) {
            return null;
        }
        return new ag(url, width, height);
    }
}
