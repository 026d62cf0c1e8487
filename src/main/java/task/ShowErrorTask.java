/*
 * Wraps the showing of a server error message as a Runnable so the dialog can be shown later; run
 * hands the stored activity, request code and message to CommonDialogFragment.showMessage.
 */
package task;

import androidx.fragment.app.FragmentActivity;

import dialog.CommonDialogFragment;

/**
 * サーバが返したエラーメッセージをダイアログで表示する. 画面が前面にある時に実行されるよう
 * LifecycleHelper に渡して使う。ダイアログの結果は要求コードつきで画面に届く。
 */
public final class ShowErrorTask implements Runnable {

    private final int requestCode;
    private final FragmentActivity activity;
    private final String message;

    public ShowErrorTask(final int requestCode, final FragmentActivity activity, final String message) {
        this.requestCode = requestCode;
        this.activity = activity;
        this.message = message;
    }

    @Override
    public final void run() {
        CommonDialogFragment.showMessage(activity, requestCode, message);
    }
}
