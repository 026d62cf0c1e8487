/*
 * Runnable that, when run, opens the application settings dialog through PermissionUtils on the
 * helper activity's fragment manager, labelled with the contact permission group string.
 */
package jp.oblato.android.app.friendlist.helper;

import jp.oblato.R;
import jp.oblato.android.common.utils.PermissionUtils;

public class ShowContactPermissionSettingsTask implements Runnable {

  final ContactMenuHelper menuHelper;

  public ShowContactPermissionSettingsTask(final ContactMenuHelper menuHelper) {
    this.menuHelper = menuHelper;
  }

  @Override
  public void run() {
    PermissionUtils.showApplicationSettingsDialog(menuHelper.activity.getSupportFragmentManager(),
      ContactMenuHelper.getContext(menuHelper).getString(R.string.permission_group_contact), true);
  }

}
