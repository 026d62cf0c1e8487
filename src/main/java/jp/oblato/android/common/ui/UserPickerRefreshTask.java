package jp.oblato.android.common.ui;

/**
 * Defers one call to refreshPendingUser for the listener's fragment. pendingUser is read when the task
 * runs, not when it is built.
 */
class UserPickerRefreshTask implements Runnable {

    /* package */ final UserPickerCallback listener;

    /* package */ UserPickerRefreshTask(UserPickerCallback listener) {
        this.listener = listener;
    }

    @Override
    public void run() {
        UserPickerFragment.refreshPendingUser(this.listener.fragment, this.listener.fragment.pendingUser);
    }
}
