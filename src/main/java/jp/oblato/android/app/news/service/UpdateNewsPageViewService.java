/*
 * Marks one news entry as viewed. onHandleIntent runs on the IntentService worker thread and reads
 * the id from the "news_id" extra. It builds an ApiRequest with that id and source "api", encodes
 * it to JSON params, and hands a JSON-RPC request with a response listener to the client's
 * executor. createIntent builds the matching start intent, so both must use the same extra key.
 * Each intent gets its own ApiClientHolder, which is closed in finally. Failures are logged or
 * dropped, and nothing is reported back to the caller.
 */
package jp.oblato.android.app.news.service;

import android.app.IntentService;
import android.content.Context;
import android.content.Intent;
import android.util.Log;

import java.io.Closeable;

import jp.oblato.android.client.ApiClientHolder;
import jp.oblato.api.core.JsonRpcRequest;
import jp.oblato.api.client.news.ApiClient;
import jp.oblato.api.client.news.ApiResponseListener;
import jp.oblato.api.client.news.request.ApiRequest;
import jp.oblato.api.exception.MixiApiAccountNotFoundException;
import jp.oblato.api.exception.MixiApiInvalidRefreshTokenException;
import jp.oblato.api.exception.MixiApiNetworkException;
import jp.oblato.api.exception.MixiApiRequestException;
import jp.oblato.api.exception.MixiApiResponseException;
import jp.oblato.api.exception.MixiApiServerException;

import org.json.JSONException;
import org.json.JSONObject;

import fileutil.IoUtils;

public final class UpdateNewsPageViewService extends IntentService {
    /**
     * Serves as the worker thread name through the no-argument constructor and as the log tag.
     */
    private static final String TAG = UpdateNewsPageViewService.class.getSimpleName();

    /**
     * The system instantiates services through a public no-argument constructor, so this one must
     * stay.
     */
    public UpdateNewsPageViewService() {
        this(TAG);
    }

    public UpdateNewsPageViewService(final String name) {
        super(name);
    }

    @Override
    public final void onCreate() {
        super.onCreate();
    }

    @Override
    public final void onDestroy() {
        super.onDestroy();
    }

    /**
     * Puts the id under the same "news_id" key that onHandleIntent checks before reading it.
     */
    public static Intent createIntent(Context context, String newsId) {
        Intent intent = new Intent(context, UpdateNewsPageViewService.class);
        intent.putExtra("news_id", newsId);
        return intent;
    }

    @Override
    protected final void onHandleIntent(final Intent intent) {
        // A null intent, or one without the id extra, ends the work without building a holder or
        // sending anything.
        if (intent == null || intent.hasExtra("news_id") == false) {
            return;
        }
        final String newsId = intent.getStringExtra("news_id");
        // Declared outside the try so the finally block can reach it whichever step fails.
        ApiClientHolder holder = null;
        try {
            // API実行
            final ApiRequest.Builder builder = ApiRequest.getBuilder();
            builder.newsId = newsId;
            builder.source = "api";
            holder = new ApiClientHolder(getApplicationContext());
            final ApiRequest request = new ApiRequest(builder);
            final ApiClient client = holder.apiClient;
            // The encoder output is parsed back into a JSONObject, and a parse failure lands in
            // the JSONException catch below.
            final JSONObject params = new JSONObject(ApiClient.requestEncoder.encode(request));
            // The view is sent as "jp.oblato.news.entry.view", with the encoded request as params
            // and the listener bound to the same client.
            client.executor.execute(new JsonRpcRequest<>("jp.oblato.news.entry.view", params,
                    new ApiResponseListener(client)));
        } catch (MixiApiAccountNotFoundException e) {
        } catch (MixiApiNetworkException e) {
        } catch (MixiApiInvalidRefreshTokenException e) {
            // Missing-account and network failures above end the work silently, while each
            // remaining API failure is logged at error level with its own message.
            Log.e(TAG, "RefreshToken is Invalid", e);
        } catch (MixiApiServerException e) {
            Log.e(TAG, "Server exception", e);
        } catch (MixiApiResponseException e) {
            Log.e(TAG, "Response exception", e);
        } catch (MixiApiRequestException e) {
            Log.e(TAG, "Request exception", e);
        } catch (JSONException e) {
            // JSON failures go to the standard error stream rather than the Android log.
            e.printStackTrace();
        } finally {
            // This runs on success and on every caught failure, so the holder created for this
            // intent is released before the service takes the next one.
            IoUtils.closeQuietly((Closeable) holder);
        }

    }
}
