/*
 * Broadcasts a check-creation event with no payload; only the queued uploader service can send it,
 * and ContentCreateEvent lists its action name.
 */
package userevent;

import app.userevent.LocalBroadcasts;
import jp.oblato.android.service.QueuedUploaderService;

/**
 * チェック作成を表すイベントです。
 */
public class CheckCreateEvent extends LocalBroadcasts {

    public static void send(QueuedUploaderService context) {
        send(context, null, "jp.oblato.android.userevent.event.CHECK_CREATE");
    }
}
