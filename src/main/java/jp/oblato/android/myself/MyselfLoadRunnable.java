/*
 * Runs MyselfHelper.loadMyself as a Runnable for a thread or executor, catching the six API
 * exception types it may throw and printing their stack traces instead of letting them escape.
 */
package jp.oblato.android.myself;

import jp.oblato.api.exception.MixiApiAccountNotFoundException;
import jp.oblato.api.exception.MixiApiInvalidRefreshTokenException;
import jp.oblato.api.exception.MixiApiNetworkException;
import jp.oblato.api.exception.MixiApiRequestException;
import jp.oblato.api.exception.MixiApiResponseException;
import jp.oblato.api.exception.MixiApiServerException;

public class MyselfLoadRunnable implements Runnable {
    /**
     * The same helper is used for every call to run, so running this object more than once repeats
     * the load on one helper.
     */
    final MyselfHelper helper;

    public MyselfLoadRunnable(MyselfHelper helper) {
        this.helper = helper;
    }

    @Override
    public void run() {
        // API の例外はスタックトレースを出力して無視する
        try {
            // An exception of any type other than the six caught below, or their subtypes,
            // propagates out of run to whatever is executing this Runnable.
            helper.loadMyself();
        } catch (MixiApiAccountNotFoundException e) {
            new StringBuilder().append(MyselfHelper.TAG).append(MixiApiAccountNotFoundException.class.getSimpleName()).toString();
            e.printStackTrace();
        } catch (MixiApiNetworkException e) {
            new StringBuilder().append(MyselfHelper.TAG).append(MixiApiNetworkException.class.getSimpleName()).toString();
            e.printStackTrace();
        } catch (MixiApiResponseException e) {
            new StringBuilder().append(MyselfHelper.TAG).append(MixiApiResponseException.class.getSimpleName()).toString();
            e.printStackTrace();
        } catch (MixiApiServerException e) {
            new StringBuilder().append(MyselfHelper.TAG).append(MixiApiServerException.class.getSimpleName()).toString();
            e.printStackTrace();
        } catch (MixiApiInvalidRefreshTokenException e) {
            new StringBuilder().append(MyselfHelper.TAG).append(MixiApiInvalidRefreshTokenException.class.getSimpleName()).toString();
            e.printStackTrace();
        } catch (MixiApiRequestException e) {
            new StringBuilder().append(MyselfHelper.TAG).append(MixiApiRequestException.class.getSimpleName()).toString();
            e.printStackTrace();
        }
    }
}
