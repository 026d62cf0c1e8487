package jp.oblato.android.pelvetra;

import android.content.Context;
import android.content.Intent;

import androidx.core.app.h_2;

public class DeleteCacheService extends h_2
{
    public static void enqueueWork(Context context, Intent intent)
    {
        // Every enqueue for this class must pass the same job id 1002.
        h_2.enqueueWork(context, DeleteCacheService.class, 1002, intent);
    }

    @Override
    protected void onHandleWork(Intent intent)
    {
        // The intent's contents are ignored.
        PelveTraFeedCache.a(getApplicationContext());
    }
}
