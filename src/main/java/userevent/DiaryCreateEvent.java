package userevent;

import app.userevent.LocalBroadcasts;
import jp.oblato.android.service.QueuedUploaderService;

/**
 * 日記作成を表すイベントです。
 */
public class DiaryCreateEvent extends LocalBroadcasts {

    public static void send(QueuedUploaderService context) {
        // No extras; the action includes an event segment and must match ContentCreateEvent's list
        // exactly.
        send(context, null, "jp.oblato.android.userevent.event.DIARY_CREATE");
    }

}
