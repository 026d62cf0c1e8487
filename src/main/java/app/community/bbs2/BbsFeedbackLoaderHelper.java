/*
 * Runs the posts of new or edited BBS topics and comments through a LoaderManager, keeps the ids
 * of running loaders in the saved instance state, and reports each result in a Snackbar.
 * startBbsLoader and startCommentLoader pack their inputs into an argument Bundle and call
 * initLoader with an id made from the topic or comment id's hashCode. The matching callbacks
 * record that id in bbsLoaderIds or commentLoaderIds when the loader is created, then remove it
 * and destroy the loader when it finishes. restoreState must run before either start method,
 * because it sets the fragment and LoaderManager they use and reattaches callbacks to loaders the
 * manager still holds.
 */
package app.community.bbs2;

import android.os.Bundle;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.coordinatorlayout.widget.CoordinatorLayout;
import androidx.loader.app.LoaderManager;
import androidx.loader.content.Loader;

import com.google.android.material.snackbar.Snackbar;

import java.util.ArrayList;

import jp.oblato.android.R;
import jp.oblato.android.app.community.view.BbsInfoActionListener;
import jp.oblato.android.app.community.view.CommentActionListener;
import jp.oblato.android.app.community.view.CommunityViewFragment;
import jp.oblato.android.common.helper.ContextHelper;
import jp.oblato.api.entity.community.BbsComment;
import jp.oblato.api.entity.community.BbsInfo;

import app.community.CommunityLoader;

import app.api.loader.LoaderResult;

import app.community.BbsCommentPostLoader;

import app.util.BundleUtil;

/**
 * BBSのフィードバックLoaderの生成・保存・復元をするHelperクラス。
 */
public class BbsFeedbackLoaderHelper extends ContextHelper {
    /**
     * Ids of comment loaders that have been created but not yet finished. restoreState can swap in
     * the restored list, so the object held here is not fixed.
     */
    private ArrayList<Integer> commentLoaderIds = new ArrayList<>();
    /**
     * Same bookkeeping as commentLoaderIds, but for topic loaders.
     */
    private ArrayList<Integer> bbsLoaderIds = new ArrayList<>();

    /**
     * Set by restoreState and null until then. When it is null, finished loads still clean up
     * their ids but show no Snackbar.
     */
    private FragmentHost fragment;
    private LoaderManager loaderManager;

    /**
     * Empty type that only gives the fragment field its type; onLoadFinished casts the value back
     * to CommunityViewFragment.
     */
    public interface FragmentHost {
    }

    /**
     * The Bundle keys must match those in saveState. With a null Bundle or a missing key, the
     * current lists are kept.
     */
    public final void restoreState(@Nullable final Bundle savedInstanceState, @NonNull final CommunityViewFragment fragment,
                                   @NonNull final LoaderManager loaderManager) {
        this.fragment = fragment;
        this.loaderManager = loaderManager;

        if (savedInstanceState != null) {
            final ArrayList<Integer> a = savedInstanceState.getIntegerArrayList("jp.oblato.android.app.community.bbs.ViewBbsListAdapter.SAVE_INSTANCE_WORKING_FEEDBACK_LOADERS");
            if (a != null) {
                this.commentLoaderIds = a;
            }

            final ArrayList<Integer> b = savedInstanceState.getIntegerArrayList("jp.oblato.android.app.community.bbs.ViewBbsListAdapter.SAVE_INSTANCE_WORKING_BBS_FEEDBACK_LOADERS");
            if (b != null) {
                this.bbsLoaderIds = b;
            }
        }
        // Iterates over a copy. initLoader on an existing loader can deliver a finished result at
        // once, and onLoadFinished then removes the id from this list, which would break iteration
        // of the live list.
        for (final Integer loaderId : new ArrayList<>(commentLoaderIds)) {
            final Loader<LoaderResult<Boolean>> loader = this.loaderManager.getLoader(loaderId);
            // Only loaders the manager still holds are reattached. Null args are fine here,
            // because an existing loader is reused and onCreateLoader, which rejects null args, is
            // not called.
            if (loader != null) {
                this.loaderManager.initLoader(loaderId, null, new CommentLoaderCallbacks());
            }
        }
        for (final Integer loaderId : new ArrayList<>(bbsLoaderIds)) {
            final Loader<LoaderResult<Boolean>> loader = this.loaderManager.getLoader(loaderId);
            if (loader != null) {
                this.loaderManager.initLoader(loaderId, null, new BbsLoaderCallbacks());
            }
        }
    }

