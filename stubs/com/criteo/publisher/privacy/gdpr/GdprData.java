// Stand-in for the Criteo SDK (not served): only the members this app calls; does no bidding.
package com.criteo.publisher.privacy.gdpr;

/**
 * GDPR consent as the app reads it; a null gdprApplies means unknown.
 */
public final class GdprData {

    private final String consentData;
    private final Boolean gdprApplies;
    private final Integer version;

    public GdprData(String consentData, Boolean gdprApplies, Integer version) {
        this.consentData = consentData;
        this.gdprApplies = gdprApplies;
        this.version = version;
    }
}
