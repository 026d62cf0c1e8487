/*
 * Shows a confirmation dialog over an otherwise empty activity. Pressing OK rebroadcasts the
 * action stored in the cancelAction extra with confirmed set to true. Cancel, back or any other
 * dismissal only finishes the activity and sends nothing.
 */
package jp.oblato.android.common;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;

import jp.oblato.android.R;

/**
 * アップロードの中断を確認する画面。
 * {@link jp.oblato.android.service.QueuedUploaderService} が投稿中の通知のタップで起動する。
 * 中断が選ばれた場合は、起動時に渡されたアクションを confirmed 付きでブロードキャストし、
 * サービスにアップロードの中断を指示する。
 */
public class CancelConfirmationActivity extends Activity {

    private static final String EXTRA_CANCEL_ACTION = "cancelAction";

    private AlertDialog dialog;

    @Override
    protected void onCreate(final Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // One listener serves both buttons, and handleDialogButton tells them apart by the which
        // value.
        final DialogInterface.OnClickListener listener = (d, which) -> handleDialogButton(this, which);
        dialog = new AlertDialog.Builder(this)
                .setMessage(R.string.queued_upload_cancel_confirm_message)
                .setPositiveButton(android.R.string.ok, listener)
                .setNegativeButton(android.R.string.cancel, listener)
                // 戻るキーなどで閉じた場合は中断しない
                .setOnCancelListener(d -> finish())
                .create();
        dialog.show();
    }

    @Override
    protected void onDestroy() {
        // Dismissing here keeps the dialog window from outliving the activity when the activity is
        // destroyed while the dialog is still up.
        if (dialog != null && dialog.isShowing()) {
            dialog.dismiss();
        }
        super.onDestroy();
    }

    /**
     * 確認ダイアログのボタンが押された際に呼ばれる。
     *
     * @param activity この画面
     * @param which    押されたボタン
     */
    public static void handleDialogButton(final CancelConfirmationActivity activity, final int which) {
        if (which == DialogInterface.BUTTON_POSITIVE) {
            // サービスのレシーバーはアプリ内のみで受けるため、パッケージを指定して送る
            final Intent intent = new Intent(activity.getIntent().getStringExtra(EXTRA_CANCEL_ACTION));
            // Setting the package means only receivers inside this app can get the broadcast.
            intent.setPackage(activity.getPackageName());
            intent.putExtra("confirmed", true);
            activity.sendBroadcast(intent);
        }
        // Runs for either button, so the activity never stays open after a choice.
        activity.finish();
    }
}
