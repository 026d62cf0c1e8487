/*
 * Broadcasts an invite-message creation event with no payload; only the queued uploader service
 * can send it.
 */
package userevent;

import app.userevent.LocalBroadcasts;
import jp.oblato.android.service.QueuedUploaderService;

/**
 * 招待メッセージを作成した際に送信されるイベントです。
 */
public class InviteMessageCreateEvent extends LocalBroadcasts {

    public static void send(QueuedUploaderService context) {
        send(context, null, "jp.oblato.android.userevent.INVITE_MESSAGE_CREATE");
    }
}
