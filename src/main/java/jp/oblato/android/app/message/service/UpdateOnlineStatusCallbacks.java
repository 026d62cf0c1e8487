/*
 * Loader callbacks that set "online" to 1 in the current user's "ocean" observer configurations.
 * Each finished load, null result included, schedules the service's mRefreshStatusRunnable again
 * on the service's mHandler. The handler and the runnable both belong to MixiXMPPService.
 */
package jp.oblato.android.app.message.service;

import android.os.Bundle;

import androidx.loader.app.LoaderManager;
import androidx.loader.content.Loader;

import java.util.HashMap;

import jp.oblato.android.myself.MyselfHelperProvider;

/**
 * Marks the user online on the "ocean" observer, and does so again a minute after each answer
 * while the service runs.
 */
class UpdateOnlineStatusCallbacks implements LoaderManager.LoaderCallbacks<Long> {

    private static final long REFRESH_INTERVAL_MS = 60000L;

    final MixiXMPPService service;

    UpdateOnlineStatusCallbacks(MixiXMPPService service) {
        this.service = service;
    }

    @Override
    public Loader<Long> onCreateLoader(int id, Bundle args) {
        HashMap<String, Object> configurations = new HashMap<>();
        configurations.put("online", 1);
        return new OceanObserverLoader(service,
                MyselfHelperProvider.getHelper(service).getMyself().getId(), configurations);
    }

    @Override
    public void onLoadFinished(Loader<Long> loader, Long data) {
        // With a null handler nothing is scheduled, and the repetition ends.
        if (service.mHandler != null) {
            // Removing first keeps at most one refresh pending; two loads finishing back to back
            // still leave one run, 60 s after the later one.
            service.mHandler.removeCallbacks(service.mRefreshStatusRunnable);
            service.mHandler.postDelayed(service.mRefreshStatusRunnable, REFRESH_INTERVAL_MS);
        }
    }

    @Override
    public void onLoaderReset(Loader<Long> loader) {
    }
}
