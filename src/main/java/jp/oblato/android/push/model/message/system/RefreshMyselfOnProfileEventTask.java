/*
 * Runnable built by MemberProfileSystemEventHandler with itself and a MyselfHelper; running it
 * calls MyselfHelper.refresh() once. Each of the six listed API exceptions is caught inside run,
 * so none of them propagates out of it, and a failure simply leaves the refresh undone.
 */
package jp.oblato.android.push.model.message.system;

import jp.oblato.android.myself.MyselfHelper;
import jp.oblato.api.exception.MixiApiAccountNotFoundException;
import jp.oblato.api.exception.MixiApiInvalidRefreshTokenException;
import jp.oblato.api.exception.MixiApiNetworkException;
import jp.oblato.api.exception.MixiApiRequestException;
import jp.oblato.api.exception.MixiApiResponseException;
import jp.oblato.api.exception.MixiApiServerException;

class RefreshMyselfOnProfileEventTask implements Runnable {
    /**
     * Read only for its class's TAG constant inside the catch blocks.
     */
    final MemberProfileSystemEventHandler handler;
    final MyselfHelper myselfHelper;

    RefreshMyselfOnProfileEventTask(MemberProfileSystemEventHandler handler, MyselfHelper myselfHelper) {
        this.handler = handler;
        this.myselfHelper = myselfHelper;
    }

    @Override
    public void run() {
        try {
            // One refresh call per run; the task does not retry and returns no result.
            myselfHelper.refresh();
        } catch (MixiApiAccountNotFoundException e5) {
            String tag = MemberProfileSystemEventHandler.TAG;
        } catch (MixiApiNetworkException e) {
            String tag = MemberProfileSystemEventHandler.TAG;
        } catch (MixiApiResponseException e2) {
            String tag = MemberProfileSystemEventHandler.TAG;
        } catch (MixiApiRequestException e3) {
            String tag = MemberProfileSystemEventHandler.TAG;
        } catch (MixiApiServerException e4) {
            String tag = MemberProfileSystemEventHandler.TAG;
        } catch (MixiApiInvalidRefreshTokenException e6) {
            String tag = MemberProfileSystemEventHandler.TAG;
        }
    }
}
