/*
 * Background task that clears the cached Google auth token for one account name. Errors from the
 * clear call are swallowed, and the result is always null.
 */
package jp.oblato.android.authenticator;

import android.content.Context;

import com.google.android.gms.auth.GoogleAuthException;
import com.google.android.gms.auth.GoogleAuthUtil;

import java.io.IOException;

import jp.co.oblato.android.commons.io.AsyncTaskV2;

public final class ClearTokenTask extends AsyncTaskV2 {
    private final Context context;
    private final String accountName;

    public ClearTokenTask(Context context, String accountName) {
        // The application context is kept, so the task holds no Activity reference while it runs.
        this.context = context.getApplicationContext();
        this.accountName = accountName;
    }

    @Override
    protected final Object doInBackground(Object[] params) {
        try {
            GoogleAuthUtil.clearToken(context, accountName);
        } catch (GoogleAuthException | IOException e) {
            // ignore errors
            e.toString();
        }
        return null;
    }
}
