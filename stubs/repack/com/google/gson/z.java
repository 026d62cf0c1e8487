// Stand-in for the repackaged Gson's null-safe adapter wrapper `z` (not served): JSON null reads as null, null writes as JSON null, the rest goes to the wrapped adapter.
package repack.com.google.gson;

import com.google.gson.stream.JsonReader;
import com.google.gson.stream.JsonToken;
import com.google.gson.stream.JsonWriter;

import java.io.IOException;

public final class z<T> extends TypeAdapter<T> {

    private final com.google.gson.TypeAdapter<T> delegate;

    public z(com.google.gson.TypeAdapter<T> delegate) {
        this.delegate = delegate;
    }

    @Override
    public void write(JsonWriter out, T value) throws IOException {
        if (value == null) {
            out.nullValue();
        } else {
            delegate.write(out, value);
        }
    }

    @Override
    public T read(JsonReader in) throws IOException {
        if (in.peek() == JsonToken.NULL) {
            in.nextNull();
            return null;
        }
        return delegate.read(in);
    }
}
