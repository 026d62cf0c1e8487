package jp.oblato.android.app.community.bbs;

import android.os.Bundle;
import android.util.SparseArray;
import android.view.View;

import androidx.loader.app.LoaderManager;
import androidx.loader.content.Loader;
import androidx.recyclerview.widget.LinearLayoutManager;

import java.util.ArrayList;
import java.util.List;

import javax.inject.Inject;

import app.api.loader.ApiRequestLoader;
import app.api.loader.LoaderResult;
import app.community2.CommunityAdFactory;
import app.community2.FeedbackHistoryRefresher;
import app.community2.ReadCountDao;
import app.bbs.loader.BbsCommentListLoader;
import app.userevent.LocalBroadcasts;
import app.compare.ObjectUtils;
import jp.oblato.android.R;
import jp.oblato.android.app.community.entity.CommunityAdInfo;
import jp.oblato.android.common.ActionMenuActivity;
import jp.oblato.android.common.helper.ContextHelper;
import jp.oblato.api.client.community.BbsApiClient;
import jp.oblato.api.client.community.CommentApiClient;
import jp.oblato.api.core.BatchResult;
import jp.oblato.api.entity.MixiFeedbackEntity;
import jp.oblato.api.entity.MixiSortOrder;
import jp.oblato.api.entity.collection.MixiEntityCollection;
import jp.oblato.api.entity.community.BbsComment;
import jp.oblato.api.entity.community.BbsInfo;
import jp.oblato.api.entity.community.CommunityInfo;
import jp.oblato.entity.MixiPerson;
import app.myself.MyselfProvider;
import community.ui.CommunityDetailViewModel;

import userevent.BbsCommentDeleteEvent;
import userevent.BbsCommentFeedbackEvent;
import userevent.BbsFeedbackEvent;

import roboguice.inject.ContextSingleton;

/**
 * Holds the state of one bbs screen: thread and community info, the window of comments loaded so
 * far, paging offsets and the unread position.
 */
