/*
 * Announces that a like on a board comment was added or withdrawn. send stores the community,
 * board and comment ids plus an isCreate flag under fixed keys and broadcasts them under one
 * action name, which register also listens on. The nested receiver reads those same keys back and
 * forwards typed values, so both sides must use matching key strings.
 */
package userevent;

import android.content.Context;
import android.os.Bundle;

import app.userevent.LocalBroadcasts;
import app.home.ComponentFactory;

/**
 * コミュにてコメントへの新規いいね！or取り消しされたことを表すイベントです。
 */
public class BbsCommentFeedbackEvent extends LocalBroadcasts {

    public static void send(Context context, String communityId, String bbsId, String commentId, boolean isCreate) {
        Bundle data = ComponentFactory.bundleOf("ARG_COMMUNITY_ID", communityId, "ARG_BBS_ID", bbsId);
        data.putString("ARG_COMMENT_ID", commentId);
        data.putBoolean("ARG_IS_CREATE", isCreate);
        send(context, data, "jp.oblato.android.userevent.event.BbsCommentFeedbackEvent.EVENT_NAME");
    }

    public static void register(Context context, BbsCommentFeedbackReceiver eventListener) {
        register(context, "jp.oblato.android.userevent.event.BbsCommentFeedbackEvent.EVENT_NAME", eventListener);
    }

    public static abstract class BbsCommentFeedbackReceiver extends EventReceiver {

        @Override
        public final void onEvent(Context context, Bundle data, String actionName) {
            String communityId = data.getString("ARG_COMMUNITY_ID");
            String bbsId = data.getString("ARG_BBS_ID");
            String commentId = data.getString("ARG_COMMENT_ID");
            // Bundle.getBoolean returns false for a missing key, so a Bundle without the flag
            // reads as a withdrawn like rather than a new one.
            boolean isCreated = data.getBoolean("ARG_IS_CREATE");
            onEvent(communityId, bbsId, commentId, isCreated);
        }

        public abstract void onEvent(String communityId, String bbsId, String commentId, boolean isCreated);
    }

}
