/*
 * Fetches a range of messages for one thread from the message API, bounded by optional from and to
 * positions and a limit. It returns the MixiFindMessages, or null after a caught failure, which is
 * logged. A non-null result is saved to MessageTimelineCache under the thread id only when
 * useCache was set and no to position is given, and that is the entry MessageRoomLoader later
 * reads. The position getters let callers tell which range a delivered result covers.
 */
package app.message.loader;

import android.content.Context;
import android.util.Log;

import app.api.loader.BaseLoader;
import fileutil.IoUtils;
import jp.oblato.android.client.MessageClient;
import jp.oblato.api.entity.message.MixiFindMessages;
import jp.oblato.api.entity.message.MixiMessageTimelinePosition;
import jp.oblato.api.exception.MixiApiAccountNotFoundException;
import jp.oblato.api.exception.MixiApiInvalidRefreshTokenException;
import jp.oblato.api.exception.MixiApiNetworkException;
import jp.oblato.api.exception.MixiApiRequestException;
import jp.oblato.api.exception.MixiApiResponseException;
import jp.oblato.api.exception.MixiApiServerException;

import message.timeline.MessageTimelineCache;

import org.json.JSONException;

public final class MessageTimelineLoader extends BaseLoader {
    private final String threadId;
    private final MixiMessageTimelinePosition fromPosition;
    private final MixiMessageTimelinePosition toPosition;
    private final Integer limit;
    /**
     * Null unless useCache was true; it is not final because it is only set conditionally.
     */
    private MessageTimelineCache cache;

    public MessageTimelineLoader(Context context, String threadId, int limit, MixiMessageTimelinePosition fromPosition,
            MixiMessageTimelinePosition toPosition, boolean useCache) {
        super(context);
        this.threadId = threadId;
        this.limit = limit;
        this.fromPosition = fromPosition;
        this.toPosition = toPosition;

        // Without this cache the save step below is skipped, so the load never changes what
        // MessageRoomLoader sees.
        if (useCache) {
            this.cache = new MessageTimelineCache(context.getApplicationContext());
        }
    }

    public final MixiMessageTimelinePosition getFromPosition() {
        return fromPosition;
    }

    public final MixiMessageTimelinePosition getToPosition() {
        return toPosition;
    }

    @Override
    public final Object loadInBackground() {
        String threadId = this.threadId;
        MixiMessageTimelinePosition wantedPosition = this.toPosition;
        MessageClient messageClient = null;
        MixiFindMessages findMessages = null;
        try {
            try {
                messageClient = new MessageClient(getContext());
                // Mind the argument order: the to position is passed before fromPosition, followed
                // by the limit.
                findMessages = messageClient.findMessages(threadId, wantedPosition, fromPosition, limit);
                // Only requests without a "to" position are cached.
                if ((cache != null) && (findMessages != null) && (wantedPosition == null)) {
                    cache.save(findMessages, threadId);
                }
            } catch (JSONException
                    | MixiApiResponseException | MixiApiServerException | MixiApiInvalidRefreshTokenException
                    | MixiApiNetworkException e) {
                Log.e("a", e.toString(), e);
            }
        } finally {
            IoUtils.close(messageClient);
        }
        return findMessages;
    }
}
