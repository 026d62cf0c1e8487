/*
 * Creates a community event with attached images. doUpload formats each image Uri into a file,
 * turns the files into hashed file parts, and posts them with the item's create request through a
 * LegacyCommunityApiFacade. A response reporting success makes the result 1 and sends a
 * CommunityEventCreateEvent carrying the community id as a string. A failure caught before that
 * point leaves the result at 0. The finally block then deletes the image files, closes the client
 * and resets the field to null, so each later call starts with no client.
 */
package app.uploader;

import android.content.res.Resources;
import android.net.Uri;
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
import jp.oblato.android.uploader.entity.CreateEventPostItem;
import jp.oblato.api.core.MixiApiClient;
import jp.oblato.api.exception.MixiApiAccountNotFoundException;
import jp.oblato.api.exception.MixiApiInvalidRefreshTokenException;
import jp.oblato.api.exception.MixiApiNetworkException;
import jp.oblato.api.exception.MixiApiRequestException;
import jp.oblato.api.exception.MixiApiResponseException;
import jp.oblato.api.exception.MixiApiServerException;
import userevent.CommunityEventCreateEvent;

import org.json.JSONException;

public class EventPostUploader extends PostUploadHandler {
    /**
     * Created on each upload that reaches the request, then closed and cleared after that
     * attempt.
     */
    LegacyCommunityApiFacade client = null;

    @Override
    public final int getTitleRes() {
        return R.string.create_event_post_status_complete;
    }

    @Override
    public final Pair<CharSequence, CharSequence> getSummary(Resources resources, BasePostItem basePostItem, boolean z) {
        return new Pair(resources.getString(R.string.create_event_post_status_failed), basePostItem.getText());
    }

    @Override
    public final int getIconRes() {
        return R.string.create_event_post_status_sending;
    }

    @Override
    public final int doUpload(QueuedUploaderService queuedUploaderService, BasePostItem basePostItem, UploadProgressListener work) {
        CreateEventPostItem createEventPostItem = (CreateEventPostItem) basePostItem;
        ArrayList<File> imageFiles = null;
        int result = 0;
        try {
            imageFiles = resolveUriFiles(createEventPostItem.getImageUris(), queuedUploaderService);
            ArrayList<MixiApiClient.Part> fileParts = toFileParts(imageFiles);
            // The field is always null again after the previous call's finally block, so each
            // attempt that reaches this line builds its own facade.
            if (this.client == null) {
                this.client = new LegacyCommunityApiFacade(queuedUploaderService.getApplicationContext());
            }
            result = this.client.createEvent(createEventPostItem.getCreateRequest(), fileParts).getIsSuccess() ? 1 : 0;
            if (result != 0) {
                CommunityEventCreateEvent.send(queuedUploaderService, String.valueOf(createEventPostItem.getCommunityId()));
            }
        } catch (MixiApiResponseException e) {
            e.toString();
            e.getMessage();
        } catch (MixiApiAccountNotFoundException | MixiApiNetworkException e2) {
            e2.toString();
        } catch (MixiApiInvalidRefreshTokenException e3) {
            e3.toString();
        } catch (MixiApiServerException e4) {
            e4.toString();
        } catch (MixiApiRequestException | JSONException e5) {
            e5.toString();
        } finally {
            // the resolved image files are temporary and removed after every attempt
            if (imageFiles != null) {
                for (File file : imageFiles) {
                    if (file != null && file.exists() && !file.delete()) {
                        file.getName();
                    }
                }
            }
            IoUtils.closeQuietly(this.client);
            this.client = null;
        }
        return result;
    }

    /**
     * Each non-null Uri is formatted with FilterId.NONE, and the returned file is kept even if it
     * is null. A list of [a, null, b] produces two files, in order.
     */
    private static ArrayList<File> resolveUriFiles(List<Uri> uris, QueuedUploaderService queuedUploaderService) {
        ArrayList<File> files = new ArrayList<>();
        for (Uri uri : uris) {
            if (uri != null) {
                files.add(PostUploadHandler.formatImage(queuedUploaderService, uri, ImageFilter.FilterId.NONE));
            }
        }
        return files;
    }

    /**
     * Only files that are non-null and still exist become parts, each carrying its FileHasher
     * hash. An empty input leaves the part list empty, but createEvent is still called.
     */
    private static ArrayList<MixiApiClient.Part> toFileParts(ArrayList<File> files) {
        ArrayList<MixiApiClient.Part> parts = new ArrayList<>();
        for (File file : files) {
            if (file != null && file.exists()) {
                parts.add(new MixiApiClient.FilePart(file, FileHasher.hash(file)));
            }
        }
        return parts;
    }
}
