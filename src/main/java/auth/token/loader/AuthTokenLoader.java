/*
 * Background loader that returns a LoaderResult from one of two requests, chosen by the mode fixed
 * at construction. Mode 0 asks the activity-feed API client whether the user has opted out. Any
 * other mode requests OAuth client credentials with the configured token URL, consumer key and
 * secret. Each request catches its known API or OAuth exceptions and stores them on the result
 * instead of throwing, so the caller must check the result for an exception and for null data.
 */
package auth.token.loader;

import android.content.Context;
import android.util.Log;

import app.api.loader.BaseLoader;
import app.api.loader.LoaderResult;

import fileutil.IoUtils;

import jp.oblato.android.authenticator.OAuthConfig;
import jp.oblato.api.client.ActivityFeedClient;
import jp.oblato.api.exception.MixiApiAccountNotFoundException;
import jp.oblato.api.exception.MixiApiInvalidRefreshTokenException;
import jp.oblato.api.exception.MixiApiNetworkException;
import jp.oblato.api.exception.MixiApiRequestException;
import jp.oblato.api.exception.MixiApiResponseException;
import jp.oblato.api.exception.MixiApiServerException;
import jp.oblato.oauth.OAuthRequests;
import jp.oblato.oauth.exception.OAuthNetworkException;
import jp.oblato.oauth.exception.OAuthResponseException;
import jp.oblato.oauth.exception.OAuthUnauthorizedResponseException;

/**
 * Loader that requests either the activity-feed opt-out flag (mode 0) or an OAuth token (any other mode).
 */
public final class AuthTokenLoader extends BaseLoader {

    private static final String TAG = "a";

    /** Mode that requests the activity-feed opt-out flag through the API client. */
    private static final int MODE_ACCESS_TOKEN = 0;

    /**
     * Set once at construction, so every load by one instance takes the same branch.
     */
    public final int mMode;

    public AuthTokenLoader(final Context context, final int mode) {
        super(context);
        mMode = mode;
    }

    @Override
    public Object loadInBackground() {
        // Only mode 0 takes the opt-out path. Every other value, including negatives,
        // requests the OAuth token.
        switch (mMode) {
            case MODE_ACCESS_TOKEN:
                return requestAccessToken();
            default:
                return requestConsumerToken();
        }
    }

    private LoaderResult<Object> requestConsumerToken() {
        final LoaderResult<Object> result = new LoaderResult<>();
        // Stays null when the request fails, and setData below still runs, so a failed result
        // carries both the exception and null data.
        Object token = null;
        try {
            token = OAuthRequests.requestClientCredentials(
                    OAuthConfig.TOKEN_URL, OAuthConfig.getConsumerKey(), OAuthConfig.getConsumerSecret());
        } catch (final OAuthResponseException e) {
            // 例外をそのまま伝搬します
            Log.e(TAG, "OAuthResponseException", e);
            result.setException(e);
        } catch (final OAuthUnauthorizedResponseException e) {
            // 例外をそのまま伝搬します
            Log.e(TAG, "OAuthUnauthorizedResponseException", e);
            result.setException(e);
        } catch (final OAuthNetworkException e) {
            // ネットワーク例外の場合はそのまま例外を上位に伝搬させます
            Log.e(TAG, "OAuthNetworkException", e);
            result.setException(e);
        }
        result.setData(token);
        return result;
    }

    private LoaderResult<Boolean> requestAccessToken() {
        final LoaderResult<Boolean> result = new LoaderResult<>();
        // setData is reached only on success; on failure the result holds just the exception.
        Boolean accessToken = null;
        ActivityFeedClient client = null;
        try {
            // The client is kept in a variable declared outside the try so the finally block can
            // close it.
            client = ActivityFeedClient.create(getContext());
            accessToken = client.isOptout();
            result.setData(accessToken);
        } catch (final MixiApiAccountNotFoundException e) {
            // ログを出して例外を伝搬させる
            Log.e(TAG, "account not found", e);
            result.setException(e);
        } catch (final MixiApiRequestException e) {
            Log.e(TAG, "request exception", e);
            result.setException(e);
        } catch (final MixiApiServerException e) {
            // 特になにもせずにそのまま上位に
            Log.e(TAG, "server exception", e);
            result.setException(e);
        } catch (final MixiApiResponseException e) {
            // そのまま上位に例外を伝搬させる
            Log.e(TAG, "response exception", e);
            result.setException(e);
        } catch (final MixiApiInvalidRefreshTokenException e) {
            // Invalid refresh token and network errors are stored on the result without logging.
            result.setException(e);
        } catch (final MixiApiNetworkException e) {
            // ネットワークエラーも同様
            result.setException(e);
        } finally {
            // Runs on both success and failure; client is still null here when create threw.
            IoUtils.closeQuietly(client);
        }
        return result;
    }
}
