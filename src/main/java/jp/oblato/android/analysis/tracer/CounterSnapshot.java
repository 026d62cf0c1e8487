/*
 * Holds one counter's name and its per-event counts as read from the tracer database, and can
 * flatten them into an event-to-count map.
 */
package jp.oblato.android.analysis.tracer;

import java.util.HashMap;

public class CounterSnapshot {

    private String name;
    private EventCounter[] counters;

    /**
     * Each event becomes a key with its count as the value. Counters must be set first or the loop
     * hits null. Events are unique per counter in the database, so snapshots filled from it
     * overwrite no key.
     */
    public final HashMap toEventCountMap() {
        HashMap<String, Integer> eventCountMap = new HashMap<String, Integer>();
        for (EventCounter counter : counters) {
            eventCountMap.put(counter.getEvent(), counter.getCount());
        }
        return eventCountMap;
    }

    public final EventCounter[] getCounters() {
        return counters;
    }

    public final String getName() {
        return name;
    }

    public final void setCounters(EventCounter[] counters) {
        this.counters = counters;
    }

    public final void setName(String name) {
        this.name = name;
    }
}
