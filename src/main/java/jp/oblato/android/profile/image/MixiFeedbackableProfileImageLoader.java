/*
 * Background loader that fetches a profile image and the viewer's feedback for it in two separate
 * API calls, each with its own client that is closed in a finally block. A combined object is
 * returned only when both calls produce a value; a caught failure is logged (account-not-found
 * silently) and ends in null. deliverResult caches the result so onStartLoading can hand it back
 * at once and skip reloading unless content changed, and onReset drops the cache.
 */
package jp.oblato.android.profile.image;

import android.content.Context;
import android.util.Log;

import androidx.loader.content.AsyncTaskLoader;

import fileutil.IoUtils;
import jp.oblato.api.client.MixiProfileImageApiClient;
import jp.oblato.api.entity.MixiProfileImage;
import jp.oblato.api.entity.MixiProfileImageFeedback;
import jp.oblato.api.exception.MixiApiAccountNotFoundException;
import jp.oblato.api.exception.MixiApiInvalidRefreshTokenException;
import jp.oblato.api.exception.MixiApiNetworkException;
import jp.oblato.api.exception.MixiApiRequestException;
import jp.oblato.api.exception.MixiApiResponseException;
import jp.oblato.api.exception.MixiApiServerException;

/**
 * プロフィール画像の情報と、その情報に対するフィードバック情報をセットで読み込むAsyncTaskLoader。
 */
public final class MixiFeedbackableProfileImageLoader extends AsyncTaskLoader {

    private MixiFeedbackableProfileImage feedbackableImage;

    private final String userId;

    private final String imageId;

    public MixiFeedbackableProfileImageLoader(final Context context, final String userId,
            final String imageId) {
        super(context);
        this.userId = userId;
        this.imageId = imageId;
    }

    @Override
    public void deliverResult(final Object data) {
        // A null result is cached too, which makes the next onStartLoading load again.
        this.feedbackableImage = (MixiFeedbackableProfileImage) data;
        super.deliverResult(data);
    }

    @Override
    public Object loadInBackground() {
        MixiProfileImageApiClient imageApiClient = null;
        MixiProfileImage profileImage = null;
        MixiProfileImageFeedback feedbackImage = null;
        try {
            imageApiClient = MixiProfileImageApiClient.createFromContext(getContext());
            // A failure here leaves profileImage null, but the feedback call below still runs.
            profileImage = imageApiClient.getProfileImage(this.imageId, this.userId);
        } catch (
                MixiApiNetworkException | MixiApiServerException e) {
            Log.e("a", "server error: ", e);
        } catch (MixiApiInvalidRefreshTokenException e) {
            Log.e("a", "invalid refresh token: ", e);
        } catch (MixiApiAccountNotFoundException e) {
            // なにもしない
        } catch (MixiApiResponseException e) {
            Log.e("a", "response error: ", e);
        } finally {
            IoUtils.closeQuietly(imageApiClient);
        }

        // Resetting matters: if creating the second client throws, the finally below would
        // otherwise close the first client a second time.
        imageApiClient = null;
        try {
            imageApiClient = MixiProfileImageApiClient.createFromContext(getContext());
            // parseInt throws NumberFormatException for a non-numeric id; that type is not among
            // the catches, so it leaves loadInBackground.
            feedbackImage = imageApiClient.lookupFeedbackByViewer(Integer.parseInt(this.imageId), this.userId);
        } catch (
                MixiApiNetworkException | MixiApiServerException e) {
            Log.e("a", "server error: ", e);
        } catch (MixiApiInvalidRefreshTokenException e) {
            Log.e("a", "invalid refresh token: ", e);
        } catch (MixiApiAccountNotFoundException e) {
            // なにもしない
        } catch (MixiApiResponseException e) {
            Log.e("a", "response error: ", e);
        } catch (MixiApiRequestException e) {
            Log.e("a", "request error: ", e);
        } catch (IllegalAccessException e) {
            Log.e("a", "internal error: ", e);
        } finally {
            IoUtils.closeQuietly(imageApiClient);
        }

        MixiFeedbackableProfileImage image = null;
        // If either fetch gave null the whole result is null, so the caller cannot tell which call
        // failed.
        if (profileImage != null && feedbackImage != null) {
            image = new MixiFeedbackableProfileImage(profileImage, feedbackImage);
        }
        return image;
    }

    @Override
    protected void onReset() {
        // Dropping the cache makes a restarted loader fetch from the API again.
        this.feedbackableImage = null;
    }

    @Override
    protected void onStartLoading() {
        if (feedbackableImage != null) {
            this.feedbackableImage = feedbackableImage;
            super.deliverResult(feedbackableImage);
        }
        // A cached result is delivered first; a new load starts only when nothing is cached or
        // content changed since the last load.
        if (feedbackableImage == null || takeContentChanged()) {
            forceLoad();
        }
    }
}
