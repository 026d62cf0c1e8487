/*
 * Forwards a choice from a list dialog to the invite composer, passing the stored names array
 * together with the clicked index. The index must therefore refer to a position in that array.
 */
package jp.oblato.android.app;

import android.content.DialogInterface;

public final class InviteMessageSelectListener implements DialogInterface.OnClickListener {

    public final InviteMessageComposeActivity activity;
    public final String[] names;

    public InviteMessageSelectListener(InviteMessageComposeActivity activity, String[] names) {
        this.activity = activity;
        this.names = names;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        InviteMessageComposeActivity.selectRecipientAddress(activity, names, which);
    }

}
