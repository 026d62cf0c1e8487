/*
 * Loads a feed entity with its newest comments and pages in older ones through two LoaderManager
 * callbacks, keeping the results in the fields at the bottom of the class. initialize must run
 * first, because both loaders read loaderManager, ownerId, feedId and resourceType that it stores.
 * loadLatestComments and loadOlderComments each destroy the other's loader before starting their
 * own, so at most one of the two loads runs at a time. Each callback destroys its own loader when
 * done, updates comments, hasMore, loaded and accessBlockStatus, and then reports to the
 * CommentLoadListener.
 */
package jp.oblato.android.common.model;

import android.os.Bundle;

import androidx.loader.app.LoaderManager;
import androidx.loader.content.Loader;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import javax.inject.Inject;

import app.oblato.access.AccessBlockStatusLoader;
import app.compare.ObjectUtils;
import jp.co.oblato.android.commons.collection.SequenceOrder;
import jp.oblato.android.R;
import jp.oblato.android.common.helper.ContextHelper;
import jp.oblato.api.ResourceType;
import jp.oblato.api.client.FootprintBatchApiClient;
import jp.oblato.api.client.MixiFootprintApiClient;
import jp.oblato.api.core.BatchResult;
import jp.oblato.api.entity.MixiAccessBlockStatus;
import jp.oblato.api.entity.pelvetra.MixiFeedEntity;
import jp.oblato.api.entity.pelvetra.component.MixiCommentEntity;
import app.api.loader.FootprintLoader;
import app.api.loader.LoaderResult;
import app.myself.MyselfProvider;

/**
 * Loads a feed entity and its comments.
 */
public abstract class FeedCommentModel<T extends MixiFeedEntity> extends ContextHelper {

    /**
     * Handles the first load and reloads: one batch returns the feed entity lookup and the access
     * block status, and the newest ten comments replace the list.
     */
    private final LoaderManager.LoaderCallbacks<LoaderResult<Map<String, BatchResult>>> latestCommentsCallbacks = new LoaderManager.LoaderCallbacks() {

        @Override
        public Loader onCreateLoader(int id, Bundle args) {
            // The footprint request stored by initialize and the comment list request go out
            // together in this batch; the trailing null means no paging parameters are sent.
            return new FootprintLoader(getContext(), args, resourceType, ownerId, footprintRequest,
                    createCommentListRequest(), null);
        }

        @Override
        public void onLoadFinished(Loader loader, Object data) {
            LoaderResult<Map<String, BatchResult>> result = (LoaderResult<Map<String, BatchResult>>) data;

            // Destroying the finished loader makes a later initLoader send a fresh request instead
            // of redelivering this result, and makes hasLatestCommentsLoader report false once
            // loading is over.
            loaderManager.destroyLoader(loader.getId());

            int previousCount = comments.size();
            // Read before loaded is set below, so the listener learns whether this was the first
            // lookup that returned an entity.
            boolean isInitialLoad = !loaded;
            @SuppressWarnings("unchecked") Map<String, BatchResult> data1 = result.getData();
            if (data1 != null) {
                BatchResult accessBlockResult = data1.get("jp.oblato.api.client.MixiFeedEntityBatchApiClient.BATCH_RESULT_ACCESS_BLOCK_STATUS");
                if (accessBlockResult != null) {
                    // Kept across loads: when a batch has no access block entry, the previous
                    // status stays and still drives the blocked flag.
                    accessBlockStatus = (MixiAccessBlockStatus) accessBlockResult.getResult();
                }
                BatchResult lookupResult = data1.get("jp.oblato.api.client.MixiFeedEntityBatchApiClient.BATCH_RESULT_LOOKUP");
                if (lookupResult != null) {
                    if (lookupResult.getResult() != null) {
                        loaded = true;
                        feedEntity = (T) lookupResult.getResult();
                        // When the entity carries no comment block, the existing comments list is
                        // left unchanged.
                        if (feedEntity.getObject().getComments() != null) {
                            comments.clear();
                            int totalCount = feedEntity.getObject().getComments().getCount();
                            List<MixiCommentEntity> recentCommentList = feedEntity.getObject().getComments().getList();
                            // Keeps only the last ten entries: with 25 recent comments subList(15,
                            // 25) is added, and with 7 all of them are added.
                            if (recentCommentList.size() > 10) {
                                comments.addAll(recentCommentList.subList(recentCommentList.size() - 10,
                                        recentCommentList.size()));
                            } else {
                                comments.addAll(recentCommentList);
                            }
                            // Compares against the server's total: a count of 40 with ten kept
                            // gives true, and a count of 7 with seven kept gives false.
                            hasMore = totalCount > comments.size();
                        }
                    } else if (lookupResult.getError() != null) {
                        // A failed lookup reaches the listener as the result's exception; a lookup
                        // with neither a result nor an error changes nothing.
                        result.setException(lookupResult.getError());
                    }
                }
            }

            if (listener != null) {
                // Passes the comment count before and after this load so the listener can work out
                // which rows changed.
                listener.onLatestCommentsLoaded(result.getException(),
                        accessBlockStatus != null && AccessBlockStatusLoader.isBlocked(accessBlockStatus),
                        isInitialLoad, previousCount, comments.size());
            }
        }

        @Override
        public void onLoaderReset(Loader loader) {
        }
    };

