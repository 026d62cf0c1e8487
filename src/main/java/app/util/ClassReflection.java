/*
 * Reflection helpers that look up a public constructor, create an instance through the no-argument
 * constructor, and test whether one class is, extends or implements another. Checked reflection
 * exceptions are rethrown as unchecked exceptions wrapping the cause, so callers need no try
 * blocks.
 */
package app.util;

import java.lang.reflect.Constructor;
import java.lang.reflect.InvocationTargetException;

import fensator.commons.exception.IllegalAccessRuntimeException;
import fensator.commons.exception.InstantiationRuntimeException;
import fensator.commons.exception.InvocationRuntimeException;
import fensator.commons.exception.NotFoundRuntimeException;
import fensator.commons.exception.SecurityRuntimeException;

/**
 * {@link Class}に対してリフレクションを活用した処理を提供します。
 */
public final class ClassReflection {

    private ClassReflection() {
    }

    public static <T> Constructor<T> getConstructorOrThrow(final Class<T> clazz,
            final Class<?>[] parameterTypes) {
        try {
            // getConstructor matches only public constructors with exactly these parameter types;
            // a missing one becomes NotFoundRuntimeException.
            return clazz.getConstructor(parameterTypes);
        } catch (SecurityException e) {
            throw new SecurityRuntimeException(e);
        } catch (NoSuchMethodException e) {
            throw new NotFoundRuntimeException(e);
        }
    }

    /**
     * 指定したクラスが他のクラスのサブクラスであるかを調べます。
     *
     * @param childClass サブクラス候補のクラス
     * @param parentClass 親クラス
     *
     * @return サブクラスであれば {@code true}
     */
    public static boolean isSubclassOf(final Class<?> childClass, final Class<?> parentClass) {
        // Recursive walk that returns true on equality, then tries each directly implemented
        // interface, then climbs the superclass chain until getSuperclass returns null. For
        // example, ArrayList against Collection is true because ArrayList implements List, whose
        // super-interfaces lead to Collection.
        if (childClass.equals(parentClass)) {
            return true;
        }

        // 親のインタフェースに存在するか
        for (final Class<?> iInfo : childClass.getInterfaces()) {
            if (isSubclassOf(iInfo, parentClass)) {
                return true;
            }
        }

        // 親クラスかさらに親クラスか
        final Class<?> parent = childClass.getSuperclass();
        if (parent != null && !childClass.equals(parent.getClass())) {
            return isSubclassOf(parent, parentClass);
        }

        return false;
    }

    /**
     * 引数なしのコンストラクタでインスタンスを生成します。
     *
     * @return 引数のクラス型のインスタンス
     */
    public static <T> T newInstanceOrThrow(final Class<T> clazz) {
        try {
            // getDeclaredConstructor also finds a non-public constructor, but setAccessible is not
            // called. A caller without access gets IllegalAccessRuntimeException, an abstract
            // class gets InstantiationRuntimeException, and an exception thrown inside the
            // constructor comes back as InvocationRuntimeException.
            final Constructor<T> constructor = clazz.getDeclaredConstructor();
            return constructor.newInstance();
        } catch (NoSuchMethodException e) {
            throw new NotFoundRuntimeException(e);
        } catch (InvocationTargetException e) {
            throw new InvocationRuntimeException(e);
        } catch (IllegalAccessException e) {
            throw new IllegalAccessRuntimeException(e);
        } catch (InstantiationException e) {
            throw new InstantiationRuntimeException(e);
        }
    }
}
