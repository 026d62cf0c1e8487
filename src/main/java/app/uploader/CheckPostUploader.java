/*
 * Sends a queued check post. doUpload copies the item's visibility and comment into a
 * CheckRequest, opens a CheckClient on the service and posts the request for the item's target and
 * owner ids. Success returns 1. Network, server and response errors and OutOfMemoryError return 2.
 * Request, refresh-token, IO and account-not-found errors return 0. The client is closed on every
 * path once it has been created.
 */
package app.uploader;

import android.content.res.Resources;
import android.util.Pair;

import java.io.IOException;

import jp.oblato.android.R;
import jp.oblato.android.client.CheckClient;
import jp.oblato.android.service.QueuedUploaderService;
import jp.oblato.android.uploader.entity.BasePostItem;
import jp.oblato.android.uploader.entity.CheckPostItem;
import jp.oblato.api.client.MixiCheckApiClient;
import jp.oblato.api.exception.MixiApiAccountNotFoundException;
import jp.oblato.api.exception.MixiApiInvalidRefreshTokenException;
import jp.oblato.api.exception.MixiApiNetworkException;
import jp.oblato.api.exception.MixiApiRequestException;
import jp.oblato.api.exception.MixiApiResponseException;
import jp.oblato.api.exception.MixiApiServerException;

public class CheckPostUploader extends PostUploadHandler {
    @Override
    public final int getTitleRes() {
        return R.string.check_post_complete;
    }

    @Override
    public final Pair<CharSequence, CharSequence> getSummary(Resources resources, BasePostItem basePostItem, boolean z) {
        return new Pair(resources.getString(R.string.check_post_failed_title), basePostItem.getText());
    }

    @Override
    public final int getIconRes() {
        return R.string.check_post_in_progress;
    }

    @Override
    public final int doUpload(QueuedUploaderService queuedUploaderService, BasePostItem basePostItem, UploadProgressListener work) {
        CheckClient closeable = null;
        try {
            CheckPostItem checkPostItem = (CheckPostItem) basePostItem;
            MixiCheckApiClient.CheckRequest checkRequest = new MixiCheckApiClient.CheckRequest();
            // Visibility.valueOf needs the stored string to match an enum constant name exactly.
            // An unknown name throws IllegalArgumentException and null throws
            // NullPointerException. Either one happens before the client exists, so it reaches the
            // final catch with closeable still null.
            checkRequest.visibility = MixiCheckApiClient.Visibility.valueOf(checkPostItem.getVisibility());
            checkRequest.text = checkPostItem.getComment();
            closeable = new CheckClient(queuedUploaderService);
            closeable.postCheck(checkPostItem.getTargetId(), checkPostItem.getOwnerId(), checkRequest);
        } catch (MixiApiNetworkException e) {
            if (closeable != null) {
                closeable.close();
            }
            return 2;
        } catch (MixiApiServerException e2) {
            if (closeable != null) {
                closeable.close();
            }
            return 2;
        } catch (MixiApiResponseException e3) {
            if (closeable != null) {
                closeable.close();
            }
            return 2;
        } catch (MixiApiRequestException e4) {
            if (closeable != null) {
                closeable.close();
            }
            return 0;
        } catch (MixiApiInvalidRefreshTokenException e5) {
            if (closeable != null) {
                closeable.close();
            }
            return 0;
        } catch (IOException e6) {
            if (closeable != null) {
                closeable.close();
            }
            return 0;
        } catch (MixiApiAccountNotFoundException e7) {
            if (closeable != null) {
                closeable.close();
            }
            return 0;
        } catch (OutOfMemoryError e8) {
            if (closeable != null) {
                closeable.close();
            }
            return 2;
        } catch (Throwable th) {
            if (closeable != null) {
                closeable.close();
            }
            throw th;
        }
        // Only a completed post reaches here, and by then closeable has been assigned, so no null
        // check is needed.
        closeable.close();
        return 1;
    }
}
