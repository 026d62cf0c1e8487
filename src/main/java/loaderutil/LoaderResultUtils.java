package loaderutil;

import androidx.loader.app.LoaderManager;
import androidx.loader.content.Loader;

import app.api.loader.LoaderResult;

/**
 * Helpers for LoaderCallbacks.onLoadFinished.
 */
public final class LoaderResultUtils {

    /**
     * Destroys the finished loader, so that the next start loads again, and returns the loaded
     * data. The data is null when the load failed; the exception stays in the result.
     */
    public static <T> T restartAndGetResult(Loader<?> loader, LoaderManager loaderManager, LoaderResult<T> result) {
        loaderManager.destroyLoader(loader.getId());
        return result.getData();
    }

    private LoaderResultUtils() {
    }
}
