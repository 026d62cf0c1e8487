/*
 * Asks the server which pattern the user was assigned for an event and maps it to a UserBranch, or
 * to null when there is none. getUserBranch sends the event's toString value and hands the reply
 * to the static parse method through a lambda. parse reads result.pattern and accepts it only if
 * UserBranch.isValid agrees.
 */
package jp.oblato.api.client;

import java.io.Closeable;
import java.io.IOException;

import jp.oblato.api.client.userbranch.entity.Event;
import jp.oblato.api.client.userbranch.entity.UserBranch;
import jp.oblato.api.core.JsonRpcRequest;
import jp.oblato.api.core.MixiApiClient;
import jp.oblato.api.exception.MixiApiInvalidRefreshTokenException;
import jp.oblato.api.exception.MixiApiNetworkException;
import jp.oblato.api.exception.MixiApiResponseException;
import jp.oblato.api.exception.MixiApiServerException;

import org.json.JSONException;
import org.json.JSONObject;

import rpc.ApiConstants;

public final class UserBranchClient implements Closeable {

    /**
     * Owned by this object; closed in close().
     */
    private final MixiApiClient client;

    public UserBranchClient(final MixiApiClient client) {
        this.client = client;
    }

    /**
     * イベントについてユーザが振り分けられたパターンをサーバに問い合わせます。
     *
     * @return パターン、振り分けがない場合は null
     */
    public UserBranch getUserBranch(final Event event)
            throws MixiApiInvalidRefreshTokenException, MixiApiNetworkException, MixiApiResponseException, MixiApiServerException,
            JSONException {
        final JSONObject params = new JSONObject();
        // A JSONException from composing is not wrapped and reaches the caller directly.
        params.put("event", event.toString());
        return client.execute(new JsonRpcRequest<>(ApiConstants.endpoint("userbranch", "getPattern"), params,
                json -> parse(this, json)));
    }

    @Override
    public void close() throws IOException {
        client.close();
    }

    /**
     * A missing result object or an empty pattern both count as no pattern; so does a pattern that fails isValid.
     */
    public static UserBranch parse(final UserBranchClient clientHolder, final JSONObject response) {
        final JSONObject result = response.optJSONObject("result");
        // A missing "result" or "pattern" yields null, which isValid then rejects.
        final String pattern = result == null ? null : result.optString("pattern", null);
        // Only a pattern accepted by isValid reaches fromValue.
        return UserBranch.isValid(pattern) ? UserBranch.fromValue(pattern) : null;
    }
}
