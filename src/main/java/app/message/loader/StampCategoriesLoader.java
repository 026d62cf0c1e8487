/*
 * Fetches one page of stamp categories from the message API for the given page number and size and
 * returns the MixiFindStampCategories. Caught API, network and JSON failures are logged and give a
 * null result, and the client is closed in the finally block on every path.
 */
package app.message.loader;

import android.content.Context;
import android.util.Log;

import jp.oblato.android.client.MessageClient;
import jp.oblato.api.entity.message.MixiFindStampCategories;
import jp.oblato.api.exception.MixiApiAccountNotFoundException;
import jp.oblato.api.exception.MixiApiInvalidRefreshTokenException;
import jp.oblato.api.exception.MixiApiNetworkException;
import jp.oblato.api.exception.MixiApiRequestException;
import jp.oblato.api.exception.MixiApiResponseException;
import jp.oblato.api.exception.MixiApiServerException;

import app.api.loader.BaseLoader;
import fileutil.IoUtils;

import org.json.JSONException;

public final class StampCategoriesLoader extends BaseLoader {
    private final Integer page;
    private final Integer size;

    /**
     * Both arguments are boxed and may be null; they are handed to the client unchanged.
     */
    public StampCategoriesLoader(Context context, Integer page, Integer size) {
        super(context);
        this.page = page;
        this.size = size;
    }

    @Override
    public final Object loadInBackground() {
        MessageClient messageClient = null;
        MixiFindStampCategories categories = null;
        try {
            try {
                messageClient = new MessageClient(getContext());
                // categories stays null if either creating the client or this call throws one of
                // the caught exceptions.
                categories = messageClient.findStampCategories(page, size);
            } catch (JSONException
                    | MixiApiResponseException | MixiApiServerException | MixiApiInvalidRefreshTokenException
                    | MixiApiNetworkException e) {
                Log.e("c", e.toString(), e);
            }
        } finally {
            IoUtils.close(messageClient);
        }
        return categories;
    }
}
