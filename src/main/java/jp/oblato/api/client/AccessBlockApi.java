/*
 * Builds the JSON-RPC request that asks for the access-block status toward one member, and turns
 * its response into a MixiAccessBlockStatus. The request carries member_id. The response handler
 * reads two flags from result through flag, which accepts a number or a boolean.
 */
package jp.oblato.api.client;

import jp.oblato.api.core.JsonRpcRequest;
import jp.oblato.api.core.JsonRpcRequestFactory;
import jp.oblato.api.entity.MixiAccessBlockStatus;
import jp.oblato.api.exception.MixiApiRequestException;
import jp.oblato.api.exception.MixiApiResponseException;

import org.json.JSONException;
import org.json.JSONObject;

import rpc.ApiParams;

/**
 * アクセスブロック状態のAPI.
 */
public final class AccessBlockApi {

    /**
     * Static members only; no instances are made.
     */
    private AccessBlockApi() {
    }

    /**
     * 対象のメンバーへのアクセスブロック状態を取得するリクエストを作る。
     * result.is_blocked_by_owner と result.is_blocked_by_support を読み、ないものは非ブロックとする
     *
     * @param memberId 対象のメンバーID
     */
    public static JsonRpcRequest<MixiAccessBlockStatus> createAccessBlockStatusRequest(final String memberId)
            throws MixiApiRequestException {
        final ApiParams params = new ApiParams();
        params.put("member_id", memberId);
        return JsonRpcRequestFactory.createRequestFromJsonObject("jp.oblato.accessblock.getStatus", params.build(),
                json -> {
                    // A missing result object throws JSONException here, which is rethrown as
                    // MixiApiResponseException. A missing flag inside result only counts as not
                    // blocked.
                    try {
                        final JSONObject result = json.getJSONObject("result");
                        return new MixiAccessBlockStatus(flag(result, "is_blocked_by_owner"),
                                flag(result, "is_blocked_by_support"));
                    } catch (JSONException e) {
                        throw new MixiApiResponseException(e);
                    }
                });
    }

    // 1 / true をブロックとする
    private static boolean flag(final JSONObject result, final String name) {
        // A number counts as blocked when its int value is nonzero, so 1 gives true and 0 gives
        // false. A fraction below 1 truncates to 0. Any other value, including an absent one, goes
        // to optBoolean, which is true only for true or the text "true".
        final Object value = result.opt(name);
        if (value instanceof Number) {
            return ((Number) value).intValue() != 0;
        }
        return result.optBoolean(name);
    }
}
