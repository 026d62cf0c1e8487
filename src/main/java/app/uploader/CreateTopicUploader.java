/*
 * Uploads a new community topic with its attached images. doUpload converts each image URI into a
 * temporary file through formatImage with no filter, then wraps each existing file with its digest
 * into a file part. It sends the topic request and those parts through a facade held in the client
 * field, which is created only when that field is null. The method returns 1 when the response
 * reports success, which also sends a topic-created event for the community, and 0 otherwise,
 * including for every caught API or JSON exception. The finally block deletes the converted files
 * and closes and clears the client, so each upload builds a fresh facade.
 */
package app.uploader;

import android.content.res.Resources;
import android.net.Uri;
import android.util.Pair;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import jp.oblato.android.R;
import jp.oblato.android.client.LegacyCommunityApiFacade;
import jp.oblato.android.photo.filter.ImageFilter;
import jp.oblato.android.service.QueuedUploaderService;
import jp.oblato.android.uploader.entity.BasePostItem;
import jp.oblato.android.uploader.entity.CreateTopicPostItem;
import jp.oblato.api.core.MixiApiClient;
import jp.oblato.api.exception.MixiApiAccountNotFoundException;
import jp.oblato.api.exception.MixiApiInvalidRefreshTokenException;
import jp.oblato.api.exception.MixiApiNetworkException;
import jp.oblato.api.exception.MixiApiRequestException;
import jp.oblato.api.exception.MixiApiResponseException;
import jp.oblato.api.exception.MixiApiServerException;

import org.json.JSONException;

import fileutil.FileHasher;
import fileutil.IoUtils;
import userevent.CommunityTopicCreateEvent;

public class CreateTopicUploader extends PostUploadHandler {
    @Override
    public final int getTitleRes() {
        return R.string.create_topic_post_status_complete;
    }

    @Override
    public final Pair<CharSequence, CharSequence> getSummary(Resources resources, BasePostItem postItem, boolean flag) {
        return new Pair<>(resources.getString(R.string.create_topic_post_status_failed), postItem.getDescription());
    }

    /**
     * Used only within one doUpload call: it is created there when null, and closed and reset to
     * null in that method's finally block.
     */
    LegacyCommunityApiFacade client = null;

    /**
     * Null or missing files are skipped, so the returned list can be shorter than the input; for
     * three files where the second does not exist, two parts come back. Each part pairs a file
     * with the digest that FileHasher returns for it.
     */
    private static ArrayList buildFileParts(ArrayList<File> arraylist) {
        ArrayList arraylist2 = new ArrayList();
        for (File f : arraylist) {
            if (f == null || !f.exists()) {
                continue;
            }
            String md5Digest = FileHasher.digest(f);
            arraylist2.add(new MixiApiClient.FilePart(f, md5Digest));
        }
        return arraylist2;
    }

    @Override
    public final int getIconRes() {
        return R.string.create_topic_post_status_sending;
    }

    /**
     * Null URIs are skipped, but each result of formatImage is added without a check;
     * buildFileParts and the cleanup loop in doUpload both skip null entries.
     */
    private static ArrayList<File> resolveImageFiles(List<Uri> uris, QueuedUploaderService svc) {
        ArrayList<File> arraylist1 = new ArrayList<>();
        for (Uri uri : uris) {
            if (uri == null) {
                continue;
            }
            arraylist1.add(PostUploadHandler.formatImage(svc, uri, ImageFilter.FilterId.NONE));
        }

        return arraylist1;
    }

    @Override
    public final int doUpload(QueuedUploaderService svc, BasePostItem postItem, UploadProgressListener schedulerFactor) {
        // Declared outside the try block so that the finally block can delete any files converted
        // before a failure.
        ArrayList<File> convertedFiles = null;
        CreateTopicPostItem topicItem = (CreateTopicPostItem) postItem;
        // Stays 0 unless the API reports success; every caught exception leaves it at 0.
        int result = 0;
        try {
            convertedFiles = resolveImageFiles(topicItem.getImageUris(), svc);
            ArrayList fileParts = buildFileParts(convertedFiles);
            if (client == null) {
                client = new LegacyCommunityApiFacade(svc.getApplicationContext());
            }
            result = client.createTopic(topicItem.createRequest(), fileParts).getIsSuccess() ? 1 : 0;
            if (result != 0) {
                // Sent only after a successful create, keyed by the community id converted to a
                // string.
                CommunityTopicCreateEvent.send(svc, String.valueOf(topicItem.getCommunityId()));
            }
        } catch (MixiApiResponseException responseException) {
            responseException.toString();
            responseException.getMessage();
        } catch (MixiApiAccountNotFoundException | MixiApiNetworkException networkException) {
            networkException.toString();
        } catch (MixiApiInvalidRefreshTokenException invalidRefreshTokenException) {
            invalidRefreshTokenException.toString();
        } catch (MixiApiServerException serverException) {
            serverException.toString();
        } catch (MixiApiRequestException | JSONException e) {
            e.toString();
        } finally {
            // remove the temporary converted images
            if (convertedFiles != null) {
                for (File picToDel : convertedFiles) {
                    if (picToDel != null && picToDel.exists() && !picToDel.delete()) {
                        picToDel.getName();
                    }
                }
            }
            // Closing and nulling the client here means the null check above builds a new facade
            // on the next call.
            IoUtils.closeQuietly(client);
            client = null;
        }
        return result;
    }
}
