/*
 * Asks the server how many message notifications are unread. getNotification serializes a
 * ClientConfig with the shared Gson, reparses that text into the JSONObject the request takes, and
 * registers parse as the response handler. parse reads the result member as a string and
 * deserializes it into MixiMessageNotification via MessageNotificationType. ClientConfig is built
 * from a ClientConfigBuilder whose only setting is the mobile flag.
 */
package jp.oblato.api.client;

import com.google.gson.Gson;
import com.google.gson.JsonSyntaxException;

import java.io.Closeable;
import java.io.IOException;

import jp.oblato.api.core.JsonRpcRequest;
import jp.oblato.api.core.MixiApiClient;
import jp.oblato.api.entity.MixiMessageNotification;
import jp.oblato.api.exception.MixiApiInvalidRefreshTokenException;
import jp.oblato.api.exception.MixiApiNetworkException;
import jp.oblato.api.exception.MixiApiResponseException;
import jp.oblato.api.exception.MixiApiServerException;
import jp.oblato.api.parse.MixiGsonFactory;

import org.json.JSONException;
import org.json.JSONObject;

import proguard.annotation.KeepClassMembers;

public final class MessageNotificationApiClient implements Closeable {

    public static final int DEFAULT_VALUE = 0;

    /**
     * One Gson shared by every instance, used both to write the request and to read the response.
     */
    private static final Gson gson = MixiGsonFactory.createInternal().create();

    private final MixiApiClient client;

    public MessageNotificationApiClient(final MixiApiClient client) {
        this.client = client;
    }

    /**
     * 未読のメッセージ通知の数をサーバに問い合わせます。
     *
     * @param requestConfig メッセージ通知情報取得のためのパラメータ. アプリケーションの種別/種類などの情報を保持します。
     */
    public MixiMessageNotification getNotification(final ClientConfig requestConfig)
            throws MixiApiInvalidRefreshTokenException, MixiApiNetworkException, MixiApiResponseException, MixiApiServerException,
            JSONException {

        // The Gson text of ClientConfig becomes the JSON-RPC params, so its field names are the
        // names the server receives.
        final JsonRpcRequest<MixiMessageNotification> jsonRpcRequestBuilder = new JsonRpcRequest<>("jp.oblato.notify.getMessageNotification",
                new JSONObject(gson.toJson(requestConfig)), json -> parse(this, json));
        return client.execute(jsonRpcRequestBuilder);
    }

    @Override
    public void close() throws IOException {
        client.close();
    }

    public static MixiMessageNotification parse(final MessageNotificationApiClient clientHolder, final JSONObject response) throws MixiApiResponseException {
        try {
            // Reads result as a string and parses it again with Gson, using the token type for
            // MixiMessageNotification.
            return (MixiMessageNotification) gson.fromJson(response.getString("result"), new MessageNotificationType().getType());
        } catch (final JsonSyntaxException | JSONException e) {
            // A missing result and malformed JSON both surface as the same response error.
            throw new MixiApiResponseException(e);
        }
    }

    /**
     * Keeps the member names of ClientConfig, which Gson writes into the request.
     */
    @KeepClassMembers
    public static class ClientConfig {

        private final boolean mIsMobile;

        public ClientConfig(final ClientConfigBuilder builder) {
            // Copies the flag once, so later changes to the builder do not affect this config.
            mIsMobile = ClientConfigBuilder.readIsMobile(builder);
        }

        public static ClientConfigBuilder getBuilder() {
            return new ClientConfigBuilder();
        }

        public boolean getIsMobile() {
            return mIsMobile;
        }

        public static class ClientConfigBuilder {
            /**
             * False unless setIsMobile is called.
             */
            private boolean isMobile;

            /**
             * Private, so builders come only from ClientConfig.getBuilder.
             */
            private ClientConfigBuilder() {
            }

            public final void setIsMobile(final boolean isMobile) {
                this.isMobile = isMobile;
            }

            /**
             * Static accessor that lets ClientConfig read the builder's private field.
             */
            static boolean readIsMobile(final ClientConfigBuilder builder) {
                return builder.isMobile;
            }
        }
    }

}
