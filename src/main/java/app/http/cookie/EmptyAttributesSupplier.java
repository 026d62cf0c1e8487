/*
 * Supplies a new zero-length attribute array on each call, used by Cookie's constructor.
 */
package app.http.cookie;

import java.util.function.Supplier;

import app.http.header.NameValuePair;

public final class EmptyAttributesSupplier implements Supplier<NameValuePair[]> {

    @Override
    public final NameValuePair[] get() {
        return new NameValuePair[0];
    }
}
