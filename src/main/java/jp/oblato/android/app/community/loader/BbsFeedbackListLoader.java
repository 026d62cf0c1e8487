/*
 * Fetches the newest likers of one topic, up to limit, and returns them as the data or the thrown
 * exception as the error. The client is built inside the try, so a failure while creating it is
 * reported the same way as a failed request.
 */
package jp.oblato.android.app.community.loader;

import android.content.Context;

import app.api.loader.BaseLoader;
import jp.oblato.android.common.loader.ApiResult;
import jp.oblato.api.client.community.BbsFeedbackClient;
import jp.oblato.api.core.MixiApiClientFactory;
import jp.oblato.api.entity.MixiFeedbackListEntity;
import jp.oblato.api.entity.MixiSortOrder;

/**
 * 掲示板トピックに「いいね」をした会員一覧（先頭 limit 件）を取得する.
 */
public final class BbsFeedbackListLoader extends BaseLoader<ApiResult<MixiFeedbackListEntity>> {

    private final String communityId;
    private final String bbsId;
    private final int limit;

    public BbsFeedbackListLoader(Context context, String communityId, String bbsId, int limit) {
        super(context);
        this.communityId = communityId;
        this.bbsId = bbsId;
        this.limit = limit;
    }

    @Override
    public ApiResult<MixiFeedbackListEntity> loadInBackground() {
        ApiResult<MixiFeedbackListEntity> result = new ApiResult<>();
        BbsFeedbackClient client = null;
        try {
            client = new BbsFeedbackClient(MixiApiClientFactory.createDefault(getContext()));
            // DESC with offset 0 gives the newest likers first.
            result.data = client.findFeedbacks(
                    new BbsFeedbackClient.BbsFeedbackQuery(communityId, bbsId, MixiSortOrder.DESC, 0, limit));
        } catch (Exception e) {
            result.error = e;
        } finally {
            // The client is null when its creation threw, so there is nothing to close.
            if (client != null) {
                try {
                    client.close();
                } catch (java.io.IOException e) {
                    // ignore
                }
            }
        }
        return result;
    }
}
