/*
 * Captures the arguments of one session write so the write can run later, when a
 * DeferredDependency hands over its provider.
 */
package app.crashreporting;

import com.google.firebase.crashlytics.internal.model.CrashlyticsReport;

import dependency.DeferredDependency;
import dependency.DependencyProvider;

/**
 * This class represents a deferrable task for writing out a session.
 */
public final class SessionWriteTask implements DeferredDependency.Task {

   public final String sessionId;
   public final long timestamp;
   public final CrashlyticsReport report;

   public SessionWriteTask(final String sessionId, final long timestamp, final CrashlyticsReport report) {
      this.sessionId = sessionId;
      this.timestamp = timestamp;
      this.report = report;
   }

   @Override
   public void execute(final DependencyProvider settingsProvider) {
      // The provider must yield a SessionStorage; anything else fails this cast with
      // ClassCastException.
      final SessionStorage settings = (SessionStorage) settingsProvider.get();
      settings.writeSession(sessionId, timestamp, report);
   }
}
