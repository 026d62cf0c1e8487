/*
 * Holds a window of one topic's comments, starting from the first page or a page around a row, and
 * grows it with pages before or after it. Every request goes through load(), which packs the ids,
 * offset, limit and load type into a Bundle for one shared loader id. onCreateLoader turns those
 * arguments into a BbsCommentPageLoader. onLoadFinished reads the load type and offset back from
 * the result's extras and merges the page. It then updates the row bookkeeping and the
 * hasPrev/hasNext flags and tells the callback. communityId, bbsId and loaderManager must be set
 * before the first load; callback may stay null.
 */
package jp.oblato.android.app.community.bbs;

import android.content.Context;
import android.os.Bundle;

import androidx.loader.app.LoaderManager;
import androidx.loader.content.Loader;

import java.util.ArrayList;
import java.util.List;

import javax.inject.Inject;

import jp.oblato.R;
import jp.oblato.android.app.community.loader.BbsCommentPageLoader;
import jp.oblato.android.common.loader.ApiResult;
import jp.oblato.api.entity.community.BbsComment;
import roboguice.inject.ContextSingleton;

/**
 * 掲示板トピックのコメント一覧を取得・保持する. comments is one window of the topic's comments, rows
 * rowPosFirstItem (inclusive) to rowPosNextItem (exclusive) of totalRows, oldest first.
 * Load types: 1 first page, 2 the page before the window, 3 the page after it, 4 a page around a row.
 */
@ContextSingleton
public class ViewBbsCommentManager implements LoaderManager.LoaderCallbacks<ApiResult<BbsComment.BbsCommentCollection>> {

    /**
     * Receives every finished load: on failure collection is null and newLoadedCount is 0;
     * otherwise newLoadedCount is the number of comments actually added to the window.
     */
    public interface CommentListCallback {
        void onCommentsLoaded(ApiResult<BbsComment.BbsCommentCollection> result,
                BbsComment.BbsCommentCollection collection, int loadType, int newLoadedCount);
    }

    @Inject
    Context mContext;

    String communityId;

    String bbsId;

    CommentListCallback callback;

    LoaderManager loaderManager;

    final ArrayList<BbsComment> comments = new ArrayList<>();

    int totalRows;

    /** 読み込み済み先頭コメントの行位置（未読み込みなら -1） */
    int rowPosFirstItem = -1;

    /** 読み込み済み末尾コメントの次の行位置（未読み込みなら -1） */
    int rowPosNextItem = -1;

    boolean hasPrev;

    boolean hasNext;

    boolean hasErrorLoading;

    /** 次ページの開始位置 */
    int offset;

    /** 読み込み済み先頭より前のコメント数 */
    int prevCount;

    /**
     * Nothing has loaded yet (a restored list or a finished first load answers false).
     */
    final boolean shouldLoadComments() {
        return rowPosFirstItem < 0;
    }

    /**
     * 指定の行付近のコメントを取得する. The page starts 50 rows before it: row 120 gives offset 70.
     */
    final void loadAround(int row) {
        load(4, Math.max(row - 50, 0), 100, false);
    }

    /**
     * 新着コメントを取得する. Loads the first page when nothing is loaded yet, else the rows after the
     * window; force restarts a load already running.
     */
    public final void refresh(boolean force) {
        if (shouldLoadComments()) {
            load(1, 0, 100, force);
        } else {
            // Math.max keeps a negative rowPosNextItem from becoming the request offset.
            load(3, Math.max(rowPosNextItem, 0), 100, force);
        }
    }

    /**
     * All load types share one loader id, so initLoader while a load is running reuses that loader
     * and ignores these arguments; restartLoader drops it and starts over with them. Because
     * onLoadFinished destroys the loader, the next initLoader always starts a fresh request.
     */
    private void load(int loadType, int start, int limit, boolean force) {
        Bundle args = new Bundle();
        args.putString("communityId", communityId);
        args.putString("bbsId", bbsId);
        // These keys come back in the result's extras, where onLoadFinished reads offset and
        // loadType to place the page.
        args.putInt("offset", start);
        args.putInt("limit", limit);
        args.putInt("loadType", loadType);
        if (force) {
            loaderManager.restartLoader(R.id.loader_id_async_comment_list, args, this);
        } else {
            loaderManager.initLoader(R.id.loader_id_async_comment_list, args, this);
        }
    }

