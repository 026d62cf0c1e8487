/*
 * Looks up a message thread through the message API with caller-supplied lookup params and returns
 * the result as a plain Object. An HTTP 404 is reported by setting "not_found" in the extras
 * bundle, which getExtras exposes, and not through the return value. Other caught failures are
 * logged and also yield null.
 */
package app.message.loader;

import android.content.Context;
import android.os.Bundle;
import android.util.Log;

import app.api.loader.BaseLoader;
import fileutil.IoUtils;
import jp.oblato.android.client.MessageClient;
import jp.oblato.api.client.MessageApiClient;
import jp.oblato.api.exception.MixiApiAccountNotFoundException;
import jp.oblato.api.exception.MixiApiInvalidRefreshTokenException;
import jp.oblato.api.exception.MixiApiNetworkException;
import jp.oblato.api.exception.MixiApiRequestException;
import jp.oblato.api.exception.MixiApiResponseException;
import jp.oblato.api.exception.MixiApiServerException;

import org.json.JSONException;

public final class LookupThreadLoader extends BaseLoader {
    private final MessageApiClient.ThreadLookupParams params;
    private final Bundle extras;

    public LookupThreadLoader(Context context,
            MessageApiClient.ThreadLookupParams params, Bundle bundle) {
        super(context);

        this.params = params;
        // Replacing a null bundle keeps extras non-null, so the 404 branch always has a bundle to
        // record its flag in.
        this.extras = bundle == null ? new Bundle() : bundle;
    }

    public final Bundle getExtras() {
        return extras;
    }

    @Override
    public final Object loadInBackground() {
        MessageClient messageClient = null;
        Object threadLookup = null;

        try {
            messageClient = new MessageClient(getContext());
            threadLookup = messageClient.lookupThread(params);
        } catch (MixiApiResponseException responseException) {
            // A 404 marks the thread as not found instead of being logged.
            if (extras != null && responseException.getStatusCode() == 404) {
                extras.putBoolean("not_found", true);
                // This returns null, and the finally block still closes the client before the
                // method exits.
                return threadLookup;
            } else {
                Log.e("LookupThreadLoader", responseException.toString(), responseException);
            }
        } catch (MixiApiServerException
                | MixiApiInvalidRefreshTokenException | MixiApiNetworkException e) {
            // These failures leave threadLookup null and do not touch extras, so the caller sees
            // only the null result.
            Log.e("LookupThreadLoader", e.toString(), e);
        } finally {
            // Runs on every path, including the early 404 return.
            IoUtils.close(messageClient);
        }
        return threadLookup;
    }
}
