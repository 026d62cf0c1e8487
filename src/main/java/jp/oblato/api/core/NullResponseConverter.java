/*
 * Converter that ignores the HTTP response and always yields null.
 */
package jp.oblato.api.core;

import okhttp3.Response;

public class NullResponseConverter implements ResponseConverter {

    @Override
    public Object convert(Response response) {
        return null;
    }
}
