package jp.oblato.android.event.introduction;

import android.content.Context;
import android.os.Bundle;

import app.userevent.LocalBroadcasts;

/**
 * 紹介文の変更をアプリ内に知らせる. 受け取る側は {@link Listener} を登録する.
 * 変更は MemberIntroductionNotifier が送る紹介関係の解消 (MEMBER_INTRODUCTION_DELETED).
 */
public final class IntroductionNotifier extends LocalBroadcasts {

    private IntroductionNotifier() {
    }

    /**
     * リスナを登録する. 不要になったら {@link Listener#unregister} で外す.
     */
    public static void register(final Context context, final Listener listener) {
        register(context, "jp.oblato.android.userevent.MEMBER_INTRODUCTION_DELETED", listener);
    }

    /**
     * 紹介文の変更を受け取るリスナ.
     */
    public abstract static class Listener extends LocalBroadcasts.EventReceiver {

        /**
         * 変更されたときに呼ばれる.
         *
         * @param id 紹介文が変更された人の ID (データの "ownerId")
         */
        protected abstract void onChanged(String id);

        @Override
        public final void onEvent(final Context context, final Bundle data, final String eventName) {
            onChanged(data != null ? data.getString("ownerId") : null);
        }
    }
}
