/*
 * Counts a latch down once per account-removal callback, so a caller can block until a known
 * number of removals have been reported.
 */
package jp.oblato.android;

import java.util.concurrent.CountDownLatch;

import app.account.AccountChangeNotifier;

final class AccountsLatchListener extends AccountChangeNotifier {

    final CountDownLatch latch;

    AccountsLatchListener(CountDownLatch latch) {
        this.latch = latch;
    }

    @Override
    public void onAccountAdded()
    {

    }

    @Override
    public void onAccountRemoved()
    {
        this.latch.countDown();
    }
}
