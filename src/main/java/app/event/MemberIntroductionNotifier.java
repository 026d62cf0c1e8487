/*
 * Sends an in-app broadcast with the member-introduction-deleted action. It carries memberIdPart
 * under "ownerId" and introducerId under "fromId" in a bundle built by ComponentFactory.bundleOf.
 */
package app.event;

import android.content.Context;

import app.home.ComponentFactory;
import app.userevent.LocalBroadcasts;

public class MemberIntroductionNotifier extends LocalBroadcasts {

    /**
     * 紹介関係が解消されたことをアプリ内部に通知する。
     */
    public static void sendIntroductionDeleted(Context context, String memberIdPart, String introducerId) {
        LocalBroadcasts.send(context, ComponentFactory.bundleOf("ownerId", memberIdPart, "fromId", introducerId),
                "jp.oblato.android.userevent.MEMBER_INTRODUCTION_DELETED");
    }
}
