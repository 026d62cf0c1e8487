/*
 * Lets one listener class serve both as a no-op button handler and as a dismiss handler, so
 * callers choose by passing a mode. The button index is ignored in both cases.
 */
package jp.oblato.android.app;

import android.content.DialogInterface;

public final class DismissClickListener implements DialogInterface.OnClickListener {
    /** 0 does nothing; any other value dismisses the dialog. */
    public final int mode;

    public DismissClickListener(int i) {
        this.mode = i;
    }

    @Override // android.content.DialogInterface.OnClickListener
    public final void onClick(DialogInterface dialogInterface, int i) {
        switch (this.mode) {
            case 0:
                return;
            default:
                dialogInterface.dismiss();
                return;
        }
    }
}
