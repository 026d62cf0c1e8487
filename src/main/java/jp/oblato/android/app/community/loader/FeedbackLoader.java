package jp.oblato.android.app.community.loader;

import android.content.Context;
import android.os.Bundle;

import app.api.loader.BaseLoader;
import app.api.loader.LoaderResult;
import app.community.BbsCommentPostLoader;
import jp.oblato.android.common.loader.ApiResult;
import jp.oblato.api.entity.community.BbsComment;

/**
 * Sends a like (isCreate) or unlike for one BBS comment; the work is {@link BbsCommentPostLoader}'s,
 * its result is handed over as an ApiResult carrying the loader's arguments as extras.
 */
public final class FeedbackLoader extends BaseLoader<ApiResult<Boolean>> {

    private final BbsCommentPostLoader loader;

    public FeedbackLoader(Context context, Bundle args, String communityId, String bbsId, BbsComment comment,
            boolean isCreate) {
        super(context);
        this.loader = new BbsCommentPostLoader(context, args, communityId, bbsId, comment, isCreate);
    }

    @Override
    public ApiResult<Boolean> loadInBackground() {
        return DeleteCommentLoader.toApiResult((LoaderResult<?>) loader.loadInBackground(), loader.getExtras());
    }
}
