/*
 * Posts a diary entry with optional photos and maps the outcome to an integer status. doUpload
 * first opens a DiaryUploadClient and returns 0 at once if no account is found. It then builds
 * post parameters from the item's visibility, title and body, converts each photo through
 * formatImage with that photo's own filter, and sends everything with the owner and diary ids. On
 * success the post result is stored back on the item and 1 is returned; caught failures map to 0,
 * 2 or 4. The finally block deletes the converted files and closes the client.
 */
package app.uploader;

import android.content.res.Resources;
import android.util.Log;
import android.util.Pair;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import jp.oblato.android.R;
import jp.oblato.android.client.DiaryUploadClient;
import jp.oblato.android.service.QueuedUploaderService;
import jp.oblato.android.uploader.entity.BasePostItem;
import jp.oblato.android.uploader.entity.DiaryPostItem;
import jp.oblato.android.uploader.entity.DiaryUploadPhoto;
import jp.oblato.api.client.MixiDiaryApiClient;
import jp.oblato.api.exception.MixiApiAccountNotFoundException;
import jp.oblato.api.exception.MixiApiInvalidRefreshTokenException;
import jp.oblato.api.exception.MixiApiNetworkException;
import jp.oblato.api.exception.MixiApiRequestException;
import jp.oblato.api.exception.MixiApiResponseException;
import jp.oblato.api.exception.MixiApiServerException;

public class DiaryPostUploader extends PostUploadHandler {
    @Override
    public final int getTitleRes() {
        return R.string.pelvetra_diary_list_diary_post_complete;
    }

    @Override
    public final Pair<CharSequence, CharSequence> getSummary(Resources resources, BasePostItem postItem, boolean contentVisible) {
        return new Pair<>(resources.getString(R.string.pelvetra_diary_list_diary_post_failed), postItem.getDescription());
    }

    @Override
    public final int getIconRes() {
        return R.string.pelvetra_diary_list_diary_post_in_progress;
    }

    @Override
    public final int doUpload(QueuedUploaderService usingService, BasePostItem postItem, UploadProgressListener alternativeSchedulerFactor) {
        String TAG = "DiaryPost";
        DiaryUploadClient diaryUploadClient;
        try {
            // Created outside the main try block so that a missing account returns early, before
            // reaching the finally block that calls close on the client.
            diaryUploadClient = new DiaryUploadClient(usingService);
        } catch (MixiApiAccountNotFoundException ex) {
            return 0;
        }
        // Stays null when the item has no photo list; in that case null is passed to postDiary and
        // the cleanup loop does nothing.
        List<File> filesForUpload = null;
        int result;
        try {
            DiaryPostItem postItemConv = (DiaryPostItem) postItem;
            MixiDiaryApiClient.PostParams postData = new MixiDiaryApiClient.PostParams();
            // Enum valueOf throws IllegalArgumentException for a name that is not a constant. That
            // exception is not among those caught here, so it leaves doUpload after the finally
            // block runs.
            postData.visibility = MixiDiaryApiClient.Visibility.valueOf(postItemConv.getVisibility());
            postData.title = postItemConv.getTitle();
            postData.body = postItemConv.getBody();

            List<DiaryUploadPhoto> diaryPhotos = postItemConv.getPhotos();
            if (diaryPhotos != null) {
                filesForUpload = new ArrayList<>();
                for (DiaryUploadPhoto diaryUploadPhoto : diaryPhotos) {
                    if (diaryUploadPhoto == null) {
                        continue;
                    }
                    File formattedImage = PostUploadHandler.formatImage(usingService, diaryUploadPhoto.getImageUri(), diaryUploadPhoto.getFilterId());
                    // A photo whose conversion yields no file, or a file that does not exist, is
                    // dropped, and the upload goes ahead with the remaining photos.
                    if (formattedImage == null || !formattedImage.exists()) {
                        continue;
                    }

                    filesForUpload.add(formattedImage);
                }
            }

            postItemConv.setPostResult(diaryUploadClient.postDiary(postItemConv.getOwnerId(), postItemConv.getDiaryId(), postData, filesForUpload));
            result = 1;
        } catch (MixiApiNetworkException ex) {
            result = 2;
        } catch (MixiApiServerException ex) {
            result = 2;
        } catch (MixiApiResponseException ex) {
            result = 2;
        } catch (MixiApiRequestException ex) {
            result = 0;
        } catch (MixiApiInvalidRefreshTokenException ex) {
            result = 0;
        } catch (OutOfMemoryError ex) {
            result = 0;
        } catch (SecurityException ex) {
            result = 4;
        } finally {
            if (filesForUpload != null) {
                for (File file : filesForUpload) {
                    // Every converted file is deleted whether or not the post succeeded; a failed
                    // delete is only logged.
                    if (file != null && !file.delete()) {
                        Log.e(TAG, "failed to delete a file [" + file.getAbsolutePath() + "]");
                    }
                }
            }
            diaryUploadClient.close();
        }

        return result;
    }
}
