/*
 * Handles a community's background image: picking one, keeping the chosen URI in instance state,
 * and queuing its upload or deletion with QueuedUploaderService. Both upload and delete build an
 * item for the community, wrap it in the service intent along with ViewCommunityActivity, and
 * start the service. One instance is shared per context.
 */
package community.compose;

import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;

import com.google.android.material.snackbar.Snackbar;

import jp.oblato.android.R;
import jp.oblato.android.app.community.view.ViewCommunityActivity;
import jp.oblato.android.app.photo.PhotoPickerActivity;
import jp.oblato.android.common.helper.ContextHelper;
import jp.oblato.android.service.QueuedUploaderService;
import jp.oblato.android.uploader.entity.ViewCommunityBgDeleteItem;
import jp.oblato.android.uploader.entity.ViewCommunityBgPostItem;

import compat.NotificationJobCompat;

import roboguice.inject.ContextSingleton;

/**
 * コミュニティ背景画像に関するヘルパクラス
 */
@ContextSingleton
public class ViewCommunityBgHelper extends ContextHelper {

    /**
     * Set from outside through setImageUri, and postBackground does nothing while it is null.
     */
    private Uri imageUri;

    public void deleteBackground(final int communityId) {
        final ViewCommunityBgDeleteItem cmBgDeleteItem = new ViewCommunityBgDeleteItem(communityId,
                getContext().getString(R.string.view_community_background_delete_uploadobject_displayname));
        final Intent queuedUploaderIntent = QueuedUploaderService.createIntent(getContext().getApplicationContext(),
                cmBgDeleteItem, ViewCommunityActivity.class);
        // From Android O, background service starts are restricted, so the foreground-service
        // start is used there.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            NotificationJobCompat.startForegroundServiceCompat(getContext(), queuedUploaderIntent);
        } else {
            getContext().startService(queuedUploaderIntent);
        }
    }

    public void setImageUri(Uri imageUri) {
        this.imageUri = imageUri;
    }

    public void restoreState(final Bundle savedInstanceBundle) {
        // Reads the key written by saveState, and a bundle without it leaves the URI null.
        this.imageUri = savedInstanceBundle.getParcelable("viewCommunityBgImageUri");
    }

    public void saveState(Bundle savedInstanceState) {
        savedInstanceState.putParcelable("viewCommunityBgImageUri", imageUri);
    }

    public void pickImage() {
        final Intent pickImageIntent = new Intent(getContext(), PhotoPickerActivity.class);
        // Only one image is requested, and the result comes back to the activity under request
        // code 1.
        pickImageIntent.putExtra("maxSelection", 1);
        getActivity().startActivityForResult(pickImageIntent, 1);
    }

    public void postBackground(final int communityId) {
        if (imageUri == null) {
            return;
        }
        final ViewCommunityBgPostItem cmBgPostItem = new ViewCommunityBgPostItem(communityId, this.imageUri,
                getContext().getString(R.string.view_community_background_post_upload_object_display_name));
        // The snackbar is shown before the upload is queued, and it reuses the upload item's
        // display-name text.
        Snackbar.make(getActivity().findViewById(R.id.community_item_container), R.string.view_community_background_post_upload_object_display_name,
                Snackbar.LENGTH_LONG)
                .show();

        final Intent queuedUploaderIntent = QueuedUploaderService.createIntent(getContext().getApplicationContext(),
                cmBgPostItem, ViewCommunityActivity.class);

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            NotificationJobCompat.startForegroundServiceCompat(getContext(), queuedUploaderIntent);
        } else {
            getContext().startService(queuedUploaderIntent);
        }
    }
}
