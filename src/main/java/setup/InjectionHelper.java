package setup;

import android.app.Application;
import android.content.Context;

import app.inject.RoboInjectors;

/**
 * アプリケーションのインジェクタの準備。
 */
public final class InjectionHelper {

    private InjectionHelper() {
    }

    /**
     * Builds the application injector (the modules of the fensator_modules array) up front, so the
     * first screen does not wait for it; later calls of RoboInjectors.getInjector get the same one.
     */
    public static void init(Context context) {
        RoboInjectors.getInjector((Application) context.getApplicationContext());
    }

    /**
     * Injects the members of a screen that has no injecting base class, from that screen's scope.
     */
    public static void inject(Context context) {
        RoboInjectors.getScopedInjector(context).injectMembersWithoutViews(context);
    }
}
