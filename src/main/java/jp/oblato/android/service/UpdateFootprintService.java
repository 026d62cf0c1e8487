/*
 * Posts one footprint request, read from the intent, through FootprintClient. A null intent or a
 * missing request entity does nothing. The listed API exceptions end the work without a retry,
 * some with a log line, and the client is closed afterwards.
 */
package jp.oblato.android.service;

import android.app.IntentService;
import android.content.Intent;
import android.util.Log;

import jp.oblato.android.client.FootprintClient;
import jp.oblato.api.client.MixiFootprintApiClient;
import jp.oblato.api.exception.MixiApiAccountNotFoundException;
import jp.oblato.api.exception.MixiApiInvalidRefreshTokenException;
import jp.oblato.api.exception.MixiApiNetworkException;
import jp.oblato.api.exception.MixiApiRequestException;
import jp.oblato.api.exception.MixiApiResponseException;
import jp.oblato.api.exception.MixiApiServerException;
import fileutil.IoUtils;

/**
 * フットプリントを更新するService。
 */
@Deprecated
public final class UpdateFootprintService extends IntentService {

    public static final int DEFAULT_FLAGS = 0;

    public UpdateFootprintService() {
        super("UpdateFootprintService");
    }

    @Override
    protected void onHandleIntent(final Intent intent) {
        if (intent == null) {
            return;
        }
        final MixiFootprintApiClient.PostFootprintRequest requestEntity =
                intent.getParcelableExtra("jp.oblato.android.service.UpdateFootprintService.EXTRA_REQUEST_ENTITY");
        if (requestEntity == null) {
            return;
        }
        // The client is declared outside the try so that finally can close it; it is still null if
        // create throws.
        FootprintClient client = null;
        try {
            client = FootprintClient.create(getApplicationContext());
            // No API error is retried: a missing account and network errors are dropped silently,
            // and the other API errors are logged with their stack trace.
            client.postFootprint(requestEntity);
        } catch (final MixiApiAccountNotFoundException e) {
            // アカウントが無い場合は、処理しない。
        } catch (final MixiApiNetworkException e) {
            // ネットワーク状態が悪い場合は、処理しない。
        } catch (final MixiApiInvalidRefreshTokenException e) {
            Log.e("UpdateFootprintService", "RefreshToken is Invalid", e);
        } catch (final MixiApiServerException e) {
            Log.e("UpdateFootprintService", "Server exception", e);
        } catch (final MixiApiResponseException e) {
            Log.e("UpdateFootprintService", "Response exception", e);
        } catch (final MixiApiRequestException e) {
            Log.e("UpdateFootprintService", "Request exception", e);
        } finally {
            // This runs on every outcome of the try, including the case where postFootprint
            // failed.
            IoUtils.close(client);
        }
    }

}
