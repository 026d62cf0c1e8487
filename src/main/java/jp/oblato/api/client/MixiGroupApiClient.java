/*
 * Creates, updates, deletes and adds members to groups, each through one JSON-RPC call on the
 * wrapped MixiApiClient. Every method builds a JSONObject of parameters and wraps it in a
 * JsonRpcRequest with a parser. It then casts the executed result to MixiGroup, or to Boolean for
 * delete. CreateGroupParams collects a title and member IDs through its Builder, and its toJson
 * writes them out for the addMembers call.
 */
package jp.oblato.api.client;

import java.io.Closeable;
import java.io.IOException;
import java.util.ArrayList;

import jp.oblato.api.core.JsonRpcRequest;
import jp.oblato.api.core.MixiApiClient;
import jp.oblato.api.entity.MixiGroup;
import jp.oblato.api.exception.MixiApiInvalidRefreshTokenException;
import jp.oblato.api.exception.MixiApiNetworkException;
import jp.oblato.api.exception.MixiApiRequestException;
import jp.oblato.api.exception.MixiApiResponseException;
import jp.oblato.api.exception.MixiApiServerException;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import rpc.ApiConstants;

/**
 * マイミクグループのAPIクライアント.
 */
public final class MixiGroupApiClient implements Closeable {

    /**
     * メンバー追加時のパラメータ. title には追加先グループのIDが入ります (GroupClient.createGroupWithMembers)
     */
    public static final class CreateGroupParams {
        /**
         * toJson sends this value as "group_id", not as a name.
         */
        private final String title;
        private final ArrayList<String> memberIds;

        /**
         * Has setters only; a CreateGroupParams is made by passing this builder to its
         * constructor.
         */
        public static final class Builder {
            private String title;
            private ArrayList<String> memberIds;

            public void setTitle(String title) {
                this.title = title;
            }

            public void setMemberIds(ArrayList<String> memberIds) {
                this.memberIds = memberIds;
            }
        }

        public static Builder getBuilder() {
            return new Builder();
        }

        /**
         * Copies the builder's references, so the member list is shared with the builder, not
         * copied.
         */
        public CreateGroupParams(Builder builder) {
            this.title = builder.title;
            this.memberIds = builder.memberIds;
        }

        final JSONObject toJson() throws JSONException {
            JSONObject params = new JSONObject();
            params.put("group_id", this.title);
            // A null member list is sent as an empty array rather than omitted.
            params.put("member_id_list", new JSONArray(this.memberIds != null ? this.memberIds : new ArrayList<String>()));
            return params;
        }
    }

    /**
     * Shared by all calls and closed by close().
     */
    private final MixiApiClient client;

    public MixiGroupApiClient(MixiApiClient client) {
        this.client = client;
    }

    @Override
    public void close() throws IOException {
        this.client.close();
    }

    /**
     * グループを作成します。メンバーはgroupのものを送ります
     */
    public MixiGroup createGroup(MixiGroup group) throws MixiApiInvalidRefreshTokenException, MixiApiNetworkException,
            MixiApiRequestException, MixiApiResponseException, MixiApiServerException {
        try {
            JSONObject params = new JSONObject();
            params.put("name", group.getName());
            // As in toJson, null members become an empty member_id_list.
            params.put("member_id_list", new JSONArray(group.getMembers() != null ? group.getMembers() : new ArrayList<String>()));
            JsonRpcRequest request = new JsonRpcRequest<>(ApiConstants.endpoint("group", "createGroup"),
                    params, new ResponseParser2(5));
            return (MixiGroup) this.client.execute(request);
        } catch (JSONException e) {
            // JSON errors are wrapped here; this method is not declared to throw JSONException,
            // unlike createGroupWithMembers.
            throw new MixiApiRequestException("an error occurred while composing json: ", e);
        }
    }

    /**
     * グループにメンバーを追加します. 追加後のグループ (全メンバー) が返ります
     */
    public MixiGroup createGroupWithMembers(CreateGroupParams params) throws MixiApiInvalidRefreshTokenException,
            MixiApiNetworkException, MixiApiRequestException, MixiApiResponseException, MixiApiServerException,
            JSONException {
        // toJson may throw JSONException, which propagates to the caller instead of being wrapped.
        JsonRpcRequest request = new JsonRpcRequest<>(ApiConstants.endpoint("group", "addMembers"),
                params.toJson(), new ResponseParser2(5));
        return (MixiGroup) this.client.execute(request);
    }

    /**
     * グループ名とメンバーを更新します
     */
    public MixiGroup updateGroup(MixiGroup group) throws MixiApiInvalidRefreshTokenException, MixiApiNetworkException,
            MixiApiRequestException, MixiApiResponseException, MixiApiServerException {
        try {
            JSONObject params = new JSONObject();
            // Unlike createGroup, this call includes the group ID so the server knows which group
            // to change.
            params.put("group_id", group.getId());
            params.put("name", group.getName());
            // The member list is passed through without the null fallback the create methods use.
            params.put("member_id_list", new JSONArray(group.getMembers()));
            JsonRpcRequest request = new JsonRpcRequest<>(ApiConstants.endpoint("group", "updateGroup"),
                    params, new ResponseParser2(5));
            return (MixiGroup) this.client.execute(request);
        } catch (JSONException e) {
            throw new MixiApiRequestException("an error occurred while composing json: ", e);
        }
    }

    /**
     * グループを削除します
     *
     * @return 削除できた場合はtrue
     */
    public boolean deleteGroup(String groupId) throws MixiApiInvalidRefreshTokenException, MixiApiNetworkException,
            MixiApiRequestException, MixiApiResponseException, MixiApiServerException {
        try {
            JSONObject params = new JSONObject();
            params.put("group_id", groupId);
            // This uses GenericResponseParser rather than ResponseParser2, and its result is cast
            // to Boolean.
            JsonRpcRequest request = new JsonRpcRequest<>(ApiConstants.endpoint("group", "deleteGroup"), params,
                    new GenericResponseParser(4));
            return (Boolean) this.client.execute(request);
        } catch (JSONException e) {
            throw new MixiApiRequestException("an error occurred while composing json: ", e);
        }
    }
}
