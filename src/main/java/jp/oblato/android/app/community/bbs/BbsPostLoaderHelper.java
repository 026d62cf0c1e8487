/*
 * Runs one post request at a time through a loader with the fixed id R.id.community_loader and
 * reports whether it succeeded. init must be called first, because isLoading and startLoad both
 * use the stored loader manager. startLoad passes the create flag in args, and onCreateLoader
 * builds a CommunityLoader from it. onLoadFinished destroys the loader before calling
 * PostResultCallback.
 */
package jp.oblato.android.app.community.bbs;

import android.os.Bundle;

import androidx.loader.app.LoaderManager;
import androidx.loader.content.Loader;

import jp.oblato.R;
import jp.oblato.android.common.ActionMenuActivity;
import jp.oblato.android.common.helper.ContextHelper;
import app.community.CommunityLoader;
import app.api.loader.LoaderResult;

import roboguice.inject.ContextSingleton;

@ContextSingleton
public class BbsPostLoaderHelper extends ContextHelper implements LoaderManager.LoaderCallbacks<LoaderResult<Boolean>> {

    private ActionMenuActivity listener;
    private LoaderManager loaderManager;
    private String communityId;
    private String bbsId;

    /**
     * ロード中かどうか
     */
    public final boolean isLoading() {
        // True from startLoad until onLoadFinished destroys the loader.
        return loaderManager.getLoader(R.id.community_loader) != null;
    }

    /**
     * ローダー初期化
     */
    public final void init(PostResultCallback listener,
                     LoaderManager loaderManager, String communityId, String bbsId) {
        // The listener must be both an ActionMenuActivity and a PostResultCallback; it is cast to
        // the first here and to the second in onLoadFinished.
        this.listener = (ActionMenuActivity) listener;
        this.loaderManager = loaderManager;
        this.communityId = communityId;
        this.bbsId = bbsId;
    }

    /**
     * ロード開始
     */
    public final void startLoad(boolean isCreate) {
        final Bundle bundle = new Bundle();
        bundle.putBoolean("is_create", isCreate);
        // Because the id is fixed, calling startLoad while a loader exists reuses that loader, and
        // the new isCreate flag is ignored until it has finished.
        loaderManager.initLoader(R.id.community_loader, bundle, this);
    }

    @Override
    public final Loader<LoaderResult<Boolean>> onCreateLoader(int id, Bundle args) {
        // Missing args default the flag to false.
        boolean isCreate = args != null && args.getBoolean("is_create");
        return new CommunityLoader(getContext2(), communityId, bbsId, args, isCreate);
    }

    @Override
    public final void onLoadFinished(Loader<LoaderResult<Boolean>> loader, LoaderResult<Boolean> data) {
        // Destroyed first so isLoading turns false and the next startLoad builds a new loader.
        loaderManager.destroyLoader(loader.getId());
        final boolean isCreate = data.getExtras().getBoolean("is_create");
        final boolean isSuccess = data.getData() != null ? data.getData() : false;
        ((PostResultCallback) listener).onLoadResult(isCreate, isSuccess);
    }

    @Override
    public final void onLoaderReset(Loader<LoaderResult<Boolean>> loader) {
        // do nothing
    }

    public interface PostResultCallback {
        /**
         * ロード完了時に呼び出される
         */
        void onLoadResult(boolean isCreate, boolean isSuccess);
    }

}
