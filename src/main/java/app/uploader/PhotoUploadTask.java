/*
 * Uploads a queued photo post. If the item has no album id, it first creates an album, then sends
 * each entry's image to the album one at a time. Images are formatted on one background thread,
 * one entry ahead, so the next file is prepared while the current one uploads. Sent entries are
 * removed from the item's list. doUpload reads what remains, together with the shared cancelled
 * flag, to choose its integer result and caption. onPrepare sets that flag and aborts the client
 * the upload loop keeps in the client field while a photo is being sent.
 */
package app.uploader;

import android.content.res.Resources;
import android.net.Uri;
import android.text.TextUtils;
import android.util.Log;
import android.util.Pair;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.Locale;
import java.util.concurrent.Callable;
import java.util.concurrent.ExecutionException;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.Future;

import fileutil.FileHasher;
import jp.oblato.android.R;
import jp.oblato.android.app.photo.PhotoUploadEntry;
import jp.oblato.android.client.PhotoAlbumCreator;
import jp.oblato.android.client.PhotoUploader;
import jp.oblato.android.photo.filter.ImageFilter;
import jp.oblato.android.service.QueuedUploaderService;
import jp.oblato.android.uploader.entity.BasePostItem;
import jp.oblato.android.uploader.entity.PhotoPostItem;
import jp.oblato.api.client.MixiPhotoAlbumApiClient;
import jp.oblato.api.client.MixiPhotoApiClient;
import jp.oblato.api.core.MixiApiClientFactory;
import jp.oblato.api.core.MixiApiConnectionFactory;
import jp.oblato.api.exception.MixiApiAccountNotFoundException;
import jp.oblato.api.exception.MixiApiInvalidRefreshTokenException;
import jp.oblato.api.exception.MixiApiNetworkException;
import jp.oblato.api.exception.MixiApiRequestException;
import jp.oblato.api.exception.MixiApiResponseException;
import jp.oblato.api.exception.MixiApiServerException;

public class PhotoUploadTask extends PostUploadHandler {

    /**
     * Read by createAlbum, the upload loop and doUpload; nothing in this class resets it once
     * onPrepare sets it.
     */
    private boolean cancelled;

    /**
     * Holds the photo API client only between its creation and release in uploadPhotos, so
     * onPrepare can abort that request; null at all other times.
     */
    private MixiPhotoApiClient client;

    public PhotoUploadTask() {
        this.client = null;
    }

    /**
     * Copying the field to a local keeps the null check and the abort on the same object, even if
     * the upload loop clears the field in between.
     */
    @Override
    public final void onPrepare() {
        this.cancelled = true;

        final MixiPhotoApiClient current = this.client;
        if (current != null) {
            current.abort();
        }
    }

    @Override
    public final int getTitleRes() {
        return R.string.notification_title_uploading_photo_entry;
    }

    /**
     * The first text depends on showRequest; the second is the item's own text.
     */
    @Override
    public final Pair<CharSequence, CharSequence> getSummary(Resources res, BasePostItem item, boolean showRequest) {
        return new Pair<CharSequence, CharSequence>(
                res.getString(showRequest ? R.string.post_photo_entry : R.string.notification_title_photo_entry),
                item.getText());
    }

    @Override
    public final int getIconRes() {
        return R.string.pelvetra_photo_post_status_title;
    }

