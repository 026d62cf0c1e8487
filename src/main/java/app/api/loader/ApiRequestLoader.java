/*
 * Gives subclasses a fixed fetch-and-close cycle for one API call on the loader's background
 * thread. loadInBackground asks createClient for a client, passes it to fetch, and stores the
 * returned entity as the result's data. Known API exceptions are stored in the result instead of
 * propagating, and the client is closed afterwards in every case.
 */
package app.api.loader;

import android.content.Context;
import android.os.Bundle;
import android.util.Log;

import java.io.Closeable;

import fileutil.IoUtils;
import jp.oblato.api.exception.MixiApiAccountNotFoundException;
import jp.oblato.api.exception.MixiApiInvalidRefreshTokenException;
import jp.oblato.api.exception.MixiApiNetworkException;
import jp.oblato.api.exception.MixiApiRequestException;
import jp.oblato.api.exception.MixiApiResponseException;
import jp.oblato.api.exception.MixiApiServerException;

public abstract class ApiRequestLoader<Entity, Client extends Closeable> extends BaseLoader {
    private Bundle extras;

    public ApiRequestLoader(final Context context) {
        super(context);
    }

    /**
     * Extras stay null when the one-argument constructor is used.
     */
    public ApiRequestLoader(final Context context, final Bundle extras) {
        super(context);
        this.extras = extras;
    }

    /**
     * Called on the background thread with the client just built by createClient; whatever it
     * returns becomes the result's data, including null.
     */
    public abstract Entity fetch(Client client) throws MixiApiInvalidRefreshTokenException, MixiApiNetworkException, MixiApiRequestException, MixiApiResponseException, MixiApiServerException;

    /**
     * Called inside the try block, so a client it creates is closed even when fetch then throws.
     */
    public abstract Client createClient();

    public final Bundle getExtras() {
        return extras;
    }

    @Override
    public final Object loadInBackground() {
        final LoaderResult<Entity> result = new LoaderResult<>();
        result.setExtras(extras);

        Client client = null;
        try {
            client = createClient();
            // If fetch throws, setData is skipped and data stays null.
            result.setData(fetch(client));
        } catch (MixiApiAccountNotFoundException e) {
            Log.e(getClass().getSimpleName(), "account not found", e);
            result.setException(e);
        } catch (MixiApiRequestException e) {
            Log.e(getClass().getSimpleName(), "request exception", e);
            result.setException(e);
        } catch (MixiApiServerException e) {
            Log.e(getClass().getSimpleName(), "server exception", e);
            result.setException(e);
        } catch (MixiApiResponseException e) {
            Log.e(getClass().getSimpleName(), "response exception", e);
            result.setException(e);
        } catch (MixiApiInvalidRefreshTokenException e) {
            // Unlike the cases above, invalid-token and network failures are stored without a log
            // entry.
            result.setException(e);
        } catch (MixiApiNetworkException e) {
            result.setException(e);
        } finally {
            IoUtils.closeQuietly(client);
        }

        return result;
    }
}
