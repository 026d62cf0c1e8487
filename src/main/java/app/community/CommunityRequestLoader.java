/*
 * Runs one feed-detail request on a background thread and returns a LoaderResult carrying the
 * caller's extras together with either the fetched data or the exception that stopped the request.
 * A new API facade is opened per load and closed in the finally block, and the result is returned
 * once after it.
 */
package app.community;

import android.content.Context;
import android.os.Bundle;
import android.util.Log;

import fileutil.IoUtils;
import jp.oblato.android.client.LegacyCommunityApiFacade;
import jp.oblato.api.client.community.CommunityApiClient;
import jp.oblato.api.exception.MixiApiAccountNotFoundException;
import jp.oblato.api.exception.MixiApiInvalidRefreshTokenException;
import jp.oblato.api.exception.MixiApiNetworkException;
import jp.oblato.api.exception.MixiApiRequestException;
import jp.oblato.api.exception.MixiApiResponseException;
import jp.oblato.api.exception.MixiApiServerException;
import app.api.loader.BaseLoader;
import app.api.loader.LoaderResult;

import org.json.JSONException;

public final class CommunityRequestLoader extends BaseLoader {

    /**
     * Built by the caller; passed to fetchFeedDetail unchanged.
     */
    private final CommunityApiClient.FeedFindParam request;
    /**
     * Attached to the result on every load, whether the request succeeds or fails.
     */
    private final Bundle extras;

    public CommunityRequestLoader(Context context, CommunityApiClient.FeedFindParam request,
            Bundle extras) {
        super(context);
        this.request = request;
        this.extras = extras;
    }

    @Override
    public Object loadInBackground() {
        LoaderResult loadResult = new LoaderResult<>();
        // Set before the try so the extras are present even when the fetch throws.
        loadResult.setExtras(extras);
        LegacyCommunityApiFacade api = null;
        try {
            api = new LegacyCommunityApiFacade(getContext());
            // The fetched value is kept as Object, so the receiver must know its type.
            Object news = api.fetchFeedDetail(request);
            loadResult.setData(news);
        } catch (MixiApiAccountNotFoundException e) {
            Log.e("t", "account not found", e);
            loadResult.setException(e);
        } catch (MixiApiRequestException e) {
            Log.e("t", "request exception", e);
            loadResult.setException(e);
        } catch (MixiApiNetworkException e) {
            // Network and refresh-token failures are recorded without logging.
            loadResult.setException(e);
        } catch (MixiApiInvalidRefreshTokenException e) {
            loadResult.setException(e);
        } catch (MixiApiServerException e) {
            Log.e("t", "server exception", e);
            loadResult.setException(e);
        } catch (MixiApiResponseException e) {
            Log.e("t", "response error: ", e);
            loadResult.setException(e);
        } catch (JSONException e) {
            Log.e("t", "json error: ", e);
            loadResult.setException(e);
        } finally {
            IoUtils.close(api);
        }
        // Single exit after the finally block, so the facade is closed before the result leaves,
        // on success and on each caught exception.
        return loadResult;
    }
}
