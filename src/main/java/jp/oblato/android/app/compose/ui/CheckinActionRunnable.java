/*
 * Runs the fragment's check-in action with its current value and a null third argument.
 */
package jp.oblato.android.app.compose.ui;

class CheckinActionRunnable implements Runnable {
    final CheckinComposeFragment fragment;

    CheckinActionRunnable(CheckinComposeFragment fragment)
    {
        this.fragment = fragment;
    }

    public void run()
    {
        // A null activity means the fragment is no longer attached, so the action is skipped.
        if ( fragment.getActivity() != null ) {
            CheckinComposeFragment.performCheckinAction(fragment, fragment.currentValue, null);
        }
    }
}
