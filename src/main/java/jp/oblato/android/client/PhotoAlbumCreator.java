/*
 * Creates a photo album through the album API client and then sends an album-created event to the
 * queued uploader service. Instances come from the static create factory, which sets both
 * collaborators. close closes the API client. Exceptions from the API call reach the caller
 * unchanged, and because the event is sent after the call, a failed creation sends no event.
 */
package jp.oblato.android.client;

import java.io.Closeable;

import jp.oblato.android.service.QueuedUploaderService;
import jp.oblato.api.client.MixiPhotoAlbumApiClient;
import jp.oblato.api.exception.MixiApiInvalidRefreshTokenException;
import jp.oblato.api.exception.MixiApiNetworkException;
import jp.oblato.api.exception.MixiApiRequestException;
import jp.oblato.api.exception.MixiApiResponseException;
import jp.oblato.api.exception.MixiApiServerException;
import userevent.AlbumCreateEvent;

/**
 * アルバムの作成を行うクライアントクラス
 *
 */
public final class PhotoAlbumCreator implements Closeable {
    private MixiPhotoAlbumApiClient apiClient;
    private QueuedUploaderService uploaderService;

    /**
     * Both fields are set only here, and the implicit constructor leaves them null, so instances
     * should be obtained through this factory.
     */
    public static PhotoAlbumCreator create(final QueuedUploaderService uploaderService,final MixiPhotoAlbumApiClient client) {
        final PhotoAlbumCreator result = new PhotoAlbumCreator();
        result.apiClient = client;
        result.uploaderService = uploaderService;
        return result;
    }

    @Override
    public final void close() {
        this.apiClient.close();
    }

    /**
     * アルバムの作成を行う。
     *
     * @param createAlbumRequest アルバムの作成リクエスト
     * @return 作成したアルバムのID
     */
    public final String createAlbum(MixiPhotoAlbumApiClient.CreateAlbumRequest createAlbumRequest) throws MixiApiInvalidRefreshTokenException,
            MixiApiNetworkException,
            MixiApiRequestException,
            MixiApiResponseException,
            MixiApiServerException {
        final String createAlbum = this.apiClient.createAlbum(createAlbumRequest);
        // This runs only after createAlbum returns, so each event matches an album that was
        // actually created; the new album ID is returned afterwards.
        AlbumCreateEvent.send(this.uploaderService);
        return createAlbum;
    }

}
