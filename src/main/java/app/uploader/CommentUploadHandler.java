/*
 * Uploads a queued community comment with its images. doUpload turns each image URI into a
 * formatted temporary file, turns the files into checksummed attachment parts, and posts the
 * subject, author, body and parts through the community API facade. On success it passes the new
 * comment id to the item's result receiver and sends a post event. Afterwards it always deletes
 * the temporary files and closes the API client. It returns 1 when posted, 2 on network, server or
 * response errors, and 0 otherwise.
 */
package app.uploader;

import android.content.res.Resources;
import android.net.Uri;
import android.os.Bundle;
import android.os.ResultReceiver;
import android.util.Log;
import android.util.Pair;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import fileutil.FileHasher;
import fileutil.IoUtils;
import jp.oblato.android.R;
import jp.oblato.android.client.LegacyCommunityApiFacade;
import jp.oblato.android.photo.filter.ImageFilter;
import jp.oblato.android.service.QueuedUploaderService;
import jp.oblato.android.uploader.entity.BasePostItem;
import jp.oblato.android.uploader.entity.BbsCommentPostItem;
import jp.oblato.api.core.MixiApiClient;
import jp.oblato.api.exception.MixiApiAccountNotFoundException;
import jp.oblato.api.exception.MixiApiException;
import jp.oblato.api.exception.MixiApiNetworkException;
import jp.oblato.api.exception.MixiApiResponseException;
import jp.oblato.api.exception.MixiApiServerException;
import userevent.BbsCommentPostEvent;

public class CommentUploadHandler extends PostUploadHandler {

    /**
     * Created on first use inside doUpload, then closed and reset to null in its finally block, so
     * every call works with a fresh client.
     */
    LegacyCommunityApiFacade apiClient = null;

    @Override
    public final int getTitleRes() {
        return R.string.BbsCommentPost_label;
    }

    @Override
    public final Pair<CharSequence, CharSequence> getSummary(Resources res, BasePostItem queuedItem, boolean isFailed) {
        return new Pair<>(res.getString(R.string.CommentPost_title), queuedItem.getText());
    }

    @Override
    public final int getIconRes() {
        return R.string.community_post_start;
    }

    /**
     * Skips null or missing files, so the part list can be shorter than the file list: three files
     * with one null give two parts, each carrying its file's checksum.
     */
    private static ArrayList<MixiApiClient.Part> buildAttachments(ArrayList<File> myFiles) {
        ArrayList<MixiApiClient.Part> attachments = new ArrayList<>();
        for (File myFile : myFiles) {
            if (myFile == null || !myFile.exists()) {
                continue;
            }
            String checksum = FileHasher.computeChecksum(myFile);
            attachments.add(new MixiApiClient.FilePart(myFile, checksum));

        }
        return attachments;
    }

    /**
     * Skips null URIs but adds whatever formatImage returns, including null when an image fails to
     * decode, so the list lines up with the non-null URIs. Images are scaled to 1024 by 1024 with
     * no filter.
     */
    private static ArrayList<File> formatImages(List<Uri> imageUris, QueuedUploaderService service) {
        ArrayList<File> files = new ArrayList<>();
        for (Uri imageUri : imageUris) {
            if (imageUri == null) {
                continue;
            }
            File imageFile = PostUploadHandler.formatImage(service, imageUri, ImageFilter.FilterId.NONE);
            files.add(imageFile);
        }
        return files;
    }

    @Override
    public final int doUpload(QueuedUploaderService service, BasePostItem queuedItem, UploadProgressListener params) {

        ArrayList<File> myFiles = null;
        ResultReceiver watcher = null;

        // 1: posted, 2: network/server/response error, 0: any other failure (the receiver gets notified)
        int status = 0;

        try {
            // A queued item that is not a BbsCommentPostItem throws ClassCastException here; no
            // catch below handles it, so it propagates after the finally block runs.
            BbsCommentPostItem previous = (BbsCommentPostItem) queuedItem;
            // Read early so the failure notice after the finally block can still reach the
            // receiver when a later step throws.
            watcher = previous.getResultReceiver();

            if (apiClient == null) {
                apiClient = new LegacyCommunityApiFacade(service.getApplicationContext());
            }

            myFiles = formatImages(previous.getImageUris(), service);
            ArrayList<MixiApiClient.Part> attachments = buildAttachments(myFiles);
            String commentId = apiClient.postWithAttachments(previous.getSubject(), previous.getAuthor(), previous.getBody(), attachments);

            if (watcher != null) {
                Bundle result = new Bundle();
                result.putString("comment_id", commentId);
                // Result code 0 carries the new comment id; the failure path below sends code 1
                // with no bundle.
                watcher.send(0, result);
            }
            BbsCommentPostEvent.send(service, previous.getSubject(), previous.getAuthor());

            status = 1;

        } catch (MixiApiAccountNotFoundException e) {
            // A missing account leaves status at 0, so the receiver is told of the failure.
            Log.e("b", "Account not found", e);
        } catch (MixiApiNetworkException e) {
            // Network, server and response errors set status 2; the catch blocks are tried in this
            // order, ahead of the general API exception.
            e.getMessage();
            status = 2;
        } catch (MixiApiServerException e) {
            e.getMessage();
            status = 2;
        } catch (MixiApiResponseException e) {
            e.getMessage();
            status = 2;
        } catch (MixiApiException e) {
            e.getMessage();
        } catch (OutOfMemoryError oome) {
            // empty
        } finally {
            // Runs after success and failure alike, so the temporary image files never outlive the
            // upload; a failed delete is ignored.
            if (myFiles != null) {
                for (File file : myFiles) {
                    if (file != null && file.exists()) {
                        if (!file.delete()) {
                            file.getName();
                        }
                    }
                }
            }
            // Closing and clearing the field makes the next doUpload build a new client.
            IoUtils.closeQuietly(apiClient);
            apiClient = null;
        }

        // Only status 0 notifies the receiver of failure; status 2 returns without sending
        // anything.
        if (status == 0 && watcher != null) {
            watcher.send(1, null);
        }

        return status;
    }
}
