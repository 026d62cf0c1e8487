/*
 * Announces that the user posted a comment on a community board. send can only be called with the
 * queued uploader service, and register only with an ActionMenuActivity. The payload carries the
 * community and board ids, which the nested receiver reads back under the same keys before calling
 * its subclass.
 */
package userevent;

import android.content.Context;
import android.os.Bundle;

import app.userevent.LocalBroadcasts;
import app.home.ComponentFactory;
import jp.oblato.android.common.ActionMenuActivity;
import jp.oblato.android.service.QueuedUploaderService;

/**
 * コミュに対してコメントがユーザーによって投稿されたことを表すイベントです。
 */
public class BbsCommentPostEvent extends LocalBroadcasts {

    public static void send(QueuedUploaderService context, String communityId, String bbsId) {
        send(context, ComponentFactory.bundleOf("ARG_COMMUNITY_ID", communityId, "ARG_BBS_ID", bbsId),
                "jp.oblato.android.userevent.event.BbsCommentPostEvent.EVENT_NAME");
    }

    public static void register(ActionMenuActivity activity, BbsCommentPostReceiver eventListener) {
        register(activity, "jp.oblato.android.userevent.event.BbsCommentPostEvent.EVENT_NAME", eventListener);
    }

    public static abstract class BbsCommentPostReceiver extends EventReceiver {

        @Override
        public final void onEvent(Context context, Bundle data, String actionName) {
            String communityId = data.getString("ARG_COMMUNITY_ID");
            String bbsId = data.getString("ARG_BBS_ID");
            // The context and action name are dropped; subclasses get only the two ids.
            onEvent(communityId, bbsId);
        }

        public abstract void onEvent(String communityId, String bbsId);
    }
}
