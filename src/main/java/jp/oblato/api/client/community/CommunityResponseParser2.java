/*
 * Parses a JSON-RPC response in one of three ways, chosen by the type fixed at construction: board
 * lists through the shared CommunityApiClient2 Gson, lookups through BbsApiClient, or a bare
 * comment ID read from "result".
 */
package jp.oblato.api.client.community;

import com.google.gson.Gson;

import jp.oblato.api.core.JsonParser;
import jp.oblato.api.entity.community.BbsInfo;
import jp.oblato.api.exception.MixiApiResponseException;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * コミュニティ関連のレスポンスを解析するJSONパーサ
 */
public final class CommunityResponseParser2 implements JsonParser {

    public final int type;

    /**
     * @param type 解析するレスポンスを指定する。
     * 0: 掲示板一覧、1: {@link BbsApiClient} による解析、それ以外: コメントID
     */
    public CommunityResponseParser2(int type) {
        this.type = type;
    }

    @Override
    public Object parse(final JSONObject jsonObject) throws MixiApiResponseException {
        // Type 0 requires "result" to be an object; any other value, including an array, throws
        // JSONException, which becomes MixiApiResponseException.
        switch(type) {
            case 0:
                try {
                    final JSONObject resultNode = jsonObject.getJSONObject("result");
                    final Gson gson = CommunityApiClient2.getGson();
                    final String resultJson = resultNode.toString();
                    return (BbsInfo.Collection) gson.fromJson(resultJson, new BbsInfoCollectionTypeTokenAlt().getType());
                } catch (JSONException e) {
                    throw new MixiApiResponseException("an error occurred while parsing json: " + e.getMessage());
                }
            case 1:
                return BbsApiClient.parseLookupResponse(jsonObject);
            default:
                try {
                    // Any other type, for example 2, returns result.comment_id as a String; a
                    // missing "result" or comment_id fails the same way as case 0.
                    return jsonObject.getJSONObject("result").getString("comment_id");
                } catch (JSONException e) {
                    throw new MixiApiResponseException("an error occurred while parsing json: " + e.getMessage());
                }
        }
    }
}
