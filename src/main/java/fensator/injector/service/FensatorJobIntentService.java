/*
 * Base JobIntentService that fills its injected members when created and destroys its injector
 * scope when destroyed.
 */
package fensator.injector.service;

import androidx.core.app.JobIntentService;

import app.inject.RoboInjectors;

/**
 * メンバの注入を行う {@link JobIntentService} の基底クラス。
 */
public abstract class FensatorJobIntentService extends JobIntentService {

    /** {@inheritDoc} */
    @Override
    public void onCreate() {
        super.onCreate();
        RoboInjectors.getScopedInjector(this).injectMembersWithoutViews(this);
    }

    /** {@inheritDoc} */
    @Override
    public void onDestroy() {
        super.onDestroy();
        RoboInjectors.destroy2(this);
    }
}
