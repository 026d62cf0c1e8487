package broadcast;

import android.content.Context;
import android.content.Intent;

import javax.inject.Inject;

import jp.oblato.android.MixiSession;
import jp.oblato.android.push.PushServiceManager;

/**
 * アプリ更新 (PACKAGE_REPLACED) の後、アカウントの読み込みが済んでから呼ばれる。
 * ログイン中であれば、プッシュ通知のオブザーバを登録し直す。
 */
public class IntentHandler implements BroadcastHandler {

    @Inject
    private PushServiceManager mPushServiceManager;

    @Override
    public final void handle(final Context context, final Intent intent) {
        final MixiSession session = (MixiSession) context.getApplicationContext();
        // Logged out, there is no observer to register again.
        if (!session.isLoggedIn()) {
            return;
        }
        // Registration with the default configuration; the result goes to the manager's own
        // receiver, which schedules the syncs and broadcasts observerUpdated.
        mPushServiceManager.startRegistrationService(true, null);
    }
}
