/*
 * Wraps another Moshi JsonAdapter so that JSON null and Java null are handled here and never reach
 * the delegate. All other values pass straight through.
 */
package json.nullsafe;

import com.squareup.moshi.JsonAdapter;
import com.squareup.moshi.JsonReader;
import com.squareup.moshi.JsonWriter;

import java.io.IOException;

import javax.annotation.Nullable;

public final class NullSafeJsonAdapter<T> extends JsonAdapter<T> {
    private final JsonAdapter<T> delegate;

    public NullSafeJsonAdapter(JsonAdapter<T> delegate) {
        this.delegate = delegate;
    }

    @Nullable
    @Override
    public final T fromJson(JsonReader reader) throws IOException {
        // A NULL token is handled with reader.U() and yields null without calling the delegate.
        if (reader.peek() == JsonReader.Token.NULL) {
            reader.U();
            return null;
        }
        return delegate.fromJson(reader);
    }

    @Override
    public final void toJson(JsonWriter writer, @Nullable T value) throws IOException {
        // A null value is written with writer.E() instead of going through the delegate.
        if (value == null) {
            writer.E();
        } else {
            delegate.toJson(writer, value);
        }
    }

    @Override
    public final String toString() {
        return delegate + ".nullSafe()";
    }


}
