/*
 * Returns the MyselfProvider from the injector scoped to the given context; because MyselfProvider
 * is a context singleton, calls made with the same context share its caches.
 */
package app.myself;

import android.content.Context;

import app.inject.RoboInjectors;

/**
 * Myselfデータのプロバイダー
 * {@link MyselfProvider#getPerson()}、もしくはコンテキストスコープでMyselfProviderをインジェクトし、「getPerson」でマイセルフを取得すること
 * @deprecated {@link MyselfProvider}を使用すること
 */
@Deprecated
public class MyselfProviders {

  public static MyselfProvider getProvider(Context context) {
    return RoboInjectors.getScopedInjector(context).getInstance(MyselfProvider.class);
  }

}
