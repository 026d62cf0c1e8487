/*
 * Wraps BbsCommentListLoader, driven with just a comment page request, and flattens its
 * LoaderResult into an ApiResult. A page goes into data only when the comment list has no error;
 * otherwise the list's error or the loader's exception is reported. The extras copy is what lets
 * the caller read back offset and load type.
 */
package jp.oblato.android.app.community.loader;

import android.content.Context;
import android.os.Bundle;

import app.api.loader.BaseLoader;
import app.api.loader.LoaderResult;
import app.bbs.loader.BbsCommentListLoader;
import jp.oblato.android.common.loader.ApiResult;
import jp.oblato.api.client.community.CommentApiClient;
import jp.oblato.api.entity.MixiSortOrder;
import jp.oblato.api.entity.community.BbsComment;

/**
 * Loads one page of a topic's comments (oldest first, from offset, at most limit); the work is
 * {@link BbsCommentListLoader}'s. The loader's arguments come back as extras.
 */
public final class BbsCommentPageLoader extends BaseLoader<ApiResult<BbsComment.BbsCommentCollection>> {

    private final BbsCommentListLoader loader;

    public BbsCommentPageLoader(Context context, Bundle args, String communityId, String bbsId, int offset, int limit) {
        super(context);
        // Ascending order, so offset 0 is the oldest comment; no topic lookup request is passed.
        this.loader = new BbsCommentListLoader(context, args, new CommentApiClient.CommentFindRequest(communityId,
                bbsId, MixiSortOrder.ASC, offset, limit, false, false), null);
    }

    @Override
    public ApiResult<BbsComment.BbsCommentCollection> loadInBackground() {
        // The wrapped loader runs synchronously on this loader's background thread.
        LoaderResult<?> loaded = (LoaderResult<?>) loader.loadInBackground();
        ApiResult<BbsComment.BbsCommentCollection> result = new ApiResult<>();
        // Set first; an error from the comment list itself replaces it.
        result.error = loaded.getException();
        if (loader.getExtras() != null) {
            // Copied into a new Bundle so the result does not share the wrapped loader's extras
            // object.
            result.extras = new Bundle(loader.getExtras());
        }
        BbsCommentListLoader.BbsCommentListResult data = (BbsCommentListLoader.BbsCommentListResult) loaded.getData();
        // With no list at all, data stays null, which callers read as a failed load.
        if (data != null && data.commentList != null) {
            if (data.commentList.getError() != null) {
                result.error = data.commentList.getError();
            } else {
                result.data = data.commentList.getResult();
            }
        }
        return result;
    }
}
