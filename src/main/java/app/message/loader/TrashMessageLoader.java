/*
 * Moves one message, identified by its ID, to the trash by calling the message API on the loader's
 * background thread, and returns the MixiMoveToTrash response as the load result.
 */
package app.message.loader;

import android.content.Context;
import android.util.Log;

import app.api.loader.BaseLoader;
import fileutil.IoUtils;
import jp.oblato.android.client.MessageClient;
import jp.oblato.api.entity.message.MixiMoveToTrash;
import jp.oblato.api.exception.MixiApiAccountNotFoundException;
import jp.oblato.api.exception.MixiApiInvalidRefreshTokenException;
import jp.oblato.api.exception.MixiApiNetworkException;
import jp.oblato.api.exception.MixiApiRequestException;
import jp.oblato.api.exception.MixiApiResponseException;
import jp.oblato.api.exception.MixiApiServerException;

import org.json.JSONException;

/**
 * 「メッセージをゴミ箱に移動」APIを発行します。
 */
public final class TrashMessageLoader extends BaseLoader {

    private final String messageId;

    /**
     * コンストラクタ
     * 
     * @param context コンテキスト
     * @param messageId 対象となるメッセージのID
     */
    public TrashMessageLoader(Context context, String messageId) {
        super(context);
        this.messageId = messageId;
    }

    @Override
    public Object loadInBackground() {
        // Remains null if the request throws one of the caught exceptions, which the caller sees
        // as a null result.
        MixiMoveToTrash response = null;
        MessageClient client = null;
        try {
            client = new MessageClient(getContext());
            response = client.moveToTrash(messageId);

        } catch (JSONException | MixiApiResponseException
                | MixiApiServerException | MixiApiInvalidRefreshTokenException
                | MixiApiNetworkException e) {
            // A caught failure is only logged with its stack trace; the request is not retried and
            // the method still returns normally.
            Log.e("j", e.toString(), e);
        } finally {
            IoUtils.closeQuietly(client);
        }
        return response;
    }
}
