package jp.oblato.android.register.ui;

import androidx.loader.app.LoaderManager;
import androidx.loader.content.Loader;

import app.api.loader.LoaderResult;
import jp.oblato.android.common.RegisterPageFragment;
import jp.oblato.android.register.RegisterViewPagerIdentifier;
import jp.oblato.android.register.helper.RegisterHelper;
import jp.oblato.api.client.ApiErrorResponse;
import jp.oblato.api.exception.MixiApiResponseException;

/**
 * Loader callbacks of a registration page, as the register activities handle their results: the
 * loader is destroyed after each result, so a recreated page does not get it twice. Data that is
 * neither null nor false goes to onSucceeded. A 400 of the server goes to onRefused with the
 * server's description, any other API status opens the verification error page, and a failure
 * without a response goes to onFailed.
 */
abstract class RegisterStepCallbacks<D> implements LoaderManager.LoaderCallbacks<LoaderResult<D>> {
    private final RegisterPageFragment page;
    private final RegisterHelper helper;

    RegisterStepCallbacks(RegisterPageFragment page, RegisterHelper helper) {
        this.page = page;
        this.helper = helper;
    }

    abstract void onSucceeded(D data);

    abstract void onRefused(String message);

    abstract void onFailed();

    /**
     * Called first for every result, before it is looked at.
     */
    void onFinished() {
    }

    /**
     * Starts the loader with this id, or reattaches to one that is still running.
     */
    final void start(int id) {
        LoaderManager.getInstance(page).initLoader(id, null, this);
    }

    @Override
    public void onLoadFinished(Loader<LoaderResult<D>> loader, LoaderResult<D> result) {
        LoaderManager.getInstance(page).destroyLoader(loader.getId());
        onFinished();
        D data = result.getData();
        if (data != null && !Boolean.FALSE.equals(data)) {
            onSucceeded(data);
        } else if (result.getException() instanceof MixiApiResponseException) {
            ApiErrorResponse.ErrorParser parser = new ApiErrorResponse.ErrorParser(result.getException().getMessage());
            if (parser.getStatusCode() == 400) {
                onRefused(parser.getDescription());
            } else {
                helper.setCurrentPage(RegisterViewPagerIdentifier.REGISTER_VERIFICATION_ERROR.ordinal(), true, null);
            }
        } else {
            onFailed();
        }
    }

    @Override
    public void onLoaderReset(Loader<LoaderResult<D>> loader) {
    }
}
