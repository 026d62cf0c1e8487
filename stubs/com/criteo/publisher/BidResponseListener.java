// Stand-in for the Criteo SDK (not served): only the members this app calls; does no bidding.
package com.criteo.publisher;

public interface BidResponseListener {

    /** bid is null when there is no bid. */
    void onResponse(Bid bid);
}
