/*
 * Queued job that uploads one image, taken from a content Uri, as a community's background.
 * doUpload turns the item's Uri into a file through formatImage with no filter (uriToList), pairs
 * each existing file with its hash (toUploadFiles), and sends them with the community id. On
 * success it broadcasts a background-edit event. The finally block deletes the files made for the
 * upload whether the call succeeded or not. Returns 1 on success and 0 otherwise.
 */
package jp.oblato.android.service;

import userevent.CommunityBackgroundEditEvent;

import android.content.res.Resources;
import android.net.Uri;
import android.util.Pair;

import app.uploader.UploadProgressListener;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;

import app.uploader.PostUploadHandler;
import fileutil.FileHasher;
import jp.oblato.android.R;
import jp.oblato.android.photo.filter.ImageFilter;
import jp.oblato.android.uploader.entity.BasePostItem;
import jp.oblato.android.uploader.entity.ViewCommunityBgPostItem;
import jp.oblato.api.client.community.CommunityApiClient;
import jp.oblato.api.core.MixiApiClient;
import jp.oblato.api.core.MixiApiClientFactory;
import jp.oblato.api.exception.MixiApiAccountNotFoundException;
import jp.oblato.api.exception.MixiApiInvalidRefreshTokenException;
import jp.oblato.api.exception.MixiApiNetworkException;
import jp.oblato.api.exception.MixiApiRequestException;
import jp.oblato.api.exception.MixiApiResponseException;
import jp.oblato.api.exception.MixiApiServerException;

import org.json.JSONException;

public class CommunityBgPostHandler extends PostUploadHandler {

    @Override
    public final int getTitleRes() {
        return R.string.notification_title_job_community_bg_post;
    }

    @Override
    public final Pair<CharSequence, CharSequence>
    getSummary(Resources res, BasePostItem item, boolean scrubbed) {

        return new Pair<CharSequence, CharSequence>
                (res.getString(R.string.notification_label_job_community_bg_post), item.getText());
    }

    @Override
    public final int getIconRes() {
        return R.string.view_community_bg_status_uploading;
    }

    /**
     * Always returns a one-element list holding whatever formatImage gives for the Uri; the null
     * checks in toUploadFiles and the finally block tolerate a null entry.
     */
    private static ArrayList uriToList(Uri imageUri, QueuedUploaderService mService) {
        ArrayList list = new ArrayList();

        ImageFilter.FilterId filterId = ImageFilter.FilterId.NONE;
        File file = formatImage(mService, imageUri, filterId);
        list.add(file);

        return list;
    }

    /**
     * Null or no-longer-existing files are skipped, so the result can be empty. Each kept file is
     * wrapped with its FileHasher hash as the upload checksum.
     */
    private static ArrayList toUploadFiles(ArrayList fileList) {
        // upload files
        ArrayList uploadFiles = new ArrayList();
        for (Object object : fileList) {
            File file = (File) object;
            if (file == null || !file.exists()) {
                continue;
            }
            String checksum = FileHasher.hash(file);
            uploadFiles.add(new MixiApiClient.FilePart(file, checksum));
        }
        return uploadFiles;
    }

    @Override
    public final int doUpload(QueuedUploaderService mService, BasePostItem item, UploadProgressListener workData) {

        int result = 0;
        ViewCommunityBgPostItem post = (ViewCommunityBgPostItem) item;
        ArrayList imageList = null;
        try {
            // imageList is assigned before any API work, so the finally block can still delete the
            // formatted file when the client or the upload fails.
            imageList = uriToList(post.getUri(), mService);
            ArrayList uploadFiles = toUploadFiles(imageList);
            CommunityApiClient client = new CommunityApiClient(MixiApiClientFactory.createDefault(mService));
            CommunityApiClient.CommunityUploadParam.CommunityUploadParamBuilder uploadParamBuilder
                    = CommunityApiClient.CommunityUploadParam.getBuilder();
            uploadParamBuilder.setCommunityId(post.getCommunityId());

            // Success is judged only by a non-null success value in the response; a null success
            // leaves result at 0.
            if (client.uploadCommunityData(uploadParamBuilder.build(), uploadFiles).getSuccess() != null) {
                result = 1;
            }
            if (result == 1) {
                // false marks this background edit as a new upload rather than a removal.
                CommunityBackgroundEditEvent.send(mService, String.valueOf(post.getCommunityId()), false);
            }

        } catch (MixiApiResponseException e) {
            e.toString();
            // Response errors put the server message on the item's label. The other caught
            // exceptions leave result at 0 and record nothing on the item.
            post.setLabel(e.getMessage());
        } catch (MixiApiAccountNotFoundException | MixiApiNetworkException e) {
            e.toString();
        } catch (MixiApiInvalidRefreshTokenException e) {
            e.toString();
        } catch (MixiApiServerException e) {
            e.toString();
        } catch (JSONException | MixiApiRequestException e) {
            e.toString();
        } finally {

            // Runs after success and failure alike. A file whose delete returns false is left in
            // place, with no further action.
            if (imageList != null) {
                for (Object object : imageList) {
                    File file = (File) object;
                    if (file == null || !file.exists()) {
                        continue;
                    }
                    if (!file.delete()) {
                        file.getName();
                    }
                }
            }

        }

        // 1 when uploaded and the event was sent, 0 for an unsuccessful response or any caught
        // exception.
        return result;
    }
}
