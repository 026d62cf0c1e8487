package service;

import android.app.IntentService;

import app.inject.RoboInjectors;

/**
 * メンバの注入を行う {@link IntentService} の基底クラス。
 */
public abstract class InjectableIntentService extends IntentService {

    /**
     * @param name ワーカースレッドの名前
     */
    public InjectableIntentService(final String name) {
        super(name);
    }

    /** {@inheritDoc} */
    @Override
    public void onCreate() {
        super.onCreate();
        // Injected before the first onHandleIntent, which runs on the worker thread.
        RoboInjectors.getScopedInjector(this).injectMembersWithoutViews(this);
    }

    /** {@inheritDoc} */
    @Override
    public void onDestroy() {
        super.onDestroy();
        RoboInjectors.destroy2(this);
    }
}
