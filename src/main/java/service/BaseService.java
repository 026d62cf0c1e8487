package service;

import android.app.Service;

import app.inject.RoboInjectors;

/**
 * メンバの注入を行う {@link Service} の基底クラス。
 */
public abstract class BaseService extends Service {

    /** {@inheritDoc} */
    @Override
    public void onCreate() {
        super.onCreate();
        // Members are injected before the subclass's onCreate body runs.
        RoboInjectors.getScopedInjector(this).injectMembersWithoutViews(this);
    }

    /** {@inheritDoc} */
    @Override
    public void onDestroy() {
        super.onDestroy();
        // Drops the objects scoped to this service.
        RoboInjectors.destroy2(this);
    }
}
