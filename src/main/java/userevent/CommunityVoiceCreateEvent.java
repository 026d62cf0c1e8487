/*
 * Broadcasts that a voice post was added to a community, with the community id under the key that
 * CommunityCreateEvent's receiver reads; only the uploader service can send it.
 */
package userevent;

import app.userevent.LocalBroadcasts;
import app.content.PageFactory;
import jp.oblato.android.service.QueuedUploaderService;

/**
 * コミュへつぶやきが追加された際に送信されるイベントです。
 */
public class CommunityVoiceCreateEvent extends LocalBroadcasts {

    public static void send(QueuedUploaderService context, String communityId) {
        send(context, PageFactory.bundleOf("ARG_COMMUNITY_ID", communityId),
                "jp.oblato.android.userevent.event.CommunityVoiceCreateEvent.EVENT_NAME");
    }

}
