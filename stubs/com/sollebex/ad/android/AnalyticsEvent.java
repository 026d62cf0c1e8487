// Stand-in for the SolleBex ad SDK (not served): a helper of the tree's WebPageActivity, only the members it calls; tracks and reports nothing.
package com.sollebex.ad.android;

import java.util.HashMap;
import java.util.Map;

/**
 * Named values of one analytics event.
 */
final class AnalyticsEvent {

    private final Map<String, Object> values = new HashMap<String, Object>();

    AnalyticsEvent put(String name, double value) {
        values.put(name, value);
        return this;
    }

    static AnalyticsEvent copyOf(AnalyticsEvent event) {
        final AnalyticsEvent copy = new AnalyticsEvent();
        copy.values.putAll(event.values);
        return copy;
    }
}
