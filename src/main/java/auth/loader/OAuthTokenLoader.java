/*
 * Signs an account in with a password grant. The account name and password are sent to
 * OAuthConfig.TOKEN_URL with the configured consumer key, secret and scopes over the DeviceInfo
 * HTTP client, and the OAuth attributes that come back are passed to a MixiLoginWorker. The
 * LoaderResult's data is an empty Bundle on every path, so success is only the absence of an
 * exception. With clearOnFailure set, a failed login stage clears the worker's local session.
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

public final class OAuthTokenLoader extends BaseLoader {
    private final String accountName;
    private final String password;
    private final boolean clearOnFailure;

    public OAuthTokenLoader(Context context, String accountName, String password,
            boolean clearOnFailure) {
        super(context);
        this.accountName = accountName;
        this.password = password;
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
            attributes = OAuthRequests.requestPasswordToken(OAuthConfig.TOKEN_URL,
                    OAuthConfig.getConsumerKey(), OAuthConfig.getConsumerSecret(),
                    accountName, password, OAuthConfig.getScopes(),
                    DeviceInfo.getHttpClient());
        } catch (Exception e) {
            // An error from the token request returns before the worker exists, so nothing is
            // cleared or closed for it.
            result.setException(e);
            return result;
        }

        MixiLoginWorker worker = new MixiLoginWorker(getContext());
        try {
            worker.login(accountName, attributes, doClearLocal);
        } catch (Exception e) {
            // Log rejects a null message, so the message is passed as text
            Log.e("f", String.valueOf(e.getMessage()));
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
