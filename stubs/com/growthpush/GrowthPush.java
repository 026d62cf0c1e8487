// Stand-in for the Growth Push SDK's main class GrowthPush (not served): only the members this app calls; sends no events.
package com.growthpush;

/**
 * getInstance() gives the instance, trackEvent(name) tracks an event; nothing is sent.
 */
public final class GrowthPush {

    private static final GrowthPush INSTANCE = new GrowthPush();

    private GrowthPush() {
    }

    public static GrowthPush getInstance() {
        return INSTANCE;
    }

    public void trackEvent(String eventName) {
    }
}
