/*
 * Announces that the user withdrew from a scheduled community event. send stores the community id
 * and the event id under fixed keys and broadcasts them under one action name. register binds a
 * CommunityEventLeaveReceiver, which reads the same keys back and forwards them to its subclass.
 */
package userevent;

import android.content.Context;
import android.os.Bundle;

import app.userevent.LocalBroadcasts;
import app.home.ComponentFactory;

/**
 * コミュ内の予定参加を取り消した際に送信されるイベントです。
 */
public class CommunityEventLeaveEvent extends LocalBroadcasts {

    public static void send(Context context, String communityId, String eventId) {
        // The event id travels under the board-id key; the receiver reads that same key back as
        // eventId, so the two must change together.
        send(context, ComponentFactory.bundleOf("ARG_COMMUNITY_ID", communityId, "ARG_BBS_ID", eventId),
                "jp.oblato.android.userevent.event.CommunityEventLeaveEvent.EVENT_NAME");
    }

    public static void register(Context context, CommunityEventLeaveReceiver eventListener) {
        register(context, "jp.oblato.android.userevent.event.CommunityEventLeaveEvent.EVENT_NAME", eventListener);
    }

    public static abstract class CommunityEventLeaveReceiver extends EventReceiver {
        @Override
        public final void onEvent(Context context, Bundle data, String actionName) {
            String communityId = data.getString("ARG_COMMUNITY_ID");
            String eventId = data.getString("ARG_BBS_ID");
            onEvent(communityId, eventId);
        }

        public abstract void onEvent(String communityId, String eventId);
    }

}
