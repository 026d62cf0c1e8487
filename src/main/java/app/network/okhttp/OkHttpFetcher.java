/*
 * Fetches a Glide URL over OkHttp and hands the response stream to Glide's callback. loadData()
 * builds a request carrying the model's headers and enqueues it. The asynchronous onResponse() or
 * onFailure() then reports back through the stored callback. cleanup() closes the stream and body
 * and drops the callback, and cancel() stops the in-flight call.
 */
package app.network.okhttp;

import android.util.Log;

import com.bumptech.glide.Priority;
import com.bumptech.glide.load.DataSource;
import com.bumptech.glide.load.HttpException;
import com.bumptech.glide.load.data.DataFetcher;
import com.bumptech.glide.load.model.GlideUrl;
import com.bumptech.glide.util.Preconditions;
import com.bumptech.glide.util.ContentLengthInputStream;

import java.io.IOException;
import java.io.InputStream;
import java.util.Map;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;
import okhttp3.ResponseBody;

/**
 * Glide用のOkHttpFetcher
 */
public final class OkHttpFetcher implements DataFetcher<InputStream>, Callback {
    private final OkHttpClient client;
    private final GlideUrl model;
    private InputStream stream;
    private ResponseBody responseBody;
    private DataFetcher.DataCallback<? super InputStream> callback;

    /**
     * cancel() can run on a different thread from loadData(); it copies this field into a local so
     * the null check and the cancel() call act on the same Call.
     */
    private volatile Call call;

    public OkHttpFetcher(OkHttpClient client, GlideUrl model) {
        this.client = client;
        this.model = model;
    }

    @Override
    public final Class<InputStream> getDataClass() {
        return InputStream.class;
    }

    @Override
    public final void cleanup() {
        try {
            if (stream != null) {
                stream.close();
            }
        } catch (IOException e) {
            // Ignored
        }
        if (responseBody != null) {
            responseBody.close();
        }
        callback = null;
    }

    @Override
    public final void cancel() {
        Call local = call;
        if (local != null) {
            local.cancel();
        }
    }

    @Override
    public final DataSource getDataSource() {
        return DataSource.REMOTE;
    }

    @Override
    public final void loadData(Priority priority, DataFetcher.DataCallback<? super InputStream> callback) {
        Request.Builder builder = new Request.Builder().url(model.toStringUrl());
        for (Map.Entry<String, String> headerEntry : model.getHeaders().entrySet()) {
            builder.addHeader(headerEntry.getKey(), headerEntry.getValue());
        }
        Request request = builder.build();
        this.callback = callback;

        call = client.newCall(request);
        call.enqueue(this);
    }

    @Override
    public final void onFailure(Call call, IOException e) {
        Log.isLoggable("OkHttpFetcher", Log.DEBUG);

        callback.onLoadFailed(e);
    }

    @Override
    public final void onResponse(Call call, Response response) {
        // Stored even for an unsuccessful response, so that cleanup() still closes the body.
        responseBody = response.body();
        if (response.isSuccessful()) {
            Preconditions.checkNotNull(responseBody, "Argument must not be null");
            long contentLength = responseBody.contentLength();
            // Wraps the body stream with the length the body reports; OkHttp reports -1 when the
            // length is unknown.
            stream = ContentLengthInputStream.obtain(responseBody.byteStream(), contentLength);
            callback.onDataReady(stream);
        } else {
            // Any status outside 200–299 fails the load with the status message and code; for
            // example, a 404 reaches Glide as an HttpException carrying code 404.
            callback.onLoadFailed(new HttpException(response.message(), response.code(), null));
        }
    }
}
