/*
 * Holds the numeric resource ID for the app_name string; the private constructor blocks instances.
 */
package jp.co.oblato.android.commons;

public final class R$string {
  public static final int app_name = 2131820615;

  private R$string() {}
}
