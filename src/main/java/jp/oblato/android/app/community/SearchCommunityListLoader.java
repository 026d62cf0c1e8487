/*
 * Fetches one page of up to LIMIT items for one of four search screen sections on a background
 * thread. It keeps the last delivered result, so a restart redelivers it without fetching again.
 * The constructor fixes the section and offset, and loadInBackground picks the matching client
 * call. API failures are stored on the LoaderResult rather than thrown. hasMore reads the cached
 * page, which the load-more path checks before restarting the loader.
 */
package jp.oblato.android.app.community;

import android.content.AsyncTaskLoader;
import android.content.Context;
import android.util.Log;

import app.api.loader.LoaderResult;
import fileutil.IoUtils;
import jp.oblato.api.client.community.CommunitySearchClient;
import jp.oblato.api.core.MixiApiClientFactory;
import jp.oblato.api.entity.collection.MixiEntityCollection;
import jp.oblato.api.exception.MixiApiAccountNotFoundException;
import jp.oblato.api.exception.MixiApiInvalidRefreshTokenException;
import jp.oblato.api.exception.MixiApiNetworkException;
import jp.oblato.api.exception.MixiApiRequestException;
import jp.oblato.api.exception.MixiApiResponseException;
import jp.oblato.api.exception.MixiApiServerException;

/**
 * Loads one page of one section of SearchCommunityActivity into a LoaderResult. Failures are stored
 * on the result, not thrown.
 */
final class SearchCommunityListLoader extends AsyncTaskLoader<LoaderResult<MixiEntityCollection>> {

    /**
     * Section values passed in by the per-section callbacks; any value other than 0 to 2 falls
     * through to the photos request.
     */
    static final int POPULAR_COMMUNITIES = 0;
    static final int RECOMMENDED_COMMUNITIES = 1;
    static final int RECENTLY_UPDATED_COMMUNITIES = 2;
    static final int RECENTLY_UPDATED_PHOTOS = 3;

    /** 1ページの件数 */
    static final int LIMIT = 20;

    private final int section;
    private final int offset;
    /**
     * Last delivered result, kept so onStartLoading can redeliver it and hasMore can inspect it;
     * cleared on reset.
     */
    private LoaderResult<MixiEntityCollection> result;

    SearchCommunityListLoader(Context context, int section, int offset) {
        super(context);
        this.section = section;
        this.offset = offset;
    }

    @Override
    public LoaderResult<MixiEntityCollection> loadInBackground() {
        // A new result per run, holding either the fetched page or the caught exception.
        LoaderResult<MixiEntityCollection> result = new LoaderResult<>();
        CommunitySearchClient client = null;
        try {
            // Assigned to the outer variable so the finally block can close the client once the
            // request ends.
            client = new CommunitySearchClient(MixiApiClientFactory.createDefault(getContext()));
            switch (section) {
                case POPULAR_COMMUNITIES:
                    result.setData(client.findPopularCommunities(offset, LIMIT));
                    break;
                case RECOMMENDED_COMMUNITIES:
                    result.setData(client.findRecommendedCommunities(offset, LIMIT));
                    break;
                case RECENTLY_UPDATED_COMMUNITIES:
                    result.setData(client.findRecentlyUpdatedCommunities(offset, LIMIT));
                    break;
                // Covers RECENTLY_UPDATED_PHOTOS and any other section value.
                default:
                    result.setData(client.findRecentlyUpdatedPhotos(offset, LIMIT));
                    break;
            }
        } catch (MixiApiAccountNotFoundException e) {
            Log.e("SearchCommunity", "account not found", e);
            result.setException(e);
        } catch (MixiApiRequestException e) {
            Log.e("SearchCommunity", "request exception", e);
            result.setException(e);
        } catch (MixiApiServerException e) {
            Log.e("SearchCommunity", "server exception", e);
            result.setException(e);
        } catch (MixiApiResponseException e) {
            Log.e("SearchCommunity", "response exception", e);
            result.setException(e);
        } catch (MixiApiInvalidRefreshTokenException e) {
            result.setException(e);
        } catch (MixiApiNetworkException e) {
            result.setException(e);
        } finally {
            // client is still null here if the factory threw.
            IoUtils.closeQuietly(client);
        }
        return result;
    }

    @Override
    public void deliverResult(LoaderResult<MixiEntityCollection> data) {
        // Cached before passing on, so a later onStartLoading can redeliver the same page.
        result = data;
        super.deliverResult(data);
    }

    @Override
    protected void onStartLoading() {
        if (result != null) {
            deliverResult(result);
        }
        // Fetches only when nothing is cached or a content change was flagged; otherwise the
        // cached result just delivered stands.
        if (result == null || takeContentChanged()) {
            forceLoad();
        }
    }

    @Override
    protected void onReset() {
        // Dropping the cache makes the next start fetch again and makes hasMore return false until
        // then.
        result = null;
    }

    /**
     * Whether the section has a page after the last one loaded. False before the first load and
     * after a failed one.
     */
    final boolean hasMore() {
        return result != null && result.getData() != null && result.getData().hasNext();
    }
}
