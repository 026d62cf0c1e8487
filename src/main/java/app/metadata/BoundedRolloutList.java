/*
 * Holds rollout assignments behind its own lock, capped at 128 entries; setItems replaces the
 * whole list and getItems hands out a read-only copy.
 */
package app.metadata;

import app.crashreporting.CrashlyticsLogger;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public final class BoundedRolloutList
{
    private final ArrayList items = new ArrayList();
    private final int capacity;

    public final synchronized List<RolloutAssignment> getItems()
    {
        // The copy is made under the lock, so callers get a snapshot that later setItems calls
        // cannot change.
        return Collections.unmodifiableList(new ArrayList<>(this.items));
    }

    public final synchronized void setItems(List list)
    {
        this.items.clear();
        // Longer input is cut to its first 128 items and a warning is logged; for 200 items, items
        // 0 to 127 are kept.
        if (list.size() > this.capacity)
        {
            CrashlyticsLogger.getInstance().logWarningDetail();
            List list2 = list.subList(0, this.capacity);
            this.items.addAll(list2);
        }
        else
        {
            this.items.addAll(list);
        }
    }

    public BoundedRolloutList()
    {
        this.capacity = 128;
    }
}
