/*
 * Announces that a community member was muted. send stores the member id under one key, register
 * binds a CommunityMemberMuteCreateReceiver to the same action name, and the receiver passes the
 * context and member id to its subclass.
 */
package userevent;

import android.content.Context;
import android.os.Bundle;

import app.userevent.LocalBroadcasts;
import app.content.PageFactory;

/**
 * ミュートを行ったことを表すイベントです。
 */
public class CommunityMemberMuteCreateEvent extends LocalBroadcasts {

    public static void send(Context context, String memberId) {
        send(context, PageFactory.bundleOf("ARG_MEMBER_ID", memberId),
                "jp.oblato.android.userevent.event.CommunityMemberMuteCreateEvent.EVENT_NAME");
    }

    public static void register(Context context, CommunityMemberMuteCreateReceiver eventListener) {
        register(context, "jp.oblato.android.userevent.event.CommunityMemberMuteCreateEvent.EVENT_NAME", eventListener);
    }

    public static abstract class CommunityMemberMuteCreateReceiver extends EventReceiver {
        @Override
        public final void onEvent(Context context, Bundle data, String actionName) {
            String memberId = data.getString("ARG_MEMBER_ID");
            // The context is forwarded with the id, so subclasses do not need a stored reference
            // to one.
            onEvent(context, memberId);
        }

        public abstract void onEvent(Context context, String memberId);
    }
}
