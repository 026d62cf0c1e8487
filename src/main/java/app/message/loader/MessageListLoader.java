/*
 * Fetches a page of message threads from the message API and returns it, or null after a caught
 * failure, which is logged. When the request has no type, a non-null result is also written to
 * ThreadsCache under "default", the entry that CachedThreadsLoader reads back.
 */
package app.message.loader;

import android.content.Context;
import android.util.Log;

import java.util.ArrayList;

import app.api.loader.BaseLoader;
import fileutil.IoUtils;
import jp.oblato.android.client.MessageClient;
import jp.oblato.api.entity.message.MixiFindThreads;
import jp.oblato.api.exception.MixiApiAccountNotFoundException;
import jp.oblato.api.exception.MixiApiInvalidRefreshTokenException;
import jp.oblato.api.exception.MixiApiNetworkException;
import jp.oblato.api.exception.MixiApiRequestException;
import jp.oblato.api.exception.MixiApiResponseException;
import jp.oblato.api.exception.MixiApiServerException;

import org.json.JSONException;

public final class MessageListLoader extends BaseLoader {
    private final Integer filter;
    private final Integer fromId;
    private final ThreadsCache threadsCache;
    private final Integer toId;
    private final Integer type;

    /**
     * The list must hold at least four elements, read by position as type, fromId, toId and
     * filter, and any of them may be null. For example, [null, 10, 20, 0] gives a request with no
     * type whose result is cached.
     */
    public MessageListLoader(Context context, ArrayList<Integer> intArrayList) {
        super(context);
        type = intArrayList.get(0);
        fromId = intArrayList.get(1);
        toId = intArrayList.get(2);
        filter = intArrayList.get(3);
        threadsCache = new ThreadsCache(context.getApplicationContext());
    }

    /**
     * Lets the caller tell which type a finished load was for.
     */
    public final Integer getType() {
        return type;
    }

    @Override
    public final Object loadInBackground() {
        MessageClient messageClient = null;
        MixiFindThreads mixiFindThreads = null;
        try {
            try {
                messageClient = new MessageClient(getContext());
                mixiFindThreads = messageClient.findThreads(type, fromId, toId, filter);
                // Only requests without a type are cached, under the "default" key.
                if ((mixiFindThreads != null) && (type == null)) {
                    threadsCache.save(mixiFindThreads, "default");
                }
            } catch (JSONException
                    | MixiApiResponseException | MixiApiServerException | MixiApiInvalidRefreshTokenException
                    | MixiApiNetworkException e) {
                Log.e("e", e.toString(), e);
            }
        } finally {
            IoUtils.close(messageClient);
        }
        return mixiFindThreads;
    }
}
