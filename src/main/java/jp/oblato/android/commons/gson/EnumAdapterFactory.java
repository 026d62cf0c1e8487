/*
 * A Gson factory that, for any enum type, builds a table from a transformed constant name to the
 * constant and gives it, with this naming constant, to an EnumTypeAdapter wrapped with nullSafe.
 * Each constant supplies its own transformName, and non-enum types are declined.
 */
package jp.oblato.android.commons.gson;

import java.util.HashMap;
import java.util.Locale;
import java.util.Map;

import com.google.gson.Gson;
import com.google.gson.TypeAdapter;
import com.google.gson.TypeAdapterFactory;
import com.google.gson.reflect.TypeToken;

/**
 * EnumのNameに対し決められた命名規約に従ってJSON要素の名称を返す
 */
public enum EnumAdapterFactory implements TypeAdapterFactory {

    LOWER_CASE {
        @Override
        protected final String transformName(String name) {
            // Locale.US keeps the result the same whatever the device locale, since case mapping
            // for letters such as 'I' differs in some locales.
            return name.toLowerCase(Locale.US);
        }
    },

    CAMEL_CASE {
        @Override
        protected final String transformName(String name) {
            // Example: "ITEM_COUNT" splits into "ITEM" and "COUNT", giving "item" + "Count" =
            // "itemCount"; empty pieces from doubled underscores are skipped.
            String[] words = name.split("_");
            StringBuilder builder = new StringBuilder(words[0].toLowerCase(Locale.US));
            for (int i = 1; i < words.length; i++) {
                if (words[i].length() > 0) {
                    builder.append(Character.toUpperCase(words[i].charAt(0)));
                    if (words[i].length() > 1) {
                        builder.append(words[i].substring(1).toLowerCase(Locale.US));
                    }
                }
            }
            return builder.toString();
        }
    };

    protected abstract String transformName(String s);

    @Override
    @SuppressWarnings({"unchecked", "rawtypes"})
    public final <T> TypeAdapter<T> create(Gson gson, TypeToken<T> type) {
        Class<? super T> rawType = type.getRawType();
        if (!rawType.isEnum()) {
            // Returning null tells Gson this factory does not handle the type, so it tries the
            // next factory.
            return null;
        }
        // JSON上の名称から列挙定数を引くための対応表
        final Map nameMap = new HashMap();
        for (Object constant : rawType.getEnumConstants()) {
            // If two constants transform to the same name, the later constant replaces the earlier
            // one in the table.
            nameMap.put(transformName(((Enum<?>) constant).name()), constant);
        }
        // nullSafe turns JSON null into a Java null, and a null value into JSON null, without
        // calling the wrapped adapter.
        return new EnumTypeAdapter(this, nameMap).nullSafe();
    }
}
