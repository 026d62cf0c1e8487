// Stand-in for RoboGuice's EventManager: one per Context; the app registers no observers, so destroy() has nothing to release.
package roboguice.event;

import roboguice.inject.ContextSingleton;

/**
 * Per-context event manager. The app only destroys it along with its context.
 */
@ContextSingleton
public class EventManager {

    public void destroy() {
        // no observers are registered by the app
    }
}
