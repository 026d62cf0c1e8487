/*
 * Receives the push registration result on behalf of the login loader, passes it to the push
 * manager, stores the code in the result extras and releases the loader thread that is waiting in
 * addAccount2.
 */
package jp.oblato.android.authenticator;

import android.os.Bundle;
import android.os.ResultReceiver;

import java.util.concurrent.CountDownLatch;

class PushRegistrationResultReceiver extends ResultReceiver {
    final BaseMixiAuthenticatorWorkerFragment.LoginTaskLoader loginTask;
    final BaseMixiAuthenticatorWorkerFragment.LoginResult loginResult;
    final CountDownLatch latch;

    PushRegistrationResultReceiver(BaseMixiAuthenticatorWorkerFragment.LoginTaskLoader loginTaskLoader,
            BaseMixiAuthenticatorWorkerFragment.LoginResult loginResult, CountDownLatch countDownLatch) {
        // With a null handler, onReceiveResult runs on the thread that sends the result rather
        // than on a posted looper.
        super(null);
        this.loginTask = loginTaskLoader;
        this.loginResult = loginResult;
        this.latch = countDownLatch;
    }

    @Override
    protected void onReceiveResult(int resultCode, Bundle result2) {
        this.loginTask.mPushManager.onRegistrationResult(resultCode, result2);
        // The code is stored before countDown, so the thread waiting on the latch reads it only
        // after await returns.
        this.loginResult.extras.putInt("result_code", resultCode);
        this.latch.countDown();
    }
}
