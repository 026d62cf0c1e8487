// Stand-in for the SolleBex ad SDK (not served): a helper of the tree's WebPageActivity, only the members it calls; tracks and reports nothing.
package com.sollebex.ad.android;

/**
 * Viewing time of an ad's landing page; WebPageActivity keeps the timer in its fields.
 */
final class AdLandingTracker {

    final AdIdentifier adIdentifier;
    /** Start of the running timer, negative while stopped. */
    long startTime = -1;
    boolean durationSent;

    AdLandingTracker(AdIdentifier adIdentifier) {
        this.adIdentifier = adIdentifier;
    }

    static void checkState() {
    }

    /** The URL to open for a click; no click tracking, so the URL itself. */
    String toClickUrl(String url) {
        return url;
    }
}
