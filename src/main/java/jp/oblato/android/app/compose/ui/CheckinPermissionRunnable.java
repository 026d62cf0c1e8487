/*
 * When run, opens the application settings dialog through the fragment's fragment manager. The
 * dialog is labelled with the location permission group string and gets false as its last
 * argument.
 */
package jp.oblato.android.app.compose.ui;

import jp.oblato.R;
import jp.oblato.android.common.utils.PermissionUtils;

class CheckinPermissionRunnable implements Runnable {
    final CheckinComposeFragment fragment;

    CheckinPermissionRunnable(CheckinComposeFragment fragment)
    {
        this.fragment = fragment;
    }

    public void run()
    {
        PermissionUtils.showApplicationSettingsDialog(fragment.getFragmentManager(),
                      fragment.getString(R.string.permission_group_location), false);
    }
}
