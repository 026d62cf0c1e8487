/*
 * Finishes the logged-off flow once a token manager connection is ready. It reads OAuth attributes
 * that were loaded earlier from the result holder, stores them under a fixed account name, queries
 * authorization, registers for push and then reports through showError. Success and a
 * RemoteException both end in showError with null. Only a missing attribute object or token
 * manager passes on the loader's exception.
 */
package jp.oblato.android.logoff;

import android.os.RemoteException;
import android.util.Log;

import app.api.loader.LoaderResult;

import jp.oblato.android.authenticator.OAuthAttributesStore;
import jp.oblato.api.core.TokenManagerConnection;
import jp.oblato.oauth.IOAuthTokenManager;
import jp.oblato.oauth.OAuthAttributes;

public final class LogoffTokenCallback
		implements TokenManagerConnection.TokenCallback
{
	public final MixiLogoffTopActivity.LogoffLoaderCallbacks loaderCallback;
	public final LoaderResult attributesHolder;

	public LogoffTokenCallback(
            final MixiLogoffTopActivity.LogoffLoaderCallbacks loaderCallback, final LoaderResult attributesHolder)
	{
		this.loaderCallback = loaderCallback;
		this.attributesHolder = attributesHolder;
	}

	@Override
	public final void onConnected(
            final IOAuthTokenManager tokenManager)
	{
        loaderCallback.getClass();
        final OAuthAttributes attr = (OAuthAttributes) attributesHolder
                .getData();
        MixiLogoffTopActivity activity = loaderCallback.activity;
        // Either gap stops the flow before anything is stored, so the error shown is the one
        // carried by the loader result.
        if (attr == null || tokenManager == null) {
            MixiLogoffTopActivity.showError(activity, attributesHolder.getException());
            return;
        }
        try {
            OAuthAttributesStore.saveAttributes(activity.getApplicationContext(), attr);
            OAuthAttributesStore.setAccountName(
                    activity.getApplicationContext(),
                    "SERVICE_ACCOUNT");
            // The boolean result is not used; only a RemoteException from this remote call sends
            // control to the catch path.
            tokenManager.isAuthorized();
            MixiLogoffTopActivity.registerPush(activity);
            MixiLogoffTopActivity.showError(activity, null);
        } catch (RemoteException e) {
            final int i = MixiLogoffTopActivity.initialFlag;
            Log.e("MixiLogoffTopActivity", "token reload request failed", e);
            MixiLogoffTopActivity.showError(activity, null);
        }
    }
}
