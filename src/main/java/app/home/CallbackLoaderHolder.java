/*
 * Runs an auth token loader and passes its Boolean outcome to the registered StateListeners.
 * setLoaderManager must be called before reload. reload starts the loader under a fixed id, and
 * when it finishes the loader is destroyed, so the next reload starts a fresh load. Each listener
 * then gets the state, which is false when no data came back.
 */
package app.home;

import android.os.Bundle;

import androidx.loader.app.LoaderManager;
import androidx.loader.content.Loader;

import java.util.ArrayList;
import java.util.Iterator;

import app.api.loader.LoaderResult;
import auth.token.loader.AuthTokenLoader;
import jp.oblato.android.R;
import jp.oblato.android.common.helper.ContextHelper;

public class CallbackLoaderHolder extends ContextHelper implements LoaderManager.LoaderCallbacks {

    private final ArrayList<StateListener> listeners = new ArrayList<>();
    private LoaderManager loaderManager;

    public final void addListener(StateListener listener) {
        this.listeners.add(listener);
    }

    public final void reload() {
        // initLoader reuses an existing loader under this id; onLoadFinished destroys it, so a
        // later reload creates a new one.
        this.loaderManager.initLoader(R.id.loader_id_activityfeed_is_optout, (Bundle)null, this);
    }

    public final void setLoaderManager(LoaderManager loaderManager) {
        this.loaderManager = loaderManager;
    }

    public final void clearListeners() {
        this.listeners.clear();
    }

    @Override
    public final Loader<LoaderResult<Boolean>> onCreateLoader(int id, Bundle args) {
        // Ignores id and args, so every reload builds the same kind of loader with argument 0.
        return new AuthTokenLoader(this.getContext(), 0);
    }

    public final void removeListener(StateListener listener) {
        this.listeners.remove(listener);
    }

    @Override
    public final void onLoadFinished(Loader loader, Object data) {
        LoaderResult result = (LoaderResult) data;
        boolean state = false;
        // Destroys the loader and yields its data; null data leaves the state false.
        if (ComponentFactory.restartAndGetResult(loader, this.loaderManager, result) != null) {
            state = (Boolean) result.getData();
        }

        // Listeners must not add or remove listeners inside onStateChanged, because the ArrayList
        // iterator would then throw ConcurrentModificationException.
        Iterator<StateListener> iterator = this.listeners.iterator();

        while(iterator.hasNext()) {
            StateListener listener = iterator.next();
            listener.onStateChanged(state);
        }

    }

    @Override
    public final void onLoaderReset(Loader loader) {
    }

    public interface StateListener {
        void onStateChanged(boolean state);
    }
}
