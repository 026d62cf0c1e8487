/*
 * Adds a member to the viewer's muted list with one JSON-RPC call and returns the muted person.
 * The member ID goes into ApiParams, which is built into the request parameters. The wrapped
 * client executes the request and maps the result to MixiPersonCompat. close closes that client.
 */
package jp.oblato.api.client;

import java.io.Closeable;
import java.io.IOException;

import jp.oblato.api.core.JsonRpcRequest;
import jp.oblato.api.core.JsonRpcRequestFactory;
import jp.oblato.api.core.MixiApiClient;
import jp.oblato.api.entity.person.MixiPersonCompat;
import jp.oblato.api.exception.MixiApiInvalidRefreshTokenException;
import jp.oblato.api.exception.MixiApiNetworkException;
import jp.oblato.api.exception.MixiApiRequestException;
import jp.oblato.api.exception.MixiApiResponseException;
import jp.oblato.api.exception.MixiApiServerException;

import rpc.ApiParams;

/**
 * 一時的にフィードに表示しないメンバー(ミュート)のAPIクライアント.
 */
public final class MutedMemberClient implements Closeable {

    /**
     * Owned by this object and closed in close().
     */
    private final MixiApiClient client;

    public MutedMemberClient(final MixiApiClient client) {
        this.client = client;
    }

    /**
     * メンバーをミュートに加える。既にミュートしている場合は403のエラーになる
     *
     * @param memberId ミュートするメンバーのID
     * @return ミュートしたメンバー
     */
    public MixiPersonCompat addMutedMember(final String memberId) throws MixiApiInvalidRefreshTokenException,
            MixiApiNetworkException, MixiApiRequestException, MixiApiResponseException, MixiApiServerException {
        final ApiParams params = new ApiParams();
        // The ID is passed as given; this method does not check it for null or empty values.
        params.put("member_id", memberId);
        // The method name is a full literal string rather than one built by ApiConstants.endpoint
        // as in the other clients.
        final JsonRpcRequest<MixiPersonCompat> request = JsonRpcRequestFactory.createRequestFromJson(
                "jp.oblato.clientapplication.pelvetra.mutedMember.add", params.build(), MixiPersonCompat.class);
        return this.client.execute(request);
    }

    @Override
    public void close() throws IOException {
        this.client.close();
    }
}
