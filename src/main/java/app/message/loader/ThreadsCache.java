/*
 * Stores MixiFindThreads objects through ObjectCache. Each object is written as the string from
 * getOrigin and read back with MixiFindThreads.fromJson and a shared Gson built once by
 * MixiGsonFactory.
 */
package app.message.loader;

import android.content.Context;

import com.google.gson.Gson;

import cache.ObjectCache;
import jp.oblato.api.entity.message.MixiFindThreads;
import jp.oblato.api.parse.MixiGsonFactory;

public final class ThreadsCache extends ObjectCache {
    private static final Gson gson = MixiGsonFactory.createInternal().create();

    protected ThreadsCache(Context context) {
        super(context, 512000, "messageThreads");
    }

    /**
     * Builds a temporary instance only to call clear on it.
     */
    public static void clearCache(Context context) {
        new ThreadsCache(context).clear();
    }

    @Override
    protected final Object deserialize(String json) {
        return MixiFindThreads.fromJson(json, gson);
    }

    @Override
    protected final String serialize(Object object) {
        return ((MixiFindThreads) object).getOrigin();
    }
}
