/*
 * Sends one feedback request built from a user name and session id through BbsFeedbackClient on
 * the loader's background thread. It packs the outcome into a LoaderResult together with the
 * caller's extras. Unlike the ApiRequestLoader subclasses, it creates, uses and closes its client
 * itself, and it turns the checked API exceptions into result data instead of letting them escape.
 * On success it also sends a BbsFeedbackEvent with the same values.
 */
package app.community;

import android.content.Context;
import android.os.Bundle;
import android.util.Log;

import app.api.loader.BaseLoader;
import app.api.loader.LoaderResult;
import fileutil.IoUtils;
import jp.oblato.api.client.community.BbsFeedbackClient;
import jp.oblato.api.core.MixiApiClientFactory;
import jp.oblato.api.exception.MixiApiAccountNotFoundException;
import jp.oblato.api.exception.MixiApiInvalidRefreshTokenException;
import jp.oblato.api.exception.MixiApiNetworkException;
import jp.oblato.api.exception.MixiApiRequestException;
import jp.oblato.api.exception.MixiApiResponseException;
import jp.oblato.api.exception.MixiApiServerException;
import userevent.BbsFeedbackEvent;

public final class CommunityLoader extends BaseLoader {

    private final String userName;
    private final String sessionId;
    private final boolean retry;
    private final Bundle extras;

    public CommunityLoader(Context context, String userName, String sessionId, Bundle extras, boolean retry) {
        super(context);
        this.userName = userName;
        this.sessionId = sessionId;
        this.retry = retry;
        this.extras = extras;
    }

    @Override
    public Object loadInBackground() {
        boolean retry = this.retry;
        String sessionId = this.sessionId;
        String userName = this.userName;
        LoaderResult loaderResult = new LoaderResult<>();
        // Extras are set before the call so they reach the caller on both the success and the
        // failure path.
        loaderResult.setExtras(this.extras);
        BbsFeedbackClient feedbackClient = null;
        try {
            feedbackClient = new BbsFeedbackClient(MixiApiClientFactory.createDefault(this.getContext()));
            boolean sent = feedbackClient.sendFeedback(new BbsFeedbackClient.BbsFeedbackTarget(userName, sessionId), retry);
            loaderResult.setData(sent);
            // The event only follows a true result; false is still stored as data, with no
            // exception set.
            if (sent) {
                BbsFeedbackEvent.send(this.getContext(), userName, sessionId, retry);
            }
        } catch (MixiApiAccountNotFoundException exception) {
            Log.e("f", "account not found", exception);
            loaderResult.setException(exception);
        } catch (MixiApiRequestException exception) {
            Log.e("f", "request exception", exception);
            loaderResult.setException(exception);
        } catch (MixiApiServerException exception) {
            Log.e("f", "server exception", exception);
            loaderResult.setException(exception);
        } catch (MixiApiResponseException exception) {
            Log.e("f", "response exception", exception);
            loaderResult.setException(exception);
        } catch (MixiApiInvalidRefreshTokenException exception) {
            loaderResult.setException(exception);
        } catch (MixiApiNetworkException exception) {
            loaderResult.setException(exception);
        } finally {
            // Runs on every path, so the client is closed whether sendFeedback returned or threw.
            IoUtils.closeQuietly(feedbackClient);
        }
        return loaderResult;
    }
}
