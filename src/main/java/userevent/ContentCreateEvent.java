/*
 * Subscribes a single BundleEventHandler to the creation actions for voice, diary, photo, album,
 * check and member introduction, so one screen can react to any of them.
 */
package userevent;

import androidx.fragment.app.FragmentActivity;

import app.userevent.BroadcastRegistrar;
import app.event.BundleEventHandler;

/**
 * ユーザーアクティビティの作成を表すイベントです。
 */
public class ContentCreateEvent extends BroadcastRegistrar {
    /**
     * The strings must match the sender classes exactly, including the extra event segment that
     * only the diary and check names carry.
     */
    protected static final String[] EVENT_NAMES = {
            "jp.oblato.android.userevent.VOICE_CREATE", "jp.oblato.android.userevent.event.DIARY_CREATE",
            "jp.oblato.android.userevent.PHOTO_CREATE", "jp.oblato.android.userevent.ALBUM_CREATE",
            "jp.oblato.android.userevent.event.CHECK_CREATE", "jp.oblato.android.userevent.MEMBER_INTRODUCTION_CREATE"
    };

    public static void register(FragmentActivity context, BundleEventHandler eventListener) {
        register(context, EVENT_NAMES, eventListener);
    }
}
