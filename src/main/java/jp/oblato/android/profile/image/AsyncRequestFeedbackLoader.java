/*
 * Sends one feedback create or delete request for a profile image on a background thread and
 * reports success as a Boolean. The constructor fixes the target image ID, the request type and a
 * constant viewer name. loadInBackground calls the matching client method, and any caught API
 * error yields false. deliverResult caches the answer so that onStartLoading can redeliver it
 * instead of sending the request again.
 */
package jp.oblato.android.profile.image;

import android.content.Context;
import android.util.Log;

import androidx.loader.content.AsyncTaskLoader;

import jp.oblato.api.client.MixiProfileImageApiClient;
import jp.oblato.api.exception.MixiApiAccountNotFoundException;
import jp.oblato.api.exception.MixiApiInvalidRefreshTokenException;
import jp.oblato.api.exception.MixiApiNetworkException;
import jp.oblato.api.exception.MixiApiRequestException;
import jp.oblato.api.exception.MixiApiResponseException;
import jp.oblato.api.exception.MixiApiServerException;
import fileutil.IoUtils;

/**
 * プロフィール画像に対してフィードバックを送信・削除するローダークラスです。
 */
public final class AsyncRequestFeedbackLoader extends AsyncTaskLoader<Boolean> {

    /**
     * The constructor picks this once from isPost: true gives CREATE and false gives DELETE.
     */
    enum RequestType {
        CREATE,
        DELETE
    }

    /**
     * プロフィール画像IDです。
     */
    private final int targetId;

    /**
     * 閲覧者情報を表す文字列です。
     */
    private final String viewerName;

    /**
     * リクエストの種別です。
     */
    private final RequestType requestType;

    /**
     * 前回ロード時のデータです。
     */
    private Boolean cachedResult;

    /**
     * インスタンスを作成します。
     *
     * @param context {@link Context}
     * @param isPost  フィードバックを作成する場合
     * @param targetId プロフィール画像ID
     */
    public AsyncRequestFeedbackLoader(Context context, boolean isPost, int
            targetId) {
        super(context);
        this.targetId = targetId;
        // Both request types send this same fixed viewer name along with the image ID.
        this.viewerName = "ProfileImageViewer";
        this.requestType = isPost ? RequestType.CREATE : RequestType.DELETE;
    }

    @Override
    public void deliverResult(Boolean data) {
        cachedResult = data;
        super.deliverResult(cachedResult);
    }

    @Override
    public Boolean loadInBackground() {
        MixiProfileImageApiClient client = null;
        try {
            // Returning from inside the switch still runs the finally, so the client is closed
            // after the API call has produced its value.
            client = MixiProfileImageApiClient.createFromContext(getContext());
            switch (requestType) {
                case CREATE:
                    return client.createFeedback(targetId, viewerName);
                case DELETE:
                    return client.deleteFeedback(targetId, viewerName);
                default:
                    Log.e(AsyncRequestFeedbackLoader.class.getSimpleName(),
                            "method type does not found.");
                    break;
            }
        } catch (MixiApiAccountNotFoundException e) {
            // account not found
        } catch (MixiApiNetworkException | MixiApiServerException e) {
            Log.e(AsyncRequestFeedbackLoader.class.getSimpleName(),
                    "server error: ", e);
        } catch (MixiApiInvalidRefreshTokenException e) {
            Log.e(AsyncRequestFeedbackLoader.class.getSimpleName(),
                    "invalid refresh token: ", e);
        } catch (MixiApiResponseException e) {
            Log.e(AsyncRequestFeedbackLoader.class.getSimpleName(),
                    "response error: ", e);
        } catch (MixiApiRequestException e) {
            Log.e(AsyncRequestFeedbackLoader.class.getSimpleName(),
                    "request error: ", e);
        } catch (IllegalAccessException e) {
            Log.e(AsyncRequestFeedbackLoader.class.getSimpleName(),
                    "internal error: ", e);
        } finally {
            IoUtils.closeQuietly(client);
        }

        // Reached after any caught exception or an unmatched type, so false stands both for the
        // client reporting failure and for a request that failed with an error.
        return false;
    }

    @Override
    protected void onStartLoading() {
        // Redelivering the cached Boolean keeps a restarted loader from repeating the create or
        // delete call. The request is sent again only when no answer is cached or a content change
        // was flagged.
        if (cachedResult != null) {
            deliverResult(cachedResult);
        }
        if (cachedResult == null || takeContentChanged()) {
            forceLoad();
        }
    }

    @Override
    protected void onReset() {
        // With the cache cleared, the next start sends the request again.
        cachedResult = null;
    }
}
