// Stand-in for the SolleBex ad SDK (not served): only the members this app calls; fetches, tracks and reports nothing.
package com.sollebex.ad.android;

/**
 * One image of an ad.
 */
public final class AdImage {

    private final String url;
    private final Integer width;
    private final Integer height;

    private AdImage(String url, Integer width, Integer height) {
        this.url = url;
        this.width = width;
        this.height = height;
    }

    /** Null when there is no URL. */
    public static AdImage create(String url, Integer width, Integer height) {
        if (url == null || url.length() == 0) {
            return null;
        }
        return new AdImage(url, width, height);
    }
}
