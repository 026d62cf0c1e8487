/*
 * Wraps the group API calls and mirrors each successful result into the local GroupStore, so the
 * local copy follows what the server returns rather than what the caller passed. Each public
 * method calls the API client first and touches the store only after that call returns without
 * throwing. API failures do not reach the caller: request, server and response errors are logged,
 * network and refresh-token errors are dropped silently, and the method returns null or false.
 * Exceptions thrown by the store itself are not caught here.
 */
package jp.oblato.android.client;

import android.content.Context;
import android.util.Log;

import java.io.Closeable;
import java.io.IOException;
import java.util.ArrayList;

import device.DeviceInfo;
import jp.oblato.api.client.MixiGroupApiClient;
import jp.oblato.api.core.MixiApiClient;
import jp.oblato.api.core.MixiApiClientFactory;
import jp.oblato.api.entity.MixiGroup;
import jp.oblato.api.exception.MixiApiInvalidRefreshTokenException;
import jp.oblato.api.exception.MixiApiNetworkException;
import jp.oblato.api.exception.MixiApiRequestException;
import jp.oblato.api.exception.MixiApiResponseException;
import jp.oblato.api.exception.MixiApiServerException;

import org.json.JSONException;

public final class GroupClient implements Closeable {
    /**
     * 内部APIアクセスクライアント
     */
    private MixiGroupApiClient apiClient;

    /**
     * 取得したグループ情報をキャッシュ
     */
    private GroupStore groupStore;

    /**
     * The API client is built once here and shared by every call until close(); the store keeps
     * only the context.
     */
    public GroupClient(Context context) {
        MixiApiClient apiClient1 = MixiApiClientFactory.createClient(context, DeviceInfo.getHttpClient(), false, null);
        this.apiClient = new MixiGroupApiClient(apiClient1);
        groupStore = new GroupStore(context);
    }

    @Override
    public final void close() throws IOException {
        // Closes only the API client; GroupStore opens and closes its cursors inside each call, so
        // none of them stay open.
        apiClient.close();
    }

    public final MixiGroup createGroup(MixiGroup group) {
        GroupStore groupStore = this.groupStore;
        try {
            // The returned group, not the argument, is what gets stored and returned, so any
            // fields the server fills in reach the store.
            MixiGroup localMixiGroup = apiClient.createGroup(group);
            // Inserts the group row if no row has this id yet, otherwise updates it; member rows
            // are keyed to that row's local _id, so this has to come first.
            groupStore.upsertGroup(localMixiGroup);
            // Deletes any member rows already stored for the group, then bulk-inserts one row per
            // returned member id.
            groupStore.replaceMembers(localMixiGroup.getId(), localMixiGroup.getMembers());
            return localMixiGroup;
        } catch (MixiApiRequestException localMixiApiRequestException) {
            Log.e("n", "request error: ", localMixiApiRequestException);
            return null;
        } catch (MixiApiNetworkException | MixiApiInvalidRefreshTokenException localMixiApiNetworkException) {
            return null;
        } catch (MixiApiServerException localMixiApiServerException) {
            Log.e("n", "server error: ", localMixiApiServerException);
            return null;
        } catch (MixiApiResponseException localMixiApiResponseException) {
            Log.e("n", "response error: ", localMixiApiResponseException);
        } return null;
    }

    public final boolean deleteGroup(MixiGroup paramMixiGroup) {
        boolean bool = false;
        try {
            // The local row is removed only when the server reports true; on false the store is
            // left as it is and false is returned.
            bool = this.apiClient.deleteGroup(paramMixiGroup.getId());
            if (bool) {
                this.groupStore.deleteGroup(paramMixiGroup);
            }
            return bool;
        } catch (MixiApiRequestException localMixiApiRequestException) {
            Log.e("n", "request error: ", localMixiApiRequestException);
            return false;
        } catch (MixiApiNetworkException | MixiApiInvalidRefreshTokenException localMixiApiNetworkException) {
            return false;
        } catch (MixiApiServerException localMixiApiServerException) {
            Log.e("n", "server error: ", localMixiApiServerException);
            return false;
        } catch (MixiApiResponseException localMixiApiResponseException) {
            Log.e("n", "response error: ", localMixiApiResponseException);
            return false;
        }
    }

    /**
     * The group's id and the member ids to add are sent in a single request. The local copy is then
     * updated from the returned group, not from these arguments.
     */
    public final MixiGroup createGroupWithMembers(String string, ArrayList<String> paramList) {
        GroupStore localGroupStore = this.groupStore;
        try {
            // keeps the request error handler below reachable for the compiler
            if (false) {
                throw (MixiApiRequestException) null;
            }
            // The first argument is set as the group title and the list as the member ids, and
            // both go to the server in one create call.
            MixiGroupApiClient.CreateGroupParams.Builder builder = MixiGroupApiClient.CreateGroupParams.getBuilder();
            builder.setTitle(string);
            builder.setMemberIds(paramList);
            MixiGroupApiClient.CreateGroupParams params = new MixiGroupApiClient.CreateGroupParams(builder);
            MixiGroup localMixiGroup = this.apiClient.createGroupWithMembers(params);
            // The group row has to be written first, since the group is new to the local store.
            localGroupStore.upsertGroup(localMixiGroup);
            // Writes the members as one delete plus one insert per member in a single batch,
            // falling back to replaceMembers if the batch fails.
            localGroupStore.replaceMembersBatch(localMixiGroup.getId(), localMixiGroup.getMembers());
            return localMixiGroup;
        } catch (MixiApiRequestException localMixiApiRequestException) {
            Log.e("n", "request error: ", localMixiApiRequestException);
            return null;
        } catch (MixiApiNetworkException | MixiApiInvalidRefreshTokenException localMixiApiNetworkException) {
            return null;
        } catch (MixiApiServerException localMixiApiServerException) {
            Log.e("n", "server error: ", localMixiApiServerException);
            return null;
        } catch (MixiApiResponseException localMixiApiResponseException) {
            Log.e("n", "response error: ", localMixiApiResponseException);
            return null;
        } catch (JSONException localJSONException) {
            localJSONException.printStackTrace();
        } return null;
    }

    public final MixiGroup updateGroup(MixiGroup group) {

        GroupStore localGroupStore = this.groupStore;
        try {
            // Only the server's response is applied to the local copy.
            MixiGroup localMixiGroup = this.apiClient.updateGroup(group);
            // Updates the row whose id matches; unlike createGroup, no row is inserted when the
            // group is not yet stored.
            localGroupStore.updateGroup(localMixiGroup);
            localGroupStore.replaceMembersBatch(localMixiGroup.getId(), localMixiGroup.getMembers());
            return localMixiGroup;
        } catch (MixiApiRequestException localMixiApiRequestException) {
            Log.e("n", "request error: ", localMixiApiRequestException);
            return null;
        } catch (MixiApiNetworkException | MixiApiInvalidRefreshTokenException localMixiApiNetworkException) {
            return null;
        } catch (MixiApiServerException localMixiApiServerException) {
            Log.e("n", "server error: ", localMixiApiServerException);
            return null;
        } catch (MixiApiResponseException localMixiApiResponseException) {
            Log.e("n", "response error: ", localMixiApiResponseException);
            return null;
        }
    }
}
