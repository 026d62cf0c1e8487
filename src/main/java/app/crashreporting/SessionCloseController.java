package app.crashreporting;

import app.metadata.UserMetadata;

import dependency.DeferredDependency;

import session.SessionCloser;

public final class SessionCloseController {

   private final DeferredDependency<SessionCloser> settingsProvider;

   public SessionCloseController(final DeferredDependency<SessionCloser> settingsProvider) {
      this.settingsProvider = settingsProvider;
   }

   // The metadata argument is not used; the close task runs once the dependency is available.
   public void registerWith(final UserMetadata userMetadata) {
      // Each call queues another close task. Calling this twice queues two closes.
      settingsProvider.whenAvailable(new SessionCloseTask());
   }
}
