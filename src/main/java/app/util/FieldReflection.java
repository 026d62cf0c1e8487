/*
 * Sets a field by reflection, first switching access checks off for it, and swallows the wrapped
 * failures so the caller does not see them.
 */
package app.util;

import java.lang.reflect.Field;
import java.util.Objects;

import fensator.commons.exception.CommonRuntimeException;
import fensator.commons.exception.IllegalAccessRuntimeException;
import fensator.commons.exception.IllegalArgumentRuntimeException;

/**
 * {@link Field}に対してリフレクションを活用した処理を提供します。
 */
public final class FieldReflection {

    public static final int ZERO = 0;

    private FieldReflection() {
        /* ignore */
    }

    /**
     * Sets the value of the field; argument and access failures are suppressed.
     */
    public static void setFieldValue(final Object target, final Field field, final Object value) {
        try {
            try {
                // isAccessible reports only the flag from setAccessible, so even a public field
                // gets switched on; the flag stays on after the call.
                if (!field.isAccessible()) {
                    field.setAccessible(true);
                }
                // For an instance field, a null target throws NullPointerException, which is not
                // caught here. A target of the wrong type or an unassignable value raises
                // IllegalArgumentException.
                field.set(target, value);
            } catch (final IllegalArgumentException ignore) {
                throw new IllegalArgumentRuntimeException(ignore);
            } catch (final IllegalAccessException ignore) {
                throw new IllegalAccessRuntimeException(ignore);
            }
        } catch (final CommonRuntimeException exception) {
            // A CommonRuntimeException raised inside ends here, and the method returns normally.
            Objects.toString(exception.getMessage(), "");
        }
    }

}
