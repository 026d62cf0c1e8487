/*
 * Broadcasts the current user's updated profile as a Parcelable. send stores it under a private
 * key and broadcasts it under one action name, and register subscribes a
 * PersistentMyselfDataChangeReceiver to that action. The receiver reads the same key back and
 * passes the profile to its subclass.
 */
package userevent;

import android.content.Context;
import android.os.Bundle;

import app.userevent.LocalBroadcasts;
import jp.oblato.api.entity.person.MixiPersonProfile;

public class PersistentMyselfDataChangeEvent extends LocalBroadcasts {

    /**
     * Private, so only send and the nested receiver use this key, and both must agree on it.
     */
    private static final String ARG_MYSELF =
            "jp.oblato.android.userevent.event.PersistentMyselfDataChangeEvent.ARG_MYSELF";

    public static void send(Context context, MixiPersonProfile myself) {
        Bundle data = new Bundle();
        data.putParcelable(ARG_MYSELF, myself);
        send(context, data, "jp.oblato.android.userevent.event.PersistentMyselfDataChangeEvent.EVENT_NAME");
    }

    public static void register(Context context,
            PersistentMyselfDataChangeReceiver eventListener) {
        register(context, "jp.oblato.android.userevent.event.PersistentMyselfDataChangeEvent.EVENT_NAME", eventListener);
    }

    public static abstract class PersistentMyselfDataChangeReceiver extends EventReceiver {

        @Override
        public final void onEvent(final Context context,
                final Bundle data,
                final String actionName) {
            // getParcelable returns null if the key is absent, so subclasses may get a null
            // profile.
            MixiPersonProfile myself = data.getParcelable(ARG_MYSELF);
            onEvent(myself);
        }

        public abstract void onEvent(MixiPersonProfile myself);
    }
}
