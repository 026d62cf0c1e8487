package jp.oblato.android.sdk.payment;

/**
 * API の結果。success が false のとき value は null です。
 */
public class ApiResult<T> {
    public final boolean success;
    public final T value;

    public ApiResult(boolean success, T value) {
        this.success = success;
        this.value = value;
    }
}
