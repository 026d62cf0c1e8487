/*
 * Runs comment deletions as loaders and reports each outcome to the screen. init stores the loader
 * manager, the community and board ids and the listener, and restores the ids of loaders still
 * running; deleteComment then starts one loader per comment. onCreateLoader records the loader id
 * and builds a CommunityEditLoader, and onLoadFinished clears the id, destroys the loader and
 * hands the comment and result to the DeleteCallback. DeleteConfirmDialogFragment asks the user
 * before a deletion is requested.
 */
package jp.oblato.android.app.community.bbs;

import android.app.Dialog;
import android.os.Bundle;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.app.AlertDialog;
import androidx.loader.app.LoaderManager;
import androidx.loader.content.Loader;

import java.util.ArrayList;
import java.util.Locale;

import javax.inject.Inject;

import community.ui.DialogClickDispatcher;
import jp.oblato.R;
import jp.oblato.android.common.ActionMenuActivity;
import jp.oblato.android.common.BaseFragment;
import jp.oblato.android.common.helper.ContextHelper;
import jp.oblato.api.entity.community.BbsComment;
import app.community.CommunityEditLoader;
import app.api.loader.LoaderResult;

import roboguice.inject.ContextSingleton;

@ContextSingleton
public class BbsCommentDeleteHelper extends ContextHelper implements
        LoaderManager.LoaderCallbacks<LoaderResult<Boolean>> {

    /**
     * Prefixed with the class name so this entry does not clash with other helpers' entries in the
     * same saved-state Bundle.
     */
    private static final String SAVE_INSTANCE_WORKING_LOADER_IDS_KEY = BbsCommentDeleteHelper.class
            .getName() + ".SAVE_INSTANCE_WORKING_LOADER_IDS";

    /**
     * init casts the given DeleteCallback to this type and onLoadFinished casts it back, so the
     * listener must be both an ActionMenuActivity and a DeleteCallback or init throws
     * ClassCastException.
     */
    private ActionMenuActivity listener;
    private LoaderManager loaderManager;
    /**
     * Ids of loaders that have been created but have not finished; onCreateLoader adds to it and
     * onLoadFinished removes from it.
     */
    private final ArrayList<Integer> workingLoaderIds = new ArrayList<Integer>();
    private String communityId;
    private String bbsId;

    /**
     * 初期化。
     */
    public final void init(Bundle savedInstanceState, DeleteCallback listener,
                     LoaderManager loaderManager, String communityId, String bbsId) {
        this.listener = (ActionMenuActivity) listener;
        this.loaderManager = loaderManager;
        this.communityId = communityId;
        this.bbsId = bbsId;
        if (savedInstanceState != null) {
            ArrayList<Integer> ids = savedInstanceState
                    .getIntegerArrayList(SAVE_INSTANCE_WORKING_LOADER_IDS_KEY);
            if (ids != null) {
                workingLoaderIds.addAll(ids);
            }
        }
    }

    /**
     * 進行中のLoader情報を保存。
     */
    public final void saveWorkingLoaderIds(Bundle state) {
        state.putIntegerArrayList(SAVE_INSTANCE_WORKING_LOADER_IDS_KEY, workingLoaderIds);
    }

    /**
     * コメント削除要求。
     */
    public final void deleteComment(BbsComment comment) {
        Bundle args = new Bundle();
        args.putParcelable("ARG_BBS_COMMENT", comment);
        // The loader id is derived from the comment id, e.g. comment 123 gives the key
        // comment_delete_123 and its hash. A second request for the same comment while its loader
        // exists reuses that loader through initLoader instead of starting another.
        String key = String.format(Locale.US, "comment_delete_%s", comment.getCommentId());
        loaderManager.initLoader(key.hashCode(), args, this);
    }

    public final void cancelWorkingLoaders() {
        // Iterates over a copy because initLoader may deliver a finished result at once, and
        // onLoadFinished then removes the id from the list. Only loaders that still exist are
        // passed to initLoader, which reattaches this helper as their callback without creating a
        // loader, so the null args are never used.
        for (Integer loaderId : new ArrayList<Integer>(workingLoaderIds)) {
            Loader<?> loader = loaderManager.getLoader(loaderId);
            if (loader != null) {
                loaderManager.initLoader(loaderId, null, this);
            }
        }
    }

    public interface DeleteCallback {
        /**
         * 削除完了時に呼び出される。
         *
         * @param deletedComment 削除されたコメント
         * @param isSuccess      成功したらtrue
         */
        void onCommentDeleted(BbsComment deletedComment, boolean isSuccess);
    }

    /**
     * Confirmation dialog for the comment passed in its arguments under "comment"; requestDelete
     * hands that comment to the context-scoped helper injected into the fragment.
     */
    public static class DeleteConfirmDialogFragment extends BaseFragment {
        public static final int DEFAULT_VALUE = 0;
        private BbsComment comment;
        @Inject
        private BbsCommentDeleteHelper helper;

        public static void requestDelete(DeleteConfirmDialogFragment fragment) {
            fragment.helper.deleteComment(fragment.comment);
        }

        @Override
        public final void onCreate(@Nullable Bundle savedInstanceState) {
            super.onCreate(savedInstanceState);
            comment = requireArguments().getParcelable("comment");
        }

        @NonNull
        @Override
        public final Dialog onCreateDialog(@Nullable Bundle savedInstanceState) {
            AlertDialog.Builder builder = new AlertDialog.Builder(requireContext());
            builder.setMessage(requireContext().getString(R.string.confirm_delete_comment));
            builder.setPositiveButton(R.string.delete, new DialogClickDispatcher(this, 1));
            builder.setNegativeButton(R.string.cancel, null);
            return builder.create();
        }
    }

    @Override
    public final Loader<LoaderResult<Boolean>> onCreateLoader(int id, Bundle args) {
        workingLoaderIds.add(Integer.valueOf(id));
        BbsComment comment = null;
        if (args != null) {
            comment = args.getParcelable("ARG_BBS_COMMENT");
        }
        // Without the comment there is no comment id to build the delete loader from.
        if (comment == null) {
            throw new IllegalArgumentException(
                    "comment must be non-null");
        }
        return new CommunityEditLoader(getContext2(), communityId, bbsId, comment.getCommentId(),
                args);
    }

    @Override
    public final void onLoadFinished(Loader<LoaderResult<Boolean>> loader, LoaderResult<Boolean> data) {
        workingLoaderIds.remove(Integer.valueOf(loader.getId()));
        // Destroying the finished loader lets a later request for the same comment create a fresh
        // loader instead of reusing this one and its old result.
        loaderManager.destroyLoader(loader.getId());
        final BbsComment comment = data.getExtras().getParcelable(
                "ARG_BBS_COMMENT");
        // A null result counts as a failure.
        final boolean isSuccess = data.getData() != null ? data.getData() : false;
        ((DeleteCallback) listener).onCommentDeleted(comment, isSuccess);
    }

    @Override
    public final void onLoaderReset(Loader<LoaderResult<Boolean>> loader) {
        // unused
    }

}
