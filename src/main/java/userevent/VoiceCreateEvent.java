/*
 * Broadcasts a voice-creation event with no payload from any Context; ContentCreateEvent lists its
 * action name.
 */
package userevent;

import android.content.Context;

import app.userevent.LocalBroadcasts;

/**
 * つぶやき作成を表すイベントです。
 */
public class VoiceCreateEvent extends LocalBroadcasts {

    public static void send(Context context) {
        send(context, null, "jp.oblato.android.userevent.VOICE_CREATE");
    }
}
