/*
 * Wraps an exception from an API call and pulls a numeric error code out of it. A server exception
 * gives its HTTP status code, and a response exception gives the integer at error.code in its JSON
 * body. Every other case gives -1, so callers compare against -1 instead of catching anything.
 */
package app.api.result;

import com.google.gson.JsonObject;

import jp.oblato.api.exception.MixiApiResponseException;
import jp.oblato.api.exception.MixiApiServerException;

/**
 * APIエラーのラッピングクラスです。
 */
public final class ApiErrorWrapper {

    private final Exception exception;

    private ApiErrorWrapper(final Exception exception) {
        this.exception = exception;
    }

    public static ApiErrorWrapper of(final Exception exception) {
        return new ApiErrorWrapper(exception);
    }

    /**
     * The checks run in order: null, then server exception, then response exception. A missing
     * body, a missing error or code key, or any other exception type falls through to -1.
     */
    public final int getErrorCode() {
        if (this.exception == null) {
            return -1;
        }
        if (this.exception instanceof MixiApiServerException) {
            return ((MixiApiServerException)this.exception).getStatusCode();
        }
        if (this.exception instanceof MixiApiResponseException) {
            final MixiApiResponseException responseException = (MixiApiResponseException)this.exception;
            final JsonObject jsonObject = responseException.getJsonResponse();
            if (jsonObject == null) {
                return -1;
            }
            // getAsJsonObject throws IllegalStateException when error is not a JSON object; the
            // catch sends that case to the final -1.
            try {
                if (jsonObject.has("error")) {
                    final JsonObject jsonError = jsonObject.get("error").getAsJsonObject();
                    if (jsonError.has("code")) {
                        return jsonError.get("code").getAsInt();
                    }
                }
            } catch (IllegalStateException e) {
                // ignore
            }
        }
        return -1;
    }
}
