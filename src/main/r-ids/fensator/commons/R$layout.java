/*
 * Holds the integer resource id for the main layout; cannot be instantiated.
 */
package fensator.commons;

public final class R$layout {
    public static final int main = 2131493095;

    private R$layout() {
    }
}
