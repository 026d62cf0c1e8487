/*
 * Broadcasts an album-creation event with no payload; send accepts only the queued uploader
 * service as its context.
 */
package userevent;

import app.userevent.LocalBroadcasts;
import jp.oblato.android.service.QueuedUploaderService;

/**
 * アルバム作成を表すイベントです。
 */
public class AlbumCreateEvent extends LocalBroadcasts {

    public static void send(QueuedUploaderService context) {
        send(context, null, "jp.oblato.android.userevent.ALBUM_CREATE");
    }
}
