/*
 * Keeps a community's timeline feed entries in memory, loads them page by page through a
 * LoaderManager, and mirrors the resulting state into a CommunityViewModel and a
 * CommunityFeedAdapter. bind must run first, because it supplies the view model, loader manager
 * and community id that startLoader and onCreateLoader use, and setView must supply the adapter
 * before onLoadFinished runs. startLoader puts a load-more flag in the loader args. onCreateLoader
 * turns that flag into a cursor taken from lastPosition, and onLoadFinished reads the same key
 * back from the result extras to decide whether to append or replace. The feedback toggles and
 * removals edit entries in place and notify the adapter at positions shifted by its header count.
 */
package app.communityfeed;

import android.os.Bundle;

import androidx.coordinatorlayout.widget.CoordinatorLayout;
import androidx.loader.app.LoaderManager;
import androidx.loader.content.Loader;

import java.util.ArrayList;

import javax.inject.Inject;

import app.api.loader.LoaderResult;
import app.community.CommunityRequestLoader;
import app.compare.ObjectUtils;
import app.myself.MyselfProvider;

import jp.oblato.android.R;
import jp.oblato.android.app.community.view.CommunityFeedAdapter;
import jp.oblato.android.app.community.view.CommunityViewModel;
import jp.oblato.android.common.helper.CommonStatusViewHelper;
import jp.oblato.android.common.helper.ContextHelper;
import jp.oblato.api.client.community.CommunityApiClient;
import jp.oblato.api.entity.MixiFeedbackEntity;
import jp.oblato.api.entity.community.BbsComment;
import jp.oblato.api.entity.community.BbsInfo;
import jp.oblato.api.entity.community.MixiTypeApiFeedPosition;
import jp.oblato.api.entity.community.MixiTypeFeedDetailApiCollection;
import jp.oblato.api.entity.community.MixiTypeFeedDetailApiEntry;
import jp.oblato.api.entity.person.MixiPersonCompat;

import roboguice.inject.ContextSingleton;

/**
 * コミュニティ画面内に表示するフィードの表示制御を行うヘルパクラス.
 */
@ContextSingleton
public class CommunityFeedFragment extends ContextHelper implements LoaderManager.LoaderCallbacks {

    /**
     * Whether another page can be requested; onLoadFinished sets it false after an empty page even
     * when the server reports more.
     */
    private boolean hasMore;
    /**
     * Cursor (timestamp and feed id) of the last loaded page, used as the base for the next
     * load-more request; may be null.
     */
    private MixiTypeApiFeedPosition lastPosition;
    /**
     * Adapter position of each entry equals its index plus the adapter's header count, which every
     * notify call below relies on.
     */
    private final ArrayList<MixiTypeFeedDetailApiEntry> entries = new ArrayList<>();
    private String communityId;
    private LoaderManager loaderManager;
    private CommunityViewModel viewModel;
    /**
     * Becomes true after the first successful load; bind can restore it from the view model.
     */
    private boolean loaded = false;
    private CommunityFeedAdapter view;
    @Inject
    private MyselfProvider mMyselfHelper;

    /**
     * Returns the field itself, so callers that change the list change this helper's state.
     */
    public final ArrayList<MixiTypeFeedDetailApiEntry> getEntries() {
        return entries;
    }

    public final boolean hasNext2() {
        return hasMore;
    }

    public final boolean isLoaded() {
        return loaded;
    }

    /**
     * onLoadFinished destroys the loader, so this reports true only while a request is still in
     * flight.
     */
    public final boolean isLoaderActive() {
        return null != loaderManager.getLoader(R.id.loader_id_async_view_community_timeline);
    }

    /**
     * restartLoader discards any existing loader and uses the new args; initLoader reuses an
     * existing loader with this id together with the args it was created with.
     */
    public final void startLoader(boolean isLoadMore, boolean restart) {
        Bundle args = new Bundle();
        args.putBoolean("ARG_IS_LOAD_MORE", isLoadMore);
        if (restart) {
            loaderManager.restartLoader(R.id.loader_id_async_view_community_timeline, args, this);
        } else {
            loaderManager.initLoader(R.id.loader_id_async_view_community_timeline, args, this);
        }
    }

