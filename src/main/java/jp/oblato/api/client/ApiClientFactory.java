/*
 * Wraps the default account's MixiApiClient in a new ApiClient.
 */
package jp.oblato.api.client;

import android.content.Context;

import jp.oblato.api.core.MixiApiClientFactory;
import jp.oblato.api.exception.MixiApiAccountNotFoundException;

/**
 * {@link ApiClient}の生成ファクトリ
 */
public class ApiClientFactory {

    /**
     * 既定のアカウントで通信するクライアントを作成する
     *
     * @param context Context
     * @return 生成されたApiClient
     */
    public static ApiClient create(final Context context) throws MixiApiAccountNotFoundException {
        // MixiApiAccountNotFoundException from createDefault passes straight to the caller, who
        // must close the returned ApiClient.
        return new ApiClient(MixiApiClientFactory.createDefault(context));
    }
}
