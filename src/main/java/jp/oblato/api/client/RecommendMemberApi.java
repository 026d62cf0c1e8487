/*
 * Fetches recommended members over JSON-RPC and maps them to an array of MixiMemberRecommendation.
 * The constructor builds its own default client from a Context, and close closes it.
 * getRecommendMembers puts count, cursor and only_id into the parameters, then runs the request. A
 * static parser pulls result.entries out of the reply and maps it with a lower-case Gson.
 */
package jp.oblato.api.client;

import android.content.Context;

import com.google.gson.Gson;
import com.google.gson.JsonParseException;

import java.io.Closeable;
import java.io.IOException;

import jp.oblato.api.core.JsonParser;
import jp.oblato.api.core.JsonRpcRequest;
import jp.oblato.api.core.MixiApiClient;
import jp.oblato.api.core.MixiApiClientFactory;
import jp.oblato.api.entity.MixiMemberRecommendation;
import jp.oblato.api.exception.MixiApiAccountNotFoundException;
import jp.oblato.api.exception.MixiApiInvalidRefreshTokenException;
import jp.oblato.api.exception.MixiApiNetworkException;
import jp.oblato.api.exception.MixiApiRequestException;
import jp.oblato.api.exception.MixiApiResponseException;
import jp.oblato.api.exception.MixiApiServerException;
import jp.oblato.api.parse.MixiGsonFactory;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * おすすめユーザーAPIに接続するためのクライアント
 */
public final class RecommendMemberApi implements Closeable {

    /**
     * 件数の指定が無い場合に取得する件数
     */
    private static final int DEFAULT_RECOMMEND_COUNT = 6;

    /**
     * Lower-case Gson, so snake_case keys such as common_friends_count map onto the entity fields.
     */
    private static final Gson GSON = MixiGsonFactory.createLowerCase().create();

    /**
     * おすすめ一覧: result.entries の各要素を {user, common_friends_count, network_type} として読みます。
     */
    private static final JsonParser<MixiMemberRecommendation[]> RECOMMENDATIONS_PARSER = response -> {
        // Both a missing "result" and a missing "entries" raise a response error, so an empty
        // answer has to come back as an empty array.
        JSONObject result = response.optJSONObject("result");
        if (result == null) {
            throw new MixiApiResponseException("required element 'result' was null");
        }
        JSONArray entries = result.optJSONArray("entries");
        if (entries == null) {
            throw new MixiApiResponseException("no value of entries");
        }
        try {
            // Entries are serialized back to a string so Gson can map them all in one call.
            return GSON.fromJson(entries.toString(), MixiMemberRecommendation[].class);
        } catch (JsonParseException e) {
            // Gson's unchecked parse error is rethrown as the checked response exception that
            // callers already handle.
            throw new MixiApiResponseException("invalid recommendation entries: " + e);
        }
    };

    private final MixiApiClient client;

    /**
     * @param context 端末のアカウントを引くためのContext
     */
    public RecommendMemberApi(Context context) throws MixiApiAccountNotFoundException {
        // Throws MixiApiAccountNotFoundException when no account exists, so no object is made
        // without a client.
        this.client = MixiApiClientFactory.createDefault(context);
    }

    @Override
    public void close() throws IOException {
        client.close();
    }

    /**
     * @return 件数を指定しない場合に取得する件数
     */
    public int getRecommendCount() {
        // Always 6, the value of DEFAULT_RECOMMEND_COUNT; getRecommendMembers does not apply it
        // itself.
        return DEFAULT_RECOMMEND_COUNT;
    }

    /**
     * おすすめユーザーを取得します。
     *
     * @param count  取得件数
     * @param cursor 取得開始位置
     * @param onlyId IDと表示名・画像だけを返してもらう場合は true
     */
    public MixiMemberRecommendation[] getRecommendMembers(int count, int cursor, boolean onlyId)
            throws MixiApiInvalidRefreshTokenException, MixiApiNetworkException, MixiApiRequestException,
            MixiApiResponseException, MixiApiServerException {
        // Declared outside the try so that only JSON composition is wrapped, while execute's own
        // exceptions pass through unchanged.
        final JsonRpcRequest<MixiMemberRecommendation[]> request;
        try {
            final JSONObject params = new JSONObject();
            params.put("count", count);
            params.put("cursor", cursor);
            params.put("only_id", onlyId);
            // The parser is the shared static RECOMMENDATIONS_PARSER, so this request type needs
            // no per-call state.
            request = new JsonRpcRequest<>("jp.oblato.recommend.member.find", params, RECOMMENDATIONS_PARSER);
        } catch (JSONException e) {
            throw new MixiApiRequestException("an error occurred while composing json: ", e);
        }
        return client.execute(request);
    }
}
