/*
 * Contract for turning an OkHttp response into a typed value, possibly failing.
 */
package jp.oblato.api.core;

import jp.oblato.api.exception.MixiApiResponseException;

import okhttp3.Response;

public interface ResponseConverter<T> {
    T convert(Response response) throws MixiApiResponseException;
}
