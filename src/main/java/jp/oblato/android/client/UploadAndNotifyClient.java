/*
 * Sends a friend invite through a wrapped API client and, only when the API reports success, sends
 * an invite-created event through the queued uploader service. The same service instance both
 * builds the API client and receives the event, so it must stay alive while this client is in use.
 * close releases the API client but not the service.
 */
package jp.oblato.android.client;

import java.io.Closeable;
import java.io.IOException;

import jp.oblato.android.service.QueuedUploaderService;
import jp.oblato.api.client.FriendInviteApiClient;
import jp.oblato.api.core.MixiApiClientFactory;
import jp.oblato.api.exception.MixiApiInvalidRefreshTokenException;
import jp.oblato.api.exception.MixiApiNetworkException;
import jp.oblato.api.exception.MixiApiRequestException;
import jp.oblato.api.exception.MixiApiResponseException;
import jp.oblato.api.exception.MixiApiServerException;
import userevent.InviteMessageCreateEvent;

public final class UploadAndNotifyClient implements Closeable {
    private final FriendInviteApiClient uploadApiClient;
    private final QueuedUploaderService uploaderService;

    /**
     * The service is stored before the client is built, but both are final and set only here.
     */
    public UploadAndNotifyClient(QueuedUploaderService appServiceProvider) {
        this.uploaderService = appServiceProvider;
        this.uploadApiClient = new FriendInviteApiClient(
                MixiApiClientFactory.createDefault(appServiceProvider));
    }

    @Override
    public final void close() throws IOException {
        // IOException from the wrapped client's close reaches the caller.
        this.uploadApiClient.close();
    }

    /**
     * The arguments are passed to sendInvite in a different order from this method's parameters:
     * the username first, then both image paths, with the text last. Keep that mapping if either
     * signature changes.
     */
    public final boolean uploadAndNotify(String username, String text, String uploadImagePath,
                                         String selectImagePath)
            throws MixiApiInvalidRefreshTokenException, MixiApiNetworkException,
            MixiApiRequestException, MixiApiResponseException, MixiApiServerException {
        // the item's target, given name and family name travel in these parameters
        boolean result = this.uploadApiClient.sendInvite(username,
                uploadImagePath, selectImagePath, text);
        // A false result, or a thrown exception, means no event is sent, and the boolean is
        // returned as is.
        if (result) {
            InviteMessageCreateEvent.send(this.uploaderService);
        }
        return result;
    }
}
