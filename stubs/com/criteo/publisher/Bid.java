// Stand-in for the Criteo SDK (not served): only the members this app calls; does no bidding.
package com.criteo.publisher;

/**
 * A bid; the stand-in never has one.
 */
public final class Bid {

    private Bid() {
    }
}
