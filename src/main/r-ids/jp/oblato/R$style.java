/*
 * Maps style-like names to int constants, and holds no methods, state or logic: every member is a
 * public static final int except the private constructor. The 1386 constants take the values
 * 0x7f120000 through 0x7f120569, and, checked block by block, each value in that span is used
 * once, so name and value pair one to one. The order of the declarations is not the order of the
 * values. Several groups are written ahead of or behind the values they sit next to, so a value
 * cannot be found by scanning the source for its numeric neighbours.
 */
package jp.oblato;

/**
 * Declared final with only a private constructor, so the class can be neither subclassed nor
 * instantiated, and its constants are read statically as R$style.Name. The dollar sign is an
 * ordinary identifier character in Java, and as declared here the type is a top-level class with
 * exactly that name. Each field is a static final int set from a constant expression, so javac
 * copies its value into any class that reads it. Changing a value here has no effect on those
 * callers until they are recompiled too.
 */
public final class R$style {
  /**
   * The span starts here at 0x7f120000, which is 2131886080 in decimal. Every constant shares the
   * 0x7f12 upper half and differs only in the low sixteen bits. The largest value, 0x7f120569, is
   * 2131887465, well under the int limit of 2147483647. The first seventeen declarations, through
   * BadgeButton, take the consecutive values 0x000 to 0x010 in the order they are written.
   */
  public static final int ActionBarButton = 0x7f120000;
  public static final int ActionBarMenuItem = 0x7f120001;
  /**
   * AlertDialog_AppCompat and its Light form are 0x002 and 0x003. They are separate from
   * Base_AlertDialog_AppCompat (0x011) and its Light form (0x012), and each Base_ twin is its own
   * constant with no numeric tie beyond the shared name stem.
   */
  public static final int AlertDialog_AppCompat = 0x7f120002;
  public static final int AlertDialog_AppCompat_Light = 0x7f120003;
  public static final int Animation_AppCompat_Dialog = 0x7f120004;
  public static final int Animation_AppCompat_DropDownUp = 0x7f120005;
  public static final int Animation_AppCompat_Tooltip = 0x7f120006;
  public static final int Animation_Design_BottomSheetDialog = 0x7f120007;
  public static final int Animation_Material3_BottomSheetDialog = 0x7f120008;
  public static final int Animation_Material3_SideSheetDialog = 0x7f120009;
  public static final int Animation_Material3_SideSheetDialog_Left = 0x7f12000a;
  public static final int Animation_Material3_SideSheetDialog_Right = 0x7f12000b;
  public static final int Animation_MaterialComponents_BottomSheetDialog = 0x7f12000c;
  public static final int AppBaseTheme = 0x7f12000d;
  public static final int AppTheme = 0x7f12000e;
  public static final int AutoCompleteTextViewLight = 0x7f12000f;
  /**
   * BadgeButton at 0x010 ends the opening run. The next value, 0x011, belongs to
   * Base_AlertDialog_AppCompat two declarations below, not to the constant declared straight after
   * this one.
   */
  public static final int BadgeButton = 0x7f120010;
  /**
   * Declared among the Base names but valued at 0x12c, far above its neighbours. It comes after
   * Base_v27_Theme_SplashScreen_Light (0x12b), the last underscore-separated Base constant, and
   * right before CardView (0x12d). Anyone scanning this region for an adjacent value has to skip
   * this entry, since its number belongs to a much later stretch of the span.
   */
  public static final int BasePreferenceThemeOverlay = 0x7f12012c;
  /**
   * From here the Base_ constants resume the numbering at 0x011 and climb without gaps to 0x12b,
   * 283 values in all. Subgroups such as Base_ThemeOverlay and Base_Theme are declared in a
   * different order from their numbers.
   */
  public static final int Base_AlertDialog_AppCompat = 0x7f120011;
  public static final int Base_AlertDialog_AppCompat_Light = 0x7f120012;
  public static final int Base_Animation_AppCompat_Dialog = 0x7f120013;
  public static final int Base_Animation_AppCompat_DropDownUp = 0x7f120014;
  public static final int Base_Animation_AppCompat_Tooltip = 0x7f120015;
  public static final int Base_CardView = 0x7f120016;
  /**
   * These two window-title entries are swapped relative to their values: the Background variant
   * declared first holds 0x018, and Base_DialogWindowTitle_AppCompat declared next holds 0x017.
   * The same split recurs below, as with ButtonBar against the Button_ entries, where the name
   * continuing with letters is written first yet numbered after the underscore-continued names.
   */
  public static final int Base_DialogWindowTitleBackground_AppCompat = 0x7f120018;
  public static final int Base_DialogWindowTitle_AppCompat = 0x7f120017;
  /**
   * From this entry, a run of 56 constants ending with
   * Base_TextAppearance_Widget_AppCompat_Toolbar_Title takes the values 0x019 to 0x050 exactly in
   * written order, with no swaps. Each value is the previous one plus one:
   * Base_TextAppearance_AppCompat, the fourth entry of the run, is 0x019 + 3 = 0x01c.
   */
  public static final int Base_MaterialAlertDialog_MaterialComponents_Title_Icon = 0x7f120019;
  public static final int Base_MaterialAlertDialog_MaterialComponents_Title_Panel = 0x7f12001a;
  public static final int Base_MaterialAlertDialog_MaterialComponents_Title_Text = 0x7f12001b;
  public static final int Base_TextAppearance_AppCompat = 0x7f12001c;
  public static final int Base_TextAppearance_AppCompat_Body1 = 0x7f12001d;
  public static final int Base_TextAppearance_AppCompat_Body2 = 0x7f12001e;
  public static final int Base_TextAppearance_AppCompat_Button = 0x7f12001f;
  public static final int Base_TextAppearance_AppCompat_Caption = 0x7f120020;
  public static final int Base_TextAppearance_AppCompat_Display1 = 0x7f120021;
  public static final int Base_TextAppearance_AppCompat_Display2 = 0x7f120022;
  public static final int Base_TextAppearance_AppCompat_Display3 = 0x7f120023;
  public static final int Base_TextAppearance_AppCompat_Display4 = 0x7f120024;
  public static final int Base_TextAppearance_AppCompat_Headline = 0x7f120025;
  public static final int Base_TextAppearance_AppCompat_Inverse = 0x7f120026;
  public static final int Base_TextAppearance_AppCompat_Large = 0x7f120027;
  public static final int Base_TextAppearance_AppCompat_Large_Inverse = 0x7f120028;
  public static final int Base_TextAppearance_AppCompat_Light_Widget_PopupMenu_Large = 0x7f120029;
  public static final int Base_TextAppearance_AppCompat_Light_Widget_PopupMenu_Small = 0x7f12002a;
  public static final int Base_TextAppearance_AppCompat_Medium = 0x7f12002b;
  public static final int Base_TextAppearance_AppCompat_Medium_Inverse = 0x7f12002c;
  public static final int Base_TextAppearance_AppCompat_Menu = 0x7f12002d;
  public static final int Base_TextAppearance_AppCompat_SearchResult = 0x7f12002e;
  public static final int Base_TextAppearance_AppCompat_SearchResult_Subtitle = 0x7f12002f;
  public static final int Base_TextAppearance_AppCompat_SearchResult_Title = 0x7f120030;
  public static final int Base_TextAppearance_AppCompat_Small = 0x7f120031;
  public static final int Base_TextAppearance_AppCompat_Small_Inverse = 0x7f120032;
  public static final int Base_TextAppearance_AppCompat_Subhead = 0x7f120033;
  public static final int Base_TextAppearance_AppCompat_Subhead_Inverse = 0x7f120034;
  public static final int Base_TextAppearance_AppCompat_Title = 0x7f120035;
  public static final int Base_TextAppearance_AppCompat_Title_Inverse = 0x7f120036;
  public static final int Base_TextAppearance_AppCompat_Tooltip = 0x7f120037;
  public static final int Base_TextAppearance_AppCompat_Widget_ActionBar_Menu = 0x7f120038;
  public static final int Base_TextAppearance_AppCompat_Widget_ActionBar_Subtitle = 0x7f120039;
  public static final int Base_TextAppearance_AppCompat_Widget_ActionBar_Subtitle_Inverse = 0x7f12003a;
  public static final int Base_TextAppearance_AppCompat_Widget_ActionBar_Title = 0x7f12003b;
  public static final int Base_TextAppearance_AppCompat_Widget_ActionBar_Title_Inverse = 0x7f12003c;
  public static final int Base_TextAppearance_AppCompat_Widget_ActionMode_Subtitle = 0x7f12003d;
  public static final int Base_TextAppearance_AppCompat_Widget_ActionMode_Title = 0x7f12003e;
  public static final int Base_TextAppearance_AppCompat_Widget_Button = 0x7f12003f;
  public static final int Base_TextAppearance_AppCompat_Widget_Button_Borderless_Colored = 0x7f120040;
  public static final int Base_TextAppearance_AppCompat_Widget_Button_Colored = 0x7f120041;
  public static final int Base_TextAppearance_AppCompat_Widget_Button_Inverse = 0x7f120042;
  public static final int Base_TextAppearance_AppCompat_Widget_DropDownItem = 0x7f120043;
  public static final int Base_TextAppearance_AppCompat_Widget_PopupMenu_Header = 0x7f120044;
  public static final int Base_TextAppearance_AppCompat_Widget_PopupMenu_Large = 0x7f120045;
  public static final int Base_TextAppearance_AppCompat_Widget_PopupMenu_Small = 0x7f120046;
  public static final int Base_TextAppearance_AppCompat_Widget_Switch = 0x7f120047;
  public static final int Base_TextAppearance_AppCompat_Widget_TextView_SpinnerItem = 0x7f120048;
  /**
   * Base_TextAppearance_Material3_Search and the four MaterialComponents text entries after it
   * (0x049 to 0x04d) continue the same consecutive run. Nothing separates them numerically from
   * the AppCompat text entries above.
   */
  public static final int Base_TextAppearance_Material3_Search = 0x7f120049;
  public static final int Base_TextAppearance_MaterialComponents_Badge = 0x7f12004a;
  public static final int Base_TextAppearance_MaterialComponents_Button = 0x7f12004b;
  public static final int Base_TextAppearance_MaterialComponents_Headline6 = 0x7f12004c;
  public static final int Base_TextAppearance_MaterialComponents_Subtitle2 = 0x7f12004d;
  public static final int Base_TextAppearance_Widget_AppCompat_ExpandedMenu_Item = 0x7f12004e;
  public static final int Base_TextAppearance_Widget_AppCompat_Toolbar_Subtitle = 0x7f12004f;
  public static final int Base_TextAppearance_Widget_AppCompat_Toolbar_Title = 0x7f120050;
  /**
   * The seventeen Base_ThemeOverlay constants are written before the Base_Theme group but hold the
   * higher values 0x081 to 0x091, and the Base_Theme group written afterwards holds 0x051 to
   * 0x080. In value order, Base_TextAppearance_Widget_AppCompat_Toolbar_Title (0x050) is followed
   * by Base_Theme_AppCompat (0x051), not by the entry written next to it here.
   */
  public static final int Base_ThemeOverlay_AppCompat = 0x7f120081;
  public static final int Base_ThemeOverlay_AppCompat_ActionBar = 0x7f120082;
  public static final int Base_ThemeOverlay_AppCompat_Dark = 0x7f120083;
  public static final int Base_ThemeOverlay_AppCompat_Dark_ActionBar = 0x7f120084;
  public static final int Base_ThemeOverlay_AppCompat_Dialog = 0x7f120085;
  public static final int Base_ThemeOverlay_AppCompat_Dialog_Alert = 0x7f120086;
  public static final int Base_ThemeOverlay_AppCompat_Light = 0x7f120087;
  public static final int Base_ThemeOverlay_Material3_AutoCompleteTextView = 0x7f120088;
  public static final int Base_ThemeOverlay_Material3_BottomSheetDialog = 0x7f120089;
  public static final int Base_ThemeOverlay_Material3_Dialog = 0x7f12008a;
  public static final int Base_ThemeOverlay_Material3_SideSheetDialog = 0x7f12008b;
  public static final int Base_ThemeOverlay_Material3_TextInputEditText = 0x7f12008c;
  public static final int Base_ThemeOverlay_MaterialComponents_Dialog = 0x7f12008d;
  public static final int Base_ThemeOverlay_MaterialComponents_Dialog_Alert = 0x7f12008e;
  public static final int Base_ThemeOverlay_MaterialComponents_Dialog_Alert_Framework = 0x7f12008f;
  public static final int Base_ThemeOverlay_MaterialComponents_Light_Dialog_Alert_Framework = 0x7f120090;
  public static final int Base_ThemeOverlay_MaterialComponents_MaterialAlertDialog = 0x7f120091;
  /**
   * The 48 Base_Theme constants fill 0x051 to 0x080 without gaps. Within the group, several
   * DialogWhenLarge entries are written before the Dialog_ variants whose values they follow, so
   * source order and numeric order differ locally.
   */
  public static final int Base_Theme_AppCompat = 0x7f120051;
  public static final int Base_Theme_AppCompat_CompactMenu = 0x7f120052;
  public static final int Base_Theme_AppCompat_Dialog = 0x7f120053;
  /**
   * Valued 0x057, after the three Dialog_ entries below it (0x054 to 0x056). The DialogWhenLarge
   * name is written ahead of Dialog_Alert, Dialog_FixedSize and Dialog_MinWidth but is numbered
   * after them.
   */
  public static final int Base_Theme_AppCompat_DialogWhenLarge = 0x7f120057;
  public static final int Base_Theme_AppCompat_Dialog_Alert = 0x7f120054;
  public static final int Base_Theme_AppCompat_Dialog_FixedSize = 0x7f120055;
  public static final int Base_Theme_AppCompat_Dialog_MinWidth = 0x7f120056;
  public static final int Base_Theme_AppCompat_Light = 0x7f120058;
  public static final int Base_Theme_AppCompat_Light_DarkActionBar = 0x7f120059;
  public static final int Base_Theme_AppCompat_Light_Dialog = 0x7f12005a;
  /**
   * The Light group shows the same local swap: Light_Dialog is 0x05a, its three underscore
   * variants are 0x05b to 0x05d, and Light_DialogWhenLarge is therefore 0x05a + 4 = 0x05e.
   */
  public static final int Base_Theme_AppCompat_Light_DialogWhenLarge = 0x7f12005e;
  public static final int Base_Theme_AppCompat_Light_Dialog_Alert = 0x7f12005b;
  public static final int Base_Theme_AppCompat_Light_Dialog_FixedSize = 0x7f12005c;
  public static final int Base_Theme_AppCompat_Light_Dialog_MinWidth = 0x7f12005d;
  public static final int Base_Theme_Material3_Dark = 0x7f12005f;
  public static final int Base_Theme_Material3_Dark_BottomSheetDialog = 0x7f120060;
  public static final int Base_Theme_Material3_Dark_Dialog = 0x7f120061;
  /**
   * The Material3 dark group has only one Dialog_ variant, so the swap is by one place:
   * Dialog_FixedSize is 0x062 and DialogWhenLarge is 0x063, followed by Dark_SideSheetDialog at
   * 0x064.
   */
  public static final int Base_Theme_Material3_Dark_DialogWhenLarge = 0x7f120063;
  public static final int Base_Theme_Material3_Dark_Dialog_FixedSize = 0x7f120062;
  public static final int Base_Theme_Material3_Dark_SideSheetDialog = 0x7f120064;
  public static final int Base_Theme_Material3_Light = 0x7f120065;
  public static final int Base_Theme_Material3_Light_BottomSheetDialog = 0x7f120066;
  public static final int Base_Theme_Material3_Light_Dialog = 0x7f120067;
  public static final int Base_Theme_Material3_Light_DialogWhenLarge = 0x7f120069;
  public static final int Base_Theme_Material3_Light_Dialog_FixedSize = 0x7f120068;
  public static final int Base_Theme_Material3_Light_SideSheetDialog = 0x7f12006a;
  public static final int Base_Theme_MaterialComponents = 0x7f12006b;
  public static final int Base_Theme_MaterialComponents_Bridge = 0x7f12006c;
  public static final int Base_Theme_MaterialComponents_CompactMenu = 0x7f12006d;
  public static final int Base_Theme_MaterialComponents_Dialog = 0x7f12006e;
  /**
   * The MaterialComponents dialog family has four Dialog_ variants (Alert, Bridge, FixedSize,
   * MinWidth at 0x06f to 0x072), so DialogWhenLarge, written before them, lands at 0x073. Its
   * Light counterpart below likewise lands at 0x07d, after 0x079 to 0x07c.
   */
  public static final int Base_Theme_MaterialComponents_DialogWhenLarge = 0x7f120073;
  public static final int Base_Theme_MaterialComponents_Dialog_Alert = 0x7f12006f;
  public static final int Base_Theme_MaterialComponents_Dialog_Bridge = 0x7f120070;
  public static final int Base_Theme_MaterialComponents_Dialog_FixedSize = 0x7f120071;
  public static final int Base_Theme_MaterialComponents_Dialog_MinWidth = 0x7f120072;
  public static final int Base_Theme_MaterialComponents_Light = 0x7f120074;
  public static final int Base_Theme_MaterialComponents_Light_Bridge = 0x7f120075;
  public static final int Base_Theme_MaterialComponents_Light_DarkActionBar = 0x7f120076;
  public static final int Base_Theme_MaterialComponents_Light_DarkActionBar_Bridge = 0x7f120077;
  public static final int Base_Theme_MaterialComponents_Light_Dialog = 0x7f120078;
  public static final int Base_Theme_MaterialComponents_Light_DialogWhenLarge = 0x7f12007d;
  public static final int Base_Theme_MaterialComponents_Light_Dialog_Alert = 0x7f120079;
  public static final int Base_Theme_MaterialComponents_Light_Dialog_Bridge = 0x7f12007a;
  public static final int Base_Theme_MaterialComponents_Light_Dialog_FixedSize = 0x7f12007b;
  public static final int Base_Theme_MaterialComponents_Light_Dialog_MinWidth = 0x7f12007c;
  /**
   * The three SplashScreen bases close the Base_Theme group at 0x07e to 0x080. Value 0x081
   * continues with Base_ThemeOverlay_AppCompat, which is declared above the Base_Theme group
   * rather than here.
   */
  public static final int Base_Theme_SplashScreen = 0x7f12007e;
  public static final int Base_Theme_SplashScreen_DayNight = 0x7f12007f;
  public static final int Base_Theme_SplashScreen_Light = 0x7f120080;
  /**
   * The V14 section also writes its overlays first. These six Base_V14_ThemeOverlay entries hold
   * 0x0a3 to 0x0a8, above the seventeen Base_V14_Theme entries (0x092 to 0x0a2) written after
   * them, and the single Base_V14_Widget entry then takes 0x0a9.
   */
  public static final int Base_V14_ThemeOverlay_Material3_BottomSheetDialog = 0x7f1200a3;
  public static final int Base_V14_ThemeOverlay_Material3_SideSheetDialog = 0x7f1200a4;
  public static final int Base_V14_ThemeOverlay_MaterialComponents_BottomSheetDialog = 0x7f1200a5;
  public static final int Base_V14_ThemeOverlay_MaterialComponents_Dialog = 0x7f1200a6;
  public static final int Base_V14_ThemeOverlay_MaterialComponents_Dialog_Alert = 0x7f1200a7;
  public static final int Base_V14_ThemeOverlay_MaterialComponents_MaterialAlertDialog = 0x7f1200a8;
  /**
   * Base_V14_Theme_Material3_Dark at 0x092 follows directly after
   * Base_ThemeOverlay_MaterialComponents_MaterialAlertDialog (0x091), so the V14 values begin
   * where the unversioned overlays end.
   */
  public static final int Base_V14_Theme_Material3_Dark = 0x7f120092;
  public static final int Base_V14_Theme_Material3_Dark_BottomSheetDialog = 0x7f120093;
  public static final int Base_V14_Theme_Material3_Dark_Dialog = 0x7f120094;
  public static final int Base_V14_Theme_Material3_Dark_SideSheetDialog = 0x7f120095;
  public static final int Base_V14_Theme_Material3_Light = 0x7f120096;
  public static final int Base_V14_Theme_Material3_Light_BottomSheetDialog = 0x7f120097;
  public static final int Base_V14_Theme_Material3_Light_Dialog = 0x7f120098;
  public static final int Base_V14_Theme_Material3_Light_SideSheetDialog = 0x7f120099;
  public static final int Base_V14_Theme_MaterialComponents = 0x7f12009a;
  public static final int Base_V14_Theme_MaterialComponents_Bridge = 0x7f12009b;
  public static final int Base_V14_Theme_MaterialComponents_Dialog = 0x7f12009c;
  public static final int Base_V14_Theme_MaterialComponents_Dialog_Bridge = 0x7f12009d;
  public static final int Base_V14_Theme_MaterialComponents_Light = 0x7f12009e;
  public static final int Base_V14_Theme_MaterialComponents_Light_Bridge = 0x7f12009f;
  public static final int Base_V14_Theme_MaterialComponents_Light_DarkActionBar_Bridge = 0x7f1200a0;
  public static final int Base_V14_Theme_MaterialComponents_Light_Dialog = 0x7f1200a1;
  public static final int Base_V14_Theme_MaterialComponents_Light_Dialog_Bridge = 0x7f1200a2;
  /**
   * Follows the last V14 overlay numerically: 0x0a8 + 1 = 0x0a9. It is the only Widget entry among
   * the V14 constants.
   */
  public static final int Base_V14_Widget_MaterialComponents_AutoCompleteTextView = 0x7f1200a9;
  /**
   * V21 follows the same layout. Four overlays at 0x0b2 to 0x0b5 are written first, eight
   * Base_V21_Theme entries at 0x0aa to 0x0b1 come after them, and the V22 entries then resume at
   * 0x0b6.
   */
  public static final int Base_V21_ThemeOverlay_AppCompat_Dialog = 0x7f1200b2;
  public static final int Base_V21_ThemeOverlay_Material3_BottomSheetDialog = 0x7f1200b3;
  public static final int Base_V21_ThemeOverlay_Material3_SideSheetDialog = 0x7f1200b4;
  public static final int Base_V21_ThemeOverlay_MaterialComponents_BottomSheetDialog = 0x7f1200b5;
  public static final int Base_V21_Theme_AppCompat = 0x7f1200aa;
  public static final int Base_V21_Theme_AppCompat_Dialog = 0x7f1200ab;
  public static final int Base_V21_Theme_AppCompat_Light = 0x7f1200ac;
  public static final int Base_V21_Theme_AppCompat_Light_Dialog = 0x7f1200ad;
  public static final int Base_V21_Theme_MaterialComponents = 0x7f1200ae;
  public static final int Base_V21_Theme_MaterialComponents_Dialog = 0x7f1200af;
  public static final int Base_V21_Theme_MaterialComponents_Light = 0x7f1200b0;
  public static final int Base_V21_Theme_MaterialComponents_Light_Dialog = 0x7f1200b1;
  /**
   * From Base_V22_Theme_AppCompat to Base_V28_Theme_AppCompat_Light, thirteen constants run 0x0b6
   * to 0x0c2 in written order. The V7 entries appear after V28 rather than before V14, both in the
   * source and in the numbers, so the version part of a name cannot be used as a numeric key when
   * looking for an entry.
   */
  public static final int Base_V22_Theme_AppCompat = 0x7f1200b6;
  public static final int Base_V22_Theme_AppCompat_Light = 0x7f1200b7;
  public static final int Base_V23_Theme_AppCompat = 0x7f1200b8;
  public static final int Base_V23_Theme_AppCompat_Light = 0x7f1200b9;
  public static final int Base_V24_Theme_Material3_Dark = 0x7f1200ba;
  public static final int Base_V24_Theme_Material3_Dark_Dialog = 0x7f1200bb;
  public static final int Base_V24_Theme_Material3_Light = 0x7f1200bc;
  public static final int Base_V24_Theme_Material3_Light_Dialog = 0x7f1200bd;
  public static final int Base_V26_Theme_AppCompat = 0x7f1200be;
  public static final int Base_V26_Theme_AppCompat_Light = 0x7f1200bf;
  public static final int Base_V26_Widget_AppCompat_Toolbar = 0x7f1200c0;
  public static final int Base_V28_Theme_AppCompat = 0x7f1200c1;
  public static final int Base_V28_Theme_AppCompat_Light = 0x7f1200c2;
  /**
   * The V7 group holds 0x0c3 to 0x0ca. This overlay (0x0c7) is written before the four V7 themes
   * it follows numerically (0x0c3 to 0x0c6), and the three V7 widgets come next at 0x0c8 to 0x0ca.
   */
  public static final int Base_V7_ThemeOverlay_AppCompat_Dialog = 0x7f1200c7;
  public static final int Base_V7_Theme_AppCompat = 0x7f1200c3;
  public static final int Base_V7_Theme_AppCompat_Dialog = 0x7f1200c4;
  public static final int Base_V7_Theme_AppCompat_Light = 0x7f1200c5;
  public static final int Base_V7_Theme_AppCompat_Light_Dialog = 0x7f1200c6;
  public static final int Base_V7_Widget_AppCompat_AutoCompleteTextView = 0x7f1200c8;
  public static final int Base_V7_Widget_AppCompat_EditText = 0x7f1200c9;
  public static final int Base_V7_Widget_AppCompat_Toolbar = 0x7f1200ca;
  /**
   * The Base_Widget constants span 0x0cb to 0x127, 93 values. They continue from
   * Base_V7_Widget_AppCompat_Toolbar at 0x0ca with no gap.
   */
  public static final int Base_Widget_AppCompat_ActionBar = 0x7f1200cb;
  public static final int Base_Widget_AppCompat_ActionBar_Solid = 0x7f1200cc;
  public static final int Base_Widget_AppCompat_ActionBar_TabBar = 0x7f1200cd;
  public static final int Base_Widget_AppCompat_ActionBar_TabText = 0x7f1200ce;
  public static final int Base_Widget_AppCompat_ActionBar_TabView = 0x7f1200cf;
  public static final int Base_Widget_AppCompat_ActionButton = 0x7f1200d0;
  public static final int Base_Widget_AppCompat_ActionButton_CloseMode = 0x7f1200d1;
  public static final int Base_Widget_AppCompat_ActionButton_Overflow = 0x7f1200d2;
  public static final int Base_Widget_AppCompat_ActionMode = 0x7f1200d3;
  public static final int Base_Widget_AppCompat_ActivityChooserView = 0x7f1200d4;
  public static final int Base_Widget_AppCompat_AutoCompleteTextView = 0x7f1200d5;
  public static final int Base_Widget_AppCompat_Button = 0x7f1200d6;
  /**
   * ButtonBar and ButtonBar_AlertDialog are written before the Button_ variants but hold 0x0dc and
   * 0x0dd, after Button_Borderless through Button_Small at 0x0d7 to 0x0db. With
   * Base_Widget_AppCompat_Button at 0x0d6, the button family is a block of eight values, 0x0d6 to
   * 0x0dd.
   */
  public static final int Base_Widget_AppCompat_ButtonBar = 0x7f1200dc;
  public static final int Base_Widget_AppCompat_ButtonBar_AlertDialog = 0x7f1200dd;
  public static final int Base_Widget_AppCompat_Button_Borderless = 0x7f1200d7;
  public static final int Base_Widget_AppCompat_Button_Borderless_Colored = 0x7f1200d8;
  public static final int Base_Widget_AppCompat_Button_ButtonBar_AlertDialog = 0x7f1200d9;
  public static final int Base_Widget_AppCompat_Button_Colored = 0x7f1200da;
  public static final int Base_Widget_AppCompat_Button_Small = 0x7f1200db;
  /**
   * The CompoundButton entries resume the straight sequence at 0x0de, right after
   * ButtonBar_AlertDialog. From here to Base_Widget_AppCompat_Toolbar_Button_Navigation (0x104),
   * 39 entries in all, written and numeric order agree.
   */
  public static final int Base_Widget_AppCompat_CompoundButton_CheckBox = 0x7f1200de;
  public static final int Base_Widget_AppCompat_CompoundButton_RadioButton = 0x7f1200df;
  public static final int Base_Widget_AppCompat_CompoundButton_Switch = 0x7f1200e0;
  public static final int Base_Widget_AppCompat_DrawerArrowToggle = 0x7f1200e1;
  public static final int Base_Widget_AppCompat_DrawerArrowToggle_Common = 0x7f1200e2;
  public static final int Base_Widget_AppCompat_DropDownItem_Spinner = 0x7f1200e3;
  public static final int Base_Widget_AppCompat_EditText = 0x7f1200e4;
  public static final int Base_Widget_AppCompat_ImageButton = 0x7f1200e5;
  public static final int Base_Widget_AppCompat_Light_ActionBar = 0x7f1200e6;
  public static final int Base_Widget_AppCompat_Light_ActionBar_Solid = 0x7f1200e7;
  public static final int Base_Widget_AppCompat_Light_ActionBar_TabBar = 0x7f1200e8;
  public static final int Base_Widget_AppCompat_Light_ActionBar_TabText = 0x7f1200e9;
  public static final int Base_Widget_AppCompat_Light_ActionBar_TabText_Inverse = 0x7f1200ea;
  public static final int Base_Widget_AppCompat_Light_ActionBar_TabView = 0x7f1200eb;
  public static final int Base_Widget_AppCompat_Light_PopupMenu = 0x7f1200ec;
  public static final int Base_Widget_AppCompat_Light_PopupMenu_Overflow = 0x7f1200ed;
  public static final int Base_Widget_AppCompat_ListMenuView = 0x7f1200ee;
  public static final int Base_Widget_AppCompat_ListPopupWindow = 0x7f1200ef;
  public static final int Base_Widget_AppCompat_ListView = 0x7f1200f0;
  public static final int Base_Widget_AppCompat_ListView_DropDown = 0x7f1200f1;
  public static final int Base_Widget_AppCompat_ListView_Menu = 0x7f1200f2;
  public static final int Base_Widget_AppCompat_PopupMenu = 0x7f1200f3;
  public static final int Base_Widget_AppCompat_PopupMenu_Overflow = 0x7f1200f4;
  public static final int Base_Widget_AppCompat_PopupWindow = 0x7f1200f5;
  public static final int Base_Widget_AppCompat_ProgressBar = 0x7f1200f6;
  public static final int Base_Widget_AppCompat_ProgressBar_Horizontal = 0x7f1200f7;
  public static final int Base_Widget_AppCompat_RatingBar = 0x7f1200f8;
  public static final int Base_Widget_AppCompat_RatingBar_Indicator = 0x7f1200f9;
  public static final int Base_Widget_AppCompat_RatingBar_Small = 0x7f1200fa;
  public static final int Base_Widget_AppCompat_SearchView = 0x7f1200fb;
  public static final int Base_Widget_AppCompat_SearchView_ActionBar = 0x7f1200fc;
  public static final int Base_Widget_AppCompat_SeekBar = 0x7f1200fd;
  public static final int Base_Widget_AppCompat_SeekBar_Discrete = 0x7f1200fe;
  public static final int Base_Widget_AppCompat_Spinner = 0x7f1200ff;
  public static final int Base_Widget_AppCompat_Spinner_Underlined = 0x7f120100;
  public static final int Base_Widget_AppCompat_TextView = 0x7f120101;
  public static final int Base_Widget_AppCompat_TextView_SpinnerItem = 0x7f120102;
  public static final int Base_Widget_AppCompat_Toolbar = 0x7f120103;
  public static final int Base_Widget_AppCompat_Toolbar_Button_Navigation = 0x7f120104;
  /**
   * Base_Widget_Design_TabLayout at 0x105 is the single Design entry in this block. It separates
   * the AppCompat widgets above from the Material3 ones that start at 0x106.
   */
  public static final int Base_Widget_Design_TabLayout = 0x7f120105;
  /**
   * The twenty Base_Widget_Material3 constants take 0x106 to 0x119 in written order. The three
   * FloatingActionButton entries (plain, Large, Small) are consecutive at 0x111 to 0x113.
   */
  public static final int Base_Widget_Material3_ActionBar_Solid = 0x7f120106;
  public static final int Base_Widget_Material3_ActionMode = 0x7f120107;
  public static final int Base_Widget_Material3_BottomNavigationView = 0x7f120108;
  public static final int Base_Widget_Material3_CardView = 0x7f120109;
  public static final int Base_Widget_Material3_Chip = 0x7f12010a;
  public static final int Base_Widget_Material3_CollapsingToolbar = 0x7f12010b;
  public static final int Base_Widget_Material3_CompoundButton_CheckBox = 0x7f12010c;
  public static final int Base_Widget_Material3_CompoundButton_RadioButton = 0x7f12010d;
  public static final int Base_Widget_Material3_CompoundButton_Switch = 0x7f12010e;
  public static final int Base_Widget_Material3_ExtendedFloatingActionButton = 0x7f12010f;
  public static final int Base_Widget_Material3_ExtendedFloatingActionButton_Icon = 0x7f120110;
  public static final int Base_Widget_Material3_FloatingActionButton = 0x7f120111;
  public static final int Base_Widget_Material3_FloatingActionButton_Large = 0x7f120112;
  public static final int Base_Widget_Material3_FloatingActionButton_Small = 0x7f120113;
  public static final int Base_Widget_Material3_Light_ActionBar_Solid = 0x7f120114;
  public static final int Base_Widget_Material3_MaterialCalendar_NavigationButton = 0x7f120115;
  public static final int Base_Widget_Material3_Snackbar = 0x7f120116;
  public static final int Base_Widget_Material3_TabLayout = 0x7f120117;
  public static final int Base_Widget_Material3_TabLayout_OnSurface = 0x7f120118;
  public static final int Base_Widget_Material3_TabLayout_Secondary = 0x7f120119;
  /**
   * Fourteen Base_Widget_MaterialComponents constants follow at 0x11a to 0x127, which is the last
   * value of the Base_Widget block. The four PopupMenu entries among them run 0x11f to 0x122.
   */
  public static final int Base_Widget_MaterialComponents_AutoCompleteTextView = 0x7f12011a;
  public static final int Base_Widget_MaterialComponents_CheckedTextView = 0x7f12011b;
  public static final int Base_Widget_MaterialComponents_Chip = 0x7f12011c;
  public static final int Base_Widget_MaterialComponents_MaterialCalendar_HeaderToggleButton = 0x7f12011d;
  public static final int Base_Widget_MaterialComponents_MaterialCalendar_NavigationButton = 0x7f12011e;
  public static final int Base_Widget_MaterialComponents_PopupMenu = 0x7f12011f;
  public static final int Base_Widget_MaterialComponents_PopupMenu_ContextMenu = 0x7f120120;
  public static final int Base_Widget_MaterialComponents_PopupMenu_ListPopupWindow = 0x7f120121;
  public static final int Base_Widget_MaterialComponents_PopupMenu_Overflow = 0x7f120122;
  public static final int Base_Widget_MaterialComponents_Slider = 0x7f120123;
  public static final int Base_Widget_MaterialComponents_Snackbar = 0x7f120124;
  public static final int Base_Widget_MaterialComponents_TextInputEditText = 0x7f120125;
  public static final int Base_Widget_MaterialComponents_TextInputLayout = 0x7f120126;
  public static final int Base_Widget_MaterialComponents_TextView = 0x7f120127;
  /**
   * Base_v21 and Base_v27 use a lowercase v, so they are different identifiers from the Base_V21_
   * names above, and a reference typed with the other case will not resolve to them. They take
   * 0x128 to 0x12b, after the Base_Widget block and just before BasePreferenceThemeOverlay at
   * 0x12c.
   */
  public static final int Base_v21_Theme_SplashScreen = 0x7f120128;
  public static final int Base_v21_Theme_SplashScreen_Light = 0x7f120129;
  public static final int Base_v27_Theme_SplashScreen = 0x7f12012a;
  public static final int Base_v27_Theme_SplashScreen_Light = 0x7f12012b;
  /**
   * CardView at 0x12d follows directly after BasePreferenceThemeOverlay, and with CardView_Dark
   * and CardView_Light it fills 0x12d to 0x12f. Base_CardView is a separate constant at 0x016 and
   * is not part of this run.
   */
  public static final int CardView = 0x7f12012d;
  public static final int CardView_Dark = 0x7f12012e;
  public static final int CardView_Light = 0x7f12012f;
  /**
   * Common and its fifteen sub-entries occupy 0x130 to 0x13f. The CardView subgroup has one local
   * swap, and the TextInputLayout subgroup runs straight from 0x137 to 0x13e.
   */
  public static final int Common = 0x7f120130;
  public static final int Common_CardView = 0x7f120131;
  public static final int Common_CardView_EdgeToEdge = 0x7f120132;
  public static final int Common_CardView_Home = 0x7f120133;
  /**
   * HomeContainer is written before Home_WithForeground but holds 0x135. That is one above
   * Home_WithForeground at 0x134, which is itself one above Common_CardView_Home at 0x133.
   */
  public static final int Common_CardView_HomeContainer = 0x7f120135;
  public static final int Common_CardView_Home_WithForeground = 0x7f120134;
  public static final int Common_CardView_RoundedCornerContainer = 0x7f120136;
  public static final int Common_TextInputLayout = 0x7f120137;
  public static final int Common_TextInputLayout_BaseStyle = 0x7f120138;
  public static final int Common_TextInputLayout_CounterOverflow = 0x7f120139;
  public static final int Common_TextInputLayout_CounterText = 0x7f12013a;
  public static final int Common_TextInputLayout_ErrorText = 0x7f12013b;
  public static final int Common_TextInputLayout_TitleText = 0x7f12013c;
  public static final int Common_TextInputLayout_TitleTextError = 0x7f12013d;
  public static final int Common_TextInputLayout_TitleTextFocus = 0x7f12013e;
  public static final int Common_Toolbar = 0x7f12013f;
  /**
   * Community, its six underscore-separated children (0x141 to 0x146) and the three
   * CommunityCreate and CommunityPhoto names (0x147 to 0x149) form one ten-value run in written
   * order. Unlike the ButtonBar and window-title cases, here the underscore-continued names come
   * first in the source as well as in the numbering.
   */
  public static final int Community = 0x7f120140;
  public static final int Community_Feed = 0x7f120141;
  public static final int Community_Feed_BodyText = 0x7f120142;
  public static final int Community_Feed_SearchCommunityCard = 0x7f120143;
  public static final int Community_ViewCommunity = 0x7f120144;
  public static final int Community_ViewCommunity_ComposeActionLabel = 0x7f120145;
  public static final int Community_ViewCommunity_FloatingActionButton = 0x7f120146;
  public static final int CommunityCreateEnqueteEditTextStyle = 0x7f120147;
  public static final int CommunityCreateTextInputEditTextStyle = 0x7f120148;
  public static final int CommunityPhotoScale = 0x7f120149;
  /**
   * ComposeActivityEmojiEditTextStyle through FadeTransition are single entries with no
   * sub-entries. Each is one above the previous, from 0x14a to 0x153.
   */
  public static final int ComposeActivityEmojiEditTextStyle = 0x7f12014a;
  public static final int EditTextAppTheme = 0x7f12014b;
  public static final int EmojiButtonSeparator = 0x7f12014c;
  public static final int EmojiSubButton = 0x7f12014d;
  public static final int EmojiTab = 0x7f12014e;
  public static final int EntityDetailRowContainer = 0x7f12014f;
  public static final int EventCommentFeedbackButton = 0x7f120150;
  public static final int EventMemberThumbnail = 0x7f120151;
  public static final int EventSummaryTextViewStyle = 0x7f120152;
  public static final int FadeTransition = 0x7f120153;
  /**
   * FlatButton and its nine variants run 0x154 to 0x15d in written order. Login, LoginMixi and
   * LoginTop are three separate constants with three separate values, not forms of one value.
   */
  public static final int FlatButton = 0x7f120154;
  public static final int FlatButton_AccentButton = 0x7f120155;
  public static final int FlatButton_CheckRetry = 0x7f120156;
  public static final int FlatButton_Login = 0x7f120157;
  public static final int FlatButton_LoginMixi = 0x7f120158;
  public static final int FlatButton_LoginTop = 0x7f120159;
  public static final int FlatButton_Register = 0x7f12015a;
  public static final int FlatButton_RegisterTop = 0x7f12015b;
  public static final int FlatButton_SendMessageForApproval = 0x7f12015c;
  public static final int FlatButton_Tutorial = 0x7f12015d;
  /**
   * The FlatEditText family covers 0x15e to 0x161, but FlatEditTextToolBarButton, written second,
   * holds the highest of those values. FlatEditText_Round and FlatEditText_Round_ToolBar, written
   * after it, are 0x15f and 0x160.
   */
  public static final int FlatEditText = 0x7f12015e;
  public static final int FlatEditTextToolBarButton = 0x7f120161;
  public static final int FlatEditText_Round = 0x7f12015f;
  public static final int FlatEditText_Round_ToolBar = 0x7f120160;
  /**
   * FlatEmojiEditText and FlatEmojiEditTextButton resume the straight order at 0x162 and 0x163.
   */
  public static final int FlatEmojiEditText = 0x7f120162;
  public static final int FlatEmojiEditTextButton = 0x7f120163;
  /**
   * Eight standalone names from FloatingActionButtonStyle to MainTab follow at 0x164 to 0x16b, one
   * value each in written order.
   */
  public static final int FloatingActionButtonStyle = 0x7f120164;
  public static final int GooglePlusButton = 0x7f120165;
  public static final int HeaderLine = 0x7f120166;
  public static final int HeaderText = 0x7f120167;
  public static final int HeaderTitleText = 0x7f120168;
  public static final int HelpDialog = 0x7f120169;
  public static final int HintText = 0x7f12016a;
  public static final int MainTab = 0x7f12016b;
  /**
   * The twenty MaterialAlertDialog constants fill 0x16c to 0x17f in written order. The ten
   * Material3 entries take 0x16c to 0x175, and the ten MaterialComponents entries take 0x176 to
   * 0x17f.
   */
  public static final int MaterialAlertDialog_Material3 = 0x7f12016c;
  public static final int MaterialAlertDialog_Material3_Animation = 0x7f12016d;
  public static final int MaterialAlertDialog_Material3_Body_Text = 0x7f12016e;
  public static final int MaterialAlertDialog_Material3_Body_Text_CenterStacked = 0x7f12016f;
  public static final int MaterialAlertDialog_Material3_Title_Icon = 0x7f120170;
  public static final int MaterialAlertDialog_Material3_Title_Icon_CenterStacked = 0x7f120171;
  public static final int MaterialAlertDialog_Material3_Title_Panel = 0x7f120172;
  public static final int MaterialAlertDialog_Material3_Title_Panel_CenterStacked = 0x7f120173;
  public static final int MaterialAlertDialog_Material3_Title_Text = 0x7f120174;
  public static final int MaterialAlertDialog_Material3_Title_Text_CenterStacked = 0x7f120175;
  public static final int MaterialAlertDialog_MaterialComponents = 0x7f120176;
  public static final int MaterialAlertDialog_MaterialComponents_Body_Text = 0x7f120177;
  public static final int MaterialAlertDialog_MaterialComponents_Picker_Date_Calendar = 0x7f120178;
  public static final int MaterialAlertDialog_MaterialComponents_Picker_Date_Spinner = 0x7f120179;
  public static final int MaterialAlertDialog_MaterialComponents_Title_Icon = 0x7f12017a;
  public static final int MaterialAlertDialog_MaterialComponents_Title_Icon_CenterStacked = 0x7f12017b;
  public static final int MaterialAlertDialog_MaterialComponents_Title_Panel = 0x7f12017c;
  public static final int MaterialAlertDialog_MaterialComponents_Title_Panel_CenterStacked = 0x7f12017d;
  public static final int MaterialAlertDialog_MaterialComponents_Title_Text = 0x7f12017e;
  public static final int MaterialAlertDialog_MaterialComponents_Title_Text_CenterStacked = 0x7f12017f;
  /**
   * MemberRecommendationItemAdditionalInfo and MemberRecommendationItemNickname are 0x180 and
   * 0x181, just above the last MaterialAlertDialog value.
   */
  public static final int MemberRecommendationItemAdditionalInfo = 0x7f120180;
  public static final int MemberRecommendationItemNickname = 0x7f120181;
  /**
   * MenuItem is 0x182, MenuItem_SearchMenuItem is 0x183 and MenuItemSeparator is 0x184. The
   * separator is written between the other two, so the trio reads 0x182, 0x184, 0x183 in the
   * source.
   */
  public static final int MenuItem = 0x7f120182;
  public static final int MenuItemSeparator = 0x7f120184;
  public static final int MenuItem_SearchMenuItem = 0x7f120183;
  /**
   * MessageTimelineGroupInfoImageItem at 0x185 sits between the MenuItem trio and the Mixi run.
   */
  public static final int MessageTimelineGroupInfoImageItem = 0x7f120185;
  /**
   * The nineteen Mixi-prefixed constants run 0x186 to 0x198 in written order, through
   * MixiToolBarStyle. The leading-underscore names _MixiTheme and _MixiThemeBase near the end are
   * separate constants at 0x556 and 0x557 and are not part of this run.
   */
  public static final int MixiActionBar = 0x7f120186;
  public static final int MixiActionBarTab = 0x7f120187;
  public static final int MixiActionBarTabBackground = 0x7f120188;
  public static final int MixiActionBarTabText = 0x7f120189;
  public static final int MixiDialogStyle = 0x7f12018a;
  public static final int MixiListViewStyle = 0x7f12018b;
  public static final int MixiListViewStyle_White = 0x7f12018c;
  public static final int MixiSearchViewStyle = 0x7f12018d;
  /**
   * MixiTheme at 0x18e is followed by nine MixiTheme_ variants at 0x18f to 0x197. Each variant is
   * its own constant, and in this class nothing links a variant's value to MixiTheme's beyond
   * their adjacency.
   */
  public static final int MixiTheme = 0x7f12018e;
  public static final int MixiTheme_App_Starting = 0x7f12018f;
  public static final int MixiTheme_Compose = 0x7f120190;
  public static final int MixiTheme_Compose_ImageViewer = 0x7f120191;
  public static final int MixiTheme_EmojiEditText = 0x7f120192;
  public static final int MixiTheme_EventTop = 0x7f120193;
  public static final int MixiTheme_FriendPickerCheckBox = 0x7f120194;
  public static final int MixiTheme_Translucent = 0x7f120195;
  public static final int MixiTheme_TranslucentStatusBar = 0x7f120196;
  public static final int MixiTheme_ViewCommunity = 0x7f120197;
  public static final int MixiToolBarStyle = 0x7f120198;
  /**
   * The NaviBarLayout and NaviButton groups run in written order, at 0x199 to 0x19b and 0x19c to
   * 0x1a2. NaviMenuAnimation comes next at 0x1a3.
   */
  public static final int NaviBarLayout = 0x7f120199;
  public static final int NaviBarLayout_TransparentGradation = 0x7f12019a;
  public static final int NaviBarLayout_Vertical = 0x7f12019b;
  public static final int NaviButton = 0x7f12019c;
  public static final int NaviButton_MyProfile = 0x7f12019d;
  public static final int NaviButton_Secondary = 0x7f12019e;
  public static final int NaviButton_Transparent = 0x7f12019f;
  public static final int NaviButton_Vertical = 0x7f1201a0;
  public static final int NaviButton_Vertical_MyProfile = 0x7f1201a1;
  public static final int NaviButton_Vertical_Secondary = 0x7f1201a2;
  public static final int NaviMenuAnimation = 0x7f1201a3;
  /**
   * The NaviMenuItem quartet is written as 0x1a4, 0x1a6, 0x1a7, 0x1a5. Both separators come before
   * NaviMenuItem_Vertical in the source, while it holds the lower value. NaviMenuVerticalAnimation
   * then resumes at 0x1a8.
   */
  public static final int NaviMenuItem = 0x7f1201a4;
  public static final int NaviMenuItemSeparator = 0x7f1201a6;
  public static final int NaviMenuItemSeparator_Vertical = 0x7f1201a7;
  public static final int NaviMenuItem_Vertical = 0x7f1201a5;
  public static final int NaviMenuVerticalAnimation = 0x7f1201a8;
  /**
   * NaviToolBarLayout (0x1a9), its TransparentGradation variant (0x1aa) and
   * NavigationBarExtraSpacer (0x1ab) continue the straight sequence.
   */
  public static final int NaviToolBarLayout = 0x7f1201a9;
  public static final int NaviToolBarLayout_TransparentGradation = 0x7f1201aa;
  public static final int NavigationBarExtraSpacer = 0x7f1201ab;
  /**
   * NavigationMenu and its four sub-entries fill 0x1ac to 0x1b0. Item and Item_Recent are adjacent
   * at 0x1af and 0x1b0.
   */
  public static final int NavigationMenu = 0x7f1201ac;
  public static final int NavigationMenu_AccountStatus = 0x7f1201ad;
  public static final int NavigationMenu_Category = 0x7f1201ae;
  public static final int NavigationMenu_Item = 0x7f1201af;
  public static final int NavigationMenu_Item_Recent = 0x7f1201b0;
  /**
   * Seven standalone names from NoDataInfoText to PhotoUploadCommentEntryBoxStyle take 0x1b1 to
   * 0x1b7 in written order.
   */
  public static final int NoDataInfoText = 0x7f1201b1;
  public static final int NotificationToolBarButton = 0x7f1201b2;
  public static final int NotificationToolBarLayout = 0x7f1201b3;
  public static final int NumberBadge = 0x7f1201b4;
  public static final int OverFlow = 0x7f1201b5;
  public static final int PersonProfileActionButtonStyle = 0x7f1201b6;
  public static final int PhotoUploadCommentEntryBoxStyle = 0x7f1201b7;
  /**
   * The fourteen Platform constants occupy 0x1b8 to 0x1c5 in written order. They end with
   * Platform_Widget_AppCompat_Spinner, right before Preference at 0x1c6.
   */
  public static final int Platform_AppCompat = 0x7f1201b8;
  public static final int Platform_AppCompat_Light = 0x7f1201b9;
  public static final int Platform_MaterialComponents = 0x7f1201ba;
  public static final int Platform_MaterialComponents_Dialog = 0x7f1201bb;
  public static final int Platform_MaterialComponents_Light = 0x7f1201bc;
  public static final int Platform_MaterialComponents_Light_Dialog = 0x7f1201bd;
  public static final int Platform_ThemeOverlay_AppCompat = 0x7f1201be;
  public static final int Platform_ThemeOverlay_AppCompat_Dark = 0x7f1201bf;
  public static final int Platform_ThemeOverlay_AppCompat_Light = 0x7f1201c0;
  public static final int Platform_V21_AppCompat = 0x7f1201c1;
  public static final int Platform_V21_AppCompat_Light = 0x7f1201c2;
  public static final int Platform_V25_AppCompat = 0x7f1201c3;
  public static final int Platform_V25_AppCompat_Light = 0x7f1201c4;
  public static final int Platform_Widget_AppCompat_Spinner = 0x7f1201c5;
  /**
   * Preference itself is 0x1c6, but the entry written next is 0x1dc. Its 21 underscore children,
   * 0x1c7 to 0x1db, are written after the nine Preference-prefixed names that hold 0x1dc to 0x1e4.
   * The whole family spans 0x1c6 to 0x1e4, which is 31 values.
   */
  public static final int Preference = 0x7f1201c6;
  public static final int PreferenceCategoryTitleTextStyle = 0x7f1201dc;
  public static final int PreferenceFragment = 0x7f1201dd;
  /**
   * PreferenceFragmentList (0x1df) is written before PreferenceFragment_Material (0x1de), and its
   * own List_Material variant is 0x1e0. Within the fragment names, source order is therefore
   * 0x1dd, 0x1df, 0x1e0, 0x1de.
   */
  public static final int PreferenceFragmentList = 0x7f1201df;
  public static final int PreferenceFragmentList_Material = 0x7f1201e0;
  public static final int PreferenceFragment_Material = 0x7f1201de;
  public static final int PreferenceSummaryTextStyle = 0x7f1201e1;
  /**
   * PreferenceThemeOverlay and its two v14 variants end the Preference-prefixed names at 0x1e2 to
   * 0x1e4. BasePreferenceThemeOverlay, at 0x12c, is a separate constant with no numeric link to
   * them.
   */
  public static final int PreferenceThemeOverlay = 0x7f1201e2;
  public static final int PreferenceThemeOverlay_v14 = 0x7f1201e3;
  public static final int PreferenceThemeOverlay_v14_Material = 0x7f1201e4;
  /**
   * The Preference_ children run in written order from 0x1c7, except at the switch entries, and
   * end at 0x1db. That is one below PreferenceCategoryTitleTextStyle at 0x1dc.
   */
  public static final int Preference_Category = 0x7f1201c7;
  public static final int Preference_Category_Material = 0x7f1201c8;
  public static final int Preference_CheckBoxPreference = 0x7f1201c9;
  public static final int Preference_CheckBoxPreference_Material = 0x7f1201ca;
  public static final int Preference_DialogPreference = 0x7f1201cb;
  public static final int Preference_DialogPreference_EditTextPreference = 0x7f1201cc;
  public static final int Preference_DialogPreference_EditTextPreference_Material = 0x7f1201cd;
  public static final int Preference_DialogPreference_Material = 0x7f1201ce;
  public static final int Preference_DropDown = 0x7f1201cf;
  public static final int Preference_DropDown_Material = 0x7f1201d0;
  public static final int Preference_Information = 0x7f1201d1;
  public static final int Preference_Information_Material = 0x7f1201d2;
  public static final int Preference_Material = 0x7f1201d3;
  public static final int Preference_PreferenceScreen = 0x7f1201d4;
  public static final int Preference_PreferenceScreen_Material = 0x7f1201d5;
  public static final int Preference_SeekBarPreference = 0x7f1201d6;
  public static final int Preference_SeekBarPreference_Material = 0x7f1201d7;
  /**
   * SwitchPreference is 0x1d8, and its Material variant, written last, is 0x1d9. The two
   * SwitchPreferenceCompat entries written between them hold 0x1da and 0x1db.
   */
  public static final int Preference_SwitchPreference = 0x7f1201d8;
  public static final int Preference_SwitchPreferenceCompat = 0x7f1201da;
  public static final int Preference_SwitchPreferenceCompat_Material = 0x7f1201db;
  public static final int Preference_SwitchPreference_Material = 0x7f1201d9;
  /**
   * The five Profile constants take 0x1e5 to 0x1e9, the first values after the Preference family
   * ends at 0x1e4.
   */
  public static final int ProfileIconFrame = 0x7f1201e5;
  public static final int ProfileIconImage = 0x7f1201e6;
  public static final int ProfileImageBottomSheetItem = 0x7f1201e7;
  public static final int ProfileSummaryListItemTitle = 0x7f1201e8;
  public static final int ProfileSummaryListTitle = 0x7f1201e9;
  /**
   * RtlOverlay and RtlUnderlay together fill 0x1ea to 0x1fa, seventeen values. The two RtlUnderlay
   * entries close the run at 0x1f9 and 0x1fa.
   */
  public static final int RtlOverlay_DialogWindowTitle_AppCompat = 0x7f1201ea;
  public static final int RtlOverlay_Widget_AppCompat_ActionBar_TitleItem = 0x7f1201eb;
  public static final int RtlOverlay_Widget_AppCompat_DialogTitle_Icon = 0x7f1201ec;
  public static final int RtlOverlay_Widget_AppCompat_PopupMenuItem = 0x7f1201ed;
  public static final int RtlOverlay_Widget_AppCompat_PopupMenuItem_InternalGroup = 0x7f1201ee;
  public static final int RtlOverlay_Widget_AppCompat_PopupMenuItem_Shortcut = 0x7f1201ef;
  public static final int RtlOverlay_Widget_AppCompat_PopupMenuItem_SubmenuArrow = 0x7f1201f0;
  public static final int RtlOverlay_Widget_AppCompat_PopupMenuItem_Text = 0x7f1201f1;
  public static final int RtlOverlay_Widget_AppCompat_PopupMenuItem_Title = 0x7f1201f2;
  /**
   * SearchView_MagIcon is written before the five Search_DropDown entries but holds 0x1f8, above
   * all of them (0x1f3 to 0x1f7).
   */
  public static final int RtlOverlay_Widget_AppCompat_SearchView_MagIcon = 0x7f1201f8;
  public static final int RtlOverlay_Widget_AppCompat_Search_DropDown = 0x7f1201f3;
  public static final int RtlOverlay_Widget_AppCompat_Search_DropDown_Icon1 = 0x7f1201f4;
  public static final int RtlOverlay_Widget_AppCompat_Search_DropDown_Icon2 = 0x7f1201f5;
  public static final int RtlOverlay_Widget_AppCompat_Search_DropDown_Query = 0x7f1201f6;
  public static final int RtlOverlay_Widget_AppCompat_Search_DropDown_Text = 0x7f1201f7;
  public static final int RtlUnderlay_Widget_AppCompat_ActionButton = 0x7f1201f9;
  public static final int RtlUnderlay_Widget_AppCompat_ActionButton_Overflow = 0x7f1201fa;
  /**
   * The nineteen ShapeAppearanceOverlay constants are written first yet hold 0x226 to 0x238. The
   * forty-three ShapeAppearance_ constants written after them hold 0x1fb to 0x225. So
   * ShapeAppearance_M3_Comp_Badge_Large_Shape, not this entry, directly follows RtlUnderlay's
   * 0x1fa.
   */
  public static final int ShapeAppearanceOverlay_Material3_Button = 0x7f120226;
  public static final int ShapeAppearanceOverlay_Material3_Chip = 0x7f120227;
  public static final int ShapeAppearanceOverlay_Material3_Corner_Bottom = 0x7f120228;
  public static final int ShapeAppearanceOverlay_Material3_Corner_Left = 0x7f120229;
  public static final int ShapeAppearanceOverlay_Material3_Corner_Right = 0x7f12022a;
  public static final int ShapeAppearanceOverlay_Material3_Corner_Top = 0x7f12022b;
  public static final int ShapeAppearanceOverlay_Material3_FloatingActionButton = 0x7f12022c;
  public static final int ShapeAppearanceOverlay_Material3_NavigationView_Item = 0x7f12022d;
  public static final int ShapeAppearanceOverlay_Material3_SearchBar = 0x7f12022e;
  public static final int ShapeAppearanceOverlay_Material3_SearchView = 0x7f12022f;
  public static final int ShapeAppearanceOverlay_MaterialAlertDialog_Material3 = 0x7f120230;
  public static final int ShapeAppearanceOverlay_MaterialComponents_BottomSheet = 0x7f120231;
  public static final int ShapeAppearanceOverlay_MaterialComponents_Chip = 0x7f120232;
  public static final int ShapeAppearanceOverlay_MaterialComponents_ExtendedFloatingActionButton = 0x7f120233;
  public static final int ShapeAppearanceOverlay_MaterialComponents_FloatingActionButton = 0x7f120234;
  public static final int ShapeAppearanceOverlay_MaterialComponents_MaterialCalendar_Day = 0x7f120235;
  public static final int ShapeAppearanceOverlay_MaterialComponents_MaterialCalendar_Window_Fullscreen = 0x7f120236;
  public static final int ShapeAppearanceOverlay_MaterialComponents_MaterialCalendar_Year = 0x7f120237;
  public static final int ShapeAppearanceOverlay_MaterialComponents_TextInputLayout_FilledBox = 0x7f120238;
  /**
   * The ShapeAppearance_ run goes from 0x1fb to 0x225 in written order. It holds eighteen M3_Comp
   * entries (0x1fb to 0x20c), then seven M3_Sys corner entries (0x20d to 0x213), then the
   * Material3 and MaterialComponents entries up to the Tooltip at 0x225.
   */
  public static final int ShapeAppearance_M3_Comp_Badge_Large_Shape = 0x7f1201fb;
  public static final int ShapeAppearance_M3_Comp_Badge_Shape = 0x7f1201fc;
  public static final int ShapeAppearance_M3_Comp_BottomAppBar_Container_Shape = 0x7f1201fd;
  public static final int ShapeAppearance_M3_Comp_DatePicker_Modal_Date_Container_Shape = 0x7f1201fe;
  public static final int ShapeAppearance_M3_Comp_FilledButton_Container_Shape = 0x7f1201ff;
  public static final int ShapeAppearance_M3_Comp_NavigationBar_ActiveIndicator_Shape = 0x7f120200;
  public static final int ShapeAppearance_M3_Comp_NavigationBar_Container_Shape = 0x7f120201;
  public static final int ShapeAppearance_M3_Comp_NavigationDrawer_ActiveIndicator_Shape = 0x7f120202;
  public static final int ShapeAppearance_M3_Comp_NavigationRail_ActiveIndicator_Shape = 0x7f120203;
  public static final int ShapeAppearance_M3_Comp_NavigationRail_Container_Shape = 0x7f120204;
  public static final int ShapeAppearance_M3_Comp_SearchBar_Avatar_Shape = 0x7f120205;
  public static final int ShapeAppearance_M3_Comp_SearchBar_Container_Shape = 0x7f120206;
  public static final int ShapeAppearance_M3_Comp_SearchView_FullScreen_Container_Shape = 0x7f120207;
  public static final int ShapeAppearance_M3_Comp_Sheet_Side_Docked_Container_Shape = 0x7f120208;
  public static final int ShapeAppearance_M3_Comp_Switch_Handle_Shape = 0x7f120209;
  public static final int ShapeAppearance_M3_Comp_Switch_StateLayer_Shape = 0x7f12020a;
  public static final int ShapeAppearance_M3_Comp_Switch_Track_Shape = 0x7f12020b;
  public static final int ShapeAppearance_M3_Comp_TextButton_Container_Shape = 0x7f12020c;
  public static final int ShapeAppearance_M3_Sys_Shape_Corner_ExtraLarge = 0x7f12020d;
  public static final int ShapeAppearance_M3_Sys_Shape_Corner_ExtraSmall = 0x7f12020e;
  public static final int ShapeAppearance_M3_Sys_Shape_Corner_Full = 0x7f12020f;
  public static final int ShapeAppearance_M3_Sys_Shape_Corner_Large = 0x7f120210;
  public static final int ShapeAppearance_M3_Sys_Shape_Corner_Medium = 0x7f120211;
  public static final int ShapeAppearance_M3_Sys_Shape_Corner_None = 0x7f120212;
  public static final int ShapeAppearance_M3_Sys_Shape_Corner_Small = 0x7f120213;
  public static final int ShapeAppearance_Material3_Corner_ExtraLarge = 0x7f120214;
  public static final int ShapeAppearance_Material3_Corner_ExtraSmall = 0x7f120215;
  public static final int ShapeAppearance_Material3_Corner_Full = 0x7f120216;
  public static final int ShapeAppearance_Material3_Corner_Large = 0x7f120217;
  public static final int ShapeAppearance_Material3_Corner_Medium = 0x7f120218;
  public static final int ShapeAppearance_Material3_Corner_None = 0x7f120219;
  public static final int ShapeAppearance_Material3_Corner_Small = 0x7f12021a;
  public static final int ShapeAppearance_Material3_LargeComponent = 0x7f12021b;
  public static final int ShapeAppearance_Material3_MediumComponent = 0x7f12021c;
  public static final int ShapeAppearance_Material3_NavigationBarView_ActiveIndicator = 0x7f12021d;
  public static final int ShapeAppearance_Material3_SmallComponent = 0x7f12021e;
  public static final int ShapeAppearance_Material3_Tooltip = 0x7f12021f;
  public static final int ShapeAppearance_MaterialComponents = 0x7f120220;
  public static final int ShapeAppearance_MaterialComponents_Badge = 0x7f120221;
  public static final int ShapeAppearance_MaterialComponents_LargeComponent = 0x7f120222;
  public static final int ShapeAppearance_MaterialComponents_MediumComponent = 0x7f120223;
  public static final int ShapeAppearance_MaterialComponents_SmallComponent = 0x7f120224;
  public static final int ShapeAppearance_MaterialComponents_Tooltip = 0x7f120225;
  /**
   * PelveTra and the fifteen names built on it hold 0x239 to 0x248, directly after the last
   * ShapeAppearanceOverlay value 0x238 and before SoftKeyButton at 0x249. They are written here,
   * after the S names, rather than near Platform and Preference, so searching the P region of the
   * source will not find them.
   */
  public static final int PelveTra = 0x7f120239;
  /**
   * PelveTraListComponent starts at 0x23e, after the PelveTra_ entries 0x23a to 0x23d that
   * are listed further down.
   */
  public static final int PelveTraListComponent = 0x7f12023e;
  /**
   * The six PelveTraListComponent children follow their parent consecutively from 0x23f to 0x244.
   * The three FeedbackButton entries among them are adjacent at 0x240 to 0x242.
   */
  public static final int PelveTraListComponent_ContentItemImage = 0x7f12023f;
  public static final int PelveTraListComponent_FeedbackButton = 0x7f120240;
  public static final int PelveTraListComponent_FeedbackButtonIcon = 0x7f120241;
  public static final int PelveTraListComponent_FeedbackButtonLabel = 0x7f120242;
  public static final int PelveTraListComponent_MetadataLabel = 0x7f120243;
  public static final int PelveTraListComponent_Text = 0x7f120244;
  /**
   * PelveTraListItem and its two children are 0x245 to 0x247, and PelveTraListViewStyle at 0x248
   * is the highest PelveTra value. The group is written as 0x239, then 0x23e to 0x248, then 0x23a
   * to 0x23d, and it covers its sixteen values without a gap.
   */
  public static final int PelveTraListItem = 0x7f120245;
  public static final int PelveTraListItem_GreyFrame = 0x7f120246;
  public static final int PelveTraListItem_Text = 0x7f120247;
  public static final int PelveTraListViewStyle = 0x7f120248;
  /**
   * PelveTra_ entries sit at 0x23a to 0x23d, between PelveTra (0x239) and
   * PelveTraListComponent (0x23e).
   */
  public static final int PelveTra_DetailView = 0x7f12023a;
  public static final int PelveTra_DetailView_Message = 0x7f12023b;
  /**
   * PelveTra_Home and PelveTra_Home_RecyclerView end the written PelveTra group at 0x23c and
   * 0x23d, directly under PelveTraListComponent's value.
   */
  public static final int PelveTra_Home = 0x7f12023c;
  public static final int PelveTra_Home_RecyclerView = 0x7f12023d;
  /**
   * SoftKeyButton at 0x249 resumes the straight sequence after the PelveTra group, and the four
   * SoftKey names run to 0x24c.
   */
  public static final int SoftKeyButton = 0x7f120249;
  public static final int SoftKeyLabelMain = 0x7f12024a;
  public static final int SoftKeyLabelSub = 0x7f12024b;
  public static final int SoftKeySpacer = 0x7f12024c;
  /**
   * SolidButton and its fourteen variants take 0x24d to 0x25b in written order. The numeric and
   * other suffixes are only part of the identifiers, and nothing in this class ties them to a size
   * or any other value. SolidButton_45_1 and SolidButton_Negative_45_01 are simply distinct names.
   */
  public static final int SolidButton = 0x7f12024d;
  public static final int SolidButton_45 = 0x7f12024e;
  public static final int SolidButton_45_1 = 0x7f12024f;
  public static final int SolidButton_55 = 0x7f120250;
  public static final int SolidButton_65 = 0x7f120251;
  public static final int SolidButton_Light = 0x7f120252;
  public static final int SolidButton_Light_45 = 0x7f120253;
  public static final int SolidButton_Light_55 = 0x7f120254;
  public static final int SolidButton_Light_65 = 0x7f120255;
  public static final int SolidButton_Negative = 0x7f120256;
  public static final int SolidButton_Negative_45 = 0x7f120257;
  public static final int SolidButton_Negative_45_01 = 0x7f120258;
  public static final int SolidButton_Negative_55 = 0x7f120259;
  /**
   * The ProfileBirthdayBannerActionButton variant is 0x25a. It is one below
   * SolidButton_Negative_65 at 0x25b, which closes the family.
   */
  public static final int SolidButton_Negative_55_ProfileBirthdayBannerActionButton = 0x7f12025a;
  public static final int SolidButton_Negative_65 = 0x7f12025b;
  /**
   * StatusBarExtraSpacer, StatusBarSpacer and StatusButton take 0x25c to 0x25e, and
   * TextAppearance_AppCompat then starts at 0x25f.
   */
  public static final int StatusBarExtraSpacer = 0x7f12025c;
  public static final int StatusBarSpacer = 0x7f12025d;
  public static final int StatusButton = 0x7f12025e;
  /**
   * The 125 TextAppearance_ constants fill 0x25f to 0x2db in written order without swaps. Any
   * entry's value is therefore 0x25f plus its zero-based position in the group:
   * TextAppearance_AppCompat_Body1, at position one, is 0x260.
   */
  public static final int TextAppearance_AppCompat = 0x7f12025f;
  public static final int TextAppearance_AppCompat_Body1 = 0x7f120260;
  public static final int TextAppearance_AppCompat_Body2 = 0x7f120261;
  public static final int TextAppearance_AppCompat_Button = 0x7f120262;
  public static final int TextAppearance_AppCompat_Caption = 0x7f120263;
  public static final int TextAppearance_AppCompat_Display1 = 0x7f120264;
  public static final int TextAppearance_AppCompat_Display2 = 0x7f120265;
  public static final int TextAppearance_AppCompat_Display3 = 0x7f120266;
  public static final int TextAppearance_AppCompat_Display4 = 0x7f120267;
  public static final int TextAppearance_AppCompat_Headline = 0x7f120268;
  public static final int TextAppearance_AppCompat_Inverse = 0x7f120269;
  public static final int TextAppearance_AppCompat_Large = 0x7f12026a;
  public static final int TextAppearance_AppCompat_Large_Inverse = 0x7f12026b;
  /**
   * The two Light_SearchResult entries (0x26c, 0x26d) sit inside the AppCompat text run, between
   * Large_Inverse and the Light PopupMenu entries. The plain SearchResult pair comes later, at
   * 0x273 and 0x274.
   */
  public static final int TextAppearance_AppCompat_Light_SearchResult_Subtitle = 0x7f12026c;
  public static final int TextAppearance_AppCompat_Light_SearchResult_Title = 0x7f12026d;
  public static final int TextAppearance_AppCompat_Light_Widget_PopupMenu_Large = 0x7f12026e;
  public static final int TextAppearance_AppCompat_Light_Widget_PopupMenu_Small = 0x7f12026f;
  public static final int TextAppearance_AppCompat_Medium = 0x7f120270;
  public static final int TextAppearance_AppCompat_Medium_Inverse = 0x7f120271;
  public static final int TextAppearance_AppCompat_Menu = 0x7f120272;
  public static final int TextAppearance_AppCompat_SearchResult_Subtitle = 0x7f120273;
  public static final int TextAppearance_AppCompat_SearchResult_Title = 0x7f120274;
  public static final int TextAppearance_AppCompat_Small = 0x7f120275;
  public static final int TextAppearance_AppCompat_Small_Inverse = 0x7f120276;
  public static final int TextAppearance_AppCompat_Subhead = 0x7f120277;
  public static final int TextAppearance_AppCompat_Subhead_Inverse = 0x7f120278;
  public static final int TextAppearance_AppCompat_Title = 0x7f120279;
  public static final int TextAppearance_AppCompat_Title_Inverse = 0x7f12027a;
  public static final int TextAppearance_AppCompat_Tooltip = 0x7f12027b;
  public static final int TextAppearance_AppCompat_Widget_ActionBar_Menu = 0x7f12027c;
  public static final int TextAppearance_AppCompat_Widget_ActionBar_Subtitle = 0x7f12027d;
  public static final int TextAppearance_AppCompat_Widget_ActionBar_Subtitle_Inverse = 0x7f12027e;
  public static final int TextAppearance_AppCompat_Widget_ActionBar_Title = 0x7f12027f;
  public static final int TextAppearance_AppCompat_Widget_ActionBar_Title_Inverse = 0x7f120280;
  public static final int TextAppearance_AppCompat_Widget_ActionMode_Subtitle = 0x7f120281;
  public static final int TextAppearance_AppCompat_Widget_ActionMode_Subtitle_Inverse = 0x7f120282;
  public static final int TextAppearance_AppCompat_Widget_ActionMode_Title = 0x7f120283;
  public static final int TextAppearance_AppCompat_Widget_ActionMode_Title_Inverse = 0x7f120284;
  public static final int TextAppearance_AppCompat_Widget_Button = 0x7f120285;
  public static final int TextAppearance_AppCompat_Widget_Button_Borderless_Colored = 0x7f120286;
  public static final int TextAppearance_AppCompat_Widget_Button_Colored = 0x7f120287;
  public static final int TextAppearance_AppCompat_Widget_Button_Inverse = 0x7f120288;
  public static final int TextAppearance_AppCompat_Widget_DropDownItem = 0x7f120289;
  public static final int TextAppearance_AppCompat_Widget_PopupMenu_Header = 0x7f12028a;
  public static final int TextAppearance_AppCompat_Widget_PopupMenu_Large = 0x7f12028b;
  public static final int TextAppearance_AppCompat_Widget_PopupMenu_Small = 0x7f12028c;
  public static final int TextAppearance_AppCompat_Widget_Switch = 0x7f12028d;
  public static final int TextAppearance_AppCompat_Widget_TextView_SpinnerItem = 0x7f12028e;
  /**
   * Info, Line2, Time and Title each have a Media variant exactly one above them, for example Info
   * at 0x290 and Info_Media at 0x291. The plain Notification entry at 0x28f is the exception: its
   * Media variant is at 0x294, after Line2_Media.
   */
  public static final int TextAppearance_Compat_Notification = 0x7f12028f;
  public static final int TextAppearance_Compat_Notification_Info = 0x7f120290;
  public static final int TextAppearance_Compat_Notification_Info_Media = 0x7f120291;
  public static final int TextAppearance_Compat_Notification_Line2 = 0x7f120292;
  public static final int TextAppearance_Compat_Notification_Line2_Media = 0x7f120293;
  public static final int TextAppearance_Compat_Notification_Media = 0x7f120294;
  public static final int TextAppearance_Compat_Notification_Time = 0x7f120295;
  public static final int TextAppearance_Compat_Notification_Time_Media = 0x7f120296;
  public static final int TextAppearance_Compat_Notification_Title = 0x7f120297;
  public static final int TextAppearance_Compat_Notification_Title_Media = 0x7f120298;
  /**
   * The eleven Design text constants run 0x299 to 0x2a3. TextAppearance_Design_Tab at 0x2a3 is the
   * last one before the M3_Sys typescale entries.
   */
  public static final int TextAppearance_Design_CollapsingToolbar_Expanded = 0x7f120299;
  public static final int TextAppearance_Design_Counter = 0x7f12029a;
  public static final int TextAppearance_Design_Counter_Overflow = 0x7f12029b;
  public static final int TextAppearance_Design_Error = 0x7f12029c;
  public static final int TextAppearance_Design_HelperText = 0x7f12029d;
  public static final int TextAppearance_Design_Hint = 0x7f12029e;
  public static final int TextAppearance_Design_Placeholder = 0x7f12029f;
  public static final int TextAppearance_Design_Prefix = 0x7f1202a0;
  public static final int TextAppearance_Design_Snackbar_Message = 0x7f1202a1;
  public static final int TextAppearance_Design_Suffix = 0x7f1202a2;
  public static final int TextAppearance_Design_Tab = 0x7f1202a3;
  /**
   * The fifteen M3_Sys_Typescale constants, 0x2a4 to 0x2b2, come in Large, Medium and Small
   * triples for Body, Display, Headline, Label and Title. Each triple is three consecutive values,
   * and TitleSmall closes the run at 0x2b2.
   */
  public static final int TextAppearance_M3_Sys_Typescale_BodyLarge = 0x7f1202a4;
  public static final int TextAppearance_M3_Sys_Typescale_BodyMedium = 0x7f1202a5;
  public static final int TextAppearance_M3_Sys_Typescale_BodySmall = 0x7f1202a6;
  public static final int TextAppearance_M3_Sys_Typescale_DisplayLarge = 0x7f1202a7;
  public static final int TextAppearance_M3_Sys_Typescale_DisplayMedium = 0x7f1202a8;
  public static final int TextAppearance_M3_Sys_Typescale_DisplaySmall = 0x7f1202a9;
  public static final int TextAppearance_M3_Sys_Typescale_HeadlineLarge = 0x7f1202aa;
  public static final int TextAppearance_M3_Sys_Typescale_HeadlineMedium = 0x7f1202ab;
  public static final int TextAppearance_M3_Sys_Typescale_HeadlineSmall = 0x7f1202ac;
  public static final int TextAppearance_M3_Sys_Typescale_LabelLarge = 0x7f1202ad;
  public static final int TextAppearance_M3_Sys_Typescale_LabelMedium = 0x7f1202ae;
  public static final int TextAppearance_M3_Sys_Typescale_LabelSmall = 0x7f1202af;
  public static final int TextAppearance_M3_Sys_Typescale_TitleLarge = 0x7f1202b0;
  public static final int TextAppearance_M3_Sys_Typescale_TitleMedium = 0x7f1202b1;
  public static final int TextAppearance_M3_Sys_Typescale_TitleSmall = 0x7f1202b2;
  /**
   * The 21 Material3 text constants run 0x2b3 to 0x2c7 in written order. MaterialTimePicker_Title
   * and the three search entries (0x2c1 to 0x2c4) sit between LabelSmall and TitleLarge.
   */
  public static final int TextAppearance_Material3_ActionBar_Subtitle = 0x7f1202b3;
  public static final int TextAppearance_Material3_ActionBar_Title = 0x7f1202b4;
  public static final int TextAppearance_Material3_BodyLarge = 0x7f1202b5;
  public static final int TextAppearance_Material3_BodyMedium = 0x7f1202b6;
  public static final int TextAppearance_Material3_BodySmall = 0x7f1202b7;
  public static final int TextAppearance_Material3_DisplayLarge = 0x7f1202b8;
  public static final int TextAppearance_Material3_DisplayMedium = 0x7f1202b9;
  public static final int TextAppearance_Material3_DisplaySmall = 0x7f1202ba;
  public static final int TextAppearance_Material3_HeadlineLarge = 0x7f1202bb;
  public static final int TextAppearance_Material3_HeadlineMedium = 0x7f1202bc;
  public static final int TextAppearance_Material3_HeadlineSmall = 0x7f1202bd;
  public static final int TextAppearance_Material3_LabelLarge = 0x7f1202be;
  public static final int TextAppearance_Material3_LabelMedium = 0x7f1202bf;
  public static final int TextAppearance_Material3_LabelSmall = 0x7f1202c0;
  public static final int TextAppearance_Material3_MaterialTimePicker_Title = 0x7f1202c1;
  public static final int TextAppearance_Material3_SearchBar = 0x7f1202c2;
  public static final int TextAppearance_Material3_SearchView = 0x7f1202c3;
  public static final int TextAppearance_Material3_SearchView_Prefix = 0x7f1202c4;
  public static final int TextAppearance_Material3_TitleLarge = 0x7f1202c5;
  public static final int TextAppearance_Material3_TitleMedium = 0x7f1202c6;
  public static final int TextAppearance_Material3_TitleSmall = 0x7f1202c7;
  /**
   * The MaterialComponents text constants take 0x2c8 to 0x2d8, seventeen values. The three
   * TextAppearance_Widget entries then end the text group at 0x2d9 to 0x2db.
   */
  public static final int TextAppearance_MaterialComponents_Badge = 0x7f1202c8;
  public static final int TextAppearance_MaterialComponents_Body1 = 0x7f1202c9;
  public static final int TextAppearance_MaterialComponents_Body2 = 0x7f1202ca;
  public static final int TextAppearance_MaterialComponents_Button = 0x7f1202cb;
  public static final int TextAppearance_MaterialComponents_Caption = 0x7f1202cc;
  public static final int TextAppearance_MaterialComponents_Chip = 0x7f1202cd;
  public static final int TextAppearance_MaterialComponents_Headline1 = 0x7f1202ce;
  public static final int TextAppearance_MaterialComponents_Headline2 = 0x7f1202cf;
  public static final int TextAppearance_MaterialComponents_Headline3 = 0x7f1202d0;
  public static final int TextAppearance_MaterialComponents_Headline4 = 0x7f1202d1;
  public static final int TextAppearance_MaterialComponents_Headline5 = 0x7f1202d2;
  public static final int TextAppearance_MaterialComponents_Headline6 = 0x7f1202d3;
  public static final int TextAppearance_MaterialComponents_Overline = 0x7f1202d4;
  public static final int TextAppearance_MaterialComponents_Subtitle1 = 0x7f1202d5;
  public static final int TextAppearance_MaterialComponents_Subtitle2 = 0x7f1202d6;
  public static final int TextAppearance_MaterialComponents_TimePicker_Title = 0x7f1202d7;
  public static final int TextAppearance_MaterialComponents_Tooltip = 0x7f1202d8;
  public static final int TextAppearance_Widget_AppCompat_ExpandedMenu_Item = 0x7f1202d9;
  public static final int TextAppearance_Widget_AppCompat_Toolbar_Subtitle = 0x7f1202da;
  public static final int TextAppearance_Widget_AppCompat_Toolbar_Title = 0x7f1202db;
  /**
   * The 114 ThemeOverlay_ constants are written before the Theme_ group but numbered after it,
   * from 0x34f to 0x3c0. The 115 Theme_ constants written below hold 0x2dc to 0x34e. Value 0x2dc,
   * which follows TextAppearance_Widget_AppCompat_Toolbar_Title at 0x2db, therefore belongs to
   * Theme_AppCompat, not to this entry.
   */
  public static final int ThemeOverlay_AppCompat = 0x7f12034f;
  public static final int ThemeOverlay_AppCompat_ActionBar = 0x7f120350;
  public static final int ThemeOverlay_AppCompat_Dark = 0x7f120351;
  public static final int ThemeOverlay_AppCompat_Dark_ActionBar = 0x7f120352;
  public static final int ThemeOverlay_AppCompat_DayNight = 0x7f120353;
  public static final int ThemeOverlay_AppCompat_DayNight_ActionBar = 0x7f120354;
  public static final int ThemeOverlay_AppCompat_Dialog = 0x7f120355;
  public static final int ThemeOverlay_AppCompat_Dialog_Alert = 0x7f120356;
  public static final int ThemeOverlay_AppCompat_Light = 0x7f120357;
  public static final int ThemeOverlay_Design_TextInputEditText = 0x7f120358;
  public static final int ThemeOverlay_Material3 = 0x7f120359;
  public static final int ThemeOverlay_Material3_ActionBar = 0x7f12035a;
  public static final int ThemeOverlay_Material3_AutoCompleteTextView = 0x7f12035b;
  public static final int ThemeOverlay_Material3_AutoCompleteTextView_FilledBox = 0x7f12035c;
  public static final int ThemeOverlay_Material3_AutoCompleteTextView_FilledBox_Dense = 0x7f12035d;
  public static final int ThemeOverlay_Material3_AutoCompleteTextView_OutlinedBox = 0x7f12035e;
  public static final int ThemeOverlay_Material3_AutoCompleteTextView_OutlinedBox_Dense = 0x7f12035f;
  public static final int ThemeOverlay_Material3_BottomAppBar = 0x7f120360;
  public static final int ThemeOverlay_Material3_BottomAppBar_Legacy = 0x7f120361;
  public static final int ThemeOverlay_Material3_BottomNavigationView = 0x7f120362;
  public static final int ThemeOverlay_Material3_BottomSheetDialog = 0x7f120363;
  public static final int ThemeOverlay_Material3_Button = 0x7f120364;
  public static final int ThemeOverlay_Material3_Button_ElevatedButton = 0x7f120365;
  public static final int ThemeOverlay_Material3_Button_IconButton = 0x7f120366;
  public static final int ThemeOverlay_Material3_Button_IconButton_Filled = 0x7f120367;
  public static final int ThemeOverlay_Material3_Button_IconButton_Filled_Tonal = 0x7f120368;
  public static final int ThemeOverlay_Material3_Button_TextButton = 0x7f120369;
  public static final int ThemeOverlay_Material3_Button_TextButton_Snackbar = 0x7f12036a;
  public static final int ThemeOverlay_Material3_Button_TonalButton = 0x7f12036b;
  public static final int ThemeOverlay_Material3_Chip = 0x7f12036c;
  public static final int ThemeOverlay_Material3_Chip_Assist = 0x7f12036d;
  public static final int ThemeOverlay_Material3_Dark = 0x7f12036e;
  public static final int ThemeOverlay_Material3_Dark_ActionBar = 0x7f12036f;
  public static final int ThemeOverlay_Material3_DayNight_BottomSheetDialog = 0x7f120370;
  public static final int ThemeOverlay_Material3_DayNight_SideSheetDialog = 0x7f120371;
  public static final int ThemeOverlay_Material3_Dialog = 0x7f120372;
  public static final int ThemeOverlay_Material3_Dialog_Alert = 0x7f120373;
  public static final int ThemeOverlay_Material3_Dialog_Alert_Framework = 0x7f120374;
  /**
   * The three DynamicColors overlays are consecutive (0x375 to 0x377). So are the four
   * ExtendedFloatingActionButton and four FloatingActionButton overlays that follow them (0x378 to
   * 0x37f).
   */
  public static final int ThemeOverlay_Material3_DynamicColors_Dark = 0x7f120375;
  public static final int ThemeOverlay_Material3_DynamicColors_DayNight = 0x7f120376;
  public static final int ThemeOverlay_Material3_DynamicColors_Light = 0x7f120377;
  public static final int ThemeOverlay_Material3_ExtendedFloatingActionButton_Primary = 0x7f120378;
  public static final int ThemeOverlay_Material3_ExtendedFloatingActionButton_Secondary = 0x7f120379;
  public static final int ThemeOverlay_Material3_ExtendedFloatingActionButton_Surface = 0x7f12037a;
  public static final int ThemeOverlay_Material3_ExtendedFloatingActionButton_Tertiary = 0x7f12037b;
  public static final int ThemeOverlay_Material3_FloatingActionButton_Primary = 0x7f12037c;
  public static final int ThemeOverlay_Material3_FloatingActionButton_Secondary = 0x7f12037d;
  public static final int ThemeOverlay_Material3_FloatingActionButton_Surface = 0x7f12037e;
  public static final int ThemeOverlay_Material3_FloatingActionButton_Tertiary = 0x7f12037f;
  public static final int ThemeOverlay_Material3_HarmonizedColors = 0x7f120380;
  public static final int ThemeOverlay_Material3_HarmonizedColors_Empty = 0x7f120381;
  public static final int ThemeOverlay_Material3_Light = 0x7f120382;
  public static final int ThemeOverlay_Material3_Light_Dialog_Alert_Framework = 0x7f120383;
  public static final int ThemeOverlay_Material3_MaterialAlertDialog = 0x7f120384;
  public static final int ThemeOverlay_Material3_MaterialAlertDialog_Centered = 0x7f120385;
  public static final int ThemeOverlay_Material3_MaterialCalendar = 0x7f120386;
  public static final int ThemeOverlay_Material3_MaterialCalendar_Fullscreen = 0x7f120387;
  public static final int ThemeOverlay_Material3_MaterialCalendar_HeaderCancelButton = 0x7f120388;
  public static final int ThemeOverlay_Material3_MaterialTimePicker = 0x7f120389;
  public static final int ThemeOverlay_Material3_MaterialTimePicker_Display_TextInputEditText = 0x7f12038a;
  public static final int ThemeOverlay_Material3_NavigationRailView = 0x7f12038b;
  public static final int ThemeOverlay_Material3_NavigationView = 0x7f12038c;
  public static final int ThemeOverlay_Material3_PersonalizedColors = 0x7f12038d;
  public static final int ThemeOverlay_Material3_Search = 0x7f12038e;
  public static final int ThemeOverlay_Material3_SideSheetDialog = 0x7f12038f;
  public static final int ThemeOverlay_Material3_Snackbar = 0x7f120390;
  public static final int ThemeOverlay_Material3_TabLayout = 0x7f120391;
  public static final int ThemeOverlay_Material3_TextInputEditText = 0x7f120392;
  public static final int ThemeOverlay_Material3_TextInputEditText_FilledBox = 0x7f120393;
  public static final int ThemeOverlay_Material3_TextInputEditText_FilledBox_Dense = 0x7f120394;
  public static final int ThemeOverlay_Material3_TextInputEditText_OutlinedBox = 0x7f120395;
  public static final int ThemeOverlay_Material3_TextInputEditText_OutlinedBox_Dense = 0x7f120396;
  public static final int ThemeOverlay_Material3_Toolbar_Surface = 0x7f120397;
  public static final int ThemeOverlay_MaterialAlertDialog_Material3_Title_Icon = 0x7f120398;
  /**
   * The ThemeOverlay_MaterialComponents entries run 0x399 to 0x3c0, forty values in written order.
   * They end at ThemeOverlay_MaterialComponents_Toolbar_Surface, the highest value of the overlay
   * group.
   */
  public static final int ThemeOverlay_MaterialComponents = 0x7f120399;
  public static final int ThemeOverlay_MaterialComponents_ActionBar = 0x7f12039a;
  public static final int ThemeOverlay_MaterialComponents_ActionBar_Primary = 0x7f12039b;
  public static final int ThemeOverlay_MaterialComponents_ActionBar_Surface = 0x7f12039c;
  public static final int ThemeOverlay_MaterialComponents_AutoCompleteTextView = 0x7f12039d;
  public static final int ThemeOverlay_MaterialComponents_AutoCompleteTextView_FilledBox = 0x7f12039e;
  public static final int ThemeOverlay_MaterialComponents_AutoCompleteTextView_FilledBox_Dense = 0x7f12039f;
  public static final int ThemeOverlay_MaterialComponents_AutoCompleteTextView_OutlinedBox = 0x7f1203a0;
  public static final int ThemeOverlay_MaterialComponents_AutoCompleteTextView_OutlinedBox_Dense = 0x7f1203a1;
  public static final int ThemeOverlay_MaterialComponents_BottomAppBar_Primary = 0x7f1203a2;
  public static final int ThemeOverlay_MaterialComponents_BottomAppBar_Surface = 0x7f1203a3;
  public static final int ThemeOverlay_MaterialComponents_BottomSheetDialog = 0x7f1203a4;
  public static final int ThemeOverlay_MaterialComponents_Dark = 0x7f1203a5;
  public static final int ThemeOverlay_MaterialComponents_Dark_ActionBar = 0x7f1203a6;
  public static final int ThemeOverlay_MaterialComponents_DayNight_BottomSheetDialog = 0x7f1203a7;
  public static final int ThemeOverlay_MaterialComponents_Dialog = 0x7f1203a8;
  public static final int ThemeOverlay_MaterialComponents_Dialog_Alert = 0x7f1203a9;
  public static final int ThemeOverlay_MaterialComponents_Dialog_Alert_Framework = 0x7f1203aa;
  public static final int ThemeOverlay_MaterialComponents_Light = 0x7f1203ab;
  public static final int ThemeOverlay_MaterialComponents_Light_Dialog_Alert_Framework = 0x7f1203ac;
  public static final int ThemeOverlay_MaterialComponents_MaterialAlertDialog = 0x7f1203ad;
  public static final int ThemeOverlay_MaterialComponents_MaterialAlertDialog_Centered = 0x7f1203ae;
  public static final int ThemeOverlay_MaterialComponents_MaterialAlertDialog_Picker_Date = 0x7f1203af;
  public static final int ThemeOverlay_MaterialComponents_MaterialAlertDialog_Picker_Date_Calendar = 0x7f1203b0;
  public static final int ThemeOverlay_MaterialComponents_MaterialAlertDialog_Picker_Date_Header_Text = 0x7f1203b1;
  public static final int ThemeOverlay_MaterialComponents_MaterialAlertDialog_Picker_Date_Header_Text_Day = 0x7f1203b2;
  public static final int ThemeOverlay_MaterialComponents_MaterialAlertDialog_Picker_Date_Spinner = 0x7f1203b3;
  public static final int ThemeOverlay_MaterialComponents_MaterialCalendar = 0x7f1203b4;
  public static final int ThemeOverlay_MaterialComponents_MaterialCalendar_Fullscreen = 0x7f1203b5;
  public static final int ThemeOverlay_MaterialComponents_TextInputEditText = 0x7f1203b6;
  public static final int ThemeOverlay_MaterialComponents_TextInputEditText_FilledBox = 0x7f1203b7;
  public static final int ThemeOverlay_MaterialComponents_TextInputEditText_FilledBox_Dense = 0x7f1203b8;
  public static final int ThemeOverlay_MaterialComponents_TextInputEditText_OutlinedBox = 0x7f1203b9;
  public static final int ThemeOverlay_MaterialComponents_TextInputEditText_OutlinedBox_Dense = 0x7f1203ba;
  public static final int ThemeOverlay_MaterialComponents_TimePicker = 0x7f1203bb;
  public static final int ThemeOverlay_MaterialComponents_TimePicker_Display = 0x7f1203bc;
  public static final int ThemeOverlay_MaterialComponents_TimePicker_Display_TextInputEditText = 0x7f1203bd;
  public static final int ThemeOverlay_MaterialComponents_Toolbar_Popup_Primary = 0x7f1203be;
  public static final int ThemeOverlay_MaterialComponents_Toolbar_Primary = 0x7f1203bf;
  public static final int ThemeOverlay_MaterialComponents_Toolbar_Surface = 0x7f1203c0;
  /**
   * Theme_AppCompat at 0x2dc begins the Theme_ numbering. Within this group, DialogWhenLarge
   * entries are again written ahead of the Dialog_ variants they follow numerically.
   */
  public static final int Theme_AppCompat = 0x7f1202dc;
  public static final int Theme_AppCompat_CompactMenu = 0x7f1202dd;
  public static final int Theme_AppCompat_DayNight = 0x7f1202de;
  public static final int Theme_AppCompat_DayNight_DarkActionBar = 0x7f1202df;
  public static final int Theme_AppCompat_DayNight_Dialog = 0x7f1202e0;
  /**
   * Theme_AppCompat_DayNight_DialogWhenLarge is 0x2e3, after Dialog_Alert (0x2e1) and
   * Dialog_MinWidth (0x2e2), which are written below it. DayNight_NoActionBar then continues at
   * 0x2e4.
   */
  public static final int Theme_AppCompat_DayNight_DialogWhenLarge = 0x7f1202e3;
  public static final int Theme_AppCompat_DayNight_Dialog_Alert = 0x7f1202e1;
  public static final int Theme_AppCompat_DayNight_Dialog_MinWidth = 0x7f1202e2;
  public static final int Theme_AppCompat_DayNight_NoActionBar = 0x7f1202e4;
  public static final int Theme_AppCompat_Dialog = 0x7f1202e5;
  public static final int Theme_AppCompat_DialogWhenLarge = 0x7f1202e8;
  public static final int Theme_AppCompat_Dialog_Alert = 0x7f1202e6;
  public static final int Theme_AppCompat_Dialog_MinWidth = 0x7f1202e7;
  public static final int Theme_AppCompat_Empty = 0x7f1202e9;
  public static final int Theme_AppCompat_Light = 0x7f1202ea;
  public static final int Theme_AppCompat_Light_DarkActionBar = 0x7f1202eb;
  public static final int Theme_AppCompat_Light_Dialog = 0x7f1202ec;
  public static final int Theme_AppCompat_Light_DialogWhenLarge = 0x7f1202ef;
  public static final int Theme_AppCompat_Light_Dialog_Alert = 0x7f1202ed;
  public static final int Theme_AppCompat_Light_Dialog_MinWidth = 0x7f1202ee;
  public static final int Theme_AppCompat_Light_NoActionBar = 0x7f1202f0;
  public static final int Theme_AppCompat_NoActionBar = 0x7f1202f1;
  public static final int Theme_Design = 0x7f1202f2;
  public static final int Theme_Design_BottomSheetDialog = 0x7f1202f3;
  public static final int Theme_Design_Light = 0x7f1202f4;
  public static final int Theme_Design_Light_BottomSheetDialog = 0x7f1202f5;
  public static final int Theme_Design_Light_NoActionBar = 0x7f1202f6;
  public static final int Theme_Design_NoActionBar = 0x7f1202f7;
  /**
   * Theme_Hidden through Theme_Light_Dialog_NoTitle take 0x2f8 to 0x2fd in written order. They sit
   * between the Design themes, which end at 0x2f7, and Theme_Material3_Dark at 0x2fe.
   */
  public static final int Theme_Hidden = 0x7f1202f8;
  public static final int Theme_IAPTheme = 0x7f1202f9;
  public static final int Theme_ImageViewerDialog = 0x7f1202fa;
  public static final int Theme_Light_Dialog = 0x7f1202fb;
  public static final int Theme_Light_Dialog_Menu = 0x7f1202fc;
  public static final int Theme_Light_Dialog_NoTitle = 0x7f1202fd;
  /**
   * The Material3 themes occupy 0x2fe to 0x31b. In each of the Dark, DayNight and Light groups,
   * DialogWhenLarge sits three above the plain Dialog entry, because Dialog_Alert and
   * Dialog_MinWidth are numbered in between. For example, Dark_Dialog is 0x300 and
   * Dark_DialogWhenLarge is 0x303.
   */
  public static final int Theme_Material3_Dark = 0x7f1202fe;
  public static final int Theme_Material3_Dark_BottomSheetDialog = 0x7f1202ff;
  public static final int Theme_Material3_Dark_Dialog = 0x7f120300;
  public static final int Theme_Material3_Dark_DialogWhenLarge = 0x7f120303;
  public static final int Theme_Material3_Dark_Dialog_Alert = 0x7f120301;
  public static final int Theme_Material3_Dark_Dialog_MinWidth = 0x7f120302;
  public static final int Theme_Material3_Dark_NoActionBar = 0x7f120304;
  public static final int Theme_Material3_Dark_SideSheetDialog = 0x7f120305;
  public static final int Theme_Material3_DayNight = 0x7f120306;
  public static final int Theme_Material3_DayNight_BottomSheetDialog = 0x7f120307;
  public static final int Theme_Material3_DayNight_Dialog = 0x7f120308;
  public static final int Theme_Material3_DayNight_DialogWhenLarge = 0x7f12030b;
  public static final int Theme_Material3_DayNight_Dialog_Alert = 0x7f120309;
  public static final int Theme_Material3_DayNight_Dialog_MinWidth = 0x7f12030a;
  public static final int Theme_Material3_DayNight_NoActionBar = 0x7f12030c;
  public static final int Theme_Material3_DayNight_SideSheetDialog = 0x7f12030d;
  /**
   * The six DynamicColors themes pair each base with a NoActionBar variant one above it, from
   * 0x30e to 0x313.
   */
  public static final int Theme_Material3_DynamicColors_Dark = 0x7f12030e;
  public static final int Theme_Material3_DynamicColors_Dark_NoActionBar = 0x7f12030f;
  public static final int Theme_Material3_DynamicColors_DayNight = 0x7f120310;
  public static final int Theme_Material3_DynamicColors_DayNight_NoActionBar = 0x7f120311;
  public static final int Theme_Material3_DynamicColors_Light = 0x7f120312;
  public static final int Theme_Material3_DynamicColors_Light_NoActionBar = 0x7f120313;
  public static final int Theme_Material3_Light = 0x7f120314;
  public static final int Theme_Material3_Light_BottomSheetDialog = 0x7f120315;
  public static final int Theme_Material3_Light_Dialog = 0x7f120316;
  public static final int Theme_Material3_Light_DialogWhenLarge = 0x7f120319;
  public static final int Theme_Material3_Light_Dialog_Alert = 0x7f120317;
  public static final int Theme_Material3_Light_Dialog_MinWidth = 0x7f120318;
  public static final int Theme_Material3_Light_NoActionBar = 0x7f12031a;
  public static final int Theme_Material3_Light_SideSheetDialog = 0x7f12031b;
  /**
   * Theme_MaterialComponents covers 0x31c to 0x34a. Its DayNight, plain and Light dialog groups
   * each write DialogWhenLarge first but number it after all seven Dialog_ variants. For example,
   * the plain Dialog is 0x330 and its DialogWhenLarge is 0x330 + 8 = 0x338.
   */
  public static final int Theme_MaterialComponents = 0x7f12031c;
  public static final int Theme_MaterialComponents_BottomSheetDialog = 0x7f12031d;
  public static final int Theme_MaterialComponents_Bridge = 0x7f12031e;
  public static final int Theme_MaterialComponents_CompactMenu = 0x7f12031f;
  public static final int Theme_MaterialComponents_DayNight = 0x7f120320;
  public static final int Theme_MaterialComponents_DayNight_BottomSheetDialog = 0x7f120321;
  public static final int Theme_MaterialComponents_DayNight_Bridge = 0x7f120322;
  public static final int Theme_MaterialComponents_DayNight_DarkActionBar = 0x7f120323;
  public static final int Theme_MaterialComponents_DayNight_DarkActionBar_Bridge = 0x7f120324;
  public static final int Theme_MaterialComponents_DayNight_Dialog = 0x7f120325;
  /**
   * DayNight_DialogWhenLarge is 0x32d. DayNight_Dialog is 0x325 and its seven underscore variants
   * take 0x326 to 0x32c, so 0x325 + 8 = 0x32d.
   */
  public static final int Theme_MaterialComponents_DayNight_DialogWhenLarge = 0x7f12032d;
  public static final int Theme_MaterialComponents_DayNight_Dialog_Alert = 0x7f120326;
  public static final int Theme_MaterialComponents_DayNight_Dialog_Alert_Bridge = 0x7f120327;
  public static final int Theme_MaterialComponents_DayNight_Dialog_Bridge = 0x7f120328;
  public static final int Theme_MaterialComponents_DayNight_Dialog_FixedSize = 0x7f120329;
  public static final int Theme_MaterialComponents_DayNight_Dialog_FixedSize_Bridge = 0x7f12032a;
  public static final int Theme_MaterialComponents_DayNight_Dialog_MinWidth = 0x7f12032b;
  public static final int Theme_MaterialComponents_DayNight_Dialog_MinWidth_Bridge = 0x7f12032c;
  public static final int Theme_MaterialComponents_DayNight_NoActionBar = 0x7f12032e;
  public static final int Theme_MaterialComponents_DayNight_NoActionBar_Bridge = 0x7f12032f;
  public static final int Theme_MaterialComponents_Dialog = 0x7f120330;
  public static final int Theme_MaterialComponents_DialogWhenLarge = 0x7f120338;
  public static final int Theme_MaterialComponents_Dialog_Alert = 0x7f120331;
  public static final int Theme_MaterialComponents_Dialog_Alert_Bridge = 0x7f120332;
  public static final int Theme_MaterialComponents_Dialog_Bridge = 0x7f120333;
  public static final int Theme_MaterialComponents_Dialog_FixedSize = 0x7f120334;
  public static final int Theme_MaterialComponents_Dialog_FixedSize_Bridge = 0x7f120335;
  public static final int Theme_MaterialComponents_Dialog_MinWidth = 0x7f120336;
  public static final int Theme_MaterialComponents_Dialog_MinWidth_Bridge = 0x7f120337;
  public static final int Theme_MaterialComponents_Light = 0x7f120339;
  public static final int Theme_MaterialComponents_Light_BottomSheetDialog = 0x7f12033a;
  public static final int Theme_MaterialComponents_Light_Bridge = 0x7f12033b;
  public static final int Theme_MaterialComponents_Light_DarkActionBar = 0x7f12033c;
  public static final int Theme_MaterialComponents_Light_DarkActionBar_Bridge = 0x7f12033d;
  public static final int Theme_MaterialComponents_Light_Dialog = 0x7f12033e;
  public static final int Theme_MaterialComponents_Light_DialogWhenLarge = 0x7f120346;
  public static final int Theme_MaterialComponents_Light_Dialog_Alert = 0x7f12033f;
  public static final int Theme_MaterialComponents_Light_Dialog_Alert_Bridge = 0x7f120340;
  public static final int Theme_MaterialComponents_Light_Dialog_Bridge = 0x7f120341;
  public static final int Theme_MaterialComponents_Light_Dialog_FixedSize = 0x7f120342;
  public static final int Theme_MaterialComponents_Light_Dialog_FixedSize_Bridge = 0x7f120343;
  public static final int Theme_MaterialComponents_Light_Dialog_MinWidth = 0x7f120344;
  public static final int Theme_MaterialComponents_Light_Dialog_MinWidth_Bridge = 0x7f120345;
  public static final int Theme_MaterialComponents_Light_NoActionBar = 0x7f120347;
  public static final int Theme_MaterialComponents_Light_NoActionBar_Bridge = 0x7f120348;
  public static final int Theme_MaterialComponents_NoActionBar = 0x7f120349;
  public static final int Theme_MaterialComponents_NoActionBar_Bridge = 0x7f12034a;
  /**
   * Theme_NewFeaturesDialog (0x34b) and the three SplashScreen themes (0x34c to 0x34e) close the
   * Theme_ values. Value 0x34f continues at ThemeOverlay_AppCompat, which is written above.
   */
  public static final int Theme_NewFeaturesDialog = 0x7f12034b;
  public static final int Theme_SplashScreen = 0x7f12034c;
  public static final int Theme_SplashScreen_Common = 0x7f12034d;
  public static final int Theme_SplashScreen_IconBackground = 0x7f12034e;
  /**
   * ThreadEditHeaderText at 0x3c1 comes right after the last overlay value, 0x3c0. Eleven more
   * standalone names then run in written order to VisitorListTimestamp at 0x3cc.
   */
  public static final int ThreadEditHeaderText = 0x7f1203c1;
  public static final int ToolbarIcon = 0x7f1203c2;
  public static final int ToolbarText = 0x7f1203c3;
  public static final int ToolbarTransparentTitle = 0x7f1203c4;
  public static final int TopicsUpribbon = 0x7f1203c5;
  /**
   * Ttl1 (0x3c6) and ttl1 near the end of the class (0x561) differ only in the case of the first
   * letter. Java identifiers are case-sensitive, so these are two constants with two values. A
   * reference typed with the wrong case compiles without complaint against the other one.
   */
  public static final int Ttl1 = 0x7f1203c6;
  public static final int TutorialTextStyle = 0x7f1203c7;
  public static final int ViewCommunityMemberThumbnailImage = 0x7f1203c8;
  public static final int ViewMoreButton = 0x7f1203c9;
  public static final int VisitorListNickname = 0x7f1203ca;
  public static final int VisitorListSection = 0x7f1203cb;
  public static final int VisitorListTimestamp = 0x7f1203cc;
  /**
   * The 393 Widget_ constants span 0x3cd to 0x555, the largest group in the class. They show local
   * swaps like those in the Base_Widget group, for ButtonBar, ChipGroup and the calendar entries.
   */
  public static final int Widget_AppCompat_ActionBar = 0x7f1203cd;
  public static final int Widget_AppCompat_ActionBar_Solid = 0x7f1203ce;
  public static final int Widget_AppCompat_ActionBar_TabBar = 0x7f1203cf;
  public static final int Widget_AppCompat_ActionBar_TabText = 0x7f1203d0;
  public static final int Widget_AppCompat_ActionBar_TabView = 0x7f1203d1;
  public static final int Widget_AppCompat_ActionButton = 0x7f1203d2;
  public static final int Widget_AppCompat_ActionButton_CloseMode = 0x7f1203d3;
  public static final int Widget_AppCompat_ActionButton_Overflow = 0x7f1203d4;
  public static final int Widget_AppCompat_ActionMode = 0x7f1203d5;
  public static final int Widget_AppCompat_ActivityChooserView = 0x7f1203d6;
  public static final int Widget_AppCompat_AutoCompleteTextView = 0x7f1203d7;
  public static final int Widget_AppCompat_Button = 0x7f1203d8;
  /**
   * Widget_AppCompat_ButtonBar (0x3de) and ButtonBar_AlertDialog (0x3df) are written before the
   * five Button_ variants at 0x3d9 to 0x3dd, the same arrangement as in the Base_Widget group.
   */
  public static final int Widget_AppCompat_ButtonBar = 0x7f1203de;
  public static final int Widget_AppCompat_ButtonBar_AlertDialog = 0x7f1203df;
  public static final int Widget_AppCompat_Button_Borderless = 0x7f1203d9;
  public static final int Widget_AppCompat_Button_Borderless_Colored = 0x7f1203da;
  public static final int Widget_AppCompat_Button_ButtonBar_AlertDialog = 0x7f1203db;
  public static final int Widget_AppCompat_Button_Colored = 0x7f1203dc;
  public static final int Widget_AppCompat_Button_Small = 0x7f1203dd;
  public static final int Widget_AppCompat_CompoundButton_CheckBox = 0x7f1203e0;
  public static final int Widget_AppCompat_CompoundButton_RadioButton = 0x7f1203e1;
  public static final int Widget_AppCompat_CompoundButton_Switch = 0x7f1203e2;
  public static final int Widget_AppCompat_DrawerArrowToggle = 0x7f1203e3;
  public static final int Widget_AppCompat_DropDownItem_Spinner = 0x7f1203e4;
  public static final int Widget_AppCompat_EditText = 0x7f1203e5;
  public static final int Widget_AppCompat_ImageButton = 0x7f1203e6;
  /**
   * Among the Light entries, the Solid, TabBar, TabText and TabView forms each have an Inverse
   * variant exactly one above them. For example, Light_ActionBar_Solid is 0x3e8 and Solid_Inverse
   * is 0x3e9.
   */
  public static final int Widget_AppCompat_Light_ActionBar = 0x7f1203e7;
  public static final int Widget_AppCompat_Light_ActionBar_Solid = 0x7f1203e8;
  public static final int Widget_AppCompat_Light_ActionBar_Solid_Inverse = 0x7f1203e9;
  public static final int Widget_AppCompat_Light_ActionBar_TabBar = 0x7f1203ea;
  public static final int Widget_AppCompat_Light_ActionBar_TabBar_Inverse = 0x7f1203eb;
  public static final int Widget_AppCompat_Light_ActionBar_TabText = 0x7f1203ec;
  public static final int Widget_AppCompat_Light_ActionBar_TabText_Inverse = 0x7f1203ed;
  public static final int Widget_AppCompat_Light_ActionBar_TabView = 0x7f1203ee;
  public static final int Widget_AppCompat_Light_ActionBar_TabView_Inverse = 0x7f1203ef;
  public static final int Widget_AppCompat_Light_ActionButton = 0x7f1203f0;
  public static final int Widget_AppCompat_Light_ActionButton_CloseMode = 0x7f1203f1;
  public static final int Widget_AppCompat_Light_ActionButton_Overflow = 0x7f1203f2;
  public static final int Widget_AppCompat_Light_ActionMode_Inverse = 0x7f1203f3;
  public static final int Widget_AppCompat_Light_ActivityChooserView = 0x7f1203f4;
  public static final int Widget_AppCompat_Light_AutoCompleteTextView = 0x7f1203f5;
  public static final int Widget_AppCompat_Light_DropDownItem_Spinner = 0x7f1203f6;
  public static final int Widget_AppCompat_Light_ListPopupWindow = 0x7f1203f7;
  public static final int Widget_AppCompat_Light_ListView_DropDown = 0x7f1203f8;
  public static final int Widget_AppCompat_Light_PopupMenu = 0x7f1203f9;
  public static final int Widget_AppCompat_Light_PopupMenu_Overflow = 0x7f1203fa;
  public static final int Widget_AppCompat_Light_SearchView = 0x7f1203fb;
  public static final int Widget_AppCompat_Light_Spinner_DropDown_ActionBar = 0x7f1203fc;
  public static final int Widget_AppCompat_ListMenuView = 0x7f1203fd;
  public static final int Widget_AppCompat_ListPopupWindow = 0x7f1203fe;
  public static final int Widget_AppCompat_ListView = 0x7f1203ff;
  public static final int Widget_AppCompat_ListView_DropDown = 0x7f120400;
  public static final int Widget_AppCompat_ListView_Menu = 0x7f120401;
  public static final int Widget_AppCompat_PopupMenu = 0x7f120402;
  public static final int Widget_AppCompat_PopupMenu_Overflow = 0x7f120403;
  public static final int Widget_AppCompat_PopupWindow = 0x7f120404;
  public static final int Widget_AppCompat_ProgressBar = 0x7f120405;
  public static final int Widget_AppCompat_ProgressBar_Horizontal = 0x7f120406;
  public static final int Widget_AppCompat_RatingBar = 0x7f120407;
  public static final int Widget_AppCompat_RatingBar_Indicator = 0x7f120408;
  public static final int Widget_AppCompat_RatingBar_Small = 0x7f120409;
  public static final int Widget_AppCompat_SearchView = 0x7f12040a;
  public static final int Widget_AppCompat_SearchView_ActionBar = 0x7f12040b;
  public static final int Widget_AppCompat_SeekBar = 0x7f12040c;
  public static final int Widget_AppCompat_SeekBar_Discrete = 0x7f12040d;
  public static final int Widget_AppCompat_Spinner = 0x7f12040e;
  public static final int Widget_AppCompat_Spinner_DropDown = 0x7f12040f;
  public static final int Widget_AppCompat_Spinner_DropDown_ActionBar = 0x7f120410;
  public static final int Widget_AppCompat_Spinner_Underlined = 0x7f120411;
  public static final int Widget_AppCompat_TextView = 0x7f120412;
  public static final int Widget_AppCompat_TextView_SpinnerItem = 0x7f120413;
  public static final int Widget_AppCompat_Toolbar = 0x7f120414;
  public static final int Widget_AppCompat_Toolbar_Button_Navigation = 0x7f120415;
  /**
   * The two Widget_Compat notification constants (0x416, 0x417) separate the AppCompat widgets
   * from the eleven Design widgets at 0x418 to 0x422.
   */
  public static final int Widget_Compat_NotificationActionContainer = 0x7f120416;
  public static final int Widget_Compat_NotificationActionText = 0x7f120417;
  public static final int Widget_Design_AppBarLayout = 0x7f120418;
  public static final int Widget_Design_BottomNavigationView = 0x7f120419;
  public static final int Widget_Design_BottomSheet_Modal = 0x7f12041a;
  public static final int Widget_Design_CollapsingToolbar = 0x7f12041b;
  public static final int Widget_Design_FloatingActionButton = 0x7f12041c;
  public static final int Widget_Design_NavigationView = 0x7f12041d;
  public static final int Widget_Design_ScrimInsetsFrameLayout = 0x7f12041e;
  public static final int Widget_Design_Snackbar = 0x7f12041f;
  public static final int Widget_Design_TabLayout = 0x7f120420;
  public static final int Widget_Design_TextInputEditText = 0x7f120421;
  public static final int Widget_Design_TextInputLayout = 0x7f120422;
  /**
   * Widget_DropDownItemLight at 0x423 stands alone between the Design widgets and the Material3
   * widgets, which begin at 0x424.
   */
  public static final int Widget_DropDownItemLight = 0x7f120423;
  public static final int Widget_Material3_ActionBar_Solid = 0x7f120424;
  public static final int Widget_Material3_ActionMode = 0x7f120425;
  public static final int Widget_Material3_AppBarLayout = 0x7f120426;
  public static final int Widget_Material3_AutoCompleteTextView_FilledBox = 0x7f120427;
  public static final int Widget_Material3_AutoCompleteTextView_FilledBox_Dense = 0x7f120428;
  public static final int Widget_Material3_AutoCompleteTextView_OutlinedBox = 0x7f120429;
  public static final int Widget_Material3_AutoCompleteTextView_OutlinedBox_Dense = 0x7f12042a;
  public static final int Widget_Material3_Badge = 0x7f12042b;
  public static final int Widget_Material3_Badge_AdjustToBounds = 0x7f12042c;
  public static final int Widget_Material3_BottomAppBar = 0x7f12042d;
  public static final int Widget_Material3_BottomAppBar_Button_Navigation = 0x7f12042e;
  public static final int Widget_Material3_BottomAppBar_Legacy = 0x7f12042f;
  /**
   * BottomNavigationView (0x431) and its ActiveIndicator (0x432) are written before
   * Widget_Material3_BottomNavigation_Badge, which holds the lower value 0x430.
   */
  public static final int Widget_Material3_BottomNavigationView = 0x7f120431;
  public static final int Widget_Material3_BottomNavigationView_ActiveIndicator = 0x7f120432;
  public static final int Widget_Material3_BottomNavigation_Badge = 0x7f120430;
  public static final int Widget_Material3_BottomSheet = 0x7f120433;
  public static final int Widget_Material3_BottomSheet_DragHandle = 0x7f120434;
  public static final int Widget_Material3_BottomSheet_Modal = 0x7f120435;
  public static final int Widget_Material3_Button = 0x7f120436;
  public static final int Widget_Material3_Button_ElevatedButton = 0x7f120437;
  public static final int Widget_Material3_Button_ElevatedButton_Icon = 0x7f120438;
  public static final int Widget_Material3_Button_Icon = 0x7f120439;
  public static final int Widget_Material3_Button_IconButton = 0x7f12043a;
  public static final int Widget_Material3_Button_IconButton_Filled = 0x7f12043b;
  public static final int Widget_Material3_Button_IconButton_Filled_Tonal = 0x7f12043c;
  public static final int Widget_Material3_Button_IconButton_Outlined = 0x7f12043d;
  public static final int Widget_Material3_Button_OutlinedButton = 0x7f12043e;
  public static final int Widget_Material3_Button_OutlinedButton_Icon = 0x7f12043f;
  public static final int Widget_Material3_Button_TextButton = 0x7f120440;
  public static final int Widget_Material3_Button_TextButton_Dialog = 0x7f120441;
  public static final int Widget_Material3_Button_TextButton_Dialog_Flush = 0x7f120442;
  public static final int Widget_Material3_Button_TextButton_Dialog_Icon = 0x7f120443;
  public static final int Widget_Material3_Button_TextButton_Icon = 0x7f120444;
  public static final int Widget_Material3_Button_TextButton_Snackbar = 0x7f120445;
  public static final int Widget_Material3_Button_TonalButton = 0x7f120446;
  public static final int Widget_Material3_Button_TonalButton_Icon = 0x7f120447;
  public static final int Widget_Material3_Button_UnelevatedButton = 0x7f120448;
  public static final int Widget_Material3_CardView_Elevated = 0x7f120449;
  public static final int Widget_Material3_CardView_Filled = 0x7f12044a;
  public static final int Widget_Material3_CardView_Outlined = 0x7f12044b;
  public static final int Widget_Material3_CheckedTextView = 0x7f12044c;
  /**
   * ChipGroup is written before the ten Chip_ entries but is 0x457, after all of them (0x44d to
   * 0x456). CircularProgressIndicator then continues at 0x458.
   */
  public static final int Widget_Material3_ChipGroup = 0x7f120457;
  public static final int Widget_Material3_Chip_Assist = 0x7f12044d;
  public static final int Widget_Material3_Chip_Assist_Elevated = 0x7f12044e;
  public static final int Widget_Material3_Chip_Filter = 0x7f12044f;
  public static final int Widget_Material3_Chip_Filter_Elevated = 0x7f120450;
  public static final int Widget_Material3_Chip_Input = 0x7f120451;
  public static final int Widget_Material3_Chip_Input_Elevated = 0x7f120452;
  public static final int Widget_Material3_Chip_Input_Icon = 0x7f120453;
  public static final int Widget_Material3_Chip_Input_Icon_Elevated = 0x7f120454;
  public static final int Widget_Material3_Chip_Suggestion = 0x7f120455;
  public static final int Widget_Material3_Chip_Suggestion_Elevated = 0x7f120456;
  /**
   * The eight CircularProgressIndicator constants run 0x458 to 0x45f. The four Legacy entries sit
   * at 0x45a to 0x45d, between ExtraSmall and Medium.
   */
  public static final int Widget_Material3_CircularProgressIndicator = 0x7f120458;
  public static final int Widget_Material3_CircularProgressIndicator_ExtraSmall = 0x7f120459;
  public static final int Widget_Material3_CircularProgressIndicator_Legacy = 0x7f12045a;
  public static final int Widget_Material3_CircularProgressIndicator_Legacy_ExtraSmall = 0x7f12045b;
  public static final int Widget_Material3_CircularProgressIndicator_Legacy_Medium = 0x7f12045c;
  public static final int Widget_Material3_CircularProgressIndicator_Legacy_Small = 0x7f12045d;
  public static final int Widget_Material3_CircularProgressIndicator_Medium = 0x7f12045e;
  public static final int Widget_Material3_CircularProgressIndicator_Small = 0x7f12045f;
  public static final int Widget_Material3_CollapsingToolbar = 0x7f120460;
  public static final int Widget_Material3_CollapsingToolbar_Large = 0x7f120461;
  public static final int Widget_Material3_CollapsingToolbar_Medium = 0x7f120462;
  public static final int Widget_Material3_CompoundButton_CheckBox = 0x7f120463;
  public static final int Widget_Material3_CompoundButton_MaterialSwitch = 0x7f120464;
  public static final int Widget_Material3_CompoundButton_RadioButton = 0x7f120465;
  public static final int Widget_Material3_CompoundButton_Switch = 0x7f120466;
  public static final int Widget_Material3_DrawerLayout = 0x7f120467;
  public static final int Widget_Material3_ExtendedFloatingActionButton_Icon_Primary = 0x7f120468;
  public static final int Widget_Material3_ExtendedFloatingActionButton_Icon_Secondary = 0x7f120469;
  public static final int Widget_Material3_ExtendedFloatingActionButton_Icon_Surface = 0x7f12046a;
  public static final int Widget_Material3_ExtendedFloatingActionButton_Icon_Tertiary = 0x7f12046b;
  public static final int Widget_Material3_ExtendedFloatingActionButton_Primary = 0x7f12046c;
  public static final int Widget_Material3_ExtendedFloatingActionButton_Secondary = 0x7f12046d;
  public static final int Widget_Material3_ExtendedFloatingActionButton_Surface = 0x7f12046e;
  public static final int Widget_Material3_ExtendedFloatingActionButton_Tertiary = 0x7f12046f;
  public static final int Widget_Material3_FloatingActionButton_Large_Primary = 0x7f120470;
  public static final int Widget_Material3_FloatingActionButton_Large_Secondary = 0x7f120471;
  public static final int Widget_Material3_FloatingActionButton_Large_Surface = 0x7f120472;
  public static final int Widget_Material3_FloatingActionButton_Large_Tertiary = 0x7f120473;
  public static final int Widget_Material3_FloatingActionButton_Primary = 0x7f120474;
  public static final int Widget_Material3_FloatingActionButton_Secondary = 0x7f120475;
  public static final int Widget_Material3_FloatingActionButton_Small_Primary = 0x7f120476;
  public static final int Widget_Material3_FloatingActionButton_Small_Secondary = 0x7f120477;
  public static final int Widget_Material3_FloatingActionButton_Small_Surface = 0x7f120478;
  public static final int Widget_Material3_FloatingActionButton_Small_Tertiary = 0x7f120479;
  public static final int Widget_Material3_FloatingActionButton_Surface = 0x7f12047a;
  public static final int Widget_Material3_FloatingActionButton_Tertiary = 0x7f12047b;
  public static final int Widget_Material3_Light_ActionBar_Solid = 0x7f12047c;
  public static final int Widget_Material3_LinearProgressIndicator = 0x7f12047d;
  public static final int Widget_Material3_LinearProgressIndicator_Legacy = 0x7f12047e;
  public static final int Widget_Material3_MaterialButtonToggleGroup = 0x7f12047f;
  public static final int Widget_Material3_MaterialCalendar = 0x7f120480;
  /**
   * The calendar day entries are written Day, DayOfWeekLabel, DayTextView, Day_Invalid,
   * Day_Selected, Day_Today. They are numbered 0x481, 0x485, 0x486, 0x482, 0x483, 0x484, so the
   * three Day_ states take the values right after Day.
   */
  public static final int Widget_Material3_MaterialCalendar_Day = 0x7f120481;
  public static final int Widget_Material3_MaterialCalendar_DayOfWeekLabel = 0x7f120485;
  public static final int Widget_Material3_MaterialCalendar_DayTextView = 0x7f120486;
  public static final int Widget_Material3_MaterialCalendar_Day_Invalid = 0x7f120482;
  public static final int Widget_Material3_MaterialCalendar_Day_Selected = 0x7f120483;
  public static final int Widget_Material3_MaterialCalendar_Day_Today = 0x7f120484;
  public static final int Widget_Material3_MaterialCalendar_Fullscreen = 0x7f120487;
  public static final int Widget_Material3_MaterialCalendar_HeaderCancelButton = 0x7f120488;
  public static final int Widget_Material3_MaterialCalendar_HeaderDivider = 0x7f120489;
  public static final int Widget_Material3_MaterialCalendar_HeaderLayout = 0x7f12048a;
  public static final int Widget_Material3_MaterialCalendar_HeaderLayout_Fullscreen = 0x7f12048b;
  public static final int Widget_Material3_MaterialCalendar_HeaderSelection = 0x7f12048c;
  public static final int Widget_Material3_MaterialCalendar_HeaderSelection_Fullscreen = 0x7f12048d;
  public static final int Widget_Material3_MaterialCalendar_HeaderTitle = 0x7f12048e;
  public static final int Widget_Material3_MaterialCalendar_HeaderToggleButton = 0x7f12048f;
  public static final int Widget_Material3_MaterialCalendar_Item = 0x7f120490;
  public static final int Widget_Material3_MaterialCalendar_MonthNavigationButton = 0x7f120491;
  public static final int Widget_Material3_MaterialCalendar_MonthTextView = 0x7f120492;
  /**
   * Year is 0x493, and its Selected and Today states are 0x494 and 0x495. YearNavigationButton,
   * written between Year and those states, is 0x496.
   */
  public static final int Widget_Material3_MaterialCalendar_Year = 0x7f120493;
  public static final int Widget_Material3_MaterialCalendar_YearNavigationButton = 0x7f120496;
  public static final int Widget_Material3_MaterialCalendar_Year_Selected = 0x7f120494;
  public static final int Widget_Material3_MaterialCalendar_Year_Today = 0x7f120495;
  public static final int Widget_Material3_MaterialDivider = 0x7f120497;
  public static final int Widget_Material3_MaterialDivider_Heavy = 0x7f120498;
  /**
   * The nine MaterialTimePicker widget entries are consecutive, from 0x499 to 0x4a1, ending at the
   * ImageButton entry.
   */
  public static final int Widget_Material3_MaterialTimePicker = 0x7f120499;
  public static final int Widget_Material3_MaterialTimePicker_Button = 0x7f12049a;
  public static final int Widget_Material3_MaterialTimePicker_Clock = 0x7f12049b;
  public static final int Widget_Material3_MaterialTimePicker_Display = 0x7f12049c;
  public static final int Widget_Material3_MaterialTimePicker_Display_Divider = 0x7f12049d;
  public static final int Widget_Material3_MaterialTimePicker_Display_HelperText = 0x7f12049e;
  public static final int Widget_Material3_MaterialTimePicker_Display_TextInputEditText = 0x7f12049f;
  public static final int Widget_Material3_MaterialTimePicker_Display_TextInputLayout = 0x7f1204a0;
  public static final int Widget_Material3_MaterialTimePicker_ImageButton = 0x7f1204a1;
  public static final int Widget_Material3_NavigationRailView = 0x7f1204a2;
  public static final int Widget_Material3_NavigationRailView_ActiveIndicator = 0x7f1204a3;
  public static final int Widget_Material3_NavigationRailView_Badge = 0x7f1204a4;
  public static final int Widget_Material3_NavigationView = 0x7f1204a5;
  public static final int Widget_Material3_PopupMenu = 0x7f1204a6;
  public static final int Widget_Material3_PopupMenu_ContextMenu = 0x7f1204a7;
  public static final int Widget_Material3_PopupMenu_ListPopupWindow = 0x7f1204a8;
  public static final int Widget_Material3_PopupMenu_Overflow = 0x7f1204a9;
  /**
   * The two Search_ entries (0x4aa, 0x4ab) come before SearchBar (0x4ac) in both source and value.
   * This differs from the ChipGroup and calendar cases above, where the source order is reversed.
   */
  public static final int Widget_Material3_Search_ActionButton_Overflow = 0x7f1204aa;
  public static final int Widget_Material3_Search_Toolbar_Button_Navigation = 0x7f1204ab;
  public static final int Widget_Material3_SearchBar = 0x7f1204ac;
  public static final int Widget_Material3_SearchBar_Outlined = 0x7f1204ad;
  public static final int Widget_Material3_SearchView = 0x7f1204ae;
  public static final int Widget_Material3_SearchView_Prefix = 0x7f1204af;
  public static final int Widget_Material3_SearchView_Toolbar = 0x7f1204b0;
  public static final int Widget_Material3_SideSheet = 0x7f1204b1;
  public static final int Widget_Material3_SideSheet_Detached = 0x7f1204b2;
  public static final int Widget_Material3_SideSheet_Modal = 0x7f1204b3;
  public static final int Widget_Material3_SideSheet_Modal_Detached = 0x7f1204b4;
  /**
   * The Slider entries (0x4b5 to 0x4b8) and Snackbar entries (0x4b9 to 0x4bb) run in written
   * order. Legacy_Label at 0x4b8 is the last slider value.
   */
  public static final int Widget_Material3_Slider = 0x7f1204b5;
  public static final int Widget_Material3_Slider_Label = 0x7f1204b6;
  public static final int Widget_Material3_Slider_Legacy = 0x7f1204b7;
  public static final int Widget_Material3_Slider_Legacy_Label = 0x7f1204b8;
  public static final int Widget_Material3_Snackbar = 0x7f1204b9;
  public static final int Widget_Material3_Snackbar_FullWidth = 0x7f1204ba;
  public static final int Widget_Material3_Snackbar_TextView = 0x7f1204bb;
  public static final int Widget_Material3_TabLayout = 0x7f1204bc;
  public static final int Widget_Material3_TabLayout_OnSurface = 0x7f1204bd;
  public static final int Widget_Material3_TabLayout_Secondary = 0x7f1204be;
  public static final int Widget_Material3_TextInputEditText_FilledBox = 0x7f1204bf;
  public static final int Widget_Material3_TextInputEditText_FilledBox_Dense = 0x7f1204c0;
  public static final int Widget_Material3_TextInputEditText_OutlinedBox = 0x7f1204c1;
  public static final int Widget_Material3_TextInputEditText_OutlinedBox_Dense = 0x7f1204c2;
  /**
   * The eight Material3 TextInputLayout constants, 0x4c3 to 0x4ca, list each box style's plain,
   * Dense and ExposedDropdownMenu forms. For FilledBox, Dense_ExposedDropdownMenu (0x4c5) comes
   * before the plain ExposedDropdownMenu (0x4c6), in both source and value.
   */
  public static final int Widget_Material3_TextInputLayout_FilledBox = 0x7f1204c3;
  public static final int Widget_Material3_TextInputLayout_FilledBox_Dense = 0x7f1204c4;
  public static final int Widget_Material3_TextInputLayout_FilledBox_Dense_ExposedDropdownMenu = 0x7f1204c5;
  public static final int Widget_Material3_TextInputLayout_FilledBox_ExposedDropdownMenu = 0x7f1204c6;
  public static final int Widget_Material3_TextInputLayout_OutlinedBox = 0x7f1204c7;
  public static final int Widget_Material3_TextInputLayout_OutlinedBox_Dense = 0x7f1204c8;
  public static final int Widget_Material3_TextInputLayout_OutlinedBox_Dense_ExposedDropdownMenu = 0x7f1204c9;
  public static final int Widget_Material3_TextInputLayout_OutlinedBox_ExposedDropdownMenu = 0x7f1204ca;
  public static final int Widget_Material3_Toolbar = 0x7f1204cb;
  public static final int Widget_Material3_Toolbar_OnSurface = 0x7f1204cc;
  public static final int Widget_Material3_Toolbar_Surface = 0x7f1204cd;
  public static final int Widget_Material3_Tooltip = 0x7f1204ce;
  /**
   * The Widget_MaterialComponents constants run from 0x4cf to 0x54c, 126 values, ending with the
   * Tooltip entry. The progress-bar and coordinator entries after them are separate names.
   */
  public static final int Widget_MaterialComponents_ActionBar_Primary = 0x7f1204cf;
  public static final int Widget_MaterialComponents_ActionBar_PrimarySurface = 0x7f1204d0;
  public static final int Widget_MaterialComponents_ActionBar_Solid = 0x7f1204d1;
  public static final int Widget_MaterialComponents_ActionBar_Surface = 0x7f1204d2;
  public static final int Widget_MaterialComponents_ActionMode = 0x7f1204d3;
  public static final int Widget_MaterialComponents_AppBarLayout_Primary = 0x7f1204d4;
  public static final int Widget_MaterialComponents_AppBarLayout_PrimarySurface = 0x7f1204d5;
  public static final int Widget_MaterialComponents_AppBarLayout_Surface = 0x7f1204d6;
  public static final int Widget_MaterialComponents_AutoCompleteTextView_FilledBox = 0x7f1204d7;
  public static final int Widget_MaterialComponents_AutoCompleteTextView_FilledBox_Dense = 0x7f1204d8;
  public static final int Widget_MaterialComponents_AutoCompleteTextView_OutlinedBox = 0x7f1204d9;
  public static final int Widget_MaterialComponents_AutoCompleteTextView_OutlinedBox_Dense = 0x7f1204da;
  public static final int Widget_MaterialComponents_Badge = 0x7f1204db;
  public static final int Widget_MaterialComponents_BottomAppBar = 0x7f1204dc;
  public static final int Widget_MaterialComponents_BottomAppBar_Colored = 0x7f1204dd;
  public static final int Widget_MaterialComponents_BottomAppBar_PrimarySurface = 0x7f1204de;
  public static final int Widget_MaterialComponents_BottomNavigationView = 0x7f1204df;
  public static final int Widget_MaterialComponents_BottomNavigationView_Colored = 0x7f1204e0;
  public static final int Widget_MaterialComponents_BottomNavigationView_PrimarySurface = 0x7f1204e1;
  public static final int Widget_MaterialComponents_BottomSheet = 0x7f1204e2;
  public static final int Widget_MaterialComponents_BottomSheet_Modal = 0x7f1204e3;
  public static final int Widget_MaterialComponents_Button = 0x7f1204e4;
  public static final int Widget_MaterialComponents_Button_Icon = 0x7f1204e5;
  public static final int Widget_MaterialComponents_Button_OutlinedButton = 0x7f1204e6;
  public static final int Widget_MaterialComponents_Button_OutlinedButton_Icon = 0x7f1204e7;
  public static final int Widget_MaterialComponents_Button_TextButton = 0x7f1204e8;
  public static final int Widget_MaterialComponents_Button_TextButton_Dialog = 0x7f1204e9;
  public static final int Widget_MaterialComponents_Button_TextButton_Dialog_Flush = 0x7f1204ea;
  public static final int Widget_MaterialComponents_Button_TextButton_Dialog_Icon = 0x7f1204eb;
  public static final int Widget_MaterialComponents_Button_TextButton_Icon = 0x7f1204ec;
  public static final int Widget_MaterialComponents_Button_TextButton_Snackbar = 0x7f1204ed;
  public static final int Widget_MaterialComponents_Button_UnelevatedButton = 0x7f1204ee;
  public static final int Widget_MaterialComponents_Button_UnelevatedButton_Icon = 0x7f1204ef;
  public static final int Widget_MaterialComponents_CardView = 0x7f1204f0;
  public static final int Widget_MaterialComponents_CheckedTextView = 0x7f1204f1;
  /**
   * As with the Material3 chips, Widget_MaterialComponents_ChipGroup is written first but is
   * 0x4f6. That is after Chip_Action through Chip_Filter, at 0x4f2 to 0x4f5.
   */
  public static final int Widget_MaterialComponents_ChipGroup = 0x7f1204f6;
  public static final int Widget_MaterialComponents_Chip_Action = 0x7f1204f2;
  public static final int Widget_MaterialComponents_Chip_Choice = 0x7f1204f3;
  public static final int Widget_MaterialComponents_Chip_Entry = 0x7f1204f4;
  public static final int Widget_MaterialComponents_Chip_Filter = 0x7f1204f5;
  public static final int Widget_MaterialComponents_CircularProgressIndicator = 0x7f1204f7;
  public static final int Widget_MaterialComponents_CircularProgressIndicator_ExtraSmall = 0x7f1204f8;
  public static final int Widget_MaterialComponents_CircularProgressIndicator_Medium = 0x7f1204f9;
  public static final int Widget_MaterialComponents_CircularProgressIndicator_Small = 0x7f1204fa;
  public static final int Widget_MaterialComponents_CollapsingToolbar = 0x7f1204fb;
  public static final int Widget_MaterialComponents_CompoundButton_CheckBox = 0x7f1204fc;
  public static final int Widget_MaterialComponents_CompoundButton_RadioButton = 0x7f1204fd;
  public static final int Widget_MaterialComponents_CompoundButton_Switch = 0x7f1204fe;
  public static final int Widget_MaterialComponents_ExtendedFloatingActionButton = 0x7f1204ff;
  public static final int Widget_MaterialComponents_ExtendedFloatingActionButton_Icon = 0x7f120500;
  public static final int Widget_MaterialComponents_FloatingActionButton = 0x7f120501;
  public static final int Widget_MaterialComponents_Light_ActionBar_Solid = 0x7f120502;
  public static final int Widget_MaterialComponents_LinearProgressIndicator = 0x7f120503;
  public static final int Widget_MaterialComponents_MaterialButtonToggleGroup = 0x7f120504;
  public static final int Widget_MaterialComponents_MaterialCalendar = 0x7f120505;
  public static final int Widget_MaterialComponents_MaterialCalendar_Day = 0x7f120506;
  /**
   * DayOfWeekLabel (0x50a) and DayTextView (0x50b) come after the three Day_ states (0x507 to
   * 0x509) in value, though they are written before them. This matches the Material3 calendar
   * layout.
   */
  public static final int Widget_MaterialComponents_MaterialCalendar_DayOfWeekLabel = 0x7f12050a;
  public static final int Widget_MaterialComponents_MaterialCalendar_DayTextView = 0x7f12050b;
  public static final int Widget_MaterialComponents_MaterialCalendar_Day_Invalid = 0x7f120507;
  public static final int Widget_MaterialComponents_MaterialCalendar_Day_Selected = 0x7f120508;
  public static final int Widget_MaterialComponents_MaterialCalendar_Day_Today = 0x7f120509;
  public static final int Widget_MaterialComponents_MaterialCalendar_Fullscreen = 0x7f12050c;
  public static final int Widget_MaterialComponents_MaterialCalendar_HeaderCancelButton = 0x7f12050d;
  public static final int Widget_MaterialComponents_MaterialCalendar_HeaderConfirmButton = 0x7f12050e;
  public static final int Widget_MaterialComponents_MaterialCalendar_HeaderDivider = 0x7f12050f;
  public static final int Widget_MaterialComponents_MaterialCalendar_HeaderLayout = 0x7f120510;
  public static final int Widget_MaterialComponents_MaterialCalendar_HeaderLayout_Fullscreen = 0x7f120511;
  public static final int Widget_MaterialComponents_MaterialCalendar_HeaderSelection = 0x7f120512;
  public static final int Widget_MaterialComponents_MaterialCalendar_HeaderSelection_Fullscreen = 0x7f120513;
  public static final int Widget_MaterialComponents_MaterialCalendar_HeaderTitle = 0x7f120514;
  public static final int Widget_MaterialComponents_MaterialCalendar_HeaderToggleButton = 0x7f120515;
  public static final int Widget_MaterialComponents_MaterialCalendar_Item = 0x7f120516;
  public static final int Widget_MaterialComponents_MaterialCalendar_MonthNavigationButton = 0x7f120517;
  public static final int Widget_MaterialComponents_MaterialCalendar_MonthTextView = 0x7f120518;
  public static final int Widget_MaterialComponents_MaterialCalendar_Year = 0x7f120519;
  /**
   * YearNavigationButton is 0x51c, after Year_Selected and Year_Today (0x51a, 0x51b), which are
   * written below it.
   */
  public static final int Widget_MaterialComponents_MaterialCalendar_YearNavigationButton = 0x7f12051c;
  public static final int Widget_MaterialComponents_MaterialCalendar_Year_Selected = 0x7f12051a;
  public static final int Widget_MaterialComponents_MaterialCalendar_Year_Today = 0x7f12051b;
  public static final int Widget_MaterialComponents_MaterialDivider = 0x7f12051d;
  /**
   * Five NavigationRailView entries take 0x51e to 0x522. The Colored and Compact forms are
   * distinct constants with consecutive values.
   */
  public static final int Widget_MaterialComponents_NavigationRailView = 0x7f12051e;
  public static final int Widget_MaterialComponents_NavigationRailView_Colored = 0x7f12051f;
  public static final int Widget_MaterialComponents_NavigationRailView_Colored_Compact = 0x7f120520;
  public static final int Widget_MaterialComponents_NavigationRailView_Compact = 0x7f120521;
  public static final int Widget_MaterialComponents_NavigationRailView_PrimarySurface = 0x7f120522;
  public static final int Widget_MaterialComponents_NavigationView = 0x7f120523;
  public static final int Widget_MaterialComponents_PopupMenu = 0x7f120524;
  public static final int Widget_MaterialComponents_PopupMenu_ContextMenu = 0x7f120525;
  public static final int Widget_MaterialComponents_PopupMenu_ListPopupWindow = 0x7f120526;
  public static final int Widget_MaterialComponents_PopupMenu_Overflow = 0x7f120527;
  public static final int Widget_MaterialComponents_ProgressIndicator = 0x7f120528;
  public static final int Widget_MaterialComponents_ShapeableImageView = 0x7f120529;
  public static final int Widget_MaterialComponents_Slider = 0x7f12052a;
  public static final int Widget_MaterialComponents_Snackbar = 0x7f12052b;
  public static final int Widget_MaterialComponents_Snackbar_FullWidth = 0x7f12052c;
  public static final int Widget_MaterialComponents_Snackbar_TextView = 0x7f12052d;
  public static final int Widget_MaterialComponents_TabLayout = 0x7f12052e;
  public static final int Widget_MaterialComponents_TabLayout_Colored = 0x7f12052f;
  public static final int Widget_MaterialComponents_TabLayout_PrimarySurface = 0x7f120530;
  public static final int Widget_MaterialComponents_TextInputEditText_FilledBox = 0x7f120531;
  public static final int Widget_MaterialComponents_TextInputEditText_FilledBox_Dense = 0x7f120532;
  public static final int Widget_MaterialComponents_TextInputEditText_OutlinedBox = 0x7f120533;
  public static final int Widget_MaterialComponents_TextInputEditText_OutlinedBox_Dense = 0x7f120534;
  public static final int Widget_MaterialComponents_TextInputLayout_FilledBox = 0x7f120535;
  public static final int Widget_MaterialComponents_TextInputLayout_FilledBox_Dense = 0x7f120536;
  public static final int Widget_MaterialComponents_TextInputLayout_FilledBox_Dense_ExposedDropdownMenu = 0x7f120537;
  public static final int Widget_MaterialComponents_TextInputLayout_FilledBox_ExposedDropdownMenu = 0x7f120538;
  public static final int Widget_MaterialComponents_TextInputLayout_OutlinedBox = 0x7f120539;
  public static final int Widget_MaterialComponents_TextInputLayout_OutlinedBox_Dense = 0x7f12053a;
  public static final int Widget_MaterialComponents_TextInputLayout_OutlinedBox_Dense_ExposedDropdownMenu = 0x7f12053b;
  public static final int Widget_MaterialComponents_TextInputLayout_OutlinedBox_ExposedDropdownMenu = 0x7f12053c;
  public static final int Widget_MaterialComponents_TextView = 0x7f12053d;
  /**
   * The ten TimePicker constants run 0x53e to 0x547. The last, ImageButton_ShapeAppearance, is one
   * above ImageButton at 0x546.
   */
  public static final int Widget_MaterialComponents_TimePicker = 0x7f12053e;
  public static final int Widget_MaterialComponents_TimePicker_Button = 0x7f12053f;
  public static final int Widget_MaterialComponents_TimePicker_Clock = 0x7f120540;
  public static final int Widget_MaterialComponents_TimePicker_Display = 0x7f120541;
  public static final int Widget_MaterialComponents_TimePicker_Display_Divider = 0x7f120542;
  public static final int Widget_MaterialComponents_TimePicker_Display_HelperText = 0x7f120543;
  public static final int Widget_MaterialComponents_TimePicker_Display_TextInputEditText = 0x7f120544;
  public static final int Widget_MaterialComponents_TimePicker_Display_TextInputLayout = 0x7f120545;
  public static final int Widget_MaterialComponents_TimePicker_ImageButton = 0x7f120546;
  public static final int Widget_MaterialComponents_TimePicker_ImageButton_ShapeAppearance = 0x7f120547;
  public static final int Widget_MaterialComponents_Toolbar = 0x7f120548;
  public static final int Widget_MaterialComponents_Toolbar_Primary = 0x7f120549;
  public static final int Widget_MaterialComponents_Toolbar_PrimarySurface = 0x7f12054a;
  public static final int Widget_MaterialComponents_Toolbar_Surface = 0x7f12054b;
  public static final int Widget_MaterialComponents_Tooltip = 0x7f12054c;
  /**
   * The eight MaterialProgressBar constants take 0x54d to 0x554 in written order. Horizontal,
   * Large and Small each have a NoPadding form one above them, while the plain ProgressBar (0x54d)
   * has its NoPadding form at 0x552.
   */
  public static final int Widget_MaterialProgressBar_ProgressBar = 0x7f12054d;
  public static final int Widget_MaterialProgressBar_ProgressBar_Horizontal = 0x7f12054e;
  public static final int Widget_MaterialProgressBar_ProgressBar_Horizontal_NoPadding = 0x7f12054f;
  public static final int Widget_MaterialProgressBar_ProgressBar_Large = 0x7f120550;
  public static final int Widget_MaterialProgressBar_ProgressBar_Large_NoPadding = 0x7f120551;
  public static final int Widget_MaterialProgressBar_ProgressBar_NoPadding = 0x7f120552;
  public static final int Widget_MaterialProgressBar_ProgressBar_Small = 0x7f120553;
  public static final int Widget_MaterialProgressBar_ProgressBar_Small_NoPadding = 0x7f120554;
  /**
   * Widget_Support_CoordinatorLayout at 0x555 is the last Widget_ value. The remaining twenty
   * names below run 0x556 to 0x569.
   */
  public static final int Widget_Support_CoordinatorLayout = 0x7f120555;
  /**
   * _MixiTheme starts with an underscore, which Java allows as the first character of an
   * identifier. It and _MixiThemeBase (0x557) are names distinct from MixiTheme at 0x18e and share
   * no value with it.
   */
  public static final int _MixiTheme = 0x7f120556;
  public static final int _MixiThemeBase = 0x7f120557;
  /**
   * The lowercase-led names from actionBarTitleTextStyle to zxing_CaptureTheme continue the
   * straight sequence from 0x558. They follow the same static final int rules as the capitalised
   * ones, including being inlined into callers.
   */
  public static final int actionBarTitleTextStyle = 0x7f120558;
  public static final int card_section_title = 0x7f120559;
  public static final int loginMain = 0x7f12055a;
  public static final int menu_header = 0x7f12055b;
  public static final int menu_sub_header = 0x7f12055c;
  /**
   * mixiListView at 0x55d is a different identifier from MixiListViewStyle at 0x18b. Names that
   * look alike in this class do not share values.
   */
  public static final int mixiListView = 0x7f12055d;
  public static final int search_communities_heading = 0x7f12055e;
  public static final int search_communities_load_more = 0x7f12055f;
  public static final int separator_community_compose = 0x7f120560;
  /**
   * ttl1 sits between the separator name and the tx_ names. Its value, 0x561, is 0x561 − 0x3c6 =
   * 411 above Ttl1.
   */
  public static final int ttl1 = 0x7f120561;
  /**
   * The seven tx_ constants take 0x562 to 0x568. Letter suffixes such as B, L and M are only part
   * of the names, and captionL and feedL are separate constants.
   */
  public static final int tx_captionB = 0x7f120562;
  public static final int tx_captionL = 0x7f120563;
  public static final int tx_captionM = 0x7f120564;
  public static final int tx_feedL = 0x7f120565;
  public static final int tx_feedM = 0x7f120566;
  public static final int tx_titleM = 0x7f120567;
  public static final int tx_titleXL = 0x7f120568;
  /**
   * zxing_CaptureTheme holds the highest value, 0x7f120569, which is 2131887465. The span from
   * 0x7f120000 has no gaps, so 0x7f12056a is the next value above it, and no constant here uses
   * it.
   */
  public static final int zxing_CaptureTheme = 0x7f120569;

  /**
   * Private and empty, so the class cannot be instantiated from outside. An instance would carry
   * no data, since the class holds only static constants, and because the class is final it cannot
   * be subclassed to expose a constructor either.
   */
  private R$style() {}
}
