/*
 * Hands out the default client from MixiApiClientFactory as a MixiApiConnection.
 */
package jp.oblato.api.core;

import android.content.Context;

import jp.oblato.api.exception.MixiApiAccountNotFoundException;

/**
 * {@link MixiApiConnection}の生成ファクトリ
 */
public class MixiApiConnectionFactory {

    /**
     * デフォルトの接続を作成する
     *
     * @param context
     *            Context
     * @return 生成された接続
     */
    public static MixiApiConnection create(Context context) throws MixiApiAccountNotFoundException {
        // The cast throws ClassCastException if the default client is another kind of
        // MixiApiClient; MixiApiAccountNotFoundException passes straight up from createDefault.
        return (MixiApiConnection) MixiApiClientFactory.createDefault(context);
    }
}
