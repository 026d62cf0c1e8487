package jp.oblato.android.common.ui;

/**
 * Defers one call to updateTitle for the callback's fragment until the task runs.
 */
class AccessBlockStatusReloadTask implements Runnable {

    /* package */ final UserPickerFragment.AccessBlockStatusLoaderCallback callback;

    /* package */ AccessBlockStatusReloadTask(UserPickerFragment.AccessBlockStatusLoaderCallback callback) {
        this.callback = callback;
    }

    @Override
    public void run() {
        UserPickerFragment.updateTitle(this.callback.fragment);
    }
}
