/*
 * Holds integer resource ids for the app_name and hello strings; not instantiable.
 */
package fensator.commons;

public final class R$string {

    public static final int app_name = 2131820615;
    public static final int hello = 2131821241;

    private R$string() {
    }
}
