/*
 * Announces that a like on a community board post was added or withdrawn. send bundles the
 * community and board ids with an isCreate flag under one action name, and register subscribes a
 * BbsFeedbackReceiver to that action. The receiver unpacks the same three keys into typed
 * arguments.
 */
package userevent;

import android.content.Context;
import android.os.Bundle;

import app.userevent.LocalBroadcasts;
import app.home.ComponentFactory;

/**
 * コミュにて新規いいね！or取り消しされたことを表すイベントです。
 */
public class BbsFeedbackEvent extends LocalBroadcasts {

    public static void send(Context context, String communityId, String bbsId, boolean isCreate) {
        Bundle data = ComponentFactory.bundleOf("ARG_COMMUNITY_ID", communityId, "ARG_BBS_ID", bbsId);
        data.putBoolean("ARG_IS_CREATE", isCreate);
        send(context, data, "jp.oblato.android.userevent.event.BbsFeedbackEvent.EVENT_NAME");
    }

    public static void register(Context context, BbsFeedbackReceiver eventListener) {
        register(context, "jp.oblato.android.userevent.event.BbsFeedbackEvent.EVENT_NAME", eventListener);
    }

    public static abstract class BbsFeedbackReceiver extends EventReceiver {

        @Override
        public final void onEvent(Context context, Bundle data, String actionName) {
            String communityId = data.getString("ARG_COMMUNITY_ID");
            String bbsId = data.getString("ARG_BBS_ID");
            // A missing flag reads as false through getBoolean, which a subclass sees as a
            // withdrawal.
            boolean isCreated = data.getBoolean("ARG_IS_CREATE");
            onEvent(communityId, bbsId, isCreated);
        }

        public abstract void onEvent(String communityId, String bbsId, boolean isCreated);
    }

}
