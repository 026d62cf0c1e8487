/*
 * Deletes the PelveTra feed cache directory as queued background work, ignoring whatever the
 * enqueued intent contains.
 */
package jp.oblato.android.pelvetra;

import android.content.Context;
import android.content.Intent;

import androidx.core.app.JobIntentService;

public class DeleteCacheService extends JobIntentService
{
    public static void enqueueWork(Context context, Intent intent)
    {
        // JobIntentService requires this job id to stay the same for every enqueue of this class.
        JobIntentService.enqueueWork(context, DeleteCacheService.class, 1002, intent);
    }

    @Override
    protected void onHandleWork(Intent intent)
    {
        PelveTraFeedCache.deleteCacheDirectory(getApplicationContext());
    }
}
