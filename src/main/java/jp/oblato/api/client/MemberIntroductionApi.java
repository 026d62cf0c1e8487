/*
 * Calls the introduction JSON-RPC methods for one account: listing introductions, reading, writing
 * and deleting one, and listing, adding and deleting relations. Each public method builds a
 * JSONObject with params, then passes the method name and a parser to call. call wraps them in a
 * JsonRpcRequest and runs it on the shared MixiApiClient. Lookups and relation lists use the two
 * parsers defined here; the other methods pass a ResponseParser2 and cast its result to
 * IntroductionPage or Boolean. close closes the wrapped client, so the object must not be used
 * afterwards.
 */
package jp.oblato.api.client;

import android.content.Context;

import java.io.Closeable;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import jp.oblato.api.core.JsonParser;
import jp.oblato.api.core.JsonRpcRequest;
import jp.oblato.api.core.MixiApiClient;
import jp.oblato.api.core.MixiApiClientFactory;
import jp.oblato.api.entity.MixiMemberIntroduction;
import jp.oblato.api.exception.MixiApiInvalidRefreshTokenException;
import jp.oblato.api.exception.MixiApiNetworkException;
import jp.oblato.api.exception.MixiApiRequestException;
import jp.oblato.api.exception.MixiApiResponseException;
import jp.oblato.api.exception.MixiApiServerException;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import proguard.annotation.KeepClassMembers;

/**
 * 紹介文APIに接続するためのクライアント
 */
public final class MemberIntroductionApi implements Closeable {

    public static final int DEFAULT_VALUE = 0;

    private final MixiApiClient client;

    /**
     * 紹介文一覧の1ページ分
     */
    public static class IntroductionPage {
        public List<MixiMemberIntroduction> items;
        /**
         * 次のページがある場合は true
         */
        public boolean hasMore;
    }

    /**
     * 紹介文一覧APIのリクエストデータ。Gson で member_id, offset, limit として送られます。
     */
    @KeepClassMembers
    public static class MemberIntroductionRequest {
        private String memberId;
        private int offset;
        private int limit;

        /**
         * @param memberId 紹介されているユーザーのID
         * @param offset   取得開始位置
         * @param limit    取得件数
         */
        public MemberIntroductionRequest(String memberId, int offset, int limit) {
            this.memberId = memberId;
            this.offset = offset;
            this.limit = limit;
        }
    }

    /**
     * 続柄一覧: result.entries の各要素を続柄にします。
     */
    private static final JsonParser<ArrayList<MixiMemberIntroduction.Relation>> RELATIONS_PARSER = response -> {
        // A missing result is a hard error here. INTRODUCTION_PARSER differs: there, only a
        // missing entry is allowed.
        JSONObject result = response.optJSONObject("result");
        if (result == null) {
            throw new MixiApiResponseException("required element 'result' was null");
        }
        JSONArray entries = result.optJSONArray("entries");
        if (entries == null) {
            throw new MixiApiResponseException("no value of entries");
        }
        ArrayList<MixiMemberIntroduction.Relation> relations = new ArrayList<>();
        // Entries that are not JSON objects are skipped without error, so the list can be shorter
        // than entries.length(). An empty entries array gives an empty list.
        for (int i = 0; i < entries.length(); i++) {
            JSONObject entry = entries.optJSONObject(i);
            if (entry != null) {
                relations.add(new MixiMemberIntroduction.Relation(entry));
            }
        }
        return relations;
    };

    /**
     * 紹介文1件: result.entry が無い場合は null (まだ紹介文を書いていない)。
     */
    private static final JsonParser<MixiMemberIntroduction> INTRODUCTION_PARSER = response -> {
        JSONObject result = response.optJSONObject("result");
        if (result == null) {
            throw new MixiApiResponseException("required element 'result' was null");
        }
        JSONObject entry = result.optJSONObject("entry");
        if (entry == null) {
            return null;
        }
        return new MixiMemberIntroduction(entry);
    };

    /**
     * @param client APIクライアント
     */
    public MemberIntroductionApi(MixiApiClient client) {
        this.client = client;
    }

    public static MemberIntroductionApi create(Context context) {
        return new MemberIntroductionApi(MixiApiClientFactory.createDefault(context));
    }

    @Override
    public void close() throws IOException {
        client.close();
    }

    /**
     * Building the request can fail with JSONException. It is rethrown as MixiApiRequestException
     * with the cause kept, so every public method reports the same checked exceptions.
     */
    private <T> T call(String method, JSONObject params, JsonParser<T> parser)
            throws MixiApiInvalidRefreshTokenException, MixiApiNetworkException, MixiApiRequestException,
            MixiApiResponseException, MixiApiServerException {
        final JsonRpcRequest<T> request;
        try {
            request = new JsonRpcRequest<>(method, params, parser);
        } catch (JSONException e) {
            throw new MixiApiRequestException("an error occurred while composing json: ", e);
        }
        return client.execute(request);
    }

    private static JSONObject params(Object... keyValues) throws MixiApiRequestException {
        final JSONObject params = new JSONObject();
        try {
            for (int i = 0; i < keyValues.length; i += 2) {
                // A null value leaves the key out.
                params.put((String) keyValues[i], keyValues[i + 1]);
            }
        } catch (JSONException e) {
            // JSONObject.put rejects values such as NaN or infinite doubles, and that rejection
            // becomes a request error.
            throw new MixiApiRequestException("an error occurred while building json: ", e);
        }
        return params;
    }

