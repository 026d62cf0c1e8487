package app.api.loader;

import android.content.Context;

import androidx.loader.content.AsyncTaskLoader;

/**
 * Caches the last delivered result so the loader can hand it back on restart without reloading,
 * and loads once per reset unless content changes.
 */
public abstract class BaseLoader<D> extends AsyncTaskLoader<D> {
    private D result;
    private boolean started;

    public BaseLoader(final Context context) {
        super(context);
    }

    public final D getResult() {
        return this.result;
    }

    @Override
    public void deliverResult(D result) {
        // Cached before delivery so a later onStartLoading can redeliver the same object.
        this.result = result;
        super.deliverResult(result);
    }

    @Override
    protected void onReset() {
        // Clearing both fields makes the next start trigger a fresh load.
        result = null;
        started = false;
    }

    @Override
    protected void onStartLoading() {
        // redeliver a cached result, load only once unless the content changed
        if (result != null) {
            deliverResult(result);
        }

        // Parsed as (!started && result == null) || takeContentChanged(): after a first start sets
        // started, a second start before delivery does not reload, but a content change always
        // does.
        if (!started && result == null || takeContentChanged()) {
            started = true;
            forceLoad();
        }
    }
}
