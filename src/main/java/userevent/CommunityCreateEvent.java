/*
 * Subscribes one listener to the four community content-creation actions (voice, topic, event and
 * poll) that the matching create-event classes broadcast. The receiver reads the community id that
 * each of those senders stores under the same key, then passes it together with the action name,
 * so a subclass can tell which kind of content was created.
 */
package userevent;

import android.content.Context;
import android.os.Bundle;

import app.userevent.BroadcastRegistrar;
import app.userevent.LocalBroadcasts;

/**
 * コミュへのコンテンツ作成を表すイベントです。
 * どのようなコンテンツタイプが作られたかはactionNameで判断する必要があります。
 * - ボイス
 * - トピック
 * - イベント
 * - 投票
 */
public class CommunityCreateEvent extends BroadcastRegistrar {
    /**
     * Each entry must equal the action string its create-event class sends, or register subscribes
     * to a name that nothing broadcasts.
     */
    private static final String[] EVENT_NAMES = {
            "jp.oblato.android.userevent.event.CommunityVoiceCreateEvent.EVENT_NAME",
            "jp.oblato.android.userevent.event.CommunityTopicCreateEvent.EVENT_NAME",
            "jp.oblato.android.userevent.event.CommunityEventCreateEvent.EVENT_NAME",
            "jp.oblato.android.userevent.event.CommunityEnqueteCreateEvent.EVENT_NAME"
    };

    public static void register(Context context, CommunityCreateReceiver eventListener) {
        register(context, EVENT_NAMES, eventListener);
    }

    public static abstract class CommunityCreateReceiver extends LocalBroadcasts.EventReceiver {
        @Override
        public final void onEvent(Context context, Bundle data, String actionName) {
            String communityId = data.getString("ARG_COMMUNITY_ID");
            onEvent(communityId, actionName);
        }

        public abstract void onEvent(String communityId, String actionName);
    }
}
