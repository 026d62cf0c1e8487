package imagelist;

import java.util.ArrayList;

import javax.inject.Inject;

import jp.oblato.android.R;
import jp.oblato.android.app.profile.image.ui.ProfileImageListFragment;
import jp.oblato.android.profile.image.MixiFeedbackableProfileImage;
import profileimage2.ProfileImageListLoaderHelper;

/**
 * The "for everyone" tab of the own profile images: the public images the activity's loader
 * helper holds.
 */
public class EveryoneProfileImageListFragment extends ProfileImageListFragment {

    @Inject
    private ProfileImageListLoaderHelper mProfileImageManager;

    @Override
    protected final ArrayList<MixiFeedbackableProfileImage> getImages() {
        return mProfileImageManager.getPrimaryImages();
    }

    @Override
    protected final boolean isSelectionMode() {
        return false;
    }

    @Override
    protected final int getTitleResId() {
        return R.string.c_profile_images_everyone;
    }
}
