// Stand-in for the Criteo SDK (not served): only the members this app calls; does no bidding.
package com.criteo.publisher.util;

/**
 * Advertising id source; the app only passes it around and creates its d_2.
 */
public class AdvertisingInfo {

    public static class d_2 {
    }
}
