// Stand-in for the SolleBex ad SDK (not served): a helper of the tree's WebPageActivity, only the members it calls; tracks and reports nothing.
package com.sollebex.ad.android;

/**
 * Would send one event of an ad; there is no analytics server, so it drops it.
 */
final class SendEventTask implements Runnable {

    private final EventDispatcher dispatcher;
    private final AdIdentifier adIdentifier;
    private final AnalyticsEvent event;

    SendEventTask(EventDispatcher dispatcher, AdIdentifier adIdentifier, AnalyticsEvent event) {
        this.dispatcher = dispatcher;
        this.adIdentifier = adIdentifier;
        this.event = event;
    }

    @Override
    public void run() {
    }
}
