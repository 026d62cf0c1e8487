// Stand-in for the SolleBex ad SDK (not served): only the members this app calls; fetches, tracks and reports nothing.
package com.sollebex.ad.android;

/**
 * An ad channel, kept by the app as Gson JSON.
 */
public class AdChannel {
}
