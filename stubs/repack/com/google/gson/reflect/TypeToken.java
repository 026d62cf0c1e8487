// Stand-in for the repackaged Gson's TypeToken (not served): keeps the type (`c`) and raw type the app reads, worked out with com.google.gson 2.10.1.
package repack.com.google.gson.reflect;

import java.lang.reflect.ParameterizedType;
import java.lang.reflect.Type;

/**
 * Subclass it with a type argument, e.g. {@code new TypeToken<List<Foo>>() {}}, to capture that
 * type.
 */
public class TypeToken<T> {

    /** The raw class of the type. */
    public final Class<? super T> rawType;

    /** The captured type. */
    public final Type c;

    @SuppressWarnings("unchecked")
    protected TypeToken() {
        final Type superclass = getClass().getGenericSuperclass();
        if (!(superclass instanceof ParameterizedType)) {
            throw new IllegalStateException("TypeToken must be created with a type argument");
        }
        final com.google.gson.reflect.TypeToken<?> token =
                com.google.gson.reflect.TypeToken.get(((ParameterizedType) superclass).getActualTypeArguments()[0]);
        this.c = token.getType();
        this.rawType = (Class<? super T>) token.getRawType();
    }

    @SuppressWarnings("unchecked")
    private TypeToken(Type type) {
        final com.google.gson.reflect.TypeToken<?> token = com.google.gson.reflect.TypeToken.get(type);
        this.c = token.getType();
        this.rawType = (Class<? super T>) token.getRawType();
    }

    public static TypeToken<?> get(Type type) {
        return new TypeToken<Object>(type);
    }

    @Override
    public String toString() {
        return c.toString();
    }
}
