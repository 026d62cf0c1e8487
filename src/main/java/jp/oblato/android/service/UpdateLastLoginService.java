package jp.oblato.android.service;

import android.app.IntentService;
import android.content.Context;
import android.content.Intent;

import jp.oblato.android.client.k_2;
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
        // With no application context the service does nothing.
        Context context = getApplicationContext();
        if (context == null) {
            return;
        }
        k_2 client = null;
        try {
            client = new k_2(context);
            client.R();
        } catch (MixiApiAccountNotFoundException e) {
            // noop
        } finally {
            // Runs even when the constructor throws and client is null.
            o4.a_2.a(client);
        }
    }
}
