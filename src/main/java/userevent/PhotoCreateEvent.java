/*
 * Broadcasts a photo-creation event with no payload; only the queued uploader service can send it.
 */
package userevent;

import app.userevent.LocalBroadcasts;
import jp.oblato.android.service.QueuedUploaderService;

/**
 * 写真作成を表すイベントです。
 */
public class PhotoCreateEvent extends LocalBroadcasts {

    public static void send(QueuedUploaderService context) {
        send(context, null, "jp.oblato.android.userevent.PHOTO_CREATE");
    }
}
