/*
 * Sends person-change notices through BroadcastHelper as intents with the ACTION_CHANGED action.
 * Listener subclasses receive the changed person's ID through onChanged. register adds a listener
 * for that action, and the listener's unregister removes it through the helper for the given
 * context, so each register needs a matching unregister.
 */
package jp.oblato.android.event;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;

import broadcast.BroadcastHelper;

/**
 * 人の情報の変更をアプリ内に知らせる. 受け取る側は {@link Listener} を登録する.
 */
public final class PersonNotifier {

    /** 変更を知らせるアクション. extra "id" に変更された人の ID が入る. */
    public static final String ACTION_CHANGED = "jp.oblato.android.event.person.CHANGED";

    private PersonNotifier() {
    }

    /**
     * リスナを登録する. 不要になったら {@link Listener#unregister(Context)} で外す.
     */
    public static void register(final Context context, final Listener listener) {
        BroadcastHelper.getInstance(context).register(listener, new IntentFilter(ACTION_CHANGED));
    }

    /**
     * 人の情報の変更を受け取るリスナ.
     */
    public abstract static class Listener extends BroadcastReceiver {

        /**
         * 変更されたときに呼ばれる.
         *
         * @param id 変更された人の ID
         */
        protected abstract void onChanged(String id);

        @Override
        public final void onReceive(final Context context, final Intent intent) {
            // The "id" extra is read as a String, so an intent without it passes null to
            // onChanged.
            onChanged(intent.getStringExtra("id"));
        }

        public final void unregister(final Context context) {
            BroadcastHelper.getInstance(context).unregister(this);
        }
    }
}
