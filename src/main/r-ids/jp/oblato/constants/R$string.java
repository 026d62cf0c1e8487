/*
 * Holds the integer resource id for the app_name string and cannot be instantiated.
 */
package jp.oblato.constants;

public final class R$string {
    public static final int app_name = 0x7f110047;

    private R$string() {}
}
