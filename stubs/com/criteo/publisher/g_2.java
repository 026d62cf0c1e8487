// Stand-in for the Criteo SDK (not served): only the members this app calls; does no bidding.
package com.criteo.publisher;

/**
 * Clock: a() is the current time in milliseconds.
 */
public class g_2 {

    public long a() {
        return System.currentTimeMillis();
    }
}
