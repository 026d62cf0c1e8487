/*
 * Reports app events to the Adjust SDK, with each enum constant holding the event token Adjust
 * expects.
 */
package jp.oblato.android.util;

import com.adjust.sdk.Adjust;
import com.adjust.sdk.AdjustEvent;

public final class AdjustUtils {

    public static enum EVENT_TYPE {
        LOGIN("YOUR_ADJUST_EVENT_TOKEN");

        String eventId = "";

        EVENT_TYPE(String eventId) {
            this.eventId = eventId;
        }
    }

    public static void trackEvent(EVENT_TYPE eventType) {
        // Each call builds a new AdjustEvent from the constant's token.
        Adjust.trackEvent(new AdjustEvent(eventType.eventId));
    }
}
