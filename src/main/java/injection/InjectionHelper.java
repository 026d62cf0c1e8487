package injection;

import android.app.Activity;

import app.inject.RoboInjectors;

/**
 * 画面へのインジェクション。
 */
public final class InjectionHelper {

    private InjectionHelper() {
    }

    /**
     * Injects the activity's @Inject members from its context-scoped injector.
     */
    public static void inject(Activity activity) {
        RoboInjectors.getScopedInjector(activity).injectMembersWithoutViews(activity);
    }
}