    /**
     * Scans the whole list, so every CREATE_BBS_COMMENT entry matching both ids is updated, not
     * only the first.
     */
    public final void setCommentFeedback(String bbsId, String commentId, boolean isFeedback) {
        for (int i = 0; i < entries.size(); i++) {
            MixiTypeFeedDetailApiEntry entry = entries.get(i);
            if (entry.getResolvedFeedType() != MixiTypeFeedDetailApiEntry.FeedType.CREATE_BBS_COMMENT) {
                continue;
            }
            BbsInfo bbs = entry.getBbs();
            if (bbs == null || !bbs.getBbsId().equals(bbsId)) {
                continue;
            }
            BbsComment comment = entry.getComment();
            if (comment == null || !comment.getCommentId().equals(commentId)) {
                continue;
            }

            // Adding feedback disables further feedback and appends an entity authored by the
            // current person; removing it re-enables feedback and drops that person's entities.
            if (isFeedback) {
                comment.getFeedback().setCanFeedback(false);

                MixiFeedbackEntity.Builder builder = new MixiFeedbackEntity.Builder();
                builder.setUser(mMyselfHelper.getPerson());
                MixiFeedbackEntity feedbackEntity = builder.build();
                comment.getFeedback().addFeedback(feedbackEntity);

            } else {
                comment.getFeedback().setCanFeedback(true);
                comment.getFeedback().removeFeedbackWithPerson(mMyselfHelper.getPerson());
            }

            if (view != null) {
                // For example, entry 2 with one header row is redrawn at adapter position 3.
                view.notifyItemChanged(i + view.getHeaderCount());
            }
        }
    }

    /**
     * Does the same for feedback on the bbs itself, and only for CREATE_BBS and
     * CREATE_COMMUNITY_VOICE entries.
     */
    public final void setBbsFeedback(String bbsId, boolean isFeedback) {
        for (int i = 0; i < entries.size(); i++) {
            MixiTypeFeedDetailApiEntry entry = entries.get(i);
            MixiTypeFeedDetailApiEntry.FeedType feedType = entry.getResolvedFeedType();
            if (!(feedType == MixiTypeFeedDetailApiEntry.FeedType.CREATE_BBS || feedType == MixiTypeFeedDetailApiEntry.FeedType.CREATE_COMMUNITY_VOICE)) {
                continue;
            }

            BbsInfo bbs = entry.getBbs();
            if (bbs == null || !bbs.getBbsId().equals(bbsId)) {
                continue;
            }

            if (isFeedback) {
                bbs.getFeedback().setCanFeedback(false);

                MixiFeedbackEntity.Builder builder = new MixiFeedbackEntity.Builder();
                builder.setUser(mMyselfHelper.getPerson());
                MixiFeedbackEntity feedbackEntity = builder.build();
                bbs.getFeedback().addFeedback(feedbackEntity);
            } else {
                bbs.getFeedback().setCanFeedback(true);
                bbs.getFeedback().removeFeedbackWithPerson(mMyselfHelper.getPerson());
            }

            if (view != null) {
                view.notifyItemChanged(i + view.getHeaderCount());
            }
        }
    }

    /**
     * Restores state from the view model. A null LiveData value leaves the field unchanged, except
     * lastPosition, which is copied as is. getLoading holds hasMore and getRefreshing holds
     * loaded, the same mapping pushToViewModel writes.
     */
    public final void bind(CommunityViewModel v, LoaderManager loaderManager, String communityId) {
        viewModel = v;
        this.loaderManager = loaderManager;
        this.communityId = communityId;

        ArrayList<MixiTypeFeedDetailApiEntry> data = viewModel.getFeeds().getValue();
        if (data != null) {
            entries.clear();
            entries.addAll(data);
        }
        lastPosition = viewModel.getFeedPosition().getValue();
        Boolean hasNext = viewModel.getLoading().getValue();
        if (hasNext != null) {
            hasMore = hasNext;
        }
        Boolean isLoaded = viewModel.getRefreshing().getValue();
        if (isLoaded != null) {
            loaded = isLoaded;
        }
    }

    /**
     * Requires bind to have set viewModel first.
     */
    public final void pushToViewModel() {
        viewModel.setFeeds(entries);
        viewModel.setFeedPosition(lastPosition);
        viewModel.setLoading(hasMore);
        viewModel.setRefreshing(loaded);
    }

