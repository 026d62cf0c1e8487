/*
 * Copies a collection's elements into an array in the manner of Collection.toArray. Method a
 * returns a new Object array, and b fills the caller's array when it is large enough, else a new
 * array of the same component type. Both size the result from collection.size() but go by what the
 * iterator yields. Extra elements grow the array by about half, and fewer elements are trimmed off
 * or marked with a trailing null.
 */
package kotlin.jvm.internal;

import java.lang.reflect.Array;
import java.util.Arrays;
import java.util.Collection;
import java.util.Iterator;

public final class e_2 {
    /**
     * Shared empty array returned for an empty collection, so that case allocates nothing.
     */
    private static final Object[] a = new Object[0];

    public static final Object[] a(Collection<?> collection) {
        int size = collection.size();
        Object[] result = e_2.a;
        // A reported size of zero or an iterator with no elements both return the shared empty
        // array.
        if (size != 0) {
            Iterator<?> iterator = collection.iterator();
            if (iterator.hasNext()) {
                result = new Object[size];
                int index = 0;
                while (true) {
                    int count = index + 1;
                    result[index] = iterator.next();
                    if (count >= result.length) {
                        if (!iterator.hasNext()) {
                            return result;
                        }
                        // The collection has more elements than its size reported: grow by about half
                        int newSize = count * 3 + 1 >>> 1;
                        // For count 4 the new size is 13 >>> 1 = 6; if the arithmetic overflows so
                        // the size would not grow, it is capped at the fixed limit, and a count
                        // already at that limit throws OutOfMemoryError.
                        if (newSize <= count) {
                            newSize = 2147483645;
                            if (count >= 2147483645) {
                                throw new OutOfMemoryError();
                            }
                        }
                        result = Arrays.copyOf(result, newSize);
                    } else if (!iterator.hasNext()) {
                        // Fewer elements than reported are trimmed away, e.g. a size of 5 with 3
                        // elements yields length 3.
                        result = Arrays.copyOf(result, count);
                        return result;
                    }
                    index = count;
                }
            }
        }
        return result;
    }

    public static final Object[] b(Collection<?> collection, Object[] array) {
        // A null target fails before the collection is read.
        if (array == null) {
            throw new NullPointerException();
        }
        int size = collection.size();
        int index = 0;
        if (size == 0) {
            // For an empty collection the caller's array comes back with its first slot nulled.
            if (array.length > 0) {
                array[0] = null;
            }
        } else {
            Iterator<?> iterator = collection.iterator();
            if (iterator.hasNext()) {
                Object[] result;
                // Reuses the caller's array when it fits the reported size; otherwise allocates
                // one of that size with the caller's component type.
                if (size <= array.length) {
                    result = array;
                } else {
                    result = (Object[]) Array.newInstance(array.getClass().getComponentType(), size);
                }
                while (true) {
                    int count = index + 1;
                    result[index] = iterator.next();
                    if (count >= result.length) {
                        if (!iterator.hasNext()) {
                            array = result;
                            return array;
                        }
                        // The collection has more elements than its size reported: grow by about half
                        int newSize = count * 3 + 1 >>> 1;
                        if (newSize <= count) {
                            newSize = 2147483645;
                            if (count >= 2147483645) {
                                throw new OutOfMemoryError();
                            }
                        }
                        result = Arrays.copyOf(result, newSize);
                    } else if (!iterator.hasNext()) {
                        if (result == array) {
                            // Mark the end of the copied elements in the caller's array
                            array[count] = null;
                            return array;
                        }
                        // A newly allocated result is trimmed to the elements read instead of
                        // being null-marked.
                        array = Arrays.copyOf(result, count);
                        return array;
                    }
                    index = count;
                }
            }
            // A non-zero size with no elements is treated like an empty collection.
            if (array.length > 0) {
                array[0] = null;
            }
        }
        return array;
    }
}
