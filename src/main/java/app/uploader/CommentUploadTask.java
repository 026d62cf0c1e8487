/*
 * Posts a comment on a feed resource as a queued upload, optionally with one attached image, and
 * reports the outcome as an int code. doUpload reads the resource id, parent id, text, author and
 * image link from the item, prepares the image and its hash, then calls
 * FeedCommentClient.createComment through a client built for the service's application context.
 * The other overrides supply the progress title, the notification summary (a fixed title plus the
 * item's text) and the completion string resource for the same upload.
 */
package app.uploader;

import userevent.PelveTraCommentCreateEvent;

import android.content.res.Resources;
import android.net.Uri;
import android.util.Pair;

import androidx.annotation.StringRes;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.IOException;

import jp.oblato.R;
import jp.oblato.android.photo.filter.ImageFilter;
import jp.oblato.android.service.QueuedUploaderService;
import jp.oblato.android.uploader.entity.BasePostItem;
import jp.oblato.android.uploader.entity.PelveTraEntityCommentPostItem;
import jp.oblato.api.FeedResourceId;
import jp.oblato.api.client.FeedCommentClient;
import jp.oblato.api.core.MixiApiClient;
import jp.oblato.api.core.MixiApiClientFactory;
import jp.oblato.api.exception.MixiApiAccountNotFoundException;
import jp.oblato.api.exception.MixiApiInvalidRefreshTokenException;
import jp.oblato.api.exception.MixiApiNetworkException;
import jp.oblato.api.exception.MixiApiRequestException;
import jp.oblato.api.exception.MixiApiResponseException;
import jp.oblato.api.exception.MixiApiServerException;

import fileutil.FileHasher;

public class CommentUploadTask extends PostUploadHandler {

    @StringRes
    @Override
    public final int getTitleRes() {
        return R.string.social_stream_comment_create_post_progress;
    }

    @Override
    public final Pair<CharSequence, CharSequence> getSummary(Resources res, BasePostItem item,
                                                             boolean isSmartPhoneLayout) {
        // The pair is (notification title, body); the body is the item's own text, so an empty
        // post text gives an empty second line.
        return new Pair<CharSequence, CharSequence>(res
                .getString(R.string.notification_social_stream_comment_post_title), item.getText());
    }

    @StringRes
    @Override
    public final int getIconRes() {
        return R.string.social_stream_comment_create_post_completed;
    }

    @Override
    public final int doUpload(
            final QueuedUploaderService service, final BasePostItem item, final UploadProgressListener listener) {

        // Stays false unless createComment returns true; it drives both the event send and the 1/0
        // result.
        boolean result = false;
        // The cast assumes a PelveTraEntityCommentPostItem; any other BasePostItem throws
        // ClassCastException here.
        PelveTraEntityCommentPostItem comment = (PelveTraEntityCommentPostItem) item;
        FeedResourceId resourceId = comment.getResourceId();
        String parentId = comment.getExtra();
        String text = comment.getContent();
        // A comment with no author is sent with a null target user rather than failing.
        String targetUserId = comment.getAuthor() != null ? comment.getAuthor().getId() : null;
        File file = null;
        String hash = null;
        Uri uri = comment.getLink();
        if (uri != null) {
            file = PostUploadHandler.formatImage(service, uri, ImageFilter.FilterId.NONE);
            // The hash is only computed for a file that exists; a non-null file that is missing on
            // disk is passed on with a null hash.
            if (file != null && file.exists()) {
                try {
                    hash = FileHasher.computeHash(file);
                } catch (IOException e) {
                    // post without the image when it cannot be read
                    file.delete();
                    file = null;
                }
            }
        }
        try {
            MixiApiClient mixiApiClient = MixiApiClientFactory.createDefault(service
                    .getApplicationContext());
            // try-with-resources closes the client before any of the catch blocks below run, so
            // the client is released on every path.
            try (FeedCommentClient client = new FeedCommentClient(mixiApiClient)) {
                result = client.createComment(resourceId.getResourceKey(), parentId, text,
                        targetUserId, file, hash);
            }
        } catch (MixiApiNetworkException | MixiApiServerException | MixiApiResponseException e) {
            // Network, server and response failures give 2, kept apart from the 0 used for
            // request, refresh-token and account failures.
            return 2;
        } catch (MixiApiRequestException | MixiApiInvalidRefreshTokenException
                | MixiApiAccountNotFoundException e) {
            return 0;
        }
        // The comment-created event is sent only after createComment returned true, never when the
        // upload failed or threw.
        if (result) {
            PelveTraCommentCreateEvent.send(service, resourceId, text, targetUserId);
        }
        return result ? 1 : 0;
    }
}
