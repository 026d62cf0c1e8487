/*
 * Opens the new relation dialog over the relation editor when clicked. The dialog's id argument
 * becomes the first text of its input field, and the dialog is shown under a fixed tag in the
 * activity's support fragment manager.
 */
package jp.oblato.android.app;

import android.os.Bundle;
import android.view.View;

import app.content.PageFactory;

public final class OpenRelationCreateListener implements View.OnClickListener {
    public final IntroductionRelationEditActivity activity;

    public OpenRelationCreateListener(IntroductionRelationEditActivity introductionRelationEditActivity) {
        this.activity = introductionRelationEditActivity;
    }

    @Override // android.view.View.OnClickListener
    public final void onClick(View view) {
        final Bundle bundleOf = PageFactory.bundleOf("id", "");
        final RelationCreateDialogFragment newInstance = new RelationCreateDialogFragment();
        newInstance.setArguments(bundleOf);
        newInstance.show(this.activity.getSupportFragmentManager(), "IntroductionRelationCreateDialogFragment");
    }
}
