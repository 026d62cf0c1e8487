// Stand-in for the Criteo SDK (not served): only the members this app calls; does no bidding.
package com.criteo.publisher.adview;

/**
 * The result of an ad view action; a_2 is the error result.
 */
public abstract class e_2 {

    private e_2() {
    }

    public static final class a_2 extends e_2 {

        private final String message;
        private final String action;

        public a_2(String message, String action) {
            this.message = message;
            this.action = action;
        }
    }
}
