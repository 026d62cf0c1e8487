/*
 * Sends an invitation email through the friend createInvite JSON-RPC endpoint. sendInvite rejects
 * any empty argument, builds a JSON object with the address, both names, the message and a fixed
 * from_via value, and has the wrapped MixiApiClient execute it with a GenericResponseParser whose
 * result is returned as a boolean. close closes that client.
 */
package jp.oblato.api.client;

import android.text.TextUtils;

import java.io.Closeable;
import java.io.IOException;

import jp.oblato.api.core.JsonRpcRequest;
import jp.oblato.api.core.MixiApiClient;
import jp.oblato.api.exception.MixiApiInvalidRefreshTokenException;
import jp.oblato.api.exception.MixiApiNetworkException;
import jp.oblato.api.exception.MixiApiRequestException;
import jp.oblato.api.exception.MixiApiResponseException;
import jp.oblato.api.exception.MixiApiServerException;

import org.json.JSONException;
import org.json.JSONObject;

import rpc.ApiConstants;

/**
 * メールアドレスを使用して招待メールを送信するAPIクライアントです。
 */
public final class FriendInviteApiClient implements Closeable {

    public static class FriendInviteConstants {
        /**
         * Endpoint name built once from the "friend" resource and the "createInvite" method.
         */
        public static final String CREATE_INVITE_ENDPOINT = ApiConstants.endpoint("friend", "createInvite");
    }

    /**
     * Supplied by the caller and closed by close.
     */
    private final MixiApiClient client;

    public FriendInviteApiClient(final MixiApiClient mixiApiClient) {
        client = mixiApiClient;
    }

    /**
     * 招待メビルを送信します。
     * @param email 招待を送信する先のメールアドレス
     * @param firstName 招待メールに記載する名
     * @param lastName 招待メールに記載する姓
     * @param message 招待メールに記載するテキストメッセージ
     * @return 招待メールを送信出来た場合はtrue
     * @throws MixiApiInvalidRefreshTokenException
     * @throws MixiApiNetworkException
     * @throws MixiApiRequestException
     * @throws MixiApiResponseException
     * @throws MixiApiServerException
     */
    public boolean sendInvite(final String email, final String firstName, final String lastName, final String message) throws MixiApiInvalidRefreshTokenException,
                                                                                                                              MixiApiNetworkException, MixiApiRequestException,
                                                                                                                              MixiApiResponseException, MixiApiServerException {
        // TextUtils.isEmpty treats null and "" alike, so either value in any of the four arguments
        // throws IllegalArgumentException before any request is built.
        if (TextUtils.isEmpty(email) || TextUtils.isEmpty(firstName) || TextUtils.isEmpty(lastName) || TextUtils.isEmpty(message)) {
            throw new IllegalArgumentException();
        }
        try {
            // Keys use the server's snake_case names, for example firstName goes out as
            // first_name.
            final JSONObject input = new JSONObject();
            input.put("email", email);
            input.put("first_name", firstName);
            input.put("last_name", lastName);
            input.put("message", message);
            // どこから招待をリクエストしたかのフラグ
            input.put("from_via", "pc");

            final GenericResponseParser responseParser = new GenericResponseParser(4);
            // The parser's result is cast to Boolean and unboxed for the return value.
            return (Boolean) client.execute(new JsonRpcRequest<>(FriendInviteConstants.CREATE_INVITE_ENDPOINT, input,
                    responseParser));
        } catch (final JSONException e) {
            // Turns the checked JSONException from building the input into the client's request
            // exception, keeping the declared exception set.
            throw new MixiApiRequestException("an error occurred while composing json: " + e);
        }

    }

    @Override
    public void close() throws IOException {
        // Closing this client also closes the MixiApiClient passed to the constructor.
        client.close();
    }
}
