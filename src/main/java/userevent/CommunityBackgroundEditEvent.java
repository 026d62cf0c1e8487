/*
 * Announces that a community's background image was changed or removed. send, which only the
 * queued uploader service can call, stores the community id and an isDelete flag. register is
 * limited to the community view activity. The nested receiver reads both keys back and forwards
 * them to its subclass.
 */
package userevent;

import android.content.Context;
import android.os.Bundle;

import app.userevent.LocalBroadcasts;
import jp.oblato.android.app.community.view.ViewCommunityActivity;
import jp.oblato.android.service.QueuedUploaderService;

/**
 * コミュニティの背景画像を編集したことを表すイベントです。
 */
public class CommunityBackgroundEditEvent extends LocalBroadcasts {

    public static void send(QueuedUploaderService context, String communityId, boolean isDelete) {
        Bundle data = new Bundle();
        data.putString("ARG_COMMUNITY_ID", communityId);
        data.putBoolean("ARG_IS_DELETE", isDelete);
        send(context, data, "jp.oblato.android.userevent.event.CommunityBackgroundEditEvent.EVENT_NAME");
    }

    public static void register(ViewCommunityActivity context, CommunityBackgroundEditReceiver eventListener) {
        register(context, "jp.oblato.android.userevent.event.CommunityBackgroundEditEvent.EVENT_NAME", eventListener);
    }

    public static abstract class CommunityBackgroundEditReceiver extends EventReceiver {
        @Override
        public final void onEvent(Context context, Bundle data, String actionName) {
            String communityId = data.getString("ARG_COMMUNITY_ID");
            // getBoolean yields false when the key is absent, so a payload without the flag is
            // treated as an edit, not a deletion.
            boolean isDelete = data.getBoolean("ARG_IS_DELETE");
            onEvent(communityId, isDelete);
        }

        public abstract void onEvent(String communityId, boolean isDelete);
    }
}