    /**
     * True only while a latest-comments load is pending, since the callback destroys the loader on
     * completion.
     */
    public final boolean hasLatestCommentsLoader() {
        return loaderManager.getLoader(R.id.loader_footprint_latest_comments) != null;
    }

    /**
     * Handles paging: asks for comments older than those already held, using the list size as the
     * offset, and prepends them.
     */
    private final LoaderManager.LoaderCallbacks<LoaderResult<Map<String, BatchResult>>> olderCommentsCallbacks = new LoaderManager.LoaderCallbacks() {

        @Override
        public Loader onCreateLoader(int id, Bundle args) {
            FootprintBatchApiClient.BatchRequestParams params = new FootprintBatchApiClient.BatchRequestParams();
            params.setId(feedId);
            params.setOwnerId(ownerId);
            params.setViewerId(mMyselfHelper.getProfile().getId());
            params.setLimit();
            // The offset equals the number of comments held, so with ten loaded the server skips
            // the ten newest in descending order.
            params.setOffset(comments.size());
            params.setOrder(SequenceOrder.DESC.name());
            return new FootprintLoader(getContext(), args, resourceType, null, null, null, params);
        }

        @Override
        public void onLoadFinished(Loader loader, Object data) {
            LoaderResult<Map<String, BatchResult>> result = (LoaderResult<Map<String, BatchResult>>) data;

            loaderManager.destroyLoader(loader.getId());
            Map<String, BatchResult> data1 = result.getData();

            // Stays zero when the batch fails or has no comment entry, telling the listener
            // nothing was added.
            int previousCount = 0;
            if (data1 != null) {
                BatchResult commentsResult = data1.get("jp.oblato.api.client.MixiFeedEntityBatchApiClient.BATCH_RESULT_COMMENT_FIND");
                if (commentsResult != null) {
                    if (commentsResult.getResult() != null) {
                        // Only this path runs filterComments; latest loads keep the server's list
                        // as it comes.
                        List<MixiCommentEntity> loadedComments = filterComments((List<MixiCommentEntity>) commentsResult.getResult());
                        previousCount = comments.size();

                        // Prepend the loaded comments, dropping duplicates.
                        comments.removeAll(loadedComments);
                        comments.addAll(0, loadedComments);
                        // Turns previousCount into net growth: holding 10 and receiving 20, of
                        // which 2 were already present, removeAll leaves 8, the prepend gives 28,
                        // and 18 is reported.
                        previousCount = comments.size() - previousCount;

                        // Falls back to zero when no feed entity has been loaded, which makes
                        // hasMore false.
                        int totalCount = 0;
                        if (feedEntity != null && feedEntity.getObject().getComments() != null) {
                            totalCount = feedEntity.getObject().getComments().getCount();
                        }
                        // An empty page ends paging even if the total count says more comments
                        // exist.
                        hasMore = loadedComments.size() > 0 && totalCount > comments.size();
                    } else if (commentsResult.getError() != null) {
                        result.setException(commentsResult.getError());
                    }
                }
            }

            if (listener != null) {
                listener.onOlderCommentsLoaded(result.getException(), accessBlockStatus != null &&
                        AccessBlockStatusLoader.isBlocked(accessBlockStatus), previousCount);
            }
        }

        @Override
        public void onLoaderReset(Loader loader) {
        }
    };

    /**
     * Lets subclasses drop entries from an older-comments page before it is merged; the default
     * returns the list as given.
     */
    protected List<MixiCommentEntity> filterComments(List<MixiCommentEntity> list) {
        return list;
    }

    public final boolean hasOlderCommentsLoader() {
        return loaderManager.getLoader(R.id.loader_footprint_older_comments) != null;
    }

