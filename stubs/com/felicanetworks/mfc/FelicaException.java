// Stand-in for the FeliCa (Osaifu-Keitai) library (not served, proprietary): only the members this app calls; no FeliCa chip is present.
package com.felicanetworks.mfc;

/**
 * getID() is the cause (the app tests 8), getType() the code (the app tests 31 and 7).
 */
public class FelicaException extends Exception {

    /** Cause of the stand-in's failures: no FeliCa chip. */
    static final int CAUSE_NOT_AVAILABLE = 1;
    static final int CODE_NONE = 0;

    private final int cause;
    private final int code;

    public FelicaException(int cause, int code, String message) {
        super(message);
        this.cause = cause;
        this.code = code;
    }

    public int getID() {
        return cause;
    }

    public int getType() {
        return code;
    }
}
