package jp.oblato.android.event.introduction;

import android.content.Context;
import android.content.IntentFilter;

import broadcast.BroadcastHelper;
import jp.oblato.android.event.PersonNotifier;

/**
 * 紹介文の変更をアプリ内に知らせる. 受け取る側は {@link Listener} を登録する.
 */
public final class IntroductionNotifier {

    /** 変更を知らせるアクション. extra "id" に紹介文が変更された人の ID が入る. */
    public static final String ACTION_CHANGED = "jp.oblato.android.event.introduction.CHANGED";

    private IntroductionNotifier() {
    }

    /**
     * リスナを登録する. 不要になったら {@link Listener#unregister(Context)} で外す.
     */
    public static void register(final Context context, final Listener listener) {
        BroadcastHelper.getInstance(context).register(listener, new IntentFilter(ACTION_CHANGED));
    }

    /**
     * 紹介文の変更を受け取るリスナ. 受け取り方は人の情報のリスナと同じ.
     */
    public abstract static class Listener extends PersonNotifier.Listener {
    }
}