    /**
     * Linear scan for an exact comment number; gives -1 when that comment is not in the loaded
     * window.
     */
    final int indexOf(int commentNumber) {
        for (int i = 0; i < comments.size(); i++) {
            if (comments.get(i).getCommentNumber() == commentNumber) {
                return i;
            }
        }
        return -1;
    }

    /**
     * The last loaded comment whose number is at most commentNumber, or -1.
     */
    final int indexOfNearest(int commentNumber) {
        // The loop never stops early, so the last match wins. With numbers 5, 7, 9 loaded,
        // commentNumber 8 gives index 1, and 4 gives -1.
        int nearest = -1;
        for (int i = 0; i < comments.size(); i++) {
            if (comments.get(i).getCommentNumber() <= commentNumber) {
                nearest = i;
            }
        }
        return nearest;
    }

    final int lastPosition() {
        // Gives -1 when nothing is loaded.
        return comments.size() - 1;
    }

    /**
     * 指定のコメントより後に投稿されたコメント数
     */
    final int getNewCommentCount(int commentNumber) {
        // Comment numbers count as rows here: with 120 rows, comment 100 gives 20 newer ones, and
        // a number past the total gives 0 rather than a negative count.
        return Math.max(totalRows - commentNumber, 0);
    }

    @Override
    public final Loader<ApiResult<BbsComment.BbsCommentCollection>> onCreateLoader(int id, Bundle args) {
        return new BbsCommentPageLoader(mContext, args, args.getString("communityId"), args.getString("bbsId"),
                args.getInt("offset"), args.getInt("limit"));
    }

    @Override
    public final void onLoadFinished(Loader<ApiResult<BbsComment.BbsCommentCollection>> loader,
            ApiResult<BbsComment.BbsCommentCollection> result) {
        // 結果を受け取ったら Loader を破棄する（読み込み中の判定は Loader の有無で行う）
        loaderManager.destroyLoader(loader.getId());
        // A missing key reads as 0, which matches none of the load types and falls to the replace
        // branch.
        int loadType = result.extras.getInt("loadType");
        int start = result.extras.getInt("offset");
        BbsComment.BbsCommentCollection collection = result.data;
        if (collection == null) {
            // Only the loads that replace the window (first page and around a row) mark an error;
            // a failed page before or after leaves the current window and flag as they were.
            if (loadType == 1 || loadType == 4) {
                hasErrorLoading = true;
            }
            if (callback != null) {
                callback.onCommentsLoaded(result, null, loadType, 0);
            }
            return;
        }
        hasErrorLoading = false;
        // A page without content is merged as an empty page, so totals and flags are still
        // updated.
        List<BbsComment> content = collection.getContent() != null ? collection.getContent()
                : new ArrayList<BbsComment>();
        totalRows = collection.getTotalRows();
        int newLoadedCount = 0;
        if (loadType == 2) {
            // 前ページは先頭に追加する
            comments.addAll(0, content);
            // The prepended page begins at its request offset, which becomes the new window start.
            rowPosFirstItem = start;
            newLoadedCount = content.size();
        } else if (loadType == 3) {
            // 新着は末尾に追加する（既に持っている番号は除く）
            int last = comments.isEmpty() ? 0 : comments.get(comments.size() - 1).getCommentNumber();
            for (BbsComment comment : content) {
                if (comment.getCommentNumber() > last) {
                    comments.add(comment);
                    newLoadedCount++;
                }
            }
            // The window end never moves back: with rowPosNextItem 100, a page at start 100
            // holding 30 rows gives 130.
            rowPosNextItem = Math.max(rowPosNextItem, start + content.size());
        } else {
            // First-page and around-row loads discard the old window and take the page as the new
            // one.
            comments.clear();
            comments.addAll(content);
            rowPosFirstItem = start;
            rowPosNextItem = start + content.size();
            newLoadedCount = content.size();
        }
        // A before or after page that arrives with no window yet still records where the window
        // starts.
        if (rowPosFirstItem < 0) {
            rowPosFirstItem = start;
        }
        // Example: a window of rows 70 to 170 out of 200 gives hasPrev true, hasNext true, offset
        // 170 and prevCount 70.
        hasPrev = rowPosFirstItem > 0;
        hasNext = rowPosNextItem < totalRows;
        offset = rowPosNextItem;
        prevCount = rowPosFirstItem;
        if (callback != null) {
            callback.onCommentsLoaded(result, collection, loadType, newLoadedCount);
        }
    }

    @Override
    public final void onLoaderReset(Loader<ApiResult<BbsComment.BbsCommentCollection>> loader) {
    }
}
