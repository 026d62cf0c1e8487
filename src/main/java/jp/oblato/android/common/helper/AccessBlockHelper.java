/*
 * Runs an access-block check through a single fixed-ID loader and reports its outcome.
 * startLoading packs the create flag and block status into the loader args, and onCreateLoader
 * turns them into the check loader. onLoadFinished destroys the loader, reads both values back
 * from the result extras, shows a Snackbar chosen by the outcome and tells the callback.
 * initialize must run before startLoading, because startLoading uses the stored loader manager.
 */
package jp.oblato.android.common.helper;

import android.os.Bundle;
import android.view.View;

import androidx.loader.app.LoaderManager;
import androidx.loader.content.Loader;

import com.google.android.material.snackbar.Snackbar;

import javax.inject.Inject;

import jp.oblato.android.R;
import jp.oblato.android.app.accessblock.exception.AccessBlockedException;
import app.api.loader.AccessBlockCheckLoader;
import app.api.loader.LoaderResult;
import app.api.result.ApiErrorWrapper;
import jp.oblato.android.app.community.bbs.BbsFeedbackClickListener;
import app.myself.MyselfProvider;
import jp.oblato.android.common.BaseActivity;
import jp.oblato.api.entity.MixiAccessBlockStatus;

import roboguice.inject.ContextSingleton;

/**
 * One instance per context, so every caller on the same screen shares the loader manager, view and
 * member IDs from the latest initialize.
 */
@ContextSingleton
public class AccessBlockHelper extends ContextHelper implements LoaderManager.LoaderCallbacks<LoaderResult<Boolean>> {

    /**
     * Bundle key for the block status, written into the loader args and read back from the result
     * extras.
     */
    public static final String ARG_ACCESS_BLOCK_STATUS = "ARG_ACCESS_BLOCK_STATUS";
    private static final String ARG_IS_CREATE = "ARG_IS_CREATE";

    private LoaderManager loaderManager;

    /**
     * Supplies the signed-in user's profile, whose ID is passed to the loader in onCreateLoader.
     */
    @Inject
    private MyselfProvider mMyselfHelper;

    private View view;
    private String memberId;
    private String targetMemberId;

    private BaseActivity callback;

    public interface AccessBlockCallback {
        public void onAccessBlockResult(boolean isSuccess, boolean isCreate);
    }

    public final void initialize(final LoaderManager loaderManager, View view, String memberId,
            String targetMemberId, AccessBlockCallback callback) {
        this.loaderManager = loaderManager;
        this.view = view;
        this.memberId = memberId;
        this.targetMemberId = targetMemberId;
        // The callback is stored as a BaseActivity and later cast back to AccessBlockCallback, so
        // a non-null callback must be both types or these casts throw ClassCastException.
        this.callback = (BaseActivity) callback;

        // After recreation this reconnects to a check that is still running; because the loader
        // already exists, onCreateLoader is not called with these null args.
        if (loaderManager.getLoader(R.id.access_block_loader_id) != null) {
            loaderManager.initLoader(R.id.access_block_loader_id, null, this);
        }
    }

    public final void startLoading(boolean isCreate, MixiAccessBlockStatus status) {
        Bundle args = new Bundle();
        args.putBoolean(ARG_IS_CREATE, isCreate);
        args.putParcelable(ARG_ACCESS_BLOCK_STATUS, status);
        // With the fixed ID, a second call while a check is running reuses the running loader and
        // its first args; the new args are not applied.
        loaderManager.initLoader(R.id.access_block_loader_id, args, this);
    }

    @Override
    public final Loader<LoaderResult<Boolean>> onCreateLoader(int id, Bundle args) {
        // Only a reconnect passes null args, and reconnecting never creates a loader, so null here
        // means a caller skipped startLoading.
        if (args == null) {
            throw new IllegalArgumentException("args must be non-null");
        }

        MixiAccessBlockStatus blockStatus = args.getParcelable(ARG_ACCESS_BLOCK_STATUS);
        String myId = mMyselfHelper.getProfile().getId();
        boolean isCreate = args.getBoolean(ARG_IS_CREATE, false);

        return new AccessBlockCheckLoader(getContext2(), args, blockStatus, memberId, myId, targetMemberId, isCreate);
    }

    @Override
    public final void onLoadFinished(Loader<LoaderResult<Boolean>> loader, LoaderResult<Boolean> result) {
        // Destroying the loader before handling the result lets the next startLoading create a
        // fresh loader instead of reusing this finished one.
        loaderManager.destroyLoader(loader.getId());

        // コールバックに引き渡した引数を取り出し
        boolean isCreate = result.getExtras().getBoolean(ARG_IS_CREATE);
        // The extras are expected to carry the same keys that startLoading put into the args.
        MixiAccessBlockStatus blockStatus = result.getExtras().getParcelable(ARG_ACCESS_BLOCK_STATUS);

        // エラーコード 406 も成功と同様に扱う
        if ((result.getData() != null && result.getData()) 
                || (ApiErrorWrapper.of(result.getException()).getErrorCode() == 406)) {
            // Success branch: data is true, or the error code is 406. The undo action hands this
            // helper, the create flag and the original status to BbsFeedbackClickListener.
            int message = isCreate ? R.string.done_welcome_comment : R.string.done_update_comment;
            Snackbar snackbar = Snackbar.make(view, message, Snackbar.LENGTH_SHORT);
            snackbar.setAction(R.string.undo, new BbsFeedbackClickListener(this, isCreate, blockStatus));
            snackbar.show();

            // コールバックが設定されている場合
            if (callback != null) {
                ((AccessBlockCallback) callback).onAccessBlockResult(true, isCreate);
            }
        } else if (result.getException() != null && result.getException() instanceof AccessBlockedException) {
            // Blocked branch: a longer Snackbar with no action, and the callback gets false.
            int message = isCreate ? R.string.access_block_you_be_blocked_comment : R.string.access_block_you_be_blocked_voice;
            Snackbar.make(view, message, Snackbar.LENGTH_LONG).show();

            // コールバックが設定されている場合
            if (callback != null) {
                ((AccessBlockCallback) callback).onAccessBlockResult(false, isCreate);
            }
        } else {
            // Every other case lands here, including data that is false or null without a 406
            // error.
            int message = isCreate ? R.string.error_comment_create : R.string.error_comment_update;
            Snackbar.make(view, message, Snackbar.LENGTH_LONG).show();

            // コールバックが設定されている場合
            if (callback != null) {
                ((AccessBlockCallback) callback).onAccessBlockResult(false, isCreate);
            }
        }
    }

    /**
     * Results are consumed and the loader destroyed in onLoadFinished, so there is no held data to
     * release.
     */
    @Override
    public final void onLoaderReset(Loader<LoaderResult<Boolean>> loader) {
        // do nothing
    }
}
