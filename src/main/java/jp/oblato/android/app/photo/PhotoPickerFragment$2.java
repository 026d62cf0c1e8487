package jp.oblato.android.app.photo;

import jp.oblato.R;
import jp.oblato.android.common.utils.PermissionUtils;

class PhotoPickerFragment$2 implements Runnable
{
    final PhotoPickerFragment fragment;

    PhotoPickerFragment$2(PhotoPickerFragment fragment)
    {
        this.fragment = fragment;
    }

    /**
     * Shows the camera permission dialog on the fragment's activity, with false as the last flag.
     */
    public void run()
    {
        PermissionUtils.showApplicationSettingsDialog(fragment.getActivity().getSupportFragmentManager(), fragment.getActivity().getString(R.string.permission_group_camera), false);
    }
}
