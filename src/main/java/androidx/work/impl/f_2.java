/*
 * Callback taking a WorkId and a flag saying whether it needs rescheduling.
 */
package androidx.work.impl;

import model.WorkId;

public interface f_2 {
    void e(WorkId workSpec, boolean needsReschedule);
}
