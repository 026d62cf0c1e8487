/*
 * Shows a simple alert dialog whose title, message, button labels, request code and extra params
 * come from a Builder. Builder.show stores everything in the fragment arguments, sets the target
 * fragment when built from a fragment, and shows the dialog on that fragment's manager or the
 * activity's. onAttach picks the listener, preferring the target fragment over the hosting
 * context, and onDetach clears it. Every button or list click passes through DialogClickListener
 * type 0 to notifyResult, which dismisses the dialog and reports request code, clicked value and
 * params to onConfirmed; cancelling reports only the request code.
 */
package app.dialog;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;

import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.fragment.app.FragmentManager;

import jp.oblato.android.R;
import jp.oblato.android.common.BaseFragment;

/**
 * 単純な確認ダイアログ表示を行います。
 */
public class ConfirmationDialogFragment extends BaseFragment {

    /**
     * 結果を受け取るための {@link Fragment} のインタフェースです。
     */
    public interface ConfirmationCallback {

        /**
         * 操作が確定された時に呼ばれます。
         *
         * @param requestCode 送信したリクエストコード
         * @param which       選択された結果
         * @param params      送信したパラメータ
         */
        void onConfirmed(int requestCode, int which, Bundle params);

        /**
         * 処理がキャンセルされた時に呼ばれます。
         *
         * @param requestCode 送信したリクエストコード
         */
        void onCancelled(int requestCode);
    }

    public static final int REQUEST_NONE = 0;

    /**
     * 結果の通知先です。
     */
    private ConfirmationCallback listener;

    /**
     * ダイアログ表示のためのビルダーです。
     */
    public static final class Builder {

        private final FragmentActivity activity;
        private final Fragment targetFragment;
        private final FragmentActivity host;
        /**
         * -1 is also the default used when the request code is read back from the arguments.
         */
        private int requestCode = -1;
        private String title;
        private String message;
        private String positiveLabel;
        private String negativeLabel;
        private String neutralLabel;
        private Bundle params;
        /**
         * -1 means no custom view; show stores layout_id only when this was changed.
         */
        private int layoutId = -1;
        /**
         * A null tag makes show fall back to "my_dialog_fragment".
         */
        private String tag;

        /**
         * 参照（Fragment）からのconfirm dialog作成
         *
         * @param reference 呼び出し
         * @param <F>       Fragment & ConfirmationCallback
         */
        public <F extends Fragment & ConfirmationCallback> Builder(final F reference) {
            targetFragment = reference;
            // The fragment must be attached when the Builder is made, since the resource-id
            // setters resolve strings through this activity.
            activity = reference.getActivity();
            host = null;
        }

        /**
         * 参照（Activity）からのconfirm dialog作成、ConfirmationCallback.onConfirmed()が呼び出される
         *
         * @param reference Activity
         * @param <T>       FragmentActivity & ConfirmationCallback
         */
        public <T extends FragmentActivity & ConfirmationCallback> Builder(final T reference) {
            // Built from an activity, there is no target fragment, so the listener is found
            // through the context in onAttach.
            host = reference;
            activity = reference;
            targetFragment = null;
        }

        public final void useAdultCommunityTag() {
            tag = "dialog_fragment_adult_community_confirm";
        }

        public final void useDefaultLayout() {
            layoutId = R.layout.fragment_contact_link_dialog;
        }

        public final void setMessage(String msg) {
            message = msg;
        }

        public final void setMessageResId(int msgResId) {
            // Strings are resolved now and stored as text, so a recreated dialog keeps the text
            // resolved at build time.
            message = activity.getString(msgResId);
        }

        public final void setNegativeLabelResId(int labelResId) {
            negativeLabel = activity.getString(labelResId);
        }

        public final void setNeutralLabelDefault() {
            // Sets the neutral label to one fixed string resource.
            neutralLabel = activity.getString(R.string.pelvetra_diary_list_diary_discard_confirm_save);
        }

        public final void setParams(Bundle param) {
            // Copied so that adding or removing keys in the caller's bundle afterwards does not
            // change what the dialog reports.
            params = new Bundle(param);
        }

        public final void setPositiveLabelResId(int labelResId) {
            positiveLabel = activity.getString(labelResId);
        }

        public final void setRequestCode(int requestCode) {
            this.requestCode = requestCode;
        }

        public final void setTitle(String title) {
            this.title = title;
        }

        public final void setTitleResId(int titleResId) {
            title = activity.getString(titleResId);
        }

