/*
 * Shows an error dialog that carries a request code in its arguments: either a server message with
 * one close button, or a network-error prompt with retry and close buttons. Both factory methods
 * fill the same argument keys and go through show, which skips finishing Activities. Taps and
 * cancels go to the first of three callback interfaces the hosting Activity implements, so one
 * Activity can tell several dialogs apart by their request codes.
 */
package dialog;

import android.app.Dialog;
import android.content.DialogInterface;
import android.os.Bundle;

import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.FragmentActivity;

import callback.ResultDispatcher;
import jp.oblato.android.R;
import jp.oblato.android.common.BaseFragment;

/**
 * 要求コードを持つエラーダイアログ.
 * ボタンの結果とキャンセルは、表示したActivityが実装する {@link ActivityResultCallback}、
 * {@link DialogHelper.ActivityResultCallback} または {@link ResultDispatcher.Listener} に要求コードつきで通知する。
 * 結果コードは {@link DialogInterface} のボタン定数 (肯定ボタンは Activity.RESULT_OK と同じ -1)。
 */
public class CommonDialogFragment extends BaseFragment implements DialogInterface.OnClickListener {

    /**
     * One tag for every dialog of this class, whichever request code it carries.
     */
    private static final String TAG = "dialog.CommonDialogFragment";

    /**
     * ダイアログの結果を受け取るIF.
     */
    public interface ActivityResultCallback {
        void onActivityResult(int requestCode, int resultCode, Bundle resultData);

        void onDismissed(int requestCode);
    }

    /**
     * サーバが返したメッセージを表示する. 閉じるボタンのみ.
     */
    public static void showMessage(final FragmentActivity activity, final int requestCode, final String message) {
        final Bundle args = new Bundle();
        args.putInt("request_code", requestCode);
        args.putString("title", activity.getString(R.string.parameter_dialog_title));
        // A null server message is replaced by the generic message string, so the dialog never
        // shows an empty body.
        args.putString("message", message != null ? message : activity.getString(R.string.parameter_dialog_message));
        args.putString("positive_label", activity.getString(R.string.parameter_dialog_positive_text));
        show(activity, args);
    }

    /**
     * 通信エラーを表示する. 肯定ボタンで再試行、否定ボタンで閉じる.
     */
    public static void showRetry(final FragmentActivity activity, final int requestCode) {
        // Adds a negative label, the only difference from showMessage; here the positive button
        // means retry.
        final Bundle args = new Bundle();
        args.putInt("request_code", requestCode);
        args.putString("title", activity.getString(R.string.retry_dialog_title));
        args.putString("message", activity.getString(R.string.retry_dialog_message));
        args.putString("positive_label", activity.getString(R.string.retry_dialog_positive_text));
        args.putString("negative_label", activity.getString(R.string.retry_dialog_negative_text));
        show(activity, args);
    }

    private static void show(final FragmentActivity activity, final Bundle args) {
        // 終了中の画面には出さない
        if (activity.isFinishing()) {
            // Nothing is shown, so no callback ever arrives for this request code.
            return;
        }
        final CommonDialogFragment fragment = new CommonDialogFragment();
        fragment.setArguments(args);
        fragment.show(activity.getSupportFragmentManager(), TAG);
    }

    @Override
    public final Dialog onCreateDialog(final Bundle savedInstanceState) {
        final Bundle args = requireArguments();
        final AlertDialog.Builder builder = new AlertDialog.Builder(requireActivity());
        // Title, message and positive label are set unconditionally because both factory methods
        // always put them.
        builder.setTitle(args.getString("title"));
        builder.setMessage(args.getString("message"));
        builder.setPositiveButton(args.getString("positive_label"), this);
        if (args.getString("negative_label") != null) {
            builder.setNegativeButton(args.getString("negative_label"), this);
        }
        return builder.create();
    }

    @Override
    public final void onClick(final DialogInterface dialog, final int which) {
        // Read back from the arguments, so it survives the fragment being recreated; a missing key
        // would give 0.
        final int requestCode = requireArguments().getInt("request_code");
        // Checked in a fixed order: this class's own ActivityResultCallback, then DialogHelper's,
        // then ResultDispatcher.Listener. Only the first match is called, and data is always null.
        // Tapping retry in showRetry gives BUTTON_POSITIVE (-1).
        if (getActivity() instanceof ActivityResultCallback) {
            ((ActivityResultCallback) getActivity()).onActivityResult(requestCode, which, null);
        } else if (getActivity() instanceof DialogHelper.ActivityResultCallback) {
            ((DialogHelper.ActivityResultCallback) getActivity()).onActivityResult(requestCode, which, null);
        } else if (getActivity() instanceof ResultDispatcher.Listener) {
            ((ResultDispatcher.Listener) getActivity()).onResult(requestCode, which, null);
        }
    }

    @Override
    public final void onCancel(final DialogInterface dialog) {
        super.onCancel(dialog);
        // Cancels are routed in the same order as taps, each interface through its own cancel
        // method.
        final int requestCode = requireArguments().getInt("request_code");
        if (getActivity() instanceof ActivityResultCallback) {
            ((ActivityResultCallback) getActivity()).onDismissed(requestCode);
        } else if (getActivity() instanceof DialogHelper.ActivityResultCallback) {
            ((DialogHelper.ActivityResultCallback) getActivity()).onRequestCancelled(requestCode);
        } else if (getActivity() instanceof ResultDispatcher.Listener) {
            ((ResultDispatcher.Listener) getActivity()).onCancel(requestCode);
        }
    }
}
