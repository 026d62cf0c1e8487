package jp.oblato.android.myself;

import android.content.Context;

import app.inject.RoboInjectors;

/**
 * 注入を使えないクラスから {@link MyselfHelper} を取得する。
 */
public final class MyselfHelperProvider {

    private MyselfHelperProvider() {
        // do nothing
    }

    /**
     * Returns the helper of the given context's scope, backed by the same MyselfProvider that
     * injection gives within it.
     */
    public static MyselfHelper getHelper(final Context context) {
        return RoboInjectors.getScopedInjector(context).getInstance(MyselfHelper.class);
    }
}
