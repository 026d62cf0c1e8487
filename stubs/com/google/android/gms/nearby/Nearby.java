// Stand-in for Google Nearby (play-services-nearby, not served: Google's repository only): the Messages API of this device.
package com.google.android.gms.nearby;

import android.content.Context;

import com.google.android.gms.nearby.messages.MessagesClient;

public final class Nearby {

    private Nearby() {
    }

    /** The Messages API for the context: a client of its own, as each app on a device has. */
    public static MessagesClient getMessagesClient(Context context) {
        return new MessagesClient();
    }
}
