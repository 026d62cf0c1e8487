/*
 * Runnable that MemberProfileImageSystemEventHandler builds with itself and a MyselfHelper; each
 * run calls MyselfHelper.refresh() once. It matches the profile task except that its catch blocks
 * read this handler's TAG, and the six listed API exceptions are caught so none of them leaves
 * run.
 */
package jp.oblato.android.push.model.message.system;

import jp.oblato.android.myself.MyselfHelper;
import jp.oblato.api.exception.MixiApiAccountNotFoundException;
import jp.oblato.api.exception.MixiApiInvalidRefreshTokenException;
import jp.oblato.api.exception.MixiApiNetworkException;
import jp.oblato.api.exception.MixiApiRequestException;
import jp.oblato.api.exception.MixiApiResponseException;
import jp.oblato.api.exception.MixiApiServerException;

class RefreshMyselfOnProfileImageEventTask implements Runnable {
    final MemberProfileImageSystemEventHandler handler;
    final MyselfHelper myselfHelper;

    RefreshMyselfOnProfileImageEventTask(MemberProfileImageSystemEventHandler handler, MyselfHelper myselfHelper) {
        this.handler = handler;
        this.myselfHelper = myselfHelper;
    }

    @Override
    public void run() {
        try {
            // A single refresh per run; a failure is caught below and nothing is retried.
            myselfHelper.refresh();
        } catch (MixiApiAccountNotFoundException e5) {
            String tag = MemberProfileImageSystemEventHandler.TAG;
        } catch (MixiApiNetworkException e) {
            String tag = MemberProfileImageSystemEventHandler.TAG;
        } catch (MixiApiResponseException e2) {
            String tag = MemberProfileImageSystemEventHandler.TAG;
        } catch (MixiApiRequestException e3) {
            String tag = MemberProfileImageSystemEventHandler.TAG;
        } catch (MixiApiServerException e4) {
            String tag = MemberProfileImageSystemEventHandler.TAG;
        } catch (MixiApiInvalidRefreshTokenException e6) {
            String tag = MemberProfileImageSystemEventHandler.TAG;
        }
    }
}
