// Stand-in for the Growth Push SDK's main class (obfuscated a_2, not served): only the members this app calls; sends no events.
package com.growthpush;

/**
 * a() gives the instance, b(name) tracks an event; nothing is sent.
 */
public final class a_2 {

    private static final a_2 INSTANCE = new a_2();

    private a_2() {
    }

    public static a_2 a() {
        return INSTANCE;
    }

    public void b(String eventName) {
    }
}
