package app.api.loader;

import android.os.Bundle;

/**
 * Holds one load's outcome, its data, any exception, and the caller's extras, for the loader to
 * fill in and its callback to read.
 */
public class LoaderResult<T> {
    private Exception exception;
    private T data;
    private Bundle extras;

    public final Exception getException() {
        return exception;
    }

    public final T getData() {
        return data;
    }

    public final Bundle getExtras() {
        return extras;
    }

    /**
     * Setting an exception does not clear data, so both may be non-null at once.
     */
    public final void setException(final Exception exception) {
        this.exception = exception;
    }

    public final void setData(final T data) {
        this.data = data;
    }

    public final void setExtras(final Bundle extra) {
        this.extras = extra;
    }
}
