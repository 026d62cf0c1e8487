/*
 * Signs an account in by exchanging an authorization code for OAuth attributes at
 * OAuthConfig.TOKEN_URL, then handing those attributes to a MixiLoginWorker. The exchange uses the
 * configured consumer key, secret and scopes and the HTTP client from DeviceInfo. The returned
 * LoaderResult carries an empty Bundle as data on every path, and any failure is recorded as its
 * exception. With clearOnFailure set, only a failure in the login stage clears the worker's local
 * session.
 */
package auth.loader;

import android.content.Context;
import android.os.Bundle;
import android.util.Log;

import device.DeviceInfo;
import jp.oblato.android.authenticator.OAuthConfig;
import jp.oblato.android.authenticator.worker.MixiLoginWorker;
import jp.oblato.oauth.OAuthAttributes;
import jp.oblato.oauth.OAuthRequests;

import app.api.loader.BaseLoader;
import app.api.loader.LoaderResult;
import fileutil.IoUtils;

public final class OAuthLoginLoader extends BaseLoader {
    private final String accountName;
    private final String authCode;
    private final boolean clearOnFailure;

    public OAuthLoginLoader(Context context, String accountName, String authCode,
            boolean clearOnFailure) {
        super(context);
        this.accountName = accountName;
        this.authCode = authCode;
        this.clearOnFailure = clearOnFailure;
    }

    @Override
    public Object loadInBackground() {
        boolean doClearLocal = clearOnFailure;
        final LoaderResult<Bundle> result = new LoaderResult<Bundle>();
        Bundle extraData = new Bundle();
        result.setData(extraData);

        OAuthAttributes attributes;
        try {
            attributes = OAuthRequests.requestExternalServiceToken(OAuthConfig.TOKEN_URL,
                    OAuthConfig.getConsumerKey(), OAuthConfig.getConsumerSecret(),
                    authCode, DeviceInfo.getHttpClient(),
                    OAuthConfig.getScopes());
        } catch (Exception e) {
            // Returning here skips the worker entirely, so a failed code exchange leaves any local
            // session untouched even when clearOnFailure is set.
            result.setException(e);
            return result;
        }

        MixiLoginWorker worker = new MixiLoginWorker(getContext());
        try {
            worker.login(accountName, attributes, doClearLocal);
        } catch (Exception e) {
            // Log rejects a null message, so the message is passed as text
            Log.e("c", String.valueOf(e.getMessage()));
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
