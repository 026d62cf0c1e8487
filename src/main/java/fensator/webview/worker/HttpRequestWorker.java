/*
 * Sends an HttpRequestJob with OkHttp and hands the answer back to a ResultReceiver. process first
 * calls buildRequest, which copies the web view's cookie for the URL and turns the body Bundle
 * into one of three forms: query parameters for GET, a multipart form when any field is a File, or
 * a URL-encoded form otherwise. valueOf reads each field whether it is stored plain or inside a
 * bundle. The call runs synchronously on the shared FixedHttpClient, and the response is closed
 * once its body has been read.
 */
package fensator.webview.worker;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.ResultReceiver;
import android.webkit.CookieManager;

import java.io.File;
import java.io.IOException;

import fensator.commons.exception.IORuntimeException;
import fensator.commons.http.FixedHttpClient;
import fensator.commons.workerservice.NetworkWorker;
import fensator.webview.entity.device.NetHttpSendResult;
import fensator.webview.job.HttpRequestJob;

import okhttp3.FormBody;
import okhttp3.HttpUrl;
import okhttp3.MediaType;
import okhttp3.MultipartBody;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;

/**
 * HttpRequestJobを送るワーカー。WebViewのCookieを付けて送り、レスポンスを結果としてレシーバに返す。
 * <p>
 * The result goes to the receiver with the HTTP status as result code and a
 * {@link NetHttpSendResult} under {@link #RESULT}. A request that cannot be sent throws
 * IORuntimeException.
 */
public class HttpRequestWorker implements NetworkWorker<HttpRequestJob> {

    /**
     * The NetHttpSendResult is stored under this key in the result Bundle, and receivers read it
     * back with the same constant.
     */
    public static final String RESULT = "result";

    /**
     * Every file part gets this type; no type is guessed from the file.
     */
    private static final MediaType OCTET_STREAM = MediaType.parse("application/octet-stream");

    @Override
    public boolean process(HttpRequestJob job, int flags, int commandId, ResultReceiver callback, Context context, Handler handler) {
        final Request request = buildRequest(job);
        // execute() blocks the calling thread until the response arrives. try-with-resources
        // closes the response even when reading the body fails.
        try (Response response = FixedHttpClient.getInstance().newCall(request).execute()) {
            // string() reads the whole body into memory in one pass.
            final String body = response.body() != null ? response.body().string() : null;
            final Bundle resultData = new Bundle();
            resultData.putParcelable(RESULT, new NetHttpSendResult(response.code(), body));
            // With no receiver the request is still sent and true is returned; only the result is
            // dropped.
            if (callback != null) {
                // The HTTP status doubles as the receiver's result code, so a 404 arrives as code
                // 404 with the body alongside it.
                callback.send(response.code(), resultData);
            }
            return true;
        } catch (IOException e) {
            // Only IOExceptions from the call or the body read are wrapped; buildRequest runs
            // before the try, so its exceptions pass through as they are.
            throw new IORuntimeException(e);
        }
    }

    @Override
    public void onNetworkStatusChanged(boolean isReachable) {
        // Nothing is queued here, so there is nothing to resume.
    }

    private static Request buildRequest(HttpRequestJob job) {
        final Request.Builder builder = new Request.Builder();
        // The cookie is looked up for the exact job URL, so the request carries what the web view
        // would send there; null means none is stored.
        final String cookie = CookieManager.getInstance().getCookie(job.getUrl());
        if (cookie != null) {
            builder.header("Cookie", cookie);
        }
        final Bundle body = job.getBody();
        // The method is compared case-insensitively, so "get" also takes the query path.
        if ("GET".equalsIgnoreCase(job.getMethod())) {
            final HttpUrl.Builder url = HttpUrl.get(job.getUrl()).newBuilder();
            if (body != null) {
                for (String key : body.keySet()) {
                    // Fields are added after any query already in the URL, and addQueryParameter
                    // encodes them.
                    url.addQueryParameter(key, valueOf(body, key));
                }
            }
            return builder.url(url.build()).get().build();
        }
        builder.url(job.getUrl());
        if (body == null) {
            // OkHttp rejects methods such as POST without a body, so an empty body with no content
            // type is supplied; the method is upper-cased because OkHttp sends the name as given.
            return builder.method(job.getMethod().toUpperCase(), RequestBody.create(new byte[0], null)).build();
        }
        // This first pass only chooses the encoding: a single File field anywhere switches the
        // whole body to multipart.
        boolean hasFile = false;
        for (String key : body.keySet()) {
            final Bundle part = body.getBundle(key);
            if (part != null && "File".equals(part.getString("type"))) {
                hasFile = true;
            }
        }
        final RequestBody requestBody;
        if (hasFile) {
            final MultipartBody.Builder multipart = new MultipartBody.Builder().setType(MultipartBody.FORM);
            for (String key : body.keySet()) {
                final Bundle part = body.getBundle(key);
                if (part != null && "File".equals(part.getString("type"))) {
                    final File file = new File(part.getString("value"));
                    // The part's file name is the last element of the path. OkHttp reads the file
                    // from disk when it writes the request, so the file must still exist at that
                    // point.
                    multipart.addFormDataPart(key, file.getName(), RequestBody.create(file, OCTET_STREAM));
                } else {
                    final String value = valueOf(body, key);
                    // Fields without a string value are left out rather than sent empty.
                    if (value != null) {
                        multipart.addFormDataPart(key, value);
                    }
                }
            }
            requestBody = multipart.build();
        } else {
            final FormBody.Builder form = new FormBody.Builder();
            for (String key : body.keySet()) {
                final String value = valueOf(body, key);
                if (value != null) {
                    form.add(key, value);
                }
            }
            requestBody = form.build();
        }
        // For example, method "post" with fields name "a" and photo {type "File", value
        // "/x/y.jpg"} gives a multipart POST with a text part "name" and a file part "photo" named
        // y.jpg.
        return builder.method(job.getMethod().toUpperCase(), requestBody).build();
    }

    /**
     * A field is a string, or a bundle whose "value" is the string.
     */
    private static String valueOf(Bundle body, String key) {
        // getBundle gives null for a plain string field, so the code falls back to getString; a
        // value of any other type yields null.
        final Bundle part = body.getBundle(key);
        return part != null ? part.getString("value") : body.getString(key);
    }
}
