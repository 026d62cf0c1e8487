// Stand-in for the Criteo SDK (not served): only the members this app calls; does no bidding.
package com.criteo.publisher;

/**
 * An internal component; the app only creates it in a factory.
 */
public class f0_2 {
}
