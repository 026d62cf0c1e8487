/*
 * Fetches the profile image collection for a user on a background thread and keeps the last
 * delivered collection in result. onStartLoading redelivers the cached collection and forces a
 * load only when nothing is cached or the content has changed. loadInBackground calls loadImages,
 * which opens an API client, chooses the ID to request by methodType, and turns each caught API
 * error into a null result. deliverImages is the only path that calls the base delivery, so the
 * cache and the delivered data stay the same; onReset drops the cache.
 */
package jp.oblato.android.profile.image;

import android.content.Context;
import androidx.loader.content.AsyncTaskLoader;
import android.util.Log;

import fileutil.IoUtils;
import jp.oblato.api.client.MixiProfileImageApiClient;
import jp.oblato.api.entity.MixiEntityCollection;
import jp.oblato.api.entity.MixiProfileImage;
import jp.oblato.api.exception.MixiApiAccountNotFoundException;
import jp.oblato.api.exception.MixiApiInvalidRefreshTokenException;
import jp.oblato.api.exception.MixiApiNetworkException;
import jp.oblato.api.exception.MixiApiResponseException;
import jp.oblato.api.exception.MixiApiServerException;

/**
 * プロフィール画像一覧を取得.
 */
public class AsyncProfileImagesLoader extends AsyncTaskLoader<MixiEntityCollection<MixiProfileImage>> {

    /**
     * LogCat用にタグの登録.
     */
    private static final String TAG = AsyncProfileImagesLoader.class.getSimpleName();

    /**
     * 現在のデータを保っておく変数.
     */
    private MixiEntityCollection<MixiProfileImage> result;
    /**
     * 実行するメソッドの種類.
     */
    private MethodType methodType = MethodType.OTHERS;
    /**
     * 取得したいユーザーのID.
     */
    private String userId;

    /**
     * The ID is kept as a String and passed as is to getProfileImages for OTHERS.
     */
    public AsyncProfileImagesLoader(Context context, final String userId) {
        super(context);
        this.userId = userId;
    }

    /**
     * Routes background results through deliverImages so they get cached as well.
     */
    @Override
    public void deliverResult(MixiEntityCollection<MixiProfileImage> data) {
        deliverImages(data);
    }

    @Override
    public void onStartLoading() {
        // Cached data is delivered first, so listeners see it at once even if a reload follows.
        if (result != null) {
            deliverImages(result);
        }
        // A cache that holds null counts as empty and triggers a new load.
        if (result == null || takeContentChanged()) {
            forceLoad();
        }
    }

    @Override
    public MixiEntityCollection<MixiProfileImage> loadInBackground() {
        return loadImages();
    }

    /**
     * A null result is cached as well, so a failed load is retried on the next start.
     */
    private void deliverImages(MixiEntityCollection<MixiProfileImage> data) {
        result = data;
        super.deliverResult(data);
    }

    @Override
    protected void onReset() {
        // Clearing the cache forces a fresh load after a reset.
        result = null;
    }

    /**
     * プロフィール画像一覧を取得する
     * 
     * @return プロフィール画像一覧. 取得できなかった場合はnull
     */
    private MixiEntityCollection<MixiProfileImage> loadImages() {
        MixiProfileImageApiClient client = null;

        try {
            client = MixiProfileImageApiClient.create(getContext());
            MixiEntityCollection<MixiProfileImage> images = null;
            // Both branches call getProfileImages; SELF passes the literal "@me" in place of
            // userId.
            switch (methodType) {
                case SELF:
                    images = client.getProfileImages("@me");
                    break;
                case OTHERS:
                    images = client.getProfileImages(userId);
                    break;
                default:
                    Log.e(TAG, "method type does not found.");
            }
            return images;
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
        } finally {
            // Runs on both the success and the error paths; client is null here if create threw.
            IoUtils.closeQuietly(client);
        }
        // Only reached after a caught exception, because the try block returns on success.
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
