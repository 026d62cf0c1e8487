/*
 * Wraps a confirmation-email API client for Android callers. The constructor builds a User-Agent
 * string from the app's version name and code and the device's OS release and model. It passes
 * that string, the shared OkHttp client and the context to the factory, then wraps the result.
 * sendRequest turns a listed API or encoding failure into a null result, so callers test for null
 * instead of catching. close releases the wrapped client.
 */
package jp.oblato.android.client;

import android.content.Context;
import android.os.Build;

import java.io.Closeable;
import java.io.UnsupportedEncodingException;

import device.DeviceInfo;
import badge.AppBadgeHelper;
import jp.oblato.api.client.MailConfirmationClient;
import jp.oblato.api.core.MixiApiClient;
import jp.oblato.api.core.MixiApiClientFactory;
import jp.oblato.api.exception.MixiApiInvalidRefreshTokenException;
import jp.oblato.api.exception.MixiApiNetworkException;
import jp.oblato.api.exception.MixiApiRequestException;
import jp.oblato.api.exception.MixiApiResponseException;
import jp.oblato.api.exception.MixiApiServerException;

import okhttp3.OkHttpClient;

public final class ApiStringClient implements Closeable {
    private final MailConfirmationClient apiClient;

    public ApiStringClient(Context context) {
        OkHttpClient httpClient = DeviceInfo.getHttpClient();
        int appVersionCode = AppBadgeHelper.getVersionCode(context);
        String appVersionName = AppBadgeHelper.getVersionName(context);
        // The pieces join with no spaces except the leading prefix and the fixed trailing token.
        // For example, version name 2.0, code 15, release 13 and a model "M" give
        // ".../2.0_15(13;M) ...".
        String userAgent = new StringBuilder("nonavigation mixi_android/")
                        .append(appVersionName).append("_")
                        .append(appVersionCode).append("(")
                .append(Build.VERSION.RELEASE).append(";")
                .append(Build.MODEL).append(") mixi_client_id/YOUR_CLIENT_ID").toString();
        // The third argument is passed as true only on this path; the other clients in this
        // package use createDefault instead.
        MixiApiClient oauthClient = MixiApiClientFactory.createClient(context, httpClient, true, userAgent);
        this.apiClient = new MailConfirmationClient(oauthClient);
    }

    @Override
    public final void close() {
        // The client is not usable after this, so sendRequest must not follow close.
        apiClient.close();
    }

    /**
     * Only the six listed exception types become null. Runtime exceptions, such as one raised
     * while building the request, still reach the caller.
     */
    public final String sendRequest(String email, String confirmationCode) {
        try {
            MailConfirmationClient.ConfirmationEmailRequest request =
                    new MailConfirmationClient.ConfirmationEmailRequest(email, confirmationCode);
            return apiClient.sendConfirmationEmail(request);
        } catch (MixiApiRequestException | MixiApiResponseException |
                 MixiApiNetworkException | MixiApiInvalidRefreshTokenException |
                 MixiApiServerException | UnsupportedEncodingException e) {
            // 失敗時は null を返す
            return null;
        }
    }
}
