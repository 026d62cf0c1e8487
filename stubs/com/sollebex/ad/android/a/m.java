// Stand-in for the SolleBex ad SDK (not served): only the members this app calls; fetches, tracks and reports nothing.
package com.sollebex.ad.android.a;

/**
 * An alternate image of an ad: a height, b width, c URL.
 */
public class m {

    public Integer a;
    public Integer b;
    public String c;
}
