/*
 * Reports the user's login to the server through LastLoginClient, once per handled intent,
 * ignoring the intent contents. A missing account is silently ignored, while other exceptions from
 * the client propagate.
 */
package jp.oblato.android.service;

import android.app.IntentService;
import android.content.Context;
import android.content.Intent;

import fileutil.IoUtils;
import jp.oblato.android.client.LastLoginClient;
import jp.oblato.api.exception.MixiApiAccountNotFoundException;

public class UpdateLastLoginService extends IntentService
{
    public UpdateLastLoginService()
    {
        super("UpdateLastLoginService");
    }

    @Override
    protected final void onHandleIntent(Intent intent)
    {
        Context context = getApplicationContext();
        // With no application context the client cannot be built, so the update is skipped.
        if (context == null) {
            return;
        }
        LastLoginClient client = null;
        try {
            client = new LastLoginClient(context);
            client.updateLastLogin();
        } catch (MixiApiAccountNotFoundException e) {
            // noop
        } finally {
            // Also reached when the constructor throws, leaving client null.
            IoUtils.closeQuietly(client);
        }
    }
}
