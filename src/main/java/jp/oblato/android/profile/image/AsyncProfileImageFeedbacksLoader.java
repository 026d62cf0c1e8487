/*
 * Fetches the profile-image feedback collection for a user on a background thread and keeps the
 * last delivered collection in result. onStartLoading hands back the cached collection at once,
 * and starts a background load only when nothing is cached or the content has changed.
 * loadInBackground calls loadFeedbacks, which opens an API client, picks the call by methodType,
 * and returns null when any of the caught errors occurs. Every delivery, whether from a finished
 * load or from the cache, passes through deliverFeedbacks, so result always matches what listeners
 * last received; onReset clears it.
 */
package jp.oblato.android.profile.image;

import android.content.Context;
import androidx.loader.content.AsyncTaskLoader;
import android.util.Log;

import fileutil.IoUtils;
import jp.oblato.api.client.MixiProfileImageApiClient;
import jp.oblato.api.entity.MixiEntityCollection;
import jp.oblato.api.entity.MixiProfileImageFeedback;
import jp.oblato.api.exception.MixiApiAccountNotFoundException;
import jp.oblato.api.exception.MixiApiInvalidRefreshTokenException;
import jp.oblato.api.exception.MixiApiNetworkException;
import jp.oblato.api.exception.MixiApiRequestException;
import jp.oblato.api.exception.MixiApiResponseException;
import jp.oblato.api.exception.MixiApiServerException;

/**
 * プロフィール画像のフィードバック一覧を取得する.
 */
public class AsyncProfileImageFeedbacksLoader extends AsyncTaskLoader<MixiEntityCollection<MixiProfileImageFeedback>> {

    /**
     * LogCat用にタグの登録.
     */
    private static final String TAG = AsyncProfileImageFeedbacksLoader.class.getSimpleName();

    /**
     * 現在のデータを保っておく変数.
     */
    private MixiEntityCollection<MixiProfileImageFeedback> result;
    /**
     * 実行するメソッドの種類.
     */
    private MethodType methodType = MethodType.OTHERS;
    /**
     * 取得したいユーザーのID.
     */
    private Integer userId;

    /**
     * userId is only used by the OTHERS branch and is not checked for null here.
     */
    public AsyncProfileImageFeedbacksLoader(Context context,
            final Integer userId) {
        super(context);
        this.userId = userId;
    }

    /**
     * Overriding the base delivery means results from background loads are cached in result too,
     * not only redelivered cache hits.
     */
    @Override
    public void deliverResult(MixiEntityCollection<MixiProfileImageFeedback> data) {
        deliverFeedbacks(data);
    }

    @Override
    public void onStartLoading() {
        // Hands the cached collection back on restart without a network call.
        if (result != null) {
            deliverFeedbacks(result);
        }
        // takeContentChanged also clears the changed flag, so one content change causes only one
        // reload.
        if (result == null || takeContentChanged()) {
            forceLoad();
        }
    }

    @Override
    public MixiEntityCollection<MixiProfileImageFeedback> loadInBackground() {
        return loadFeedbacks();
    }

    /**
     * result is updated before delivery so a later onStartLoading sees what listeners got; a null
     * from a failed load is cached too, so the next start loads again.
     */
    private void deliverFeedbacks(MixiEntityCollection<MixiProfileImageFeedback> data) {
        result = data;
        super.deliverResult(data);
    }

    @Override
    protected void onReset() {
        // With the cache gone, the next onStartLoading calls forceLoad.
        result = null;
    }

    /**
     * Runs on the loader's worker thread and returns the API result, or null when the account is
     * missing, a caught exception occurs, or methodType matches no case.
     */
    private MixiEntityCollection<MixiProfileImageFeedback> loadFeedbacks() {
        MixiProfileImageApiClient client = null;

        try {
            client = MixiProfileImageApiClient.create(getContext());
            MixiEntityCollection<MixiProfileImageFeedback> feedbacks = null;
            // SELF asks for the own feedbacks with no ID, while OTHERS passes userId.
            switch (methodType) {
                case SELF:
                    feedbacks = client.getMyFeedbacks();
                    break;
                case OTHERS:
                    feedbacks = client.getFeedbacks(userId);
                    break;
                default:
                    Log.e(TAG, "method type does not found.");
            }
            return feedbacks;
        } catch (MixiApiAccountNotFoundException e) {
            // アカウントが無い場合は何もせずnullを返す
        } catch (MixiApiNetworkException e) {
            Log.e(TAG, "server error: ", e);
        } catch (MixiApiInvalidRefreshTokenException e) {
            Log.e(TAG, "invalid refresh token: ", e);
        } catch (MixiApiServerException e) {
            Log.e(TAG, "server error: ", e);
        } catch (MixiApiResponseException e) {
            Log.e(TAG, "response error: ", e);
        } catch (MixiApiRequestException e) {
            Log.e(TAG, "request error: ", e);
        } catch (IllegalAccessException e) {
            Log.e(TAG, "internal error: ", e);
        } finally {
            // Runs on success and on every caught failure; client is still null if create itself
            // threw.
            IoUtils.closeQuietly(client);
        }
        // Reached only after a caught exception, since a successful try returns early.
        return null;
    }

    /**
     * メソッドタイプ
     */
    private enum MethodType {
        /**
         * 自分.
         */
        SELF,
        /**
         * 自分以外の他のユーザ.
         */
        OTHERS
    };
}
