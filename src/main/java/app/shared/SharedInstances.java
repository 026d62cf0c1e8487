/*
 * Holds one process-wide NotificationTracker, created when the class is first loaded.
 */
package app.shared;

import app.tracking.NotificationTracker;

public class SharedInstances {
    public static final NotificationTracker sharedInstance
            = new NotificationTracker();
}
