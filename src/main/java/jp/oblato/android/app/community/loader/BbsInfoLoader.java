/*
 * Wraps BbsCommentListLoader, driven with just a topic lookup request, and turns its LoaderResult
 * into an ApiResult whose data is never set. The loader's exception or the lookup's error becomes
 * the error. On success the topic and community are put into a copy of the extras, where
 * ViewBbsInfoManager reads them.
 */
package jp.oblato.android.app.community.loader;

import android.content.Context;
import android.os.Bundle;

import app.api.loader.BaseLoader;
import app.api.loader.LoaderResult;
import app.bbs.loader.BbsCommentListLoader;
import jp.oblato.android.common.loader.ApiResult;
import jp.oblato.api.client.community.BbsApiClient;
import jp.oblato.api.client.community.bbs.ApiErrorType;

/**
 * Looks up one BBS topic with its community; the work is {@link BbsCommentListLoader}'s (lookup only).
 * The topic and the community come back in the extras under "bbsInfo" and "communityInfo".
 */
public final class BbsInfoLoader extends BaseLoader<ApiResult<ApiErrorType>> {

    private final BbsCommentListLoader loader;

    public BbsInfoLoader(Context context, Bundle args, String communityId, String bbsId) {
        super(context);
        // No comment page request is passed, so only the lookup runs.
        this.loader = new BbsCommentListLoader(context, args, null,
                new BbsApiClient.LookupRequest(communityId, bbsId, true));
    }

    @Override
    public ApiResult<ApiErrorType> loadInBackground() {
        LoaderResult<?> loaded = (LoaderResult<?>) loader.loadInBackground();
        ApiResult<ApiErrorType> result = new ApiResult<>();
        result.error = loaded.getException();
        if (loader.getExtras() != null) {
            result.extras = new Bundle(loader.getExtras());
        }
        BbsCommentListLoader.BbsCommentListResult data = (BbsCommentListLoader.BbsCommentListResult) loaded.getData();
        // Without a lookup result neither key is put, which a reader of "bbsInfo" and
        // "communityInfo" sees as a failed load.
        if (data != null && data.bbsLookup != null) {
            if (data.bbsLookup.getError() != null) {
                result.error = data.bbsLookup.getError();
            } else {
                BbsApiClient.LookupResponse response = data.bbsLookup.getResult();
                if (response != null) {
                    // The keys must match what ViewBbsInfoManager reads from the extras.
                    result.extras.putParcelable("bbsInfo", response.getBbs());
                    result.extras.putParcelable("communityInfo", response.getCommunity());
                }
            }
        }
        return result;
    }
}
