/*
 * Turns the result Intent of an image pick into exactly one PickerCallback call: onNoImage when
 * the Intent carries no data URI, otherwise onImageSelected or onUnsupportedImage depending on
 * ImageUtil.isJpegUri.
 */
package profile.imageupload;

import android.content.Intent;
import android.net.Uri;

import androidx.annotation.NonNull;

import jp.oblato.android.common.helper.ContextHelper;
import jp.oblato.android.uploader.entity.ProfileImagePostItem;
import jp.oblato.android.util.ImageUtil;

public class ProfileImagePickerHandler extends ContextHelper
{

    public interface PickerCallback {
        void onImageSelected(Uri uri);

        void onNoImage();

        void onUnsupportedImage();
    }

    /**
     * Second callback pair, used by ProfileImageUploadHelper.handleUploadIntent to report whether
     * a post item Parcelable was found in an Intent.
     */
    public interface UploadCallback {
        void onPostItemMissing();

        void onPostItemLoaded(ProfileImagePostItem item);

    }

    public final void handleResult(PickerCallback result, @NonNull final Intent data)
    {
        final Uri uri = data.getData() != null ? data.getData() : null;
        if (uri == null) {
            result.onNoImage();
            return;
        }
        final boolean isJpeg;
        final String scheme = uri.getScheme();
        if (scheme != null) {
            isJpeg = ImageUtil.isJpegUri(getContext2().getContentResolver(), uri);
        } else {
            // a URI without scheme is treated as a local file path
            isJpeg = ImageUtil.isJpegUri(getContext2().getContentResolver(), Uri.parse("file://" + uri));
        }
        if (isJpeg) {
            result.onImageSelected(uri);
        } else {
            result.onUnsupportedImage();
        }
    }
}
