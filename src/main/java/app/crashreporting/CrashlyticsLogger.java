/*
 * Process-wide singleton that filters log calls by priority; only logError writes output, to the
 * FirebaseCrashlytics tag, while the other methods just run the level check.
 */
package app.crashreporting;

import android.util.Log;

public final class CrashlyticsLogger {
   private static final CrashlyticsLogger INSTANCE = new CrashlyticsLogger();

   public static CrashlyticsLogger getInstance() {
      return INSTANCE;
   }

   public void logDebug() {
      isLoggable(Log.DEBUG);
   }

   public void logDebugDetail() {
      isLoggable(Log.DEBUG);
   }

   public void logError(String msg, Exception e) {
      if (isLoggable(Log.ERROR))
         Log.e("FirebaseCrashlytics", msg, e);
   }

   public void logInfo() {
      isLoggable(Log.INFO);
   }

   public void logVerbose() {
      isLoggable(Log.VERBOSE);
   }

   public void logWarning() {
      isLoggable(Log.WARN);
   }

   public void logWarningDetail() {
      isLoggable(Log.WARN);
   }

   /**
    * INFO and above always pass; DEBUG and VERBOSE pass only if the platform enables that level
    * for the tag.
    */
   private boolean isLoggable(final int priority) {
      return priority >= Log.INFO || Log.isLoggable("FirebaseCrashlytics", priority);
   }
}
