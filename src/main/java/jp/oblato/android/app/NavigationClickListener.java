/*
 * View click listener with two behaviours picked by mode: 0 treats the host as a relation spinner
 * and opens the relation editor with request code 2, and any other value treats the host as the
 * profile image upload screen and runs its cancel handler with the clicked view. The host must
 * match the cast for its mode.
 */
package jp.oblato.android.app;

import android.content.Intent;
import android.view.View;

public final class NavigationClickListener implements View.OnClickListener {
    /** Selects which host action the click runs. */
    public final int mode;
    public final Object host;

    public NavigationClickListener(Object obj, int i) {
        this.mode = i;
        this.host = obj;
    }

    @Override // android.view.View.OnClickListener
    public final void onClick(View view) {
        switch (this.mode) {
            case 0:
                IntroductionComposeActivity.RelationSpinner relationSpinner = (IntroductionComposeActivity.RelationSpinner) this.host;
                relationSpinner.activity.startActivityForResult(new Intent(relationSpinner.activity, IntroductionRelationEditActivity.class), 2);
                return;
            default:
                ((ProfileImageUploadActivity) this.host).onCancelClick(view);
                return;
        }
    }
}
