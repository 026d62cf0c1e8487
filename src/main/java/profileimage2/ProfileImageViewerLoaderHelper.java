/*
 * Loads one profile image for ProfileImageViewerActivity and keeps the last loaded image across
 * recreation. loadProfileImage starts or restarts the loader with the member and image ids,
 * onCreateLoader reads them back, and onLoadFinished stores the image and shows it. saveState
 * writes the image and attach reads it under the same bundle key, while detach destroys the loader
 * and drops the activity.
 */
package profileimage2;

import android.os.Bundle;
import android.widget.Toast;

import androidx.loader.app.LoaderManager;
import androidx.loader.content.Loader;

import jp.oblato.android.R;
import jp.oblato.android.app.profile.image.ui.ProfileImageViewerActivity;
import jp.oblato.android.common.helper.ContextHelper;
import jp.oblato.android.profile.image.MixiFeedbackableProfileImage;
import jp.oblato.android.profile.image.MixiFeedbackableProfileImageLoader;


public class ProfileImageViewerLoaderHelper extends ContextHelper implements LoaderManager.LoaderCallbacks<MixiFeedbackableProfileImage> {

    private ProfileImageViewerActivity activity;

    private MixiFeedbackableProfileImage image;

    public final MixiFeedbackableProfileImage getImage() {
        return image;
    }

    /**
     * プロフィール画像の読込を開始します.
     *
     * @param memberId memberId
     * @param imageId  imageId
     */
    public final void loadProfileImage(LoaderManager loaderManager, String memberId, String imageId) {
        // If either id is missing, a long error toast is shown and no load starts.
        if (memberId == null || imageId == null) {
            Toast.makeText(getActivity().getApplicationContext(), R.string.person_profile_image_error_failed_to_load_profile_image, Toast.LENGTH_LONG).show();
            return;
        }
        Bundle bundle = new Bundle();
        bundle.putString("memberId", memberId);
        bundle.putString("imageId", imageId);
        // initLoader would reuse an existing loader and ignore the new bundle, so a later request
        // restarts it to load the new ids.
        if (loaderManager.getLoader(R.id.profile_photo_loader_id) == null) {
            loaderManager.initLoader(R.id.profile_photo_loader_id, bundle, this);
        } else {
            loaderManager.restartLoader(R.id.profile_photo_loader_id, bundle, this);
        }
    }

    /**
     * ローダーとアクティビティをアタッチします.
     *
     * @param savedInstanceState savedInstanceState
     * @param activity           activity
     */
    public final void attach(Bundle savedInstanceState, ProfileImageViewerActivity activity) {
        this.activity = activity;
        if (savedInstanceState != null) {
            // This key must match the one in saveState; without saved state the image stays as it
            // was.
            this.image = savedInstanceState.getParcelable("jp.oblato.android.app.profile.image.model.FeedProfileImageManager.SAVED_INSTANCE_IMAGE");
        }
    }

    /**
     * ローダーとアクティビティをデタッチします.
     *
     * @param loaderManager loaderManager
     */
    public final void detach(LoaderManager loaderManager) {
        loaderManager.destroyLoader(R.id.profile_photo_loader_id);
        // With the activity cleared, a late onLoadFinished no longer reaches a detached screen.
        this.activity = null;
    }

    /**
     * 状態を保存します.
     *
     * @param outState outState
     */
    public final void saveState(Bundle outState) {
        outState.putParcelable("jp.oblato.android.app.profile.image.model.FeedProfileImageManager.SAVED_INSTANCE_IMAGE", image);
    }

    @Override
    public Loader<MixiFeedbackableProfileImage> onCreateLoader(int id, Bundle args) {
        if (args == null) {
            // The ids come from the bundle built in loadProfileImage, so a loader started without
            // a bundle fails here.
            throw new IllegalArgumentException("args must be non-null");
        }
        String imageId = args.getString("imageId");
        String memberId = args.getString("memberId");
        return new MixiFeedbackableProfileImageLoader(getActivity().getApplicationContext(), imageId, memberId);
    }

    @Override
    public void onLoadFinished(Loader<MixiFeedbackableProfileImage> loader, MixiFeedbackableProfileImage data) {
        MixiFeedbackableProfileImage result = data;
        // A null result keeps the image loaded earlier, but the activity still receives null to
        // show.
        if (result != null) {
            this.image = result;
        }
        if (activity != null) {
            activity.showProfileImage(result);
        }
    }

    @Override
    public void onLoaderReset(Loader<MixiFeedbackableProfileImage> loader) {
    }
}
