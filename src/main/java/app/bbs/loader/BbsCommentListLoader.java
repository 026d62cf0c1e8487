/*
 * Fetches the comments of a BBS thread together with the BBS lookup data in a single fetchComments
 * call, and packs both results into a BbsCommentListResult. createClient wraps the default API
 * client for the loader's context in a CommentApiClient. fetch casts its argument back to that
 * type, so it must receive a client made by createClient or the cast throws ClassCastException.
 */
package app.bbs.loader;

import android.content.Context;
import android.os.Bundle;

import java.io.Closeable;
import java.util.HashMap;

import app.api.loader.ApiRequestLoader;
import jp.oblato.api.client.community.BbsApiClient;
import jp.oblato.api.client.community.CommentApiClient;
import jp.oblato.api.core.BatchResult;
import jp.oblato.api.core.MixiApiClient;
import jp.oblato.api.core.MixiApiClientFactory;
import jp.oblato.api.exception.MixiApiInvalidRefreshTokenException;
import jp.oblato.api.exception.MixiApiNetworkException;
import jp.oblato.api.exception.MixiApiRequestException;
import jp.oblato.api.exception.MixiApiResponseException;
import jp.oblato.api.exception.MixiApiServerException;

/**
 * Loads a BBS comment list together with the BBS lookup result.
 */
public final class BbsCommentListLoader extends ApiRequestLoader {

    private final CommentApiClient.CommentFindRequest request;
    private final BbsApiClient.LookupRequest bbsRequest;

    /**
     * Plain holder for the two results; a field stays null when the map returned by fetchComments
     * has no entry under its key.
     */
    public static class BbsCommentListResult {
        public BatchResult commentList;
        public BatchResult bbsLookup;
    }

    public BbsCommentListLoader(Context context, Bundle bundle, CommentApiClient.CommentFindRequest request,
                                BbsApiClient.LookupRequest bbsRequest) {
        super(context, bundle);
        this.request = request;
        this.bbsRequest = bbsRequest;
    }

    @Override
    public final Closeable createClient() {
        MixiApiClient apiClient = MixiApiClientFactory.createDefault(getContext());
        return new CommentApiClient(apiClient);
    }

    @Override
    public final Object fetch(Closeable client) throws MixiApiInvalidRefreshTokenException, MixiApiNetworkException, MixiApiRequestException, MixiApiResponseException, MixiApiServerException {
        // Both requests go to one fetchComments call, and any of the declared API exceptions it
        // throws passes straight out of fetch.
        HashMap resultMap = ((CommentApiClient) client).fetchComments(request, bbsRequest);
        BbsCommentListResult bbsCommentListResult = new BbsCommentListResult();
        // The keys must match the strings fetchComments stores results under; a missing key leaves
        // the field null, and a value of another type throws ClassCastException.
        bbsCommentListResult.commentList = (BatchResult) resultMap.get("jp.oblato.api.client.community.BbsCommentApiClient.RESULT_COMMENT_LIST");
        bbsCommentListResult.bbsLookup = (BatchResult) resultMap.get("jp.oblato.api.client.community.BbsCommentApiClient.RESULT_BBS_LOOKUP");
        return bbsCommentListResult;
    }
}
