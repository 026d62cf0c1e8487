/*
 * Runs the save of one cache entry for a thread ID through a fresh InteractiveMessageCache. The
 * write happens off the caller's thread and waits on that ID's lock.
 */
package message.timeline;

import android.content.Context;

final class MessageSaveThread extends Thread
{
    final Context context;

    final String threadId;

    final InteractiveMessageCache.CachedMessages cacheEntry;

    MessageSaveThread(final Context context, final String threadId, final InteractiveMessageCache.CachedMessages cacheEntry)
    {
        this.context = context;
        this.threadId = threadId;
        this.cacheEntry = cacheEntry;
    }

    @Override
    public final void run()
    {
        new InteractiveMessageCache(context).saveMessages(threadId, cacheEntry);
    }
}
