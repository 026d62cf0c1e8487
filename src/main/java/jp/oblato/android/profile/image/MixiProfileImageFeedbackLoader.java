/*
 * Loader that fetches the viewer's feedback for one numeric image id through a single API call,
 * closing the client in a finally block. Each caught API error is logged, except
 * account-not-found, and turns into a null result. deliverResult caches the value so
 * onStartLoading can return it at once, and onReset clears the cache.
 */
package jp.oblato.android.profile.image;

import android.content.Context;
import android.util.Log;

import androidx.loader.content.AsyncTaskLoader;

import fileutil.IoUtils;
import jp.oblato.api.client.MixiProfileImageApiClient;
import jp.oblato.api.entity.MixiProfileImageFeedback;
import jp.oblato.api.exception.MixiApiAccountNotFoundException;
import jp.oblato.api.exception.MixiApiInvalidRefreshTokenException;
import jp.oblato.api.exception.MixiApiNetworkException;
import jp.oblato.api.exception.MixiApiRequestException;
import jp.oblato.api.exception.MixiApiResponseException;
import jp.oblato.api.exception.MixiApiServerException;

/**
 * プロフィール画像に対するフィードバック情報を読み込むためのローダ。
 */
public final class MixiProfileImageFeedbackLoader extends AsyncTaskLoader {

    private MixiProfileImageFeedback feedback;

    private int imageId;
    private String userId;

    public MixiProfileImageFeedbackLoader(final Context context, final int newImageId,
            final String newUserId) {
        super(context);
        this.imageId = newImageId;
        this.userId = newUserId;
    }

    @Override
    public void deliverResult(final Object data) {
        this.feedback = (MixiProfileImageFeedback) data;
        super.deliverResult(data);
    }

    @Override
    public Object loadInBackground() {
        MixiProfileImageApiClient imageApiClient = null;
        try {
            imageApiClient = MixiProfileImageApiClient.createFromContext(getContext());
            // The finally block still closes the client after this value is computed and before it
            // is returned.
            return imageApiClient.lookupFeedbackByViewer(imageId, userId);
        } catch (MixiApiNetworkException | MixiApiServerException e) {
            Log.e("b", "server error: ", e);
        } catch (MixiApiInvalidRefreshTokenException e) {
            Log.e("b", "invalid refresh token: ", e);
        } catch (MixiApiAccountNotFoundException e) {
            // なにもしない
        } catch (MixiApiResponseException e) {
            Log.e("b", "response error: ", e);
        } catch (MixiApiRequestException e) {
            Log.e("b", "request error: ", e);
        } catch (IllegalAccessException e) {
            Log.e("b", "internal error: ", e);
        } finally {
            IoUtils.closeQuietly(imageApiClient);
        }
        // Reached only after one of the caught exceptions.
        return null;
    }

    @Override
    protected void onReset() {
        this.feedback = null;
    }

    @Override
    protected void onStartLoading() {
        if (this.feedback != null) {
            this.feedback = feedback;
            super.deliverResult(feedback);
        }
        // A null cache, including an earlier null result, forces a fresh load each time loading
        // starts.
        if (this.feedback == null || takeContentChanged()) {
            forceLoad();
        }
    }
}
