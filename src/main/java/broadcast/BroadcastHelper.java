package broadcast;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

/**
 * アプリ内だけに届くブロードキャストの送受信。{@link LocalBroadcastManager} に委ねる。
 */
public final class BroadcastHelper {

    private final LocalBroadcastManager manager;

    private BroadcastHelper(LocalBroadcastManager manager) {
        this.manager = manager;
    }

    /**
     * アプリで共有する送受信口を返す。どの Context から取っても同じ相手に届く。
     */
    public static BroadcastHelper getInstance(Context context) {
        return new BroadcastHelper(LocalBroadcastManager.getInstance(context));
    }

    /**
     * Same as {@link #getInstance(Context)}.
     */
    public static BroadcastHelper create(Context context) {
        return getInstance(context);
    }

    public void registerReceiver(BroadcastReceiver receiver, IntentFilter filter) {
        manager.registerReceiver(receiver, filter);
    }

    /** Same as {@link #registerReceiver(BroadcastReceiver, IntentFilter)}. */
    public void register(BroadcastReceiver receiver, IntentFilter filter) {
        registerReceiver(receiver, filter);
    }

    public void unregisterReceiver(BroadcastReceiver receiver) {
        manager.unregisterReceiver(receiver);
    }

    /** Same as {@link #unregisterReceiver(BroadcastReceiver)}. */
    public void unregister(BroadcastReceiver receiver) {
        unregisterReceiver(receiver);
    }

    /**
     * 登録されているレシーバに非同期で届ける。
     *
     * @return 受け取るレシーバがあったか
     */
    public boolean sendBroadcast(Intent intent) {
        return manager.sendBroadcast(intent);
    }

    /** Same as {@link #sendBroadcast(Intent)}. */
    public boolean send(Intent intent) {
        return sendBroadcast(intent);
    }
}
