/*
 * Uploads a background image for an event, with its name and description, through
 * CommunityBackgroundEventClient and reports 1 on success or 0 otherwise. doUpload builds an API
 * client from the service, prepares the image without any filter, and uploads it only when the
 * item is a ViewEventBackgroundPostItem. The other overrides give the progress title, the
 * notification summary and the completion string resource.
 */
package app.uploader;

import android.content.res.Resources;
import android.util.Pair;

import androidx.annotation.StringRes;

import java.io.File;
import java.io.IOException;

import jp.oblato.R;
import jp.oblato.android.photo.filter.ImageFilter;
import jp.oblato.android.service.QueuedUploaderService;
import jp.oblato.android.uploader.entity.BasePostItem;
import jp.oblato.android.uploader.entity.ViewEventBackgroundPostItem;
import jp.oblato.api.client.community.CommunityBackgroundEventClient;
import jp.oblato.api.core.MixiApiClient;
import jp.oblato.api.core.MixiApiClientFactory;
import jp.oblato.api.exception.MixiApiAccountNotFoundException;
import jp.oblato.api.exception.MixiApiInvalidRefreshTokenException;
import jp.oblato.api.exception.MixiApiNetworkException;
import jp.oblato.api.exception.MixiApiRequestException;
import jp.oblato.api.exception.MixiApiResponseException;
import jp.oblato.api.exception.MixiApiServerException;

import org.json.JSONException;

public class ViewEventUploadTask extends PostUploadHandler {

    @StringRes
    @Override
    public final int getTitleRes() {
        return R.string.view_notification_post_progress_background;
    }

    @Override
    public final Pair<CharSequence, CharSequence> getSummary(Resources res, BasePostItem postItem,
                                                             boolean isSmartPhoneLayout) {
        return new Pair<CharSequence, CharSequence>(res
                .getString(R.string.notification_view_post_title),
                postItem.getText());
    }

    @StringRes
    @Override
    public final int getIconRes() {
        return R.string.view_notification_post_completed;
    }

    @Override
    public final int doUpload(
            final QueuedUploaderService service, final BasePostItem item, final UploadProgressListener listener) {

        // Starts false so that a non-matching item type or any caught exception yields 0.
        Boolean result = false;
        try {
            MixiApiClient mixiApiClient = MixiApiClientFactory.createDefault(service);
            CommunityBackgroundEventClient client = new
                    CommunityBackgroundEventClient(mixiApiClient);
            try {
            // Any other BasePostItem subtype is skipped silently: nothing is uploaded and the
            // method returns 0.
            if (item instanceof ViewEventBackgroundPostItem) {
                ViewEventBackgroundPostItem eventItem = (ViewEventBackgroundPostItem) item;
                // FilterId.NONE means the image is reformatted for upload but gets no visual
                // filter.
                File file = PostUploadHandler.formatImage(service, eventItem.getUri(),
                        ImageFilter.FilterId.NONE);
                result = client.uploadEventFile(eventItem.getName(), eventItem.getDescription(),
                        file);
            }
            } finally {
                // This inner finally closes the client even when uploadEventFile throws, before
                // the outer catch handles the exception.
                client.close();
            }
        } catch (MixiApiRequestException | MixiApiNetworkException
                | MixiApiInvalidRefreshTokenException | MixiApiResponseException
                | MixiApiServerException | MixiApiAccountNotFoundException | IOException e) {
            // Every caught failure, including IOException, ends in 0, so this task never returns
            // 2.
            e.printStackTrace();
        }
        // Unboxes the Boolean; a true return from uploadEventFile is the only way to reach 1.
        return (result) ? 1 : 0;
    }
}
