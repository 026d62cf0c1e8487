package jp.oblato.android.common.loader;

import android.os.Bundle;

/**
 * ローダーの結果. The fields are set by the loader directly; a failure goes to error and is read
 * back through getException().
 */
public class ApiResult<T> {
    public T data;
    public Exception error;
    public Bundle extras = new Bundle();

    public Exception getException() {
        return error;
    }
}
