// Stand-in for the Criteo SDK (not served): only the members this app calls; does no bidding.
package com.criteo.publisher.model;

public abstract class AdUnit {

    private final String adUnitId;

    protected AdUnit(String adUnitId) {
        this.adUnitId = adUnitId;
    }

    public String getAdUnitId() {
        return adUnitId;
    }
}
