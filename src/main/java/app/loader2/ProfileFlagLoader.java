/*
 * Background loader that returns either the user's recently used items or whether the account is
 * premium, chosen by mode. Each branch creates a client, makes one call and closes the client,
 * logging the listed API failures. A failure yields null for recently used items but Boolean.FALSE
 * for the premium flag, so callers must cast the result and interpret failure according to the
 * mode.
 */
package app.loader2;

import android.content.Context;
import android.util.Log;

import jp.oblato.api.client.RecentlyUsedItemsClient;
import jp.oblato.api.client.UserPropertyClient;
import jp.oblato.api.core.MixiApiClientFactory;
import jp.oblato.api.exception.MixiApiAccountNotFoundException;
import jp.oblato.api.exception.MixiApiInvalidRefreshTokenException;
import jp.oblato.api.exception.MixiApiNetworkException;
import jp.oblato.api.exception.MixiApiRequestException;
import jp.oblato.api.exception.MixiApiResponseException;
import jp.oblato.api.exception.MixiApiServerException;

import app.api.loader.BaseLoader;

import fileutil.IoUtils;

public final class ProfileFlagLoader extends BaseLoader {
    public final int mode;

    public ProfileFlagLoader(Context context, int mode) {
        super(context);
        this.mode = mode;
    }

    /**
     * Builds the recently used items client from the default factory for this loader's context.
     * The caller is responsible for closing it.
     */
    private RecentlyUsedItemsClient createClient() {
        Context context = getContext();
        int defaultIndex = RecentlyUsedItemsClient.DEFAULT_INDEX;
        return new RecentlyUsedItemsClient(MixiApiClientFactory.createDefault(context));
    }

    // Mode 0 loads the recently used items (null on failure), otherwise the premium flag (false on failure).
    @Override
    public final Object loadInBackground() {
        switch (mode) {
            case 0:
                RecentlyUsedItemsClient recentlyUsedItemsClient = null;
                try {
                    recentlyUsedItemsClient = createClient();
                    return recentlyUsedItemsClient.getRecentlyUsedItems();
                } catch (MixiApiRequestException | MixiApiAccountNotFoundException | MixiApiResponseException | MixiApiServerException | MixiApiInvalidRefreshTokenException | MixiApiNetworkException e) {
                    Log.e("d", "fetchRecentlyUsedItems fail", e);
                    return null;
                } finally {
                    IoUtils.closeQuietly(recentlyUsedItemsClient);
                }
            // Closes the client by hand. On success, close runs before the flag is returned. On
            // any throwable, close still runs and a failure from close is attached as suppressed,
            // so the original error is the one rethrown.
            default:
                try {
                    UserPropertyClient userPropertyClient = UserPropertyClient.create(getContext());
                    try {
                        Boolean premium = userPropertyClient.getUserProperty().isPremium();
                        userPropertyClient.close();
                        return premium;
                    } catch (Throwable th) {
                        try {
                            userPropertyClient.close();
                        } catch (Throwable th2) {
                            th.addSuppressed(th2);
                        }
                        throw th;
                    }
                } catch (MixiApiAccountNotFoundException | MixiApiResponseException | MixiApiServerException | MixiApiInvalidRefreshTokenException | MixiApiNetworkException | MixiApiRequestException e2) {
                    Log.e("d", e2.toString(), e2);
                    return Boolean.FALSE;
                }
        }
    }
}
