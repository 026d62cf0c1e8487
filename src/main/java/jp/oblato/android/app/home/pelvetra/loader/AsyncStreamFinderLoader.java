/*
 * Loads one page of a feed stream on a background thread and turns it into a result object for the
 * UI. The filter decides which timeline request is made. A non-empty first page is cached, and
 * each fetched entry is wrapped as a typed entity, with unusable or unshareable ones dropped. API
 * failures are caught and mapped onto flags in the result instead of being thrown. The delivered
 * result is kept so that restarting the loader hands it back at once, and a new load runs only
 * when there is no result or the content has changed.
 */
package jp.oblato.android.app.home.pelvetra.loader;

import android.content.Context;
import android.support.v4.content.AsyncTaskLoader;
import android.util.Log;

import com.crashlytics.android.Crashlytics;

import java.util.ArrayList;

import jp.oblato.android.app.home.pelvetra.entity.PelveTraFilter;
import jp.oblato.android.pelvetra.PelveTraSession;
import jp.oblato.android.pelvetra.TypedFeedEntity;
import jp.oblato.android.pelvetra.TypedFeedEntityFactory;
import jp.oblato.android.pelvetra.entity.FeedEntity;
import jp.oblato.api.exception.MixiApiAccountNotFoundException;
import jp.oblato.api.exception.MixiApiInvalidRefreshTokenException;
import jp.oblato.api.exception.MixiApiNetworkException;
import jp.oblato.api.exception.MixiApiRequestException;
import jp.oblato.api.exception.MixiApiResponseException;
import jp.oblato.api.exception.MixiApiServerException;

/**
 * Feeds from mFeedEntity onward, or from the top of the stream when mFeedEntity is null, with the
 * given filter.
 */
public class AsyncStreamFinderLoader extends AsyncTaskLoader<AsyncStreamFinderLoader.LoaderResult> {

    private static final String TAG = AsyncStreamFinderLoader.class.getSimpleName();

    private final Context mContext;
    private final TypedFeedEntity mFeedEntity;
    private final PelveTraFilter mFilter;
    private final RequestType mRequestType;
    private final boolean mRefreshing;

    /**
     * Last delivered result, handed back by onStartLoading and cleared by onReset.
     */
    private LoaderResult mResult;

    public enum RequestType {
        LOAD_MORE, REFRESH;
    }

    /**
     * loaded is set only on an invalid refresh token, and hasError only on network or server
     * failures; every other failure leaves both false.
     */
    public static final class LoaderResult {
        public boolean loaded;
        public boolean isFirstPage;
        public ArrayList<TypedFeedEntity> entities;
        public RequestType requestType;
        public boolean hasError;
        public boolean refreshing;
    }

    /**
     * @param context context to the loader.
     * @param feedEntity IS NULL if it's the top of the social stream.
     * @param filter filter to show.
     */
    public AsyncStreamFinderLoader(final Context context,
            final TypedFeedEntity feedEntity,
            final PelveTraFilter filter,
            final RequestType requestType,
            final boolean isRefreshing) {
        super(context);
        mContext = context;
        mFeedEntity = feedEntity;
        mFilter = filter;
        mRequestType = requestType;
        mRefreshing = isRefreshing;
    }

    @Override
    public LoaderResult loadInBackground() {
        return loadFeeds();
    }

    /**
     * refreshing is copied before the request, so it is kept even when loading fails.
     */
    private LoaderResult loadFeeds() {
        final LoaderResult result = new LoaderResult();
        result.refreshing = mRefreshing;
        return loadFeedsInternal(result);
    }

    private LoaderResult loadFeedsInternal(LoaderResult result) {
        PelveTraSession session = null;
        ArrayList<TypedFeedEntity> feeds = null;
        try {
            session = PelveTraSession.open(mContext);
            ArrayList<FeedEntity> feedEntities = null;
            // ALL uses findTimeline, and every other filter uses findTimelineByObjectType, with
            // the same parameters built from the anchor entity and the filter.
            if (mFilter == PelveTraFilter.ALL) {
                feedEntities = session.api.request(
                        "findTimeline",
                        PelveTraSession.buildParams(mFeedEntity, mFilter));
            } else {
                feedEntities = session.api.request(
                        "findTimelineByObjectType",
                        PelveTraSession.buildParams(mFeedEntity, mFilter));
            }
            // Only the top page (null anchor) is cached under the filter's key, and an empty page
            // never overwrites the cache.
            if (mFeedEntity == null && feedEntities != null && feedEntities.size() > 0) {
                // save first page
                session.cache.put(mFilter.getCacheKey(), feedEntities);
            }
            feeds = new ArrayList<TypedFeedEntity>();
            // Entries the factory cannot type (null) or that are not shareable are skipped, so the
            // result can be shorter than the fetched page.
            for (FeedEntity feedEntity : feedEntities) {
                TypedFeedEntity typedFeedEntity = TypedFeedEntityFactory.create(feedEntity);
                if (typedFeedEntity != null && typedFeedEntity.isShareable()) {
                    feeds.add(typedFeedEntity);
                }
            }
        } catch (MixiApiAccountNotFoundException ex) {
            // Only logged, so the result carries neither hasError nor loaded.
            Log.e(TAG, "account not found", ex);
        } catch (MixiApiRequestException ex) {
            Log.e(TAG, "request exception", ex);
        } catch (MixiApiNetworkException ex) {
            // A network failure is flagged without being logged.
            result.hasError = true;
        } catch (MixiApiInvalidRefreshTokenException ex) {
            // An invalid refresh token marks the result as loaded while hasError stays false.
            result.loaded = true;
        } catch (MixiApiServerException ex) {
            Log.e(TAG, "server exception", ex);
            result.hasError = true;
        } catch (MixiApiResponseException ex) {
            Log.e(TAG, "server exception", ex);
        } catch (Exception ex) {
            // Any other exception, including runtime ones from the loop above, is reported to
            // Crashlytics and sets no flag.
            Crashlytics.logException(ex);
        } finally {
            // The session is closed on both success and failure, and it is null when open itself
            // threw.
            if (session != null) {
                session.close();
            }
        }
        // These fields are filled on every path, and entities stays null whenever an exception was
        // caught.
        result.requestType = mRequestType;
        result.entities = feeds;
        result.isFirstPage = mFeedEntity == null;
        return result;
    }

    @Override
    public void deliverResult(final LoaderResult data) {
        // Routed through setResult so that every delivered result is also remembered for later
        // starts.
        setResult(data);
    }

    @Override
    protected void onStartLoading() {
        // A cached result is redelivered first, and a new load is forced only when nothing is
        // cached or a content change was flagged.
        if (mResult != null) {
            setResult(mResult);
        }
        if (mResult == null || takeContentChanged()) {
            forceLoad();
        }
    }

    private void setResult(LoaderResult result) {
        mResult = result;
        super.deliverResult(result);
    }

    @Override
    protected void onReset() {
        // Dropping the cache makes the next start load afresh.
        mResult = null;
    }
}
