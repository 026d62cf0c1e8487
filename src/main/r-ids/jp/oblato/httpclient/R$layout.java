/*
 * Holds the integer resource id for the main layout and cannot be instantiated.
 */
package jp.oblato.httpclient;

public final class R$layout {
    public static final int main = 0x7f0c00e7;

    private R$layout() {}
}
