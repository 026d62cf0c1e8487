/*
 * Uploads a single profile image. It creates a profile image API client, turns the item's URI into
 * one with a scheme, decodes and formats the image into a temporary file, and sends that file with
 * its hash and the item's privacy setting. doUpload returns 1 on success and 0 or 2 on failure,
 * writing a caption into the item's comment. Once the client exists, every path deletes the
 * temporary file and closes the client.
 */
package app.uploader;

import android.content.res.Resources;
import android.graphics.Bitmap;
import android.net.Uri;
import android.util.Log;
import android.util.Pair;

import java.io.File;
import java.io.IOException;
import java.util.Objects;

import fileutil.FileHasher;
import jp.oblato.android.R;
import jp.oblato.android.photo.filter.ImageFilter;
import jp.oblato.android.service.QueuedUploaderService;
import jp.oblato.android.uploader.entity.BasePostItem;
import jp.oblato.android.uploader.entity.ProfileImagePostItem;
import jp.oblato.api.client.MixiProfileImageApiClient;
import jp.oblato.api.exception.MixiApiAccountNotFoundException;
import jp.oblato.api.exception.MixiApiInvalidRefreshTokenException;
import jp.oblato.api.exception.MixiApiNetworkException;
import jp.oblato.api.exception.MixiApiRequestException;
import jp.oblato.api.exception.MixiApiResponseException;
import jp.oblato.api.exception.MixiApiServerException;

public class ProfileImageUploadTask extends PostUploadHandler {

    @Override
    public final int getTitleRes() {
        return R.string.notification_title_uploading_profile_entry;
    }

    @Override
    public final Pair<CharSequence, CharSequence> getSummary(Resources res, BasePostItem item, boolean showRequest) {
        return new Pair<CharSequence, CharSequence>(
                res.getString(R.string.notification_title_profile_entry),
                item.getText());
    }

    @Override
    public final int getIconRes() {
        return R.string.person_profile_image_post_in_progress;
    }

    /**
     * Returns 0 for a missing account, missing URI, failed decode, invalid refresh token, request
     * error or reached image capacity. Returns 2 for network, response and other server errors and
     * for OutOfMemoryError. Every failure sets the same caption except the capacity case.
     */
    @Override
    public final int doUpload(QueuedUploaderService context, BasePostItem item, UploadProgressListener workHandle) {
        final ProfileImagePostItem task = (ProfileImagePostItem) item;
        MixiProfileImageApiClient client = null;
        File photo = null;
        Uri uri = null;

        try {
            // Created before the main try, and a missing account returns here, so the finally
            // below can call close() without a null check.
            client = MixiProfileImageApiClient.createFromContext(context);
        } catch (MixiApiAccountNotFoundException e) {
            task.setComment(context.getString(R.string.notification_title_profile_entry));
            return 0;
        }

        try {
            uri = task.getUri() != null ?
                    task.getUri().getScheme() != null ?
                            task.getUri()
                            : Uri.parse("file://" + task.getUri().toString())
                    : null;
            Objects.toString(uri);

            if (uri == null) {
                task.setComment(context.getString(R.string.notification_title_profile_entry));
                return 0;
            }

            final MixiProfileImageApiClient.Privacy privacy = task.getPrivacy();

            photo = decodeAndFormat(
                    context,
                    uri,
                    640,
                    640,
                    ImageFilter.FilterId.NONE,
                    Bitmap.Config.ARGB_8888,
                    defaultFormat);
            // Null means the image could not be decoded or written, so nothing is sent.
            if (photo == null) {
                task.setComment(context.getString(R.string.notification_title_profile_entry));
                return 0;
            }

            photo.getAbsolutePath();

            final String hash = FileHasher.hash(photo);
            client.uploadProfileImage(privacy, photo, hash);

            return 1;
        } catch (MixiApiNetworkException e) {
            Log.e("ProfileImagePost", "network error: ", e);
            task.setComment(context.getString(R.string.notification_title_profile_entry));
            return 2;
        } catch (MixiApiInvalidRefreshTokenException e) {
            Log.e("ProfileImagePost", "invalid refresh token: ", e);
            task.setComment(context.getString(R.string.notification_title_profile_entry));
            return 0;
        } catch (MixiApiServerException e) {
            Log.e("ProfileImagePost", "server error: ", e);
            // A server error whose message reports the reached image capacity gets its own caption
            // and returns 0 instead of 2.
            if (e.getMessage() != null && e.getMessage().contains("reached limit of image capacity")) {
                task.setComment(context.getString(R.string.notification_uploading_profile_entry_error_maximum_height));
                return 0;
            } else {
                task.setComment(context.getString(R.string.notification_title_profile_entry));
                return 2;
            }
        } catch (MixiApiResponseException e) {
            Log.e("ProfileImagePost", "response error: ", e);
            task.setComment(context.getString(R.string.notification_title_profile_entry));
            return 2;
        } catch (MixiApiRequestException e) {
            Log.e("ProfileImagePost", "request error: ", e);
            task.setComment(context.getString(R.string.notification_title_profile_entry));
            return 0;
        } catch (OutOfMemoryError e) {
            Log.e("ProfileImagePost", "out of memory: ", e);
            task.setComment(context.getString(R.string.notification_title_profile_entry));
            return 2;
        } finally {
            // The formatted file is temporary, so it is removed whether the upload succeeded or
            // failed.
            if (photo != null) {
                photo.delete();
            }

            client.close();
        }
    }
}
