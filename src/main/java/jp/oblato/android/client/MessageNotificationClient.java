/*
 * Wraps a notification API client so that callers get either the current message notification or
 * null. fetchNotification builds a config with isMobile set to false and asks the wrapped client
 * for the notification. It turns each API or JSON failure into a log entry and a null result.
 * close passes straight through to the wrapped client, which this adapter owns.
 */
package jp.oblato.android.client;

import android.util.Log;

import java.io.Closeable;
import java.io.IOException;

import jp.oblato.api.client.MessageNotificationApiClient;
import jp.oblato.api.entity.MixiMessageNotification;
import jp.oblato.api.exception.MixiApiInvalidRefreshTokenException;
import jp.oblato.api.exception.MixiApiNetworkException;
import jp.oblato.api.exception.MixiApiRequestException;
import jp.oblato.api.exception.MixiApiResponseException;
import jp.oblato.api.exception.MixiApiServerException;

import org.json.JSONException;

/**
 * メッセージの通知情報を取得するアダプタクラス。
 *
 */
public final class MessageNotificationClient implements Closeable {
    public static final int DEFAULT_CODE = 0;
    /**
     * This adapter owns the client, and close() closes it, so fetchNotification must not be called
     * after close.
     */
    private final MessageNotificationApiClient mMessageNotificationApiClient;

    public MessageNotificationClient(final MessageNotificationApiClient messageNotificationApiClient) {
        this.mMessageNotificationApiClient = messageNotificationApiClient;
    }

    @Override
    public final void close() throws IOException {
        this.mMessageNotificationApiClient.close();
    }

    public final MixiMessageNotification fetchNotification(){
        MessageNotificationApiClient.ClientConfig.ClientConfigBuilder messageNotificationClientConfigBuilder = MessageNotificationApiClient.ClientConfig
                .getBuilder();
        // Each call builds a fresh config from a new builder, with isMobile set to false, before
        // it sends the request.
        messageNotificationClientConfigBuilder.setIsMobile(false);
        try {
            if (false) {
                throw (MixiApiRequestException) null;
            }
            // The builder is turned into a new ClientConfig and handed to the wrapped client along
            // with the request.
            return this.mMessageNotificationApiClient.getNotification(
                    new MessageNotificationApiClient.ClientConfig(messageNotificationClientConfigBuilder));
        } catch (MixiApiNetworkException e) {
            Log.e("t", "MixiApiNetworkException", e);
        } catch (MixiApiServerException e) {
            Log.e("t", "MixiApiServerException", e);
        } catch (MixiApiRequestException e) {
            Log.e("t", "MixiApiRequestException", e);
        } catch (MixiApiResponseException e) {
            Log.e("t", "MixiApiResponseException", e);
        } catch (MixiApiInvalidRefreshTokenException imrte) {
            Log.e("t", "MixiApiInvalidRefreshTokenException", imrte);
        } catch (JSONException e) {
            Log.e("t", "JSONException", e);
        }
        // This line is reached only through one of the catch blocks, so null always means the
        // fetch failed and the cause has been logged.
        return null;
    }
}