@ContextSingleton
public class ViewBbsManager extends ContextHelper
        implements LoaderManager.LoaderCallbacks<LoaderResult<BbsCommentListLoader.BbsCommentListResult>> {
    @Inject
    private ReadCountDao mReadCountManager;
    @Inject
    private MyselfProvider mMyselfHelper;
    private boolean initialLoaded;
    private int initialFocusRow;
    private String bbsId;
    private String communityId;
    private CommunityInfo communityInfo;
    private BbsInfo bbsInfo;
    private SparseArray<CommunityAdInfo> adInfos;
    /**
     * A contiguous slice of the thread in ascending comment number, since requests use ascending
     * order and pages are prepended or appended. Adapter positions are list index plus the header
     * count.
     */
    private final ArrayList<BbsComment> comments = new ArrayList<>();
    private boolean expanded;
    /**
     * Server offsets of the loaded window. firstOffset is where it starts and lastOffset is where
     * the next page starts. Both are -1 until restored or loaded.
     */
    private int firstOffset = -1;
    private int lastOffset = -1;
    private boolean hasNextPage;
    private boolean hasPreviousPage;
    private int totalCount;
    /**
     * unreadStartIndex is the stored read count, compared against comment numbers; -1 means none
     * is stored. unreadIndex is the list index of the first unread comment, or -1.
     */
    private int unreadStartIndex = -1;
    private int unreadIndex = -1;
    private int unreadCount;
    private FeedbackHistoryRefresher bbsDataSource;
    private LoaderManager loaderManager;
    private LinearLayoutManager layoutManager;
    private AbstractBbsAdapter adapter;
    private final BbsFeedbackEvent.BbsFeedbackReceiver bbsFeedbackListener = new BbsFeedbackEvent.BbsFeedbackReceiver() {
        @Override
        public final void onEvent(final String eventBbsId, final String eventCommunityId, final boolean added) {
            // Events for any other bbs or community are ignored. The ids are compared null-safely.
            if (ObjectUtils.equalsNullSafe(bbsId, eventBbsId) &&
                    ObjectUtils.equalsNullSafe(communityId, eventCommunityId)) {
                if (added) {
                    addBbsFeedback(mMyselfHelper.getPerson());
                } else {
                    removeBbsFeedback(mMyselfHelper.getPerson());
                }
            }
        }
    };
    private final BbsCommentFeedbackEvent.BbsCommentFeedbackReceiver commentFeedbackListener = new BbsCommentFeedbackEvent.BbsCommentFeedbackReceiver() {
        @Override
        public final void onEvent(final String eventBbsId, final String eventCommunityId, final String commentId, final boolean added) {
            if (ObjectUtils.equalsNullSafe(bbsId, eventBbsId)
                    && ObjectUtils.equalsNullSafe(communityId, eventCommunityId)) {
                // The history refresh runs even when the comment is not in the loaded window.
                bbsDataSource.refresh();
                if (added) {
                    addCommentFeedback(commentId, mMyselfHelper.getPerson());
                } else {
                    removeCommentFeedback(commentId, mMyselfHelper.getPerson());
                }
            }
        }
    };
    private final BbsCommentDeleteEvent.BbsCommentDeleteReceiver commentDeleteListener = new BbsCommentDeleteEvent.BbsCommentDeleteReceiver() {
        @Override
        public final void onEvent(String bbsId, String communityId, String commentId) {
            if (ObjectUtils.equalsNullSafe(ViewBbsManager.this.bbsId, bbsId) && ObjectUtils.equalsNullSafe(ViewBbsManager.this.communityId, communityId)) {

                deleteComment(commentId);
            }
        }
    };
    private ActionMenuActivity callback;

    /**
     * Keeps unreadIndex and unreadCount consistent with the current list. Call it after every
     * change to comments.
     */
    private void recalculateUnread() {
        if (this.unreadStartIndex < 0) {
            this.unreadIndex = -1;
            this.unreadCount = 0;
            return;
        }

        this.unreadIndex = this.findInsertPosition(this.unreadStartIndex);

        // 未読件数の更新
        if (this.hasNextPage) {
            this.unreadCount = this.totalCount - this.unreadStartIndex;
        } else {
            this.unreadCount = this.comments.size() - this.unreadIndex;
        }
    }

    /**
     * Returns the index of the comment numbered n. Failing that, it returns the first comment
     * numbered above n, then the last index. An empty list gives -1, so callers check for
     * emptiness first.
     */
    private int findPositionByNumber(final int n) {
        int n2 = 0;
        while (true) {
            final int size = this.comments.size();
            final int n3 = -1;
            if (n2 >= size) {
                n2 = n3;
                break;
            }
            if (this.comments.get(n2).getCommentNumber() == n) {
                break;
            }
            ++n2;
        }
        if (n2 > -1) {
            return n2;
        }
        final int insertPosition = this.findInsertPosition(n);
        if (insertPosition > -1) {
            return insertPosition;
        }
        return this.comments.size() - 1;
    }

    /**
     * Scans from the end for the first comment numbered above n, relying on ascending order. For
     * numbers 10, 11, 12 and n = 10 it returns 1. It returns -1 when no comment is numbered above
     * n, including on an empty list.
     */
    private int findInsertPosition(final int n) {
        int size = this.comments.size();
        int n2 = -1;
        int n3;
        while (true) {
            n3 = size - 1;
            if (n3 < 0 || this.comments.get(n3).getCommentNumber() <= n) {
                break;
            }
            size = n3;
            n2 = n3;
        }
        return n2;
    }

    public final boolean isHasNextPage() {
        return this.hasNextPage;
    }

    public final boolean isHasPreviousPage() {
        return this.hasPreviousPage;
    }

    /**
     * Load type 2 is the previous-page fetch.
     */
    public final boolean isLoadingPrevious() {
        final ApiRequestLoader loader = (BbsCommentListLoader) this.loaderManager.getLoader(R.id.loader_fetch_bbs);
        return loader != null && loader.getExtras().getInt("ARG_LOAD_TYPE") == 2;
    }

    /**
     * onLoadFinished destroys the loader at once, so an existing loader means a load is still
     * running.
     */
    public final boolean isLoading() {
        return this.loaderManager.getLoader(R.id.loader_fetch_bbs) != null;
    }

    /**
     * Load types: 0 initial, 1 next page, 2 previous page, 3 latest, 4 reload. onCreateLoader
     * turns each into an offset and limit.
     */
    public final void loadComments(final int n, final boolean b) {
        final Bundle arguments = new Bundle();
        arguments.putInt("ARG_LOAD_TYPE", n);
        if (b) {
            this.loaderManager.restartLoader(R.id.loader_fetch_bbs, arguments, this);
        } else {
            this.loaderManager.initLoader(R.id.loader_fetch_bbs, arguments, this);
        }
    }

    /**
     * Listeners registered at the end must be released with unregisterListeners. A saved focus row
     * overrides the argument.
     */
    public final void initialize(final String bbsId,
                                 final String communityId,
                                 final boolean expanded,
                                 final int initialFocusRow,
                                 final Bundle savedInstanceState,
                                 final CommunityDetailViewModel viewModel,
                                 final LoaderManager loaderManager,
                                 final Callback callback) {
        this.bbsDataSource = new FeedbackHistoryRefresher(
                this.getContext().getApplicationContext(), communityId);
        this.bbsId = bbsId;
        this.communityId = communityId;
        this.expanded = expanded;
        this.initialFocusRow = initialFocusRow;
        this.communityInfo = null;
        this.bbsInfo = null;
        this.loaderManager = loaderManager;
        this.callback = (ActionMenuActivity) callback;
        if (savedInstanceState != null) {
            this.initialFocusRow = savedInstanceState.getInt(
                    "jp.oblato.android.app.community.bbs.ViewBbsManager.SAVE_INSTANCE_INITIAL_FOCUS_ROW_POSITION");
        }
        final Boolean loading;
        boolean loaded = false;
        // A missing value counts as not loaded, so onFirstLoad fires again after the next load.
        if ((loading = viewModel.getLoading().getValue()) != null) {
            loaded = loading;
        }
        this.initialLoaded = loaded;
        this.communityInfo = viewModel.getCommunityInfo().getValue();
        this.bbsInfo = viewModel.getBbsInfo().getValue();
        final List<BbsComment> list = viewModel.getComments().getValue();
        if (list != null) {
            // Restored comments are appended to whatever the list already holds.
            this.comments.addAll(list);
        }
        final Integer savedTotalCount;
        // The view-model slot names do not match the values they hold. Each read here must pair
        // with the same slot in saveState.
        this.totalCount = ((savedTotalCount = viewModel.getCurrentPage().getValue()) != null) ? savedTotalCount : 0;
        final Integer savedFirstOffset;
        this.firstOffset = ((savedFirstOffset = viewModel.getSelectedIndex().getValue()) != null) ? savedFirstOffset : -1;
        final Integer savedLastOffset;
        this.lastOffset = ((savedLastOffset = viewModel.getAnchorIndex().getValue()) != null) ? savedLastOffset : -1;
        final Boolean savedHasPreviousPage;
        this.hasPreviousPage = ((savedHasPreviousPage = viewModel.getRefreshing().getValue()) != null && savedHasPreviousPage);
        final Boolean savedHasNextPage;
        this.hasNextPage = ((savedHasNextPage = viewModel.getHasMore().getValue()) != null && savedHasNextPage);
        final Integer savedUnreadStartIndex;
        this.unreadStartIndex = ((savedUnreadStartIndex = viewModel.getCommentIndex().getValue()) != null) ? savedUnreadStartIndex : -1;
        final Integer savedUnreadIndex;
        this.unreadIndex = ((savedUnreadIndex = viewModel.getReplyIndex().getValue()) != null) ? savedUnreadIndex : -1;
        final Integer savedUnreadCount;
        this.unreadCount = ((savedUnreadCount = viewModel.getTotalCount().getValue()) != null) ? savedUnreadCount : 0;
        final SparseArray<CommunityAdInfo> savedAdInfos = viewModel.getAdInfos().getValue();
        this.adInfos = savedAdInfos;

        BbsFeedbackEvent.register(this.getContext(), this.bbsFeedbackListener);
        BbsCommentFeedbackEvent.register(this.getContext(), this.commentFeedbackListener);
        BbsCommentDeleteEvent.register(this.getContext(), this.commentDeleteListener);
    }

    public final void unregisterListeners() {
        LocalBroadcasts.unregister(this.getContext(), this.commentDeleteListener);
        LocalBroadcasts.unregister(this.getContext(), this.commentFeedbackListener);
        LocalBroadcasts.unregister(this.getContext(), this.bbsFeedbackListener);
    }

    /**
     * Mirrors initialize slot for slot. A new field has to be added on both sides.
     */
    public final void saveState(final Bundle bundle, final CommunityDetailViewModel viewModel) {
        bundle.putInt("jp.oblato.android.app.community.bbs.ViewBbsManager.SAVE_INSTANCE_INITIAL_FOCUS_ROW_POSITION",
                this.initialFocusRow);
        viewModel.setLoading(this.initialLoaded);
        viewModel.setCommunityInfo(this.communityInfo);
        viewModel.setBbsInfo(this.bbsInfo);
        viewModel.setComments(this.comments);
        viewModel.setCurrentPage(this.totalCount);
        viewModel.setSelectedIndex(this.firstOffset);
        viewModel.setAnchorIndex(this.lastOffset);
        viewModel.setRefreshing(this.hasPreviousPage);
        viewModel.setHasMore(this.hasNextPage);
        viewModel.setCommentIndex(this.unreadStartIndex);
        viewModel.setReplyIndex(this.unreadIndex);
        viewModel.setTotalCount(this.unreadCount);
        viewModel.setAdInfos(this.adInfos);
    }

    public final void removeBbsFeedback(final MixiPerson user) {
        if (this.bbsInfo == null) {
            return;
        }
        this.bbsInfo.getFeedback().setCanFeedback(true);
        this.bbsInfo.getFeedback().removeFeedbackWithPerson(user);
        if (this.adapter != null) {
            // Thread-level feedback only changes the header rows.
            this.adapter.notifyItemRangeChanged(0, this.adapter.getFooterCount());
        }
    }

    public final void deleteComment(final String s) {
        final int indexOfCommentId = this.indexOfCommentId(s);
        if (indexOfCommentId < 0) {
            return;
        }

        this.comments.remove(indexOfCommentId);
        // Recalculated before the adapter is told, so rebound rows see the new unread index.
        this.recalculateUnread();

        if (this.adapter != null) {
            // The list index is shifted past the header row.
            final int n = indexOfCommentId + this.adapter.getFooterCount();
            this.adapter.notifyItemRemoved(n);
            if (this.comments.isEmpty()) {
                this.adapter.notifyItemRangeChanged(this.adapter.getFooterCount(), this.adapter.getHeaderCount());
            }
        }
    }

    public final void removeCommentFeedback(final String s, final MixiPerson user) {
        final int indexOfCommentId = this.indexOfCommentId(s);
        if (indexOfCommentId < 0) {
            return;
        }
        final BbsComment bbsComment = this.comments.get(indexOfCommentId);
        // canFeedback is flipped to match: once this user's feedback is removed, feedback can be
        // given again. addCommentFeedback does the reverse.
        bbsComment.getFeedback().setCanFeedback(true);
        bbsComment.getFeedback().removeFeedbackWithPerson(user);

        if (this.adapter != null) {
            this.adapter.notifyItemChanged(this.adapter.getFooterCount() + indexOfCommentId);
        }
    }

    public final void setAdapter(final AbstractBbsAdapter adapter) {
        this.adapter = adapter;
    }

    /**
     * Every comment from that sender is updated, not only the first.
     */
    public final void updateSenderMuted(final String anotherString, final boolean senderIsMuted) {
        for (int i = 0; i < this.comments.size(); ++i) {
            final BbsComment bbsComment = this.comments.get(i);
            if (bbsComment.getSender() != null &&
                    ObjectUtils.equalsNullSafe(bbsComment.getSender().getId(), anotherString)) {
                bbsComment.setSenderIsMuted(senderIsMuted);
                if (this.adapter != null) {
                    this.adapter.notifyItemChanged(i + this.adapter.getFooterCount());
                }
            }
        }
    }

    public final void setLayoutManager(final LinearLayoutManager layoutManager) {
        this.layoutManager = layoutManager;
    }

    public final void addBbsFeedback(final MixiPerson user) {
        if (this.bbsInfo == null) {
            return;
        }
        this.bbsInfo.getFeedback().setCanFeedback(false);
        final MixiFeedbackEntity.Builder entityBuilder = new MixiFeedbackEntity.Builder();
        entityBuilder.setUser(user);
        this.bbsInfo.getFeedback().addFeedback(entityBuilder.build());

        if (this.adapter != null) {
            this.adapter.notifyItemRangeChanged(0, this.adapter.getFooterCount());
        }
    }

    public final void addCommentFeedback(final String s, final MixiPerson user) {
        final int indexOfCommentId = this.indexOfCommentId(s);
        if (indexOfCommentId < 0) {
            return;
        }
        final BbsComment bbsComment = this.comments.get(indexOfCommentId);
        bbsComment.getFeedback().setCanFeedback(false);
        final MixiFeedbackEntity.Builder entityBuilder = new MixiFeedbackEntity.Builder();
        entityBuilder.setUser(user);
        bbsComment.getFeedback().addFeedback(entityBuilder.build());

        if (this.adapter != null) {
            this.adapter.notifyItemChanged(this.adapter.getFooterCount() + indexOfCommentId);
        }
    }

    /**
     * Returns -1 when the id is not in the loaded window.
     */
    public final int indexOfCommentId(final String anotherString) {
        for (int i = 0; i < this.comments.size(); ++i) {
            if (ObjectUtils.equalsNullSafe(this.comments.get(i).getCommentId(), anotherString)) {
                return i;
            }
        }
        return -1;
    }

    /**
     * args must carry ARG_LOAD_TYPE. Offsets are zero-based, and the limit defaults to 100. force
     * starts true while community info is still missing.
     */
    @Override
    public final Loader<LoaderResult<BbsCommentListLoader.BbsCommentListResult>> onCreateLoader(final int n, final Bundle bundle) {
        if (bundle == null) {
            throw new IllegalArgumentException("args must be non-null");
        }
        boolean force = this.communityInfo == null;
        final int loadType = bundle.getInt("ARG_LOAD_TYPE");
        int offset = 0;
        int limit = 100;
        switch (loadType) {
            default: {
                // Load types other than 0 to 4 fail immediately.
                throw new IllegalStateException("Unsupported load type:" + loadType);
            }
            // Total 230 gives offset 180 and limit 100. Setting the focus row to the total aims
            // the view at the end.
            case 3: {
                // 最新取得
                offset = Math.max(this.totalCount - 50, 0);
                this.initialFocusRow = this.totalCount;
                break;
            }
            // Ends the page just before firstOffset. firstOffset 150 gives offset 50 and limit
            // 100, and firstOffset 40 gives offset 0 and limit 40.
            case 2: {
                // 前ページ取得
                limit = Math.min(this.firstOffset, 100);
                offset = Math.max(this.firstOffset - 100, 0);
                break;
            }
            // Continues from the end of the loaded window, or from 0 if nothing has loaded.
            case 1: {
                // 次ページ取得
                offset = Math.max(this.lastOffset, 0);
                break;
            }
            // Starts 50 before the focus row: focus 120 gives offset 70. Without a focus row it
            // starts at 0.
            case 0: {
                // 新規ダウンロード
                final int focusRow = this.initialFocusRow;
                if (focusRow >= 0) {
                    offset = Math.max(focusRow - 50, 0);
                }
                break;
            }
            // Negative offset and limit skip the comment request, so only a forced lookup runs.
            case 4: {
                // reload
                offset = -1;
                limit = -1;
                force = true;
                break;
            }
        }
        CommentApiClient.CommentFindRequest commentFindRequest = null;
        if (offset > -1 && limit > -1) {
            commentFindRequest = new CommentApiClient.CommentFindRequest(this.bbsId, this.communityId, MixiSortOrder.ASC, offset, limit, false, this.expanded);
        }
        BbsApiClient.LookupRequest lookupRequest = null;
        // The lookup runs when thread info is missing or force is set.
        if (this.bbsInfo == null || force) {
            lookupRequest = new BbsApiClient.LookupRequest(this.bbsId, this.communityId, force);
        }
        // Stored in args so onLoadFinished can read them back from the result extras.
        bundle.putInt("ARG_OFFSET", offset);
        bundle.putInt("ARG_LIMIT", limit);
        return new BbsCommentListLoader(this.getContext(), bundle, commentFindRequest, lookupRequest);
    }

    @Override
    public final void onLoadFinished(final Loader<LoaderResult<BbsCommentListLoader.BbsCommentListResult>> loader, final LoaderResult<BbsCommentListLoader.BbsCommentListResult> loaderResult) {
        // isLoading relies on the loader being gone once a result arrives.
        this.loaderManager.destroyLoader(loader.getId());

        // Fires only for the first finished load, whatever its outcome.
        if (!this.initialLoaded) {
            ((Callback) this.callback).onFirstLoad();
        }

        this.initialLoaded = true;

        final int loadType = loaderResult.getExtras().getInt("ARG_LOAD_TYPE");
        final int offset = loaderResult.getExtras().getInt("ARG_OFFSET");
        final int limit = loaderResult.getExtras().getInt("ARG_LIMIT");
        final BbsCommentListLoader.BbsCommentListResult bbsCommentListResult = loaderResult.getData();
        if (bbsCommentListResult != null) {
            if (bbsCommentListResult.bbsLookup != null) {
                final BbsApiClient.LookupResponse lookupResponse = (BbsApiClient.LookupResponse) bbsCommentListResult.bbsLookup.getResult();
                if (lookupResponse != null) {
                    if (lookupResponse.getBbs() != null) {
                        this.bbsInfo = lookupResponse.getBbs();
                    }
                    if (lookupResponse.getCommunity() != null) {
                        this.communityInfo = lookupResponse.getCommunity();
                    }
                    // adapter and layoutManager must be set before any result arrives, because
                    // they are used here without null checks.
                    this.adapter.notifyDataSetChanged();
                }
                ((Callback) this.callback).onLookupLoaded(bbsCommentListResult.bbsLookup);
            }
            // Comments are ignored until thread info is known, since the header and footer depend
            // on it.
            if (bbsCommentListResult.commentList != null && this.bbsInfo != null) {
                final MixiEntityCollection list = (BbsComment.BbsCommentCollection) bbsCommentListResult.commentList.getResult();
                if (list != null) {
                    this.totalCount = list.getTotalRows();

                    switch (loadType) {
                        case 2: {
                            this.comments.addAll(0, list.getContent());
                            this.hasPreviousPage = list.hasPrev();
                            this.firstOffset = offset;
                            // firstOffset has already moved back, so an empty page with more
                            // before it chains straight into the next earlier fetch.
                            if (list.getContent().isEmpty() && this.hasPreviousPage) {
                                this.loadComments(2, true);
                            } else {
                                this.recalculateUnread();
                                this.adapter.notifyItemRangeInserted(this.adapter.getFooterCount(), list.getContent().size());
                                this.adapter.notifyItemRangeChanged(0, this.adapter.getFooterCount());

                                // 先頭に追加した件数だけ表示位置を保つ
                                final LinearLayoutManager layoutManager = this.layoutManager;
                                final int commentStart = this.adapter.getFooterCount();
                                final int size = list.getContent().size();
                                final int visiblePosition = layoutManager.findLastCompletelyVisibleItemPosition();
                                // Only adjusted when the view is already inside the comment rows
                                // and something was prepended.
                                if (visiblePosition >= commentStart && size > 0) {
                                    final int anchorPosition = layoutManager.findFirstVisibleItemPosition();
                                    final View anchorView = layoutManager.findViewByPosition(anchorPosition);
                                    if (anchorView != null) {
                                        if (anchorPosition >= commentStart) {
                                            layoutManager.scrollToPositionWithOffset(anchorPosition + size, anchorView.getTop());
                                        } else {
                                            layoutManager.scrollToPositionWithOffset(anchorPosition + size + 1, anchorView.getBottom());
                                        }
                                    }
                                }
                            }
                            break;
                        }
                        case 1: {
                            final int size = this.comments.size();
                            final int n = size + this.adapter.getFooterCount();
                            this.comments.addAll(list.getContent());
                            this.hasNextPage = list.hasNext();
                            // Capped at the total: offset 100, limit 100 and total 150 give 150.
                            this.lastOffset = Math.min(offset + limit, this.totalCount);
                            this.recalculateUnread();
                            this.adapter.notifyItemRangeInserted(n, list.getContent().size());
                            this.adapter.notifyItemRangeChanged(this.comments.size() + this.adapter.getFooterCount(), this.adapter.getHeaderCount());

                            // 最後のページに到達した
                            if (!this.hasNextPage) {
                                // 既読を記録する
                                this.mReadCountManager.saveReadCount(this.totalCount, this.communityId, this.bbsId);
                            }
                            break;
                        }
                        case 0:
                        case 3: {
                            // Load types 0 and 3 replace the whole window rather than extending
                            // it.
                            this.comments.clear();
                            this.comments.addAll(list.getContent());
                            this.hasPreviousPage = list.hasPrev();
                            this.hasNextPage = list.hasNext();
                            this.firstOffset = offset;
                            this.lastOffset = Math.min(offset + limit, this.totalCount);

                            // 未読の計算
                            this.unreadStartIndex = this.mReadCountManager.getReadCount(this.communityId);
                            // Must follow the new read count so unread values match the replaced
                            // list.
                            this.recalculateUnread();

                            // 広告情報の取得
                            if (this.initialFocusRow > -1 && !this.comments.isEmpty()) {
                                // The focus row plus one is looked up as a comment number. Ads are
                                // placed from that comment, or from 0 without a focus row.
                                final int number = this.comments.get(this.findPositionByNumber(this.initialFocusRow + 1)).getCommentNumber();
                                this.adInfos = CommunityAdFactory.buildAdsByPosition(number, this.totalCount);
                            } else {
                                this.adInfos = CommunityAdFactory.buildAdsByPosition(0, this.totalCount);
                            }

                            this.adapter.notifyDataSetChanged();

                            // The initial load always records the total as read. The latest fetch
                            // records it only when no later page exists.
                            if (loadType == 0 || !this.hasNextPage) {

                                // 既読を記録する
                                this.mReadCountManager.saveReadCount(this.totalCount, this.communityId, this.bbsId);
                            }

                            if (this.initialFocusRow > -1) {
                                final int position = this.findPositionByNumber(this.initialFocusRow + 1);
                                this.layoutManager.scrollToPosition(this.adapter.getFooterCount() + position);
                            }
                            break;
                        }
                    }
                } else if (loadType == 2) {
                    // Previous-page requests that return no collection, or fail, still pass the
                    // header rows to the adapter.
                    this.adapter.notifyItemRangeChanged(0, this.adapter.getFooterCount());
                }
                ((Callback) this.callback).onCommentsLoaded(bbsCommentListResult.commentList);
            }
        } else if (loaderResult.getException() != null) {
            // onLoadFailed is reported only when no result data came back.
            if (loadType == 2) {
                this.adapter.notifyItemRangeChanged(0, this.adapter.getFooterCount());
            }
            ((Callback) this.callback).onLoadFailed(loaderResult.getException());
        }
    }

    @Override
    public final void onLoaderReset(final Loader<LoaderResult<BbsCommentListLoader.BbsCommentListResult>> loader) {
    }

    public final String getCommunityId() {
        return this.communityId;
    }

    public final jp.oblato.api.entity.community.BbsInfo getBbsInfo() {
        return this.bbsInfo;
    }

    public final SparseArray<CommunityAdInfo> getAdInfos() {
        return this.adInfos;
    }

    public final ArrayList<BbsComment> getComments() {
        return this.comments;
    }

    public final String getBbsId() {
        return this.bbsId;
    }

    public final CommunityInfo getCommunityInfo() {
        return this.communityInfo;
    }

    public final int getFirstOffset() {
        return this.firstOffset;
    }

    public final int getUnreadCount() {
        return this.unreadCount;
    }

    public final int getUnreadIndex() {
        return this.unreadIndex;
    }

    public final boolean isInitialLoaded() {
        return this.initialLoaded;
    }

    public interface Callback {
        void onLookupLoaded(BatchResult result);

        void onFirstLoad();

        void onCommentsLoaded(BatchResult result);

        void onLoadFailed(Exception error);
    }
}
