/*
 * Dismisses the dialog whose button was clicked and does nothing else.
 */
package app.friendrequest;

import android.content.DialogInterface;

public final class DismissClickListener implements DialogInterface.OnClickListener {
    @Override
    public void onClick(DialogInterface dialog, int which) {
        // cancel
        final int requestCode = FriendRequestDialogFragment.DEFAULT_CODE; // unused
        dialog.dismiss();
    }
}
