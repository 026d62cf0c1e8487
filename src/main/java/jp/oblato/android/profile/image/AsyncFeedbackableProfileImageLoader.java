/*
 * Loads a page of profile images for the loader's own user or for a given user ID, and pairs each
 * image with its feedback record on a background thread through the AndroidX loader framework.
 * loadInBackground makes two API calls in order, the image list first and then the feedback list,
 * and returns null if either one fails. The two results are joined by matching each image's ID
 * against a feedback's image name. deliverResult keeps each delivered page in cachedResult,
 * onStartLoading redelivers it, and onReset clears it.
 */
package jp.oblato.android.profile.image;

import android.content.Context;
import android.util.Log;

import androidx.loader.content.AsyncTaskLoader;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import jp.oblato.api.client.MixiProfileImageApiClient;
import jp.oblato.api.entity.MixiProfileImage;
import jp.oblato.api.entity.MixiProfileImageFeedback;
import jp.oblato.api.entity.PagedResult;
import jp.oblato.api.exception.MixiApiAccountNotFoundException;
import jp.oblato.api.exception.MixiApiInvalidRefreshTokenException;
import jp.oblato.api.exception.MixiApiNetworkException;
import jp.oblato.api.exception.MixiApiRequestException;
import jp.oblato.api.exception.MixiApiResponseException;
import jp.oblato.api.exception.MixiApiServerException;
import fileutil.IoUtils;

/**
 * {@link jp.oblato.api.entity.MixiProfileImageFeedback}を持つプロフィール画像一覧を取得するローダークラスです。
 */
public final class AsyncFeedbackableProfileImageLoader extends AsyncTaskLoader<PagedResult<MixiFeedbackableProfileImage>> {

    /**
     * メソッド種別を表す列挙型です。
     */
    private enum MethodType {
        /**
         * 自身のユーザ情報を使用します。
         */
        SELF,

        /**
         * 指定したユーザ情報を使用します。
         */
        OTHERS,
    }

    /**
     * 呼び出すクライアントメソッドの種別です。
     */
    private final MethodType methodType;

    /**
     * 取得対象とするユーザID。他人の場合のみ使用します。
     */
    private Integer userId;

    /**
     * 前回ロード時のデータです。
     */
    private PagedResult<MixiFeedbackableProfileImage> cachedResult;

    /**
     * 自分の画像一覧を取得するローダーを作成します。
     *
     * @param context {@link Context}
     */
    public AsyncFeedbackableProfileImageLoader(Context context) {
        super(context);
        // The self constructor leaves userId null, and the SELF branches below never read it.
        this.methodType = MethodType.SELF;
    }

    /**
     * 他人の画像一覧を取得するローダーを作成します。
     *
     * @param context {@link Context}
     * @param userId 取得対象とするユーザID
     */
    public AsyncFeedbackableProfileImageLoader(Context context, Integer userId) {
        super(context);
        this.methodType = MethodType.OTHERS;
        this.userId = userId;
    }

    @Override
    public void deliverResult(PagedResult<MixiFeedbackableProfileImage> data) {
        // Caching before passing the page on lets onStartLoading redeliver it after a restart
        // without another network round trip. A null result is stored too, and onStartLoading
        // treats that as nothing cached and loads again.
        cachedResult = data;
        super.deliverResult(cachedResult);
    }

