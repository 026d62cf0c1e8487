/*
 * Session queries, writes and file lookups keyed by session id; DeferredSessionStore forwards
 * these to a later-provided implementation.
 */
package app.crashreporting;

import com.google.firebase.crashlytics.internal.model.CrashlyticsReport;

/**
 * An interface for session related storage actions.
 */
public interface SessionStorage {
   boolean hasOpenSession();

   boolean hasSession(String sessionId);

   void writeSession(String sessionId, long time, CrashlyticsReport report);

   SessionFiles getSessionFiles(String sessionId);
}
