/*
 * Calls the account-group JSON-RPC methods through one MixiApiClient, which this class closes in
 * close. obtainToken sends an account name and password and returns the OAuth attributes that come
 * back. getAccountGroupInfo sends empty params. AccountGroupParser turns a lookup response into a
 * MixiAccountGroupInfo that holds the member list and the member capacity.
 */
package jp.oblato.api.client;

import java.io.Closeable;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import jp.oblato.api.core.JsonRpcRequest;
import jp.oblato.api.core.MixiApiClient;
import jp.oblato.api.entity.MixiAccountGroupInfo;
import jp.oblato.api.entity.MixiAccountGroupMemberCapacity;
import jp.oblato.api.exception.MixiApiInvalidRefreshTokenException;
import jp.oblato.api.exception.MixiApiNetworkException;
import jp.oblato.api.exception.MixiApiRequestException;
import jp.oblato.api.exception.MixiApiResponseException;
import jp.oblato.api.exception.MixiApiServerException;
import jp.oblato.entity.MixiPerson;
import jp.oblato.oauth.OAuthAttributes;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * アカウントグループのAPI.
 */
public final class AccountGroupApi implements Closeable {

    private final MixiApiClient client;

    public static class AccountGroupParser {
        public static final int MODE_DEFAULT = 0;

        /**
         * result.members と result.member_capacity を読む。members の id と nickname は必須
         */
        public static MixiAccountGroupInfo parseAccountGroupInfo(JSONObject response) throws JSONException {
            // getJSONObject, getJSONArray, getString and getInt throw JSONException when their key
            // is absent. So a missing result, members, member_capacity, id, nickname, limit_count
            // or member_count fails the whole parse, not just one member.
            JSONObject resultJson = response.getJSONObject("result");
            JSONArray membersJson = resultJson.getJSONArray("members");
            List<MixiPerson> members = new ArrayList<>();
            for (int i = 0; i < membersJson.length(); i++) {
                JSONObject member = membersJson.getJSONObject(i);
                MixiPerson.MixiPersonBuilder personBuilder = new MixiPerson.MixiPersonBuilder();
                personBuilder.setId(member.getString("id"));
                personBuilder.setDisplayName(member.getString("nickname"));
                // The null fallback keeps an absent thumbnail_url off the builder rather than
                // setting an empty string.
                String thumbnailUrl = member.optString("thumbnail_url", null);
                if (thumbnailUrl != null) {
                    personBuilder.setThumbnailUrl(thumbnailUrl);
                }
                members.add(personBuilder.build());
            }
            JSONObject capacityJson = resultJson.getJSONObject("member_capacity");
            // can_add_member is true when it is the number 1 or the boolean true. For example, 1
            // or true allows adding a member, while 0, 2, false or an absent key do not.
            MixiAccountGroupMemberCapacity capacity = new MixiAccountGroupMemberCapacity(
                    capacityJson.getInt("limit_count"), capacityJson.getInt("member_count"),
                    capacityJson.optInt("can_add_member") == 1 || capacityJson.optBoolean("can_add_member"));
            MixiAccountGroupInfo info = new MixiAccountGroupInfo();
            info.setMembers(members);
            info.setMemberCapacity(capacity);
            return info;
        }
    }

    /**
     * The client given here is the one that close closes, so it is no longer usable by any other
     * holder afterwards.
     */
    public AccountGroupApi(MixiApiClient client) {
        this.client = client;
    }

    @Override
    public void close() throws IOException {
        this.client.close();
    }

    /**
     * グループ内の別アカウントのトークンを、そのアカウントのIDとパスワードで取得する
     */
    public OAuthAttributes obtainToken(String accountName, String password) throws MixiApiInvalidRefreshTokenException,
            MixiApiNetworkException, MixiApiRequestException, MixiApiResponseException, MixiApiServerException {
        JsonRpcRequest<OAuthAttributes> request;
        try {
            // A JSONException while filling the params becomes MixiApiRequestException, and in
            // that case nothing is executed.
            JSONObject params = new JSONObject();
            params.put("account_name", accountName);
            params.put("password", password);
            request = new JsonRpcRequest<>("jp.oblato.accountgroup.token.create", params, new GenericResponseParser(2));
        } catch (JSONException e) {
            throw new MixiApiRequestException("an error occurred while composing json: ", e);
        }
        return this.client.execute(request);
    }

    /**
     * 自分のアカウントグループの情報を取得する
     */
    public MixiAccountGroupInfo getAccountGroupInfo() throws MixiApiInvalidRefreshTokenException,
            MixiApiNetworkException, MixiApiResponseException, MixiApiServerException {
        JsonRpcRequest<MixiAccountGroupInfo> request;
        try {
            // Unlike obtainToken, a JSONException here is reported as MixiApiResponseException,
            // which matches this method's throws list; MixiApiRequestException is not in that
            // list.
            request = new JsonRpcRequest<>("jp.oblato.accountgroup.lookup", new JSONObject(), new WallResponseParser(2));
        } catch (JSONException e) {
            throw new MixiApiResponseException("an error occurred while composing json: ", e);
        }
        return this.client.execute(request);
    }
}
