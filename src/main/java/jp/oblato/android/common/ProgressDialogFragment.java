/*
 * Builds a spinner progress dialog from values that newInstance stores in the arguments bundle.
 * Because they live in the arguments, they are still there when the fragment is recreated.
 */
package jp.oblato.android.common;

import android.app.Dialog;
import android.app.ProgressDialog;
import android.os.Bundle;

import androidx.annotation.NonNull;

/**
 * 処理中を示すダイアログ。
 * 引数 "title" "message" は表示する文字列 (null 可)、"indeterminate" は進捗を示さない表示にするか。
 */
public class ProgressDialogFragment extends BaseFragment {

    /**
     * @param title タイトル。null ならタイトルなし
     * @param message 本文
     */
    public static ProgressDialogFragment newInstance(final String title, final String message) {
        final ProgressDialogFragment fragment = new ProgressDialogFragment();
        final Bundle args = new Bundle();
        args.putString("title", title);
        args.putString("message", message);
        // newInstance always asks for an indeterminate dialog; only a bundle built elsewhere could
        // set this to false.
        args.putBoolean("indeterminate", true);
        fragment.setArguments(args);
        return fragment;
    }

    /** {@inheritDoc} */
    @Override
    @NonNull
    public Dialog onCreateDialog(final Bundle savedInstanceState) {
        // Without arguments an empty bundle is used, which gives no title, a null message and an
        // indeterminate dialog.
        final Bundle args = getArguments() != null ? getArguments() : new Bundle();
        final ProgressDialog dialog = new ProgressDialog(requireActivity());
        final String title = args.getString("title");
        // A null title is skipped, so setTitle is not called and the dialog gets no title.
        if (title != null) {
            dialog.setTitle(title);
        }
        dialog.setMessage(args.getString("message"));
        dialog.setIndeterminate(args.getBoolean("indeterminate", true));
        dialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
        return dialog;
    }
}