    /**
     * With no args or no load-more flag, no base is set and the first page is requested. With the
     * flag and a known lastPosition, the request starts after that timestamp and feed id. With the
     * flag but a null lastPosition, the first-page parameters are used.
     */
    @Override
    public final Loader<LoaderResult<MixiTypeFeedDetailApiCollection>> onCreateLoader(int id, Bundle args) {
        CommunityApiClient.FeedFindParam.FeedFindParamBuilder builder = CommunityApiClient.FeedFindParam.getBuilder();
        boolean isAppend = false;
        if (args != null) {
            isAppend = args.getBoolean("ARG_IS_LOAD_MORE");
        }
        if (isAppend && lastPosition != null) {
            builder.setBaseTimestamp(lastPosition.getTimestamp());
            builder.setBaseFeedId(lastPosition.getFeedId());
        }
        builder.setCommunityId(communityId);
        return new CommunityRequestLoader(getContext2(), new CommunityApiClient.FeedFindParam(builder), args);
    }

    @Override
    public final void onLoaderReset(Loader loader) {
    }

    @Override
    public final void onLoadFinished(Loader loader,
            Object dataObj) {
        LoaderResult<MixiTypeFeedDetailApiCollection> data =
            (LoaderResult<MixiTypeFeedDetailApiCollection>) dataObj;
        // Destroying the loader lets the next startLoader create a fresh request instead of
        // receiving this result again, and it turns isLoaderActive false.
        loaderManager.destroyLoader(loader.getId());

        boolean append = data.getExtras().getBoolean("ARG_IS_LOAD_MORE");

        if (data.getData() != null) {
            view.setError(null);
            loaded = true;

            lastPosition = data.getData().getLastPosition();
            // For example, hasNext true with zero items gives false, so an empty page ends paging.
            hasMore = data.getData().hasNext()
                        && !data.getData().getContent().isEmpty();

            if (append) {
                // For example, with one header and 20 entries, the new items are inserted from
                // adapter position 21, and count is the page size.
                int offset = view.getHeaderCount() + entries.size();
                int count = data.getData().getContent().size();
                entries.addAll(data.getData().getContent());
                view.notifyItemRangeInserted(offset, count);
            } else {
                entries.clear();
                entries.addAll(data.getData().getContent());
                view.notifyDataSetChanged();
            }

            view.setFooterVisible(hasMore, true, true);
            if (viewModel != null) {
                viewModel.setFeeds(entries);
                viewModel.setFeedPosition(lastPosition);
                viewModel.setLoading(hasMore);
                viewModel.setRefreshing(true);
            }
        } else {
            // On failure with nothing shown yet, the adapter shows the error in place of the list
            // and hides the footer. If entries already exist, they stay and the error appears in a
            // snackbar.
            if (getEntries().isEmpty()) {
                view.setFooterVisible(false, false, true);
                view.setError(data.getException());
            } else {
                CoordinatorLayout root = getActivity().findViewById(R.id.snackbar_root);
                CommonStatusViewHelper.showErrorSnackbar(getContext2(), root, data.getException(), null);
            }
        }
    }

    /**
     * Entries whose post owner id equals targetPersonId are removed; entries without a post owner
     * are kept.
     */
    public final void removeEntriesByPerson(String targetPersonId) {
        for (int i = 0; i < entries.size(); i++) {
            MixiTypeFeedDetailApiEntry entry = entries.get(i);
            MixiPersonCompat payload = entry.getPostOwner();
            if (payload != null &&
                    ObjectUtils.equalsNullSafe(payload.getId(), targetPersonId)) {
                entries.remove(i);
                if (view != null) {
                    view.notifyItemRemoved(i + view.getHeaderCount());
                }
                // After a removal the next element shifts into index i, so stepping back makes the
                // loop check it too; for example, two matching entries at 3 and 4 are both
                // removed.
                i--;
            }
        }
    }

    /**
     * onLoadFinished uses the adapter without a null check, so it must be set before any load
     * completes; the other methods skip notifying while it is null.
     */
    public final void setView(CommunityFeedAdapter view) {
        this.view = view;
    }
}
