/*
 * Loader callbacks that RegisterActivity uses to begin a registration on the server through
 * BeginRegistrationLoader. onCreateLoader marks mRegistrationManager.started. onLoadFinished
 * destroys the loader and removes the loading view, then takes one of two paths. With data, it
 * stores the registration and its register key and shows the method selection page. Without data,
 * it clears started and shows the retry dialog. Retry restarts the loader with this same object as
 * callbacks, and dismissing finishes the activity.
 */
package jp.oblato.android.register.ui;

import android.os.Bundle;

import androidx.loader.app.LoaderManager;
import androidx.loader.content.Loader;
import androidx.preference.PreferenceManager;

import app.api.loader.LoaderResult;
import jp.oblato.R;
import jp.oblato.android.register.helper.RegisterHelper;
import jp.oblato.android.register.RegisterViewPagerIdentifier;
import jp.oblato.api.entity.MixiBeginRegistration;
import signup.BeginRegistrationLoader;

/**
 * Begins the registration for RegisterActivity. On success the first page is shown; on failure the
 * network error dialog offers to begin again.
 */
class RegisterLoaderCallbacks implements LoaderManager.LoaderCallbacks<LoaderResult<MixiBeginRegistration>> {
    private final RegisterActivity activity;

    RegisterLoaderCallbacks(RegisterActivity activity) {
        this.activity = activity;
    }

    @Override
    public Loader<LoaderResult<MixiBeginRegistration>> onCreateLoader(int id, Bundle args) {
        // started is set as soon as a loader is created and cleared below only when the result has
        // no data.
        activity.mRegistrationManager.started = true;
        return new BeginRegistrationLoader(activity);
    }

    @Override
    public void onLoadFinished(Loader<LoaderResult<MixiBeginRegistration>> loader, LoaderResult<MixiBeginRegistration> result) {
        // Destroying the finished loader means a later initLoader or restartLoader with this id
        // creates a new request rather than delivering this result again.
        LoaderManager.getInstance(activity).destroyLoader(loader.getId());
        RegisterActivity.removeLoadingProgress(activity.findViewById(R.id.container));
        if (result.getData() != null) {
            activity.mRegistrationManager.registration = result.getData();
            // The key is stored under "register_key", the name RegisterFlowHelper.prepare removes
            // before a new registration.
            PreferenceManager.getDefaultSharedPreferences(activity.getApplicationContext()).edit()
                    .putString("register_key", result.getData().getRegisterKey())
                    .apply();
            activity.mHelper.setCurrentPage(RegisterViewPagerIdentifier.REGISTER_METHOD_SELECT.ordinal(), false, null);
        } else {
            activity.mRegistrationManager.started = false;
            RegisterHelper.showRetryDialog(activity.getSupportFragmentManager(), new ErrorRetryDialogFragment.Listener() {
                @Override
                public void onDismissed() {
                    activity.finish();
                }

                @Override
                public void onRetry() {
                    // restartLoader always creates a new loader, so onCreateLoader runs again and
                    // sets started for the new attempt.
                    LoaderManager.getInstance(activity).restartLoader(R.id.loader_id_begin_mixi_registration, null,
                            RegisterLoaderCallbacks.this);
                }
            });
        }
    }

    @Override
    public void onLoaderReset(Loader<LoaderResult<MixiBeginRegistration>> loader) {
    }
}
