package broadcast;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import app.inject.RoboInjectors;

/**
 * メンバを注入してから {@link #handle(Context, Intent)} を呼ぶレシーバの基底クラス。
 */
public abstract class BaseReceiver extends BroadcastReceiver {

    /** {@inheritDoc} */
    @Override
    public final void onReceive(final Context context, final Intent intent) {
        // Receivers get a restricted context, so the application's scope is used for injection.
        RoboInjectors.getScopedInjector(context.getApplicationContext()).injectMembersWithoutViews(this);
        handle(context, intent);
    }

    /**
     * 受け取ったインテントを処理する。メインスレッドで呼ばれる。
     */
    protected abstract void handle(Context context, Intent intent);
}
