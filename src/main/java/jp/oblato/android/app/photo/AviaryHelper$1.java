package jp.oblato.android.app.photo;

import jp.oblato.R;
import jp.oblato.android.common.utils.PermissionUtils;

class AviaryHelper$1 implements Runnable
{
    final AviaryHelper helper;

    AviaryHelper$1(AviaryHelper helper)
    {
        this.helper = helper;
    }

    /**
     * Shows the external-storage permission dialog through the helper's activity fragment manager.
     */
    public void run()
    {
        PermissionUtils.showApplicationSettingsDialog(AviaryHelper.getActivity(helper).getSupportFragmentManager(), AviaryHelper.getContext(helper).getString(R.string.permission_group_external_storage), false);
    }
}