    /**
     * Stores the ids of loaders still running, so restoreState can reattach callbacks to them
     * after the state is restored.
     */
    public final void saveState(@NonNull final Bundle outState) {
        outState.putIntegerArrayList("jp.oblato.android.app.community.bbs.ViewBbsListAdapter.SAVE_INSTANCE_WORKING_FEEDBACK_LOADERS",
                this.commentLoaderIds);
        outState.putIntegerArrayList("jp.oblato.android.app.community.bbs.ViewBbsListAdapter.SAVE_INSTANCE_WORKING_BBS_FEEDBACK_LOADERS",
                this.bbsLoaderIds);
    }

    /**
     * The loader id is bbsInfo.getBbsId().hashCode(); for example "abc" gives 96354. A second call
     * for the same topic while its loader is still registered reuses that loader instead of
     * starting a new post.
     */
    public final void startBbsLoader(final BbsInfo bbsInfo, final boolean isCreate) {
        final Bundle args = new Bundle();
        args.putString("community_id", bbsInfo.getCommunityId());
        args.putString("bbs_id", bbsInfo.getBbsId());
        args.putBoolean("is_create", isCreate);
        // onLoadFinished reads bbs_info and is_create back from the result's extras to build its
        // message and action.
        args.putParcelable("bbs_info", bbsInfo);

        this.loaderManager.initLoader(bbsInfo.getBbsId().hashCode(), args, new BbsLoaderCallbacks());
    }

    public final void startCommentLoader(final String communityId, final String bbsId, final BbsComment bbsComment, final boolean isCreate) {
        final Bundle b = new Bundle();
        b.putString("community_id", communityId);
        b.putString("bbs_id", bbsId);
        b.putParcelable("bbs_comment_data", bbsComment);
        b.putBoolean("is_create", isCreate);
        // Comment loaders use the comment id's hashCode as the loader id, in the same
        // LoaderManager as the topic loaders.
        this.loaderManager.initLoader(bbsComment.getCommentId().hashCode(), b, new CommentLoaderCallbacks());
    }

    /**
     * トピック関連。
     */
    private final class BbsLoaderCallbacks implements LoaderManager.LoaderCallbacks<LoaderResult<Boolean>> {

        @Override
        public final Loader<LoaderResult<Boolean>> onCreateLoader(final int id, final Bundle args) {
            // Only a new loader reaches here, and each start method always supplies args.
            if (args == null) {
                throw new  IllegalArgumentException("args must be non-null");
            }
            // Recording the id at creation, rather than in startBbsLoader, means a loader that
            // already exists is not added twice.
            BbsFeedbackLoaderHelper.this.bbsLoaderIds.add(id);

            final String communityId = args.getString("community_id");
            final String bbsId = args.getString("bbs_id");
            final boolean isCreate = args.getBoolean("is_create");
            return new CommunityLoader(BbsFeedbackLoaderHelper.this.getActivity(), communityId, bbsId, args, isCreate);
        }

        @Override
        public final void onLoadFinished(@NonNull final Loader<LoaderResult<Boolean>> loader,
                                         final LoaderResult<Boolean> data) {
            // The id is boxed so that remove(Object) runs and not remove(int index), which would
            // treat the id as a list position.
            BbsFeedbackLoaderHelper.this.bbsLoaderIds.remove(Integer.valueOf(loader.getId()));
            // Destroying the loader lets a later post with the same id create a fresh loader
            // instead of getting this old result again.
            BbsFeedbackLoaderHelper.this.loaderManager.destroyLoader(loader.getId());
            final BbsInfo result = data.getExtras().getParcelable("bbs_info");
            final boolean isCreate = data.getExtras().getBoolean("is_create");
            // getData() is a Boolean that may be null; null counts as a failure.
            final boolean isSuccess = data.getData() != null && data.getData();

            if (BbsFeedbackLoaderHelper.this.fragment == null) {
                return;
            }

            final CommunityViewFragment fragment = (CommunityViewFragment) BbsFeedbackLoaderHelper.this.fragment;

            // The Snackbar is anchored to the activity's coordinator view, not to the fragment's
            // own view.
            final CoordinatorLayout coordinatorLayout = fragment.requireActivity().findViewById(R.id.coordinator);

            if (isSuccess) {
                // メッセージを表示
                final int resourceId = isCreate ? R.string.bbs_create_topic_success : R.string.bbs_edit_topic_success;
                // Picks the create or edit message by isCreate and formats it with the topic
                // owner's display name. The action then opens that topic.
                final Snackbar snackbar = Snackbar.make(coordinatorLayout,
                        fragment.requireActivity().getString(resourceId, result.getOwner().getDisplayName()),
                        Snackbar.LENGTH_LONG);
                // 表示したデータへ移動
                snackbar.setAction(R.string.view, new BbsInfoActionListener(fragment, result, isCreate));
                snackbar.show();
            } else {
                // 更新が失敗した場合
                Snackbar.make(coordinatorLayout, R.string.bbs_edit_submit_failure,
                        Snackbar.LENGTH_LONG).show();
            }
        }

