/*
 * Fronts a SessionStorage that arrives later through a DeferredDependency. The constructor
 * registers a callback that places the storage in an atomic reference. Until then the read methods
 * answer with empty defaults (no files, no sessions), and afterwards they forward to it. Writes
 * bypass the reference and are queued as tasks on the dependency, so they run against the storage
 * once it is provided.
 */
package app.crashreporting;

import com.google.firebase.crashlytics.internal.model.CrashlyticsReport;

import dependency.DeferredDependency;
import dependency.DependencyProvider;

import java.io.File;
import java.util.concurrent.atomic.AtomicReference;

/**
 * Implements {@link SessionStorage} and delegates to an instance of {@link SessionStorage}
 * once it becomes available. Until then, returns safe defaults; session writes are deferred
 * until the storage is available.
 */
public final class DeferredSessionStore implements SessionStorage {

   /**
    * Shared placeholder whose every accessor returns null, handed out for any session id while no
    * storage is set.
    */
   private static final SessionFiles NULL_SESSION_FILES = new NullSessionFiles();

   private final DeferredDependency<SessionStorage> settingsProvider;
   /**
    * Holds null until setSettingsFrom runs; readers take no lock, so a call racing the hand-off
    * may see either state.
    */
   private final AtomicReference<SessionStorage> pendingSettings;

   public DeferredSessionStore(final DeferredDependency<SessionStorage> settingsProvider) {
      this.pendingSettings = new AtomicReference<>(null);
      this.settingsProvider = settingsProvider;

      this.settingsProvider.whenAvailable(provider -> setSettingsFrom(this, provider));
   }

   /** Stores the storage once the callback registered in the constructor receives it. */
   public static void setSettingsFrom(final DeferredSessionStore store, final DependencyProvider settingsProvider) {
      CrashlyticsLogger.getInstance().logDebugDetail();
      final SessionStorage settings = (SessionStorage) settingsProvider.get();
      store.pendingSettings.set(settings);
   }

   @Override
   public SessionFiles getSessionFiles(final String sessionId) {
      final SessionStorage settings = pendingSettings.get();

      return settings == null ? NULL_SESSION_FILES : settings.getSessionFiles(sessionId);
   }

   @Override
   public boolean hasOpenSession() {
      final SessionStorage settings = pendingSettings.get();

      // False until the storage arrives.
      return settings != null && settings.hasOpenSession();
   }

   @Override
   public void writeSession(final String sessionId, final long timestamp, final CrashlyticsReport report) {
      CrashlyticsLogger.getInstance().logVerbose();

      // Unlike the reads, this never consults pendingSettings; the write goes to the dependency as
      // a task so it can run once the storage exists, rather than being discarded while the
      // reference is null.
      settingsProvider.whenAvailable(new SessionWriteTask(sessionId, timestamp, report));
   }

   @Override
   public boolean hasSession(final String sessionId) {
      final SessionStorage settings = pendingSettings.get();

      return settings != null && settings.hasSession(sessionId);
   }

   private static final class NullSessionFiles implements SessionFiles {
      @Override
      public File getCrashFiles() {
         return null;
      }

      @Override
      public File getOpenSessionFiles() {
         return null;
      }

      @Override
      public File getMetadataFiles() {
         return null;
      }

      @Override
      public CrashlyticsReport.ApplicationExitInfo getReport() {
         return null;
      }

      @Override
      public File getNativeCrashFiles() {
         return null;
      }

      @Override
      public File getPriorityReportFiles() {
         return null;
      }

      @Override
      public File getInvalidReportFiles() {
         return null;
      }
   }
}
