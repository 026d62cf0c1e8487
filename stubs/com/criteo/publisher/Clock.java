// Stand-in for the Criteo SDK (not served): only the members this app calls; does no bidding.
package com.criteo.publisher;

/**
 * Clock: getCurrentTimeInMillis() is the current time in milliseconds.
 */
public class Clock {

    public long getCurrentTimeInMillis() {
        return System.currentTimeMillis();
    }
}
