package resource;

import jp.oblato.android.common.viewmodel.Status;

/**
 * A value a view model publishes with the state of its load: LOADING (data is the last known value, or null),
 * SUCCESS (data is the result) or ERROR (error is the cause, data the last known value).
 */
public final class Resource<T> {

    private final Status status;
    private final T data;
    private final Throwable error;

    private Resource(final Status status, final T data, final Throwable error) {
        this.status = status;
        this.data = data;
        this.error = error;
    }

    public static <T> Resource<T> loading(final T data) {
        return new Resource<>(Status.LOADING, data, null);
    }

    public static <T> Resource<T> success(final T data) {
        return new Resource<>(Status.SUCCESS, data, null);
    }

    public static <T> Resource<T> error(final Throwable error, final T data) {
        return new Resource<>(Status.ERROR, data, error);
    }

    public Status getStatus() {
        return status;
    }

    public T getData() {
        return data;
    }

    public Throwable getError() {
        return error;
    }
}
