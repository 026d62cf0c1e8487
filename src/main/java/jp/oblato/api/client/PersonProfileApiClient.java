/*
 * Fetches one member's profile through the member profile lookup JSON-RPC call. getProfile builds
 * the input from the member id, the fixed group "@self" and thumbnail_privacy "friends", and lets
 * the factory-built request deserialize the result into MixiPersonProfile. close uses Lombok's
 * SneakyThrows, so it declares no checked exception yet still lets the client's IOException
 * escape.
 */
package jp.oblato.api.client;

import java.io.Closeable;

import jp.oblato.api.core.JsonRpcRequest;
import jp.oblato.api.core.JsonRpcRequestFactory;
import jp.oblato.api.core.MixiApiClient;
import jp.oblato.api.entity.person.MixiPersonProfile;
import jp.oblato.api.exception.MixiApiInvalidRefreshTokenException;
import jp.oblato.api.exception.MixiApiNetworkException;
import jp.oblato.api.exception.MixiApiRequestException;
import jp.oblato.api.exception.MixiApiResponseException;
import jp.oblato.api.exception.MixiApiServerException;
import jp.oblato.api.parse.MixiGsonFactory;

import lombok.SneakyThrows;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * ユーザーのプロフィールに関するAPIクライアントです。
 */
public final class PersonProfileApiClient implements Closeable {

    public static final int DEFAULT_VALUE = 0;

    static {
        MixiGsonFactory.createInternal()
                .create();
    }

    /**
     * Supplied by the caller and closed by close.
     */
    private final MixiApiClient client;

    public PersonProfileApiClient(final MixiApiClient client) {
        this.client = client;
    }

    /**
     * 指定したSNSユーザーのプロフィールを返します。
     *
     * @param mixiId プロフィールのmixi Id
     * @return プロフィール
     */
    public MixiPersonProfile getProfile(final String mixiId)
            throws MixiApiInvalidRefreshTokenException, MixiApiNetworkException, MixiApiRequestException,
            MixiApiResponseException, MixiApiServerException {

        // request
        final JSONObject input = new JSONObject();
        try {
            // org.json's put with a null value removes the key, so a null mixiId leaves member_id
            // out of the input.
            input.put("member_id", mixiId);
            input.put("group_id", "@self");
            input.put("thumbnail_privacy", "friends");
        } catch (final JSONException e) {
            // Turns the checked JSONException into the client's request exception.
            throw new MixiApiRequestException("an error occurred while building json: ", e);
        }

        // execute
        final JsonRpcRequest<MixiPersonProfile> jsonRpcRequestBuilder = JsonRpcRequestFactory.createRequestFromJson("jp.oblato.member.profile.lookup", input,
                MixiPersonProfile.class);
        // The result is deserialized straight into MixiPersonProfile from its class.
        return client.execute(jsonRpcRequestBuilder);
    }

    @Override
    @SneakyThrows
    public void close() {
        // IOException from the wrapped client passes on unchecked-declared, through SneakyThrows.
        client.close();
    }
}
