/*
 * Converts one enum type to and from JSON strings, using the lookup map when reading and the
 * factory's name transform when writing. For a value to survive a round trip, the keys of nameMap
 * must be the transformed names of the constants.
 */
package jp.oblato.android.commons.gson;

import com.google.gson.TypeAdapter;
import com.google.gson.stream.JsonReader;
import com.google.gson.stream.JsonWriter;

import java.io.IOException;
import java.util.Map;

/**
 * 列挙定数とJSON上の名称を相互に変換する。null の扱いは包む側(nullSafe)が受け持つ。
 */
final class EnumTypeAdapter<T> extends TypeAdapter<T> {

    private final EnumAdapterFactory factory;
    /**
     * JSON上の名称から列挙定数を引くための対応表
     */
    private final Map<String, T> nameMap;

    EnumTypeAdapter(final EnumAdapterFactory factory, final Map<String, T> nameMap) {
        this.factory = factory;
        this.nameMap = nameMap;
    }

    /**
     * 対応表にない名称は null になる。
     */
    @Override
    public T read(final JsonReader in) throws IOException {
        return this.nameMap.get(in.nextString());
    }

    @Override
    public void write(final JsonWriter out, final T value) throws IOException {
        // T must be an enum type; any other value fails this cast with a ClassCastException.
        out.value(this.factory.transformName(((Enum<?>) value).name()));
    }
}
