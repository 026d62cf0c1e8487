/*
 * Creates MixiApiClientImplV2 instances. createDefault and createClient first check, when given an
 * HTTP client, that an account of the requested kind exists and throw
 * MixiApiAccountNotFoundException otherwise. createWith skips that check.
 */
package jp.oblato.api.core;

import android.content.Context;

import jp.oblato.android.authenticator.AccountTypes;
import jp.oblato.api.exception.MixiApiAccountNotFoundException;

import device.DeviceInfo;

import okhttp3.OkHttpClient;

/**
 * {@link MixiApiClient}の生成ファクトリ
 */
public class MixiApiClientFactory {

    /**
     * デフォルトのクライアントを作成する
     *
     * @param context
     *            Context
     *
     * @return 生成されたApiClient
     */
    public static MixiApiClient createDefault(Context context) throws MixiApiAccountNotFoundException {
        // The default uses the shared HTTP client from DeviceInfo, a normal account and no client
        // id.
        OkHttpClient client = DeviceInfo.getHttpClient();
        return createClient(context, client, false, null);
    }

    public static MixiApiClient createWith(Context context, OkHttpClient okHttpClient) {
        // Passes false for the service-account flag and false as the last argument, where
        // createClient passes true.
        return new MixiApiClientImplV2(context, okHttpClient, false, false);
    }

    /**
     * ApiClientの生成
     *
     * @param context
     *            Context
     * @param okHttpClient
     *            OkHttpClientのインスタンス
     * @param isServiceAccount
     *            true:サービスアカウント/false:通常のアカウント
     * @param clientId
     *            クライアントID
     * @return 生成されたApiClient
     */
    public static MixiApiClient createClient(Context context,
                                             OkHttpClient okHttpClient,
                                             boolean isServiceAccount,
                                             String clientId) throws MixiApiAccountNotFoundException {
        // The account check runs only for a non-null OkHttpClient; with null the client is built
        // without it.
        if (okHttpClient != null) {
            if (isServiceAccount) {
                // A service-account request requires a service account; any other request requires
                // a normal account.
                if (!AccountTypes.isServiceAccount(context)) {
                    throw new MixiApiAccountNotFoundException("No Mixi service account found");
                }
            } else {
                if (!AccountTypes.isNormalAccount(context)) {
                    throw new MixiApiAccountNotFoundException("No Mixi account found");
                }
            }
        }

        // Reached only after the matching account check passed or was skipped.
        return new MixiApiClientImplV2(context, okHttpClient, isServiceAccount, true);
    }
}
