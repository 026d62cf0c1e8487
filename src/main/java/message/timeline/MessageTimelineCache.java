/*
 * Caches a MixiFindMessages per key through ObjectCache by storing its origin text. That text is
 * parsed back with MixiFindMessages.fromJson and a shared Gson.
 */
package message.timeline;

import android.content.Context;

import com.google.gson.Gson;

import cache.ObjectCache;
import jp.oblato.api.entity.message.MixiFindMessages;
import jp.oblato.api.parse.MixiGsonFactory;

final public class MessageTimelineCache extends ObjectCache
{
    /** The gson. */
    private static final Gson gson = MixiGsonFactory.createInternal().create();

    /**
     * コンストラクタ.
     *
     * @param context コンテキスト.
     */
    public MessageTimelineCache(final Context context)
    {
        super(context, 500 * 1024, "messageTimeline");
    }

    @Override
    protected final Object deserialize(final String json)
    {
        return MixiFindMessages.fromJson(json, gson);
    }

    @Override
    protected final String serialize(final Object object)
    {
        // The stored text is whatever getOrigin returns, and deserialize must be able to parse it
        // back.
        return ((MixiFindMessages) object).getOrigin();
    }
}
