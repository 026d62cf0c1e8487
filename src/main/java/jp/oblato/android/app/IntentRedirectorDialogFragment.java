/*
 * Shows the share-target chooser for IntentRedirector and reports back through DialogHost, which
 * the hosting activity must implement. The DialogType name arrives in the arguments, and
 * onCreateDialog turns it into a title and an item list. Items come from the host for the photo
 * types and from string arrays for the text and URL types. The host's click listener for that type
 * is attached, and cancelling the dialog calls host.cancel.
 */
package jp.oblato.android.app;

import android.app.Activity;
import android.app.Dialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.util.Log;

import androidx.appcompat.app.AlertDialog;

import jp.oblato.android.R;
import jp.oblato.android.common.BaseFragment;

/**
 * 他アプリからの共有時に利用するダイアログ。
 *
 */
public class IntentRedirectorDialogFragment extends BaseFragment {

    public static final int NO_FLAGS = 0;

    /**
     * Each type carries the string resource used as the dialog title; both photo types share one
     * title and the text and URL types share another.
     */
    public enum DialogType {
        DIALOG_CHOOSE_PHOTO_UPLOAD_TARGET(R.string.share_dialog_title),
        DIALOG_CHOOSE_PHOTO_UPLOAD_TARGET_MULTIPLE(R.string.share_dialog_title),
        DIALOG_CHOOSE_TEXT_SEND_TARGET(R.string.share_url_dialog_title),
        DIALOG_CHOOSE_URL_SEND_TARGET(R.string.share_url_dialog_title);

        private final int mDialogTitleId;

        DialogType(int titleId) {
            mDialogTitleId = titleId;
        }

        public final String getTitle(Activity activity) {
            return activity.getString(mDialogTitleId);
        }
    }

    public interface DialogHost {
        DialogInterface.OnClickListener getDialogClickListener(DialogType type);

        void cancel();

        CharSequence[] getShareTargetItems(boolean multiplePhotos);
    }

    @Override
    public final void onCancel(DialogInterface dialog) {
        // The activity is cast to DialogHost, so hosting this fragment in another activity throws
        // ClassCastException; a detached fragment skips the callback.
        final DialogHost host = (DialogHost) getActivity();
        if (host != null) {
            host.cancel();
        }
        super.onCancel(dialog);
    }

    @Override
    public final Dialog onCreateDialog(Bundle savedInstanceState) {
        final Bundle arguments = getArguments();
        final Activity activity = getActivity();
        CharSequence[] items = null;
        // Without arguments or an attached activity, no dialog is built and null is returned.
        if (arguments != null && activity != null) {
            // valueOf throws IllegalArgumentException for an unknown name and NullPointerException
            // when the "type" key is missing.
            DialogType type = DialogType.valueOf(arguments.getString("type"));
            final DialogHost host = (DialogHost) activity;
            AlertDialog.Builder builder = new AlertDialog.Builder(activity);
            builder.setTitle(type.getTitle(activity));
            DialogHost callback = (DialogHost) getActivity();
            if (callback != null) {
                switch (type) {
                case DIALOG_CHOOSE_PHOTO_UPLOAD_TARGET: {
                    items = callback.getShareTargetItems(false);
                }
                break;
                case DIALOG_CHOOSE_TEXT_SEND_TARGET: {
                    items = getResources().getTextArray(R.array.share_text_dialog_contents_array);
                }
                break;
                case DIALOG_CHOOSE_URL_SEND_TARGET: {
                    items = getResources().getTextArray(R.array.share_url_dialog_contents_array);
                }
                break;
                case DIALOG_CHOOSE_PHOTO_UPLOAD_TARGET_MULTIPLE: {
                    items = callback.getShareTargetItems(true);
                }
                break;
                default:
                    Log.e("IntentRedirectorDialogFragment", "Unknown Dialog type");
                break;
                }
            }
            // Item positions here become the which values the host listener receives, so the array
            // order must match the host's index mapping.
            builder.setItems(items, host.getDialogClickListener(type));
            return builder.create();
        }
        return null;
    }
}
