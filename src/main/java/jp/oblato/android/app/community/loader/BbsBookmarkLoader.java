/*
 * Runs one add or remove bookmark call on a background thread and returns the call's Boolean as
 * the data, or the exception as the error. The extras are the loader arguments, so a caller can
 * tell which action the result belongs to.
 */
package jp.oblato.android.app.community.loader;

import android.content.Context;
import android.os.Bundle;

import app.api.loader.BaseLoader;
import jp.oblato.android.common.loader.ApiResult;
import jp.oblato.api.client.community.BbsBookmarkClient;

/**
 * 掲示板トピックのブックマークを登録（isCreate）または解除する. The arguments come back as extras.
 */
public final class BbsBookmarkLoader extends BaseLoader<ApiResult<Boolean>> {

    private final Bundle args;
    private final String communityId;
    private final String bbsId;
    private final boolean isCreate;

    public BbsBookmarkLoader(Context context, Bundle args, String communityId, String bbsId, boolean isCreate) {
        super(context);
        this.args = args;
        this.communityId = communityId;
        this.bbsId = bbsId;
        this.isCreate = isCreate;
    }

    @Override
    public ApiResult<Boolean> loadInBackground() {
        ApiResult<Boolean> result = new ApiResult<>();
        // With no arguments the result keeps whatever extras ApiResult starts with.
        if (args != null) {
            result.extras = args;
        }
        BbsBookmarkClient client = BbsBookmarkClient.create(getContext());
        try {
            // Removing needs only the topic id. Any exception leaves data unset and is stored as
            // the error.
            result.data = isCreate ? client.addBookmark(bbsId, communityId) : client.removeBookmark(bbsId);
        } catch (Exception e) {
            result.error = e;
        } finally {
            // The client is closed on both the success and the failure path.
            client.close();
        }
        return result;
    }
}
