/*
 * Announces that an entity was added to or removed from favorites. send stores the entity id and
 * an isCreate flag under fixed keys and broadcasts them under one action name, which register
 * subscribes an EntityFavoriteChangeReceiver to. The receiver unpacks both values for its
 * subclass.
 */
package userevent;

import android.content.Context;
import android.os.Bundle;

import app.userevent.LocalBroadcasts;

public class EntityFavoriteChangeEvent extends LocalBroadcasts {

    public static void send(Context context, String entityId, boolean isCreate) {
        Bundle data = new Bundle();
        data.putString("ARG_RESOURCE_ID", entityId);
        data.putBoolean("ARG_IS_CREATE", isCreate);
        send(context, data, "jp.oblato.android.userevent.event.EntityFavoriteChangeEvent.EVENT_NAME");
    }

    public static void register(Context context, EntityFavoriteChangeReceiver eventListener) {
        register(context, "jp.oblato.android.userevent.event.EntityFavoriteChangeEvent.EVENT_NAME", eventListener);
    }

    public static abstract class EntityFavoriteChangeReceiver extends EventReceiver {

        @Override
        public final void onEvent(final Context context,
                final Bundle data,
                final String actionName) {
            String entityId = data.getString("ARG_RESOURCE_ID");
            // getBoolean returns false for a missing key, so an absent flag reads as a removal.
            boolean created = data.getBoolean("ARG_IS_CREATE");
            onEvent(entityId, created);
        }

        public abstract void onEvent(final String entityId, boolean isCreated);
    }
}