    /**
     * あるユーザーに書かれた紹介文を取得します。
     *
     * @param memberId 紹介されているユーザーのID
     * @param offset   取得開始位置
     * @param limit    取得件数
     */
    public IntroductionPage getIntroductions(String memberId, int offset, int limit)
            throws MixiApiInvalidRefreshTokenException, MixiApiNetworkException, MixiApiRequestException,
            MixiApiResponseException, MixiApiServerException {
        // The result of ResponseParser2(6) is cast to IntroductionPage, so that parser must return
        // one for this call, or a ClassCastException is thrown here.
        return (IntroductionPage) call(IntroductionMethods.METHOD_NAME,
                params("member_id", memberId, "offset", offset, "limit", limit), new ResponseParser2(6));
    }

    /**
     * 自分に書かれた紹介文をページ単位で取得します。
     *
     * @param status 紹介文の状態で絞り込む場合に指定 (null で全件)
     */
    public IntroductionPage getIntroductionPage(int page, int perPage, String status)
            throws MixiApiInvalidRefreshTokenException, MixiApiNetworkException, MixiApiRequestException,
            MixiApiResponseException, MixiApiServerException {
        // Pages count from 1.
        return (IntroductionPage) call(IntroductionMethods.METHOD_NAME,
                params("member_id", "@me", "offset", Math.max(page - 1, 0) * perPage, "limit", perPage, "status", status),
                new ResponseParser2(6));
    }

    /**
     * 自分が ownerId のユーザーに書いた紹介文を取得します。まだ書いていない場合は null。
     */
    public MixiMemberIntroduction getMemberIntroduction(String ownerId)
            throws MixiApiInvalidRefreshTokenException, MixiApiNetworkException, MixiApiRequestException,
            MixiApiResponseException, MixiApiServerException {
        // The owner id is sent as member_id. INTRODUCTION_PARSER turns a result with no entry into
        // null.
        return call(IntroductionMethods.METHOD_LOOKUP, params("member_id", ownerId), INTRODUCTION_PARSER);
    }

    /**
     * 紹介文を書きます。既に書いている場合は書き換えます。
     *
     * @param memberId   紹介するユーザーのID
     * @param details    紹介文
     * @param relationId 続柄のID (無い場合は null)
     * @return 受け付けられた場合は true
     */
    public boolean sendIntroduction(String memberId, String details, String relationId)
            throws MixiApiInvalidRefreshTokenException, MixiApiNetworkException, MixiApiRequestException,
            MixiApiResponseException, MixiApiServerException {
        // The Boolean from ResponseParser2(7) is unboxed on return, so a null from that parser
        // would throw NullPointerException here.
        return (Boolean) call(IntroductionMethods.METHOD_POST,
                params("member_id", memberId, "details", details, "relation_id", relationId), new ResponseParser2(7));
    }

    /**
     * introducerId のユーザーが memberId のユーザーに書いた紹介文を削除します。
     *
     * @return 削除された場合は true
     */
    public boolean checkIntroducer(String introducerId, String memberId)
            throws MixiApiInvalidRefreshTokenException, MixiApiNetworkException, MixiApiRequestException,
            MixiApiResponseException, MixiApiServerException {
        // Calls the introduction delete method with introducer_id and member_id. The Boolean
        // result is unboxed, as in sendIntroduction.
        return (Boolean) call(IntroductionMethods.METHOD_DELETE,
                params("introducer_id", introducerId, "member_id", memberId), new ResponseParser2(7));
    }

    /**
     * 自分の続柄一覧を取得します。
     */
    public ArrayList<MixiMemberIntroduction.Relation> findRelations()
            throws MixiApiInvalidRefreshTokenException, MixiApiNetworkException, MixiApiRequestException,
            MixiApiResponseException, MixiApiServerException {
        // No parameters are sent; RELATIONS_PARSER requires both result and result.entries in the
        // reply.
        return call(IntroductionMethods.METHOD_RELATION_FIND, new JSONObject(), RELATIONS_PARSER);
    }

    /**
     * 続柄を追加します。
     *
     * @return 追加された場合は true
     */
    public boolean addRelation(String name)
            throws MixiApiInvalidRefreshTokenException, MixiApiNetworkException, MixiApiRequestException,
            MixiApiResponseException, MixiApiServerException {
        // name goes as the only parameter. The Boolean comes from ResponseParser2(7) and is
        // unboxed, as in the other write calls.
        return (Boolean) call(IntroductionMethods.METHOD_RELATION_CREATE, params("name", name), new ResponseParser2(7));
    }

    /**
     * 続柄を削除します。
     *
     * @param relationId 続柄のID
     * @return 削除された場合は true
     */
    public Boolean deleteIntroduction(String relationId)
            throws MixiApiInvalidRefreshTokenException, MixiApiNetworkException, MixiApiRequestException,
            MixiApiResponseException, MixiApiServerException {
        // Calls the relation delete method and returns the boxed Boolean, so a null from
        // ResponseParser2(7) reaches the caller instead of failing here.
        return (Boolean) call(IntroductionMethods.METHOD_RELATION_DELETE, params("relation_id", relationId),
                new ResponseParser2(7));
    }
}