        /**
         * items is always stored as null and cancelable as true here, so dialogs built this way
         * never show a list and can always be cancelled.
         */
        public final void show() {
            Bundle b = new Bundle();
            b.putString("title", title);
            b.putString("message", message);
            b.putStringArray("items", null);
            b.putString("positive_label", positiveLabel);
            b.putString("negative_label", negativeLabel);
            b.putString("neutral_label", neutralLabel);
            b.putBoolean("cancelable", true);
            b.putInt("request_code", requestCode);

            if (this.params != null) {
                b.putBundle("params", params);
            }

            if (layoutId != -1) {
                b.putInt("layout_id", layoutId);
            }

            ConfirmationDialogFragment dialog = new ConfirmationDialogFragment();
            dialog.setArguments(b);

            if (targetFragment != null) {
                // The request code is attached to the target so the target can be found again in
                // onAttach after the dialog is recreated.
                dialog.setTargetFragment(targetFragment, requestCode);
            }

            // Uses the target fragment's manager, else the host activity's; if neither exists,
            // nothing is shown and no error is raised.
            FragmentManager supportFragmentManager =
                    targetFragment != null ? targetFragment.getFragmentManager() : (host != null ? host.getSupportFragmentManager() : null);

            if (null != supportFragmentManager) {
                if (Build.VERSION.SDK_INT >= 30) {
                    dialog.show(supportFragmentManager, tag != null ? tag : "my_dialog_fragment");
                } else {
                    dialog.show(supportFragmentManager, tag != null ? tag : "my_dialog_fragment");
                }
            }
        }
    }

    /**
     * 処理結果を反映させます。
     *
     * @param fragment 確認ダイアログ用 {@link Fragment}
     * @param result   結果
     */
    public static void notifyResult(ConfirmationDialogFragment fragment, int result) {
        // Dismisses the dialog first, then reports. which is the value DialogInterface passes to
        // onClick: -1 for the positive button, -2 for negative, -3 for neutral, or the list index
        // for an item.
        fragment.dismiss();
        if (fragment.listener != null) {
            int requestCode = fragment.requireArguments().getInt("request_code", -1);
            Bundle params = fragment.requireArguments().getBundle("params");
            fragment.listener.onConfirmed(requestCode, result, params);
        }
    }

    @Override
    public final void onAttach(Context context) {
        super.onAttach(context);
        Fragment target = getTargetFragment();
        // If neither the target nor the context implements ConfirmationCallback, listener stays
        // null and every result is dropped.
        if (target instanceof ConfirmationCallback) {
            listener = (ConfirmationCallback) target;
        } else if (context instanceof ConfirmationCallback) {
            listener = (ConfirmationCallback) context;
        }
    }

    @Override
    public final void onCancel(DialogInterface dialog) {
        // Runs when the dialog is cancelled, for example with back, and reports only the request
        // code.
        if (listener != null) {
            int requestCode = requireArguments().getInt("request_code", -1);
            Bundle params = requireArguments().getBundle("params");
            listener.onCancelled(requestCode);
        }
    }

    @Override
    public final Dialog onCreateDialog(Bundle savedInstanceState) {
        // One listener serves all buttons and list items; type 0 routes each click to
        // notifyResult.
        DialogClickListener clickListener = new DialogClickListener(this, 0);
        String title = requireArguments().getString("title");
        String message = requireArguments().getString("message");
        String[] items = requireArguments().getStringArray("items");
        String positiveLabel = requireArguments().getString("positive_label");
        String negativeLabel = requireArguments().getString("negative_label");
        String neutralLabel = requireArguments().getString("neutral_label");
        boolean cancelable = requireArguments().getBoolean("cancelable", true);
        final int layoutId = requireArguments().getInt("layout_id", -1);
        setCancelable(cancelable);
        final AlertDialog.Builder langs = new AlertDialog.Builder(requireActivity());
        // A null or empty string skips that part, so a button appears only when its label was set.
        if (!TextUtils.isEmpty(title)) {
            langs.setTitle(title);
        }
        if (!TextUtils.isEmpty(message)) {
            langs.setMessage(message);
        }
        if (items != null && 0 < items.length) {
            langs.setItems(items, clickListener);
        }
        if (!TextUtils.isEmpty(positiveLabel)) {
            langs.setPositiveButton(positiveLabel, clickListener);
        }
        if (!TextUtils.isEmpty(negativeLabel)) {
            langs.setNegativeButton(negativeLabel, clickListener);
        }
        if (!TextUtils.isEmpty(neutralLabel)) {
            langs.setNeutralButton(neutralLabel, clickListener);
        }

        if (layoutId != -1) {
            // The layout resource is inflated as the dialog's custom view, alongside any title,
            // message and buttons.
            langs.setView(layoutId);
        }
        return langs.create();
    }

    @Override
    public final void onDetach() {
        super.onDetach();
        // Cleared so that clicks or cancels after detach no longer reach the old fragment or
        // activity.
        listener = null;
    }
}
