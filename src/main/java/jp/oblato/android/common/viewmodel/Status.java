/*
 * Lists the three states a view-model result can be in.
 */
package jp.oblato.android.common.viewmodel;

import kotlin.enums.EnumEntriesKt;

public enum Status {
    SUCCESS,
    ERROR,
    LOADING;

    static {
        EnumEntriesKt.enumEntries(values());
    }
}
