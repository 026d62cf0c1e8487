/*
 * Shows a confirmation dialog for a friend request from the requester to the recipient passed in
 * the fragment arguments. Confirming queues a FriendRequestPostItem to QueuedUploaderService,
 * shows a sending toast and dismisses the dialog. Cancelling only dismisses it, through
 * DismissClickListener.
 */
package app.friendrequest;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.widget.Toast;

import androidx.appcompat.app.AlertDialog;

import compat.NotificationJobCompat;
import jp.oblato.android.R;
import jp.oblato.android.common.BaseFragment;
import jp.oblato.android.service.QueuedUploaderService;
import jp.oblato.android.uploader.entity.FriendRequestPostItem;
import jp.oblato.entity.MixiPerson;

public class FriendRequestDialogFragment extends BaseFragment {

    @Override
    public final Dialog onCreateDialog(Bundle savedInstanceState) {
        // Both parcelables are read before the activity check; they are dereferenced only when the
        // user confirms.
        MixiPerson requester = (MixiPerson) getArguments().getParcelable("requester");
        MixiPerson recipient = (MixiPerson) getArguments().getParcelable("recipient");

        Activity parentActivity = getActivity();
        // A fragment that is not attached to an activity gets no dialog.
        if (parentActivity == null) {
            return null;
        }
        AlertDialog.Builder builder = new AlertDialog.Builder(parentActivity);
        builder.setTitle(R.string.zoned_friend_request_dialog_title);
        builder.setMessage(R.string.zoned_friend_request_dialog_message);
        builder.setPositiveButton(R.string.post_button_label,
                new FriendRequestConfirmListener(builder, requester, recipient));
        builder.setNegativeButton(R.string.common_button_label_cancel,
                new DismissClickListener());
        return builder.create();
    }

    /**
     * Set to 0 in the static initializer and read by DismissClickListener.
     */
    public static final int DEFAULT_CODE;

    static {
        DEFAULT_CODE = 0;
    }

    static final class FriendRequestConfirmListener implements DialogInterface.OnClickListener {
        final AlertDialog.Builder builder;
        final MixiPerson requester;
        final MixiPerson recipient;

        FriendRequestConfirmListener(AlertDialog.Builder builder, MixiPerson requester, MixiPerson recipient) {
            this.builder = builder;
            this.requester = requester;
            this.recipient = recipient;
        }

        @Override
        public void onClick(DialogInterface dialog, int which) {
            final Context context = builder.getContext();
            FriendRequestPostItem item = new FriendRequestPostItem(requester.getId(), recipient);
            // The upload intent is built with the application context and names this listener
            // class.
            Intent intent = QueuedUploaderService.createIntent(context.getApplicationContext(), item, FriendRequestConfirmListener.class);
            // From Android O onward, a service must be started in the foreground to run while the
            // app is in the background, so the compat helper is used there.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                NotificationJobCompat.startForegroundServiceCompat(context, intent);
            } else {
                context.startService(intent);
            }
            Toast.makeText(context, R.string.friend_request_post_status_sending, Toast.LENGTH_LONG).show();
            dialog.dismiss();
        }
    }
}
