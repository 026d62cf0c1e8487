/*
 * Fetches a Google OAuth token for the named account on a background thread through
 * GoogleAuthUtil, using the scope string in OAuthScopes. The token becomes the result's data. Any
 * of the three caught failures instead becomes the result's exception and leaves the data unset.
 */
package auth.loader;

import android.accounts.Account;
import android.content.Context;
import android.util.Log;

import com.google.android.gms.auth.GoogleAuthException;
import com.google.android.gms.auth.GoogleAuthUtil;
import com.google.android.gms.auth.UserRecoverableAuthException;

import java.io.IOException;

import app.api.loader.BaseLoader;
import app.api.loader.LoaderResult;
import app.urls.OAuthScopes;

public final class GoogleTokenLoader extends BaseLoader {
    private final String accountName;

    public GoogleTokenLoader(Context context, String accountName) {
        super(context);
        this.accountName = accountName;
    }

    @Override
    public Object loadInBackground() {
        final LoaderResult<String> result = new LoaderResult<String>();
        String token = null;

        // UserRecoverableAuthException extends GoogleAuthException, so its catch has to come
        // before the GoogleAuthException one; otherwise it would be unreachable and would not
        // compile.
        try {
            // The account is built with type "com.google", so accountName is looked up among the
            // device's Google accounts.
            token = GoogleAuthUtil.getToken(getContext(), new Account(accountName,
                    "com.google"), OAuthScopes.OAUTH_SCOPE);

            result.setData(token);
        } catch (final UserRecoverableAuthException ueia) {
            ueia.toString();
            result.setException(ueia);
        } catch (final IOException ioe) {
            Log.e("b", "IOException:" + ioe);
            result.setException(ioe);
        } catch (final GoogleAuthException fatalException) {
            Log.e("b", "fatalException:" + fatalException);
            result.setException(fatalException);
        }

        return result;
    }
}
