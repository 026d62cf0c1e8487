/*
 * Reads the thread list that MessageListLoader saved under the "default" key in ThreadsCache,
 * without any network request, and returns it as a MixiFindThreads.
 */
package app.message.loader;

import android.content.Context;

import app.api.loader.BaseLoader;
import jp.oblato.api.entity.message.MixiFindThreads;

public final class CachedThreadsLoader extends BaseLoader {
    private final ThreadsCache cache;

    public CachedThreadsLoader(Context context) {
        super(context);
        cache = new ThreadsCache(context.getApplicationContext());
    }

    @Override
    public final Object loadInBackground() {
        return (MixiFindThreads) cache.get("default");
    }
}
