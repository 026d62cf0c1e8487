// Stand-in for the Criteo SDK (not served): only the members this app calls; does no bidding.
package com.criteo.publisher.util;

/**
 * SDK build settings; a type only for the app.
 */
public class BuildConfigWrapper {
}
