package jp.oblato.android.authenticator;

import app.inject.RoboInjectors;

import jp.oblato.android.auth.commons.MixiCommonAuthenticationService;

/**
 * Exported variant of {@link MixiCommonAuthenticationService} that injects its own members
 * when it is created and releases its injector when it is destroyed.
 */
public class MixiExportedAuthenticationService extends MixiCommonAuthenticationService {
    @Override
    public final void onCreate() {
        super.onCreate();
        // Injection runs after super.onCreate and before any bind, so the binder is set by the
        // time onBind is called.
        RoboInjectors.getScopedInjector(this).injectMembersWithoutViews(this);
    }

    @Override
    public final void onDestroy() {
        try {
            // The finally block keeps super.onDestroy running even if releasing the injector
            // throws.
            RoboInjectors.destroy2(this);
        } finally {
            super.onDestroy();
        }
    }
}
