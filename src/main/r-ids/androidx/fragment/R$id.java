/*
 * Exposes three fixed integer identifiers as public static constants.
 */
package androidx.fragment;

public final class R$id {
  public static final int fragment_container_view_tag = 2131297129;
  
  public static final int special_effects_controller_view_tag = 2131297920;
  
  public static final int visible_removing_fragment_view_tag = 2131298217;
  
  /**
   * Private, so no instance of the class can be created.
   */
  private R$id() {}
}