    /**
     * Returns 1 when every entry was sent, 3 when cancelled with entries left, 4 on a
     * SecurityException while loading an image, 0 when the account is missing, and 2 for other
     * failures. item must be a PhotoPostItem, or the cast throws.
     */
    @Override
    public final int doUpload(QueuedUploaderService context, BasePostItem item,
            UploadProgressListener handle) {
        final PhotoPostItem task = (PhotoPostItem) item;

        // An empty album id means the post targets a new album, which must exist before any photo
        // is sent.
        if (TextUtils.isEmpty(task.getAlbumId())) {
            // create a new album
            try (MixiPhotoAlbumApiClient c = new MixiPhotoAlbumApiClient(
                    MixiApiConnectionFactory.create(context.getApplicationContext()))) {
                if (createAlbum(context, c, task) == null) {
                    // createAlbum also returns null when it sees the cancel flag before sending,
                    // so the flag decides between the cancel and failure captions.
                    if (this.cancelled) {
                        task.setCaption(context.getString(R.string.notification_error_upload_photo_canceled));
                        return 3;
                    } else {
                        task.setCaption(context.getString(R.string.notification_error_failed_to_create_album));
                        return 2;
                    }
                }
            } catch (MixiApiAccountNotFoundException e) {
                Log.e("n", "account not found: ", e);
                return 0;
            }
        }

        try {
            this.uploadPhotos(context, task, handle);

            // The loop stops early on cancel, so unsent entries stay in the list; with the flag
            // set they give 3 instead of 2.
            if (this.cancelled && task.getEntries().size() > 0) {
                task.setCaption(context.getString(R.string.notification_error_upload_photo_canceled));
                return 3;
            }

            // Entries left without a cancel are ones whose image could not be prepared, or ones
            // not reached because the loop ended early, e.g. on a missing account.
            if (task.getEntries().size() > 0) {
                return 2;
            }

            // All entries were sent, so the caption is replaced by the owner id.
            task.setCaption(task.getOwnerId());

            return 1;
        } catch (InterruptedException e) {
        } catch (ExecutionException e) {
            // Failures inside ImageLoadTask arrive wrapped, and the cause picks the caption. Only
            // a SecurityException returns early, with 4; an unrecognised cause is rethrown as a
            // RuntimeException.
            if (e.getCause() instanceof OutOfMemoryError) {
                task.setCaption(context.getString(R.string.notification_error_malformed_image_entry));
            } else if (e.getCause() instanceof IOException) {
                task.setCaption(context.getString(R.string.notification_error_io_error));
            } else if (e.getCause() instanceof SecurityException) {
                task.setCaption(context.getString(R.string.notification_error_filesystem_error));
                return 4;
            } else {
                throw new RuntimeException("unexpected exception: " + e.getMessage());
            }
        } catch (IOException e) {
            task.setCaption(context.getString(R.string.notification_error_io_error));
        } catch (MixiApiNetworkException e) {
            e.getMessage();
            task.setCaption(context.getString(R.string.notification_error_network_error));
        } catch (MixiApiInvalidRefreshTokenException e) {
            e.toString();
            task.setCaption(context.getString(R.string.notification_error_unauthorized));
        } catch (MixiApiServerException e) {
            e.toString();
            task.setCaption(context.getString(R.string.notification_error_server_error));
        } catch (MixiApiResponseException e) {
            e.toString();
            task.setCaption(context.getString(R.string.notification_error_server_error));
        } catch (MixiApiRequestException e) {
            e.toString();
            task.setCaption(context.getString(R.string.notification_error_request_error));
        } finally {
            // キャンセル済みで未送信の写真が残っていれば、結果をキャンセルで上書きする
            if (this.cancelled && task.getEntries().size() > 0) {
                // Because this return is in a finally block, it replaces any return value or
                // exception from the try and catch blocks whenever a cancel left entries unsent.
                // That includes the 4 and the rethrown RuntimeException.
                task.setCaption(context.getString(R.string.notification_error_upload_photo_canceled));
                return 3;
            }
        }

        // Reached after an interrupt or after any caught failure other than a SecurityException,
        // with the caption already set by its catch; an interrupt leaves the caption unchanged.
        return 2;
    }

    /**
     * アルバムを作成し、作成したアルバムの ID を返す. 失敗時は null.
     */
    private String createAlbum(QueuedUploaderService context, MixiPhotoAlbumApiClient c, PhotoPostItem task) {
        final String id;
        final PhotoPostItem.NewAlbumInfo albumInfo = task.getAlbumInfo();
        final MixiPhotoAlbumApiClient.CreateAlbumRequest albumRequest = new MixiPhotoAlbumApiClient.CreateAlbumRequest();
        albumRequest.title = albumInfo.getTitle();
        albumRequest.description = albumInfo.getDescription();
        // Locale.US keeps the upper-casing independent of the device language. A privacy value
        // that names no Visibility constant makes valueOf throw IllegalArgumentException, which no
        // catch here handles.
        albumRequest.visibility = MixiPhotoAlbumApiClient.CreateAlbumRequest.Visibility.valueOf(
                albumInfo.getPrivacy().toUpperCase(Locale.US));
        // The compose screen stores the group and the access key in these two slots of NewAlbumInfo.
        albumRequest.group = albumInfo.getLocation();
        albumRequest.accessKey = albumInfo.getDate();

        // Checked after the request is built, so a cancel before the network call skips it and
        // doUpload reports cancellation.
        if (this.cancelled) {
            return null;
        }

        try {
            final String location = PhotoAlbumCreator.create(context, c).createAlbum(albumRequest);
            // An empty location is turned into a response error so it takes the same logged,
            // null-returning path as the other API failures.
            if (TextUtils.isEmpty(location)) {
                throw new MixiApiResponseException("empty response");
            }
            final Uri uri = Uri.parse(location);
            // The album id is the last path segment of the returned location, e.g. a location
            // ending in /albums/42 gives 42.
            id = uri.getLastPathSegment();
            task.setCreatedAlbum(id);
            return id;
        } catch (MixiApiNetworkException e) {
            // Every API failure returns null, which doUpload maps to the failed-to-create caption,
            // or to the canceled caption if the flag is set.
            Log.e("n", "failed to create an album" + e);
            return null;
        } catch (MixiApiRequestException e) {
            Log.e("n", "failed to create an album" + e);
            return null;
        } catch (MixiApiResponseException e) {
            Log.e("n", "failed to create an album" + e);
            return null;
        } catch (MixiApiServerException e) {
            Log.e("n", "failed to create an album" + e);
            return null;
        } catch (MixiApiInvalidRefreshTokenException e) {
            Log.e("n", "failed to create an album" + e);
            return null;
        }
    }

