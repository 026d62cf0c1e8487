// Stand-in for the Criteo SDK (not served): only the members this app calls; does no bidding.
package com.criteo.publisher;

/**
 * Dependency provider; the app implements only its factory interface.
 */
public class DependencyProvider {

    /** A factory of one dependency. */
    public interface Factory {

        Object create();
    }
}
