package jp.oblato.httpclient;

/**
 * app_name has the same id as jp.oblato.constants.R$string.app_name.
 */
public final class R$string {
    public static final int app_name = 0x7f110047;
    public static final int hello = 0x7f1102b9;

    private R$string() {}
}
