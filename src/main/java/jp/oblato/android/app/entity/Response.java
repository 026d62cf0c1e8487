/*
 * Pairs a value with a ResultType outcome and an extras Bundle. The public constructor always
 * starts with a new empty Bundle, and only value is public in this class.
 */
package jp.oblato.android.app.entity;

import android.os.Bundle;

/**
 * 値と結果の種類を保持するレスポンス
 */
public final class Response<T>
{
    public enum ResultType {
        SUCCESS, ERROR_UNKNOWN, ERROR_NETWORK, ERROR_NOT_FOUND, ERROR_OVER_CAPACITY;
    }

    public T value;

    private ResultType resultType;

    private Bundle extras;

    public Response(T value, ResultType resultType)
    {
        this(value, resultType, new Bundle());
    }

    private Response(T value, ResultType result, Bundle extras)
    {
        this.value = value;
        this.resultType = result;
        this.extras = extras;
    }
}
