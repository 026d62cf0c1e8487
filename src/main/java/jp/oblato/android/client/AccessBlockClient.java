/*
 * Fetches a member's access-block status over one default-account API client. The caller owns the
 * instance, and close hands the wrapped client to IoUtils.closeQuietly.
 */
package jp.oblato.android.client;

import android.content.Context;

import java.io.Closeable;

import fileutil.IoUtils;

import jp.oblato.api.client.AccessBlockApi;
import jp.oblato.api.core.MixiApiClient;
import jp.oblato.api.core.MixiApiClientFactory;
import jp.oblato.api.entity.MixiAccessBlockStatus;
import jp.oblato.api.exception.MixiApiInvalidRefreshTokenException;
import jp.oblato.api.exception.MixiApiNetworkException;
import jp.oblato.api.exception.MixiApiRequestException;
import jp.oblato.api.exception.MixiApiResponseException;
import jp.oblato.api.exception.MixiApiServerException;

/**
 * アクセスブロック状態を取得するクライアント.
 */
public final class AccessBlockClient implements Closeable {

    private final MixiApiClient client;

    /**
     * Private, so create is the only way to build one.
     */
    private AccessBlockClient(final MixiApiClient client) {
        this.client = client;
    }

    /**
     * 既定のアカウントのクライアントを作る。呼び出し側がcloseすること
     */
    public static AccessBlockClient create(final Context context) {
        return new AccessBlockClient(MixiApiClientFactory.createDefault(context));
    }

    public MixiAccessBlockStatus getAccessBlockStatus(final String memberId)
            throws MixiApiInvalidRefreshTokenException, MixiApiNetworkException, MixiApiRequestException,
            MixiApiResponseException, MixiApiServerException {
        // Builds the status request for memberId and runs it on the wrapped client, passing its
        // API exceptions straight to the caller.
        return this.client.execute(AccessBlockApi.createAccessBlockStatusRequest(memberId));
    }

    @Override
    public void close() {
        IoUtils.closeQuietly(this.client);
    }
}
