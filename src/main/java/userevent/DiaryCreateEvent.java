/*
 * Broadcasts a diary-creation event with no payload from the uploader service, and lets any
 * Context listen for it with a plain BundleEventHandler.
 */
package userevent;

import android.content.Context;

import app.event.BundleEventHandler;
import app.userevent.LocalBroadcasts;
import jp.oblato.android.service.QueuedUploaderService;

/**
 * 日記作成を表すイベントです。
 */
public class DiaryCreateEvent extends LocalBroadcasts {

    public static void send(QueuedUploaderService context) {
        send(context, null, "jp.oblato.android.userevent.event.DIARY_CREATE");
    }

    /**
     * 日記の投稿を観察する。{@link #unregister(Context, EventReceiver)}で解除すること。
     */
    public static void registerWithListener(Context context, BundleEventHandler eventListener) {
        // This is the same action string that send uses and that ContentCreateEvent lists, so a
        // diary post reaches listeners registered either way.
        register(context, "jp.oblato.android.userevent.event.DIARY_CREATE", eventListener);
    }

}
