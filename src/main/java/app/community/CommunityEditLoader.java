/*
 * Asks the server, through CommentApiClient.deleteComment, to delete a comment identified by
 * community id, topic id and the string held in body, and reports the outcome as a Boolean. A
 * successful deletion also sends a BbsCommentDeleteEvent carrying the same three strings; a false
 * result or a thrown API exception sends nothing.
 */
package app.community;

import android.content.Context;
import android.os.Bundle;

import java.io.Closeable;

import app.api.loader.ApiRequestLoader;
import jp.oblato.api.client.community.CommentApiClient;
import jp.oblato.api.core.MixiApiClientFactory;
import jp.oblato.api.exception.MixiApiInvalidRefreshTokenException;
import jp.oblato.api.exception.MixiApiNetworkException;
import jp.oblato.api.exception.MixiApiRequestException;
import jp.oblato.api.exception.MixiApiResponseException;
import jp.oblato.api.exception.MixiApiServerException;
import userevent.BbsCommentDeleteEvent;

public final class CommunityEditLoader extends ApiRequestLoader {

    private final String communityId;
    private final String topicId;
    private final String body;

    public CommunityEditLoader(Context context, String communityId, String topicId, String body, Bundle extras) {
        super(context, extras);
        this.communityId = communityId;
        this.topicId = topicId;
        this.body = body;
    }

    @Override
    public Object fetch(Closeable client) throws MixiApiInvalidRefreshTokenException, MixiApiNetworkException,
            MixiApiRequestException, MixiApiResponseException, MixiApiServerException {
        CommentApiClient commentClient = (CommentApiClient) client;
        String communityId = this.communityId;
        String topicId = this.topicId;
        String body = this.body;
        boolean deleted = commentClient.deleteComment(communityId, topicId, body);
        // The event is sent only after the server reports success, so a failed deletion is never
        // recorded as one.
        if (deleted) BbsCommentDeleteEvent.send(this.getContext(), communityId, topicId, body);
        return deleted;
    }

    @Override
    public Closeable createClient() {
        // Each loader run gets a new client built from the default API client factory for this
        // context.
        return new CommentApiClient(MixiApiClientFactory.createDefault(this.getContext()));
    }
}
