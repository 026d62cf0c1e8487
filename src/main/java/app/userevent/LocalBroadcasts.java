/*
 * Sends and receives user events as broadcasts through BroadcastHelper. The event name becomes the
 * intent action, and any data travels in one nested Bundle extra. EventReceiver owns a single
 * BroadcastReceiver that unpacks these intents and calls onEvent. Registering and unregistering
 * both use that same receiver, so an observer is removed through the same instance it was
 * registered with.
 */
package app.userevent;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;

import androidx.fragment.app.FragmentActivity;

import broadcast.BroadcastHelper;

/**
 * ユーザイベントのブロードキャストに関する操作を提供する。
 */
@SuppressWarnings("deprecation")
public abstract class LocalBroadcasts {

    /**
     * ユーザイベントを受け取るオブザーバーを表す抽象クラス。
     */
    public abstract static class EventReceiver {

        /**
         * Created once per observer and never replaced, so the receiver passed to registerReceiver
         * is the one unregisterReceiver later removes.
         */
        private final BroadcastReceiver receiver = new BroadcastReceiver() {
            @Override
            public final void onReceive(Context context, Intent intent) {
                final String eventType = intent.getAction();
                // getBundleExtra returns null when the sender attached no data.
                final Bundle data = intent.getBundleExtra(BundleKey.EVENT_DATA);
                onEvent(context, data, eventType);
            }
        };

        /**
         * Gives register and unregister in this class the observer's receiver; it is the same
         * object getReceiver returns.
         */
        static BroadcastReceiver receiverOf(EventReceiver observer) {
            return observer.receiver;
        }

        /**
         * このオブザーバーが本体。デフォルトではこの抽象クラスの実装が用いられる。
         * ユーザイベントは{@link #onEvent(Context, Bundle, String)}で受け取れる。
         */
        public final BroadcastReceiver getReceiver() {
            return receiver;
        }

        /**
         * ユーザイベントを処理する。拡張してブロードキャストに対する動作を実装して下さい。
         *
         * @param context {@link BroadcastReceiver#onReceive}の{@code context}を参照。
         * @param data {@link BroadcastReceiver#onReceive}の{@code intent}に紐づけられた付加データ。
         * @param eventName ユーザイベントの名前。
         */
        public abstract void onEvent(Context context, Bundle data, String eventName);

        public final void unregister(FragmentActivity context) {
            // Removes the same receiver as the static unregister does; only the parameter type is
            // narrower.
            BroadcastHelper.getInstance(context).unregisterReceiver(receiver);
        }
    }

    /**
     * すべてのユーザーイベントが持つ{@link Bundle}に対して指定するキー。
     */
    private static class BundleKey {

        /**
         * ユーザイベントが持つデータ。
         */
        static final String EVENT_DATA =
                "jp.oblato.android.userevent.extra.EVENT_DATA";

        private BundleKey() {
        }
    }

    /**
     * ユーザーイベントを送信する。
     *
     * @param data イベント用のデータ。null可。
     * @param eventName イベントの名称。
     */
    protected static void send(Context context, Bundle data, String eventName) {
        final Intent intent = new Intent(eventName);
        // Null or empty data leaves the extra absent, so an empty Bundle arrives in onEvent as
        // null.
        if (data != null && !data.isEmpty()) {
            intent.putExtra(BundleKey.EVENT_DATA, data);
        }
        BroadcastHelper.getInstance(context).sendBroadcast(intent);
    }

    /**
     * ユーザイベントの観察を始める。必ず一度は{@link #unregister(Context, EventReceiver)}をすること。
     * @param eventName イベント名。
     * @param observer オブザーバー。内部では同一のものを使い続けるので必ずnullでないか確認して渡すこと。
     */
    protected static void register(Context context, String eventName, EventReceiver observer) {
        final IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction(eventName);
        // Each call adds a filter with one action to the observer's single receiver.
        BroadcastHelper.getInstance(context).registerReceiver(EventReceiver.receiverOf(observer), intentFilter);
    }

    /**
     * {@link #register(Context, String, EventReceiver)}で渡したオブザーバーを解除する。
     * @param observer オブザーバー。
     */
    public static void unregister(Context context, EventReceiver observer) {
        BroadcastHelper.getInstance(context).unregisterReceiver(EventReceiver.receiverOf(observer));
    }
}
