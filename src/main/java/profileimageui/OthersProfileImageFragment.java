/*
 * Shows another member's profile images in the shared list fragment with selection mode off,
 * taking the list straight from an injected loader helper; the title is a fixed string resource.
 */
package profileimageui;

import java.util.ArrayList;

import javax.inject.Inject;

import jp.oblato.android.R;
import jp.oblato.android.app.profile.image.ui.ProfileImageListFragment;
import jp.oblato.android.profile.image.MixiFeedbackableProfileImage;
import profileimage2.ProfileImageListLoaderHelper;

/**
 * Another member's profile images: every image the activity's loader helper holds.
 */
public class OthersProfileImageFragment extends ProfileImageListFragment {

    @Inject
    private ProfileImageListLoaderHelper mProfileImageManager;

    @Override
    protected final ArrayList<MixiFeedbackableProfileImage> getImages() {
        // The helper's list is returned directly, so the screen shows whatever the helper holds
        // when this is called.
        return mProfileImageManager.getImages();
    }

    @Override
    protected final boolean isSelectionMode() {
        return false;
    }

    @Override
    protected final int getTitleResId() {
        return R.string.empty_content;
    }
}
