/*
 * Runs refreshProfile once on the given MyselfProvider, on whichever thread executes it. It
 * catches every checked API exception that refreshProfile declares, plus
 * MixiApiAccountNotFoundException. Mode 0 prints each stack trace, and any other mode discards the
 * exception. MyselfProvider.loadCachedProfile starts it with mode 0 on a new thread.
 */
package app.myself;

import jp.oblato.api.exception.MixiApiAccountNotFoundException;
import jp.oblato.api.exception.MixiApiInvalidRefreshTokenException;
import jp.oblato.api.exception.MixiApiNetworkException;
import jp.oblato.api.exception.MixiApiRequestException;
import jp.oblato.api.exception.MixiApiResponseException;
import jp.oblato.api.exception.MixiApiServerException;

/**
 * とりあえずプロファイルを更新するためのスレッド
 */
public final class MyselfRefreshTask implements Runnable {
  public final int mode;
  public final MyselfProvider provider;

  public MyselfRefreshTask(final MyselfProvider provider, final int mode) {
    this.mode = mode;
    this.provider = provider;
  }

  @Override
  public final void run() {
    MyselfProvider provider = this.provider;
    switch (this.mode) {
    case 0:
      try {
        provider.refreshProfile();
      } catch (MixiApiAccountNotFoundException e) {
        e.printStackTrace();
      } catch (MixiApiNetworkException e) {
        e.printStackTrace();
      } catch (MixiApiResponseException e) {
        e.printStackTrace();
      } catch (MixiApiServerException e) {
        e.printStackTrace();
      } catch (MixiApiInvalidRefreshTokenException e) {
        e.printStackTrace();
      } catch (MixiApiRequestException e) {
        e.printStackTrace();
      }
      return;
    default:
      // A multi-catch compiles only when no listed type is a subclass of another, so these six
      // types are unrelated.
      try {
        provider.refreshProfile();
      } catch (MixiApiAccountNotFoundException | MixiApiNetworkException | MixiApiResponseException
          | MixiApiServerException | MixiApiRequestException | MixiApiInvalidRefreshTokenException e) {
        // 失敗しても無視する
      }
      return;
    }
  }
}
