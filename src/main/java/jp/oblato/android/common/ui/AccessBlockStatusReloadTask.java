package jp.oblato.android.common.ui;

/**
 * Defers one call to access$5300 for the callback's fragment until the task runs.
 */
class AccessBlockStatusReloadTask implements Runnable {

    /* package */ final UserPickerFragment.AccessBlockStatusLoaderCallback callback;

    /* package */ AccessBlockStatusReloadTask(UserPickerFragment.AccessBlockStatusLoaderCallback callback) {
        this.callback = callback;
    }

    @Override
    public void run() {
        UserPickerFragment.access$5300(this.callback.fragment);
    }
}
