/*
 * Maps a broadcast intent action string to the handler that should process it, with a no-op
 * handler as the fallback for any action not listed.
 */
package jp.oblato.android.analysis.entity;

import install.referrer.InstallReferrerReceiver;
import install.referrer.NoOpReferrerHandler;
import install.referrer.ReferrerHandler;

public enum InstallReferrerIntentAction {

    INSTALL_REFERRER_RECEIVE("com.android.vending.INSTALL_REFERRER", new InstallReferrerReceiver()),

    UNKNOWN("", new NoOpReferrerHandler());

    private final String mAction;
    /**
     * Each constant holds one handler instance, created when the enum loads and reused for every
     * broadcast with that action.
     */
    private final ReferrerHandler mIntentHandler;

    InstallReferrerIntentAction(String action, ReferrerHandler intentHandler) {
        mAction = action;
        mIntentHandler = intentHandler;
    }

    /**
     * Scans the constants in declaration order and returns the first whose action equals the
     * argument; a null or unmatched action falls through to UNKNOWN, so callers never get null.
     */
    public static InstallReferrerIntentAction fromAction(String action) {
        for (InstallReferrerIntentAction intentAction : values()) {
            if (intentAction.mAction.equals(action)) {
                return intentAction;
            }
        }
        return UNKNOWN;
    }

    public final ReferrerHandler getIntentHandler() {
        return mIntentHandler;
    }
}
