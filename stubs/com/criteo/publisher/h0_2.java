// Stand-in for the Criteo SDK (not served): only the members this app calls; does no bidding.
package com.criteo.publisher;

/**
 * An internal component; the app calls only d() on it, which does nothing here.
 */
public class h0_2 {

    public void d() {
    }
}
