/*
 * Creates or deletes a bookmark on one community topic through BbsBookmarkClient2, chosen by the
 * bookmark flag, and returns the client's result unchanged. Both calls take the same community and
 * topic ids. createClient builds the client with BbsBookmarkClient2.create, and fetch casts to
 * that type, so the two must stay in step.
 */
package app.community;

import android.content.Context;
import android.os.Bundle;

import java.io.Closeable;

import app.api.loader.ApiRequestLoader;
import jp.oblato.api.client.community.BbsBookmarkClient2;
import jp.oblato.api.exception.MixiApiInvalidRefreshTokenException;
import jp.oblato.api.exception.MixiApiNetworkException;
import jp.oblato.api.exception.MixiApiRequestException;
import jp.oblato.api.exception.MixiApiResponseException;
import jp.oblato.api.exception.MixiApiServerException;

public final class CommunityTopicLoader extends ApiRequestLoader {

    private final String communityId;
    private final String topicId;
    private final boolean bookmark;

    public CommunityTopicLoader(Context context, String communityId, String topicId, Bundle extras, boolean bookmark) {
        super(context, extras);
        this.communityId = communityId;
        this.topicId = topicId;
        this.bookmark = bookmark;
    }

    @Override
    public Object fetch(Closeable client) throws MixiApiInvalidRefreshTokenException, MixiApiNetworkException,
            MixiApiRequestException, MixiApiResponseException, MixiApiServerException {
        BbsBookmarkClient2 bookmarkClient = (BbsBookmarkClient2) client;
        boolean bookmark = this.bookmark;
        Object result;

        // true creates the bookmark for communityId and topicId; false deletes it; API exceptions
        // from either call leave fetch as declared.
        if (bookmark) {
            result = bookmarkClient.createBookmark(this.communityId, this.topicId);
        } else {
            result = bookmarkClient.deleteBookmark(this.communityId, this.topicId);
        }

        return result;
    }

    @Override
    public Closeable createClient() {
        return BbsBookmarkClient2.create(getContext());
    }
}
