/*
 * Empty class kept as one instance per RoboGuice context.
 */
package app.scope;

import roboguice.inject.ContextSingleton;

@ContextSingleton
public class ContextSingletonMarker {
}