    @Override
    public PagedResult<MixiFeedbackableProfileImage> loadInBackground() {
        PagedResult<MixiProfileImage> profileImageResult = null;
        // Get MixiProfileImage
        {
            MixiProfileImageApiClient client = null;
            try {
                // Each request gets its own client, created and closed inside its block, so the
                // finally releases it even when the request throws.
                client = MixiProfileImageApiClient.createFromContext(getContext());
                switch (methodType) {
                    case SELF:
                        // SELF passes the literal "@me", while OTHERS passes the numeric user ID
                        // converted to a string.
                        profileImageResult = client.listProfileImages("@me");
                        break;
                    case OTHERS:
                        profileImageResult = client.listProfileImages(String.valueOf(userId));
                        break;
                    default:
                        Log.e(AsyncFeedbackableProfileImageLoader.class.getSimpleName(),
                                "method type was not found.");
                        break;
                }
            } catch (MixiApiAccountNotFoundException e) {
                // account not found
            } catch (MixiApiNetworkException | MixiApiServerException e) {
                Log.e(AsyncFeedbackableProfileImageLoader.class.getSimpleName(),
                        "server error: ", e);
            } catch (MixiApiInvalidRefreshTokenException e) {
                Log.e(AsyncFeedbackableProfileImageLoader.class.getSimpleName(),
                        "invalid refresh token: ", e);
            } catch (MixiApiResponseException e) {
                Log.e(AsyncFeedbackableProfileImageLoader.class.getSimpleName(),
                        "response error: ", e);
            } finally {
                IoUtils.closeQuietly(client);
            }
        }

        // Any caught failure leaves profileImageResult null, so the loader returns null and never
        // sends the feedback request. Callers must treat null as a failed load.
        if (profileImageResult == null) {
            return null;
        }

        PagedResult<MixiProfileImageFeedback> profileImageFeedbackResult = null;
        // Get MixiProfileImageFeedback
        {
            MixiProfileImageApiClient client = null;
            try {
                client = MixiProfileImageApiClient.createFromContext(getContext());
                switch (methodType) {
                    case SELF:
                        // A fresh client is used only after the image list succeeded. OTHERS
                        // passes the Integer ID directly to findProfileImages instead of a string.
                        profileImageFeedbackResult = client.findSelfImages();
                        break;
                    case OTHERS:
                        profileImageFeedbackResult = client.findProfileImages(userId);
                        break;
                    default:
                        Log.e(AsyncFeedbackableProfileImageLoader.class.getSimpleName(),
                                "method type was not found.");
                        break;
                }
            } catch (MixiApiAccountNotFoundException e) {
                // account not found
            } catch (MixiApiNetworkException | MixiApiServerException e) {
                Log.e(AsyncFeedbackableProfileImageLoader.class.getSimpleName(),
                        "server error: ", e);
            } catch (MixiApiInvalidRefreshTokenException e) {
                Log.e(AsyncFeedbackableProfileImageLoader.class.getSimpleName(),
                        "invalid refresh token: ", e);
            } catch (MixiApiResponseException e) {
                Log.e(AsyncFeedbackableProfileImageLoader.class.getSimpleName(),
                        "response error: ", e);
            } catch (MixiApiRequestException e) {
                Log.e(AsyncFeedbackableProfileImageLoader.class.getSimpleName(),
                        "request error: ", e);
            } catch (IllegalAccessException e) {
                Log.e(AsyncFeedbackableProfileImageLoader.class.getSimpleName(),
                        "internal error: ", e);
            } finally {
                IoUtils.closeQuietly(client);
            }
        }

        // Returning null here also throws away the image list already fetched, so a page is
        // delivered only when both requests succeed.
        if (profileImageFeedbackResult == null) {
            return null;
        }

        // Feedback is indexed by image name so each image lookup below is a single map get. If two
        // feedback entries share a name, the later one in the list wins.
        Map<String, MixiProfileImageFeedback> profileImageFeedbackMap = new
                HashMap<>();
        for (MixiProfileImageFeedback feedback : profileImageFeedbackResult
                .source) {
            profileImageFeedbackMap.put(feedback.getImageName(), feedback);
        }

        List<MixiFeedbackableProfileImage> feedbackableProfileImages = new
                ArrayList<>();
        for (MixiProfileImage image : profileImageResult.source) {

            // Each image's ID is looked up among feedback image names. With images "a" and "b" and
            // one feedback named "b", image a is wrapped with null and b with that feedback, so
            // images without feedback stay in the list.
            MixiFeedbackableProfileImage feedbackableImage = new
                    MixiFeedbackableProfileImage(image, profileImageFeedbackMap
                    .get(image.getId()));
            feedbackableProfileImages.add(feedbackableImage);

        }

        // Paging fields come only from the image result, so start index, total and page size
        // describe the image list even when the feedback list has a different length.
        PagedResult<MixiFeedbackableProfileImage> result = new PagedResult<>
                (profileImageResult.startIndex, profileImageResult.totalResults, profileImageResult.itemsPerPage,
                        feedbackableProfileImages);
        return result;
    }

    @Override
    protected void onStartLoading() {
        // A cached page is handed over at once. A new load runs only when nothing is cached or
        // content was flagged as changed, and in that case the cached page stays delivered until
        // the fresh one arrives.
        if (cachedResult != null) {
            deliverResult(cachedResult);
        }
        if (cachedResult == null || takeContentChanged()) {
            forceLoad();
        }
    }

    @Override
    protected void onReset() {
        // Clearing the cache makes the next onStartLoading force a fresh load.
        cachedResult = null;
    }
}
