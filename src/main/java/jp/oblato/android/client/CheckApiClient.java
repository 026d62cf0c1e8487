package jp.oblato.android.client;

import android.content.Context;

import java.io.Closeable;

import fileutil.IoUtils;
import jp.oblato.api.ResourceId;
import jp.oblato.api.client.FeedCommentClient;
import jp.oblato.api.client.MixiCheckApiClient;
import jp.oblato.api.core.MixiApiClientFactory;
import jp.oblato.api.exception.MixiApiAccountNotFoundException;
import jp.oblato.api.exception.MixiApiInvalidRefreshTokenException;
import jp.oblato.api.exception.MixiApiNetworkException;
import jp.oblato.api.exception.MixiApiRequestException;
import jp.oblato.api.exception.MixiApiResponseException;
import jp.oblato.api.exception.MixiApiServerException;

/**
 * The check detail screen's client: deleting the check (through {@link #client}), deleting its
 * comments and setting or clearing the viewer's favourite on it.
 */
public final class CheckApiClient implements Closeable {

    /** チェック自体を扱うクライアント */
    public final MixiCheckApiClient client;

    /** コメントとお気に入りを扱うクライアント */
    private final FeedCommentClient commentClient;

    public CheckApiClient(Context context) throws MixiApiAccountNotFoundException {
        this.client = MixiCheckApiClient.create(context);
        this.commentClient = new FeedCommentClient(MixiApiClientFactory.createDefault(context));
    }

    /**
     * チェックへのコメントを削除します.
     *
     * @param resourceId      チェックのリソースID
     * @param viewerId        操作主体のID
     * @param commentId       コメントのID
     * @param commentMemberId コメントを書いたメンバーのID
     * @return 削除できたとき true
     */
    public final boolean deleteComment(ResourceId resourceId, String viewerId, String commentId,
            String commentMemberId) throws MixiApiInvalidRefreshTokenException, MixiApiNetworkException,
            MixiApiRequestException, MixiApiResponseException, MixiApiServerException {
        return this.commentClient.deleteComment(resourceId.toString(), viewerId, commentId, commentMemberId);
    }

    /**
     * チェックをお気に入りにする、または解除します.
     *
     * @param resourceId チェックのリソースID
     * @param viewerId   操作主体のID
     * @param favorite   true: お気に入りにする, false: 解除する
     * @return 反映できたとき true
     */
    public final boolean setFavorite(ResourceId resourceId, String viewerId, boolean favorite)
            throws MixiApiInvalidRefreshTokenException, MixiApiNetworkException, MixiApiRequestException,
            MixiApiResponseException, MixiApiServerException {
        return this.commentClient.setFeedback(resourceId.toString(), viewerId, favorite);
    }

    @Override
    public final void close() {
        IoUtils.closeQuietly(this.client);
        IoUtils.closeQuietly(this.commentClient);
    }
}
