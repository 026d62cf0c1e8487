/*
 * Registers and removes push observers for a device with no logged-in member. It uses a
 * JsonRpcClient whose connection comes from createClient with the device's HTTP client. Both calls
 * turn a null answer into null and any other answer into TRUE, so they never return FALSE.
 */
package jp.oblato.android.client;

import android.content.Context;

import java.io.Closeable;

import jp.oblato.api.client.JsonRpcClient;
import jp.oblato.api.core.MixiApiClientFactory;
import jp.oblato.api.exception.MixiApiAccountNotFoundException;
import jp.oblato.api.exception.MixiApiInvalidRefreshTokenException;
import jp.oblato.api.exception.MixiApiNetworkException;
import jp.oblato.api.exception.MixiApiRequestException;
import jp.oblato.api.exception.MixiApiResponseException;
import jp.oblato.api.exception.MixiApiServerException;

import device.DeviceInfo;

/**
 * ログアウト中の端末のプッシュ通知オブザーバーを登録・解除するクライアント。
 * 呼び出しは internal の JSON-RPC (jp.oblato.pushnotify.gap.observer.*) に送られる。
 */
public final class LogoffPushRequestClient implements Closeable {
    private final JsonRpcClient client;

    public LogoffPushRequestClient(Context context) throws MixiApiAccountNotFoundException {
        // ログアウト中の端末が持つのはサービスアカウントなので、その用のクライアントを作る
        this.client = new JsonRpcClient(MixiApiClientFactory.createClient(context, DeviceInfo.getHttpClient(), true, null));
    }

    @Override
    public final void close() {
        this.client.close();
    }

    /**
     * Returns null when the server answered with no observer id; any answer counts as registered.
     */
    public final Boolean registerToken(final String observerId, final String token)
            throws MixiApiInvalidRefreshTokenException, MixiApiNetworkException, MixiApiRequestException,
            MixiApiResponseException, MixiApiServerException, IllegalAccessException {
        // Example: any id string from the server gives TRUE; the id itself is discarded.
        final String result = this.client.createObserver(observerId, token);
        return result == null ? null : Boolean.TRUE;
    }

    /**
     * platform is the device name the observer was registered under ("android" or "fcm").
     */
    public final Boolean unregister(final String platform, final String observerId)
            throws MixiApiInvalidRefreshTokenException, MixiApiNetworkException, MixiApiRequestException,
            MixiApiResponseException, MixiApiServerException, IllegalAccessException {
        // Same mapping as registerToken: a null answer gives null, any string gives TRUE.
        final String result = this.client.deleteObserver(platform, observerId);
        return result == null ? null : Boolean.TRUE;
    }
}
