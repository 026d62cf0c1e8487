/*
 * Holds one batch entry's parsed result or its error; getResult casts unchecked to whatever type
 * the caller assigns.
 */
package jp.oblato.api.core;

import jp.oblato.api.exception.MixiApiResponseException;

public final class BatchResult {

    Object result;
    MixiApiResponseException error;

    public final MixiApiResponseException getError() {
        return this.error;
    }

    public final <T> T getResult() {
        return (T) this.result;
    }
}
