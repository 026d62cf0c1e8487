/*
 * Shows a confirmation dialog whose title, message and button labels are resolved into a Bundle by
 * Builder and read back in onCreateDialog, so the dialog can be rebuilt from its arguments after
 * recreation. Button taps and cancels are forwarded to the hosting Activity if it implements
 * Listener or ActivityResultCallback, always with request code 0 and null data.
 */
package dialog;

import android.app.Dialog;
import android.content.DialogInterface;
import android.os.Bundle;

import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.FragmentActivity;

import jp.oblato.android.common.BaseFragment;

/**
 * タイトル・メッセージ・ボタンを持つ確認ダイアログ.
 * ボタンの結果とキャンセルは、表示したActivityが実装する {@link Listener} または
 * {@link ActivityResultCallback} に通知する。結果コードは {@link DialogInterface} のボタン定数。
 */
public class AlertDialogFragment extends BaseFragment implements DialogInterface.OnClickListener {

    /**
     * Fragment tag used for every dialog shown by Builder, so several dialogs shown at once share
     * it.
     */
    private static final String TAG = "dialog.AlertDialogFragment";

    /**
     * ダイアログの結果を受け取るIF.
     */
    public interface Listener {
        void onDialogResult(int requestCode, int resultCode, Bundle dialogResultValues);

        void onDialogCancel(int requestCode);
    }

    /**
     * ダイアログの結果を受け取るIF. {@link Listener} と同じ通知を別の名前で受け取る.
     */
    public interface ActivityResultCallback {
        void onDialogButtonClick(int requestCode, int resultCode, Bundle data);

        void onDialogCancel(int requestCode);
    }

    /**
     * ダイアログの内容を組み立てて表示する.
     */
    public static class Builder {
        private final FragmentActivity activity;
        /**
         * Collects string values, not resource IDs: labels are resolved with the Activity's
         * resources when each setter is called. Keys that were never set stay absent, and
         * onCreateDialog leaves that element out.
         */
        private final Bundle args = new Bundle();

        public Builder(final FragmentActivity activity) {
            this.activity = activity;
        }

        public final Builder setTitle(final int titleId) {
            args.putString("title", activity.getString(titleId));
            return this;
        }

        public final Builder setMessage(final int messageId) {
            args.putString("message", activity.getString(messageId));
            return this;
        }

        public final Builder setPositiveButton(final int labelId) {
            args.putString("positive_label", activity.getString(labelId));
            return this;
        }

        public final Builder setNegativeButton(final int labelId) {
            args.putString("negative_label", activity.getString(labelId));
            return this;
        }

        /**
         * 戻るキーや外側のタッチでは閉じないようにする.
         */
        public final Builder setNotCancelable() {
            // Only false is ever stored; when the key is absent onCreateDialog falls back to true.
            args.putBoolean("cancelable", false);
            return this;
        }

        public final AlertDialogFragment show() {
            final AlertDialogFragment fragment = new AlertDialogFragment();
            fragment.setArguments(args);
            // Shown through the Activity's support FragmentManager; the fragment is returned so
            // the caller can dismiss it later.
            fragment.show(activity.getSupportFragmentManager(), TAG);
            return fragment;
        }
    }

    @Override
    public final Dialog onCreateDialog(final Bundle savedInstanceState) {
        final Bundle args = requireArguments();
        // Applied here because the value lives in the arguments; for example a Builder that called
        // setNotCancelable gives false, and any other gives the default true.
        setCancelable(args.getBoolean("cancelable", true));
        final AlertDialog.Builder builder = new AlertDialog.Builder(requireActivity());
        // 空の文言の要素は表示しない
        if (args.getString("title") != null) {
            builder.setTitle(args.getString("title"));
        }
        if (args.getString("message") != null) {
            builder.setMessage(args.getString("message"));
        }
        if (args.getString("positive_label") != null) {
            builder.setPositiveButton(args.getString("positive_label"), this);
        }
        if (args.getString("negative_label") != null) {
            builder.setNegativeButton(args.getString("negative_label"), this);
        }
        return builder.create();
    }

    @Override
    public final void onClick(final DialogInterface dialog, final int which) {
        // このダイアログは要求コードを持たないため 0 で通知する
        final int requestCode = 0;
        // Listener wins when the Activity implements both interfaces; if it implements neither,
        // the tap goes unreported. which is the DialogInterface button constant, for example
        // BUTTON_POSITIVE (-1) or BUTTON_NEGATIVE (-2).
        if (getActivity() instanceof Listener) {
            ((Listener) getActivity()).onDialogResult(requestCode, which, null);
        } else if (getActivity() instanceof ActivityResultCallback) {
            ((ActivityResultCallback) getActivity()).onDialogButtonClick(requestCode, which, null);
        }
    }

    @Override
    public final void onCancel(final DialogInterface dialog) {
        // The base class handles the cancel first, then it is reported with the same precedence as
        // button taps. It is not reached for the back key or an outside touch when
        // setNotCancelable was used.
        super.onCancel(dialog);
        // このダイアログは要求コードを持たないため 0 で通知する
        final int requestCode = 0;
        if (getActivity() instanceof Listener) {
            ((Listener) getActivity()).onDialogCancel(requestCode);
        } else if (getActivity() instanceof ActivityResultCallback) {
            ((ActivityResultCallback) getActivity()).onDialogCancel(requestCode);
        }
    }
}
