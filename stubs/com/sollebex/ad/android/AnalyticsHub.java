// Stand-in for the SolleBex ad SDK (not served): a helper of the tree's WebPageActivity, only the members it calls; tracks and reports nothing.
package com.sollebex.ad.android;

final class AnalyticsHub {

    private static final EventDispatcher DISPATCHER = new EventDispatcher();

    private AnalyticsHub() {
    }

    static EventDispatcher getDispatcher() {
        return DISPATCHER;
    }
}
