/*
 * Uploads one photo file through the photo API client. After a successful upload it sends a
 * photo-created event to the queued uploader service and returns the new photo ID. API failures
 * reach the caller and skip the event. close releases the photo client rather than closing it.
 */
package jp.oblato.android.client;

import java.io.Closeable;
import java.io.File;
import java.io.IOException;

import jp.oblato.android.service.QueuedUploaderService;
import jp.oblato.api.client.MixiPhotoApiClient;
import jp.oblato.api.exception.MixiApiInvalidRefreshTokenException;
import jp.oblato.api.exception.MixiApiNetworkException;
import jp.oblato.api.exception.MixiApiResponseException;
import jp.oblato.api.exception.MixiApiServerException;
import userevent.PhotoCreateEvent;

/**
 * Uploads photos.
 *
 */
public final class PhotoUploader implements Closeable {

    private final MixiPhotoApiClient photoClient;
    private final QueuedUploaderService uploaderService;

    public PhotoUploader(final QueuedUploaderService uploaderService, final MixiPhotoApiClient client) {
        this.photoClient = client;
        this.uploaderService = uploaderService;
    }

    @Override
    public final void close() throws IOException {
        // After the client is released, uploadPhoto must not be called on this instance.
        this.photoClient.release();
    }

    /**
     * 写真のアップロードを行う。
     * @param authorId 写真を投稿するユーザのID
     * @param folderId 写真の保存先フォルダID
     * @param file アップロードするファイル
     * @return アップロードされた写真のID
     */
    public final String uploadPhoto(final String authorId, final String folderId, final File file, final String telop) throws MixiApiInvalidRefreshTokenException,
            MixiApiNetworkException, MixiApiResponseException, MixiApiServerException {
        // telop is passed through unchanged, together with the author, the folder and the file.
        String uploadPhoto = this.photoClient.uploadPhoto(authorId, folderId, file, telop);
        // This runs only when the upload returned, so no event is sent for a failed upload.
        PhotoCreateEvent.send(this.uploaderService);
        return uploadPhoto;
    }
}
