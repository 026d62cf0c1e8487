/*
 * Routes a view click to one of three host actions picked by mode: 0 treats the host as a relation
 * spinner and opens the relation editor, 1 forwards to the message composer's action handler, and
 * any other value forwards to the profile image upload edit handler. The host's runtime type must
 * match the mode, or the cast throws.
 */
package jp.oblato.android.app;

import android.content.Intent;
import android.view.View;

public final class ActionClickListener implements View.OnClickListener {
    /** Selects which host action the click runs. */
    public final int mode;
    public final Object host;

    public ActionClickListener(Object obj, int i) {
        this.mode = i;
        this.host = obj;
    }

    @Override // android.view.View.OnClickListener
    public final void onClick(View view) {
        switch (this.mode) {
            case 0:
                IntroductionComposeActivity.RelationSpinner relationSpinner = (IntroductionComposeActivity.RelationSpinner) this.host;
                // Request code 2 identifies this launch to the spinner's activity when the editor
                // returns its result.
                relationSpinner.activity.startActivityForResult(new Intent(relationSpinner.activity, IntroductionRelationEditActivity.class), 2);
                return;
            case 1:
                MessageComposeActivity.onActionClick((MessageComposeActivity) this.host);
                return;
            default:
                ProfileImageUploadActivity.onEditClick((ProfileImageUploadActivity) this.host);
                return;
        }
    }
}
