/*
 * Routes a CompoundButton's checked change to a handler chosen by kind. Kind 0 treats target as a
 * ComposeEnqueteActivity and refreshes its submit state, ignoring which button changed and its new
 * checked state.
 */
package community.ui;

import android.view.KeyEvent;
import android.widget.CompoundButton;


import jp.oblato.android.app.community.ComposeEnqueteActivity;

public final class CheckedChangeDispatcher implements CompoundButton.OnCheckedChangeListener {
    public final int kind;
    public final KeyEvent.Callback target;

    public CheckedChangeDispatcher(KeyEvent.Callback callback, int kind) {
        this.kind = kind;
        this.target = callback;
    }

    @Override // android.widget.CompoundButton.OnCheckedChangeListener
    public final void onCheckedChanged(CompoundButton compoundButton, boolean isChecked) {
        switch (kind) {
            // If kind 0 is paired with a target of another type, the cast fails with
            // ClassCastException at the first change.
            case 0:
                ComposeEnqueteActivity.refreshSubmitState((ComposeEnqueteActivity) target);
                return;
            default:
                // Chip's own checked-change listener lives in the material library: no project
                // code builds this kind.
                return;
        }
    }
}
