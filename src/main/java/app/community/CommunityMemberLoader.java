/*
 * Fetches the member list of one community on a background thread and hands back a LoaderResult
 * that holds either the member collection or the exception that stopped the fetch, so the listed
 * API and JSON exceptions reach the caller as data instead of being thrown. A new API facade is
 * opened for each load and closed in the finally block. The last delivered result is cached:
 * starting the loader redelivers it at once and only fetches again when nothing is cached or the
 * content was marked changed, and a reset drops it.
 */
package app.community;

import android.content.Context;
import android.util.Log;

import androidx.loader.content.AsyncTaskLoader;

import fileutil.IoUtils;
import jp.oblato.android.client.LegacyCommunityApiFacade;
import jp.oblato.api.client.community.CommunityApiClient;
import jp.oblato.api.entity.person.MixiPersonCompat;
import jp.oblato.api.exception.MixiApiAccountNotFoundException;
import jp.oblato.api.exception.MixiApiInvalidRefreshTokenException;
import jp.oblato.api.exception.MixiApiNetworkException;
import jp.oblato.api.exception.MixiApiRequestException;
import jp.oblato.api.exception.MixiApiResponseException;
import jp.oblato.api.exception.MixiApiServerException;
import app.api.loader.LoaderResult;

import org.json.JSONException;

public final class CommunityMemberLoader extends AsyncTaskLoader<LoaderResult<MixiPersonCompat.MixiPersonCollection>> {

    /**
     * Fixed at construction, so every load of this instance queries the same community.
     */
    private final String communityId;
    /**
     * Last result passed to deliverResult; null until the first delivery and again after a reset,
     * which is what makes onStartLoading fetch.
     */
    private LoaderResult<MixiPersonCompat.MixiPersonCollection> cachedResult;

    public CommunityMemberLoader(Context context, String communityId) {
        super(context);
        this.communityId = communityId;
    }

    @Override
    public LoaderResult<MixiPersonCompat.MixiPersonCollection> loadInBackground() {
        LoaderResult<MixiPersonCompat.MixiPersonCollection> loadResult = new LoaderResult<>();
        // Declared outside the try so the finally block can reach it; it is still null there if
        // the facade constructor throws.
        LegacyCommunityApiFacade api = null;
        try {
            api = new LegacyCommunityApiFacade(getContext());
            CommunityApiClient.MemberListParam.MemberListParamBuilder builder = CommunityApiClient.MemberListParam.getBuilder();
            builder.setCommunityId(communityId);
            CommunityApiClient.MemberListParam param = builder.build();
            // Any of the caught exceptions skips setData, leaving only the exception on the
            // result.
            MixiPersonCompat.MixiPersonCollection participants = api.listMembers(param);
            loadResult.setData(participants);
            return loadResult;
        } catch (MixiApiAccountNotFoundException e) {
            Log.e("s", "account not found", e);
            loadResult.setException(e);
            return loadResult;
        } catch (MixiApiRequestException e) {
            Log.e("s", "request exception", e);
            loadResult.setException(e);
            return loadResult;
        } catch (MixiApiNetworkException e) {
            loadResult.setException(e);
            return loadResult;
        } catch (MixiApiInvalidRefreshTokenException e) {
            loadResult.setException(e);
            return loadResult;
        } catch (MixiApiServerException e) {
            Log.e("s", "server exception", e);
            loadResult.setException(e);
            return loadResult;
        } catch (MixiApiResponseException e) {
            Log.e("s", "response error: ", e);
            loadResult.setException(e);
            return loadResult;
        } catch (JSONException e) {
            Log.e("s", "json error: ", e);
            loadResult.setException(e);
            return loadResult;
        } finally {
            IoUtils.close(api);
        }
    }

    @Override
    public void deliverResult(LoaderResult<MixiPersonCompat.MixiPersonCollection> result) {
        // Cached before handing on so a later onStartLoading can redeliver it without another
        // network call.
        cachedResult = result;
        super.deliverResult(result);
    }

    @Override
    protected void onStartLoading() {
        // For example, the first start finds no cache, delivers nothing and forces a load; a later
        // start with a cached result and no content change delivers that result and does not load
        // again.
        if (cachedResult != null) {
            deliverResult(cachedResult);
        }
        if (cachedResult == null || takeContentChanged()) {
            forceLoad();
        }
    }

    @Override
    protected void onReset() {
        // Clearing the cache means the next start always fetches afresh.
        cachedResult = null;
    }
}
