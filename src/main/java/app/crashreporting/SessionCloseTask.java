package app.crashreporting;

import dependency.DeferredDependency;
import dependency.DependencyProvider;

import session.SessionCloser;

/**
 * This class represents a deferrable task for closing a session.
 */
public final class SessionCloseTask implements DeferredDependency.Task {

   public SessionCloseTask() {}

   @Override
   public void execute(final DependencyProvider settingsProvider) {
      ((SessionCloser) settingsProvider.get()).close();
      CrashlyticsLogger.getInstance().logDebugDetail();
   }
}
