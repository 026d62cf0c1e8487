/*
 * Runs one paged joined-communities call in the background and caches the delivered result, so a
 * restarted loader hands back the same page. loadInBackground wraps either the data or the caught
 * exception in a new LoaderResult. deliverResult stores it, and onStartLoading redelivers it,
 * reloading only when nothing is cached or the content changed. onReset drops the cache.
 */
package jp.oblato.android.app.community;

import android.content.AsyncTaskLoader;
import android.content.Context;
import android.util.Log;

import app.api.loader.LoaderResult;
import fileutil.IoUtils;
import jp.oblato.android.client.LegacyCommunityApiFacade;
import jp.oblato.api.client.PagedApiClient;
import jp.oblato.api.entity.community.MixiTypeFindEntries;
import jp.oblato.api.exception.MixiApiAccountNotFoundException;
import jp.oblato.api.exception.MixiApiInvalidRefreshTokenException;
import jp.oblato.api.exception.MixiApiNetworkException;
import jp.oblato.api.exception.MixiApiRequestException;
import jp.oblato.api.exception.MixiApiResponseException;
import jp.oblato.api.exception.MixiApiServerException;

/**
 * Loads one page of the viewer's joined communities into a LoaderResult. Failures are stored on the
 * result, not thrown.
 */
final class JoinedCommunitiesLoader extends AsyncTaskLoader<LoaderResult<MixiTypeFindEntries>> {

    private final int offset;
    private final int limit;
    private LoaderResult<MixiTypeFindEntries> result;

    JoinedCommunitiesLoader(Context context, int offset, int limit) {
        super(context);
        this.offset = offset;
        this.limit = limit;
    }

    @Override
    public LoaderResult<MixiTypeFindEntries> loadInBackground() {
        // This local shadows the field; the field is only set when deliverResult runs.
        LoaderResult<MixiTypeFindEntries> result = new LoaderResult<>();
        LegacyCommunityApiFacade facade = null;
        try {
            facade = new LegacyCommunityApiFacade(getContext());
            result.setData(facade.findJoinedCommunities(new PagedApiClient.PagingParams("@me", offset, limit)));
        } catch (MixiApiAccountNotFoundException e) {
            // Every listed API exception ends the same way: it is stored on the result and setData
            // is never reached. Exception types not listed here are not caught.
            Log.e("JoinedCommunities", "account not found", e);
            result.setException(e);
        } catch (MixiApiRequestException e) {
            Log.e("JoinedCommunities", "request exception", e);
            result.setException(e);
        } catch (MixiApiServerException e) {
            Log.e("JoinedCommunities", "server exception", e);
            result.setException(e);
        } catch (MixiApiResponseException e) {
            Log.e("JoinedCommunities", "response exception", e);
            result.setException(e);
        } catch (MixiApiInvalidRefreshTokenException e) {
            // Refresh-token and network failures are stored without logging.
            result.setException(e);
        } catch (MixiApiNetworkException e) {
            result.setException(e);
        } finally {
            // facade is still null here if its constructor threw.
            IoUtils.closeQuietly(facade);
        }
        // The result is returned even on failure; callers tell the cases apart with getException.
        return result;
    }

    @Override
    public void deliverResult(LoaderResult<MixiTypeFindEntries> data) {
        // Caching the result before the superclass delivers it is what onStartLoading relies on to
        // redeliver.
        result = data;
        super.deliverResult(data);
    }

    @Override
    protected void onStartLoading() {
        // A page already loaded is handed over again without reloading.
        if (result != null) {
            deliverResult(result);
        }
        // takeContentChanged also clears the pending change flag, so each change causes one
        // reload.
        if (result == null || takeContentChanged()) {
            forceLoad();
        }
    }

    @Override
    protected void onReset() {
        result = null;
    }
}
