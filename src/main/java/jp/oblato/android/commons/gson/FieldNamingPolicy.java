/*
 * Gives Gson the JSON name for a Java field in two steps: the public translateName(Field) first
 * removes a leading "m" prefix from some fields, then hands the result to the constant's own
 * translateName. MIXI_API_LOWER_CASE_WITH_UNDERSCORES and MIXI_JAVA both turn camelCase into
 * lower_snake_case, while MIXI_API_CAMEL_CASE keeps the name unchanged.
 */
package jp.oblato.android.commons.gson;

import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.util.Locale;

import com.google.gson.FieldNamingStrategy;

/**
 * GsonからJSONを変換する際の命名規約
 * <p>
 * グローバル変数（フィールド）をどのようにmixiAPIのレスポンス形式に合わせて変換するかを指定します。
 */
public enum FieldNamingPolicy implements FieldNamingStrategy {

    MIXI_API_LOWER_CASE_WITH_UNDERSCORES {
        @Override
        protected final String translateName(String name) {
            // Example: "userName" becomes "user_name", whatever the default locale.
            return name.replaceAll("([A-Z])", "_$1").toLowerCase(Locale.US);
        }
    },

    /**
     * JSON要素もグローバル変数すべておなじ mixi API （規約）のケースどおりになっている場合
     */
    MIXI_API_CAMEL_CASE {
        @Override
        protected final String translateName(String name) {
            return name;
        }
    },

    MIXI_JAVA {
        @Override
        protected final String translateName(String name) {
            // Same conversion as MIXI_API_LOWER_CASE_WITH_UNDERSCORES: each capital letter gets an
            // underscore before it, then the whole name is lowercased with Locale.US.
            return name.replaceAll("([A-Z])", "_$1").toLowerCase(Locale.US);
        }
    };

    private static final String CLASS_NAME =
            FieldNamingPolicy.class.getSimpleName();

    /**
     * Per-constant conversion applied after the prefix handling in translateName(Field).
     */
    protected abstract String translateName(String target);

    @Override
    public final String translateName(Field field) {
        StringBuilder builder = new StringBuilder(field.getName());
        int modifiers = field.getModifiers();
        // The prefix is only stripped from non-static, non-public fields of classes that are not
        // member classes; any other field keeps its name as declared.
        if (!field.getDeclaringClass().isMemberClass() && !Modifier.isStatic(modifiers)
                && !Modifier.isPublic(modifiers)) {
            // Example: "mUserName" loses the "m" to become "UserName", then "userName", and under
            // MIXI_JAVA ends as "user_name".
            if (builder.length() > 0 && "m".equals(builder.substring(0, 1))) {

                builder.delete(0, 1);
                // Guards a field named just "m", which is empty after the delete.
                if (builder.length() > 0) {
                    builder.setCharAt(0, Character.toLowerCase(builder.charAt(0)));
                }
            } else {
                StringBuilder sf = new StringBuilder("The following field naming doesn't follow Mixi guidelines : ");
                sf.append(field);
            }
        }
        // Calls the abstract String overload, so the constant's rule sees the name without its
        // prefix.
        return translateName(builder.toString());
    }
}
