/*
 * Sends a like or unlike on one community board comment and, when the server accepts it, mirrors
 * the change into local feedback history and fires a user event. The loader framework supplies the
 * client that createClient builds, and fetch casts it to CommunityCommentFeedbackClient, so the
 * two methods must stay in step. Checked API exceptions from sendFeedback leave fetch as declared,
 * so history and events are untouched on those paths.
 */
package app.community;

import android.content.Context;
import android.os.Bundle;

import java.io.Closeable;

import app.api.loader.ApiRequestLoader;
import app.community2.FeedbackHistoryDao;
import jp.oblato.api.client.community.CommunityCommentFeedbackClient;
import jp.oblato.api.core.MixiApiClientFactory;
import jp.oblato.api.entity.community.BbsComment;
import jp.oblato.api.exception.MixiApiInvalidRefreshTokenException;
import jp.oblato.api.exception.MixiApiNetworkException;
import jp.oblato.api.exception.MixiApiRequestException;
import jp.oblato.api.exception.MixiApiResponseException;
import jp.oblato.api.exception.MixiApiServerException;
import userevent.BbsCommentFeedbackEvent;

public final class BbsCommentPostLoader extends ApiRequestLoader {

    private final String communityId;
    private final String topicId;
    private final BbsComment comment;
    private final boolean likeIt;
    private final FeedbackHistoryDao commentRecords;

    public BbsCommentPostLoader(Context context, Bundle extras, String communityId, String topicId, BbsComment comment, boolean likeIt) {
        super(context, extras);
        this.communityId = communityId;
        this.topicId = topicId;
        this.comment = comment;
        this.likeIt = likeIt;
        // Built from the application context, so the DAO keeps that context rather than the
        // caller's, which may be an activity.
        this.commentRecords = new FeedbackHistoryDao(context.getApplicationContext());
    }

    @Override
    public Object fetch(Closeable client) throws MixiApiInvalidRefreshTokenException, MixiApiNetworkException,
            MixiApiRequestException, MixiApiResponseException, MixiApiServerException {
        CommunityCommentFeedbackClient.CommentFeedbackTarget commentFeedbackTarget = new CommunityCommentFeedbackClient.CommentFeedbackTarget(
            this.communityId,
            this.topicId,
            this.comment
        );
        boolean likeIt = this.likeIt;
        boolean succeeded = ((CommunityCommentFeedbackClient) client).sendFeedback(commentFeedbackTarget, likeIt);
        // Local history and the event follow only a true result; on false neither is touched and
        // false is returned.
        if (succeeded) {
            FeedbackHistoryDao commentRecords = this.commentRecords;
            // A like saves the comment number under topic and community; an unlike removes it by
            // comment number and topic only.
            if (likeIt) {
                commentRecords.saveCommentNumber(
                    this.comment.getCommentNumber(),
                    this.topicId,
                    this.communityId
                );
            } else {
                commentRecords.deleteCommentNumber(
                    this.comment.getCommentNumber(),
                    this.topicId
                );
            }

            BbsCommentFeedbackEvent.send(
                this.getContext(),
                this.communityId,
                this.topicId,
                this.comment.getCommentId(),
                likeIt
            );
        }

        // The boolean is boxed to Boolean to fit the Object return type.
        return succeeded;
    }

    @Override
    public Closeable createClient() {
        return new CommunityCommentFeedbackClient(
            MixiApiClientFactory.createDefault(this.getContext())
        );
    }
}
