/*
 * Loads one page of comments for a community topic by passing community, topic, sort order, page
 * and a fixed page size to LegacyCommunityApiFacade.searchCommunities, and returns its result
 * unchanged. The constructor takes a BbsCommentActivity rather than any Context, and fetch casts
 * the client to the facade built in createClient.
 */
package app.community;

import android.os.Bundle;

import java.io.Closeable;

import app.api.loader.ApiRequestLoader;
import jp.oblato.android.app.community.BbsCommentActivity;
import jp.oblato.android.client.LegacyCommunityApiFacade;
import jp.oblato.api.entity.MixiSortOrder;
import jp.oblato.api.exception.MixiApiInvalidRefreshTokenException;
import jp.oblato.api.exception.MixiApiNetworkException;
import jp.oblato.api.exception.MixiApiRequestException;
import jp.oblato.api.exception.MixiApiResponseException;
import jp.oblato.api.exception.MixiApiServerException;

public final class CommunityCommentsLoader extends ApiRequestLoader {

    private final String communityId;
    private final String topicId;
    private final int page;
    private final MixiSortOrder sortOrder;
    private final int pageSize;

    public CommunityCommentsLoader(BbsCommentActivity context, Bundle extras, String communityId, String topicId, int page, MixiSortOrder sortOrder) {
        super(context, extras);
        this.communityId = communityId;
        this.topicId = topicId;
        this.page = page;
        this.sortOrder = sortOrder;
        // Fixed at 1000 per request; callers choose only the page index and sort order.
        this.pageSize = 1000;
    }

    @Override
    public Object fetch(Closeable client) throws MixiApiInvalidRefreshTokenException, MixiApiNetworkException,
            MixiApiRequestException, MixiApiResponseException, MixiApiServerException {
        // API exceptions are not caught here; they leave fetch as declared.
        return ((LegacyCommunityApiFacade) client).searchCommunities(this.communityId, this.topicId, this.sortOrder, this.page, this.pageSize);
    }

    @Override
    public Closeable createClient() {
        return new LegacyCommunityApiFacade(this.getContext());
    }
}
