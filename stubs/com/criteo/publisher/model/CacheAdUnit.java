// Stand-in for the Criteo SDK (not served): only the members this app calls; does no bidding.
package com.criteo.publisher.model;

/**
 * A type only for the app.
 */
public class CacheAdUnit {
}
