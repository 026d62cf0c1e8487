package jp.oblato.android.app.photo;

import jp.oblato.R;
import jp.oblato.android.common.utils.PermissionUtils;

class PhotoPickerFragment$1 implements Runnable
{
    final PhotoPickerFragment fragment;

    PhotoPickerFragment$1(PhotoPickerFragment fragment)
    {
        this.fragment = fragment;
    }

    /**
     * Shows the external-storage permission dialog with true as the last flag, unlike the camera
     * one.
     */
    public void run()
    {
        PermissionUtils.showApplicationSettingsDialog(fragment.getActivity().getSupportFragmentManager(), fragment.getActivity().getString(R.string.permission_group_external_storage), true);
    }
}
