package jp.oblato.android.app.message.service;

import android.os.Bundle;

import androidx.loader.app.LoaderManager;
import androidx.loader.content.Loader;

/**
 * Registers the user's "ocean" observer, through which the server hands message events to the
 * live connection, once it is connected.
 */
class CreateOceanObserverCallbacks implements LoaderManager.LoaderCallbacks<Long> {

    final MixiXMPPService service;

    final String userId;

    CreateOceanObserverCallbacks(MixiXMPPService service, String userId) {
        this.service = service;
        this.userId = userId;
    }

    @Override
    public Loader<Long> onCreateLoader(int id, Bundle args) {
        return new OceanObserverLoader(service, userId, null);
    }

    @Override
    public void onLoadFinished(Loader<Long> loader, Long data) {
    }

    @Override
    public void onLoaderReset(Loader<Long> loader) {
    }
}
