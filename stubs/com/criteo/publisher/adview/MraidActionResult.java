// Stand-in for the Criteo SDK (not served): only the members this app calls; does no bidding.
package com.criteo.publisher.adview;

/**
 * The result of an MRAID action of an ad view; Error is the error result.
 */
public abstract class MraidActionResult {

    private MraidActionResult() {
    }

    public static final class Error extends MraidActionResult {

        private final String message;
        private final String action;

        public Error(String message, String action) {
            this.message = message;
            this.action = action;
        }
    }
}
