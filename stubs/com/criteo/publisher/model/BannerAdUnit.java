// Stand-in for the Criteo SDK (not served): only the members this app calls; does no bidding.
package com.criteo.publisher.model;

public final class BannerAdUnit extends AdUnit {

    private final AdSize size;

    public BannerAdUnit(String adUnitId, AdSize size) {
        super(adUnitId);
        this.size = size;
    }
}
