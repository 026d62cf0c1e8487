/*
 * Sends a friend request for one target id through the remote API. When the API reports success,
 * it deletes that person from the local PersonDataSource and sends a MemberDeleteEvent.
 * requestLink catches every API exception it declares, so callers only ever see a boolean.
 */
package jp.oblato.android.client;

import android.content.Context;
import android.util.Log;

import java.io.Closeable;

import jp.oblato.api.client.FriendRequestClient;
import jp.oblato.api.core.MixiApiClientFactory;
import jp.oblato.api.exception.MixiApiInvalidRefreshTokenException;
import jp.oblato.api.exception.MixiApiNetworkException;
import jp.oblato.api.exception.MixiApiRequestException;
import jp.oblato.api.exception.MixiApiResponseException;
import jp.oblato.api.exception.MixiApiServerException;
import userevent.MemberDeleteEvent;

/**
 * フレンド申請をAPI経由でmixiに送るクライアント.
 */
public final class FriendLinkRequestClient implements Closeable {

    private static final String LOGTAG = "MixiFriendLinkRequestClient";
    private final FriendRequestClient requestClient;
    private final PersonDataSource linkStore;
    private final Context context;

    /**
     * The Context is kept because requestLink passes it to MemberDeleteEvent.send after a
     * successful request.
     */
    public FriendLinkRequestClient(Context context) {
        this.context = context;
        this.requestClient = new FriendRequestClient(MixiApiClientFactory.createDefault(context));
        this.linkStore = new PersonDataSource(context);
    }

    @Override
    public final void close() {
        // Only the request client is released here; the local store is not touched.
        this.requestClient.close();
    }

    /**
     * フレンドに追加する.
     * @return 成功/失敗
     */
    public final boolean requestLink(String targetId) {
        try {
            boolean result = this.requestClient.addLink(targetId);
            // The local row is deleted and the event sent only when addLink returns true. A false
            // result leaves the store unchanged and is passed back as is.
            if (result) {
                this.linkStore.deletePerson(targetId);
                MemberDeleteEvent.send(this.context);
            }
            return result;
        } catch (MixiApiRequestException e) {
            Log.e(LOGTAG, "request error:", e);
        } catch (MixiApiServerException e) {
            Log.e(LOGTAG, "server error: ", e);
        } catch (MixiApiNetworkException e) {
        } catch (MixiApiResponseException e) {
            Log.e(LOGTAG, "response error: ", e);
        } catch (MixiApiInvalidRefreshTokenException e) {
        }
        return false;
    }

}
