/*
 * Completes a login for an account whose OAuth attributes are already in hand, passing them
 * straight to a MixiLoginWorker on the loader's background thread. The result carries an empty
 * Bundle as data and, on failure, the caught exception. With clearOnFailure set, a failed login
 * also clears the worker's local session before the worker is closed.
 */
package auth.loader;

import android.content.Context;
import android.os.Bundle;
import android.util.Log;

import jp.oblato.android.authenticator.worker.MixiLoginWorker;
import jp.oblato.oauth.OAuthAttributes;

import app.api.loader.BaseLoader;
import app.api.loader.LoaderResult;
import fileutil.IoUtils;

public final class AttributesLoginLoader extends BaseLoader {

    private final String accountName;

    private final OAuthAttributes attributes;

    private final boolean clearOnFailure;

    public AttributesLoginLoader(Context context, String accountName,
                                 OAuthAttributes attributes, boolean clearOnFailure) {
        super(context);
        this.accountName = accountName;
        this.attributes = attributes;
        this.clearOnFailure = clearOnFailure;
    }

    @Override
    public final Object loadInBackground() {
        boolean doClearLocal = this.clearOnFailure;
        LoaderResult<Bundle> result = new LoaderResult<Bundle>();
        Bundle extraData = new Bundle();
        result.setData(extraData);

        MixiLoginWorker worker = new MixiLoginWorker(this.getContext());
        try {
            worker.login(this.accountName, this.attributes, doClearLocal);
        } catch (Exception e) {
            // Log rejects a null message, so the message is passed as text
            Log.e("d", String.valueOf(e.getMessage()));
            // The same flag is also handed to login itself, so it governs both calls.
            if (doClearLocal) {
                worker.clearLocalSession();
            }
            result.setException(e);
        } finally {
            IoUtils.closeQuietly(worker);
        }

        return result;
    }
}
