/*
 * Announces that the user joined a community. Any Context may send it, but register accepts only a
 * BaseActivity. The receiver extracts the community id and passes it to its subclass together with
 * the delivering context.
 */
package userevent;

import android.content.Context;
import android.os.Bundle;

import app.userevent.LocalBroadcasts;
import app.content.PageFactory;
import jp.oblato.android.common.BaseActivity;

/**
 * コミュに参加したことを表すイベントです。
 */
public class CommunityJoinEvent extends LocalBroadcasts {

    public static void send(Context context, String communityId) {
        send(context, PageFactory.bundleOf("ARG_COMMUNITY_ID", communityId),
                "jp.oblato.android.userevent.event.CommunityJoinEvent.EVENT_NAME");
    }

    public static void register(BaseActivity context, CommunityJoinReceiver eventListener) {
        register(context, "jp.oblato.android.userevent.event.CommunityJoinEvent.EVENT_NAME", eventListener);
    }

    public static abstract class CommunityJoinReceiver extends EventReceiver {

        @Override
        public final void onEvent(Context context, Bundle data, String actionName) {
            String communityId = data.getString("ARG_COMMUNITY_ID");
            // The context is forwarded, unlike most receivers here, so subclasses can act on the
            // screen directly.
            onEvent(context, communityId);
        }

        public abstract void onEvent(Context context, String communityId);
    }
}
