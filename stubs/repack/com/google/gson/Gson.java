// Stand-in for the repackaged Gson (repack.com.google.gson, not served): a thin wrapper over com.google.gson 2.10.1 with only the members the app calls.
package repack.com.google.gson;

import java.lang.reflect.Type;

/**
 * Delegates to a real {@link com.google.gson.Gson}.
 */
public final class Gson {

    private final com.google.gson.Gson delegate;

    public Gson() {
        this(new com.google.gson.Gson());
    }

    public Gson(com.google.gson.Gson delegate) {
        this.delegate = delegate;
    }

    public <T> T fromJson(String json, Type typeOfT) {
        return delegate.fromJson(json, typeOfT);
    }
}
