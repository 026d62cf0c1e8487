/*
 * Runs one of two deferred actions, chosen by the constructor that was used. Kind 0 reports a
 * boolean outcome to an AuthCallback: onSuccess when the flag is true, onFailure otherwise. Kind 1
 * passes the flag to ThreadListFragment.setRefreshingState. target holds either object, and run
 * casts it according to kind.
 */
package jp.oblato.android.authenticator;

import android.os.Bundle;

import message.thread.ThreadListFragment;

public final class CallbackRunnable2 implements Runnable {
    public final int kind;
    public final Object target;
    public final boolean flag;

    public CallbackRunnable2(ThreadListFragment target, boolean flag) {
        kind = 1;
        this.target = target;
        this.flag = flag;
    }

    public CallbackRunnable2(boolean flag, AccountAuthHelper.AuthCallback target) {
        kind = 0;
        this.flag = flag;
        this.target = target;
    }

    @Override
    public void run() {
        switch (kind) {
            case 0: {
                    final AccountAuthHelper.AuthCallback callback = (AccountAuthHelper.AuthCallback) target;
                    final boolean flag = this.flag;
                    if (!flag) {
                        callback.onFailure();
                    } else {
                        Bundle result = new Bundle();
                        callback.onSuccess();
                    }
                }
                break;
            default: {
                    ThreadListFragment.setRefreshingState((ThreadListFragment) target, flag);
                }
                break;
        }
    }

}
