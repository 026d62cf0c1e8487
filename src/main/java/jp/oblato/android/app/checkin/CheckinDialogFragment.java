/*
 * Builds an AlertDialog from a DialogType constant whose name is passed in the "type" argument.
 * Each constant carries the title, message and button string ids, and whether a tap outside closes
 * the dialog. The hosting activity must implement DialogListenerProvider. One listener from it
 * handles both the positive button and the optional neutral button.
 */
package jp.oblato.android.app.checkin;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;

import jp.oblato.R;
import jp.oblato.android.common.BaseFragment;

public final class CheckinDialogFragment extends BaseFragment {
    /** リスナ処理を保有するインターフェース */
    public interface DialogListenerProvider {
        /** リスナのインスタンスを取得する。 */
        DialogInterface.OnClickListener getListener();
    }

    /** 作成するダイアログを表す列挙型 */
    public enum DialogType {
        /** 投稿不可警告ダイアログ */
        DIALOG_CANNOT_POST_CHECKIN(R.string.checkin_trial_restricted_title,
                R.string.checkin_trial_restricted_message,
                R.string.checkin_trial_restricted_close_button, -1, false),
        /**
         * The only type with a neutral button and the only cancelable one.
         */
        DIALOG_NO_LOCATION_SOURCE(R.string.mixi_check_title,
                R.string.mixi_check_error_no_location_source,
                android.R.string.ok, R.string.mixi_check_location_setting_button, true);

        /** ダイアログのタイトルID */
        final int mDialogTitleId;
        /** 表示メッセージID */
        final int mMessageId;
        /** 「閉じる」ボタンのID */
        final int mPositiveTextId;
        /** 「設定」ボタンのID。 省略する場合は-1。 */
        private final int mNeutralTextId;
        /** ダイアログ外のタップで閉じれるか */
        final boolean mIsCancelable;

        private DialogType(final int dialogTitleId, final int messageId,
                final int positiveTextId, final int neutralTextId, final boolean isCancelable) {
            this.mDialogTitleId = dialogTitleId;
            this.mMessageId = messageId;
            this.mPositiveTextId = positiveTextId;
            this.mNeutralTextId = neutralTextId;
            this.mIsCancelable = isCancelable;
        }

        /**
         * Returns null when there is no context or the neutral id is -1; onCreateDialog reads null
         * as "no neutral button", so DIALOG_CANNOT_POST_CHECKIN never gets one.
         */
        public final String getNeutralText(final Context activity) {
            return activity == null || this.mNeutralTextId == -1 ? null : activity
                    .getString(this.mNeutralTextId);
        }
    }

    @Override
    public final Dialog onCreateDialog(final Bundle savedInstanceState) {
        final Bundle arguments = this.getArguments();
        Dialog dialog = null;
        Context activity = this.getActivity();

        // Without arguments or an attached activity, null is returned and no dialog is built.
        if (arguments != null && activity != null) {
            // valueOf throws IllegalArgumentException when the string matches no constant, and
            // NullPointerException when "type" is absent.
            DialogType dialogType = DialogType.valueOf(arguments.getString("type"));
            // Create the Dialog
            final AlertDialog.Builder builder = new AlertDialog.Builder(activity);
            // Title
            builder.setTitle(activity == null ? null : activity
                    .getString(dialogType.mDialogTitleId));
            // Message
            builder.setMessage(activity == null ? null : activity
                    .getString(dialogType.mMessageId));
            // A ClassCastException follows if the activity does not implement
            // DialogListenerProvider.
            final DialogListenerProvider listenerProvider = (DialogListenerProvider) activity;
            // 「閉じる」ボタン
            builder.setPositiveButton(this.getActivity() == null ? null :
                    this.getActivity().getString(dialogType.mPositiveTextId),
                    listenerProvider.getListener());
            // 「設定」ボタン
            if (dialogType.getNeutralText(this.getActivity()) != null) {
                // Both buttons share one listener, which tells them apart by the which argument
                // passed to onClick.
                builder.setNeutralButton(
                        dialogType.getNeutralText(this.getActivity()),
                        listenerProvider.getListener());
            }
            // ダイアログ外のタップで閉じれるようにするか
            builder.setCancelable(dialogType.mIsCancelable);
            // The cancelable flag applies to this built dialog.
            dialog = builder.create();
        }
        return dialog;
    }
}
