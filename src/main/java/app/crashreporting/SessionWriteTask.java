package app.crashreporting;

import com.google.firebase.crashlytics.internal.model.f0_2;

import dependency.DeferredDependency;
import dependency.DependencyProvider;

/**
 * This class represents a deferrable task for writing out a session.
 */
public final class SessionWriteTask implements DeferredDependency.Task {

   /**
    * Captured when the write is requested, not when the task runs.
    */
   public final String sessionId;
   public final long timestamp;
   public final f0_2 report;

   public SessionWriteTask(final String sessionId, final long timestamp, final f0_2 report) {
      this.sessionId = sessionId;
      this.timestamp = timestamp;
      this.report = report;
   }

   @Override
   public void execute(final DependencyProvider settingsProvider) {
      // The dependency must supply a SessionStorage; any other type fails the cast here.
      final SessionStorage settings = (SessionStorage) settingsProvider.get();
      settings.writeSession(sessionId, timestamp, report);
   }
}
