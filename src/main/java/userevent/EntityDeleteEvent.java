/*
 * Announces that an entity was deleted. send stores the entity id under the resource-id key,
 * register subscribes an EntityDeleteReceiver to the same action, and the receiver forwards the
 * context and the id to its subclass.
 */
package userevent;

import android.content.Context;
import android.os.Bundle;

import app.userevent.LocalBroadcasts;
import app.content.PageFactory;

/**
 * エンティティを削除したことを表すイベントです。
 */
public class EntityDeleteEvent extends LocalBroadcasts {

    public static void send(Context context, String entityId) {
        send(context, PageFactory.bundleOf("ARG_RESOURCE_ID", entityId),
                "jp.oblato.android.userevent.event.EntityDeleteEvent.EVENT_NAME");
    }

    public static void register(Context context, EntityDeleteReceiver eventListener) {
        register(context, "jp.oblato.android.userevent.event.EntityDeleteEvent.EVENT_NAME", eventListener);
    }

    public static abstract class EntityDeleteReceiver extends EventReceiver {

        @Override
        public final void onEvent(Context context, Bundle data,
                String actionName) {
            // The same resource-id key is used by EntityFavoriteChangeEvent, but the two are told
            // apart by action name, not by key.
            String entityId = data.getString("ARG_RESOURCE_ID");
            onEvent(context, entityId);
        }

        public abstract void onEvent(Context context, String entityId);
    }

}
