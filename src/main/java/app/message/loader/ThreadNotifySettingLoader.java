/*
 * Sends one request that changes the notification setting of a message thread, on the loader's
 * background thread, and returns the resulting MixiThreadNotifySetting as the load result. The
 * constructor only stores the account ID, the new setting value and the thread key.
 * loadInBackground opens a MessageClient on the loader's context, issues the single call, and
 * closes the client afterwards.
 */
package app.message.loader;

import android.content.Context;
import android.util.Log;

import app.api.loader.BaseLoader;
import fileutil.IoUtils;
import jp.oblato.android.client.MessageClient;
import jp.oblato.api.entity.message.MixiThreadNotifySetting;
import jp.oblato.api.exception.MixiApiAccountNotFoundException;
import jp.oblato.api.exception.MixiApiInvalidRefreshTokenException;
import jp.oblato.api.exception.MixiApiNetworkException;
import jp.oblato.api.exception.MixiApiRequestException;
import jp.oblato.api.exception.MixiApiResponseException;
import jp.oblato.api.exception.MixiApiServerException;

import org.json.JSONException;

/**
 * メッセージ詳細の通知設定変更を行うAPIを発行します。
 *
 */
public final class ThreadNotifySettingLoader extends BaseLoader {

    private final String threadKey;
    private final int accountId;
    private final int settingType;

    /**
     * コンストラクタ
     *
     * @param context コンテキスト
     * @param accountId アカウントID
     * @param settingType 変更後の通知状態
     * @param threadKey スレッドを一意に特定するための値
     */
    public ThreadNotifySettingLoader(Context context, int accountId, int settingType,
                                       String threadKey) {
        super(context);
        this.threadKey = threadKey;
        this.accountId = accountId;
        this.settingType = settingType;
    }

    @Override
    public Object loadInBackground() {
        // Stays null when one of the caught exceptions is thrown, so the caller receives null
        // rather than an exception and must check for it.
        MixiThreadNotifySetting response = null;
        MessageClient client = null;
        try {
            client = new MessageClient(getContext());
            response = client.changeThreadNotifySetting(accountId, settingType, threadKey);

        } catch (MixiApiInvalidRefreshTokenException
                | JSONException | MixiApiResponseException
                | MixiApiNetworkException | MixiApiServerException e) {
            Log.e("k", e.toString(), e);
        } finally {
            // Runs after success and after any failure, caught or not, so the client is released
            // on every path out of the try.
            IoUtils.closeQuietly(client);
        }
        return response;
    }
}
