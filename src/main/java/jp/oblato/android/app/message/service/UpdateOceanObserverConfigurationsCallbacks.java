/*
 * Loader callbacks that write the given value under "thread_id" in the current user's "ocean"
 * observer configurations, through OceanObserverLoader. The load result is not used.
 */
package jp.oblato.android.app.message.service;

import android.os.Bundle;

import androidx.loader.app.LoaderManager;
import androidx.loader.content.Loader;

import java.util.HashMap;

import jp.oblato.android.myself.MyselfHelperProvider;

/**
 * Sets the open thread on the user's "ocean" observer.
 */
class UpdateOceanObserverConfigurationsCallbacks implements LoaderManager.LoaderCallbacks<Long> {

    final MixiXMPPService service;

    final String value;

    UpdateOceanObserverConfigurationsCallbacks(MixiXMPPService service, String value) {
        this.service = service;
        this.value = value;
    }

    @Override
    public Loader<Long> onCreateLoader(int id, Bundle args) {
        HashMap<String, Object> configurations = new HashMap<>();
        configurations.put("thread_id", value);
        // The user id is read from MyselfHelperProvider each time a loader is created, not when
        // these callbacks are built.
        return new OceanObserverLoader(service,
                MyselfHelperProvider.getHelper(service).getMyself().getId(), configurations);
    }

    @Override
    public void onLoadFinished(Loader<Long> loader, Long data) {
    }

    @Override
    public void onLoaderReset(Loader<Long> loader) {
    }
}
