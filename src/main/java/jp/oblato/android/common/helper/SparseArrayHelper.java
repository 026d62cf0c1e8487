/*
 * ContextHelper subclass whose only member is a public no-argument constructor.
 */
package jp.oblato.android.common.helper;

import android.util.SparseArray;

public class SparseArrayHelper extends ContextHelper {
    public SparseArrayHelper() {
        new SparseArray<>();
    }
}
