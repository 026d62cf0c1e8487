/*
 * Requests a string for an account ID and locale from an ApiStringClient on a background thread.
 * It returns that string as the LoaderResult data, or the caught exception in its place.
 */
package auth.loader;

import android.content.Context;

import jp.oblato.android.client.ApiStringClient;

import app.api.loader.BaseLoader;
import app.api.loader.LoaderResult;

public final class ServerTokenLoader extends BaseLoader {

    Context context;

    String accountId;

    String locale;

    public ServerTokenLoader(Context context, String accountId, String locale) {
        super(context);
        this.context = context;
        this.accountId = accountId;
        this.locale = locale;
    }

    @Override
    public Object loadInBackground() {
        final LoaderResult<String> result = new LoaderResult<String>();

        ApiStringClient apiClient = null;
        try {
            apiClient = new ApiStringClient(context.getApplicationContext());
            result.setData(apiClient.sendRequest(accountId, locale));
        } catch (Exception e) {
            result.setException(e);
        } finally {
            // The null check covers a constructor failure, when there is no client to close.
            if (apiClient != null) {
                apiClient.close();
            }
        }
        return result;
    }
}