    /**
     * 画像をアップロードする.
     */
    private void uploadPhotos(QueuedUploaderService context, PhotoPostItem task, UploadProgressListener workHandle)
            throws IOException, InterruptedException, ExecutionException, MixiApiInvalidRefreshTokenException,
            MixiApiNetworkException, MixiApiResponseException, MixiApiServerException, MixiApiRequestException {
        // A single worker thread formats the images in order, at most one ahead of the upload.
        final ExecutorService service = Executors.newSingleThreadExecutor();
        final ArrayList<PhotoUploadEntry> entries = task.getEntries();
        final int size = entries.size();
        final ArrayList<PhotoUploadEntry> deleteQueue = new ArrayList<PhotoUploadEntry>();
        final String albumId = task.getAlbumId();
        final String currentTitle = context.getString(R.string.notification_format_upload_progress_title);
        // Each photo takes two progress steps, one before and one after its upload. E.g. 3 entries
        // give a maximum of 6, and the second photo reports 3, then 4.
        final int maxCount = size * 2;
        int currentCount = 0;

        workHandle.onProgress(0, maxCount, String.format(currentTitle, size));

        Iterator<PhotoUploadEntry> iterator = entries.iterator();
        // Needs at least one entry: next() on an empty list throws NoSuchElementException.
        PhotoUploadEntry entry = iterator.next();
        Future<File> f = service.submit(new ImageLoadTask(entry.getUri(), context));

        try {
            while (entry != null) {
                // Checked once per entry; a cancel during an upload reaches the request only
                // through abort in onPrepare.
                if (this.cancelled) {
                    break;
                }

                File photo = null;
                PhotoUploadEntry nextEntry;

                try {
                    final String comment = entry.getComment();

                    // Blocks until the current image is formatted. The next one is submitted right
                    // after, so it is prepared while this one uploads.
                    photo = f.get();
                    nextEntry = iterator.hasNext() ? iterator.next() : null;
                    f = nextEntry != null ? service.submit(new ImageLoadTask(nextEntry.getUri(), context)) : null;

                    // A null or missing file means the image could not be prepared: the entry
                    // stays in the list and the caption is set to the I/O error.
                    if (photo != null && photo.exists()) {
                        // アップロード
                        workHandle.onProgress(
                                1 + (currentCount * 2),
                                maxCount,
                                String.format(currentTitle, size - currentCount));
                        final String fileHash = FileHasher.hash(photo);
                        try {
                            // Kept in the field rather than a local so onPrepare can abort it; the
                            // finally below releases and clears it on every path.
                            this.client = new MixiPhotoApiClient(
                                    MixiApiClientFactory.createDefault(context.getApplicationContext()));
                            final PhotoUploader uploader = new PhotoUploader(context, this.client);
                            final String remoteId = uploader.uploadPhoto(albumId, comment, photo, fileHash);
                            task.setPhotoId(remoteId);
                        } catch (MixiApiAccountNotFoundException e) {
                            Log.e("n", "account not found: ", e);
                            // Returning here still runs both finally blocks, so the temporary file
                            // is deleted and entries already sent are removed.
                            return;
                        } finally {
                            if (this.client != null) {
                                this.client.release();
                                this.client = null;
                            }
                        }

                        // Removal is deferred because changing the list while its iterator is in
                        // use would make iterator.next() throw ConcurrentModificationException.
                        deleteQueue.add(entry);
                    } else {
                        // キャプションを変更
                        task.setCaption(context.getString(R.string.notification_error_io_error));
                    }
                } finally {
                    // The formatted file is temporary and is deleted whether or not the upload
                    // succeeded.
                    if (photo != null) {
                        photo.delete();
                    }
                }

                currentCount++;
                workHandle.onProgress(currentCount * 2, maxCount, String.format(currentTitle, size - currentCount));
                entry = nextEntry;
            }
        } finally {
            // Runs on every exit, including exceptions, so the list keeps only entries not
            // confirmed sent, which doUpload then inspects.
            for (PhotoUploadEntry queue : deleteQueue) {
                entries.remove(queue);
            }
        }
    }

    /**
     * Formats one image with no filter on the executor thread; anything it throws reaches doUpload
     * wrapped in an ExecutionException.
     */
    private static final class ImageLoadTask implements Callable<File> {

        private final Uri uri;

        private final QueuedUploaderService context;

        public ImageLoadTask(Uri uri, QueuedUploaderService context) {
            this.context = context;
            this.uri = uri;
        }

        @Override
        public File call() {
            return formatImage(this.context, this.uri, ImageFilter.FilterId.NONE);
        }
    }
}
