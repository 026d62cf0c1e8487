/*
 * Adds or removes the viewer's like on a quoted item with one JSON-RPC call, blocking the calling
 * thread until the server answers. The request parameters are built as a JSON object, isCreate
 * chooses the method, and the response is reduced to a success flag. Anything other than success 1
 * is raised as a response exception.
 */
package favorite;

import android.content.Context;

import org.json.JSONException;
import org.json.JSONObject;

import fileutil.IoUtils;
import jp.oblato.api.core.JsonRpcRequestFactory;
import jp.oblato.api.core.MixiApiClient;
import jp.oblato.api.core.MixiApiClientFactory;
import jp.oblato.api.exception.MixiApiAccountNotFoundException;
import jp.oblato.api.exception.MixiApiInvalidRefreshTokenException;
import jp.oblato.api.exception.MixiApiNetworkException;
import jp.oblato.api.exception.MixiApiRequestException;
import jp.oblato.api.exception.MixiApiResponseException;
import jp.oblato.api.exception.MixiApiServerException;

/**
 * 引用日記・引用つぶやきへのいいね。呼び出しはネットワークを使うのでUIスレッドから呼ばないこと。
 */
public class FavoriteRepository {

    private final Context context;

    public FavoriteRepository(final Context context) {
        // Only the application context is kept, so the repository can be held longer than the
        // screen that created it.
        this.context = context.getApplicationContext();
    }

    /**
     * いいねを付ける (jp.oblato.news.quote.feedback.create {owner_id, resource_id}) か、
     * 外す (jp.oblato.news.quote.feedback.delete {owner_id, resource_id, viewer_id})。
     * 応答の success が 1 でなければ失敗とする。
     */
    public void setQuoteFavorite(final String ownerId, final String resourceId, final String viewerId,
            final boolean isCreate) throws MixiApiAccountNotFoundException, MixiApiInvalidRefreshTokenException,
            MixiApiNetworkException, MixiApiRequestException, MixiApiResponseException, MixiApiServerException {
        final JSONObject params = new JSONObject();
        try {
            params.put("owner_id", ownerId);
            params.put("resource_id", resourceId);
            // viewer_id is sent only when removing; the create call takes owner and resource
            // alone.
            if (!isCreate) {
                params.put("viewer_id", viewerId);
            }
        } catch (JSONException e) {
            // A failure to build the parameters is reported as a request error before any client
            // is created.
            throw new MixiApiRequestException(e);
        }
        final MixiApiClient client = MixiApiClientFactory.createDefault(context);
        try {
            final Boolean success = client.execute(JsonRpcRequestFactory.createRequestFromJsonObject(
                    isCreate ? "jp.oblato.news.quote.feedback.create" : "jp.oblato.news.quote.feedback.delete",
                    params, json -> {
                        // A missing result object counts as failure, the same as success 0; for
                        // example, a result of {success: 1} gives true.
                        final JSONObject result = json.optJSONObject("result");
                        return result != null && result.optInt("success") == 1;
                    }));
            if (!success) {
                throw new MixiApiResponseException("quote favorite was not changed");
            }
        } finally {
            // The client is closed on every path, including when the call or the success check
            // throws.
            IoUtils.closeQuietly(client);
        }
    }
}
