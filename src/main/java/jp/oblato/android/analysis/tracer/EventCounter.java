/*
 * Plain holder for one event name and the number of times it was recorded under its counter.
 */
package jp.oblato.android.analysis.tracer;

public class EventCounter {

    private String event;
    private Integer count;

    public final Integer getCount() {
        return count;
    }

    public final String getEvent() {
        return event;
    }

    public final void setCount(Integer count) {
        this.count = count;
    }

    public final void setEvent(String event) {
        this.event = event;
    }

}
