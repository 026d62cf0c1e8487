/*
 * Loads an event's contents through a LoaderManager loader, caches the last successful result and
 * forwards every load outcome to listeners. attachLoader must run first: it stores the
 * LoaderManager and seeds the cache from the view model's current value. loadEvent starts the
 * loader with the community and board ids, and onCreateLoader builds a ContentLoader from them.
 * onLoadFinished updates the cache only when ComponentFactory.restartAndGetResult returns
 * non-null, then passes the whole LoaderResult on, so listeners see failures as well.
 */
package jp.oblato.android.app.community.event;

import android.os.Bundle;

import androidx.loader.app.LoaderManager;
import androidx.loader.app.LoaderManager.LoaderCallbacks;
import androidx.loader.content.Loader;

import java.util.ArrayList;

import app.content.ContentLoader;
import app.home.ComponentFactory;
import jp.oblato.R;
import jp.oblato.android.common.helper.ContextHelper;
import jp.oblato.api.entity.community.EventContents;
import app.api.loader.LoaderResult;
import community.ui.EventContentsViewModel;

public class EventInfoHelper extends ContextHelper implements LoaderCallbacks<LoaderResult<EventContents>> {

    public interface OnEventInfoLoadedListener {
        void onEventLoaded(LoaderResult<EventContents> loaderResult);
    }

    private LoaderManager loaderManager;
    private final ArrayList<OnEventInfoLoadedListener> listeners = new ArrayList<>();

    public void addListener(OnEventInfoLoadedListener onEventInfoLoadedListener) {
        listeners.add(onEventInfoLoadedListener);
    }
    /**
     * Holds the seeded value or the last successful load; a failed load leaves it unchanged.
     */
    private EventContents eventContents;

    public final EventContents getEventContents() {
        return eventContents;
    }

    public void loadEvent(final String communityId, final String bbsId) {
        Bundle bundle = ComponentFactory.bundleOf("communityId", communityId,
                "bbsId", bbsId);
        // An existing loader with this id is reused and the new ids are ignored.
        loaderManager.initLoader(R.id.loader_community_event, bundle, this);
    }

    public final void attachLoader(final EventContentsViewModel eventContentsViewModel, final LoaderManager loaderManager) {
        this.loaderManager = loaderManager;
        // The view model's value is read once here; later changes in the view model do not update
        // this cache.
        eventContents = eventContentsViewModel.getEventContents().getValue();
    }

    public final void clearListeners() {
        listeners.clear();
    }

    /**
     * Reattaches to an existing loader only. A null bundle never reaches onCreateLoader because
     * initLoader creates nothing when the loader exists.
     */
    public void reload() {
        Loader loader = loaderManager.getLoader(R.id.loader_community_event);
        if (loader != null) {
            loaderManager.initLoader(R.id.loader_community_event, null, this);
        }
    }

    public final void removeListener(final OnEventInfoLoadedListener onEventInfoLoadedListener) {
        listeners.remove(onEventInfoLoadedListener);
    }

    @Override
    public Loader<LoaderResult<EventContents>> onCreateLoader(int id, Bundle args) {
        if (args == null) {
            throw new IllegalArgumentException("args must be non-null");
        }
        String communityId = args.getString("communityId");
        String bbsId = args.getString("bbsId");

        return new ContentLoader(getContext(), communityId, bbsId, 1);
    }

    @Override
    public void onLoadFinished(final Loader<LoaderResult<EventContents>> loader, final LoaderResult<EventContents> loaderResult) {
        if (ComponentFactory.restartAndGetResult(loader, loaderManager, loaderResult) != null) {
            // The cache is replaced before listeners run, so a listener calling getEventContents
            // sees the new value.
            eventContents = loaderResult.getData();
        }
        // Listeners receive the raw result, including its exception, and decide on their own error
        // handling.
        for (final OnEventInfoLoadedListener listener : listeners) {
            listener.onEventLoaded(loaderResult);
        }
    }

    @Override
    public void onLoaderReset(final Loader<LoaderResult<EventContents>> loader) {
        // Do nothing
    }
}
