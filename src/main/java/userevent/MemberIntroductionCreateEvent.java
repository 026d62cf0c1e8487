/*
 * Broadcasts that a member introduction was created, with the owner's member id under a namespaced
 * key; ContentCreateEvent includes this action name in its list.
 */
package userevent;

import android.content.Context;

import app.userevent.LocalBroadcasts;
import app.content.PageFactory;

/**
 * 紹介文を作成した際に送信されるイベントです。
 */
public class MemberIntroductionCreateEvent extends LocalBroadcasts {

    public static void send(Context context, String memberId) {
        send(context,
                PageFactory.bundleOf(
                        "jp.oblato.android.userevent.introduction_create.ownerId",
                        memberId),
                "jp.oblato.android.userevent.MEMBER_INTRODUCTION_CREATE");
    }

}