    /**
     * reload true restarts the loader so a new request is sent; false reuses a loader for this id
     * only if one is still running.
     */
    public final void loadLatestComments(boolean reload) {
        loaderManager.destroyLoader(R.id.loader_footprint_older_comments);
        if (reload) {
            loaderManager.restartLoader(R.id.loader_footprint_latest_comments, null, latestCommentsCallbacks);
        } else {
            loaderManager.initLoader(R.id.loader_footprint_latest_comments, null, latestCommentsCallbacks);
        }
    }

    /**
     * Same contract as loadLatestComments, but it discards the latest-comments loader first.
     */
    public final void loadOlderComments(boolean reload) {
        loaderManager.destroyLoader(R.id.loader_footprint_latest_comments);
        if (reload) {
            loaderManager.restartLoader(R.id.loader_footprint_older_comments, null, olderCommentsCallbacks);
        } else {
            loaderManager.initLoader(R.id.loader_footprint_older_comments, null, olderCommentsCallbacks);
        }
    }

    /**
     * Builds the comment-list part of the latest batch for this feed, owner and viewer, with
     * setNoFootprint applied; subclasses may override it.
     */
    protected FootprintBatchApiClient.FootprintRequestParams createCommentListRequest() {
        FootprintBatchApiClient.FootprintRequestParams params = new FootprintBatchApiClient.FootprintRequestParams();
        params.setId(feedId);
        params.setOwnerId(ownerId);
        params.setViewerId(mMyselfHelper.getProfile().getId());
        params.setNoFootprint();
        return params;
    }

    /**
     * Stores collaborators and ids: footprint becomes ownerId and authorUid becomes feedId. Call
     * this before either load method.
     */
    public final void initialize(CommentLoadListener listener, LoaderManager loaderManager,
            ResourceType resourceType, String footprint, String authorUid, MixiFootprintApiClient.PostFootprintRequest params) {
        this.loaderManager = loaderManager;
        this.listener = listener;
        this.resourceType = resourceType;
        this.ownerId = footprint;
        this.feedId = authorUid;
        this.footprintRequest = params;
    }

    public final T getFeedEntity() {
        return feedEntity;
    }

    public final void setFeedEntity(T feedEntity) {
        this.feedEntity = feedEntity;
    }

    public final boolean isLoaded() {
        return loaded;
    }

    public final void setLoaded(boolean loaded) {
        this.loaded = loaded;
    }

    public final MixiAccessBlockStatus getAccessBlockStatus() {
        return accessBlockStatus;
    }

    public final void setAccessBlockStatus(MixiAccessBlockStatus accessBlockStatus) {
        this.accessBlockStatus = accessBlockStatus;
    }

    public final ArrayList<MixiCommentEntity> getComments() {
        return comments;
    }

    public final void setComments(ArrayList<MixiCommentEntity> comments) {
        this.comments = comments;
    }

    public final boolean isHasMore() {
        return hasMore;
    }

    public final void setHasMore(boolean hasMore) {
        this.hasMore = hasMore;
    }

    /**
     * Linear search matching the poster id (null-safe) and the posted time; returns the first
     * matching index, or -1 when none matches. Every comment needs a non-null user.
     */
    public final int indexOfComment(long postedTime, String postedUserConnectId) {
        for (int i = 0; i < comments.size(); ++i) {
            MixiCommentEntity comment = comments.get(i);
            if (ObjectUtils.equalsNullSafe(comment.getUser().getId(), postedUserConnectId) &&
                    comment.getPostedTime() == postedTime) {
                return i;
            }
        }

        return -1;
    }

    @Inject
    MyselfProvider mMyselfHelper;
    /**
     * The same instance that getComments hands to adapters; loads change it in place rather than
     * replacing it.
     */
    ArrayList<MixiCommentEntity> comments = new ArrayList<>();
    T feedEntity;
    MixiAccessBlockStatus accessBlockStatus;
    /**
     * Set to true after the first lookup that returns an entity; neither loader resets it.
     */
    boolean loaded;
    boolean hasMore;
    LoaderManager loaderManager;
    CommentLoadListener listener;
    ResourceType resourceType;
    String ownerId;
    String feedId;
    MixiFootprintApiClient.PostFootprintRequest footprintRequest;

    /**
     * for listener that is called after this loaded comments.
     */
    public interface CommentLoadListener {

        void onLatestCommentsLoaded(Exception exception, boolean blocked, boolean initialLoad,
                int previousCommentsCount, int totalCommentsCount);

        void onOlderCommentsLoaded(Exception exception, boolean blocked, int updatedCommentCount);
    }
}
