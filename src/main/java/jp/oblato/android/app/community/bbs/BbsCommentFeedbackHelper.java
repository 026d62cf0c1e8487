/*
 * Adds or withdraws feedback on a comment through loaders and reports the outcome. init stores the
 * loader manager, ids and listener and restores the ids of loaders still running. requestFeedback
 * packs the comment and the create flag into args, and onCreateLoader builds a
 * BbsCommentPostLoader from them. onLoadFinished reads both values back from the result extras
 * before calling FeedbackCallback.
 */
package jp.oblato.android.app.community.bbs;

import android.os.Bundle;

import androidx.loader.app.LoaderManager;
import androidx.loader.content.Loader;

import java.util.ArrayList;
import java.util.Locale;

import jp.oblato.android.common.ActionMenuActivity;
import jp.oblato.android.common.helper.ContextHelper;
import jp.oblato.api.entity.community.BbsComment;
import app.community.BbsCommentPostLoader;
import app.api.loader.LoaderResult;

import roboguice.inject.ContextSingleton;

@ContextSingleton
public class BbsCommentFeedbackHelper extends ContextHelper implements LoaderManager.LoaderCallbacks<LoaderResult<Boolean>> {
    private static final String SAVE_INSTANCE_WORKING_LOADER_IDS_KEY = BbsCommentFeedbackHelper.class.getName() + ".SAVE_INSTANCE_WORKING_LOADER_IDS";

    private ActionMenuActivity listener;
    private LoaderManager loaderManager;
    private final ArrayList<Integer> workingLoaderIds = new ArrayList<>();
    private String communityId;
    private String bbsId;

    /**
     * 初期化。
     */
    public final void init(final Bundle savedInstanceState, FeedbackCallback listener, final LoaderManager loaderManager, final String communityId, final String bbsId) {
        // The listener must be both an ActionMenuActivity and a FeedbackCallback, because it is
        // cast to the first here and to the second in onLoadFinished.
        this.listener = (ActionMenuActivity) listener;
        this.loaderManager = loaderManager;
        this.communityId = communityId;
        this.bbsId = bbsId;
        if (savedInstanceState != null) {
            final ArrayList<Integer> ids = savedInstanceState.getIntegerArrayList(SAVE_INSTANCE_WORKING_LOADER_IDS_KEY);
            if (ids != null) {
                workingLoaderIds.addAll(ids);
            }
        }
    }

    /**
     * 進行中のLoader情報を保存。
     *
     * @param state outState
     */
    public final void saveWorkingLoaderIds(final Bundle state) {
        state.putIntegerArrayList(SAVE_INSTANCE_WORKING_LOADER_IDS_KEY, workingLoaderIds);
    }

    /**
     * Feedback要求
     */
    public final void requestFeedback(final BbsComment comment, final boolean create) {
        final Bundle args = new Bundle();
        args.putParcelable("ARG_BBS_COMMENT", comment);
        args.putBoolean("ARG_IS_CREATE", create);
        // Adding and withdrawing feedback on one comment share one id, the hash of
        // comment_feedback_ plus the comment id. A request made while another for that comment is
        // running reuses the running loader and keeps its original create flag.
        String key = String.format(Locale.US, "comment_feedback_%s", comment.getCommentId());
        loaderManager.initLoader(key.hashCode(), args, this);
    }

    public final void cancelWorkingLoaders() {
        for (Integer loaderId : new ArrayList<Integer>(workingLoaderIds)) {
            Loader<?> loader = loaderManager.getLoader(loaderId);
            if (loader != null) {
                // Reached only for loaders that already exist, so initLoader reattaches the
                // callbacks and never calls onCreateLoader with these null args.
                loaderManager.initLoader(loaderId, null, this);
            }
        }
    }

    public interface FeedbackCallback {
        /**
         * Feedbackが完了した時に呼び出されるコールバック
         */
        public void onFeedbackFinished(BbsComment comment, boolean isCreate, boolean isSuccess);
    }

    @Override
    public final Loader<LoaderResult<Boolean>> onCreateLoader(int id, Bundle args) {
        // Null args would leave no comment or create flag to build the loader from.
        if (args == null) {
            throw new IllegalArgumentException("args must be non-null");
        }

        workingLoaderIds.add(id);
        final boolean isCreate = args.getBoolean("ARG_IS_CREATE");
        final BbsComment comment = args.getParcelable("ARG_BBS_COMMENT");
        return new BbsCommentPostLoader(getContext2(), args, communityId, bbsId, comment, isCreate);
    }

    @Override
    public final void onLoadFinished(Loader<LoaderResult<Boolean>> loader, LoaderResult<Boolean> data) {
        workingLoaderIds.remove(Integer.valueOf(loader.getId()));
        loaderManager.destroyLoader(loader.getId());
        final BbsComment comment = data.getExtras().getParcelable("ARG_BBS_COMMENT");
        // The create flag is read back from the result rather than kept in a field, so several
        // requests can finish in any order.
        final boolean isCreate = data.getExtras().getBoolean("ARG_IS_CREATE");
        // A null result counts as a failure.
        final boolean isSuccess = data.getData() != null ? data.getData() : false;
        ((FeedbackCallback) listener).onFeedbackFinished(comment, isCreate, isSuccess);
    }

    @Override
    public final void onLoaderReset(Loader<LoaderResult<Boolean>> loader) {
    }

}
