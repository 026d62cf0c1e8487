/*
 * Announces that a comment was deleted from a community board. send packs the community, board and
 * comment ids into a Bundle under fixed keys and broadcasts it under one action name. register
 * binds a BbsCommentDeleteReceiver to that same action. The receiver unpacks the same keys and
 * hands the typed ids to its subclass, so the key strings in send and in the receiver must stay
 * identical.
 */
package userevent;

import android.content.Context;
import android.os.Bundle;

import app.userevent.LocalBroadcasts;
import app.home.ComponentFactory;

/**
 * コミュにてコメントが削除されたことを表すイベントです。
 */
public class BbsCommentDeleteEvent extends LocalBroadcasts {

    public static void send(Context context, String communityId, String bbsId, String commentId) {
        Bundle data = ComponentFactory.bundleOf("ARG_COMMUNITY_ID", communityId, "ARG_BBS_ID", bbsId);
        data.putString("ARG_COMMENT_ID", commentId);
        send(context, data, "jp.oblato.android.userevent.event.BbsCommentDeleteEvent.EVENT_NAME");
    }

    public static void register(Context context, BbsCommentDeleteReceiver eventListener) {
        register(context, "jp.oblato.android.userevent.event.BbsCommentDeleteEvent.EVENT_NAME", eventListener);
    }

    public static abstract class BbsCommentDeleteReceiver extends EventReceiver {
        @Override
        public final void onEvent(Context context, Bundle data, String actionName) {
            String communityId = data.getString("ARG_COMMUNITY_ID");
            String bbsId = data.getString("ARG_BBS_ID");
            String commentId = data.getString("ARG_COMMENT_ID");
            // The context and action name are dropped here; subclasses see only the three ids.
            onEvent(communityId, bbsId, commentId);
        }

        public abstract void onEvent(String communityId, String bbsId, String commentId);
    }
}
