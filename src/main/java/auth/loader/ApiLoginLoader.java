/*
 * Signs an account in from a background loader in two stages: a name and password are traded for
 * OAuth attributes through an AccountGroupApi built on the default client, then a MixiLoginWorker
 * completes the login with those attributes. The returned LoaderResult carries an empty Bundle as
 * data on every path, so failure shows only as the exception it holds. When clearOnFailure is set,
 * a failure in the second stage also clears the worker's local session.
 */
package auth.loader;

import android.content.Context;
import android.os.Bundle;
import android.util.Log;

import jp.oblato.android.authenticator.worker.MixiLoginWorker;
import jp.oblato.api.client.AccountGroupApi;
import jp.oblato.api.core.MixiApiClient;
import jp.oblato.api.core.MixiApiClientFactory;
import jp.oblato.oauth.OAuthAttributes;

import app.api.loader.BaseLoader;
import app.api.loader.LoaderResult;
import fileutil.IoUtils;

public final class ApiLoginLoader extends BaseLoader {
    private final String accountName;
    private final String password;
    private final boolean clearOnFailure;

    public ApiLoginLoader(Context context, String accountName, String password,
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
            // A failure while building the client or obtaining the token returns at once, so the
            // worker is never created and no local session is cleared, even with clearOnFailure
            // set.
            MixiApiClient apiClient = MixiApiClientFactory.createDefault(getContext().getApplicationContext());
            try (AccountGroupApi accountGroupApi = new AccountGroupApi(apiClient)) {
                attributes = accountGroupApi.obtainToken(accountName, password);
            }
        } catch (Exception e) {
            result.setException(e);
            return result;
        }

        MixiLoginWorker worker = new MixiLoginWorker(getContext());
        try {
            worker.login(accountName, attributes, doClearLocal);
        } catch (Exception e) {
            // Log rejects a null message, so the message is passed as text
            Log.e("e", String.valueOf(e.getMessage()));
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
