/*
 * In its final onReceive, the receiver injects the subclass's members from the application's
 * scoped injector, then calls handleReceive. Injected fields are therefore set before any intent
 * is handled.
 */
package receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import app.inject.RoboInjectors;

/**
 * メンバを注入してから {@link #handleReceive(Context, Intent)} を呼ぶレシーバの基底クラス。
 */
public abstract class BaseBroadcastReceiver extends BroadcastReceiver {

    /** {@inheritDoc} */
    @Override
    public final void onReceive(final Context context, final Intent intent) {
        RoboInjectors.getScopedInjector(context.getApplicationContext()).injectMembersWithoutViews(this);
        handleReceive(context, intent);
    }

    /**
     * 受け取ったインテントを処理する。メインスレッドで呼ばれる。
     */
    protected abstract void handleReceive(Context context, Intent intent);
}
