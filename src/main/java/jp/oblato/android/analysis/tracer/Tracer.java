/*
 * Process-wide entry point for recording named events. init creates the single instance around a
 * TracerDatabaseHelper, and each recording call queues a background task that bumps the event's
 * count in the database. getInstance returns null until init has run, and a later init replaces
 * the instance. trackEvent, sendEvent, trace, track and traceScreen all forward to record.
 */
package jp.oblato.android.analysis.tracer;

import java.util.Objects;

import jp.co.oblato.android.commons.io.AsyncTaskV2;
import jp.oblato.android.MixiSession;

public final class Tracer {

    /**
     * Background task whose two string parameters are the counter name, then the event. Any
     * exception from the database write is caught and not rethrown, so a failed write never
     * reaches the caller.
     */
    static final class RecordTask extends AsyncTaskV2<String, Object, Void> {

        private final TracerDatabaseHelper helper;

        public RecordTask(TracerDatabaseHelper helper) {
            this.helper = helper;
        }

        @Override
        protected final Void doInBackground(String[] params) {
            try {
                helper.recordEvent(params[0], params[1]);
            } catch (Exception e) {
                Objects.toString(e.getMessage(), "");
            }
            return null;
        }
    }

    private static Tracer instance;
    private final TracerDatabaseHelper helper;

    protected Tracer(MixiSession session) {
        super();
        helper = new TracerDatabaseHelper(session);
    }

    public static Tracer getInstance() {
        return instance;
    }

    public static void init(MixiSession session) {
        instance = new Tracer(session);
    }

    /**
     * Returns immediately; the write happens on the task's background thread, so the count may not
     * be updated yet when this returns.
     */
    public final void record(String name, String event) {
        new RecordTask(helper).execute(name, event);
    }

    /** Same as {@link #record(String, String)}. */
    public final void trackEvent(String name, String event) {
        record(name, event);
    }

    /** Same as {@link #record(String, String)}. */
    public final void sendEvent(String name, String event) {
        record(name, event);
    }

    /** Same as {@link #record(String, String)}. */
    public final void trace(String name, String event) {
        record(name, event);
    }

    /** Same as {@link #record(String, String)}. */
    public final void track(String name, String event) {
        record(name, event);
    }

    /** Records the screen shown, as an event of that screen's name. */
    public final void traceScreen(String name, String event) {
        record(name, event);
    }
}
