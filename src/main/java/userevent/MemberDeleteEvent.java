/*
 * Broadcasts a member-deletion event with no payload from any Context; only HomeActivity can
 * register for it, and it does so with a plain BundleEventHandler instead of a typed receiver.
 */
package userevent;

import android.content.Context;

import app.userevent.LocalBroadcasts;
import app.event.BundleEventHandler;
import jp.oblato.android.app.home.ui.HomeActivity;

/**
 * メンバー削除を表すイベントです。
 */
public class MemberDeleteEvent extends LocalBroadcasts {

    public static void send(Context context) {
        send(context, null, "jp.oblato.android.userevent.MEMBER_DELETE");
    }

    /**
     * メンバー削除のイベントを登録します。
     * @param context Activity
     * @param eventListener メンバー削除をリッスンします。
     * data: なし。
     */
    public static void register(HomeActivity context, BundleEventHandler eventListener) {
        register(context, "jp.oblato.android.userevent.MEMBER_DELETE", eventListener);
    }
}
