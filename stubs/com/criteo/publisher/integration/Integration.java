// Stand-in for the Criteo SDK (not served): only the members this app calls; does no bidding.
package com.criteo.publisher.integration;

/**
 * How the SDK is integrated; a() is the profile id sent with metrics.
 */
public enum Integration {

    FALLBACK(0);

    private final int profileId;

    Integration(int profileId) {
        this.profileId = profileId;
    }

    public int a() {
        return profileId;
    }
}
