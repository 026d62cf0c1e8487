/*
 * Drives an activity's profile-image compose screen: it reads and sets a two-entry privacy
 * spinner, previews a chosen image, inspects incoming Intents, and launches the photo picker and
 * the upload. Spinner position and the Privacy enum are tied by one fixed mapping, position 0 to
 * friends and position 1 to everyone, kept in both getSelectedPrivacy and setPrivacySelection, so
 * reordering the spinner entries needs both switches changed. Picked images are checked through
 * the injected ProfileImagePickerHandler, and uploadProfileImage reads the spinner at call time
 * before handing a ProfileImagePostItem to the injected upload helper.
 */
package profile.imageupload;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.widget.ImageView;
import android.widget.Spinner;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import app.compare.ObjectUtils;

import javax.inject.Inject;

import jp.oblato.android.R;
import jp.oblato.android.app.photo.PhotoPickerActivity;
import jp.oblato.android.app.profile.image.ui.ProfileImageViewPagerIdentifier;
import jp.oblato.android.common.helper.ContextHelper;
import jp.oblato.android.uploader.entity.ProfileImagePostItem;
import jp.oblato.android.util.ImageViewLoader;
import jp.oblato.api.client.MixiProfileImageApiClient;

public class ProfileImageUploadHelper extends ContextHelper
{
    @Inject
    private ProfileImagePickerHandler mIntentHandler;
    @Inject
    private ImageViewLoader mImageViewUrlLoader;
    /**
     * A different class with the same simple name, hence the fully qualified type; it receives the
     * post item built in uploadProfileImage.
     */
    @Inject
    private profile.upload.ProfileImageUploadHelper mPostManager;

    public final ImageView getPreviewView()
    {
        return (ImageView) getActivity().findViewById(R.id.compose_image);
    }

    /**
     * A null uri leaves the view as it is; otherwise the image is loaded by its string form with a
     * default-user placeholder and with the disk cache skipped.
     */
    public final void showPreview(@Nullable final Uri uri)
    {
        final ImageView imageView = getPreviewView();
        if (uri != null) {
            final ImageViewLoader.DisplayOptions opt = mImageViewUrlLoader.new DisplayOptions();
            opt.setPlaceholderResId(R.drawable.image_default_user);
            opt.setSkipDiskCache();
            opt.load(imageView, uri.toString());
        }
    }

    public final Spinner getPrivacySpinner()
    {
        return (Spinner) getActivity().findViewById(R.id.privacy_spinner);
    }

    @NonNull
    public final MixiProfileImageApiClient.Privacy getSelectedPrivacy()
    {
        MixiProfileImageApiClient.Privacy result;
        final Spinner spinner = getPrivacySpinner();
        // Any position other than 0 or 1, including the no-selection position -1 of an empty
        // spinner, throws IllegalArgumentException.
        switch (spinner.getSelectedItemPosition()) {
            case 0:
                result = MixiProfileImageApiClient.Privacy.friends;
                break;
            case 1:
                result = MixiProfileImageApiClient.Privacy.everyone;
                break;
            default:
                throw new IllegalArgumentException("invalid id");
        }
        return result;
    }

    public final void pickImage(@NonNull final ProfileImagePickerHandler.PickerCallback callback,
            @NonNull final Intent dataIntent)
    {
        mIntentHandler.handleResult(callback, dataIntent);
    }

    /**
     * Reads the post item stored under the "post" extra; intent is dereferenced directly here,
     * unlike the Nullable checks below.
     */
    public final void handleUploadIntent(@NonNull final ProfileImagePickerHandler.UploadCallback callback,
            final Intent intent)
    {
        final ProfileImagePostItem result = intent.getParcelableExtra("post");
        if (result == null) {
            callback.onPostItemMissing();
        } else {
            callback.onPostItemLoaded(result);
        }
    }

    public final boolean isNotUploadedIntent(@Nullable final Intent intent)
    {
        if (intent == null) {
            return false;
        }
        // A null action is passed to equalsNullSafe rather than dereferenced.
        final String action = intent.getAction();
        if (ObjectUtils.equalsNullSafe(action,
                "jp.oblato.android.service.QueuedUploaderService.action.handleItemNotUploaded")) {
            return true;
        }
        return false;
    }

    public final boolean hasDataUri(@Nullable final Intent intent)
    {
        if (intent == null) {
            return false;
        }
        return (intent.getData() != null);
    }

    public final boolean hasStreamExtra(@Nullable final Intent intent)
    {
        if (intent == null) {
            return false;
        }
        // Both a missing extras Bundle and a Bundle without EXTRA_STREAM give false.
        return ((intent.getExtras() != null)
                && (intent.getExtras().containsKey(Intent.EXTRA_STREAM)));
    }

    /**
     * Tabs other than the two list identifiers leave the spinner unchanged.
     */
    public final void selectPrivacyForTab(ProfileImageViewPagerIdentifier tab)
    {
        switch (tab) {
            case FOR_FRIENDS_LIST:
                setPrivacySelection(MixiProfileImageApiClient.Privacy.friends);
                break;
            case FOR_EVERYONE_LIST:
                setPrivacySelection(MixiProfileImageApiClient.Privacy.everyone);
                break;
            default:
                break;
        }
    }

    public final void setPrivacySelection(@NonNull final MixiProfileImageApiClient.Privacy privacy)
    {
        Spinner spinner = getPrivacySpinner();
        int selection;
        switch (privacy) {
            case friends:
                selection = 0;
                break;
            case everyone:
                selection = 1;
                break;
            default:
                throw new IllegalArgumentException("invalid key");
        }
        spinner.setSelection(selection);
    }

    /**
     * Requests a single selection; the result comes back to the activity's onActivityResult with
     * request code 0.
     */
    public final void startPhotoPicker()
    {
        final Intent intent = new Intent(getContext2(), PhotoPickerActivity.class);
        intent.putExtra("maxSelection", 1);
        getActivity().startActivityForResult(intent, 0);
    }

    /**
     * Throws from getSelectedPrivacy before anything is shown if the spinner holds an unexpected
     * position; otherwise the toast is shown on the application context and the runnable p is
     * passed through to the upload helper unchanged.
     */
    public final void uploadProfileImage(final Runnable p, final Uri uri)
    {
        final MixiProfileImageApiClient.Privacy privacy = getSelectedPrivacy();

        final String message = getContext2().getString(R.string.message_sending_profile_image);
        final ProfileImagePostItem postItem = new ProfileImagePostItem(privacy, uri, message);

        Context applicationContext = getContext2().getApplicationContext();
        Toast.makeText(applicationContext, R.string.message_sending_profile_image, Toast.LENGTH_LONG).show();

        mPostManager.uploadProfileImage(p, postItem);
    }
}
