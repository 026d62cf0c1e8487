/*
 * Announces that the user joined a scheduled event inside a community. send takes any Context and
 * stores the community id and the board id of the event. register binds a
 * CommunityEventJoinReceiver to the same action, and the receiver reads both ids back for its
 * subclass.
 */
package userevent;

import android.content.Context;
import android.os.Bundle;

import app.userevent.LocalBroadcasts;
import app.home.ComponentFactory;

/**
 * コミュ内の予定に参加した際に送信されるイベントです。
 */
public class CommunityEventJoinEvent extends LocalBroadcasts {

    public static void send(Context context, String communityId, String bbsId) {
        send(context, ComponentFactory.bundleOf("ARG_COMMUNITY_ID", communityId, "ARG_BBS_ID", bbsId),
                "jp.oblato.android.userevent.event.CommunityEventJoinEvent.EVENT_NAME");
    }

    public static void register(Context context, CommunityEventJoinReceiver eventListener) {
        register(context, "jp.oblato.android.userevent.event.CommunityEventJoinEvent.EVENT_NAME", eventListener);
    }

    public static abstract class CommunityEventJoinReceiver extends EventReceiver {
        @Override
        public final void onEvent(Context context, Bundle data, String actionName) {
            String communityId = data.getString("ARG_COMMUNITY_ID");
            String bbsId = data.getString("ARG_BBS_ID");
            // Only the two ids reach the subclass; the context and action name are not passed on.
            onEvent(communityId, bbsId);
        }

        public abstract void onEvent(String communityId, String bbsId);
    }

}
