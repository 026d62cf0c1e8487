package jp.oblato.android.register.ui;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;

import jp.oblato.android.common.ProgressDialogFragment;

/**
 * Closes the progress dialog a registration step shows while it waits for the server.
 */
final class ProgressDialogHelper {

    private ProgressDialogHelper() {
    }

    /**
     * Dismisses every progress dialog the activity shows. This does nothing when there is none.
     */
    static void dismiss(FragmentActivity activity) {
        for (Fragment fragment : activity.getSupportFragmentManager().getFragments()) {
            if (fragment instanceof ProgressDialogFragment) {
                ((ProgressDialogFragment) fragment).dismissAllowingStateLoss();
            }
        }
    }
}
