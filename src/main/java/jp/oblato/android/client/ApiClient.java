/*
 * Handles community board actions over one default-account MixiApiClient. sendFeedback and
 * deleteComment each wrap that client in a new per-call API client. memberMuteRequest is built on
 * the same client, and close closes it, propagating any IOException.
 */
package jp.oblato.android.client;

import android.content.Context;

import java.io.Closeable;
import java.io.IOException;

import jp.oblato.api.client.community.BbsCommentFeedbackRequest;
import jp.oblato.api.client.community.CommentApiClient;
import jp.oblato.api.client.community.CommunityCommentFeedbackClient;
import jp.oblato.api.client.community.MemberMuteRequest;
import jp.oblato.api.core.MixiApiClient;
import jp.oblato.api.core.MixiApiClientFactory;
import jp.oblato.api.exception.MixiApiInvalidRefreshTokenException;
import jp.oblato.api.exception.MixiApiNetworkException;
import jp.oblato.api.exception.MixiApiRequestException;
import jp.oblato.api.exception.MixiApiResponseException;
import jp.oblato.api.exception.MixiApiServerException;

/**
 * コミュニティの掲示板コメントとメンバーを操作するクライアント. 既定のアカウントで通信する
 */
public final class ApiClient implements Closeable {

    private final MixiApiClient client;
    /**
     * Shares this instance's client, so closing this ApiClient also closes the client this request
     * was given.
     */
    public final MemberMuteRequest memberMuteRequest;

    public ApiClient(final Context context) {
        this.client = MixiApiClientFactory.createDefault(context);
        this.memberMuteRequest = new MemberMuteRequest(this.client);
    }

    /**
     * コメントに「いいね」を送信、または取り消す
     *
     * @return 成功した場合はtrue
     */
    public boolean sendFeedback(final BbsCommentFeedbackRequest.BbsCommentFeedbackParams params, final boolean send)
            throws MixiApiInvalidRefreshTokenException, MixiApiNetworkException, MixiApiRequestException,
            MixiApiResponseException, MixiApiServerException {
        // A new CommunityCommentFeedbackClient is made on each call. send true posts the like,
        // false withdraws it, and the delegate's boolean result is returned unchanged.
        return new CommunityCommentFeedbackClient(this.client).sendFeedback(params, send);
    }

    /**
     * コメントを削除する
     *
     * @return 成功した場合はtrue
     */
    public boolean deleteComment(final String communityId, final String bbsId, final String commentId)
            throws MixiApiInvalidRefreshTokenException, MixiApiNetworkException, MixiApiRequestException,
            MixiApiResponseException, MixiApiServerException {
        // A fresh CommentApiClient on the shared connection, so nothing is cached between
        // deletions.
        return new CommentApiClient(this.client).deleteComment(communityId, bbsId, commentId);
    }

    @Override
    public void close() throws IOException {
        this.client.close();
    }
}