        /**
         * Nothing holds the loader's data, so there is nothing to clear on reset.
         */
        @Override
        public final void onLoaderReset(@NonNull final Loader<LoaderResult<Boolean>> loader) {
        }

    }

    /**
     * 返信関連。
     */
    private final class CommentLoaderCallbacks implements LoaderManager.LoaderCallbacks<LoaderResult<Boolean>> {


        @Override
        public final Loader<LoaderResult<Boolean>> onCreateLoader(final int id, @Nullable final Bundle args) {
            if (args == null) {
                throw new IllegalArgumentException("args must be non-null");
            }
            BbsFeedbackLoaderHelper.this.commentLoaderIds.add(id);

            final String communityId = args.getString("community_id");
            final String bbsId = args.getString("bbs_id");
            final BbsComment bbsComment = args.getParcelable("bbs_comment_data");
            final boolean isCreate = args.getBoolean("is_create");
            return new BbsCommentPostLoader(BbsFeedbackLoaderHelper.this.getActivity(), args, communityId, bbsId, bbsComment, isCreate);
        }

        @Override
        public final void onLoadFinished(@NonNull final Loader<LoaderResult<Boolean>> loader,
                                         final LoaderResult<Boolean> data) {
            // Same cleanup as the topic callbacks: the boxed remove, then destroyLoader so the id
            // can be reused.
            BbsFeedbackLoaderHelper.this.commentLoaderIds.remove(Integer.valueOf(loader.getId()));
            BbsFeedbackLoaderHelper.this.loaderManager.destroyLoader(loader.getId());
            // community_id and bbs_id are read from the extras because the comment alone is not
            // enough to build the CommentActionListener below.
            final String communityId = data.getExtras().getString("community_id");
            final String bbsId = data.getExtras().getString("bbs_id");
            final BbsComment result = data.getExtras().getParcelable("bbs_comment_data");
            final boolean isCreate = data.getExtras().getBoolean("is_create");
            final boolean isSuccess = data.getData() != null && data.getData();

            if (BbsFeedbackLoaderHelper.this.fragment == null) {
                return;
            }

            final CommunityViewFragment fragment = (CommunityViewFragment) BbsFeedbackLoaderHelper.this.fragment;
            final CoordinatorLayout coordinatorLayout = fragment.requireActivity().findViewById(R.id.coordinator);
            if (isSuccess) {
                // メッセージを表示
                final int resourceId = isCreate ? R.string.bbs_create_topic_success : R.string.bbs_edit_topic_success;
                // Uses the same string resources as the topic path, formatted with the comment
                // sender's display name instead of an owner.
                final Snackbar snackbar = Snackbar.make(coordinatorLayout,
                        fragment.requireActivity().getString(resourceId, result.getSender().getDisplayName()), Snackbar.LENGTH_LONG);
                // 表示したデータへ移動
                snackbar.setAction(R.string.view, new CommentActionListener(
                        fragment, communityId, bbsId, result, isCreate));
                snackbar.show();
            } else {
                // 更新が失敗した場合
                Snackbar.make(coordinatorLayout, R.string.bbs_edit_submit_failure,
                        Snackbar.LENGTH_LONG).show();
            }
        }

        @Override
        public final void onLoaderReset(@NonNull final Loader<LoaderResult<Boolean>> loader) {
        }
    }
}
