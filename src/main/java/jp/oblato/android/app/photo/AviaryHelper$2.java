package jp.oblato.android.app.photo;

import jp.oblato.R;
import jp.oblato.android.common.utils.PermissionUtils;

class AviaryHelper$2 implements Runnable
{
    final AviaryHelper helper;

    AviaryHelper$2(AviaryHelper helper)
    {
        this.helper = helper;
    }

    /**
     * Same dialog as the other task, but reached through the host activity and host context
     * accessors.
     */
    public void run()
    {
        PermissionUtils.showApplicationSettingsDialog(AviaryHelper.getHostActivity(helper).getSupportFragmentManager(), AviaryHelper.getHostContext(helper).getString(R.string.permission_group_external_storage), false);
    }
}
