// Stand-in for the repackaged Gson's TypeAdapterFactory (not served): a real com.google.gson factory whose create() passes the repack types on.
package repack.com.google.gson;

import repack.com.google.gson.reflect.TypeToken;

/**
 * Implementations write create(Gson, TypeToken) with the repack types; real GsonBuilders call the
 * com.google.gson overload, which forwards to it.
 */
public interface TypeAdapterFactory extends com.google.gson.TypeAdapterFactory {

    <T> TypeAdapter<T> create(Gson gson, TypeToken<T> type);

    @Override
    @SuppressWarnings("unchecked")
    default <T> com.google.gson.TypeAdapter<T> create(com.google.gson.Gson gson, com.google.gson.reflect.TypeToken<T> type) {
        return create(new Gson(gson), (TypeToken<T>) TypeToken.get(type.getType()));
    }
}
