/*
 * Tracks whether the profile tutorial should still be shown and shows it as a dialog. initialize
 * must be called before showTutorial, since it stores the FragmentManager the dialog is shown
 * with; it also sets the flag, which a saved Bundle value overrides. saveState writes the flag
 * back, and showTutorial clears it before showing ProfileTutorialImageDialog with the person as
 * its "profile" argument.
 */
package jp.oblato.android.profile.helper;

import android.os.Bundle;

import androidx.fragment.app.FragmentManager;

import jp.oblato.android.common.helper.ContextHelper;
import jp.oblato.entity.MixiPerson;

import roboguice.inject.ContextSingleton;

import tutorial.ProfileTutorialImageDialog;

/**
 * プロフィールチュートリアル関連のヘルパークラス
 */
@ContextSingleton
public class ProfileTutorialHelper extends ContextHelper {

    private static final String SAVED_INSTANCE_SHOW_TUTORIAL
            = "jp.oblato.android.profile.helper.ProfileTutorialHelper.SAVED_INSTANCE_SHOW_TUTORIAL";

    private FragmentManager fragmentManager;

    /**
     * プロフィールチュートリアルを表示するフラグ
     */
    private boolean showTutorial;

    public final boolean isShowTutorial() {
        return showTutorial;
    }

    public final void initialize(final Bundle savedInstanceState,
            final FragmentManager fragmentManager,
            final boolean showTutorial) {
        this.showTutorial = showTutorial;
        this.fragmentManager = fragmentManager;
        if (savedInstanceState != null) {
            // The saved value wins, and the passed flag is only the default when the key is
            // missing.
            this.showTutorial = savedInstanceState.getBoolean(SAVED_INSTANCE_SHOW_TUTORIAL, showTutorial);
        }
    }

    public final void saveState(final Bundle outState) {
        outState.putBoolean(SAVED_INSTANCE_SHOW_TUTORIAL, showTutorial);
    }

    public final void showTutorial(final MixiPerson person) {
        // Clearing first means a state save after this point records false, so the tutorial is not
        // shown again after the activity is recreated.
        this.showTutorial = false;
        ProfileTutorialImageDialog aboutPostTargetDialog = new ProfileTutorialImageDialog();
        Bundle arguments = new Bundle();
        arguments.putParcelable("profile", person);
        aboutPostTargetDialog.setArguments(arguments);
        aboutPostTargetDialog.show(fragmentManager, "c");
    }
}
