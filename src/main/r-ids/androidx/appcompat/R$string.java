/*
 * Holds the int identifiers of the appcompat library's string resources, so code can pass a
 * constant such as abc_search_hint to a resource lookup instead of a literal. Every member is a
 * static final int fixed at compile time, and the class serves only as a namespace for these
 * constants.
 */
package androidx.appcompat;

public final class R$string {
	/**
	 * From here to abc_toolbar_collapse_description the values run consecutively, rising by one
	 * from 0x7f110000 to 0x7f11001a.
	 */
	public static final int abc_action_bar_home_description = 0x7f110000;
	public static final int abc_action_bar_up_description = 0x7f110001;
	public static final int abc_action_menu_overflow_description = 0x7f110002;
	public static final int abc_action_mode_done = 0x7f110003;
	public static final int abc_activity_chooser_view_see_all = 0x7f110004;
	public static final int abc_activitychooserview_choose_application = 0x7f110005;
	public static final int abc_capital_off = 0x7f110006;
	public static final int abc_capital_on = 0x7f110007;
	public static final int abc_menu_alt_shortcut_label = 0x7f110008;
	public static final int abc_menu_ctrl_shortcut_label = 0x7f110009;
	public static final int abc_menu_delete_shortcut_label = 0x7f11000a;
	public static final int abc_menu_enter_shortcut_label = 0x7f11000b;
	public static final int abc_menu_function_shortcut_label = 0x7f11000c;
	public static final int abc_menu_meta_shortcut_label = 0x7f11000d;
	public static final int abc_menu_shift_shortcut_label = 0x7f11000e;
	public static final int abc_menu_space_shortcut_label = 0x7f11000f;
	public static final int abc_menu_sym_shortcut_label = 0x7f110010;
	public static final int abc_prepend_shortcut_label = 0x7f110011;
	public static final int abc_search_hint = 0x7f110012;
	public static final int abc_searchview_description_clear = 0x7f110013;
	public static final int abc_searchview_description_query = 0x7f110014;
	public static final int abc_searchview_description_search = 0x7f110015;
	public static final int abc_searchview_description_submit = 0x7f110016;
	public static final int abc_searchview_description_voice = 0x7f110017;
	public static final int abc_shareactionprovider_share_with = 0x7f110018;
	public static final int abc_shareactionprovider_share_with_application = 0x7f110019;
	public static final int abc_toolbar_collapse_description = 0x7f11001a;
	/**
	 * This value, 0x7f11066d, lies outside that consecutive run, so an identifier can't be derived
	 * by adding an offset to the first entry.
	 */
	public static final int search_menu_title = 0x7f11066d;
	
	/**
	 * The private constructor blocks instantiation, so every use goes through the static fields.
	 */
	private R$string() {
	}
}
