package jp.oblato.android.app.community.loader;

import android.content.Context;
import android.os.Bundle;

import app.api.loader.BaseLoader;
import app.api.loader.LoaderResult;
import app.community.CommunityEditLoader;
import jp.oblato.android.common.loader.ApiResult;

/**
 * Deletes one BBS comment; the work is {@link CommunityEditLoader}'s, its result is handed over as an
 * ApiResult carrying the loader's arguments as extras.
 */
public final class DeleteCommentLoader extends BaseLoader<ApiResult<Boolean>> {

    private final CommunityEditLoader loader;

    public DeleteCommentLoader(Context context, Bundle args, String communityId, String bbsId, String commentId) {
        super(context);
        this.loader = new CommunityEditLoader(context, communityId, bbsId, commentId, args);
    }

    @Override
    public ApiResult<Boolean> loadInBackground() {
        return toApiResult((LoaderResult<?>) loader.loadInBackground(), loader.getExtras());
    }

    /**
     * The data (a Boolean, null after a failure), the exception and the extras of a LoaderResult.
     */
    static ApiResult<Boolean> toApiResult(LoaderResult<?> loaded, Bundle extras) {
        ApiResult<Boolean> result = new ApiResult<>();
        result.data = (Boolean) loaded.getData();
        result.error = loaded.getException();
        if (extras != null) {
            result.extras = extras;
        }
        return result;
    }
}
